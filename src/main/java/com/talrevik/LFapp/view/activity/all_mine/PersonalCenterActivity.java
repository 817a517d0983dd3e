/*
 * Runs the personal center screen: it loads the user's profile from the server, shows name, exam
 * type, location and avatar, and sends each row tap to its sub-screen. The profile query posts its
 * result over EventBus, and getEvent fills the views on the main thread and caches the bean in
 * ConstantData. Changing the avatar goes through a popup chooser, a runtime permission check, the
 * camera or gallery, onActivityResult, and then display and upload. Exam type and address come
 * back from their pickers through onActivityResult and update only the local text.
 */
package com.talrevik.LFapp.view.activity.all_mine;

import com.talrevik.LFapp.util.HttpConstant;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.talrevik.LFapp.all_examintionFriend.ChatRoomActivity;
import com.talrevik.LFapp.entity.my.MyInfoBean;
import com.talrevik.LFapp.util.ConstantData;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.netutil.CallAllBack;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.feedback.SuccestionFeedback;
import com.talrevik.LFapp.view.activity.all_mine.studyrecord.StudyRecordActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the application context, used to build the FileHelper that reads the saved user name.
     */
    public Context usernameInfo;
    private View my_setting;
    private View my_bianji;
    private View my_examinee_address; //考生地址
    private View my_suggestion_feedback;
    private TextView ccount_information_TextView;
    private TextView myNickname;
    private ImageView myphoto;
    private TextView tv_exam_type;
    private TextView examiation_location;  //考生所在地
    /**
     * Text read from the "usernameInfo" file. It is the nickname when the server returns none, and
     * the chat nickname for customer service.
     */
    private String userInfo;


    private View examType;//参加考试类型
    private View customerService;//客服
    private View courseCache;//课程缓存和课该缓存
    private View aboutUs;//关于我们
    /**
     * Request codes. EXAMTYPE, EXAMINEEADDRESS, IMAGE and REQUEST_CODE_CAMERA tell
     * onActivityResult which screen returned. PERMISSION_CAMERA and PERMISSION_IMAGE tell
     * onRequestPermissionsResult which request was answered. Values must stay distinct within each
     * group.
     */
    public static int EXAMTYPE = 1;
    public static int EXAMINEEADDRESS = 2;
    public static int IMAGE = 3;
    public static int REQUEST_CODE_CAMERA = 4;
    public static int PERMISSION_CAMERA = 6;
    public static int PERMISSION_IMAGE = 7;
    private Map<String, String> params = new HashMap<>();
    /**
     * Latest profile delivered through getEvent.
     */
    private MyInfoBean myInfoBean;
    /**
     * Photo-source chooser, kept as a field so onClick can dismiss it when an option is tapped.
     */
    private PopupWindow mPopWindow;
    private View ccountInformation;
    private View return_main_page;
    private View test_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Registered before initViews calls queryInfo, so the MyInfoBean posted by the query's
        // callback has a subscriber. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        initViews();
    }

    public void initViews() {
        // Nothing is put into this map, so the profile query is sent without parameters.
        Map<String, String> params = new HashMap<String, String>();

        //参加考试类型
        examType = findViewById(R.id.exam_type_layout);
        examType.setOnClickListener(this);

        //课程缓存和课该缓存
        courseCache = findViewById(R.id.course_cache_layout);
        courseCache.setOnClickListener(this);

        //客服
        customerService = findViewById(R.id.customer_service_layout);
        customerService.setOnClickListener(this);

        //关于我们
        aboutUs = findViewById(R.id.about_us_layout);
        aboutUs.setOnClickListener(this);

        //我的设置
        usernameInfo = getApplicationContext();
        usernameInfo.getApplicationContext();

        my_setting = findViewById(R.id.my_setting);
        my_bianji = findViewById(R.id.my_bianji);
        myNickname = findViewById(R.id.myNickname);
        myphoto = findViewById(R.id.myphoto);
        my_setting.setOnClickListener(this);
        my_bianji.setOnClickListener(this);


        //考生地址
        my_examinee_address = findViewById(R.id.my_examinee_address);
        my_examinee_address.setOnClickListener(this);

        //账户信息
        ccount_information_TextView = findViewById(R.id.ccount_information_TextView);
        ccount_information_TextView.setOnClickListener(this);

        //照片
        myphoto.setOnClickListener(this);

        //我的课程、我的错题、我的收藏
        findViewById(R.id.my_course_layout).setOnClickListener(this);
        findViewById(R.id.my_error_question_layout).setOnClickListener(this);
        findViewById(R.id.my_collect_layout).setOnClickListener(this);

        //建议反馈
        my_suggestion_feedback = findViewById(R.id.my_suggestion_feedback);
        my_suggestion_feedback.setOnClickListener(this);

        tv_exam_type = findViewById(R.id.tv_exam_type);
        examiation_location = findViewById(R.id.examiation_location);


        // Starts the profile request; the reply returns through EventBus to getEvent. The name
        // file is read right after this call, and setData falls back to that text when the profile
        // has no name.
        queryInfo(params);
        //读取usernameInfo文件内容
        FileHelper fileHelper = new FileHelper(usernameInfo.getApplicationContext());
        try {
            userInfo = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void setData(MyInfoBean myInfoBean) {
        if (TextUtils.isEmpty(myInfoBean.getName())) {
            myNickname.setText(userInfo);
        } else {
            myNickname.setText(myInfoBean.getName());
        }
        tv_exam_type.setText(myInfoBean.getRegistration_type());
        examiation_location.setText(myInfoBean.getStudent_location());

        // Circle-crops the avatar, shows the bundled image until loading finishes, and skips the
        // fade-in.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.myimg)
                .dontAnimate();
        // An empty photo path falls back to the bundled default. Otherwise the server path is
        // appended to baseIp to form the full image address.
        if (TextUtils.isEmpty(myInfoBean.getPhoto())) {
            Glide.with(mContext).load(R.drawable.myimg).apply(options).into(myphoto);
        } else {
            Glide.with(mContext).load(HttpConstant.baseIp + myInfoBean.getPhoto()).apply(options).into(myphoto);
        }
    }

    private void checkCareraPermission() {
        //6.0权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //创建一个权限列表，把需要使用的权限放进去
            List<String> permissionList = new ArrayList<>();

            //判断是否已经赋予权限
            if (ActivityCompat.checkSelfPermission(PersonalCenterActivity.this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                permissionList.add(Manifest.permission.CAMERA);
                ActivityCompat.requestPermissions(PersonalCenterActivity.this, permissionList.toArray(new String[0]), PERMISSION_CAMERA);
            }
        } else {//6.0以下安装时已授权
            startCamera();
        }

    }

    /**
     * Same pattern as checkCareraPermission, but for gallery picking: it is gated on
     * WRITE_EXTERNAL_STORAGE and answered under PERMISSION_IMAGE.
     */
    private void checkImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //创建一个权限列表，把需要使用的权限放进去
            List<String> permissionList = new ArrayList<>();

            //判断是否已经赋予权限
            if (ActivityCompat.checkSelfPermission(PersonalCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startImage();
            } else {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(PersonalCenterActivity.this, permissionList.toArray(new String[0]), PERMISSION_IMAGE);
            }
        } else {
            startImage();
        }

    }

    private void showPopupwindow() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_picture, null);
        // The final true makes the popup focusable, so a touch outside it or Back dismisses it.
        mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(popupView);
        // Dims the screen to 40% while the chooser is up. The dismiss listener sets it back to 1,
        // so every way of closing the popup restores it.
        darkenBackground(0.4f);

        View select_camera = popupView.findViewById(R.id.select_camera);
        View select_photo = popupView.findViewById(R.id.select_photo);
        // Both options are handled in this class's onClick, which dismisses the popup before
        // starting the permission check.
        select_camera.setOnClickListener(this);
        select_photo.setOnClickListener(this);

        View anchor = getWindow().getDecorView();
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        mPopWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // alpha applies to the whole activity window: 0.4f makes it 40% opaque and 1f fully
        // opaque.
        layoutParams.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {//grantResults 权限申请结果
        if (requestCode == PERMISSION_CAMERA) {
            // Each request asks for a single permission, so the first result is the answer. A
            // denial only shows a toast pointing to system settings.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(mContext, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_IMAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImage();
            } else {
                Toast.makeText(mContext, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The exam-type and address screens return their choice as a string extra, read only on
        // RESULT_OK. The text view is updated locally without another query.
        if (requestCode == EXAMTYPE && resultCode == RESULT_OK && data != null) {
            String examType = data.getStringExtra("examType");
            tv_exam_type.setText(examType);
        } else if (requestCode == EXAMINEEADDRESS && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            examiation_location.setText(address);
        } else if (requestCode == IMAGE && data != null) {
            Uri selectedImage = data.getData();
            // Resolves the picked content Uri to a file path through MediaStore's DATA column,
            // then decodes the full-size file into a bitmap.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String filePath = c.getString(columnIndex);
            c.close();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            RequestOptions options = RequestOptions.circleCropTransform();
            // The new avatar is shown right away, before the upload finishes.
            Glide.with(mContext).load(bitmap).apply(options).into(myphoto);


            uploadPohto(bitmap);
        } else if (requestCode == REQUEST_CODE_CAMERA && data != null) {
            if (data.getExtras() == null) {
                return;
            }
            // With no output Uri given, ACTION_IMAGE_CAPTURE returns a small thumbnail bitmap in
            // the "data" extra. That thumbnail is what gets shown and uploaded.
            Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");

            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext).load(bitmap).apply(options).into(myphoto);
            uploadPohto(bitmap);
        }
    }

    //查询
    private void queryInfo(Map<String, String> map) {

        // On success the loading dialog stays up until getEvent dismisses it; only the failure
        // path dismisses it here.
        builder.show();
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/mofang/query", map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    String responseString = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    String status = jsonObject.getString("status");
                    // Status "200" yields the parsed profile. Any other status posts an empty
                    // MyInfoBean, so getEvent still runs, closes the dialog, and shows the
                    // fallback nickname and default photo.
                    if ("200".equals(status)) {
                        MyInfoBean myInfoBean = JSONObject.parseObject(responseString, new TypeReference<MyInfoBean>() {
                        });
                        // Posting through EventBus hands the bean to getEvent on the main thread,
                        // so this network callback never touches views itself.
                        EventBus.getDefault().post(myInfoBean);
                    } else {
                        MyInfoBean myInfoBean = new MyInfoBean();
                        EventBus.getDefault().post(myInfoBean);
                    }

                    Log.e("PersonalCenterActivity", responseString);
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

    //上传照片
    private void uploadPohto(Bitmap bitmap) {
        // Sends the bitmap as a file upload with an empty parameter map. The dialog is dismissed
        // on both success and failure.
        builder.show();
        Map<String, String> params = new HashMap<>();

        HttpUtil.upLoadFile(mContext, HttpConstant.baseIp + "/mofang/mphoto", params, bitmap, new CallAllBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                super.callOnSuccess(call, response);
                builder.dismiss();
                try {
                    String responseString = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    int status = jsonObject.getInteger("status");
                    Log.e("PersonalCenterActivity", responseString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                super.callOnFailure(call, e);
                builder.dismiss();
            }
        });
    }

    private void startCamera() {
        // Launched for a result under REQUEST_CODE_CAMERA; onActivityResult reads the returned
        // thumbnail.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }

    private void startImage() {
        // Picks from external image storage; the result returns under IMAGE as a content Uri.
        Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(imageIntent, IMAGE);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.my_bianji://编辑
                startActivity(new Intent(PersonalCenterActivity.this, PersonalInfoActivity.class));
                break;
            case R.id.my_setting://设置页面
                startActivity(new Intent(PersonalCenterActivity.this, SettingActivity.class));
                break;
            case R.id.ccount_information_TextView://账户信息页面
                startActivity(new Intent(PersonalCenterActivity.this, CcountInformationActivity.class));
                break;
            case R.id.about_us_layout:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.exam_type_layout:
                // Launched for a result so the chosen exam type updates tv_exam_type in
                // onActivityResult. The address row works the same way under EXAMINEEADDRESS.
                startActivityForResult(new Intent(this, SelectExamTypeActivity.class), EXAMTYPE);
                break;
            case R.id.course_cache_layout:
                startActivity(new Intent(mContext, StudyRecordActivity.class));
                break;
            case R.id.customer_service_layout:
                //客服跳转
                Intent intent = new Intent(mContext, ChatRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("roomid", 1000);
                bundle.putString("roomname", "客服");
                bundle.putString("nickname", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.my_examinee_address:  //考生地址
                startActivityForResult(new Intent(PersonalCenterActivity.this, SelectExamineeAddressActivity.class), EXAMINEEADDRESS);
                break;
            case R.id.myphoto:
                showPopupwindow();
                break;
            case R.id.my_course_layout:
                MycourseActivity.startActivity(mContext, new Bundle());
                break;
            // Both rows share this branch. The view id picks type 1 for wrong answers or 2 for
            // collections, the values MyQuestionActivity reads under "type".
            case R.id.my_error_question_layout://我的错题 type 1，我的收藏 type 2
            case R.id.my_collect_layout:
                Bundle questionType = new Bundle();
                questionType.putInt("type", view.getId() == R.id.my_error_question_layout ? 1 : 2);
                MyQuestionActivity.startActivity(mContext, questionType);
                break;
            case R.id.my_suggestion_feedback://建议反馈页面
                startActivity(new Intent(mContext, SuccestionFeedback.class));
                break;
            case R.id.select_camera:
                // Dismissing first runs the dismiss listener, which restores the window alpha
                // before the camera or gallery opens.
                mPopWindow.dismiss();
                checkCareraPermission();
                break;
            case R.id.select_photo:
                mPopWindow.dismiss();
                checkImagePermission();
                break;

        }

    }

    /**
     * MAIN delivers on the UI thread so setData can touch views. The bean is also stored in
     * ConstantData for other screens, and the dialog shown by queryInfo is dismissed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MyInfoBean myInfoBean) {
        this.myInfoBean = myInfoBean;
        setData(myInfoBean);
        ConstantData.myInfoBean = myInfoBean;
        builder.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back event finishes the screen and consumes the key. Repeats from
                // holding the key have a count of 1 or more, fall through to default, and go on to
                // super.
                if (event.getRepeatCount() == 0) {
                    finish();
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so EventBus stops delivering profile
        // events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
