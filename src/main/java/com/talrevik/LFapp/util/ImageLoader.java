/*
 * Loads image URLs into ImageViews with Glide, using a 500 ms cross-fade and either a circular
 * crop or rounded corners. Callers get the object through getInstance, which also creates the
 * shared request options on first use.
 */
package com.talrevik.LFapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 单例 图片框架
 *
 */
public class ImageLoader {
    public static ImageLoader instance;
    public static RequestOptions options;

    private ImageLoader() {
    }

    /**
     * The options are created only together with the first instance, so loadCircle depends on
     * getInstance having run before it.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
            options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);//表示根据不同的情况自动选择最合适的缓存策略
        }
        return instance;
    }


    /**
     * 圆形加载
     */
    public void loadCircle(Context context, String src, ImageView imageView) {
        Glide.with(context).load(src)
                .apply(options.circleCrop())
                .transition(new DrawableTransitionOptions().crossFade(500))//设置淡入淡出时间
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public void loadCorner(Context context, String src, ImageView imageView) {
        // Builds its own options with a 10-pixel corner radius instead of using the shared
        // options, so it does not depend on getInstance having set them.
        Glide.with(context).load(src)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .transition(new DrawableTransitionOptions().crossFade(500))//设置淡入淡出时间
                .into(imageView);
    }

}
