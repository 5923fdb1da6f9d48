// Stand-in for the Kotlin Android Extensions accessors of activity_customreports.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.activity_customreports

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.talravik.sanjivani.R

/**
 * Found anew on every access; the plugin caches activity views.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.rvreports: RecyclerView get() = findViewById(R.id.rvreports)
val Activity.ll_heads: LinearLayout get() = findViewById(R.id.ll_heads)
val Activity.btn_start_date: Button get() = findViewById(R.id.btn_start_date)
val Activity.btn_end_date: Button get() = findViewById(R.id.btn_end_date)
val Activity.sp_choose_user: Spinner get() = findViewById(R.id.sp_choose_user)
