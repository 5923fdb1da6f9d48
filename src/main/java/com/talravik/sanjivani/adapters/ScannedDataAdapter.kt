/*
 * Shows each ReportData as an item_normal_test row holding its temp text and date, and hands a
 * tapped row's temp to the host HomeFragment. RecyclerView drives the adapter through
 * getItemCount, onCreateViewHolder and onBindViewHolder. Every bind reads straight from the list
 * it was given.
 */
package com.talravik.sanjivani.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talravik.sanjivani.R
import com.talravik.sanjivani.beans.ReportData
import com.talravik.sanjivani.ui.home.HomeFragment
import java.util.ArrayList

/**
 * The list is read by position at every bind, so changes to it appear only once the RecyclerView
 * is notified. frag decides whether a tap goes anywhere.
 */
class ScannedDataAdapter(
    internal var context: Context, internal var list: ArrayList<ReportData>,
    internal var frag: Fragment
) : RecyclerView.Adapter<ScannedDataAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Position 4 gets type 1 and every other position gets type 0. For example, six rows yield
     * 0,0,0,0,1,0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 4) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_normal_test, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Abnormal readings are drawn in red, the others in black, also on a reused row.
        if (list[position].abnormal) {
            holder.itemView.findViewById<TextView>(R.id.tv_notification_message)
                .setTextColor(Color.RED)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_notification_message)
                .setTextColor(Color.BLACK)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_notification_message).setText(
            list[position].temp
        )
        holder.itemView.findViewById<TextView>(R.id.tv_time).setText(list[position].date)

        // A tap forwards this row's temp only when frag is a HomeFragment. Under any other
        // fragment the tap does nothing.
        holder.itemView.setOnClickListener {
            if (frag is HomeFragment) {
                (frag as HomeFragment).openSuspectedPage(

                    list[position].temp
                )
            }


        }
    }
}
