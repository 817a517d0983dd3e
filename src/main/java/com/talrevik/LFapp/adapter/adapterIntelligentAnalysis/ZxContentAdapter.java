/*
 * Binds each article bean into the adapter_zxcontent row through the quick-adapter base class:
 * title, author, publish date and view count as text, and the author's avatar loaded with Glide.
 */
package com.talrevik.LFapp.adapter.adapterIntelligentAnalysis;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.zixun.ZixunContentBean;

import java.util.List;

public class ZxContentAdapter extends BaseQuickAdapter<ZixunContentBean.ArticleBean,BaseViewHolder> {

    /**
     * Glide requests for the avatars are started with this context.
     */
    private Context mContext;

    public ZxContentAdapter(Context context,@Nullable List<ZixunContentBean.ArticleBean> data) {
        super(R.layout.adapter_zxcontent, data);
        this.mContext=context;
    }


    /**
     * Called by the base adapter for each bound row; the view count is shown with 阅读 appended.
     */
    @Override
    protected void convert(BaseViewHolder helper, ZixunContentBean.ArticleBean item) {
        // 标题
        helper.setText(R.id.tv_title,item.getTitle());

        // 作者
        helper.setText(R.id.tv_author,item.getAuthor());

        // 发布日期
        helper.setText(R.id.tv_date,item.getPublish_date());

        // 阅读次数
        helper.setText(R.id.tv_views,item.getView()+"阅读");

        // 头像
        RequestBuilder<Drawable> builder = Glide.with(mContext).load(HttpConstant.baseIp1000 + "/static/media/"+item.getHead_img());
        // The image address is the baseIp1000 constant, then /static/media/, then the head_img
        // name; the bitmap gets corners rounded with a 10-pixel radius and fades in over 500 ms.
        builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).transition(new DrawableTransitionOptions().crossFade(500)).into((ImageView) helper.getView(R.id.img_head));

    }
}
