package com.brabebex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brabebex.R
import com.brabebex.databinding.FragmentLanguageBinding
import com.brabebex.ui.activities.LocalizationActivity
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils

/**
 * Offers English and Amharic, checked as the names' language is (unset reads as Amharic); a choice
 * switches the app to it.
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
        val isAmharic = AppUtils.getLanguagePref(requireContext()) == AppConstant.AMHERIC_LANG_CODE
        binding.rgLanguage.check(if (isAmharic) R.id.rbAmharic else R.id.rbEnglish)
        binding.rgLanguage.setOnCheckedChangeListener { _, checkedId ->
            (activity as LocalizationActivity).setLanguage(
                if (checkedId == R.id.rbAmharic) AppConstant.AMHERIC_LANG_CODE else "en"
            )
        }
        return binding.root
    }
}
