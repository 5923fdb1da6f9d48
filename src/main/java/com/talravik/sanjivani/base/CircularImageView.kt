/*
 * Each draw rebuilds one reused Path from the current size and clips between save and restore, so
 * the clip follows resizes and does not leak into later drawing on the same canvas.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView whose picture is drawn clipped to the largest circle that fits the view.
 */
class CircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        // A 200 by 120 view gets a circle centred at (100, 60) with radius 60, so the sides beyond
        // it are not drawn.
        clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
