/*
 * Plays recorded-course videos in a card-shaped player placed above a three-tab pager for the
 * introduction, the schedule and the teacher, and decides from purchase state whether an episode
 * may play. Course data comes from the start bundle and from EventBus events. Choosing an episode
 * sends a JSON request over a NettyJsonCallbackSender on a background thread, and the reply is
 * handed to a Handler and parsed in goRecordedCourseActivity. The first reply only preloads video
 * info; later replies start playback when pay data or the reply's returnType allow it. The
 * presenter's pay data toggles the pay and download buttons, and the player callback drives
 * orientation changes, the episode list and auto-advance through the shared position index.
 */
package com.talrevik.LFapp.all_interestClass.video_player_activity;

import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.entity.APPInfoBean;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.RecordCourseClassFragment;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.RecordCourseIntroduceFragment;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.TeacherIntroduceFragment;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.CourseSelectAdapter;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.RecordCourseClassAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.utils.DensityUtil;
import com.talrevik.LFapp.all_interestClass.video_player_model.TXPlayerAuthParam;
import com.talrevik.LFapp.all_interestClass.video_player_model.view.MediaController;
import com.talrevik.LFapp.all_interestClass.video_player_model.view.SuperVideoPlayer;
import com.talrevik.LFapp.all_interestClass.video_player_model.view.VodRspData;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.contract.course.RecordCourseContract;
import com.talrevik.LFapp.entity.BaseResponseBean;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;
import com.talrevik.LFapp.entity.interestClass.PayCourseIdBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseDetailBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.presenter.course.RecordCoursePresenter;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.ScreenUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursePlayersActivity extends BaseMvpActivity<RecordCoursePresenter> implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener, RecordCourseContract.View {

    public static final String TAG = RecordedCourseActivity.class.getSimpleName();
    /**
     * Message code that marks a server reply posted by callbackid, so the handler knows to pass
     * msg.obj on to goRecordedCourseActivity.
     */
    private static final int go_recorded_course_activity = 3;
    private SuperVideoPlayer mSuperVideoPlayer;
    private RecyclerView rv_select;
    /**
     * Starts true and is overwritten by getData from the "play_default_video" extra. When true,
     * playVideo uses the fileId from the latest server reply; when false, it uses the intent's
     * video_id instead.
     */
    private boolean isPlayDefaultVideo = true;

    private String videoIdFrom;
    private String titleFrom;

    private ImageView mPlayBtnView;
    private CardView layout_player;
    private View view_begin;
    private View btn_begin;
    private View tv_xuanji;

    private View view_pay;
    private View btn_download;
    private View btn_pay;
    private View btn_back1;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout view_intro;
    private LinearLayout view_root;

    private TextView btn_player;

    private RecordCourseBean recordCourseBean;
    /**
     * Compared against "free", "my" and "pay". initData replaces it with the bundle value, which
     * defaults to "pay" when the key is absent.
     */
    private String courseType = "";

    CourseSelectAdapter courseAdapter;
    RecordCourseClassAdapter adapter;

    private Bundle bundle;
    private ArrayList<InterestClassData> interestClassDatas;

    /**
     * Each List event appends to this list rather than replacing it, so repeated posts accumulate
     * entries. NextTurn, showSelectView and the audition check all index it with position.
     */
    private ArrayList<RecordCourseDetailBean> courseDetailBeans = new ArrayList<>();

    LinearLayout.LayoutParams mCardMargin;

    /**
     * Set from the "fileID" key of a server reply, or from an episode's getInto value in NextTurn
     * and the episode list before a request is sent. addVodInfo and playVideo read it.
     */
    private String fileId;

    GetPayBean getPayBean;

    PayCourseIdBean payCourseIdBean;

    private String className;
    private TXPlayerAuthParam mCurrentFileIDParam;

    /**
     * Current episode, set by the two EventBus subscribers. getData and the pay button dereference
     * it, so an event must arrive first; the begin button checks it for null.
     */
    RecordCourseDetailBean detailBean;

    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.onDestroy();
            mPlayBtnView.setVisibility(View.VISIBLE);
            view_begin.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }

        @Override
        public void onSwitchPageType() {

            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                view_intro.setVisibility(View.VISIBLE);


                // The card's size is changed before the orientation request;
                // onConfigurationChanged then resizes the player view itself once the rotation
                // lands.
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mContext,200));
                layout_player.setLayoutParams(cardParams);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {

                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout_player.setLayoutParams(cardParams);
                view_intro.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onFullScreen() {

        }

        @Override
        public void smallScreen() {

        }

        @Override
        public void onPlayFinish() {
            // Playback has ended, so the cover and the begin overlay are shown again so the user
            // can start over; the player view itself stays visible.
            mPlayBtnView.setVisibility(View.VISIBLE);
            view_begin.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBack() {
            // In landscape, back leaves fullscreen through onSwitchPageType instead of closing the
            // screen; only in portrait does it finish the activity.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                onSwitchPageType();
            } else {
                finish();
            }
        }


        @Override
        public void onLoadVideoInfo(VodRspData videoInfo) {
            // The cover reported in the video info is shown in the play-button image while the
            // begin overlay is up.
            Glide.with(mContext).load(videoInfo.cover).into(mPlayBtnView);
        }

        @Override
        public void initSelectView() {
            showSelectView();
        }

        @Override
        public void onNextPlay() {
            NextTurn();
        }
    };


    /**
     * Built during construction on the main thread, so it is bound to the main looper. Server
     * replies therefore reach goRecordedCourseActivity, which touches views, on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == go_recorded_course_activity) {

                goRecordedCourseActivity(msg.obj);
            }
        }
    };

    private void checkPermission() {
        // Runtime permissions exist only from API 23 on, so older versions skip the check. Only
        // the missing permissions are collected and requested in a single call with request code
        // 100; nothing is requested when both are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permission_list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permission_list.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permission_list.size() != 0) {
                ActivityCompat.requestPermissions(this, permission_list.toArray(new String[0])
                        , 100);
            }
        }
    }


    /**
     * The sender calls this with the raw reply JSON. It is wrapped in a Message so the parsing and
     * UI work run on the handler's thread rather than the caller's.
     */
    private JsonCallback callbackid = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            Message message = new Message();
            message.what = go_recorded_course_activity;
            message.obj = json;
            handler.sendMessage(message);

        }
    };



    /**
     * Entry point for other screens: the bundle is copied into the intent extras unchanged.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CoursePlayersActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Needs recordCourseBean to be non-null, because it is dereferenced for the PPT link and the
     * fragments. The fragments are added in the same order as the titles array, since the pager
     * maps both by index.
     */
    private void initView() {
        mSuperVideoPlayer = findViewById(R.id.video_player_item_1);
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        mSuperVideoPlayer.updateUI(className);
        mPlayBtnView = findViewById(R.id.play_btn);
        btn_begin = findViewById(R.id.btn_begin);
        view_begin = findViewById(R.id.view_begin);
        btn_back1 = findViewById(R.id.btn_back1);
        btn_back1.setOnClickListener(this);

        rv_select = findViewById(R.id.rv_select);
        layout_player = findViewById(R.id.layout_player);
        rv_select.setBackgroundColor(getResources().getColor(R.color.black));
        // An alpha of 100 out of 255 leaves the episode list partly see-through over the video.
        rv_select.getBackground().setAlpha(100);//0~255透明度值
        btn_begin.setOnClickListener(this);
        mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);

        //初始化课程三个碎片
        tabLayout = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.vp_content);
        view_intro = findViewById(R.id.view_intro);
        view_root = findViewById(R.id.view_root);
        btn_player = findViewById(R.id.btn_player);
        btn_player.setOnClickListener(this);
        view_pay = findViewById(R.id.view_pay);
        btn_download = findViewById(R.id.btn_download);
        btn_download.setOnClickListener(this);
        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        // The PPT viewer button appears only for free or owned courses that have a non-empty PPT
        // link. Paid courses use the download button, which showCoursePayData controls.
        if("free".equals(courseType)||"my".equals(courseType)){
            if(!TextUtils.isEmpty(recordCourseBean.getPptlink())){
                btn_player.setVisibility(View.VISIBLE);
            }
        }

        //添加碎片
        fragments.add(RecordCourseIntroduceFragment.newInstance(recordCourseBean.getIntroduce()));
        fragments.add(RecordCourseClassFragment.newInstance(recordCourseBean.getId(), courseType));
        fragments.add(TeacherIntroduceFragment.newInstance(recordCourseBean, RecordCourseDetailsActivity.class.getSimpleName()));
        CustomPagerAdapter adapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With the page limit equal to the fragment count, all three tabs stay alive instead of
        // being recreated on swipe.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Needs detailBean to be non-null. When the default video is used it only updates the title;
     * otherwise it plays the intent's video_id at once through playVideoWithFileId, and an empty
     * video_id plays nothing here.
     */
    private void getData() {
        mSuperVideoPlayer.updateUI(detailBean.getName());
        isPlayDefaultVideo = getIntent().getBooleanExtra("play_default_video", true);
        if (isPlayDefaultVideo) {
            return;
        }
        mCurrentFileIDParam = new TXPlayerAuthParam();
        mCurrentFileIDParam.appId = APPInfoBean.RecordedCourseID;
        videoIdFrom = getIntent().getStringExtra("video_id");
        titleFrom = getIntent().getStringExtra("video_name");
        if (!TextUtils.isEmpty(videoIdFrom)) {
            mCurrentFileIDParam.fileId = videoIdFrom;
            playVideoWithFileId(mCurrentFileIDParam);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (payCourseIdBean != null)
            mPresenter.getCoursePayData(payCourseIdBean.getCourseId());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CourseBean(RecordCourseDetailBean bean) {
        detailBean = bean;
        getRecordedCourseID(detailBean.getInto());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayCourseBean(PayCourseIdBean bean) {
        detailBean = bean.getDetailBean();
        if("pay".equals(courseType)){
            payCourseIdBean = bean;
            mPresenter.getCoursePayData(payCourseIdBean.getCourseId());
        }
        getRecordedCourseID(detailBean.getInto());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(List<RecordCourseDetailBean> list) {
        // Appended on the main thread, so it does not race with the UI code that reads the list.
        courseDetailBeans.addAll(list);

    }

    /**
     * A non-empty appId must parse as an int. If it does not, the NumberFormatException skips
     * playback and shows a toast asking for a valid AppId and FileId. An empty appId is not set on
     * the builder at all. The load step is posted to the UI thread.
     */
    private void playVideoWithFileId(TXPlayerAuthParam param) {
        TXPlayerAuthBuilder authBuilder = new TXPlayerAuthBuilder();
        try {
            if (!TextUtils.isEmpty(param.appId)) {
                authBuilder.setAppId(Integer.parseInt(param.appId));
            }
            authBuilder.setFileId(param.fileId);
            Log.e("fileId", param.fileId);
            if (mSuperVideoPlayer != null) {
                mSuperVideoPlayer.playFileID(authBuilder);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSuperVideoPlayer.loadVideo();
                    }
                });
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的AppId和FileId", Toast.LENGTH_SHORT).show();
        }
    }

    // 点播地址播放
    private void playVideoWithUrl(String playUrl) {
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.setPlayUrl(playUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSuperVideoPlayer.loadVideo();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (mSuperVideoPlayer != null)
            mSuperVideoPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSuperVideoPlayer != null)
            mSuperVideoPlayer.onPause();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_begin:
                // Begin re-requests the current episode's file. The reply then goes through the
                // same purchase gating in goRecordedCourseActivity.
                if (detailBean != null) {
                    getRecordedCourseID(detailBean.getInto());
                }
                break;
            case R.id.btn_back1:
                finish();
                break;
            case R.id.btn_download:
                // canDownload starts true and is changed only by showCoursePayData. The URL is the
                // base host followed by the course's relative PPT link, opened with any app that
                // can view it.
                if (canDownload) {
                    Uri pptlinkUrl = Uri.parse(HttpConstant.baseIp + recordCourseBean.getPptlink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, pptlinkUrl);
                    startActivity(intent);
                }else {
                    ToastUtils.showToast("请先购买课程", true);
                }
                break;
            case R.id.btn_pay:
                // Launches the payment screen. The episode's getInto value is used for the title,
                // subtitle and className, and the price is the course money turned into a string.
                Intent intent = new Intent(mContext, AliPayActivity.class);
                intent.putExtra("orderTitle", detailBean.getInto());
                intent.putExtra("subTitle", detailBean.getInto());
                intent.putExtra("price", "" + recordCourseBean.getMoney());
                intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
                intent.putExtra("className", detailBean.getInto());
                startActivity(intent);
                break;
            case R.id.btn_player:
                Uri pptlinkUrl = Uri.parse(HttpConstant.baseIp + recordCourseBean.getPptlink());
                Intent intent1 = new Intent(Intent.ACTION_VIEW, pptlinkUrl);
                startActivity(intent1);
                break;

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a non-empty "result" extra under request code 100. The result is treated as
        // a play URL and set on the player with a fixed title, without calling loadVideo.
        if (data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("result");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            if (requestCode == 100) {
                String playUrl = result;
                if (mSuperVideoPlayer != null) {
                    mSuperVideoPlayer.updateUI("新播放的视频");
                    mSuperVideoPlayer.setPlayUrl(playUrl);
                }
            }
        }
    }

    /**
     * Preloads video info for the current fileId without starting playback; the first server reply
     * leads here.
     */
    private void addVodInfo() {
        // 使用FileId来获取视频相关信息。
        TXPlayerAuthParam param = new TXPlayerAuthParam();
        param.appId = APPInfoBean.RecordedCourseID;
        param.fileId = fileId;
        mSuperVideoPlayer.addVodInfo(param);
    }

    private void playVideo() {
        // Hides the cover and the begin overlay and keeps the controller from auto-hiding. It then
        // registers info and plays either the reply's fileId or the intent's video_id, depending
        // on isPlayDefaultVideo.
        mPlayBtnView.setVisibility(View.GONE);
        view_begin.setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setAutoHideController(false);
        TXPlayerAuthParam param = new TXPlayerAuthParam();
        //  是否为默认视频
        if (isPlayDefaultVideo) {
            // 使用FileId来获取视频相关信息。
            param.appId = APPInfoBean.RecordedCourseID;
            param.fileId = fileId;
            mSuperVideoPlayer.addVodInfo(param);
            playVideoWithFileId(param);
        } else {
            // 使用FileId来获取视频相关信息。
            if (!TextUtils.isEmpty(videoIdFrom)) {
                param.appId = APPInfoBean.RecordedCourseID;
                param.fileId = videoIdFrom;
                mSuperVideoPlayer.addVodInfo(param);
                playVideoWithFileId(param);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, which pairs with the register call in initData; the player's
        // resources are released as well.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mSuperVideoPlayer != null)
            mSuperVideoPlayer.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered before initView so events posted after start-up reach the subscribers. The
        // bundle must hold a "recordCourseBeans" entry, since initView dereferences it. Any
        // exception from the permission check is only printed.
        EventBus.getDefault().register(this);
        Bundle bundle = savedInstanceState;
        recordCourseBean = (RecordCourseBean) bundle.getSerializable("recordCourseBeans");
        courseType = bundle.getString("courseType", "pay");
        initView();
        try {
            checkPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recorded_players;
    }

    @Override
    protected void loadData() {

    }


    @Override
    public RecordCoursePresenter initPresenter() {
        return new RecordCoursePresenter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mSuperVideoPlayer == null) return;
        //竖屏切换至横屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().invalidate();
            // The locals are named crosswise: the height param gets the screen height and the
            // width param gets the screen width, as reported by DensityUtil, so the player fills
            // the screen.
            float height = DensityUtil.getWidthInPx(this);
            float width = DensityUtil.getHeightInPx(this);
            mSuperVideoPlayer.getLayoutParams().height = (int) width;
            mSuperVideoPlayer.getLayoutParams().width = (int) height;
        }
        //横屏切换至竖屏
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            // Clears only the fullscreen bit and leaves every other window flag as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float height = DensityUtil.getWidthInPx(this);
            // Portrait size: full screen width and 200dp high, matching the card height set in
            // onSwitchPageType.
            float width = DensityUtil.dip2px(this, 200);
            mSuperVideoPlayer.getLayoutParams().height = (int) width;
            mSuperVideoPlayer.getLayoutParams().width = (int) height;
        }
    }


    @Override
    public void showLearningRecord(BaseResponseBean bean){

    }

    List<Fragment> fragments = new ArrayList<>();
    private int isFirst = 0;

    /**
     * Serves the shared fragments list. getItemId returns the position, so each fragment is keyed
     * by its index, and getPageTitle reads titles at that same index.
     */
    public class CustomPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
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
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


    /**
     * Tab titles, index-aligned with the fragments added in initView; the three must stay in the
     * same order.
     */
    String[] titles = {"课程介绍", "课程表", "教师介绍"};

    private void resetPageToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    private void goRecordedCourseActivity(Object obj) {
        // The reply is flattened to a string map and read by its "returnType" and "fileID" keys.
        // For example, a later reply with returnType "01" and no pay data shows the not-purchased
        // toast.
        Map<String, String> map = JsonUtil.toStringMap(obj.toString());
        String returnType = map.get("returnType");
        fileId = map.get("fileID");
        // The very first reply only preloads info through addVodInfo and never plays; only replies
        // after that can start playback.
        if (isFirst == 0) {
            addVodInfo();
            isFirst++;
        } else {
            if (getPayBean != null) {
                // With pay data present, playback needs a paid flag, the under flag, or an
                // audition episode at position. That last check requires courseDetailBeans to hold
                // more than position entries.
                if (getPayBean.isFlag() || getPayBean.isUnder() || courseDetailBeans.get(position).isAudition()) {
                    // One fixed fileId is swapped for another fixed one before playing; the same
                    // swap appears in the branch without pay data.
                    if (fileId.equals("5285890787786987339")) {
                        fileId = "5285890787855925455";
                    }
                    getData();
                    playVideo();
                } else {
                    ToastUtils.showToast("您还未购买此课程", true);
                }
            } else {
                // Without pay data, the reply decides: "00" plays, "01" shows a not-purchased
                // toast, and any other value shows an uploading message.
                if (returnType.equals("00")) {
                    if (fileId.equals("5285890787786987339")) {
                        fileId = "5285890787855925455";
                    }
                    getData();
                    playVideo();
                } else {
                    if (returnType.equals("01")) {
                        ToastUtils.showToast("您还未购买该课程", true);
                    } else {
                        Toast.makeText(CoursePlayersActivity.this, "视频努力上传中...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void getRecordedCourseID(String recordedCourseName) {
        // A new sender is created for each request and replaces the previous one in jsonSender.
        // The work runs on its own thread because Android does not allow network calls on the main
        // thread.
        FileHelper fileHelper = new FileHelper(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,
                            APPInfoBean.IPPORT, callbackid);

                    // Request body with sessionType "1111", the user's phone as username, and the
                    // given value as className; callers pass an episode's getInto value.
                    String json = new StringBuilder().append("{\"sessionType\":\"")
                            .append("1111").append("\",\"username\":\"").append(UserConstant.USER_PHONE)
                            .append("\",\"className\":\"").append(recordedCourseName)
                            .append("\"}").toString();

                    jsonSender.sendMessage(json);
                } catch (Exception ex) {
                    // Failures are only printed, so no reply arrives and nothing plays or changes
                    // on screen.
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    private NettyJsonCallbackSender jsonSender = null;

    @Override
    public void onRefresh() {
        if (isPlayDefaultVideo)
            return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first, non-repeated back press finishes the screen directly, without the landscape
        // handling in onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Episode index shared by both episode lists, NextTurn, the selection list and the audition
     * check in goRecordedCourseActivity.
     */
    private int position = 0;

    /**
     * Advances to the next episode and requests its file. With three entries, position 2 shows the
     * last-episode toast, while position 0 moves to 1 and sends a request. When both lists are
     * non-empty, the second block sees the position already moved by the first.
     */
    public void NextTurn() {
        if (courseDetailBeans != null && courseDetailBeans.size() > 0) {
            if (position + 1 == courseDetailBeans.size()) {
                ToastUtils.showToast("当前播放为最后一集", true);
            } else {
                position = position + 1;
                fileId = courseDetailBeans.get(position).getInto();
                className = courseDetailBeans.get(position).getName();
                getRecordedCourseID(fileId);
            }
        }
        if (interestClassDatas != null && interestClassDatas.size() > 0) {
            if (position + 1 == interestClassDatas.size()) {
                ToastUtils.showToast("当前播放为最后一集", true);
            } else {
                position = position + 1;
                fileId = interestClassDatas.get(position).getItem();
                className = interestClassDatas.get(position).getName();
                getRecordedCourseID(fileId);
            }
        }
    }

    /**
     * Builds the overlay list for whichever lists have entries and highlights and scrolls to the
     * current position. A tap sets fileId, className and position, requests that episode and hides
     * the list.
     */
    public void showSelectView() {

        if (courseDetailBeans != null && courseDetailBeans.size() > 0) {
            rv_select.setLayoutManager(new LinearLayoutManager(this));
            adapter = new RecordCourseClassAdapter(this, courseDetailBeans, true);
            adapter.setPos(position);
            rv_select.setAdapter(adapter);
            rv_select.scrollToPosition(position);
            adapter.setItemOnclick(new RecordCourseClassAdapter.ItemOnclick() {
                @Override
                public void itemOnclick(View view, int pos) {
                    fileId = courseDetailBeans.get(pos).getInto();
                    className = courseDetailBeans.get(pos).getName();
                    position = pos;
                    getRecordedCourseID(fileId);
                    rv_select.setVisibility(View.GONE);

                }
            });
            rv_select.setVisibility(View.VISIBLE);
        }

        if (interestClassDatas != null && interestClassDatas.size() > 0) {
            rv_select.setLayoutManager(new LinearLayoutManager(this));
            courseAdapter = new CourseSelectAdapter(interestClassDatas);
            courseAdapter.setPosition(position);
            rv_select.setAdapter(courseAdapter);
            rv_select.scrollToPosition(position);
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    fileId = interestClassDatas.get(pos).getItem();
                    className = interestClassDatas.get(pos).getName();
                    position = pos;
                    getRecordedCourseID(fileId);
                    rv_select.setVisibility(View.GONE);
                }
            });
            rv_select.setVisibility(View.VISIBLE);
        }
        if (interestClassDatas == null && courseDetailBeans == null) {
            ToastUtils.showToast("没有更多内容", true);
        }

    }

    /**
     * Starts true, so the download button works until pay data arrives that shows the course is
     * unpaid.
     */
    boolean canDownload = true;

    @Override
    public void showCoursePayData(GetPayBean bean) {
        EventBus.getDefault().post(bean);
        if(!TextUtils.isEmpty(recordCourseBean.getPptlink())){
            view_pay.setVisibility(View.VISIBLE);
            btn_download.setVisibility(View.VISIBLE);
        }
        if (bean.isFlag() || bean.isUnder() ) {
            btn_pay.setVisibility(View.GONE);
            canDownload = true;
        } else {
            view_pay.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.VISIBLE);
            canDownload = false;
        }
    }

}
