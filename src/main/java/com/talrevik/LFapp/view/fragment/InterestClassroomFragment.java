/*
 * A three-tab course screen whose pages are child fragments stacked in the R.id.class_catalog
 * container, where only one is visible at a time. onCreateView first takes back any pages the
 * child manager restored, then opens tab 0. setTabSelection clears every tab's style, hides all
 * known pages, then styles the chosen tab and shows its page, creating it on first use. init sets
 * up an image banner in a ViewFlipper. The banner flips on its own every 7000 ms. A swipe changes
 * the page with a slide matching its direction, a press pauses auto-flipping, and a tap opens a
 * web address tied to the banner view on screen.
 */
package com.talrevik.LFapp.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.view_fragment.FaceToFaceFragment;
import com.talrevik.LFapp.all_interestClass.view_fragment.FreeCourseFragment;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣课堂，三个分页，切换显示三个子Fragment。
 */
public class InterestClassroomFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Tab labels for indexes 0, 1 and 2: recorded_course_text, live_courses_text and
     * face_to_face_text.
     */
    private TextView live_courses_text,recorded_course_text,face_to_face_text;
    private View personal_center;

    /**
     * The child manager, so the pages belong to this fragment and are saved and restored along
     * with it.
     */
    private FragmentManager fragmentManager;
    /**
     * One page per tab. Each is null until setTabSelection creates it or onCreateView finds a
     * restored copy.
     */
    private LiveModuleFragment liveCoursesFragment;
    private FaceToFaceFragment faceToFaceFragment;
    private FreeCourseFragment recordedCourseFragment;

    // 图片滚动
    private ViewFlipper flipper;
    private ImageView dot1,dot2,dot3;
    private ImageView class_binner1,class_binner2,class_binner3;
    private GestureDetector detector;
    /**
     * Index i of PictureAddressList belongs to the i-th banner view. A tap reads indexes 0 to 2,
     * so the list needs an entry for each view that can be tapped.
     */
    private List<String> PictureUrlList = new ArrayList<>();
    private List<String> PictureAddressList = new ArrayList<>();
    /**
     * Holder pairing a banner image address with the link address opened when it is tapped; both
     * fields can be replaced through the setters.
     */
    private class Picture{
        private String url;
        private String address;

        public Picture(String url, String address) {
            this.url = url;
            this.address = address;
        }

        public void setUrl(String url){
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setAddress(String address){
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    private String TAG = getClass().getSimpleName();
    private static final int download_picture = 1;
    private NettyJsonCallbackSender jsonSender = null;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            }
        }
    };

    /**
     * Forwards the server's string to the handler, tagged download_picture, and logs it; it
     * touches no views itself.
     */
    private JsonCallback picturecallback = new JsonCallback() {
        @Override
        public void parseJsonString(String str) {

            Message msg = new Message();
            msg.what = download_picture;
            msg.obj = str;
            handler.sendMessage(msg);
            Log.d(TAG,str);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interest_classroom, container, false);

        //  三个分页按钮
        recorded_course_text = view.findViewById(R.id.recorded_course_text);
        recorded_course_text.setOnClickListener(this);
        live_courses_text = view.findViewById(R.id.live_courses_text);
        live_courses_text.setOnClickListener(this);
        face_to_face_text = view.findViewById(R.id.face_to_face_text);
        face_to_face_text.setOnClickListener(this);
        // 免费与面授页面衔接
        fragmentManager = getChildFragmentManager();
        // Pages restored with this fragment are taken up again, not added a second time.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof FreeCourseFragment) recordedCourseFragment = (FreeCourseFragment) f;
            if (f instanceof LiveModuleFragment) liveCoursesFragment = (LiveModuleFragment) f;
            if (f instanceof FaceToFaceFragment) faceToFaceFragment = (FaceToFaceFragment) f;
        }
        setTabSelection(0);

        return view;
    }

    /**
     * Index 0 shows FreeCourseFragment, 1 shows LiveModuleFragment, 2 shows FaceToFaceFragment;
     * all of them share the class_catalog container.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // For an index outside 0 to 2 the transaction is never committed, so the queued hides are
        // dropped. The current page stays visible while every tab loses its highlight.
        switch (index) {
            case 0:
                // The text colour matches the cleared one, so a selected tab differs from the
                // others only by its tab_selected_live background.
                recorded_course_text.setTextColor(Color.parseColor("#333333"));
                recorded_course_text.setBackgroundResource(R.drawable.tab_selected_live);
                if (recordedCourseFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    recordedCourseFragment = new FreeCourseFragment();
                    transaction.add(R.id.class_catalog, recordedCourseFragment);
                    transaction.commit();
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(recordedCourseFragment);
                    transaction.commit();
                }
                break;
            case 1:
                live_courses_text.setTextColor(Color.parseColor("#333333"));
                live_courses_text.setBackgroundResource(R.drawable.tab_selected_live);
                if (liveCoursesFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    liveCoursesFragment = new LiveModuleFragment();
                    transaction.add(R.id.class_catalog, liveCoursesFragment);
                    transaction.commit();
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(liveCoursesFragment);
                    transaction.commit();
                }
                break;

            case 2:
                face_to_face_text.setTextColor(Color.parseColor("#333333"));
                face_to_face_text.setBackgroundResource(R.drawable.tab_selected_live);
                if (faceToFaceFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    faceToFaceFragment = new FaceToFaceFragment();
                    transaction.add(R.id.class_catalog, faceToFaceFragment);
                    transaction.commit();
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(faceToFaceFragment);
                    transaction.commit();
                }
                break;

            default:
                break;
        }
    }

    private void clearSelection() {
        recorded_course_text.setBackgroundResource(R.color.white);
        live_courses_text.setBackgroundResource(R.color.white);
        face_to_face_text.setBackgroundResource(R.color.white);

        recorded_course_text.setTextColor(Color.parseColor("#333333"));
        live_courses_text.setTextColor(Color.parseColor("#333333"));
        face_to_face_text.setTextColor(Color.parseColor("#333333"));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (recordedCourseFragment != null) {
            transaction.hide(recordedCourseFragment);
        }
        if (liveCoursesFragment != null) {
            transaction.hide(liveCoursesFragment);
        }
        if (faceToFaceFragment != null) {
            transaction.hide(faceToFaceFragment);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.recorded_course_text:
                setTabSelection(0);
                break;

            case R.id.live_courses_text:
                setTabSelection(1);
                break;

            case R.id.face_to_face_text:
                setTabSelection(2);
                break;

            // Any other view falls back to the first tab.
            default:
                setTabSelection(0);
                break;
        }
    }

    private void init() {
        // The defaults match a leftward swipe: the new image slides in from the right and the old
        // one leaves to the left.
        flipper.setInAnimation(inFromRightAnimation());
        flipper.setOutAnimation(outToLeftAnimation());
        // Interval in milliseconds: 7000 ms between automatic flips.
        flipper.setFlipInterval(7000);
        flipper.startFlipping();
        // The listener reads detector when a touch happens, not here, so assigning detector just
        // below still works for every later touch.
        flipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        detector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int id = flipper.getCurrentView().getId();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (id == R.id.btn_look_result){
                    if(PictureAddressList.get(0).length()>=2) {
                        intent.setData(Uri.parse(PictureAddressList.get(0)));
                        startActivity(intent);
                    }
                }
                if(id == R.id.btn_next){
                    if(PictureAddressList.get(1).length()>=2) {
                        intent.setData(Uri.parse(PictureAddressList.get(1)));
                        startActivity(intent);
                    }
                }
                if (id == R.id.btn_ok){
                    if(PictureAddressList.get(2).length()>=2) {
                        intent.setData(Uri.parse(PictureAddressList.get(2)));
                        startActivity(intent);
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // A swipe must travel over 100 px and move faster than 150 px/s. For example,
                // going from x = 400 to x = 250 covers 150 px, which is leftward, so the next
                // image slides in from the right; the reverse movement shows the previous image.
                if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 150) {
                    flipper.setInAnimation(inFromRightAnimation());
                    flipper.setOutAnimation(outToLeftAnimation());
                    flipper.showNext();
                } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 150) {
                    flipper.setInAnimation(inFromLeftAnimation());
                    flipper.setOutAnimation(outToRightAnimation());
                    flipper.showPrevious();
                }
                // The fling is reported as consumed even when neither threshold is met.
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                flipper.stopFlipping();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        flipper.startFlipping();

                    }
                }, 7000);
                return true;
            }
        });
    }

    /**
     * Builds a bare ImageView showing a drawable resource; its size is left to whichever parent it
     * is added to.
     */
    private ImageView getImageView(int resID) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resID);
        return imageView;
    }

    /**
     * Offsets are fractions of the parent's width. This one moves from +1.0 (one full width to the
     * right) to 0 over 200 ms, easing in and out. Every call returns a new Animation, so none is
     * shared between views.
     */
    protected Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        return inFromRight;
    }

    /**
     * Companion to inFromRightAnimation for forward flips: the outgoing view moves from 0 to -1.0
     * parent width, fully off to the left, in the same 200 ms.
     */
    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Used with outToRightAnimation for backward flips: the incoming view starts one parent width
     * to the left and slides to 0.
     */
    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        return inFromLeft;
    }

    /**
     * The outgoing view for a backward flip moves from 0 to +1.0 parent width, leaving to the
     * right.
     */
    protected Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(200);
        outtoRight.setInterpolator(new AccelerateDecelerateInterpolator());
        return outtoRight;
    }
}
