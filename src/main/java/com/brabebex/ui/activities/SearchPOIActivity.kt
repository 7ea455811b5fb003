/*
 * Runs a point-of-interest search screen, either by address or by category, chosen by the
 * launching intent's extras. Category mode loads categories into an expandable list. Tapping a
 * subcategory asks SearchViewModel for matching objects by tag, orders them by distance from the
 * current location, and hands them to the RecyclerView adapter while hiding the fragment
 * container. A back-stack listener keeps the toolbar's up arrow in step with the fragment stack.
 * Results from activities started here are passed back to this activity's caller unchanged.
 */
package com.brabebex.ui.activities

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabebex.R
import com.brabebex.databinding.ActivitySearchPOIBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.db.tables.SubCategoryModel
import com.brabebex.ui.adapter.AdapterAllSubCategories
import com.brabebex.ui.adapter.CustomExpandableListAdapter
import com.brabebex.ui.fragments.search.SearchAddressFragment
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import org.oscim.core.GeoPoint
import java.util.ArrayList
import java.util.HashSet

/**
 * Listens to its own fragment back stack so the toolbar navigation follows fragment changes inside
 * fullSearchContainer.
 */
class SearchPOIActivity : LocalizationActivity(), FragmentManager.OnBackStackChangedListener {
    /**
     * Read from the HOME_INTENT extra; a value matching neither branch in setFragment leaves the
     * container untouched.
     */
    private var fragmentType: String? = null
    /**
     * Nullable only because it is read through a safe call; onCreate turns null into false before
     * the non-null assertions in setFragment and the adapter constructor.
     */
    private var isSelect: Boolean? = false
    /**
     * Refreshed from fullSearchContainer on every back-stack change and again in checkFragment
     * before it is tested.
     */
    private var mFragment: Fragment? = null
    private lateinit var binding: ActivitySearchPOIBinding
    private var adapter: AdapterAllSubCategories? = null
    /**
     * The same instance is passed to the adapter, so the adapter and the tag queries here share
     * one view-model.
     */
    private lateinit var viewModel: SearchViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_p_o_i)
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Runs before setFragment so the back-stack listener is registered before any fragment
        // transaction made there.
        setToolbar()
        if (intent.extras != null) {
            fragmentType = intent.extras!!.getString(AppConstant.HOME_INTENT)
            isSelect = intent.extras?.getBoolean(AppConstant.PICK_LOCATION)
        }

        if (isSelect == null)
            isSelect = false
        setFragment()
        binding.rcvSubcategory.layoutManager = LinearLayoutManager(this)
        adapter =
            AdapterAllSubCategories(this, isSelect!!, viewModel)
        binding.rcvSubcategory.adapter = adapter

    }

    private fun setFragment() {
        // The address search puts a fragment into the container; the category search shows the
        // category list in it.
        when (fragmentType) {
            AppConstant.SEARCH_BY_ADDRESS -> {
                AppUtils.setCurrentFragment(
                    this, R.id.fullSearchContainer,
                    SearchAddressFragment.newInstance(isSelect!!), "SearchAddressFragment"
                )
            }
            AppConstant.CATEGORY_SEARCH -> {
                val categoryViewModel = ViewModelProviders.of(this).get(FullSearchViewModel::class.java)
                // Built with the saved language preference, which the adapter receives at
                // construction.
                val listAdapter = CustomExpandableListAdapter(this, AppUtils.getLanguagePref(this))
                binding.expandableListView.setAdapter(listAdapter)
                categoryViewModel.mCategoriesRespone.observe(this, Observer { response ->
                    val categories = ArrayList(response?.result.orEmpty())
                    // Each category maps to its own subcategories, with an empty list when a
                    // category has none, giving the adapter its groups and children.
                    listAdapter.setData(categories, HashMap(categories.associateWith { it.subcategory.orEmpty() }))
                    listAdapter.notifyDataSetChanged()
                })
                binding.expandableListView.setOnChildClickListener { _, _, group, child, _ ->
                    getDataFromDb(categoryViewModel.mCategoriesRespone.value!!.result!![group].subcategory!![child])
                    // Returning true marks the click as handled.
                    true
                }
                // The request is sent after the observer is attached, so the response reaches the
                // list.
                categoryViewModel.getCategories()
            }

        }
    }

    private fun setToolbar() {
        binding.toolbar.setTitleTextAppearance(this, R.style.MyTitleTextApperance)
        setSupportActionBar(binding.toolbar)
        // An empty title keeps the activity label off the toolbar.
        binding.toolbar.title = ""
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportFragmentManager.addOnBackStackChangedListener(this)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_white)

    }

    /**
     * Hides the keyboard and redraws the menu on each stack change; the up arrow stays only while
     * entries remain, and its click then goes to checkFragment.
     */
    override fun onBackStackChanged() {
        mFragment = supportFragmentManager.findFragmentById(R.id.fullSearchContainer)
        AppUtils.hideKeyboard(this)
        invalidateOptionsMenu()
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
            binding.toolbar.setNavigationOnClickListener { checkFragment() }
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        }

    }

    /**
     * Sets the toolbar and the activity title together and shows the up arrow.
     */
    private fun changeTitle(value: String) {
        binding.toolbar.title = value
        title = value
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Backing out of the address search closes the whole activity; any other fragment only pops
     * one back-stack entry.
     */
    private fun checkFragment() {
        mFragment = supportFragmentManager.findFragmentById(R.id.fullSearchContainer)
        if (mFragment is SearchAddressFragment) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home item is treated the same as the system back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null subcategory does nothing; a subcategory with its own tag is queried once, otherwise
     * its children are queried one at a time.
     */
    fun getDataFromDb(mSubCategory: SubCategoryModel?) {
        mSubCategory?.let {
            val mTag = it.tags
            if (!mTag.isNullOrEmpty()) {
                // Tags are either "key=value" or a single key
                if (mTag.contains("=")) {
                    // Only the first and last pieces are used: "a=b" gives ("a", "b"), and "a=b=c"
                    // gives ("a", "c").
                    val mList = mTag.split("=")
                    viewModel.getCategoryFilter(mList[0], mList[mList.size - 1])
                        ?.observe(this, Observer {
                            if (it != null && it.isNotEmpty()) {
                                // Copying into a HashSet collapses results that are equal under
                                // SearchObjectModel's equality.
                                setDistance(HashSet(it))

                            } else
                                adapter!!.setData(null)
                            // Whatever the outcome, the result list replaces the fragment
                            // container on screen.
                            binding.rcvSubcategory.visibility = View.VISIBLE
                            binding.fullSearchContainer.visibility = View.GONE
                        })

                } else {
                    viewModel.getCategoryFilter(mTag)?.observe(this, Observer {
                        if (it != null && it.isNotEmpty()) {
                            setDistance(HashSet(it))

                        } else
                            adapter!!.setData(null)
                        binding.rcvSubcategory.visibility = View.VISIBLE
                        binding.fullSearchContainer.visibility = View.GONE
                    })
                }
            } else {
                // No own tags: walk the subcategories from the first one
                position = 0
                // Resetting position first makes each tap start from the first child, even after
                // an earlier walk.
                getSubCategoryAllData(it)
            }
        }
    }


    /**
     * Index of the child being queried; it is shared by the asynchronous observer callbacks that
     * advance it.
     */
    var position = 0
    /**
     * Measures from the first geo point of each model; models without geo data keep their existing
     * distance.
     */
    private fun setDistance(hashSet: HashSet<SearchObjectModel>) {
        if (MeriApp.mCurrentLocation != null) {
            val mLoc = MeriApp.mCurrentLocation
            hashSet.forEach { model ->
                model.mGeoData?.let {
                    if (it.isNotEmpty()) {
                        val mLocationDestination = Location("destination")
                        mLocationDestination.latitude = it[0].latitude
                        mLocationDestination.longitude = it[0].longitude
                        // Location.distanceTo gives metres as a Float, stored as a Double.
                        model.distance = mLoc?.distanceTo(mLocationDestination)?.toDouble()

                    }
                }
            }
            // sortedBy puts null distances first: distances 120.0, null and 45.5 come out as null,
            // 45.5, 120.0.
            adapter?.setData(ArrayList(hashSet.sortedBy { it.distance }))

        } else
            adapter?.setData(ArrayList(hashSet))
    }


    // Loads results for the subcategory at [position], then moves on to the next one
    private fun getSubCategoryAllData(mSubCategory: SubCategoryModel) {
        // A null child list ends the walk at once; otherwise it continues until position reaches
        // the list size.
        mSubCategory.subcategory?.let { mSubCategoryList ->
            if (mSubCategoryList.isNotEmpty() && mSubCategoryList.size > position) {
                val mTag = mSubCategoryList[position].tags
                if (!mTag.isNullOrEmpty()) {
                    if (mTag.contains("=")) {
                        val mList = mTag.split("=")
                        // The same split rule as in getDataFromDb applies to each child's tag.
                        viewModel.getCategoryFilter(mList[0], mList[mList.size - 1])
                            ?.observe(this, Observer {
                                if (it != null && !it.isNullOrEmpty()) {
                                    setDistance(HashSet(it))
                                    // Advances only after this subcategory's results are added to
                                    // what the previous subcategories showed.
                                    position++
                                    getSubCategoryAllData(mSubCategory)
                                } else {
                                    // An empty or null result keeps the list and still moves on,
                                    // so one empty subcategory does not stop the walk.
                                    adapter!!.setData(null)
                                    if (mSubCategoryList.size > position) {
                                        position++
                                        getSubCategoryAllData(mSubCategory)
                                    }

                                }
                                binding.rcvSubcategory.visibility = View.VISIBLE
                                binding.fullSearchContainer.visibility = View.GONE
                            })

                    } else {
                        viewModel.getCategoryFilter(mTag)?.observe(this, Observer {
                            if (it != null && it.isNotEmpty()) {
                                setDistance(HashSet(it))
                                position++
                                getSubCategoryAllData(mSubCategory)
                            } else {
                                adapter!!.setData(null)
                                if (mSubCategoryList.size > position) {
                                    position++
                                    getSubCategoryAllData(mSubCategory)
                                }
                            }
                            binding.rcvSubcategory.visibility = View.VISIBLE
                            binding.fullSearchContainer.visibility = View.GONE

                        })
                    }
                } else {
                    // A child without a tag is skipped without a query and the walk continues with
                    // the next one.
                    if (mSubCategoryList.size > position) {
                        position++
                        getSubCategoryAllData(mSubCategory)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches on the result code alone; the picked GeoPoint is passed up under the same key
        // and code, and the activity closes.
        if (resultCode == AppConstant.PICK_FROM_MAP && data != null) {
            val selectedPoint = data.getSerializableExtra(AppConstant.GEO_POINT) as GeoPoint?
            val returnIntent = Intent()
            returnIntent.putExtra(AppConstant.GEO_POINT, selectedPoint)
            setResult(AppConstant.PICK_FROM_MAP, returnIntent)
            finish()
        }
        if (resultCode == AppConstant.PICK_LOCATION_To_NAVIGATE && data != null) {
            // A navigation target comes back the same way, with the selected model forwarded under
            // MAP_MODEL.
            val mObj = data.getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel?
            val returnIntent = Intent()
            returnIntent.putExtra(AppConstant.MAP_MODEL, mObj)
            setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, returnIntent)
            finish()
        }
    }
}
