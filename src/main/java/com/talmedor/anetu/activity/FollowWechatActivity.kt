package com.talmedor.anetu.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.share.launchWeChat
import com.talmedor.anetu.share.saveImageToGallery
import com.talmedor.anetu.share.util.AppCompatUtil
import kotlin.concurrent.thread

/**
 * Shows the code of the app's WeChat official account; commit saves the code to the pictures and
 * opens WeChat to scan it from there.
 */
class FollowWechatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.anetu_wechat_dialog)
        val code = if (AppCompatUtil.isLite) R.drawable.anetu_wechat_lite else R.drawable.anetu_wechat
        findViewById<ImageView>(R.id.image).setImageResource(code)
        findViewById<View>(R.id.btCancel).setOnClickListener { finish() }
        findViewById<View>(R.id.btCommit).setOnClickListener {
            thread { saveImageToGallery(code, "anetu_wechat.jpg") }
            if (launchWeChat()) finish()
        }
    }
}
