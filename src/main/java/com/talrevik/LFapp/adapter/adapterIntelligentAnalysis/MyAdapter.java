/*
 * Backs a list of analysed methods. Each row shows the method's icon, name, star rating and
 * mastery text, plus three buttons that open method study, question training or a recorded course.
 * Every button first reads the XML file named by the row's bean and fills URL_left, URL_right and
 * methodType from the element whose name attribute equals the method name. It then copies those
 * values into the bean before starting an activity. Training and recorded course also send a JSON
 * request through a Netty sender on a worker thread and continue from its callback. These fields
 * and listBean are single instance fields shared by all rows, so each click works on whatever the
 * latest lookup left.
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
import android.widget.RatingBar;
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

public class MyAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private List<ListData> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Bean of the most recently clicked row; the network callbacks and the training timer read it
     * later, after the click handler has returned.
     */
    private ListData listBean = null;//为了传递一个bean到这里同时传递给页面
    private Document doc = null;
    private String URL = null;
    private String URL_left = null;
    private String URL_right = null;
    private String methodType = null;//做题模式的ID，取自xml节点的id属性
    /**
     * Question-type file names for the current training request: cleared on each training click
     * and appended to by the 1303 callback.
     */
    private List<String> fileNameList = new ArrayList<>();
    private String detail = null;
    private NettyJsonCallbackSender jsonSender = null;
    private NettyFileGeter fileGeter = null;

    /**
     * 接收数据列表，并且控制列表项的显示
     */
    public MyAdapter(Context context, List<ListData> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 获得某一位置的数据
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获得唯一标识
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获得总共条目数
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 获得某个位置的视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //页面的定义
        View view = mInflater.inflate(R.layout.right_tree_list_item1, null);
        //icon展示方法对应的图片，methodNameView显示方法名，masterView显示MasterMap中对应的值，ratingBar显示星级，goMethodLearn、goQuestTraining、goInterestClass是点击后进入下个界面的入口
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView methodNameView = (TextView) view.findViewById(R.id.hunder_percent);
        TextView masterView = (TextView) view.findViewById(R.id.master);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        Button goMethodLearn = (Button) view.findViewById(R.id.go_methodlearn);
        Button goQuestTraining = (Button) view.findViewById(R.id.go_questtraining);
        Button goInterestClass = (Button) view.findViewById(R.id.go_interestclass);
        // With no method name the row shows the method id instead, and the rating bar and mastery
        // text keep their layout defaults.
        final ListData lisDate = mList.get(position);//lisData是某个位置的bean
        String methodName = lisDate.getMethodName();//methodName是某个bean中存放的name
        Log.d(TAG, "lisData:" + JsonUtil.objectToJson(lisDate));
        if (methodName == null || TextUtils.isEmpty(methodName)) {
            methodNameView.setText(lisDate.getMethodId());
        } else {
            methodNameView.setText(methodName);
            // StarMap is keyed by method name and holds the star count as text that is parsed to
            // an int, while MasterMap is keyed by method id.
            ratingBar.setRating(Integer.parseInt(APPInfoBean.StarMap.get(methodName)));
            masterView.setText(APPInfoBean.MasterMap.get(lisDate.getMethodId()));
        }
        //方法学习按钮的监听事件
        goMethodLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //把这个bean传给getMethodLearn()
                ListData lisDate = mList.get(position);//lisData是某个位置的bean
                Log.d(TAG, "go_methodlearn:" + JsonUtil.objectToJson(lisDate).toString());
                getMethodLearn(lisDate);
            }
        });
        //训练题按钮的监听事件
        goQuestTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同样传递这个数据
                ListData lisDate = mList.get(position);//lisData是某个位置的bean
                Log.d(TAG, "go_questtraining:" + JsonUtil.objectToJson(lisDate).toString());
                getQuestionsTraining(lisDate);
            }
        });
        //持久课程按钮的监听事件
        goInterestClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同样传递这个数据
                ListData lisDate = mList.get(position);//lisData是某个位置的bean
                Log.d(TAG, "go_interestclass:" + JsonUtil.objectToJson(lisDate).toString());
                getRecordedCourse(lisDate);
            }
        });

        //按方法编号通过反射给icon加载图片
        try {
            // The drawable is found by name: a method id of 12 looks up R.drawable.p12. If no such
            // field exists the exception is caught and the icon keeps its layout image.
            Field field = R.drawable.class.getDeclaredField("p" + lisDate.methodId);
            int resId = (Integer) field.get(new R.drawable());
            icon.setImageResource(resId);
            Log.d("标注", "erer" + lisDate.methodId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void getDatasByBean(ListData lisDate) {
        SAXReader reader = new SAXReader();
        try {
            // The XML path is APPInfoBean.FilePath, a slash, then the bean's file name. On a read
            // or parse error only a stack trace is printed, and the caller goes on with whatever
            // URL_left, URL_right and methodType already hold.
            doc = reader.read(new FileInputStream(new File(APPInfoBean.FilePath + "/" + lisDate.getFileName())));
            getDatas(doc.getRootElement(), lisDate.getMethodName());//到现在已经得到所需的数据
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法学习按钮点击后将要进入的方法
     */
    private void getMethodLearn(ListData listDate) {
        listBean = listDate;
        getDatasByBean(listDate);
        // Copied only after getDatasByBean, because that call is what sets URL_left and URL_right.
        listBean.setURL_left(URL_left);
        listBean.setURL_right(URL_right);
        goMethodLearnActivity(listDate);
    }

    /**
     * 训练题按钮点击后将要进入的方法
     */
    private void getQuestionsTraining(ListData listDate) {
        listBean = listDate;
        getDatasByBean(listDate);
        //清除上一次请求的计时和题型列表
        mhandle.removeCallbacks(goQuestionsTrainingActivityRunable);
        fileNameList.clear();
        currentSecond = 0;
        isPause = false;
        // getFileNameList reads methodType on its worker thread, so it must run after
        // getDatasByBean has filled that field.
        getFileNameList();
        listBean.setFileNameList(fileNameList);
        listBean.setMethodType(methodType);
        listBean.setURL_left(URL_left);
        listBean.setURL_right(URL_right);
        // The first tick runs at once on the calling thread; later ticks come from the handler.
        goQuestionsTrainingActivityRunable.run();
    }

    /**
     * 持久课程按钮的方法
     */
    private void getRecordedCourse(ListData listDate) {
        listBean = listDate;
        getDatasByBean(listDate);
        // The row's method id is sent as the MethodID of the 1114 request.
        getVideo(listDate.getMethodId());
    }

    private String methodName4video = null;

    /**
     * 录播课程，获取视频
     */
    private void getVideo(String methodName) {
        FileHelper fileHelper = new FileHelper(mContext.getApplicationContext());
        try {
            // The username is read from the file "usernameInfo". If the read fails, detail keeps
            // its earlier value and the request is still sent.
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Kept in a field so the worker thread below can read it.
        methodName4video = methodName;
        //发送信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackVideo);
                    // The request JSON is built by string concatenation, for example
                    // {"sessionType":"1114","username":"<detail>","MethodID":"<id>"}.
                    jsonSender.sendMessage("{\"sessionType\":\"1114\",\"username\":\"" + detail + "\",\"MethodID\":\"" + methodName4video + "\"}");
                    Log.d(TAG, "sendMessage 1114");
                } catch (Exception e) {
                    //Toast只能在主线程弹出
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

    private JsonCallback callbackVideo = new JsonCallback() {
        @Override
        public void parseJsonString(String text) {
            // The reply is flattened to a string map; goVideo handles a null map as "no video
            // yet".
            Map<String, String> map = JsonUtil.toStringMap(text);
            goVideo(map);
            Log.d(TAG, text);
        }
    };

    /**
     * 获取题型的名字
     */
    private void getFileNameList() {
        //发送信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, callbackFilelist);
                    // methodType is the id attribute found by the XML lookup for the clicked row.
                    jsonSender.sendMessage("{\"sessionType\":\"1303\",\"methodType\":\"" + methodType + "\"}");
                    Log.d(TAG, "sendMessage 1303");
                } catch (Exception e) {
                    //Toast只能在主线程弹出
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

    private JsonCallback callbackFilelist = new JsonCallback() {
        @Override
        public void parseJsonString(final String text) {
            setFileNameList(text);
            Log.d(TAG, text);
        }
    };

    private void setFileNameList(String json) {
        List<IntelligentAnalysisFragment.FileName> fileList = null;
        try {
            Map<String, Object> map = JsonUtil.toMap(json);
            // The reply's "topic" value is itself a JSON array of FileName objects. If it is
            // missing, the resulting exception is caught and only logged, leaving fileList null.
            String topic = map.get("topic").toString();
            fileList = JsonUtil.jsonToListObject(topic, IntelligentAnalysisFragment.FileName.class);
        } catch (Exception e) {
            Log.e(TAG, "###json create fileList error,FilenameList：" + json);
            e.printStackTrace();
        }
        if (fileList != null) {
            // Names are appended to the shared list that the training timer polls.
            for (int i = 0; i < fileList.size(); i++) {
                fileNameList.add(fileList.get(i).getFilename());
            }
        } else {
            Log.e(TAG, "###fileList is null,FilenameList：" + json);
        }
    }

    /**
     * 具体的解析过程：遍历节点，按名字找到所求节点并取得URL_left、URL_right和id
     */
    private boolean getDatas(Element node, String dataName) {
        // Depth-first search. Only the matching node returns false, which makes its direct parent
        // stop scanning its remaining children; every other call returns true, so ancestors
        // further up keep searching.
        if (node.attribute("name").getValue().equals(dataName)) {
            URL_left = node.attribute("url_left").getValue();
            URL_right = node.attribute("url_right").getValue();
            methodType = node.attribute("id").getValue();
            return false;
        }
        // dom4j's elements() returns only the direct child elements.
        List<Element> list = node.elements();
        for (int i = 0; i < list.size(); i++) {
            if (!getDatas(list.get(i), dataName)) {
                break;
            }
        }
        return true;
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * adapter; toasts from the worker threads and the training timer run there.
     */
    private Handler mhandle = new Handler();
    private boolean isPause = false;
    /**
     * Counts milliseconds despite its name; waitingSecondTime is in seconds and is multiplied by
     * 1000 where it is compared.
     */
    private long currentSecond = 0;//当前毫秒数
    private long waitingSecondTime = 60;//最多等待的秒数

    private Runnable goQuestionsTrainingActivityRunable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first tick makes this 1000 and later ticks add 1000 each. At 59000 the
            // tick posts again; at 60000 it does not, so there are at most 60 ticks about one
            // second apart.
            currentSecond += 1000;
            //判断停止位置
            Log.d("Timer", "计时器线程" + currentSecond);
            // At least two file names count as a usable list; with one or none the timer keeps
            // waiting.
            if (fileNameList != null && fileNameList.size() >= 2) {
                isPause = true;
            }
            // If the limit is reached without enough names, the timer just stops: no activity
            // opens and no message is shown.
            if (isPause) {//题型列表已取到则进入答题界面
                goQuestionsTrainingActivity(listBean);
            } else if (currentSecond < waitingSecondTime * 1000) {
                mhandle.postDelayed(this, 1000);
            }
        }
    };

    private void goVideo(Map<String, String> map) {
        // A null map, an empty returnType and any code other than "00" or "01" all show the same
        // "video not yet recorded" toast.
        if (map == null) {
            Log.d(TAG, "mapVideo==null");
            Toast.makeText(mContext, "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();  //提示视频未录入
        } else {
            Log.d(TAG, "mapVideo:" + map.toString());
            String returnType = map.get("returnType");
            if (returnType == null || TextUtils.isEmpty(returnType)) {
                Toast.makeText(mContext, "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();  //提示视频未录入
            } else if (returnType.equals("00")) {//等于00的情况（用户已经付费）
                listBean.setFileId(map.get("url"));
                listBean.setURL(map.get("url"));
                listBean.setClassName(map.get("ClassID"));
                goRecordedCourseActivity(listBean);
            } else if (returnType.equals("01")) {//等于01的情况（用户没有付费）
                listBean.setPrice(map.get("price"));
                listBean.setFileId(map.get("url"));
                listBean.setURL(map.get("url"));
                listBean.setClassName(map.get("ClassID"));
                goPayAndRecordedCourseActivity(listBean);
            } else {
                Toast.makeText(mContext, "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();  //提示视频未录入
            }
        }
    }

    /**
     * @param lisData 点击方法学习按钮后进入MethodLearnActivity
     */
    private void goMethodLearnActivity(ListData lisData) {
        Intent intent = new Intent(mContext, MethodLearnActivity.class);
        intent.putExtra("dataName", lisData.getMethodName());
        // String.valueOf turns a null URL into the text "null", so the activity always receives a
        // string.
        intent.putExtra("URL_left", String.valueOf(lisData.getURL_left()));
        intent.putExtra("URL_right", String.valueOf(lisData.getURL_right()));
        intent.putExtra("fileName", lisData.getFileName());
        intent.putExtra("mongodbType", lisData.getMethodType());
        mContext.startActivity(intent);
    }

    /**
     * @param lisData 点击训练题按钮后进入QuestionsTrainingActivity
     */
    private void goQuestionsTrainingActivity(ListData lisData) {
        Intent intent = new Intent(mContext, QuestionsTrainingActivity.class);
        // The bean's file-name list is passed as an ArrayList extra together with the methodType
        // taken from the XML lookup.
        intent.putStringArrayListExtra("fileNameList", (ArrayList) lisData.getFileNameList());
        intent.putExtra("methodType", lisData.getMethodType());
        intent.putExtra("dataName", lisData.getMethodName());
        intent.putExtra("URL_left", String.valueOf(lisData.getURL_left()));
        intent.putExtra("URL_right", String.valueOf(lisData.getURL_right()));
        intent.putExtra("fileName", lisData.getFileName());
        mContext.startActivity(intent);
    }

    /**
     * @param lisData 点击持久课程按钮后进入RecordedCourseActivity
     */
    private void goRecordedCourseActivity(ListData lisData) {
        Log.d(TAG, "fileId:" + lisData.getFileId() + ",className:" + lisData.getClassName());
        Intent intent = new Intent(mContext, RecordedCourseActivity.class);
        // The fileId extra holds the url returned by the 1114 reply.
        intent.putExtra("fileId", String.valueOf(lisData.getFileId()));
        intent.putExtra("className", lisData.getClassName());
        mContext.startActivity(intent);
    }

    private void goPayAndRecordedCourseActivity(ListData lisData) {
        Intent intent = new Intent(mContext, AliPayActivity.class);
        intent.putExtra("orderTitle", lisData.getMethodName());
        intent.putExtra("subTitle", lisData.getClassName());
        intent.putExtra("price", lisData.getPrice());
        // Along with the order title and price, the payment screen gets RecordedCourseActivity's
        // class name plus the same fileId and className extras that goRecordedCourseActivity
        // sends.
        intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
        intent.putExtra("fileId", String.valueOf(lisData.getFileId()));
        intent.putExtra("className", lisData.getClassName());
        mContext.startActivity(intent);
    }
}
