// Billing stand-in for the cashier SDK (com.pay.paytypelibrary, served by no registry here; no
// cashier app is here). It takes the order and always answers unpaid: it opens the order's scheme
// url with payCode=2, as the cashier does when it returns.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PayUtil {

    public static void Alipay(Activity activity, OrderInfo info) {
        pay(activity, "Alipay", info);
    }

    public static void Unionpay(Activity activity, OrderInfo info) {
        pay(activity, "Unionpay", info);
    }

    private static void pay(Activity activity, String channel, OrderInfo info) {
        Log.i("PayUtil", channel + " order " + info.getAgent_bill_id() + " of " + info.getPay_amt()
                + " for " + info.getGoods_name() + ": unpaid");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getScheme() + "?payCode=2")));
    }
}
