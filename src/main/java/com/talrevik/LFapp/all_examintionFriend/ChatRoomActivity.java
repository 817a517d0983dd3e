/*
 * Keeps the room's messages in a single list that is shared with the adapter. The observer
 * registered at the end of onCreate appends to that list and redraws it. onDestroy unregisters
 * that same observer before it exits the room. A message sent from this screen is not added to the
 * list by this code.
 */
package com.talrevik.LFapp.all_examintionFriend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.xueyuan.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room of the IM service. It receives "roomid" (int), "roomname" and "nickname" (from
 * NicknameActivity for the region rooms, and room 1000 "客服" from the personal centre), enters the
 * room under that nickname and lists the room's messages as they arrive; a typed text is sent to
 * the room. Leaving the screen leaves the room.
 */
public class ChatRoomActivity extends BaseActivity {
    /**
     * Kept as text: the int extra is turned into a string here, then given to the IM calls and
     * compared with incoming session ids.
     */
    private String roomId;
    /**
     * The adapter is given this same list, so appending here and then calling notifyDataSetChanged
     * is how new rows appear.
     */
    private final List<ChatRoomMessage> messages = new ArrayList<>();
    private BaseMultiItemFetchLoadAdapter adapter;
    private RecyclerView messageList;
    private EditText input;

    private final Observer<List<ChatRoomMessage>> incomingMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> arrived) {
            for (ChatRoomMessage message : arrived) {
                // Keeps only messages whose session id equals this room's id. A batch with none of
                // them still triggers a redraw.
                if (roomId.equals(message.getSessionId())) {
                    messages.add(message);
                }
            }
            adapter.notifyDataSetChanged();
            // Guards the scroll, because with an empty list size - 1 would be -1.
            if (!messages.isEmpty()) {
                messageList.scrollToPosition(messages.size() - 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras, or bundle is null here. getInt returns 0 when
        // "roomid" is missing, so such an intent enters room "0".
        roomId = String.valueOf(bundle.getInt("roomid"));
        ((TextView) findViewById(R.id.title_text)).setText(bundle.getString("roomname"));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageList = (RecyclerView) findViewById(R.id.chat_room_messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseMultiItemFetchLoadAdapter(messages);
        messageList.setAdapter(adapter);
        input = (EditText) findViewById(R.id.chat_room_input);
        findViewById(R.id.chat_room_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Blank or whitespace-only input is ignored. The untrimmed text is what gets sent,
                // and the field is cleared only after a send.
                if (text.trim().length() != 0) {
                    NIMClient.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text), false);
                    input.setText("");
                }
            }
        });

        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setNick(bundle.getString("nickname"));
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        // Registered with true. onDestroy passes false with this same observer object, which is
        // why the observer is kept in a field.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so the callback, which touches the adapter and the list view, stops
        // before the activity is torn down and the room is left.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, false);
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        super.onDestroy();
    }
}
