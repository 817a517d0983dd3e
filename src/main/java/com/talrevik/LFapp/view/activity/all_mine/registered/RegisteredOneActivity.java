/*
 * Registers a new user by reusing the password-recovery screen's phone and SMS-code flow, changing
 * only the title and the screen opened after verification.
 */
package com.talrevik.LFapp.view.activity.all_mine.registered;

import android.os.Bundle;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.activity.all_mine.findPassword.FindPasswordActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordOneActivity;

/**
 * 注册第一步：手机号和短信验证码，验证通过后设置密码（SetPasswordOneActivity）
 */
public class RegisteredOneActivity extends FindPasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_TextView)).setText("注册    ");
    }

    @Override
    protected Class<?> nextStep() {
        // Replaces the superclass's next screen, so a verified phone goes on to
        // SetPasswordOneActivity, which receives it as "set_username".
        return SetPasswordOneActivity.class;
    }
}
