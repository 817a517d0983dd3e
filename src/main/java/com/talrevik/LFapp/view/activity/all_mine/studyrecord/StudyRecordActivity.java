/*
 * Lists the study records stored locally through LitePal and reopens one when tapped. A record of
 * type 1 carries its course as JSON, which is parsed into a RecordCourseBean and handed straight
 * to CoursePlayersActivity. Any other record starts a sessionType "1111" request on a worker
 * thread, using the text read from the "usernameInfo" file and the record's into value. The reply
 * reaches callbackid, is posted to handler as message 3 and ends in goRecordedCourseActivity,
 * which opens VideoCourseActivity. The className saved at tap time is read only when that reply
 * arrives.
 */
package com.talrevik.LFapp.view.activity.all_mine.studyrecord;

import com.talrevik.LFapp.entity.APPInfoBean;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.VideoCourseActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.adapter.StudyRecordAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class StudyRecordActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView ;
    private View title;
    /**
     * Replaced in onCreate by the LitePal result; the adapter and the click listener share this
     * same list, so a click position indexes the row that was shown.
     */
    List<StudyRecordBean> studyRecordBeans = new ArrayList<>();
    private NettyJsonCallbackSender jsonSender = null;
    /**
     * Message code that links callbackid to handler; both sides must use the same value.
     */
    private static final int go_recorded_course_activity = 3;
    private String  detail,className;
    /**
     * One bundle reused for every tap; putSerializable overwrites the "recordCourseBeans" key each
     * time.
     */
    Bundle bundle = new Bundle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_record);
        initView();
        // title is only bound in initView, so initView must run before its child views are looked
        // up here.
        TextView titleText = title.findViewById(R.id.my_title);
        titleText.setText("学习记录");
        title.findViewById(R.id.img_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.recy_study_record);
        // Loads every stored row; an empty table gives an empty list and nothing to tap.
        studyRecordBeans = LitePal.findAll(StudyRecordBean.class);
        StudyRecordAdapter studyRecordAdapter = new StudyRecordAdapter(R.layout.adapter_study_record,studyRecordBeans);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(studyRecordAdapter);
        studyRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 needs no network call because the stored recordContent already holds the
                // whole course.
                if (studyRecordBeans.get(position).getType() == 1) {
                    Gson gson = new Gson();
                    RecordCourseBean jsonBean = gson.fromJson(studyRecordBeans.get(position).getRecordContent(), RecordCourseBean.class);
                    bundle.putSerializable("recordCourseBeans", jsonBean);
                    CoursePlayersActivity.startActivity(mContext, bundle);
                } else {
                    // Saved before the request so the asynchronous reply can pass the same name to
                    // VideoCourseActivity.
                    className = studyRecordBeans.get(position).getName();
                    getRecordedCourseID(studyRecordBeans.get(position).getInto());
                }
            }

        });


    }

    private void getRecordedCourseID(String into) {
        FileHelper fileHelper = new FileHelper(mContext);
        try {
            // If the read throws, detail keeps its previous value, and String.valueOf then sends
            // the text "null" for a null detail.
            detail = fileHelper.read("usernameInfo");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The socket work runs off the main thread, since Android rejects network access on it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A new sender is made for each tap; its reply goes to callbackid.
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,  APPInfoBean.IPPORT, callbackid);
                    JsonObject request = new JsonObject();
                    request.addProperty("sessionType", "1111");
                    request.addProperty("username", String.valueOf(detail));
                    request.addProperty("className", String.valueOf(into));
                    jsonSender.sendMessage(request.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * that thread and may touch the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == go_recorded_course_activity) {
                goRecordedCourseActivity(msg.obj);

            }
        }
    };

    private void goRecordedCourseActivity(Object jsonString) {
        // The reply is a flat JSON object read for its returnType and fileID keys.
        Map<String, String> map = JsonUtil.toStringMap(jsonString.toString());
        String returnType = map.get("returnType");
        String fileId = map.get("fileID");
        // "00" opens the course, "01" does nothing, and any other value shows a still-uploading
        // toast.
        if(returnType.equals("00")){
            Intent intent = new Intent(mContext, VideoCourseActivity.class);
            intent.putExtra("fileId", String.valueOf(fileId));
            intent.putExtra("className",className);
            startActivity(intent);
        }else if(returnType.equals("01")){

        }else{
            Toast.makeText(mContext, "视频努力上传中...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * May be called on the sender's thread, so it only wraps the reply in a Message for handler.
     */
    private JsonCallback callbackid = new JsonCallback() {

        @Override
        public void parseJsonString(String jsonString) {
            Message msgs = new Message();
            msgs.what = go_recorded_course_activity;
            msgs.obj = jsonString;
            handler.sendMessage(msgs);

        }
    };
    private void initView() {
        title = findViewById(R.id.title_study_record);
    }
    @Override
    public void onClick(View v) {
        // Only the title bar's back button is registered, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
