package com.talrevik.LFapp.all_examintionFriend;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.im.CustomAttachParser;
import com.talrevik.LFapp.im.CustomAttachmentType;
import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.view.activity.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab "考友": its exam-news and chat-list pages, the nickname screen and the chat rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamFriendTest {

    private static MainPageActivity openTab() {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_page_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("考友".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static ChatRoomActivity openRoom(int id, String name, String nickname) {
        Intent intent = new Intent().putExtra("roomid", id).putExtra("roomname", name).putExtra("nickname", nickname);
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    /** The texts shown in the room's message list, row by row. */
    private static List<String> rows(ChatRoomActivity room) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = room.findViewById(R.id.chat_room_messages);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void tabShowsExamNewsThenChatList() throws Exception {
        server.LfServer.start();
        MainPageActivity main = openTab();
        WebView web = main.findViewById(R.id.wv_examintion_consulta);
        assertTrue(web.isShown());
        assertNull(main.findViewById(R.id.huadong));
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpConstant.baseIp1000 + "/", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        main.findViewById(R.id.btn_chatroom).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.huadong).isShown());
        assertFalse(web.isShown());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.ec_right)).getCurrentTextColor());

        main.findViewById(R.id.btn_examintion).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(web.isShown());
        assertFalse(main.findViewById(R.id.huadong).isShown());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.ec_left)).getCurrentTextColor());
    }

    @Test
    public void chatListEntryAsksNicknameThenEntersItsRoom() {
        MainPageActivity main = openTab();
        main.findViewById(R.id.btn_chatroom).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.huanan).performClick();
        Intent toNickname = shadowOf(main).getNextStartedActivity();
        assertEquals(NicknameActivity.class.getName(), toNickname.getComponent().getClassName());

        NicknameActivity nickname = Robolectric.buildActivity(NicknameActivity.class, toNickname).setup().get();
        assertEquals("华南", ((TextView) nickname.findViewById(R.id.title_text)).getText().toString());
        EditText field = nickname.findViewById(R.id.nickname);
        field.setText("   ");
        nickname.findViewById(R.id.nickname_true).performClick();
        assertNull(shadowOf(nickname).getNextStartedActivity());
        assertFalse(nickname.isFinishing());

        field.setText("小王");
        nickname.findViewById(R.id.nickname_true).performClick();
        Intent toRoom = shadowOf(nickname).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), toRoom.getComponent().getClassName());
        assertEquals(2, toRoom.getIntExtra("roomid", 0));
        assertEquals("华南", toRoom.getStringExtra("roomname"));
        assertEquals("小王", toRoom.getStringExtra("nickname"));
        assertTrue(nickname.isFinishing());

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, toRoom).setup().get();
        assertEquals("华南", ((TextView) room.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void typedMessageIsSentAndShownInItsRoomOnly() {
        ChatRoomActivity room = openRoom(2, "华南", "小王");
        ChatRoomActivity other = openRoom(3, "华中", "小李");
        EditText input = room.findViewById(R.id.chat_room_input);
        input.setText("大家好");
        room.findViewById(R.id.chat_room_send).performClick();
        assertEquals("", input.getText().toString());
        List<String> shown = rows(room);
        assertEquals(1, shown.size());
        assertEquals("小王 大家好", shown.get(0));
        assertTrue(rows(other).isEmpty());
    }

    @Test
    public void customerServiceRoomShowsTheServiceCardWithItsOwnView() {
        ChatRoomActivity room = openRoom(1000, "客服", "13800000001");
        assertEquals("客服", ((TextView) room.findViewById(R.id.title_text)).getText().toString());
        ChatRoomService service = NIMClient.getService(ChatRoomService.class);
        service.receive("1000", "客服", null, CustomAttachParser.packData(CustomAttachmentType.Service, null));
        service.receive("1000", "客服", "未知", CustomAttachParser.packData(9, null));
        assertEquals(2, rows(room).size());
        RecyclerView list = room.findViewById(R.id.chat_room_messages);
        assertNotNull(list.getChildAt(0).findViewById(R.id.view_bto));
        assertNull(list.getChildAt(1).findViewById(R.id.view_bto));
    }
}
