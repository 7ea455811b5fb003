/*
 * Drives the address search through the real screens, from the address menu item through the town,
 * street and house lists to a chosen house. It then checks the adapters' filtering and row
 * recycling, and the empty state. Each step builds the next activity from the intent the previous
 * one started, so the assertions must run in this order. Helpers such as openFromMenu, rows, type,
 * nextScreen and history come from SearchSteps, and fixture data comes from TestTown.
 */
package com.brabebex

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchActivity
import com.brabebex.ui.activities.FullSearchViewModel
import com.brabebex.ui.activities.SearchPOIActivity
import com.brabebex.ui.adapter.AdapterAddresses
import com.brabebex.ui.adapter.AdapterPoiAddress
import com.brabebex.ui.adapter.AdapterStreetAddress
import com.brabebex.ui.adapter.AdapterSubAddressCategory
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.NoDataListener
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddressSearchTest : SearchSteps() {
    /** Town, street, house; it opens navigation or, when [pick], returns the place. */
    private fun walk(pick: Boolean) {
        val poi = openFromMenu(R.id.menuAddress, SearchPOIActivity::class.java, pick)
        val places = { poi.findViewById<RecyclerView>(R.id.rcvCategory) }
        // The first of two town rows shows the town's Amharic name, the town label and a distance.
        assertEquals("ለምለም|${poi.getString(R.string.osm_town)}|524 m",
            rows(2, places).text(0, R.id.tvName, R.id.tvsubTitle, R.id.imgNavigate))
        type(poi.findViewById(R.id.etCity)!!, "abe")
        rows(1, places).cell(0, R.id.tvAddress).performClick()
        val marker = nextScreen()
        // Tapping the one match for "abe" opens MainActivity with the ADD_MARKER_TO_MAP extra
        // instead of the street list.
        assertEquals("MainActivity ADD_MARKER_TO_MAP Abeba Sefer",
            "${marker.component!!.className.substringAfterLast('.')} ${marker.getStringExtra(AppConstant.ADD_MARKER_TO_MAP)} ${marker.place()}")
        type(poi.findViewById(R.id.etCity)!!, "le")
        // With "le", two towns match, and the first one leads on to the street search.
        rows(2, places).cell(0, R.id.tvAddress).performClick()

        val fullIntent = nextScreen()
        val full = Robolectric.buildActivity(FullSearchActivity::class.java, fullIntent).setup().get()
        val streets = { full.findViewById<RecyclerView>(R.id.rcvAddresses) }
        assertEquals("Meskel Avenue", rows(5, streets).text(0, R.id.tvName))
        // The typed text keeps its leading space and still leaves exactly one street.
        type(full.findViewById(R.id.etStreet)!!, " buna")
        rows(1, streets).cell(0, R.id.tvAddress).performClick()
        // The fragment is looked up again on every call, because it exists only after the street
        // tap.
        val houses = { full.supportFragmentManager.findFragmentByTag("SearchSubDivistionFragment")?.view }
        rows(5) { houses()?.findViewById(R.id.rcvAddresses) }
        type(houses()!!.findViewById(R.id.etHouse)!!, "STREET 3 ")
        rows(1) { houses()!!.findViewById(R.id.rcvAddresses) }.cell(0, R.id.tvAddress).performClick()
        // In pick mode the full search sets a result, which is handed back to the address screen;
        // that screen must then finish with PICK_LOCATION_To_NAVIGATE. Otherwise the house tap
        // starts a screen marked for navigation.
        val chosen = if (pick) shadowOf(full).resultIntent.also {
            shadowOf(poi).receiveResult(fullIntent, shadowOf(full).resultCode, it)
            assertEquals(AppConstant.PICK_LOCATION_To_NAVIGATE, shadowOf(poi).resultCode)
        } else nextScreen().also { assertEquals(true, it.extras!!.get(AppConstant.Is_NAVIGATION)) }
        assertEquals("Buna Street 3", chosen.place())
        TestTown.waitFor { history() == 2 }
    }

    @Test
    fun addressSearchOpensNavigation() = walk(false)

    @Test
    fun addressSearchReturnsThePick() = walk(true)

    @Test
    fun addressListsFilterOffTheMainThreadAndRecycledRowsDropTheirLabels() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = FullSearchViewModel(app)
        val none = object : NoDataListener { override fun onObjectClick(searchModel: SearchObjectModel?, city: String?, street: String?) {} }
        val cities = AdapterAddresses(activity, SearchViewModel(app), none, false, MutableLiveData("en")).apply { setData(TestTown.twoPlaces()) }
        // The first place's entries must differ from the second's "Town|524 m", so a row rebound
        // from one place to the other carries none of its labels.
        assertEquals(listOf("-|", "Town|524 m"), TestTown.rebound(cities, R.id.tvsubTitle, R.id.imgNavigate))
        val streets = AdapterStreetAddress(activity, model, "Lemlem", none, false).apply { setData(TestTown.twoPlaces()) }
        assertEquals(listOf("", "524 m"), TestTown.rebound(streets, R.id.imgNavigate))
        val houses = AdapterSubAddressCategory(activity, false, model).apply { setData(TestTown.twoPlaces()) }
        val picks = AdapterPoiAddress(activity, 1, model).apply { setData(TestTown.twoPlaces()) }
        // All four adapters filter the same query. The results are joined into one line, so a
        // failure shows every adapter's outcome at once.
        assertEquals("2>1 2>1 2>1 0>1", listOf(TestTown.filtered(cities, cities.filter, "abe"), TestTown.filtered(streets, streets.filter, "abe"),
            TestTown.filtered(houses, houses.filter, "abe"), TestTown.filtered(picks, picks.filter, "abe")).joinToString(" "))
    }

    @Test
    fun noPlacesShowTheNoDataView() {
        TestTown.serve()
        val poi = Robolectric.buildActivity(SearchPOIActivity::class.java,
            Intent().putExtra(AppConstant.HOME_INTENT, AppConstant.SEARCH_BY_ADDRESS)).setup().get()
        // The list starts empty, so the no-data view has to appear first.
        TestTown.waitFor { poi.findViewById<View>(R.id.llNoData)!!.visibility == View.VISIBLE }
        // A place without a name has no city to look up: a tap on it leaves no spinner.
        thread { app.getRoomDb().searchDao().addAddressToDb(arrayListOf(SearchObjectModel().apply { setMExtendedData(hashMapOf("place" to "village")) })) }.join()
        rows(1) { poi.findViewById(R.id.rcvCategory) }.cell(0, R.id.tvAddress).performClick()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
