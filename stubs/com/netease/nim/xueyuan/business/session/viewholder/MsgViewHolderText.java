// Stand-in for the IM UI kit's text message row (the kit is not rebuilt here): the text in the bubble.
package com.netease.nim.xueyuan.business.session.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.netease.nim.xueyuan.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.xueyuan.common.util.sys.ScreenUtil;

/**
 * Shows the message content as plain black text, unlike the kit, which also turns emoji and links
 * in the text into images and clickable spans.
 */
public class MsgViewHolderText extends MsgViewHolderBase {
    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = new TextView(context);
        bodyTextView.setTextColor(Color.BLACK);
        contentContainer.addView(bodyTextView);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(6), ScreenUtil.dip2px(10), ScreenUtil.dip2px(6));
        bodyTextView.setText(getDisplayText());
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
