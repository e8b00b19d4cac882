package com.garrolia.xintent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.PopupWindow
import android.widget.TextView
import com.garrolia.xintent.adapter.IPopMenuAdapter
import com.garrolia.xintent.data.DefaultInputSetting
import com.garrolia.xintent.data.PopMenuSetting

/** The app's common dialogs, menus and view helpers. */
interface IHelper {
    /** Shows a progress dialog for context; the same one until dismissProgressDialog(context). */
    fun showProgressDialog(context: Context): Dialog?

    fun dismissProgressDialog(context: Context)

    /** Shows a dialog with the layout layoutId. */
    fun showDialog(context: Context, layoutId: Int): Dialog

    /** Shows content (and title, if any) with one button that closes the dialog. */
    fun showDialog(context: Context, content: CharSequence?, isCancelable: Boolean = true, title: CharSequence? = null): Dialog

    /** Asks with msg; listener gets true for confirm, false for cancel. A null cancelText shows no cancel button. */
    fun showDefaultConfirmDialog(
        context: Context, msg: CharSequence?, confirmText: CharSequence? = "确定", cancelText: CharSequence? = "取消",
        isCancelable: Boolean = true, listener: (Boolean) -> Unit
    ): Dialog

    /** Asks for a text as setting says; listener gets the text on confirm. */
    fun showDefaultInputDialog(context: Context, setting: DefaultInputSetting, listener: (String) -> Unit): Dialog

    /** Shows adapter's items in a pop menu under anchor (dropDown) or at the screen's centre. */
    fun createPopMenu(
        anchor: View, adapter: IPopMenuAdapter<*>, dropDown: Boolean = true, setting: PopMenuSetting? = null
    ): PopupWindow

    /** Tells that an action is done; with autoDismiss the tip closes itself. onDismiss runs when it closes. */
    fun showActionDone(context: Context, autoDismiss: Boolean = false, onDismiss: (() -> Unit)? = null): Dialog

    /** Keeps textView's text shown in groups of lengths, split by split, while it is edited. */
    fun showAsSplitedText(textView: TextView, lengths: IntArray, split: String)

    /** Shows the view's second text, which the layout keeps as its hint. */
    fun showSecondaryText(textView: TextView)

    fun isMobileNumber(textView: TextView): Boolean

    fun showInputMethod(activity: Activity, view: View?, show: Boolean)

    fun enableDialogInputMethod(dialog: Dialog)

    /** Adds every view of adapter to group, for a short list without a ListView. */
    fun initGroupAsListView(group: ViewGroup, adapter: Adapter)

    /** Copies the fields that cls declares from src into dst. */
    fun loadData(src: Any, dst: Any, cls: Class<*>)
}
