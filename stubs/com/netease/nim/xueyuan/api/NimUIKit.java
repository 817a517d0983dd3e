// Stand-in for the IM UI kit's entry point (the kit is not rebuilt here): keeps what the app sets.
package com.netease.nim.xueyuan.api;

import com.netease.nim.xueyuan.api.model.session.SessionCustomization;
import com.netease.nim.xueyuan.api.model.session.SessionEventListener;
import com.netease.nim.xueyuan.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.xueyuan.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class NimUIKit {
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionEventListener sessionListener;
    private static String account;

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        NimUIKitImpl.registerMsgItemViewHolder(attach, viewHolder);
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    /** The kit's own data of the account is dropped; the stand-in keeps only the account name. */
    public static void logout() {
        account = null;
    }
}
