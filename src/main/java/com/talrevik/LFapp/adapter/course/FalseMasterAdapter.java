/*
 * Binds recommended methods to rows showing the method name, a star rating and an icon. Three
 * buttons per row are registered as child clicks, which the owning screen receives through
 * BaseQuickAdapter's item-child click listener, together with the row position.
 */
package com.talrevik.LFapp.adapter.course;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRatingBar;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.methodLibrary.Recommend;

import java.util.List;

public class FalseMasterAdapter extends BaseQuickAdapter<Recommend, BaseViewHolder> {

    public FalseMasterAdapter(@Nullable List<Recommend> data) {
        super(R.layout.adapter_falsemaster, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Recommend item) {
        //方法名
        helper.setText(R.id.hunder_percent,item.getMethod_name());
        //星级
        helper.setRating(R.id.rating,item.getStar());
        AppCompatRatingBar appCompatRatingBar=helper.getView(R.id.rating);
        //更新星级改变颜色的方法
        if (Build.VERSION.SDK_INT <= 23) {
            LayerDrawable drawable = (LayerDrawable) appCompatRatingBar.getProgressDrawable();
            drawable.getDrawable(2).setColorFilter(Color.parseColor("#FFCD35"), PorterDuff.Mode.SRC_ATOP);
        }
        //方法图标
        ImageView img=helper.getView(R.id.img_icon);
        // The icon is found by resource name, so method_id 7 resolves the drawable p7;
        // getIdentifier returns 0 when no drawable has that name.
        img.setImageResource(mContext.getResources().getIdentifier("p"+item.getMethod_id(),"drawable", mContext.getPackageName()));
        //设置点击监听
        helper.addOnClickListener(R.id.go_methodlearn_1);
        helper.addOnClickListener(R.id.go_questtraining_1);
        helper.addOnClickListener(R.id.go_interestclass_1);
    }
}
