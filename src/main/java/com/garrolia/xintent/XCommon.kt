package com.garrolia.xintent

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.garrolia.R

object XCommon {
    /**
     * Formats args into the text the view first had (kept in a tag), so it can be formatted again,
     * e.g. a text "%d s" shows "5 s".
     */
    @JvmStatic
    fun setTextWithFormat(textView: TextView, vararg args: Any?) {
        val format = textView.getTag(R.id.xintent_text_format) as String?
            ?: textView.text.toString().also { textView.setTag(R.id.xintent_text_format, it) }
        textView.text = String.format(format, *args)
    }

    @JvmStatic
    fun setText(dialog: Dialog, id: Int, text: CharSequence?) {
        dialog.findViewById<TextView>(id)!!.text = text
    }

    @JvmStatic
    fun setText(activity: Activity, id: Int, text: CharSequence?) {
        activity.findViewById<TextView>(id)!!.text = text
    }
}
