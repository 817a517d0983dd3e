// Stand-in for the IM SDK's chat-room service (a chat service not rebuilt here): the rooms live in
// this process only. Entering a room records the member's nickname. A message sent to an entered
// room carries that nickname and arrives back through the room's observers, as the room's other
// members would get it (there are none here). receive() plays another member: it delivers an
// incoming message, reading a custom attachment from its JSON with the registered parser, as a
// receiving client does. Nothing arrives from a room not entered.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatRoomService {
    private final Map<String, String> nicks = new ConcurrentHashMap<>();

    public void enterChatRoom(EnterChatRoomData data) {
        nicks.put(data.getRoomId(), data.getNick() == null ? "" : data.getNick());
    }

    public void exitChatRoom(String roomId) {
        nicks.remove(roomId);
    }

    public void sendMessage(ChatRoomMessage message, boolean resend) {
        String nick = nicks.get(message.getSessionId());
        if (nick == null) {
            return;
        }
        message.setDirect(MsgDirectionEnum.Out);
        message.setFromNick(nick);
        NIMClient.getService(ChatRoomServiceObserver.class).deliver(message);
    }

    /** Another member's message: text when attachJson is null, else a custom message. */
    public void receive(String roomId, String fromNick, String text, String attachJson) {
        if (!nicks.containsKey(roomId)) {
            return;
        }
        ChatRoomMessage message = attachJson == null
                ? new ChatRoomMessage(roomId, MsgTypeEnum.text, text, null)
                : new ChatRoomMessage(roomId, MsgTypeEnum.custom, text,
                NIMClient.getService(MsgService.class).parseAttachment(attachJson));
        message.setDirect(MsgDirectionEnum.In);
        message.setFromNick(fromNick);
        NIMClient.getService(ChatRoomServiceObserver.class).deliver(message);
    }
}
