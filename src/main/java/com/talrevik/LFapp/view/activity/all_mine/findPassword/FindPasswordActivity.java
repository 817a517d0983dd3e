/*
 * Verifies a phone number by SMS code through SMSSDK, then moves on to the screen returned by
 * nextStep, passing the phone along. Asking for a code goes through a confirmation dialog, then a
 * background thread sends a countdown tick each second to handler, which updates the resend label.
 * The SDK's event callbacks are repacked into messages for the same handler, so every UI change
 * happens on the main thread. The registration layout is reused, with its title changed.
 */
package com.talrevik.LFapp.view.activity.all_mine.findPassword;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordTwoActivity;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private View returnLogInLayout;
    private EditText regisster_username;
    private EditText gain_cude;
    private Button registerButton;
    private Button gainCodeButton;
    private EventHandler eventHandler;
    private TextView title;
    private View gainCodeButton1;
    private TextView retext;
    /**
     * Seconds shown on the resend label. Each CODE_ING tick decrements it and CODE_REPEAT resets
     * it to 60.
     */
    private int TIME = 60;
    private TextView textView29;
    /**
     * Message codes for handler: a countdown tick, the end of the countdown, and a forwarded
     * SMSSDK event.
     */
    private static final int CODE_ING = 1;//正在倒计时
    private static final int CODE_REPEAT = 2;//是否重新获取验证码
    private static final int SMSDDK_HANDLER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        initView();
        initSDK();
    }

    void initView() {

        textView29 = (TextView) findViewById(R.id.textView29);
        textView29.getPaint().setFakeBoldText(true);
        //布局组件
        returnLogInLayout = findViewById(R.id.return_log_in_layout);
        //注册输入框
        regisster_username = (EditText) findViewById(R.id.username_registered_et);
        gain_cude = (EditText) findViewById(R.id.cude_registered_et);
        registerButton = (Button) findViewById(R.id.register_button);
        gainCodeButton = (Button) findViewById(R.id.gain_code_button);
        //设置标题栏
        title = (TextView) findViewById(R.id.title_TextView);
        //按钮监听
        title.setOnClickListener(this);
        returnLogInLayout.setOnClickListener(this);
        regisster_username.setOnClickListener(this);
        gain_cude.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        gainCodeButton.setOnClickListener(this);
        title.setText("找回密码    ");

        retext = (TextView) findViewById(R.id.retext);
        retext.setOnClickListener(this);

        //输入框提示语
        SpannableString ss = new SpannableString(" 请输入手机号");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        regisster_username.setHintTextColor(Color.parseColor("#333333"));
        // The span covers the whole hint, from 0 to its length, so all of it is drawn at 14sp.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        regisster_username.setHint(new SpannedString(ss));


        SpannableString ss2 = new SpannableString(" 请输入验证码");//定义hint的值
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        gain_cude.setHintTextColor(Color.parseColor("#333333"));
        ss2.setSpan(ass2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gain_cude.setHint(new SpannedString(ss2));

    }

    /**
     * The screen a verified phone goes on to: setting the new password.
     */
    protected Class<?> nextStep() {
        // The handler calls this after a successful submit; a subclass may override it to send the
        // verified phone elsewhere.
        return SetPasswordTwoActivity.class;
    }

    //初始化SDK
    private void initSDK() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                //转交给主线程的handler处理

                Message msg = new Message();
                // The event goes in arg1, the result in arg2 and the payload in obj, and the
                // SMSDDK_HANDLER case in handler unpacks them in that order.
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                msg.what = SMSDDK_HANDLER;
                handler.sendMessage(msg);

            }
        };
        // Paired with the unregister in onDestroy so that SDK callbacks stop once the activity is
        // gone.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }


    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮点击事件
            case R.id.return_log_in_layout:
                finish();
                break;
            //提交验证码
            case R.id.register_button:

                // The country code is fixed at 86 and the phone and code are sent as typed. The
                // outcome arrives as an EVENT_SUBMIT_VERIFICATION_CODE event.
                SMSSDK.submitVerificationCode("86", regisster_username.getText().toString(), gain_cude.getText().toString());

                break;
            //获取验证码点击事件
            case R.id.retext:

                //发送验证码
                new AlertDialog.Builder(this).setTitle("发送短信").setMessage("我们将把验证码发送到以下号码:\n+86:" + regisster_username.getText().toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the code to the typed number and disables the label so another
                        // request can't start until CODE_REPEAT enables it again.
                        SMSSDK.getVerificationCode("6987338", "86", regisster_username.getText().toString());
                        retext.setClickable(false);
                        // The loop runs for i from 60 down to 1, so it sends 60 CODE_ING ticks
                        // about one second apart and then one CODE_REPEAT.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int i = 60;
                                while (i > 0) {
                                    handler.sendEmptyMessage(CODE_ING);
                                    if (i <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    i--;
                                }
                                handler.sendEmptyMessage(CODE_REPEAT);
                            }
                        });
                        thread.start();
                    }
                }).create().show();


                break;

        }
    }

    /**
     * Created as a field while the activity is being built on the main thread, so it is bound to
     * the main looper and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CODE_ING:
                    // The pre-decrement means the first tick shows 59 and the sixtieth shows 0,
                    // just before CODE_REPEAT replaces the text.
                    retext.setText("重新发送(" + --TIME + "s)");
                    retext.setClickable(false);
                    break;
                case CODE_REPEAT:
                    retext.setText("发送验证码");
                    retext.setClickable(true);
                    // Resetting here lets the next countdown start from 59 again.
                    TIME = 60;
                    break;
                case SMSDDK_HANDLER:
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    //短信验证事件回掉，在主线程执行

                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//如果是获取验证码的回调。根据result结果判断是否获取验证码成功
                        // Results other than RESULT_COMPLETE or RESULT_ERROR show nothing.
                        if (result == SMSSDK.RESULT_COMPLETE) {

                            Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                        } else if (result == SMSSDK.RESULT_ERROR) {
                            Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //验证成功，跳转到设置密码页面
                            Intent intent = new Intent(FindPasswordActivity.this, nextStep());
                            intent.putExtra("set_username", regisster_username.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

            }
        }
    };
}
