/*
 * Fills a spinner from a string array and builds both the closed view and each drop-down row
 * through one shared method. The constructors differ only in which optional fields they set: text
 * alignment, a colour resource for the first row, or a flag. Each row is inflated from the layout
 * given at construction and labelled with the array entry at its position. The entry at position 0
 * is styled apart from the rest.
 */
package com.talravik.sanjivani.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talravik.sanjivani.R

class SpinnerAdapter : ArrayAdapter<String> {
    internal var textalignment = View.TEXT_ALIGNMENT_TEXT_START
    internal var objects = arrayOf<String>()
    internal lateinit var context: Context
    internal var textViewResourceId: Int = 0
    /**
     * Zero means no colour was given; any other value is a colour resource id that is passed to
     * getColor for the first row.
     */
    internal var color: Int = 0
    internal var ifimage: Boolean = false

    /**
     * The layout passed as textViewResourceId must contain a TextView with id R.id.text1, or
     * getCustomView fails.
     */
    constructor(context: Context, textViewResourceId: Int, objects: Array<String>) : super(context, textViewResourceId, objects) {
        this.context = context
        this.objects = objects
        this.textViewResourceId = textViewResourceId
    }

    constructor(context: Context, textViewResourceId: Int, objects: Array<String>, textalignment: Int) : super(context, textViewResourceId, objects) {
        this.context = context
        this.objects = objects
        this.textViewResourceId = textViewResourceId
        this.textalignment = textalignment
    }

    constructor(context: Context, textViewResourceId: Int, objects: Array<String>, textalignment: Int, color: Int) : super(context, textViewResourceId, objects) {
        this.context = context
        this.objects = objects
        this.textViewResourceId = textViewResourceId
        this.textalignment = textalignment
        this.color = color
    }

    constructor(context: Context, textViewResourceId: Int, objects: Array<String>, textalignment: Int, ifimage: Boolean) : super(context, textViewResourceId, objects) {
        this.context = context
        this.objects = objects
        this.textViewResourceId = textViewResourceId
        this.textalignment = textalignment
        this.ifimage = ifimage
    }

    /**
     * Routing both methods through getCustomView makes the selected item and the open list rows
     * look the same.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Inflates a new row on every call rather than reusing convertView, so nothing set on an
        // earlier row carries over to a later one.
        val inflater = LayoutInflater.from(parent.context)

        val row = inflater.inflate(textViewResourceId, parent, false)

        val label = row.findViewById<TextView>(R.id.text1)
        // The same array is handed to ArrayAdapter, so positions run from 0 to objects.size - 1
        // and index it directly.
        label.text = objects[position]
        label.textAlignment = textalignment
        // the first entry acts as the hint row
        if (position == 0) {
            label.textAlignment = textalignment
            label.setBackgroundColor(context.resources.getColor(
                    android.R.color.transparent))
            // With the three-argument constructor color stays 0, so the first row shows in
            // R.color.colorPrimary. Passing a colour resource id such as android.R.color.white
            // shows it in that colour instead. Rows after position 0 keep the layout's own colour
            // and background.
            if (color == 0)
                label.setTextColor(context.resources.getColor(R.color.colorPrimary))
            else
                label.setTextColor(context.resources.getColor(
                        color))
        }
        return row
    }

}
