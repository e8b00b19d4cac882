/*
 * Hosts KF5HomePage in a Robolectric FragmentActivity and checks that clicking each of its four
 * entries starts the screen that is paired with that entry's view id.
 */
package com.kf5.sdk

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.kf5.sdk.helpcenter.ui.HelpCenterActivity
import com.kf5.sdk.im.ui.KF5ChatActivity
import com.kf5.sdk.ticket.ui.FeedBackActivity
import com.kf5.sdk.ticket.ui.LookFeedBackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KF5HomePageTest {

    @Test
    fun entriesOpenTheirScreens() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = KF5HomePage()
        // commitNow attaches the fragment at once, so requireView below has a view to search.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        mapOf(
            R.id.tvHelpCenter to HelpCenterActivity::class.java,
            R.id.tvFeedBack to FeedBackActivity::class.java,
            R.id.tvLookFeedBack to LookFeedBackActivity::class.java,
            R.id.tvIM to KF5ChatActivity::class.java,
        ).forEach { (id, screen) ->
            page.requireView().findViewById<TextView>(id).performClick()
            // Each click queues one started activity, and nextStartedActivity takes it off the
            // shadow's queue, so each pass checks only the intent that its own click started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
