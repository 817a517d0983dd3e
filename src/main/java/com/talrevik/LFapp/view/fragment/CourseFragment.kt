/*
 * Shows the course screen: a tab strip over a pager of course pages, four entry views that open
 * activities, and a two-image banner flipper. initData asks the presenter for tab data, which
 * comes back through showCourseTabData to build the pages and tab views, and starts a background
 * request for banner data. The reply arrives on the sender's callback thread and goes to the
 * handler as a message. downloadPicture then parses it, loads two banner images and calls init to
 * start the flipper and its swipe handling.
 */
package com.talrevik.LFapp.view.fragment

import com.talrevik.LFapp.entity.APPInfoBean
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import com.talrevik.LFapp.R
import com.talrevik.LFapp.base.fragment.BaseMvpFragment
import com.talrevik.LFapp.callback.JsonCallback
import com.talrevik.LFapp.contract.home.CourseContract
import com.talrevik.LFapp.entity.interestClass.CourseTabBean
import com.talrevik.LFapp.net.NettyJsonCallbackSender
import com.talrevik.LFapp.presenter.home.CoursePresenter
import com.talrevik.LFapp.util.ImageLoader
import com.talrevik.LFapp.util.JsonUtil
import com.talrevik.LFapp.util.ToastUtils
import com.talrevik.LFapp.view.activity.all_methodLibrary.GongKaoActivity
import com.talrevik.LFapp.view.activity.all_methodLibrary.MonthActiveActivity
import com.talrevik.LFapp.view.activity.real_question.ModuleExerciseActivity
import com.talrevik.LFapp.view.activity.real_question.RealQuestionActivity
import kotlinx.android.synthetic.main.fragment_course.*

class CourseFragment : BaseMvpFragment<CoursePresenter>(), CourseContract.View {
    // Rebuilt on each showCourseTabData call; reading it before the first call throws, since it is
    // lateinit.
    private lateinit var mFragments: MutableList<Fragment>

    // Each element of the parsed imgs array maps to one of these: a banner URL and its address.
    private class Picture (var url: String, var address: String)
    // Both lists are appended to and never cleared here, so the banners always read indices 0 and
    // 1.
    private val PictureUrlList: MutableList<String> = arrayListOf()        //存放所有图片的url
    private val PictureAddressList: MutableList<String> = arrayListOf()    //存放所有图片的pageUrl

    private val download_picture = 3
    var jsonSender: NettyJsonCallbackSender? = null
    // Handler() with no looper binds to the thread that constructs the fragment, so
    // downloadPicture runs there rather than on the network thread.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == download_picture) {
                downloadPicture(msg.obj)
            }
        }
    }

    // Receives the raw reply string and only wraps it in a message, leaving parsing and view work
    // to the handler.
    private val picturecallback = object : JsonCallback {
        override fun parseJsonString(obj: String?) {
            val msg = Message()
            msg.what = download_picture
            msg.obj = obj
            handler.sendMessage(msg)
        }
    }

    // Builds one CustomCourseFragment per bean, keyed by its bct_id and titled by its name; three
    // beans give three pages and three titles in the same order.
    override fun showCourseTabData(monthData: List<CourseTabBean>) {
        val mTitles: MutableList<String> = arrayListOf()
        mFragments = ArrayList()

        monthData.let {
            for (i in it.indices) {
                val customCourseFragment = CustomCourseFragment.newInstance(it[i].bct_id)
                mFragments.add(customCourseFragment)
                mTitles.add(it[i].name)
            }
        }

        // The pages are this fragment's children, kept in its own child manager.
        val courseAdapter = CoursePagerAdapter(childFragmentManager, mFragments, mTitles)
        vp_course.adapter = courseAdapter
        // Keeps every page alive, not just neighbours, so switching tabs does not recreate course
        // pages.
        vp_course.offscreenPageLimit = monthData.size
        //设置TabLayout关联ViewPager
        tab_course.setupWithViewPager(vp_course)


        // Puts view_tab_item in each tab so titles can be restyled. Tab 0 starts selected, so it
        // gets the selected style here, because the listener below only reacts to later changes.
        for (i in mTitles.indices) {
            val tab = tab_course.getTabAt(i)
            if (tab != null) {
                val contentView = LayoutInflater.from(context).inflate(R.layout.view_tab_item, null)
                val tv_title = contentView.findViewById<TextView>(R.id.tv_title)
                tv_title.text = mTitles[i]

                if (i == 0) {
                    tv_title.textSize = 17F
                    tv_title.setTextColor(resources.getColor(R.color.black39))
                    tv_title.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    tv_title.setTextColor(resources.getColor(R.color.black65))
                }

                tab.customView = contentView
            }
        }


        // A selected tab gets 17sp bold black39 and an unselected one 16sp regular black65; tabs
        // without a title view are skipped through the safe calls.
        tab_course.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val contentView = tab.customView
                    var tv_title: TextView? = null
                    if (contentView != null) {
                        tv_title = contentView.findViewById(R.id.tv_title)
                    }

                    tv_title?.textSize = 17F
                    tv_title?.setTextColor(resources.getColor(R.color.black39))
                    tv_title?.setTypeface(Typeface.DEFAULT_BOLD)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

                if (tab != null) {
                    val contentView = tab.customView
                    var tv_title: TextView? = null
                    if (contentView != null) {
                        tv_title = contentView.findViewById(R.id.tv_title)
                    }

                    tv_title?.textSize = 16F
                    tv_title?.setTextColor(resources.getColor(R.color.black65))
                    tv_title?.setTypeface(Typeface.DEFAULT)
                }
            }

        })


    }


    // Connects and sends on a new thread so the main thread never blocks; the reply comes back
    // through picturecallback. If connecting or sending throws, a toast is shown on the UI thread,
    // but only while an activity is attached.
    private fun getpicture() {
        Thread(Runnable {
            try {
                jsonSender = NettyJsonCallbackSender(APPInfoBean.IP, APPInfoBean.IPPORT, picturecallback)
                val data = "{\"sessionType\":\"2001\"}"
                jsonSender!!.sendMessage(data)
            } catch (e: Exception) {
                activity?.runOnUiThread {
                    Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show()
                }
                e.printStackTrace()

            }
        }).start()
    }

    // Parses the imgs field, appends each entry's url and address, then loads the first two URLs
    // into binner_1 and binner_2 and starts the flipper.
    private fun downloadPicture(obj: Any) {
        var imgslist: List<Picture>? = null
        // A parse failure leaves imgslist null, so nothing is appended, but the banner step below
        // still runs on whatever the lists already hold.
        try {
            //把json串转换成相应的list对象
            val imgs = JsonUtil.toMap<Any>(obj.toString())["imgs"]
            imgslist = JsonUtil.jsonToListObject(imgs.toString(), Picture::class.java)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (imgslist != null) {
            for (i in imgslist.indices) {
                PictureUrlList.add(imgslist[i].url)
                PictureAddressList.add(imgslist[i].address)
            }
        }
        // With fewer than two URLs the index read throws and is caught here, so init is skipped
        // and the flipper never starts.
        try {
            //添加图片
            val binner_1 = view!!.findViewById< ImageView>(R.id.binner_1)
            if (binner_1 != null){
                ImageLoader.getInstance().loadCorner(getContext(), PictureUrlList[0], binner_1)
            }

            val binner_2 = view!!.findViewById< ImageView>(R.id.binner_2)
            if (binner_2 != null){
                ImageLoader.getInstance().loadCorner(getContext(), PictureUrlList[1], binner_2)
            }

            init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Moves x from +1.0 to 0.0 of the parent width over 200 ms, easing at both ends, so the new
    // image enters from the right.
    protected fun inFromRightAnimation(): Animation? {
        val inFromRight = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)

        inFromRight.setDuration(200)
        inFromRight.setInterpolator(AccelerateDecelerateInterpolator())
        return inFromRight
    }

    // Moves x from 0.0 to -1.0 of the parent width, so the old image leaves left as the new one
    // enters.
    protected fun outToLeftAnimation(): Animation? {
        val outToLeft = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)

        outToLeft.setDuration(200)
        outToLeft.setInterpolator(AccelerateDecelerateInterpolator())
        return outToLeft
    }

    // Starts the banner flipper with right-to-left slides every 2500 ms and builds the swipe
    // detector that the banner's touches go to.
    private fun init() {
        view!!.findViewById<ViewFlipper>(R.id.flipper).setOnClickListener() {
            ToastUtils.showToast("课程暂未开放",true)
        }
        // onFling replaces this pair before each manual move, and automatic flips keep whichever
        // pair was set last.
        view!!.findViewById<ViewFlipper>(R.id.flipper).setInAnimation(inFromRightAnimation())
        view!!.findViewById<ViewFlipper>(R.id.flipper).setOutAnimation(outToLeftAnimation())
        view!!.findViewById<ViewFlipper>(R.id.flipper).setFlipInterval(2500)
        view!!.findViewById<ViewFlipper>(R.id.flipper).startFlipping()
        // The detector sees every touch; returning false leaves the tap to the click listener.
        view!!.findViewById<ViewFlipper>(R.id.flipper).setOnTouchListener { _, event ->
            detector?.onTouchEvent(event)
            false
        }
        // The touch listener reads this through a safe call, so a touch before this assignment is
        // ignored.
        detector  = GestureDetector(activity, object: GestureDetector.OnGestureListener {
            // A press pauses auto flipping and schedules a restart 5000 ms later; returning true
            // lets the detector go on to report the fling. Each press posts its own restart.
            override fun onDown(e: MotionEvent): Boolean {
                view!!.findViewById<ViewFlipper>(R.id.flipper).stopFlipping()
                Handler().postDelayed({
                    view!!.findViewById<ViewFlipper>(R.id.flipper).startFlipping()
                }, 5000)
                return true
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val id = view!!.findViewById<ViewFlipper>(R.id.flipper).getCurrentView().id
                return false
            }

            override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
            ): Boolean {
                // Needs more than 100 px of travel and 150 px/s of speed: going from x=400 to
                // x=250 at velocityX -900 gives 150 > 100 and 900 > 150, so the next image slides
                // in from the right. The mirror case shows the previous one, and anything shorter
                // or slower changes nothing.
                if (e1.x - e2.x > 100 && Math.abs(velocityX) > 150) {
                    view!!.findViewById<ViewFlipper>(R.id.flipper).setInAnimation(inFromRightAnimation())
                    view!!.findViewById<ViewFlipper>(R.id.flipper).setOutAnimation(outToLeftAnimation())
                    view!!.findViewById<ViewFlipper>(R.id.flipper).showNext()
                } else if (e2.x - e1.x > 100 && Math.abs(velocityX) > 150) {
                    view!!.findViewById<ViewFlipper>(R.id.flipper).setInAnimation(inFromLeftAnimation())
                    view!!.findViewById<ViewFlipper>(R.id.flipper).setOutAnimation(outToRightAnimation())
                    view!!.findViewById<ViewFlipper>(R.id.flipper).showPrevious()
                }
                return true
            }

        })
    }

    private var detector: GestureDetector? = null

    // Mirror of inFromRightAnimation for backward swipes: enters from one parent width to the
    // left.
    protected fun inFromLeftAnimation(): Animation? {
        val inFromLeft = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)
        inFromLeft.setDuration(200)
        inFromLeft.setInterpolator(AccelerateDecelerateInterpolator());
        return inFromLeft
    }

    protected fun outToRightAnimation(): Animation? {
        val outtoRight = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)
        outtoRight.setDuration(200)
        outtoRight.setInterpolator(AccelerateDecelerateInterpolator());
        return outtoRight
    }

    override fun setContentLayout(): Int = R.layout.fragment_course

    // Tab data and banner data are requested together and may arrive in either order.
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter.getCourseTabData()
        getpicture()
    }

    override fun loadData() {
    }

    override fun reload() {
    }

    // Each of the four entry views opens its activity with an empty Bundle.
    override fun initView(view: View?) {
        view!!.findViewById<View>(R.id.view_mokuai).setOnClickListener {
            ModuleExerciseActivity.startActivity(context, Bundle())
        }
        view.findViewById<View>(R.id.view_zhenti).setOnClickListener {
            RealQuestionActivity.startActivity(context, Bundle())
        }
        view.findViewById<View>(R.id.view_month).setOnClickListener {
            MonthActiveActivity.startActivity(context!!, Bundle())
        }
        view.findViewById<View>(R.id.view_gongkao).setOnClickListener {
            GongKaoActivity.startActivity(context!!, Bundle())
        }

    }

    override fun initPresenter(): CoursePresenter = CoursePresenter()

}
