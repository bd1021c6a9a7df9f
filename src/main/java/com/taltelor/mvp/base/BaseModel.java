/*
 * Static helpers that let model subclasses send an HTTP request through a new HttpNetworkClient
 * and report the outcome to an IDataRequestCallBack. Each submit method builds its own client,
 * sets a callback on it, then starts the request, so calls share no state. The client's
 * OnNetReturn passes the raw response text to OnNetReturn_execute, which parses it as JSON and
 * chooses success or error by its code field. The client's error_finish reports a fixed message
 * instead. Both paths end in executeSuccess or executeError, which skip a null callback, so a
 * caller may pass null and ignore the result.
 */
package com.taltelor.mvp.base;

import com.taltelor.mvp.info.Const;
import com.taltelor.mvp.net.HttpNetworkClient;
import com.taltelor.mvp.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseModel {
    /**
     * POSTs the string params. A network failure reports the network-check text, not the generic
     * failure text that most other methods here use.
     */
    protected static void submitDataRequstPost(final String url, HashMap<String, String> params, final IDataRequestCallBack iCall_Back) {
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"请检查网络！");
            }
        });
        // The callback is set on the client before this call starts the request.
        netClient.postAsynHttp(url, params);
    }

    //多文件通用
    protected static void submitFileRequest(final String url, HashMap<String, List<File>> params, final IDataRequestCallBack iCall_Back)
    {
        // Each field name maps to a list of files, so one field can carry several files in a
        // single upLoadFile request.
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"失败");
            }
        });
        netClient.upLoadFile(url, params);
    }

    //文件列表加参数上传
    protected static void submitFileRequest1(final String url, List<File> params,HashMap<String, String> map, final IDataRequestCallBack iCall_Back) {
        // Sends a plain file list together with string form fields in one request through
        // upLoadFile1.
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"失败");
            }
        });
        netClient.upLoadFile1(url, params,map);
    }

    // type: 0 = GET, 1 = POST, 2 = nothing is sent
    protected static void submitDataRequst(int type, final String url, HashMap<String, String> params, final IDataRequestCallBack iCall_Back) {
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"失败");
            }
        });
        // A type outside 0 to 2, for example 5, takes the default branch and is sent as GET, the
        // same as 0.
        switch (type) {
            case 0:
                netClient.getAsynHttp(url, params);
                break;
            case 1:
                netClient.postAsynHttp(url, params);
                break;
            case 2:
                break;
            default:
                netClient.getAsynHttp(url, params);
                break;
        }
    }

    /**
     * Same type switch as submitDataRequst, but a POST sends the file alongside params through
     * postAsynHttp11. A GET ignores the file.
     */
    protected static void submitDataRequst1(int type, final String url, HashMap<String, String> params, File file, final IDataRequestCallBack iCall_Back) {
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"失败");
            }
        });
        switch (type) {
            case 0:
                netClient.getAsynHttp(url, params);
                break;
            case 1:
                netClient.postAsynHttp11(url, params,file);
                break;
            case 2:
                break;
            default:
                netClient.getAsynHttp(url, params);
                break;
        }
    }

    /**
     * Logs the raw text, then routes it. An empty string gives an error with the no-data message.
     * Code "1" or "0" gives success with the whole raw string, not the parsed object, so handlers
     * parse it again, for example with ResponseParse. Any other code gives an error carrying the
     * msg field. Text that is not JSON gives an error carrying the exception message.
     */
    private static void OnNetReturn_execute(IDataRequestCallBack iCall_Back,String returnData)
    {
        LogUtils.e("submitDataRequst", "" + returnData);
        if (!returnData.equals(""))
        {
            try
            {
                JSONObject resultObj = new JSONObject(returnData);
                // optString turns a numeric code into text, so 1 and "1" both match. It returns ""
                // when code is absent, so that reply falls to the else branch. There getString
                // throws if msg is also missing, and the catch reports the exception message.
                // Example: {"code":"2","msg":"x"} reports error "x".
                if (resultObj.optString(Const.json_tag.tag_code).equals("1"))
                {
                    executeSuccess(iCall_Back, returnData);
                }
                else if (resultObj.optString(Const.json_tag.tag_code).equals("0"))
                {
                    executeSuccess(iCall_Back, returnData);
                }
                else
                {
                    executeError(iCall_Back, resultObj.getString(Const.json_tag.msg));
                }

            }
            catch (Exception e)
            {
                LogUtils.e("submitDataRequst", "    测试  " + e.getMessage());
                executeError(iCall_Back, e.getMessage());
            }
        }
        else
        {
            executeError(iCall_Back, "服务器没有数据返回");
        }
    }

    /**
     * Both executeSuccess and executeError do nothing when the callback is null.
     */
    private static void executeSuccess(IDataRequestCallBack iCall_Back,Object returnDate)
    {
        if (iCall_Back != null)
            iCall_Back.OnSuccessReturn(returnDate);
    }

    private static void executeError(IDataRequestCallBack iCall_Back,Object returnDate)
    {
        if (iCall_Back != null)
            iCall_Back.OnErrorReturn(returnDate);
    }

    /**
     * Sends params with postAsynHttp exactly as submitDataRequstPost does, with the same
     * network-check message on failure. It takes no file argument.
     */
    protected static void submitDataRequstPostFile(final String url, HashMap<String, String> params, final IDataRequestCallBack iCall_Back) {
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"请检查网络！");
            }
        });
        netClient.postAsynHttp(url, params);
    }

    /**
     * A POST hands both files and i to postAsynHttp110 unchanged. GET and the default ignore the
     * files and i.
     */
    protected static void submitDataRequst11(int type, final String url, HashMap<String, String> params, File file,File file1,int i ,final IDataRequestCallBack iCall_Back) {
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"失败");
            }
        });
        switch (type) {
            case 0:
                netClient.getAsynHttp(url, params);
                break;
            case 1:
                netClient.postAsynHttp110(url, params,file,file1,i);
                break;
            case 2:
                break;
            default:
                netClient.getAsynHttp(url, params);
                break;
        }
    }

    /**
     * Same switch again, with a POST sending one file through postAsynHttp1100.
     */
    protected static void submitDataRequst110(int type, final String url, HashMap<String, String> params, File file,final IDataRequestCallBack iCall_Back) {
        HttpNetworkClient netClient = new HttpNetworkClient();
        netClient.SetCallBack(new HttpNetworkClient.ICallBack() {
            @Override
            public void OnNetReturn(String returnDate) {
                OnNetReturn_execute(iCall_Back, returnDate);
            }

            @Override
            public void error_finish(boolean isError) {
                executeError(iCall_Back,"失败");
            }
        });
        switch (type) {
            case 0:
                netClient.getAsynHttp(url, params);
                break;
            case 1:
                netClient.postAsynHttp1100(url, params,file);
                break;
            case 2:
                break;
            default:
                netClient.getAsynHttp(url, params);
                break;
        }
    }

}
