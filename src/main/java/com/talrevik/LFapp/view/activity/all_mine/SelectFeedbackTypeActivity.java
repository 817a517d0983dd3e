/*
 * Offers six feedback categories and hands the chosen one straight back to the caller, with no
 * network call. A tap flags that row in the isSelect array shared with SelectExamAdapter and
 * refreshes the list. It then puts the label as the feedType extra on the launching intent, sets
 * RESULT_OK and finishes. Unlike the other select screens, it registers no EventBus subscriber.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.adapter.SelectExamAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择反馈类型
 */
public class SelectFeedbackTypeActivity extends BaseActivity implements View.OnClickListener {
    private View btn_back;
    private TextView title;
    private RecyclerView exam_type_list;
    private SelectExamAdapter adapter;

    /**
     * One flag per entry of content, read by the adapter to mark the chosen row.
     */
    boolean isSelect[];
    int selectedPosition = 0;
    /**
     * Returned unchanged as feedType; isSelect is sized 6 to match these six entries.
     */
    String content[] = {"闪退", "页面反应慢", "死机", "题目错误", "登录注册问题", "其他"};
    private Map<String, String> params = new HashMap<>();

    /**
     * Filled from getIntent in onCreate and sent back as the result intent.
     */
    Intent intent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam_type);
        View titleBarView = findViewById(R.id.titlebar);
        intent = getIntent();
        btn_back = titleBarView.findViewById(R.id.iv_back);
        btn_back.setOnClickListener(this);
        title = titleBarView.findViewById(R.id.my_title);
        title.setText("选择反馈类型");

        isSelect = new boolean[6];

        exam_type_list = findViewById(R.id.exam_type_list);
        exam_type_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectExamAdapter(content, isSelect);
        exam_type_list.setAdapter(adapter);

        adapter.setItemOnclick(new SelectExamAdapter.ItemOnclick() {
            @Override
            public void itemOnclick(View view, int position) {
                for (int i=0;i< isSelect.length;i++){
                    isSelect[i] = false;
                }
                params.clear();
                // This screen sends no request; params stays empty.
                selectedPosition = position;
                isSelect[position] = true;
                adapter.notifyDataSetChanged();
                // The choice is returned at once on tap; the back button finishes without setting
                // a result.
                intent.putExtra("feedType",content[selectedPosition]);
                setResult(RESULT_OK,intent);
                finish();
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
}
