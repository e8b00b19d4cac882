/*
 * Entry screen shown before login. It starts a version check on creation and hands off to
 * LoginActivity when the login button is clicked.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.view.View
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.debug.DebugUtilActivity
import com.talmedor.anetu.R
import com.talmedor.anetu.util.VersionUtil

class PreLoginActivity : BaseLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_login)

        DebugUtilActivity.initOnViewLongClick(this, com.wwgps.puche.R.id.buttonLogin)

        //检查升级
        VersionUtil().sendRequest(context)
    }

    override fun onButtonLoginClick(v: View) {
        XIntent.startActivity(context, LoginActivity::class.java)
        // Finishing removes this screen from the back stack, so Back from the login screen does
        // not return here.
        finish()
    }
}
