// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: the three
// calls the app makes, each giving a plain short Toast that the caller shows.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    /**
     * Plain toast, without Toasty's icon and tint.
     */
    @JvmStatic
    fun success(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun warning(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun error(context: Context, message: CharSequence): Toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
}
