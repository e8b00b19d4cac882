/*
 * Gathers a verification code typed across the EditText children of a VerificationCodeView and
 * offers to fill those boxes from a six-digit code found on the clipboard. The constructor
 * registers a clipboard listener, collects the direct EditText children into list with a shared
 * watcher, and routes the view's finish event to the abstract afterTextChanged. Every edit
 * rebuilds the code through getCode, which gives null until all boxes are filled. onDestroy must
 * be called to detach the clipboard listener.
 */
package com.talmedor.anetu.util

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.view.ViewGroup
import android.widget.EditText
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.jyn.vcview.VerificationCodeView
import com.talmedor.anetu.base.App
import java.util.regex.Pattern

abstract class VerifyPhoneUtil(private val activity: Activity, verificationCodeView: VerificationCodeView) {
    private val list = ArrayList<EditText>()

    private fun getTextFromClipboard(): String? {
        return if (cm?.hasPrimaryClip() == true) cm?.primaryClip?.getItemAt(0)?.text?.toString() else null
    }

    /**
     * Runs on every clipboard change while registered, so it fires for any copied text, not only
     * codes.
     */
    private val onPrimaryClipChangedListener: ClipboardManager.OnPrimaryClipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
        val text = getTextFromClipboard()
        if (text != null && text.length >= 6) {
            // Six-digit code, optionally preceded by the word "verification code"
            val p = Pattern.compile("(验证码)?.*?(\\d{6})")
            val m = p.matcher(text)
            if (m.find()) {
                val code = m.group(2)
                confirmUseClipboardCode(code)
            }
        }
    }

    private fun getCode(): String? {
        val sb = StringBuilder()
        for (et in list) {
            // Trimming drops any character at or below space, so a box holding only whitespace
            // counts as empty.
            val s = et.text.toString().trim { it <= ' ' }
            if (s.isEmpty()) {
                return null
            }
            sb.append(s)
        }
        return sb.toString()
    }

    private val watcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            afterTextChanged(getCode())
        }
    }

    /**
     * Kept above the init block because property initializers and init run in declaration order,
     * and init needs cm.
     */
    private val cm: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    init {
        cm.addPrimaryClipChangedListener(onPrimaryClipChangedListener)
        initViews(verificationCodeView)
        verificationCodeView.setOnCodeFinishListener(this::afterTextChanged)
    }

    private fun confirmUseClipboardCode(code: String) {
        App.helper.showDefaultConfirmDialog(activity, "是否使用验证码：$code", "使用", "取消") {
            if (it) {
                // Writes one character of the code into each box in order, which also triggers the
                // watcher for each box.
                for (i in 0..list.lastIndex) {
                    list[i].setText(code[i].toString())
                }

                App.helper.showInputMethod(activity, null, false)
            }
        }
    }

    fun onDestroy() {
        cm?.removePrimaryClipChangedListener(onPrimaryClipChangedListener)
    }

    private fun initViews(group: ViewGroup) {
        // Only direct children are scanned, so EditTexts nested deeper are not part of the code.
        for (i in 0..group.childCount - 1) {
            val view = group.getChildAt(i)
            if (view is EditText) {
                view.addTextChangedListener(watcher)
                list.add(view)
            }
        }
    }

    fun clear() {
        for (tv in list) {
            tv.setText("")
        }
    }

    abstract fun afterTextChanged(content: String?)
    fun requestFocus() {
        // Assumes at least one EditText was found.
        App.helper.showInputMethod(activity, list[0], true)
    }
}
