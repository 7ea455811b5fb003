/*
 * Shows either the settings screen or the about screen in the container view, chosen by a string
 * extra from the launching intent. The toolbar is installed as the action bar, and its navigation
 * button goes to checkFragment. checkFragment finishes the activity while the about screen is on
 * top, and otherwise pops the back stack. Each back stack change refreshes the cached fragment,
 * hides the keyboard and shows or hides the up arrow. A location result from a child activity is
 * passed on to this activity's own caller before it closes.
 */
package com.brabebex.ui.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brabebex.R
import com.brabebex.databinding.ActivityHomeBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.fragments.AboutFragment
import com.brabebex.ui.fragments.user.SettingsFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils

// Hosts the settings and about screens, picked by the HOME_INTENT extra.

class HomeActivity : LocalizationActivity(), FragmentManager.OnBackStackChangedListener {

    private var searchList: HashSet<SearchObjectModel>? = null

    /**
     * Only SETTINGS and FM_ABOUT_US install a fragment; null or any other value leaves
     * containerHome empty.
     */
    private var homeIntent: String? = null


    private var isSelected = false
    private var mFragment: Fragment? = null
    lateinit var binding: ActivityHomeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        if (intent.extras != null) {
            // getBoolean returns false when the key is absent.
            isSelected = intent.extras!!.getBoolean(AppConstant.PICK_LOCATION)
            homeIntent = intent.extras!!.getString(AppConstant.HOME_INTENT)
            // Yields null when the extra is missing; the cast to the generic set is unchecked.
            searchList =
                intent.extras!!.getSerializable(AppConstant.CATEGORY_SEARCH_MODEL) as HashSet<SearchObjectModel>?
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keeps the whole window and its descendants out of autofill; the constant only exists
            // from API 26.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        binding.toolbarHome.setTitleTextAppearance(this, R.style.MyTitleTextApperance)

        setSupportActionBar(binding.toolbarHome)
        supportFragmentManager.addOnBackStackChangedListener(this)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setFragment()
    }

    private fun setFragment() {
        // Kotlin == on String? compares contents and is null-safe, so a missing extra matches
        // neither branch.
        if (homeIntent == AppConstant.SETTINGS) {
            AppUtils.setCurrentFragment(
                this, R.id.containerHome, SettingsFragment.newInstance(),
                SettingsFragment.TAG
            )
        } else if (homeIntent == AppConstant.FM_ABOUT_US) {
            // Only the about screen forces the app bar visible; the settings screen keeps the
            // layout's own visibility.
            showAppBar()
            AppUtils.setCurrentFragment(
                this, R.id.containerHome, AboutFragment.newInstance(),
                AboutFragment.TAG
            )
        }
        // A toolbar keeps a single navigation listener, so this replaces any earlier one and sends
        // taps to checkFragment.
        binding.toolbarHome.setNavigationOnClickListener { checkFragment() }
    }

    override fun onBackStackChanged() {
        mFragment = supportFragmentManager.findFragmentById(R.id.containerHome)
        AppUtils.hideKeyboard(this)
        invalidateOptionsMenu()
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
            // Set again on each change so the up arrow keeps routing through checkFragment after
            // fragments are pushed.
            binding.toolbarHome.setNavigationOnClickListener { checkFragment() }
        } else {
            // At the root only the arrow is hidden; the navigation listener set earlier stays in
            // place.
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun changeTitle(value: String) {
        binding.toolbarHome.title = value
        title = value
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun showAppBar() {
        binding.appBar.visibility = View.VISIBLE

    }

    private fun checkFragment() {
        mFragment = supportFragmentManager.findFragmentById(R.id.containerHome)
        // A null result, for example an empty container, also falls into the else branch.
        when (mFragment) {
            is AboutFragment -> finish()

            else -> {
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks against the app's own result code rather than RESULT_OK, and a null data intent
        // is ignored.
        if (resultCode == AppConstant.PICK_LOCATION_To_NAVIGATE) {
            data?.let {
                val model =
                    it.getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel?
                val intent = Intent()
                // The model is forwarded as received, even when the extra was missing and it is
                // null.
                intent.putExtra(AppConstant.MAP_MODEL, model)
                setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, intent)
                finish()
            }
        }
    }
}
