/*
 * Draws service attachments with the layout_im_xunwen layout instead of the text bubble. It styles
 * the view_bto container like an incoming message and binds no message data, so the layout shows
 * its inflated content unchanged.
 */
package com.talrevik.LFapp.im.session;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.xueyuan.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.xueyuan.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.xueyuan.common.util.sys.ScreenUtil;
import com.netease.nim.xueyuan.impl.NimUIKitImpl;
import com.talrevik.LFapp.R;

public class ServiceViewHolderView extends MsgViewHolderText {
    public ServiceViewHolderView(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private TextView tv_q1;
    private TextView tv_q2;
    private TextView tv_q3;

    protected LinearLayout view_bto;

    @Override
    protected void inflateContentView() {
        this.view_bto = (LinearLayout) findViewById(R.id.view_bto);
        view_bto.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
        // Padding of 15, 8, 10 and 8 dp for left, top, right and bottom, converted to pixels for
        // the screen density.
        view_bto.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_im_xunwen;
    }

    @Override
    protected void bindContentView() {
    }

    /**
     * Both bubble backgrounds are transparent because view_bto already carries the left-message
     * background.
     */
    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }
}
