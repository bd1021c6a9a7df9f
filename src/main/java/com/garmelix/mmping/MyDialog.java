/*
 * A Dialog that inflates the given layout when constructed, so its views can be looked up at once,
 * and ignores outside touches unless a caller changes that.
 */
package com.garmelix.mmping;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {

    private int res;

    public MyDialog(Context context, int themeId, int layoutId) {
        super(context, themeId);
        setContentView(layoutId);
        res = layoutId;
        setCanceledOnTouchOutside(false);
    }

}
