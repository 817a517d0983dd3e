/*
 * Shows an article page in a WebView and turns share links clicked in it into a bottom popup of
 * share choices. initData reads the kind and article extras, builds the page URL from kind and a
 * stored username, configures the WebView and attaches two clients. The WebViewClient intercepts
 * share URLs and toggles the progress bar's visibility, while the WebChromeClient updates progress
 * and shows JavaScript alerts as native dialogs. The popup dims the window while open and restores
 * it on dismiss, and its buttons route through onClick, which closes it.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import com.talrevik.LFapp.util.HttpConstant;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;
import com.talrevik.LFapp.util.FileHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

public class ZixunWebActivity extends BaseMvpActivity {

    WebView webView;
    ProgressBar progressBar;
    private int kind;
    ZixunContentBean.ArticleBean data;

    /**
     * Callers pass a Bundle with an int kind and a Serializable data entry, which initData reads
     * back.
     */
    public static void startActivity(Context mContext, Bundle extras) {
        Intent intent = new Intent(mContext, ZixunWebActivity.class);
        intent.putExtras(extras);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData(Bundle extras) {

        kind = extras.getInt("kind");
        data = (ZixunContentBean.ArticleBean) extras.getSerializable("data");

        webView = findViewById(R.id.wv_examintion_consulta);
        progressBar = findViewById(R.id.progressbar_examintion_consulta);
        // If reading the stored username throws, the catch only prints the trace, so loadUrl is
        // skipped and the WebView stays blank.
        String username = "";
        try {
            FileHelper fileHelper = new FileHelper(getApplicationContext());
            username = fileHelper.read("usernameInfo");
            // For example, kind 3 and username abc give baseIp1000 followed by
            // /articleview/3/abc/.
            webView.loadUrl(HttpConstant.baseIp1000 + "/articleview/" + kind + "/" + username + "/");
        } catch (IOException e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches each page from the network rather than the cache. Zoom is enabled
        // with pinch gestures but without on-screen zoom buttons.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    @Override
    protected void loadData() {

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The URL is decoded first so that a percent-encoded /share path and its @@
                // separators can be matched. StringUtils.split treats the separator as a set of
                // characters and merges runs of them, so x/share@@a@@b splits into x/share, a and
                // b.
                String url_deocde = URLDecoder.decode(url, "utf-8");
                if (url_deocde.contains("/share")) {
                    content = StringUtils.split(url_deocde, "@@");
                    showPopupwindow();
                    // Returning true keeps the WebView from navigating to the share URL. Other
                    // URLs are logged and left to the default handling.
                    return true;

                } else {
                    Log.e("url", url_deocde);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Also reached when decoding fails, so such URLs get the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // The bar shows while a page loads and hides when loading ends, and onProgressChanged
        // below fills it in between.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        // Shows the page's alert text in a native dialog that cannot be cancelled.
        // result.confirm() is called immediately rather than when OK is tapped, so the page's
        // script resumes while the dialog is still open. Returning true stops WebView from showing
        // its own alert.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }
    };

    /**
     * Holds the split parts of the last share URL and is overwritten on each share click.
     */
    private String[] content;

    /**
     * 分享弹出框
     **/
    private PopupWindow mPopWindow;


    private void showPopupwindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_share, null);
        // A new popup is built on every share click, filling the width and sized to its content.
        // Passing true makes it focusable so it takes key and touch focus.
        mPopWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // Alpha 0.7 dims the whole window while the popup is open. The dismiss listener below sets
        // it back to 1.0, so any way the popup closes, including the buttons in onClick, restores
        // it.
        darkenBackground(0.7f);
        // ---------------设置pop中的事件-----------------------------------
        View share_weixin_friend = contentView.findViewById(R.id.share_weixin_friend);// 微信好友
        View share_weixin_space = contentView.findViewById(R.id.share_weixin_space);// 微信空间
        View share_cancel = contentView.findViewById(R.id.share_cancel);// 取消
        share_cancel.setOnClickListener(this);
        share_weixin_friend.setOnClickListener(this);
        share_weixin_space.setOnClickListener(this);


        //显示PopupWindow
        View rootView = getWindow().getDecorView();
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 让背景变暗
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the window's own opacity to the given value, adds FLAG_DIM_BEHIND and reapplies the
        // attributes so the change takes effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_examintion_consulta;
    }

    /**
     * All three buttons dismiss the popup, and dismissal runs the listener that restores the
     * window alpha.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weixin_friend:
                mPopWindow.dismiss();
                break;
            case R.id.share_weixin_space:
                mPopWindow.dismiss();
                break;
            case R.id.share_cancel:
                mPopWindow.dismiss();
                break;
        }
    }

}
