/*
 * Shows an order page for a paid item, runs an Alipay payment through AliPayV20, then records the
 * purchase with the app's server. onCreate reads the item from the launching intent, fills the
 * order view, builds an order number and configures the builder. The pay button starts the
 * builder, and its listener then posts the order to the HTTP order endpoint. Replies from that
 * HTTP call, and from the socket path in upPayResult, arrive on background threads and are passed
 * as Messages to a Handler, which shows the outcome and may finish the screen. Values set in
 * onCreate, above all orderTimestamp, are shared by every later step.
 */
package com.talrevik.LFapp.all_interestClass.pay_result;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

public class AliPayActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Created during field initialisation with this activity as context; it is only configured in
     * onCreate, so a payment can start only after the pay button is wired there.
     */
    AliPayV20.Builder builder = new AliPayV20.Builder(this);
    /**
     * Created anew on each upPayResult call; its replies go to callback.
     */
    private NettyJsonCallbackSender jsonSender = null;
    private String detail = null;
    /**
     * Built only when both activityClassName and price are passed in; otherwise it stays null,
     * which changes the pay listener's branch and the payResult handling.
     */
    private Intent intent = null;
    private TextView txtPrice;
    private TextView txtOrderNum;
    private TextView txtTime;
    private TextView txtInfo;
    private TextView txtLimitTime;
    //订单编号
    String orderTimestamp = null;
    //订单标题
    String orderTitle = null;
    //订单副标题
    String subTitle = null;
    //支付金额
    String price = null;
    //科目子分类名
    String className = null;
    //资料链接
    String URL = null;
    //文件ID
    String fileID = null;
    //从协议获取的考试科目
    String methodType = null;
    //广播positions
    String broadcast_id = "";
    //广播场次
    String broadcast_name = "";
    //支付后跳转的界面
    String activityClassName = null;
    /**
     * Filled only when the methodType branch is taken in onCreate; null otherwise.
     */
    List<String> fileNameList;

    private Button btPay;
    private View return1;
    private TextView orderPrice;
    /**
     * Message codes for the two recording paths: payResult for the socket reply and httpPayResult
     * for the HTTP reply; they must stay distinct for the handler's switch.
     */
    private static final int payResult = 1;
    private final int httpPayResult = 11;
    private CheckBox buy_checkbox;
    private TextView textView47;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 移除标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_pay);
        btPay = (Button) findViewById(R.id.payV2);
        return1 = (View) findViewById(R.id.return1);
        return1.setOnClickListener(this);
        orderPrice = (TextView) findViewById(R.id.order_price);
        txtPrice = (TextView) findViewById(R.id.text_price);
        txtOrderNum = (TextView) findViewById(R.id.text_order_num);
        txtTime = (TextView) findViewById(R.id.text_time);
        txtInfo = (TextView) findViewById(R.id.text_info);
        txtLimitTime = (TextView) findViewById(R.id.text_limit_time);
        textView47 = (TextView) findViewById(R.id.textView47);
        buy_checkbox = (CheckBox) findViewById(R.id.buy_checkbox);
        buy_checkbox.setChecked(true);
        //设置字体
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/teng.ttf");
        textView47.setTypeface(typeFace);

        // Every order detail comes from extras; a missing title or subtitle falls back to fixed
        // text, while a missing price leaves the price views at their layout text and gives the
        // builder null.
        Intent data = getIntent();
        //设置商品订单名称
        orderTitle = data.getStringExtra("orderTitle");
        if (orderTitle == null) {
            orderTitle = "魔方公考趣课堂";
        }

        //设置订单副标题
        subTitle = data.getStringExtra("subTitle");
        if (subTitle == null) {
            subTitle = "视频课程";
        }

        //设置订单金额
        price = data.getStringExtra("price");
        if (price != null) {
            txtPrice.setText(price);
            orderPrice.setText(price);
        }

        URL = data.getStringExtra("URL");
        //广播页文件实体ID
        fileID = data.getStringExtra("fileId");
        className = data.getStringExtra("className");
        methodType = data.getStringExtra("methodType");
        // Default text of the current time in milliseconds, replaced below when className or
        // methodType is present; className wins and shows broadcast_name, which may itself be
        // null.
        txtInfo.setText("" + System.currentTimeMillis());
        //广播id,广播场次
        broadcast_id = data.getStringExtra("broadcast_id");
        broadcast_name = data.getStringExtra("broadcast_name");
        if (className != null) {
            txtInfo.setText(broadcast_name);
        } else if (methodType != null) {
            txtInfo.setText(methodType + "后继试题");
        }

        //支付后跳转的界面
        activityClassName = data.getStringExtra("activityClassName");

        // Only one kind of payload goes to the next screen, chosen in the order URL, fileID,
        // methodType; for example with both URL and fileID passed, only URL and fromActivity are
        // added.
        if (activityClassName != null && price != null) {
            intent = new Intent();
            if (URL != null) {
                intent.putExtra("URL", URL);
                intent.putExtra("fromActivity", AliPayActivity.class.getSimpleName());
            } else if (fileID != null) {
                intent.putExtra("fileID", fileID);
                intent.putExtra("className", className);
            } else if (methodType != null) {
                fileNameList = data.getStringArrayListExtra("fileNameList");
                intent.putExtra("methodType", methodType);
                intent.putStringArrayListExtra("fileNameList", (ArrayList<String>) fileNameList);
            }
            //跳转的类名
            intent.setClassName(AliPayActivity.this, activityClassName);

        }
        // Must run before the builder is configured, because it sets orderTimestamp, which becomes
        // the order title of the payment.
        getTimestamp();
        //订单标题传订单编号，副标题传链接、考试科目或科目子分类名
        String mClassName = className;
        // Subtitle precedence is URL, then methodType, then className, since each later assignment
        // overwrites the earlier one.
        if (methodType != null) {
            mClassName = methodType;
        }
        if (URL != null) {
            mClassName = URL;
        }
        // The order number goes in as the order title, the notify path is built from
        // HttpConstant.baseIp, and listener receives the payment outcome.
        builder.setAPP_ID("YOUR_ALIPAY_APP_ID").setPrice(price)
                .setNotifyURL(HttpConstant.baseIp + "/mofang/alipay/notify").setOrderTitle(orderTimestamp)
                .setSubTitle(mClassName).setPayCallBackListener(listener);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付
                aliPayV2();
            }
        });
    }

    /**
     * 支付宝支付V2
     */
    private void aliPayV2() {
        // The flag chooses between tryPay and tryPayTest on the builder; both use the
        // configuration set in onCreate.
        if (APPInfoBean.isAliPaySignByNet){
            builder.tryPay();
        }else{
            builder.tryPayTest();
        }
    }

    /**
     * 获取当前时间，并显示到订单页面
     *
     * @return 当前时间字符串
     */
    private String getTimestamp() {
        //当前时间yyyy-MM-dd HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        String str = sdf.format(curDate);
        //设置到订单页面上
        txtTime.setText(str);

        //当前时间
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        // Order number is androidMFT when methodType is set, else androidMFC, then 14 digits of
        // yyyyMMddHHmmss, then setRandom's value without zero padding, so a random 37 adds just
        // two digits and lengths vary by up to three characters.
        String str1 = sdf1.format(new Date());
        //订单编号
        if (methodType != null) {
            orderTimestamp = "androidMFT" + str1 + setRandom();
        } else {
            orderTimestamp = "androidMFC" + str1 + setRandom();
        }
        //设置到订单页面上
        txtOrderNum.setText(orderTimestamp);

        // onCreate ignores this return value and relies on the fields and views set here.
        return str;
    }


    /**
     * 设置位随机数
     *
     * @return 随机数
     */
    private Integer setRandom() {
        Random rand = new Random();
        // nextInt(9999) yields 0 to 9998 inclusive.
        int num = rand.nextInt(9999);
        return num;
    }

    /**
     * Records the order over HTTP; item carries orderTimestamp so the record matches the payment
     * order, and the broadcast values are null when their extras were absent.
     */
    private void setPayResult() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", UserConstant.USER_PHONE);
        params.put("broadcast_id", broadcast_id);
        params.put("broadcast_name", broadcast_name);
        params.put("price", price);
        params.put("terminal", "android");
        params.put("item", orderTimestamp);
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/mofang/order/manage", params, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    // The body's status field is forwarded as a string; if reading or parsing
                    // throws, the exception is only printed and no message reaches the handler, so
                    // the screen stays open.
                    String re = response.body().string();
                    String status = JSONObject.parseObject(re).getString("status");
                    Message msg = Message.obtain();
                    msg.what = httpPayResult;
                    msg.obj = status;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                // A failed request is reported as status 204, which the handler treats like any
                // non-200 result.
                Message msg = Message.obtain();
                msg.what = httpPayResult;
                msg.obj = "204";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 上传支付结果
     */
    private void upPayResult() {
        // Reads the stored username synchronously; if the read throws, detail keeps its previous
        // value, initially null.
        FileHelper fileHelper = new FileHelper(this);
        try {
            //读取保存在本地的数据
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // URL overrides methodType, which overrides the passed className; this rewrites
                // the className field itself, not a local copy.
                if (methodType != null) {
                    className = methodType;
                }
                if (URL != null) {
                    className = URL;
                }
                try {
                    // Opens a socket sender to APPInfoBean.IP and IPPORT and sends a session 1802
                    // request; any reply comes back through callback.
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    jsonSender.sendMessage("{\"sessionType\":\"1802\","
                            + "\"username\":\"" + detail + "\","
                            + "\"ClassName\":\"" + className + "\","
                            + "\"item\":\"" + orderTimestamp + "\""
                            + "}");

                    Log.d(TAG, "sendMessage 1802");
                } catch (Exception e) {
                    Toast.makeText(AliPayActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 回调服务器
     */
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String str) {
            // Runs on the sender's thread, so the reply is handed to handler instead of touching
            // views here.
            Message msg = new Message();
            msg.what = payResult;
            msg.obj = str;
            handler.sendMessage(msg);
            Log.d(TAG, str);
        }
    };

    /**
     * Built during field initialisation on the main thread, so it binds to that looper and both
     * recording paths update the UI there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case payResult:
                    Map<String, String> map = JsonUtil.toStringMap(msg.obj.toString());
                    // returnType 00 marks a recorded purchase; for exam items the first-pay flag
                    // is stored both on the intent and in preferences under methodType plus
                    // isFirstPay20, e.g. key XisFirstPay20 for methodType X.
                    if (map.get("returnType").equals("00")) {
                        if (methodType != null) {
                            intent.putExtra("isFirstPay20", true);
                            PrefUtility.put(methodType + "isFirstPay20", true);
                        }
                        finish();
                    } else {
                        Toast.makeText(AliPayActivity.this, "支付成功，但是记录失败,请联系客服", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case httpPayResult:
                    String status = msg.obj.toString();
                    // Only the exact string 200 counts as recorded; any other status, including
                    // 204 from a failed request, shows the contact-support toast and keeps the
                    // screen open.
                    if ("200".equals(status)) {
                        ToastUtils.showToast("支付并记录成功", true);
                        finish();
                    } else {
                        Toast.makeText(AliPayActivity.this, "支付成功，但是记录失败,请联系客服", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    AliPayV20.PayCallBackListenerV20 listener = new AliPayV20.PayCallBackListenerV20() {
        @Override
        public void onPayCallBack(int runStatus, String resultStatus, String realResult) {
            // runStatus 9000 with a target intent records the order; with no target intent the
            // order is recorded whatever runStatus is; otherwise realResult is shown to the user.
            if (9000 == runStatus && intent != null) {
                //上传支付结果
                setPayResult();
            } else if (intent == null) {
                setPayResult();
            } else {
                Toast.makeText(AliPayActivity.this, realResult, Toast.LENGTH_SHORT).show();
            }
            Log.d(TAG, realResult);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener; the pay button has its own.
        if (v.getId() == R.id.return1) {
            finish();
        }
    }
}
