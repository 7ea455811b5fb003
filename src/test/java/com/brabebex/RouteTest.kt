/*
 * Covers the route from the current location to a chosen place, and the tolerances that decide
 * whether a fix is on the route. The first test imports the town, waits for the routing graph and
 * opens MainActivity in navigation mode. It then checks the route length and summary, adds and
 * clears stops in the route planner, and finally deletes the graph to get the no-route toast. The
 * second test calls the AppUtils geometry checks directly, with points a known number of metres
 * off a segment.
 */
package com.brabebex

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import com.brabebex.models.AddFromToModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.adapter.AdapterNavigationInput
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.utils.navigation.util.Navigator
import com.brabebex.utils.navigation.util.UnitCalculator
import com.graphhopper.util.shapes.GHPoint3D
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.oscim.core.GeoPoint
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RouteTest {
    /**
     * Only latitude and longitude are set; the provider name is just a label.
     */
    private fun location(lat: Double, lon: Double) = Location("gps").apply { latitude = lat; longitude = lon }

    @Test
    fun navigationModeRoutesFromTheLocationToThePlace() {
        TestTown.importTown()
        // The graph is ready once its properties file exists, so routing is not tried before that.
        val graph = File(MeriApp.instance.getExternalFilesDir(null), MainActivity.GRAPH_FOLDER)
        TestTown.waitFor { File(graph, "properties").exists() }
        // The current location is the start of the route.
        MeriApp.mCurrentLocation = location(9.0300, 38.7450)
        val house = TestTown.find("Buna Street 5")
        // MAP_MODEL gives the destination, and Is_NAVIGATION makes the screen route to it at once
        // instead of just showing it.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(MeriApp.instance, MainActivity::class.java)
            .putExtra(AppConstant.MAP_MODEL, house).putExtra(AppConstant.Is_NAVIGATION, true)).setup().get()
        // The route info view only becomes visible once a route has been found, so waiting for it
        // also waits for the route.
        TestTown.waitFor { activity.binding.tvRouteInfo.visibility == View.VISIBLE }

        val path = Navigator.getNavigator().ghResponse
        // The route must come out between 900 and 1300 m; the message shows the actual distance if
        // it does not.
        assertTrue("${path.distance}", path.distance in 900.0..1300.0)
        assertTrue(activity.binding.tvRouteInfo.text.startsWith(UnitCalculator.getDistanceWithUnit(path.distance) + ", "))
        // A fix about 110 m east of the current location must give a speed of "60.0".
        assertEquals("60.0", AppUtils.calculatedSpeed(location(9.0300, 38.7460)))
        val planner = activity.binding.rcvNavigation.adapter as AdapterNavigationInput
        // Each add-stop click inserts a stop between the origin and the destination.
        shadowOf(activity).clickMenuItem(R.id.menuAddStop)
        shadowOf(activity).clickMenuItem(R.id.menuAddStop)
        // isFirstLast marks the origin 1, the destination 2 and stops 0, so two added stops give
        // 1, 0, 0, 2, and their subtitles are A and B.
        assertEquals(listOf(1, 0, 0, 2), planner.data.map { it.isFirstLast })
        assertEquals(listOf(null, "A", "B", null), planner.data.map { it.subTitle })
        // Clearing stop A makes B the new A; clearing it too leaves the destination.
        fun row(i: Int, id: Int) = activity.binding.rcvNavigation.run { measure(0, 0); layout(0, 0, 1000, 2000)
            // The list is measured and laid out on each call, because
            // findViewHolderForAdapterPosition only returns holders that are laid out, and each
            // clear changes the rows.
            findViewHolderForAdapterPosition(i)!!.itemView.requireViewById<View>(id) }
        fun text(i: Int, id: Int) = (row(i, id) as TextView).text.toString()
        row(1, R.id.clear).performClick()
        assertEquals("A", text(1, R.id.subTitle))
        row(1, R.id.clear).performClick()
        assertEquals(listOf(1, 2), planner.data.map { it.isFirstLast })
        assertEquals(house.mName, text(1, R.id.tvName))
        // A search result picked after a map point for the same entry is the one shown.
        planner.setSelectedData(GeoPoint(9.0310, 38.7460), null, planner.data[1])
        planner.setSelectedData(null, house, planner.data[1])
        assertEquals(house.mName, text(1, R.id.tvName))

        // With the graph folder gone, a new screen has no data to route with.
        graph.deleteRecursively()
        // No Is_NAVIGATION extra here, so routing only starts with the explicit call below.
        val fresh = Robolectric.buildActivity(MainActivity::class.java, Intent(MeriApp.instance, MainActivity::class.java)
            .putExtra(AppConstant.MAP_MODEL, house)).setup().get()
        // Routing from the same start point must end in the no_route_data toast, not a route.
        fresh.calculateFromNavigation(GeoPoint(9.0300, 38.7450), false)
        TestTown.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(fresh.getString(R.string.no_route_data), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pointOnPathAndRoadTolerances() {
        // The two points are 0.001° of longitude apart at latitude 9.03, about 110 m.
        val west = GHPoint3D(9.0300, 38.7450, 0.0)
        val east = GHPoint3D(9.0300, 38.7460, 0.0)
        // ~110 m segment; 20 m off its middle adds ~7 m, 40 m off adds ~27 m
        assertTrue(AppUtils.isLieOnPath(location(9.03018, 38.7455), west, east))
        assertFalse(AppUtils.isLieOnPath(location(9.03036, 38.7455), west, east))
        // The road check is tighter: 0.00009° north, about 10 m, passes, while 0.00018°, about 20
        // m, fails even though the path check accepted it.
        assertTrue(AppUtils.isLieOnRoad(location(9.03009, 38.7455), GeoPoint(9.0300, 38.7450), GeoPoint(9.0300, 38.7460)))
        assertFalse(AppUtils.isLieOnRoad(location(9.03018, 38.7455), GeoPoint(9.0300, 38.7450), GeoPoint(9.0300, 38.7460)))
    }
}
