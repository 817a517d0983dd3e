/*
 * Lists the mastered methods passed in as the "data" argument and lets each row open the method's
 * learning page, its exercise screen or its video. For the video, a socket session runs on a
 * worker thread and posts its reply through a main-looper handler. There, the reply's returnType
 * chooses between playing the video, paying first, or a not-yet-recorded notice. The clicked row
 * is kept in master so the payment screen can name the order once the reply arrives.
 */
package com.talrevik.LFapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrevik.LFapp.R;
import com.talrevik.LFapp.adapter.course.TrueMasterAdapter;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.base.fragment.BaseMvpFragment;
import com.talrevik.LFapp.base.presenter.BasePresenter;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.entity.methodLibrary.Master;
import com.talrevik.LFapp.entity.methodLibrary.MethodCourseBean;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.JsonUtil;
import com.talrevik.LFapp.util.UserConstant;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodLearnActivity;
import com.talrevik.LFapp.view.activity.all_methodLibrary.MethodQuestionActivity;

import java.util.List;
import java.util.Map;

/**
 * The "mastered" tab of the mastery overview: the mastered methods (MethodCourseBean.master) with
 * their mastery, each row opening the method page, the method's exercise, or its video.
 */
public class TrueMasterFragment extends BaseMvpFragment {
    private String TAG = getClass().getSimpleName();
    private RecyclerView rv_true;
    /**
     * Filled by initData from the arguments; initView builds the adapter over it and indexes
     * clicks into it, so initData must have run first.
     */
    List<Master> masters;
    /**
     * Last clicked row; goVideo reads it when the reply arrives, so a click on another row before
     * then changes the order title.
     */
    Master master;

    /**
     * The bean travels as a Serializable argument, so it is restored with the fragment when the
     * system recreates it.
     */
    public static TrueMasterFragment newInstance(MethodCourseBean method_course) {
        TrueMasterFragment fragment = new TrueMasterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", method_course);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TrueMasterFragment() {
    }

    @Override
    public int setContentLayout() {
        return R.layout.fragment_true_master;
    }

    @Override
    public void initData(Bundle bundle) {
        MethodCourseBean method_course = (MethodCourseBean) bundle.getSerializable("data");
        masters = method_course.getMaster();
    }

    @Override
    public void initView(View inflate) {
        rv_true = inflate.findViewById(R.id.rv_true);
        rv_true.setLayoutManager(new LinearLayoutManager(getContext()));
        TrueMasterAdapter trueMasterAdapter = new TrueMasterAdapter(masters);
        rv_true.setAdapter(trueMasterAdapter);
        trueMasterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes masters directly because the adapter was built over the same
                // list.
                master = masters.get(position);
                switch (view.getId()) {
                    case R.id.go_methodlearn_1:
                        Intent intent = new Intent(getActivity(), MethodLearnActivity.class);
                        intent.putExtra("dataName", master.getMethod_name());
                        intent.putExtra("URL_left", master.getUrl_left());
                        intent.putExtra("URL_right", master.getUrl_right());
                        intent.putExtra("mongodbType", master.getMethod_id());
                        startActivity(intent);
                        break;
                    case R.id.go_questtraining_1:
                        Bundle bundle = new Bundle();
                        bundle.putString("methodId", master.getMethod_id());
                        bundle.putString("methodType", master.getMethod_id());
                        bundle.putString("dataName", master.getMethod_name());
                        bundle.putString("flag", "1");
                        MethodQuestionActivity.Companion.startActivity(getActivity(), bundle);
                        break;
                    case R.id.go_interestclass_1:
                        getVideo(master.getMethod_id());
                        break;
                }
            }
        });
    }

    /** Session 1114: whether the method's video is bought ("00") or to be paid ("01"). */
    private void getVideo(final String methodId) {
        // The socket exchange runs on its own thread; a failure there is only logged, and the user
        // sees nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is posted through handler so goVideo runs on the main thread,
                    // where it may start activities and show toasts. The request carries the
                    // user's phone and the method id.
                    new NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, json -> handler.post(() -> goVideo(JsonUtil.toStringMap(json))))
                            .sendMessage("{\"sessionType\":\"1114\",\"username\":\"" + UserConstant.USER_PHONE + "\",\"MethodID\":\"" + methodId + "\"}");
                } catch (Exception e) {
                    Log.e(TAG, "1114", e);
                }
            }
        }).start();
    }

    /**
     * Bound to the main looper, so posted replies run on the UI thread whatever thread delivers
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void goVideo(Map<String, String> map) {
        // The reply can arrive after the fragment has left its activity; in that case it is
        // dropped instead of starting screens without a context.
        if (getActivity() == null) {
            return;
        }
        String returnType = map.get("returnType");
        // "00" opens the player at once and "01" opens payment first; anything else, including a
        // missing returnType, shows the not-yet-recorded notice.
        if ("00".equals(returnType)) {
            Intent intent = new Intent(getActivity(), RecordedCourseActivity.class);
            intent.putExtra("fileId", map.get("url"));
            intent.putExtra("className", map.get("ClassID"));
            startActivity(intent);
        } else if ("01".equals(returnType)) {
            Intent intent = new Intent(getActivity(), AliPayActivity.class);
            intent.putExtra("orderTitle", master.getMethod_name());
            intent.putExtra("subTitle", map.get("ClassID"));
            intent.putExtra("price", map.get("price"));
            // Payment gets the player's class name plus the same fileId and className extras the
            // player gets in the "00" branch.
            intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
            intent.putExtra("fileId", map.get("url"));
            intent.putExtra("className", map.get("ClassID"));
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "视频还没有录入，请耐心等待或者联系客服！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing to load or reload: all data comes in through the arguments.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void reload() {
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter; the fragment makes its one socket request itself.
        return null;
    }
}
