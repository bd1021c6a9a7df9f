package com.garmelix.mmping.update;

import com.taltelor.mvp.utils.ExtendMap;

/**
 * What the update check reports to the screen that started it.
 */
public interface UpdateView {
    void showLoading(String msg);

    void showError(String ret);

    void hideLoading();

    void addSuccess(ExtendMap<String, Object> map);
}
