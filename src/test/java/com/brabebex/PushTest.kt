/*
 * Checks the push handler's data wipe. After the town is imported and its routing graph is
 * unpacked, a message without the is_deleted key changes nothing. A message with is_deleted set to
 * "1" empties the external files folder, the token preference and the address table, then starts
 * SplashActivity as a new task. A second wipe, with no files left, must still clear the
 * preferences and the favourites table.
 */
package com.brabebex

import android.content.Intent
import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.ui.activities.SplashActivity
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.utils.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun isDeletedMessageWipesTheDataAndRestartsAtTheSplash() {
        TestTown.importTown()
        val app = MeriApp.instance
        // A new run of the app starts with no device token set.
        assertNull(MeriApp.deviceToken)
        AppUtils.putPref(AppConstant.TOKEN, "t", app)
        // Drops the activity starts left over from the import, so the null check after the first
        // message sees only what that message started.
        shadowOf(app).clearNextStartedActivities()
        val files = app.getExternalFilesDir(null)!!
        // The routing graph is still downloading after the import; the wipe comes once it is unzipped.
        TestTown.waitFor { File(files, "grass-gh/properties").exists() && !File(files, "grass-gh.zip").exists() }
        // create() runs the service's onCreate before it gets any message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The push service delivers messages off the main thread, where Room may clear its tables.
        fun send(data: Map<String, String>) = thread { service.onMessageReceived(RemoteMessage(data)) }.join()

        // A key other than is_deleted must leave the map file, the token, every imported row and
        // the activity stack untouched.
        send(mapOf("other" to "1"))
        assertEquals(true, File(files, "euthopia.map").exists())
        assertEquals("t", AppUtils.getPref(AppConstant.TOKEN, app))
        assertEquals(TestTown.FEATURES, TestTown.rowCount())
        assertNull(shadowOf(app).nextStartedActivity)

        send(mapOf("is_deleted" to "1"))
        // Every file under the external files folder goes, including the map and the graph folder.
        assertEquals(emptyList<String>(), files.list()!!.toList())
        assertNull(AppUtils.getPref(AppConstant.TOKEN, app))
        assertEquals(0, TestTown.rowCount())
        // nextStartedActivity takes the intent off Robolectric's queue, so the restart is read
        // only once.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)

        // With no files left, the settings and tables are still cleared.
        AppUtils.putPref(AppConstant.TOKEN, "t", app)
        // addFavModel is suspending, so runBlocking waits for it; this gives the second wipe a
        // favourite row to clear.
        runBlocking { app.getSearchRepository().addFavModel(FavouriteLocation()) }
        send(mapOf("is_deleted" to "1"))
        assertNull(AppUtils.getPref(AppConstant.TOKEN, app))
        assertEquals(0, app.getRoomDb().openHelper.readableDatabase.query("SELECT * FROM fav_table").use { it.count })
        // Launching the splash screen with the restart intent checks that the app can start again
        // on the wiped data.
        Robolectric.buildActivity(SplashActivity::class.java, restart).setup()
    }
}
