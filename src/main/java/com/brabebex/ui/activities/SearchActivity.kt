/*
 * Searches stored places as the user types, shows the matches in a list, and passes a place or map
 * point picked in a child activity back to the caller. Typed text goes to searchQueryData, which
 * observes SearchVM's filtered data; setDistance then orders the results by distance from
 * MeriApp.mCurrentLocation and hands them to AdapterSubCategories. The adapter is built in
 * onCreate after the extras are read, since the PICK_LOCATION flag is passed to its constructor.
 * onActivityResult uses the child's result code to choose which extra to forward, then finishes.
 */
package com.brabebex.ui.activities

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabebex.R
import com.brabebex.databinding.ActivitySearchBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.adapter.AdapterSubCategories
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import org.oscim.core.GeoPoint

class SearchActivity : LocalizationActivity() {

    private lateinit var binding: ActivitySearchBinding
    private lateinit var viewModel: SearchVM
    /**
     * Holds the REQUEST_CODE extra; it stays 0 when the activity is started without extras.
     */
    private var etSourceDestination = 0
    /**
     * Taken from the PICK_LOCATION extra and false when absent; it only reaches the adapter
     * through the constructor call below.
     */
    private var isSelect = false
    private var adapter: AdapterSubCategories? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search)
        viewModel = ViewModelProviders.of(this).get(SearchVM::class.java)
        setToolbar()


        intent.extras?.let { bundle ->
            etSourceDestination = bundle.getInt(AppConstant.REQUEST_CODE)
            isSelect = bundle.getBoolean(AppConstant.PICK_LOCATION)
        }

        setSupportActionBar(binding.appbarMain.toolbar)
        title = ""
        binding.appbarMain.rcvSubcategory.layoutManager = LinearLayoutManager(this)

        // The adapter starts with no data until the first search result arrives.
        adapter = AdapterSubCategories(this,isSelect,null)
        binding.appbarMain.rcvSubcategory.adapter = adapter


        binding.appbarMain.tilSearch.setEndIconOnClickListener {
            binding.appbarMain.etSearch.setText("")
            // An empty filter string clears the adapter's list along with the text.
            adapter?.filter?.filter("")
        }

        binding.appbarMain.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                if (!p0.isNullOrEmpty()) {
                    // A search runs only once the text has at least 3 characters, 2.5 seconds
                    // after the change that reached that length, if the text still has them.
                    if (p0.length >= 3) {
                        Handler().postDelayed({
                            if (p0.length >= 3) searchQueryData(p0)
                        }, 2500)
                    } else {
                        Handler().postDelayed({
                        }, 2500)
                    }
                }

            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }


        })
    }

    private fun searchQueryData(
        p0: Editable?
    ) {
        // If getFilterStoredData returns null, nothing is observed and the list keeps its current
        // content. Each search adds its own observer bound to this activity's lifecycle.
        viewModel.getFilterStoredData(p0.toString())?.observe(
            this@SearchActivity,
            Observer<List<SearchObjectModel>> { response ->
                if (!response.isNullOrEmpty()) {

                    // Converting to a set drops entries that SearchObjectModel's equals treats as
                    // equal, and loses the query order.
                    val hashData = response.toHashSet()
                    setDistance(hashData)


                } else {
                    // A null or empty result clears the list.
                    adapter!!.setData(null)
                }
            })

    }

    /**
     * Each model gets a distance in meters from the current location to the first point of its
     * mGeoData.
     */
    private fun setDistance(hashSet: HashSet<SearchObjectModel>) {

        if (MeriApp.mCurrentLocation != null) {
            val mCurrentLocation = MeriApp.mCurrentLocation
            hashSet.forEach { model ->
                val mGeoData = model.mGeoData
                // Models with null or empty mGeoData keep whatever distance they already held,
                // possibly null.
                if (!mGeoData.isNullOrEmpty()) {
                    val locationB = Location("destination")
                    locationB.latitude = model.mGeoData!![0].latitude
                    locationB.longitude = model.mGeoData!![0].longitude

                    model.distance = mCurrentLocation?.distanceTo(locationB)?.toDouble()

                }
            }
            // sortedBy puts null distances first, so distances of 120.0, null and 40.5 come out as
            // null, 40.5, 120.0.
            val items = hashSet.sortedBy {
                it.distance
            }
            adapter?.setData(ArrayList(items))
        } else {
            // Without a known location, the list follows the set's iteration order.
            adapter?.setData(ArrayList(hashSet))
        }
    }


    private fun setToolbar() {
        binding.appbarMain.toolbar.setTitleTextAppearance(this, R.style.MyTitleTextApperance)
        setSupportActionBar(binding.appbarMain.toolbar)
        binding.appbarMain.toolbar.title = ""
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up/Home button acts as back; other items go to the superclass.
        return when (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The child's result code chooses which extra is relayed, and this activity finishes with
        // the same code.
        if (resultCode == AppConstant.PICK_LOCATION_To_NAVIGATE && data != null) {
                val homeModel =
                    data.getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel?

                val result = Intent()
                // Adding values to Intent
                result.putExtra(AppConstant.MAP_MODEL, homeModel)
                setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, result);

                finish()

        } else if (resultCode == AppConstant.PICK_FROM_MAP && data != null) {
            // The picked map point is forwarded under the same GEO_POINT key. Any other result
            // code, or null data, leaves this activity open.
            val geoModel =
                data.getSerializableExtra(AppConstant.GEO_POINT) as GeoPoint?
            val intent = Intent()
            intent.putExtra(AppConstant.GEO_POINT, geoModel)
            setResult(AppConstant.PICK_FROM_MAP, intent)
            finish()
        }

    }

}
