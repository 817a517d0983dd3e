/*
 * Runs a timed practice paper: the presenter's question list becomes one AnswerQuestionFragment
 * page per question in a ViewPager, and a countdown starts once the opening tip popup is
 * dismissed. Per-question results live in public static fields sized when the data arrives; a
 * positive myScore entry counts as right, a negative one as wrong and zero as unanswered.
 * Submitting opens a full-screen result popup, whether from the submit button, the fragment
 * callback or the countdown running out. That popup totals myScore, reports the wrong question ids
 * to the presenter and lays out the answer-sheet numbers by chapter. onDestroy resets the static
 * fields.
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.AnswerQuestionContract;
import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;
import com.talrevik.LFapp.presenter.AnswerQuestionPresenter;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.Utils;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;
import com.talrevik.LFapp.util.view.CircleBarView;
import com.talrevik.LFapp.util.view.FixedSpeedScroller;
import com.talrevik.LFapp.view.fragment.AnswerQuestionFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionsActivity extends BaseMvpActivity<AnswerQuestionPresenter> implements AnswerQuestionContract.View, AnswerQuestionFragment.ViewOnclickListener {
    List<Integer> questionIds=new ArrayList<Integer>();
    View my_back;
    ImageView img_collect;
    TextView count_time;
    ViewPager vp_content;
    private List<Fragment> fragmentList = new ArrayList<>();
    CountDownTimer timer;
    TextView tv_tijiao;
    /**
     * Sized to questionCount in showPaperData and set to null in onDestroy; being public static,
     * other classes can reach it without a reference to this activity.
     */
    public static boolean[] haveDone;
    /**
     * One entry per question, indexed by 0-based position in paperData; only the sign is used for
     * counting right and wrong answers, and only positive values add to the score.
     */
    public static double[] myScore;
    public static Integer questionCount = 0;
    public static int downCount = 0;
    CustomPagerAdapter pagerAdapter;
    /**
     * Holds the question numbers as strings "1" to "n"; QustionTagAdapter slices it into one run
     * per chapter.
     */
    public static List<String> count = new ArrayList<>();
    PopupWindow mPopWindow;
    public static ArrayList<QuestionContentBean> paperData = new ArrayList<>();
    CircleBarView      chart_pie;
    RecyclerView       rv_question;
    TextView           tv_score;
    TextView           use_time;
    Button btn_look_result;
    TextView           true_percent;
    TextView           tv_real_count;
    TextView           tv_error_count;
    TextView           tv_none_count;
    public RealPaperBean.ClassificationBean realPaperBean;
    /**
     * Counts timer ticks, roughly one per second, and is shown as the time used on the result
     * popup.
     */
    int times = 0;
    TextView textView33;
    int realCount = 0;
    int errorCount = 0;
    /**
     * Rebuilt on each submit and handed to the parsing screen when the wrong-answers button is
     * pressed.
     */
    ArrayList<QuestionContentBean> errorPaperData = new ArrayList<>();
    private List<Integer> errorIds = new ArrayList<>();

    @Override
    public AnswerQuestionPresenter initPresenter() {
        return new AnswerQuestionPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_question;
    }

    /**
     * The bundle must carry a RealPaperBean.ClassificationBean under "paperData", because initData
     * reads that key and loadData needs the result.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AnswerQuestionsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void loadData() {
        CustomProgressDialog.show(this);
        // Needs realPaperBean, which initData fills from the launch bundle; the presenter answers
        // through showPaperData.
        mPresenter.getPaperData(realPaperBean.getPaperId());
    }

    @Override
    protected void initData(Bundle bundle) {
        realPaperBean = (RealPaperBean.ClassificationBean) bundle.getSerializable("paperData");
        initView();
    }

    private void initView() {
        my_back = findViewById(R.id.my_back);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        count_time = (TextView) findViewById(R.id.count_time);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_tijiao.setOnClickListener(this);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        my_back.setOnClickListener(this);
        // Sets a 300 ms page-change animation.
        controlViewPagerSpeed(this, vp_content, 300);
    }


    private void controlViewPagerSpeed(Context context, ViewPager viewpager, int defaultDuration) {
        try {
            // Swaps ViewPager's private mScroller by reflection so the page animation uses the
            // given duration.
            Field AnimField = ViewPager.class.getDeclaredField("mScroller");
            AnimField.setAccessible(true);
            // 自定义Scroller.
            FixedSpeedScroller scroller = new FixedSpeedScroller(context, new AccelerateInterpolator());
            scroller.setmDuration(defaultDuration);
            AnimField.set(viewpager, scroller);// 赋值
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, which would otherwise keep updating count_time after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        // Clears the shared static state so the next paper starts fresh. paperData becomes a new
        // empty list.
        downCount = 0;
        haveDone = null;
        myScore = null;
        count.clear();
        questionCount = 0;
        paperData = new ArrayList<>();
    }

    /**
     * Serves the fragment list as pages; the ids are the positions.
     */
    public static class CustomPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public CustomPagerAdapter(FragmentManager fm, List<Fragment> fList) {
            super(fm);
            mFragments = fList;
            fm.beginTransaction().commitAllowingStateLoss();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning POSITION_NONE makes the ViewPager drop and rebuild every page whenever the
         * adapter is notified of a change.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void showPaperData(List<QuestionContentBean> data) {
        if (data.size() > 0) {
            // This cast requires the presenter to pass an ArrayList; any other List type throws
            // ClassCastException.
            paperData = (ArrayList<QuestionContentBean>) data;
            questionCount = data.size();
            for (int i = 0; i < data.size(); i++) {
                QuestionContentBean questionContentBean = data.get(i);

                // Each page gets its 1-based number and the total, so with 20 questions the third
                // page receives 3 and 20.
                AnswerQuestionFragment answerQuestionFragment = AnswerQuestionFragment.newInstance(questionContentBean, i + 1, questionCount, AnswerQuestionsActivity.class.getSimpleName());
                answerQuestionFragment.setViewOnclickListener(this);
                answerQuestionFragment.setRealPaperBean(realPaperBean);
                fragmentList.add(answerQuestionFragment);
            }
        } else {
            ToastUtils.showToast("暂无数据", true);
        }
        // The adapter is still set when the list is empty; the pager then has no pages and the
        // arrays below have length zero.
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp_content.setAdapter(pagerAdapter);
        haveDone = new boolean[questionCount];
        myScore = new double[questionCount];
        // Appends to count, which onDestroy empties, so it holds "1" to "n" for the current paper
        // only.
        for (int i = 1; i <= questionCount; i++) {
            count.add(i + "");
        }
        // The timer is only created here; the tip popup's dismiss listener starts it.
        showPopupwindow();
        // The paper time is taken as seconds, so a value of 1800 gives a 30-minute countdown with
        // one tick per second.
        timer = new CountDownTimer(realPaperBean.getTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                times++;
                count_time.setText(Utils.formatDuring(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When time runs out, the end popup is shown and the answers can be submitted from
                // there.
                popEndView();
            }


        };
    }

    @Override
    public void showQuestionData(QuestionContentBean questionContentBean) {

    }

    @Override
    public void showErrorResult() {
        // Callback for the presenter's addErrorQuestionData request.
        ToastUtils.showToast("提交成功", true);
    }

    @Override
    public void onclickListener() {
        // Lets a fragment submit the paper in the same way as the top submit button.
        submitQuestion();
    }

    /**
     * Lists one row per chapter; each row shows the chapter name and a flow of numbered tags
     * coloured by that question's result.
     */
    public class QustionTagAdapter extends BaseQuickAdapter<RealPaperBean.ClassificationBean.ChaptersBean, BaseViewHolder> {
        private List<String> tagName;

        private List<RealPaperBean.ClassificationBean.ChaptersBean> data;

        public QustionTagAdapter(@Nullable List<RealPaperBean.ClassificationBean.ChaptersBean> data) {
            super(R.layout.adapter_real_dtk, data);
            this.data = data;

        }

        @Override
        protected void convert(BaseViewHolder helper, RealPaperBean.ClassificationBean.ChaptersBean item) {
            TextView tag_name = helper.getView(R.id.tv_tag_name);
            tag_name.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_center_name, true);
            helper.setText(R.id.tv_center_name, item.getName());
            TagFlowLayout tagFlowLayout = helper.getView(R.id.flowlayout_tag);
            // Row 0 starts at the first number and later rows continue from the shared index
            // field, so this relies on the rows being bound in position order. For example, with
            // chapters of 3 and 5 questions, row 0 gets "1" to "3" and sets index to 3, and row 1
            // gets subList(3, 8), which is "4" to "8".
            if (helper.getAdapterPosition() == 0) {
                tagName = count.subList(0, item.getQuestionCount());
                index = item.getQuestionCount();
            } else {
                tagName = count.subList(index, index + item.getQuestionCount());
                index += item.getQuestionCount();
            }
            TagAdapter<String> mLabelFirstAdapter = new TagAdapter<String>(tagName) {
                @Override
                public View getView(FlowLayout parent, int position, String t) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginLayoutParams.setMargins(ScreenUtils.dp2px(mContext, 0), ScreenUtils.dp2px(mContext, 5), ScreenUtils.dp2px(mContext, 5), 0);
                    TextView tv = new TextView(mContext);
                    tv.setId(R.id.tag_name);
                    tv.setGravity(Gravity.CENTER);
                    // This local shadows the outer index field; it is the 1-based question number,
                    // so myScore is read at index - 1.
                    Integer index = Integer.valueOf(t);
                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.oval3));
                    tv.setTextColor(mContext.getResources().getColor(R.color.colorGray9));
                    // A positive score gets the right icon and a negative one the wrong icon; zero
                    // keeps the gray oval.
                    if (myScore[index - 1] > 0) {
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_right));
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else if (myScore[index - 1] < 0) {
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.circle_wrong));
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tv.setText(t);

                    return tv;
                }
            };
            tagFlowLayout.setAdapter(mLabelFirstAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Returning true consumes tag taps, so tapping a tag does nothing.
                    return true;
                }


            });
        }
    }

    /**
     * Running offset into count, shared across QustionTagAdapter bindings.
     */
    public int index = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tijiao:
                submitQuestion();
                break;
            case R.id.btn_look_result:
                // Uses the bundle field inherited from the base activity; putParcelableArrayList
                // requires the question beans to be Parcelable.
                bundle.putParcelableArrayList("contentBean", paperData);
                bundle.putSerializable("realPaperBean", realPaperBean);
                QuestionParsingActivity.startActivity(mContext, bundle);
                break;
            case R.id.btn_look_error:
                bundle.putParcelableArrayList("contentBean", errorPaperData);
                bundle.putSerializable("realPaperBean", realPaperBean);
                QuestionParsingActivity.startActivity(mContext, bundle);
                break;
            case R.id.my_back:
                finish();
                break;
        }
    }

    /**
     * Adds only the positive entries, so wrong answers cost nothing and unanswered ones add zero.
     */
    private BigDecimal countScore() {
        double sum = 0;
        for (int i = 0; i < myScore.length; i++) {
            if (myScore[i] > 0)
                sum += myScore[i];
        }
        BigDecimal bigDecimal = new BigDecimal(sum);
        // Rounds to one decimal place, half up; for example, 2.5 + 1.25 = 3.75 gives 3.8.
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
    }

    Button btn_look_error;

    /**
     * Shown when the countdown ends, over a background darkened to 60%.
     */
    private void popEndView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_answer_end, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        mPopWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        ScreenUtils.darkenBackground(AnswerQuestionsActivity.this, 0.6f);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The Back key restores full brightness and leaves the screen without
                    // submitting.
                    ScreenUtils.darkenBackground(AnswerQuestionsActivity.this, 1f);
                    mPopWindow.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        // Closes this popup, then opens the result popup in its place.
        contentView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                submitQuestion();
            }
        });


        // The screen's decor view, attached to its window, serves as the anchor for the popup.
        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    private int mPopTag = 0;

    /**
     * Builds and shows the result popup from the current myScore contents, and sends the wrong
     * question ids to the presenter.
     */
    private void submitQuestion() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_question_result, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        mPopWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopWindow.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        tv_score = (TextView) contentView.findViewById(R.id.tv_score);
        use_time = (TextView) contentView.findViewById(R.id.use_time);
        true_percent = (TextView) contentView.findViewById(R.id.true_percent);
        chart_pie = (CircleBarView) contentView.findViewById(R.id.chart_pie);
        rv_question = (RecyclerView) contentView.findViewById(R.id.rv_question);
        rv_question.setFocusable(false);
        // 正确个数
        tv_real_count = (TextView) contentView.findViewById(R.id.tv_real_count);
        // 错误个数
        tv_error_count = (TextView) contentView.findViewById(R.id.tv_error_count);
        //未做个数
        tv_none_count = (TextView) contentView.findViewById(R.id.tv_none_count);
        btn_look_error = contentView.findViewById(R.id.btn_look_error);
        textView33 = (TextView) contentView.findViewById(R.id.textView33);
        // Shows the paper's total possible score, next to the earned score set below.
        textView33.setText("总分" + realPaperBean.getScore() + "分");

        TextView title = contentView.findViewById(R.id.my_title);
        View back = contentView.findViewById(R.id.my_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                mPopWindow.dismiss();
            }
        });
        title.setText("真题练习得分");
        btn_look_error.setOnClickListener(this);
        btn_look_result = contentView.findViewById(R.id.btn_look_result);
        btn_look_result.setOnClickListener(this);
        tv_score.setText(countScore() + "");
        // Converts the elapsed ticks to milliseconds; 90 ticks are shown as the formatted value of
        // 90000 ms.
        use_time.setText(Utils.formatDuring(times * 1000));
        List<String> countSum = new ArrayList<>();
        for (int i = 1; i <= questionCount; i++) {
            countSum.add(i + "");
        }
        rv_question.setLayoutManager(new LinearLayoutManager(mContext));
        rv_question.setNestedScrollingEnabled(false);
        QustionTagAdapter qustionTagAdapter = new QustionTagAdapter(realPaperBean.getChapters());
        rv_question.setAdapter(qustionTagAdapter);
        // The counters and error lists are reset first, so submitting a second time does not add
        // to the earlier totals.
        realCount = 0;
        errorCount = 0;
        errorPaperData = new ArrayList<>();
        errorIds = new ArrayList<>();
        // Entries above zero count as right; entries below zero count as wrong and add the
        // question to the error list and its id to errorIds.
        for (int i = 0; i < paperData.size(); i++) {
            if (myScore[i] > 0) {
                realCount++;
            } else if (myScore[i] < 0) {
                errorCount++;
                errorPaperData.add(paperData.get(i));
                errorIds.add(paperData.get(i).getId());
            }
        }
        chart_pie.setMaxNum(questionCount);
        chart_pie.setProgressOneNum(realCount);
        chart_pie.setProgressTwoNum(errorCount);
        // The wrong ids are sent even when the list is empty; the presenter's reply arrives
        // through showErrorResult.
        mPresenter.addErrorQuestionData(realPaperBean.getPaperId(),errorIds);
        // With nothing answered, the ratio would be 0/0, which is NaN, and new BigDecimal(NaN)
        // would throw, so "0%" is written directly.
        if (realCount == 0 && errorCount == 0) {
            true_percent.setText("0%");
        } else {
            // Unanswered questions are left out of the ratio; for example, 3 right and 1 wrong
            // gives 3 / 4 × 100, shown as "75.00%".
            BigDecimal bigDecimal = new BigDecimal(((double) realCount) / (realCount + errorCount) * 100);
            true_percent.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
        }
        tv_real_count.setText("正确题目 " + realCount);
        tv_error_count.setText("错误题目 " + errorCount);
        // Unanswered questions are whatever is neither right nor wrong; for example, 20 questions
        // with 3 right and 1 wrong leave 16.
        tv_none_count.setText("未做题目 " + (questionCount - realCount - errorCount));
        // Stops the countdown, so time-out cannot submit the paper a second time.
        timer.cancel();
        mPopTag = 1;
        View rootView = getWindow().getDecorView();

        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    private void showPopupwindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_test_tip, null);
        mPopWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);

        mPopWindow.setContentView(contentView);
        // Tapping anywhere on the tip closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.darkenBackground(AnswerQuestionsActivity.this, 1f);
                // The countdown begins only once the tip is closed, so reading the tip does not
                // use up paper time.
                timer.start();
            }
        });
        ScreenUtils.darkenBackground(AnswerQuestionsActivity.this, 0.6f);
        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }
}
