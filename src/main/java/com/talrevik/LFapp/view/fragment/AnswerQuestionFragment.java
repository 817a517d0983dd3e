/*
 * Shows one exam question as a page of a ViewPager whose host is one of three screens, chosen by
 * the activity name passed to newInstance: answering a full paper, practising a module, or
 * reviewing parsed answers. The arguments bundle is read in initData, and initView then runs
 * initResult, which binds views, renders the question and its options from markup via setHtml and
 * HtmlSpanner on background threads, and then either shows the solution or enables option taps.
 * Each tap records the answer into the host activity's static arrays (haveDone, myScore,
 * paperData), indexed by the pager's current item. An answer-card popup jumps between pages, and a
 * star toggles collection through the presenter and its two callbacks.
 */
package com.talrevik.LFapp.view.fragment;

import com.talrevik.LFapp.util.HttpConstant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.fragment.BaseMvpLazyFragment;
import com.talrevik.LFapp.contract.AnswerSubQuestionContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.realQuestion.QuestionContentBean;
import com.talrevik.LFapp.entity.realQuestion.RealPaperBean;
import com.talrevik.LFapp.presenter.AnswerSubQuestionPresenter;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.view.activity.real_question.AnswerQuestionsActivity;
import com.talrevik.LFapp.view.activity.real_question.ModuleQuestionActivity;
import com.talrevik.LFapp.view.activity.real_question.QuestionParsingActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.ClickableMovementMethod;
import net.nightwhistler.htmlspanner.HtmlSpanner;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * Views are bound in init, after initView runs; until then every view field is null. The pager and
 * the star are looked up in the host activity, not in this page's layout, so all pages share them.
 */
public class AnswerQuestionFragment extends BaseMvpLazyFragment<AnswerSubQuestionPresenter> implements AnswerSubQuestionContract.View {
    TextView title_num;
    TextView select_type;
    TextView question_content;
    ViewPager vp_content;
    ImageView img_question_card;
    PopupWindow mPopWindow;
    TextView tv_select_a;
    TextView tv_select_b;
    TextView tv_select_c;
    TextView tv_select_d;
    Button btn_select_a;
    Button btn_select_b;
    Button btn_select_c;
    Button btn_select_d;
    Button btn_select_ok;
    View view_select_a;
    View view_select_b;
    View view_select_c;
    View view_select_d;
    View view_jiexi;
    TextView tv_jiexi;
    TextView tv_true;
    View view_xuanxiang;
    ImageView img_collect;
    TextView title_type;


    /**
     * Chapters of a real paper, used by the answer card to group question numbers. If it is null
     * on the full-paper screen, the card icon gets no click listener and the popup's list stays
     * empty.
     */
    private RealPaperBean.ClassificationBean realPaperBean;


    /**
     * Must be set before the answer card's right title is tapped, because that handler calls the
     * listener with no null check.
     */
    public void setViewOnclickListener(ViewOnclickListener viewOnclickListener) {
        this.viewOnclickListener = viewOnclickListener;
    }

    private ViewOnclickListener viewOnclickListener;


    /**
     * questionCurrent is 1-based: it is shown as "3/20" with questionCount, prefixed to the
     * question text, and used as paperData index questionCurrent - 1.
     */
    Integer questionCount = 0;
    Integer questionCurrent = 0;
    QuestionContentBean contentBean = null;
    /**
     * Picked option indices as a string: "0" to "3" for one answer, or ascending and comma-joined
     * such as "0,2" for several. It is compared by plain string equality with the correct answer's
     * choice, so its format must match that choice exactly.
     */
    String mySelectOption = "";
    HtmlSpanner htmlSpanner;
    View rootView;
    ArrayList<String> imglist = new ArrayList<>();

    public void setRealPaperBean(RealPaperBean.ClassificationBean realPaperBean) {
        this.realPaperBean = realPaperBean;
    }

    @Override
    public AnswerSubQuestionPresenter initPresenter() {
        return new AnswerSubQuestionPresenter();
    }

    @Override
    public void initData(Bundle bundle) {
        // Reads back the same four keys that newInstance writes; the activity name decides which
        // of the three behaviours this page takes.
        contentBean = bundle.getParcelable("contentBean");
        questionCount = bundle.getInt("questionCount");
        questionCurrent = bundle.getInt("questionCurrent");
        activity = bundle.getString("activity");
    }

    /**
     * Builds a page with its question and position packed into the arguments bundle, so they are
     * restored from there rather than from constructor fields.
     */
    public static AnswerQuestionFragment newInstance(QuestionContentBean contentBean, Integer questionCurrent, Integer questionCount, String activity) {
        AnswerQuestionFragment fragment = new AnswerQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("contentBean", contentBean);
        bundle.putInt("questionCurrent", questionCurrent);
        bundle.putInt("questionCount", questionCount);
        bundle.putString("activity", activity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Running offset into AnswerQuestionsActivity.count while the answer card binds chapter rows;
     * each row takes the next questionCount numbers from it.
     */
    public int index = 0;//下标


    @Override
    protected void loadData() {
    }

    /**
     * The whole page is built here, and loadData is left empty. rootView is kept because
     * initResult reads it instead of taking a parameter.
     */
    @Override
    public void initView(View root) {
        rootView = root;
        initResult();
    }


    /**
     * Must run before initShowView and setOptions, because they use the views and htmlSpanner
     * created here.
     */
    private void init(View root) {

        title_num = root.findViewById(R.id.title_num);
        select_type = root.findViewById(R.id.select_type);
        question_content = root.findViewById(R.id.question_content);
        // The pager lives in the host activity, and its current item is the index this page writes
        // into the activity's score arrays.
        vp_content = getActivity().findViewById(R.id.vp_content);
        img_question_card = root.findViewById(R.id.img_question_card);
        tv_select_a = root.findViewById(R.id.tv_select_a);
        tv_select_b = root.findViewById(R.id.tv_select_b);
        tv_select_c = root.findViewById(R.id.tv_select_c);
        tv_select_d = root.findViewById(R.id.tv_select_d);
        btn_select_a = root.findViewById(R.id.btn_select_a);
        btn_select_b = root.findViewById(R.id.btn_select_b);
        btn_select_c = root.findViewById(R.id.btn_select_c);
        btn_select_d = root.findViewById(R.id.btn_select_d);
        view_select_a = root.findViewById(R.id.view_select_a);
        view_select_b = root.findViewById(R.id.view_select_b);
        view_select_c = root.findViewById(R.id.view_select_c);
        view_select_d = root.findViewById(R.id.view_select_d);
        btn_select_ok = root.findViewById(R.id.btn_select_ok);
        // The answer card opens only on the module screen or when chapter data was given. Both
        // checks may set the same listener, which is harmless.
        if (realPaperBean != null) {
            img_question_card.setOnClickListener(this);
        }
        if (activity.equals(MODULEQUESTION)) {
            img_question_card.setOnClickListener(this);
        }
        view_jiexi = root.findViewById(R.id.view_jiexi);
        tv_jiexi = root.findViewById(R.id.tv_jiexi);
        tv_true = root.findViewById(R.id.tv_true);
        view_xuanxiang = root.findViewById(R.id.view_xuanxiang);
        img_collect = getActivity().findViewById(R.id.img_collect);
        title_type = root.findViewById(R.id.title_type);
        // The star belongs to the host activity: only the page on screen binds it.
        if (getUserVisibleHint()) {
            showCollect();
        }
        // The screen width in pixels is handed to HtmlSpanner together with the handler below.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        htmlSpanner = new HtmlSpanner(getContext(), metrics.widthPixels, handler);

    }

    /**
     * Binds the shared star to this page and shows filled or empty by the question's collection
     * flag, where 1 means collected.
     */
    private void showCollect() {
        img_collect.setOnClickListener(this);
        if (contentBean.getCollection() == 1) {
            img_collect.setImageDrawable(getResources().getDrawable(R.drawable.shoucang1));
        } else {
            img_collect.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu_0));
        }
    }

    /**
     * The pager may report visibility before init has run; the img_collect null check skips that
     * case, and init binds the star itself once it runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && img_collect != null) {
            showCollect();
        }
    }

    /**
     * Opens a full-window answer card. The module screen shows a flat grid of numbers
     * 1..questionCount, and the other screens show one row per chapter of realPaperBean.
     */
    private void showPopupwindow() {
        //设置contentView
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_answer_card, null);
        mPopWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        contentView.findViewById(R.id.img_back_xunlian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Runs the host's callback and then closes the card.
        contentView.findViewById(R.id.right_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewOnclickListener.onclickListener();
                mPopWindow.dismiss();
            }
        });

        RecyclerView rv_tag = contentView.findViewById(R.id.rv_tag);

        if (activity.equals(MODULEQUESTION)) {
            TagFlowLayout tag_title = contentView.findViewById(R.id.tag_title);
            tag_title.setVisibility(View.VISIBLE);
            rv_tag.setVisibility(View.GONE);
            List<String> strList = new ArrayList<>();
            // Labels are 1-based strings, so question 1 sits at haveDone index 0 and pager item 0.
            for (int i = 1; i <= questionCount; i++) {
                strList.add(i + "");
            }
            tag_title.setAdapter(new TagAdapter<String>(strList) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginParams.setMargins(ScreenUtils.dp2px(getContext(), 0),
                            ScreenUtils.dp2px(getContext(), 5),
                            ScreenUtils.dp2px(getContext(), 5),
                            0);
                    TextView tv_tag = new TextView(getContext());
                    tv_tag.setId(R.id.tag_name);
                    tv_tag.setGravity(Gravity.CENTER);
                    Integer number = Integer.valueOf(o);
                    // Done questions get the tick background and white text, the others an oval
                    // with gray text; haveDone must hold at least questionCount entries.
                    if (ModuleQuestionActivity.haveDone[number - 1]) {
                        tv_tag.setBackground(getContext().getResources().getDrawable(R.drawable.icon_right));
                        tv_tag.setTextColor(getContext().getResources().getColor(R.color.white));
                    } else {
                        tv_tag.setBackground(getContext().getResources().getDrawable(R.drawable.oval3));
                        tv_tag.setTextColor(getContext().getResources().getColor(R.color.colorGray9));
                    }
                    tv_tag.setTextSize(COMPLEX_UNIT_SP, 13);
                    tv_tag.setText(o);
                    return tv_tag;
                }

            });
            // The tag's own text gives the question number, so tapping "7" jumps without animation
            // to pager item 6 after the card closes.
            tag_title.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    mPopWindow.dismiss();
                    View v = view.findViewById(R.id.tag_name);
                    Integer idx = Integer.valueOf(((TextView) v).getText().toString());
                    vp_content.setCurrentItem(idx - 1, false);
                    return true;
                }
            });
        } else {
            // The chapter list is built only when chapter data exists; the view cache is sized to
            // the chapter count so that every row stays bound.
            if (realPaperBean != null) {
                QustionTagAdapter qtadapter = new QustionTagAdapter(realPaperBean.getChapters());
                rv_tag.setLayoutManager(new LinearLayoutManager(getContext()));
                rv_tag.setItemViewCacheSize(realPaperBean.getChapters().size());
                rv_tag.setAdapter(qtadapter);
            }
        }


        // The host screen's decor view, attached to its window, is the anchor for showAtLocation.
        // The popup itself fills the window from the bottom.
        View rootViews = getActivity().getWindow().getDecorView();
        mPopWindow.showAtLocation(rootViews, Gravity.BOTTOM, 0, 0);
    }


    /**
     * One row per chapter, each with its name and a tag grid of that chapter's question numbers,
     * sliced in order from AnswerQuestionsActivity.count.
     */
    public class QustionTagAdapter extends BaseQuickAdapter<RealPaperBean.ClassificationBean.ChaptersBean, BaseViewHolder> {
        private List<RealPaperBean.ClassificationBean.ChaptersBean> data;
        private List<String> tagName;

        public QustionTagAdapter(@Nullable List<RealPaperBean.ClassificationBean.ChaptersBean> data) {
            super(R.layout.adapter_real_dtk, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, RealPaperBean.ClassificationBean.ChaptersBean item) {
            helper.setText(R.id.tv_tag_name, item.getName());

            TagFlowLayout tagName_test = helper.getView(R.id.tag_name_test);
            // Row 0 restarts the offset at its own count. For example, chapters of 5 and 3
            // questions take count[0..5) with index 5, then count[5..8) with index 8, so later
            // rows rely on being bound after the rows above them.
            if (helper.getAdapterPosition() == 0) {
                tagName = AnswerQuestionsActivity.count.subList(0, item.getQuestionCount());
                index = item.getQuestionCount();//第一组数据的位置--下标
            } else {
                tagName = AnswerQuestionsActivity.count.subList(index, index + item.getQuestionCount());
                index += item.getQuestionCount();//下一组数据的位置--下标
            }
            tagName_test.setAdapter(new TagAdapter<String>(tagName) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {

                    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginParams.setMargins(ScreenUtils.dp2px(getContext(), 0),
                            ScreenUtils.dp2px(getContext(), 5),
                            ScreenUtils.dp2px(getContext(), 5),
                            0);
                    TextView tv_tag = new TextView(getContext());
                    tv_tag.setId(R.id.tag_name);
                    tv_tag.setGravity(Gravity.CENTER);
                    Integer number = Integer.valueOf(o);
                    // Same colouring as the module grid, but read from the full-paper screen's
                    // done flags, with labels as 1-based numbers.
                    if (AnswerQuestionsActivity.haveDone[number - 1]) {
                        tv_tag.setBackground(getContext().getResources().getDrawable(R.drawable.icon_right));
                        tv_tag.setTextColor(getContext().getResources().getColor(R.color.white));
                    } else {
                        tv_tag.setBackground(getContext().getResources().getDrawable(R.drawable.oval3));
                        tv_tag.setTextColor(getContext().getResources().getColor(R.color.colorGray9));
                    }
                    tv_tag.setTextSize(COMPLEX_UNIT_SP, 13);
                    tv_tag.setText(o);
                    return tv_tag;
                }

            });

            // Jumps to the tapped number's page, as in the module grid.
            tagName_test.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    mPopWindow.dismiss();
                    View v = view.findViewById(R.id.tag_name);
                    Integer idx = Integer.valueOf(((TextView) v).getText().toString());
                    vp_content.setCurrentItem(idx - 1, false);
                    return true;
                }
            });
        }
    }

    /**
     * Callback for the answer card's right title; what it does is up to the host that sets it.
     */
    public interface ViewOnclickListener {
        void onclickListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("AnswerQuestionFragment", "start");
    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_answer_question;
    }

    /**
     * If the question has shared material, that material's content comes before the question text.
     * Both go through setHtml with type 1, so the numbered prefix is added.
     */
    private void initShowView() {
        String showText = contentBean.getMaterial() == null ? contentBean.getContent() : contentBean.getMaterial().getContent() + contentBean.getContent();
        String replace = setHtml(showText, 1);
        // HTML parsing runs off the UI thread; the result is posted back only if the page was not
        // destroyed first and is still attached to an activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isThread) {
                    final Spannable spannable = htmlSpanner.fromHtml(replace);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                question_content.setText(spannable);
                                question_content.setMovementMethod(ClickableMovementMethod.getInstance());
                            }
                        });
                    }
                }
            }
        }).start();
        // Runs at once on the UI thread, without waiting for the question text to render.
        setOptionsType();

    }

    /**
     * Marks picked and correct options, writes the correct letters, and renders the solution,
     * whose block becomes visible only after parsing ends.
     */
    private void setParseView() {
        setMyChoice();
        tv_true.setText("答案：" + choiceCorrect(contentBean.getCorrectAnswer().getChoice()));
        String replace = setHtml(contentBean.getSolution(), 2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isThread) {
                    final Spannable spannable = htmlSpanner.fromHtml(replace);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_jiexi.setText(spannable);
                                tv_jiexi.setMovementMethod(ClickableMovementMethod.getInstance());
                                view_jiexi.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Maps each index digit present to a letter in fixed A to F order, so "2,0" and "0,2" both
     * give "AC". A choice with no digits 0 to 5 gives an empty string.
     */
    public String choiceCorrect(String choice) {
        StringBuilder choiceBuilder = new StringBuilder();
        if (choice.contains("0")) {
            choiceBuilder.append("A");
        }
        if (choice.contains("1")) {
            choiceBuilder.append("B");
        }
        if (choice.contains("2")) {
            choiceBuilder.append("C");
        }
        if (choice.contains("3")) {
            choiceBuilder.append("D");
        }
        if (choice.contains("4")) {
            choiceBuilder.append("E");
        }
        if (choice.contains("5")) {
            choiceBuilder.append("F");
        }
        return choiceBuilder.toString();
    }

    private String activity = "";
    private String ANSWERQUESTIONS = AnswerQuestionsActivity.class.getSimpleName();
    private String QUESTIONPARSING = QuestionParsingActivity.class.getSimpleName();
    private String MODULEQUESTION = ModuleQuestionActivity.class.getSimpleName();

    /**
     * Order matters: views and text are set up first, then the review screen shows answers with no
     * tap listeners, while the two answering screens enable taps. Any other activity name leaves
     * the options inert.
     */
    private void initResult() {
        init(rootView);
        initShowView();
        view_xuanxiang.setVisibility(View.VISIBLE);
        setOptions();
        if (activity.equals(QUESTIONPARSING)) {
            setParseView();
        } else if (activity.equals(ANSWERQUESTIONS) || activity.equals(MODULEQUESTION)) {
            setEnableClick();
        }


    }


    /**
     * One handler for the card icon, the shared star, the four option rows and the confirm button;
     * each is routed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_question_card:
                showPopupwindow();
                break;
            case R.id.img_collect://收藏
                // The request is chosen from the local flag, and the callbacks below flip that
                // flag so the next tap does the opposite.
                if (contentBean.getCollection() == 1) {
                    mPresenter.cancelCollectQuestion(contentBean.getId());
                } else {
                    mPresenter.collectQuestion(contentBean.getId());
                }
                break;
            case R.id.view_select_a:
                selecctA();
                break;
            case R.id.view_select_b:
                selecctB();
                break;
            case R.id.view_select_c:
                selecctC();
                break;
            case R.id.view_select_d:
                selecctD();
                break;
            // Used only on the module screen for multiple-choice questions: it commits the built
            // answer, scores 1 or -1, locks the options and shows the solution. With nothing
            // selected it does nothing.
            case R.id.btn_select_ok:
                if (!TextUtils.isEmpty(mySelectOption)) {
                    ModuleQuestionActivity.haveDone[vp_content.getCurrentItem()] = true;
                    //判断
                    if (mySelectOption.equals(contentBean.getCorrectAnswer().getChoice())) {
                        ModuleQuestionActivity.myScore[vp_content.getCurrentItem()] = 1;
                    } else {
                        ModuleQuestionActivity.myScore[vp_content.getCurrentItem()] = -1;
                    }
                    contentBean.setMyChoice(mySelectOption);
                    setDisableClick();
                    setParseView();
                }
                break;

        }
    }

    /**
     * First paints every option the user picked as wrong, then overwrites each correct option as
     * correct. A picked right answer therefore ends up shown as correct; reversing the order would
     * show it as wrong.
     */
    private void setMyChoice() {
        String myChoice = contentBean.getMyChoice();
        String correctChoice = contentBean.getCorrectAnswer().getChoice();
        if (!TextUtils.isEmpty(myChoice)) {
            if (myChoice.contains("0")) {
                btn_select_a.setBackgroundResource(R.drawable.ic_image_wrong_option);
            }
            if (myChoice.contains("1")) {
                btn_select_b.setBackgroundResource(R.drawable.ic_image_wrong_option);
            }
            if (myChoice.contains("2")) {
                btn_select_c.setBackgroundResource(R.drawable.ic_image_wrong_option);
            }
            if (myChoice.contains("3")) {
                btn_select_d.setBackgroundResource(R.drawable.ic_image_wrong_option);
            }
        }
        if (correctChoice.contains("0")) {
            btn_select_a.setBackgroundResource(R.drawable.ic_image_correct_options);
        }
        if (correctChoice.contains("1")) {
            btn_select_b.setBackgroundResource(R.drawable.ic_image_correct_options);
        }
        if (correctChoice.contains("2")) {
            btn_select_c.setBackgroundResource(R.drawable.ic_image_correct_options);
        }
        if (correctChoice.contains("3")) {
            btn_select_d.setBackgroundResource(R.drawable.ic_image_correct_options);
        }
    }

    /**
     * Types 1, 5 and 12 are single-answer: a tap clears all options and commits this one at once.
     * Types 2 and 3 toggle. Any other type ignores the tap.
     */
    private void selecctA() {
        if (contentBean.getType() == 1 || contentBean.getType() == 5 || contentBean.getType() == 12) {
            clearSelectOption();//单选
            btn_select_a.setSelected(true);
            setSelectOption();
        } else if (contentBean.getType() == 2 || contentBean.getType() == 3) {//多选
            btn_select_a.setSelected(!btn_select_a.isSelected());
            if (btn_select_a.isSelected()) {
                btn_select_a.setBackgroundResource(R.drawable.option_select);
            } else {
                btn_select_a.setBackgroundResource(R.drawable.ic_image_unselected_optiona);
            }
            setManySelect();
        }
    }

    private void selecctB() {
        if (contentBean.getType() == 1 || contentBean.getType() == 5 || contentBean.getType() == 12) {
            clearSelectOption();//单选
            btn_select_b.setSelected(true);
            setSelectOption();
        } else if (contentBean.getType() == 2 || contentBean.getType() == 3) {//多选
            btn_select_b.setSelected(!btn_select_b.isSelected());
            if (btn_select_b.isSelected()) {
                btn_select_b.setBackgroundResource(R.drawable.option_select);
            } else {
                btn_select_b.setBackgroundResource(R.drawable.ic_image_unselected_optionb);
            }
            setManySelect();
        }
    }

    private void selecctC() {
        if (contentBean.getType() == 1 || contentBean.getType() == 5 || contentBean.getType() == 12) {
            clearSelectOption();//单选
            btn_select_c.setSelected(true);
            setSelectOption();
        } else if (contentBean.getType() == 2 || contentBean.getType() == 3) {//多选
            btn_select_c.setSelected(!btn_select_c.isSelected());
            if (btn_select_c.isSelected()) {
                btn_select_c.setBackgroundResource(R.drawable.option_select);
            } else {
                btn_select_c.setBackgroundResource(R.drawable.ic_image_unselected_optionc);
            }
            setManySelect();
        }
    }

    private void selecctD() {
        if (contentBean.getType() == 1 || contentBean.getType() == 5 || contentBean.getType() == 12) {
            clearSelectOption();//单选
            btn_select_d.setSelected(true);
            setSelectOption();
        } else if (contentBean.getType() == 2 || contentBean.getType() == 3) {//多选
            btn_select_d.setSelected(!btn_select_d.isSelected());
            if (btn_select_d.isSelected()) {
                btn_select_d.setBackgroundResource(R.drawable.option_select);
            } else {
                btn_select_d.setBackgroundResource(R.drawable.ic_image_unselected_optiond);
            }
            setManySelect();
        }
    }

    /**
     * Rebuilds the answer from the selected options in A to D order. For example, A and C give
     * "0,2,", which is trimmed to "0,2"; with D selected no trailing comma is added.
     */
    private void setManySelect() {
        mySelectOption = "";
        if (btn_select_a.isSelected()) {
            mySelectOption += "0,";
        }
        if (btn_select_b.isSelected()) {
            mySelectOption += "1,";
        }
        if (btn_select_c.isSelected()) {
            mySelectOption += "2,";
        }
        if (btn_select_d.isSelected()) {
            mySelectOption += "3";
        }
        if (mySelectOption.endsWith(",")) {
            mySelectOption = mySelectOption.substring(0, mySelectOption.length() - 1);
        }
        // On the full-paper screen each toggle updates the records at once. An empty selection
        // marks the question undone with score 0 and clears its stored choice.
        if (activity.equals(ANSWERQUESTIONS)) {
            if (!TextUtils.isEmpty(mySelectOption)) {
                AnswerQuestionsActivity.haveDone[vp_content.getCurrentItem()] = true;
                AnswerQuestionsActivity.paperData.get(questionCurrent - 1).setMyChoice(mySelectOption);
                if (mySelectOption.equals(contentBean.getCorrectAnswer().getChoice())) {
                    AnswerQuestionsActivity.myScore[vp_content.getCurrentItem()] = contentBean.getScore();
                } else {
                    AnswerQuestionsActivity.myScore[vp_content.getCurrentItem()] = -1;
                }
            } else {
                AnswerQuestionsActivity.haveDone[vp_content.getCurrentItem()] = false;
                AnswerQuestionsActivity.myScore[vp_content.getCurrentItem()] = 0;
                AnswerQuestionsActivity.paperData.get(questionCurrent - 1).setMyChoice("");
            }
        }
    }

    /**
     * Resets all four options to unselected, each with its own lettered background, before a
     * single-answer pick.
     */
    private void clearSelectOption() {
        btn_select_a.setSelected(false);
        btn_select_b.setSelected(false);
        btn_select_c.setSelected(false);
        btn_select_d.setSelected(false);
        btn_select_a.setBackgroundResource(R.drawable.ic_image_unselected_optiona);
        btn_select_b.setBackgroundResource(R.drawable.ic_image_unselected_optionb);
        btn_select_c.setBackgroundResource(R.drawable.ic_image_unselected_optionc);
        btn_select_d.setBackgroundResource(R.drawable.ic_image_unselected_optiond);
    }

    /**
     * 设置可以点击
     */
    private void setEnableClick() {
        // Tap targets are the option row containers, not the lettered buttons, whose selected
        // state only records the pick.
        view_select_a.setOnClickListener(this);
        view_select_b.setOnClickListener(this);
        view_select_c.setOnClickListener(this);
        view_select_d.setOnClickListener(this);
    }

    /**
     * Commits a single-answer pick. The first selected button, checked A to D, gives the answer;
     * clearSelectOption runs just before, so only one is selected.
     */
    private void setSelectOption() {
        if (activity.equals(ANSWERQUESTIONS)) {
            if (btn_select_a.isSelected()) {
                btn_select_a.setBackgroundResource(R.drawable.option_select);
                mySelectOption = "0";
            } else if (btn_select_b.isSelected()) {
                btn_select_b.setBackgroundResource(R.drawable.option_select);
                mySelectOption = "1";
            } else if (btn_select_c.isSelected()) {
                btn_select_c.setBackgroundResource(R.drawable.option_select);
                mySelectOption = "2";
            } else if (btn_select_d.isSelected()) {
                btn_select_d.setBackgroundResource(R.drawable.option_select);
                mySelectOption = "3";
            }
            if (mySelectOption.equals(contentBean.getCorrectAnswer().getChoice())) {
                // On the full-paper screen, a correct answer stores the question's own score.
                // The screen then moves on to the next page by itself.
                AnswerQuestionsActivity.myScore[vp_content.getCurrentItem()] = contentBean.getScore();
            } else {
                AnswerQuestionsActivity.myScore[vp_content.getCurrentItem()] = -1;
            }
            AnswerQuestionsActivity.paperData.get(questionCurrent - 1).setMyChoice(mySelectOption);
            AnswerQuestionsActivity.haveDone[vp_content.getCurrentItem()] = true;
            // The pager is advanced by one with animation, using the current item read at tap
            // time.
            vp_content.setCurrentItem(vp_content.getCurrentItem() + 1, true);
        } else if (activity.equals(MODULEQUESTION)) {
            if (btn_select_a.isSelected()) {
                mySelectOption = "0";
            } else if (btn_select_b.isSelected()) {
                mySelectOption = "1";
            } else if (btn_select_c.isSelected()) {
                mySelectOption = "2";
            } else if (btn_select_d.isSelected()) {
                mySelectOption = "3";
            }
            ModuleQuestionActivity.haveDone[vp_content.getCurrentItem()] = true;
            //判断
            if (mySelectOption.equals(contentBean.getCorrectAnswer().getChoice())) {
                ModuleQuestionActivity.myScore[vp_content.getCurrentItem()] = 1;
            } else {
                ModuleQuestionActivity.myScore[vp_content.getCurrentItem()] = -1;
            }
            contentBean.setMyChoice(mySelectOption);
            setDisableClick();
            setParseView();
        }
    }

    /**
     * Disables the option rows, so their click listeners no longer fire and the answer stays
     * fixed.
     */
    private void setDisableClick() {
        view_select_a.setEnabled(false);
        view_select_b.setEnabled(false);
        view_select_c.setEnabled(false);
        view_select_d.setEnabled(false);
    }


    /**
     * Passed to HtmlSpanner in init; messages posted to it are not acted on here.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Cleared in onDestroy; each background parse checks it once, before it starts.
     */
    boolean isThread = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isThread = false;
    }

    /**
     * Sets the kind and the "current/total" counter and labels the question type. Types other than
     * 1, 2, 3, 5 and 12 keep the layout's default label.
     */
    private void setOptionsType() {
        title_type.setText(contentBean.getKind());
        title_num.setText(questionCurrent + "/" + questionCount);
        if (contentBean.getType() == 1) {
            select_type.setText(" · 单选题");
        } else if (contentBean.getType() == 2 || contentBean.getType() == 3) {
            select_type.setText(" · 多选题");
            if (activity.equals(MODULEQUESTION)) {
                // Multiple-choice answers on the module screen need an explicit confirm, since
                // toggles alone never commit them there.
                btn_select_ok.setVisibility(View.VISIBLE);
                btn_select_ok.setOnClickListener(this);
            }
        } else if (contentBean.getType() == 5 || contentBean.getType() == 12) {
            select_type.setText(" · 判断题");
        }
    }

    /**
     * True/false types (5 and 12) use fixed "right" and "wrong" labels on A and B and hide C and
     * D. Every other type renders four option texts from the first accessory.
     */
    private void setOptions() {
        if (contentBean.getType() == 5 || contentBean.getType() == 12) {
            tv_select_a.setText("正确");
            tv_select_b.setText("错误");
            view_select_c.setVisibility(View.GONE);
            view_select_d.setVisibility(View.GONE);
        } else {
            // Assumes at least one accessory with at least four options; each option goes through
            // setHtml with type 2, so it gets no numbered prefix.
            final List<String> options = contentBean.getAccessories().get(0).getOptions();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isThread) {
                        final Spannable spannable1 = htmlSpanner.fromHtml(setHtml(options.get(0), 2));
                        final Spannable spannable2 = htmlSpanner.fromHtml(setHtml(options.get(1), 2));
                        final Spannable spannable3 = htmlSpanner.fromHtml(setHtml(options.get(2), 2));
                        final Spannable spannable4 = htmlSpanner.fromHtml(setHtml(options.get(3), 2));
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_select_a.setText(spannable1);
                                    tv_select_b.setText(spannable2);
                                    tv_select_c.setText(spannable3);
                                    tv_select_d.setText(spannable4);
                                }
                            });
                        }

                    }
                }
            }).start();
        }
    }

    /**
     * Turns the server's bracket markup into HTML for HtmlSpanner. Type 1 also puts the blue
     * question number in front; type 2 does not.
     */
    private String setHtml(String showText, int type) {
        // Square brackets become angle brackets, so "[p]x[/p]" becomes "<p>x</p>" before any
        // further matching.
        String replace = showText.replaceAll("\\[", "<").replaceAll("\\]", ">");

        if (type == 1) {
            // The number goes straight in front unless the text starts with a plain paragraph.
            // Text that starts with a paragraph holding an image also counts as not plain.
            if (replace.indexOf("<p>") != 0 || replace.indexOf("<p><img") == 0) {
                replace = "<font size=\"3\" color=\"#217CFF\">" + questionCurrent + "、</font>" + replace;
            } else {
                // Unwraps the first paragraph so the number sits on its line. For
                // "<p>A</p><p>B</p>" with questionCurrent 3, des is "A" and rest is "<p>B</p>",
                // giving the blue "3、", then A, then the second paragraph.
                int end1 = replace.indexOf("</p>");
                String des = replace.substring(3, end1);
                int end2 = replace.lastIndexOf("</p>");
                if (end1 == end2) {
                    replace = "<font size=\"3\" color=\"#217CFF\">" + questionCurrent + "、</font>" + des;
                } else {
                    String rest = replace.substring(end1 + 4);
                    replace = "<font size=\"3\" color=\"#217CFF\">" + questionCurrent + "、</font>" + des + rest;
                }
            }
        }
        // Each "<img=WxH>name</img>" becomes an img tag of type 1 with that width and height, and
        // src is the base URL plus "/static/image/images/" plus name. For example,
        // "<img=120x80>a.png</img>" gets width "120" and height "80".
        while (replace.contains("<img=")) {
            int start = replace.indexOf("<img=");
            int end = replace.indexOf(">", start);
            String img = replace.substring(start, end + 1);
            String size = replace.substring(start + 5, end);
            String repl = "<img type=\"1\" width=\"" + size.split("x")[0] + "\" height=\"" + size.split("x")[1] + "\" " + " src=\"" + HttpConstant.baseIp + "/static/image/images/";
            replace = replace.replace(img, repl).replace("</img>", "\"/>");
        }

        // Formula tags work the same way with type 2 and the latex folder, and ".png" is appended
        // to the name when the closing tag is replaced.
        while (replace.contains("<tex=")) {
            int start = replace.indexOf("<tex=");
            int end = replace.indexOf(">", start);
            String img = replace.substring(start, end + 1);
            String latex = replace.substring(start + 5, end);
            String repl = "<img type=\"2\" width=\"" + latex.split("x")[0] + "\" height=\"" + latex.split("x")[1] + "\" " + " src=\"" + HttpConstant.baseIp + "/static/latex/";
            replace = replace.replace(img, repl).replace("</tex>", ".png\"/>");
        }

        // Underline tags become double underscores, so underlined blanks show as "__x__".
        while (replace.contains("<u>")) {
            replace = replace.replaceAll("<u>", "__");
        }
        while (replace.contains("</u>")) {
            replace = replace.replaceAll("</u>", "__");
        }
        Log.e("html", replace);
        return replace;
    }

    //*********************      服务器数据      **********************

    @Override
    public void showCollectQuestion(BaseResponseBean baseResponseBean) {
        // Runs after a successful collect request: it fills the star, shows a toast and sets the
        // local flag so the next tap cancels.
        img_collect.setImageDrawable(getResources().getDrawable(R.drawable.shoucang1));
        ToastUtils.showToast("收藏成功!可在我的收藏中查看", true);
        contentBean.setCollection(1);
    }

    /**
     * Runs after a successful cancel: it empties the star and clears the flag so the next tap
     * collects again.
     */
    @Override
    public void showCancelCollectQuestion(BaseResponseBean baseResponseBean) {
        img_collect.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu_0));
        ToastUtils.showToast("取消成功", true);
        contentBean.setCollection(0);
    }
}
