/*
 * Shows a third-party entry as a list row with an image and a name. On tap it routes by page type:
 * login, map display, web page, or customer-service pages. update stores the page in the row's tag
 * for the click listener that init sets once. The checks run in order, so a logged-out user on a
 * page that needs login is always sent to login, whatever the page type.
 */
package com.talmedor.anetu.customer.holder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.getContext
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.toast
import com.facebook.drawee.view.SimpleDraweeView
import com.kf5.sdk.im.ui.KF5ChatActivity
import com.kf5.sdk.ticket.ui.FeedBackActivity
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.ThirdWebPage
import com.talmedor.anetu.customer.util.LoginKF5
import com.talmedor.anetu.share.appendUserId
import com.talmedor.anetu.share.getActivity
import com.talmedor.anetu.share.getUser
import com.talmedor.anetu.share.startLoginActivity

import kotlinx.android.extensions.LayoutContainer

import org.greenrobot.eventbus.EventBus

class ThirdWebPageHolder(override val containerView: View) :
    IViewHolder<ThirdWebPage>(
        containerView,
        R.layout.third_web_page_item),
    LayoutContainer, LoginKF5 {

    /**
     * Resolved from the view's context at construction; the non-null assertion throws if
     * getActivity returns null.
     */
    override val activity: Activity = getActivity(getContext())!!

    init {
        itemView.setOnClickListener {
            val context = itemView.context
            val page = it.tag as ThirdWebPage
            val pageUrl = page.pageUrl
            if (page.needLogin() && !activity.getUser().isLogin) {
                activity.startLoginActivity()
                // Closes the hosting activity after it launches the login screen.
                activity.finish()
            } else if (page.isShowMap()) {
                // Posts a ShowCarInMap event to the default EventBus for its subscribers to
                // handle.
                EventBus.getDefault().post(ShowCarInMap())
            } else if (page.isWebPage()) {
                if (pageUrl.isNullOrEmpty()) {
                    context.toast("跳转地址为空，无法打开页面")
                } else {
                    // The intent action comes from a string resource, and the URL with the user id
                    // appended is added as a serializable extra.
                    val intent = Intent(context.getString((R.string.ACTION_WEB_PAGE)))
                    XIntent.putSerializableExtra(
                        intent,
                        page.pageUrl.appendUserId(
                            context.getUser().id
                        )
                    )
                    context.startActivity(intent)
                }
            } else if (page.isKF5Page()) {
                // Pages are matched by display name inside the loginKF5 block, and names other
                // than the two listed do nothing.
                loginKF5 {
                    when (page.name) {
                        "问题反馈" -> {
                            XIntent.startActivity(context, FeedBackActivity::class)
                        }
                        "在线咨询" -> {
                            XIntent.startActivity(context, KF5ChatActivity::class)
                        }
                    }
                }
            }
        }
    }

    override fun update(data: ThirdWebPage, position: Int) {
        // The click listener reads the page from this tag, so it must be set before any tap.
        itemView.tag = data
        containerView.findViewById<SimpleDraweeView>(R.id.image).setImageURI(data.imageUrl)
        containerView.findViewById<TextView>(R.id.tvName).text = data.name
    }
}
