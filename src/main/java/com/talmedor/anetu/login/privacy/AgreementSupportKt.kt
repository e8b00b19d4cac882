/*
 * Turns bracketed titles in agreement text into tappable links and shows the consent dialog that
 * uses them. initLinks scans a TextView for 《…》 pairs and hands each to highLightLink.
 * initAgreement opens the privacy agreement for links containing 隐私 and the user agreement for all
 * others. The dialog applies initAgreement to its text and stores consent through
 * FirstPrivacyState.
 */
@file:JvmName("AgreementSupportKt")

package com.talmedor.anetu.login.privacy

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talmedor.anetu.login.R
import com.talmedor.anetu.login.showPrivacyAgreement
import com.talmedor.anetu.login.showUserAgreement
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.getActivity

/**
 * Colors the first occurrence of content found by indexOf and makes it clickable, with both spans
 * covering the same range.
 */
fun SpannableStringBuilder.highLightLink(
    content: String,
    colorRes: Int,
    onClick:
    () -> Unit) {
    val cs = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke()
        }

        // Left empty so the link keeps only the ForegroundColorSpan color, without underline
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    val s = indexOf(content)
    val e = s + content.length
    setSpan(ForegroundColorSpan(ContextCompat.getColor(AppBase.context,
        colorRes)), s,
        e,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    setSpan(cs, s, e, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * Makes every 《...》 part of the text a clickable link.
 */
private inline fun TextView.initLinks(color: Int, crossinline onLinkClick: (CharSequence) -> Unit) {
    val ss = SpannableStringBuilder(text)
    val text = text.toString()
    var search = 0
    while (true) {
        // For 阅读《用户协议》和《隐私政策》 the loop yields 《用户协议》 (2 to 8), then 《隐私政策》 (9 to 15), and the
        // search from 15 returns -1 to stop.
        val i = text.indexOf("《", search)
        if (i == -1) break
        search = text.indexOf("》", i) + 1
        val link = text.substring(i, search)

        ss.highLightLink(link, color) {
            onLinkClick(link)
        }
    }

    this.text = ss
    isClickable = true
    // ClickableSpans receive taps only when a LinkMovementMethod is set.
    movementMethod = LinkMovementMethod.getInstance()
}


fun TextView.initAgreement(colorRes: Int) {
    // The !! throws if getActivity returns null for this view's context.
    val activity = getActivity(context)!!
    initLinks(colorRes) { link ->
        if (link.contains("隐私")) {
            showPrivacyAgreement(activity)
        } else {
            showUserAgreement(activity)
        }
    }
}


fun Activity.showPrivacyAgreementSupportDialog(exit: Boolean = true, agree: () -> Unit) {

    val dialog = AppBase.helper.run {
        showDialog(this@showPrivacyAgreementSupportDialog,
            R.layout.agreement_support_dialog)
    }

    // The dialog is not cancelable, so it closes only through its two buttons.
    dialog.setCancelable(false)
    dialog.findViewById<TextView>(R.id.tvAgreement).initAgreement(R.color.theme)

    dialog.findViewById<View>(R.id.btCommit)
        .setOnClickListener {
            dialog.dismiss()
            // The flag is stored before agree() runs.
            FirstPrivacyState(this).agree = true
            agree()
        }
    val btCancel = dialog.findViewById<TextView>(R.id.btCancel)
    if (!exit) {
        btCancel.text = "不同意"
    }
    btCancel.setOnClickListener {
        dialog.dismiss()
        // When exit is false, refusing only closes the dialog and leaves the stored flag
        // unchanged.
        if (exit) {
            finish()
        }
    }


}
