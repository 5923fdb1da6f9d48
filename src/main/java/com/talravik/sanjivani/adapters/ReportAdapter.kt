/*
 * Binds ReportData rows, showing total count, alert count, temperature and time, into one of two
 * layouts chosen by whether the context is a CustomReports screen. On CustomReports the whole date
 * string is shown; elsewhere only the part from index 10 onward is shown when the string is longer
 * than ten characters.
 */
package com.talravik.sanjivani.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talravik.sanjivani.CustomReports
import com.talravik.sanjivani.R
import com.talravik.sanjivani.beans.ReportData
import kotlinx.android.synthetic.main.item_report.view.*

class ReportAdapter(internal var context: Context, internal var list: ArrayList<ReportData>) :

    RecyclerView.Adapter<ReportAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // The layout depends only on the context type and never on viewType, so the types returned by
    // getItemViewType do not change which layout is inflated.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        if (context is CustomReports) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_custom_reports, parent, false)
            return ViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_report, parent, false)

            return ViewHolder(view)


        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Abnormal rows are drawn in red, the others in black, also on a recycled view.
        if (list[position].abnormal) {
            holder.itemView.tv_temp.setTextColor(Color.RED)
        } else {
            holder.itemView.tv_temp.setTextColor(Color.BLACK)
        }
        // The counts are turned into strings because setText with an Int would look the number up
        // as a string resource id.
        holder.itemView.tv_tc.text = list[position].totalCount.toString()
        holder.itemView.tv_ac.text = list[position].alertCount.toString()
        holder.itemView.tv_temp.text = list[position].temp
        if (context is CustomReports) {
            holder.itemView.tv_time.text = list[position].date
        } else {
            // For example, a 16-character date shows its last 6 characters, while a date of
            // exactly 10 characters is shown whole.
            if (list[position].date.length > 10) {
                holder.itemView.tv_time.text =
                    list[position].date.substring(10, list[position].date.length)
            } else {
                holder.itemView.tv_time.text = list[position].date
            }

        }
        holder.itemView.setOnClickListener {

        }
    }

    // Position 4 gets type 1 and every other position gets 0; RecyclerView keeps recycled views in
    // separate pools per type, so that row never shares a view with the others.
    override fun getItemViewType(position: Int): Int {
        if (position == 4) {
            return 1
        } else {
            return 0
        }
    }
}
