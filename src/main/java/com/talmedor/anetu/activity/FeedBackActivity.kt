/*
 * Shows the feedback layout, immediately opens a dialog saying the service is not yet available,
 * and closes the screen when that dialog is dismissed.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity

//手机app意见反馈
class FeedBackActivity  : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)

        helper.showDialog(context,"暂未开通服务")
            .setOnDismissListener {
                finish()
            }
    }

}
