/*
 * Wires custom messaging into the NIM SDK and UI kit. init registers a parser that turns custom
 * attachment JSON into ServiceAttachment objects, maps that class to its view holder, installs a
 * session event listener and sets one shared P2P session customization. The customization asks
 * checkLocalAntiSpam whether a message may be sent. That check can let the message pass, rewrite
 * its content, block it, or flag it for the server's own check.
 */
package com.talrevik.LFapp.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.xueyuan.api.NimUIKit;
import com.netease.nim.xueyuan.api.model.session.SessionCustomization;
import com.netease.nim.xueyuan.api.model.session.SessionEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.talrevik.LFapp.im.session.ServiceAttachment;
import com.talrevik.LFapp.im.session.ServiceViewHolderView;

public class SessionHelper {
    /**
     * A compile-time switch for checkLocalAntiSpam. While it is true, each call goes through the
     * SDK's local filter.
     */
    public static final boolean USE_LOCAL_ANTISPAM = true; // 是否使用本地反垃圾
    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;
    private static final int ACTION_CLEAR_P2P_MESSAGE = 3;

    /**
     * The parser is registered first so that incoming custom attachments decode into
     * ServiceAttachment. That class's view holder is registered next. Then the avatar and ack
     * listener and the P2P customization are installed.
     */
    public static void init() {
        // 注册消息自定义解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());


        //init
        registerViewHolders();
        setSessionListener();
        // 设置P2P聊天界面定制项
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());
    }
    // 会话窗口的定制初始化。
    private static SessionCustomization p2pCustomization;

    /**
     * Built lazily and cached in the static field, so repeated calls return the same instance.
     */
    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public boolean isAllowSendMessage(IMMessage message) {
                    // Returning false blocks the send. checkLocalAntiSpam may also change the
                    // message content or flags before it goes out.
                    return checkLocalAntiSpam(message);
                }
            };

        }

        return p2pCustomization;
    }

    private static void setSessionListener() {
        SessionEventListener listener = new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {

                // The cast runs only when the message is a robot message coming in, because &&
                // short-circuits. Robot-sent messages return early, and no other avatar click does
                // anything either.
                if (message.getMsgType() == MsgTypeEnum.robot && message.getDirect() == MsgDirectionEnum.In
                        && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    return;
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {

            }
        };

        NimUIKit.setSessionListener(listener);
    }

    private static void registerViewHolders() {
        // Messages whose attachment is a ServiceAttachment are drawn by ServiceViewHolderView.
        NimUIKit.registerMsgItemViewHolder(ServiceAttachment.class, ServiceViewHolderView.class);
    }

    /**
     * 本地反垃圾
     *
     * @param msg
     * @return
     */
    @SuppressWarnings("deprecation")
    private static boolean checkLocalAntiSpam(IMMessage msg) {
        if (USE_LOCAL_ANTISPAM) {
            LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(msg.getContent(),
                    "**");
            // A null result is treated as operator 0, so the message passes unchanged.
            int operator = result == null ? 0 : result.getOperator();
            // Operators outside 0 to 3 match no case and fall through to return true.
            switch (operator) {
                case 0: // 通过
                    break;
                case 1: // 替换
                    // The content is replaced with the SDK's filtered text, and the message is
                    // still sent.
                    msg.setContent(result.getContent());
                    break;
                case 2:
                    return false; // 不发送
                case 3: // 交由服务端反垃圾
                    msg.setClientAntiSpam(true);
                    break;
            }
        }
        // Only operator 2 returns false. Everything else, including a disabled switch, allows
        // sending.
        return true;
    }
}
