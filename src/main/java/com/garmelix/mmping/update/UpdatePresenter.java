/*
 * Runs the version check as a type-0 request through BaseModel. The view's loading state is shown
 * first and hidden in either callback before the outcome is reported.
 */
package com.garmelix.mmping.update;

import com.taltelor.mvp.base.BaseModel;
import com.taltelor.mvp.base.IDataRequestCallBack;
import com.taltelor.mvp.info.Const;
import com.taltelor.mvp.utils.ExtendMap;
import com.taltelor.mvp.utils.Maputils;
import com.taltelor.mvp.utils.ResponseParse;

/**
 * Fetches the version info from Const.updateUrl and hands its result object to the UpdateView.
 */
public class UpdatePresenter extends BaseModel {
    private final UpdateView view;

    public UpdatePresenter(UpdateView view) {
        this.view = view;
    }

    public void checkUpdate() {
        view.showLoading("");
        submitDataRequst(0, Const.updateUrl, Maputils.getDefatultRequestParams(), new IDataRequestCallBack() {
            @Override
            public void OnSuccessReturn(Object returnDate) {
                view.hideLoading();
                ExtendMap<String, Object> reply = ResponseParse.parseMapData(returnDate.toString());
                // The data field holds a JSON object as text, so it is parsed a second time; if
                // the field is missing, getString yields an empty string and addSuccess receives a
                // null map.
                view.addSuccess(ResponseParse.parseMapData(reply.getString(Const.json_tag.tag_data)));
            }

            @Override
            public void OnErrorReturn(Object returnDate) {
                view.hideLoading();
                view.showError(String.valueOf(returnDate));
            }
        });
    }
}
