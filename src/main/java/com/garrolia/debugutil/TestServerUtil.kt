package com.garrolia.debugutil

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.garrolia.debugutil.data.TestServer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A long click on the view lists the test server sets of the config server; the one picked goes to
 * [onConfigSelected]. The label shows which servers are in use.
 */
abstract class TestServerUtil(private val context: Context, private val api: TestConfigApi, private val token: String) {

    abstract fun onConfigSelected(config: TestServer)

    fun initOnViewLongClick(view: View) {
        view.setOnLongClickListener {
            api.getTestServers(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    AlertDialog.Builder(context)
                        .setItems(list.map { it.name }.toTypedArray()) { _, which -> onConfigSelected(list[which]) }
                        .show()
                }, { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() })
            true
        }
    }

    fun updateServerLabel(textView: TextView, config: TestServer) {
        textView.text = config.name
    }

    fun updateServerLabel(textView: TextView, usingTestServer: Boolean) {
        textView.text = if (usingTestServer) "测试服务器" else ""
    }
}
