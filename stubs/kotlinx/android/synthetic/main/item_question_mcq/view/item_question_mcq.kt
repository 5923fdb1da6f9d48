// Stand-in for the Kotlin Android Extensions accessors of item_question_mcq.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.item_question_mcq.view

import android.view.View
import android.widget.RadioGroup
import com.talravik.sanjivani.R

val View.rg_options: RadioGroup get() = findViewById(R.id.rg_options)
