/*
 * Turns query parameters, form fields and files into OkHttp requests and funnels each one through
 * send. send enqueues it on a single static client shared by all instances. Replies arrive on
 * OkHttp's dispatcher thread, not the caller's. SetCallBack must run before the first request,
 * since send dereferences the field when the reply arrives.
 */
package com.taltelor.mvp.net;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request at a time on OkHttp, asynchronously: the body of any answer goes to
 * ICallBack.OnNetReturn, a call that gets no answer to ICallBack.error_finish(true).
 */
public class HttpNetworkClient {

    public interface ICallBack {
        void OnNetReturn(String returnDate);

        void error_finish(boolean isError);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Read when each reply arrives rather than when the call is made, so replacing it redirects
     * calls already in flight.
     */
    private ICallBack callBack;

    public void SetCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public void getAsynHttp(String url, HashMap<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, in the caller's thread,
        // before anything is enqueued; each entry is percent-encoded into the query, e.g. page=2
        // gives ?page=2.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(builder.build()).build());
    }

    public void postAsynHttp(String url, HashMap<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        post(url, form.build());
    }

    public void upLoadFile(String url, HashMap<String, List<File>> params) {
        // No text fields here; each file in a key's list becomes its own part under that key, so
        // two files under one key give two parts with the same name.
        MultipartBody.Builder body = multipart(new HashMap<String, String>());
        for (Map.Entry<String, List<File>> entry : params.entrySet()) {
            for (File file : entry.getValue()) {
                addFile(body, entry.getKey(), file);
            }
        }
        post(url, body.build());
    }

    public void upLoadFile1(String url, List<File> files, HashMap<String, String> params) {
        MultipartBody.Builder body = multipart(params);
        for (File file : files) {
            addFile(body, "file", file);
        }
        post(url, body.build());
    }

    public void postAsynHttp11(String url, HashMap<String, String> params, File file) {
        MultipartBody.Builder body = multipart(params);
        addFile(body, "file", file);
        post(url, body.build());
    }

    public void postAsynHttp1100(String url, HashMap<String, String> params, File file) {
        postAsynHttp11(url, params, file);
    }

    public void postAsynHttp110(String url, HashMap<String, String> params, File file, File file1, int i) {
        MultipartBody.Builder body = multipart(params);
        // The index travels as a text part named i, after the params and before the two file
        // parts, so i = 4 is sent as the text 4.
        body.addFormDataPart("i", String.valueOf(i));
        addFile(body, "file", file);
        addFile(body, "file1", file1);
        post(url, body.build());
    }

    private static MultipartBody.Builder multipart(HashMap<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return body;
    }

    private static void addFile(MultipartBody.Builder body, String name, File file) {
        // Every file goes out as application/octet-stream whatever its extension, with its own
        // name as the filename; OkHttp reads the file when the body is written, not here.
        body.addFormDataPart(name, file.getName(), RequestBody.create(FILE_TYPE, file));
    }

    private void post(String url, RequestBody body) {
        send(new Request.Builder().url(url).post(body).build());
    }

    private void send(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.error_finish(true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // string() reads the whole body into memory and closes the response; a read
                    // failure takes the same error path as a failed call.
                    body = response.body().string();
                } catch (IOException e) {
                    callBack.error_finish(true);
                    return;
                }
                callBack.OnNetReturn(body);
            }
        });
    }
}
