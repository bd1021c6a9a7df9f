package com.garmelix.mmping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.taltelor.mvp.info.Const;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts MainActivity as Android does, with the update check pointed at a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webView;

    /** The version reply the update check gets; no newer version unless a test says so. */
    protected String versionReply() {
        return "{\"code\":\"1\",\"msg\":\"ok\",\"result\":{\"edition\":\"2\"}}";
    }

    @Before
    public void startApp() throws Exception {
        server.start();
        server.enqueue(new MockResponse().setBody(versionReply()));
        Const.updateUrl = server.url("/version").toString();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
    }

    @After
    public void stopApp() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    /** Calls a method of the object the page sees as PingShopping. */
    protected void callPage(String method, String arg) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("PingShopping");
        Method m = bridge.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** Runs the main looper until value gives non-null, or 5 s pass (then null). */
    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
