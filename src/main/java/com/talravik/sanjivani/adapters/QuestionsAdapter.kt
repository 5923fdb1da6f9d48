/*
 * Shows QuestionModel items as rows of three kinds chosen by each item's qtype: yes/no (type 1,
 * type 0 and any unknown type), multiple choice (type 2) and free text (type 3). Taps write an
 * answer code and the ifanswered flag into the shared list items. Yes and No answers raise the
 * hosting SuspectedPerson's qaskedcount and ask it to scroll on. The other answers remove the item
 * from the list and notify the adapter. The context must be a SuspectedPerson for the yes/no and
 * Not sure taps, since they cast it.
 */
package com.talravik.sanjivani.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talravik.sanjivani.R
import com.talravik.sanjivani.SuspectedPerson
import com.talravik.sanjivani.beans.QuestionModel
import kotlinx.android.synthetic.main.item_question.view.*
import kotlinx.android.synthetic.main.item_question_input.view.btn_submit
import kotlinx.android.synthetic.main.item_question_input.view.et_ans
import kotlinx.android.synthetic.main.item_question_mcq.view.rg_options

class QuestionsAdapter(internal var context: Context, private var itemList: ArrayList<QuestionModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * All three layouts are inflated each time, and only the one picked by viewType is wrapped and
     * returned; type 0 and any unknown type fall through to the yes/no layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val yesnoquestion =
            LayoutInflater.from(context).inflate(R.layout.item_question, parent, false)
        val mcquestion =
            LayoutInflater.from(context).inflate(R.layout.item_question_mcq, parent, false)
        val openquestion =
            LayoutInflater.from(context).inflate(R.layout.item_question_input, parent, false)



        val viewholder: RecyclerView.ViewHolder

        when (viewType) {
            1 -> {
                viewholder = ItemViewHolder(yesnoquestion)
            }
            2 -> {
                viewholder = ItemViewHolder(mcquestion)
            }
            3 -> {
                viewholder = ItemViewHolder(openquestion)
            }
            else -> {
                viewholder = ItemViewHolder(yesnoquestion)
            }
        }
        return viewholder
    }

    /**
     * The item's qtype is used directly as the view type, so its values must match the cases
     * handled in onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return itemList[position].qtype
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The question text is set before the type check, so every one of the three layouts must
        // hold a view with the tv_ques id.
        holder.itemView.tv_ques.text = itemList[position].question
        // Type 0 gets the same yes/no handling as type 1, matching the layout chosen for it in
        // onCreateViewHolder.
        if (getItemViewType(position) == 1 || getItemViewType(position) == 0) {
            // The answer is written to the tapped item, which is its question's own slot in
            // aquestions; the count only advances the first time this item is answered.
            holder.itemView.btn_no.setOnClickListener {
                itemList[position].answer = "0"
                it.isSelected = true
                if(!itemList[position].ifanswered){
                    (context as SuspectedPerson).qaskedcount++

                }
                itemList[position].ifanswered = true
                // White text and the selected flag mark the chosen button, while black text and a
                // cleared flag mark the other one.
                holder.itemView.btn_no.setTextColor(Color.WHITE)
                holder.itemView.btn_yes.setTextColor(Color.BLACK)
                holder.itemView.btn_yes.isSelected = false
                // The scroll target wraps round to the first row: with 5 items, answering position
                // 4 scrolls to 0, and answering position 2 scrolls to 3.
                if (position == itemList.size - 1) {
                    (context as SuspectedPerson).scrollToNext(0)
                } else {
                    (context as SuspectedPerson).scrollToNext(position + 1)
                }

            }
            holder.itemView.btn_yes.setOnClickListener {
                itemList[position].answer = "1"
                if(!itemList[position].ifanswered){
                    (context as SuspectedPerson).qaskedcount++

                }
                itemList[position].ifanswered = true
                it.isSelected = true
                holder.itemView.btn_yes.setTextColor(Color.WHITE)
                if (position == itemList.size - 1) {
                    (context as SuspectedPerson).scrollToNext(0)
                } else {
                    (context as SuspectedPerson).scrollToNext(position + 1)
                }
                holder.itemView.btn_no.setTextColor(Color.BLACK)
                holder.itemView.btn_no.isSelected = false


            }

            // Not sure advances qaskedcount unless the item was answered before, and drops the
            // item from the list; the range change rebinds later rows so their captured positions
            // match the shortened list.
            holder.itemView.btn_notsure.setOnClickListener {
                // Answer codes are "0" for No, "1" for Yes and "2" for Not sure.
                itemList[position].answer = "2"
                if (!itemList[position].ifanswered) (context as SuspectedPerson).qaskedcount++
                itemList[position].ifanswered = true

                itemList.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, itemList.size)
            }
        } else if (getItemViewType(position) == 2) {
            // Either option records its index as the answer of the tapped item and drops the item
            // from the list, as Not sure does.
            holder.itemView.rg_options.setOnCheckedChangeListener { radioGroup, optionId ->
                if (optionId == R.id.rb1) {
                    itemList[position].answer = "0"
                    // Unlike the yes/no answers, an option choice does not change qaskedcount, and
                    // any checked id other than rb1 or rb2 leaves the item untouched.
                    itemList[position].ifanswered = true
                    itemList.removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, itemList.size)

                } else if (optionId == R.id.rb2) {
                    itemList[position].answer = "1"
                    itemList[position].ifanswered = true
                    itemList.removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, itemList.size)
                }
            }
        } else if (getItemViewType(position) == 3) {
            holder.itemView.btn_submit.setOnClickListener {

                // A blank or empty entry keeps whatever answer the item held before, yet the item
                // is still marked answered and removed.
                if (!holder.itemView.et_ans.text.toString().isNullOrBlank()) {
                    itemList[position].answer = holder.itemView.et_ans.text.toString()
                }
                itemList[position].ifanswered = true
                // The item leaves the list, as with Not sure.
                itemList.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, itemList.size)

            }
        }
    }

    /**
     * The count follows the list itself, so it shrinks each time an answer removes an item.
     */
    override fun getItemCount(): Int {
        return itemList.size
    }
}
