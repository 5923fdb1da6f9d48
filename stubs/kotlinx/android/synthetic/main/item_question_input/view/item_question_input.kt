// Stand-in for the Kotlin Android Extensions accessors of item_question_input.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.item_question_input.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.talravik.sanjivani.R

val View.btn_submit: Button get() = findViewById(R.id.btn_submit)
val View.et_ans: EditText get() = findViewById(R.id.et_ans)
