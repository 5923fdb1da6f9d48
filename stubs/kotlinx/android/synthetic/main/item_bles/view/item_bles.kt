// Stand-in for the Kotlin Android Extensions accessors of item_bles.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.item_bles.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talravik.sanjivani.R

val View.tv_bles: TextView get() = findViewById(R.id.tv_bles)
val View.btn_pair: Button get() = findViewById(R.id.btn_pair)
