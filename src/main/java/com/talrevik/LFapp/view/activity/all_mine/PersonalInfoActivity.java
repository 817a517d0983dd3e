/*
 * Shows and edits the user's profile. onCreate reads text stored under usernameInfo, then posts an
 * empty query to /mofang/query and fills the rows from the reply. Network callbacks never touch
 * views: they post a MyInfoBean (query) or a ResponseBean (modify) to EventBus, and the
 * main-thread subscribers dismiss the loading builder and update the screen. Gender is changed in
 * place through a centred popup and sent to /mofang/modify, while nickname and industry open
 * SetNicknameActivity for a result and show the text it returns. onCreate registers with EventBus
 * before the first request so the reply has a subscriber.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.ResponseBean;
import com.talrevik.LFapp.entity.my.MyInfoBean;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.setNickname.SetNicknameActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{
    private View btn_back;
    private TextView title;
    /*修改头像*/
    private View line_my_photo;
    /*修改性别*/
    private View line_my_gender;
    private TextView my_gender;
    /*修改昵称*/
    private View line_my_nickname;
    private TextView my_nickname;
    /*修改手机号*/
    private View line_my_phonenumber;
    private TextView my_phonenumber;
    private PopupWindow mPopWindow;
    /**
     * Shared request body for modifyInfo; each gender click clears it first, so a request carries
     * only the gender key.
     */
    private Map<String,String> params = new HashMap<>();
    /**
     * Request codes for startActivityForResult; onActivityResult tells the nickname (4) and
     * industry (5) replies apart by them.
     */
    public static int SETNICKNAME = 4;
    public static int SETINDUSTRY = 5;
    /**
     * Text read from the usernameInfo file in onCreate; setData shows it as the phone number and
     * as the nickname fallback, and it stays null if the read throws.
     */
    private String userInfo;
    private ImageView my_photo;
    private View line_my_industry;
    private TextView my_industry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Done before queryInfo runs so the posted MyInfoBean has a subscriber; onDestroy
        // unregisters this.
        EventBus.getDefault().register(mContext);
        View titleBarView = findViewById(R.id.personal_info_titlebar);
        btn_back = titleBarView.findViewById(R.id.iv_back);
        btn_back.setOnClickListener(this);
        title = titleBarView.findViewById(R.id.my_title);
        title.setText("个人信息");
        initView();
        // A failed read is only logged; the screen still loads and the query still runs.
        try {
            userInfo = new FileHelper(mContext).read("usernameInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh empty map rather than the shared params field, so the query sends no fields.
        queryInfo(new HashMap<>());
    }

    /**
     * 查询个人信息
     */
    private void queryInfo(Map<String,String> params){
        // Dismissed either in callOnFailure or, once a reply has been parsed and posted, by
        // getEvent on the main thread.
        builder.show();
        HttpUtil.doPost(mContext,HttpConstant.baseIp + "/mofang/query",params, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    String string = response.body().string();
                    // Status is read from the raw JSON first, and only a "200" reply is mapped
                    // onto MyInfoBean.
                    String status = JSONObject.parseObject(string).getString("status");
                    if ("200".equals(status)){
                        MyInfoBean responseBean = JSONObject.parseObject(string,new TypeReference<MyInfoBean>(){});
                        EventBus.getDefault().post(responseBean);
                    }else{
                        // Any other status still posts a bean, one with nothing set, so getEvent
                        // still runs, dismisses the builder and passes that bean to setData.
                        MyInfoBean responseBean = new MyInfoBean();
                        EventBus.getDefault().post(responseBean);
                    }
                    Log.e("PersonalCenterActivity",string);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                builder.dismiss();
            }
        });
    }

    /**
     * 修改个人信息
     */
    private void modifyInfo(Map<String,String> params){
        // Here the builder is dismissed by getModifyEvent after a parsed reply, not inside
        // callOnSuccess.
        builder.show();
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/mofang/modify", params, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    String s = response.body().string();
                    // The whole reply is parsed as ResponseBean and posted; getModifyEvent decides
                    // success from its status.
                    ResponseBean responseBean = JSONObject.parseObject(s, new TypeReference<ResponseBean>() {
                    });
                    EventBus.getDefault().post(responseBean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                builder.dismiss();
            }
        });
    }

    /**
     * Reuses the picture-picker layout for gender: select_camera is relabelled 男 and select_photo
     * 女, and onClick maps those two ids back to the gender values.
     */
    private void showPopupwindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_picture, null);
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        darkenBackground(0.4f);
        TextView title = contentView.findViewById(R.id.select_title);
        title.setText("选择性别");
        TextView male = (TextView) contentView.findViewById(R.id.select_camera);
        male.setText("男");
        TextView female = (TextView) contentView.findViewById(R.id.select_photo);
        female.setText("女");
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        // The screen's decor view, attached to its window, is the anchor for showAtLocation. With
        // Gravity.CENTER the popup is centred on the window.
        View rootview = getWindow().getDecorView();
        //popupview dismiss后的回调事件，动画已结束
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复透明度
                darkenBackground(1.0f);
            }
        });
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置透明度
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes expect the new text in the content extra; a return without RESULT_OK
        // or with null data leaves the row unchanged.
        if (requestCode == SETNICKNAME && resultCode == RESULT_OK && data != null){
            String content = data.getStringExtra("content");
            my_nickname.setText(content);
        }else if (requestCode == SETINDUSTRY && resultCode == RESULT_OK && data != null){
            String content = data.getStringExtra("content");
            my_industry.setText(content);
        }
    }

    /**
     * Only the gender, nickname and industry rows get click listeners; the photo and phone views
     * are only filled by setData.
     */
    private void initView() {
        line_my_photo = findViewById(R.id.line_my_photo);
        line_my_gender = findViewById(R.id.line_my_gender);
        line_my_gender.setOnClickListener(this);
        my_gender = findViewById(R.id.my_gender);
        line_my_nickname = findViewById(R.id.line_my_nickname);
        line_my_nickname.setOnClickListener(this);
        my_nickname = findViewById(R.id.my_nickname);
        line_my_industry = findViewById(R.id.line_my_industry);
        line_my_industry.setOnClickListener(this);
        my_industry = findViewById(R.id.my_industry);

        my_phonenumber = findViewById(R.id.my_phone);
        my_photo = findViewById(R.id.my_photo);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title bar back button, the profile rows and the two popup
        // options, told apart by view id.
        int id = v.getId();
        switch (id){
            case R.id.iv_back:
                finish();
                break;
            case R.id.line_my_gender:{
                //显示窗口
                darkenBackground(0.4f);
                showPopupwindow();
                break;
            }
            // Male option: the row text changes at once, before the server replies, and
            // getModifyEvent only toasts the outcome.
            case R.id.select_camera:{
                my_gender.setText("男");
                mPopWindow.dismiss();
                params.clear();
                params.put("gender","男");
                modifyInfo(params);
                break;
            }
            case R.id.select_photo:{
                my_gender.setText("女");
                mPopWindow.dismiss();
                params.clear();
                params.put("gender","女");
                modifyInfo(params);
                break;
            }
            // Nickname and industry share SetNicknameActivity and differ only in the title extra
            // and request code; the current phone text is passed along.
            case R.id.line_my_nickname:{
                Intent intent1 = new Intent(mContext, SetNicknameActivity.class);
                intent1.putExtra("title","设置昵称");
                intent1.putExtra("phone",my_phonenumber.getText().toString());
                startActivityForResult(intent1,SETNICKNAME);
                break;
            }
            case R.id.line_my_industry:{
                Intent intent2 = new Intent(mContext, SetNicknameActivity.class);
                intent2.putExtra("title","设置行业");
                intent2.putExtra("phone",my_phonenumber.getText().toString());
                startActivityForResult(intent2,SETINDUSTRY);
                break;
            }
        }
    }

    /**
     * 填充数据
     */
    private void setData(MyInfoBean myInfoBean){
        // An empty or null name from the server falls back to userInfo, e.g. a reply with name ""
        // shows the stored usernameInfo text.
        if (TextUtils.isEmpty(myInfoBean.getName())){
            my_nickname.setText(userInfo);
        }else{
            my_nickname.setText(myInfoBean.getName());
        }
        my_gender.setText(myInfoBean.getGender());
        // The phone row shows userInfo, not a field from the reply.
        my_phonenumber.setText(userInfo);
        my_industry.setText(myInfoBean.getIndustry());

        RequestOptions options = RequestOptions.circleCropTransform();
        // With no photo path the bundled myimg drawable is loaded; otherwise the path is appended
        // to baseIp. Both images are circle-cropped.
        if (TextUtils.isEmpty(myInfoBean.getPhoto())){
            Glide.with(mContext).load(R.drawable.myimg).apply(options).into(my_photo);
        }else {
            Glide.with(mContext).load(HttpConstant.baseIp+myInfoBean.getPhoto()).apply(options).into(my_photo);
        }
    }

    /**
     * EventBus delivers every ResponseBean posted while this activity is registered to this method
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getModifyEvent(ResponseBean responseBean){
        builder.dismiss();
        if ("200".equals(responseBean.getStatus())){
            Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(mContext,"修改失败",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the bean for both query outcomes, so the builder from queryInfo is dismissed here
     * whenever a reply has been parsed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MyInfoBean myInfoBean){
        builder.dismiss();
        setData(myInfoBean);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
