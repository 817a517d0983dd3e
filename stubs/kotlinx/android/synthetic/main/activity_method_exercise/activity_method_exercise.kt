// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for layout activity_method_exercise.
package kotlinx.android.synthetic.main.activity_method_exercise

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talrevik.LFapp.R

/**
 * Each access calls findViewById again, while the plugin's generated accessors cache each found
 * view per activity.
 */
val Activity.tv_time: TextView get() = findViewById<TextView>(R.id.tv_time)!!
val Activity.tv_submit: View get() = findViewById<View>(R.id.tv_submit)!!
val Activity.my_back: View get() = findViewById<View>(R.id.my_back)!!
val Activity.rv_question: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_question)!!
val Activity.btn_prev: View get() = findViewById<View>(R.id.btn_prev)!!
val Activity.btn_error: View get() = findViewById<View>(R.id.btn_error)!!
val Activity.btn_list: View get() = findViewById<View>(R.id.btn_list)!!
val Activity.textview_prepare_test_total: TextView get() = findViewById<TextView>(R.id.textview_prepare_test_total)!!
val Activity.view_prepare_test_next_layout: View get() = findViewById<View>(R.id.view_prepare_test_next_layout)!!
