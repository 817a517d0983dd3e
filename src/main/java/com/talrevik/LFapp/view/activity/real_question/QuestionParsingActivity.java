/*
 * Shows a fixed list of questions in read-only paging mode, with no timer and no submit. The list
 * arrives under "contentBean" in the bundle, and each question gets one answer page tagged with
 * this class's name and the optional realPaperBean. When titleType is 1, a delete button asks the
 * presenter to remove the current question. On success, showDeleteData drops that question and
 * rebuilds every page from what remains.
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.QuestionParsingContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;
import com.talrevik.LFapp.presenter.QuestionParsingPresenter;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.view.fragment.AnswerQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class QuestionParsingActivity extends BaseMvpActivity<QuestionParsingPresenter> implements QuestionParsingContract.View {
    View my_back;
    ImageView img_collect;
    TextView count_time;
    TextView tv_tijiao;
    ViewPager vp_content;
    ImageView view_delete;
    AnswerQuestionsActivity.CustomPagerAdapter pagerAdapter;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QuestionParsingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Replaced in initData by the list from the bundle, and the same list is shortened on each
     * successful delete.
     */
    List<QuestionContentBean> paperData = new ArrayList<>(); //试题内容
    /**
     * A value of 1 enables the delete control, and any other value leaves it hidden.
     */
    private int titleType = 0;
    public RealPaperBean.ClassificationBean realPaperBean;

    public QuestionParsingActivity() {
    }

    @Override
    public QuestionParsingPresenter initPresenter() {
        return new QuestionParsingPresenter();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData(Bundle bundle) {
        // initView reads titleType, so it must be set before initView runs.
        titleType = bundle.getInt("titleType");
        paperData = bundle.getParcelableArrayList("contentBean");
        realPaperBean = (RealPaperBean.ClassificationBean) bundle.getSerializable("realPaperBean");
        initView();

        int contentSize = paperData.size();
        for (int i = 0; i < paperData.size(); i++) {
            int number = i + 1;
            AnswerQuestionFragment answerQuestionFragment = AnswerQuestionFragment.newInstance(paperData.get(i), number, contentSize, QuestionParsingActivity.class.getSimpleName());
            answerQuestionFragment.setRealPaperBean(realPaperBean);
            fragmentList.add(answerQuestionFragment);
        }


        pagerAdapter = new AnswerQuestionsActivity.CustomPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp_content.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_back:
                finish();
                break;

            case R.id.view_delete:
                // Sends only the id of the page currently showing. The local list is not changed
                // until showDeleteData confirms the delete.
                mPresenter.deleteQuestionData(paperData.get(vp_content.getCurrentItem()).getId());
                break;

            default:
                break;
        }
    }

    private void initView() {
        my_back = findViewById(R.id.my_back);
        img_collect = findViewById(R.id.img_collect);
        count_time = findViewById(R.id.count_time);
        tv_tijiao = findViewById(R.id.tv_tijiao);
        vp_content = findViewById(R.id.vp_content);
        view_delete = findViewById(R.id.view_delete);

        my_back.setOnClickListener(this);
        // The clock and submit control from the shared layout are hidden, because this screen only
        // reviews questions.
        count_time.setVisibility(View.GONE);
        tv_tijiao.setVisibility(View.GONE);

        if (titleType == 1) {
            view_delete.setVisibility(View.VISIBLE);
            view_delete.setOnClickListener(this);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_question;
    }

    @Override
    public void showCancelCollectData(BaseResponseBean bean) {

    }

    @Override
    public void showDeleteData(BaseResponseBean bean) {
        ToastUtils.showToast("移除成功", true);
        // The position is saved first, because removing and rebuilding the pages resets the pager.
        int currentItem = vp_content.getCurrentItem();

        if (fragmentList != null) {
            // Every existing page fragment is removed, and executePendingTransactions applies the
            // removal right away, before the new adapter attaches the rebuilt pages.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragmentList) {
                ft.remove(f);
            }
            ft.commit();
            getSupportFragmentManager().executePendingTransactions();
        }

        fragmentList.clear();

        // Deletes by position. For example, with 5 questions and page index 2 showing, the third
        // question goes and the remaining 4 are renumbered 1 to 4.
        paperData.remove(currentItem);

        int contentSize = paperData.size();
        for (int i = 0; i < paperData.size(); i++) {
            int number = i + 1;
            // Pages are recreated so that each page's number and total reflect the shortened list.
            AnswerQuestionFragment answerQuestionFragment = AnswerQuestionFragment.newInstance(paperData.get(i), number, contentSize, QuestionParsingActivity.class.getSimpleName());
            answerQuestionFragment.setRealPaperBean(realPaperBean);
            fragmentList.add(answerQuestionFragment);
        }


        pagerAdapter = new AnswerQuestionsActivity.CustomPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp_content.setAdapter(pagerAdapter);

        // Stays at the same index, which now shows the question that followed the deleted one.
        vp_content.setCurrentItem(currentItem);

        pagerAdapter.notifyDataSetChanged();

    }
}
