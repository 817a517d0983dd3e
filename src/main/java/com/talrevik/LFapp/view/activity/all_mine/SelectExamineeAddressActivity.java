/*
 * Lets the user choose a province from the province string array and stores it on the server as
 * student_location. Tapping a row flags it in isSelect, which the adapter receives, and posts the
 * value to /mofang/modify; the parsed ResponseBean returns through EventBus to getEvent. On status
 * "200" the province is put as the address extra on the launching intent, RESULT_OK is set and the
 * screen closes. Otherwise a failure toast is shown and the user can pick again.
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
import com.talrevik.LFapp.view.activity.all_mine.adapter.SelectExamineeAddressAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择考生所属地
 */
public class SelectExamineeAddressActivity extends BaseActivity implements View.OnClickListener {
    private View btn_back;
    private TextView title;

    private RecyclerView exam_type_list;
    private SelectExamineeAddressAdapter adapter;
    /**
     * Sized from the province array in onCreate, so each flag lines up with a province by index.
     */
    boolean isSelect[];
    String[] province;
    /**
     * Never cleared between taps, but each tap overwrites the single student_location key, so the
     * body still carries one field.
     */
    private Map<String, String> params = new HashMap<>();
    Intent intent;
    private int selectedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the exam type layout, which supplies the titlebar and exam_type_list views looked
        // up below.
        setContentView(R.layout.activity_select_exam_type);
        EventBus.getDefault().register(mContext);
        intent = getIntent();
        // Loaded before isSelect is created, because its length sets the size of that array.
        province = getResources().getStringArray(R.array.province);
        View titleBarView = findViewById(R.id.titlebar);
        btn_back = titleBarView.findViewById(R.id.iv_back);
        btn_back.setOnClickListener(this);
        title = titleBarView.findViewById(R.id.my_title);
        title.setText("选择考生所属地");

        isSelect = new boolean[province.length];

        exam_type_list = findViewById(R.id.exam_type_list);
        exam_type_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectExamineeAddressAdapter(this, isSelect);
        exam_type_list.setAdapter(adapter);

        adapter.setItemOnclick(new SelectExamineeAddressAdapter.ItemOnclick() {
            @Override
            public void itemOnclick(View view, int position) {
                // Resets every flag so that only the tapped row stays selected after
                // notifyDataSetChanged.
                for (int i=0;i< isSelect.length;i++){
                    isSelect[i] = false;
                }
                isSelect[position] = true;
                // getEvent uses it to return the chosen province.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                params.put("student_location",province[selectedPosition]);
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
        // Dismissed in both callbacks; a reply that parses is posted afterwards and handled by
        // getEvent.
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

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void getEvent(ResponseBean responseBean){
        // Any status other than "200" leaves the screen open with no result set.
        if ("200".equals(responseBean.getStatus())){
            Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
            // province[selectedPosition] holds the last clicked entry at the time this reply arrives.
            intent.putExtra("address",province[selectedPosition]);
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
