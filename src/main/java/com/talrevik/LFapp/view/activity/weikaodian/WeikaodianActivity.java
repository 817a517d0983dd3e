/*
 * Shows a two-level course catalog built from an XML file that the server names, marks the courses
 * the user has already bought, and sends a tapped course to playback or to payment. On create, two
 * background requests start at once: one returns a file name, which is then downloaded, and the
 * other returns the purchased ids. Each reply is posted as a Message to the handler, which runs on
 * the main thread. The view is built only after the file is saved and the ids have arrived, in
 * whichever order they come. Tapping a course sends a third request, and its return type decides
 * which activity opens.
 */
package com.talrevik.LFapp.view.activity.weikaodian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.talrevik.LFapp.view.BaseActivity;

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

public class WeikaodianActivity extends BaseActivity implements View.OnClickListener{

    private ArrayList<InterestClassData> interestClassDatas;
    private HomeAdapter homeAdapter;
    private ListView lv_menu;

    private View btn_fh;
    private View multi;
    private Button payButton;

    /**
     * Static, so it is shared by every instance and outlives the activity. It is filled in pairs:
     * for a level-one element it gets attribute 2 then attribute 0, and for a class it gets
     * attribute 1 then attribute 0. The tree click handler relies on that pairing to find the code
     * that sits just before a name.
     */
    public static List<String> Item=new ArrayList<String>();
    public static void startActivity(Context context,
                                     Bundle bundle) {
        Intent intent = new Intent(context, WeikaodianActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    private int currentItem;
    private TextView price1;
    /**
     * Level-one names indexed by their position among the root's children. The scroll listener
     * reads it by the index of a title run in showTitle.
     */
    private String[] data;
    private ListView lv_home;

    /**
     * The classes of the tree leaf that was last clicked. It stays empty until the first leaf
     * click, and the item click handler falls back to the full list in that case.
     */
    ArrayList<InterestClassData> interestC;
    private MenuAdapter menuAdapter;
    private TextView tv_title;
    /**
     * Positions in interestClassDatas where a new title run starts.
     */
    private ArrayList<Integer> showTitle;
    /**
     * Flat node list for the tree adapter. The onResume refresh clears it so that initDatas does
     * not add the fixed nodes a second time.
     */
    private List<FileBean> mDatas=new ArrayList<FileBean>();
    private TreeListViewAdapter mAdapter;

    private InterestClassData interestClassData;
    private String price=null;
    /**
     * Static, and it holds the application context, not the activity. Both FileHelper reads go
     * through it.
     */
    private static Context usernameInfo ;
    private String buyid;
    private String[] buyIds;
    private Double pricenum=null;
    private String intMoney=null;
    private String StringMoney=null;

    private String multibuyid;

    /**
     * Maps each level-one name to its child index as a string. A leaf click uses it to scroll to
     * the matching title run.
     */
    public Map<String ,String> mapItem=new HashMap<>();
    private boolean isGetData=true;
    private boolean buyIdCome=false;//已购买id的回复已到
    private boolean viewWaiting=false;//课程文件先于已购买id到达，待绘制

    private List<String> multiID=new ArrayList<>();
    private List<Double> multiPrice=new ArrayList<>();

    private String detail=null;
    private String TAG=getClass().getSimpleName();
    private NettyFileBatchGeter fileGeter=null;
    private NettyFileGeter geterFile;
    private String type;
    /**
     * Holds the class list and position for RecordedCourseActivity. It is created at the end of
     * onCreate, before any handler message can arrive, because messages are handled only after
     * onCreate returns.
     */
    private Bundle bundle;

    /**
     * Message.what codes that the handler switches on.
     */
    private static final int refresh_view=1;
    private static final int download_file=2;
    private static final int go_recorded_course_activity=3;
    private static final int get_buy_id=4;

    /**
     * Static, so the name set by downloadFile is the one setView opens.
     */
    private static String fileName=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_class_catalog);
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        tv_title = (TextView)findViewById(R.id.tv_titile);
        lv_home = (ListView)findViewById(R.id.lv_home);
        multi=findViewById(R.id.multi);
        payButton=(Button)findViewById(R.id.by);
        payButton.setOnClickListener(this);
        btn_fh=findViewById(R.id.btn_fh);
        btn_fh.setOnClickListener(this);
        price1=(TextView) findViewById(R.id.price);

        getFileName();
        // Must be set before getBuyMethodID, which reads the user name through this context.
        usernameInfo = getApplicationContext();
        usernameInfo.getApplicationContext();
        getBuyMethodID();
        bundle=new Bundle();
    }

    /**
     * Parses the downloaded XML and fills both the tree nodes and the class list. If the file is
     * missing or cannot be parsed, it shows a toast and returns before showTitle or setData run,
     * so the lists stay unbound.
     */
    private void setView(){
        interestClassDatas = new ArrayList<>();
        SAXReader reader=new SAXReader();
        Document document=null;
        Element root;

        try {
            document=reader.read(new FileInputStream(new File(APPInfoBean.FilePath+"/"+fileName)));
            root=document.getRootElement();
            // The fixed nodes are added only after the file has been read, so a failed read leaves
            // mDatas unchanged.
            initDatas();
            oneDatas(root);

        }catch (Exception e){
            Toast.makeText(WeikaodianActivity.this,"暂未录入视屏，敬请期待！",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        // Records where each title run starts. For example, titles A, A, B, C, C give showTitle =
        // [0, 2, 3].
        showTitle = new ArrayList<>();
        for (int i = 0; i < interestClassDatas.size(); i++) {
            if (i == 0) {
                showTitle.add(i);

            } else {
                if (!TextUtils.equals(interestClassDatas.get(i).getTitle(), (interestClassDatas.get(i - 1).getTitle()))) {
                    showTitle.add(i);
                }
            }
        }
        usernameInfo = getApplicationContext();
        usernameInfo.getApplicationContext();
        setData();
    }


    /**
     * 添加固定的一级分类节点
     */
    private void initDatas()
    {
        mDatas.add(new FileBean(1, 0, "特色课程"));
        mDatas.add(new FileBean(2, 0, "言语理解"));
        mDatas.add(new FileBean(3, 0, "资料分析"));
        mDatas.add(new FileBean(4, 0, "逻辑判断"));
        mDatas.add(new FileBean(5, 0, "数学运算"));
        mDatas.add(new FileBean(6, 0, "图形推理"));
        mDatas.add(new FileBean(7, 0, "定义判断"));

    }
    /**
     * Builds one tree node per root child: attribute 0 is the name, attribute 1 the parent id and
     * attribute 2 a code. A child that throws is logged and skipped, so its data slot stays null.
     * Classes are read in a second pass, in the same child order, so interestClassDatas stays
     * grouped by level-one element.
     */
    private void oneDatas(Element root){
        List<Element> children = root.elements();
        data=new String[children.size()];
        for(int i=0;i<children.size();i++)
        {
            try {
                Element child=children.get(i);
                mapItem.put(child.attribute(0).getValue(),i+"");
                int pid=Integer.parseInt(child.attribute(1).getValue());
                data[i]=child.attribute(0).getValue();
                // Ids start at 8 so they do not clash with the fixed ids 1 to 7. For example,
                // child 0 gets id 8 and child 3 gets id 11.
                mDatas.add(new FileBean(i + 8, pid, child
                        .attribute(0).getValue()));
                Item.add(child
                        .attribute(2).getValue());

                Item.add(child
                        .attribute(0).getValue());

            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG,"levelOneChildList.get(i),i:"+i);
            }
        }
        for(int i=0;i<children.size();i++)
        {
            twoDatas(children.get(i),i);
        }
    }
    /**
     * Adds one InterestClassData per grandchild, titled with its parent's name from data[i]. Per
     * the inline labels, attribute 2 becomes the money with a ¥ prefix and attribute 1 becomes the
     * item.
     */
    private void twoDatas(Element element,int i){
        List<Element> children = element.elements();
        for(int j=0;j<children.size();j++){
            Element child=children.get(j);
            interestClassDatas.add(new InterestClassData(j,//id
                    child.attribute(0).getValue(),
                    data[i],
                    "¥"+child.attribute(2).getValue(),//money
                    child.attribute(1).getValue()));//item
            Item.add(child
                    .attribute(1).getValue());

            Item.add(child
                    .attribute(0).getValue());
        }
    }
    /**
     * Runs only after both the file and the purchased ids are in, because sethomelist reads
     * buyIds.
     */
    private void setData(){
        // Reads element 0, so it needs at least one class. With an empty list this line throws.
        tv_title.setText(interestClassDatas.get(0).getTitle());
        tv_title.setBackgroundResource(R.drawable.ic_tittle_bg);
        Log.d("onto",interestClassDatas.get(0).getItem());
        sethomelist();
        interestC = new ArrayList<>();
        try {
            mAdapter = new SimpleTreeAdapter<FileBean>(lv_menu, this, mDatas,
                    0);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
            {
                @Override
                public void onClick(Node node, int position)
                {
                    // Only leaves filter the right-hand list; clicks on folder nodes just expand
                    // or collapse the tree.
                    if (node.isLeaf())
                    {
                        // The index given by mapItem is used as an index into showTitle. This
                        // matches the right run only when every level-one element has at least one
                        // class and adjacent titles differ.
                        int categoryIndex=Integer.parseInt(mapItem.get(node.getName()));

                        lv_home.setSelection(showTitle.get(categoryIndex));
                        tv_title.setText(node.getName());
                        mAdapter.changeSelected(position);
                        for(int i=0;i<Item.size();i++){
                            // On a match, the entry just before it (its paired code) selects every
                            // class whose item shares that code's first three characters. For
                            // example, code "ABC01" keeps the items that start with "ABC".
                            if(node.getName().equals(Item.get(i))){
                                interestC.clear();
                                for(int j=0;j<interestClassDatas.size();j++){
                                    if(interestClassDatas.get(j).getItem().substring(0,3).equals(Item.get(i-1).substring(0,3))){
                                        interestC.add(interestClassDatas.get(j));
                                        Log.d("节点",interestClassDatas.get(j).getItem());

                                    }
                                }
                            }
                        }
                        homeAdapter = new HomeAdapter(WeikaodianActivity.this,interestC);
                        lv_home.setAdapter(homeAdapter);

                    }
                }
            });

            lv_menu.setAdapter(mAdapter);
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // If interestC is empty or shorter than the position, get throws and the full list
                // is used instead. For example, before any leaf click, position 3 takes
                // interestClassDatas.get(3).
                try {
                    interestClassData = interestC.get(i);
                    bundle.putParcelableArrayList("interestClassDatas", interestC);

                }catch (Exception e){
                    interestClassData = interestClassDatas.get(i);
                    bundle.putParcelableArrayList("interestClassDatas", interestClassDatas);
                }
                bundle.putInt("position", i);

                // Saves a study record with the class data and the local time before the access
                // check, so a record is written even if the course then opens the payment screen.
                StudyRecordBean studyRecordBean=new StudyRecordBean();
                studyRecordBean.setClassId(interestClassData.getClassId());
                studyRecordBean.setName(interestClassData.getName());
                studyRecordBean.setInto(interestClassData.getItem());
                studyRecordBean.setMoney(interestClassData.getMoney());
                SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                studyRecordBean.setDate(time.format(new Date()));
                studyRecordBean.save();

                getRecordedCourseID();

            }
        });
        /**
         *滑动的时候切换标题
         */
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                scrollState=i;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only scrolls the user drives change the title. While the list is idle, onScroll
                // returns early.
                if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    return;
                }

                // The index is not -1 only when the first visible row starts a title run. Position
                // 2 in the example above gives i = 1, so the title becomes data[1].
                int i = showTitle.indexOf(firstVisibleItem);
                if (currentItem!=i&&i>=0) {
                    currentItem=i;
                    tv_title.setText(data[currentItem]);
                    tv_title.setBackgroundResource(R.drawable.ic_tittle_bg);

                }
            }
        });
    }

    /**
     * Sends the catalog request from a worker thread. The reply comes back through callback on the
     * network side and is then posted to the main-thread handler.
     */
    private void getFileName(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettyJsonCallbackSender sender=new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callback);
                    sender.sendMessage("{\"sessionType\":\"1101\"}");
                    Log.d(TAG,"sendMessage");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private JsonCallback callback=new JsonCallback() {
        @Override
        public void parseJsonString(String s) {
            Message message=new Message();
            message.what=download_file;
            message.obj=s;
            handler.sendMessage(message);
            Log.d(TAG,s);
        }
    };

    /**
     * Takes the server's "filename" and downloads it into FilePath under the same name. A name
     * that resolves outside that folder is logged and dropped, so fileName keeps its earlier
     * value.
     */
    private void downloadFile(Object object){
        Map<String, String> responseMap ;
        try {
            responseMap = JsonUtil.toStringMap(object.toString());
            String name=responseMap.get("filename");
            if(!isInsideFilePath(name)){
                Log.e(TAG,"filename outside of file path: "+name);
                return;
            }
            fileName=name;
            geterFile = new NettyFileGeter(APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
            geterFile.getFile(fileName, APPInfoBean.FilePath+"/"+fileName);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The folder
     * is given a trailing separator so that a sibling folder whose name starts the same does not
     * match. For example, with FilePath "/d/x", "a.xml" gives "/d/x/a.xml" and passes, "../b.xml"
     * gives "/d/b.xml" and fails, and "." gives the folder itself, which is not longer and so
     * fails.
     */
    private static boolean isInsideFilePath(String name) throws IOException {
        String folderPath = new File(APPInfoBean.FilePath + "/").getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        String targetPath = new File(APPInfoBean.FilePath + "/" + name).getCanonicalPath();
        return targetPath.startsWith(folderPath) && targetPath.length() > folderPath.length();
    }


    /**
     * Created during construction on the main thread, so every case runs there. That makes the
     * buyIdCome and viewWaiting handshake single-threaded.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case refresh_view:
                    // buyIdCome is never reset, so after a resume a refresh draws at once, using
                    // the ids from the first reply.
                    if(buyIdCome){
                        setView();
                    }else{
                        viewWaiting=true;
                    }
                    break;
                case download_file:
                    downloadFile(msg.obj);
                    break;
                case go_recorded_course_activity:
                    goRecordedCourseActivity(msg.obj);
                    break;
                case get_buy_id:
                    getBuyId(msg.obj);
                    // Set even if getBuyId failed to parse, so a pending view is still drawn.
                    buyIdCome=true;
                    if(viewWaiting){
                        viewWaiting=false;
                        setView();
                    }
                    break;
            }
        }
    };

    private FileReturnCallback fileCallback=new FileReturnCallback() {
        @Override
        public void doFileReturn(String absFilename) {
            Log.d(TAG,absFilename);
        }

        @Override
        public void doSavedAbsFilename(String absFilename) {
            Message message=new Message();
            message.what=refresh_view;
            message.obj=absFilename;
            handler.sendMessage(message);
            Log.d(TAG,absFilename);
            // Closes the getter once the file is saved. The next onResume opens a new getter
            // through downloadFile.
            geterFile.close();
        }
    };

    /**
     * 转到录播课活动页面
     */
    private void getRecordedCourseID(){

        FileHelper helper=new FileHelper(usernameInfo.getApplicationContext());
        try {
            detail = helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sends the user name and the class item. The reply is handled in
        // goRecordedCourseActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettyJsonCallbackSender sender=new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callbackid);
                    sender.sendMessage("{\"sessionType\":\"1111\",\"username\":\""+ detail +"\",\"className\":\""+interestClassData.getItem()+"\"}");
                    Log.d(TAG,"sendMessage 111");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private JsonCallback callbackid=new JsonCallback() {
        @Override
        public void parseJsonString(String s) {
            Message message=new Message();
            message.what=go_recorded_course_activity;
            message.obj=s;
            handler.sendMessage(message);
            Log.d(TAG,s);
        }
    };

    /**
     * Return type "00" opens playback with the file id and the class list. "01" opens payment with
     * the price stripped of its ¥ and names RecordedCourseActivity as the activity that follows.
     * Any other value only shows a toast.
     */
    private void goRecordedCourseActivity(Object object){
        Map<String, String> responseMap = JsonUtil.toStringMap(object.toString());
        type=responseMap.get("returnType");
        String fileId = responseMap.get("fileID");
        if(type.equals("00")){
            Intent intent=new Intent(this,RecordedCourseActivity.class);
            intent.putExtra("fileId",String.valueOf(fileId));
            intent.putExtra("className",interestClassData.getItem());
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(type.equals("01")){
            if(interestClassData!=null) {
                price = interestClassData.getMoney().replace("¥", "");
                Intent intent = new Intent(this, AliPayActivity.class);
                intent.putExtra("orderTitle", interestClassData.getTitle());
                intent.putExtra("subTitle", interestClassData.getName());
                intent.putExtra("price", price);
                intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
                intent.putExtra("fileId",String.valueOf(fileId));
                intent.putExtra("className",interestClassData.getItem());
                startActivity(intent);
            }else {
                Log.e(TAG,"###null==interestClassData");
            }
        }else{
            Toast.makeText(this,"购买成功",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored user name, then requests the purchased ids on a worker thread.
     */
    private void getBuyMethodID(){

        FileHelper helper=new FileHelper(usernameInfo.getApplicationContext());
        try {
            detail = helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NettyJsonCallbackSender sender=new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callbackbuyid);
                    sender.sendMessage("{\"sessionType\":\"1115\",\"username\":\""+ detail +"\"}");
                    Log.d(TAG,"sendMessage");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private JsonCallback callbackbuyid=new JsonCallback() {
        @Override
        public void parseJsonString(String s) {
            Message message=new Message();
            message.what=get_buy_id;
            message.obj=s;
            handler.sendMessage(message);
            Log.d(TAG,s);
        }
    };


    /**
     * 网校开课id
     */
    private void getBuyId(Object object){
        Map<String, String> responseMap ;
        try {
            responseMap = JsonUtil.toStringMap(object.toString());
            buyid=responseMap.get("BuyMethodID");
            buyIds=buyid.split("\\*");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isGetData=false;
        multiID.clear();
        multibuyid=null;
        multiPrice.clear();
    }

    @Override
    public void onResume() {
        // Skipped on the first resume, because onCreate has already started the requests. Later
        // resumes fetch the file again and clear mDatas so the tree is rebuilt from scratch.
        if(!isGetData){

            getFileName();
            mDatas.clear();
            multiID.clear();
            multibuyid=null;
            multi.setVisibility(View.GONE);

        }
        super.onResume();

    }
    /**
     * 判断是否开课
     */
    private void sethomelist(){
        for(int j=0;j<buyIds.length;j++) {
            for (int i = 0; i < interestClassDatas.size(); i++) {
                if (buyIds[j].equals(interestClassDatas.get(i).getItem())) {
                    interestClassDatas.get(i).setMoney("已购买");

                }
            }
        }
        for(int i=0;i<interestClassDatas.size();i++){
            APPInfoBean.checklist.add(i,false);
        }
        homeAdapter = new HomeAdapter(this,interestClassDatas);
        lv_home.setAdapter(homeAdapter);

    }

    /**
     * 价格计算
     */
    private Double finalPrice(){
        Double m=0.0;
        for(int i=0;i<multiPrice.size();i++){
            m+=multiPrice.get(i);
        }
        return m;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_fh:
                finish();
                break;
            case R.id.by:
                // Joins the selected ids with '*', the separator that getBuyId splits on. For
                // example, ["A01", "B02"] gives "A01*B02".
                StringBuffer buffer=new StringBuffer();
                for (int i=0;i< multiID.size();i++){
                    buffer.append(multiID.get(i));
                    buffer.append("*");
                }
                // drop the trailing separator, if any
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length()-1);
                }
                multibuyid=buffer.toString();
                StringMoney=String.valueOf(finalPrice());
                Intent intent=new Intent(this, AliPayActivity.class);
                intent.putExtra("price", StringMoney);
                intent.putExtra("className", multibuyid);

                startActivity(intent);
                break;
        }

    }




}
