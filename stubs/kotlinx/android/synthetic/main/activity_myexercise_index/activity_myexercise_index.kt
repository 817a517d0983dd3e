// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for layout activity_myexercise_index.
package kotlinx.android.synthetic.main.activity_myexercise_index

import android.app.Activity
import com.talrevik.LFapp.R
import com.zhy.view.flowlayout.TagFlowLayout

val Activity.tag_num: TagFlowLayout get() = findViewById<TagFlowLayout>(R.id.tag_num)!!
