/*
 * Shows one lesson of the method library: two server-hosted web pages, a video list and a progress
 * bar, with buttons leading to practice questions or the master module. initData hides the action
 * bar and calls initViews, which resolves the lesson name, method type and page paths from the
 * intent, a local XML index or the APPInfoBean statics. Only after that are two background threads
 * started, sending JSON requests of session types 1302 and 1303. Replies come back through the
 * shared callback, which posts them to the handler so the handler's thread fills fileNameList and
 * the progress views. onClick copies the current lesson into APPInfoBean before each action, and
 * onStart asks the presenter for the video list that showMethodVideoData binds.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import com.talrevik.LFapp.util.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrevik.LFapp.App;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.adapterQuestion.MethodVideoAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.VideoCourseActivity;
import com.talrevik.LFapp.base.activity.BaseMvpActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.contract.MethodLibraryContract;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.db.StudyRecordBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodVideoBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.presenter.MethodLibraryPresenter;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.MyWebView;
import com.talrevik.LFapp.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class MethodLearnActivity extends BaseMvpActivity<MethodLibraryPresenter> implements View.OnClickListener, MethodLibraryContract.View{

    /**
     * Values for Message.what: 1 marks a 1303 reply carrying question file names, 2 marks a 1302
     * reply carrying completion counts.
     */
    private static final int getFilename = 1;
    private static final int getLearnMethodCompletion = 2;
    private static final int get_buy_id = 14;
    private static final int  go_recorded_course_activity = 13;
    private String TAG=getClass().getName();
    private MyWebView webView;
    private WebView webView2;
    private FrameLayout framExercise;
    private String methodType;
    private String fileName;
    private int learnMethodCompletion=0;
    private ProgressBar progress1;
    private TextView learnedText;
    private TextView AllmethodsText;
    private TextView left,right,shipin;
    private View goButton;
    private TextView two_shipin,two_left;
    private SeekBar seek_bar1,seek_bar2;
    /**
     * Paths appended to HttpConstant.baseIp plus a slash; URL_left may come from the intent, the
     * XML index or APPInfoBean, depending on the branch taken in initViews.
     */
    private String URL_left=null;
    private String URL_right=null;
    /**
     * Filled on the handler's thread by setFileNameList and passed whole to
     * QuestionsTrainingActivity; each reply appends, so a second 1303 reply would add its names
     * after the first.
     */
    private List<String> fileNameList = new ArrayList<>();
    private boolean goQuestion = false;//标识符当为true时证明试题已经装入fileNameList,用户可以点击"去练习试题"按钮
    private int seconds = 0;
    private static Context usernameInfo;
    private RecyclerView rv_content;
    private MethodVideoAdapter videoAdapter;
    /**
     * Read from the preferences file named by methodType; null or empty hides go_master, and
     * onClick overwrites it with "1" or "2" just before starting the next screen.
     */
    private String flag;
    private Button go_master, returnlastbutton;
    /**
     * Static, so other classes can read the current lesson name; initViews sets it from the intent
     * or restores it from APPInfoBean.
     */
    public static String dataName;
    private String methodId;
    private String mongodbType;
    private TextView textView50;
    private View ai_left,ai_right,ai_shipin;
    private View view_web,view_rv_content;
    private View R1,ggg,fff,two;
    /**
     * Started at the end of initViews and cancelled in onDestroy, so onDestroy relies on initViews
     * having run.
     */
    CountDownTimer countDownTimer;//倒计时
    /**
     * Element type for entries of the "topic" array in a 1303 reply; only filename is read, by
     * setFileNameList.
     */
    private class FileName{
        private String filename;
        public FileName(String filename){
            this.filename = filename;
        }
        public String getFilename() {
            return filename;
        }
        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
    MethodVideoBean interestClassData=null;
    /**
     * Shared by both network requests; it tells replies apart only by sessionType and hands each
     * one to the handler instead of touching views itself.
     */
    private JsonCallback callback = new JsonCallback() {
        @Override
        public void parseJsonString(String message) {
            Map<String, ?> stringMap = JsonUtil.toMap(message);
            String sessionType = stringMap.get("sessionType").toString();
            Log.d(TAG,"+++++++sessionType:"+sessionType);
            // The comparison includes the quotation marks, matching the form the value takes in
            // stringMap's toString output; any other session type is only logged.
            if(sessionType.equals("\"1303\"")){
                Message msg = new Message();
                msg.what = getFilename;
                msg.obj = message;
                handler.sendMessage(msg);
                Log.d(TAG, message);
            }else if(sessionType.equals("\"1302\"")){
                Message msg = new Message();
                msg.what = getLearnMethodCompletion;
                msg.obj = message;
                handler.sendMessage(msg);
                Log.d(TAG,message);
            }else{
                Log.e(TAG, "###异常包:" + message);
            }
        }
    };
    /**
     * Created during activity construction, so it is bound to that thread's looper; the two set
     * methods therefore run there, where updating views is allowed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case getFilename:
                    setFileNameList(msg.obj);
                    break;
                case getLearnMethodCompletion:
                    setLearnMethodCompletion(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The order matters: fileName must be read from the intent before getMethodType, because
     * getMethodType uses it to locate the XML index, and methodType must be resolved before
     * initData starts the requests.
     */
    public void initViews(){

        Intent intent = getIntent();
        dataName = intent.getStringExtra("dataName");
        URL_left=intent.getStringExtra("URL_left");
        methodId = intent.getStringExtra("methodId");
        mongodbType = intent.getStringExtra("mongodbType");
        // Callers may pass the left page under the key "URL" instead of "URL_left".
        if(URL_left==null){
            URL_left=intent.getStringExtra("URL");
        }
        URL_right=intent.getStringExtra("URL_right");
        fileName = intent.getStringExtra("fileName");
        // With a lesson name, getMethodType looks up methodType and both URLs in the XML index,
        // replacing the intent values if it finds a match. Without one, the state that onClick
        // last saved into APPInfoBean is restored. If both are missing, methodType stays null and
        // the problem is only logged.
        if(dataName!=null&&!TextUtils.isEmpty(dataName)){//上一个activity有传递数据
            getMethodType(dataName);
        }else if(APPInfoBean.currentDataName!=null&&!TextUtils.isEmpty(APPInfoBean.currentDataName)){
            methodType = APPInfoBean.currentMethodType;
            dataName = APPInfoBean.currentDataName;
            URL_left = APPInfoBean.currentURL_left;
            URL_right = APPInfoBean.currentURL_right;
            fileName = APPInfoBean.currentFileName;
        }else{
            Log.d(TAG,"######@@@@@@严重空错误，dataName:" + dataName+",methodType:" + methodType+",URL_left:" +URL_left
                    +",URL_right:" +URL_right);
        }
        Log.d(TAG,"dataName:" + dataName+",methodType:" + methodType+",URL_left:" +URL_left+",URL_right:" +URL_right);
        // 按methodType读取本地保存的数据
        if(methodType !=null){
            SharedPreferences sharedPreferences = getSharedPreferences(methodType, MODE_PRIVATE);
            String getMaster = sharedPreferences.getString("master", "");
            String returnAccury = sharedPreferences.getString("returnAccury", "");//上次考试正确率
            int currentSecond = sharedPreferences.getInt("currentSecond",1);//获取学习时长
            String s1 = sharedPreferences.getString("Questions1", "");
            String s2 = sharedPreferences.getString("Questions2", "");
            String s3 = sharedPreferences.getString("Questions3", "");
            flag = sharedPreferences.getString("flag", "");
        }
        framExercise = findViewById(R.id.fram_exercise);
        progress1 = findViewById(R.id.progress1);
        ggg = findViewById(R.id.ggg);
        fff = findViewById(R.id.fff);
        view_web = findViewById(R.id.view_web);
        webView2 = findViewById(R.id.webView2);
        view_rv_content = findViewById(R.id.view_rv_content);
        two = findViewById(R.id.two);
        two_left = findViewById(R.id.two_left);//左
        two_left.setOnClickListener(this);
        two_shipin = findViewById(R.id.two_shipin);
        two_shipin.setOnClickListener(this);

        ai_right=findViewById(R.id.ai_right);
        ai_right.setOnClickListener(this);
        ai_left=findViewById(R.id.ai_left);
        ai_left.setOnClickListener(this);
        left=findViewById(R.id.left);
        right=findViewById(R.id.right);
        ai_shipin=findViewById(R.id.ai_shipin);
        shipin=findViewById(R.id.shipin);
        ai_shipin.setOnClickListener(this);

        rv_content=findViewById(R.id.rv_content);

        R1 = findViewById(R.id.R1);
        learnedText = findViewById(R.id.learnedText);
        AllmethodsText = findViewById(R.id.AllmethodsText);
        go_master=findViewById(R.id.go_master);
        go_master.setOnClickListener(this);
        returnlastbutton = findViewById(R.id.return_last_button);
        returnlastbutton.setOnClickListener(this);

        TextView textView = findViewById(R.id.topic_textView);
        TextView textView1 = findViewById(R.id.topic_textView1);
        textView50=findViewById(R.id.textView50);
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/teng.ttf");
        textView50.setTypeface(typeface);
        if(dataName!=null && !TextUtils.isEmpty(dataName)){
            textView.setText(dataName);// 课程名称，如 第一章  基础理论
            textView1.setText(dataName);
        }
        findViewById(R.id.return_layout).setOnClickListener(this);//返回按钮
        goButton = findViewById(R.id.goButton);//去练习试题按钮
        goButton.setOnClickListener(this);
        if (dataName != null && !TextUtils.isEmpty(dataName)){//名称含以下关键字时显示两按钮布局
            // indexOf > 0 needs the keyword at index 1 or later. A name that starts with the
            // keyword keeps the three-tab row; a name containing several keywords just calls
            // twoButton more than once.
            if (dataName.indexOf("综述") > 0){
                twoButton();
            }
            if (dataName.indexOf("基础") > 0){
                twoButton();
            }
            if (dataName.indexOf("路径") > 0){
                twoButton();
            }
        }
        webView =findViewById(R.id.webView1);
        //任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平
        webView.setScrollContainer(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(HttpConstant.baseIp + "/"+URL_left);
        // Loading the URL here and returning true keeps followed links inside this WebView rather
        // than handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在当前WebView中打开链接
                return true;
            }
        });
        webView2.getSettings().setUseWideViewPort(true);
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.setHorizontalScrollBarEnabled(false);//水平
        webView2.setScrollContainer(false);
        webView2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView2.getSettings().setLoadWithOverviewMode(true);
        // The right page is loaded up front even though it stays hidden until the ai_right tab is
        // chosen, where it is loaded again.
        webView2.loadUrl(HttpConstant.baseIp + "/"+URL_right);
        webView2.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//在当前WebView中打开链接
                return true;
            }
        });

        usernameInfo=getApplicationContext();
        usernameInfo.getApplicationContext();
        // Example: no preferences for methodType gives null and hides the button, a stored "" also
        // hides it, and a stored "1" shows it.
        if(flag==null){
            go_master.setVisibility(View.GONE);
        }else{
            if(flag.length()<1){
                go_master.setVisibility(View.GONE);
            }else{
                go_master.setVisibility(View.VISIBLE);
            }
        }
        // With a 2000 ms total and 1000 ms ticks, onFinish runs after about two seconds on screen
        // and writes "1" under the lesson name as its key. Leaving sooner cancels the timer, so
        // nothing is written.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                //开始记录
                SharedPreferencesUtils.setParam(mContext,dataName,"1");
            }
        }.start();
    }
    /**
     * Shows the two-tab row (video and left page) in place of the ggg view.
     */
    private void twoButton() {
        two.setVisibility(View.VISIBLE);
        ggg.setVisibility(View.GONE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        //去掉ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        initViews();
        getLearnMethodCompletion();//获取方向选修已学完的课程总数
        getFileNameList();//获取试题文件名
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_method_learn;
    }

    @Override
    protected void loadData() {

    }



    @Override
    public MethodLibraryPresenter initPresenter() {
        return new MethodLibraryPresenter();
    }

    @Override
    public void onClick(View v) {
        // Each click first saves the lesson state into static fields, so a later launch of this
        // activity without a dataName extra can restore it in initViews.
        APPInfoBean.currentDataName = dataName;
        APPInfoBean.currentMethodType = methodType;
        APPInfoBean.currentURL_left = URL_left;
        APPInfoBean.currentURL_right = URL_right;
        APPInfoBean.currentFileName = fileName;
        switch (v.getId()){
            case R.id.go_master:/*精通模块*/
                Intent masterIntent = new Intent(MethodLearnActivity.this, Master_degree.class);
                // "2" marks the master module for the next screen; go_master is reachable only
                // when a non-empty flag was stored for this methodType.
                flag="2"; // 判断模块类型，用于对应存取数据
                masterIntent.putExtra("flag",flag);
                masterIntent.putExtra("methodType",methodType);
                masterIntent.putExtra("dataName",dataName);
                masterIntent.putExtra("methodId",methodId);
                masterIntent.putExtra("URL_left",URL_left);
                masterIntent.putExtra("URL_right",URL_right);
                startActivity(masterIntent);
                finish();
                break;
            case R.id.return_layout:/*返回按钮*/
                finish();
                break;
            //点击去练习试题按钮时进入QuestionsTrainingActivity去展示练习试题
            case R.id.goButton:
                // Both requests run on background threads, so the list can still be empty.
                // goQuestion becomes true even after a failed parse, so the size check is what
                // blocks an empty list.
                if (goQuestion == false || fileNameList.size() == 0){//为防止网络请求子线程未完成而过早点击，所以做个判断
                    Toast.makeText(this,"试题正在录入，敬请期待！",Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent topicIntent = new Intent(MethodLearnActivity.this, QuestionsTrainingActivity.class);
                topicIntent.putStringArrayListExtra("fileNameList",(ArrayList<String>) fileNameList);
                topicIntent.putExtra("methodType",methodType);
                topicIntent.putExtra("dataName",dataName);
                topicIntent.putExtra("URL_left",URL_left);
                topicIntent.putExtra("URL_right",URL_right);
                topicIntent.putExtra("fileName",fileName);
                flag="1"; // 判断模块类型，用于对应存取数据
                topicIntent.putExtra("flag",flag);
                // Starts the single question-training screen; this screen is finished right after,
                // just like the master branch.
                startActivities(new Intent[]{topicIntent});
                finish();
                break;
            // This case has no break, so it falls into the two_shipin case: both tab rows get the
            // video-selected styling and the video list is shown.
            case R.id.ai_shipin:
                ai_left.setBackgroundResource(R.drawable.shape_btn_border_center_blue_bg);
                left.setTextColor(Color.parseColor("#357ef8"));
                ai_right.setBackgroundResource(R.drawable.shape_btn_border_right_blue_bg);
                right.setTextColor(Color.parseColor("#357ef8"));
                ai_shipin.setBackgroundResource(R.drawable.ai_left1);
                shipin.setTextColor(Color.parseColor("#FFFFFF"));
                view_rv_content.setVisibility(View.VISIBLE);
            case R.id.two_shipin:
                two_shipin.setTextColor(Color.parseColor("#FFFFFF"));
                two_shipin.setBackgroundResource(R.drawable.ai_left1);
                two_left.setTextColor(Color.parseColor("#357ef8"));
                two_left.setBackgroundResource(R.drawable.ai_right0);
                view_rv_content.setVisibility(View.VISIBLE);
                break;
            // Switching to the right tab hides the left page and the video list, and reloads the
            // right page from the server each time it is chosen.
            case R.id.ai_right:
                ai_left.setBackgroundResource(R.drawable.shape_btn_border_center_blue_bg);
                left.setTextColor(Color.parseColor("#357ef8"));
                ai_right.setBackgroundResource(R.drawable.ai_right1);
                right.setTextColor(Color.parseColor("#FFFFFF"));
                ai_shipin.setBackgroundResource(R.drawable.shape_btn_border_left_blue_bg);
                shipin.setTextColor(Color.parseColor("#357ef8"));
                webView.setVisibility(View.GONE);
                webView2.setVisibility(View.VISIBLE);
                view_rv_content.setVisibility(View.GONE);
                webView2.loadUrl(HttpConstant.baseIp + "/"+URL_right);
                webView2.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);//在当前WebView中打开链接
                        return true;
                    }
                });
                break;
            // Mirror of ai_right: shows and reloads the left page and restores the unselected
            // styling of the other two tabs.
            case R.id.ai_left:
                ai_left.setBackgroundResource(R.drawable.shape_btn_stoke_blue_bg);
                left.setTextColor(Color.parseColor("#FFFFFF"));
                ai_right.setBackgroundResource(R.drawable.shape_btn_border_right_blue_bg);
                right.setTextColor(Color.parseColor("#357ef8"));
                ai_shipin.setBackgroundResource(R.drawable.shape_btn_border_left_blue_bg);
                shipin.setTextColor(Color.parseColor("#357ef8"));
                webView.setVisibility(View.VISIBLE);
                webView2.setVisibility(View.GONE);
                view_rv_content.setVisibility(View.GONE);
                webView.loadUrl(HttpConstant.baseIp + "/"+URL_left);
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);//在当前WebView中打开链接
                        return true;
                    }
                });
                break;
            // Selects the left tab of the two-tab row and hides the video list; webView2
            // visibility is left as it is.
            case R.id.two_left:
                two_shipin.setTextColor(Color.parseColor("#357ef8"));
                two_shipin.setBackgroundResource(R.drawable.ai_left0);
                two_left.setTextColor(Color.parseColor("#FFFFFF"));
                two_left.setBackgroundResource(R.drawable.ai_right1);
                view_rv_content.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                break;

        }
    }
    /*
        手机返回键直接返回上一个界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the left page has history, the activity is finished and true consumes the key;
        // otherwise the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            finish();//结束正在退出的Activity并返回上一个界面
            webView.goBack();//返回上一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获取当前方法
    private void getMethodType(String dataName) {
        // Any IOException or DocumentException is swallowed, so on failure methodType, URL_left
        // and URL_right keep the values set before this call.
        try {
            SAXReader saxReader = new SAXReader();
            // Both paths are made canonical so that "..", "." and links are resolved before the
            // prefix comparison below.
            File base = new File(APPInfoBean.FilePath + "/").getCanonicalFile();
            File f = new File(APPInfoBean.FilePath + "/" + fileName).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator stops a sibling folder whose name merely starts with the data
            // folder's name from passing the startsWith check.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Example: with FilePath "/data/x" and fileName "../y.xml", the canonical file becomes
            // /data/y.xml, which does not start with "/data/x/", so an IOException is thrown and
            // nothing is parsed.
            if (!f.getPath().startsWith(basePath)) {
                throw new IOException("file outside data folder: " + fileName);
            }
            org.dom4j.Document document = saxReader.read(new FileInputStream(f));
            org.dom4j.Element rootFile = document.getRootElement();
        /* 读取xml文件 */
            getDatas(rootFile, dataName);// 递归查找
        } catch (IOException | DocumentException e) {

        }
    }

    // 获取方法类型和url
    @SuppressWarnings("unchecked")
    private boolean getDatas(org.dom4j.Element parent, String element) {
        // Depth-first search for the element whose name attribute equals the lesson name. Each
        // element visited must carry a name attribute, and the matching one must also carry id,
        // url_left and url_right.
        if (parent.attribute("name").getValue().equals(element)) {
            methodType = parent.attribute("id").getValue();
            URL_left = parent.attribute("url_left").getValue();
            URL_right = parent.attribute("url_right").getValue();
            // Returning false signals a match, and only the immediate parent reacts, by breaking
            // its loop; the parent itself then returns true, so its own ancestors keep scanning
            // their later children.
            return false;
        } else {
            List<org.dom4j.Element> elements = parent.elements();// 获取parent节点下所有子节点
            for (int i = 0; i < elements.size(); i++) {
                // Example: the root has children B (name "X") and C. Searching for "X", the root
                // does not match, B matches and sets the fields, so the root breaks before
                // visiting C.
                if (!getDatas(elements.get(i), element)) {
                    break;
                } else {
                    continue;
                }
            }
        }
        return true;
    }

    /**
     * Reads the saved username from the "usernameInfo" preferences through App.context; it is null
     * when none was stored.
     */
    private String getUserName() {
        SharedPreferences sharedPreferences = App.context.getSharedPreferences("usernameInfo",MODE_PRIVATE);
        String username = sharedPreferences.getString("username",null);
        Log.d(TAG,"------username:"+ username);
        return username;
    }

    /*
        从服务器获取文件列表
     */
    private void getFileNameList() {
        // Network I/O runs off the main thread. The reply arrives later through callback, not from
        // sendMessage here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                    // The JSON is built by concatenation, so methodType is inserted verbatim
                    // between quotes.
                    String reqbuf = "{\"sessionType\":\"1303\",\"methodType\":\"" + methodType + "\"}";
                    sender.sendMessage(reqbuf);
                    Log.d(TAG, "sendMessage 1303");
                } catch (Exception e) {
                    // A Toast must be shown from the UI thread, hence runOnUiThread for the
                    // failure message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MethodLearnActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /*
        对服务器返回的数据进行处理，将文件名添加进fileNameList
     */
    private void setFileNameList(Object obj) {
        List<FileName> fileList=null;
        try {
            // The reply's "topic" field holds an array whose entries map to FileName objects.
            Map<String, ?> fileMap = JsonUtil.toMap(obj.toString());
            fileList = JsonUtil.jsonToListObject(fileMap.get("topic").toString(), FileName.class);
        } catch(Exception e){
            Log.e(TAG, "###json create fileList error,"+"FilenameList："+obj.toString());
            e.printStackTrace();
        }
        if(fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                fileNameList.add(fileList.get(i).getFilename());
            }
        }else{
            Log.e(TAG, "###fileList is null,"+"FilenameList："+obj.toString());
        }
        // Set whether or not parsing succeeded, so goButton then falls back on checking the list
        // size.
        goQuestion = true;//数据传输完毕后 将标识符置为true
    }

    /*
        从服务器获取已学完的课程数
     */
    private void getLearnMethodCompletion(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userName = getUserName();
                // Without a stored username no request is sent; the learned and total labels and
                // the progress bar keep their layout values, and a toast explains why.
                if(userName != null) {
                    try {
                        NettyJsonCallbackSender sender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callback);
                        // The server field is named methodId, but its value is methodType rather
                        // than the methodId extra.
                        String reqbuf = "{\"sessionType\":\"1302\",\"username\":\"" + userName + "\",\"methodId\":\"" + methodType + "\"}";
                        sender.sendMessage(reqbuf);
                        Log.d(TAG, "sendMessage 1302");
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MethodLearnActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MethodLearnActivity.this, "获取成绩异常, 用户名为空！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    /*
        对服务器返回的值进行处理并且设置进度条
     */
    private void setLearnMethodCompletion(Object obj) {
        String learned=null,Allmethods=null;
        try {
            Map<String, String> stringMap = JsonUtil.toStringMap(obj.toString());
            learned =stringMap.get("learned");
            Allmethods =stringMap.get("Allmethods");
            // The labels are set before the numbers are parsed, so they still update when the
            // parse throws.
            AllmethodsText.setText("/"+Allmethods);
            learnedText.setText(learned);
            // Double division avoids an ArithmeticException. Example: learned "3" and Allmethods
            // "8" give 0.375 × 100 = 37.5, truncated to 37. "0" over "0" gives NaN, which casts to
            // 0, and non-numeric text throws NumberFormatException, which is caught and logged.
            int percent = (int) ((double) Integer.parseInt(learned) / Integer.parseInt(Allmethods) * 100);
            progress1.setProgress(percent);
        } catch (Exception e){
            Log.e(TAG, "###json create fileList error,"+"FilenameList："+obj.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the video list is
        // requested again each time.
        mPresenter.getMethodVideoData(mongodbType);
        mPresenter.putLearingData(mongodbType);
    }

    @Override
    public void showMethodVideoData(List<MethodVideoBean> data) {
        // A new adapter is built for each delivered list, replacing the old one; the empty view is
        // shown when data has no items.
        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        videoAdapter = new MethodVideoAdapter(data);
        rv_content.setAdapter(videoAdapter);
        videoAdapter.bindToRecyclerView(rv_content);
        videoAdapter.setEmptyView(R.layout.layout_empty);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A study record with the current timestamp is saved on every tap, before deciding
                // where to go, so paid-but-unbought taps are recorded too.
                StudyRecordBean studyRecordBean = new StudyRecordBean();
                studyRecordBean.setClassId(data.get(position).getV_id());
                studyRecordBean.setName(data.get(position).getV_name());
                studyRecordBean.setInto(data.get(position).getV_id());
                studyRecordBean.setMoney(""+data.get(position).getPrice());
                studyRecordBean.setFileId(data.get(position).getFile_id());
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                studyRecordBean.setDate(sdf.format(date));
                studyRecordBean.save();
                // Example: price 0.0 opens the video; price 12.0 with flag 0 opens payment; price
                // 12.0 with any other flag opens the video.
                if(data.get(position).getPrice() == 0.0 ){          //判断课程是否是免费的
                    Intent intent = new Intent(MethodLearnActivity.this, VideoCourseActivity.class);
                    intent.putExtra("fileId",data.get(position).getFile_id());
                    intent.putExtra("className",data.get(position).getV_name());
                    intent.putExtras(bundle);  //传入bundle
                    startActivity(intent);
                }else if(data.get(position).getFlag()==0){                          //flag为0时跳转支付页面
                    Intent intent = new Intent(MethodLearnActivity.this, AliPayActivity.class);
                    intent.putExtra("orderTitle",data.get(position).getV_name());
                    intent.putExtra("subTitle",data.get(position).getV_name());
                    intent.putExtra("price",data.get(position).getPrice()+"");
                    intent.putExtra("activityClassName",MethodLearnActivity.class.getName());
                    // Payment receives v_id under the key "fileId", while both video branches pass
                    // file_id.
                    intent.putExtra("fileId",data.get(position).getV_id());
                    intent.putExtra("className",data.get(position).getV_name());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(MethodLearnActivity.this, VideoCourseActivity.class);
                    intent.putExtra("fileId",data.get(position).getFile_id());
                    intent.putExtra("className",data.get(position).getV_name());
                    intent.putExtras(bundle);  //传入bundle
                    startActivity(intent);
                }
            }
        });
    }
}
