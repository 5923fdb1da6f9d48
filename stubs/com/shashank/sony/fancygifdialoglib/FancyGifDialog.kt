// Stand-in for the FancyGifDialog library (com.shashank.sony.fancygifdialoglib), which no registry
// here serves: build() shows a plain dialog with the image, title, message and two coloured
// buttons; a button runs its listener and closes the dialog.
package com.shashank.sony.fancygifdialoglib

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class FancyGifDialog {
    class Builder(private val activity: Activity) {
        private var title = ""
        private var message = ""
        private var positiveText = ""
        private var negativeText = ""
        private var positiveColor = "#FF4081"
        private var negativeColor = "#FFA9A7A8"
        private var gifResource = 0
        private var cancellable = true
        private var positiveListener: FancyGifDialogListener? = null
        private var negativeListener: FancyGifDialogListener? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setPositiveBtnText(text: String) = apply { positiveText = text }
        fun setNegativeBtnText(text: String) = apply { negativeText = text }
        fun setPositiveBtnBackground(color: String) = apply { positiveColor = color }
        fun setNegativeBtnBackground(color: String) = apply { negativeColor = color }
        fun setGifResource(resource: Int) = apply { gifResource = resource }
        fun isCancellable(cancellable: Boolean) = apply { this.cancellable = cancellable }
        fun OnPositiveClicked(listener: FancyGifDialogListener) = apply { positiveListener = listener }
        fun OnNegativeClicked(listener: FancyGifDialogListener) = apply { negativeListener = listener }

        fun build(): Dialog {
            val dialog = Dialog(activity)
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(32, 32, 32, 32)
            // An ImageView shows a GIF resource only as a still image, unlike FancyGifDialog,
            // which plays the GIF.
            layout.addView(ImageView(activity).apply { setImageResource(gifResource) })
            layout.addView(TextView(activity).apply { text = title; textSize = 20f })
            layout.addView(TextView(activity).apply { text = message })
            val buttons = LinearLayout(activity)
            buttons.addView(button(dialog, negativeText, negativeColor, negativeListener))
            buttons.addView(button(dialog, positiveText, positiveColor, positiveListener))
            layout.addView(buttons)
            dialog.setContentView(layout)
            dialog.setCancelable(cancellable)
            dialog.show()
            return dialog
        }

        private fun button(dialog: Dialog, label: String, color: String, listener: FancyGifDialogListener?) =
            Button(activity).apply {
                text = label
                setBackgroundColor(Color.parseColor(color))
                setOnClickListener {
                    listener?.OnClick()
                    dialog.dismiss()
                }
            }
    }
}
