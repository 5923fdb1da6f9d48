package com.talravik.sanjivani.ui.home

import android.animation.ValueAnimator
import android.view.View

/**
 * Sets the view's height to each animated value.
 */
class SlideViewUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, as ValueAnimator.ofInt does, or this cast throws.
        view.layoutParams.height = animation.animatedValue as Int
        view.requestLayout()
    }
}
