package com.brabebex

import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import com.brabebex.db.MeriRoomDatabase
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.stub.mapserver.MapServer
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.fragments.search.POIDetailsFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers: the stand-in map server's town, imported as the app imports it. */
object TestTown {
    const val FEATURES = 23

    /**
     * Points the app at the stand-in server. Robolectric creates no content provider of the
     * manifest by itself, so the androidx.startup provider that initializes WorkManager on a device
     * is created here, as the system does at process start.
     */
    fun serve() {
        // The database is a process-wide singleton; each test is a new process of the app.
        MeriRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        MeriApp.mCurrentLocation = null
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.brabebex.androidx-startup")
        AppConstant.HOST_URL = MapServer.start()
    }

    /**
     * A new process of the app with no server, as a device without one: stops the stand-in server
     * that an earlier test started, so no download of this test's app imports into another test.
     */
    fun offline() {
        MapServer.stop()
        MeriApp.mCurrentLocation = null
    }

    /** Opens MainActivity with the stand-in server and waits until the town is imported. */
    fun importTown(): MainActivity {
        serve()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { rowCount() == FEATURES && activity.mTileSource != null }
        return activity
    }

    /** The place details sheet that [activity] shows. */
    fun sheet(activity: MainActivity): View {
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag(POIDetailsFragment.TAG) as POIDetailsFragment).requireView()
    }

    /** The imported place whose name is [name]. */
    fun find(name: String): SearchObjectModel {
        val rows = MeriApp.instance.getSearchRepository().getFilterStoredData("%$name%")
        rows.observeForever {}
        waitFor { rows.value != null }
        return rows.value!!.first { it.mName == name }
    }

    fun rowCount(): Int =
        MeriApp.instance.getRoomDb().openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM address_table").use { it.moveToFirst(); it.getInt(0) }

    /** Runs the main looper until [done] holds, failing after [seconds]. */
    fun waitFor(seconds: Int = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
