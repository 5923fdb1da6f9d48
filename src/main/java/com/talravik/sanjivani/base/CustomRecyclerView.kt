/*
 * A RecyclerView with no behaviour of its own; the generated constructor overloads let layouts
 * inflate it from XML.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle)
