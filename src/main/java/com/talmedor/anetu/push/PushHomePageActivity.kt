/*
 * Opened from a push: if the intent carries a "url" extra, it logs a GetPush event and opens that
 * url in WebPageActivity. It never shows its own screen.
 */
package com.talmedor.anetu.push

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.talmedor.anetu.activity.WebPage
import com.talmedor.anetu.activity.WebPageActivity
import com.talmedor.anetu.share.util.ReportAgent

/**
 * 推送消息到首页
 */
class PushHomePageActivity : AppCompatActivity() {

    private val TAG="TPush"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url!=null){
            ReportAgent.onEvent(this, "GetPush")
            val webPageBean = WebPage(url,null,false)
            WebPageActivity.start(this, webPageBean)
            Log.i(TAG, "url $url")
        }
        // Runs whether or not a url was given, so the activity always closes right away.
        finish()

    }
}
