/*
 * Shows the settings screen: a title bar with a back button, rows that open personal info and
 * password change, a cache-size row that clears cached data after confirmation, and a logout
 * button. onCreate inflates the layout and wires the header, then initView wires the remaining
 * rows. Every clickable view uses this activity as its listener, so onClick dispatches by view id.
 * The cache label is filled once at start and refreshed after a confirmed clear.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.xueyuan.api.NimUIKit;
import com.talrevik.LFapp.MainActivity;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.DataCleanManager;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.setPassword.SetPasswordTwoActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private View btn_back;
    private View setting_personal_info,setting_edit_password,setting_space_clear;
    private TextView cacheTotal;
    private Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The back button and title are looked up inside the included header view rather than the
        // whole window, so their ids resolve within that container.
        View view = findViewById(R.id.my_setting_title);
        btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        title = view.findViewById(R.id.my_title);
        title.setText("设置");

        initView();
    }

    private void initView() {
        setting_personal_info = findViewById(R.id.line_setting_personal_info);
        setting_personal_info.setOnClickListener(this);

        setting_edit_password = findViewById(R.id.line_setting_edit_password);
        setting_edit_password.setOnClickListener(this);

        setting_space_clear = findViewById(R.id.line_setting_space_clear);
        setting_space_clear.setOnClickListener(this);

        cacheTotal = findViewById(R.id.cacheTotal);
        // The size string comes from DataCleanManager and is computed once here, so it changes on
        // screen only when clearData recomputes it.
        cacheTotal.setText(DataCleanManager.getTotalCacheSize(mContext));

        btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before deleting. Only the positive button clears the cache, and it
     * then recomputes the size so the label shows what remains. The negative handler is empty
     * because the dialog closes on its own.
     */
    private void clearData() {
        AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
        builder.setMessage("确定清理空间？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.clearAllCache(mContext);
                cacheTotal.setText(DataCleanManager.getTotalCacheSize(mContext));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog= builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;

            case R.id.line_setting_personal_info:
                startActivity(new Intent(SettingActivity.this,PersonalInfoActivity.class));
                break;

            case R.id.line_setting_edit_password:
                Intent intentPwd = new Intent(SettingActivity.this,SetPasswordTwoActivity.class);
                // The password screen receives the stored phone number under the key set_username.
                intentPwd.putExtra("set_username", UserConstant.USER_PHONE);
                startActivity(intentPwd);
                break;

            case R.id.line_setting_space_clear:
                clearData();
                break;

            case R.id.btn_logout:
                // Logout overwrites automaticLogin in the usernameInfo preferences. commit writes
                // synchronously, so the value is saved before the IM session is ended below.
                SharedPreferences.Editor editor = mContext.getSharedPreferences("usernameInfo", mContext.MODE_PRIVATE).edit();
                editor.putString("automaticLogin", "00");
                editor.commit();
                NimUIKit.logout();
                NimUIKit.setAccount(null);
                Intent intent = new Intent(mContext, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task before MainActivity starts, so
                // Back cannot return to this screen or to others opened while logged in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
