// Stand-in for the Alipay SDK's PayTask (not the real SDK). It answers unpaid ("6001", cancelled) unless
// a test's own call answerPaid(true) made it answer paid. Paid, it does what the Alipay service does
// for a paid order: it sends the asynchronous notification (trade_status TRADE_SUCCESS with the
// order's out_trade_no, subject, body and total_amount) to the order's notify_url, then answers "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * The activity is ignored here, as is isShowPayLoading in payV2; the real PayTask uses them to
     * show Alipay's pay screens and loading dialog.
     */
    public PayTask(Activity activity) {
    }

    /** Pays an order string (key=value pairs joined by "&", values URL-encoded); runs off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        try {
            if (!paid) {
                result.put("resultStatus", "6001");
                result.put("memo", "用户中途取消");
                result.put("result", "");
                return result;
            }
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            String tradeNo = "ALI" + System.currentTimeMillis();
            String notify = "trade_status=TRADE_SUCCESS&trade_no=" + tradeNo
                    + "&app_id=" + URLEncoder.encode(order.get("app_id"), "UTF-8")
                    + "&out_trade_no=" + URLEncoder.encode(biz.optString("out_trade_no"), "UTF-8")
                    + "&subject=" + URLEncoder.encode(biz.optString("subject"), "UTF-8")
                    + "&body=" + URLEncoder.encode(biz.optString("body"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.optString("total_amount"), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(notify.getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
            JSONObject response = new JSONObject();
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("trade_no", tradeNo);
            response.put("total_amount", biz.optString("total_amount"));
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (Exception e) {
            result.put("resultStatus", "6002");
            result.put("memo", "网络连接出错");
            result.put("result", "");
        }
        return result;
    }
}
