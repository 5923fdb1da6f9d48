/*
 * Renders each SuspectedPerson as an expandable item_suspected card. The card has a summary
 * (temperature, photo, name, entry time) and a detail block with age, gender, mobile and the
 * yes/no screening answers. Binding fills every field from the list entry and resets the card to
 * closed. A tap on the card or on btn_drop then toggles the detail block. btn_drop's selected flag
 * is the only record of whether a card is open, so each toggle reads it and changes it together
 * with rl_sus_detail's visibility.
 */
package com.talravik.sanjivani.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talravik.sanjivani.R
import com.talravik.sanjivani.beans.SuspectedPerson
import java.util.ArrayList

/**
 * context serves both row inflation and Glide image loads. list is read by position at every bind.
 */
class SuspectedScanAdapter(
    internal var context: Context, internal var list: ArrayList<SuspectedPerson>
) : RecyclerView.Adapter<SuspectedScanAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Returns 1 for position 4 and 0 otherwise. onCreateViewHolder inflates item_suspected for
     * either type.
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
            .inflate(R.layout.item_suspected, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only temperature and name get a label prefix; for example, a temp of 98.6 shows as
        // "Temp: 98.6". The detail values below are set without one.
        holder.itemView.findViewById<TextView>(R.id.tv_temp).setText(
            "Temp: " + list[position].temp
        )
        // A blank URL makes no Glide request and clears iv_pic, so a recycled row shows no other
        // person's photo.
        if (list[position].picurl.isNotBlank()) {
            Glide.with(context).load(list[position].picurl)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_pic))
        } else {
            Glide.with(context).clear(holder.itemView.findViewById<ImageView>(R.id.iv_pic))
        }


        holder.itemView.findViewById<TextView>(R.id.tv_name).setText(
            "Name: " + list[position].name
        )
        holder.itemView.findViewById<TextView>(R.id.tv_age_value).setText(
            list[position].age.toString()
        )
        holder.itemView.findViewById<TextView>(R.id.tv_gender_value).setText(
            list[position].gender
        )

        // Each boolean answer (healthworker, int14days, interactwithcovid) is written as "Yes" or
        // "No". Both branches set the text, so a recycled card never keeps the previous person's
        // answer.
        if (list[position].healthworker) {
            holder.itemView.findViewById<TextView>(R.id.tv_healthworker_value).setText(
                "Yes"
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_healthworker_value).setText(
                "No"
            )
        }
        if (list[position].int14days) {
            holder.itemView.findViewById<TextView>(R.id.tv_int14days_value).setText(
                "Yes"
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_int14days_value).setText(
                "No"
            )
        }

        holder.itemView.findViewById<TextView>(R.id.tv_mobile_value).setText(
            list[position].mobile
        )
        if (list[position].interactwithcovid) {
            holder.itemView.findViewById<TextView>(R.id.tv_interactwithcovid_value).setText(
                "Yes"
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_interactwithcovid_value).setText(
                "No"
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tv_symptoms_value).setText(
            list[position].symptoms
        )

        holder.itemView.findViewById<TextView>(R.id.tv_sufferings_value).setText(
            list[position].suffering
        )

        holder.itemView.findViewById<TextView>(R.id.tv_time).setText(list[position].enterdate)
        // Every card is bound closed, also on a recycled view that was open.
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_sus_detail).setVisibility(View.GONE)
        holder.itemView.findViewById<Button>(R.id.btn_drop).setSelected(false)

        holder.itemView.setOnClickListener {
            // A selected btn_drop means the details are showing. So a tap hides them and clears
            // the flag, or otherwise shows them and sets it.
            var state = holder.itemView.findViewById<Button>(R.id.btn_drop).isSelected
            if (state) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_sus_detail).setVisibility(
                    View.GONE
                )
                holder.itemView.findViewById<Button>(R.id.btn_drop).setSelected(false)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_sus_detail).setVisibility(
                    View.VISIBLE
                )
                holder.itemView.findViewById<Button>(R.id.btn_drop).setSelected(true)
            }
        }
        // The button repeats the card's toggle, so tapping it opens or closes the card the same
        // way. Both handlers change visibility and selection together, or the flag would stop
        // matching what is shown.
        holder.itemView.findViewById<Button>(R.id.btn_drop).setOnClickListener {
            var state = holder.itemView.findViewById<Button>(R.id.btn_drop).isSelected
            if (state) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_sus_detail).setVisibility(
                    View.GONE
                )
                holder.itemView.findViewById<Button>(R.id.btn_drop).setSelected(false)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_sus_detail).setVisibility(
                    View.VISIBLE
                )
                holder.itemView.findViewById<Button>(R.id.btn_drop).setSelected(true)
            }
        }
    }
}
