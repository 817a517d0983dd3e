/*
 * Shows one wrong-answered question in full, with its options, the chosen and correct answers and
 * an explanation page. onCreate reads the "fileName" and "fileNumber" extras, initView binds the
 * widgets and sets up the explanation WebView, then the JSON stored under fileName is parsed by
 * Gson into a QuestionsRecord and handed to initData. initData lays out the title and the four
 * options by each part's type code, loads the explanation URL and marks the chosen option and then
 * the correct one. The fullscreen button toggles two views through the fullflag state.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import com.talrevik.LFapp.util.HttpConstant;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.methodLibrary.QuestionsRecord;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.view.BaseActivity;

/**
 * 功能：列表点击进入错题
 */
public class MyErrorQuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    private View view_return_layout;
    /**
     * Preference key under which this question's JSON is stored, taken from the "fileName" extra.
     */
    private String fileName = null;
    /**
     * Put before the title text, as in "fileNumber.content".
     */
    private String fileNumber = null;
    private QuestionsRecord questionsRecord = null;
    private ImageView imageview_test_question_title;
    private ImageView imageview_test_question_a, imageview_test_question_b, imageview_test_question_c, imageview_test_question_d;
    private ImageView imageview_test_question_a_top, imageview_test_question_b_top, imageview_test_question_c_top, imageview_test_question_d_top;
    private TextView textview_test_question_title, textview_test_question_a, textview_test_question_b, textview_test_question_c, textview_test_question_d;
    private TextView trueanswer1, youranswer1;
    private View view_test_question_wrong_layout, view_test_question_a, view_test_question_b, view_test_question_c, view_test_question_d;
    private View view, view1;
    private Button fullscreen;
    /**
     * false while view and view1 are visible; full() flips it on each fullscreen tap.
     */
    private Boolean fullflag = false;
    private WebView webview_test_question_explaindetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取路径
        fileName = getIntent().getStringExtra("fileName").toString();
        fileNumber = getIntent().getStringExtra("fileNumber").toString();
        // The layout must be set before initView, since every findViewById there searches it.
        setContentView(R.layout.activity_my_error_question_detail);
        initView();
        //获取数据
        questionsRecord = new Gson().fromJson((String) SharedPreferencesUtils.getParam(this, fileName, ""), QuestionsRecord.class);
        initData(questionsRecord);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        view_return_layout = findViewById(R.id.view_return_layout);
        view_test_question_wrong_layout = findViewById(R.id.view_test_question_wrong_layout);
        view_test_question_a = findViewById(R.id.view_test_question_a);
        view_test_question_b = findViewById(R.id.view_test_question_b);
        view_test_question_c = findViewById(R.id.view_test_question_c);
        view_test_question_d = findViewById(R.id.view_test_question_d);
        fullscreen = findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(this);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        textview_test_question_title = findViewById(R.id.textview_test_question_title);
        textview_test_question_a = findViewById(R.id.textview_test_question_a);
        textview_test_question_b = findViewById(R.id.textview_test_question_b);
        textview_test_question_c = findViewById(R.id.textview_test_question_c);
        textview_test_question_d = findViewById(R.id.textview_test_question_d);

        trueanswer1 = findViewById(R.id.trueanswer1);
        youranswer1 = findViewById(R.id.youranswer1);
        imageview_test_question_title = findViewById(R.id.imageview_test_question_title);
        imageview_test_question_a_top = findViewById(R.id.imageview_test_question_a_top);
        imageview_test_question_b_top = findViewById(R.id.imageview_test_question_b_top);
        imageview_test_question_c_top = findViewById(R.id.imageview_test_question_c_top);
        imageview_test_question_d_top = findViewById(R.id.imageview_test_question_d_top);
        imageview_test_question_a = findViewById(R.id.imageview_test_question_a);
        imageview_test_question_b = findViewById(R.id.imageview_test_question_b);
        imageview_test_question_c = findViewById(R.id.imageview_test_question_c);
        imageview_test_question_d = findViewById(R.id.imageview_test_question_d);
        webview_test_question_explaindetail = findViewById(R.id.webview_test_question_explaindetail);
        // JavaScript is enabled so the explanation page loaded in initData can run its scripts.
        webview_test_question_explaindetail.getSettings().setJavaScriptEnabled(true);
        webview_test_question_explaindetail.getSettings().setSupportZoom(true);
        webview_test_question_explaindetail.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode zooms the page out to the screen width, the
        // single-column layout reflows it into one column, and zooming stays possible through the
        // built-in controls.
        webview_test_question_explaindetail.getSettings().setUseWideViewPort(true);
        webview_test_question_explaindetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview_test_question_explaindetail.getSettings().setLoadWithOverviewMode(true);
        webview_test_question_explaindetail.setVerticalScrollBarEnabled(false);
        webview_test_question_explaindetail.setHorizontalScrollBarEnabled(false);
        view_return_layout.setOnClickListener(this);
        // The same asset font is created again in initData for the correct-answer text.
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
        TextView textView12 = findViewById(R.id.textView12);
        textView12.setTypeface(fontType);
    }

    private void initData(QuestionsRecord questionsRecord) {
        // Applied to trueanswer1 in the answer branches below.
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
        //题目
        switch (questionsRecord.getQuestionTitle().getType()) {
            case 0:
                textview_test_question_title.setText(fileNumber + "." + questionsRecord.getQuestionTitle().getContent());
                break;
            case 1:
                textview_test_question_title.setVisibility(View.GONE);
                imageview_test_question_title.setVisibility(View.VISIBLE);
                // Image paths are relative to HttpConstant.baseIp and joined with a slash; Picasso
                // shows the refresh placeholder while loading and the failed-load drawable if the
                // request fails.
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getQuestionTitle().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_title);
                break;
            case 2:
                textview_test_question_title.setText(fileNumber + "." + questionsRecord.getQuestionTitle().getContent());
                imageview_test_question_title.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getQuestionTitle().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_title);
                break;
            default:
                break;
        }
        //A选项
        switch (questionsRecord.getOptionsA().getType()) {
            case 0:
                textview_test_question_a.setText(questionsRecord.getOptionsA().getContent());
                break;
            case 1:
                textview_test_question_a.setVisibility(View.GONE);
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsA().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_a);
                break;
            case 2:
                textview_test_question_a.setText(questionsRecord.getOptionsA().getContent());
                imageview_test_question_a.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsA().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_a);
                break;
            case 3:
                textview_test_question_a.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //B选项
        switch (questionsRecord.getOptionsB().getType()) {
            case 0:
                textview_test_question_b.setText(questionsRecord.getOptionsB().getContent());
                break;
            case 1:
                textview_test_question_b.setVisibility(View.GONE);
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsB().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_b);
                break;
            case 2:
                textview_test_question_b.setText(questionsRecord.getOptionsB().getContent());
                imageview_test_question_b.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsB().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_b);
                break;
            case 3:
                textview_test_question_b.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //C选项
        switch (questionsRecord.getOptionsC().getType()) {
            case 0:
                textview_test_question_c.setText(questionsRecord.getOptionsC().getContent());
                break;
            case 1:
                textview_test_question_c.setVisibility(View.GONE);
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsC().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_c);
                break;
            case 2:
                textview_test_question_c.setText(questionsRecord.getOptionsC().getContent());
                imageview_test_question_c.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsC().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_c);
                break;
            case 3:
                textview_test_question_c.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //D选项
        switch (questionsRecord.getOptionsD().getType()) {
            case 0:
                textview_test_question_d.setText(questionsRecord.getOptionsD().getContent());
                break;
            case 1:
                textview_test_question_d.setVisibility(View.GONE);
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsD().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_d);
                break;
            case 2:
                textview_test_question_d.setText(questionsRecord.getOptionsD().getContent());
                imageview_test_question_d.setVisibility(View.VISIBLE);
                Picasso.with(MyErrorQuestionDetailActivity.this)
                        .load(HttpConstant.baseIp + "/" + questionsRecord.getOptionsD().getImageUrl())
                        .placeholder(R.drawable.gif_dynamic_refresh)
                        .error(R.drawable.ic_image_load_failed)
                        .into(imageview_test_question_d);
                break;
            case 3:
                textview_test_question_d.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The answer panel is made visible on every load of this screen, before the answers are
        // filled in.
        view_test_question_wrong_layout.setVisibility(View.VISIBLE);
        // The explanation URL is built like the image URLs, from baseIp and the record's relative
        // parsing path.
        webview_test_question_explaindetail.loadUrl(HttpConstant.baseIp + "/" + questionsRecord.getParsingUrl());
        //所选答案做判断
        if (questionsRecord.getChooseAnswer().equals("A")) {
            imageview_test_question_a_top.setImageResource(R.drawable.ic_image_wrong_option);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        } else if (questionsRecord.getChooseAnswer().equals("B")) {
            imageview_test_question_b_top.setImageResource(R.drawable.ic_image_wrong_option);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        } else if (questionsRecord.getChooseAnswer().equals("C")) {
            imageview_test_question_c_top.setImageResource(R.drawable.ic_image_wrong_option);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        } else if (questionsRecord.getChooseAnswer().equals("D")) {
            imageview_test_question_d_top.setImageResource(R.drawable.ic_image_wrong_option);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            // Unlike the other branches this sets no typeface and wraps the answer in parentheses,
            // but the block below rewrites trueanswer1 whenever correctAnswer is A to D, so this
            // text only stays when it holds some other value.
            trueanswer1.setText("( " + questionsRecord.getCorrectAnswer() + " )");
        }
        //正确答案
        if (questionsRecord.getCorrectAnswer().equals("A")) {
            imageview_test_question_a_top.setImageResource(R.drawable.ic_image_correct_options);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        } else if (questionsRecord.getCorrectAnswer().equals("B")) {
            imageview_test_question_b_top.setImageResource(R.drawable.ic_image_correct_options);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        } else if (questionsRecord.getCorrectAnswer().equals("C")) {
            imageview_test_question_c_top.setImageResource(R.drawable.ic_image_correct_options);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        } else if (questionsRecord.getCorrectAnswer().equals("D")) {
            imageview_test_question_d_top.setImageResource(R.drawable.ic_image_correct_options);
            youranswer1.setText(questionsRecord.getChooseAnswer());
            trueanswer1.setTypeface(fontType);
            trueanswer1.setText(questionsRecord.getCorrectAnswer() + "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_return_layout:
                finish();
                break;
            case R.id.fullscreen:
                full();
                break;
        }
    }

    /**
     * The first tap hides view and view1 and switches the button to the shrink icon; the next tap
     * shows both again and restores the fullscreen icon.
     */
    private void full() {
        if (fullflag == false) {

            view.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            fullflag = true;
            fullscreen.setBackgroundResource(R.drawable.shrinkscreen);
        } else {
            view.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            fullflag = false;
            fullscreen.setBackgroundResource(R.drawable.fullscreen);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes; repeats are ignored, and false is returned for every
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
}
