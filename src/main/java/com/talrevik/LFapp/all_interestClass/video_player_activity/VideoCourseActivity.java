/*
 * Plays a course video in a fullscreen, landscape SuperPlayerView and lets the user switch between
 * episodes. onCreate reads the starting fileId, the episode lists, an optional GetPayBean and the
 * current index from the intent, then plays that fileId directly. Changing episode, through
 * NextTurn or the selection list, updates position, fileId and className and sends a JSON request
 * on a background thread. The reply reaches callbackid and is posted to handler, so
 * goRecordedCourseActivity runs on the main thread. That method decides whether to play or show a
 * toast, then builds the player model through playVideoModel.
 */
package com.talrevik.LFapp.all_interestClass.video_player_activity;

import com.talrevik.LFapp.entity.APPInfoBean;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.CourseSelectAdapter;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.RecordCourseClassAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_model.TXPlayerAuthParam;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;
import com.talrevik.LFapp.entity.interestClass.RecordCourseDetailBean;
import com.talrevik.LFapp.entity.interestClass.VideoModel;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoCourseActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SuperPlayerView.OnSuperPlayerViewCallback {
    public static final String TAG = "RecordedCourseActivity";
    private SuperPlayerView mSuperPlayer;
    /**
     * Only read in onRefresh and never reassigned here, so it stays true.
     */
    private boolean isPlayDefaultVideo = true;
    private ImageView mPlayBtnView, mIvAdd;
    private TXPlayerAuthParam mCurrentFileIDParam;
    private RecyclerView mRecyclerView,rv_select;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RecordCourseClassAdapter adapter;
    /**
     * The empty list is replaced in onCreate by the bundle's list, which is null when that extra
     * is absent.
     */
    private ArrayList<RecordCourseDetailBean> courseDetailBeans = new ArrayList<>();
    private ArrayList<InterestClassData> interestClassDatas;
    private String fileId;
    private String videoIdFrom;
    private String className;
    private String titleFrom;
    private Bundle bundle;
    /**
     * Index into whichever episode list was passed in; NextTurn, both selection handlers and the
     * purchase check in goRecordedCourseActivity all read or change it.
     */
    private int position = 0;//获取播放集数的position
    /**
     * The message code handler uses to recognise a server reply carrying video info.
     */
    private static final int go_recorded_course_activity = 3;
    private Button mBtnScan;
    private int DEFAULT_APPID = 1257031558;
    private NettyJsonCallbackSender jsonSender = null;
    CourseSelectAdapter courseAdapter;
    GetPayBean getPayBean;


    /**
     * Created during construction on the main thread, so handleMessage runs on that thread and may
     * touch the player and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case go_recorded_course_activity://处理返回的视频信息
                    goRecordedCourseActivity(msg.obj);
                    break;

            }
        }
    };

    /**
     * Receives the raw JSON reply from the network sender and forwards it as a Message rather than
     * handling it directly, so UI work moves off the caller's thread.
     */
    private JsonCallback callbackid = new JsonCallback() {
        @Override
        public void parseJsonString(String result) {
            Message msg = new Message();
            msg.what = go_recorded_course_activity;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is inflated into a
        // fullscreen window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_course);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        fileId = intent.getStringExtra("fileId");//获取fileid
        className=intent.getStringExtra("className");
        // These extras come from the same bundle as fileId; position selects the entry that is
        // playing in courseDetailBeans or interestClassDatas.
        bundle=intent.getExtras();
        courseDetailBeans=bundle.getParcelableArrayList("courseDetailBeans");
        interestClassDatas=bundle.getParcelableArrayList("interestClassDatas");
        getPayBean=(GetPayBean)bundle.getSerializable("getPayBean");
        position=bundle.getInt("position");
        Log.d(TAG, "fileId:" + fileId+",className:"+className);

        // An exception from the permission check or view setup is printed and swallowed, so the
        // activity stays open, possibly without a player.
        try {
            checkPermission();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限并申请项目所需全部权限
     */
    private void checkPermission() {
        // Runtime permission requests exist only from Android 6.0 (API 23); older versions grant
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0 以上系统库
            List<String> lackedPermissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                lackedPermissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Only the permissions still missing are requested, with request code 100; initView
            // runs right after, without waiting for the user's answer.
            if (lackedPermissions.size() != 0) {
                // 权限还未授权，进行授权
                ActivityCompat.requestPermissions(this, lackedPermissions.toArray(new String[0]), 100);
            }
        }
    }

    private void initView() {
        mSuperPlayer = findViewById(R.id.superVodPlayerView);
        mSuperPlayer.setPlayerViewCallback(this);
        // Orientation is forced to landscape before the first video starts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The first episode is played straight from the intent's fileId without asking the server
        // or checking purchase.
        VideoModel videoModel = new VideoModel();
        videoModel.appid = DEFAULT_APPID;
        videoModel.fileid = fileId;
        playVideoModel(videoModel);
    }

    /**
     * Builds a SuperPlayerModel from a VideoModel. A non-empty videoURL wins and fills url, title
     * and multiURLs; otherwise a non-empty fileid becomes videoId. For example, appid set and
     * fileid "abc" with no URL gives a model with only appId and videoId.fileId "abc". If both are
     * empty, the model still reaches playWithModel with neither source set.
     */
    private void playVideoModel(VideoModel videoModel) {
        SuperPlayerModel superPlayerModel = new SuperPlayerModel();

        superPlayerModel.appId = videoModel.appid;
        if (!TextUtils.isEmpty(videoModel.videoURL)) {
            superPlayerModel.title = videoModel.title;
            superPlayerModel.url = videoModel.videoURL;
            superPlayerModel.qualityName = "原画";

            // The list is created even when multiVideoURLs is null, so the player always receives
            // a non-null list in the URL branch.
            superPlayerModel.multiURLs = new ArrayList<SuperPlayerModel.SuperPlayerURL>();
            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL url : videoModel.multiVideoURLs) {
                    superPlayerModel.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(url.url, url.title));
                }
            }
        } else if (!TextUtils.isEmpty(videoModel.fileid)) {
            superPlayerModel.videoId = new SuperPlayerVideoId();
            superPlayerModel.videoId.fileId = videoModel.fileid;
        }
        mSuperPlayer.playWithModel(superPlayerModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSuperPlayer.getPlayState() == 1) {
            //继续播放
            mSuperPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //如果不是悬浮窗播放，则暂停
        if (mSuperPlayer.getPlayMode() != 3) {
            //暂停播放
            mSuperPlayer.onPause();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released first and only then reset, as the activity goes away.
        mSuperPlayer.release();
        mSuperPlayer.resetPlayer();
    }

    /**
     * Handles a server reply for the episode chosen by position. When getPayBean is present the
     * reply's returnType is ignored: playback is allowed if isFlag or isUnder is true, or if the
     * current courseDetailBeans entry is an audition. Example: isFlag false, isUnder false,
     * position 2 checks courseDetailBeans.get(2).isAudition(). Without getPayBean, returnType
     * decides: "00" plays, "01" shows a toast, anything else shows a different toast.
     */
    private void goRecordedCourseActivity(Object obj) {
        // The reply is parsed into a flat string map, and fileID from the server overwrites the
        // field.
        Map<String, String> map = JsonUtil.toStringMap(obj.toString());
        String returnType = map.get("returnType");
        fileId = map.get("fileID");
        VideoModel videoModel = new VideoModel();
        videoModel.appid = DEFAULT_APPID;
        videoModel.fileid = fileId;

            if(getPayBean!=null){
                // Short-circuit evaluation means the list is indexed only when both flags are
                // false.
                if(getPayBean.isFlag()||getPayBean.isUnder()||courseDetailBeans.get(position).isAudition()){
                    playVideoModel(videoModel);
                }else{
                    ToastUtils.showToast("您还未购买此课程", true);
                }
            }else{
                if (returnType.equals("00")) {
                    // One specific fileID returned by the server is swapped for another before
                    // playback.
                    if(fileId.equals("5285890787786987339")){
                        fileId= "5285890787855925455";
                    }
                    // Reassigned because fileId may have changed in the line above after the model
                    // was first filled.
                    videoModel.fileid = fileId;
                    playVideoModel(videoModel);
                } else if (returnType.equals("01")) {
                    ToastUtils.showToast("您还未购买该课程", true);
                } else {
                    Toast.makeText(this, "视频努力上传中...", Toast.LENGTH_SHORT).show();
                }
            }
    }

    /**
     * Sends the episode request. The JSON carries sessionType "1111", the user's phone from
     * UserConstant and the given value as className; callers pass the item's id rather than its
     * name. The send runs on a new thread because network I/O is not allowed on the main thread.
     * The reply comes back through callbackid.
     */
    private void getRecordedCourseID(final String into) {
        new FileHelper(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each request creates a new sender and overwrites jsonSender.
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackid);
                    String str = "{\"sessionType\":\"1111\",\"username\":\"" + UserConstant.USER_PHONE + "\",\"className\":\"" + into + "\"}";
                    jsonSender.sendMessage(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 下拉刷新时触发的方法
     */
    @Override
    public void onRefresh() {
        // Stops the refresh spinner as soon as a pull-to-refresh starts.
        if (isPlayDefaultVideo) {
            mSwipeRefreshLayout.setRefreshing(false);
        }


    }

    @Override
    public void onClickFloatCloseBtn() {

    }

    @Override
    public void onClickSmallReturnBtn() {
      // The player's small return button closes the activity.
      finish();
    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    @Override
    public void onStartFullScreenPlay() {

    }

    @Override
    public void onStopFullScreenPlay() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击一次返回键就退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();//关闭Activity
        }
        return false;
    }


    @Override
    public void onNextTurn() {

    }

    /**
     * Moves to the next episode in each non-empty list. When position is already the last index,
     * for example position 4 with size 5, so 4+1 == 5, it shows a toast instead. Otherwise it
     * advances position, updates fileId and className from the new entry and requests that
     * episode.
     */
    public void NextTurn() {
        if(courseDetailBeans!=null&&courseDetailBeans.size()>0){
            if(position + 1==courseDetailBeans.size()){
                ToastUtils.showToast("当前播放为最后一集",true);
            }else{
                position+=1;
                fileId=courseDetailBeans.get(position).getInto();
                className=courseDetailBeans.get(position).getName();
                getRecordedCourseID(fileId);
            }

        }
        // This check runs even after the courseDetailBeans block above, using the position that
        // block may already have advanced.
        if(interestClassDatas!=null&&interestClassDatas.size()>0){
            if(position + 1==interestClassDatas.size()){
                ToastUtils.showToast("当前播放为最后一集",true);
            }else{
                position+=1;
                fileId=interestClassDatas.get(position).getItem();
                className=interestClassDatas.get(position).getName();
                getRecordedCourseID(fileId);
            }
        }


    }

    @Override
    public void onSelectTurn(RecyclerView view) {

    }

    /**
     * Fills rv_select with an adapter for each non-empty episode list, marks and scrolls to the
     * current position, then shows it. Tapping an entry sets position, requests that episode and
     * hides the list again.
     */
    public void showSelectView() {

        if(courseDetailBeans!=null&&courseDetailBeans.size()>0){
            rv_select.setLayoutManager(new LinearLayoutManager(this));

            adapter=new RecordCourseClassAdapter(this,courseDetailBeans,true);
            adapter.setPos(position);
            rv_select.setAdapter(adapter);
            rv_select.scrollToPosition(position);
            adapter.setItemOnclick(new RecordCourseClassAdapter.ItemOnclick() {
                @Override
                public void itemOnclick(View v, int position) {
                    // The click's position parameter shadows the field, hence the explicit
                    // VideoCourseActivity.this.position below.
                    fileId=courseDetailBeans.get(position).getInto();
                    className=courseDetailBeans.get(position).getName();
                    VideoCourseActivity.this.position=position;
                    getRecordedCourseID(fileId);
                    rv_select.setVisibility(View.GONE);
                }
            });
            rv_select.setVisibility(View.VISIBLE);
        }

        if(interestClassDatas!=null&&interestClassDatas.size()>0){
            rv_select.setLayoutManager(new LinearLayoutManager(this));

            // Same flow as above, but for interestClassDatas, whose entries supply their id
            // through getItem.
            courseAdapter = new CourseSelectAdapter(interestClassDatas);
            courseAdapter.setPosition(position);
            rv_select.setAdapter(courseAdapter);
            rv_select.scrollToPosition(position);
            courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    fileId=interestClassDatas.get(position).getItem();
                    className=interestClassDatas.get(position).getName();
                    VideoCourseActivity.this.position=position;
                    getRecordedCourseID(fileId);
                    rv_select.setVisibility(View.GONE);
                }
            });
            rv_select.setVisibility(View.VISIBLE);
        }


    }
}
