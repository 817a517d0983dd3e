package com.talrevik.LFapp.view.activity.all_mine;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.methodLibrary.VersionUpdateBean;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.Utils;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.util.view.WebActivity;
import com.talrevik.LFapp.view.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();

    // 收到版本信息后，有新版本则弹窗提示更新
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what code are ignored.
            if (msg.what == CHECK_VERSION) {
                VersionUpdateBean versionUpdateBean = (VersionUpdateBean) msg.obj;
                // The installed code is cast to int and compared with the server's value. For
                // example, installed 5 and server 6 shows the popup, while installed 6 and server
                // 6 shows the "already latest" toast.
                if ((int) Utils.getAppVersionCode(mContext) < versionUpdateBean.getVersionCode()) {
                    showPopupwindow(versionUpdateBean.getVersionName(), versionUpdateBean.getLink(), versionUpdateBean.getContent());
                } else {
                    ToastUtils.showToast("已是最新版本", true);
                }
            }
        }
    };
    /**
     * Kept in a field so that the close button's listener can dismiss the popup.
     */
    private PopupWindow mPopWindow;

    /**
     * Links the message built in getAppVersion to the branch in handleMessage.
     */
    private final int CHECK_VERSION = 123;

    /**
     * One bundle is shared by both web links. Each click overwrites both "url" and "title", so a
     * value from an earlier click does not carry over.
     */
    Bundle bundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);


        ActionBar actionBar = this.getSupportActionBar(); // 去掉标题栏
        if (actionBar != null) {
            actionBar.hide();
        }

        initViews();


    }

    /**
     * Returns -1 if the package lookup throws; otherwise it returns the installed versionCode.
     */
    private int getVerCode(Context context) {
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
     * Returns null if the lookup throws. The version label would then contain the text "null".
     */
    private String getVerName(Context context) {
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            Log.d(TAG, "in getVerCode,****Current APP verName:" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    public void initViews() {
        findViewById(R.id.return_log_in_layout).setOnClickListener(this);
        findViewById(R.id.service_tel_button).setOnClickListener(this);
        findViewById(R.id.copyright_notice_button).setOnClickListener(this);
        findViewById(R.id.versions).setOnClickListener(this);
        ((TextView) findViewById(R.id.ver)).setText("版本号" + getVerCode(this) + "     版本名" + getVerName(this));
        findViewById(R.id.fuwuxieyi).setOnClickListener(this);
        findViewById(R.id.yinsizhengce).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yinsizhengce:
                // The privacy policy is loaded from the backend host, whereas the user agreement
                // below comes from a page bundled in the app's assets.
                bundle.putString("url", HttpConstant.baseIp + "/static/mofang/yinsixieyi.html");
                bundle.putString("title", "隐私政策");
                WebActivity.startActivity(mContext, bundle);
                break;
            case R.id.fuwuxieyi:
                bundle.putString("title", "用户协议");
                bundle.putString("url", "file:///android_asset/yonghuzhengce.html");
                WebActivity.startActivity(mContext, bundle);
                break;
            case R.id.return_log_in_layout:
                finish();
                break;
            case R.id.service_tel_button:
                Intent phoneintent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call.
                phoneintent.setData(Uri.parse("tel:" + "13900000000"));
                startActivity(phoneintent);
                break;
            case R.id.copyright_notice_button:
                Intent intent = new Intent(this, CopyrightNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.versions:
                // This is the last case, so the missing break has no effect.
                getAppVersion();

        }
    }

    private void getAppVersion() {
        // No query parameters are sent. The callback does not touch views; it hands its result to
        // handler, which was created during activity construction and so runs its messages on the
        // main thread.
        HttpUtil.doGet(HttpConstant.baseIp + "/version/update", new HashMap<String, Object>(), new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                String result;
                try {
                    // The response body is read as a single string here, and that string is what
                    // Gson parses.
                    result = response.body().string();
                    VersionUpdateBean versionUpdateBean = new Gson().fromJson(result, VersionUpdateBean.class);
                    Message message = new Message();
                    message.what = CHECK_VERSION;
                    message.obj = versionUpdateBean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {

            }
        });
    }

    private void showPopupwindow(String versionName, String url, List<String> content) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_update_remind, null);
        // The final argument makes the popup focusable, so it takes touches and the back key while
        // it is open.
        mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(mView);
        darkenBackground(0.7f);
        TextView nowVersion = mView.findViewById(R.id.tv_now);
        TextView lastVersion = mView.findViewById(R.id.tv_last);
        TextView updateContent = mView.findViewById(R.id.tv_update_content);
        StringBuilder contentBuild = new StringBuilder();
        // Items are numbered from 1 with no separator after the number. For example, ["a","b"]
        // becomes "1a\n2b\n".
        for (int i = 0; i < content.size(); i++) {
            contentBuild.append((i + 1) + content.get(i) + "\n");
        }
        updateContent.setText(contentBuild.toString());

        View updateView = mView.findViewById(R.id.btn_update);
        View closeView = mView.findViewById(R.id.view_update_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // If the server sends an empty or null link, a fixed store address is opened
                // instead.
                i.setData(Uri.parse(TextUtils.isEmpty(url) ? "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.LFapp" : url));
                startActivity(i);
            }
        });
        nowVersion.setText("当前版本 : " + "v" + Utils.getAppVersionName(mContext));
        lastVersion.setText("最新版本 : " + versionName);

        // The decor view is used only as the anchor for showing the popup centred on the window.
        View moreView = getWindow().getDecorView();
        // Restores the full alpha that darkenBackground(0.7f) lowered, whichever way the popup
        // closes.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        mPopWindow.showAtLocation(moreView, Gravity.CENTER, 0, 0);
    }

    /**
     * Sets the alpha of the whole activity window: 0.7 dims it and 1.0 restores it.
     * FLAG_DIM_BEHIND is added on every call and is never cleared.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity. Repeat events from a held key are
        // passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
