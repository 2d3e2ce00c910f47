/*
 * Checks under Robolectric that the app's launcher intent resolves to MainActivity, and that
 * starting the activity through that intent leaves it resumed with a single plain view as its
 * content.
 */
package org.zenrobex.forbegginers.zenrobex

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun appStarts() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(BuildConfig.APPLICATION_ID, app.packageName)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull(intent)
        assertEquals(MainActivity::class.java.name, intent!!.component!!.className)

        // setup() drives create, start and resume in turn, which is why isResumed is expected to
        // be true afterwards.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(activity.isResumed)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        assertEquals(1, content.childCount)
        // Compares exact classes, so a View subclass as the content child would fail this check.
        assertEquals(View::class.java, content.getChildAt(0).javaClass)
    }
}
