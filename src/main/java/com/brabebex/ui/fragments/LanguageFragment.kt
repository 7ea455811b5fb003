/*
 * Shows an English and Amharic radio group whose check follows the current resource locale, and
 * passes a new choice to the hosting LocalizationActivity. The host must be a
 * LocalizationActivity, or the cast in the listener fails.
 */
package com.brabebex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import com.brabebex.R
import com.brabebex.databinding.FragmentLanguageBinding
import com.brabebex.ui.activities.LocalizationActivity
import com.brabebex.utils.AppConstant

/**
 * Offers English and Amharic, checked as the screens' language is; a choice switches the app to it.
 */
class LanguageFragment : Fragment() {

    private lateinit var binding: FragmentLanguageBinding

    companion object {
        const val TAG = "LanguageFragment"

        fun newInstance(): LanguageFragment {
            return LanguageFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLanguageBinding.inflate(inflater, container, false)
        // Only the language part is compared, so "am" with any country or with none checks
        // Amharic.
        val isAmharic = ConfigurationCompat.getLocales(resources.configuration)[0]?.language == "am"
        // The group is checked before the listener is attached, so showing the current language
        // does not call setLanguage.
        binding.rgLanguage.check(if (isAmharic) R.id.rbAmharic else R.id.rbEnglish)
        binding.rgLanguage.setOnCheckedChangeListener { _, checkedId ->
            (activity as LocalizationActivity).setLanguage(
                if (checkedId == R.id.rbAmharic) AppConstant.AMHERIC_LANG_CODE else "en"
            )
        }
        return binding.root
    }
}
