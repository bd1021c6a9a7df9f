/*
 * Builds an OrderInfo from the launching Intent's string extras and hands it to PayUtil to start
 * the payment chosen by the "type" extra. It then reports back through the default EventBus.
 * onCreate posts an AppEvent.Finish carrying the return_url extra right after the launch call.
 * Later, onNewIntent reads a payCode query parameter from a new Intent's data URI, and
 * onActivityResult handles any returned activity result. Both of these post the string "start" and
 * close this activity.
 */
package com.garmelix.mmping;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.pay.paytypelibrary.OrderInfo;
import com.pay.paytypelibrary.PayUtil;

import org.greenrobot.eventbus.EventBus;

public class NullActivity extends AppCompatActivity {
    String key = "YOUR_PRIVATE_KEY";
    String key1 = "YOUR_PRIVATE_KEY_1";

    String getKey2 = "YOUR_PRIVATE_KEY_2";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        Intent intent = getIntent();
        final OrderInfo info = new OrderInfo();
        final String notifyUrl = intent.getStringExtra("notifyUrl"); // 异步通知地址
        final String returnURL = intent.getStringExtra("return_url");// 同步通知地址

        final String user_ip = intent.getStringExtra("user_ip"); // 用户IP
        final String pay_amt = intent.getStringExtra("pay_amt"); // 总金额
        final String agent_bill_id = intent.getStringExtra("agent_bill_id"); // 订单号
        final String agent_id = intent.getStringExtra("agent_id"); // 商户号
        final String agent_bill_time = intent.getStringExtra("agent_bill_time"); // 时间
        final String goods_name = intent.getStringExtra("goods_name"); // 商品名称
        String scheme = "sandcashier1://hmpay2"; // Scheme协议，回调启动本页面返回支付结果
        final String agent_key = intent.getStringExtra("agent_key"); // 商户私钥
        info.setNotifyUrl(notifyUrl);
        info.setReturn_url(returnURL);
        info.setUser_ip(user_ip);
        info.setPay_amt(pay_amt);
        info.setAgent_bill_id(agent_bill_id);
        info.setAgent_id(agent_id);
        info.setAgent_bill_time(agent_bill_time);
        info.setGoods_name(goods_name);
        info.setScheme(scheme);
        info.setAgent_key(agent_key);
        info.setDownloadUrl("uiooo");
        // Only type "2" and "3" start a payment, and any other value still runs the log and the
        // Finish post below. The "type" extra must be present, since equals is called on it
        // directly.
        if (intent.getStringExtra("type").equals("2")){
            PayUtil.Alipay(NullActivity.this, info);
        }else if(intent.getStringExtra("type").equals("3")){
            PayUtil.Unionpay(NullActivity.this, info);
        }
        Log.e("zuoquan","notifyUrl="+intent.getStringExtra("notifyUrl")+"--" +
                "returnURL="+intent.getStringExtra("return_url")+"--" +
                "user_ip="+intent.getStringExtra("user_ip")+"" +
                "pay_amt="+intent.getStringExtra("pay_amt")+"" +
                "agent_bill_id="+intent.getStringExtra("agent_bill_id")+"" +
                "agent_id="+intent.getStringExtra("agent_id")+""+
                "agent_bill_time="+intent.getStringExtra("agent_bill_time")+""+
                "good_name="+intent.getStringExtra("goods_name"));
        // This is posted as soon as the payment call returns, not when payment completes. The
        // payment outcome arrives later through onNewIntent or onActivityResult.
        EventBus.getDefault().post(new AppEvent.Finish(intent.getStringExtra("return_url")));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            // payCode 1 and 2 take the same path. Any other code, or an Intent with no data URI,
            // leaves this activity open and posts nothing.
            String  payCode = uri.getQueryParameter("payCode"); //  返回支付状态值
            if(Integer.parseInt(payCode) == 1 ){
                finish();
                EventBus.getDefault().post("start");
            }else if(Integer.parseInt(payCode) == 2 ){
                finish();
                EventBus.getDefault().post("start");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike onNewIntent, this posts "start" and finishes for every requestCode and
        // resultCode.
        EventBus.getDefault().post("start");
        finish();
    }
}
