/*
 * Hosts a mall web app in a WebView and connects it to native screens. onCreate sets up the
 * WebView, keeps mall-host links inside it, requests storage permission and starts an update check
 * through UpdatePresenter. The presenter reports back through the UpdateView callbacks, which post
 * codes to a Handler; code 10 can open a download dialog. Right swipes, the back key and EventBus
 * "back" messages step back through WebView history. JavaScript calls on PingShopping unpack order
 * JSON and pass it to NullActivity. EventBus registration in onCreate is undone in onDestroy.
 */
package com.garmelix.mmping;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.gyf.immersionbar.ImmersionBar;
import com.garmelix.mmping.update.UpdatePresenter;
import com.garmelix.mmping.update.UpdateView;
import com.taltelor.mvp.utils.ExtendMap;

import java.io.File;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements UpdateView {

    WebView web_view;
    private String token;
    /**
     * X position of the last ACTION_DOWN on the WebView; ACTION_UP compares against it to detect a
     * rightward swipe.
     */
    int startX = 0;
    /**
     * Set from an AppEvent.Finish event and loaded when a "start" message arrives; it stays empty
     * until such an event comes.
     */
    String returnUrl = "";

    /**
     * Display height in pixels, read once in onCreate; it is the lower bound of the swipe-back
     * zone on the home and vip pages.
     */
    private int screenHeight;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenHeight = defaultDisplay.getHeight();
        // The top margin equals the status bar height so the page starts below the status bar that
        // ImmersionBar colours.
        final int statusBarHeight = getStatusBarHeight(MainActivity.this);
        web_view = findViewById(R.id.web_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) web_view.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        web_view.setLayoutParams(layoutParams);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .init();

        // JavaScript must be on for the PingShopping bridge to be callable from the page.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setSupportZoom(false);
        // DOM storage lets the page keep localStorage data between loads.
        web_view.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 gives an 8 MB app cache, kept under the app's cache directory.
        web_view.getSettings().setAppCacheMaxSize(8*1024 * 1024);
        String cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        web_view.getSettings().setAppCachePath(cachePath);
        web_view.getSettings().setAllowFileAccess( true );
        web_view.getSettings().setAppCacheEnabled(true);
        // A text zoom of 100 keeps the system font size setting from rescaling the page text.
        web_view.getSettings().setTextZoom(100);
        //添加js交互
        web_view.addJavascriptInterface(new JavaScriptInterface(), "PingShopping");

        web_view.loadUrl("http://wap.mall.example/#/");
        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("devlogurl", url + "---");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("devlogurl", url + "---");
                // Keeps the last fully loaded URL for the swipe handler, which treats the home and
                // vip pages differently.
                currentUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the mall's own pages open here, where the PingShopping bridge is; other links go to the browser.
                if ("wap.mall.example".equals(Uri.parse(url).getHost())) {
                    // Returning false lets the WebView load the mall URL itself.
                    return false;
                }
                // Any other http or https link opens in an outside app; other schemes also return
                // true, so the WebView never loads them.
                if (url.startsWith("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

        });
        checkPermission();
        new UpdatePresenter(this).checkUpdate();
    }

    String currentUrl;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        web_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getX();
                        if (endX > startX) {
                            if (web_view.canGoBack()) {
                                // A back swipe needs back history and a rightward move of more
                                // than 350 px. For example, down at x=100 and up at x=500 gives
                                // 400 and goes back, while up at x=400 gives 300 and does nothing.
                                if (endX - startX > 350) {
                                    if (currentUrl.equals("http://wap.mall.example/#/")||currentUrl.equals("http://wap.mall.example/#/user/vip")) {

                                        // On the home and vip pages the swipe must also end below
                                        // screen y=540. For example, a swipe released at rawY 300
                                        // is ignored there.
                                        if(rawY>540.0f&&rawY<screenHeight){

                                            web_view.goBack();

                                        }



                                    } else {

                                        web_view.goBack();

                                    }

                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });


        return super.dispatchTouchEvent(ev);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFloor(String message) {
        // "back" acts like the back key and "start" loads returnUrl; any other string does
        // nothing.
        if (message.equals("back")) {
            Log.e("devlog", "back");
            if (web_view.canGoBack()) {
                web_view.goBack();
            }
        }
        if (message.equals("start")) {
            web_view.loadUrl(this.returnUrl);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFinish(AppEvent.Finish finish) {
        // Kept until the next "start" message, which loads it into the WebView.
        returnUrl = finish.returnUrl;
    }

    //自定义的类，传给js 可以用来接收js传递过来的数据
    private class JavaScriptInterface {
        JavaScriptInterface() {
        }

        @JavascriptInterface
        public void tapBuy(String value) {
            Log.e("devlog", value);

            // The value is nested JSON. The outer object's "result" field is itself JSON, and that
            // object's "data" field holds the order; each level is parsed separately. Missing keys
            // come back as "" from getString.
            ExtendMap<String, Object> map = ResponseParse.parseMapData(value);

            ExtendMap<String, Object> result = ResponseParse.parseMapData(map.getString("result"));
            ExtendMap<String, Object> order = ResponseParse.parseMapData(result.getString("data"));

            // Each order field is copied under its own key as a string extra for NullActivity.
            Intent intent = new Intent(MainActivity.this, NullActivity.class);

            intent.putExtra("type", order.getString("type"));
            intent.putExtra("notifyUrl", order.getString("notifyUrl"));
            intent.putExtra("return_url", order.getString("return_url"));
            intent.putExtra("user_ip", order.getString("user_ip"));
            intent.putExtra("pay_amt", order.getString("pay_amt"));
            intent.putExtra("agent_bill_id", order.getString("agent_bill_id"));
            intent.putExtra("agent_id", order.getString("agent_id"));
            intent.putExtra("agent_bill_time", order.getString("agent_bill_time"));
            intent.putExtra("goods_name", order.getString("goods_name"));
            intent.putExtra("agent_key", order.getString("agent_key"));
            intent.putExtra("sandcashier1://hmpay1", order.getString("sandcashier1://hmpay1"));

            startActivity(intent);


        }

        @JavascriptInterface
        public void openTeam(String value) {

            Log.e("devlog", "vaule2");
        }

        @JavascriptInterface
        public void saveImage(String url) {
            Log.e("devlog", url);
            // A null or empty URL shows a toast and returns before any download starts.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(MainActivity.this, "图片链接为空", Toast.LENGTH_SHORT).show();
                return;
            }
            SaveImageUtils.donwloadImg(MainActivity.this, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through WebView history; the default handling runs only
        // when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            web_view.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private static int REQUEST_PERMISSION_CODE = 1;

    private void checkPermission() {
        int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            //没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(MainActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, REQUEST_PERMISSION_CODE);
        } else {
            Log.e("devlog", "checkPermission: 已经授权！");
        }
    }

    /**
     * Reads the internal status_bar_height dimen id by reflection and turns it into pixels. Any
     * exception along the way leaves the fallback value of 38.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private ExtendMap<String, Object> resultMap = new ExtendMap<>();
    private ExtendMap<String, Object> versionInfo = new ExtendMap<>();


    public static final int SHOW_LOADING = 3;
    public static final int HIDE_LOADING = 4;
    public static final int FAIL_REQUEST = 2;

    String msg_info;

    /**
     * Created during activity construction, so its messages run on the main thread. The UpdateView
     * callbacks post codes here so dialog work happens on that thread. Codes 2, 3 and 4 currently
     * do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_LOADING:
                    break;
                case HIDE_LOADING:
                    break;
                case FAIL_REQUEST:
                    break;
                case 10:

                    // Only editions above 2 open the dialog. For example, edition 3 shows it,
                    // while 2 or a missing or "null" value (read as 0) does not.
                    if (versionInfo.getInt("edition") > 2) {

                        // The title carries the server's edition, the content a fixed upgrade
                        // prompt, and the URL the download source.
                        builder = AllenVersionChecker
                                .getInstance()
                                .downloadOnly(crateUIData("请升级版本", versionInfo.getString("url"), versionInfo.getString("edition")));
                        // createCustomDialog(false) hides the cancel button and blocks dismissal,
                        // so the prompt can't be closed without upgrading. The download callbacks
                        // are empty, so progress reaches the user only through the downloading
                        // dialog.
                        builder.setCustomVersionDialogListener(createCustomDialog(false))
                                .setCustomDownloadingDialogListener(createCustomDownloadingDialog())
                                .setDirectDownload(false)
                                .setForceRedownload(false)
                                .setApkDownloadListener(new APKDownloadListener() {
                                    @Override
                                    public void onDownloading(int progress) {

                                    }

                                    @Override
                                    public void onDownloadSuccess(File file) {

                                    }

                                    @Override
                                    public void onDownloadFail() {

                                    }
                                })
                                .setShowDownloadingDialog(true)
                                .setShowDownloadFailDialog(false)
                                .setOnCancelListener(null)
                                .executeMission(MainActivity.this);
                    }


                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };
    /**
     * The last DownloadBuilder created by message code 10.
     */
    DownloadBuilder builder;

    @Override
    public void showLoading(String msg) {

        sendHandlerMessage(SHOW_LOADING, handler);
    }

    @Override
    public void showError(String ret) {
        // Stores the error text before FAIL_REQUEST is posted.
        msg_info = ret;
        sendHandlerMessage(FAIL_REQUEST, handler);
    }

    /**
     * Posts a fresh Message carrying only the code in what; the handler reads any other data from
     * fields.
     */
    public void sendHandlerMessage(int msgwhat, Handler handler) {
        Message message = new Message();
        message.what = msgwhat;
        handler.sendMessage(message);
    }

    @Override
    public void hideLoading() {
        sendHandlerMessage(HIDE_LOADING, handler);
    }

    @Override
    public void addSuccess(ExtendMap<String, Object> map) {
        // versionInfo is replaced before code 10 is posted, so the handler reads this map.
        versionInfo = map;

        sendHandlerMessage(10, handler);
    }

    /**
     * The cancel flag controls both dismissal (outside touch and back) and whether the cancel
     * button is shown. The dialog text comes from the UIData built by crateUIData.
     */
    private CustomVersionDialogListener createCustomDialog(boolean cancel) {
        return (context, versionBundle) -> {

            MyDialog baseDialog = new MyDialog(context, R.style.MyDialog, R.layout.dialog_my_layout);
            TextView tv = baseDialog.findViewById(R.id.tv_msg);
            tv.setText(versionBundle.getContent());
            TextView tvVersion = baseDialog.findViewById(R.id.tvVersion);
            tvVersion.setText(versionBundle.getTitle());

            baseDialog.setCanceledOnTouchOutside(cancel);
            baseDialog.setCancelable(cancel);
            TextView view = baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            if (!cancel) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return baseDialog;
        };
    }


    private CustomDownloadingDialogListener createCustomDownloadingDialog() {

        return new CustomDownloadingDialogListener() {

            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                // This downloading dialog can be closed by touching outside it.
                MyDialog baseDialog = new MyDialog(context, R.style.MyDialog, R.layout.dialog_my_progress);
                baseDialog.setCanceledOnTouchOutside(true);
                return baseDialog;
            }

            @Override
            public void updateUI(final Dialog dialog, int progress, UIData versionBundle) {
                TextView tv = dialog.findViewById(R.id.tv_msg);
                ProgressBar pb = dialog.findViewById(R.id.pb);
                // Progress is shown as a percentage, for example 42 shows "42%". The jump button
                // is hidden; its listener would only dismiss the dialog.
                pb.setProgress(progress);
                tv.setText(progress + "%");
                TextView jump = dialog.findViewById(R.id.jump);
                jump.setVisibility(View.GONE);
                jump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * The version string goes into the title, which the custom dialog shows in tvVersion.
     */
    private UIData crateUIData(String content, String downloadUrl, String version) {
        UIData uiData = UIData.create();
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(content);
        uiData.setTitle(version);
        return uiData;
    }

}
