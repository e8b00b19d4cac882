/*
 * Shows a bottom-aligned dialog with a title and a list of strings, and hands the tapped item to
 * the caller's listener.
 */
package com.talmedor.anetu.customer.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.ClickedItem
import com.garrolia.adapterx.DividerItemDecorationX
import com.garrolia.xintent.IHelper
import com.garrolia.xintent.bottomGravity
import com.talmedor.anetu.customer.R

fun Context.showSelectDialog(helper: IHelper, title:String, items:List<String>, listener: (ClickedItem<String>) -> Unit) {
    val dialog = helper.showDialog(this, R.layout.recording_length_dialog)

    dialog.bottomGravity()

    // The recording_length_dialog layout supplies the title, list and cancel button looked up
    // here.
    dialog.findViewById<TextView>(R.id.textViewTitle).text = title
    dialog.findViewById<RecyclerView>(R.id.recyclerView).run {
        layoutManager = LinearLayoutManager(dialog.context)
        addItemDecoration(DividerItemDecorationX(dialog.context).apply {
            drawable = getDrawable(R.drawable.xintent_divider_line_h)!!
        })

        adapter = AdapterX<SelectItemHolder, String>(dialog.context, SelectItemHolder::class, items).apply {
            // The dialog is dismissed before the listener runs, and cancelling only dismisses
            // without calling the listener.
            setOnItemClickListener {
                dialog.dismiss()
                listener(it)
            }
        }
    }

    dialog.findViewById<View>(R.id.buttonCancel).setOnClickListener {
        dialog.dismiss()
    }
}
