/*
 * Runs the account settings screen, with actions for going back, changing the nickname, changing
 * the password and logging out. Logging out stores the value "00" under automaticLogin in the
 * "usernameInfo" preferences. It then starts MainActivity as the root of a new task, which clears
 * every activity below it, including this one.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.talrevik.LFapp.MainActivity;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.setNickname.SetNicknameActivity;

public class CcountInformationActivity extends BaseActivity implements View.OnClickListener{

    private Button log_out_button;
    /**
     * Holds the application context, which onClick uses to open the preferences. It is assigned in
     * initViews, so log-out depends on initViews having run first.
     */
    public Context usernameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccount_information);
        ActionBar actionBar = this.getSupportActionBar(); // 去掉标题栏
        if (actionBar != null) {
            actionBar.hide();
        }
        initViews();
    }


    public void initViews(){
        findViewById(R.id.return_page_layout).setOnClickListener(this);
        findViewById(R.id.change_nickname_layout).setOnClickListener(this);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        log_out_button = (Button)findViewById(R.id.log_out_button);
        log_out_button.setOnClickListener(this);


        usernameInfo = getApplicationContext();
        usernameInfo.getApplicationContext();

    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.return_page_layout:
                finish();
                break;
            case R.id.change_nickname_layout:
                // The title extra lets the shared nickname screen show the heading for this use.
                startActivity(new Intent(this, SetNicknameActivity.class).putExtra("title", "设置昵称"));
                break;
            case R.id.change_password_layout:
                Intent intent = new Intent(this,ChangePasswordActivity.class);
                startActivity(intent);

                break;
            case R.id.log_out_button:
                SharedPreferences.Editor automaticLogin = usernameInfo.getSharedPreferences("usernameInfo", MODE_PRIVATE).edit();
                automaticLogin.putString("automaticLogin","00");//上次退登登录
                // commit writes the change synchronously, so the new flag is already stored when
                // MainActivity starts.
                automaticLogin.commit();
                //退登登录跳转首页
                Intent in = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with NEW_TASK. After
                // log-out, pressing back does not return to the account screens.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);

                break;
        }
    }
}
