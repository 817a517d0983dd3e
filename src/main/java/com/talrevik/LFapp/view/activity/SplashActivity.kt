/*
 * Shows the splash layout for one second, then opens MainActivity and closes itself. The timer is
 * built with the activity, started from initData and cancelled in onDestroy. No presenter is used,
 * and the back key is swallowed while the splash is showing.
 */
package com.talrevik.LFapp.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.talrevik.LFapp.MainActivity
import com.talrevik.LFapp.R
import com.talrevik.LFapp.base.activity.BaseMvpActivity

class SplashActivity : BaseMvpActivity<Nothing>() {
    override fun initPresenter(): Nothing? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.splash_layout
    }

    /**
     * Returning true for the back key marks it as handled, so the user cannot back out of the
     * splash; every other key returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    override fun onClick(view: View?) {
    }

    override fun loadData() {

    }

   var username=""
    var checkBox1=""
    var checkBox2=""
    /**
     * Total time and interval are both 1000 ms, so onFinish runs once after one second and onTick
     * has nothing to do.
     */
    var countDownTimer=object : CountDownTimer(1000,1000){
        override fun onFinish() {
            toMainActivity()
        }

        override fun onTick(millisUntilFinished: Long) {

        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        countDownTimer.start()
    }



    fun toMainActivity() {
        startActivity(Intent(mContext, MainActivity::class.java))
        // Finishing drops the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    fun setScreen() {
        val window = getWindow()
        val lp = window.getAttributes()
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
        //适配安卓9.0 刘海屏代码结束

        val decorView = getWindow().getDecorView()
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.setSystemUiVisibility(option)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from starting MainActivity after this screen is already gone.
        countDownTimer.cancel()
    }

}
