/*
 * Builds the About screen from the installed package. The label comes from the application info
 * and the version name from the package manager, and both are read once, when the view is created.
 */
package com.brabebex.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brabebex.databinding.FragmentAboutBinding

/**
 * Shows the app's name and version as the package manager has them.
 */
class AboutFragment : Fragment() {

    private lateinit var binding: FragmentAboutBinding

    companion object {
        const val TAG = "AboutFragment"

        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAboutBinding.inflate(inflater, container, false)
        val packageManager = requireContext().packageManager
        binding.tvAppName.text = requireContext().applicationInfo.loadLabel(packageManager)
        // Flags 0 asks for no extra package details; a null versionName leaves the text view
        // empty.
        binding.tvVersion.text = packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        return binding.root
    }
}
