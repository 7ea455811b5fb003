/*
 * Covers place search, from typing in SearchActivity through the results list to the chosen place,
 * plus the filters behind it. SearchSteps holds the shared steps: open a screen from
 * MainActivity's menu once the town is imported, take the next started intent, type and let the
 * main looper settle, then wait for and lay out a list. SearchTest runs the text search twice:
 * once to open navigation and once to return the pick. It also checks the results adapter's
 * recycling and threaded filter, and the SQL-backed filters of the view models on rows inserted
 * directly.
 */
package com.brabebex

import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.SearchActivity
import com.brabebex.ui.activities.SearchVM
import com.brabebex.ui.adapter.AdapterSubCategories
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

abstract class SearchSteps {
    /**
     * Read again on each access, because each test runs against a new application instance.
     */
    val app get() = MeriApp.instance

    /** The screen MainActivity's menu [item] starts, with the town imported and the user near it. */
    fun <T : android.app.Activity> openFromMenu(item: Int, cls: Class<T>, pick: Boolean): T {
        // importTown returns the MainActivity it waited on, so the menu click goes to a screen
        // with the town loaded.
        val main = TestTown.importTown()
        MeriApp.mCurrentLocation = Location("test").apply { latitude = 9.03; longitude = 38.745 }
        shadowOf(main).clickMenuItem(item)
        // The started intent is reused to build the screen, with PICK_LOCATION added to choose
        // between returning the place and opening navigation.
        return Robolectric.buildActivity(cls, nextScreen().putExtra(AppConstant.PICK_LOCATION, pick)).setup().get()
    }

    /** The next screen, past the permission request MainActivity makes. */
    fun nextScreen(): Intent {
        var next: Intent? = null
        // Each nextStartedActivity call takes one intent off the queue, so intents without a
        // component are skipped until one names an activity; after the wait, next cannot be null.
        TestTown.waitFor { next = shadowOf(app).nextStartedActivity; next?.component != null }
        return next!!
    }

    /** Types [text] in place, as a keyboard does, then waits for the screen. */
    fun type(field: EditText, text: String) {
        // The whole text is replaced in one edit, so watchers see a single change to the final
        // text.
        field.text.run { replace(0, length, text) }
        // Advances the main looper's clock 2.6 s so that delayed posts run, gives other threads
        // 0.5 s of real time, then runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2600))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits for exactly this many items, then lays the list out 5000 px tall so that each row has
     * a holder to look up.
     */
    fun rows(rows: Int, find: () -> RecyclerView?): RecyclerView {
        TestTown.waitFor { find()?.adapter?.itemCount == rows }
        return find()!!.apply { measure(0, 0); layout(0, 0, 1000, 5000) }
    }

    fun RecyclerView.cell(i: Int, id: Int): View = findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)!!
    /**
     * Joins the texts of the given views with "|", giving for example "Meskel Cafe|419 m".
     */
    fun RecyclerView.text(i: Int, vararg ids: Int) = ids.joinToString("|") { (cell(i, it) as TextView).text }
    /**
     * The name of the SearchObjectModel carried in the MAP_MODEL extra.
     */
    fun Intent.place() = (getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel).mName
    /**
     * The number of rows in search_history, counted with a raw query.
     */
    fun history() = app.getRoomDb().openHelper.readableDatabase.query("SELECT * FROM search_history").use { it.count }
}

@RunWith(RobolectricTestRunner::class)
class SearchTest : SearchSteps() {
    /** Nearest first; a tap opens navigation or, when [pick], returns the place. */
    private fun search(pick: Boolean) {
        val search = openFromMenu(R.id.menuSearch, SearchActivity::class.java, pick)
        val field = search.findViewById<EditText>(R.id.etSearch)!!
        val list = { search.findViewById<RecyclerView>(R.id.rcvSubcategory) }
        // "caf" is typed first, so the next step replaces it with the shorter "ca" instead of
        // starting from an empty field.
        field.text.append("caf")
        type(field, "ca")
        // Two letters bring no results.
        assertEquals(0, list()!!.adapter!!.itemCount)
        type(field, "cafe")
        // "cafe" brings two results, nearest first: 419 m before 687 m.
        assertEquals(listOf("Meskel Cafe|419 m", "Buna Bet Cafe|687 m"), (0..1).map { rows(2, list).text(it, R.id.tvName, R.id.imgNavigate) })
        // A tap on the address cell of the first row chooses it.
        list()!!.cell(0, R.id.tvAddress).performClick()
        // When picking, the screen returns the place with the result code
        // PICK_LOCATION_To_NAVIGATE; otherwise it starts a screen with Is_NAVIGATION set.
        val chosen = if (pick) shadowOf(search).resultIntent.also { assertEquals(AppConstant.PICK_LOCATION_To_NAVIGATE, shadowOf(search).resultCode) }
            else nextScreen().also { assertEquals(true, it.extras!!.get(AppConstant.Is_NAVIGATION)) }
        assertEquals("Meskel Cafe", chosen.place())
        // Choosing a place stores one history row, written off the main thread, so the test waits
        // for it.
        TestTown.waitFor { history() == 1 }
        search.findViewById<View>(R.id.text_input_end_icon)!!.performClick()
        // The end icon clears both: empty text followed by 0 items gives "0".
        assertEquals("0", field.text.toString() + list()!!.adapter!!.itemCount)
    }

    @Test
    fun textSearchOpensNavigation() = search(false)

    @Test
    fun textSearchReturnsThePick() = search(true)

    @Test
    fun resultsFilterOffTheMainThreadAndRecycledRowsDropTheDistance() {
        val results = AdapterSubCategories(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), false, null)
        results.setData(TestTown.twoPlaces())
        // Rows are bound from the last up into one holder, so Lemlem, with no distance, reuses the
        // holder that showed Abeba's 524 m and must hide it.
        assertEquals(listOf("-", "524 m"), TestTown.rebound(results, R.id.imgNavigate))
        // "2>1" means the list still counted 2 after the filtering on another thread and 1 only
        // once the result for "abe" was published.
        assertEquals("2>1", TestTown.filtered(results, results.filter, "abe"))
    }

    /**
     * Tags become the extended data; "label" fills mName and "description" fills mDescription,
     * both null when absent.
     */
    private fun row(vararg tags: Pair<String, String>) = SearchObjectModel().apply {
        setMExtendedData(hashMapOf(*tags)); mName = tags.toMap()["label"]; mDescription = tags.toMap()["description"] }

    /**
     * A LiveData from Room only loads while it has an observer, so one is added before waiting for
     * a value.
     */
    private fun <T> LiveData<T>.loaded(): T { observeForever {}; TestTown.waitFor { value != null }; return value!! }

    @Test
    fun viewModelFiltersTitleAndOrderTheirRows() {
        // serve resets the database and the repository, so only the rows inserted below are
        // searched.
        TestTown.serve()
        // Inserted on another thread, since Room refuses database access on the main thread by
        // default.
        thread { app.getRoomDb().searchDao().addAddressToDb(arrayListOf(
            row("label" to "Tena Cafe", "description" to "tena"), row("label" to "Shop", "description" to "near Tena"),
            row("label" to "Bet", "name:am" to "Tena Bet"), row("label" to "Clinic", "cuisine" to "TENA"),
            row("amenity" to "cafe", "label" to "A"), row("amenity" to "cafe", "name" to "B"),
            row("amenity" to "cafe", "operator" to "C"), row("amenity" to "cafe"),
            row("place" to "town", "name" to "T"), row("place" to "city", "name" to "C"),
            row("place" to "country", "name" to "K"), row("amenity" to "place_of_worship", "name" to "W"))) }.join()

        // searchFilter: the name, else the description, else a tag; tag values ignore case too.
        assertEquals(listOf("Tena Cafe", "near Tena", "Tena Bet", null), SearchVM(app).getFilterStoredData("tena").loaded().map { it.title })
        // categoryFilter: the name, else the name tag, else the operator; rows with none are left out.
        assertEquals(listOf("A", "B", "C"), SearchViewModel(app).getCategoryFilter("amenity", "cafe").loaded().map { it.title })
        // cityFilter: cities and countries first, the last found leading.
        assertEquals(listOf("K", "C", "T"), SearchViewModel(app).getCityFilter("place", "city").loaded().map { it.mExtendedData!!["name"] })
        // language: Amharic until a screen posts the saved language.
        assertEquals(AppConstant.AMHERIC_LANG_CODE, SearchViewModel(app).language.value)
    }
}
