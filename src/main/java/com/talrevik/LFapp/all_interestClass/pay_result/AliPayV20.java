/*
 * Builder collects the order fields and the listener. tryPay and tryPayTest each start a new
 * thread, so the blocking network call and payV2 stay off the main thread. tryPay posts the
 * unsigned order string to the server, expects JSON with status "200" and the signed string in
 * "data", and pays with that. tryPayTest pays with the local string directly. Every path that
 * returns or throws an Exception ends in report, which posts to the main-thread handler.
 */
package com.talrevik.LFapp.all_interestClass.pay_result;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.talrevik.LFapp.util.HttpConstant;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Alipay app payment (API v2): builds the order (app id, amount, notify URL, order title as the
 * order number, subtitle as what is bought), has it signed, pays it with the Alipay SDK and reports
 * the result on the main thread: runStatus is the result status as a number (9000 paid).
 */
public class AliPayV20 {

    public interface PayCallBackListenerV20 {
        /**
         * runStatus is resultStatus parsed as an int, or 4000 when it is null or not a number.
         * realResult is the result on "9000", the memo for other statuses, or a fixed local text
         * when a local failure happens.
         */
        void onPayCallBack(int runStatus, String resultStatus, String realResult);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Bound to the main looper, so the code posted by report runs on the UI thread whichever
         * thread calls it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String appId;
        private String price;
        private String notifyURL;
        private String orderTitle;
        private String subTitle;
        /**
         * May stay null, in which case report drops the outcome.
         */
        private PayCallBackListenerV20 listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAPP_ID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setNotifyURL(String notifyURL) {
            this.notifyURL = notifyURL;
            return this;
        }

        public Builder setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setPayCallBackListener(PayCallBackListenerV20 listener) {
            this.listener = listener;
            return this;
        }

        /** Pays with the order signed by the server (/mofang/alipay/sign). */
        public void tryPay() {
            new Thread(() -> {
                try {
                    Request request = new Request.Builder().url(HttpConstant.baseIp + "/mofang/alipay/sign")
                            .post(new FormBody.Builder().add("order", orderInfo()).build()).build();
                    // Closes the response even when parsing or paying throws. pay runs inside this
                    // block, so the response stays open until the payment returns.
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        JSONObject reply = new JSONObject(response.body().string());
                        // Compared as text: a numeric 200 in the reply also matches, because
                        // optString turns it into "200". A missing status fails the check.
                        if (!"200".equals(reply.optString("status"))) {
                            // Thrown only to reach the catch below, so a non-200 reply is reported
                            // like any other failure, as 4000.
                            throw new IllegalStateException("sign " + reply.optString("status"));
                        }
                        // getString throws when "data" is missing, and that also ends in the 4000
                        // report.
                        pay(reply.getString("data"));
                    }
                } catch (Exception e) {
                    report("4000", "订单签名失败");
                }
            }).start();
        }

        /** Pays with the order as built here, unsigned (the sandbox test flow). */
        public void tryPayTest() {
            new Thread(() -> {
                try {
                    pay(orderInfo());
                } catch (Exception e) {
                    report("4000", "订单支付失败");
                }
            }).start();
        }

        private void pay(String orderInfo) {
            // Blocks this worker thread until the Alipay flow returns its result map.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            // Example: status "9000" reports result, and any other status reports memo. A null
            // status is still passed on and becomes 4000 in report.
            report(status, "9000".equals(status) ? result.get("result") : result.get("memo"));
        }

        private void report(final String resultStatus, final String realResult) {
            handler.post(() -> {
                int runStatus;
                try {
                    // Example: "9000" gives 9000, while null or non-numeric text lands in the
                    // catch and gives 4000.
                    runStatus = Integer.parseInt(resultStatus);
                } catch (NumberFormatException e) {
                    runStatus = 4000;
                }
                if (listener != null) {
                    listener.onPayCallBack(runStatus, resultStatus, realResult);
                }
            });
        }

        /** The order string: its parameters sorted by key, each value URL-encoded. */
        private String orderInfo() throws Exception {
            // JSONObject.put with a null value removes the key, so a null price, title or subtitle
            // leaves that key out of biz_content.
            JSONObject biz = new JSONObject();
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", price);
            biz.put("subject", orderTitle);
            biz.put("body", subTitle);
            // out_trade_no reuses orderTitle, so two orders with the same title carry the same
            // order number.
            biz.put("out_trade_no", orderTitle);
            // A TreeMap iterates in key order, so the string always comes out as app_id,
            // biz_content, charset, method, notify_url, sign_type, timestamp, version.
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", appId);
            params.put("biz_content", biz.toString());
            params.put("charset", "utf-8");
            params.put("method", "alipay.trade.app.pay");
            params.put("notify_url", notifyURL);
            params.put("sign_type", "RSA2");
            // Formatted on each call, in the device's default time zone.
            params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            params.put("version", "1.0");
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (out.length() > 0) {
                    out.append('&');
                }
                // Only values are URL-encoded; keys and the = and & separators stay plain.
                out.append(e.getKey()).append('=').append(encode(e.getValue()));
            }
            return out.toString();
        }

        private static String encode(String value) throws UnsupportedEncodingException {
            // A null value becomes an empty value rather than the text "null". URLEncoder turns
            // spaces into +, so the space in the timestamp is sent as +.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
    }
}
