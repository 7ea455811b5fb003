/*
 * Shows LanguageFragment in its container on creation. Before each back press, and on back stack
 * changes, it records the fragment currently in that container, hides the keyboard and refreshes
 * the options menu.
 */
package com.brabebex.ui.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brabebex.R
import com.brabebex.ui.fragments.LanguageFragment
import com.brabebex.utils.AppUtils

class LanguageActivity : LocalizationActivity(),
    FragmentManager.OnBackStackChangedListener {
    private lateinit var mFragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        AppUtils.setCurrentFragment(this@LanguageActivity, R.id.container, LanguageFragment.newInstance(), LanguageFragment.TAG)
    }

    override fun onBackPressed() {
        // The !! throws NullPointerException if the container holds no fragment when back is
        // pressed.
        mFragment = supportFragmentManager.findFragmentById(R.id.container)!!
        super.onBackPressed()
    }

    override fun onBackStackChanged() {
        mFragment = supportFragmentManager.findFragmentById(R.id.container)!!
        AppUtils.hideKeyboard(this@LanguageActivity)
        invalidateOptionsMenu()
        if (supportFragmentManager.backStackEntryCount > 0) {
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
    }
}
