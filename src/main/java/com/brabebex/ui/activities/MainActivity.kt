/*
 * Builds a VTM map view and either loads the offline map file or, if it is missing, watches the
 * view model's download progress while the map and graph downloads run one after the other on an
 * IO coroutine. The map loads once stage 5 reports done. GPS updates keep MeriApp.mCurrentLocation
 * current, and the route planner and share action read it. showPlace and showRoutePlanner set the
 * shared destination field. calculateFromNavigation then routes from a given start to that
 * destination with a GraphHopper that is loaded on first use and closed in onDestroy.
 */
package com.brabebex.ui.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabebex.R
import com.brabebex.databinding.ActivityMainBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.models.AddFromToModel
import com.brabebex.ui.adapter.AdapterNavigationInput
import com.brabebex.ui.fragments.search.POIDetailsFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.utils.navigation.util.Navigator
import com.brabebex.utils.navigation.util.UnitCalculator
import com.brabebex.worker.ElectionsViewModelFactory
import com.graphhopper.GHRequest
import com.graphhopper.GHResponse
import com.graphhopper.GraphHopper
import com.graphhopper.config.Profile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.oscim.android.MapView
import org.oscim.android.canvas.AndroidGraphics
import org.oscim.core.GeoPoint
import org.oscim.event.Gesture
import org.oscim.event.GestureListener
import org.oscim.event.MotionEvent
import org.oscim.layers.Layer
import org.oscim.layers.PathLayer
import org.oscim.layers.marker.ItemizedLayer
import org.oscim.layers.marker.MarkerItem
import org.oscim.layers.marker.MarkerSymbol
import org.oscim.layers.tile.buildings.BuildingLayer
import org.oscim.layers.tile.vector.labeling.LabelLayer
import org.oscim.tiling.source.mapfile.MapFileTileSource

/**
 * The map screen and the hub of the others. Without euthopia.map in the external files it runs
 * the map and graph downloads and the import, showing their progress, and then the map. Opened
 * with MAP_MODEL it marks the place: with ADD_MARKER_TO_MAP it shows its details, otherwise it
 * routes there from the current location through the route planner.
 */
class MainActivity : LocalizationActivity(), LocationListener {
    /**
     * Set in onCreate from the map view, so loadMap and showPlace can dereference it with !!.
     */
    var mMap: org.oscim.map.Map? = null
    var mTileSource: MapFileTileSource? = null
    lateinit var binding: ActivityMainBinding
    lateinit var viewModel: MainViewModel
    private lateinit var mapView: MapView
    /**
     * Both layers are created only in loadMap, so before the map loads, the ?. calls on them do
     * nothing.
     */
    private var markerLayer: ItemizedLayer? = null
    private var routeLayer: PathLayer? = null
    private var navigationAdapter: AdapterNavigationInput? = null
    /**
     * Set by hopper() only when the graph loads, so while loading fails each route request tries
     * the load again.
     */
    private var graphHopper: GraphHopper? = null
    /**
     * Route target set by showPlace or showRoutePlanner; while it is null, calculateFromNavigation
     * does nothing.
     */
    private var destination: GeoPoint? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so other code can reach the live screen through the companion; onDestroy
        // clears it only if it still points here.
        activityInstance = this
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        setSupportActionBar(binding.toolbar)
        mapView = MapView(this)
        binding.mapContainer.addView(mapView)
        mMap = mapView.map()
        viewModel = ViewModelProvider(this, ElectionsViewModelFactory(MeriApp.instance.getSearchRepository()))
            .get(MainViewModel::class.java)
        // Started before the map check so a fix may already exist when showRoutePlanner needs one;
        // without a location that method stops after placing the marker.
        startLocationUpdates()
        if (File(getExternalFilesDir(null), MAP_FILE).exists()) {
            loadMap()
        } else {
            downloadMap()
        }
    }

    private fun downloadMap() {
        binding.downloadProgress.root.visibility = View.VISIBLE
        // The observer follows this activity's lifecycle. Stages other than a finished stage 5
        // only update the progress bar. For example, current 3,000,000 of total 12,000,000 bytes
        // gives 300,000,000 / 12,000,000 = 25 percent. Multiplying before dividing keeps integer
        // precision, and the total > 0 check avoids division by zero.
        viewModel.downloadMapModel.observe(this) { model ->
            if (model.stage == 5 && model.done) {
                loadMap()
            } else if (model.total > 0) {
                binding.downloadProgress.progressBar.progress = (model.current * 100 / model.total).toInt()
                binding.downloadProgress.tvProgress.text = AppUtils.getBytesString(model.current)
            }
        }
        // One coroutine runs both downloads, so the graph download starts only after the map
        // download call returns.
        CoroutineScope(Dispatchers.IO).launch {
            viewModel.donwloadMap()
            viewModel.downloadGraphopper()
        }
    }

    private fun loadMap() {
        binding.downloadProgress.root.visibility = View.GONE
        val map = mMap!!
        mTileSource = MapFileTileSource()
        mTileSource!!.setMapFile(File(getExternalFilesDir(null), MAP_FILE).absolutePath)
        val tileLayer = map.setBaseMap(mTileSource)
        map.layers().add(BuildingLayer(map, tileLayer))
        map.layers().add(LabelLayer(map, tileLayer))
        // The map file's own centre sets both the start position and the day or night theme
        // choice.
        val centre = mTileSource!!.mapInfo.mapCenter
        // Theme and POI layer come from preferences; the POI layer is "poi_on" when unset.
        AppUtils.setMapTheme(map, AppUtils.getPref("settingMapTheme", this),
            AppUtils.isDayTime(centre.latitude, centre.longitude),
            AppUtils.getPref("settingPoiLayer", this) ?: "poi_on", assets)
        // setMapPosition takes a scale, not a zoom level: 1 shl 16 = 65536 is zoom level 16.
        map.setMapPosition(centre.latitude, centre.longitude, (1 shl DEFAULT_ZOOM).toDouble())
        routeLayer = PathLayer(map, ContextCompat.getColor(this, R.color.colorPrimary), 6f)
        map.layers().add(routeLayer)
        val symbol = MarkerSymbol(AndroidGraphics.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.ic_flag)),
            MarkerSymbol.HotspotPlace.BOTTOM_CENTER)
        markerLayer = ItemizedLayer(map, symbol)
        map.layers().add(markerLayer)
        // Only a long press is handled. It turns screen pixels into a map point and shows that
        // point without a model. Other gestures return false and pass on to other layers.
        map.layers().add(object : Layer(map), GestureListener {
            override fun onGesture(gesture: Gesture, event: MotionEvent): Boolean {
                if (gesture !is Gesture.LongPress) return false
                val point = map.viewport().fromScreenPoint(event.x, event.y)
                showPlace(null, point)
                return true
            }
        })
        // Read only after the marker and route layers exist, because showPlace and
        // showRoutePlanner add markers to them.
        val model = intent.getSerializableExtra(AppConstant.MAP_MODEL) as SearchObjectModel?
        if (model != null && !model.mGeoData.isNullOrEmpty()) {
            if (intent.hasExtra(AppConstant.ADD_MARKER_TO_MAP)) {
                showPlace(model, GeoPoint(model.mGeoData!![0].latitude, model.mGeoData!![0].longitude))
            } else {
                showRoutePlanner(model)
            }
        }
    }

    /** Marks [point], centres the map on it and shows the details sheet. */
    private fun showPlace(model: SearchObjectModel?, point: GeoPoint) {
        destination = point
        // Any earlier marker is cleared so only this place is marked; the current zoom scale is
        // kept when centring.
        markerLayer?.removeAllItems()
        markerLayer?.addItem(MarkerItem(model?.mName, model?.mDescription, point))
        mMap?.setMapPosition(point.latitude, point.longitude, mMap!!.mapPosition.scale)
        POIDetailsFragment.newInstance(model, point).show(supportFragmentManager, POIDetailsFragment.TAG)
    }

    private fun showRoutePlanner(model: SearchObjectModel) {
        destination = GeoPoint(model.mGeoData!![0].latitude, model.mGeoData!![0].longitude)
        // Unlike showPlace, this adds a marker without clearing earlier ones.
        markerLayer?.addItem(MarkerItem(model.mName, model.mDescription, destination))
        val location = MeriApp.mCurrentLocation ?: return
        val adapter = AdapterNavigationInput(this)
        navigationAdapter = adapter
        binding.rcvNavigation.layoutManager = LinearLayoutManager(this)
        binding.rcvNavigation.adapter = adapter
        binding.rcvNavigation.visibility = View.VISIBLE
        // The adapter is reset first, then filled with the destination and then with the current
        // location as start.
        adapter.setInitialValue()
        adapter.setToData(model)
        adapter.setFromData(GeoPoint(location.latitude, location.longitude))
    }

    /**
     * Routes from [from] to the place this screen shows, with the graph in grass-gh, keeps the
     * route in Navigator, draws it and shows its distance and arrival time.
     */
    fun calculateFromNavigation(from: GeoPoint, isNewRoute: Boolean) {
        val to = destination ?: return
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from loading or routing becomes a null response, and a null from
            // hopper() does too; showRoute reports both as no route data.
            val response = try {
                hopper()?.route(GHRequest(from.latitude, from.longitude, to.latitude, to.longitude)
                    .setProfile("car").setPathDetails(listOf("max_speed", "average_speed")))
            } catch (e: Exception) {
                null
            }
            // The routing runs on the IO dispatcher, and the result is shown on the main thread.
            runOnUiThread { showRoute(response, from) }
        }
    }

    private fun hopper(): GraphHopper? {
        if (graphHopper == null) {
            // Reads the prepared graph from grass-gh with a car profile using the fastest
            // weighting; when load() returns false the field stays null.
            val hopper = GraphHopper().setGraphHopperLocation(File(getExternalFilesDir(null), GRAPH_FOLDER).absolutePath)
                .setProfiles(Profile("car").setVehicle("car").setWeighting("fastest"))
            if (hopper.load()) graphHopper = hopper
        }
        return graphHopper
    }

    private fun showRoute(response: GHResponse?, from: GeoPoint) {
        if (response == null || response.hasErrors()) {
            // A null response gives no_route_data; a response that has errors gives no_route.
            Toast.makeText(this, if (response == null) R.string.no_route_data else R.string.no_route, Toast.LENGTH_LONG).show()
            return
        }
        val path = response.best
        // The best path is kept in the Navigator singleton for other code to read.
        Navigator.getNavigator().ghResponse = path
        routeLayer?.setPoints(path.points.map { GeoPoint(it.lat, it.lon) })
        mMap?.updateMap(true)
        // The start point is wrapped as a Location because finalArrivalTime takes one.
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = from.latitude
        location.longitude = from.longitude
        // Distance is in metres and time in milliseconds, so this gives metres per second. For
        // example, 12,000 m in 900,000 ms gives 13 (13.3 truncated). A zero time gives 0, which
        // avoids dividing by zero.
        val speed = if (path.time > 0) (path.distance * 1000 / path.time).toInt() else 0
        binding.tvRouteInfo.text = getString(R.string.route_info, UnitCalculator.getDistanceWithUnit(path.distance),
            AppUtils.finalArrivalTime(path.instructions, speed, location))
        binding.tvRouteInfo.visibility = View.VISIBLE
    }

    private fun startLocationUpdates() {
        // Without permission it asks and returns; onRequestPermissionsResult calls this again once
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST)
            return
        }
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // With GPS off it shows the GPS selector and requests no updates until this runs again.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AppUtils.showGpsSelector(this)
            return
        }
        // The last known fix fills the current location before any update arrives.
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { MeriApp.mCurrentLocation = it }
        // Updates arrive at most once a second, and only after a move of at least 1 m.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 1f, this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted first result restarts the updates; on denial no location is tracked.
        if (requestCode == LOCATION_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    override fun onLocationChanged(location: Location) {
        MeriApp.mCurrentLocation = location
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
            // Adds a stop field only when the route planner is showing; otherwise
            // navigationAdapter is null and nothing happens.
            R.id.menuAddStop -> navigationAdapter?.addNewLocationField(AddFromToModel(getString(R.string.add_stop), 0, null, null))
            R.id.menuShare -> {
                val position = mMap?.mapPosition
                val location = MeriApp.mCurrentLocation
                // The current location comes first, then the map centre, then 0.0; the zoom falls
                // back to DEFAULT_ZOOM when the map is missing.
                AppUtils.shareCurrent(this, location?.latitude ?: position?.latitude ?: 0.0,
                    location?.longitude ?: position?.longitude ?: 0.0, position?.zoomLevel ?: DEFAULT_ZOOM)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        mapView.onDestroy()
        graphHopper?.close()
        // The check keeps a newer MainActivity that is already registered from being cleared.
        if (activityInstance === this) {
            activityInstance = null
        }
        super.onDestroy()
    }

    companion object {
        const val MAP_FILE = "euthopia.map"
        const val GRAPH_FOLDER = "grass-gh"
        const val DEFAULT_ZOOM = 16
        const val LOCATION_REQUEST = 905
        var activityInstance: MainActivity? = null
        var IS_CURRENT_LOCATION = false
    }
}
