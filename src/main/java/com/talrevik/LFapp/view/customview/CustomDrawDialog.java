/*
 * Builds and shows a full-screen dialog that holds a MyDrawView drawing pad and two buttons. One
 * button removes the latest stroke and the other clears all strokes. Callers set a Context and a
 * point list through the nested Builder, call build, then show, and use cancel to close the
 * dialog. The dialog is created inside show and kept in loadingDialog, which also marks whether
 * one is open: show does nothing while it is set, and cancel resets it to null. The Context must
 * be an Activity, because its window manager supplies the screen size.
 */
package com.talrevik.LFapp.view.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrevik.LFapp.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDrawDialog {

    private List<List> allList = new ArrayList<>();
    private Context context;

    /**
     * Collects the optional Context and point list; build hands both to the private constructor,
     * so callers obtain a CustomDrawDialog through this builder.
     */
    public static class Builder {

        private List<List> allList = new ArrayList<>();
        private Context context;

        /**
         * 给对话框的上下文
         * @param context
         * @return
         */
        public Builder context(Context context){
            this.context = context;
            return this;
        }

        /**
         * 传递的所有的点坐标
         * @param allList
         * @return
         */
        public Builder allList(List<List> allList){
            this.allList = allList;
            return this;
        }

        public CustomDrawDialog build(){
            return new CustomDrawDialog(this);
        }
    }

    private CustomDrawDialog(Builder builder){
        this.allList = builder.allList;
        this.context = builder.context;

    }

    /**
     * Non-null from a successful show until cancel, and show returns early while it is set, so one
     * instance never opens two dialogs at once.
     */
    private Dialog loadingDialog;

    /**
     * Returns null when no Context was given. Both buttons act directly on the MyDrawView found in
     * the same inflated layout, so their listeners need no other reference.
     */
    private Dialog createDialog(){
        if(context == null){
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_draw_dialog,null);
        View dialogView = view.findViewById(R.id.dialog_view);//得到加载view
        MyDrawView myDrawView = view.findViewById(R.id.myDrawView);
        view.findViewById(R.id.btn_recover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDrawView.clearLatestData();
            }
        });
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDrawView.clearAllData();
            }
        });
        //下面设置拉伸
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The params take the full display size in pixels, so the content fills the screen; on a
        // 1080 by 1920 display they become 1080 wide and 1920 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
        //创建自定义样式dialog
        loadingDialog = new Dialog(context,R.style.loading_dialog);
        loadingDialog.setCancelable(true);//可以用后退关闭
        loadingDialog.setContentView(dialogView,params);//设置布局
        return loadingDialog;
    }

    public void show(){
        if(loadingDialog != null){
            return;
        }
        if(loadingDialog != null && loadingDialog.isShowing()){
            return;
        }
        // Each call that gets past the check inflates a new layout, so strokes drawn during an
        // earlier showing are not carried over.
        loadingDialog = createDialog();
        try{
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog and drops it and the point list; allList is left empty, so the instance
     * can be shown and cancelled again.
     */
    public void cancel(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            allList.clear();
            allList = new ArrayList<>();
            loadingDialog = null;
        }
    }

}
