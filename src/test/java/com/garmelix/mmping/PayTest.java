/*
 * Follows an order from the page's tapBuy to the pay screen and back. buy starts NullActivity from
 * the Intent MainActivity actually sent, so its extras reach the pay screen. The first log under
 * tag PayUtil shows which cashier got the order: type 2 goes to Alipay, type 3 to Unionpay. Either
 * the cashier's answer Intent or an activity result then finishes the pay screen and loads
 * return_url in MainActivity's WebView.
 */
package com.garmelix.mmping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTestBase {
    private static final String RETURN_URL = "http://wap.mall.example/#/order/B7";

    /** The page taps buy; the pay screen that MainActivity starts comes up. */
    private ActivityController<NullActivity> buy(String type) throws Exception {
        callPage("tapBuy", "{\"result\":{\"data\":{\"type\":\"" + type + "\",\"return_url\":\"" + RETURN_URL + "\","
                + "\"pay_amt\":\"9.90\",\"agent_bill_id\":\"B7\",\"goods_name\":\"茶\"}}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NullActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NullActivity.class, started).setup();
    }

    private static String cashierLog() {
        return ShadowLog.getLogsForTag("PayUtil").get(0).msg;
    }

    @Test
    public void cashierAnswerReturnsToTheOrderPage() throws Exception {
        ActivityController<NullActivity> pay = buy("2");
        assertEquals("Alipay order B7 of 9.90 for 茶: unpaid", cashierLog());

        Intent answer = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, answer.getAction());
        // The cashier's answer is a URI that resolves back to NullActivity, so handing it to
        // newIntent is how the answer reaches the pay screen.
        assertEquals("sandcashier1://hmpay2?payCode=2", answer.getDataString());
        assertEquals(NullActivity.class.getName(),
                activity.getPackageManager().resolveActivity(answer, 0).activityInfo.name);

        pay.newIntent(answer);
        assertTrue(pay.get().isFinishing());
        assertEquals(RETURN_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unionPayOrderAndActivityResultReturnToTheOrderPage() throws Exception {
        ActivityController<NullActivity> pay = buy("3");
        assertEquals("Unionpay order B7 of 9.90 for 茶: unpaid", cashierLog());

        // Request code 1 with RESULT_OK and no data is the result that closes the Unionpay flow
        // here.
        shadowOf(pay.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(pay.get().isFinishing());
        assertEquals(RETURN_URL, shadowOf(webView).getLastLoadedUrl());
    }
}
