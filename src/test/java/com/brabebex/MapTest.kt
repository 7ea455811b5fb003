/*
 * Exercises MainActivity's map on an imported test town. A place passed with ADD_MARKER_TO_MAP
 * gets a marker and a details sheet whose actions start the expected intents, a long press reads a
 * street name from the map file, and the menu opens each screen. It also checks that location
 * follows the location service and that the opening-hours parser works on fixed weekdays. The View
 * helpers throw when a view is missing, so a lost view fails the test at once.
 */
package com.brabebex

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.fragments.search.POIDetailsFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import com.brabebex.utils.OpeningHoursParser
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.oscim.core.GeoPoint
import org.oscim.core.Point
import org.oscim.layers.marker.ItemizedLayer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val app get() = MeriApp.instance

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test
    fun placeOpenedWithAddMarkerGetsMarkerAndDetails() {
        val main = TestTown.importTown()
        // The imported map starts centred near the town, within 0.01 degrees of latitude.
        assertEquals(9.031, main.mMap!!.mapPosition.latitude, 0.01)
        val cafe = TestTown.find("Meskel Cafe")
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra(AppConstant.MAP_MODEL, cafe).putExtra(AppConstant.ADD_MARKER_TO_MAP, AppConstant.ADD_MARKER_TO_MAP)).setup().get()
        // single() fails when there is no ItemizedLayer or more than one, so this checks for one
        // layer holding one marker.
        assertEquals(1, activity.mMap!!.layers().filterIsInstance<ItemizedLayer>().single().size())

        val view = TestTown.sheet(activity)
        assertEquals("Meskel Cafe", view.text(R.id.tvName))
        assertEquals("Lemlem ,Meskel Avenue ,14", view.text(R.id.tvAddress))
        // The expected label is computed with the same parser at the current time, so the check
        // holds whatever the clock says.
        val open = OpeningHoursParser.parseOpenedHours("Mo-Fr 08:00-17:00; Sa 09:00-12:00").isOpenedForTime(Calendar.getInstance())
        assertEquals(if (open) "Open now" else "Closed now", view.text(R.id.tvOpensNow))
        assertEquals("Fax: +251 11 555 0112", view.text(R.id.tvFax))

        // Saving is checked through the repository's favourites LiveData, which is observed so
        // that it updates.
        view.click(R.id.saveLoc)
        val favourites = app.getSearchRepository().getFavLocations().apply { observeForever {} }
        TestTown.waitFor { favourites.value?.size == 1 }
        assertEquals(0, favourites.value!!.indexOf(favourites.value!![0]))
        val shadowApp = shadowOf(app)
        view.click(R.id.tvWebsite)
        assertEquals("https://meskelcafe.example", shadowApp.nextStartedActivity.dataString)
        view.click(R.id.tvEmail)
        // Email goes through a chooser, so only the chooser action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowApp.nextStartedActivity.action)
        // The permission is granted first, so the phone tap leads to a tel: intent.
        shadowApp.grantPermissions(Manifest.permission.CALL_PHONE)
        view.click(R.id.tvPhone)
        assertEquals("tel:+251 11 555 0111", shadowApp.nextStartedActivity.dataString)
    }

    @Test
    fun sheetOpensForOddStarsAndForAPlaceWithoutPositionWhichItDoesNotSave() {
        val main = TestTown.importTown()
        // A stars value that is not a plain number hides the rating.
        val hotel = TestTown.find("Abay Hotel").apply { mExtendedData!![AppConstant.STARS] = "4S" }
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra(AppConstant.MAP_MODEL, hotel).putExtra(AppConstant.ADD_MARKER_TO_MAP, AppConstant.ADD_MARKER_TO_MAP)).setup().get()
        assertEquals(View.GONE, TestTown.sheet(activity).requireViewById<View>(R.id.rating).visibility)

        // This place has tags but no position. The sheet still opens, but saving it must not
        // report success.
        val kiosk = SearchObjectModel().apply { setMExtendedData(hashMapOf("amenity" to "cafe", "name" to "Kiosk")) }
        POIDetailsFragment.newInstance(kiosk, null).show(main.supportFragmentManager, POIDetailsFragment.TAG)
        val view = TestTown.sheet(main)
        assertEquals("Kiosk", view.text(R.id.tvName))
        view.click(R.id.saveLoc)
        assertNotEquals(app.getString(R.string.loc_saved_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressOnAStreetShowsItsNameFromTheMapFile() {
        val activity = TestTown.importTown()
        val map = activity.mMap!!
        // The third value is the map scale, 2 to the 18th.
        map.setMapPosition(9.0300, 38.7460, (1 shl 18).toDouble())
        val point = Point()
        // These are the screen coordinates of the street point at this position, and the touch
        // goes there.
        map.viewport().toScreenPoint(GeoPoint(9.0300, 38.7460), false, point)
        val mapView = activity.binding.mapContainer.getChildAt(0)
        val time = SystemClock.uptimeMillis()
        // Only a down event is sent. Idling the looper past the long-press timeout plus 100 ms
        // turns it into a long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y.toFloat(), 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))

        assertEquals("Meskel Avenue", TestTown.sheet(activity).text(R.id.tvAddress))
    }

    @Test
    fun menuOpensEachScreenAndSharesThePosition() {
        val activity = TestTown.importTown()
        val shadowApp = shadowOf(app)
        // Settings and About both open HomeActivity.
        for ((item, screen) in listOf(R.id.menuSearch to "SearchActivity", R.id.menuAddress to "SearchPOIActivity",
                R.id.menuCategories to "SearchPOIActivity", R.id.menuSettings to "HomeActivity",
                R.id.menuAbout to "HomeActivity", R.id.menuLanguage to "LanguageActivity")) {
            shadowOf(activity).clickMenuItem(item)
            assertTrue(shadowApp.nextStartedActivity.component!!.className.endsWith(screen))
        }
        shadowOf(activity).clickMenuItem(R.id.menuShare)
        // Share is sent through a chooser. The text inside the wrapped intent carries the position
        // URL-encoded, with "%3D" standing for "=".
        val text = shadowApp.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("lat%3D9.03"))
    }

    @Test
    fun locationComesFromTheLocationServiceAndGpsOffAsksForIt() {
        TestTown.offline()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With location turned off, starting MainActivity must show a dialog asking for it.
        locations.setLocationEnabled(false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        locations.setLocationEnabled(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Sends a simulated GPS fix; idling the main looper delivers it before the check.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 9.03; longitude = 38.75 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(38.75, MeriApp.mCurrentLocation!!.longitude, 1e-9)
    }

    @Test
    fun openingHoursRules() {
        // The base day of the month is a Monday. (day + 5) % 7 maps Calendar.MONDAY (2) to 0 and
        // Calendar.SUNDAY (1) to 6, so each weekday gets its date in that week.
        fun at(day: Int, hour: Int, minute: Int = 0): Calendar = Calendar.getInstance().apply {
            set(2026, Calendar.DECEMBER, 14 + (day + 5) % 7, hour, minute)
        }
        val week = OpeningHoursParser.parseOpenedHours("Mo-Fr 08:00-17:00; Sa 09:00-12:00")
        assertTrue(week.isOpenedForTime(at(Calendar.MONDAY, 8)))
        // A range ends before its last minute: 17:00 is minute 1020, outside 480 until 1020, and
        // 17:01 is outside as well.
        assertFalse(week.isOpenedForTime(at(Calendar.FRIDAY, 17, 1)))
        assertTrue(week.isOpenedForTime(at(Calendar.SATURDAY, 11, 59)))
        assertFalse(week.isOpenedForTime(at(Calendar.SUNDAY, 10)))
        assertTrue(OpeningHoursParser.parseOpenedHours("24/7").isOpenedForTime(at(Calendar.SUNDAY, 3)))
        assertFalse(OpeningHoursParser.parseOpenedHours("off").isOpenedForTime(at(Calendar.MONDAY, 10)))
        val night = OpeningHoursParser.parseOpenedHours("Fr 22:00-02:00")
        // "22:00-02:00" becomes 1320 until 1560 on Friday. Saturday 01:00 is checked as 60 + 1440
        // = 1500, inside it, while 03:00 gives 1620, outside.
        assertTrue(night.isOpenedForTime(at(Calendar.SATURDAY, 1)))
        assertFalse(night.isOpenedForTime(at(Calendar.SATURDAY, 3)))
    }
}
