/*
 * Binds each MonthActiveBean to an adapter_month_active row: a rounded cover image, the title and
 * the count of people who joined.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary

import com.talrevik.LFapp.util.HttpConstant
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrevik.LFapp.R
import com.talrevik.LFapp.entity.methodLibrary.MonthActiveBean
import com.talrevik.LFapp.util.ImageLoader

class MonthActiveAdaper(data: MutableList<MonthActiveBean>) :
        BaseQuickAdapter<MonthActiveBean, BaseViewHolder>(R.layout.adapter_month_active, data) {

    override fun convert(helper: BaseViewHolder?, item: MonthActiveBean?) {
        item?.run {
            // The image URL is HttpConstant.baseIp1000 plus a slash plus ma_pic, and sort_num is
            // shown followed by the "人已加入" suffix.
            ImageLoader.getInstance().loadCorner(mContext,"${HttpConstant.baseIp1000}/" + item.ma_pic, helper?.getView<ImageView>(R.id.img_fengmian))
            helper?.setText(R.id.tv_title,item.title)
            helper?.setText(R.id.tv_count,item.sort_num.toString()+"人已加入")
        }
    }
}
