/*
 * Runs the first step of a password change: the user's phone number is confirmed with an SMS code
 * through SMSSDK. The saved number is read from the "usernameInfo" file into the input. Tapping
 * retext asks for confirmation and then requests a code. It also starts a thread that posts one
 * tick per second for 60 seconds; handler shows each tick as a countdown on retext and then
 * re-enables it. Tapping the register button submits the typed code. initSDK forwards SDK
 * callbacks to the same handler, and a successful submission passes the number to
 * SetPasswordTwoActivity and finishes this screen. The SDK callback is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordTwoActivity;

import java.io.IOException;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private View returnLogInLayout;
    private View gainCodeButton1;
    private Button registerButton, gainCodeButton;
    private EditText regisster_username, gain_cude;
    private TextView title, retext;
    public Context usernameInfo;

    private EventHandler eventHandler;
    /**
     * The three what codes below share one handler and choose its branch.
     */
    private static final int SMSDDK_HANDLER = 3;
    private static final int CODE_ING = 1;
    private static final int CODE_REPEAT = 2;
    /**
     * Holds the seconds shown in the countdown. Each CODE_ING message decrements it and
     * CODE_REPEAT resets it to 60.
     */
    private int TIME = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout; the title is changed to the password-change heading
        // below.
        setContentView(R.layout.activity_registered);

        initView();
        initSDK();
    }

    void initView() {

        returnLogInLayout = findViewById(R.id.return_log_in_layout);
        regisster_username = (EditText) findViewById(R.id.username_registered_et);
        gain_cude = (EditText) findViewById(R.id.cude_registered_et);
        registerButton = (Button) findViewById(R.id.register_button);
        gainCodeButton = (Button) findViewById(R.id.gain_code_button);

        title = (TextView) findViewById(R.id.title_TextView);

        title.setOnClickListener(this);
        returnLogInLayout.setOnClickListener(this);
        regisster_username.setOnClickListener(this);
        gain_cude.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        gainCodeButton.setOnClickListener(this);
        title.setText("修改密码    ");

        usernameInfo = getApplicationContext();
        usernameInfo.getApplicationContext();


        retext = (TextView) findViewById(R.id.retext);
        retext.setOnClickListener(this);

        // 读取保存的用户名（手机号）填入输入框
        FileHelper helper = new FileHelper(usernameInfo.getApplicationContext());
        // If reading the file throws, the empty string remains and the number field starts blank.
        String content = "";
        try {
            content = helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        regisster_username.setText(content);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:

                // Submits the code for the number with country code 86. The result arrives later
                // through eventHandler, not as a return value.
                SMSSDK.submitVerificationCode("86", regisster_username.getText().toString(), gain_cude.getText().toString());
                break;
            case R.id.return_log_in_layout:
                finish();
                break;
            case R.id.retext:
                // The dialog shows the target number first. A code is requested only if the
                // positive button is pressed.
                new AlertDialog.Builder(this).setTitle("发送短信")
                        .setMessage("我们将把验证码发送到以下号码:\n+86:" + regisster_username.getText().toString())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SMSSDK.getVerificationCode("6987338", "86", regisster_username.getText().toString());
                                // retext is disabled right away, so a second tap cannot start
                                // another countdown thread before the first tick arrives.
                                retext.setClickable(false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loop runs 60 times, for i from 60 down to 1, sending
                                        // one tick and then sleeping for about a second each time.
                                        for (int i = 60; i > 0; i--) {

                                            handler.sendEmptyMessage(CODE_ING);
                                            if (i <= 0) {
                                                break;
                                            }
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Sent once the loop ends, about 60 seconds later, to
                                        // restore the button text and make it clickable again.
                                        handler.sendEmptyMessage(CODE_REPEAT);


                                    }
                                }).start();

                            }
                        })
                        .create().show();
                break;
        }
    }

    private void initSDK() {
        // The event, result and data from the SDK are copied into a Message. All handling of them
        // therefore happens in handler on the main thread, not in this callback.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                msg.what = SMSDDK_HANDLER;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops SDK callbacks from posting work to a destroyed
        // activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    /**
     * Created at field initialisation during activity construction, so it is bound to the main
     * thread's looper.
     */
    Handler handler = new Handler() {
        //执行事件处理
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_ING:

                    // The value is decremented before it is shown. Starting from 60, the first
                    // tick shows 59 and the 60th tick shows 0, after which CODE_REPEAT sets it
                    // back to 60.
                    retext.setText("        (" + (--TIME) + "s)");
                    retext.setClickable(false);
                    break;

                case CODE_REPEAT:
                    retext.setText("  发送验证码");
                    retext.setClickable(true);
                    TIME = 60;
                    break;

                case SMSDDK_HANDLER:
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;

                    // On success, the event decides what happens. A submitted code moves on to
                    // setting the new password. A sent code shows a toast. Any other event has its
                    // data cast to Throwable and its stack trace printed.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            //提交验证码成功
                            Toast.makeText(ChangePasswordActivity.this, "验证成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ChangePasswordActivity.this, SetPasswordTwoActivity.class);
                            // The confirmed number is passed under "set_username" for the next
                            // step.
                            intent.putExtra("set_username", regisster_username.getText().toString());
                            startActivity(intent);
                            finish();
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            //验证码已经发送
                            Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                        } else {
                            ((Throwable) data).printStackTrace();
                        }
                    }
                    // On error, the exception message is parsed as JSON. The "detail" text is
                    // shown only when "status" is above 0 and detail is not empty. In any other
                    // case, or if parsing fails, nothing is shown.
                    if (result == SMSSDK.RESULT_ERROR) {
                        try {
                            Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            JSONObject object = new JSONObject(throwable.getMessage());
                            String des = object.optString("detail");
                            //短信安全策略判断
                            int status = object.optInt("status");
                            if (status > 0 && !TextUtils.isEmpty(des)) {
                                Toast.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
