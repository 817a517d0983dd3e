/*
 * Runs the login screen. On create it asks for camera, storage and phone-state permissions, builds
 * the form from saved preferences, asks the server for the latest version and, after a recorded
 * crash, uploads the stored error text. Login, version and crash requests each run on a new thread
 * through NettyJsonCallbackSender. Login and version replies come back through a JsonCallback that
 * posts a Message to a main-thread Handler, which then calls Login or checkVersion.
 * Remember-password and auto-login choices are kept as "11"/"00" strings in the usernameInfo
 * preferences; every click writes them and setUsernameInfo reads them back, which may start a
 * login at once. A first-launch agreement popup and QQ/Weibo/WeChat authorization through the
 * Umeng share API complete the screen.
 */
package com.talrevik.LFapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.AppUtility;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.util.network.NetUtils;
import com.talrevik.LFapp.util.update.UpdateManager;
import com.talrevik.LFapp.util.view.WebActivity;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.MainPageActivity;
import com.talrevik.LFapp.view.activity.all_mine.AboutUsActivity;
import com.talrevik.LFapp.view.activity.all_mine.findPassword.FindPasswordActivity;
import com.talrevik.LFapp.view.activity.all_mine.md5mode.StringMD5;
import com.talrevik.LFapp.view.activity.all_mine.registered.RegisteredOneActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by both agreement links in showXieyi; each link click overwrites "title" and "url"
     * before starting WebActivity, so no value from the other link is left behind.
     */
    Bundle bundle = new Bundle();
    public static Boolean isSplash = true;
    /**
     * Static switch read by versionHandler; when false, the server's version reply is dropped and
     * no update screen opens.
     */
    public static Boolean isUpdate = true;
    /**
     * Request code sent with the batched permission request in checkPermission.
     */
    private static int PERMISSION = 123;
    /**
     * Message.what codes that keep the two handlers apart: handler acts only on log_in (1),
     * versionHandler only on download_apk (2).
     */
    private static final int log_in = 1;
    private static final int download_apk = 2;
    /**
     * Filled by initMachineData and sent in the 1701 crash report; errorInfo also decides in
     * onCreate whether a report is sent at all.
     */
    private String errorInfo, appVersion, osVersion, devType;
    private String TAG = getClass().getSimpleName();
    /**
     * Result of AppUtility.isPad, reported as the string field "platfrom".
     */
    private int platfrom;
    private EditText login_username, login_password;
    /**
     * Application context set in initWidget and used for the login preferences and the FileHelper,
     * so saved data doesn't depend on this activity instance.
     */
    private Context usernameInfo;
    /**
     * Each holds "11" when its box is checked and "00" otherwise, recomputed at the start of every
     * onClick.
     */
    private String checkBoxRememberPassword, checkBoxAutomaticLogin;
    /**
     * jsonSender is created by the login thread and versionSender by the version thread; each
     * handler drops its reference once the reply has been handled.
     */
    private NettyJsonCallbackSender jsonSender = null;
    private NettyJsonCallbackSender versionSender = null;
    private CheckBox checkBox_remember_password, checkBox_automatic_login;//记住密码和自动登录
    private Button user_login_button, user_register_button, login_error_button, bt_more_button;//用户登录按钮
    private TextView textView29;//登入

    private PopupWindow mPopWindow;


    /**
     * 检测是否有新版本
     */
    private Handler versionHandler = new Handler() {
        // Runs on the main thread, because the Handler is created while the activity is
        // constructed; msg.obj is the raw JSON reply string from versionCallback.
        public void handleMessage(Message msg) {
            if (msg.what == download_apk) {
                if (isUpdate) {
                    checkVersion(msg.obj);
                }
                if (versionSender != null) {
                    versionSender = null;
                }
            }
        }
    };
    /**
     * Receives the server reply to the 1501 version request and only forwards it as a download_apk
     * Message, so checkVersion, which may start an activity, runs on the main thread.
     */
    private JsonCallback versionCallback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonMessage) {
            Message message = new Message();
            message.what = download_apk;
            message.obj = jsonMessage;
            versionHandler.sendMessage(message);
            Log.d(TAG, jsonMessage);
        }
    };
    /**
     * 处理网络请求
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog opened by login() is closed before parsing, so it closes for
            // every returnType, including error codes.
            if (msg.what == log_in) {

                builder.dismiss();
                Login(msg.obj);
                Log.d(TAG, "receive:" + msg.obj.toString());
                if (jsonSender != null) {
                    jsonSender = null;
                }
            }
        }
    };

    /**
     * 获取数据
     */
    private JsonCallback callback = new JsonCallback() {
        // Receives the reply to the 1001 login request and passes it to handler as a log_in
        // Message, since Login reads views, shows toasts and starts activities.
        @Override
        public void parseJsonString(String jsonMessage) {
            Message message = new Message();
            message.what = log_in;
            message.obj = jsonMessage;
            handler.sendMessage(message);
            Log.d(TAG, jsonMessage);
        }
    };

    /**
     * Filled by initPlatforms from list; its index is the position UmEnter receives.
     */
    private ArrayList<SnsPlatform> platforms = new ArrayList<>();
    /**
     * Order matters: QQ ends at index 0, SINA at 1 and WEIXIN at 2, matching UmEnter(0),
     * UmEnter(1) and UmEnter(2) for the QQ, Weibo and WeChat buttons in onClick.
     */
    private SHARE_MEDIA[] list = new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("isSplash", Context.MODE_PRIVATE);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_main);
        // The permission request is asynchronous, so setup below goes on without waiting for the
        // user's answer.
        checkPermission();
        // Must follow setContentView, since it looks up the layout's views and may fill them from
        // preferences and log in straight away.
        initWidget();

        initPlatforms();
        // Must run before the crash check below, which reads errorInfo; with no saved error it is
        // "" and no report is sent.
        initMachineData(App.context);
        getApkUrl();
        //上次发生了错误
        if (PrefUtility.getBoolean("is_crash_ym", false) && !errorInfo.equals("")) {
            addErrorLog();
        }


    }

    /**
     * On Android 6.0 and later it collects only the permissions not yet granted and asks for them
     * in one request with code PERMISSION. When all three are already granted, or on older
     * versions, no request is made.
     */
    private void checkPermission() {
//        判断当前系统是否是安卓6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
//            创建需要申请的权限数组
            List<String> mPermissionList = new ArrayList<>();
//            判断是否获取了拍照的权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
//                没有获取，加入申请权限数组
                mPermissionList.add(Manifest.permission.CAMERA);
            }
//            往SD卡写入文件的权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
//            读取手机信息权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[]{}), PERMISSION);
            }
        }
    }


    /**
     * Rebuilds platforms from list, skipping any GENERIC entry; clearing first stops repeated
     * calls from adding duplicates. With the three entries in list, platforms ends with three
     * items in the same order.
     */
    private void initPlatforms() {
        platforms.clear();
        for (SHARE_MEDIA e : list) {
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }
    }


    /**
     * Toggles authorization for the platform at posion: if the user is already authorized it
     * revokes it, otherwise it fetches the user's platform info. Both paths report to
     * umAuthListener, and a position outside 0..2 throws IndexOutOfBoundsException.
     */
    private void UmEnter(int posion) {
        if (UMShareAPI.get(MainActivity.this).isAuthorize(MainActivity.this, platforms.get(posion).mPlatform)) {
            UMShareAPI.get(MainActivity.this).deleteOauth(MainActivity.this, platforms.get(posion).mPlatform, umAuthListener);
        } else {
            UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, platforms.get(posion).mPlatform, umAuthListener);
        }
    }


    //第三方登录成功后回调界面
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The returned user map is only logged; no login request is made from it here.
            Log.e("map", map.toString());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };


    /**
     * Handles the reply to the 1701 crash report. On returnType "00" both crash keys are removed,
     * so the same report is not sent on the next launch; any other code keeps them, and onCreate
     * sends the report again next time.
     */
    private JsonCallback errorCallback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonMessage) {
            String returnType = JsonUtil.toStringMap(jsonMessage).get("returnType");
            if (returnType.equals("00")) {
                PrefUtility.del("is_crash_ym");
                PrefUtility.del("errorInfo_ym");
            }
            Log.d(TAG, jsonMessage);
        }
    };

    private void initWidget() {
        textView29 = (TextView) findViewById(R.id.textView29);
        // Fake bold draws the heading heavier without needing a bold font.
        textView29.getPaint().setFakeBoldText(true);
        //获取控件实例
        login_username = (EditText) findViewById(R.id.username);
        login_password = (EditText) findViewById(R.id.password);
        user_login_button = (Button) findViewById(R.id.login);
        //注册
        user_register_button = (Button) findViewById(R.id.register);
        //忘记密码
        login_error_button = (Button) findViewById(R.id.login_error);
        //设置
        bt_more_button = (Button) findViewById(R.id.bt_more);
        //自动登录
        checkBox_automatic_login = (CheckBox) findViewById(R.id.checbox2);
        //记住密码
        checkBox_remember_password = (CheckBox) findViewById(R.id.checbox1);
        //用户登录按钮事件
        login_username.setOnClickListener(this);
        login_password.setOnClickListener(this);
        user_login_button.setOnClickListener(this);
        //注册
        user_register_button.setOnClickListener(this);
        //忘记密码按钮事件
        login_error_button.setOnClickListener(this);
        //设置事件
        bt_more_button.setOnClickListener(this);
        //记住密码
        checkBox_remember_password.setOnClickListener(this);
        //自动登录
        checkBox_automatic_login.setOnClickListener(this);
        //获取context
        usernameInfo = getApplicationContext();
        usernameInfo.getApplicationContext();

        // The three social login buttons share onClick and are told apart by view id.
        findViewById(R.id.btn_wbchat).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.btn_weibo).setOnClickListener(this);


        //用户名输入框
        SpannableString userNameHint = new SpannableString(" 请输入手机号");
        // The true flag makes 14 a dp size; the span covers the whole hint, including its leading
        // space.
        AbsoluteSizeSpan userNameSize = new AbsoluteSizeSpan(14, true);
        login_username.setHintTextColor(Color.parseColor("#333333"));
        userNameHint.setSpan(userNameSize, 0, userNameHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span is kept in the hint, so the hint shows at 14dp while typed text keeps the
        // field's own size.
        login_username.setHint(new SpannedString(userNameHint));

        //密码输入框
        SpannableString passwordNameHint = new SpannableString(" 请输入密码");
        AbsoluteSizeSpan passwordNameSize = new AbsoluteSizeSpan(14, true);
        login_password.setHintTextColor(Color.parseColor("#333333"));
        passwordNameHint.setSpan(passwordNameSize, 0, passwordNameHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_password.setHint(new SpannedString(passwordNameHint));
        // Must come after the views are found, because it fills the fields and checkboxes and can
        // call login() at once.
        setUsernameInfo();
        login_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when the field loses focus. Any length other than 11 gives a toast
                // but doesn't clear the field or block the login button; a 10-digit entry can
                // still be submitted.
                if (!hasFocus) {
                    String username = login_username.getText().toString().trim();
                    int length = username.length();
                    if (length != 11) {
                        Toast.makeText(MainActivity.this, "用户名为11位手机号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //首次打开时显示协议
        user_login_button.post(new Runnable() {
            @Override
            public void run() {
                Boolean firstOpen = (Boolean) SharedPreferencesUtils.getParam(mContext, "first_open", false);
                if (!firstOpen) {
                    showXieyi();
                }
            }
        });

    }


    /**
     * Every click on a registered view, even a tap on a text field, first reads both checkboxes
     * and writes the current username and flags to preferences. The password is stored only when
     * remember-password is checked and is otherwise saved as "". Only after that does the switch
     * act on the view id.
     */
    @Override
    public void onClick(View v) {
        //勾选自动登录
        if (checkBox_automatic_login.isChecked()) {
            checkBoxAutomaticLogin = "11";
        } else {
            checkBoxAutomaticLogin = "00";
        }
        //记住密码
        if (checkBox_remember_password.isChecked()) {
            checkBoxRememberPassword = "11";
            saveLoginInfo(usernameInfo, login_username.getText().toString(), login_password.getText().toString(),
                    checkBoxRememberPassword, checkBoxAutomaticLogin);
        } else {
            checkBoxRememberPassword = "00";
            //清空密码
            saveLoginInfo(usernameInfo, login_username.getText().toString(), "",
                    checkBoxRememberPassword, checkBoxAutomaticLogin);

        }


        switch (v.getId()) {

            case R.id.btn_qq:
                UmEnter(0);
                break;
            case R.id.btn_weibo:
                UmEnter(1);
                break;
            case R.id.btn_wbchat:
                UmEnter(2);
                break;
            case R.id.login:
                // A login request is sent only when both fields pass checkEdit.
                if (checkEdit())//输入框内容获取
                    login();
                break;
            case R.id.register://注册
                Intent intent_register = new Intent(this, RegisteredOneActivity.class);
                startActivity(intent_register);
                break;
            case R.id.login_error://忘记密码

                Intent intent_login_error = new Intent(this, FindPasswordActivity.class);
                startActivity(intent_login_error);
                break;
            case R.id.bt_more://设置

                Intent intent_bt_more = new Intent(this, AboutUsActivity.class);
                startActivity(intent_bt_more);
                break;
        }
    }


    //输入框内容非空验证
    private boolean checkEdit() {
        // The username is checked first, so with both fields empty only the username toast
        // appears. Spaces count as content here, although login() trims them before sending.
        if (TextUtils.isEmpty(login_username.getText())) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (TextUtils.isEmpty(login_password.getText())) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 登录处理结果
     *
     * @param jsonMessage json数据
     */
    public void Login(Object jsonMessage) {

        // Turns the reply into a map and branches on returnType. "00" enters the app, "01" and
        // "02" show their own toasts, and any other value shows the network error toast.
        Map<String, String> map = JsonUtil.toStringMap(jsonMessage.toString());
        if (map.get("returnType").equals("00")) {
            FileHelper fileHelper = new FileHelper(usernameInfo);

            // Kept in a static for other screens and also saved to a file; if the file save
            // throws, the error is only printed and the user still reaches the main page.
            UserConstant.USER_PHONE = login_username.getText().toString();


            try {
                fileHelper.save("usernameInfo", login_username.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, MainPageActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack, so pressing back on the main
            // page does not return here.
            this.finish();
        } else if (map.get("returnType").equals("01")) {
            Toast.makeText(this, "该用户不存在,请注册后登录！", Toast.LENGTH_SHORT
            ).show();
        } else if (map.get("returnType").equals("02")) {
            Toast.makeText(this, "密码错误，请核对密码重新登录！", Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT
            ).show();
        }

    }


    /**
     * 记住用户名、密码、
     */
    public static void saveLoginInfo(Context context, String username,
                                     String password, String checkBoxRememberPassword,
                                     String checkBoxAutomaticLogin) {
        // Static, so any Context can call it. All four keys go into one editor, and commit()
        // writes them synchronously before returning.
        SharedPreferences sp = context.getSharedPreferences("usernameInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("rememberPassword", checkBoxRememberPassword);
        editor.putString("automaticLogin", checkBoxAutomaticLogin);
        editor.commit();
    }

    /*
     * 设置 用户名 密码 记住密码 自动登录
     */
    public void setUsernameInfo() {
        // The username is restored every time. The password and remember box are restored only
        // when rememberPassword is "11", and auto-login needs both flags to be "11"; then login()
        // runs during onCreate if both fields hold text. On first run every value is "", so
        // nothing is checked.
        SharedPreferences sp = getSharedPreferences("usernameInfo",
                Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        String remPwd = sp.getString("rememberPassword", "");
        String autoLogin = sp.getString("automaticLogin", "");
        login_username.setText(username);
        if (remPwd.equals("11")) {
            //记住密码
            checkBox_remember_password.setChecked(true);
            login_password.setText(password);
            checkBox_remember_password.setChecked(true);
        }
        if (autoLogin.equals("11")) {
            if (remPwd.equals("11")) {
                //自动登录 使用记住密码
                checkBox_automatic_login.setChecked(true);
                while (true) {
                    if (checkEdit())//输入框内容获取
                        login();
                    break;
                }
            }

        }

    }



    private void login() {

        // Returns before the dialog is shown when offline, so no loading dialog is left open.
        if (!NetUtils.isConnected()) {
            ToastUtils.showToast("网络未连接", true);
            return;
        }
        // Closed by handler when a reply arrives, or by the runnable below when sending fails.
        builder.show();
        //发送消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    // Builds the JSON by string concatenation, with sessionType 1001, the trimmed
                    // username and the StringMD5 result of the trimmed password. The boolean from
                    // sendMessage decides whether a reply is expected; an exception leaves sent
                    // false.
                    sent = jsonSender.sendMessage("{\"sessionType\":\"1001\"" + ",\"username\":\""
                            + login_username.getText().toString().trim()
                            + "\",\"password\":\""
                            + (new StringMD5()).StringMD5(login_password
                            .getText().toString().trim()) + "\"}");
                    Log.d(TAG, "sendMessage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!sent) {//未连上服务器或发送失败：不会有回复，关闭加载框
                    // This runs on the worker thread, so closing the dialog and showing the toast
                    // go through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            builder.dismiss();
                            Toast.makeText(MainActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 得到当前APP的版本号
     *
     * @param context
     * @return
     */
    private int getVerCode(Context context) {
        // Returns -1 when the package lookup fails, which makes any server version from 0 upward
        // count as newer.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            Log.d(TAG, "in getVerCode,****Current APP verCode:" + verCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    /**
     * 从服务器获取版本号及下载地址
     *
     * @param jsonMessage
     */
    private void checkVersion(Object jsonMessage) {
        // Compares this install's versionCode with the server's. It returns early when returnType
        // isn't "00" or versionCode is missing; otherwise it opens UpdateManager with the download
        // url when the server's code is higher.
        int verCode = getVerCode(MainActivity.this);
        Log.d(TAG, "-----Current APP vercode:" + verCode);
        Map<String, String> map = JsonUtil.toStringMap(jsonMessage
                .toString());
        String returnType = map.get("returnType");
        Log.d(TAG, "-----returnType:" + returnType);
        int urlVercode;
        if (returnType.equals("00")) {
            String vercod = map.get("versionCode");
            if (vercod == null) {
                Log.e(TAG, "*********versonCode is null");
                return;
            }
            try {
                urlVercode = Integer.valueOf(vercod);
                Log.d(TAG, "versionCod:" + vercod + ",urlVercode:" + urlVercode);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "*********versonCode 不能转换为数字,versionCod:" + vercod);
                // A non-numeric server code is treated as 2: an install with versionCode 1 is
                // still sent to update, while 2 or higher is not.
                urlVercode = 2;
            }

            // Example: installed 5 and server "6" opens UpdateManager with the "url" extra; a
            // server value of "5" or lower only logs that the app is current.
            if (verCode < urlVercode) {
                String url = map.get("url");
                Log.d(TAG, url);
                Intent intent2 = new Intent(MainActivity.this,
                        UpdateManager.class);
                intent2.putExtra("url", url);
                Log.d(TAG, "有新版本, 去更新");
                startActivity(intent2);
            } else {
                Log.d(TAG, "版本已是最新");
            }


        } else {
            Log.d(TAG, "1501返回值错误");
        }
    }

    /**
     * 获取服务器头最新版本号，是否需要升级
     */
    private void getApkUrl() {

        //发送消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends sessionType 1501 with no other fields, and the reply reaches
                    // versionCallback. A failure is only logged, so that launch makes no update
                    // check.
                    versionSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, versionCallback);
                    versionSender.sendMessage("{\"sessionType\":\"1501\"}");
                    Log.d(TAG, "sendMessage 1501");
                } catch (Exception e) {
                    Log.d(TAG, "异常");
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initMachineData(Context context) {

        // The error text saved under errorInfo_ym; "" when no crash text was stored.
        errorInfo = PrefUtility.get("errorInfo_ym", "");
        platfrom = AppUtility.isPad(context);
        osVersion = AppUtility.getSystemVersion();
        devType = AppUtility.getDeviceBrand() + "-" + AppUtility.getSystemModel();
        try {
            // If the version name lookup throws, appVersion stays null.
            appVersion = AppUtility.getVersionName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报上次崩溃时记录的错误信息
     */
    private void addErrorLog() {
        //发送消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonMessage;
                SharedPreferences sp = getSharedPreferences("usernameInfo",
                        Context.MODE_PRIVATE);
                // The report is tied to the last username saved by onClick, or "" when none is
                // stored.
                String username = sp.getString("username", "");
                if (username == null)
                    username = "";
                // The report is built with Gson's JsonObject, so quotes or line breaks in the
                // error text are escaped in the JSON.
                JsonObject report = new JsonObject();
                report.addProperty("sessionType", "1701");
                report.addProperty("username", username);
                report.addProperty("errorInfo", errorInfo);
                // Concatenation turns the int from isPad into a string, as the other fields are.
                report.addProperty("platfrom", platfrom + "");
                report.addProperty("osVersion", osVersion);
                report.addProperty("devType", devType);
                report.addProperty("appVersion", appVersion);
                jsonMessage = report.toString();

                try {
                    // A new sender per report; errorCallback removes the crash keys once the
                    // server accepts the report.
                    NettyJsonCallbackSender errorSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT,
                            errorCallback);
                    errorSender.sendMessage(jsonMessage);
                    Log.d(TAG, "sendMessage  1701");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击回退键触发事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called, so the activity's default back handling doesn't close the
            // screen; exit() decides instead.
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    public void exit() {
        // Two presses within 2000 ms quit the app. Example: a press at t=0 shows the toast and
        // sets exitTime to 0, and a second press at t=1500 takes the else branch; a second press
        // at t=2500 only shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {

            Toast.makeText(getApplicationContext(), "学院公考:再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {

            this.finish();
            // The analytics agent is told before System.exit ends the whole process.
            MobclickAgent.onKillProcess(mContext);
            System.exit(0);
        }
    }

    private void showXieyi() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_yinsi, null);
        // Built focusable and then set non-focusable, with outside touches ignored. Together with
        // the key listener, which swallows back, this leaves the user only the agree and decline
        // buttons.
        mPopWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setFocusable(false);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content2);
        SpannableStringBuilder ssb = new SpannableStringBuilder("你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务");
        // Offsets 4 to 10 cover the first pair of 《》 brackets and their four characters, and 11 to
        // 17 cover the second pair. The colour and click spans share each range, so editing the
        // sentence means recounting these indices.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#357EF8")), 4, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                bundle.putString("title", "用户协议");
                bundle.putString("url", "file:///android_asset/yonghuzhengce.html");
                WebActivity.startActivity(mContext, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding updateDrawState without calling super sets only the colour, so the
                // link text is not underlined.
                ds.setColor(getResources().getColor(R.color.blue_ef8));
            }
        }, 4, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#357EF8")), 11, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The privacy page loads from the server root in HttpConstant, while the service
                // agreement comes from a file bundled in assets.
                bundle.putString("url", HttpConstant.rootIp + "/static/mofang/yinsixieyi.html");
                bundle.putString("title", "隐私政策");
                WebActivity.startActivity(mContext, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_ef8));
            }
        }, 11, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);
        View tv_nouse = view.findViewById(R.id.tv_nouse);
        tv_nouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the popup and ends the process. first_open stays false, so the
                // agreement appears again on the next launch.
                mPopWindow.dismiss();
                finish();
                MobclickAgent.onKillProcess(mContext);
                System.exit(0);
            }
        });
        View tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // Agreeing stores first_open as true, so the posted check in initWidget skips the
                // popup on later launches.
                SharedPreferencesUtils.setParam(mContext, "first_open", true);
            }
        });
        // Dims the activity to 0.7 while the popup is up; the dismiss listener below sets it back
        // to 1 on both the agree and decline paths.
        ScreenUtils.darkenBackground(MainActivity.this, 0.7f);
        View rootview = getWindow().getDecorView();
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.darkenBackground(MainActivity.this, 1f);
            }
        });
        // Centred on the decor view with no offset.
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0); // 设置PopupWindow在屏幕中显示的位置
    }

    /**
     * Opens url with ACTION_VIEW in whatever app handles it; if no app can handle the Uri,
     * startActivity throws ActivityNotFoundException.
     */
    private void startWeb(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

}
