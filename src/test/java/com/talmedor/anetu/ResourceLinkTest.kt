/*
 * Inflates the view binding for a small info item from the application context. It checks that the
 * root is a LinearLayout and that both text views carry the ids from com.wwgps.puche.R.
 */
package com.talmedor.anetu

import android.app.Application
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.talmedor.anetu.databinding.SimpleInfoItemDarkLightBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The manifest's TinkerApp is not in the build yet: a plain Application hosts the resources.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceLinkTest {

    @Test
    fun bindingInflatesItsLinkedLayout() {
        val context = RuntimeEnvironment.getApplication()
        val binding = SimpleInfoItemDarkLightBinding.inflate(LayoutInflater.from(context))

        assertTrue(binding.root is LinearLayout)
        // The ids are compared against another package's R class, so a mismatch means the binding
        // and the linked resources disagree.
        assertEquals(com.wwgps.puche.R.id.textViewTitle, binding.textViewTitle.id)
        assertEquals(com.wwgps.puche.R.id.textViewContent, binding.textViewContent.id)
    }
}
