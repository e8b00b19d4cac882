/*
 * Implements IHelper with dialogs, a pop menu, and small view and data helpers. Message, confirm
 * and input dialogs go through showTextDialog, which shows xintent_dialog via showDialog(layoutId)
 * and fills its parts. Progress dialogs are kept one per Context, so repeated shows reuse one
 * dialog and dismissProgressDialog drops it. loadData copies fields by reflection.
 */
package com.garrolia.xintent.implement

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.Spannable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import com.garrolia.R
import com.garrolia.xintent.IHelper
import com.garrolia.xintent.adapter.IPopMenuAdapter
import com.garrolia.xintent.autoDismiss
import com.garrolia.xintent.data.DefaultInputSetting
import com.garrolia.xintent.data.PopMenuSetting
import com.garrolia.xintent.enableInputMethod
import com.garrolia.xintent.showInputMethod
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.garrolia.xintent.style.SplitSpan
import com.garrolia.xintent.toast
import java.lang.reflect.Modifier
import java.util.WeakHashMap

/** The dialogs use the theme style; debug tells whether the app is a debug build. */
open class Helper(val application: Application, val style: Int, val debug: Boolean) : IHelper {
    private val progressDialogs = WeakHashMap<Context, Dialog>()

    /**
     * The first call for a Context builds a ProgressBar dialog; later calls show that same dialog
     * again until it is dismissed.
     */
    override fun showProgressDialog(context: Context): Dialog? = progressDialogs.getOrPut(context) {
        Dialog(context, style).apply { setContentView(ProgressBar(context)) }
    }.apply { show() }

    override fun dismissProgressDialog(context: Context) {
        // Removing before dismissing means the next show builds a new dialog; a Context with none
        // does nothing.
        progressDialogs.remove(context)?.dismiss()
    }

    override fun showDialog(context: Context, layoutId: Int) =
        Dialog(context, style).apply { setContentView(layoutId); show() }

    /**
     * One button that only dismisses; the null cancel text hides the cancel button.
     */
    override fun showDialog(context: Context, content: CharSequence?, isCancelable: Boolean, title: CharSequence?) =
        showTextDialog(context, title, content, "确定", null, isCancelable) { it.dismiss() }

    /**
     * The cancel button reports false and the confirm button true, and both close the dialog
     * first.
     */
    override fun showDefaultConfirmDialog(
        context: Context, msg: CharSequence?, confirmText: CharSequence?, cancelText: CharSequence?,
        isCancelable: Boolean, listener: (Boolean) -> Unit
    ) = showTextDialog(context, null, msg, confirmText, cancelText, isCancelable, { listener(false) }) {
        it.dismiss()
        listener(true)
    }

    override fun showDefaultInputDialog(context: Context, setting: DefaultInputSetting, listener: (String) -> Unit): Dialog {
        // Set once the dialog is built; the confirm lambda reads it only on a click, by which time
        // it is assigned.
        lateinit var input: EditText
        val dialog = showTextDialog(context, null, null, "确定", "取消", true) {
            val text = input.text.toString()
            // Empty text with canEmpty false toasts the hint and leaves the dialog open for
            // another try.
            if (text.isEmpty() && !setting.canEmpty) {
                context.toast(setting.hint)
            } else {
                it.dismiss()
                listener(text)
            }
        }
        input = dialog.findViewById(R.id.xintent_input)!!
        input.visibility = View.VISIBLE
        input.hint = setting.hint
        input.inputType = setting.inputType
        enableDialogInputMethod(dialog)
        return dialog
    }

    /** The xintent_dialog layout with a title, a message and up to two buttons; null hides a part. */
    private fun showTextDialog(
        context: Context, title: CharSequence?, msg: CharSequence?, confirmText: CharSequence?,
        cancelText: CharSequence?, isCancelable: Boolean, onCancel: () -> Unit = {}, onConfirm: (Dialog) -> Unit
    ): Dialog {
        val dialog = showDialog(context, R.layout.xintent_dialog)
        dialog.setCancelable(isCancelable)
        // Sets a part's text and hides the part when the text is null, so absent parts take no
        // space.
        fun text(id: Int, text: CharSequence?) = dialog.findViewById<TextView>(id)!!.apply {
            this.text = text
            visibility = if (text == null) View.GONE else View.VISIBLE
        }
        text(R.id.textViewTitle, title)
        text(R.id.textViewMessage, msg)
        // Confirm does not dismiss by itself; onConfirm decides when to close, which lets the
        // input dialog stay open on rejected input.
        text(R.id.buttonCommit, confirmText).setOnClickListener { onConfirm(dialog) }
        text(R.id.buttonCancel, cancelText).setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        return dialog
    }

    override fun createPopMenu(anchor: View, adapter: IPopMenuAdapter<*>, dropDown: Boolean, setting: PopMenuSetting?): PopupWindow {
        val context = anchor.context
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent because the PopupWindow hosts it; MATCH_PARENT width with END
        // gravity puts the items against the end edge.
        val root = inflater.inflate(R.layout.xintent_pop_menu, null) as LinearLayout
        val popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setting?.apply { root.setPadding(left, top, right, bottom) }
        root.gravity = Gravity.END
        val container = root.findViewById<LinearLayout>(R.id.container)!!
        for (position in 0 until adapter.count) {
            val item = inflater.inflate(R.layout.xintent_pop_item, container, false) as TextView
            item.text = adapter.getItemText(position)
            // The star-projected adapter is cast to accept Any?, so the item read back from it can
            // be passed to onItemSelected.
            item.setOnClickListener {
                popup.dismiss()
                (adapter as IPopMenuAdapter<Any?>).onItemSelected(adapter.getItemData(position), position)
            }
            container.addView(item)
        }
        // Drops below the anchor, or otherwise centers in the anchor's window.
        if (dropDown) popup.showAsDropDown(anchor) else popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        return popup
    }

    override fun showActionDone(context: Context, autoDismiss: Boolean, onDismiss: (() -> Unit)?): Dialog {
        val dialog = showDialog(context, "操作成功")
        if (onDismiss != null) dialog.setOnDismissListener { onDismiss() }
        return if (autoDismiss) dialog.autoDismiss() else dialog
    }

    override fun showAsSplitedText(textView: TextView, lengths: IntArray, split: String) {
        (textView.text as? Spannable)?.let { SplitSpan.setSpans(it, lengths, split) }
        // The current text gets spans at once and every edit reapplies them; setSpans removes the
        // old SplitSpans first, so spans do not pile up.
        textView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) = SplitSpan.setSpans(editable, lengths, split)
        })
    }

    override fun showSecondaryText(textView: TextView) {
        // A null hint leaves the text as it is.
        textView.hint?.let { textView.text = it }
    }

    /**
     * The whole text must be a 1 followed by ten more digits: 13800138000 matches, while
     * +8613800138000 or a 12-digit text does not.
     */
    override fun isMobileNumber(textView: TextView) = Regex("1\\d{10}").matches(textView.text)

    override fun showInputMethod(activity: Activity, view: View?, show: Boolean) = activity.showInputMethod(view, show)

    /** The text, or "" for null. */
    fun null2empty(text: String?) = text ?: ""

    override fun enableDialogInputMethod(dialog: Dialog) = dialog.enableInputMethod()

    override fun initGroupAsListView(group: ViewGroup, adapter: Adapter) {
        // A null convertView makes each item a fresh view, all built at once and kept as children,
        // with no recycling.
        for (position in 0 until adapter.count) group.addView(adapter.getView(position, null, group))
    }

    override fun loadData(src: Any, dst: Any, cls: Class<*>) {
        // Only fields declared on cls itself are copied, not those of its superclasses, and static
        // ones are skipped.
        cls.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(dst, it.get(src))
        }
    }
}
