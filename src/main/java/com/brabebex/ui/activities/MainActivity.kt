package com.brabebex.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.brabebex.R
import com.brabebex.databinding.ActivityMainBinding
import com.brabebex.utils.AppConstant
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
            loadMap()
        } else {
            downloadMap()
        }
    }

    private fun downloadMap() {
        binding.downloadProgress.root.visibility = View.VISIBLE
        viewModel.downloadMapModel.observe(this) { model ->
            if (model.stage == 5 && model.done) {
                loadMap()
            } else if (model.total > 0) {
                binding.downloadProgress.progressBar.progress = (model.current * 100 / model.total).toInt()
                binding.downloadProgress.tvProgress.text = AppUtils.getBytesString(model.current)
            }
        }
        CoroutineScope(Dispatchers.IO).launch { viewModel.donwloadMap() }
    }

    private fun loadMap() {
        binding.downloadProgress.root.visibility = View.GONE
        mTileSource = MapFileTileSource()
        mTileSource!!.setMapFile(File(getExternalFilesDir(null), MAP_FILE).absolutePath)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuSearch -> startActivity(Intent(this, SearchActivity::class.java))
            R.id.menuAddress -> startActivity(Intent(this, SearchPOIActivity::class.java)
                .putExtra(AppConstant.HOME_INTENT, AppConstant.SEARCH_BY_ADDRESS))
            R.id.menuCategories -> startActivity(Intent(this, SearchPOIActivity::class.java)
                .putExtra(AppConstant.HOME_INTENT, AppConstant.CATEGORY_SEARCH))
            R.id.menuSettings -> AppUtils.sendingIntent(this, AppConstant.SETTINGS)
            R.id.menuAbout -> AppUtils.sendingIntent(this, AppConstant.FM_ABOUT_US)
            R.id.menuLanguage -> startActivity(Intent(this, LanguageActivity::class.java))
            R.id.menuShare -> {
                val position = mMap?.mapPosition
                val location = MeriApp.mCurrentLocation
                AppUtils.shareCurrent(this, location?.latitude ?: position?.latitude ?: 0.0,
                    location?.longitude ?: position?.longitude ?: 0.0, position?.zoomLevel ?: DEFAULT_ZOOM)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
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
        const val DEFAULT_ZOOM = 16
        var activityInstance: MainActivity? = null
        var IS_CURRENT_LOCATION = false
    }
}
