// Stand-in for the Kotlin Android Extensions accessors of activity_login.xml (the plugin does not work
// with a Kotlin that reads the Android 15 jar): each property looks up the view of that id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.talravik.sanjivani.R

/**
 * Uncached, unlike the plugin's activity accessors.
 */
val Activity.tie_username_login: TextInputEditText get() = findViewById(R.id.tie_username_login)
val Activity.tie_password_login: TextInputEditText get() = findViewById(R.id.tie_password_login)
val Activity.btn_submit_login: Button get() = findViewById(R.id.btn_submit_login)
