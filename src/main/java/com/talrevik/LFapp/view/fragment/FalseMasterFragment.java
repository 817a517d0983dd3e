/*
 * Shows a ranked list of recommended methods plus five fixed recommendation rows, and opens method
 * learning, question training or video screens for them. Building the view starts a chain of
 * socket requests: a 1301 request returns a menu file name, that file is downloaded into
 * APPInfoBean.FilePath, and a 1305 request with the stored username then returns up to five
 * recommended method ids. The recommendation and video replies are posted to handler, which fills
 * the parallel method_id, method_name and method_icon lists and the rows. Clicks use the shared
 * recommend field, and question training polls for up to a minute for a 1303 file list before
 * opening its screen.
 */
package com.talrevik.LFapp.view.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.course.FalseMasterAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.beanintelligentAnalysis.BeanSuggestedIntelligentAnalysis;
import com.talrevik.LFapp.entity.methodLibrary.FalseMasterBean;
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean;
import com.talrevik.LFapp.entity.methodLibrary.Recommend;
import com.talrevik.LFapp.net.NettyFileBatchGeter;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.PrefUtility;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class FalseMasterFragment extends BaseMvpFragment implements View.OnClickListener{
    private String TAG = getClass().getSimpleName();
    /**
     *
     *  变量声明-后台数据相关
     *
     */
    public String methodName="";
    /**
     * method_id, method_name and method_icon are parallel lists: index i in each describes the
     * same method, with slot 0 feeding the hundred-percent row and slot 4 the twenty-percent row.
     * They are only appended to and never cleared, so a second recommendation reply adds five more
     * slots while the rows keep showing the first five.
     */
    private List<String> method_name = new ArrayList<>();
    private List<String> method_id = new ArrayList<>();
    private List<Integer> method_icon = new ArrayList<>();
    /**
     * getRoot fills these from the menu XML: total_method_menu gets the first attribute of each
     * depth-two element, total_method_all the first attribute of each depth-three and depth-four
     * element in document order, and total_method_count the running size of total_method_all after
     * each menu element, as text.
     */
    public List<String> total_method_all = new ArrayList<>();
    public List<String> total_method_menu = new ArrayList<>();
    public List<String> total_method_count = new ArrayList<>();
    /**
     * One bean per non-empty RecommendN id, with stars counting down from 5 in reply order;
     * initMethodNameAndIcon later fills their names from APPInfoBean.NameMap.
     */
    private List<FalseMasterBean> falseMasterBeans=new ArrayList<>();
    private List<FalseMasterBean> falseMasterBeanList=new ArrayList<>();
    /**
     * Holds the menu document most recently parsed by getQuestionsTrainingActivityDatas.
     */
    private Document doc=null;
    /**
     * URL_left, URL_right and methodType are copied from recommend by getDatas when the menu file
     * has an element with a matching name attribute, and goQuestionsTrainingActivityIntent passes
     * them on; without a match they keep their earlier values, null at first.
     */
    private String URL_left=null;
    private String URL_right=null;
    private String methodType=null;
    /**
     * Question file names from the 1303 reply. It is cleared at the start of each
     * question-training request, and its first entry is what ends the polling in
     * goQuestionsTrainingActivityRunable.
     */
    private List<String> fileNameList=new ArrayList<>();
    /**
     * Every request thread overwrites this, so it only refers to the sender created most recently.
     */
    private NettyJsonCallbackSender jsonSender = null;
    private int methodLibVersion = PrefUtility.getInt("MenuVersion", -1);

    public List<BeanSuggestedIntelligentAnalysis> list;

    /**
     *
     *  变量声明-控件相关
     *
     */
    private ImageView hunder_percent_imageView;
    private ImageView eighty_percent_imageView;
    private ImageView sisty_percent_imageView;
    private ImageView forty_percent_imageView;
    private ImageView twenty_percent_imageView;
    private TextView hunder_percent_textView;
    private TextView eighty_percent_textView;
    private TextView sisty_percent_textView;
    private TextView forty_percent_textView;
    private TextView twenty_percent_textView;

    /**
     * Three buttons per row, with suffixes 1 to 5 matching the rows; every one of them is routed
     * to onClick.
     */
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
    private View scrollview;


   private FragmentManager fragmentManager;

    /**
     *
     *  变量声明-其他
     *
     */
    public static Context context;
    /**
     * Static, so all instances share it. downloadFile sets it, and it is used to locate the menu
     * file under APPInfoBean.FilePath when parsing and as the fileName extra for both learning
     * screens.
     */
    private static String fileName;
    /**
     * 标识字段 - handler更新界面
     */
    private final static int refresh_view=0x1;
    /**
     *  标识字段 - 线路单视频跳转
     */
    private final static int go_video=0x3;
    private RecyclerView rv_false;
    FalseMasterAdapter falseMasterAdapter;
    /**
     * The entry chosen by the last list-row click, and null until one happens. getVideo,
     * goMethodLearnActivity, getDatas and getFileNameList read the method id, name and URLs from
     * it, including when they are reached from the fixed buttons in onClick.
     */
    Recommend recommend;
    /**
     * Comes from the MethodCourseBean argument; the adapter shows this same list, so row positions
     * index straight into it.
     */
    List<Recommend> recommends;

    /**
     * Downloads the menu file; fileCallback closes it once the file has been saved.
     */
    private NettyFileBatchGeter fileBatchGeter;
    /**
     * Stores the course in the arguments under "data", the key that initData reads back.
     */
    public static FalseMasterFragment newInstance( MethodCourseBean method_course) {
        FalseMasterFragment fragment = new FalseMasterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", method_course);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int setContentLayout() {
        return R.layout.fragment_false_master;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData(Bundle bundle) {
        MethodCourseBean method_course= (MethodCourseBean) bundle.getSerializable("data");
        recommends=method_course.getRecommend();
        // Stars come from the field star, which starts at 5 and is never reset: the first
        // recommend gets 5, the second 4, and a sixth would get 0.
        for (int i=0;i<recommends.size();i++){
            recommends.get(i).setStar(star--);
        }


    }
    /**
     * Counter used up by initData; initDataAndViewAI uses its own local star instead.
     */
    int star=5;
    @Override
    public void initView(View inflate) {
        //获取控件id
        scrollview=inflate.findViewById(R.id.scrollview);
        hunder_percent_textView=inflate.findViewById(R.id.hunder_percent);
        eighty_percent_textView=inflate.findViewById(R.id.eighty_percent);
        sisty_percent_textView=inflate.findViewById(R.id.sisty_percent);
        forty_percent_textView=inflate.findViewById(R.id.forty_percent);
        twenty_percent_textView=inflate.findViewById(R.id.twenty_percent);
        hunder_percent_imageView=inflate.findViewById(R.id.hunder_precent_imageView);
        eighty_percent_imageView=inflate.findViewById(R.id.eighty_percent_imageView);
        sisty_percent_imageView=inflate.findViewById(R.id.sisty_percent_imageView);
        forty_percent_imageView=inflate.findViewById(R.id.forty_percent_imageView);
        twenty_percent_imageView=inflate.findViewById(R.id.twenty_percent_imageView);
        go_methodlearn_1=inflate.findViewById(R.id.go_methodlearn_1);
        go_methodlearn_1.setOnClickListener(this);
        rv_false=inflate.findViewById(R.id.rv_false);
        go_questtraining_1=inflate.findViewById(R.id.go_questtraining_1);
        go_questtraining_1.setOnClickListener(this);
        go_interestclass_1=inflate.findViewById(R.id.go_interestclass_1);
        go_interestclass_1.setOnClickListener(this);
        go_methodlearn_2=inflate.findViewById(R.id.go_methodlearn_2);
        go_methodlearn_2.setOnClickListener(this);
        go_questtraining_2=inflate.findViewById(R.id.go_questtraining_2);
        go_questtraining_2.setOnClickListener(this);
        go_interestclass_2=inflate.findViewById(R.id.go_interestclass_2);
        go_interestclass_2.setOnClickListener(this);
        go_methodlearn_3=inflate.findViewById(R.id.go_methodlearn_3);
        go_methodlearn_3.setOnClickListener(this);
        go_questtraining_3=inflate.findViewById(R.id.go_questtraining_3);
        go_questtraining_3.setOnClickListener(this);
        go_interestclass_3=inflate.findViewById(R.id.go_interestclass_3);
        go_interestclass_3.setOnClickListener(this);
        go_methodlearn_4=inflate.findViewById(R.id.go_methodlearn_4);
        go_methodlearn_4.setOnClickListener(this);
        go_questtraining_4=inflate.findViewById(R.id.go_questtraining_4);
        go_questtraining_4.setOnClickListener(this);
        go_interestclass_4=inflate.findViewById(R.id.go_interestclass_4);
        go_interestclass_4.setOnClickListener(this);
        go_methodlearn_5=inflate.findViewById(R.id.go_methodlearn_5);
        go_methodlearn_5.setOnClickListener(this);
        go_questtraining_5=inflate.findViewById(R.id.go_questtraining_5);
        go_questtraining_5.setOnClickListener(this);
        go_interestclass_5=inflate.findViewById(R.id.go_interestclass_5);
        go_interestclass_5.setOnClickListener(this);

        // context is static, so it holds the application context from whichever instance last ran
        // initView or getAI.
        context = getActivity().getApplicationContext();
        context.getApplicationContext();
        rv_false.setLayoutManager(new LinearLayoutManager(getContext()));
    // recommends must already hold the list read by initData here, because the adapter is built
    // from it.
    falseMasterAdapter=new FalseMasterAdapter(recommends);
        rv_false.setAdapter(falseMasterAdapter);
        // Row children reuse the button ids of the first fixed row. Each case stores the clicked
        // row in recommend first, because the method it then calls reads that field.
        falseMasterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.go_interestclass_1:
                        recommend = recommends.get(position);
                        getVideo(recommend.getMethod_id());
                        break;
                        case R.id.go_methodlearn_1:
                            recommend = recommends.get(position);
                            goMethodLearnActivity(recommend.getMethod_name());
                            break;
                        case R.id.go_questtraining_1:
                            recommend = recommends.get(position);
                            goQuestionsTrainingActivity(recommend.getMethod_name());
                            break;
                }
            }
        });
        // Starts the request chain that ends in the recommendation rows being filled.
        getFileName();
    }
    //获取菜单文件名
    private void getFileName(){

        // The socket work runs on a new thread, and the reply goes to callbackMenuFilename. A
        // failure shows its toast through runOnUiThread rather than from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackMenuFilename);
                    String message = "{\"sessionType\":\"1301\"}";
                    jsonSender.sendMessage(message);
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
     * 根据用户信息获取个人知识图谱
     */

    private String detail=null;
    /**
     * Reads the username from the "usernameInfo" file before starting the thread. If reading
     * fails, detail keeps its previous value (null on first use, which string concatenation writes
     * as null) and the 1305 request is still sent, with its reply going to callbackAI.
     */
    private void getAI(){

        context = getActivity().getApplicationContext();
        FileHelper helper = new  FileHelper(context.getApplicationContext());
        try {
            detail =  helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackAI);
                    String message = "{\"sessionType\":\"1305\",\"username\":\"" + detail + "\"}";
                    jsonSender.sendMessage(message);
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
     * 根据文件名获取文件
     * */
    private void downloadFile(String json) {
        // Takes the 1301 reply from callbackMenuFilename; its filename value names the file both
        // on the server and under APPInfoBean.FilePath.
        Map<String, String> map = JsonUtil.toStringMap(json);
        String name = map.get("filename");

        try {
            // A name that would resolve outside APPInfoBean.FilePath is rejected, leaving the
            // static fileName unchanged and starting no download.
            if (!isInsideFolder(APPInfoBean.FilePath, name)) {
                Log.e(TAG, "filename outside file path: " + name);
                return;
            }
            fileName = name;
            // Once the file is saved, fileCallback.doSavedAbsFilename continues the chain with
            // getAI.
            fileBatchGeter = new NettyFileBatchGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            fileBatchGeter.getFile(fileName, APPInfoBean.FilePath+"/"+fileName);//获取文件;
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
    /**
     * Compares canonical paths, so . and .. parts and symbolic links are resolved first. With base
     * /data/files, the name a/b.xml gives /data/files/a/b.xml and passes, while ../x gives /data/x
     * and fails; the trailing separator in prefix keeps /data/filesX from matching /data/files.
     */
    private static boolean isInsideFolder(String base, String name) throws IOException {
        String basePath = new File(base + "/").getCanonicalPath();
        String targetPath = new File(base + "/" + name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
    /***
     *
     * 初始化方法及图标
     *
     */
    private void initMethodNameAndIcon(){
        // 1 初始化
        for(int i=0; i<method_id.size(); i++){
            // Every slot starts with an empty name and icon 0 so that the set calls below can
            // write by index; a slot with no NameMap match keeps the empty name.
            method_name.add("");
            method_icon.add(0);
        }

         /* 2 获取Name
            example name:考点 1：一二三四常见关键词
                 id:1020301 ; icon:1020301
        */
        for (Map.Entry<String, String> entry : APPInfoBean.NameMap.entrySet()) {
            for(int i=0;i<method_id.size();i++){
                if(entry.getKey().equals(method_id.get(i))){
                    method_name.set(i, entry.getValue());
                }
            }
        }


        // The same NameMap lookup, applied to the beans built in initDataAndViewAI.
        for (Map.Entry<String, String> entry : APPInfoBean.NameMap.entrySet()) {
            for (int i=0;i<falseMasterBeans.size();i++){
                if(entry.getKey().equals(falseMasterBeans.get(i).getMethod_id())){
                    falseMasterBeans.get(i).setMethod_name(entry.getValue());
                }
            }
        }

     // 3 设置TextView ; 设置ImageView

        hunder_percent_textView.setText(method_name.get(0));
        // Slots 0 to 4 exist because initDataAndViewAI always adds five ids before calling this
        // method, even when some of those ids are null.
        eighty_percent_textView.setText(method_name.get(1));
        sisty_percent_textView.setText(method_name.get(2));
        forty_percent_textView.setText(method_name.get(3));
        twenty_percent_textView.setText(method_name.get(4));

        //临时代码，统一小标题
        for(int i = 0;i<method_id.size();i++){
            // These five ids get a fixed title in place of the NameMap name. Each title goes to a
            // fixed row whatever slot the id came from, so the id 1010110 in slot 3 still retitles
            // the hundred-percent row.
            if(method_id.get(i).equals("1010110"))
                hunder_percent_textView.setText("主旨类考点7：特殊选项秒杀法");
            if(method_id.get(i).equals("1010502"))
                eighty_percent_textView.setText("选词题空考点1：修饰词秒杀法");
            if(method_id.get(i).equals("1020302"))
                sisty_percent_textView.setText("资料比重题考点2：比重差秒杀法");
            if(method_id.get(i).equals("1030204"))
                forty_percent_textView.setText("逻辑支持题考点4：特殊选项秒杀法");
            if(method_id.get(i).equals("1040806"))
                twenty_percent_textView.setText("行程考点6：环形跑道秒杀");
        }

        for(int i=0;i<method_id.size();i++){
            try {
                String methodId = method_id.get(i);
                R.drawable d = new R.drawable();
                // Uses reflection on R.drawable to find the drawable named p followed by the id.
                // An id with no such field throws; the exception is caught and that slot's icon
                // stays 0.
                Field field = d.getClass().getDeclaredField("p" + methodId);
                int iconID = (int) field.get(d);
                Log.d("标注", "erer"+ methodId);
                method_icon.set(i, iconID);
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
     * Name of the recommend that was selected when the last video request was sent; it becomes the
     * order title on the payment screen.
     */
    private String methodName4video=null;

    /**
     * 跳转
     * */
    private void goVideo(Map<String, String> map) {
        // Runs on handler with the 1114 reply. returnType 00 opens the recorded course directly
        // and 01 goes to payment first; a missing map, an empty returnType, 02 or any other value
        // only shows the not-yet-recorded toast.
        if(map==null) {
            Log.d(TAG, "mapVideo==null");
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }else{
            Log.d(TAG, "mapVideo:"+map.toString());
        }

        //判断用户是否购买

        String returnType = map.get("returnType");
        if(returnType == null || TextUtils.isEmpty(returnType)){
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (returnType.equals("00")) {//已购买
            //直接展示视频和讲义
            goRecordedCourseIntent(map.get("url"), map.get("ClassID"));
        }else if (returnType.equals("01")){//未购买
            goPayAndRecordedCourseIntent(map);
        }else if (returnType.equals("02")){
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }else {
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Gets the reply's url as fileId and its ClassID as className.
     */
    private void goRecordedCourseIntent(String fileId, String className) {
        Log.d(TAG, "fileId:" + fileId + ",className:" + className);
        Intent intent = new Intent(getActivity(), RecordedCourseActivity.class);
        intent.putExtra("fileId", String.valueOf(fileId));
        intent.putExtra("className", className);
        startActivity(intent);
    }

    /**
     * Passes the same fileId and className values as the direct path, plus the price, the course
     * title and the RecordedCourseActivity class name, to AliPayActivity.
     */
    private void goPayAndRecordedCourseIntent(Map<String, String> map) {
        Intent intent = new Intent(getActivity(), AliPayActivity.class);
        intent.putExtra("orderTitle", methodName4video);
        intent.putExtra("subTitle", map.get("ClassID"));
        intent.putExtra("price", map.get("price"));
        intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
        intent.putExtra("fileId", map.get("url"));
        intent.putExtra("className", map.get("ClassID"));
        startActivity(intent);
    }
//拿到图谱中的各个题型影响因子会流进这个方法
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case refresh_view:
                    // msg.obj is the raw 1305 reply, and its Recommend1 to Recommend5 values drive
                    // the rows.
                    Map<String, String> map = JsonUtil.toStringMap(msg.obj.toString());
                    initDataAndViewAI(map);
                    break;
                case go_video:
                    // An empty 1114 reply is handled the same way as a video that has not been
                    // recorded.
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())){
                        Log.d(TAG, "json is null or empty");
                        Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, String> mapVideo = JsonUtil.toStringMap(msg.obj.toString());
                    goVideo(mapVideo);
                    break;
            }
        }
    };

    //按推荐顺序记录方法id和星级
    private void initDataAndViewAI(Map<String, String> map) {
        // All five keys are added even when absent, which keeps method_id aligned with the five
        // rows; a missing key adds null.
        method_id.add(map.get("Recommend1"));
        method_id.add(map.get("Recommend2"));
        method_id.add(map.get("Recommend3"));
        method_id.add(map.get("Recommend4"));
        method_id.add(map.get("Recommend5"));
        // Only non-empty ids become beans, and stars drop only when one is added, so ids present
        // in Recommend1, Recommend3 and Recommend4 get 5, 4 and 3.
        int star = 5;
        for (int i = 1; i < 6; i++) {
            String id = map.get("Recommend" + i);
            if (!TextUtils.isEmpty(id)) {
                falseMasterBeans.add(new FalseMasterBean(id, star));
                star--;
            }
        }
        initMethodNameAndIcon();
    }


    /**
     * 点击界面中各按钮事件及其处理
     */
    @Override
    public void onClick(View v) {
        // Fixed row n uses slot n-1, and the size check returns early until the recommendation
        // reply has filled method_name. The methods called here also read the recommend field,
        // which only list-row clicks set.
        switch (v.getId()) {
            case R.id.go_interestclass_1:
                if (method_name.size() < 1) {
                    return;
                }
                getVideo(method_id.get(0));
                break;

            case R.id.go_methodlearn_1:
                if (method_name.size() < 1) {
                    return;
                }
                //跳转到方法学习的具体界面
                goMethodLearnActivity(method_name.get(0));
                break;

            case R.id.go_questtraining_1:
                if (method_name.size() < 1) {
                    return;
                }
                goQuestionsTrainingActivity(method_name.get(0));
                break;

            case R.id.go_interestclass_2:
                if (method_name.size() < 2) {
                    return;
                }
                getVideo(method_id.get(1));

                break;
            case R.id.go_methodlearn_2:
                if (method_name.size() < 2) {
                    return;
                }
                goMethodLearnActivity(method_name.get(1));
                break;
            case R.id.go_questtraining_2:
                if (method_name.size() < 2) {
                    return;
                }
                goQuestionsTrainingActivity(method_name.get(1));
                break;
            case R.id.go_interestclass_3:
                if (method_name.size() < 3) {
                    return;
                }
                getVideo(method_id.get(2));
                break;
            case R.id.go_methodlearn_3:
                if (method_name.size() < 3) {
                    return;
                }
                goMethodLearnActivity(method_name.get(2));
                break;
            case R.id.go_questtraining_3:
                if (method_name.size() < 3) {
                    return;
                }
                goQuestionsTrainingActivity(method_name.get(2));
                break;
            case R.id.go_interestclass_4:
                if (method_name.size() < 4) {
                    return;
                }
                getVideo(method_id.get(3));
                break;
            case R.id.go_methodlearn_4:
                if (method_name.size() < 4) {
                    return;
                }
                goMethodLearnActivity(method_name.get(3));
                break;
            case R.id.go_questtraining_4:
                if (method_name.size() < 4) {
                    return;
                }
                goQuestionsTrainingActivity(method_name.get(3));
                break;
            case R.id.go_interestclass_5:
                if (method_name.size() < 5) {
                    return;
                }
                getVideo(method_id.get(4));
                break;
            case R.id.go_methodlearn_5:
                if (method_name.size() < 5) {
                    return;
                }
                goMethodLearnActivity(method_name.get(4));
                break;
            case R.id.go_questtraining_5:
                if (method_name.size() < 5) {
                    return;
                }
                goQuestionsTrainingActivity(method_name.get(4));
                break;
        }
    }
/**
 * 跳转到方法学习界面，地址取自当前选中的推荐项
 */
    private void goMethodLearnActivity(String method_name) {
        SAXReader saxReader = new SAXReader();
        try {
            // The extras come from the recommend field and the static fileName, and mongodbType
            // carries the method id.
            Intent intent = new Intent(getActivity(), MethodLearnActivity.class);
            intent.putExtra("dataName", recommend.getMethod_name());
            intent.putExtra("URL_left", recommend.getUrl_left());
            intent.putExtra("URL_right", recommend.getUrl_right());
            intent.putExtra("fileName", fileName);//下载下来的文件名。
            //根据方法id区别
            intent.putExtra("mongodbType", recommend.getMethod_id());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 传入的method_name
     * 取得其对应的地址和mongodb入参
     */
    private boolean getDatas(Element element, String target_name) {
        // Searches the menu XML depth-first for an element whose name attribute equals
        // target_name. A match returns false and copies the URLs and method id from recommend, not
        // from the element. A parent that sees false stops scanning its remaining children but
        // still returns true itself, so the stop reaches only one level up.
        String name = element.attribute("name").getValue();
        if(name.equals(target_name)) {
                URL_left=recommend.getUrl_left();
                URL_right=recommend.getUrl_right();
                methodType=recommend.getMethod_id();
            return false;
        }
        List<Element> list = element.elements();
        for (int i = 0; i < list.size(); i++) {
            if (getDatas(list.get(i), target_name) == false) {
                break;
            }//找到了
        }
        return true;
    }
    //打开题目页
    private void goQuestionsTrainingActivity(String method_name){
        // fileNameList is cleared and the timer state reset so that a list or stop flag left over
        // from an earlier request cannot open the screen at once. The XML lookup sets URL_left,
        // URL_right and methodType before the 1303 request goes out, and the first poll then runs
        // right away on this thread.
        methodName = method_name;
        fileNameList.clear();
        isPause = false;
        currentSecond = 0;
     getQuestionsTrainingActivityDatas(method_name);
        getFileNameList();
        goQuestionsTrainingActivityRunable.run();
    }


    //传入method_name，获得相应的地址。
    private void getQuestionsTrainingActivityDatas(String method_name){
        SAXReader saxReader = new SAXReader();
        try {
            // Reads the menu file saved by downloadFile. If the file is not there, FileInputStream
            // throws, the exception is only printed, and the URL fields keep their earlier values.
            doc = saxReader.read(new FileInputStream(new File(APPInfoBean.FilePath+"/"+ fileName)));
            getDatas(doc.getRootElement(),method_name);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }


    //从服务器获取题目文件的文件名
    private void getFileNameList(){

        // Asks for the question file list of recommend's method id; the reply goes to
        // callbackFilelist, which fills fileNameList for the polling runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackFilelist);
                    String message = "{\"sessionType\":\"1303\",\"methodType\":\"" + recommend.getMethod_id()  + "\"}";
                    jsonSender.sendMessage(message);
                    Log.d(TAG, "sendMessage 1303");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /** 获取题目名称的文件列表
     * */
    private JsonCallback callbackFilelist= new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            setFileNameList(json);//相当于给fileNameList赋了值
            Log.d(TAG,json);
        }
    };
    /** 获取菜单文件名
     * 回调后下载文件
     * */
    private JsonCallback callbackMenuFilename = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            // Calls downloadFile directly with the 1301 reply, without going through handler.
            downloadFile(json);
            Log.d(TAG,json);
        }
    };
    /**
     *  文件回调，文件下载后会调用回调接口
     */
    private FileReturnCallback fileCallback = new FileReturnCallback() {
        @Override

        public void doFileReturn(String filename) {
            Log.d(TAG, filename);
        }

        @Override
        public void doSavedAbsFilename(String filename) {
                // getAI is only called from here, so the 1305 request, and with it refreshView,
                // only happens after the menu file has been saved.
                getAI();
        Log.d(TAG, filename);
            fileBatchGeter.close();
        }
    };


    //解析题目文件的文件名fileName,并把其保存到fileNameList中。
    private void setFileNameList(String json){
        List<FileName> fileList=null;
        try {
            // Expects a "topic" array of objects that each have a filename field. Any parse
            // failure is caught and leaves fileList null; a missing topic counts too, because
            // toString is then called on null.
            fileList = JsonUtil.jsonToListObject(JsonUtil.toMap(json).get("topic").toString(), FileName.class);
        }catch (Exception e) {
            Log.e(TAG, "###json create fileList error," + "FilenameList："+ json);
            e.printStackTrace();
        }
        //fileList即为包含所有json的文件名的List
        if (fileList != null) {
            // Names are appended to the list, which is why goQuestionsTrainingActivity clears it
            // first.
            for (int i =0; i < fileList.size(); i++) {
                fileNameList.add(fileList.get(i).getFilename());
            }
        } else {
            Log.e(TAG, "###fileList is null," + "FilenameList：" + json);
        }
    }

    //回调，图谱获取后会调用回调函数
    private JsonCallback callbackAI = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            // The reply goes to handler for the view update, while refreshView runs straight away
            // on this thread; nothing orders the two against each other.
            Message msg = new Message();
            msg.what= refresh_view;
            msg.obj=json;
            handler.sendMessage(msg);
            refreshView();
            Log.d(TAG,json);
        }
    };
    private void refreshView(){
        SAXReader saxReader = new SAXReader();
        try {
            // Parses the saved menu file again and walks it from depth 0; a DocumentException is
            // ignored without being logged.
            Document document = saxReader.read(new File(APPInfoBean.FilePath+"/"+fileName));
            getRoot(document.getRootElement(),0);
        } catch (DocumentException e1) {
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NettyFileGeter fileGeter = null;
    //初始化所有的方法名
    public void getRoot(Element element, int index) {
        // index is the depth of element. For a root whose child holds menu element M, where M
        // holds A and B and A holds A1, total_method_menu gets M, total_method_all gets A, A1, B,
        // and total_method_count gets "3". The lists are never cleared, so each refreshView
        // appends to them again.
        if (index == 1) {
            List<Element> list = element.elements();
            for (int i = 0; i < list.size(); i++) {
                Element ele = list.get(i);
                // attribute(0) is the first attribute of the element, whatever that attribute is
                // named.
                total_method_menu.add(ele.attribute(0).getValue());
                getRoot(list.get(i), index + 1);
                // Added after the recursion, so it marks where this menu element's entries end in
                // total_method_all.
                total_method_count.add("" + total_method_all.size());
            }
        }else if(index==2){
            List<Element> list = element.elements();
            for (int i = 0; i < list.size(); i++) {
                Element ele = list.get(i);
                total_method_all.add(ele.attribute(0).getValue());
                getRoot(list.get(i), index + 1);//这样就可以做到添加所有的图谱中的方法名
            }
        }else if(index==3){
            List<Element> list = element.elements();
            for(int i=0;i<list.size();i++){
                Element ele = list.get(i);
                total_method_all.add(ele.attribute(0).getValue());
                getRoot(list.get(i), index + 1);
            }
        }else{
            // Depth 0 and every depth from 4 down only descend, so no names below depth 4 are
            // collected.
            List<Element> elemntlist = element.elements();
            for (int i = 0; i < elemntlist.size(); i++) {
                getRoot(elemntlist.get(i), index + 1);
            }
        }
    }

    private void getVideo(String url){
        // Saves the selected name for the payment title, then sends a 1114 request with the user's
        // phone and recommend's method id; the reply goes through callbackVideo and handler to
        // goVideo.
        methodName4video = recommend.getMethod_name();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackVideo);
                    String message = "{\"sessionType\":\"1114\",\"username\":\"" + UserConstant.USER_PHONE
                            + "\",\"MethodID\":\"" + recommend.getMethod_id()
                + "\"}";
                    jsonSender.sendMessage(message);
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
    private JsonCallback callbackVideo = new JsonCallback() {
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what= go_video;
            msg.obj=json;
            handler.sendMessage(msg);
            Log.d(TAG,json);
        }
    };
    /**
     * Like handler, it is bound to the looper of the constructing thread; it schedules the polling
     * runnable.
     */
    private Handler mhandle =new Handler();
    private boolean isPause=false;
    private long currentSecond = 0;//当前计时器的毫秒数总和
    private long waitingSecondTime = 60;
    //每秒检查一次题目文件列表，收到后跳转，最多等待waitingSecondTime秒
    private Runnable goQuestionsTrainingActivityRunable=new Runnable() {
        @Override
        public void run() {
            // Counts milliseconds: each run adds 1000 and the limit is waitingSecondTime * 1000. A
            // run reschedules itself only while the total stays below 60000, so there are at most
            // 60 checks, with the first at 1000 and the last at 60000. When the limit passes
            // without a list, polling stops with no message.
            currentSecond += 1000;
            Log.d("Timer","计时器线程"+currentSecond);
            // A single file name is enough; isPause then sends this run to the intent branch.
            if (fileNameList != null && fileNameList.size()>=1){
                isPause= true;
            }
            if(!isPause) {
                if(currentSecond< waitingSecondTime *1000) {
                    mhandle.postDelayed(this, 1000);
                }
            }else{
                goQuestionsTrainingActivityIntent();
            }
        }
    };
 //打开题目
    private void goQuestionsTrainingActivityIntent(){

        //fileNameList是题目文件列表
        Intent intent = new Intent(getActivity(),QuestionsTrainingActivity.class);
        // The cast holds because fileNameList is only ever the ArrayList created with the field.
        intent.putStringArrayListExtra("fileNameList",(ArrayList<String >)fileNameList);
        intent.putExtra("methodType", methodType);
        intent.putExtra("dataName", methodName);
        intent.putExtra("URL_left",URL_left);
        intent.putExtra("URL_right",URL_right);
        intent.putExtra("fileName",fileName);//方法库所在文件名
        startActivity(intent);
    }


    /**
     * Shape of one topic entry in the 1303 reply; only filename is read from it.
     */
    public class FileName {
        private String filename;

        public String getFilename() {
            return filename;
        }
    }

    public FalseMasterFragment() {
        // Required empty public constructor
    }
    @Override
    public void reload() {

    }


    /**
     * No presenter is created for this fragment.
     */
    @Override
    public BasePresenter initPresenter() {

        return null;
    }
}
