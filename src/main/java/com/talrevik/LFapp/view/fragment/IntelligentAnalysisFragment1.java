/*
 * Shows a learning summary with counts, a circle bar and two switchable result pages. On creation
 * it reads a stored username and sends it in a sessionType 1305 request from a worker thread. It
 * also wires two tabs that swap TrueMasterFragment and FalseMasterFragment inside the R.id.master
 * container, starting on FalseMasterFragment. The reply string reaches callbackAI and is wrapped
 * in a Message. The handler, bound to the thread that built this fragment, parses it and calls
 * initDataAndViewAI to fill the counts and the circle bar. alllearned is set only once a reply has
 * been handled, so the learned-list button passes null before that.
 */
package com.talrevik.LFapp.view.fragment;

import com.talrevik.LFapp.entity.APPInfoBean;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.CircleBarView_bar;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.view.BaseFragment;
import com.talrevik.LFapp.view.activity.All_learned;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class IntelligentAnalysisFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * Message code that marks a server reply waiting to be shown; it is the only code the handler
     * acts on.
     */
    private static final int refresh_view = 1;

    private String TAG = getClass().getSimpleName();

    /**
     * Static, so every instance of this class shares it; getAI sets it to the application context.
     */
    public static Context context;
    private FrameLayout master;
    //已学会知识点按钮，一些参数
    private View learned_button;
    /**
     * Raw '*'-separated lists from the reply, kept so the learned button can pass the whole list
     * on to All_learned.
     */
    private String alllearned;
    private String allmastered;
    /**
     * Results of splitting the two raw lists; their lengths drive both the shown counts and the
     * circle bar.
     */
    private String[] learnedItems;
    private String[] masteredItems;
    private CircleBarView_bar circle_bar;  //自定义进度条

    private View ai_left;
    private View ai_right;
    private TextView left;
    private TextView right;

    private FragmentManager fragmentManager;
    private FalseMasterFragment falseMasterFragment;
    private TrueMasterFragment trueMasterFragment;

    private TextView total_method_textView;
    private TextView learned_method_textView;
    private TextView mastered_method_textView;
    /**
     * Parsed from the "learned" and "mastered" keys and stored, but the numbers shown on screen
     * come from the split item counts instead.
     */
    private int learned_method_num = 0;
    private int mastered_method_num = 0;
    /**
     * Username read from the "usernameInfo" file; it stays null if that read fails.
     */
    private String detail = null;
    /**
     * A new sender is built on the worker thread each time getAI runs; it delivers replies to
     * callbackAI.
     */
    private NettyJsonCallbackSender jsonSender = null;
    /**
     * Created in a field initializer, so it belongs to the looper of the thread that constructs
     * the fragment; view updates therefore run there, not on the network thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refresh_view:
                    // The reply is expected to be a flat JSON object whose values can be read as
                    // strings.
                    Map<String, String> map = JsonUtil.toStringMap(msg.obj.toString());
                    initDataAndViewAI(map);
                    break;
            }
        }
    };
    /**
     * Runs on whatever thread the sender calls it from, so it only forwards the string to the
     * handler and never touches views itself.
     */
    private JsonCallback callbackAI = new JsonCallback() {
        @Override
        public void parseJsonString(String str) {

            Message msg = new Message();
            msg.what = refresh_view;
            msg.obj = str;
            handler.sendMessage(msg);
            Log.d(TAG, str);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intelligent_analysis1, container, false);

        //  打开已学会知识点页面按钮
        learned_button = view.findViewById(R.id.learned_button);
        learned_button.setOnClickListener(this);

        //训练合格和不合格面板
        master = (FrameLayout) view.findViewById(R.id.master);

        ai_right = view.findViewById(R.id.ai_right);
        ai_right.setOnClickListener(this);
        ai_left = view.findViewById(R.id.ai_left);
        ai_left.setOnClickListener(this);
        left = (TextView) view.findViewById(R.id.left);
        right = (TextView) view.findViewById(R.id.right);

        // 已学会、已掌握知识点占总知识点百分比圆形图
        circle_bar = (CircleBarView_bar) view.findViewById(R.id.circle_bar);

        // 三个textview：已学和已掌握知识点各有几个，总共有几个
        total_method_textView = (TextView) view.findViewById(R.id.total_method);
        learned_method_textView = (TextView) view.findViewById(R.id.learned_method);
        mastered_method_textView = (TextView) view.findViewById(R.id.mastered_method);

        // The manager this fragment belongs to, not a child manager; the two pages are added to it
        // with R.id.master from this fragment's layout as their container.
        fragmentManager = getFragmentManager();
        //后台取数据并修改前端展示值
        getAI();
        setTabSelection(1);//默认显示训练不合格模块

        return view;
    }

    /**
     * Index 0 highlights the left tab and shows TrueMasterFragment; index 1 highlights the right
     * tab and shows FalseMasterFragment. Each page is created on first use and only shown after
     * that.
     */
    private void setTabSelection(int index) {
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // For any other index the transaction is never committed, so the hides queued above take
        // no effect and the visible page stays.
        switch (index) {
            case 0:
                ai_left.setBackgroundResource(R.drawable.ai_left1);
                left.setTextColor(Color.parseColor("#FFFFFF"));
                ai_right.setBackgroundResource(R.drawable.ai_right0);
                right.setTextColor(Color.parseColor("#357ef8"));
                if (trueMasterFragment == null) {
                    // 如果TrueMasterFragment为空，则创建一个并添加到界面上
                    trueMasterFragment = new TrueMasterFragment();
                    transaction.add(R.id.master, trueMasterFragment);
                    transaction.commit();
                } else {
                    // 如果TrueMasterFragment不为空，则直接将它显示出来
                    transaction.show(trueMasterFragment);
                    transaction.commit();
                }
                break;
            case 1:
                ai_left.setBackgroundResource(R.drawable.ai_left0);
                left.setTextColor(Color.parseColor("#357ef8"));
                ai_right.setBackgroundResource(R.drawable.ai_right1);
                right.setTextColor(Color.parseColor("#FFFFFF"));
                if (falseMasterFragment == null) {
                    // 如果FalseMasterFragment为空，则创建一个并添加到界面上
                    falseMasterFragment = new FalseMasterFragment();
                    transaction.add(R.id.master, falseMasterFragment);
                    transaction.commit();
                } else {
                    // 如果FalseMasterFragment不为空，则直接将它显示出来
                    transaction.show(falseMasterFragment);
                    transaction.commit();
                }
                break;

            default:
                break;
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (falseMasterFragment != null) {
            transaction.hide(falseMasterFragment);
        }
        if (trueMasterFragment != null) {
            transaction.hide(trueMasterFragment);
        }
    }

    private void clearSelection() {
    }

    /**
     * Example: allearned "a*b*c" is longer than one character and splits into 3 items, so the view
     * shows "3" and the learned percentage is (int)(3 / 143.0 * 100) = 2.
     */
    private void initDataAndViewAI(Map<String, String> map) {
        //分别获取已学会知识点个数、已掌握知识点个数、已学会的知识点内容和已掌握的知识点内容
        learned_method_num = Integer.valueOf(map.get("learned")).intValue();
        mastered_method_num = Integer.valueOf(map.get("mastered")).intValue();
        alllearned = map.get("allearned");
        allmastered = map.get("allmastered");
        // If the key is absent this value is null and split throws; an empty string still splits
        // into one item, so the shown counts read 0 for a list of one character or less.
        learnedItems = alllearned.split("\\*");
        masteredItems = allmastered.split("\\*");
        // 修改已学会知识点个数
        if ((alllearned.length()) > 1) learned_method_textView.setText(learnedItems.length + "");
        else learned_method_textView.setText("0");
        // 修改总知识点个数
        total_method_textView.setText("143");
        // 修改已掌握知识点个数
        if ((allmastered.length()) > 1) mastered_method_textView.setText(masteredItems.length + "");
        else mastered_method_textView.setText("0");
        //修改百分比
        circle_bar.setProgressNum(((int) ((masteredItems.length / 143.0) * 100)), ((int) ((learnedItems.length / 143.0) * 100)), 1000);
    }

    /**
     * Reads the username and then sends the request on a new thread, keeping the connection setup
     * and the send off the UI thread.
     */
    private void getAI() {

        context = getActivity().getApplicationContext();
        FileHelper fileHelper = new FileHelper(context.getApplicationContext());
        try {
            // On IOException detail stays null, and String.valueOf turns it into the text "null",
            // which is then sent as the username.
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackAI);

                    // JSONObject.quote wraps the name in quotes and escapes quotes and backslashes
                    // inside it, so the hand-built JSON stays one valid object.
                    jsonSender.sendMessage("{\"sessionType\":\"1305\",\"username\":" + JSONObject.quote(String.valueOf(detail)) + "}");

                    Log.d(TAG, "sendMessage 1305");
                } catch (Exception e) {
                    // A Toast has to be shown from the UI thread, so the failure message is posted
                    // there from the worker thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        // Any view without its own case falls back to the FalseMasterFragment tab.
        switch (v.getId()) {
            case R.id.learned_button:
                Intent intent = new Intent(getActivity(), All_learned.class);
                intent.putExtra("allearned", alllearned);
                startActivity(intent);
                break;
            case R.id.ai_left:
                setTabSelection(0);
                break;
            case R.id.ai_right:
                setTabSelection(1);
                break;
            default:
                setTabSelection(1);
                break;
        }
    }
}
