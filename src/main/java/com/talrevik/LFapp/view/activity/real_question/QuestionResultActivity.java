/*
 * Shows the practice score layout as its own screen with a fixed title, and it loads no data and
 * has no presenter.
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.base.presenter.BasePresenter;

public class QuestionResultActivity extends BaseMvpActivity {
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QuestionResultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_result;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Only sets the title text, so every other view in the score layout keeps its values from the
     * layout file.
     */
    @Override
    protected void initData(Bundle bundle) {
        ((TextView) findViewById(R.id.my_title)).setText("真题练习得分");
    }
}
