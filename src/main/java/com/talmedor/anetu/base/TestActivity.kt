/*
 * Debug screen with a button that crashes the app and a list of HTML test pages from the assets,
 * each opened in WebPageActivity on click.
 */
package com.talmedor.anetu.base

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.WebPageActivity

class TestActivity : AppCompatActivity() {
    class TestHtmlHolder(v: View) : IViewHolder<String>(v, android.R.layout.simple_list_item_1) {
        private val tv = itemView as TextView
        override fun update(data: String, position: Int) {
            tv.text = "打开测试页：$data"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // Integer division by zero throws ArithmeticException on the main thread.
        findViewById<Button>(R.id.btCrash).setOnClickListener { println(1.div(0)) }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@TestActivity)
            // The list holds only the .html files at the asset root; assets.list can return null,
            // which is passed to AdapterX as is.
            adapter = AdapterX(
                this@TestActivity,
                TestHtmlHolder::class,
                assets.list("")?.filter { it.endsWith(".html") }
            ).apply {
                // A page in a subfolder is missed by the root listing, so it is added by hand.
                datas.add("ocr_test/test.html")
                setOnItemClickListener {
                    // Paths such as ocr_test/test.html are relative to the assets, which the
                    // android_asset file URL prefix points to.
                    WebPageActivity.start(
                        this@TestActivity,
                        "file:///android_asset/${it.data}"
                    )
                }
            }
        }
    }
}
