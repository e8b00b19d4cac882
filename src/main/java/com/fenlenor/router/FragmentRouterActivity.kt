/*
 * Activity that finds the fragment named by the fragment query parameter of its intent's route and
 * shows it through fragmentNavigation, returning false when there is none. A new intent replaces
 * the current one and is shown the same way.
 */
package com.fenlenor.router

import android.content.Intent
import android.net.Uri
import com.fenlenor.android.fragment.SingleFragmentActivity

open class FragmentRouterActivity : SingleFragmentActivity() {

    protected val route by lazy {
        intent.getRoute()
    }

    protected open fun getFragmentRoute(intent: Intent): String {
        // For the route "home?id=3&fragment=a%2Fb" this yields "a/b"; with no fragment parameter
        // it yields "".
        return Uri.decode(intent.getRoute().substringAfter("?").split("&").firstOrNull {
            it.startsWith("fragment=")
        }?.substringAfter("fragment=") ?: "")
    }

    override fun showInitialFragment(): Boolean {
        val intent: Intent = intent
        val fragmentRoute = getFragmentRoute(intent)
        return if (fragmentRoute.isEmpty()) {
            false
        } else {
            fragmentNavigation.show(fragmentRoute)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent's route is shown, so it becomes the activity's intent.
        setIntent(intent)
        showInitialFragment()
    }
}
