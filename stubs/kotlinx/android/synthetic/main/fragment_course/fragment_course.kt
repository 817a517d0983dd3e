// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for layout fragment_course.
package kotlinx.android.synthetic.main.fragment_course

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.talrevik.LFapp.R

/**
 * Throws before the fragment has a view; the plugin's accessor gives null.
 */
val Fragment.vp_course: ViewPager get() = view!!.findViewById<ViewPager>(R.id.vp_course)!!
val Fragment.tab_course: TabLayout get() = view!!.findViewById<TabLayout>(R.id.tab_course)!!
