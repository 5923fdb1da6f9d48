// Stand-in for the Kotlin Android Extensions accessors of activity_dailyreports.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.activity_dailyreports

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.talravik.sanjivani.R

/**
 * Uncached, unlike the plugin.
 */
val Activity.rvreports: RecyclerView get() = findViewById(R.id.rvreports)
