/*
 * Shows a refreshable list of paid recorded courses, fetched by HTTP GET from the broadcast
 * endpoint. It also holds a Netty socket flow for a course catalogue file and a per-course access
 * check. Network callbacks reach views only through the Handler or through runOnUiThread; the
 * Handler runs setView, downloadFile, goRecordedCourseActivity or the list update. The catalogue
 * path is getFileName, then downloadFile with the returned name, then setView once the file is
 * saved. The access check is getRecordedCourseID, then goRecordedCourseActivity. The downloaded
 * file name and an application context are kept in static fields shared by these steps.
 */
package com.talrevik.LFapp.all_interestClass.view_fragment;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.interestClassAdapter.FaceAdapter;
import com.talrevik.LFapp.adapter.interestClassAdapter.MenuAdapter;
import com.talrevik.LFapp.adapter.interestClassAdapter.RecordCourseAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.view.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class FaceToFaceFragment extends BaseFragment {
    private List<InterestClassData> interestClassDatas;
    private MenuAdapter menuAdapter;
    private FaceAdapter homeAdapter;
    private ArrayList<Integer> showTitle;
    private String[] data;
    private int currentItem;
    private RecyclerView lv_home;
    private RecordCourseAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<RecordCourseBean> recordCourseBean = new ArrayList<>();
    private InterestClassData interestClassData;
    /**
     * Username read from the "usernameInfo" file just before the 1111 request. If the read fails
     * it stays null and goes into the message as the text null.
     */
    private String detail = null;
    private SmartRefreshLayout freshview;
    private String TAG = getClass().getSimpleName();
    private NettyJsonCallbackSender jsonSender = null;
    private NettyFileGeter fileGeter = null;
    /**
     * Codes for messages posted to handler by the network callbacks. The list update uses the
     * literal 11 instead.
     */
    private static final int refresh_view = 1;
    private static final int download_file = 2;
    private static final int go_recorded_course_activity = 3;
    /**
     * Static, so it outlives this fragment and is shared by all instances. It is set in setView
     * and read by getRecordedCourseID.
     */
    private static Context usernameInfo;
    /**
     * Name of the last accepted download. downloadFile sets it and setView reads it to open the
     * saved file.
     */
    private static String fileName;


    /**
     * A Handler built without a Looper binds to the thread that creates the fragment. Every
     * message below runs there, one at a time, in the order posted.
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
                case go_recorded_course_activity:
                    goRecordedCourseActivity(msg.obj);
                    break;
                // Message 11 comes from getLiveList after a status of "200", with the new list,
                // which replaces the content of the list the adapter holds.
                case 11:
                    recordCourseBean.clear();
                    recordCourseBean.addAll((List<RecordCourseBean>) msg.obj);
                    builder.dismiss();
                    if(freshview.isRefreshing()){
                        freshview.finishRefresh();
                    }
                    // The adapter is built once. Later refreshes only notify it.
                    if (adapter == null) {
                        adapter = new RecordCourseAdapter(getActivity(), recordCourseBean);
                        lv_home.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        lv_home.setAdapter(adapter);
                        adapter.setItemOnclickListener(new RecordCourseAdapter.ItemOnclickListener() {
                            @Override
                            public void click(View view, int position) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("recordCourseBeans", recordCourseBean.get(position));
                                bundle.putString("fromActivity", FaceToFaceFragment.class.getSimpleName());
                                bundle.putString("courseType","pay");
                                CoursePlayersActivity.startActivity(getContext(),bundle);
                            }
                        });
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * Reply to the 1103 request. The raw JSON goes through the handler to downloadFile, which then
     * starts the file fetch.
     */
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Message message = new Message();
            message.what = download_file;
            message.obj = jsonStr;
            handler.sendMessage(message);
            Log.d(TAG, jsonStr);

        }
    };
    private FileReturnCallback fileCallback = new FileReturnCallback() {
        @Override
        public void doFileReturn(String jsonStr) {
            Log.d(TAG, jsonStr);
        }

        // setView does not read the path in msg.obj. It rebuilds the path from FilePath and the
        // static fileName, which downloadFile set to the same name.
        @Override
        public void doSavedAbsFilename(String filename) {
            //此方法返回的是保存到本地的绝对路径：filename
            Message message = new Message();
            message.what = refresh_view;
            message.obj = filename;
            handler.sendMessage(message);
            Log.d(TAG, filename);
            // The getter is closed once the file is saved, so each download needs a new
            // NettyFileGeter, which downloadFile creates.
            fileGeter.close();
        }
    };
    /**
     * Reply to the 1111 request, routed to goRecordedCourseActivity through the handler.
     */
    private JsonCallback callbackid = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Message message = new Message();
            message.what = go_recorded_course_activity;
            message.obj = jsonStr;
            handler.sendMessage(message);
            Log.d(TAG, jsonStr);
        }
    };

    /**
     * Loads the paid course list with no query parameters. Both the first load in initView and
     * each pull-to-refresh call this.
     */
    private void getLiveList() {
        Map<String, String> param = new HashMap<>();
        HttpUtil.doGet(HttpConstant.baseIp + "/mofang/broadcast", param, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                    String status = jsonObject.getString("status");
                    // The list is refreshed only when the status string is exactly "200". Any other
                    // status, or a parse error, leaves the old list and sends no message, so the
                    // dialog stays and the refresh spinner is not finished.
                    if ("200".equals(status)) {
                        String data = jsonObject.getString("data");
                        List<RecordCourseBean> list = JSONObject.parseArray(data, RecordCourseBean.class);
                        Message msg = new Message();
                        msg.what = 11;
                        msg.obj = list;
                        handler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {
                // The failure path has to end the dialog and the spinner itself, because no
                // message 11 will follow. runOnUiThread is used because it touches views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.dismiss();
                        freshview.finishRefresh();
                        Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_catalog1, container, false);
        lv_home = view.findViewById(R.id.lv_home);
        freshview= view.findViewById(R.id.freshview);
        initView();
        // The dialog shown here is dismissed by message 11 or by a failed request.
        builder.show();

        return view;
    }

    private void initView() {
        // Only pull-to-refresh is used. The list arrives in one piece, with no paging.
        freshview.setEnableLoadMore(false);
        freshview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getLiveList();
            }
        });
        // The first load is requested here, before onCreateView shows the dialog that the response
        // later dismisses.
        getLiveList();
    }

    /**
     * Rebuilds the catalogue from the saved XML. interestClassDatas is replaced first, so a failed
     * read leaves it empty and the toast says no videos are in yet.
     */
    private void setView() {
        interestClassDatas = new ArrayList<InterestClassData>();
        SAXReader reader = new SAXReader();
        // 不解析外部实体
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Returning an empty source gives every external entity empty content instead of
                // loading it by its system id.
                return new InputSource(new StringReader(""));
            }
        });
        Document doc;
        try {
            doc = reader.read(new FileInputStream(new File(APPInfoBean.FilePath +
                    "/" + fileName)));
            Element root = doc.getRootElement();
            oneDatas(root);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "暂未录入视屏，敬请期待！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // showTitle holds the index of the first item in each run of equal titles. Titles A, A, B,
        // A give 0, 2, 3. TextUtils.equals counts two null titles as equal.
        showTitle = new ArrayList<Integer>(); 
        for (int i = 0; i < interestClassDatas.size(); i++) {
            if (i == 0) {
                showTitle.add(i);
            } else {
                if (!TextUtils.equals(interestClassDatas.get(i).getTitle(), interestClassDatas.get(i - 1).getTitle()))
                    showTitle.add(i);
            }
        }

        // The application context is kept so that getRecordedCourseID can read the username file
        // later.
        usernameInfo = getActivity().getApplicationContext();
        usernameInfo.getApplicationContext();

    }

    /**
     * Works in two passes. First each child of the root gives its first attribute as a group label
     * in data. Then twoDatas reads each child's own children, so data is full before any item
     * refers to it.
     */
    private void oneDatas(Element root) {
        List<Element> one = root.elements();
        data = new String[one.size()];
        for (int i = 0; i < one.size(); i++) {
            Element rs = one.get(i);
            data[i] = rs.attribute(0).getValue();
        }
        for (int i = 0; i < one.size(); i++) {
            twoDatas(one.get(i), i);
        }

    }

    /**
     * Each grandchild needs four attributes, read by position; a missing one throws, and setView's
     * catch shows that as the toast. The index i restarts at 0 in each group, attribute 1 fills
     * two fields, and attribute 3 becomes a price such as "¥30".
     */
    private void twoDatas(Element element, int num) {
        List<Element> two = element.elements();
        for (int i = 0; i < two.size(); i++) {
            Element rs = two.get(i);
            interestClassDatas.add(new InterestClassData(i, rs.attribute(0).getValue(),
                    rs.attribute(1).getValue(), rs.attribute(1).getValue(),
                    data[num], rs.attribute(2).getValue(), "¥" + rs.attribute(3).getValue()));
        }

    }

    /**
     * Needs setView to have run, since usernameInfo is set only there. The username is read on the
     * calling thread. The socket send runs on a new thread, and the reply comes back through
     * callbackid.
     */
    private void getRecordedCourseID() {
        FileHelper detailFile = new FileHelper(usernameInfo.getApplicationContext());
        try {
            detail = detailFile.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call replaces jsonSender with a new connection.
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackid);
                    jsonSender.sendMessage("{\"sessionType\":\"1111\",\"username\":\"" +
                            detail + "\",\"className\":\"" + interestClassData.getInto() + "\"}");
                    Log.d(TAG, "sendMessage 111");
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
     * Asks for the catalogue file name with session type 1103 on a new thread. The reply goes
     * through callback to downloadFile.
     */
    private void getFileName() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    jsonSender.sendMessage("{\"sessionType\":\"1103\"}");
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
     * Takes the "filename" value from the reply JSON and fetches that file into FilePath. Any name
     * whose path would land outside that folder is refused.
     */
    private void downloadFile(Object obj) {
        Map<String, String> res = JsonUtil.toStringMap(obj.toString());
        String name = res.get("filename");
        try {
            File target = new File(APPInfoBean.FilePath + "/" + name);
            if (!isInsideFolder(new File(APPInfoBean.FilePath + "/"), target)) {
                throw new IOException("Invalid file name: " + name);
            }
            // fileName is set only after the check passes, so setView never opens a refused name.
            fileName = name;
            fileGeter = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            fileGeter.getFile(fileName, APPInfoBean.FilePath + "/" + fileName);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, which resolve .. and links. The trailing separator stops a sibling
     * folder with a longer name from passing. Base /a/b becomes /a/b/, so /a/bc/x fails, and
     * /a/b/../c/x becomes /a/c/x and fails too.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Acts on the 1111 reply by returnType. "00" opens the recorded course with fileID, "01" opens
     * payment for interestClassData, and any other value says the video is still uploading.
     */
    private void goRecordedCourseActivity(Object obj) {

        Map<String, String> resload = JsonUtil.toStringMap(obj.toString());
        String result = resload.get("returnType");
        String fileID = resload.get("fileID");

        if (result.equals("00")) {//成功
            if (fileID.equals("5285890787786987339")) {// 该视频ID改用另一个视频ID
                fileID = "5285890787855925455";
            }
            // Uses the parent fragment's activity, so this branch needs the fragment to be nested
            // inside another fragment.
            Intent intent = new Intent(getParentFragment().getActivity(), RecordedCourseActivity.class);
            intent.putExtra("fileId", String.valueOf(fileID));
            intent.putExtra("className", interestClassData.getName());
            startActivity(intent);
        } else if (result.equals("01")) {
            //跳转支付宝
            if (interestClassData != null) {
                Intent intent = new Intent(getActivity(), AliPayActivity.class);
                intent.putExtra("orderTitle", interestClassData.getInto());// 订单标题
                intent.putExtra("subTitle", interestClassData.getInto());// 副标题
                // substring(1) drops the first character, so a price like "¥30" is passed as "30".
                intent.putExtra("price", interestClassData.getMoney().substring(1));
                intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());//规定付款成功跳转到某个页面的activity的className
                intent.putExtra("className", interestClassData.getInto());
                startActivity(intent);
            }else{
                Log.e(TAG,"###null==interestClassData");
            }
        } else {
            Toast.makeText(getActivity(), "视频努力上传中...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
