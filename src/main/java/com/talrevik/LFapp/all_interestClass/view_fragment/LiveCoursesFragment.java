/*
 * Shows a list of live courses and a two-level course menu inside a fragment. On creation it
 * requests the course list over HTTP, and the result reaches the main thread through EventBus,
 * where Event builds the list adapter. A separate chain carries Netty replies through the Handler:
 * a "1102" reply names a file, downloadFile fetches it, and the save callback triggers setView,
 * which parses the XML into menu titles and course entries. A "1112" reply makes
 * goLiveCoursesActivity decide whether to open the live player. The static fileName and
 * usernameInfo are shared between these steps.
 */
package com.talrevik.LFapp.all_interestClass.view_fragment;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.interestClassAdapter.LiveCourseAdapter;
import com.talrevik.LFapp.adapter.interestClassAdapter.MenuAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CourseDetailsActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.LiveCoursesActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;
import com.talrevik.LFapp.entity.interestClass.LiveCourseBean;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCoursesFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Replaced by a new adapter each time Event receives a non-empty list.
     */
    private LiveCourseAdapter adapter;
    /**
     * Event appends each received list here instead of replacing it, while getData assigns it
     * outright.
     */
    private List<LiveCourseBean> liveCourseBeans = new ArrayList<>();

    private RecyclerView lv_home;
    private TextView tv_title;

    /**
     * Username read from the "usernameInfo" file in getLiveCoursesUrl; if that read fails it keeps
     * its previous value, and a null value is concatenated into the request as the text "null".
     */
    private String detail = null;
    private ListView lv_menu;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * One entry per top-level XML element, holding that element's first attribute; the indexes
     * match the menu positions given to MenuAdapter and are read by twoDatas as each course's
     * title.
     */
    private String[] data;//标题1

    /**
     * Filled by setView with the index of every entry whose title differs from the entry before
     * it, so each value marks the start of a group.
     */
    private ArrayList<Integer> showTitle;// 标题个数

    private int currentItem;

    private MenuAdapter menuAdapter;

    private LiveCourseAdapter liveCourseAdapter;

    private List<InterestClassData> interestClassDatas;//二级分类全部数据
    private InterestClassData interestClassData;//用户选中的数据

    /**
     * Static, so it is shared by all instances; it holds the application context and is used by
     * getLiveCoursesUrl to build a FileHelper.
     */
    private static Context usernameInfo;
    private View tabLayout1;
    private View tabLayout2;
    private View tabLayout3;
    private TextView text1,text2,text3;

    private String TAG = getClass().getSimpleName();

    /**
     * Reassigned on each Netty request, from a worker thread.
     */
    private NettyJsonCallbackSender jsonSender = null;
    /**
     * Closed by fileCallback once the downloaded file has been saved.
     */
    private NettyFileGeter fileGeter = null;

    /**
     * 通信条目编号
     */
    private static final int refresh_view = 1;
    /**
     * what codes for handler messages; each code picks the main-thread step run for a network
     * reply.
     */
    private static final int download_file = 2;
    private static final int go_live_courses_activity = 3;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * fragment, so the Netty callbacks below, which post from network threads, have setView,
     * downloadFile and goLiveCoursesActivity run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refresh_view:
                    setView();
                    break;

                case download_file:
                    downloadFile(msg.obj);
                    break;

                case go_live_courses_activity:
                    goLiveCoursesActivity(msg.obj);
                    break;
            }
        }
    };

    /**
     * Receives the reply to the "1102" request sent by getFileName; the raw JSON string is passed
     * on so that downloadFile can read its "filename" key.
     */
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String str) {
            Message msg = new Message();
            msg.what = download_file;
            msg.obj = str;
            handler.sendMessage(msg);
            Log.d(TAG, str);
        }

    };
    /**
     * Receives the reply to the "1112" request from getLiveCoursesUrl; goLiveCoursesActivity reads
     * its returnType, Type and url keys.
     */
    private JsonCallback callbackurl = new JsonCallback() {
        @Override
        public void parseJsonString(String str) {
            Message msg = new Message();
            msg.what = go_live_courses_activity;
            msg.obj = str;
            handler.sendMessage(msg);
            Log.d(TAG, str);
        }
    };

    /** 可复用的缓存文件名，用于文件保存、关联读取 **/
    private static String fileName;
    /**
     * Callbacks from NettyFileGeter; only the save notification drives the UI.
     */
    private FileReturnCallback fileCallback = new FileReturnCallback() {
        @Override
        public void doFileReturn(String s) {
            Log.d(TAG, s);
        }

        // Queues setView once the file is on disk. setView ignores msg.obj and rebuilds the path
        // from the static fileName, which downloadFile set before the download started.
        @Override
        public void doSavedAbsFilename(String s) {
            Message msg = new Message();
            msg.what = refresh_view;
            msg.obj = s;
            handler.sendMessage(msg);
            Log.d(TAG, s);

            fileGeter.close();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_catalog1, container, false);
        // Registered before initView starts the request, so the subscriber already exists when the
        // course list is posted.
        EventBus.getDefault().register(this);
        lv_menu = view.findViewById(R.id.lv_menu);

        tv_title = view.findViewById(R.id.tv_titile);
        lv_home = view.findViewById(R.id.lv_home);
        text1=view.findViewById(R.id.text1);
        text2=view.findViewById(R.id.text2);
        text3=view.findViewById(R.id.text3);

        smartRefreshLayout = view.findViewById(R.id.freshview);


        // Must follow the smartRefreshLayout lookup, because the failure path of getLiveList calls
        // finishRefresh on it.
        initView();
        setFresh();
        tabLayout1 = view.findViewById(R.id.L1);
        tabLayout1.setOnClickListener(this);
        tabLayout2 = view.findViewById(R.id.L2);
        tabLayout2.setOnClickListener(this);
        tabLayout3= view.findViewById(R.id.L3);
        tabLayout3.setOnClickListener(this);
        usernameInfo = getActivity().getApplicationContext();
        usernameInfo.getApplicationContext();
        // The builder shown here is dismissed by Event or by the failure path of getLiveList.
        builder.show();
        // Starts with the first tab highlighted.
        setTextcolor(0);
        return view;
    }

    /**
     * A pull-to-refresh request repeats getLiveList; the indicator is stopped by Event for a
     * non-empty list or by the failure callback.
     */
    private void setFresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getLiveList();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // registered again when onCreateView makes a new view
    }

    /**
     * Sends a GET to baseIp + "/mofang/livelist" with no parameters. Only a "status" of "200"
     * leads to the "items" array being parsed and posted. For any other status, or an exception
     * while parsing, nothing is posted, so this path closes neither the builder nor the refresh
     * indicator.
     */
    private void getLiveList() {

        Map<String, String> map = new HashMap<>();
        HttpUtil.doGet(HttpConstant.baseIp + "/mofang/livelist", map, new CallBack() {

            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                    if ("200".equals(jsonObject.getString("status"))) {
                        List<LiveCourseBean> courses = JSONObject.parseArray(jsonObject.getString("items"), LiveCourseBean.class);
                        //        利用eventbus去通知主线程更新UI，
                        EventBus.getDefault().post(courses);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                // HTTP callbacks run off the main thread, so the toast and the view calls are
                // moved onto the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.dismiss();
                        smartRefreshLayout.finishRefresh();
                        Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Fetches the same kind of "status"/"items" JSON from port 8000 of APPInfoBean.IP using a
     * fresh OkHttpClient, and posts the parsed list through EventBus just as getLiveList does.
     */
    private void getData() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("http://" + APPInfoBean.IP + ":8000/Live/LiveCourses.json").build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "请求错误" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once; the string is kept and then parsed.
                String liveJson = response.body().string();

                try {
                    JSONObject jsonObject = JSONObject.parseObject(liveJson);
                    if ("200".equals(jsonObject.getString("status"))) {
                        liveCourseBeans = JSONObject.parseArray(jsonObject.getString("items"), LiveCourseBean.class);
                        //        利用eventbus去通知主线程更新UI，
                        EventBus.getDefault().post(liveCourseBeans);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        getLiveList();
    }

    //    初始化数据
    private void setView() {
        // Builds a fresh list on each call. If the file is missing, rejected by localFilePath or
        // malformed, the exception is caught, a toast is shown and the list stays empty, so the
        // method returns before setData.
        interestClassDatas = new ArrayList<InterestClassData>();
        SAXReader reader = new SAXReader();
        Document document = null;
        try {
            document = reader.read(new File(localFilePath(fileName)));
            Element element = document.getRootElement(); //根节点
            oneDatas(element);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "暂未录入视屏，敬请期待！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // For example, the titles A, A, B, B, C give showTitle = [0, 2, 4].
        showTitle = new ArrayList<Integer>();
        for (int i = 0; i < interestClassDatas.size(); i++) {

            if (i == 0) {
                showTitle.add(i);

            } else {
                if (!TextUtils.equals(interestClassDatas.get(i).getTitle(), interestClassDatas.get(i - 1).getTitle())) {
                    showTitle.add(i);


                }
            }
        }


        usernameInfo = getActivity().getApplicationContext();
        usernameInfo.getApplicationContext();

        if (interestClassDatas.isEmpty()) {
            return; // no course read from the file: nothing to list
        }
        setData();
    }

    //第一层级的遍历
    private void oneDatas(Element roots) {
        List<Element> base = roots.elements();
        data = new String[base.size()];
        // 第一层级
        for (int i = 0; i < base.size(); i++) {
            Element two = base.get(i);//获取第一层级的节点
            List<Attribute> twos = two.attributes();//第一层级的属性(1个属性：标题)
            // An element with no attributes throws here; the exception reaches the catch block in
            // setView.
            data[i] = twos.get(0).getValue();
        }
        for (int i = 0; i < base.size(); i++) {
            //第二层级
            twoDatas(base.get(i), i);
        }

    }

    //第二层级的遍历
    private void twoDatas(Element two, int index) {
        // Each child becomes one InterestClassData: j is its position within the group, attribute
        // 1 is passed twice, the group title comes from data[index], and the price is "¥" followed
        // by attribute 3. Every child therefore needs at least four attributes, or the get call
        // throws.
        List<Element> three = two.elements();//获取该节点下的子节点
        //遍历子节点
        for (int j = 0; j < three.size(); j++) {

            Element threes = three.get(j);//获取子节点
            List<Attribute> threess = threes.attributes();//子节点的属性

            interestClassDatas.add(new InterestClassData(j, threess.get(0).getValue(), threess.get(1).getValue(), threess.get(1).getValue(), data[index], threess.get(2).getValue(), "¥" + threess.get(3).getValue()));

        }

    }

    /**
     * Called only when interestClassDatas is non-empty, so the get(0) below has an entry to read.
     */
    private void setData() {

// 设置默认标题
        tv_title.setText(interestClassDatas.get(0).getTitle());
        // 左边一级列表适配器
        menuAdapter = new MenuAdapter(getActivity(), data);

        lv_menu.setAdapter(menuAdapter);
        //左边菜单栏 item 的点击事件
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 更改背景颜色
                menuAdapter.setSelectItem(position);
                // Forces the menu to redraw so that the new selection shows.
                menuAdapter.notifyDataSetInvalidated();
                // 更改二级标题

                tv_title.setText(data[position]);

            }
        });


        lv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    /**
     * The Netty send runs on a new thread to keep network work off the main thread. The reply
     * arrives in callback, which queues downloadFile.
     */
    private void getFileName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    String context = "{\"sessionType\":\"1102\"}";
                    jsonSender.sendMessage(context);
                    Log.d(TAG, "sendMessage");
                } catch (Exception e) {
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

    /**
     * Runs on the handler's thread. The name from the reply is stored in the static fileName
     * before the download, so the later setView reads the same file. A name rejected by
     * localFilePath raises an IOException, which is caught and shown as a toast.
     */
    private void downloadFile(Object str) {
        Map<String, String> map = JsonUtil.toStringMap(str.toString());
        fileName = map.get("filename");

        try {
            String localPath = localFilePath(fileName);
            fileGeter = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            fileGeter.getFile(fileName, localPath);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Joins the name to APPInfoBean.FilePath and compares canonical paths, so ".." segments and
     * links are resolved first. The target must lie strictly inside the base folder: with base
     * /data/files, "c.xml" is accepted while "../x.xml" resolves to /data/x.xml, does not start
     * with "/data/files/", and throws. The path returned is the joined form, not the canonical
     * one.
     */
    private static String localFilePath(String name) throws IOException {
        String path = APPInfoBean.FilePath + "/" + name;
        String base = new File(APPInfoBean.FilePath + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling folder such as /data/files2 from matching the
        // prefix /data/files.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.startsWith(prefix) || target.length() == prefix.length()) {
            throw new IOException("Invalid file name: " + name);
        }
        return path;
    }

    /**
     * The username is read on the calling thread before the worker starts, so the worker uses the
     * value of detail from that moment. The request body is built by joining strings with the
     * class id and room id of interestClassData.
     */
    private void getLiveCoursesUrl() {
        FileHelper fileHelper=new FileHelper(usernameInfo.getApplicationContext());
        try {
            detail=fileHelper.read("usernameInfo");
        }catch (IOException e){
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackurl);

                    String context = "{\"sessionType\":\"1112\",\"username\":\"" + detail + "\",\"className\":\"" + interestClassData.getClassId() + "\",\"roomID\":\"" + interestClassData.getRoomID() +  "\"}";

                    jsonSender.sendMessage(context);
                    Log.d(TAG, "sendMessage");
                } catch (Exception e) {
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

    /**
     * Only a returnType of "00" leads to an action. Within it, a Type of "00" opens
     * LiveCoursesActivity with the url as the "URL" extra, "01" means the live session has not
     * started yet, and any other value means it has ended. A returnType of "01" does nothing.
     */
    private void goLiveCoursesActivity(Object str) {

        Map<String, String> map = JsonUtil.toStringMap(str.toString());
        String returnType = map.get("returnType");
        String url = map.get("url");
        String type = map.get("Type");

        if (returnType.equals("00")) {
            if (type.equals("00")) {
                Intent intent = new Intent(getActivity(), LiveCoursesActivity.class);

                intent.putExtra("URL", url);

                startActivity(intent);
            } else if (type.equals("01")) {
                Toast.makeText(getActivity(), "未到直播时间,敬请期待！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "直播已结束！", Toast.LENGTH_SHORT).show();
            }
        } else if (returnType.equals("01")) {
        }

    }

    /**
     * Maps each of the three tab containers to the index that setTextcolor highlights.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.L1:
                setTextcolor(0);
                break;

            case R.id.L2:
                setTextcolor(1);
                break;

            case R.id.L3:
                setTextcolor(2);
                break;

            default:
                break;

        }
    }
    /**
     * Resets all three labels to grey first, so exactly one label is highlighted for 0 to 2, and
     * none for any other value.
     */
    private void setTextcolor(int i) {
        clearSelection();

        switch (i){
            case 0:
                text1.setTextColor(Color.parseColor("#ff64b1"));
                break;

            case 1:
                text2.setTextColor(Color.parseColor("#ff64b1"));
                break;

            case 2:
                text3.setTextColor(Color.parseColor("#ff64b1"));
                break;

            default:
                break;

        }
    }
    private void clearSelection() {

        text1.setTextColor(Color.parseColor("#333333"));
        text2.setTextColor(Color.parseColor("#333333"));
        text3.setTextColor(Color.parseColor("#333333"));
    }
    /**
     * Runs on the main thread, as the threadMode requests, for lists posted by getLiveList or
     * getData. The builder is dismissed for every list, but an empty list leaves the adapter and
     * the refresh indicator unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void Event(List<LiveCourseBean> liveCourseBeans) {
        builder.dismiss();
        // Generic types are erased, so EventBus delivers any posted List to this method; checking
        // the first element keeps only lists of LiveCourseBean.
        if (liveCourseBeans.size() > 0 && liveCourseBeans.get(0) instanceof LiveCourseBean) {
            this.liveCourseBeans.addAll(liveCourseBeans);

            smartRefreshLayout.finishRefresh();
            // The adapter gets the received batch, not the accumulated field, so the screen lists
            // only the latest batch.
            adapter = new LiveCourseAdapter(getActivity(), liveCourseBeans);

            lv_home.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


            lv_home.setAdapter(adapter);

            adapter.setItemOnclickListener(new LiveCourseAdapter.ItemOnclickListener() {
                @Override
                public void click(View v, int position) {

                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);

                    Bundle bundle = new Bundle();
                    // The position indexes the same received list the adapter shows. The chosen
                    // bean is passed as a Serializable, and the fragment's class name is sent
                    // along as "fromActivity".
                    bundle.putSerializable("liveCourseBeans", liveCourseBeans.get(position));
                    bundle.putString("fromActivity", LiveCoursesFragment.class.getSimpleName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
