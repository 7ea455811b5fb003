/*
 * Exercises category browsing on an imported test town. MainActivity's categories menu opens
 * SearchPOIActivity, whose expandable list leads to places sorted by distance and on to
 * navigation. It also checks the places adapter on recycled rows and on filtering, and how
 * getDataFromDb matches tags. The setup fixes the current location, so distances and order do not
 * depend on a real fix.
 */
package com.brabebex

import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.db.tables.SubCategoryModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.activities.SearchPOIActivity
import com.brabebex.ui.adapter.AdapterAllSubCategories
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    private lateinit var main: MainActivity

    @Before
    fun town() {
        main = TestTown.importTown()
        MeriApp.mCurrentLocation = Location("gps").apply { latitude = 9.0300; longitude = 38.7450 }
    }

    /**
     * Measuring and laying out at 1000 by 3000 pixels makes the list create its rows. Only child
     * views that exist after layout are read, so rows beyond that height would be missing.
     */
    private fun texts(list: View, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return (0 until (list as ViewGroup).childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun menuCategoriesFoodCafeListsTheCafesNearestFirst() {
        shadowOf(main).clickMenuItem(R.id.menuCategories)
        // The category screen is built from the intent the application recorded after the menu
        // tap.
        val poi = Robolectric.buildActivity(SearchPOIActivity::class.java, shadowOf(MeriApp.instance).nextStartedActivity).setup().get()
        val list = poi.requireViewById<ExpandableListView>(R.id.expandableListView)
        TestTown.waitFor { list.expandableListAdapter.groupCount == 4 }
        assertEquals(listOf("ምግብ", "አገልግሎቶች", "ማረፊያ", "መዝናኛ"), texts(list, R.id.tvName))

        // With every group collapsed, flat position 0 is the first group, so this click expands
        // it.
        list.performItemClick(null, 0, 0)
        assertEquals(listOf("ካፌ", "ምግብ ቤት", "ፈጣን ምግብ"), texts(list, R.id.expandedListItem))
        // After that expansion, flat position 1 is the group's first child.
        list.performItemClick(null, 1, 0)
        val rcv = poi.requireViewById<RecyclerView>(R.id.rcvSubcategory)
        TestTown.waitFor { rcv.adapter!!.itemCount > 0 }
        assertEquals(listOf("Meskel Cafe", "Buna Bet Cafe"), texts(rcv, R.id.tvName))

        // Tapping the name area starts MainActivity for navigation, with the place passed as
        // MAP_MODEL.
        rcv.getChildAt(0).requireViewById<View>(R.id.llName).performClick()
        val next = shadowOf(poi).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra(AppConstant.Is_NAVIGATION, false))
        assertEquals("Meskel Cafe", (next.getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel).mName)
    }

    @Test
    fun placesFilterOffTheMainThreadAndRecycledRowsHideTheDistance() {
        val places = AdapterAllSubCategories(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), false, null)
        places.setData(TestTown.twoPlaces())
        assertEquals(listOf("-", "524 m"), TestTown.rebound(places, R.id.imgNavigate))
        assertEquals("2>1", TestTown.filtered(places, places.filter, "abe"))
    }

    @Test
    fun getDataFromDbSingleKeyNoMatchAndSubcategoryWalk() {
        // Each call builds a fresh activity and feeds it a subcategory with the given tags and
        // child tags. It then waits until the list is visible and position has reached the number
        // of children.
        fun show(tags: String?, vararg subs: String): List<String> {
            val poi = Robolectric.buildActivity(SearchPOIActivity::class.java).setup().get()
            poi.getDataFromDb(SubCategoryModel().also { m ->
                m.tags = tags
                m.subcategory = subs.map { t -> SubCategoryModel().also { it.tags = t } }
            })
            val rcv = poi.requireViewById<RecyclerView>(R.id.rcvSubcategory)
            TestTown.waitFor { rcv.visibility == View.VISIBLE && poi.position >= subs.size }
            return texts(rcv, R.id.tvName)
        }
        // A key with a value that no place has gives an empty list, while a bare key such as
        // "shop" matches any value.
        assertEquals(listOf<String>(), show("amenity=fuel"))
        assertEquals(listOf("Shola Supermarket"), show("shop"))
        assertEquals("Meskel Cafe", show("amenity")[0])
        // With null tags the children are used instead. The fuel child adds nothing, and the
        // result is not in the order of the children.
        assertEquals(listOf("Lemlem General Hospital", "Tena Pharmacy"), show(null, "amenity=pharmacy", "amenity=fuel", "amenity=hospital"))
    }
}
