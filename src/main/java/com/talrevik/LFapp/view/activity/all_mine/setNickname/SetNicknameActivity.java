/*
 * Edits one profile text field and saves it on the server. The caller's "title" extra picks the
 * parameter key, and the save button posts the trimmed text to /mofang/modify. On a "200" status
 * the activity returns RESULT_OK with the text as "content" and closes. Any other status shows a
 * failure toast and leaves the screen open for another try.
 */
package com.talrevik.LFapp.view.activity.all_mine.setNickname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.ResponseBean;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设置昵称 / 设置行业: one text field, saved with /mofang/modify ("name" for the nickname, "industry"
 * for the industry, by the title it is opened with), then handed back as "content".
 */
public class SetNicknameActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content;
    /**
     * Server parameter name, fixed once in onCreate: "industry" or "name".
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        String titleText = getIntent().getStringExtra("title");
        // Only the exact title "设置行业" selects "industry"; any other title, including a missing
        // one, saves under "name".
        key = "设置行业".equals(titleText) ? "industry" : "name";
        View titleBarView = findViewById(R.id.titlebar);
        titleBarView.findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) titleBarView.findViewById(R.id.my_title)).setText(titleText);
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                // Trimmed, so surrounding spaces are not saved; an empty field is still posted, as
                // an empty value.
                final String content = et_content.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put(key, content);
                modifyInfo(params, content);
                break;
        }
    }

    private void modifyInfo(Map<String, String> params, final String content) {
        // Shown before the request and dismissed first in both callbacks, so it closes whether the
        // request succeeds or fails.
        builder.show();
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/mofang/modify", params, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                builder.dismiss();
                try {
                    final ResponseBean responseBean = JSONObject.parseObject(response.body().string(), new TypeReference<ResponseBean>() {
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status is compared as a string, so only exactly "200" counts as
                            // success.
                            if ("200".equals(responseBean.getStatus())) {
                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                                // The returned content is the trimmed text that was sent, not
                                // anything read from the server's reply.
                                setResult(RESULT_OK, new Intent().putExtra("content", content));
                                finish();
                            } else {
                                Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (IOException e) {
                    // If the body cannot be read, the error is only logged: no toast appears and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                // A network failure only closes the progress dialog; no message is shown and the
                // screen stays open.
                builder.dismiss();
            }
        });
    }
}
