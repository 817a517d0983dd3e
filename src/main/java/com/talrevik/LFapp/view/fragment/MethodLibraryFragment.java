/*
 * Drives the home page: on creation it checks connectivity, asks the server for the home-tree
 * version and the app's latest release, and shows an error page with a retry button when offline
 * or when the version call fails. When the server version differs from the one cached in
 * SharedPreferences, it requests a file name over a Netty JSON socket, downloads that XML file
 * into APPInfoBean.FilePath and rebuilds two linked tree lists from it; otherwise it rebuilds from
 * the file already on disk. Results from worker threads reach the views through the handler, or
 * through runOnUiThread in two failure paths. The left tree holds XML levels one and two and the
 * right tree levels three to five; a left-leaf click filters the right tree, and a right-leaf
 * click opens MethodLearnActivity with attributes found in the XML. A banner flipper with tap and
 * swipe handling, and an update popup driven by an EventBus event, complete the page.
 */
package com.talrevik.LFapp.view.fragment;

import com.talrevik.LFapp.util.HttpConstant;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.treeViewMethod.SimpleTreeAdapter;
import com.talrevik.LFapp.adapter.treeViewMethod.mTreeAdapter2;
import com.talrevik.LFapp.all_interestClass.video_player_activity.CoursePlayersActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanMethod.FileBean;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.Node;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeListViewAdapter;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.mTreeListViewAdapter;
import com.talrevik.LFapp.entity.interestClass.RecordCourseBean;
import com.talrevik.LFapp.entity.methodLibrary.VersionUpdateBean;
import com.talrevik.LFapp.net.NettyFileBatchGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.SharedPreferencesUtils;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.Utils;
import com.talrevik.LFapp.util.netutil.CallBack;
import com.talrevik.LFapp.util.network.NetUtils;
import com.talrevik.LFapp.view.BaseFragment;
import com.talrevik.LFapp.view.activity.all_methodLibrary.ClearEditText;
import com.talrevik.LFapp.view.activity.all_methodLibrary.GongKaoActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MonthActiveActivity;
import com.talrevik.LFapp.view.activity.all_mine.PersonalCenterActivity;
import com.talrevik.LFapp.view.activity.daka.DakaActivity;
import com.talrevik.LFapp.view.activity.real_question.ModuleExerciseActivity;
import com.talrevik.LFapp.view.activity.real_question.RealQuestionActivity;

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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页第一个分页
 */

public class MethodLibraryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These what codes are switched on by handler; each worker-thread callback wraps its result in
     * a Message carrying one of them, so the follow-up runs on the handler's thread.
     */
    private static final int refresh_view = 1; // 消息类型，刷新树状列表
    private static final int download_file = 2;
    private static final int download_picture = 3;
    private static final int record_course = 4;
    private static final int xml_version = 5;
    /**
     * Static, so one name is shared by every instance of the fragment. downloadFile sets it after
     * validation, the xml_version case restores it from the "fileName" preference, and refreshTree
     * reads it to open the XML under APPInfoBean.FilePath.
     */
    private static String fileName;
    /**
     * Parallel lists filled by downloadPicture: the same index holds a banner's image URL and its
     * address. They are only ever appended to.
     */
    private List<String> PictureUrlList = new ArrayList<>(); //广告图
    private List<String> PictureAddressList = new ArrayList<>(); //广告图

    private ViewFlipper flipper;
    private GestureDetector detector;
    private PopupWindow mPopWindow;
    private mTreeListViewAdapter right_tree_Adapter;
    private ArrayList<Integer> showRight;
    private ArrayList<Integer> showRightTitle;
    private ArrayList<FileBean> SecondItem;
    private ListView right_tree;
    private ImageView binner_1, binner_2; //广告轮播
    private ListView mTree;
    private View page_content, page_error, personal_center, view_tool, view_top;
    private Button bt_error_refresh;
    private View view_daka, view_zhenti, view_mokuai;
    private NestedScrollView nestscroll_right, nest_left;
    private ImageView musicBtn;
    private float firstY = 0;

    /**
     * Left tree data: one FileBean per first-level and second-level XML element, built by
     * initDatas and second.
     */
    private List<FileBean> mDatas = new ArrayList<>(); //树状列表bean
    /**
     * Right tree data: FileBeans for XML levels three to five, filled by third, fourth and five;
     * the left-tree click clears it before filtering.
     */
    private List<FileBean> mDatas_right_tree = new ArrayList<>(); //树状列表bean
    private TreeListViewAdapter mAdapter;
    private String dataNames = null;
    private int methodId;
    private String URL_left = null;
    private String URL_right = null;
    private String mongodbType = null;

    /**
     * Parsed tree file kept after refreshTree, so a right-tree click can search it for a method's
     * attributes without reading the file again.
     */
    private Document doc;
    /**
     * Element totals per XML depth, computed by initTreeSize1 to initTreeSize4 before any FileBean
     * is built; treeSize3 and treeSize4 set where the level-four and level-five ids start.
     */
    private int treeSize1 = 0;
    private int treeSize2 = 0;
    private int treeSize3 = 0;
    private int treeSize4 = 0;

    /**
     * Running counts of elements already emitted at a depth; they let the ids of a level run on
     * across groups instead of restarting inside each parent.
     */
    private int treeAll1 = 0;
    private int treeAll2 = 0;
    private int treeAll4 = 0;
    private int treeAll5 = 0;

    /**
     * Id of the level-three or level-four node being expanded, passed down as the parent id of its
     * children.
     */
    private int treeRon3 = 0;
    private int treeRon4 = 0;

    private String TAG = getClass().getSimpleName();
    private NettyFileBatchGeter fileGeter = null;

    private View top1;
    private ClearEditText et_search;

    AnimatorSet hideAnimatorSet;
    AnimatorSet backAnimatorSet;

    /**
     * Home-tree version last received from the server; the refresh_view case stores it as
     * home_xml_version.
     */
    String version;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus registration here is paired with the unregister in onDestroy; VersionEvent is
        // delivered only between the two.
        View view = inflater.inflate(R.layout.method_scroll_content, container, false);
        EventBus.getDefault().register(this);

        flipper = view.findViewById(R.id.viewFlipper);

        binner_1 = view.findViewById(R.id.binner_1);
        binner_2 = view.findViewById(R.id.binner_2);

        mTree = view.findViewById(R.id.id_left_tree);
        top1 = view.findViewById(R.id.top1);
        page_content = view.findViewById(R.id.page_content);
        page_error = view.findViewById(R.id.page_error);
        bt_error_refresh = view.findViewById(R.id.bt_error_refresh);

        view_daka = view.findViewById(R.id.view_daka);
        view_daka.setOnClickListener(this);
        view_zhenti = view.findViewById(R.id.view_zhenti);
        view_zhenti.setOnClickListener(this);
        view_mokuai = view.findViewById(R.id.view_mokuai);
        view_mokuai.setOnClickListener(this);

        view.findViewById(R.id.view_gongkao).setOnClickListener(this);
        view.findViewById(R.id.view_month).setOnClickListener(this);


        //右边的树
        right_tree = view.findViewById(R.id.id_right_tree);
        nestscroll_right = view.findViewById(R.id.nestscroll_right);
        nest_left = view.findViewById(R.id.nest_left);

        view_tool = view.findViewById(R.id.view_tool);
        view_tool.setOnClickListener(this);

        // An offline start shows the error page and leaves all loading to the retry button, which
        // goes straight to getFileName and skips the version comparison.
        if (!NetUtils.isConnected()) {
            ToastUtils.showToast("网络无连接", true);
            page_error.setVisibility(View.VISIBLE);
            bt_error_refresh.setOnClickListener(this);
        } else {
            getHomeVersion();
            getAppVersion();
        }

        return view;
    }


    /**
     * Forces a ListView to the height of its full content. Each row is built through the adapter
     * and measured with measure(0, 0), i.e. without bounds, then the dividers between rows are
     * added: three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px. A missing adapter
     * leaves the height untouched.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // 循环计算所有item的高度
        for (int i = 0; i < listAdapter.getCount(); i++) {//listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);//获取子项View 的宽高
            //计算子项View 的宽高
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();//统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Fetches the home-tree version; success continues in the xml_version case of handler, failure
     * ends on the error page.
     */
    private void getHomeVersion() {

        Map<String, String> map = new HashMap<>();

        // The progress dialog shown here is dismissed either by the xml_version case of handler or
        // by callOnFailure below, so both exits must keep their dismiss.
        builder.show();
        HttpUtil.doPost(mContext, HttpConstant.baseIp + "/version/control", map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    // The body is parsed with fastjson, serialized again with Gson and reparsed
                    // with JsonParser only to read data.version as a string; a missing data object
                    // or version field throws and is handed to callOnFailure.
                    JSONObject object = JSONObject.parseObject(response.body().string());
                    JSONObject data = object.getJSONObject("data");
                    String data1 = new Gson().toJson(data);
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject object1 = parser.parse(data1).getAsJsonObject();  //创建JsonObject对象
                    String version = object1.get("version").getAsString();
                    MethodLibraryFragment.this.version = version;
                    Log.e("type", version);

                    // The version travels as msg.obj so the comparison with the cached version,
                    // and the loads after it, run on the handler's thread.
                    Message msg = new Message();
                    msg.what = xml_version;
                    msg.obj = version;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callOnFailure(call, new IOException(e));
                }
            }

            // no version: the loading ends on the error page, whose button fetches the tree
            @Override
            public void callOnFailure(Call call, IOException e) {
                // getActivity() returns null once the fragment is detached, so a late failure is
                // dropped instead of touching its views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            builder.dismiss();
                            page_error.setVisibility(View.VISIBLE);
                            bt_error_refresh.setOnClickListener(MethodLibraryFragment.this);
                        }
                    });
                }
            }
        });
    }


    /**
     * 检测版本更新
     */
    private void getAppVersion() {
        // The update reply is posted on EventBus rather than handled here, so VersionEvent
        // receives it on the main thread; a parse error or a network failure is ignored and no
        // popup appears.
        Map<String, String> map = new HashMap<>();
        HttpUtil.doGet(HttpConstant.baseIp + "/version/update", map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {

                try {
                    String data = response.body().string();
                    VersionUpdateBean versionUpdateBean = new Gson().fromJson(data, VersionUpdateBean.class);
                    EventBus.getDefault().post(versionUpdateBean);
                } catch (Exception e) {

                }
            }

            @Override
            public void callOnFailure(Call call, IOException e) {

            }
        });
    }


    private void getRecordBean() {
        // Fetches the broadcast course reached by tapping the first banner; only a reply with
        // status 200 becomes a RecordCourseBean and is forwarded to handler, which opens
        // CoursePlayersActivity. Other replies and failures do nothing.
        Map<String, String> map = new HashMap<>();
        HttpUtil.doGet(HttpConstant.baseIp + "/mofang/broadcast_detail", map, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    JSONObject object = JSONObject.parseObject(response.body().string());

                    if (object.getInteger("status") == 200) {
                        RecordCourseBean recordCourseObj = JSONObject.parseObject(object.getString("data"), RecordCourseBean.class);
                        Message msg = new Message();
                        msg.what = record_course;
                        msg.obj = recordCourseObj;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VersionEvent(VersionUpdateBean versionUpdateBean) {
        // The popup opens only when the installed version code is strictly lower than the
        // server's: installed 41 against server 42 opens it, 42 against 42 does not.
        if (
                (int) Utils.getAppVersionCode(getContext()) <
                        versionUpdateBean.getVersionCode()
        ) {
            showPopupwindow(
                    versionUpdateBean.getVersionName(),
                    versionUpdateBean.getLink(),
                    versionUpdateBean.getContent()
            );
        }
    }

    /**
     * Builds a full-screen focusable popup. The activity window is dimmed to 0.7 alpha when it
     * opens and restored to 1.0 by the dismiss listener, so every way of closing it, the close
     * view or the back key, undoes the dim.
     */
    private void showPopupwindow(String vresionName, String link, List<String> contnet) {

        View popupView = LayoutInflater.from(mContext).inflate(R.layout.fragment_update_remind, null);
        mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(popupView);

        darkenBackground(0.7f);


        TextView tv_now = popupView.findViewById(R.id.tv_now);
        TextView tv_last = popupView.findViewById(R.id.tv_last);
        TextView tv_update_content = popupView.findViewById(R.id.tv_update_content);

        StringBuilder updateContnet = new StringBuilder();
        // Each line is the item's 1-based number followed directly by its text, with no separator:
        // items "Fixes" and "Speed" give "1Fixes\n2Speed\n".
        for (int i = 0; i < contnet.size(); i++) {
            updateContnet
                    .append(i + 1)
                    .append(contnet.get(i))
                    .append("\n");

        }
        tv_update_content.setText(updateContnet.toString());


        View btn_update = popupView.findViewById(R.id.btn_update);
        popupView.findViewById(R.id.view_update_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri;
                // An empty or null link falls back to a fixed store page, so the button always has
                // a target for ACTION_VIEW.
                if (TextUtils.isEmpty(link)) {
                    uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.LFapp");
                } else {
                    uri = Uri.parse(link);
                }
                intent.setData(uri);
                startActivity(intent);
            }
        });

        //显示PopupWindow
        tv_now.setText("当前版本 : v" + Utils.getAppVersionName(getContext()));
        tv_last.setText("最新版本 : " + vresionName);


        View rootview = getActivity().getWindow().getDecorView(); // an anchor attached to the window

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup; 1.0 makes it fully opaque
     * again. FLAG_DIM_BEHIND is added on every call.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);

    }


    //网络请求
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Message msg1 = new Message();
            msg1.what = download_file;
            msg1.obj = jsonStr;
            handler.sendMessage(msg1);

            Log.d(TAG, jsonStr);
        }
    };

    /**
     * Same hand-off for the banner reply, which handler passes on to downloadPicture.
     */
    private JsonCallback picturecallback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonStr) {
            Message msg1 = new Message();
            msg1.what = download_picture;
            msg1.obj = jsonStr;
            handler.sendMessage(msg1);

            Log.d(TAG, jsonStr);
        }

    };


    //接收子线程发回的消息,执行相应操作
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refresh_view:
                    // Reached only from doSavedAbsFilename, after a downloaded file is on disk:
                    // the tree is rebuilt from it and only then is the version stored, so without
                    // a saved file the old version stays and the next comparison requests the file
                    // again.
                    page_error.setVisibility(View.GONE);
                    refreshTree();
                    SharedPreferencesUtils.setParam(mContext, "home_xml_version", version);
                    break;
                case download_file:
                    downloadFile(msg.obj);
                    break;
                case download_picture:
                    downloadPicture(msg.obj);
                    break;
                case record_course:
                    RecordCourseBean recordCourseBeans = (RecordCourseBean) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recordCourseBeans", recordCourseBeans);
                    CoursePlayersActivity.startActivity(getContext(), bundle);
                    break;
                case xml_version:
                    builder.dismiss();
                    // Compares the server version with the cached one. On a first run the cache
                    // holds the default, so any server value differs and the file is requested; a
                    // match reuses the saved file name and rebuilds from the local file with no
                    // download.
                    String xml_version = (String) SharedPreferencesUtils.getParam(mContext, "home_xml_version", "");

                    if (!msg.obj.toString().equals(xml_version)) {
                        getFileName();
                    } else {
                        fileName = (String) SharedPreferencesUtils.getParam(mContext, "fileName", "");
                        refreshTree();
                    }
                    // Banners and the flipper are set up on both branches, after the tree step has
                    // been started.
                    getpicture();
                    init();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Makes the banner ViewFlipper advance every 2500 ms with a 200 ms slide in from the right,
     * and routes its touches to a GestureDetector for taps and swipes.
     */
    private void init() {

        //获取资源
        flipper.setInAnimation(inFromRightAnimation());
        flipper.setOutAnimation(outToLeftAnimation());
        flipper.setFlipInterval(2500);
        flipper.startFlipping();
        // The listener reads detector only when a touch arrives, so assigning the detector after
        // registering the listener works as long as no touch comes before init returns.
        flipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        //获取触摸
        detector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a tap while the first banner is showing fetches the broadcast course; taps
                // on the second banner do nothing.
                if (flipper.getCurrentView().getId() == R.id.binner_1) {
                    getRecordBean();
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Any press pauses auto-flipping and schedules a restart 5 s later, one restart
                // per press. Returning true claims the gesture, so the detector receives the later
                // events that onSingleTapUp and onFling need.
                flipper.stopFlipping();
                final Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipper.startFlipping();
                    }
                }, 5000);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A swipe counts when the finger moves more than 100 px horizontally at over 150
                // px/s. Start x 400, end x 250 gives 150 > 100 and shows the next banner sliding
                // in from the right; the mirrored case shows the previous one with the opposite
                // animations.
                if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 150) {
                    flipper.setInAnimation(inFromRightAnimation());
                    flipper.setOutAnimation(outToLeftAnimation());
                    flipper.showNext();
                } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 150) {
                    flipper.setInAnimation(inFromLeftAnimation());
                    flipper.setOutAnimation(outToRightAnimation());
                    flipper.showPrevious();
                }
                return true;
            }
        });

    }

    private float scaledTouchSlop = 0;


    /**
     * Returns a new ImageView on the fragment's activity showing the given drawable resource.
     */
    private ImageView getImageView(int resource) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resource);
        return imageView;
    }

    /**
     * The four factories share one shape: a 200 ms horizontal TranslateAnimation measured in
     * parent widths with accelerate-decelerate easing. From +1.0 to 0 slides a view in from one
     * full width to the right; outToLeft goes from 0 to −1.0, and the left/right pair mirror
     * these, so each in/out pair moves the same way.
     */
    protected Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        return inFromRight;
    }

    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        return outtoLeft;
    }

    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        return inFromLeft;
    }

    protected Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(200);
        outtoRight.setInterpolator(new AccelerateDecelerateInterpolator());
        return outtoRight;
    }

    /**
     * Rebuilds both tree lists from the XML file named by fileName: first counts elements per
     * depth, then emits FileBeans whose ids depend on those counts, then creates the two adapters
     * and their listeners, and last records the child counts of the level-three groups.
     */
    private void refreshTree() {
        SecondItem = new ArrayList<>();
        // a second build (a second refresh) starts from empty lists and counters
        mDatas.clear();
        mDatas_right_tree.clear();
        // treeSize1 is not reset because initTreeSize1 assigns it instead of adding to it.
        treeSize2 = treeSize3 = treeSize4 = 0;
        treeAll1 = treeAll2 = treeAll4 = treeAll5 = treeRon3 = treeRon4 = 0;
        SAXReader sax = new SAXReader();

        Element root = null;
        try {
            // The name comes from a server reply or from preferences, so it must resolve inside
            // FilePath before opening; a failed check throws into the catch below, leaving root
            // null and both data lists empty.
            if (!isInsideFilePath(fileName)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            doc = sax.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + fileName)));
            root = doc.getRootElement();
            initTreeSize1(root);
            // Level-four ids start after the treeSize3 level-three ids, and fourth increments
            // treeRon4 once per level-four node in the same order, so starting it at treeSize3
            // keeps it equal to the id of the node whose children five adds. With 10 level-three
            // nodes, the first level-four node gets id 11 and treeRon4 is 11 while its children
            // are added.
            treeRon4 += treeSize3;
            initDatas(root);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //树状图
        try {
            mAdapter = new SimpleTreeAdapter<>(mTree, getActivity(), mDatas, 0);
            // A left leaf click marks the row selected and refilters the right tree. Each
            // secondMap entry whose value equals the node's name contributes its key plus
            // "Location" as filter text; the one name singled out in the loop instead picks a
            // fixed filter through the node's parent.
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {
                        boolean isConditions = false;
                        List<String> reviews = new ArrayList<>();

                        reviews.add("1010600Location");
                        reviews.add("1020100Location");
                        reviews.add("1030100Location");
                        reviews.add("1040100Location");
                        reviews.add("1050700Location");
                        reviews.add("1060100Location");
                        mDatas_right_tree.clear();
                        mAdapter.changeSelected(position);
                        for (HashMap.Entry<String, String> entry : APPInfoBean.secondMap.entrySet()) {
                            if (entry.getValue().equals(node.getName())) {
                                Log.d("二级", "key:" + entry.getKey() + ",vallue:" + entry.getValue());
                                if (entry.getValue().equals("方法综述")) {
                                    Log.d("方法综述", "key:" + entry.getKey() + ",vallue:" + entry.getValue() + ",position:" + position);
                                    isConditions = true;
                                    continue;
                                }
                                // right_tree_Adapter is assigned further down in this method; this
                                // listener only runs on a later click, by which time it is set.
                                right_tree_Adapter.getFilter().filter(entry.getKey().toString() + "Location");
                            }
                        }
                        if (isConditions) {
                            int subject = node.getParent().getId() - 1; // the subjects are the roots 1..n
                            // A parent id of 2 picks the second entry of reviews; ids outside 1 to
                            // reviews.size() are only logged and no filter is applied.
                            if (subject < 0 || subject >= reviews.size()) {
                                Log.d("@严重错误@", "reviews.size():" + reviews.size() + "not include subject:" + subject);
                            } else {
                                right_tree_Adapter.getFilter().filter(reviews.get(subject));
                            }
                        }
                    }
                }
            });
            mTree.setAdapter(mAdapter);

            right_tree_Adapter = new mTreeAdapter2<>(right_tree, getActivity(), mDatas_right_tree, 0);
            // A right leaf click searches the parsed document on a new thread, copies the found id
            // and both URLs into APPInfoBean's current fields, and starts MethodLearnActivity with
            // the same values as extras; methodId is sent as a string.
            right_tree_Adapter.setOnTreeNodeClickListener(new mTreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.isLeaf()) {
                        dataNames = node.getName();
                        methodId = node.getId();

                        // If no element of doc carries the clicked name, getDatas leaves
                        // mongodbType and both URLs as the previous lookup set them, and those
                        // values are sent.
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

                                    Intent intent = new Intent(getActivity(), MethodLearnActivity.class);
                                    intent.putExtra("dataName", dataNames);
                                    intent.putExtra("URL_left", URL_left);
                                    intent.putExtra("URL_right", URL_right);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("methodId", methodId + "");
                                    intent.putExtra("mongodbType", mongodbType);

                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }

            });

            right_tree.setAdapter(right_tree_Adapter);
            // The right adapter is also published through APPInfoBean.right_Adapter, which is
            // replaced on every rebuild.
            APPInfoBean.right_Adapter = right_tree_Adapter;

            // Hides the header top1 while the list is flung further down and shows it again once
            // the first row is back at the top; isFirstScroll stays true after the first hide, so
            // every later return to the top calls animateBack.
            right_tree.setOnScrollListener(new AbsListView.OnScrollListener() {




                int lastPosition = 0;
                int state = 0;


                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    state = scrollState;
                    // The last visible row at the start of a fling is the baseline that onScroll
                    // compares the current last row against.
                    if (scrollState == SCROLL_STATE_FLING) {
                        oldIndex = view.getLastVisiblePosition();
                    }
                }

                private int oldIndex;
                private int newIndex;
                private boolean isFirstScroll;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    newIndex = view.getLastVisiblePosition();
                    if (newIndex > oldIndex && firstVisibleItem>0) {
                        isFirstScroll = true;
                        animateHide();
                    } else if (firstVisibleItem == 0&&isFirstScroll) {
                        animateBack();
                    }
                }
            });

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // showRight gets the child count of each level-three element (depth 2 from the root);
        // showRightTitle then holds their running start offsets. Counts [3, 2, 4] give offsets [0,
        // 3, 5].
        showRight = new ArrayList<>();
        showRightTitle = new ArrayList<>();
        if (root != null) { // null when the tree file could not be read
            getShowRightTitle(root, 0);
        }
        int num = 0;
        for (int i = 0; i < showRight.size(); i++) {
            showRightTitle.add(num);
            num = num + showRight.get(i);
        }
    }

    /**
     * Cancels a running hide set, then shows top1 unless a back set is already running;
     * animateHide below mirrors it and hides top1.
     */
    private void animateBack() {
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }

        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {

        } else {
            top1.setVisibility(View.VISIBLE);
        }
    }

    private void animateHide() {


        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }

        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {

        } else {
            top1.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search by name: returns the index of the first FileBean whose name equals the node's,
     * or -1 when none does.
     */
    private int getposition(Node node, ArrayList<FileBean> second) {
        for (int i = 0; i < second.size(); i++) {
            if (node.getName().equals(second.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Depth-first walk that starts with the root at degree 0; at degree 2 it records the element's
     * child count instead of descending, so only level-three groups are counted, in document
     * order.
     */
    private void getShowRightTitle(Element selectNode, int degree) {

        if (degree == 2) {
            List<Element> second = selectNode.elements();
            showRight.add(second.size());
            return;
        }
        List<Element> second = selectNode.elements();
        final int degreeChild = degree + 1;
        for (int i = 0; i < second.size(); i++) {
            Element child = second.get(i);
            getShowRightTitle(child, degreeChild);
        }


    }

    /**
     * Adds each level-five child under parent id treeRon4, with ids after all level-three and
     * level-four ids: with 10 and 20 of those, the first level-five node gets id 31. Its label is
     * the child's third attribute, while the other levels use the first.
     */
    private void five(Element mid, int treeRon4) {
        List<Element> five = mid.elements();
        for (int k = 0; k < five.size(); k++) {
            treeAll5++;
            Element child = five.get(k);  //第五组
            mDatas_right_tree.add(new FileBean(treeSize3 + treeSize4 + treeAll5, treeRon4, child.attribute(2).getValue()));
        }
    }

    /**
     * Emits every level-four child before descending into any of them, so treeAll4 and treeRon4
     * advance once per child in the same order and stay in step.
     */
    private void fourth(Element mid, int treeRon3) {
        List<Element> forth = mid.elements();
        for (int i = 0; i < forth.size(); i++) {
            treeAll4++;
            Element child = forth.get(i);
            mDatas_right_tree.add(new FileBean(treeSize3 + treeAll4, treeRon3, child.attribute(0).getValue()));
        }
        for (int j = 0; j < forth.size(); j++) {
            treeRon4++;
            Element child = forth.get(j);
            five(child, treeRon4);
        }
    }

    /**
     * Emits level-three nodes as roots of the right tree (parent id 0) with ids running from 1 to
     * treeSize3 across all groups, and records lookups for each node in APPInfoBean's maps.
     */
    private void third(Element mid) {
        List<Element> third = mid.elements();
        for (int i = 0; i < third.size(); i++) {
            treeAll2++;
            Element child = third.get(i);
            mDatas_right_tree.add(new FileBean(treeAll2, 0, child.attribute(0).getValue()));

            // Attribute 0 is the name shown in the tree, attribute 1 goes to StarMap, and
            // attribute 2 goes to IconMap and keys NameMap and MasterMap.
            APPInfoBean.IconMap.put(child.attribute(0).getValue(), child.attribute(2).getValue());
            APPInfoBean.StarMap.put(child.attribute(0).getValue(), child.attribute(1).getValue());
            APPInfoBean.NameMap.put(child.attribute(2).getValue(), child.attribute(0).getValue());
            // NameMap1 is keyed by the index inside this parent, so a later group overwrites an
            // earlier group's entry at the same index; the read below therefore sees the value
            // just put.
            APPInfoBean.NameMap1.put(i, child.attribute(2).getValue());
            try {
                if (APPInfoBean.NameMap1.get(i) != null) {
                    // The "master" value comes from a SharedPreferences file named after the
                    // node's third attribute and reads as empty when absent. Any exception here,
                    // such as from a detached fragment, is logged and the loop goes on with the
                    // next node.
                    SharedPreferences mSP = getActivity().getSharedPreferences(APPInfoBean.NameMap1.get(i), Context.MODE_PRIVATE);
                    String master = mSP.getString("master", "");
                    APPInfoBean.MasterMap.put(child.attribute(2).getValue(), master);
                    APPInfoBean.NodeList.add(child.attribute(2).getValue());
                    APPInfoBean.NodeList.add(child.attribute(0).getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Descent happens in a second pass so all of this group's ids are assigned first; treeRon3
        // then follows treeAll2 one for one and equals the id of the node being expanded.
        for (int j = 0; j < third.size(); j++) {
            treeRon3++;
            Element child = third.get(j);
            fourth(child, treeRon3);
        }
    }

    /*第二级*/

    private void second(Element parent, int treeRon2, int treeAlll1) {
        // Adds one subject's children to the left tree under the subject's id treeRon2. Every
        // child of the same subject receives the same id, treeSize1 plus the subject's 1-based
        // position: with 3 subjects, all children of the second get id 5 and parent 2. secondMap
        // maps each child's second attribute to its name, which the left-tree click turns into
        // filter text.
        List<Element> second = parent.elements();

        for (int i = 0; i < second.size(); i++) {
            Element child = second.get(i);
            mDatas.add(new FileBean(treeAlll1, treeRon2, child.attribute(0).getValue()));
            SecondItem.add(new FileBean(treeAlll1, treeRon2, child.attribute(0).getValue()));
            APPInfoBean.secondMap.put(child.attribute(1).getValue(), child.attribute(0).getValue());
        }

        for (int j = 0; j < second.size(); j++) {
            Element child = second.get(j);
            third(child);
        }

    }


    /**
     * Emits the first-level subjects with ids 1 to n and parent 0, then walks each one's children
     * through second; NodeList is cleared first because third appends to it, while the other maps
     * overwrite by key.
     */
    private void initDatas(Element root) {
        APPInfoBean.NodeList.clear();

        List<Element> elements = root.elements();
        for (int i = 0; i < elements.size(); i++) {

            Element node = elements.get(i);
            mDatas.add(new FileBean(i + 1, 0, node.attribute(0).getValue()));
        }

        for (int i = 0; i < elements.size(); i++) {
            int treeRon2 = i + 1;
            treeAll1++;
            Element mid = elements.get(i);
            second(mid, treeRon2, treeSize1 + treeAll1);
        }

    }

    /**
     * Counting pass run before any id is assigned: treeSize1 becomes the number of first-level
     * elements, and the nested calls add up the totals of levels two, three and four over the
     * whole document. Deeper levels are not counted.
     */
    private void initTreeSize1(Element root) {
        List<Element> elements = root.elements();

        treeSize1 = elements.size();

        for (int i = 0; i < treeSize1; i++) {
            Element mid = elements.get(i);
            initTreeSize2(mid);
        }

    }

    private void initTreeSize2(Element root) {
        List<Element> elements = root.elements();

        treeSize2 += elements.size();
        for (int i = 0; i < elements.size(); i++) {
            Element mid = elements.get(i);
            initTreeSize3(mid);
        }
    }

    private void initTreeSize3(Element root) {
        List<Element> elements = root.elements();

        treeSize3 += elements.size();
        for (int i = 0; i < elements.size(); i++) {
            Element mid = elements.get(i);
            initTreeSize4(mid);
        }
    }

    private void initTreeSize4(Element root) {
        List<Element> elements = root.elements();
        treeSize4 += elements.size();
    }


    /**
     * The retry button skips the version check and goes straight to the file-name request, the
     * banners and the flipper setup; the other ids open screens or scroll back to the top.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_error_refresh:
                getFileName();
                getpicture();
                init();
                break;

            case R.id.personal_center_image:
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                break;
            case R.id.view_daka:
                DakaActivity.startActivity(getActivity(), new Bundle());
                break;
            case R.id.view_zhenti:
                RealQuestionActivity.startActivity(mContext, new Bundle());
                break;

            case R.id.view_mokuai:
                ModuleExerciseActivity.startActivity(mContext, new Bundle());
                break;

            case R.id.view_gongkao:
                GongKaoActivity.Companion.startActivity(mContext, new Bundle());
                break;
            case R.id.view_month:
                MonthActiveActivity.Companion.startActivity(mContext, new Bundle());
                break;
            case R.id.view_tool:
                smoothNest();
                break;
            case R.id.view_top:
                smooth();
                break;
        }
    }

    private long exitTime = 0;

    /**
     * A tap within 2000 ms of the recorded time scrolls both nested scroll views to the top; a tap
     * outside that window only records the time. exitTime is not updated on the scrolling branch,
     * so taps at 0, 1500 and 1900 ms scroll twice. smooth shares exitTime, so a tap on one can arm
     * the other.
     */
    public void smoothNest() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            nestscroll_right.scrollTo(0, 0);
            nest_left.scrollTo(0, 0);
        }
    }

    /**
     * Same two-tap rule as smoothNest, scrolling the right tree smoothly to its first row.
     */
    public void smooth() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            right_tree.smoothScrollToPosition(0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 遍历获取名字对应的子节点
     */
    private boolean getDatas(Element root, String dataName) {
        // Depth-first search for the element whose name attribute equals dataName; a match fills
        // mongodbType, URL_left and URL_right from its id, url_left and url_right attributes and
        // returns false. False only breaks the loop of the direct parent, which itself returns
        // true, so ancestors go on visiting their other children. Every visited element needs a
        // name attribute, or the call throws.
        if (root.attribute("name").getValue().equals(dataName)) {
            mongodbType = root.attribute("id").getValue();
            URL_left = root.attribute("url_left").getValue();
            URL_right = root.attribute("url_right").getValue();
            return false;
        } else {
            List<Element> elements = root.elements();
            for (int i = 0; i < elements.size(); i++) {
                if (!getDatas(elements.get(i), dataName))
                    break;
            }
        }
        return true;
    }


    /**
     * 向服务器发送收集filelist
     */
    private void getFileName() {
        // Sends a Netty JSON request on a new thread; the reply arrives in callback, which posts
        // download_file, and a connection error is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    sender.sendMessage("{\"sessionType\":\"1301\"}");
                    Log.d(TAG, "sendMessage");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 下载收集到的文件列表
     * fileList
     */
    private void downloadFile(Object json) {

        // Takes "filename" from the reply and, once it passes isInsideFilePath, stores it in the
        // field and the "fileName" preference and starts a Netty batch download to FilePath/name.
        // fileGeter is kept in a field so fileCallback can close it after the save. A rejected
        // name or a parse error is logged and no rebuild follows.
        Map<String, String> params = JsonUtil.toStringMap(json.toString());
        try {
            String name = params.get("filename");
            if (!isInsideFilePath(name)) {
                throw new IOException("Invalid file name: " + name);
            }
            fileName = name;
            SharedPreferencesUtils.setParam(mContext, "fileName", fileName);

            fileGeter = new NettyFileBatchGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            Log.d(TAG, "fileName:" + fileName + ", savedfile:" + APPInfoBean.FilePath + "/" + fileName);
            fileGeter.getFile(fileName, APPInfoBean.FilePath + "/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalizes the base folder and the target, resolving ".." and symbolic links, then walks
     * the target's parents; true only if one of them is the base. "tree.xml" has the base as
     * parent and passes; "../tree.xml" resolves beside the base, its parents never reach it, and
     * it fails. An IOException from canonicalizing is caught by both callers like a rejection.
     */
    private static boolean isInsideFilePath(String name) throws IOException {
        File base = new File(APPInfoBean.FilePath + "/").getCanonicalFile();
        File target = new File(APPInfoBean.FilePath + "/" + name).getCanonicalFile();
        for (File p = target.getParentFile(); p != null; p = p.getParentFile()) {
            if (p.equals(base)) {
                return true;
            }
        }
        return false;
    }

    /**
     * doSavedAbsFilename runs once the download is on disk; it posts refresh_view so the tree is
     * rebuilt on the handler's thread, then closes the getter.
     */
    private FileReturnCallback fileCallback = new FileReturnCallback() {

        @Override
        public void doFileReturn(String filename) {
            Log.d(TAG, filename);
        }

        @Override
        public void doSavedAbsFilename(String filename) {
            Message msg1 = new Message();
            msg1.what = refresh_view;
            msg1.obj = filename;
            handler.sendMessage(msg1);

            Log.d(TAG, filename);
            fileGeter.close();
        }
    };


    /**
     * 获取首页轮播图及相应地址
     */
    private void getpicture() {
        // Requests the banner list on a new thread; the reply goes through picturecallback to
        // downloadPicture, and a connection error shows a toast via runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, picturecallback);
                    sender.sendMessage("{\"sessionType\":\"2001\"}");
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

    //动态加载图片  赋值给imagview组件
    private void downloadPicture(Object json) {

        // Reads the "imgs" array into Picture objects and appends each url and address to the two
        // lists; a malformed reply is logged and leaves them unchanged.
        List<Picture> fileList = null;
        try {   //把原始的JSON字符串转换成结构
            fileList = JsonUtil.jsonToListObject(JsonUtil.toMap(json.toString()).get("imgs").toString(), Picture.class);
        } catch (Exception e) {
            Log.e(TAG, "###json create fileList error,FilenameList：" + json.toString());
            e.printStackTrace();
        }

        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                PictureUrlList.add(fileList.get(i).getUrl());
                PictureAddressList.add(fileList.get(i).getAddress());
            }
        } else {
            Log.e(TAG, "###fileList is null,FilenameList：" + json.toString());
        }

        // Caching is off on disk and in memory, so each load fetches the image again. Since the
        // lists are only appended to, binner_1 and binner_2 show the first two URLs ever received;
        // with fewer than two, get throws and the catch logs it, possibly after the first banner
        // was set.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        try {
            Glide.with(getActivity())
                    .load(PictureUrlList.get(0))
                    .apply(requestOptions)
                    .into(binner_1);
            Glide.with(getActivity())
                    .load(PictureUrlList.get(1))
                    .apply(requestOptions)
                    .into(binner_2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder filled by JsonUtil from each entry of "imgs": url is the banner image and address is
     * kept alongside it in PictureAddressList.
     */
    private class Picture {

        private String url;
        private String address;

        public Picture(String url, String address) {
            this.url = url;
            this.address = address;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }
}
