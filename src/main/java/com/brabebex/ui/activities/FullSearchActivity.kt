/*
 * Hosts a search screen that shows SearchByAddressFragment when the launching intent asks for it.
 * On create it inflates the layout, sets up the toolbar, starts observing search data from
 * FullSearchViewModel, then reads the pick-location flag, fragment type, title and a
 * SearchObjectModel from the intent extras before choosing the fragment. Back-stack changes
 * refresh the tracked fragment, hide the keyboard and toggle the up arrow. Toolbar navigation
 * either finishes or pops, depending on the fragment shown. Geo points or map models returned by
 * child activities are passed back to this activity's caller, and the activity then finishes.
 */
package com.brabebex.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brabebex.R
import com.brabebex.databinding.ActivityFullSearchAcitivityBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.fragments.search.SearchByAddressFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import org.oscim.core.GeoPoint

class FullSearchActivity : LocalizationActivity(), FragmentManager.OnBackStackChangedListener {

    private var mFragment: Fragment? = null
    private lateinit var viewModel: FullSearchViewModel
    private lateinit var binding: ActivityFullSearchAcitivityBinding
    private var searchTitle: String? = null
    private var searchAddressModel: SearchObjectModel? = null
    private var isSelected: Boolean? = null
    private var pickLocation: Int = 0
    private var progressDialog: Dialog? = null
    private var fragmentType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_full_search_acitivity)
        viewModel = ViewModelProviders.of(this).get(FullSearchViewModel::class.java)
        setToolbar()
        // Non-empty lists are re-posted into _searchableData for the fragments to read; null or
        // empty results are dropped, so the previous value stays.
        viewModel.getDataForSearch()?.observe(this, Observer {
            progressDialog?.dismiss()
            if (!it.isNullOrEmpty()) {
                viewModel._searchableData.postValue(it)
            }
        })

        val intent = intent
        if (intent.extras != null) {
            isSelected = intent.extras!!.getBoolean(AppConstant.PICK_LOCATION)
            fragmentType = intent.extras!!.getString(AppConstant.SEARCH_INTENT)
            searchTitle = intent.extras!!.getString(AppConstant.SEARCH_ADDRESS_TITLE)
            searchAddressModel = intent.extras!!.getSerializable(AppConstant.SEARCH_ADDRESS_MODEL) as SearchObjectModel?
        }
        // getBoolean returns false for a missing key, so isSelected is null only when the intent
        // had no extras; defaulting keeps the fragment argument non-null.
        if (isSelected == null) {
            isSelected = false
        }


        // With no fragment type, no fragment is placed and the container stays empty.
        if (!fragmentType.isNullOrEmpty()) {
            setFragment()
        }

    }

    private fun setFragment() {
        // Only SEARCH_BY_ADDRESS is handled; any other type leaves the container empty.
        if (fragmentType == AppConstant.SEARCH_BY_ADDRESS) {
            AppUtils.setCurrentFragment(
                this,
                R.id.fullSearchContainer,
                SearchByAddressFragment.newInstance(searchAddressModel, searchTitle, isSelected),
                "SearchByAddressFragment"
            )
        }
    }

    private fun setToolbar() {
        binding.toolbar.setTitleTextAppearance(this, R.style.MyTitleTextApperance)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.title = ""
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Registering here, during onCreate, lets onBackStackChanged react to every later fragment
        // transaction.
        supportFragmentManager.addOnBackStackChangedListener(this)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_white)
    }


    override fun onBackStackChanged() {
        mFragment = supportFragmentManager.findFragmentById(R.id.fullSearchContainer)
        AppUtils.hideKeyboard(this)
        invalidateOptionsMenu()
        // While entries remain, the navigation click goes through checkFragment; at the root the
        // up arrow is hidden.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
            binding.toolbar.setNavigationOnClickListener(View.OnClickListener { checkFragment() })
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }


    private fun changeTitle(value: String) {
        binding.toolbar.title = value
        title = value
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun checkFragment() {
        mFragment = supportFragmentManager.findFragmentById(R.id.fullSearchContainer)

        // Leaving SearchByAddressFragment closes the whole activity, while any other fragment is
        // just popped off the back stack.
        if (mFragment is SearchByAddressFragment) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // The home arrow is routed through onBackPressed, so it behaves the same as the system
        // back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is chosen by resultCode, not requestCode; the extra is copied into a fresh
        // Intent and returned under the same code.
        if (resultCode == AppConstant.PICK_FROM_MAP && data != null) {
            val geoPoint = data.getSerializableExtra(AppConstant.GEO_POINT) as GeoPoint?
            val i = Intent()
            i.putExtra(AppConstant.GEO_POINT, geoPoint)
            setResult(AppConstant.PICK_FROM_MAP, i)
            finish()

        }

        if (resultCode == AppConstant.PICK_LOCATION_To_NAVIGATE && data != null) {
            val searchObjectModel = data.getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel?
            val i = Intent()
            i.putExtra(AppConstant.MAP_MODEL, searchObjectModel)
            setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, i)
            finish()

        }
    }


}
