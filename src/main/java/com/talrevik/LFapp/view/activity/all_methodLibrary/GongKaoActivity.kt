package com.talrevik.LFapp.view.activity.all_methodLibrary

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talrevik.LFapp.R
import com.talrevik.LFapp.base.activity.BaseMvpActivity
import com.talrevik.LFapp.view.fragment.GongkaoInfomationFragment

class GongKaoActivity : BaseMvpActivity<Nothing>() {

    companion object {
        /**
         * Extras are forwarded as given. The screen itself reads nothing from them.
         */
        fun startActivity(context: Context, bundle: Bundle?){
            val intent = Intent(context, GongKaoActivity::class.java)
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): Nothing? = null

    override fun getLayoutId() = R.layout.activity_gongkao

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("公考资讯")
        // The information list lives entirely in the fragment. This screen only supplies the
        // frame_gongkao container and the title. A recreated screen keeps its restored fragment.
        if (supportFragmentManager.findFragmentById(R.id.frame_gongkao) == null)
            supportFragmentManager.beginTransaction().add(R.id.frame_gongkao, GongkaoInfomationFragment()).commit()
    }

    override fun loadData() {

    }


}
