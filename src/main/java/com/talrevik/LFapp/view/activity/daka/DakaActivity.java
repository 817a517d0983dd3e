/*
 * Drives a daily check-in screen through DakaPresenter. On startup loadData asks for the current
 * streak, and showSignCheckData shows its day count and matching image. The check-in button asks
 * the presenter for today's questions: a null list means today is already done, otherwise
 * QuestionsActivity is opened for a result. That result, holding the wrong titles and a fileInto
 * value, feeds initFlow, which raises the streak, shows a success popup and replaces the button
 * with numbered right/wrong tags. The popup's study button sends a sessionType "1111" request on a
 * worker thread, and the reply is posted back through handler to open RecordedCourseActivity.
 */
package com.talrevik.LFapp.view.activity.daka;

import com.talrevik.LFapp.entity.APPInfoBean;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.contract.DakaContract;
import com.talrevik.LFapp.entity.daka.DakaBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.presenter.DakaPresenter;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DakaActivity extends BaseMvpActivity<DakaPresenter> implements DakaContract.View {
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 111;//做题的requestCode

    //初始化天数和图标
    private void initDakaDay(int days) {
        tv_day.setText(days + "");
        // Only 0 to 7 have images; any other count updates the text and leaves the image as it
        // was.
        switch (days) {
            case 0:
                img_day.setImageResource(R.drawable.day0);
                break;
            case 1:
                img_day.setImageResource(R.drawable.day1);
                break;
            case 2:
                img_day.setImageResource(R.drawable.day2);
                break;
            case 3:
                img_day.setImageResource(R.drawable.day3);
                break;
            case 4:
                img_day.setImageResource(R.drawable.day4);
                break;
            case 5:
                img_day.setImageResource(R.drawable.day5);
                break;
            case 6:
                img_day.setImageResource(R.drawable.day6);
                break;
            case 7:
                img_day.setImageResource(R.drawable.day7);
                break;
        }
    }

    @Override
    public void showSignCheckData(DakaBean bean) {
        // Kept so initFlow can add one to the server's streak without asking again.
        days = bean.getCountinueSign();
        initDakaDay(bean.getCountinueSign());
    }

    @Override
    public void showSigninClickData(List<String> titleNum) {
        // Stored even when null; initFlow later numbers its tags from this list's size.
        this.titleNum = titleNum;
        if (titleNum == null) {
            ToastUtils.showToast("今日已打卡", true);
        } else {
            Intent intent = new Intent(mContext, QuestionsActivity.class);
            // The cast needs the presenter to supply an ArrayList at runtime, or it throws
            // ClassCastException.
            bundle.putStringArrayList("fileNameList", (ArrayList<String>) titleNum);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void showFinishResult(String result) {
    }

    //获取做题结果返回flow
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the quiz request is handled, and any returned Intent counts as a finished quiz
        // whatever its resultCode; a null Intent changes nothing.
        switch (requestCode) {
            case REQUEST_CODE:
                if (data != null) {
                    ArrayList<String> errQuestionsTitle=data.getStringArrayListExtra("errQuestionsTitle");
                    // Kept for the popup's study button, which sends it as className.
                    fileInto=data.getStringExtra("fileInto");
                    initFlow(errQuestionsTitle);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //初始化flow
    private void initFlow(final List<String> errQuestionsTitle) {
        // The streak is raised locally, e.g. 3 becomes 4 and shows day4; reaching 7 makes the
        // popup show its day-seven view.
        days++;
        initDakaDay(days);
        List<String> list = new ArrayList<>();
        // Builds labels "1" to "n" for n questions, e.g. 5 questions give "1" to "5"; a label is
        // marked wrong only when errQuestionsTitle holds that exact string.
        for (int i = 1; i <= titleNum.size(); i++) {
            list.add(i + "");
        }
        // Must come after days is raised, because the popup picks its view from days.
        showDakaChenggongPop();
        btn_daka.setVisibility(View.GONE);
        view_request_situation.setVisibility(View.VISIBLE);
        tag_titles.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are 0 left, 5dp top, 5dp right and 0 bottom.
                marginLayoutParams.setMargins(ScreenUtils.dp2px(mContext, 0), ScreenUtils.dp2px(mContext, 5),
                        ScreenUtils.dp2px(mContext, 5), 0);
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));
                if (errQuestionsTitle.contains(s)) {
                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.circle_wrong));
                } else {
                    tv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_right));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setText(s);
                return tv;
            }
        });
    }
    /**
     * Replaced by a new sender on every study request.
     */
    private  NettyJsonCallbackSender jsonSender =null;
    private static final int go_recorded_course_activity = 3;
    /**
     * Built on the main thread during construction, so goRecordedCourseActivity runs where
     * starting an activity is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == go_recorded_course_activity) {
                goRecordedCourseActivity(msg.obj);
            }
        }
    };
    //接受视频id
    private JsonCallback callbackid = new JsonCallback() {

        @Override
        public void parseJsonString(String jsonString) {
            Message msgs = new Message();
            msgs.what = go_recorded_course_activity;
            msgs.obj = jsonString;
            handler.sendMessage(msgs);

        }
    };
    //获取录播视频Id
    private void getRecordedCourseID() {
        // The socket request runs on its own thread so the UI thread never blocks on the network.
        new Thread(new Runnable() {
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,  APPInfoBean.IPPORT, callbackid);
                    JsonObject request = new JsonObject();
                    request.addProperty("sessionType", "1111");
                    // The user is identified by UserConstant.USER_PHONE, and the course by the
                    // fileInto the quiz returned.
                    request.addProperty("username", String.valueOf(UserConstant.USER_PHONE));
                    request.addProperty("className", String.valueOf(fileInto));
                    jsonSender.sendMessage(request.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void goRecordedCourseActivity(Object jsonString) {
        Map<String, String> map = JsonUtil.toStringMap(jsonString.toString());
        // The 1111 reply's fileID is passed on under the "fileId" extra, the key RecordedCourseActivity
        // reads; only returnType "00" (the course is bought) opens the course.
        String fileId = map.get("fileID");
        if ("00".equals(map.get("returnType"))) {
            //跳转到课程播放页
            Intent intent = new Intent(mContext, RecordedCourseActivity.class);
            intent.putExtra("fileId", String.valueOf(fileId));
            intent.putExtra("className",fileInto);
            startActivity(intent);

    }
    }

    //打卡成功的弹窗
    PopupWindow mPopWindow;
    /**
     * A new popup is inflated on each successful check-in, and mPopWindow points at the newest one
     * so the close button dismisses it.
     */
    private void showDakaChenggongPop() {

        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.popup_daka_success, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.black_text));
        // Alpha 150 of 255 gives a dimmed, partly see-through backdrop over the screen.
        contentView.getBackground().setAlpha(150);
        View btn_close = contentView.findViewById(R.id.btn_close);
        View view_daka_success = contentView.findViewById(R.id.view_daka_success);
        View view_day7 = contentView.findViewById(R.id.view_day7);
        if (days == 7) {
            view_daka_success.setVisibility(View.GONE);
            view_day7.setVisibility(View.VISIBLE);
        } else {
            view_daka_success.setVisibility(View.VISIBLE);
            view_day7.setVisibility(View.GONE);
        }
        Button btn_study = contentView.findViewById(R.id.btn_video);
        btn_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去学习操作
                getRecordedCourseID( );
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Full-screen and focusable, so it takes touches and the back key until dismissed.
        mPopWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                true);
        // 设置PopupWindow的View
        mPopWindow.setContentView(contentView);
        // The screen's own decor view, attached to its window, serves as the anchor for showAtLocation.
        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }



    @Override
    public void downLoadResult(int code) {


    }

    TextView tv_day;
    ImageView img_day;
    Button btn_daka;
    TagFlowLayout tag_titles;
    View view_request_situation;
    /**
     * Stays 0 until showSignCheckData reports the server's streak.
     */
    private int days = 0;

    /**
     * Copies the caller's bundle into the Intent as extras.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DakaActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daka;
    }

    //初始化view
    private void initView() {
        tv_day = (TextView) findViewById(R.id.tv_day);
        img_day = (ImageView) findViewById(R.id.img_day);
        btn_daka = (Button) findViewById(R.id.btn_daka);
        tag_titles = (TagFlowLayout) findViewById(R.id.tag_titles);
        btn_daka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPresenter is the instance built by initPresenter.
                mPresenter.getSigninClick();
            }
        });
        view_request_situation = findViewById(R.id.view_request_situation);
    }

    @Override
    public DakaPresenter initPresenter() {
        return new DakaPresenter();
    }

    @Override
    protected void loadData() {
        // Starts the streak lookup whose answer arrives in showSignCheckData.
        mPresenter.getSigninCheck();
    }

    String fileInto;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView binds the views that the presenter callbacks later write to.
        setTitle("每日打卡");
        initView();
    }

    /**
     * Starts empty and is replaced by whatever showSigninClickData receives.
     */
    List<String> titleNum = new ArrayList<>();
}
