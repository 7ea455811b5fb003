/*
 * Checks the launch path: the launcher intent names SplashActivity, which after three seconds of
 * main-looper time starts MainActivity and finishes itself. The map server is stopped first, so no
 * download takes part, and MainActivity is then created from the intent the splash screen started.
 */
package com.brabebex

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.activities.SplashActivity
import com.brabebex.utils.MeriApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsSplashThenMainActivity() {
        // Stops any map server from an earlier test.
        TestTown.offline()
        val app = RuntimeEnvironment.getApplication() as MeriApp
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        // Creating the splash screen must leave MeriApp.instance set to the running application.
        assertTrue(MeriApp.instance === app)
        // Advances the clock three seconds so that the splash screen's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.get().isFinishing)
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // A created MainActivity registers itself as activityInstance.
        assertTrue(MainActivity.activityInstance != null)
    }
}
