/*
 * Shows a numbered answer sheet for an exercise and returns the chosen question index to the
 * caller. initData decodes two JSON lists from the intent, the questions and the user's answers,
 * and builds one label per question. setAdapter then fills the tag_num flow layout, colouring each
 * label by whether its answer matches. A tap on a position that myList covers sends that index
 * back through setResult and closes the screen.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrevik.LFapp.R
import com.talrevik.LFapp.base.activity.BaseMvpActivity
import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean
import com.talrevik.LFapp.util.ScreenUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_myexercise_index.*

class MyExerciseIndexActivity : BaseMvpActivity<Nothing>() {
    lateinit var myIntent: Intent
    // These are the user's entries, decoded from the "myList" extra. The list can be shorter than
    // questionList, and positions past its end stay uncoloured and ignore taps.
    var myList:List<QuestionExerciseBean>? = null
    var questionList:List<QuestionExerciseBean>?= null
    // Holds the label texts "1" to "n", one per question; initData fills it before setAdapter
    // reads it.
    var tagName: MutableList<String>? = mutableListOf()
    companion object {
        fun startActivity(context: Context, bundle: Bundle){
            val intent = Intent(context, MyExerciseIndexActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    override fun initPresenter(): Nothing? {
       return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myexercise_index
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("练习题")
        myIntent = intent
        var myListStr = myIntent.getStringExtra("myList")
        var queListStr = myIntent.getStringExtra("queList")
        var gson = Gson()
        // The TypeToken keeps the generic element type, so Gson builds QuestionExerciseBean
        // objects rather than untyped maps.
        var listType = object : TypeToken<List<QuestionExerciseBean>>() {}.type
        myList = gson.fromJson(myListStr, listType)
        questionList = gson.fromJson(queListStr, listType)
        // The range 0..size-1 is empty for zero questions, which leaves no labels; five questions
        // give "1" through "5".
        for (i in 0..questionList?.size!! - 1) {
            tagName?.add((i + 1).toString())

        }
        setAdapter()
    }

    override fun loadData() {

    }
    fun setAdapter() {

        var adapter = object : TagAdapter<String>(tagName) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                var ls = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                // The margins are left 0, top 5dp, right 5dp and bottom 0, which spaces the labels
                // within the flow.
                ls.setMargins(
                    ScreenUtils.dp2px(
                        mContext,
                        0
                    ), ScreenUtils.dp2px(mContext, 5), ScreenUtils.dp2px(mContext, 5), 0
                )
                var textView = TextView(mContext)
                textView.gravity = Gravity.CENTER
                textView.background = mContext.resources.getDrawable(R.drawable.oval3)
                textView.setTextColor(mContext.resources.getColor(R.color.colorGray9))
                // Both lists are indexed by the same position. For example, with five questions,
                // answers [A, null, B] and correct answers [A, C, C], label 1 shows icon_right and
                // label 3 shows circle_wrong. Labels 2, 4 and 5 keep oval3 with gray text.
                if (position < myList?.size!!) {
                    if (myList!![position].myAnswer != null) {
                        if (myList!![position].myAnswer == questionList!![position].correctAnswer) {
                            textView.background = mContext.resources.getDrawable(R.drawable.icon_right)
                            textView.setTextColor(mContext.resources.getColor(R.color.white))
                        } else {
                            textView.background = mContext.resources.getDrawable(R.drawable.circle_wrong)
                            textView.setTextColor(mContext.resources.getColor(R.color.white))
                        }
                    }
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                textView.setText(s)
                return textView
            }
        }
        tag_num.adapter = adapter
        tag_num.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The "pos" extra is the zero-based index, so tapping label 3 returns 2. Returning
                // true marks every tap as handled, including ignored ones.
                if (position < myList?.size!!) {
                    var intent = Intent()
                    intent.putExtra("pos", position)
                    this@MyExerciseIndexActivity.setResult(Activity.RESULT_OK, intent)
                    this@MyExerciseIndexActivity.finish()
                }
                return true
            }

        })
    }
}
