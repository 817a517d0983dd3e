/*
 * Lets the user pick one of six exam types and saves the choice to the server before returning it.
 * A tap marks the row in the isSelect array shared with SelectExamAdapter and sends
 * Registration_type to /mofang/modify, and the parsed reply comes back as a ResponseBean through
 * EventBus. Only a "200" status puts examType on the launching intent, sets RESULT_OK and closes
 * the screen; any other status shows a failure toast and keeps the screen open.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.ResponseBean;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.adapter.SelectExamAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择考试类型
 */
public class SelectExamTypeActivity extends BaseActivity implements View.OnClickListener {
    private View btn_back;
    private TextView title;
    private RecyclerView exam_type_list;
    private SelectExamAdapter adapter;

    /**
     * One flag per entry of content, handed to the adapter; after a tap exactly one flag is true.
     */
    boolean isSelect[];
    int selectedPosition = 0;
    /**
     * Labels shown in the list and sent unchanged as the Registration_type value; isSelect is
     * sized 6 to match these six entries.
     */
    String content[] = {"国考", "省考", "事业单位", "选调生", "银行", "招警考试"};
    private Map<String, String> params = new HashMap<>();

    /**
     * The launching intent from getIntent, reused as the result intent.
     */
    Intent intent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam_type);
        EventBus.getDefault().register(mContext);
        View titleBarView = findViewById(R.id.titlebar);
        intent = getIntent();
        btn_back = titleBarView.findViewById(R.id.iv_back);
        btn_back.setOnClickListener(this);
        title = titleBarView.findViewById(R.id.my_title);
        title.setText("选择考试类型");

        isSelect = new boolean[6];

        exam_type_list = findViewById(R.id.exam_type_list);
        exam_type_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectExamAdapter(content, isSelect);
        exam_type_list.setAdapter(adapter);

        adapter.setItemOnclick(new SelectExamAdapter.ItemOnclick() {
            @Override
            public void itemOnclick(View view, int position) {
                // Clearing every flag first keeps the list single-choice: tapping row 3 after row
                // 1 leaves only isSelect[3] true.
                for (int i=0;i< isSelect.length;i++){
                    isSelect[i] = false;
                }
                params.clear();
                // getEvent later reads content[selectedPosition] to return the choice.
                selectedPosition = position;
                isSelect[position] = true;
                adapter.notifyDataSetChanged();
                params.put("Registration_type",content[selectedPosition]);
                uploadInfo(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void uploadInfo(Map<String,String> params){
        // Dismissed in both callbacks, before the body is read, so a parsed reply still reaches
        // getEvent afterwards.
        builder.show();
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/mofang/modify", params, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                builder.dismiss();
                try {
                    String s = response.body().string();
                    ResponseBean responseBean = JSONObject.parseObject(s, new TypeReference<ResponseBean>() {
                    });
                    EventBus.getDefault().post(responseBean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                builder.dismiss();
            }
        });
    }

    /**
     * Uses selectedPosition at the moment the reply arrives, so if another row was tapped
     * meanwhile, the label returned is the one from the latest tap.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void getEvent(ResponseBean responseBean){
        if ("200".equals(responseBean.getStatus())){
            Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
            intent.putExtra("examType",content[selectedPosition]);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
