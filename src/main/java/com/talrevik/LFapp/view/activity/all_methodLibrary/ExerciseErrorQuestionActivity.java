/*
 * Lists the wrongly answered questions passed as a JSON array in extra "data". Gson turns the
 * array into QuestionExerciseBean objects, and a BaseQuickAdapter binds each one's number and text
 * into a row of a vertical RecyclerView. The return area finishes the screen.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean;
import com.talrevik.LFapp.view.BaseActivity;

import java.util.List;

/**
 * The wrongly answered questions of the running method exercise ("data": JSON array of
 * QuestionExerciseBean, each with its 1-based number in index); return goes back to the exercise.
 */
public class ExerciseErrorQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error_question);
        // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
        // QuestionExerciseBean objects rather than maps.
        List<QuestionExerciseBean> errors = new Gson().fromJson(getIntent().getStringExtra("data"),
                new TypeToken<List<QuestionExerciseBean>>() { }.getType());
        RecyclerView rv_myerror = findViewById(R.id.rv_myerror);
        rv_myerror.setLayoutManager(new LinearLayoutManager(this));
        rv_myerror.setAdapter(new BaseQuickAdapter<QuestionExerciseBean, BaseViewHolder>(R.layout.item_my_error_question, errors) {
            @Override
            protected void convert(BaseViewHolder helper, QuestionExerciseBean item) {
                // Appending "" turns the int into text, so setText takes it as a CharSequence
                // rather than as a string resource id.
                helper.setText(R.id.question_number, item.getIndex() + "");
                helper.setText(R.id.my_error_item_name, item.getContent());
            }
        });
        findViewById(R.id.view_return_layout).setOnClickListener(v -> finish());
    }
}
