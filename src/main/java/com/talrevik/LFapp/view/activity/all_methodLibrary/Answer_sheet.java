/*
 * Builds a grid of numbered circles, one for each question, from the intent's extras and the
 * shared APPInfoBean.QuestionRecord. Numbers listed in "errorNumber" get the wrong background,
 * numbers up to the size of QuestionRecord get the answered one, and the rest get the plain one. A
 * summary line above the grid reports the totals, and the return area closes the screen.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡: the numbers of the practice's questions, answered ones green, wrong ones red, the rest
 * grey. Extras: "data" the number of questions, "errorNumber" the numbers answered wrong, "errornum"
 * their count; the answered questions are APPInfoBean.QuestionRecord.
 */
public class Answer_sheet extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet);
        findViewById(R.id.view_return_layout).setOnClickListener(this);
        // The count arrives as a String extra and must be decimal digits; "10" draws ten circles.
        int total = Integer.parseInt(getIntent().getStringExtra("data"));
        List<String> errorNumber = getIntent().getStringArrayListExtra("errorNumber");
        // A missing list is treated as no wrong answers.
        if (errorNumber == null) {
            errorNumber = new ArrayList<>();
        }
        // Answered questions are only counted, so circles 1 up to this size are the ones marked
        // answered; with 6 records, circles 1 to 6 are answered.
        int answered = APPInfoBean.QuestionRecord.size();
        ((TextView) findViewById(R.id.sheet_summary)).setText("共" + total + "题，已答" + answered + "题，答错"
                + getIntent().getIntExtra("errornum", 0) + "题");
        GridLayout numbers = findViewById(R.id.sheet_numbers);
        // Each circle is 40 dp square, with a margin of a fifth of that size, about 8 dp, on every
        // side.
        int size = ScreenUtils.dp2px(this, 40);
        for (int i = 1; i <= total; i++) {
            TextView number = new TextView(this);
            number.setText(String.valueOf(i));
            number.setGravity(Gravity.CENTER);
            // A wrong mark takes priority over answered: with "4" in errorNumber and 6 answered,
            // circle 4 gets the wrong background and circles 1 to 3, 5 and 6 get the answered one.
            if (errorNumber.contains(String.valueOf(i))) {
                number.setBackgroundResource(R.drawable.circle_wrong);
            } else if (i <= answered) {
                number.setBackgroundResource(R.drawable.icon_right);
            } else {
                number.setBackgroundResource(R.drawable.oval3);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 5, size / 5, size / 5, size / 5);
            numbers.addView(number, params);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
