/*
 * Shows a recorded-course catalogue: a category tree on the left and a course list on the right,
 * both built from an XML file downloaded from the server. On creation two requests run on worker
 * threads. Session 1101 returns the file name and leads to the download; session 1115 returns the
 * user's purchased IDs. Their replies reach one Handler, so parsing and view work happen on that
 * handler's thread, and the list is drawn only once both replies have arrived, in either order.
 * Tapping a course saves a study record and asks the server (session 1111) whether to open the
 * player or the payment screen.
 */
package com.talrevik.LFapp.all_interestClass.view_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.interestClassAdapter.HomeAdapter;
import com.talrevik.LFapp.adapter.interestClassAdapter.MenuAdapter;
import com.talrevik.LFapp.adapter.treeViewMethod.SimpleTreeAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanMethod.FileBean;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.Node;
import com.talrevik.LFapp.entity.beanMethod.tree.bean.TreeListViewAdapter;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.interestClass.InterestClassData;
import com.talrevik.LFapp.net.NettyFileBatchGeter;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.view.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 录播课目录页面
 * 文件名：RecordedCourseFragment.class
 */
public class RecordedCourseFragment extends BaseFragment implements View.OnClickListener {

    private ListView lv_menu, lv_home;
    /**
     * Holds a group index into showTitle and data, not a row index; only the scroll listener
     * changes it.
     */
    private int currentItem;//lv_home显示标题的位置
    private TextView tv_title;
    private HomeAdapter homeAdapter;
    private InterestClassData interestClassData;
    private MenuAdapter menuAdapter;
    private ArrayList<InterestClassData> interestClassDatas;
    private ArrayList<Integer> showTitle;//标签位置集合
    /**
     * Level-one category names in XML order, indexed by the same position stored in mapItem and
     * found by the scroll listener.
     */
    private String data[];

    private View multi;//合并高亮显示控件状态
    private Button buyButton;
    private String[] buyIds;
    /**
     * Courses of the category last tapped in the tree. It stays empty until the first tap, and the
     * item click relies on that to fall back to the full list.
     */
    ArrayList<InterestClassData> interestC;
    private String buyid;
    private TreeListViewAdapter mAdapter;
    /**
     * Tree nodes fed to SimpleTreeAdapter. onResume clears it before a rebuild so the fixed
     * categories from initDatas are not added twice.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. It is a flat list of pairs: for each level-one
     * element its third attribute then its name, and for each course its course name then its
     * title. The tree click reads the entry just before a matching name.
     */
    public static List<String> Item = new ArrayList<>();
    /**
     * Set by downloadFile only after the path check passes, and read by setView to open the
     * downloaded XML.
     */
    private static String fileName = null;
    private NettyFileGeter geterFile;
    /**
     * Application context used by FileHelper to read the stored username before each server
     * request.
     */
    private static Context usernameInfo;
    private String price = null;
    private Double pricenum = null;
    private TextView price1;
    private String intMoney = null;
    private String StringMoney = null;
    /**
     * Maps a level-one name to its position as a string. Only names from the XML are added, so the
     * seven built-in categories have no entry.
     */
    public Map<String, String> mapItem = new HashMap<>();
    /**
     * True until the first onPause; onResume uses it so the catalogue is fetched again only when
     * the user returns.
     */
    private boolean isGetData = true;
    /**
     * This flag and viewWaiting are only read and written inside handleMessage, on the handler's
     * thread.
     */
    private boolean buyIdCome = false;//已购买id的回复已到
    private boolean viewWaiting = false;//课程文件先于已购买id到达，待绘制

    private List<String> multiID = new ArrayList<>();//多选购买类别ID集合
    private List<Double> multiPrice = new ArrayList<>();//多选购买类别ID集合的价格集合
    private String multibuyid;//多选id合并字符串
    private String detail = null;
    private Bundle bundle;
    /**
     * Message codes for the handler; each network callback posts exactly one of them.
     */
    private static final int refresh_view = 1;
    private static final int download_file = 2;
    private static final int go_recorded_course_activity = 3;
    private static final int get_buy_id = 4;
    private String TAG = getClass().getSimpleName();

    private NettyFileBatchGeter fileGeter = null;

    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_catalog, container, false);
        lv_menu = view.findViewById(R.id.lv_menu);
        tv_title = view.findViewById(R.id.tv_titile);
        lv_home = view.findViewById(R.id.lv_home);

        multi = view.findViewById(R.id.multi);
        buyButton = view.findViewById(R.id.by);
        buyButton.setOnClickListener(this);
        price1 = view.findViewById(R.id.price);

        // Starts the 1101 request; it does not need usernameInfo, so it may run before the context
        // is stored.
        getFileName();
        // Must be assigned before getBuyMethodID, which reads it synchronously through FileHelper.
        usernameInfo = getActivity().getApplicationContext();
        usernameInfo.getApplicationContext();
        getBuyMethodID();
        bundle = new Bundle();
        return view;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * Worker-thread callbacks post here so views are touched only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case refresh_view:
                    // setView goes through sethomelist, which iterates buyIds. Drawing therefore
                    // waits for the purchased IDs; if they are not in yet, viewWaiting defers it.
                    if (buyIdCome) {
                        setView();
                    } else {
                        viewWaiting = true;
                    }
                    break;
                case download_file:
                    downloadFile(msg.obj);
                    break;
                case go_recorded_course_activity:
                    goRecordedCourseActivity(msg.obj);
                    break;
                case get_buy_id:
                    // Marks the purchased IDs as arrived after parsing; if the file was already
                    // waiting, the list is drawn now.
                    getBuyId(msg.obj);
                    buyIdCome = true;
                    if (viewWaiting) {
                        viewWaiting = false;
                        setView();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the course list from scratch on each call. A missing file or bad XML shows a toast
     * and leaves the list empty.
     */
    private void setView() {
        interestClassDatas = new ArrayList<>();
        /**
         * 解析XML
         */
        SAXReader reader = new SAXReader();
        Document document;
        try {
            document = reader.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + fileName)));
            Element root = document.getRootElement();
            // initDatas runs first so the fixed categories take ids 1 to 7 and the XML categories
            // start at 8.
            initDatas();
            oneDatas(root);
        } catch (Exception e) {
            Toast.makeText(getActivity(),"暂未录入视屏，敬请期待！",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Records the first row of each run of equal titles; for example, titles A, A, B, B, B, C
        // give showTitle [0, 2, 5].
        showTitle = new ArrayList<>();
        for (int i = 0; i < interestClassDatas.size(); i++) {
            if (i == 0) {
                showTitle.add(i);
            } else if (!TextUtils.equals(interestClassDatas.get(i).getTitle(), interestClassDatas.get(i - 1).getTitle())) {
                showTitle.add(i);
            }
        }
        usernameInfo = getActivity().getApplicationContext();
        usernameInfo.getApplicationContext();
        // setData reads element 0, so it must not run on an empty list.
        if (interestClassDatas.isEmpty()) {
            return; // no course read from the file: nothing to list
        }
        setData();
    }

    /**
     * Called on the network thread with the 1101 reply; the JSON is handed to the handler as
     * download_file.
     */
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonString) {
            Message msg = new Message();
            msg.what = download_file;
            msg.obj = jsonString;
            handler.sendMessage(msg);
            Log.d(TAG, jsonString);
        }
    };

    //测试用树结构数据
    private void initDatas() {
        // Ids 1 to 7 with parent 0 are tree roots. XML categories can hang under them through
        // their parentId attribute.
        mDatas.add(new FileBean(1, 0, "特色课程"));
        mDatas.add(new FileBean(2, 0, "言语理解"));
        mDatas.add(new FileBean(3, 0, "资料分析"));
        mDatas.add(new FileBean(4, 0, "逻辑判断"));
        mDatas.add(new FileBean(5, 0, "数学运算"));
        mDatas.add(new FileBean(6, 0, "图形推理"));
        mDatas.add(new FileBean(7, 0, "定义判断"));
    }

    /**
     * Level-one attributes are read by position: 0 is the name, 1 the parent id, 2 the code. For
     * example, a second element named X with parent 3 gives FileBean(9, 3, X) and mapItem X to
     * "1". An element that fails to parse is logged and skipped, which leaves its data slot null.
     */
    private void oneDatas(Element root) {
        List<Element> levelOneChildList = root.elements();
        data = new String[levelOneChildList.size()];
        for (int i = 0; i < levelOneChildList.size(); i++) {
            try {
                Element levelOneChild = levelOneChildList.get(i);
                mapItem.put(levelOneChild.attribute(0).getValue(), i + "");
                int parentId = Integer.parseInt(levelOneChild.attribute(1).getValue());
                data[i] = levelOneChild.attribute(0).getValue();
                mDatas.add(new FileBean(i + 8, parentId, levelOneChild.attribute(0).getValue()));
                Item.add(levelOneChild.attribute(2).getValue());
                Item.add(levelOneChild.attribute(0).getValue());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "levelOneChildList.get(i),i:" + i);
            }
        }
        // The second pass visits every level-one element, including any that failed in the loop
        // above.
        for (int i = 0; i < levelOneChildList.size(); i++) {
            twoDatas(levelOneChildList.get(i), i);
        }
    }

    /**
     * Course attributes are read by position: 0 is the title, 1 the course name, 2 the price. A
     * price of 99 is stored as ¥99, and goRecordedCourseActivity strips the symbol again. i
     * restarts at 0 for each category.
     */
    private void twoDatas(Element levelOneChild, int position) {
        List<Element> levelTwoChildList = levelOneChild.elements();
        for (int i = 0; i < levelTwoChildList.size(); i++) {
            Element levelTwoChild = levelTwoChildList.get(i);
            String name;
            String money;
            String item;
            name = levelTwoChild.attribute(0).getValue();//标题
            money = levelTwoChild.attribute(2).getValue();
            money = "¥" + money;//价格
            item = levelTwoChild.attribute(1).getValue();//课程名
            // Each course carries its category name, which the showTitle grouping and the header
            // text compare.
            String title = data[position];

            interestClassDatas.add(new InterestClassData(i, name,
                    title, money, item));
            Item.add(levelTwoChild.attribute(1).getValue());
            Item.add(levelTwoChild.attribute(0).getValue());
        }
    }

    //数据传递
    private void setData() {
        // The header starts with the first course's category; setView ensures the list is not
        // empty here.
        tv_title.setText(interestClassDatas.get(0).getTitle());
        tv_title.setBackgroundResource(R.drawable.ic_tittle_bg);
        Log.d("onto", interestClassDatas.get(0).getItem());
        // Marks purchased courses and shows the full list before the tree is built.
        sethomelist();

        // Starts empty; the item click's fallback to the full list depends on this.
        interestC = new ArrayList<>();

        try {
            // The constructor declares IllegalAccessException; if it throws, the catch below
            // leaves lv_menu without an adapter.
            mAdapter = new SimpleTreeAdapter<FileBean>(lv_menu, getActivity(), mDatas, 0);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // a built-in category without courses has no section to go to
                    if (node.isLeaf() && mapItem.get(node.getName()) != null) {
                        // For example, a tap on the second XML category gives index 1, and
                        // showTitle.get(1) is the first row of that category's group.
                        int index = Integer.parseInt(mapItem.get(node.getName()));
                        // Scrolls the current full list to the group before that list is replaced
                        // by the filtered one below.
                        lv_home.setSelection(showTitle.get(index));
                        tv_title.setText(node.getName());
                        mAdapter.changeSelected(position);

                        // For each Item entry equal to the node name, the entry just before it is
                        // taken as a code. Courses whose course name shares its first three
                        // characters go into interestC; for example, code A01x matches course
                        // A01-3.
                        for (int j = 0; j < RecordedCourseFragment.Item.size(); j++) {
                            if (node.getName().equals(RecordedCourseFragment.Item.get(j))) {
                                interestC.clear();
                                for (int k = 0; k < interestClassDatas.size(); k++) {
                                    if (interestClassDatas.get(k).getItem().substring(0,
                                            3).equals(RecordedCourseFragment.Item.get(j - 1).substring(0, 3))) {
                                        interestC.add(interestClassDatas.get(k));
                                        Log.d("节点", interestClassDatas.get(k).getItem());
                                    }
                                }
                            }
                        }
                        // After this the row positions in the item click refer to interestC, not
                        // to the full list.
                        homeAdapter = new HomeAdapter(getActivity(), interestC);
                        lv_home.setAdapter(homeAdapter);
                    }
                }
            });
            lv_menu.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        //点击右侧条目，保存学习记录并请求课程文件ID
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get throws when no category has been chosen yet (interestC is empty), so the
                // catch uses the full list and passes it on instead.
                try {
                    interestClassData = interestC.get(position);
                    bundle.putParcelableArrayList("interestClassDatas", interestC);
                }catch (Exception e){
                    interestClassData = interestClassDatas.get(position);
                    bundle.putParcelableArrayList("interestClassDatas", interestClassDatas);
                }

                // The player receives the list in use and the tapped position through this bundle.
                bundle.putInt("position", position);
                StudyRecordBean studyRecordBean = new StudyRecordBean();
                studyRecordBean.setClassId(interestClassData.getClassId());
                studyRecordBean.setName(interestClassData.getName());
                studyRecordBean.setInto(interestClassData.getItem());
                studyRecordBean.setMoney(interestClassData.getMoney());
                studyRecordBean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                studyRecordBean.save();
                // The request is sent after every tap; the server's reply decides between the
                // player and payment.
                getRecordedCourseID();
            }
        });

        //childListView  listview滑动监听
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Starts as 0, which equals SCROLL_STATE_IDLE, so onScroll ignores calls until a
            // scroll or fling is in progress.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            /*
            * @firstVisibleItem:第一个可见item的索引(下标从0开始)
            *
            * @visibleItemCount:可见item的个数
            *
            * @totalItemCount:总条目的个数
            * */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with showTitle [0, 2, 5] and first visible row 5, position is 2 and
                // the header shows data[2]; row 3 gives -1 and nothing changes.
                if (scrollState == SCROLL_STATE_IDLE)
                    return;
                //判断了留下当前的第一个可见item的下标firstVisibleItem去与showTitle集合中的标签位置比较，看是否包含着，包含着就修改，
                int position = showTitle.indexOf(firstVisibleItem);
                //判断了留下当前的第一个可见item的下标firstVisibleItem去与历史记录的item位置currentItem比较，如果是不同的就设置值
                if (currentItem != position && position >= 0) {
                    //修改历史记录的item位置
                    currentItem = position;
                    //修改显示的内容
                    tv_title.setText(data[position]);
                    tv_title.setBackgroundResource(R.drawable.ic_tittle_bg);
                }
            }
        });
    }

    //得到课程文件名
    private void getFileName() {
        // Network I/O runs on a new thread because Android forbids it on the main thread. The
        // reply arrives through callback; a send failure shows a toast via runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callback);
                    sender.sendMessage("{\"sessionType\":\"1101\"}");
                    Log.d(TAG,"sendMessage");
                }catch (Exception e){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),"网络异常！",Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads filename from the 1101 reply and downloads it into APPInfoBean.FilePath on the file
     * port. Completion is reported through fileCallback. Any failure, including a rejected name,
     * shows the network toast.
     */
    private void downloadFile(Object object){
        try {
            String jsonString = object.toString();
            Map<String, String> map = JsonUtil.toStringMap(jsonString);
            String name = map.get("filename");
            String localPath = APPInfoBean.FilePath + "/" + name;
            // A name such as ../x.xml resolves outside the folder and is rejected before fileName
            // is changed.
            if (!isInsideFolder(APPInfoBean.FilePath, localPath)) {
                throw new IOException("invalid file name: " + name);
            }
            fileName = name;
            geterFile = new NettyFileGeter(APPInfoBean.IP,APPInfoBean.IPRORTFILE,fileCallback);
            geterFile.getFile(fileName, localPath);
        }catch (Exception e){
            Toast.makeText(getActivity(),"网络异常！",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments. The trailing separator keeps a sibling such
     * as /a/files2/x from matching base /a/files. getCanonicalPath may throw IOException, which
     * the caller's catch handles.
     */
    private static boolean isInsideFolder(String base, String path) throws IOException {
        String basePath = new File(base + "/").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath);
    }

    /**
     * doSavedAbsFilename runs once the file is saved. It posts refresh_view and closes the getter;
     * doFileReturn only logs.
     */
    private FileReturnCallback fileCallback = new FileReturnCallback() {
        @Override
        public void doFileReturn(String returnStr) {
            Log.d(TAG, returnStr);
        }

        @Override
        public void doSavedAbsFilename(String name) {
            Message message = new Message();
            message.what = refresh_view;
            message.obj = name;
            handler.sendMessage(message);
            Log.d(TAG, name);
            geterFile.close();
        }
    };

    /**
     * Reads the stored username on the calling thread, then sends session 1111 with the username
     * and the tapped course name from a new thread; the reply goes to callbackid.
     */
    private void getRecordedCourseID() {
        FileHelper helper = new FileHelper(usernameInfo.getApplicationContext());
        try {
            detail = helper.read("usernameInfo");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callbackid);
                    sender.sendMessage("{\"sessionType\":\"1111\",\"username\":\""
                            + detail + "\",\"className\":\"" + interestClassData.getItem() + "\"}");
                    Log.d(TAG,"sendMessage 111");
                }catch (Exception e){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),"网络异常！",Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the 1111 reply to the handler as go_recorded_course_activity.
     */
    private JsonCallback callbackid = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonString) {
            Message msg = new Message();
            msg.what = go_recorded_course_activity;
            msg.obj = jsonString;
            handler.sendMessage(msg);
            Log.d(TAG, jsonString);
        }
    };

    /**
     * A returnType of 00 opens the player with fileId, className and the bundle. 01 opens payment
     * with the price minus ¥ (¥99 becomes 99) and passes the player's class name as
     * activityClassName. Any other value shows the purchase-success toast.
     */
    private void goRecordedCourseActivity(Object object){
        String jsonString = object.toString();
        Map<String,String> map = JsonUtil.toStringMap(jsonString);
        type = map.get("returnType");
        String fileID = map.get("fileID");
        if (type.equals("00")) {
            Intent intent = new Intent(getActivity(), RecordedCourseActivity.class);
            intent.putExtra("fileId", String.valueOf(fileID));
            intent.putExtra("className",interestClassData.getItem());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (type.equals("01")) {
            if (interestClassData != null) {
                price = interestClassData.getMoney().replace("¥", "");
                Intent intent = new Intent(getActivity(), AliPayActivity.class);
                intent.putExtra("orderTitle", interestClassData.getTitle());
                intent.putExtra("subTitle", interestClassData.getName());
                intent.putExtra("price", price);
                intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
                intent.putExtra("fileId", String.valueOf(fileID));
                intent.putExtra("className",interestClassData.getItem());
                startActivity(intent);
            } else {
                Log.e(TAG, "###null==interestClassData");
            }
        } else {
            Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取已购买的购买方法id
     */
    private void getBuyMethodID() {
        FileHelper helper = new FileHelper(usernameInfo.getApplicationContext());
        try {
            detail = helper.read("usernameInfo");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callbackbuyid);
                    sender.sendMessage("{\"sessionType\":\"1115\",\"username\":\""
                            + detail + "\"}");
                    Log.d(TAG,"sendMessage");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the 1115 reply to the handler as get_buy_id.
     */
    private JsonCallback callbackbuyid = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonString) {
            Message msg = new Message();
            msg.what = get_buy_id;
            msg.obj = jsonString;
            handler.sendMessage(msg);
            Log.d(TAG, jsonString);
        }
    };

    //字符串处理
    private void getBuyId(Object object){
        try {
            String jsonString = object.toString();
            Map<String,String> map = JsonUtil.toStringMap(jsonString);
            buyid = map.get("BuyMethodID");
            buyIds = buyid.split("\\*");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the catalogue for a refetch on return and clears the multi-select state so a new
     * selection starts fresh.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
        //重新选课后销毁多选id集合
        multiID.clear();
        multibuyid = null;
        multiPrice.clear();
    }

    /**
     * Only acts after a pause: it fetches the file name again, which leads to a new download and
     * setView. buyIdCome is still true, so that redraw uses the earlier buyIds.
     */
    @Override
    public void onResume() {
        if (isGetData == false) {
            getFileName();
            mDatas.clear();
            //重新选课后销毁多选id集合
            multiID.clear();
            multibuyid = null;

            multi.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * A course whose course name equals any purchased ID shows 已购买 instead of its price. Then one
     * false is inserted into the shared APPInfoBean.checklist at each position 0 to n-1, which
     * shifts any existing entries.
     */
    private void sethomelist() {
        for (int i = 0; i < buyIds.length; i++) {
            for (int j = 0; j < interestClassDatas.size(); j++) {
                if (buyIds[i].equals(interestClassDatas.get(j).getItem())) {
                    interestClassDatas.get(j).setMoney("已购买");
                }
            }
        }
        for (int i = 0; i < interestClassDatas.size(); i++) {
            APPInfoBean.checklist.add(i, false);
        }
        this.homeAdapter = new HomeAdapter(getActivity(), interestClassDatas);
        this.lv_home.setAdapter(this.homeAdapter);
    }

    /**
     * Sums the selected prices; an empty selection gives 0.0, and 12.5 plus 30.0 gives 42.5.
     */
    private Double finalPrice() {
        Double finalPrice = 0.0;
        for (int k = 0; k < multiPrice.size(); k++) {
            //两价格累加
            finalPrice+= multiPrice.get(k);
        }
        return finalPrice;
    }


    /**
     * Joins the selected IDs with stars, the separator getBuyId splits on: 12 and 15 become
     * 12*15*, then 12*15 after the trim below. The sum is sent as text, such as 42.5.
     * getParentFragment() must be non-null here, so this fragment is expected to sit inside
     * another fragment.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.by){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < multiID.size(); i++) {
                sb.append(multiID.get(i));
                sb.append("*");
            }
            //去掉末尾多余的分隔符
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            multibuyid = sb.toString();
            StringMoney=String.valueOf(finalPrice());
            Intent i = new Intent(getParentFragment().getActivity(), AliPayActivity.class);
            i.putExtra("price",StringMoney);
            i.putExtra("className",multibuyid);
            startActivity(i);
        }
    }
}
