/*
 * Binds methods the learner has already studied to rows showing the name, a progress bar and a
 * percentage label for learning depth, and an icon. Three buttons per row are registered as child
 * clicks for the owning screen.
 */
package com.talrevik.LFapp.adapter.course;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.entity.methodLibrary.Master;

import java.util.List;

public class TrueMasterAdapter extends BaseQuickAdapter<Master, BaseViewHolder> {

    public TrueMasterAdapter(@Nullable List<Master> data) {
        super(R.layout.adapter_truemaster, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Master item) {
        //方法名
        helper.setText(R.id.hunder_percent,item.getMethod_name());
        //百分比
        helper.setProgress(R.id.progress,(int)(item.getLearndeep()*100));
        helper.setText(R.id.tv_progress,item.getLearndeep()*100+"%");
        //方法图标
        ImageView img=helper.getView(R.id.img_icon);
        // The icon is looked up by name, so method_id 3 resolves the drawable p3, and 0 comes back
        // if no such drawable exists.
        img.setImageResource(mContext.getResources().getIdentifier("p"+item.getMethod_id(),"drawable", mContext.getPackageName()));
        //设置点击监听
        helper.addOnClickListener(R.id.go_methodlearn_1);
        helper.addOnClickListener(R.id.go_questtraining_1);
        helper.addOnClickListener(R.id.go_interestclass_1);
    }
}
