/*
 * Lets the user choose a nickname before entering a chat room, then hands off to ChatRoomActivity.
 * onCreate reads the room id and name from the launching intent, shows the name in the title bar
 * and wires three buttons. Back closes the screen. Confirm forwards the typed nickname. The other
 * button forwards a nickname built from the current time in milliseconds. Both forwarding paths
 * repackage the room as "roomid" and "roomname" plus "nickname", start the chat screen and finish
 * this one, while a text watcher restyles the confirm button as the field changes.
 */
package com.talrevik.LFapp.all_examintionFriend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NicknameActivity extends BaseActivity {
    private Button tbutton;
    private Button cbutton;
    private EditText nname;
    private TextView crname;
    private Button people;
    private Button exit;
    /**
     * Set once in onCreate from the intent extras and read later by both click listeners, which
     * run only after onCreate has returned.
     */
    String nickname;
    String chatroomname;
    int chatroomid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registered_main);

        tbutton = (Button) findViewById(R.id.nickname_true);
        cbutton = (Button) findViewById(R.id.nickname_cancel);
        nname = (EditText) findViewById(R.id.nickname);
        crname = (TextView) findViewById(R.id.title_text);
        people = (Button) findViewById(R.id.title_people);
        exit = (Button) findViewById(R.id.title_back);

        // The caller is expected to supply extras with an int "id" and a String "name", as
        // fragment_chatlist does; Bundle.getInt yields 0 when "id" is absent.
        Bundle bundle = getIntent().getExtras();
        chatroomid = bundle.getInt("id");
        chatroomname = bundle.getString("name");

        crname.setText(chatroomname);
        // The shared title bar's people button has no role on this screen, so it is removed from
        // layout rather than just made invisible.
        people.setVisibility(View.GONE);

        SpannableString s = new SpannableString(" 请输入你的昵称:");

        // The second argument true makes 14 a dip value, so the hint scales with screen density
        // instead of being 14 raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
        nname.setHintTextColor(Color.parseColor("#333333"));
        // The span covers the whole hint, from index 0 to its length, so every character gets the
        // smaller size.
        s.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The hint is passed as spanned text so the size span is kept; a plain String hint would
        // show at the field's normal text size.
        nname.setHint(new SpannedString(s));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //进入按钮监听
        tbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickname=nname.getText().toString();
                // A nickname made only of spaces is rejected and the tap does nothing, but the
                // untrimmed text is what gets forwarded, so surrounding spaces are kept.
                if(!"".equals(nickname.trim())){//如果昵称不为空，则进入，反之不进入
                    Bundle bundle = new Bundle();
                    bundle.putInt("roomid",chatroomid);
                    bundle.putString("roomname", chatroomname);
                    bundle.putString("nickname", nickname);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    AlertDialog.Builder alter =new AlertDialog.Builder(NicknameActivity.this);
                    intent.setClass(NicknameActivity.this, ChatRoomActivity.class);
                    startActivity(intent);
                    // Finishing here removes the nickname screen from the back stack, so Back from
                    // the chat room returns to the room list.
                    finish();
                }
            }
        });
        //使用随机昵称
        cbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date=new Date(System.currentTimeMillis());
                Bundle bundle = new Bundle();
                bundle.putInt("roomid",chatroomid);
                bundle.putString("roomname", chatroomname);
                // The nickname is the current epoch time in milliseconds written as decimal
                // digits, so two taps within the same millisecond would produce the same name.
                bundle.putString("nickname", String.valueOf(System.currentTimeMillis()));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                AlertDialog.Builder alter =new AlertDialog.Builder(NicknameActivity.this);
                intent.setClass(NicknameActivity.this, ChatRoomActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Keeps the confirm button's look in step with the field. A trimmed non-empty text gets
        // the active drawable and white text; otherwise it gets the disabled drawable and colour.
        nname.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // During beforeTextChanged the field still holds the text from before the edit;
                // onTextChanged repeats the same check on the new text, so the final look follows
                // the edited value.
                String sb = nname.getText().toString();
                if(sb.trim().length()!=0){
                    tbutton.setBackground( getResources().getDrawable(R.drawable.shape_button_reply_button2));
                    tbutton.setTextColor(getResources().getColor(R.color.white));
                }else {
                    tbutton.setBackground( getResources().getDrawable(R.drawable.shape_button_reply_button));
                    tbutton.setTextColor(getResources().getColor(R.color.reply_button_text_disable));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sb = nname.getText().toString();
                // Uses the same trim rule as the confirm listener, so the button looks disabled
                // exactly when a tap on it would be ignored.
                if(sb.trim().length()!=0){
                    tbutton.setBackground( getResources().getDrawable(R.drawable.shape_button_reply_button2));
                    tbutton.setTextColor(getResources().getColor(R.color.white));
                }else {
                    tbutton.setBackground( getResources().getDrawable(R.drawable.shape_button_reply_button));
                    tbutton.setTextColor(getResources().getColor(R.color.reply_button_text_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                String sb = nname.getText().toString();
                if(sb.trim().length()==0){
                }
            }
        });

    }
}
