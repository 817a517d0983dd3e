// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for layout activity_month_active.
package kotlinx.android.synthetic.main.activity_month_active

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.talrevik.LFapp.R

val Activity.rv_active: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_active)!!
