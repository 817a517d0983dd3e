/*
 * Collects a new password twice for the phone number passed in the starting intent and checks it.
 * It then sends a sessionType "1002" JSON request through a NettyJsonCallbackSender built on a
 * worker thread. The sender's callback wraps the reply string in a Message tagged set_passwd and
 * posts it to the handler, so SetPassword always runs on the main thread. That method reads
 * "returnType" from the reply. On "00" it reports the registration time over HTTP through
 * registerSuccess and then closes the screen.
 */
package com.talrevik.LFapp.view.activity.all_mine.setPassword;

import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.entity.APPInfoBean;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.md5mode.StringMD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置密码界面
 */
public class SetPasswordOneActivity extends BaseActivity implements View.OnClickListener{


    private View returnLogInLayout;//返回
    private Button setPasswordButton;//确认设置按钮
    private TextView set_username;//手机号
    private EditText set_password;//设置密码
    private EditText ensure_set_password;//确认密码
    /**
     * Phone number from the "set_username" extra, read in onCreate; it fills the number view and
     * is sent as "phone" by registerSuccess, and is null if the extra is absent.
     */
    private String data;
    private String TAG = getClass().getSimpleName();
    /**
     * Replaced by a new sender on every confirmed tap, and assigned from the worker thread rather
     * than the main thread.
     */
    private NettyJsonCallbackSender jsonSender = null;
    /**
     * The what code that parseJsonString sets and handleMessage matches; both sides must keep the
     * same value or replies are silently dropped.
     */
    public static final int set_passwd = 1;//密码设置结果消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        Intent intent = getIntent();
        data = intent.getStringExtra("set_username");
        ActionBar actionBar = getSupportActionBar();
        //隐藏自带标题栏
        if (actionBar != null) {
            actionBar.hide();
        }
        // Must follow setContentView, because every findViewById lookup in initViews needs the
        // inflated layout.
        initViews();
    }

    /**
    * @Desc:初始化控件
    */
    public void  initViews(){
        returnLogInLayout = findViewById(R.id.return_log_in_layout);//返回按钮
        returnLogInLayout.setOnClickListener(this);

        setPasswordButton = findViewById(R.id.sure_set_password_button);//确认设置密码按钮
        setPasswordButton.setOnClickListener(this);

        set_username = findViewById(R.id.username_registered_et);//手机号
        // The number view and both inputs share this listener, but onClick has no case for their
        // ids, so taps on them do nothing.
        set_username.setOnClickListener(this);

        set_password = (EditText) findViewById(R.id.set_password_et);//设置密码
        set_password.setOnClickListener(this);

        ensure_set_password = (EditText) findViewById(R.id.ensure_set_password_et);//确认密码
        ensure_set_password.setOnClickListener(this);

        SpannableString ss = new SpannableString(" 请输入新密码:");
        //设置字体大小（true表示单位是sp）
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        set_password.setHintTextColor(Color.parseColor("#333333"));

        //ss对象是设置你要显示的文字内容
        //第二个参数是你要开始读取的字符的位置，
        //第三个参数是你结束读取的字符位置，
        //第四个参数是一个标志位，一般用 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        set_password.setHint(new SpannedString(ss));
        SpannableString ss2 = new SpannableString(" 请再次输入密码:");
        //设置字体大小（true表示单位是sp）
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
        ensure_set_password.setHintTextColor(Color.parseColor("#333333"));

        //ss对象是设置你要显示的文字内容
        //第二个参数是你要开始读取的字符的位置，
        //第三个参数是你结束读取的字符位置，
        //第四个参数是一个标志位，一般用 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ss2.setSpan(ass2, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ensure_set_password.setHint(new SpannedString(ss2));
        set_username.setText(data);

        set_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field; if the trimmed text has fewer
                // than 6 characters it is wiped, e.g. "ab12 " trims to 4 and is cleared, while
                // "abc123" stays.
                if (!hasFocus) {
                    if (set_password.getText().toString().trim().length() < 6) {
                        Toast.makeText(SetPasswordOneActivity.this, "密码为6--16个字符", Toast.LENGTH_SHORT).show();
                        set_password.getText().clear();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_log_in_layout:
                finish();
                break;
            case R.id.sure_set_password_button://确认设置密码
                // Requests leave only after checkEdit passes, so empty or mismatched input never
                // reaches the network.
                if (checkEdit()) {
                    setPassword();
                }
                break;
        }
    }

    /**
     * 检查EditText是否为空以及两次密码是否一致
     */
    private boolean checkEdit() {
        // The emptiness checks use trimmed text but the match check compares raw text, so "abc123
        // " against "abc123" is rejected as a mismatch.
        if (set_password.getText().toString().trim().equals("")) {
            Toast.makeText(SetPasswordOneActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (ensure_set_password.getText().toString().trim().equals("")) {
            Toast.makeText(SetPasswordOneActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!set_password.getText().toString().equals(ensure_set_password.getText().toString()))
            Toast.makeText(SetPasswordOneActivity.this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
        else
            return true;
        // Reached from each failing branch after its toast; only the final else returns true.
        return false;
    }

    private void setPassword() {
        // 创建一个线程来发送字符串
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建网络操作对象
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callback);
                    // 发送 JSON 字符串
                    String json = "{\"sessionType\":\"1002\",\"username\":\""+set_username.getText().toString().trim()
                            +"\",\"password\":\""+new StringMD5().StringMD5(set_password.getText().toString().trim())+"\"}";
                    jsonSender.sendMessage(json);
                    Log.d(TAG, "sendMessage");
                } catch (Exception e) {
                    // Toast 只能在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SetPasswordOneActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }

    // 创建 Handler 在主线程处理回调发来的消息
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case set_passwd ://注册
                    SetPassword(msg.obj);
                    break;
            }
        }
    };

    // 创建回调对象
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String strJson) {
            /*
             * 在回调函数里面，不能直接操作 UI 对象， 于是在主线程中创建一个 Handler
             * 将要解析的字符串通过消息发送到主线程
             */
            Message msg = new Message();
            msg.what = set_passwd;
            // The raw reply travels as msg.obj, and SetPassword turns it back into text with
            // toString.
            msg.obj = strJson;// 将从服务器获取到的json字符串放到obj中
            handler.sendMessage(msg);
            Log.d(TAG, strJson);
        }
    };
    /**
     * Parses the reply into a string map and branches on "returnType": "00" shows success, reports
     * the time and closes; "01" shows failure and closes; any other value shows a network error
     * and keeps the screen open.
     */
    private void SetPassword(Object data) {
        Map<String, String> reply = JsonUtil.toStringMap(data.toString());
        if(reply.get("returnType").equals("00")){
            Toast.makeText(SetPasswordOneActivity.this,"注册成功！",Toast.LENGTH_SHORT ).show();
            registerSuccess();
            finish();
        }else if(reply.get("returnType").equals("01")){
            Toast.makeText(SetPasswordOneActivity.this,"注册失败，请尝试找回密码！",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            Toast.makeText(SetPasswordOneActivity.this,"网络异常！",Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * 上报注册时间
     */
    private void registerSuccess(){
        Map<String,String> map=new HashMap<>();
        map.put("phone",data);
        map.put("time",System.currentTimeMillis()+"");
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/mofang/insert/registertime", map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    // The response body is only logged; nothing on screen depends on this request.
                    Log.e(TAG,response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {

            }
        });
    }
}
