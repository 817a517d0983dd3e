/*
 * Shows the wrong-answered questions passed in by the starting Intent as a list. onCreate reads
 * three parallel string lists, pairs the number and title at each index into a MyErrorData row,
 * and hands the rows to ErrorAdapter on a RecyclerView. Tapping row i opens
 * MyErrorQuestionDetailActivity with the file name and number at index i, so the lists must keep
 * the same order. The return control and the back key both finish the screen.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.adapterQuestion.MyErrorQuestionAdapter;
import com.talrevik.LFapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：列表显示下所有错题
 */
public class MyErrorQuestionActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private View view_return_layout;

    private List<String> errFileNameList;
    private List<String> errQuestionsTitle;
    private List<String> errnum;
    private int questionCount;
    private MyErrorQuestionAdapter myErrorQuestionAdapter;

    private String TAG = getClass().getName();
    private List<MyErrorData> myErrorDatas;
    RecyclerView rv_myerror;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error_question);
        try {
            errFileNameList = getIntent().getStringArrayListExtra("errFileName");
            errQuestionsTitle = getIntent().getStringArrayListExtra("errQuestionsTitle");
            errnum = getIntent().getStringArrayListExtra("errorNumber");
            // Falls back to 1 when the extra is absent.
            questionCount = getIntent().getIntExtra("fileNameList", 1);

            myErrorDatas = new ArrayList<>();
            // The loop length comes from errnum alone, so errQuestionsTitle needs at least as many
            // entries; a shorter list throws inside the try and keeps only the rows built before
            // it.
            for (int i = 0; i < errnum.size(); i++) {
                MyErrorData myErrorData = new MyErrorData();
                myErrorData.setTileNum(errnum.get(i));
                myErrorData.setTitleContent(errQuestionsTitle.get(i));
                myErrorDatas.add(myErrorData);
            }
        } catch (Exception e) {
            Log.e(TAG, "Normal throw exception!........");
            e.printStackTrace();
        }

        view_return_layout = findViewById(R.id.view_return_layout);
        view_return_layout.setOnClickListener(this);

        rv_myerror = findViewById(R.id.rv_myerror);
        rv_myerror.setLayoutManager(new LinearLayoutManager(mContext));
        ErrorAdapter errorAdapter = new ErrorAdapter(myErrorDatas);
        rv_myerror.setAdapter(errorAdapter);
        // position indexes errFileNameList and errnum directly, so both must match the row order
        // built from errnum above.
        errorAdapter.setOnItemClickListener((adapter, v, position) -> startActivity(new Intent(this, MyErrorQuestionDetailActivity.class)
                .putExtra("fileName", errFileNameList.get(position)).putExtra("fileNumber", errnum.get(position))));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_return_layout:
                // Back to the running practice, which is still open under this screen.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back finishes; held-key repeats are ignored, and false is
        // returned for every key, so no event is marked as consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }


    /**
     * One list row: the number and title strings of one wrong question.
     */
    public class MyErrorData {
        private String tileNum;
        private String titleContent;

        public String getTileNum() {
            return tileNum;
        }

        public void setTileNum(String tileNum) {
            this.tileNum = tileNum;
        }

        public String getTitleContent() {
            return titleContent;
        }

        public void setTitleContent(String titleContent) {
            this.titleContent = titleContent;
        }
    }

    public class ErrorAdapter extends BaseQuickAdapter<MyErrorData, BaseViewHolder> {

        public ErrorAdapter(@Nullable List<MyErrorData> data) {
            super(R.layout.item_my_error_question, data);
        }

        /**
         * Binds a row by writing the number and the title into the item layout's two text views.
         */
        @Override
        protected void convert(BaseViewHolder helper, MyErrorData item) {
            helper.setText(R.id.question_number, item.getTileNum())
                    .setText(R.id.my_error_item_name, item.getTitleContent());
        }
    }
}
