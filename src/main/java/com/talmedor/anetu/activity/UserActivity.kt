/*
 * Shows the user's profile screen: the photo, the name, the time vehicle data was last updated,
 * and three tappable entries for settings, data refresh and following a WeChat account. onCreate
 * builds the view once and wires the click handlers. onResume re-reads the update time each time
 * the screen comes to the front. followWechat is a top-level function that works from any Context:
 * it copies a fixed account name, shows a paged picture guide in a dialog, then launches WeChat or
 * shows a toast.
 */
package com.talmedor.anetu.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.XIntent
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.net.API
import java.io.File
import java.text.SimpleDateFormat

class UserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_user)
        val imageViewUserPhoto = findViewById(R.id.imageViewUserPhoto) as SimpleDraweeView
        // The dimension comes back in pixels, so Fresco can resize the image directly to a square
        // of that size.
        val dimen = resources.getDimensionPixelSize(R.dimen.user_photo_size)
        showUserPhoto(imageViewUserPhoto, dimen)
        (findViewById(R.id.textViewUserName) as TextView).text = user.name
        setOnClickListener()
    }

    override fun onResume() {
        super.onResume()
        // Reading the date here rather than in onCreate means the label updates after returning
        // from DataLoadingActivity.
        refreshDataLastUpdateDate()
    }

    /**
     * Reads the stored update time from AppSettings and shows it as year-month-day hour:minute
     * text.
     */
    private fun refreshDataLastUpdateDate() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val d = AppSettings[context].lastUpdateVehicleDate
        XCommon.setTextWithFormat(findViewById(R.id.textlastUpdateDate) as TextView, sdf.format(d))
    }

    private fun showUserPhoto(photo: SimpleDraweeView, size: Int) {
        val headPath = user.photo
        // If the photo path is null or empty, the view is left untouched.
        if (!TextUtils.isEmpty(headPath)) {
            // The isEmpty check above rules out null, so the non-null assertion holds here.
            val uri = Uri.parse(API.getFullImageUrl(headPath!!))
            val json = user
            if (json.photoFile != null) {
                // try the local file first, then the remote image
                val loc = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(File(json.photoFile)))
                        .setResizeOptions(ResizeOptions(size, size))
                        .build()
                val net = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(ResizeOptions(size, size))
                        .build()
                // Fresco tries the requests in array order, so a readable local file wins and the
                // remote URL is used only as a fallback.
                photo.controller = Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests(arrayOf(loc, net))
                        .setOldController(photo.controller)
                        .build()
            } else {
                // With no local file, only the remote image is loaded.
                API.setImage(photo as ImageView, uri, size)
            }
        }
    }

    fun setOnClickListener() {
        val textSetting = findViewById(R.id.textSetting) as TextView
        textSetting.setOnClickListener {
            XIntent.startActivity(context, SettingActivity::class.java)
        }
        val updateDataLayout = findViewById(R.id.updateDataLayout) as RelativeLayout
        updateDataLayout.setOnClickListener {
            // Data loading starts only when the user confirms; cancelling does nothing.
            helper.showDefaultConfirmDialog(context, "确定更新数据吗？", "更新") { ok ->
                if (ok) {
                    XIntent.startActivity(context, DataLoadingActivity::class.java, true)
                }
            }
        }
        val followWechat = findViewById(R.id.followWechat) as TextView
        followWechat.setOnClickListener { followWechat(context) }
    }
}

/**
 * Copies the account name to the clipboard, shows the follow guide and opens WeChat.
 */
fun followWechat(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text is copied before the dialog opens, so it is already on the clipboard when WeChat is
    // launched.
    clipboard.primaryClip = ClipData.newPlainText(null, "示例公众号")
    val dialog = App.helper.showDialog(context, R.layout.binding_wx_layout)
    val pager = dialog.findViewById(R.id.viewPager) as ViewPager
    val dots = dialog.findViewById(R.id.dots) as RadioGroup
    (dots.getChildAt(0) as RadioButton).isChecked = true
    // The dots RadioGroup needs a RadioButton child for each of the five pages, or the cast fails
    // on a swipe.
    pager.addOnPageChangeListener(object : IOnPageChangeListener {
        override fun onPageSelected(position: Int) {
            (dots.getChildAt(position) as RadioButton).isChecked = true
        }
    })
    val pics = listOf(R.drawable.binding_wx_pic1, R.drawable.binding_wx_pic2, R.drawable.binding_wx_pic3,
            R.drawable.binding_wx_pic4, R.drawable.binding_wx_pic5)
    pager.adapter = object : PagerAdapter() {
        // Each page's ImageView is itself the key returned to the pager, which is why
        // isViewFromObject compares by equality.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(context)
            view.setImageResource(pics[position])
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return pics.size
        }
    }
    dialog.findViewById<View>(R.id.buttonCancel).setOnClickListener {
        dialog.dismiss()
    }
    dialog.findViewById<View>(com.garrolia.R.id.buttonCommit).setOnClickListener {
        dialog.dismiss()
        // A null launch intent means no launchable app with this package is installed, so a toast
        // is shown instead.
        val launchIntent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        if (launchIntent != null) {
            context.startActivity(launchIntent)
        } else {
            Toast.makeText(context, "请安装微信后再使用该功能", Toast.LENGTH_LONG).show()
        }
    }
}
