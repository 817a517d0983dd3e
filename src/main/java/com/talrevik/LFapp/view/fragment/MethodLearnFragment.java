/*
 * Shows a two-pane method-library tree built from an XML file that a Netty file server supplies,
 * with a learning-progress header filled by the presenter. At start it fetches a version over HTTP
 * and compares it with the saved one. It then either rebuilds the tree from the saved file, or
 * requests a file name (session 1301), downloads that file and rebuilds. Network callbacks post
 * messages to one Handler, which does the view work and chains each step to the next. refreshTree
 * parses the XML into a left list (levels one and two) and a right list (levels three to five),
 * with ids taken from shared counters, and copies node data into static maps on APPInfoBean; a
 * left leaf filters the right list, and a right leaf requests its question files (session 1303)
 * before the training screen opens.
 */
package com.talrevik.LFapp.view.fragment;

import com.talrevik.LFapp.util.HttpConstant;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.treeViewMethod.SimpleTreeAdapter;
import com.talrevik.LFapp.adapter.treeViewMethod.mTreeAdapter;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordCourseDetailsActivity;
import com.talrevik.LFapp.all_interestClass.view_fragment.FaceToFaceFragment;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.contract.method.MethodCourseContract;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanMethod.FileBean;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.Node;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeListViewAdapter;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.mTreeListViewAdapter;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.entity.methodLibrary.LearningCouseBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean;
import com.talrevik.LFapp.net.NettyFileBatchGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.presenter.method.MethodCoursePresenter;
import com.talrevik.LFapp.util.CircleBarView_bar;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.util.network.NetUtils;
import com.talrevik.LFapp.view.activity.All_learned;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.ZhangwoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jetbrains.annotations.NotNull;

public class MethodLearnFragment extends BaseMvpFragment<MethodCoursePresenter> implements View.OnClickListener, MethodCourseContract.View {
    private View page_error;
    private Button bt_error_refresh;
    private View page_content;
    private ListView mTree;
    private ListView right_tree;
    /**
     * Left pane adapter over mDatas; its click handler filters right_tree_Adapter, which
     * refreshTree builds right after it, before any click can arrive.
     */
    private TreeListViewAdapter mAdapter;
    /**
     * Right pane adapter over mDatas_right_tree; kept so onResume can attach it again, and also
     * published as APPInfoBean.right_Adapter.
     */
    private mTreeListViewAdapter right_tree_Adapter;
    private List<String> PictureUrlList = new ArrayList<>();
    private List<String> PictureAddressList = new ArrayList<>();
    private ArrayList<FileBean> SecondItem;//二级目录
    private ArrayList<Integer> showRight;//每个二级目录中包含的三级目录的个数
    /**
     * Start offset of each group counted in showRight, built by refreshTree as a running sum.
     */
    private ArrayList<Integer> showRightTitle;
    /**
     * Left pane rows: level-one elements and their children, minus those whose first attribute
     * contains 综述 or 路径.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    /**
     * Right pane rows: levels three to five under the same name filter; left clicks filter this
     * list rather than replace it.
     */
    private List<FileBean> mDatas_right_tree = new ArrayList<>();
    /**
     * Name of the last right leaf picked; getDatas fills mongodbType, URL_left and URL_right from
     * the element with this name.
     */
    private String dataNames = null;
    /**
     * Parsed XML kept after refreshTree so right-leaf clicks can search it again without rereading
     * the file.
     */
    private Document doc;
    private String URL_left = null;
    private String URL_right = null;
    private String mongodbType = null;
    /**
     * Id of the last right leaf picked, sent to the training screen as a string.
     */
    private int methodId;
    private int treeSize1 = 0;//一级节点的个数
    private int treeSize2 = 0;//二级节点的个数
    private int treeSize3 = 0;//三级节点的个数
    private int treeSize4 = 0;//四级节点的个数
    /**
     * Running counters for building ids; refreshTree zeroes them before each parse, since every id
     * is a sum of them.
     */
    private int treeAll1 = 0;
    private int treeAll2 = 0;
    private int treeAll4 = 0;
    private int treeAll5 = 0;
    /**
     * treeRon3 and treeRon4 count the parent values passed to fourth and five; they advance in
     * step with treeAll2 and treeAll4, so a child's parent value equals its parent's id.
     */
    private int treeRon3 = 0;
    private int treeRon4 = 0;
    /**
     * Version from the last /version/control reply; the refresh_view case saves it as
     * home_xml_version once the tree is built.
     */
    String version;
    private CircleBarView_bar circle_bar;
    private TextView tv_score;
    private TextView question_count;
    private View view_learned;
    /**
     * Set by showHaveStudy; null until then, and passed as is when the learned view is clicked.
     */
    LearningCouseBean learningCourse;
    private String TAG = getClass().getSimpleName();
    /**
     * Replaced by each Netty request, so only the latest sender is held here.
     */
    private NettyJsonCallbackSender jsonSender = null;
    /**
     * Created for each download in downloadFile and closed by fileCallback once the file is saved.
     */
    private NettyFileBatchGeter fileGeter = null;
    private GestureDetector detector;
    /**
     * Static, so the downloaded file name outlives this instance; it is also kept in preferences
     * under "fileName" for the matching-version path.
     */
    private static String fileName;
    private View view_zhangwo;
    /**
     * Raw '*'-separated string from the 1305 reply, read under the key "allearned".
     */
    String alllearned;

    @Override
    public MethodCoursePresenter initPresenter() {
        return new MethodCoursePresenter();
    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_method_learn;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asking again on every resume refreshes the header whenever the fragment returns to the
        // foreground.
        mPresenter.getHaveStudy();
        // The adapter is null before the first refreshTree; setting it again makes the ListView
        // rebuild its rows from the adapter.
        if (right_tree_Adapter != null) {
            right_tree.setAdapter(right_tree_Adapter);
        }

    }

    /**
     * Handles the 1303 reply by reading its "topic" array as FileName objects and collecting their
     * filename values. A parse failure only logs, so the list stays empty and the toast path runs.
     * A non-empty list opens QuestionsTrainingActivity with the names, the node data getDatas
     * stored in the fields, and flag "1".
     */
    private void setFileNameList(Object strJson) {
        List<String> fileList = new ArrayList<>();
        List<FileName> Filename = null;
        try {
            Filename = JsonUtil.jsonToListObject(JsonUtil.toMap(strJson.toString()).get("topic").toString(), FileName.class);
        } catch (Exception e) {
            Log.e(TAG, "###json create fileList error,FilenameList：" + strJson.toString());
            e.printStackTrace();
        }

        if (Filename != null) {
            for (int i = 0; i < Filename.size(); i++) {
                fileList.add(Filename.get(i).getFilename());
            }
        } else {
            Log.e(TAG, "###fileList is null,FilenameList：" + strJson.toString());
        }
        if (fileList.size() != 0) {
            Intent intent = new Intent(getContext(), QuestionsTrainingActivity.class);
            intent.putStringArrayListExtra("fileNameList", (ArrayList<String>) fileList);
            intent.putExtra("methodType", mongodbType);
            intent.putExtra("dataName", dataNames);
            intent.putExtra("methodId", methodId + "");
            intent.putExtra("URL_left", URL_left);
            intent.putExtra("URL_right", URL_right);
            intent.putExtra("fileName", fileName);
            intent.putExtra("flag", "1");
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "试题正在录入，敬请期待！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holder for one "topic" entry; only its filename is read.
     */
    private class FileName {
        private String filename;

        public FileName(String filename) {
            this.filename = filename;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }

    /**
     * Reads the 1305 reply. learned and mastered must be integer strings, or Integer.valueOf
     * throws on the Handler's thread; a missing allmastered makes split throw too.
     */
    private void initDataAndViewAI(Map<String, String> params) {
        /*AI*/
        int learned = Integer.valueOf(params.get("learned"));
        int mastered = Integer.valueOf(params.get("mastered"));
        alllearned = params.get("allearned");
        String allmastered = params.get("allmastered");
        String[] allearn = alllearned.split("\\*");
        String[] allmast = allmastered.split("\\*");
    }

    /**
     * Requests the question file list for the current mongodbType as session 1303 on a new thread;
     * the reply goes to callbackFile. mongodbType must already be set, which the right-leaf click
     * does through getDatas before calling this.
     */
    private void getFileNameList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackFile);
                    String data = "{\"sessionType\":\"1303\",\"methodType\":\"" + mongodbType + "\"}";
                    jsonSender.sendMessage(data);
                    Log.d(TAG, "sendMessage 1303");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests progress data for UserConstant.USER_PHONE as session 1305, with the reply going to
     * callbackAI. Because this runs off the main thread, the failure toast is posted through
     * runOnUiThread.
     */
    private void getAI() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackAI);
                    String data = "{\"sessionType\":\"1305\",\"username\":\"" + UserConstant.USER_PHONE + "\"}";
                    jsonSender.sendMessage(data);
                    Log.d(TAG, "sendMessage 1305");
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

    @Override
    protected void loadData() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //    获取netty服务器返回的json数据，解析出treeview的文件名
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String data) {
            // Forwards the 1301 reply unparsed; the Handler turns it into a download, so no view
            // or file work happens in this callback.
            Message msg = new Message();
            msg.what = download_file;
            msg.obj = data;
            handler.sendMessage(msg);
            Log.d(TAG, data);
        }
    };
    private JsonCallback callbackFile = new JsonCallback() {
        @Override
        public void parseJsonString(String data) {
            // Only replies whose sessionType is 1303 reach the Handler; others on this connection
            // are dropped. The comparison includes the quotes, so it depends on toMap's value
            // printing as a JSON string literal.
            Map map = JsonUtil.toMap(data);
            String sessionType = map.get("sessionType").toString();
            Log.d(TAG, "+++++++sessionType:" + sessionType);
            if (sessionType.equals("\"1303\"")) {
                Message msg = new Message();
                msg.what = getFilename;
                msg.obj = data;
                handler.sendMessage(msg);
                Log.d(TAG, data);
            }
        }
    };
    private JsonCallback callbackAI = new JsonCallback() {
        @Override
        public void parseJsonString(String data) {
            // Passes the 1305 reply on as refresh_top for initDataAndViewAI.
            Message msg = new Message();
            msg.what = refresh_top;
            msg.obj = data;
            handler.sendMessage(msg);
            Log.d(TAG, data);
        }
    };


    //    下载好了treeview的xml文件后回复UI，生成tree页面
    private FileReturnCallback fileCallback = new FileReturnCallback() {
        @Override
        public void doSavedAbsFilename(String savedFilename) {
            // The saved file is handed to the Handler as refresh_view, which rebuilds the tree;
            // the connection is closed only after the message is queued.
            Message msg = new Message();
            msg.what = refresh_view;
            msg.obj = savedFilename;
            handler.sendMessage(msg);
            Log.d(TAG, savedFilename);

            //close the tcp connection
            fileGeter.close();
        }

        @Override
        public void doFileReturn(final String recallString) {
            // Progress strings are only logged.
            Log.d(TAG, recallString);
        }
    };

    /**
     * Message codes for handler; each callback maps its reply to one of these.
     */
    private static final int download_file = 2;
    private static final int download_picture = 3;
    private static final int refresh_view = 1;

    private static final int record_course = 4;
    private static final int xml_version = 5;
    private static final int refresh_top = 6;
    private static final int getFilename = 7;
    /**
     * A Handler made with no Looper argument binds to the thread that constructs it, here the
     * thread creating the fragment, so network callbacks post here and views are touched only on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refresh_view:
                    // This case also ends a retry started from bt_error_refresh, so the error page
                    // is hidden before the tree shows.
                    if (page_error.getVisibility() == View.VISIBLE) {
                        page_error.setVisibility(View.GONE);
                    }
                    refreshTree();
                    // The version is saved only after the tree is built, so a download that never
                    // completes leaves the old version and the next start downloads again.
                    SharedPreferencesUtils.setParam(getContext(), "home_xml_version", version);
                    break;
                case download_file:
                    downloadFile(msg.obj);
                    break;
                case record_course:
                    RecordCourseBean recordBean = (RecordCourseBean) msg.obj;
                    Intent intent = new Intent(getActivity(), RecordCourseDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recordCourseBeans", recordBean);
                    bundle.putString("fromActivity", FaceToFaceFragment.class.getSimpleName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case getFilename:
                    setFileNameList(msg.obj);
                    break;
                case refresh_top:
                    // toStringMap gives the string values initDataAndViewAI expects.
                    Map map = JsonUtil.toStringMap(msg.obj.toString());
                    initDataAndViewAI(map);
                    break;
                case xml_version:
                    CustomProgressDialog.cancel();
                    // This local shadows the field version: it holds the saved value, while
                    // msg.obj holds the one just fetched.
                    String version = (String) SharedPreferencesUtils.getParam(getContext(), "home_xml_version", "");
                    // Example: saved "3" and fetched "4" differ, so a new file name is requested
                    // and downloaded; equal values reuse the saved file name and rebuild from disk
                    // with no download.
                    if (!msg.obj.toString().equals(version)) {
                        getFileName();
                    } else {
                        fileName = (String) SharedPreferencesUtils.getParam(getContext(), "fileName", "");
                        refreshTree();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView(View view) {
        mTree = view.findViewById(R.id.id_left_tree);
        page_content = view.findViewById(R.id.page_content);
        page_error = view.findViewById(R.id.page_error);
        bt_error_refresh = view.findViewById(R.id.bt_error_refresh);
        right_tree = view.findViewById(R.id.id_right_tree);
        circle_bar = view.findViewById(R.id.circle_bar);
        circle_bar.setOnClickListener(this);
        view_learned = view.findViewById(R.id.view_learned);
        view_learned.setOnClickListener(this);
        question_count = view.findViewById(R.id.question_count);
        tv_score = view.findViewById(R.id.tv_score);
        // Score digits use the bundled fonts/shuzi.ttf; createFromAsset throws if that asset is
        // missing.
        Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/shuzi.ttf");
        tv_score.setTypeface(mTypeface);
        view_zhangwo = view.findViewById(R.id.view_zhangwo);
        view_zhangwo.setOnClickListener(this);
        mPresenter.getHaveStudy();

//        获取netty服务器上的文件
        if (NetUtils.isConnected() == false) {
            ToastUtils.showToast("网络无连接", true);
            page_error.setVisibility(View.VISIBLE);
            bt_error_refresh.setOnClickListener(this);
        } else {
            getHomeVersion();
        }
    }

    /**
     * Posts an empty form to /version/control and reads data.version. The progress dialog opened
     * here is closed either in the xml_version case or in callOnFailure.
     */
    private void getHomeVersion() {
        HashMap<String, String> map = new HashMap<>();
        CustomProgressDialog.show(getActivity());
        HttpUtil.doPost(getContext(), HttpConstant.baseIp + "/version/control", map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                String mString = null;
                try {
                    mString = response.body().string();
                    Gson gson = new Gson();
                    // The "data" object is serialised again by Gson from fastjson and reparsed to
                    // read version as a string; a missing data object or version field throws and
                    // is routed to callOnFailure.
                    String type = gson.toJson(JSONObject.parseObject(mString).getJSONObject("data"));
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(type);
                    JsonObject jsonObject = element.getAsJsonObject();
                    String mData = jsonObject.get("version").getAsString();
                    // Stored in the field before posting, so refresh_view can save it later.
                    version = mData;
                    Log.e("type", mData);
                    Message msg = new Message();
                    msg.what = xml_version;
                    msg.obj = mData;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error takes the same path as a network failure, so the dialog is
                    // not left open.
                    callOnFailure(call, new IOException(e));
                }
            }

            // No version: the loading ends on the error page, whose button fetches the tree.
            @Override
            public void callOnFailure(Call call, IOException e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.cancel();
                            page_error.setVisibility(View.VISIBLE);
                            bt_error_refresh.setOnClickListener(MethodLearnFragment.this);
                        }
                    });
                }
            }
        });
    }

    private void getRecordBean() {
        // Only a status of 200 posts record_course, which opens RecordCourseDetailsActivity with
        // the parsed bean; other statuses, parse errors and failures show nothing.
        String url = HttpConstant.baseIp + "/mofang/broadcast_detail";
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.doGet(url, map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    JSONObject mString = JSONObject.parseObject(response.body().string());
                    int status = mString.getInteger("status");
                    if (status == 200) {
                        RecordCourseBean mData = JSONObject.parseObject(mString.getString("data"), RecordCourseBean.class);
                        Message msg = new Message();
                        msg.what = record_course;
                        msg.obj = mData;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {

            }
        });
    }

    private void refreshTree() {
        SecondItem = new ArrayList<>();
        // A second build in this fragment (its view made again, a second refresh) starts from
        // empty lists and counters, so ids and parent ids match again.
        mDatas.clear();
        mDatas_right_tree.clear();
        // treeSize1 is not reset here because initTreeSize1 assigns it outright, while the other
        // sizes are added to.
        treeSize2 = treeSize3 = treeSize4 = 0;
        treeAll1 = treeAll2 = treeAll4 = treeAll5 = treeRon3 = treeRon4 = 0;
        SAXReader reader = new SAXReader();
        Element root = null;
        try
        {
            // Reads the file named by the static fileName under APPInfoBean.FilePath. If it is
            // missing or malformed, the exception is logged, root stays null and both panes are
            // built from empty lists.
            doc = reader.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + fileName)));
            root = doc.getRootElement();
            // Sizes are counted before building because the ids at levels four and five are offset
            // by treeSize3 and treeSize4.
            initTreeSize1(root);
            // Starts the level-five parent counter at treeSize3. Example: with 4 level-three
            // elements the first level-four element gets id 5 in fourth, and five is called with
            // parent 5 for its children.
            treeRon4 = treeRon4 + treeSize3;
            initDatas(root);
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        try
        {
            // The adapter constructors declare IllegalAccessException, which is the only exception
            // the catch below handles.
            mAdapter = new SimpleTreeAdapter<FileBean>(mTree, getActivity(), mDatas
                    , 0);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    //    点击左边的叶子结点后，点亮该结点并过滤右边的列表
                    if (node.isLeaf()) {
                        int FangFaZongShu = 0;
                        List<String> reviews = new ArrayList<>();
                        // Filter keys for the 方法综述 group, chosen by the clicked row: position 1
                        // takes the first key, position 6 the last.
                        reviews.add("1010600Location");
                        reviews.add("1020100Location");
                        reviews.add("1030100Location");
                        reviews.add("1040100Location");
                        reviews.add("1050700Location");
                        reviews.add("1060100Location");
                        mDatas_right_tree.clear();
                        // Marks the clicked row as selected in the left adapter before the right
                        // list is filtered.
                        mAdapter.changeSelected(position);

                        // secondMap maps a level-two element's second attribute to its name; each
                        // entry whose name matches the clicked node filters the right list by that
                        // key plus "Location".
                        for (Map.Entry<String, String> entry : APPInfoBean.secondMap.entrySet()) {
                            if (entry.getValue().equals(node.getName())) {
                                Log.d("二级", "key:" + entry.getKey() + ",vallue:" + entry.getValue());
                                if (entry.getValue().equals("方法综述")) {
                                    Log.d("方法综述", "key:" + entry.getKey() + ",vallue:" + entry.getValue() + ",position:" + position);
                                    FangFaZongShu = 1;
                                } else {
                                    right_tree_Adapter.getFilter().filter(entry.getKey().toString() + "Location");
                                }
                            }
                        }
                        // For 方法综述 the key comes from reviews at position - 1; positions outside 1
                        // to 6 are only logged.
                        if (FangFaZongShu == 1) {
                            if (position - 1 >= 0 && position - 1 < reviews.size())
                                right_tree_Adapter.getFilter().filter(reviews.get(position - 1));
                            else
                                Log.d("@严重错误@", "reviews.size():" + reviews.size() + "not include position:" + position);
                        }
                    }
                }
            });
            mTree.setAdapter(mAdapter);
            right_tree_Adapter = new mTreeAdapter<FileBean>(right_tree, getActivity(), mDatas_right_tree
                    , 0);
            right_tree_Adapter.setOnTreeNodeClickListener(new mTreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {

                        // getDatas runs here, on the click's thread, so mongodbType and the URLs
                        // are set before getFileNameList builds its 1303 request.
                        dataNames = node.getName();
                        methodId = node.getId();
                        Element root = doc.getRootElement();
                        getDatas(root, dataNames);
                        getFileNameList();

                        // Repeats the lookup on a worker thread and copies the result into
                        // APPInfoBean's static current fields, where code outside this fragment
                        // can read them.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Element root = doc.getRootElement();
                                    getDatas(root, dataNames);
                                    APPInfoBean.currentDataName = dataNames;
                                    APPInfoBean.currentMethodType = mongodbType;
                                    APPInfoBean.currentURL_left = URL_left;
                                    APPInfoBean.currentURL_right = URL_right;
                                    APPInfoBean.currentFileName = fileName;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }
            });
            right_tree.setAdapter(right_tree_Adapter);
            // Shared through a static field, so it holds the adapter from the latest build.
            APPInfoBean.right_Adapter = right_tree_Adapter;


            right_tree.setOnScrollListener(new AbsListView.OnScrollListener() {
                private boolean isFirstScroll;
                private int oldIndex, newIndex;

                int lastPosition = 0;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // State 2 is AbsListView.SCROLL_STATE_FLING, so oldIndex records the last
                    // visible row when a fling starts.
                    state = i;
                    if (state == 2)
                        oldIndex = absListView.getLastVisiblePosition();
                }

                int state = 0;

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    newIndex = absListView.getLastVisiblePosition();


                    // A last visible row beyond the one recorded at fling start, with the first
                    // visible row past 0, sets isFirstScroll.
                    if (newIndex > oldIndex && i > 0) {

                        isFirstScroll = true;

                    } else if (i == 0) {

                    }
                }
            });
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // getShowRightTitle counts the children of each depth-two element into showRight, and the
        // loop below turns those counts into start offsets in showRightTitle.
        showRight = new ArrayList<>();
        showRightTitle = new ArrayList<>();
        if (root != null) { // null when the saved XML could not be read
            getShowRightTitle(root, 0);
        }
        int temp_right = 0;
        // Example: counts [3, 2, 4] give offsets [0, 3, 5]; the total, 9, is not added.
        for (int i = 0; i < showRight.size(); i++) {
            showRightTitle.add(temp_right);
            temp_right = temp_right + showRight.get(i);
        }
    }

    /**
     * Returns the index of the first entry whose name equals the node's name, or -1 when none
     * does.
     */
    private int getposition(Node node, ArrayList<FileBean> leftList) {
        for (int i = 0; i < leftList.size(); i++) {
            if (node.getName().equals(leftList.get(i).getName()))
                return i;
        }
        return -1;
    }

    /**
     * level counts the depth from the given node. Children are collected only at depth 2, so for
     * the root these are the grandchildren's children. A null node fails here, so refreshTree
     * skips this when it could not read the file.
     */
    private void getShowRightTitle(Element node, int level) {
        if (level == 2) {
            List<Element> list = node.elements();
            showRight.add(list.size());
        } else {
            List<Element> elements = node.elements();
            // level is raised once before the loop so every child of this node is visited at the
            // same depth.
            level++;
            for (int i = 0; i < elements.size(); i++) {
                // 递归遍历
                getShowRightTitle(elements.get(i), level);
            }
        }
    }

    /**
     * Adds the children of one level-four element to the right list with ids after all level-three
     * and level-four ids, treeSize3 + treeSize4 + running count, and parent j, the level-four id.
     * Unlike the other levels, it labels rows with the third attribute. treeAll5 advances even for
     * filtered rows, so later ids do not shift. Example: sizes 4 and 6 give the first child id 11.
     */
    private void five(Element rootlast, int j) {
        List<Element> elements = rootlast.elements();
        for (int m = 0; m < elements.size(); m++) {
            treeAll5 += 1;
            Element six = elements.get(m);
            if (!six.attribute(0).getValue().contains("综述") && !six.attribute(0).getValue().contains("路径")) {
                FileBean fileBean = new FileBean(treeSize3 + treeSize4 + treeAll5, j, six.attribute(2).getValue());
                mDatas_right_tree.add(fileBean);
            }

        }
    }

    /**
     * Adds one level-three element's children with id treeSize3 + treeAll4 and parent j, the
     * parent's own id. The first loop numbers every child and the second descends, so treeRon4
     * advances in the same order as treeAll4 and each parent value passed to five equals the id
     * given here.
     */
    private void fourth(Element rootlast, int j) {
        List<Element> elements = rootlast.elements();
        for (int l = 0; l < elements.size(); l++) {
            treeAll4 += 1;
            Element five = elements.get(l);
            if (!five.attribute(0).getValue().contains("综述") && !five.attribute(0).getValue().contains("路径")) {
                FileBean fileBean = new FileBean(treeSize3 + treeAll4, j, five.attribute(0).getValue());
                mDatas_right_tree.add(fileBean);
            }

        }
        for (int f = 0; f < elements.size(); f++) {
            Element five = elements.get(f);
            treeRon4 += 1;
            five(five, treeRon4);
        }
    }

    /**
     * Adds the children of one level-two element to the right list with ids from treeAll2, counted
     * across all level-two elements, and parent 0, making them roots of the right tree. Each
     * child's attributes also go into APPInfoBean's static maps: IconMap and StarMap keyed by
     * name, and NameMap from the third attribute back to the name. A filtered child still advances
     * treeAll2 and still enters the maps.
     */
    private void third(Element second) {
        List<Element> elements = second.elements();
        for (int k = 0; k < elements.size(); k++) {
            treeAll2 += 1;
            Element four = elements.get(k);
            if (!four.attribute(0).getValue().contains("综述") && !four.attribute(0).getValue().contains("路径")) {
                FileBean fileBean = new FileBean(treeAll2, 0, four.attribute(0).getValue());
                mDatas_right_tree.add(fileBean);
            }
            APPInfoBean.IconMap.put(four.attribute(0).getValue(), four.attribute(2).getValue());
            APPInfoBean.StarMap.put(four.attribute(0).getValue(), four.attribute(1).getValue());

            APPInfoBean.NameMap.put(four.attribute(2).getValue(), four.attribute(0).getValue());
            // NameMap1 is keyed by the index within this parent, so each level-two element
            // overwrites the previous one's entries at the same indexes.
            APPInfoBean.NameMap1.put(k, four.attribute(2).getValue());
            try {
                if (APPInfoBean.NameMap1.get(k) != null) {
                    // Reads "master" from a preferences file named by the third attribute into
                    // MasterMap. If the fragment is detached, getActivity() is null, the exception
                    // is caught, and that child's MasterMap and NodeList entries are skipped.
                    SharedPreferences preferences = getActivity().getSharedPreferences(APPInfoBean.NameMap1.get(k), Context.MODE_PRIVATE);

                    String master = preferences.getString("master", "");
                    APPInfoBean.MasterMap.put(four.attribute(2).getValue(), master);
                    // NodeList gets two entries per child: the third attribute, then the name.
                    APPInfoBean.NodeList.add(four.attribute(2).getValue());
                    APPInfoBean.NodeList.add(four.attribute(0).getValue());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int h = 0; h < elements.size(); h++) {
            Element four = elements.get(h);
            treeRon3 += 1;
            fourth(four, treeRon3);
        }
    }

    /**
     * Adds the children of one level-one element to the left list, all with the id and parent
     * values passed in; for the second of three level-one elements these are 5 and 2. Every child,
     * filtered or not, also goes into SecondItem and into secondMap (second attribute to name),
     * which the left click handler searches. Children are descended only after all of them are
     * added.
     */
    private void second(Element one, int i, int j) {
        List<Element> elements = one.elements();
        for (int g = 0; g < elements.size(); g++) {
            Element two = elements.get(g);
            if (!two.attribute(0).getValue().contains("综述") && !two.attribute(0).getValue().contains("路径")) {
                FileBean fileBean = new FileBean(j, i, two.attribute(0).getValue());
                mDatas.add(fileBean);
            }
            FileBean fileBean = new FileBean(j, i, two.attribute(0).getValue());
            SecondItem.add(fileBean);
            APPInfoBean.secondMap.put(two.attribute(1).getValue(), two.attribute(0).getValue());
        }
        for (int i1 = 0; i1 < elements.size(); i1++) {
            Element two = elements.get(i1);
            third(two);
        }

    }

    /**
     * Level-one elements enter the left list with id i + 1 and parent 0, and that same i + 1 is
     * the parent value second gives their children. A filtered element keeps its index, so ids
     * follow position.
     */
    private void initDatas(Element root) {
        int l = 0;
        // Only NodeList is cleared here. The other static maps in APPInfoBean are overwritten
        // entry by entry; refreshTree has emptied mDatas and mDatas_right_tree.
        APPInfoBean.NodeList.clear();
        List<Element> elements = root.elements();
        for (int i = 0; i < elements.size(); i++) {
            Element one = elements.get(i);
            if (!one.attribute(0).getValue().contains("综述") && !one.attribute(0).getValue().contains("路径")) {
                FileBean fileBean = new FileBean(i + 1, 0, one.attribute(0).getValue());
                mDatas.add(fileBean);
            }
        }
        for (int j = 0; j < elements.size(); j++) {
            Element one = elements.get(j);
            l++;
            treeAll1 += 1;
            // The id passed down is treeSize1 + treeAll1. refreshTree sets the counters back to
            // zero before each build.
            second(one, l, treeSize1 + treeAll1);
        }
    }

    /**
     * Counts elements per level into treeSize1 to treeSize4 in one walk four levels deep.
     * Level-five elements are not counted, since five's ids need only treeSize3 and treeSize4.
     */
    private void initTreeSize1(Element root) {
        List<Element> rootElements = root.elements();
        treeSize1 = rootElements.size();

        for (int j = 0; j < treeSize1; j++) {
            Element rootSecond = rootElements.get(j);
            initTreeSize2(rootSecond);
        }
    }

    private void initTreeSize2(Element rootSecond) {
        List<Element> rootThird = rootSecond.elements();
        treeSize2 = treeSize2 + rootThird.size();
        for (int i = 0; i < rootThird.size(); i++) {
            Element Third = rootThird.get(i);
            initTreeSize3(Third);
        }
    }

    private void initTreeSize3(Element Third) {
        List<Element> rootFour = Third.elements();
        treeSize3 = treeSize3 + rootFour.size();
        for (int i = 0; i < rootFour.size(); i++) {
            Element Four = rootFour.get(i);
            initTreeSize4(Four);
        }
    }

    private void initTreeSize4(Element Four) {
        List<Element> rootFour = Four.elements();
        treeSize4 = treeSize4 + rootFour.size();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void showCourseData(@NotNull MethodCourseBean methodCourseBean) {

    }

    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_zhangwo:
            case R.id.circle_bar:
                // Both the score ring and this view open ZhangwoActivity with an empty bundle.
                ZhangwoActivity.startActivity(getContext(),new Bundle());
                break;
            case R.id.view_learned:
                // learningCourse is null until showHaveStudy has run.
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",learningCourse);
                All_learned.startActivity(getContext(),bundle);
                break;
            case R.id.bt_error_refresh:
                // The error button skips the version check and requests a file name at once.
                getFileName();
                break;
        }
    }

    // 返回false表示当前结点就是要找的结点；子结点命中时只停止遍历本层，仍向上返回true
    private boolean getDatas(Element ele, String dataNames) {
        // Each element visited needs a name attribute, or getValue is called on null and the
        // search throws; the matching element also needs id, url_left and url_right.
        String mName = ele.attribute("name").getValue();
        if (mName.equals(dataNames)) {
            // This id becomes the methodType of the 1303 request.
            mongodbType = ele.attribute("id").getValue();
            URL_left = ele.attribute("url_left").getValue();
            URL_right = ele.attribute("url_right").getValue();

            return false;
        }
        List<Element> elements = ele.elements();
        for (int i = 0; i < elements.size(); i++) {
            if (getDatas(elements.get(i), dataNames) == false) {
                break;
            }
        }
        return true;
    }


    /**
     * Sends session 1301 with no other fields on a new thread; the reply, which names the tree
     * file, goes through callback to downloadFile.
     */
    private void getFileName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    String data = "{\"sessionType\":\"1301\"}";
                    jsonSender.sendMessage(data);
                    Log.d(TAG, "sendMessage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Takes filename from the 1301 reply and downloads it into APPInfoBean.FilePath over the
     * IPRORTFILE port. Only a name that stays inside that folder is stored in fileName and
     * preferences; a refused name leaves fileName unchanged. The result arrives in fileCallback.
     */
    private void downloadFile(Object strJson) {
        Map<String, String> params = JsonUtil.toStringMap(strJson.toString());
        try {
            // real remote file name.
            String remoteName = params.get("filename");
            if (!isInsideFolder(APPInfoBean.FilePath, remoteName)) {
                Log.e(TAG, "###invalid fileName:" + remoteName);
                return;
            }
            fileName = remoteName;
            SharedPreferencesUtils.setParam(getContext(), "fileName", fileName);
            fileGeter = new NettyFileBatchGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            Log.d(TAG, "fileName:" + fileName + ", savedfile:" + APPInfoBean.FilePath + "/" + fileName);
            fileGeter.getFile(fileName, APPInfoBean.FilePath + "/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths canonically, following ".." and symbolic links, and requires the target
     * to start with the folder path plus a separator. Example: with base /data/f, "../x.xml"
     * resolves to /data/x.xml and fails, and "../f2/x.xml" fails too because the prefix is
     * /data/f/. An IOException from resolving reaches downloadFile's catch.
     */
    private static boolean isInsideFolder(String base, String name) throws IOException {
        File dir = new File(base + "/").getCanonicalFile();
        File target = new File(base + "/" + name).getCanonicalFile();
        String prefix = dir.getPath().endsWith(File.separator) ? dir.getPath() : dir.getPath() + File.separator;
        return target.getPath().startsWith(prefix);
    }

    @Override
    public void showHaveStudy(@NotNull LearningCouseBean learningCourse) {
        this.learningCourse = learningCourse;
        // master is a percentage string; the % is dropped for display and for parsing, so "45%"
        // becomes 45, and a value that is not a number makes parseFloat throw.
        tv_score.setText(learningCourse.getMaster().replace("%", ""));
        double size = learningCourse.getLearning().size();
        question_count.setText(learningCourse.getLearning().size() + "");
        // The second value is the learned count as a percentage of 138: 69 learned gives 50.
        circle_bar.setProgressNum(Float.parseFloat(learningCourse.getMaster().replace("%", "")), (float) (size / 138 * 100), 1000);
    }


}
