/*
 * Builds a new WebView setup on each onCreateView. It enables JavaScript and installs a client
 * that shows the progress bar when a page starts and hides it when the page finishes. Then it
 * loads the site's root.
 */
package com.talrevik.LFapp.all_examintionFriend;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.view.BaseFragment;

/**
 * The exam-news page of the exam-friend tab: the news site (HttpConstant.baseIp1000) in a WebView,
 * with a progress bar while a page loads.
 */
public class ExamintionConsultaFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examintion_consulta, container, false);
        // Final so that the anonymous WebViewClient below can reach it.
        final ProgressBar progressBar = view.findViewById(R.id.progressbar_examintion_consulta);
        WebView webView = view.findViewById(R.id.wv_examintion_consulta);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient also keeps links tapped in the page inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // The root address is made by appending "/" to baseIp1000.
        webView.loadUrl(HttpConstant.baseIp1000 + "/");
        return view;
    }
}
