package com.fenlenor.router

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import com.fenlenor.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterActivityTest {

    class CarActivity : Activity()

    class CarFragment : Fragment()

    class MapFragment : Fragment()

    @Test
    fun opensTheRouteOfItsIntentAndFinishes() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.set(app)
        /**
         * Registering CarActivity with the shadow package manager lets the started intent resolve
         * to it.
         */
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, CarActivity::class.java))
        /**
         * With this rule, the query value id=7 arrives as the Int extra 7.
         */
        Router.addRuleTable(Rule("car/detail?id=I"), CarActivity::class)

        val activity = Robolectric.buildActivity(RouterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("app://router/car/detail?id=7"))).setup().get()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CarActivity::class.java.name, started.component?.className)
        assertEquals(7, started.getIntExtra("id", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backWithNoFragmentLeftFinishesTheFragmentActivity() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.set(app)
        Router.addRuleTable(Rule("car/page"), CarFragment::class)

        val activity = Robolectric.buildActivity(FragmentRouterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("app://router/car?fragment=car%2Fpage"))).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single()
        // Removing the only fragment leaves nothing to pop, so back must finish the activity.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewIntentShowsTheFragmentThatItNames() {
        ContextHolder.set(RuntimeEnvironment.getApplication())
        Router.addRuleTable(Rule("car/page"), CarFragment::class)
        Router.addRuleTable(Rule("car/map"), MapFragment::class)

        val controller = Robolectric.buildActivity(FragmentRouterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("app://router/car?fragment=car%2Fpage"))).setup()
        // The new intent names the map route; idling runs the fragment work it posts to the main
        // looper.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://router/car?fragment=car%2Fmap")))
        shadowOf(Looper.getMainLooper()).idle()

        // Hidden fragments are filtered out, so the check holds whether the earlier page fragment
        // is hidden or removed.
        val shown = controller.get().supportFragmentManager.fragments.filter { !it.isHidden }
        assertTrue(shown.single() is MapFragment)
    }
}
