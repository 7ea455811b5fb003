package com.brabebex

import android.os.Looper
import android.view.View
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.brabebex.db.MeriRoomDatabase
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.stub.mapserver.MapServer
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.fragments.search.POIDetailsFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import kotlin.concurrent.thread
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Test helpers: the stand-in map server's town, imported as the app imports it. */
object TestTown {
    const val FEATURES = 23

    /**
     * Points the app at the stand-in server. Robolectric creates no content provider of the
     * manifest by itself, so the androidx.startup provider that initializes WorkManager on a device
     * is created here, as the system does at process start.
     */
    fun serve() {
        // The database and the app's repository live as long as the process; each test is a new
        // process of the app.
        MeriRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        MeriApp::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(MeriApp.instance, null)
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

    /** Lemlem, with no tags and no distance, then the town Abeba, 524 m away. */
    fun twoPlaces() = arrayListOf(SearchObjectModel().apply { mName = "Lemlem" }, SearchObjectModel().apply {
        mName = "Abeba"; setMExtendedData(hashMapOf(AppConstant.PLACE to AppConstant.PLACE_TOWN)); distance = 524.0 })

    /** The texts of [ids] ("-" when hidden) in one row bound to each position from the last up, as rows recycle. */
    fun <VH : RecyclerView.ViewHolder> rebound(adapter: RecyclerView.Adapter<VH>, vararg ids: Int): List<String> {
        val holder = adapter.createViewHolder(FrameLayout(MeriApp.instance), 0)
        return (adapter.itemCount - 1 downTo 0).map { i -> adapter.bindViewHolder(holder, i)
            ids.joinToString("|") { holder.itemView.requireViewById<TextView>(it).run { if (visibility == View.VISIBLE) text else "-" } }
        }.reversed()
    }

    /**
     * The rows [adapter] counts once [filter] has worked out [query] on another thread, as a device
     * does, then once the filter has also published it. Robolectric's Filter runs both on the caller.
     */
    fun filtered(adapter: RecyclerView.Adapter<*>, filter: Filter, query: String): String {
        thread { ReflectionHelpers.callInstanceMethod<Any>(filter, "performFiltering", ClassParameter.from(CharSequence::class.java, query)) }.join()
        val before = adapter.itemCount
        filter.filter(query)
        return "$before>${adapter.itemCount}"
    }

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
