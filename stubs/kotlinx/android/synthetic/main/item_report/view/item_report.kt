// Stand-in for the Kotlin Android Extensions accessors of item_report.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.item_report.view

import android.view.View
import android.widget.TextView
import com.talravik.sanjivani.R

val View.tv_temp: TextView get() = findViewById(R.id.tv_temp)
val View.tv_tc: TextView get() = findViewById(R.id.tv_tc)
val View.tv_ac: TextView get() = findViewById(R.id.tv_ac)
val View.tv_time: TextView get() = findViewById(R.id.tv_time)
