package com.talmedor.anetu.customer.util

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.share.showWebPage

/**
 * The home page's banner pages. More than one banner loops: the pager gets a very large page count
 * and shows banner position % size.
 */
class BannerAdapter(private val activity: Activity, private val list: List<Banner>) : PagerAdapter() {

    override fun getCount() = if (list.size > 1) Int.MAX_VALUE else list.size

    override fun isViewFromObject(view: View, any: Any) = view === any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = list[position % list.size]
        val view = LayoutInflater.from(activity).inflate(R.layout.banner_item, container, false) as SimpleDraweeView
        view.setImageURI(banner.imageUrl)
        // A WeChat code banner only shows the code; other banners open their page, if they have one.
        if (!banner.isWeChatCode && !banner.webUrl.isNullOrEmpty())
            view.setOnClickListener { activity.showWebPage(banner.webUrl) }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) = container.removeView(any as View)
}
