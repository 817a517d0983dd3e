// Stand-in for the IM UI kit's implementation (the kit is not rebuilt here): its options and the
// view holder registered for each custom attachment class.
package com.netease.nim.xueyuan.impl;

import com.netease.nim.xueyuan.api.UIKitOptions;
import com.netease.nim.xueyuan.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.xueyuan.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUIKitImpl {
    private static final UIKitOptions options = new UIKitOptions();
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new ConcurrentHashMap<>();

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /** The holder registered for the message's attachment, else the text holder. */
    public static Class<? extends MsgViewHolderBase> getViewHolder(IMMessage message) {
        Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null : viewHolders.get(message.getAttachment().getClass());
        return holder != null ? holder : MsgViewHolderText.class;
    }
}
