/*
 * Collects a feedback text, a contact, a feedback type chosen on another screen and an optional
 * image, then uploads them. Tapping the image opens a dimmed popup offering camera or gallery.
 * Each choice checks its runtime permission, starts the matching activity, and onActivityResult
 * stores the returned bitmap and shows it. Submitting runs sureContent, which validates the fields
 * and calls opinion to upload. The upload's success callback posts the parsed response on
 * EventBus, and getEvent handles it on the main thread, so the registration in onCreate and
 * unregistration in onDestroy bracket every upload.
 */
package com.talrevik.LFapp.view.activity.all_mine.feedback;

import com.talrevik.LFapp.util.HttpConstant;
import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.ResponseBean;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseActivity;
import com.talrevik.LFapp.view.activity.all_mine.SelectFeedbackTypeActivity;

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

public class SuccestionFeedback extends BaseActivity implements View.OnClickListener
{
    private EditText content;
    private ImageView img_feedback;
    private EditText phone;
    private Button btn_feedback;
    private PopupWindow mPopWindow;
    private TextView tv_type;
    /**
     * Reused for every submit; the contact and content keys are overwritten each time, so a second
     * submit sends fresh values.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * These request codes are the only way onActivityResult and onRequestPermissionsResult tell
     * the flows apart, so the five values must stay distinct.
     */
    public static int REQUEST_CODE_CAMERA = 4;
    public static int IMAGE = 3;
    public static int PERMISSION_CAMERA = 6;
    public static int PERMISSION_IMAGE = 7;
    public static int TYPE = 9;
    /**
     * Last image picked or taken. It stays null until one is chosen and is passed to the upload as
     * it is, so feedback can be sent without an image.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succestion_feedback);
        // Registering here, before any upload can start, makes sure the response posted by opinion
        // reaches getEvent.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        View viewById = findViewById(R.id.title_feedback);
        TextView text = (TextView) viewById.findViewById(R.id.my_title);
        text.setText("意见反馈");

        View image_back = viewById.findViewById(R.id.back);
        image_back.setOnClickListener(this);
        content = (EditText) findViewById(R.id.feedback_content);
        img_feedback = (ImageView) findViewById(R.id.img_feedback);
        phone = (EditText) findViewById(R.id.my_phone);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(this);
        img_feedback.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
    }

    //选择图片的PopWindow
    private void showPopupwindow() {
        View conentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_picture, null);

        // The final true makes the popup focusable; any dismissal runs the listener below, which
        // undoes the dimming.
        mPopWindow = new PopupWindow(conentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(conentView);

        // Drops the whole activity window to 40% alpha while the popup is up; onDismiss sets it
        // back to 1.
        darkenBackground(0.4f);

        View select_camera = conentView.findViewById(R.id.select_camera);// 选择相机
        View select_photo = conentView.findViewById(R.id.select_photo);//选择图片

        // Both choices are handled by this activity's onClick, which dismisses the popup before
        // checking permissions.
        select_camera.setOnClickListener(this);
        select_photo.setOnClickListener(this);
        final View rootView = getWindow().getDecorView();
        // popupWindow消失的时候恢复背景
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * From API 23 on, the camera starts at once only if CAMERA is already granted. Otherwise the
     * request is made and onRequestPermissionsResult resumes under PERMISSION_CAMERA. Older
     * versions grant it at install.
     */
    private void checkCareraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                mPermissionList.add(Manifest.permission.CAMERA);
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[]{}), PERMISSION_CAMERA);
            }
        } else {//6.0以下安装时已授权
            startCamera();
        }
    }

    /**
     * Same flow as the camera check, but for WRITE_EXTERNAL_STORAGE, and it resumes in
     * onRequestPermissionsResult under PERMISSION_IMAGE.
     */
    private void checkImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startImage();
            } else {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[]{}), PERMISSION_IMAGE);
            }
        } else {
            startImage();
        }
    }

    //开启相机
    private void startCamera() {
        //启动系统相机，缩略图在返回的data中
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // No output URI is given, so the result holds only the small bitmap in the "data" extra
        // read in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void startImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for one permission, so only grantResults[0] matters; an empty array,
        // as from a cancelled request, is treated as a denial.
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(mContext, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_IMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImage();
            } else {
                Toast.makeText(mContext, "您没有授权该权限，请在设置中打开授权", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets the window's alpha. Here 0.4 dims the screen and 1 restores it, and FLAG_DIM_BEHIND is
     * added on each call.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Shows the progress dialog and hands the fields and bitmap to HttpUtil.upLoadFile. The dialog
     * is cancelled either in callOnFailure or later in getEvent.
     */
    private void opinion(Map<String, String> parm, Bitmap bitmap) {
        CustomProgressDialog.show(this);
        HttpUtil.upLoadFile(mContext, HttpConstant.baseIp + "/mofang/opinion", parm,
                bitmap, new CallBack() {
                    @Override
                    public void callOnSuccess(Call call, Response response) {
                        try {

                            // Rather than touching views here, the parsed bean is posted so that
                            // getEvent, subscribed on the main thread, updates the UI.
                            ResponseBean responseBean = JSONObject.parseObject(response.body().string(), new TypeReference<ResponseBean>() {
                            });
                            EventBus.getDefault().post(responseBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void callOnFailure(Call call, IOException e) {
                        // The toast is wrapped in runOnUiThread so it is shown on the main thread.
                        CustomProgressDialog.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "反馈失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Content and contact are both required, and each empty field stops the submit with a toast;
     * the image and the type are optional.
     */
    private void sureContent() {
        if(TextUtils.isEmpty(content.getText())) {
            Toast.makeText(mContext,"内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phone.getText())) {
            Toast.makeText(mContext,"联系方式",Toast.LENGTH_SHORT).show();
            return;
        }

        params.put("contact", phone.getText().toString());
        // Fields are joined with tabs: content "App crashes" and type "Bug" give "App
        // crashes\t反馈类型：Bug\tAndroid". If no type was picked, the label's current text is sent.
        String cont = content.getText().toString() + "\t反馈类型：" + tv_type.getText().toString() + "\t" + "Android";
        params.put("content", cont);
        opinion(params, bitmap);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the returned content URI is queried for its DATA column to get a file
        // path, and the full file is decoded into bitmap.
        if (requestCode == IMAGE && data != null) {//从图库选中一张图片
            Uri image = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            //查询内容提供者
            Cursor cursor = getContentResolver().query(image, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imageString = cursor.getString(columnIndex);
            cursor.close();
            bitmap = BitmapFactory.decodeFile(imageString);
            Glide.with(mContext).load(bitmap).into(img_feedback);
        }

        //展示到界面，拿到返回来的bitmap
        if (requestCode == REQUEST_CODE_CAMERA && data != null) {
            Bundle extras = data.getExtras();
            bitmap = (Bitmap) extras.getParcelable("data");
            Glide.with(mContext).load(bitmap).into(img_feedback);
        }

        // Only an OK result changes the label, so backing out of the type screen keeps the
        // previous type.
        if (requestCode == TYPE && resultCode == RESULT_OK && data != null) {
            String feedType = data.getStringExtra("feedType");
            tv_type.setText(feedType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_feedback:
                showPopupwindow();
                break;

            case R.id.select_camera:
                // Dismissing first fires onDismiss, which restores the background before any
                // permission dialog or picker appears.
                mPopWindow.dismiss();
                checkCareraPermission();

                break;
            case R.id.select_photo:// 选择图片
                mPopWindow.dismiss();
                checkImagePermission();

                break;
            case R.id.btn_feedback:
                sureContent();
                break;
            case R.id.tv_type:
                // The chosen type comes back to onActivityResult under the TYPE code.
                startActivityForResult(new Intent(this, SelectFeedbackTypeActivity.class), TYPE);
                break;
        }
    }

    /**
     * Status is compared as the string "200". Both branches cancel the progress dialog, and only
     * success closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(ResponseBean responseBean) {
        if ("200".equals(responseBean.getStatus())) {
            CustomProgressDialog.cancel();
            Toast.makeText(mContext, "反馈成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            CustomProgressDialog.cancel();
            Toast.makeText(mContext, "反馈失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later posts from reaching a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
