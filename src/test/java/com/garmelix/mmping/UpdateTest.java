/*
 * Checks what the start-up version check does with three replies: an upgrade dialog with an APK
 * download, nothing for the same edition, and an error text passed to the activity. versionReply
 * picks the reply by test name, since AppTestBase enqueues it in @Before.
 */
package com.garmelix.mmping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTestBase {
    @Rule
    public final TestName test = new TestName();

    @Override
    protected String versionReply() {
        switch (test.getMethodName()) {
            case "sameEditionOffersNothing":
                return super.versionReply();
            case "errorReplyReachesShowError":
                return "{\"code\":\"-1\",\"msg\":\"版本接口错误\"}";
            default:
                // Edition 3 is above the base reply's 2, and the APK URL points at the same
                // server, which then serves the download after the click.
                return "{\"code\":\"1\",\"msg\":\"ok\",\"result\":{\"edition\":\"3\",\"url\":\"" + server.url("/app.apk") + "\"}}";
        }
    }

    @Test
    public void newEditionOffersTheUpgradeAndDownloadsIt() throws Exception {
        Dialog upgrade = await(ShadowDialog::getLatestDialog);
        assertEquals("3", ((TextView) upgrade.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("请升级版本", ((TextView) upgrade.findViewById(R.id.tv_msg)).getText().toString());
        // The cancel button is hidden, so the dialog offers only the upgrade.
        assertEquals(View.GONE, upgrade.findViewById(R.id.versionchecklib_version_dialog_cancel).getVisibility());

        byte[] apk = new byte[200_000];
        // One non-zero byte among 200,000 lets the byte comparison catch a file that was only
        // allocated or cut short.
        apk[7] = 42;
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        upgrade.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();

        // The install Intent is started on the application context and only after the download, so
        // await pumps the looper until it shows up.
        Intent install = await(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void sameEditionOffersNothing() throws Exception {
        server.takeRequest();
        assertNull(await(ShadowDialog::getLatestDialog));
    }

    @Test
    public void errorReplyReachesShowError() throws Exception {
        assertEquals("版本接口错误", await(() -> activity.msg_info));
    }
}
