/*
 * Shows a screen of learning statistics and five recommended methods, and loads its data through a
 * chain of server requests where each reply starts the next step. On creation it asks (session
 * 1301) for a menu file name, downloads that XML file into APPInfoBean.FilePath, then asks
 * (session 1305) for the user's statistics and recommendations. Before those are shown, the XML is
 * walked to fill APPInfoBean.NameMap, which turns recommended ids into method names. Replies
 * arrive through JsonCallback objects; those that change views are passed as Message objects to a
 * Handler, which sets the views in handleMessage. Each of the five rows has buttons that reuse the
 * downloaded XML: method learning looks up the row's URL and type and starts an activity, question
 * training also requests a file list (1303) and polls once a second until it arrives, and the
 * video button requests video info (1114) and then plays it, offers payment or shows a notice.
 */
package com.talrevik.LFapp.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanintelligentAnalysis.BeanSuggestedIntelligentAnalysis;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.view.activity.All_learned;
import com.talrevik.LFapp.view.activity.All_mastered;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;
import com.talrevik.LFapp.view.activity.all_mine.PersonalCenterActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class IntelligentAnalysisFragment extends Fragment implements View.OnClickListener {
    /**
     * Message codes for handler: refresh_view carries the 1305 reply and go_video the 1114 reply,
     * both as the raw JSON string in msg.obj.
     */
    private static final int refresh_view = 1;
    private static final int go_video = 3;
    private String TAG = getClass().getSimpleName();
    public String methodName = "";
    /**
     * Ids from the allearned and allmastered strings split on '*'; only their lengths are shown.
     */
    private String[] learnedIds;
    private String[] masteredIds;
    private FragmentManager fragmentManager;            // Fragment管理
    private View personal_center;
    private TextView hunder_percent_textView;    // 主旨类题目
    private TextView eighty_percent_textView;    // 选词题
    private TextView sisty_percent_textView;    // 资料题
    private TextView forty_percent_textView;    // 逻辑支持
    private TextView twenty_percent_textView;    // 行程题
    private ImageView hunder_percent_imageView;    // 主旨类题目
    private ImageView eighty_percent_imageView;    // 选词题
    private ImageView sisty_percent_imageView;    // 资料题
    private ImageView forty_percent_imageView;    // 逻辑支持
    private ImageView twenty_percent_imageView;    // 行程题
    private Button learned_button;
    private Button mastered_button;
    private Button go_methodlearn_1;
    private Button go_questtraining_1;
    private Button go_interestclass_1;
    private Button go_methodlearn_2;
    private Button go_questtraining_2;
    private Button go_interestclass_2;
    private Button go_methodlearn_3;
    private Button go_questtraining_3;
    private Button go_interestclass_3;
    private Button go_methodlearn_4;
    private Button go_questtraining_4;
    private Button go_interestclass_4;
    private Button go_methodlearn_5;
    private Button go_questtraining_5;
    private Button go_interestclass_5;
    private String alllearned;
    private String allmastered;
    private TextView total_method_textView;    //方法总数
    private TextView learned_method_textView;    //已学过方法
    private TextView mastered_method_textView;    //已掌握方法
    /**
     * method_name, method_id and method_icon are parallel lists indexed by recommendation slot 0
     * to 4: initDataAndViewAI fills method_id, and initMethodNameAndIcon rebuilds the other two to
     * the same length.
     */
    private List<String> method_name = new ArrayList<>();//方法名
    private List<String> method_id = new ArrayList<>();    //方法ID
    private List<Integer> method_icon = new ArrayList<>();    //方法图标
    /**
     * Filled by getRoot from the menu XML: total_method_menu gets group names, total_method_all
     * gets names from the two levels below each group, and total_method_count gets the running
     * size of total_method_all after each group.
     */
    public List<String> total_method_all = new ArrayList<>();
    public List<String> total_method_menu = new ArrayList<>();
    public List<String> total_method_count = new ArrayList<>();
    /**
     * Read when the fragment is constructed, so it reflects NameMap before this fragment has
     * parsed its XML; initDataAndViewAI later shows the refreshed size.
     */
    private int total_method_num = APPInfoBean.NameMap.size();
    private int learned_method_num = 0;    //已学过方法数目
    private int mastered_method_num = 0;    //掌握方法数目
    public List<BeanSuggestedIntelligentAnalysis> list;
    private ViewFlipper flipper;//滑动
    private GestureDetector detector;
    private Document doc = null;
    /**
     * URL and methodType are set by getDatas from the XML element matched by name, and are read by
     * the intents built afterwards.
     */
    private String URL = null;
    private String methodType = null;
    /**
     * File names from the 1303 reply: written by setFileNameList from the network callback and
     * polled by goQuestionsTrainingActivityRunable.
     */
    private List<String> fileNameList = new ArrayList<String>();
    private View scrollview;
    private View intelligent_analysis_Layout;//界面布局
    private NettyJsonCallbackSender jsonSender = null;
    private NettyFileGeter fileGeter = null;
    public static Context context;
    /**
     * Name of the downloaded menu XML, set only after isInsideFolder accepts it; it is static, so
     * every instance of this fragment reads the same file from APPInfoBean.FilePath.
     */
    private static String fileName;
    private String detail = null;
    /**
     * Read from PrefUtility once at construction; the value is -1 when nothing is stored.
     */
    private int methodLibVersion = PrefUtility.getInt("MenuVersion", -1);

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment, and handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The 1305 reply as a JSON object of string values; initDataAndViewAI lists the
                // keys it needs.
                case refresh_view:
                    // 数据在msg.obj中
                    Map<String, String> map = JsonUtil.toStringMap(msg.obj.toString());
                    initDataAndViewAI(map);
                    break;
                case go_video:
                    // An empty or missing reply shows the same notice that goVideo uses when there
                    // is no video, and stops before parsing.
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                        Log.d(TAG, "json is null or empty");
                        Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 数据在msg.obj中
                    Map<String, String> mapVideo = JsonUtil.toStringMap(msg.obj.toString());
                    goVideo(mapVideo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the 1114 video reply. Nothing is parsed here; the JSON string is forwarded to
     * handler.
     */
    private JsonCallback callbackVideo = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what = go_video;
            msg.obj = json;
            handler.sendMessage(msg);    // 被唤醒处理函数：handler.handleMessage()
            Log.d(TAG, json);
        }
    };
    /**
     * Receives the 1305 statistics reply. refreshView runs synchronously on whatever thread
     * invokes this callback, so NameMap is filled before the message is queued.
     */
    private JsonCallback callbackAI = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what = refresh_view;
            msg.obj = json;
            refreshView();    // the menu's method names first: initDataAndViewAI reads them
            handler.sendMessage(msg);    // 被唤醒处理函数：handler.handleMessage()
            Log.d(TAG, json);
        }
    };
    /**
     * Receives the 1301 reply holding the menu file name and starts the download; fileCallback
     * then triggers getAI, so this is the second link of the loading chain.
     */
    private JsonCallback callbackMenuFilename = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            downloadFile(json);
            Log.d(TAG, json);
        }
    };
    /**
     * Download listener for the menu XML; doFileReturn only logs.
     */
    private FileReturnCallback fileCallback = new FileReturnCallback() {


        @Override
        public void doFileReturn(String file) {
            Log.d(TAG, file);
        }

        // Called with the saved file name: only then does getAI request statistics, because
        // callbackAI parses this file. The getter is closed here, after its one file.
        @Override
        public void doSavedAbsFilename(String filename) {
            getAI();
            Log.d(TAG, filename);
            fileGeter.close();
        }
    };
    /**
     * Receives the 1303 reply. setFileNameList appends its names, and that is what ends the
     * polling in goQuestionsTrainingActivityRunable.
     */
    private JsonCallback callbackFilelist = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            setFileNameList(json);
            Log.d(TAG, json);
        }
    };
    /**
     * Method id sent in the 1114 request, kept so that goPayAndRecordedCourseIntent can use it as
     * the order title when the reply arrives.
     */
    private String methodName4video = null;


    /**
     * Starts the loading chain with getFileName before binding views; both branches of the version
     * check make the same call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intelligent_analysis, container, false);
        //更新到最新的题库
        if (methodLibVersion == -1) {
            getFileName();
        } else {
            getFileName();
        }
        personal_center = view.findViewById(R.id.personal_center_image);
        personal_center.setOnClickListener(this);
        flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        intelligent_analysis_Layout = view.findViewById(R.id.intelligent_analysis_Layout);
        scrollview = view.findViewById(R.id.scrollview);
        total_method_textView = (TextView) view.findViewById(R.id.total_method);
        // Shows the count known at construction; it is replaced when the 1305 reply is handled.
        total_method_textView.setText(String.valueOf(total_method_num));
        learned_method_textView = (TextView) view.findViewById(R.id.learned_method);
        mastered_method_textView = (TextView) view.findViewById(R.id.mastered_method);
        learned_button = (Button) view.findViewById(R.id.learned_button);
        learned_button.setOnClickListener(this);
        mastered_button = (Button) view.findViewById(R.id.mastered_button);
        mastered_button.setOnClickListener(this);
        hunder_percent_textView = (TextView) view.findViewById(R.id.hunder_percent);
        eighty_percent_textView = (TextView) view.findViewById(R.id.eighty_percent);
        sisty_percent_textView = (TextView) view.findViewById(R.id.sisty_percent);
        forty_percent_textView = (TextView) view.findViewById(R.id.forty_percent);
        twenty_percent_textView = (TextView) view.findViewById(R.id.twenty_percent);
        hunder_percent_imageView = (ImageView) view.findViewById(R.id.hunder_precent_imageView);
        eighty_percent_imageView = (ImageView) view.findViewById(R.id.eighty_percent_imageView);
        sisty_percent_imageView = (ImageView) view.findViewById(R.id.sisty_percent_imageView);
        forty_percent_imageView = (ImageView) view.findViewById(R.id.forty_percent_imageView);
        twenty_percent_imageView = (ImageView) view.findViewById(R.id.twenty_percent_imageView);
        go_methodlearn_1 = (Button) view.findViewById(R.id.go_methodlearn_1);
        go_methodlearn_1.setOnClickListener(this);
        go_questtraining_1 = (Button) view.findViewById(R.id.go_questtraining_1);
        go_questtraining_1.setOnClickListener(this);
        go_interestclass_1 = (Button) view.findViewById(R.id.go_interestclass_1);
        go_interestclass_1.setOnClickListener(this);
        go_methodlearn_2 = (Button) view.findViewById(R.id.go_methodlearn_2);
        go_methodlearn_2.setOnClickListener(this);
        go_questtraining_2 = (Button) view.findViewById(R.id.go_questtraining_2);
        go_questtraining_2.setOnClickListener(this);
        go_interestclass_2 = (Button) view.findViewById(R.id.go_interestclass_2);
        go_interestclass_2.setOnClickListener(this);
        go_methodlearn_3 = (Button) view.findViewById(R.id.go_methodlearn_3);
        go_methodlearn_3.setOnClickListener(this);
        go_questtraining_3 = (Button) view.findViewById(R.id.go_questtraining_3);
        go_questtraining_3.setOnClickListener(this);
        go_interestclass_3 = (Button) view.findViewById(R.id.go_interestclass_3);
        go_interestclass_3.setOnClickListener(this);
        go_methodlearn_4 = (Button) view.findViewById(R.id.go_methodlearn_4);
        go_methodlearn_4.setOnClickListener(this);
        go_questtraining_4 = (Button) view.findViewById(R.id.go_questtraining_4);
        go_questtraining_4.setOnClickListener(this);
        go_interestclass_4 = (Button) view.findViewById(R.id.go_interestclass_4);
        go_interestclass_4.setOnClickListener(this);
        go_methodlearn_5 = (Button) view.findViewById(R.id.go_methodlearn_5);
        go_methodlearn_5.setOnClickListener(this);
        go_questtraining_5 = (Button) view.findViewById(R.id.go_questtraining_5);
        go_questtraining_5.setOnClickListener(this);
        go_interestclass_5 = (Button) view.findViewById(R.id.go_interestclass_5);
        go_interestclass_5.setOnClickListener(this);
        //方法名点击详情
        hunder_percent_textView.setOnClickListener(this);
        eighty_percent_textView.setOnClickListener(this);
        sisty_percent_textView.setOnClickListener(this);
        forty_percent_textView.setOnClickListener(this);
        twenty_percent_textView.setOnClickListener(this);
        //标点数字点击详情
        total_method_textView.setOnClickListener(this);
        learned_method_textView.setOnClickListener(this);
        mastered_method_textView.setOnClickListener(this);

        // fragmentManager is used only by onClick. The application context goes into the static
        // field, which getFileNameList uses for its error toast.
        fragmentManager = getFragmentManager();
        context = getActivity().getApplicationContext();
        context.getApplicationContext();
        return view;
    }

    /**
     * 初始化页面上跟智能推荐有关的控件:名称,图标等
     */
    private void initMethodNameAndIcon() {
        //初始化方法名称和方法图标，先填充空白，再取正确值
        method_name.clear();
        // Pads both lists to method_id's size so the set calls below can write any slot; a slot
        // whose id is not in NameMap keeps the empty name.
        method_icon.clear();
        for (int i = 0; i < method_id.size(); i++) {
            method_name.add("");
            method_icon.add(0);
        }
        //从菜单中获取方法名称，方法名用于跳转显示
        for (Map.Entry entry : APPInfoBean.NameMap.entrySet()) {
            for (int i = 0; i < method_id.size(); i++) {
                if (((String) entry.getKey()).equals(method_id.get(i))) {
                    method_name.set(i, (String) entry.getValue());
                }
            }

        }
        //显示方法名称
        hunder_percent_textView.setText(method_name.get(0));
        eighty_percent_textView.setText(method_name.get(1));
        sisty_percent_textView.setText(method_name.get(2));
        forty_percent_textView.setText(method_name.get(3));
        twenty_percent_textView.setText(method_name.get(4));

        // each fixed name is for the slot that shows that method
        for (int i = 0; i < method_id.size(); i++) {
            // Only the TextView changes here. method_name keeps the NameMap value, and that value
            // is what the buttons pass on as dataName.
            if (i == 0 && method_id.get(i).equals("1010110")) {
                hunder_percent_textView.setText("主旨类考点7：特殊选项秒杀法");
            }
            if (i == 1 && method_id.get(i).equals("1010502")) {
                eighty_percent_textView.setText("选词题空考点1：修饰词秒杀法");
            }
            if (i == 2 && method_id.get(i).equals("1020302")) {
                sisty_percent_textView.setText("资料比重题考点2：比重差秒杀法");
            }
            if (i == 3 && method_id.get(i).equals("1030204")) {
                forty_percent_textView.setText("逻辑支持题考点4：特殊选项秒杀法");
            }
            if (i == 4 && method_id.get(i).equals("1040806")) {
                twenty_percent_textView.setText("行程考点6：环形跑道秒杀");
            }
        }

        //根据id获取方法图标，本过程先赋数字为默认值，再通过反射获取到正确值
        for (int i = 0; i < method_id.size(); i++) {
            try {
                String method_idMeassage = method_id.get(i);
                // Looks up a drawable field named p plus the id, for example p1010110 for id
                // 1010110. When no such field exists, the exception is caught and the slot keeps
                // icon 0.
                Field field = new R.drawable().getClass().getDeclaredField("p" + method_idMeassage);
                // The field holds the resource id as an Integer, whose hashCode is its int value,
                // so j is that resource id.
                int j = field.get(new R.drawable()).hashCode();    //图标的资源id
                Log.d("标注", "erer" + method_idMeassage);
                method_icon.set(i, j);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        hunder_percent_imageView.setImageResource(method_icon.get(0));
        eighty_percent_imageView.setImageResource(method_icon.get(1));
        sisty_percent_imageView.setImageResource(method_icon.get(2));
        forty_percent_imageView.setImageResource(method_icon.get(3));
        twenty_percent_imageView.setImageResource(method_icon.get(4));

    }


    /**
     * 根据map里面的数据初始化页面上的AI相关的控件
     *
     * @param map map里面必须放有以下数据：
     *            learned
     *            mastered
     *            allearned
     *            allmastered
     *            Recommendx   x:1,2,3,4,5   表示要推荐的方法的id
     */
    private void initDataAndViewAI(Map<String, String> map) {
        // Integer.valueOf throws NumberFormatException if learned or mastered is missing or not a
        // number.
        learned_method_num = Integer.valueOf(map.get("learned"));//方法数目
        mastered_method_num = Integer.valueOf(map.get("mastered"));
        //用于点击跳转
        alllearned = map.get("allearned");
        allmastered = map.get("allmastered");
        //本行用于点击跳转显示时获取数组长度，确定数量
        learnedIds = alllearned.split("\\*");
        masteredIds = allmastered.split("\\*");
        //已学方法，为空时认为是零
        if (alllearned.length() > 1) {
            learned_method_textView.setText("" + learnedIds.length);
        } else {
            learned_method_textView.setText("0");
        }
        // refreshView refilled NameMap before this message was sent, so this count includes the
        // downloaded menu.
        total_method_textView.setText(String.valueOf(APPInfoBean.NameMap.size()));
        //掌握方法，发送的报文中Allmastered是*的时候，认为是零
        if (allmastered.length() > 1) {        //发送数据为*时，length=1
            //掌握方法
            mastered_method_textView.setText("" + masteredIds.length);
        } else {
            mastered_method_textView.setText("0");
        }
        //添加方法的id
        method_id.clear();
        method_id.add(map.get("Recommend1"));
        method_id.add(map.get("Recommend2"));
        method_id.add(map.get("Recommend3"));
        method_id.add(map.get("Recommend4"));
        method_id.add(map.get("Recommend5"));

        initMethodNameAndIcon();
    }

    /**
     * 更新页面内容
     */
    private void refreshView() {
        // Walks the downloaded menu XML from depth count 0. getRoot appends to the shared lists
        // and NameMap. On DocumentException nothing is logged and the lists stay as they were.
        SAXReader saxReader = new SAXReader();    // 解析XML文件.用来读取XML配置.可解析二进制流
        try {
            Document document = saxReader.read(new File(APPInfoBean.FilePath + "/" + fileName));    // 读取XML文件
            Element root = document.getRootElement();    // 获取根元素
            getRoot(root, 0);
        } catch (org.dom4j.DocumentException e) {
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    /**
     * Takes the file name from the 1301 reply. The name is accepted only if it stays inside
     * APPInfoBean.FilePath; otherwise nothing is downloaded and the loading chain stops here.
     */
    private void downloadFile(String json) {
        // 步骤1：json解析，获取文件名
        Map<String, String> map = JsonUtil.toStringMap(json);
        String receivedName = map.get("filename");
        if (!isInsideFolder(APPInfoBean.FilePath, receivedName)) {
            Log.e(TAG, "invalid filename: " + receivedName);
            return;
        }
        // fileName is assigned only after the check, so later reads in this class use a name that
        // passed it.
        fileName = receivedName;

        // 步骤2：去下载文件
        // 文件请求与接收
        try {
            // A new getter is made for each download; fileCallback closes it once the file is
            // saved.
            fileGeter = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            fileGeter.getFile(fileName, APPInfoBean.FilePath + "/" + fileName);
        } catch (Exception e) {
            // The toast goes through runOnUiThread so it shows on the UI thread, whatever thread
            // delivered the reply.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes . and .. segments, then requires
     * the target to start with the base plus a separator. For example, folder /data/app/menu with
     * name a.xml gives /data/app/menu/a.xml, which is accepted; name ../a.xml resolves to
     * /data/app/a.xml, which is refused.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            String basePath = new File(folder + "/").getCanonicalPath();
            String targetPath = new File(folder + "/" + name).getCanonicalPath();
            // The added separator stops a sibling such as /data/app/menu2 from matching the base
            // /data/app/menu.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the stored user name, then sends request 1114 with it and the method id on a new
     * thread. The reply goes to callbackVideo and then, through handler, to goVideo.
     */
    private void getVideo(final String methodName4videoParam) {
        context = getActivity().getApplicationContext();
        FileHelper fileHelper = new FileHelper(context.getApplicationContext());
        //读取存在data/data  下面的文件
        try {
            // On IOException, detail keeps its previous value, and that value is sent as the
            // username.
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored in the field so that the worker thread and goPayAndRecordedCourseIntent read the
        // same id.
        methodName4video = methodName4videoParam;
        // 本线程是发送并接收服务器回发的数据，是一个异步的Socket通信过程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackVideo);
                    // Built by string concatenation: for id 1010110 the request carries
                    // sessionType 1114, the username and MethodID 1010110.
                    String jsonStr = "{" + "\"sessionType\":\"1114\"," + "\"username\":" + "\"" + detail + "\"" + ","
                            + "\"MethodID\":" + "\"" + methodName4video + "\"" + "}";
                    jsonSender.sendMessage(jsonStr);
                    Log.d(TAG, "sendMessage 1114");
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
     * Same pattern as getVideo, with request 1305 and no method id. It is called only from
     * fileCallback after the menu file is saved, so callbackAI can parse that file.
     */
    private void getAI() {
        context = getActivity().getApplicationContext();
        FileHelper fileHelper = new FileHelper(context.getApplicationContext());
        //读取存在data/data  下面的文件
        try {
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 本线程是发送并接收服务器回发的数据，是一个异步的Socket通信过程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackAI);
                    String jsonStr = "{" + "\"sessionType\":\"1305\"," + "\"username\":" + "\"" + detail + "\"" + "}";
                    jsonSender.sendMessage(jsonStr);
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

    /**
     * First request of the chain. 1301 needs no user data, and its reply goes to
     * callbackMenuFilename.
     */
    private void getFileName() {
        // 本线程是发送并接收服务器回发的数据，是一个异步的Socket通信过程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each request replaces jsonSender with a new sender bound to its own
                    // callback; replies are routed by that callback, not by the field.
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackMenuFilename);
                    String jsonStr = "{" + "\"sessionType\":\"1301\"}";
                    jsonSender.sendMessage(jsonStr);
                    Log.d(TAG, "sendMessage 1301");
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
     * Records menu data by depth, where count is the depth of root's children: the document root
     * enters with 0 and passes 1 to its children. At 1, each child's first attribute goes to
     * total_method_menu; at 2, to total_method_all and to NameMap; at 3, only to total_method_all.
     * Deeper levels are walked but nothing is recorded. Example: root > group > A > X > Y adds A
     * to the menu list, X to total_method_all and NameMap, and Y to total_method_all.
     */
    public void getRoot(Element root, int count) {
        if (count == 1) {
            List<Element> elements = root.elements(); // 获取根元素的子元素
            for (int j = 0; j < elements.size(); j++) {// 遍历一级子节点
                Element element = elements.get(j);
                total_method_menu.add((element.attribute(0)).getValue());
                // The paired ++count and count-- leave count unchanged between siblings while each
                // child is processed one level deeper.
                getRoot(elements.get(j), ++count);
                // Running size of total_method_all after each group: with 3 names under the first
                // group and 2 under the second, the entries are "3" and "5".
                total_method_count.add(total_method_all.size() + "");
                count--;
            }
        } else if (count == 2) {
            List<Element> elements = root.elements(); // 获取根元素的子元素
            for (int j = 0; j < elements.size(); j++) {// 遍历一级子节点
                Element element = elements.get(j);
                total_method_all.add((element.attribute(0)).getValue());
                // NameMap keys are the id attribute; values are the first attribute, the same
                // value added to total_method_all.
                APPInfoBean.NameMap.put(element.attributeValue("id"), (element.attribute(0)).getValue());
                getRoot(elements.get(j), ++count);
                count--;
            }
        } else if (count == 3) {
            List<Element> elements = root.elements(); // 获取根元素的子元素
            for (int j = 0; j < elements.size(); j++) {// 遍历一级子节点
                Element element = elements.get(j);
                total_method_all.add((element.attribute(0)).getValue());
                getRoot(elements.get(j), ++count);
                count--;
            }
        } else {
            // For depth 0 and depth 4 or more, count is raised once before the loop, so all
            // children share the next depth.
            List<Element> elements = root.elements(); // 获取根元素的子元素
            ++count;
            for (int j = 0; j < elements.size(); j++) {// 遍历一级子节点
                getRoot(elements.get(j), count);
            }
        }
    }

    /**
     * Sends 1303 with methodType, so getDatas must have set it first; goQuestionsTrainingActivity
     * orders the calls that way.
     */
    private void getFileNameList() {
        // 本线程是发送并接收服务器回发的数据，是一个异步的Socket通信过程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackFilelist);
                    String jsonStr = "{" + "\"sessionType\":\"1303\"," + "\"methodType\":\"" + methodType + "\"" + "}";
                    jsonSender.sendMessage(jsonStr);
                    Log.d(TAG, "sendMessage 1303");
                } catch (Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Expects a topic entry holding a JSON list of objects with a filename field. On a parse error
     * fileList stays null and only an error is logged, so the list stays empty and the poll gives
     * up after its limit.
     */
    private void setFileNameList(String json) {
        List<FileName> fileList = null;
        Map<String, Object> map = null;
        try {
            map = JsonUtil.toMap(json);
            fileList = JsonUtil.jsonToListObject(map.get("topic").toString(), FileName.class);
        } catch (Exception e) {
            Log.e(TAG, "###json create fileList error,FilenameList：" + json);
            e.printStackTrace();
        }
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                // Appends without clearing; goQuestionsTrainingActivity clears the list before
                // each request.
                fileNameList.add(fileList.get(i).getFilename());
            }
        } else
            Log.e(TAG, "###fileList is null,FilenameList：" + json);
    }

    /**
     * Depth-first search for the element whose name attribute equals dataName, copying its url and
     * id attributes into URL and methodType. Every visited element must carry a name attribute.
     * Returning false stops only the matching element's siblings; its ancestors return true and
     * keep scanning, so a later element with the same name overwrites the values. If nothing
     * matches, the fields keep what the previous search left.
     */
    private boolean getDatas(Element e, String dataName) {
        Attribute attribute = e.attribute("name");
        String name = attribute.getValue();
        if (name.equals(dataName)) {// 获取题目跳转需要前往的目标标签
            attribute = e.attribute("url");
            URL = attribute.getValue();
            attribute = e.attribute("id");
            methodType = attribute.getValue();
            return false;
        } else {// 获取跳转到下一个标签
            List<Element> elements = e.elements(); // 获取根元素的子元素
            for (int j = 0; j < elements.size(); j++) {// 遍历一级子节点
                if (!getDatas(elements.get(j), dataName))
                    break;
            }
        }
        return true;
    }

    /**
     * Re-reads the menu XML on each click, looks up URL and methodType for dataName, then starts
     * MethodLearnActivity. If reading or parsing fails, no activity is started.
     */
    private void goMethodLearnActivity(String dataName) {
        SAXReader saxReader = new SAXReader();
        try {
            doc = saxReader.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + fileName)));
            getDatas(doc.getRootElement(), dataName);
            Intent intent = new Intent(getActivity(), MethodLearnActivity.class);
            intent.putExtra("dataName", dataName);
            intent.putExtra("URL", URL);
            intent.putExtra("fileName", fileName);
            intent.putExtra("mongodbType", methodType);
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup without starting an activity; getFileNameList and
     * goQuestionsTrainingActivityIntent use the values.
     */
    private void getQuestionsTrainingActivityDatas(String dataName) {
        SAXReader saxReader = new SAXReader();
        try {
            doc = saxReader.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + fileName)));
            getDatas(doc.getRootElement(), dataName);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the state collected for the current request: fileNameList, methodType, URL, and
     * methodName passed as dataName. The cast holds because fileNameList is created as an
     * ArrayList.
     */
    private void goQuestionsTrainingActivityIntent() {
        Intent intent = new Intent(getActivity(), QuestionsTrainingActivity.class);
        intent.putStringArrayListExtra("fileNameList", (ArrayList<String>) fileNameList);
        intent.putExtra("methodType", methodType);
        intent.putExtra("dataName", methodName);
        intent.putExtra("URL", URL);
        intent.putExtra("fileName", fileName);
        startActivity(intent);
    }

    /**
     * Poll state for question training: mhandle schedules the checks, isPause becomes true once
     * file names arrive, currentSecond grows by 1000 per check, and waitingSecondTime is the limit
     * in seconds.
     */
    private Handler mhandle = new Handler();
    private boolean isPause = false;
    private long currentSecond = 0;
    private long waitingSecondTime = 60;// 最长等待秒数

    /**
     * Order matters: the state is reset, the XML lookup sets methodType, the 1303 request uses it,
     * and the first check runs at once on the calling thread before repeating through mhandle.
     */
    private void goQuestionsTrainingActivity(String dataName) {
        methodName = dataName;
        fileNameList.clear();
        isPause = false;
        currentSecond = 0;
        getQuestionsTrainingActivityDatas(dataName);
        getFileNameList();
        goQuestionsTrainingActivityRunable.run();

    }

    // 每秒检查一次题目文件列表，收到文件名后跳转到题目训练界面
    private Runnable goQuestionsTrainingActivityRunable = new Runnable() {
        public void run() {
            // Worked limit: check k sets currentSecond to k*1000 and reschedules while that is
            // below 60000, so at most 60 checks run, about one minute. If no name has arrived by
            // then, polling stops without starting the activity or showing a message.
            currentSecond += 1 * 1000;
            Log.d("Timer", "计时器线程" + currentSecond);
            // Only the list's size signals that the 1303 reply arrived, so a reply with no names
            // never ends the wait early.
            if (fileNameList != null && fileNameList.size() >= 1) {
                isPause = true;
            }

            if (!isPause) {
                if (currentSecond < 1000 * waitingSecondTime)
                    mhandle.postDelayed(this, 1 * 1000);// 1秒后再执行这线程
            } else {
                // Once this branch runs, no further check is scheduled.
                goQuestionsTrainingActivityIntent();

            }
        }
    };

    /**
     * （动作为视频播放）
     * 当用户点击“方法视频”按钮时调用：
     * 1、当完全没有方法视频时：提示视频还没有录入
     * 2、当已经获取到了方法视频时：直接开始播放
     * 3、当有方法视频但是没有购买时：跳转到购买界面
     *
     * @param map
     */
    private void goVideo(Map<String, String> map) {
        if (map == null) {
            Log.d(TAG, "mapVideo==null");
            // 1、当完全没有方法视频时
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "mapVideo:" + map.toString());
        // returnType decides the case: 00 plays url with ClassID, 01 goes to payment, and anything
        // else or missing shows the not-recorded notice.
        String returnType = map.get("returnType");
        if (returnType == null || TextUtils.isEmpty(returnType))
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            // 2、当已经获取到了方法视频时：直接开始播放
        else if (returnType.equals("00")) {
            goRecordedCourseIntent(map.get("url"), map.get("ClassID"));
        }
        // 3、当有方法视频但是没有购买时
        else if (returnType.equals("01")) {//跳转到物品购买界面,然后再跳转到视频界面
            goPayAndRecordedCourseIntent(map);
        } else
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
    }

    /**
     * fileId is passed through String.valueOf, so a missing url arrives as the text null.
     */
    private void goRecordedCourseIntent(String fileId, String className) {
        Log.d(TAG, "fileId:" + fileId + "," + "className:" + className);
        Intent intent = new Intent(getActivity(), RecordedCourseActivity.class);
        intent.putExtra("fileId", String.valueOf(fileId));
        intent.putExtra("className", className);
        startActivity(intent);
    }

    /**
     * Carries the same fileId and className extras that goRecordedCourseIntent sets directly, plus
     * RecordedCourseActivity's class name, the price from the reply and the requested method id as
     * orderTitle.
     */
    private void goPayAndRecordedCourseIntent(Map<String, String> map) {//商品购买界面,然后执行回调
        Intent intent = new Intent(getActivity(), AliPayActivity.class);
        intent.putExtra("orderTitle", methodName4video);
        intent.putExtra("subTitle", map.get("ClassID"));
        intent.putExtra("price", map.get("price"));
        intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
        intent.putExtra("fileId", map.get("url"));
        intent.putExtra("className", map.get("ClassID"));
        startActivity(intent);
    }

    //按钮点击事件的监听
    @Override
    public void onClick(View v) {
        // Buttons in row n use slot n-1: method learning and question training pass method_name,
        // and the video button passes method_id. Before the 1305 reply is handled, method_name is
        // empty, so every size guard breaks and row clicks do nothing.
        fragmentManager.beginTransaction();    // 开启Fragment事务
        switch (v.getId()) {
            case R.id.personal_center_image:
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                break;
            case R.id.learned_button:
                // Passes the raw '*'-separated string, not the split array; it stays null until
                // the 1305 reply is handled.
                Intent intent1 = new Intent(getActivity(), All_learned.class);
                intent1.putExtra("allearned", alllearned);
                startActivity(intent1);
                break;
            case R.id.mastered_button:
                Intent intent = new Intent(getActivity(), All_mastered.class);
                intent.putExtra("allmastered", allmastered);
                startActivity(intent);
                break;

            case R.id.go_methodlearn_1:
                if (method_name.size() < 1) {
                    break;
                }
                goMethodLearnActivity(method_name.get(0));
                break;
            case R.id.go_methodlearn_2:
                if (method_name.size() < 2) {
                    break;
                }
                goMethodLearnActivity(method_name.get(1));
                break;
            case R.id.go_methodlearn_3:
                if (method_name.size() < 3) {
                    break;
                }
                goMethodLearnActivity(method_name.get(2));
                break;
            case R.id.go_methodlearn_4:
                if (method_name.size() < 4) {
                    break;
                }
                goMethodLearnActivity(method_name.get(3));
                break;
            case R.id.go_methodlearn_5:
                if (method_name.size() < 5) {
                    break;
                }
                goMethodLearnActivity(method_name.get(4));
                break;

            case R.id.go_questtraining_1:
                if (method_name.size() < 1) {
                    break;
                }
                goQuestionsTrainingActivity(method_name.get(0));
                break;
            case R.id.go_questtraining_2:
                if (method_name.size() < 2) {
                    break;
                }
                goQuestionsTrainingActivity(method_name.get(1));
                break;
            case R.id.go_questtraining_3:
                if (method_name.size() < 3) {
                    break;
                }
                goQuestionsTrainingActivity(method_name.get(2));
                break;
            case R.id.go_questtraining_4:
                if (method_name.size() < 4) {
                    break;
                }
                goQuestionsTrainingActivity(method_name.get(3));
                break;
            case R.id.go_questtraining_5:
                if (method_name.size() < 5) {
                    break;
                }
                goQuestionsTrainingActivity(method_name.get(4));
                break;
            // Guards on method_name but reads method_id; both lists have the same size once
            // initMethodNameAndIcon has run.
            case R.id.go_interestclass_1:
                if (method_name.size() < 1) {
                    break;
                }
                getVideo(method_id.get(0));
                break;
            case R.id.go_interestclass_2:
                if (method_name.size() < 2) {
                    break;
                }
                getVideo(method_id.get(1));
                break;
            case R.id.go_interestclass_3:
                if (method_name.size() < 3) {
                    break;
                }
                getVideo(method_id.get(2));
                break;
            case R.id.go_interestclass_4:
                if (method_name.size() < 4) {
                    break;
                }
                getVideo(method_id.get(3));
                break;
            case R.id.go_interestclass_5:
                if (method_name.size() < 5) {
                    break;
                }
                getVideo(method_id.get(4));
                break;
        }
    }

    private void goOnQuestion(int testID) {
    }

    /**
     * Element type given to JsonUtil.jsonToListObject for the topic list of the 1303 reply; only
     * filename is read afterwards.
     */
    public class FileName {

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

}
