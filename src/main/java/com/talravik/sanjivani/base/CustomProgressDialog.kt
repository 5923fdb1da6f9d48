package com.talravik.sanjivani.base

import android.app.Dialog
import android.content.Context
import android.widget.ImageView

/**
 * Progress dialog that shows only the given drawable; it cannot be cancelled unless a caller
 * allows it with setCancelable.
 */
class CustomProgressDialog(context: Context, drawableRes: Int) : Dialog(context) {
    init {
        val imageView = ImageView(context)
        imageView.setImageResource(drawableRes)
        setContentView(imageView)
        // Back and touches outside do not dismiss it; whoever shows it must dismiss it.
        setCancelable(false)
    }
}
