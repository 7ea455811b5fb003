package com.brabebex.ui.activities

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.brabebex.R
import com.brabebex.databinding.ActivityMainBinding
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.worker.ElectionsViewModelFactory
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.oscim.core.GeoPoint
import org.oscim.tiling.source.mapfile.MapFileTileSource

/**
 * The map screen and the hub of the others. Without euthopia.map in the external files it runs
 * the map download and import, showing its progress, and then the map.
 */
class MainActivity : LocalizationActivity() {
    var mMap: org.oscim.map.Map? = null
    var mTileSource: MapFileTileSource? = null
    lateinit var binding: ActivityMainBinding
    lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityInstance = this
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        setSupportActionBar(binding.toolbar)
        viewModel = ViewModelProvider(this, ElectionsViewModelFactory(MeriApp.instance.getSearchRepository()))
            .get(MainViewModel::class.java)
        if (File(getExternalFilesDir(null), MAP_FILE).exists()) {
            binding.downloadProgress.root.visibility = View.GONE
        } else {
            downloadMap()
        }
    }

    private fun downloadMap() {
        binding.downloadProgress.root.visibility = View.VISIBLE
        viewModel.downloadMapModel.observe(this) { model ->
            if (model != null && model.total > 0) {
                binding.downloadProgress.progressBar.progress = (model.current * 100 / model.total).toInt()
                binding.downloadProgress.tvProgress.text = AppUtils.getBytesString(model.current)
            }
        }
        CoroutineScope(Dispatchers.IO).launch { viewModel.donwloadMap() }
    }

    /**
     * Routes from [from] to the place this screen was opened with.
     */
    fun calculateFromNavigation(from: GeoPoint, isNewRoute: Boolean) {
    }

    override fun onDestroy() {
        if (activityInstance === this) {
            activityInstance = null
        }
        super.onDestroy()
    }

    companion object {
        const val MAP_FILE = "euthopia.map"
        var activityInstance: MainActivity? = null
        var IS_CURRENT_LOCATION = false
    }
}
