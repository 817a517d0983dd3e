/*
 * Runs a timed multiple-choice exercise on a horizontal pager, where each question appears only
 * after the one before it is answered. initData restores any progress saved under methodType and
 * asks whether to continue, and loadData asks the presenter for the full question set.
 * showCourseData then either starts fresh with the first question or keeps the restored ones. Each
 * answer copies the next question from questionExerciseList into myQuestionList, and index tracks
 * the last question shown, while a Handler loop counts elapsed time. Submitting sends the answers
 * as a hand-built JSON string, the report reply opens the result screen, and onDestroy saves
 * unfinished progress.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.talrevik.LFapp.R
import com.talrevik.LFapp.adapter.method.MethodQuestionAdapter
import com.talrevik.LFapp.base.activity.BaseMvpActivity
import com.talrevik.LFapp.contract.method.MethodQuestionContract
import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean
import com.talrevik.LFapp.entity.methodLibrary.QuestionReportBean
import com.talrevik.LFapp.entity.methodLibrary.RecordQuestion
import com.talrevik.LFapp.presenter.method.MethodQuestionPresenter
import com.talrevik.LFapp.util.SharedPreferencesUtils
import com.talrevik.LFapp.util.TimeUtil
import com.talrevik.LFapp.util.UserConstant

import kotlinx.android.synthetic.main.activity_method_exercise.*

class MethodQuestionActivity : BaseMvpActivity<MethodQuestionPresenter>(), MethodQuestionContract.View {
    companion object {
        /**
         * The bundle must carry methodId, methodType, dataName and flag as strings, since initData
         * unwraps each with !! and throws if one is missing.
         */
        fun startActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, MethodQuestionActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): MethodQuestionPresenter {
        return MethodQuestionPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_method_exercise;
    }

    override fun loadData() {
        // Both calls use methodType, the same key initData uses for saved progress; the questions
        // arrive later through showCourseData.
        mPresenter.getTrainingData(methodType)
        mPresenter.putRecordData(methodType, "1")
    }

    lateinit var methodAdapter: MethodQuestionAdapter
    // Page the pager is on, updated by the snap helper, the scroll listener and the index screen's
    // result.
    private var targetPostion: Int = 0
    // Questions shown so far: answered ones plus at most one unanswered one at the end. It backs
    // the adapter, so each change is followed by notifyDataSetChanged.
    var myQuestionList: MutableList<QuestionExerciseBean> = arrayListOf()
    // Rebuilt from empty on each addErrorList call.
    var myErrorQuestionList: MutableList<QuestionExerciseBean> = arrayListOf()
    var methodId = ""
    var methodType = ""
    var dataName = ""
    var flag = ""
    var jsonString = ""
    // Request code that onActivityResult matches for the question index screen.
    val ACTIVITY_CODE = 567
    override fun initData(bundle: Bundle?) {
        methodId = bundle?.getString("methodId")!!
        methodType = bundle?.getString("methodType")!!
        dataName = bundle?.getString("dataName")!!
        flag = bundle?.getString("flag")!!
        // Stored as "1" under "q" plus dataName each time the exercise opens.
        SharedPreferencesUtils.setParam(mContext, "q" + dataName, "1")
        try {
            // Saved progress is RecordQuestion JSON under methodType, and an empty string means
            // there is none. A parse failure is caught below, and the exercise then starts without
            // restored questions.
            val data = SharedPreferencesUtils.getParam(mContext, methodType, "") as String
            if (data.isNotEmpty()) {
                val question = Gson().fromJson(data, RecordQuestion::class.java)
                if (question != null && question.data != null) {
                    myQuestionList.addAll(question.data)
                    // Questions appear in order, so the last restored item is the current one. For
                    // example, 5 restored items give index 4 and page 4.
                    index = myQuestionList.size - 1
                    targetPostion = index
                    // The timer resumes from the saved elapsed value, but it only starts once a
                    // dialog button is pressed.
                    currentSecond = question.time
                    tv_time.text = TimeUtil.getFormatMS(currentSecond)
                    showDialog()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initRv()
        tv_submit.setOnClickListener {
            // The presenter's reply arrives in showQuestionReport.
            jsonString = setNewQuestionJson()
            mPresenter.getQuestionReport(jsonString)
        }
        view_prepare_test_next_layout.setOnClickListener {
            // Moves only within questions already shown, so "next" cannot pass the unanswered last
            // page.
            if (targetPostion < myQuestionList.size - 1) {
                rv_question.smoothScrollToPosition(targetPostion + 1)
            }
        }
        btn_prev.setOnClickListener {
            if (targetPostion >= 1) {
                rv_question.smoothScrollToPosition(targetPostion - 1)
            }
        }
        btn_error.setOnClickListener {
            addErrorList()
        }
        // The index screen gets both the shown questions and the full set, and its result carries
        // the chosen page as the "pos" extra.
        btn_list.setOnClickListener {
            val intent: Intent = Intent(mContext, MyExerciseIndexActivity::class.java)
            intent.putExtra("myList", Gson().toJson(myQuestionList))
            intent.putExtra("queList", Gson().toJson(questionExerciseList))
            startActivityForResult(intent, ACTIVITY_CODE)
        }
        my_back.setOnClickListener {
             finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
            // A result without "pos" yields -1, and the pager does not scroll.
            targetPostion = data!!.getIntExtra("pos", -1)
            if (targetPostion != -1) {
                rv_question.smoothScrollToPosition(targetPostion)
            }
        }
    }

    /**
     * RecyclerView 设置
     */
    var pagerSnaper: PagerSnapHelper? = null
    // One question snaps per page. The counter is refreshed when a fling picks its target and
    // again when scrolling comes to rest. Smooth scrolls started by the buttons are covered only
    // by the second path, because the snap helper computes a target position only for flings.
    fun initRv() {
        val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_question.layoutManager = layoutManager
        methodAdapter = MethodQuestionAdapter(mContext, myQuestionList)
        rv_question.adapter = methodAdapter

        pagerSnaper = object : PagerSnapHelper() {
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                // The counter divides by the full question count, so page index 3 of a
                // ten-question set reads "4/10".
                val targetPosition: Int = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                targetPostion = targetPosition
                if (targetPosition <= myQuestionList.size - 1) {
                    textview_prepare_test_total.text = "${targetPosition + 1}/${questionExerciseList?.size}"
                }
                return targetPosition
            }
        }
        pagerSnaper!!.attachToRecyclerView(rv_question)
        rv_question.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The position is read from the view the snap helper treats as centred, not
                    // from the last fling target.
                    val view: View = pagerSnaper!!.findSnapView(layoutManager) as View
                    targetPostion = layoutManager.getPosition(view)
                    if (targetPostion <= myQuestionList.size - 1) {
                        textview_prepare_test_total.text = "${targetPostion + 1}/${questionExerciseList?.size}"
                    }
                }
            }
        })
        // Taps on a page that already has an answer are ignored. Otherwise the tapped option view
        // sets the letter, and the next question from the full set is added as a new page.
        methodAdapter.setOnItemChildClickListener { adapter, view, pos ->
            if (!(myQuestionList[pos].myAnswer != null && myQuestionList[pos].myAnswer?.length!! > 0)) {
                when (view.id) {
                    R.id.view_a -> {
                        myQuestionList[pos].myAnswer = "A"
                    }
                    R.id.view_b -> {
                        myQuestionList[pos].myAnswer = "B"
                    }
                    R.id.view_c -> {
                        myQuestionList[pos].myAnswer = "C"
                    }
                    R.id.view_d -> {
                        myQuestionList[pos].myAnswer = "D"
                    }
                }
                // index stops at the last question of the full set, so after the final answer
                // nothing is added and myQuestionList holds every question.
                if (index < questionExerciseList!!.size - 1) {
                    index++
                    myQuestionList.add(questionExerciseList!![index])
                }
                methodAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     *  根据记录判断是否继续做题以及继续做的题数
     */
    var index = 0
    // Shown only after progress was restored. It cannot be dismissed, so the timer starts only
    // through one of its two buttons.
    private fun showDialog() {
        var dialog = AlertDialog.Builder(this)
                .setMessage("是否继续上次练习？")
                .setNegativeButton("重新开始", DialogInterface.OnClickListener { di, i ->
                    SharedPreferencesUtils.setParam(mContext, methodType, "")
                    // Restart wipes the saved progress and all counters, then cuts the list down
                    // to just the first question.
                    index = 0
                    currentSecond = 0
                    targetPostion = 0
                    myQuestionList.clear()
                    // Before the questions have come, showCourseData adds the first and starts the timer.
                    if (questionExerciseList == null) return@OnClickListener
                    myQuestionList.add(questionExerciseList!![index])
                    textview_prepare_test_total.text = "${targetPostion + 1}/${questionExerciseList?.size}"
                    methodAdapter.notifyDataSetChanged()
                    timeRunable.run()
                })
                .setPositiveButton("继续上次练习", DialogInterface.OnClickListener { di, i ->
                    timeRunable.run()
                }).create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 找到做错的题加入 错题列表
     */
    fun addErrorList() {
        // Collects questions whose answer differs from correctAnswer, ignoring case; unanswered
        // ones are skipped. Each gets its 1-based position in index (the third question gets 3),
        // and the list goes to the error screen as JSON.
        myErrorQuestionList.clear()
        for (i in 0..myQuestionList.size - 1) {
            if (myQuestionList[i].myAnswer != null && myQuestionList[i].myAnswer?.uppercase() != myQuestionList[i].correctAnswer.uppercase()) {
                myQuestionList[i].index = i + 1
                myErrorQuestionList.add(myQuestionList[i])
            }
        }
        val intent = Intent(mContext, ExerciseErrorQuestionActivity::class.java)
        intent.putExtra("data", Gson().toJson(myErrorQuestionList))
        startActivity(intent)
    }

    /**
     * 组装 新版本的提交答案的 data
     */
    private fun setNewQuestionJson(): String {
        // The body is built by string concatenation: a header with sessionType 1304 and
        // USER_PHONE, then one object per answered question. Each object holds the question id as
        // MD5, the answer code, and the chosen option's explanation, with its score written twice,
        // as score and sum.
        jsonString = "{\"sessionType\":\"1304\",\"username\":\"" + UserConstant.USER_PHONE + "\",\"question\":["
        var answerType: String? = null
        var totalScore: String? = null
        var instructions: String? = null
        var scoring: String? = null
        for (i in 0..myQuestionList.size - 1) {
            // A correct answer is coded "00"; a wrong one is coded by the chosen letter, "01" to
            // "04" for A to D. An unanswered question (the last one revealed) is not sent.
            if (myQuestionList[i].myAnswer == null) {
                // When the last question shown is unanswered, the closing "]}" is added here,
                // after the comma left by the item before it.
                if (i == myQuestionList.size - 1) jsonString += "]}"
                continue
            }
            // This comparison is exact, unlike the case-insensitive check in addErrorList.
            if (myQuestionList[i].myAnswer == myQuestionList[i].correctAnswer) {
                answerType = "00"
            } else if (myQuestionList[i].myAnswer == "A") {
                answerType = "01"
            } else if (myQuestionList[i].myAnswer == "B") {
                answerType = "02"
            } else if (myQuestionList[i].myAnswer == "C") {
                answerType = "03"
            } else if (myQuestionList[i].myAnswer == "D") {
                answerType = "04"
            }
            try {
                // The option index follows the letter, from A at 0 to D at 3. If the options list
                // is too short, the exception is only logged.
                if (myQuestionList[i].myAnswer == "A") {
                    totalScore = myQuestionList[i].options.get(0).score.toString()
                    instructions = myQuestionList[i].options.get(0).instructions
                    scoring = myQuestionList[i].options.get(0).score.toString()
                } else if (myQuestionList[i].myAnswer == "B") {
                    totalScore = myQuestionList[i].options.get(1).score.toString()
                    instructions = myQuestionList[i].options.get(1).instructions
                    scoring = myQuestionList[i].options.get(1).score.toString()

                } else if (myQuestionList[i].myAnswer == "C") {
                    totalScore = myQuestionList[i].options.get(2).score.toString()
                    instructions = myQuestionList[i].options.get(2).instructions
                    scoring = myQuestionList[i].options.get(2).score.toString()
                } else if (myQuestionList[i].myAnswer == "D") {
                    totalScore = myQuestionList[i].options.get(3).score.toString()
                    instructions = myQuestionList[i].options.get(3).instructions
                    scoring = myQuestionList[i].options.get(3).score.toString()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            jsonString += "{\"MD5\":\"" + myQuestionList[i].id + "\",\"answer\":\"" + answerType + "\",\"score\":\"" + totalScore + "\",\"explain\":\"" + instructions + "\",\"sum\":\"" + scoring + "\"}"
            jsonString += ","
            if (i == myQuestionList.size - 1) {
                jsonString += "]}"
            }
        }
        // Take answers A (correct), C (wrong), then an unanswered question. The loop builds
        // "{…"00"…},{…"03"…}," and then "]}". The ending ",]}" is cut to "]}", and the same
        // happens when every question is answered.
        if (jsonString.endsWith(",]}"))
            jsonString = jsonString.replace(",]}", "]}")
        return jsonString
    }

    // Grows by 1000 on each one-second tick. Each tick reschedules itself until onDestroy removes
    // it.
    private var currentSecond: Long = 0L
    private val mhandle = Handler()
    private val timeRunable = object : Runnable {
        override fun run() {
            currentSecond += 1000
            // usedSecond copies the timer value for the save in onDestroy and for the result
            // screen.
            usedSecond = currentSecond
            tv_time.text = TimeUtil.getFormatMS(currentSecond)
            mhandle.postDelayed(this, 1000)
        }
    }
    private var usedSecond = 0L
    // Full question set from the presenter. It stays null until showCourseData runs, which the
    // restart button checks.
    var questionExerciseList: List<QuestionExerciseBean>? = null
    override fun showCourseData(data: List<QuestionExerciseBean>?) {
        questionExerciseList = data
        textview_prepare_test_total.text = "1/" + questionExerciseList?.size
        // A nonzero index means progress was restored, so the restored list is kept, only the
        // pager moves, and the dialog starts the timer. An empty result with index 0 also lands
        // here, so the first item of an empty list is never read.
        if (data?.size == index || index != 0) {
            rv_question.scrollToPosition(index)
            textview_prepare_test_total.text = "${index + 1}/${questionExerciseList?.size}"
        } else {
            // Fresh start: shows the first question and begins timing.
            myQuestionList.add(questionExerciseList!![index])
            timeRunable.run()
        }
        methodAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending ticks so the timer loop stops with the screen.
        mhandle.removeCallbacks(timeRunable)
        // index stays 0 until the first answer, so an exercise left without any answer saves
        // nothing.
        if (index > 0) {
            val question = RecordQuestion(usedSecond, myQuestionList)
            SharedPreferencesUtils.setParam(mContext, methodType, Gson().toJson(question))
        }
    }

    // Clears saved progress, then passes the scores, the elapsed time and up to three report lines
    // to the result screen.
    private fun setReportList(questionReportBean: QuestionReportBean) {
        SharedPreferencesUtils.setParam(mContext, methodType, "")
        index = 0
        val returnDeep = questionReportBean.returnDeep
        val returnAccury = questionReportBean.returnAccury
        var ques1 = ""
        var ques2 = ""
        var ques3 = ""
        // report may be null or shorter than three; a line missing at any position is passed as an
        // empty string.
        if (questionReportBean.report != null && questionReportBean.report.size > 0) {
            ques1 = questionReportBean.report[0]
        }
        if (questionReportBean.report != null && questionReportBean.report.size > 1) {
            ques2 = questionReportBean.report[1]
        }
        if (questionReportBean.report != null && questionReportBean.report.size > 2) {
            ques3 = questionReportBean.report[2]
        }
        val intent = Intent(this, Master_degree::class.java)
        intent.putExtra("returnDeep", returnDeep)
        intent.putExtra("returnAccury", returnAccury)
        intent.putExtra("time", usedSecond)
        intent.putExtra("Questions1", ques1)
        intent.putExtra("Questions2", ques2)
        intent.putExtra("Questions3", ques3)
        intent.putExtra("dataName", dataName)
        intent.putExtra("methodType", methodType)
        intent.putExtra("flag", flag)
        // 从上一页面带过来的ID。
        intent.putExtra("methodId", methodId)
        startActivity(intent)
        // This screen closes after opening the result screen; the report has cleared the saved
        // progress and index, so onDestroy saves none and the exercise opens fresh next time.
        finish()

    }

    // Presenter callback for the reply to getQuestionReport.
    override fun showQuestionReport(data: QuestionReportBean) {
        setReportList(data)
    }

}
