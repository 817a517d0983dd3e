package com.talrevik.LFapp.view.activity.daka;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.contract.DakaContract;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.daka.DakaBean;
import com.talrevik.LFapp.entity.methodLibrary.Options;
import com.talrevik.LFapp.entity.methodLibrary.Questions;
import com.talrevik.LFapp.entity.methodLibrary.QuestionsRecord;
import com.talrevik.LFapp.entity.methodLibrary.Titles;
import com.talrevik.LFapp.presenter.DakaPresenter;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Answer screen for a set of questions, one XML file per entry of fileNameList. Questions are
 * numbered from 1 on screen and kept at index currentNumber - 1 in questionsList and
 * questionsRecordList. Moving forward to an unanswered question requires the current one to be
 * answered first, so every earlier question already has a record.
 */
public class QuestionsActivity extends BaseMvpActivity<DakaPresenter> implements DakaContract.View ,View.OnClickListener {
    private View view_return_layout,view_submi_answer,view,view1,view_test_question_wrong_layout,view_prepare_test_up_layout,
            view_prepare_test_error_layout,view_prepare_test_next_layout, view_test_question_a, view_test_question_b,
            view_test_question_c, view_test_question_d,view_prepare_test_totalLayout;
    private ImageView imageview_test_question_title,imageview_test_question_a_top,imageview_test_question_b_top,
            imageview_test_question_c_top,imageview_test_question_d_top,imageview_test_question_a,
            imageview_test_question_b, imageview_test_question_c, imageview_test_question_d,
    menu_bottom_nextIV;
    private TextView youranswer,trueanswer,textview_test_time,textview_test_question_title, textview_test_question_a,textview_prepare_test_total,
            textview_test_question_b, textview_test_question_c, textview_test_question_d,
    menu_bottom_nextTV;
    private WebView webview_test_question_explaindetail;
    private Button fullscreen;

    Intent intent;
    private String erroeNumber;
    private List<String> fileNameList = new ArrayList<>();
    private List<Questions> questionsList = new ArrayList<>();
    private List<QuestionsRecord> questionsRecordList = new ArrayList<>();
    private List<String> errFileNameList = new ArrayList<>();
    private List<String> errQuestionsTitle = new ArrayList<>();
    private List<String> errQuestionNumbers = new ArrayList<>();
    /**
     * currentNumber is 1-based; answeredCount counts answer taps. The forward branches compare the
     * two, so each question must add exactly one record and one count.
     */
    private int currentNumber = 1, downloadNumber = 0, answeredCount = 0;
    private boolean isNextQeustion=true, isOneFileDown = false;
    private List<String> scorelist=new ArrayList<>();
    /**
     * True while view and view1 are hidden by full(); it chooses which way the next tap toggles.
     */
    private Boolean fullflag = false;

    float x1 = 0;
    float x2 = 0;

    @Override
    public DakaPresenter initPresenter() {
        return new DakaPresenter();
    }


    @Override
    protected void loadData() {
     downLoadFile();
    }

    /**
     * The launching Intent must carry extras with a "fileNameList" string list; it replaces the
     * empty initial list and all navigation bounds come from its size.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        initView();
        fileNameList = bundle.getStringArrayList("fileNameList");
    }

    /**
     * Looks up every widget and attaches this activity as click listener. The question views start
     * in their text-only state, which resetLayout restores before each redraw.
     */
    private void initView() {
        view_return_layout = findViewById(R.id.view_return_layout);
        view_submi_answer = findViewById(R.id.view_submi_answer);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);

        fullscreen=(Button)findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(this);
        view_test_question_wrong_layout = findViewById(R.id.view_test_question_wrong_layout);
        view_prepare_test_up_layout = findViewById(R.id.view_prepare_test_up_layout);
        view_prepare_test_error_layout = findViewById(R.id.view_prepare_test_error_layout);
        view_prepare_test_next_layout = findViewById(R.id.view_prepare_test_next_layout);
        view_test_question_a = findViewById(R.id.view_test_question_a);
        view_test_question_b = findViewById(R.id.view_test_question_b);
        view_test_question_c = findViewById(R.id.view_test_question_c);
        view_test_question_d = findViewById(R.id.view_test_question_d);
        textview_test_time = (TextView) findViewById(R.id.textview_test_time);
        textview_test_time.setVisibility(View.GONE);
        menu_bottom_nextIV = (ImageView) findViewById(R.id.menu_bottom_nextIV);
        textview_test_question_title = (TextView) findViewById(R.id.textview_test_question_title);
        textview_test_question_a = (TextView) findViewById(R.id.textview_test_question_a);
        textview_test_question_b = (TextView) findViewById(R.id.textview_test_question_b);
        textview_test_question_c = (TextView) findViewById(R.id.textview_test_question_c);
        textview_test_question_d = (TextView) findViewById(R.id.textview_test_question_d);
        trueanswer=(TextView)findViewById(R.id.trueanswer);
        youranswer=(TextView)findViewById(R.id.youranswer);
        textview_prepare_test_total = (TextView)findViewById(R.id.textview_prepare_test_total);

        view_prepare_test_totalLayout = findViewById(R.id.view_prepare_test_totalLayout);
        view_prepare_test_totalLayout.setOnClickListener(this);

        menu_bottom_nextTV = (TextView) findViewById(R.id.menu_bottom_nextTV);
        menu_bottom_nextTV.setText("下一题");
        imageview_test_question_title = (ImageView) findViewById(R.id.imageview_test_question_title);
        imageview_test_question_a_top = (ImageView) findViewById(R.id.imageview_test_question_a_top);
        imageview_test_question_b_top = (ImageView) findViewById(R.id.imageview_test_question_b_top);
        imageview_test_question_c_top = (ImageView) findViewById(R.id.imageview_test_question_c_top);
        imageview_test_question_d_top = (ImageView) findViewById(R.id.imageview_test_question_d_top);
        imageview_test_question_a = (ImageView) findViewById(R.id.imageview_test_question_a);
        imageview_test_question_b = (ImageView) findViewById(R.id.imageview_test_question_b);
        imageview_test_question_c = (ImageView) findViewById(R.id.imageview_test_question_c);
        imageview_test_question_d = (ImageView) findViewById(R.id.imageview_test_question_d);
        webview_test_question_explaindetail = (WebView) findViewById(R.id.webview_test_question_explaindetail);
        // JavaScript and a wide viewport are turned on for the explanation page loaded from the
        // server in refreshView.
        webview_test_question_explaindetail.getSettings().setUseWideViewPort(true);
        webview_test_question_explaindetail.getSettings().setJavaScriptEnabled(true);
        webview_test_question_explaindetail.setVerticalScrollBarEnabled(false);
        view_return_layout.setOnClickListener(this);
        view_submi_answer.setOnClickListener(this);
        view_prepare_test_up_layout.setOnClickListener(this);
        view_prepare_test_error_layout.setVisibility(View.GONE);
        view_prepare_test_error_layout.setOnClickListener(this);
        view_prepare_test_next_layout.setOnClickListener(this);
        view_test_question_a.setOnClickListener(this);
        view_test_question_b.setOnClickListener(this);
        view_test_question_c.setOnClickListener(this);
        view_test_question_d.setOnClickListener(this);
        textview_prepare_test_total.setText("" + 1 + "/" + fileNameList.size());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
        final TextView test_title=(TextView)findViewById(R.id.textView12);
        test_title.setTypeface(typeface);
    }

    /**
     * Toggles the extra screen area: the first tap hides view and view1 and shows the shrink icon,
     * the second brings them back.
     */
    private void full(){
        if(fullflag==false){
            view.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            fullflag=true;
            fullscreen.setBackgroundResource(R.drawable.shrinkscreen);
        }else {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            fullflag=false;
            fullscreen.setBackgroundResource(R.drawable.fullscreen);
        }
    }

    /**
     * Parses file i of fileNameList and appends one Questions to questionsList. On a read failure
     * it shows a toast and returns without appending, so callers detect failure by
     * questionsList.size() staying at or below i.
     */
    private void setQuestion(int i) {
        String filePath = fileNameList.get(i);
        // Only the base name is kept and looked up under APPInfoBean.FilePath, e.g. "a/b/q3.xml"
        // becomes FilePath + "/q3.xml". Two entries with the same base name read the same file.
        String fileName= filePath.substring(filePath.lastIndexOf("/")+1);
           File xmlFile = new File(APPInfoBean.FilePath + "/" + fileName);
           Log.e("size", "" + xmlFile.getTotalSpace());

           SAXReader saxReader = new SAXReader();
           Document document = null;
           try {
               // A missing or malformed file lands here and the question is skipped for now; the
               // load loops in onClick try it again later.
               document = saxReader.read(new FileInputStream(xmlFile));
           } catch (Exception e) {
               e.printStackTrace();
               ToastUtils.showToast("题目加载失败", true);
               return;
           }
           Element root = document.getRootElement();


        List<Element> Elements = root.elements();

        Questions questions = new Questions();
        // The root "score" attribute is read with no null check, so every question file must carry
        // it.
        String score = root.attribute("score").getStringValue();//分数
        // Inserting at position i needs scorelist to already hold at least i entries, so files
        // must be parsed in index order starting from 0.
        scorelist.add(i,score);
        if (score != null && !TextUtils.isEmpty(score)) {
            try {
                questions.setScore(Integer.valueOf(root.attribute("score").getStringValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Child elements may come in any order. An element name that appears twice keeps the last
        // one, and unknown names are ignored.
        for (int i1 = 0; i1 < Elements.size(); i1++) {
            if (Elements.get(i1).getName().equals("title")) {
                Titles titles = new Titles();
                // Unlike the options, the title "type" is parsed outside any try, so a missing or
                // non-numeric value stops the whole question from loading. 0 means text only, 1
                // image only, 2 both.
                titles.setType(Integer.valueOf(Elements.get(i1).attribute("type").getStringValue()));
                switch (titles.getType()) {
                    case 0:
                        titles.setContent(Elements.get(i1).attribute("content").getStringValue());
                        break;
                    case 1:
                        titles.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                    case 2:
                        titles.setContent(Elements.get(i1).attribute("content").getStringValue());
                        titles.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                }
                questions.setQuestionTitle(titles);
            } else if (Elements.get(i1).getName().equals("optionA")) {
                Options options = new Options();
                // An empty "type" leaves the Options default type in place. The attribute itself
                // must still be present, because it is read without a null check.
                String typeText = Elements.get(i1).attribute("type").getStringValue();
                if (typeText != null && !TextUtils.isEmpty(typeText)) {
                    options.setType(Integer.valueOf(Elements.get(i1).attribute("type").getStringValue()));
                }
                switch (options.getType()) {
                    case 0:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        break;
                    case 1:
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                    case 2:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                }
                if (Elements.get(i1).attribute("score") != null) {
                    try {
                        String scoreText = Elements.get(i1).attribute("score").getStringValue();
                        // The parse runs before the empty check, so an empty score throws
                        // NumberFormatException. The catch then skips setScore and leaves the
                        // option without a score.
                        int x = Integer.valueOf(scoreText);
                        if (scoreText != null && !TextUtils.isEmpty(scoreText) && !scoreText.equals("")) {
                            options.setScore(x);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Elements.get(i1).attribute("instructions") != null) {
                    options.setInstructions(Elements.get(i1).attribute("instructions").getStringValue());//备注
                }
                questions.setOptionsA(options);
            } else if (Elements.get(i1).getName().equals("optionB")) {
                Options options = new Options();
                String typeText = Elements.get(i1).attribute("type").getStringValue();
                if (typeText != null && !TextUtils.isEmpty(typeText)) {
                    options.setType(Integer.valueOf(Elements.get(i1).attribute("type").getStringValue()));
                }
                switch (options.getType()) {
                    case 0:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        break;
                    case 1:
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                    case 2:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                }
                if (Elements.get(i1).attribute("score") != null) {
                    try {
                        String scoreText = Elements.get(i1).attribute("score").getStringValue();
                        int x = Integer.valueOf(scoreText);
                        if (scoreText != null && !TextUtils.isEmpty(scoreText)) {
                            options.setScore(x);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Elements.get(i1).attribute("instructions") != null) {
                    options.setInstructions(Elements.get(i1).attribute("instructions").getStringValue());//备注
                }
                questions.setOptionsB(options);
            } else if (Elements.get(i1).getName().equals("optionC")) {
                Options options = new Options();
                String typeText = Elements.get(i1).attribute("type").getStringValue();
                if (typeText != null && !TextUtils.isEmpty(typeText)) {
                    options.setType(Integer.valueOf(Elements.get(i1).attribute("type").getStringValue()));
                }
                switch (options.getType()) {
                    case 0:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        break;
                    case 1:
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                    case 2:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                }
                if (Elements.get(i1).attribute("score") != null) {
                    try {
                        String scoreText = Elements.get(i1).attribute("score").getStringValue();
                        int x = Integer.valueOf(scoreText);
                        if (scoreText != null && !TextUtils.isEmpty(scoreText)) {
                            options.setScore(x);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Elements.get(i1).attribute("instructions") != null) {
                    options.setInstructions(Elements.get(i1).attribute("instructions").getStringValue());//备注
                }
                questions.setOptionsC(options);
            } else if (Elements.get(i1).getName().equals("optionD")) {
                Options options = new Options();
                String typeText = Elements.get(i1).attribute("type").getStringValue();
                if (typeText != null && !TextUtils.isEmpty(typeText)) {
                    options.setType(Integer.valueOf(Elements.get(i1).attribute("type").getStringValue()));
                }
                switch (options.getType()) {
                    case 0:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        break;
                    case 1:
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                    case 2:
                        options.setContent(Elements.get(i1).attribute("content").getStringValue());
                        options.setImageUrl(Elements.get(i1).attribute("imageUrl").getStringValue());
                        break;
                }
                if (Elements.get(i1).attribute("score") != null) {
                    try {
                        String scoreText = Elements.get(i1).attribute("score").getStringValue();
                        int x = Integer.valueOf(scoreText);
                        if (scoreText != null && !TextUtils.isEmpty(scoreText)) {
                            options.setScore(x);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Elements.get(i1).attribute("instructions") != null) {
                    options.setInstructions(Elements.get(i1).attribute("instructions").getStringValue());//备注
                }
                questions.setOptionsD(options);
            } else if (Elements.get(i1).getName().equals("answer")) {
                questions.setCorrectAnswer(Elements.get(i1).attribute("correctAnswer").getStringValue());
            } else if (Elements.get(i1).getName().equals("analysis")) {
                questions.setParsingUrl(Elements.get(i1).attribute("parsingUrl").getStringValue());
            }

        }
        // Appended, not set at index i; the position matches the question number only while files
        // are loaded in order with no gaps.
        questionsList.add(questions);

    }

    /**
     * Draws an unanswered question. It only shows or hides the views a type needs, so resetLayout
     * must run first or views left over from the previous question stay visible. Image and
     * explanation URLs are baseIp + "/static/" + path, e.g. "img/1.png" becomes
     * baseIp/static/img/1.png.
     */
    private void refreshView(Questions questions) {
        // On the last question the next button is hidden and made unclickable.
        if (currentNumber == fileNameList.size()) {
            view_prepare_test_next_layout.setVisibility(View.INVISIBLE);
            view_prepare_test_next_layout.setClickable(false);
        }
        textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
        switch (questions.getQuestionTitle().getType()) {
            case 0:
                textview_test_question_title.setText(currentNumber + "." + questions.getQuestionTitle().getContent());
                break;
            case 1:
                textview_test_question_title.setVisibility(View.GONE);
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getQuestionTitle().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
            case 2:
                textview_test_question_title.setText(currentNumber + "." + questions.getQuestionTitle().getContent());
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getQuestionTitle().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
        }
        // Options also accept type 3, which hides the text and shows no image, so the slot stays
        // empty.
        switch (questions.getOptionsA().getType()) {
            case 0:
                textview_test_question_a.setText(questions.getOptionsA().getContent());
                break;
            case 1:
                textview_test_question_a.setVisibility(View.GONE);
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsA().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            case 2:
                textview_test_question_a.setText(questions.getOptionsA().getContent());
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsA().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            case 3:
                textview_test_question_a.setVisibility(View.GONE);
                break;
        }
        switch (questions.getOptionsB().getType()) {
            case 0:
                textview_test_question_b.setText(questions.getOptionsB().getContent());
                break;
            case 1:
                textview_test_question_b.setVisibility(View.GONE);
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsB().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            case 2:
                textview_test_question_b.setText(questions.getOptionsB().getContent());
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsB().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            case 3:
                textview_test_question_b.setVisibility(View.GONE);
                break;
        }
        switch (questions.getOptionsC().getType()) {
            case 0:
                textview_test_question_c.setText(questions.getOptionsC().getContent());
                break;
            case 1:
                textview_test_question_c.setVisibility(View.GONE);
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsC().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            case 2:
                textview_test_question_c.setText(questions.getOptionsC().getContent());
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsC().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            case 3:
                textview_test_question_c.setVisibility(View.GONE);
                break;
        }
        switch (questions.getOptionsD().getType()) {
            case 0:
                textview_test_question_d.setText(questions.getOptionsD().getContent());
                break;
            case 1:
                textview_test_question_d.setVisibility(View.GONE);
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsD().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            case 2:
                textview_test_question_d.setText(questions.getOptionsD().getContent());
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questions.getOptionsD().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            case 3:
                textview_test_question_d.setVisibility(View.GONE);
                break;
        }
        webview_test_question_explaindetail.loadUrl(HttpConstant.baseIp + "/static/" + questions.getParsingUrl());
        Log.e("test",HttpConstant.baseIp + "/" + questions.getParsingUrl());

    }

    /**
     * Draws an answered question from its record. Same layout rules as the overload above, but it
     * also opens the explanation area and marks the chosen and correct options.
     */
    private void refreshView(QuestionsRecord questionsRecord) {
        if (currentNumber == fileNameList.size()) {
            view_prepare_test_next_layout.setVisibility(View.INVISIBLE);
            view_prepare_test_next_layout.setClickable(false);
        }
        textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
        switch (questionsRecord.getQuestionTitle().getType()) {
            case 0:
                textview_test_question_title.setText(currentNumber + "." + questionsRecord.getQuestionTitle().getContent());
                break;
            case 1:
                textview_test_question_title.setVisibility(View.GONE);
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getQuestionTitle().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
            case 2:
                textview_test_question_title.setText(currentNumber + "." + questionsRecord.getQuestionTitle().getContent());
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getQuestionTitle().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_title);
                break;
        }
        switch (questionsRecord.getOptionsA().getType()) {
            case 0:
                textview_test_question_a.setText(questionsRecord.getOptionsA().getContent());
                break;
            case 1:
                textview_test_question_a.setVisibility(View.GONE);
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsA().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            case 2:
                textview_test_question_a.setText(questionsRecord.getOptionsA().getContent());
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsA().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_a);
                break;
            case 3:
                textview_test_question_a.setVisibility(View.GONE);
                break;
        }

        switch (questionsRecord.getOptionsB().getType()) {
            case 0:
                textview_test_question_b.setText(questionsRecord.getOptionsB().getContent());
                break;
            case 1:
                textview_test_question_b.setVisibility(View.GONE);
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsB().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            case 2:
                textview_test_question_b.setText(questionsRecord.getOptionsB().getContent());
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsB().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_b);
                break;
            case 3:
                textview_test_question_b.setVisibility(View.GONE);
                break;
        }
        switch (questionsRecord.getOptionsC().getType()) {
            case 0:
                textview_test_question_c.setText(questionsRecord.getOptionsC().getContent());
                break;
            case 1:
                textview_test_question_c.setVisibility(View.GONE);
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsC().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            case 2:
                textview_test_question_c.setText(questionsRecord.getOptionsC().getContent());
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsC().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_c);
                break;
            case 3:
                textview_test_question_c.setVisibility(View.GONE);
                break;
        }
        switch (questionsRecord.getOptionsD().getType()) {
            case 0:
                textview_test_question_d.setText(questionsRecord.getOptionsD().getContent());
                break;
            case 1:
                textview_test_question_d.setVisibility(View.GONE);
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsD().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            case 2:
                textview_test_question_d.setText(questionsRecord.getOptionsD().getContent());
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(this).load(HttpConstant.baseIp + "/static/" + questionsRecord.getOptionsD().getImageUrl()).placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed).into(imageview_test_question_d);
                break;
            case 3:
                textview_test_question_d.setVisibility(View.GONE);
                break;
        }
        // For an answered question the explanation layout is always shown, whether the answer was
        // right or wrong.
        view_test_question_wrong_layout.setVisibility(View.VISIBLE);
        webview_test_question_explaindetail.loadUrl(HttpConstant.baseIp + "/static/" + questionsRecord.getParsingUrl());
        setViewTestQuestionTop(questionsRecord.getChooseAnswer(), questionsRecord.getCorrectAnswer());
    }

    /**
     * Marks the option icons for a given answer. currentAnswer must not be null. The comparison is
     * exact and case-sensitive, so only "A" to "D" get an icon; any other correct answer leaves
     * every option unmarked.
     */
    private void setViewTestQuestionTop(String currentAnswer, String correctAnswer) {
        if (currentAnswer.equals(correctAnswer)) {
            if (currentAnswer.equals("A")) {
                imageview_test_question_a_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (currentAnswer.equals("B")) {
                imageview_test_question_b_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (currentAnswer.equals("C")) {
                imageview_test_question_c_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (currentAnswer.equals("D")) {
                imageview_test_question_d_top.setImageResource(R.drawable.ic_image_correct_options);
            }
            youranswer.setText(currentAnswer);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
            trueanswer.setTypeface(typeface);
            trueanswer.setText(""+correctAnswer);
        } else {
            // The wrong-answer bookkeeping reads index currentNumber - 1 of three lists and runs
            // only when all three reach that far. When called from an answer tap, the record was
            // appended just before, so with question 3 answered in order, index 2 exists.
            if (currentNumber - 1 < fileNameList.size() && currentNumber - 1 < questionsList.size() && currentNumber - 1 < questionsRecordList.size()) {
                if (currentAnswer.equals("A")) {
                    imageview_test_question_a_top.setImageResource(R.drawable.ic_image_wrong_option);
                    // errQuestionNumbers holds question numbers as strings, e.g. "3". The check
                    // means revisiting a wrong question never adds it twice to the error lists or
                    // saves it twice.
                    if (!errQuestionNumbers.contains(String.valueOf(currentNumber))) {
                        errFileNameList.add(fileNameList.get(currentNumber - 1));
                        errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                        // The wrong answer's record is stored under the question's full file path,
                        // so the same file keeps one stored record, the latest.
                        PrefUtility.saveObject(fileNameList.get(currentNumber - 1), questionsRecordList.get(currentNumber - 1));
                        erroeNumber = String.valueOf(currentNumber);
                        errQuestionNumbers.add(erroeNumber);
                    }
                } else if (currentAnswer.equals("B")) {
                    imageview_test_question_b_top.setImageResource(R.drawable.ic_image_wrong_option);
                    if (!errQuestionNumbers.contains(String.valueOf(currentNumber))) {
                        errFileNameList.add(fileNameList.get(currentNumber - 1));
                        errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                        PrefUtility.saveObject(fileNameList.get(currentNumber - 1), questionsRecordList.get(currentNumber - 1));
                        erroeNumber = String.valueOf(currentNumber);
                        errQuestionNumbers.add(erroeNumber);
                    }
                } else if (currentAnswer.equals("C")) {
                    imageview_test_question_c_top.setImageResource(R.drawable.ic_image_wrong_option);
                    if (!errQuestionNumbers.contains(String.valueOf(currentNumber))) {
                        errFileNameList.add(fileNameList.get(currentNumber - 1));
                        errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                        PrefUtility.saveObject(fileNameList.get(currentNumber - 1), questionsRecordList.get(currentNumber - 1));
                        erroeNumber = String.valueOf(currentNumber);
                        errQuestionNumbers.add(erroeNumber);
                    }
                } else if (currentAnswer.equals("D")) {
                    imageview_test_question_d_top.setImageResource(R.drawable.ic_image_wrong_option);
                    if (!errQuestionNumbers.contains(String.valueOf(currentNumber))) {
                        errFileNameList.add(fileNameList.get(currentNumber - 1));
                        errQuestionsTitle.add(questionsList.get(currentNumber - 1).getQuestionTitle().getContent());
                        PrefUtility.saveObject(fileNameList.get(currentNumber - 1), questionsRecordList.get(currentNumber - 1));
                        erroeNumber = String.valueOf(currentNumber);
                        errQuestionNumbers.add(erroeNumber);
                    }
                }
            }
            // On a wrong answer the correct option is marked too, so the user sees both icons.
            if (correctAnswer.equals("A")) {
                imageview_test_question_a_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (correctAnswer.equals("B")) {
                imageview_test_question_b_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (correctAnswer.equals("C")) {
                imageview_test_question_c_top.setImageResource(R.drawable.ic_image_correct_options);
            } else if (correctAnswer.equals("D")) {
                imageview_test_question_d_top.setImageResource(R.drawable.ic_image_correct_options);
            }
            youranswer.setText(currentAnswer);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
            trueanswer.setTypeface(typeface);
            trueanswer.setText(""+correctAnswer);
        }
    }

    /**
     * Handles every button and the four answer areas. The navigation branches change
     * currentNumber, and every index lookup uses currentNumber - 1 after the change.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_return_layout:
                finish();
                break;
            case R.id.fullscreen:
                full();
                break;
            case R.id.view_submi_answer:
                // Submit needs one answer per file; answeredCount is compared to the file count,
                // not to the number of loaded questions.
                if (answeredCount == fileNameList.size()) {
                    mPresenter.getSigniFinish();
                } else {
                    ToastUtils.showToast("题目未做完", true);
                }
                break;
            case R.id.view_prepare_test_up_layout:
                // Going back always lands on an answered question, so the record list is used and
                // the options stay locked.
                if (currentNumber != 1) {
                    resetLayout();
                    currentNumber--;
                    // currentNumber was already decremented, so going back from question 4 shows
                    // record index 2, i.e. question 3.
                    refreshView(questionsRecordList.get(currentNumber - 1));
                    setViewNotClick();
                    textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
                    view_prepare_test_next_layout.setVisibility(View.VISIBLE);
                    view_prepare_test_next_layout.setClickable(true);
                    menu_bottom_nextIV.setVisibility(View.VISIBLE);
                    menu_bottom_nextTV.setText("下一题");
                    // When the question reached equals downloadNumber, forward navigation is
                    // switched off again on this screen.
                    if (currentNumber == downloadNumber) {
                        view_prepare_test_next_layout.setClickable(false);
                        menu_bottom_nextIV.setVisibility(View.GONE);
                        menu_bottom_nextTV.setText("");
                    }
                }
                break;
            // Two forward cases: the current question was just answered, so the next one is parsed
            // and shown unanswered; or the user is behind the last answered question, so the next
            // record is shown read-only.
            case R.id.view_prepare_test_next_layout:
                // 点击下一题
                if (currentNumber == answeredCount && currentNumber < fileNameList.size()) {
                    resetLayout();
                    // setQuestion takes a 0-based index, so passing currentNumber before the
                    // increment parses the question that becomes current next.
                    setQuestion(currentNumber);
                    currentNumber++;
                    // If the next question is still missing, every gap from the end of
                    // questionsList up to it is parsed again, in order, to keep indexes aligned.
                    if (currentNumber - 1 >= questionsList.size()) {
                        for (int i = questionsList.size(); i < currentNumber; i++) {
                            setQuestion(i);
                        }
                    }
                    // Still missing after the retry: the increment is undone, so the user stays on
                    // the answered question instead of reaching an empty slot.
                    if (currentNumber - 1 >= questionsList.size()) {
                        currentNumber--;
                        break;
                    }
                    refreshView(questionsList.get(currentNumber - 1));
                    setViewClick();
                    textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
                } else if (currentNumber < answeredCount) {
                    // The question moved to here was already answered, so its record is shown and
                    // the options stay locked.
                    resetLayout();
                    currentNumber++;
                    if (currentNumber - 1 >= questionsList.size()) {
                        for (int i = questionsList.size(); i < currentNumber; i++) {
                            setQuestion(i);
                        }
                    }
                    // Without a record for the target question the handler returns early.
                    // currentNumber has already moved forward, and the layout stays reset.
                    if (questionsRecordList.size() > currentNumber - 1) {
                        refreshView(questionsRecordList.get(currentNumber - 1));
                    } else {
                        return;
                    }
                    setViewNotClick();
                    textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
                    menu_bottom_nextTV.setText("下一题");
                    if (currentNumber == fileNameList.size()) {
                        menu_bottom_nextIV.setVisibility(View.GONE);
                        menu_bottom_nextTV.setText("");
                    }
                }
                break;
            // Tapping an option tries to parse any missing questions first. If the current one
            // still cannot load, the tap is ignored and nothing is recorded.
            case R.id.view_test_question_a:
                if (currentNumber - 1 >= questionsList.size()) {
                    for (int i = questionsList.size(); i < currentNumber; i++) {
                        setQuestion(i);
                    }
                }
                if (currentNumber - 1 >= questionsList.size()) {
                    break;
                }
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                // Options are locked right after this, so each question gets exactly one record,
                // appended in question order. questionsRecordList index currentNumber - 1 depends
                // on this.
                QuestionsRecord questionsRecord = new QuestionsRecord(questionsList.get(currentNumber - 1), "A");
                questionsRecordList.add(questionsRecord);
                setViewTestQuestionTop("A", questionsList.get(currentNumber - 1).getCorrectAnswer());
                // Incremented after setViewTestQuestionTop, which at that point still sees the old
                // count.
                answeredCount++;

                break;
            case R.id.view_test_question_b:
                if (currentNumber - 1 >= questionsList.size()) {
                    for (int i = questionsList.size(); i < currentNumber; i++) {
                        setQuestion(i);
                    }
                }
                if (currentNumber - 1 >= questionsList.size()) {
                    break;
                }
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionRecord1 = new QuestionsRecord(questionsList.get(currentNumber - 1), "B");
                questionsRecordList.add(questionRecord1);
                setViewTestQuestionTop("B", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeredCount++;

                break;
            case R.id.view_test_question_c:
                if (currentNumber - 1 >= questionsList.size()) {
                    for (int i = questionsList.size(); i < currentNumber; i++) {
                        setQuestion(i);
                    }
                }
                if (currentNumber - 1 >= questionsList.size()) {
                    break;
                }
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionRecord2 = new QuestionsRecord(questionsList.get(currentNumber - 1), "C");
                questionsRecordList.add(questionRecord2);
                setViewTestQuestionTop("C", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeredCount++;

                break;
            case R.id.view_test_question_d:
                if (currentNumber - 1 >= questionsList.size()) {
                    for (int i = questionsList.size(); i < currentNumber; i++) {
                        setQuestion(i);
                    }
                }
                if (currentNumber - 1 >= questionsList.size()) {
                    break;
                }
                view_test_question_wrong_layout.setVisibility(View.VISIBLE);
                setViewNotClick();
                QuestionsRecord questionRecord3 = new QuestionsRecord(questionsList.get(currentNumber - 1), "D");
                questionsRecordList.add(questionRecord3);
                setViewTestQuestionTop("D", questionsList.get(currentNumber - 1).getCorrectAnswer());
                answeredCount++;

                break;
        }
    }

    /**
     * Swipe navigation. It only sees touches that no child view consumed. x1 and x2 are in pixels
     * relative to the touched view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();


            // A left swipe must travel more than 150 px to count, e.g. from 600 to 420 is -180 and
            // moves forward. Shorter left swipes do nothing.
            if (x2 - x1 < 0) {
                if (x2 - x1 < -150) {

                    // Same forward rules as the next button, but the failed-load retry is not done
                    // here.
                    if (currentNumber == answeredCount && currentNumber < fileNameList.size()) {
                        resetLayout();
                        setQuestion(currentNumber);
                        currentNumber++;
                        if (currentNumber == fileNameList.size()) {
                            view_prepare_test_next_layout.setVisibility(View.INVISIBLE);
                            view_prepare_test_next_layout.setClickable(false);
                        }
                        // If the question just parsed failed to load, get throws here and is
                        // caught. currentNumber stays advanced, and the screen stays in its reset
                        // state.
                        try {
                            refreshView(questionsList.get(currentNumber - 1));
                            setViewClick();
                            textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    } else if (currentNumber == fileNameList.size()) {
                        // Swiping past the last question only shows a short toast.
                        view_prepare_test_next_layout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "已经是最后一题啦", Toast.LENGTH_SHORT).show();
                    } else if (currentNumber < answeredCount) {
                        // Moves forward onto an already answered question and shows its record
                        // read-only.
                        resetLayout();
                        currentNumber++;
                        refreshView(questionsRecordList.get(currentNumber - 1));
                        setViewNotClick();
                        textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
                        view_prepare_test_next_layout.setVisibility(View.VISIBLE);
                        if (currentNumber == downloadNumber) {
                            view_prepare_test_next_layout.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            } else if (x2 - x1 > 200) {
                //上一题
                if (currentNumber != 1) {
                    // A right swipe needs more than 200 px, a larger threshold than the 150 px for
                    // forward. The backward path matches the back button: the previous question is
                    // always answered.
                    resetLayout();
                    currentNumber--;
                    refreshView(questionsRecordList.get(currentNumber - 1));
                    setViewNotClick();
                    textview_prepare_test_total.setText(String.valueOf(currentNumber) + "/" + fileNameList.size());
                    view_prepare_test_next_layout.setVisibility(View.VISIBLE);
                    view_prepare_test_next_layout.setClickable(true);

                    menu_bottom_nextIV.setVisibility(View.VISIBLE);
                    menu_bottom_nextTV.setText("下一题");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void setViewClick() {
        view_test_question_a.setClickable(true);
        view_test_question_b.setClickable(true);
        view_test_question_c.setClickable(true);
        view_test_question_d.setClickable(true);
    }

    private void setViewNotClick() {
        view_test_question_a.setClickable(false);
        view_test_question_b.setClickable(false);
        view_test_question_c.setClickable(false);
        view_test_question_d.setClickable(false);
    }


    /**
     * Restores the default layout before a question is drawn: text views visible, images hidden,
     * option icons unselected, answer labels empty. It also brings back view and view1 when full
     * screen hid them.
     */
    private void resetLayout() {
        if(view.getVisibility()!=View.VISIBLE){
            view.setVisibility(View.VISIBLE);
        }
        if(view1.getVisibility()!=View.VISIBLE){
            view1.setVisibility(View.VISIBLE);
        }
        view_test_question_wrong_layout.setVisibility(View.GONE);
        textview_test_question_title.setVisibility(View.VISIBLE);
        textview_test_question_a.setVisibility(View.VISIBLE);
        textview_test_question_b.setVisibility(View.VISIBLE);
        textview_test_question_c.setVisibility(View.VISIBLE);
        textview_test_question_d.setVisibility(View.VISIBLE);
        imageview_test_question_title.setVisibility(View.GONE);
        imageview_test_question_a.setVisibility(View.GONE);
        imageview_test_question_b.setVisibility(View.GONE);
        imageview_test_question_c.setVisibility(View.GONE);
        imageview_test_question_d.setVisibility(View.GONE);
        imageview_test_question_a_top.setImageResource(R.drawable.ic_image_unselected_optiona);
        imageview_test_question_b_top.setImageResource(R.drawable.ic_image_unselected_optionb);
        imageview_test_question_c_top.setImageResource(R.drawable.ic_image_unselected_optionc);
        imageview_test_question_d_top.setImageResource(R.drawable.ic_image_unselected_optiond);
        youranswer.setText("");
        trueanswer.setText("");
    }

    /**
     * Sends one presenter request per file, each also given the total count. Loading starts in
     * downLoadResult.
     */
    private void downLoadFile() {

        for (int i = 0; i < fileNameList.size(); i++) {
            mPresenter.downLoadData(fileNameList.get(i),fileNameList.size());
        }
    }

    /**
     * Parses all files in order. count is only logged.
     */
    @Override
    public void downLoadResult(int count) {
        Log.e("count",count+"");
        for (int i=0;i<fileNameList.size();i++){
            setQuestion(i);
            // Stops at the first file that cannot be parsed, so questions after a gap are never
            // appended at the wrong index.
            if (questionsList.size() <= i) {
                break;//题目文件无法读取，后面的题不再加载
            }
        }
        // The first question is drawn only when every file loaded. Otherwise nothing is shown
        // until a tap triggers the retry in onClick.
        if (questionsList.size() < fileNameList.size()) {
            return;
        }
        refreshView(questionsList.get(0));
    }

    /**
     * Returns to the caller with the wrong question numbers (e.g. "2", "5") and the finish info,
     * set on the launch Intent.
     */
    @Override
    public void showFinishResult(String filefinishinfo) {
        // The extra key says titles, but the values are the 1-based question numbers from
        // errQuestionNumbers.
        intent.putStringArrayListExtra("errQuestionsTitle", (ArrayList) errQuestionNumbers);
        intent.putExtra("fileInto", filefinishinfo);
        // The caller must check result code 111 to read these extras.
        this.setResult(111, intent);
        this.finish();

    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_questions_training;
    }

    @Override
    public void showSignCheckData(DakaBean dakaBean) {

    }

    @Override
    public void showSigninClickData(List<String> signInData) {

    }
}
