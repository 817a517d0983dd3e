/*
 * Binds each numbered exercise question to a row: the question text, an optional question picture,
 * four option texts with optional option pictures, and the correct answer shown in a font from the
 * app's assets. Every image and analysis page path is joined to the server base as
 * base/static/path. Taps on the four option areas are registered as child clicks, so a listener
 * outside this adapter decides what an answer does. Once the item carries a non-empty myAnswer,
 * the chosen and correct options get marks and the analysis is revealed.
 */
package com.talrevik.LFapp.adapter.method

import com.talrevik.LFapp.util.HttpConstant
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrevik.LFapp.R
import com.talrevik.LFapp.entity.methodLibrary.QuestionExerciseBean

class MethodQuestionAdapter(val context: Context, data: List<QuestionExerciseBean>) : BaseQuickAdapter<QuestionExerciseBean, BaseViewHolder>(R.layout.adapter_method_exercise, data) {
    /**
     * Loaded from the assets once per adapter and reused for every row's answer label and answer
     * text.
     */
    var fontFace: Typeface? = Typeface.createFromAsset(context.assets, "fonts/teng.ttf")

    override fun convert(helper: BaseViewHolder?, item: QuestionExerciseBean?) {
        // With recycling turned off, a holder is not rebound to another question, so views made
        // visible here are not carried into a different row.
        helper?.setIsRecyclable(false)
        item?.let { bean ->
            helper?.setText(R.id.tv_question, "${helper.adapterPosition + 1}、${bean.content}")
            // A missing holder fails here with a NullPointerException, and later lines use helper
            // without a null check.
            val QueImg = helper?.getView<ImageView>(R.id.img_question) ?: throw  NullPointerException()
            // Type "0" hides the question picture; any other value shows the view and loads
            // imageUrl into it.
            if (bean.Type == "0") {
                QueImg.visibility = View.GONE
            } else {
                QueImg.visibility = View.VISIBLE
                Glide.with(context).load("${HttpConstant.baseIp}/static/${bean.imageUrl}").into(QueImg)
            }

            // The options list must hold at least four entries, indexed 0 to 3 as A to D, or this
            // throws IndexOutOfBoundsException.
            helper.setText(R.id.tv_a, bean.options[0].content)
            helper.setText(R.id.tv_b, bean.options[1].content)
            helper.setText(R.id.tv_c, bean.options[2].content)
            helper.setText(R.id.tv_d, bean.options[3].content)
            val queA = helper.getView<ImageView>(R.id.img_que_a)
            val queB = helper.getView<ImageView>(R.id.img_que_b)
            val queC = helper.getView<ImageView>(R.id.img_que_c)
            val queD = helper.getView<ImageView>(R.id.img_que_d)
            val imgA = helper.getView<ImageView>(R.id.img_a)
            val imgB = helper.getView<ImageView>(R.id.img_b)
            val imgC = helper.getView<ImageView>(R.id.img_c)
            val imgD = helper.getView<ImageView>(R.id.img_d)
            // A non-empty option imageUrl makes that option's img view visible and loads the
            // picture into its que view; an empty one leaves both unchanged.
            if (bean.options[0].imageUrl.isNotEmpty()) {
                imgA.visibility = View.VISIBLE
                Glide.with(context).load("${HttpConstant.baseIp}/static/${bean.options[0].imageUrl}").into(queA)
            }
            if (bean.options[1].imageUrl.isNotEmpty()) {
                imgB.visibility = View.VISIBLE
                Glide.with(context).load("${HttpConstant.baseIp}/static/${bean.options[1].imageUrl}").into(queB)
            }
            if (bean.options[2].imageUrl.isNotEmpty()) {
                imgC.visibility = View.VISIBLE
                Glide.with(context).load("${HttpConstant.baseIp}/static/${bean.options[2].imageUrl}").into(queC)
            }
            if (bean.options[3].imageUrl.isNotEmpty()) {
                imgD.visibility = View.VISIBLE
                Glide.with(context).load("${HttpConstant.baseIp}/static/${bean.options[3].imageUrl}").into(queD)
            }
            helper.setTypeface(R.id.tv_da, fontFace)
            helper.setTypeface(R.id.tv_answer, fontFace)
            helper.setText(R.id.tv_answer, bean.correctAnswer)
            val webAnswer = helper.getView<WebView>(R.id.web_answer)
            // The analysis field is a path under the server's static folder and is loaded as a
            // page.
            webAnswer.loadUrl("${HttpConstant.baseIp}/static/${bean.analysis}")
            helper.addOnClickListener(R.id.view_a)
            helper.addOnClickListener(R.id.view_b)
            helper.addOnClickListener(R.id.view_c)
            helper.addOnClickListener(R.id.view_d) //选项图片点击时间 可点击
            // The wrong mark is set before the correct one. For example, myAnswer "b" and
            // correctAnswer "B" both uppercase to B, so imgB ends with the correct icon.
            bean.myAnswer?.let {
                if (it.isNotEmpty()) {
                    when (bean.myAnswer?.uppercase()) {
                        "A" -> imgA.setImageResource(R.drawable.ic_image_wrong_option)
                        "B" -> imgB.setImageResource(R.drawable.ic_image_wrong_option)
                        "C" -> imgC.setImageResource(R.drawable.ic_image_wrong_option)
                        "D" -> imgD.setImageResource(R.drawable.ic_image_wrong_option)
                    }
                    // A null correctAnswer throws here once the user has answered.
                    when (bean.correctAnswer!!.uppercase()) {
                        "A" -> imgA.setImageResource(R.drawable.ic_image_correct_options)
                        "B" -> imgB.setImageResource(R.drawable.ic_image_correct_options)
                        "C" -> imgC.setImageResource(R.drawable.ic_image_correct_options)
                        "D" -> imgD.setImageResource(R.drawable.ic_image_correct_options)
                    }
                    webAnswer.visibility = View.VISIBLE
                    helper.getView<View>(R.id.view_answer).visibility = View.VISIBLE
                }
            }
        }
    }
}
