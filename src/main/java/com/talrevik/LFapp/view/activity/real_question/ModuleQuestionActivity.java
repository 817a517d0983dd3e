/*
 * Runs one timed practice round of questions for a given kind and scores it. The question list
 * comes from the presenter through showModuleQuestionData, which builds one answer page per
 * question and sizes the static haveDone and myScore arrays to the number of questions. An intro
 * popup is shown first, and the per-second timer starts only when that popup is dismissed.
 * Submitting, either from the toolbar or through the onclickListener callback, reads myScore to
 * count right, wrong and untouched questions. It then shows a result popup, stops the timer and
 * sends the wrong-question ids and the totals to the presenter.
 */
package com.talrevik.LFapp.view.activity.real_question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.ModuleQuestionContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.realQuestion.ModuleQuestionBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.presenter.ModuleQuestionPresenter;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.util.Utils;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;
import com.talrevik.LFapp.util.view.CircleBarView;
import com.talrevik.LFapp.view.fragment.AnswerQuestionFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the MVP view for the module-question contract and as the click listener for every answer
 * page it creates.
 */
public class ModuleQuestionActivity extends BaseMvpActivity<ModuleQuestionPresenter> implements
        ModuleQuestionContract.View, AnswerQuestionFragment.ViewOnclickListener {

    View my_back;
    ImageView img_collect;
    TextView count_time;
    TextView tv_tijiao;
    ViewPager vp_content;
    ImageView view_delete;
    /**
     * Reuses the pager adapter class nested in AnswerQuestionsActivity.
     */
    AnswerQuestionsActivity.CustomPagerAdapter pagerAdapter;
    /**
     * Elapsed seconds, raised by one on each timer tick and shown as times * 1000 through
     * Utils.formatDuring.
     */
    int times = 0;
    Timer timer;
    TimerTask timerTask;
    //弹出框
    PopupWindow mPopWindow;
    TextView tv_score;
    TextView use_time;
    TextView true_percent;
    CircleBarView chart_pie;
    //答对的题目和答错的题目
    RecyclerView rv_question;
    TextView tv_real_count;
    TextView tv_error_count;
    TextView tv_none_count;
    TagFlowLayout tag_title;
    Button btn_look_error;
    Button btn_look_result;

    /**
     * Counts of correct and wrong answers; submitQuestion resets them and refills them while the
     * result tags are built.
     */
    int realCount = 0;
    int errorCount = 0;
    /**
     * Question category taken from the launch bundle and passed on every presenter call.
     */
    String kind = "";
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Every question of the round, in page order; index i here matches myScore[i] and page number
     * i + 1.
     */
    ArrayList<QuestionContentBean> paperData = new ArrayList<>();
    /**
     * The wrong-answered subset of paperData, rebuilt on each submit and handed to the parsing
     * screen.
     */
    ArrayList<QuestionContentBean> errorPaperData = new ArrayList<>();
    /**
     * Ids of the wrong questions, sent to the presenter as the mistake list.
     */
    private List<Integer> miskateList = new ArrayList<>();

    /**
     * Static, so other classes can read and write it without a reference to this screen; it is
     * replaced with a new array each time a round loads.
     */
    public static boolean[] haveDone; // 添加一个布尔数组
    /**
     * Per-question score read at submit time, where a value above zero counts as correct, below
     * zero as wrong and zero as not done.
     */
    public static int[] myScore; // 添加一个保存分数的数组

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ModuleQuestionActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public ModuleQuestionPresenter initPresenter() {
        return new ModuleQuestionPresenter();
    }

    @Override
    protected void loadData() {
        // The progress dialog stays up until showModuleQuestionData cancels it.
        CustomProgressDialog.show(this);
        mPresenter.getModuleQuestionData(kind);
    }

    @Override
    protected void initData(Bundle bundle) {
        // kind must be set before loadData uses it in the presenter request.
        kind = bundle.getString("kind");
        initView();
    }

    private void initView() {
        my_back = findViewById(R.id.my_back);
        img_collect = findViewById(R.id.img_collect);
        count_time = findViewById(R.id.count_time);
        tv_tijiao = findViewById(R.id.tv_tijiao);
        vp_content = findViewById(R.id.vp_content);
        view_delete = findViewById(R.id.view_delete);


        my_back.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_back:
                finish();
                break;

            case R.id.tv_tijiao:
                submitQuestion();
                break;

            // The result popup's buttons also route here, because submitQuestion registers this
            // activity as their listener.
            case R.id.btn_look_error:
                // Puts errorPaperData under the "contentBean" key, which QuestionParsingActivity
                // reads back as its question list.
                bundle.putParcelableArrayList("contentBean", errorPaperData);
                QuestionParsingActivity.startActivity(mContext, bundle);

                break;
            case R.id.btn_look_result:
                bundle.putParcelableArrayList("contentBean", paperData);
                QuestionParsingActivity.startActivity(mContext, bundle);
                break;


            default:
                break;

        }
    }

    /**
     * Invoked by an answer page to request submission, so it follows the same path as the toolbar
     * submit button.
     */
    @Override//通知碎片提交试题的显示
    public void onclickListener() {
        submitQuestion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_question;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void showModuleData(BaseResponseBean bean) {

    }

    @Override
    public void showModuleQuestionData(ModuleQuestionBean moduleQuestionBean) {
        CustomProgressDialog.cancel();
        // Appends to any data already held rather than replacing it.
        paperData.addAll(moduleQuestionBean.getContent());

        int contentSize = paperData.size();

        for (int i = 0; i < paperData.size(); i++) {
            int number = i + 1;
            // The number is 1-based, so the first question is shown as 1 of contentSize.
            AnswerQuestionFragment answerQuestionFragment = AnswerQuestionFragment.newInstance(paperData.get(i), number, contentSize, ModuleQuestionActivity.class.getSimpleName());
            answerQuestionFragment.setViewOnclickListener(this);
            fragmentList.add(answerQuestionFragment);
        }

        pagerAdapter = new AnswerQuestionsActivity.CustomPagerAdapter(getSupportFragmentManager(), fragmentList);
        vp_content.setAdapter(pagerAdapter);
        // Both arrays are sized to the loaded list, so their indexes line up with paperData.
        haveDone = new boolean[paperData.size()];
        myScore = new int[paperData.size()];

        // A daemon timer, so it never keeps the process alive; it is cancelled in submitQuestion
        // or when the screen is destroyed.
        timer = new Timer(true);
        // The task runs on the timer's thread, so it only counts and posts a message, and the UI
        // update happens in handler on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                times++;
                Message message = new Message();
                message.obj = times;
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // The timer is created but not started here, because it is scheduled from the popup's
        // dismiss listener.
        showPopupwindow();
    }

    //弹出PopupWindow
    private void showPopupwindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_test_tip, null);
        // A full-screen focusable popup, dismissed by a tap anywhere on its view.
        mPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtils.darkenBackground(ModuleQuestionActivity.this, 1.0f);
                // The first tick comes one second after the intro is closed, then one tick every
                // second, so time spent reading the intro is not counted.
                timer.schedule(timerTask, 1000, 1000);
            }
        });
        // Dims the screen behind the popup to 0.6, and the dismiss listener restores it to 1.0.
        ScreenUtils.darkenBackground(this, 0.6f);
        // The screen's decor view, attached to its window, is the anchor for showAtLocation.
        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runs on the main thread and redraws the clock for messages with what == 1, the only code the
     * timer task sends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Reads the field times rather than msg.obj, so it always shows the latest count.
                count_time.setText(Utils.formatDuring(times * 1000));
            }
        }
    };

    //累加各题的正分得到总分
    private int countScore() {
        int count = 0;
        for (int i = 0; i < myScore.length; i++) {
            // Zero and negative entries are skipped. For example, scores {2, -1, 0, 3} give a
            // total of 5.
            if (myScore[i] > 0) {
                count += myScore[i];
            }
        }
        return count;
    }

    //提交试题
    private void submitQuestion() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_question_result, null);
        // The popup itself is made non-focusable below, so the back key reaches this view's key
        // listener instead.
        view.setFocusable(true); //获得焦点以接收返回键
        view.setFocusableInTouchMode(true);
        mPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back on the result screen closes both the popup and the activity, so the user
                // cannot return to a finished round.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopWindow.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

        tv_score = view.findViewById(R.id.tv_score);
        use_time = view.findViewById(R.id.use_time);
        true_percent = view.findViewById(R.id.true_percent);
        chart_pie = view.findViewById(R.id.chart_pie);
        rv_question = view.findViewById(R.id.rv_question);
        // The question list and its heading are hidden, and the numbered tag grid below is shown
        // in their place.
        rv_question.setVisibility(View.GONE);
        TextView title2 = view.findViewById(R.id.textView33);
        title2.setVisibility(View.GONE);
        tv_real_count = view.findViewById(R.id.tv_real_count);
        tv_error_count = view.findViewById(R.id.tv_error_count);
        tv_none_count = view.findViewById(R.id.tv_none_count);
        btn_look_error = view.findViewById(R.id.btn_look_error);
        tag_title = view.findViewById(R.id.tag_title);
        tag_title.setVisibility(View.VISIBLE);

        TextView my_title = view.findViewById(R.id.my_title);
        View my_back = view.findViewById(R.id.my_back);
        my_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                mPopWindow.dismiss();
            }
        });
        my_title.setText("真题练习得分");
        btn_look_error.setOnClickListener(this);
        btn_look_result = view.findViewById(R.id.btn_look_result);
        btn_look_result.setOnClickListener(this);

        int contentSize = paperData.size();
        tv_score.setText(countScore() + "");
        use_time.setText(Utils.formatDuring(times * 1000));


        List<String> list = new ArrayList<>();
        // Labels run from 1 to n, and getView turns each label back into the index j - 1.
        for (int i = 1; i <= paperData.size(); i++) { //顺序显示
            list.add(i + "");
        }

        // Counters and lists are reset because submit can run more than once, and otherwise a
        // second submit would add to the first one's totals.
        realCount = 0;
        errorCount = 0;
        miskateList = new ArrayList<>();
        errorPaperData = new ArrayList<>();
        tag_title.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {

                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);//4个数值方向的间距
                layoutParams.setMargins(ScreenUtils.dp2px(mContext, 0), ScreenUtils.dp2px(mContext, 5), ScreenUtils.dp2px(mContext, 5), 0);
                TextView tv = new TextView(mContext);
                tv.setId(R.id.tag_name);
                tv.setGravity(Gravity.CENTER);

                int j = Integer.valueOf(s);
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.oval3));
                tv.setTextColor(mContext.getResources().getColor(R.color.colorGray9));
                // Only a nonzero score changes the tag's look, so zero-score questions keep the
                // gray oval and are counted as not done.
                if (myScore[j - 1] > 0) {
                    realCount++;

                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_right));
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));

                } else if (myScore[j - 1] < 0) {

                    errorCount++;

                    //错误题目的id
                    miskateList.add(paperData.get(j - 1).getId());
                    errorPaperData.add(paperData.get(j - 1));

                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.circle_wrong));
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));
                }


                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setText(s);
                return tv;
            }
        });

        // These counts are the ones filled by the getView calls above, so they are read only after
        // setAdapter.
        chart_pie.setMaxNum(contentSize);
        chart_pie.setProgressOneNum(realCount);
        chart_pie.setProgressTwoNum(errorCount);

        // Guards the division when nothing was answered.
        if (realCount == 0 && errorCount == 0) {
            true_percent.setText("0%");
        } else {
            // The percentage is taken over answered questions only. For example, 3 right and 1
            // wrong give 0.75, shown as 75.00%, however many questions were left blank.
            double percent = Double.valueOf(realCount) / Double.valueOf(realCount + errorCount);
            true_percent.setText(new BigDecimal(percent * 100d).setScale(2, RoundingMode.HALF_UP) + "%");
        }
        tv_real_count.setText("正确题目 " + realCount);
        tv_error_count.setText("错误题目 " + errorCount);
        // Untouched count is total minus right minus wrong. For example, 10 questions with 3 right
        // and 1 wrong show 6.
        tv_none_count.setText("未做题目 " + (contentSize - realCount - errorCount));

        // Stops the clock so the time shown and the time submitted are the same value.
        timer.cancel();

        mPresenter.addErrorData(kind, miskateList);//将错题添加到错题本
        // Sends right count, wrong count, elapsed seconds and kind.
        mPresenter.submitModuleData(realCount, errorCount, times, kind);

        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
