/*
 * Drives MainActivity, as started by AppTestBase, through its WebView: the start-up state, which
 * links stay in the WebView, the three ways back is triggered, and the two page bridge methods.
 * Robolectric's WebView loads no pages, so openPage builds history on the ShadowWebView and goBack
 * calls are counted. Where the activity answers from an OkHttp thread, await pumps the main looper
 * until a toast appears.
 */
package com.garmelix.mmping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTestBase {
    private static final String HOME = "http://wap.mall.example/#/";

    @Test
    public void startLoadsTheMallBelowAColouredStatusBar() throws Exception {
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        // The WebView is pushed down by a top margin equal to the status bar height, and that
        // height must be non-zero for the check to mean anything.
        int top = ((LinearLayout.LayoutParams) webView.getLayoutParams()).topMargin;
        assertTrue(top > 0);
        assertEquals(MainActivity.getStatusBarHeight(activity), top);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());
        assertNotNull(shadowOf(webView).getJavascriptInterface("PingShopping"));
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // takeRequest blocks until a request arrives, so this proves the update check is sent
        // during start-up, to the path AppTestBase set.
        assertEquals("/version", server.takeRequest().getPath());
    }

    @Test
    public void onlyMallLinksOpenInTheWebViewWithTheBridge() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load a mall link itself; true means the activity took the URL
        // and, as the next lines check, handed it to a browser Intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://wap.mall.example/#/goods/1"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/page"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page", browser.getDataString());
    }

    /** Opens a page after the home page, as the user's navigation does. */
    private void openPage(String url) {
        ShadowWebView page = shadowOf(webView);
        // HOME is pushed only while history is empty, so it stays the first entry however many
        // pages a test opens.
        if (webView.copyBackForwardList().getSize() == 0) {
            page.pushEntryToHistory(HOME);
        }
        page.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(url);
        // Pushing the URL leaves the history with an entry to go back from.
        page.pushEntryToHistory(url);
        // Runs whatever the load posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch reaches the activity, which hands it on to the WebView under it. */
    private void touch(MotionEvent event) {
        activity.dispatchTouchEvent(event);
        // Robolectric's WebView gets no frame, so no hit test finds it: deliver as its parent would.
        webView.dispatchTouchEvent(event);
    }

    private void swipe(int fromX, int toX, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one y and are 100 ms apart, so only the horizontal distance toX -
        // fromX differs between swipes.
        touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        touch(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void backKeyAndBackEventStepBack() {
        openPage("http://wap.mall.example/#/goods/1");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        openPage("http://wap.mall.example/#/goods/2");
        // The activity registered with the default EventBus at start; posting the string back
        // makes it step back, so the count reaches 2 across both routes.
        EventBus.getDefault().post("back");
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void rightSwipeOver350pxStepsBack() {
        openPage("http://wap.mall.example/#/goods/1");
        // 20 to 300 moves 280 px, under the 350 px of the test name, and does nothing; 20 to 400
        // moves 380 px and steps back once.
        swipe(20, 300, 300);
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        swipe(20, 400, 300);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void onHomeAndVipPagesOnlyALowSwipeStepsBack() {
        for (String page : new String[]{HOME, "http://wap.mall.example/#/user/vip"}) {
            openPage("http://wap.mall.example/#/goods/1");
            openPage(page);
            // Read per page because goBack counts add up over the loop; here a swipe at y 300 must
            // do nothing, while one at y 700 must step back.
            int before = shadowOf(webView).getGoBackInvocations();
            swipe(20, 400, 300);
            assertEquals(before, shadowOf(webView).getGoBackInvocations());
            swipe(20, 400, 700);
            assertEquals(before + 1, shadowOf(webView).getGoBackInvocations());
        }
    }

    @Test
    public void tapBuyStartsThePayScreenWithTheOrder() throws Exception {
        callPage("tapBuy", "{\"result\":{\"data\":{\"type\":\"2\",\"return_url\":\"http://wap.mall.example/#/order\","
                + "\"pay_amt\":\"9.90\",\"agent_bill_id\":\"B7\",\"goods_name\":\"茶\",\"notifyUrl\":\"http://n\"}}}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NullActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals("http://wap.mall.example/#/order", intent.getStringExtra("return_url"));
        assertEquals("9.90", intent.getStringExtra("pay_amt"));
        assertEquals("B7", intent.getStringExtra("agent_bill_id"));
        assertEquals("茶", intent.getStringExtra("goods_name"));
        assertEquals("http://n", intent.getStringExtra("notifyUrl"));
        // agent_id is absent from the order, and the extra is then an empty string, not null.
        assertEquals("", intent.getStringExtra("agent_id"));
    }

    @Test
    public void saveImageStoresThePictureOnExternalStorage() throws Exception {
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // A real 40 by 30 PNG, so BitmapFactory can decode what the server sends.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        callPage("saveImage", server.url("/pic.png").toString());

        String toast = await(ShadowToast::getTextOfLatestToast);
        assertTrue(toast, toast.startsWith("图片已保存到"));
        File file = new File(toast.substring("图片已保存到".length()));
        assertTrue(file.length() > 0);
        assertNotNull(com.taltelor.mvp.utils.Maputils.getBitmapFromPath(file.getPath()));
    }

    @Test
    public void saveImageOfAMissingPictureFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        // Listing before and after, with a null listing counted as 0 files, shows the failed
        // download writes nothing.
        File[] before = android.os.Environment.getExternalStorageDirectory().listFiles();
        callPage("saveImage", server.url("/missing.png").toString());

        assertEquals("图片保存失败", await(ShadowToast::getTextOfLatestToast));
        File[] after = android.os.Environment.getExternalStorageDirectory().listFiles();
        assertEquals(before == null ? 0 : before.length, after == null ? 0 : after.length);
    }

    @Test
    public void saveImageWithoutUrlSaysSo() throws Exception {
        callPage("saveImage", "");
        // No await here: the empty URL is rejected at once, so its toast is already recorded
        // without pumping the looper.
        assertEquals("图片链接为空", ShadowToast.getTextOfLatestToast());
    }
}
