// Stand-in for the Kotlin Android Extensions accessors of item_question.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.item_question.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talravik.sanjivani.R

val View.tv_ques: TextView get() = findViewById(R.id.tv_ques)
val View.btn_yes: Button get() = findViewById(R.id.btn_yes)
val View.btn_no: Button get() = findViewById(R.id.btn_no)
val View.btn_notsure: Button get() = findViewById(R.id.btn_notsure)
