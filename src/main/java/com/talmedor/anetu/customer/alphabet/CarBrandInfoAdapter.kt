package com.talmedor.anetu.customer.alphabet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.solart.turbo.OnItemClickListener
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.CarBrandInfo

/**
 * The brands under their letter headers: an entry of dataType 1 is a header showing its
 * alphabetCode, any other a brand. The view type is the entry's dataType.
 */
class CarBrandInfoAdapter(private val context: Context, private val list: List<CarBrandInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listeners = mutableListOf<OnItemClickListener>()

    fun getItem(position: Int) = list[position]

    fun addOnItemClickListener(listener: OnItemClickListener) {
        listeners += listener
    }

    /** The position of the header of letter, or -1. */
    fun getLetterPosition(letter: String) = list.indexOfFirst { it.dataType == 1 && it.alphabetCode == letter }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = list[position].dataType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_pinned_header else R.layout.item_car_brand_info
        val holder = object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
        // Headers take no clicks.
        if (viewType != 1) holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) listeners.forEach { it.onItemClick(holder, position) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = list[position]
        (holder.itemView as TextView).text = if (info.dataType == 1) info.alphabetCode else info.brandName
    }
}
