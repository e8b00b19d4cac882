/*
 * Turns each 《…》 title in a TextView's text into a coloured, clickable span that opens an
 * agreement web page. initAgreement scans the plain text for bracketed titles and passes each one
 * to highLightLink, which finds the title in the builder and attaches a colour span and a click
 * span. A title containing "隐私" opens the privacy page and any other title opens the user page.
 */
package com.talmedor.anetu.login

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
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.activity
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.showWebPage
import com.talmedor.anetu.share.user.UserSetting

fun getSetting() = UserSetting.getSetting(AppBase.context)

/**
 * The title is located by its first occurrence in the builder, so a title repeated in the text
 * gets its spans on that first copy again.
 */
fun SpannableStringBuilder.highLightLink(content: String, colorRes: Int, onClick: () -> Unit) {
    val action: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke()
        }

        // The empty body skips ClickableSpan's default link colour and underline, so the
        // ForegroundColorSpan colour is what shows.
        override fun updateDrawState(ds: TextPaint) {}
    }
    val start = this.indexOf(content)
    val end = start + content.length
    setSpan(ForegroundColorSpan(ContextCompat.getColor(AppBase.context, colorRes)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    setSpan(action, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun TextView.initAgreement(colorRes: Int) {
    val activity = context.activity!!
    val builder = SpannableStringBuilder(text)
    val text = text.toString()
    var from = 0
    while (true) {
        val start = text.indexOf("《", from).takeIf { it != -1 } ?: break
        // end is one past the closing bracket so the title keeps both brackets: in "同意《用户协议》",
        // start is 2, "》" is at 7, end is 8, and the title is "《用户协议》".
        val end = text.indexOf("》", start) + 1
        val highLight = text.substring(start, end)
        builder.highLightLink(highLight, colorRes) {
            if (highLight.contains("隐私"))
                showPrivacyAgreement(activity)
            else
                showUserAgreement(activity)
        }
        // Scanning resumes after this title, so each bracketed title is handled once, in order.
        from = end
    }
    setText(builder)
    isClickable = true
    // Taps reach the ClickableSpans only through LinkMovementMethod.
    movementMethod = LinkMovementMethod.getInstance()
}

/** Opens the privacy policy page of the H5 host. */
fun showPrivacyAgreement(activity: Activity) = activity.showWebPage("${DynamicServer.H5_URL}/#/privacyAgreement")

/** Opens the user agreement page of the H5 host. */
fun showUserAgreement(activity: Activity) = activity.showWebPage("${DynamicServer.H5_URL}/#/userAgreement")
