/*
 * Binds each method video to a row of adapter_method_video, showing its name and a money label
 * chosen from its purchase flag and its price.
 */
package com.talrevik.LFapp.adapter.adapterQuestion;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.methodLibrary.MethodVideoBean;

import java.util.List;

public class MethodVideoAdapter extends BaseQuickAdapter<MethodVideoBean,BaseViewHolder> {
    public MethodVideoAdapter(@Nullable List<MethodVideoBean> data) {
        super(R.layout.adapter_method_video, data);
    }

    @Override
    protected void convert( BaseViewHolder helper, MethodVideoBean item) {
        helper.setText(R.id.item_video_name,item.getV_name());
        // Flag 0 shows the price with a currency sign and flag 1 shows the bought label; for any
        // other flag this block sets no money text.
        if(item.getFlag()==0){
            helper.setText(R.id.item_video_money,"￥"+item.getPrice());
        }else if(item.getFlag()==1){
            helper.setText(R.id.item_video_money,"已购买");
        }
        // This runs after the flag check, so a zero price overrides it: flag 1 with price 0 still
        // ends on the free label.
        if(item.getPrice()==0){
            helper.setText(R.id.item_video_money,"￥ 免费");
        }
    }


}
