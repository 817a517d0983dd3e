/*
 * Shows the lecture list of one recorded course and sends taps and courseware downloads through
 * purchase checks. onViewCreated starts an HTTP GET for the class's lectures. A status "200" reply
 * is parsed and posted on EventBus, and Event, on the main thread, fills courseDetailBeans, builds
 * the adapter and wires its row and download callbacks. Server queries run on new threads through
 * NettyJsonCallbackSender, each with its own JsonCallback that wraps the reply in a Message with
 * its own what code, so handleMessage acts on it on the main thread. Those queries read shared
 * state: detailBean, the last tapped row, and detail, the username read from file just before
 * sending.
 */
package com.talrevik.LFapp.all_interestClass.coursedetai.fragments;

import com.talrevik.LFapp.util.HttpConstant;
import com.talrevik.LFapp.entity.APPInfoBean;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.coursedetai.fragments.adapter.RecordCourseClassAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.interestClass.GetPayBean;
import com.talrevik.LFapp.entity.interestClass.PayCourseIdBean;
import com.talrevik.LFapp.entity.interestClass.RecordCourseDetailBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.HttpUtil;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.ToastUtils;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.util.netutil.CallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 描述：点播课班级详情 默认选中的班级下的讲座
 */
public  class RecordCourseClassFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = RecordCourseClassFragment.class.getSimpleName();
    /**
     * Stays null until the first lecture list arrives in Event; until then GetPayBeanEvent only
     * stores the pay state.
     */
    RecordCourseClassAdapter adapter;

    private TextView bottom_price;//课程总价格
    private View line_pay;
    private Button btn_pay;//支付 按钮
    private RecyclerView recyclerView;
    private String id;//班级id
    /**
     * Only the exact value "pay" turns on purchase gating in row taps; any other value, null
     * included, lets every lecture through.
     */
    private String courseType;//是否需要支付
    /**
     * Username text re-read from the "usernameInfo" file before each server query and spliced into
     * the request JSON.
     */
    private String detail = null;
    /**
     * These what codes route each callback's reply to its own case in handleMessage, so they must
     * stay distinct.
     */
    private static final int payResult = 1;
    private static final int go_recorded_course_activity = 3;
    private static final int go_recordd_course_status = 4;
    private static final int go_download_status = 5;
    /**
     * The list the adapter holds; Event refills it in place, and adapter positions index straight
     * into it.
     */
    private ArrayList<RecordCourseDetailBean> courseDetailBeans = new ArrayList<>();
    private NettyJsonCallbackSender jsonSender = null;
    /**
     * Created once in onCreate and reused for every player launch, so each launch overwrites the
     * same two keys.
     */
    Bundle bundle1;//传递数据Bundle
    /**
     * Bound to the looper of the thread that builds the fragment, normally the main thread, so
     * replies from the sender threads are turned into UI work here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case payResult:  //支付结果
                    // The reply is a JSON object; "returnType" "00" means the payment was recorded
                    // on the server, any other value means it was not.
                    String result  = JsonUtil.toStringMap(msg.obj.toString()).get("returnType");
                    if(result.equals("00")){
                        Toast.makeText(getContext(),"支付并记录成功",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(),"支付成功，但是记录失败,请联系客服",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case go_recorded_course_activity:  //跳转点播视频活动
                    goRecordedCourseActivity(msg.obj);
                    break;
                case go_recordd_course_status:  //点播课程 课程状态
                    goRecordedCourseStatus(msg.obj);
                    break;
                case  go_download_status:
                    showDownload(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the sender's thread, so it only hands the raw JSON to the handler instead of
     * touching views.
     */
    private JsonCallback callback = new JsonCallback() {//支付结果
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what = payResult;
            msg.obj = json;
            handler.sendMessage(msg);
            Log.d(TAG,json);
        }
    };
    private JsonCallback callbackid = new JsonCallback() {//点播课程视频信息
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what = go_recorded_course_activity;
            msg.obj = json;
            handler.sendMessage(msg);
        }
    };
    private JsonCallback callBackStatus = new JsonCallback() {//点播课程 课程状态
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what = go_recordd_course_status;
            msg.obj = json;
            handler.sendMessage(msg);
        }
    };
    private JsonCallback callBackDownload = new JsonCallback() {//点播课 课件
        @Override
        public void parseJsonString(String json) {
            Message msg = new Message();
            msg.what = go_download_status;
            msg.obj = json;
            handler.sendMessage(msg);
        }
    };
    public RecordCourseClassFragment() {
    }
    private RecordCourseDetailBean detailBean;
    GetPayBean getPayBean;
    /**
     * The id is stored as a Serializable, but onCreate can still read it with getString because
     * the stored value is a String.
     */
    public static RecordCourseClassFragment newInstance(String courseId,String courseType) {
        RecordCourseClassFragment fragment = new RecordCourseClassFragment();
        Bundle args = new Bundle();
        args.putSerializable("id",courseId);
        args.putString("courseType",courseType);
        fragment.setArguments(args);
        return fragment;
    }


    /*
    * 判断课程状态
    * */
    private void goRecordedCourseStatus(Object json ){
        // "00" leaves the layout as it is, "01" reveals the payment bar, and any other code is
        // ignored.
        Map<String,String> params = JsonUtil.toStringMap(json.toString());
        String retrunType = params.get("returnType");
        if(retrunType.equals("00")){
        }else if(retrunType.equals("01")){
            line_pay.setVisibility(View.VISIBLE);//课程 未付款
        }
    }
    /*
    * 跳转点播视频详情；
    * */
    private void goRecordedCourseActivity(Object object) {
        // "00" opens the player with the returned fileID, "01" offers the purchase dialog, and any
        // other code is shown as the video still uploading.
        Map<String,String> params = JsonUtil.toStringMap(object.toString());
        String returnType = params.get("returnType");
        String fileId = params.get("fileID");
        if(returnType.equals("00")){
            String id ;
            if(fileId.equals("5285890787786987339")){
                id = "5285890787855925455";
            }else {
                id = fileId;
            }
            Intent intent = new Intent(getContext(),RecordedCourseActivity.class);
            intent.putExtra("fileId",String.valueOf(id));//视频id
            // detailBean is the row that started this query, so the player gets that lecture's
            // name along with the full list and the latest pay state.
            intent.putExtra("className",detailBean.getName());//课程名称
            bundle1.putParcelableArrayList("courseDetailBeans",courseDetailBeans);
            bundle1.putSerializable("getPayBean",getPayBean);
            intent.putExtras(bundle1);
            startActivity(intent);
        }else if(returnType.equals("01")){
            showPayDialog();//未支付
        }else {
            Toast.makeText(getActivity(),"视频努力上传中...",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 支付对话框
     */
    private void showPayDialog() {
        // The buy button opens the payment screen with the selected lecture's intro text as order
        // title, subtitle and class name, and tells it the player class; with no lecture selected
        // it only logs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (detailBean != null) {
                    Intent intent = new Intent(getActivity(), AliPayActivity.class);
                    intent.putExtra("orderTitle",detailBean.getInto());
                    intent.putExtra("subTitle",detailBean.getInto());
                    intent.putExtra("price","0.01");
                    intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
                    intent.putExtra("className",detailBean.getInto());
                    startActivity(intent);
                }else {
                    Log.e(TAG,"###null==interestClassData");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle("提示");
        dialog.setMessage("您还未购买课程，是否购买整套课程？");
        dialog.show();
    }


    //OPPO 线上
    private void getOppoPay() {
        try {
            // 支付展示信息，构建支付接口需要调用的参數对象
            // 订单号：当前系统时间加上随机数
            String orderNo = System.currentTimeMillis() + new Random().nextInt(1000) + "";
            String attach = "自定义字段";
            int price = (int) (Double.valueOf(detailBean.getMoney()) * 100);           // 商品价格，单位：分
            PayInfo payInfo = new PayInfo(orderNo, attach, price);
            payInfo.setProductDesc(detailBean.getInto());          // 支付描述
            payInfo.setProductName(detailBean.getName());
            GameCenterSDK.getInstance().doSinglePay(getContext(), payInfo, new SinglePayCallback() {
                @Override
                public void onCallCarrierPay(PayInfo arg0, boolean arg1) {
                }
                @Override // 支付成功
                public void onSuccess(String resultMsg) {
                    Toast.makeText(getContext(),"支付成功",Toast.LENGTH_SHORT).show();
                    upPayResult();
                }
                @Override   // 支付失败
                public void onFailure(String resultMsg, int resultCode) {
                    if (1004 != resultCode) {
                        Toast.makeText(getContext(),"支付失败",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(),"支付取消",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //支付成功 更新支付结果
    private void upPayResult() {
        FileHelper fileHelper = new FileHelper(getContext());
        try {
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT,callback );
                    jsonSender.sendMessage("{\"sessionType\":\"1802\",\"username\":\""+detail+"\",\"ClassName\":\""+detailBean.getInto()+"\",\"item\":\"C"+System.currentTimeMillis()+detail+"\"}");
                    Log.d(TAG,"sendMessage 1802");
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so the list and pay events can reach Event and
        // GetPayBeanEvent even if they arrive early.
        EventBus.getDefault().register(this);
        bundle1 = new Bundle();
        if (getArguments() != null) {
            id = getArguments().getString("id");
            courseType = getArguments().getString("courseType");
        }
    }

    /*
    * 获取点播课程讲座列表
    * */
    private void getRecordCourseList() {
        Map<String, String> params = new HashMap<String, String>();
        // The class id and the user's phone number travel in the query string, so the params map
        // is left empty.
        HttpUtil.doGet(HttpConstant.baseIp + "/mofang/broadcastvideos?id="+id+"&username="+UserConstant.USER_PHONE, params, new CallBack() {
            @Override
            public void callOnSuccess(Call call, Response response) {
                try {
                    JSONObject jasonObject = JSONObject.parseObject(response.body().string());
                    String status = jasonObject.getString("status");
                    // Only status "200" posts a list; other statuses, parse errors and network
                    // failures leave the screen empty without a message.
                    if ("200".equals(status)) {
                        List<RecordCourseDetailBean> list = JSONObject.parseArray(jasonObject.getString("data"), RecordCourseDetailBean.class);
                        // Posting through EventBus moves the result to Event on the main thread,
                        // whatever thread this callback runs on; EventBus matches on the runtime
                        // class, so the generic type is not checked.
                        EventBus.getDefault().post(list);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            @Override
            public void callOnFailure(Call call, IOException e) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_table2, container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        line_pay = view.findViewById(R.id.line_pay);
        bottom_price = view.findViewById(R.id.tv_price);
        btn_pay = view.findViewById(R.id.btn_pay);
        recyclerView = view.findViewById(R.id.rv_coursetable);
        // Fetched only after the views are bound, so recyclerView is set when Event runs.
        getRecordCourseList();//获取网络
    }
  @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /*根据用户获取视频id*/
    private void getRecordedCourseID() {
        // Sends a 1111 query with the username and the selected lecture's intro text; the reply
        // goes through callbackid to goRecordedCourseActivity.
        FileHelper fileHelper = new FileHelper(getContext().getApplicationContext());
      try {
          detail = fileHelper.read("usernameInfo");
      } catch (IOException e) {
          e.printStackTrace();
      }
      new Thread(new Runnable() {
          @Override
          public void run() {
              try {
                  jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callbackid);
                  jsonSender.sendMessage("{\"sessionType\":\"1111\",\"username\":\""+detail+"\",\"className\":\""+detailBean.getInto()+"\"}");
              } catch (Exception e) {
                  // Toast needs the main thread, so the error message is posted back through
                  // runOnUiThread.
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
/*
判断课程状态
* */
    private void getRecordedStatus() {
        // Same 1111 query, but the reply goes through callBackStatus to goRecordedCourseStatus.
        FileHelper fileHelper = new FileHelper(getContext().getApplicationContext());
        try {
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callBackStatus);
                    jsonSender.sendMessage("{\"sessionType\":\"1111\",\"username\":\""+detail+"\",\"className\":\""+detailBean.getInto()+"\"}");
                } catch (Exception e) {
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
    /*
    * 获取点播课件
    * */
    private void getDownLoad() {
        // Same 1111 query, but the reply goes through callBackDownload to showDownload.
        FileHelper fileHelper = new FileHelper(getContext().getApplicationContext());
        try {
            detail = fileHelper.read("usernameInfo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonSender = new NettyJsonCallbackSender(APPInfoBean.IP,APPInfoBean.IPPORT,callBackDownload);
                    jsonSender.sendMessage("{\"sessionType\":\"1111\",\"username\":\""+detail+"\",\"className\":\""+detailBean.getInto()+"\"}");
                } catch (Exception e) {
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
     * On "00" the courseware opens in whatever app handles ACTION_VIEW for the address; on "01"
     * the user is told the course is not bought, and other codes do nothing.
     */
    private void showDownload(Object object){
        Map<String,String> params = JsonUtil.toStringMap(object.toString());
        String returnType = params.get("returnType");
        String fileId = params.get("fileID");
        if(returnType.equals("00")){
            // baseIp and the lecture's download path are joined as plain text, with no separator
            // added between them.
            Uri uri=Uri.parse(HttpConstant.baseIp+detailBean.getDllink());
            Intent intentUrl=new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intentUrl);
        }else if(returnType.equals("01")){
            ToastUtils.showToast("你还未购买该套课程",true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void GetPayBeanEvent(GetPayBean getPayBean){
        this.getPayBean = getPayBean;
        if(adapter != null){
            if(getPayBean.isFlag() || getPayBean.isUnder()){
                adapter.setPay(true);
            }else {
                adapter.setPay(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(List<RecordCourseDetailBean> detailBeans) {
        courseDetailBeans.clear(); // the fetched list replaces the one shown
        courseDetailBeans.addAll(detailBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecordCourseClassAdapter(getActivity(), courseDetailBeans);
        recyclerView.setAdapter(adapter);
        // The first lecture's classId and bean are posted as a PayCourseIdBean for other
        // subscribers.
        PayCourseIdBean payCourseIdBean = new PayCourseIdBean();
        payCourseIdBean.setCourseId(detailBeans.get(0).getClassId());
        payCourseIdBean.setDetailBean(detailBeans.get(0));
        EventBus.getDefault().post(payCourseIdBean);
        adapter.setDownLoadOnclick(new RecordCourseClassAdapter.DownLoadOnclick() {
            @Override
            public void downLoadOnclick(View view, int position) {//课件: the server's 1111 answer decides
                // Selects the tapped row first, because getDownLoad reads detailBean on its worker
                // thread.
                detailBean = courseDetailBeans.get(position);
                getDownLoad();
            }
        });
        adapter.setItemOnclick(new RecordCourseClassAdapter.ItemOnclick() {
            @Override
            public void itemOnclick(View view, int position) {//监听Adapter接口回调按钮的itemOnclick
                detailBean = courseDetailBeans.get(position);
                // For a "pay" course, a tap plays when getPayBean shows paid, otherwise only
                // audition lectures play and the rest show a toast; other course types always post
                // the tapped bean.
                if ("pay".equals(courseType)) {
                    if (getPayBean != null && (getPayBean.isFlag() || getPayBean.isUnder())) {
                        EventBus.getDefault().post(detailBean);
                    } else {
                        if(detailBean.isAudition()){
                            EventBus.getDefault().post(detailBean);
                        } else {
                            ToastUtils.showToast("您还未购买",true);
                        }
                    }
                }else {
                    EventBus.getDefault().post(detailBean);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only the pay button is handled, and the dialog opens only once a lecture has been
        // selected.
        switch (view.getId()) {
            case R.id.btn_pay://点击 支付按钮 跳转
                if (detailBean != null){
                    showPayDialog();
                }
                break;
        }
    }
}
