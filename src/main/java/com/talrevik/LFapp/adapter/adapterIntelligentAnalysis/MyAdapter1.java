/*
 * Backs a list of method rows, each showing the method name or id, an icon found by reflection, a
 * mastery percentage with a progress bar, and three buttons. Each click stores its row in listBean
 * and parses the row's local XML file so that URL and methodType hold the matching element's url
 * and id. Method learning opens its page at once. Question training asks the server for file names
 * on a background thread and polls each second before opening its page. Recorded course asks the
 * server about the video and picks the free player or the payment page from the reply.
 */
package com.talrevik.LFapp.adapter.adapterIntelligentAnalysis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.QuestionsTrainingActivity;
import com.talrevik.LFapp.view.fragment.IntelligentAnalysisFragment;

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

/**
 * 为右方树状ListView提供数据的Adapter
 */

public class MyAdapter1 extends BaseAdapter {

    private String TAG = getClass().getSimpleName();


    /**
     * Row of the most recent button click; the server callbacks fill in and read this object, so a
     * later click changes the target of any reply still pending.
     */
    private ListData listBean = null;
    private Document doc = null;
    /**
     * URL and methodType are written by getDatas from the matched XML element and keep their
     * previous values when the file cannot be read or no element matches.
     */
    private String URL = null;
    private String methodType = null;
    /**
     * Filled from the reply to session type 1303; the same list object is handed to listBean, so
     * names added later by the callback show through it, and the poll timer watches its size.
     */
    private List<String> fileNameList = new ArrayList<String>();
    private Context mContext;
    private List<ListData> mList;
    private LayoutInflater mInflater;
    /**
     * Read again from the usernameInfo file before each video request; stays at its last value if
     * that read fails.
     */
    private String detail = null;//本地保存的用户名信息
    private NettyJsonCallbackSender jsonSender = null;
    private NettyFileGeter fileGeter = null;

    /**
     * Reply handler for the video request: the reply becomes a string map and goVideo picks the
     * next page from it.
     */
    private JsonCallback callbackVideo = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonString) {
            Map<String, String> mapVideo = JsonUtil.toStringMap(jsonString);
            goVideo(mapVideo);
            Log.d(TAG, jsonString);
        }
    };

    /**
     * Reply handler for the file-name request; each name found is appended to fileNameList.
     */
    private JsonCallback callbackFilelist = new JsonCallback() {
        @Override
        public void parseJsonString(String jsonString) {
            setFileNameList(jsonString);
            Log.d(TAG, jsonString);
        }
    };

    /**
     * Copied from methodType before the request thread starts, and the thread builds its message
     * from this copy.
     */
    private String methodName4video = null;//请求点播视频的方法ID

    public MyAdapter1(Context context, List<ListData> data) {
        this.mContext = context;
        this.mList = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is not reused, so each row gets
        // fresh listeners.
        convertView = mInflater.inflate(R.layout.right_tree_list_item2, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView text = (TextView) convertView.findViewById(R.id.hunder_percent);
        Button methodlearn = (Button) convertView.findViewById(R.id.go_methodlearn);
        Button questtraining = (Button) convertView.findViewById(R.id.go_questtraining);
        Button interestclass = (Button) convertView.findViewById(R.id.go_interestclass);
        TextView text_mastery = (TextView) convertView.findViewById(R.id.master);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);

        ListData ld = mList.get(position);
        String methodName = ld.getMethodName();
        Log.d(TAG, "lisData:" + JsonUtil.objectToJson(ld));

        // Rows without a method name show the method id instead and skip the mastery display.
        if (methodName != null && !TextUtils.isEmpty(methodName)) {
            text.setText(methodName);
            // Mastery text is looked up by method id and used only when a percent sign appears
            // after the first character; for example "85.5%" splits on '.' or '%' to "85", so the
            // label reads 85% and the bar is set to 85.
            String masterText = APPInfoBean.MasterMap.get(ld.getMethodId());
            if (masterText != null && masterText.indexOf("%") > 0) {
                masterText = masterText.split("[.%]")[0];
                int master = Integer.valueOf(masterText);
                text_mastery.setText(masterText + "%");
                progress.setProgress(master);
            }
        } else {
            text.setText(ld.getMethodId());
        }

        // Each listener reads the row from mList again at click time, using the position captured
        // when the row was built.
        methodlearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListData listData = mList.get(position);
                Log.d(TAG, "go_methodlearn:" + JsonUtil.objectToJson(listData).toString());
                getMethodLearn(listData);

            }
        });
        questtraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListData listData = mList.get(position);
                Log.d(TAG, "go_questtraining:" + JsonUtil.objectToJson(listData).toString());
                getQuestionsTraining(listData);


            }
        });
        interestclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListData listData = mList.get(position);
                Log.d(TAG, "go_interestclass:" + JsonUtil.objectToJson(listData).toString());
                getRecordedCourse(listData);
            }
        });

        try {
            // The icon is the drawable field named p followed by the method id; if that field is
            // missing the exception is caught and this code sets no icon.
            Field field = R.drawable.class.getDeclaredField("p" + ld.methodId);//取得该图片的字段，比如p1
            int icon_id = field.getInt(R.drawable.class);//取得该字段对应的资源id
            icon.setImageResource(icon_id);
            Log.d("标注", "erer" + ld.methodId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Parses the row's XML file under APPInfoBean.FilePath and searches it for the element named
     * after the method; a read or parse error is only logged, so URL and methodType keep what
     * earlier clicks left.
     */
    private void getDatasByBean(ListData bean) {
        SAXReader reader = new SAXReader();
        try {
            doc = reader.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + bean.getFileName())));

            Element el = doc.getRootElement();
            getDatas(el, bean.getMethodName());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得方法学习activity所需要的数据
     *
     * @param listBean
     */
    private void getMethodLearn(ListData listBean) {
        this.listBean = listBean;
        getDatasByBean(listBean);
        goMethodLearnActivity(listBean);
    }

    /**
     * 获得章节测试activity所需要的数据
     *
     * @param listBean
     */
    private void getQuestionsTraining(ListData listBean) {
        // Clears the previous training request's state so the poll starts from zero and waits for
        // fresh names.
        fileNameList.clear();
        isPause = false;
        currentSecond = 0;
        this.listBean = listBean;
        // Parsing must come first because the file-name request sends methodType.
        getDatasByBean(listBean);
        getFileNameList();


        // 添加延时，考虑到网络异常
        this.listBean.setFileNameList(fileNameList);
        // Copies the parsed methodType and URL into the bean for the training intent.
        this.listBean.setMethodType(methodType);
        this.listBean.setURL(URL);

        // The timer's first tick runs here on the calling thread; later ticks are posted to
        // mhandle each second until names arrive or time runs out.
        goQuestionsTrainingActivityRunable.run();


    }

    /**
     * 发送消息查看是否购买视频，并且返回视频的url，价格，数量等信息
     *
     * @param listBean
     */
    private void getRecordedCourse(ListData listBean) {
        this.listBean = listBean;

        getDatasByBean(listBean);

        // methodType, just set by the parse, is sent as the MethodID of the video request.
        getVideo(methodType);
    }

    /**
     * 发请求获取视频的Url等
     */
    private void getVideo(String MethodName) {

        FileHelper helper = new FileHelper(mContext.getApplicationContext());// 获取context的方式mContext.getApplicationContext()
        try {
            detail = helper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }


        methodName4video = MethodName;

        // Network work runs on a new thread; failures post a toast through mhandle, which belongs
        // to the thread that created the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackVideo);
                    // The message is built by string concatenation from the username and method
                    // id.
                    jsonSender.sendMessage("{\"sessionType\":\"1114\",\"username\":\"" + detail + "\",\"MethodID\":\"" + methodName4video + "\"}");
                    Log.d(TAG, "sendMessage 1114");

                } catch (Exception e) {
                    mhandle.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送json串，并且获得章节测试题目的名字，调用下面setFileNameList
     */
    private void getFileNameList() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackFilelist);
                    // Sends the methodType from the latest parse; the reply arrives in
                    // callbackFilelist.
                    jsonSender.sendMessage("{\"sessionType\":\"1303\",\"methodType\":\"" + methodType + "\"}");
                    Log.d(TAG, "sendMessage 1303");

                } catch (Exception e) {
                    mhandle.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解析json，把文件名加入fileNameList
     *
     * @param jsonString
     */
    private void setFileNameList(String jsonString) {

        // The reply must hold a topic entry whose value is a JSON array of FileName objects; on a
        // parse failure the error is logged and no names are added.
        List<IntelligentAnalysisFragment.FileName> fileList = null;
        try {
            Map<String, Object> map = JsonUtil.toMap(jsonString);
            String topic = map.get("topic").toString();
            fileList = JsonUtil.jsonToListObject(topic, IntelligentAnalysisFragment.FileName.class);
        } catch (Exception e) {
            Log.e(TAG, "###json create fileList error,FilenameList：" + jsonString);
            e.printStackTrace();
        }

        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                fileNameList.add(fileList.get(i).getFilename());
            }
        } else {
            Log.e(TAG, "###fileList is null,FilenameList：" + jsonString);
        }
    }

    /**
     * Depth-first search for the element whose name attribute equals name; a match sets URL and
     * methodType and returns false, which stops only its direct parent's loop over children, while
     * higher ancestors return true and go on visiting their remaining children.
     */
    private boolean getDatas(Element element, String name) {
        String name1 = element.attribute("name").getValue();

        if (name1.equals(name)) {
            URL = element.attribute("url").getValue();
            methodType = element.attribute("id").getValue();
            return false;
        }
        List<Element> childElements = element.elements();
        for (int i = 0; i < childElements.size(); i++) {
            Element childElement = childElements.get(i);
            boolean isContinue = getDatas(childElement, name);
            if (!isContinue) {
                break;
            }
        }

        return true;
    }

    /**
     * 根据result值，添加不同的跳转逻辑
     * 00是免费；01是收费；其他都是没有
     *
     * @param mapVideo
     */
    private void goVideo(Map<String, String> mapVideo) {
        // A reply that could not become a map shows the same not-yet-available toast as an unknown
        // returnType.
        if (mapVideo == null){
            Log.d(TAG, "mapVideo==null");
            Toast.makeText(mContext, "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "mapVideo:" + mapVideo.toString());
        String result = mapVideo.get("returnType");

        if (result != null && !TextUtils.isEmpty(result)) {
            if (result.equals("00")) {
                // The url field fills both fileId and URL, and the player page reads fileId.
                listBean.setFileId(mapVideo.get("url"));
                listBean.setURL(mapVideo.get("url"));
                listBean.setClassName(mapVideo.get("ClassID"));
                goRecordedCourseActivity(listBean);
            } else if (result.equals("01")) {
                // Paid videos also carry a price, which goes to the payment page.
                listBean.setPrice(mapVideo.get("price"));
                listBean.setFileId(mapVideo.get("url"));
                listBean.setURL(mapVideo.get("url"));
                listBean.setClassName(mapVideo.get("ClassID"));
                goPayAndRecordedCourseActivity(listBean);
            }else{
                Toast.makeText(mContext, "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 跳转到方法学习页面
     */
    private void goMethodLearnActivity(ListData listBean) {
        Intent intent = new Intent(mContext, MethodLearnActivity.class);
        intent.putExtra("dataName", listBean.getMethodName());
        // String.valueOf turns a null URL into the text "null".
        intent.putExtra("URL", String.valueOf(listBean.getURL()));
        intent.putExtra("fileName", listBean.getFileName());
        mContext.startActivity(intent);
    }

    /**
     * 添加延时
     */
    private Handler mhandle = new android.os.Handler();
    /**
     * Set once fileNameList holds a name; it makes the next tick navigate instead of posting
     * again.
     */
    private boolean isPause = false;
    private long currentSecond = 0;// 当前毫秒数
    /**
     * Limit in seconds, compared as milliseconds: 60 becomes 60000 against currentSecond.
     */
    private long waitingSecondTime = 60;// 总共等待的秒数

    //  一个计时器，在一分钟后停止，避免因为网络异常出现错误
    private Runnable goQuestionsTrainingActivityRunable = new Runnable() {
        @Override
        public void run() {
            // 每次增加1秒
            currentSecond += 1000;
            Log.d("Timer", "计时器线程" + currentSecond);

            // 文件列表有文件名时停止等待
            if (fileNameList != null && fileNameList.size() >= 1) {
                isPause = true;
            }

            // 停止计时器
            if (!isPause) {
                // Example with no names arriving: the first tick makes currentSecond 1000 and
                // posts again; the 60th makes it 60000, which is not below 60000, so ticks stop
                // and the training page is not opened.
                if (currentSecond < waitingSecondTime * 1000) {
                    mhandle.postDelayed(this, 1000);
                }
            } else {
                // Names arrived, so the training page opens with the bean set up by
                // getQuestionsTraining.
                goQuestionsTrainingActivity(listBean);
            }
        }
    };


    /**
     * 跳转到章节测试页面
     */
    private void goQuestionsTrainingActivity(ListData listBean) {
        Intent intent = new Intent(mContext, QuestionsTrainingActivity.class);
        // The cast holds because the list given to the bean is this adapter's ArrayList.
        intent.putStringArrayListExtra("fileNameList", (ArrayList<String>) listBean.getFileNameList());
        intent.putExtra("methodType", listBean.getMethodType());
        intent.putExtra("dataName", listBean.getMethodName());
        intent.putExtra("URL", String.valueOf(listBean.getURL()));
        intent.putExtra("fileName", listBean.getFileName());
        mContext.startActivity(intent);
    }

    /**
     * 跳转到录播课程页面
     */
    private void goRecordedCourseActivity(ListData listBean) {
        Log.d(TAG, "fileId:" + listBean.getFileId() + ",className:" + listBean.getClassName());
        Intent intent = new Intent(mContext, RecordedCourseActivity.class);
        intent.putExtra("fileId", String.valueOf(listBean.getFileId()));
        intent.putExtra("className", listBean.getClassName());
        mContext.startActivity(intent);
    }

    /**
     * 跳转到支付页面，支付后进入录播课程页面
     */
    private void goPayAndRecordedCourseActivity(ListData listBean) {
        Intent intent = new Intent(mContext, AliPayActivity.class);
        intent.putExtra("orderTitle", listBean.getMethodName());
        intent.putExtra("subTitle", listBean.getClassName());
        intent.putExtra("price", listBean.getPrice());
        // Tells the payment page which activity class to open afterwards, along with the fileId
        // and className that page needs.
        intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
        intent.putExtra("fileId", String.valueOf(listBean.getFileId()));
        intent.putExtra("className", listBean.getClassName());
        mContext.startActivity(intent);
    }
}
