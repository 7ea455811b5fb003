/*
 * Shows a bottom sheet with details for a place, given either a search result model or a bare map
 * point. newInstance packs both into the argument bundle, and onCreate reads them back.
 * onCreateView inflates the binding, and onActivityCreated then fills the views and wires the
 * click handlers, so every view access needs onCreateView to have run first. When a model is
 * present, its extended key/value data sets which optional rows become visible; otherwise only the
 * point is used. Street names are read from labels in the offline map tiles, through the map and
 * tile source of the static MainActivity instance. Favourites are saved on the application
 * coroutine scope.
 */
package com.brabebex.ui.fragments.search

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brabebex.R
import com.brabebex.databinding.FragmentPOIDetailsBinding
import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.utils.OpeningHoursParser
import java.util.Calendar
import kotlinx.coroutines.launch
import org.oscim.backend.CanvasAdapter
import org.oscim.core.GeoPoint
import org.oscim.core.MercatorProjection
import org.oscim.core.Tile
import org.oscim.tiling.OverzoomTileDataSource
import org.oscim.tiling.source.mapfile.MapDatabase

class POIDetailsFragment : BottomSheetDialogFragment() {
    /**
     * Set from the arguments; when non-null it wins over geoPoint in onActivityCreated, so the
     * point is then ignored.
     */
    var poiModel: SearchObjectModel? = null
    /**
     * Assigned in onCreateView; all later access uses !!, so it must not be touched before the
     * view exists.
     */
    private var binding: FragmentPOIDetailsBinding? = null
    /**
     * Only used when poiModel is null, for the direction and save actions and the street-name
     * lookup.
     */
    private var geoPoint: GeoPoint? = null
    private var isMultiPoint: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both poiModel and geoPoint stay null, and onActivityCreated fills
        // nothing and wires no listeners.
        if (arguments != null) {
            // getSerializable gives null for a missing key or a null value put by newInstance,
            // hence the cast to a nullable type.
            geoPoint = arguments!!.getSerializable(AppConstant.GEO_POINT) as GeoPoint?
            poiModel = arguments!!.getSerializable(AppConstant.MAP_MODEL) as SearchObjectModel?
            isMultiPoint = arguments!!.getBoolean(AppConstant.IS_MULTI_POINT)
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPOIDetailsBinding.inflate((inflater))
        return binding!!.root
    }

    /**
     * Picks one of two paths: a full model with its extended data, or a bare point handled by
     * setGeopoint and showStreetName.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (poiModel != null) {
            // Direction hands the whole model to MainActivity as an extra and closes the sheet.
            binding!!.llDirection.setOnClickListener(View.OnClickListener {
                val intent = Intent(requireActivity(), MainActivity::class.java)
                intent.putExtra(AppConstant.MAP_MODEL, poiModel)
                startActivity(intent)
                this@POIDetailsFragment.dismiss()
            })
            // The model name is only a fallback: a NAME entry in the extended data overwrites it
            // just below.
            if (!poiModel!!.mName.isNullOrEmpty()) {
                binding!!.tvName.text = poiModel!!.mName
            }
            if (!poiModel!!.mDescription.isNullOrEmpty()) {
                binding!!.tvDescription.text = poiModel!!.mDescription
            }
            val extData = poiModel!!.mExtendedData

            if (!extData.isNullOrEmpty()) {
                if (extData.keys.contains(AppConstant.NAME)) {
                    binding!!.tvName.text = extData[AppConstant.NAME]
                }
                // Underscores become spaces and the first letter is upper-cased, so "fast_food"
                // shows as "Fast food" and "cafe" as "Cafe".
                if (extData.containsKey(AppConstant.AMENITY)) {
                    val amenity = extData[AppConstant.AMENITY]
                    if (amenity!!.contains("_")) {
                        binding!!.tvAmenity.text =
                            amenity.replace("_", " ", true).capitalize()
                        binding!!.tvAmenity.visibility = View.VISIBLE
                    } else {
                        binding!!.tvAmenity.text = amenity.capitalize()
                        binding!!.tvAmenity.visibility = View.VISIBLE
                    }
                }
                // Address parts are gathered in this order: state, district, one locality, postal
                // code, street, house number, house name and note.
                var tempAddress: ArrayList<String> = ArrayList<String>()

                if (extData.keys.contains(AppConstant.STATE)) {
                    tempAddress.add((extData[AppConstant.STATE]!!).capitalize())
                }
                if (extData.keys.contains(AppConstant.DISTRICT)) {
                    tempAddress.add((extData[AppConstant.DISTRICT]!!).capitalize())
                }
                // Only the first key found among city, place, is-in-city and is-in-state adds a
                // locality, so at most one of them shows.
                if (extData.keys.contains(AppConstant.CITY)) {
                    tempAddress.add((extData[AppConstant.CITY]!!).capitalize())
                } else if (extData.keys.contains(AppConstant.ADDRESS_PLACE)) {
                    tempAddress.add(extData[AppConstant.ADDRESS_PLACE]!!.capitalize())
                } else if (extData.keys.contains(AppConstant.IS_IN_CITY)) {
                    tempAddress.add(extData[AppConstant.IS_IN_CITY]!!.capitalize())
                } else if (extData.keys.contains(AppConstant.IS_IN_STATE)) {
                    tempAddress.add(extData[AppConstant.IS_IN_STATE]!!.capitalize())
                }

                if (extData.keys.contains(AppConstant.POSTAL_CODE)) {
                    tempAddress.add(extData[AppConstant.POSTAL_CODE]!!.capitalize())
                }


                if (extData.keys.contains(AppConstant.STREET)) {
                    tempAddress.add(extData[AppConstant.STREET]!!.capitalize())
                } else {
                    // Without a street key, the street name is read from the map tiles around the
                    // first geo point, and added only when one is found.
                    if (!poiModel!!.mGeoData.isNullOrEmpty()) {
                        var streetName = getStreetName(
                            GeoPoint(poiModel!!.mGeoData!![0].latitude, poiModel!!.mGeoData!![0].longitude)
                        )
                       if(streetName.isNotEmpty()) {
                           tempAddress.add(streetName)
                       }
                    }

                }




                if (extData.keys.contains(AppConstant.HOUSE_NO)) {
                    tempAddress.add(extData[AppConstant.HOUSE_NO]!!.capitalize())
                }
                if (extData.keys.contains(AppConstant.HOUSE_NAME)) {
                    tempAddress.add(extData[AppConstant.HOUSE_NAME]!!.capitalize())
                }
                if (extData.keys.contains(AppConstant.NOTE)) {
                    tempAddress.add(extData[AppConstant.NOTE]!!.capitalize())
                }

                if (tempAddress.isNotEmpty()) {
                    // Parts are joined with " ," so ["Kerala", "Kochi", "682001"] shows as "Kerala
                    // ,Kochi ,682001".
                    val address: String = TextUtils.join(" ,", tempAddress)
                    binding!!.tvAddress.text = address
                } else if (!poiModel!!.mGeoData.isNullOrEmpty()) {
                    // With no address parts, the first geo point, if any, is looked up instead and
                    // fills the address only when a street name is found.
                    showStreetName(
                        GeoPoint(
                            poiModel!!.mGeoData!![0].latitude,
                            poiModel!!.mGeoData!![0].longitude
                        )
                    )
                }
                if (extData.keys.contains(AppConstant.PHONE)) {
                    binding!!.tvPhone.text = extData[AppConstant.PHONE]
                    binding!!.tvPhone.visibility = View.VISIBLE
                }
                if (extData.keys.contains(AppConstant.MAP_EMAIL)) {
                    binding!!.tvEmail.text = extData[AppConstant.MAP_EMAIL]
                    binding!!.tvEmail.visibility = View.VISIBLE
                }
                // The raw opening-hours text is shown as is, and its parsed form decides the open
                // or closed state for the current time.
                if (extData.keys.contains(AppConstant.OPENING_HOURS)) {
                    val openingHour = extData[AppConstant.OPENING_HOURS]
                    binding!!.tvWorkingHour.text = openingHour
                    binding!!.tvWorkingHour.visibility = View.VISIBLE
                    val openedHours =
                        OpeningHoursParser.parseOpenedHours(openingHour)
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = System.currentTimeMillis()
                    val isOpenedNow = openedHours.isOpenedForTime(cal)
                    cal.timeInMillis = System.currentTimeMillis() + (60 * 30 * 1000)
                    val willBeOpen = openedHours.isOpenedForTime(cal)
                    // Both the status label and the hours text get the same icon and colour, green
                    // when open and the warning colour otherwise.
                    if (isOpenedNow) {
                        val color: Int = R.color.green_color
                        binding!!.tvOpensNow.text = resources.getString(R.string.tv_open)
                        setTimeIconTextColor(binding!!.tvOpensNow, R.drawable.ic_green_clock, color)
                        setTimeIconTextColor(binding!!.tvWorkingHour, R.drawable.ic_green_clock, color)
                    } else {
                        val color: Int = R.color.warning_color

                        binding!!.tvOpensNow.text = resources.getString(R.string.closed)
                        setTimeIconTextColor(binding!!.tvOpensNow, R.drawable.ic_warning_clock, color)
                        setTimeIconTextColor(binding!!.tvWorkingHour, R.drawable.ic_warning_clock, color)
                    }
                    binding!!.tvOpensNow.visibility = View.VISIBLE


                }
                // A website entry takes priority, and URL is used only when no website entry
                // exists.
                if (extData.containsKey(AppConstant.WEBSITE)) {
                    val website = extData[AppConstant.WEBSITE]
                    binding!!.tvWebsite.text = website
                    binding!!.tvWebsite.visibility = View.VISIBLE
                } else if (extData.containsKey(AppConstant.URL)) {
                    val website = extData[AppConstant.URL]
                    binding!!.tvWebsite.text = website
                    binding!!.tvWebsite.visibility = View.VISIBLE
                }

                if (extData.keys.contains(AppConstant.FAX)) {
                    // The fax value is put into a formatted string resource rather than shown
                    // bare.
                    binding!!.tvFax.text = resources.getString(R.string.fax, extData[AppConstant.FAX])
                    binding!!.tvFax.visibility = View.VISIBLE
                }
                // A stars value that is not a number, such as "4S", shows no rating.
                val ratings = extData[AppConstant.STARS]?.toFloatOrNull()
                if (ratings != null) {
                    binding!!.rating.rating = ratings
                    binding!!.rating.visibility = View.VISIBLE
                }
                // Smoking, wheelchair and internet access values are capitalised raw tag values;
                // cuisine below is shown unchanged.
                if (extData.keys.contains(AppConstant.SMOKING)) {
                    binding!!.tvSmoking.text =
                        (extData[AppConstant.SMOKING])!!.capitalize()
                    binding!!.tvSmoking.visibility = View.VISIBLE
                }
                if (extData.keys.contains(AppConstant.WHEEL_CHAIR)) {
                    binding!!.tvWheelchair.text =
                        (extData[AppConstant.WHEEL_CHAIR])!!.capitalize()
                    binding!!.tvWheelchair.visibility = View.VISIBLE
                }
                if (extData.keys.contains(AppConstant.INTERNET_ACCESS)) {
                    binding!!.tvInternetAccess.text =
                        (extData[AppConstant.INTERNET_ACCESS])!!.capitalize()
                    binding!!.tvInternetAccess.visibility = View.VISIBLE
                }
                if (extData.keys.contains(AppConstant.CUISINE)) {
                    binding!!.tvCuisines.text =
                        extData[AppConstant.CUISINE]
                    binding!!.tvCuisines.visibility = View.VISIBLE
                }
            }
            binding!!.saveLoc.setOnClickListener {
                // A model without geo data has no position to save, so nothing is saved or shown.
                if (poiModel!!.mGeoData.isNullOrEmpty()) return@setOnClickListener
                // The insert runs on the application scope, so it can outlive this sheet; the
                // toast after it is shown at once, before the insert has finished.
                MeriApp.instance.applicationScope.launch {
                    // The name comes from the view, so it is the extended NAME, the model name or
                    // the layout's own text, whichever was set last.
                    var lclName = binding!!.tvName.text.toString()
                    var lat = poiModel!!.mGeoData!![0].latitude.toString()
                    var lon = poiModel!!.mGeoData!![0].longitude.toString()
                    var data = poiModel?.mExtendedData
                    var favModel = FavouriteLocation()
                    favModel.latitude = lat
                    favModel.longitude = lon
                    favModel.mName = lclName
                    // The whole extended data map is kept with the favourite, unlike the
                    // bare-point save in setGeopoint.
                    favModel.mExtendedData = data
                    MeriApp.instance.getSearchRepository().addFavModel(favModel)

                }
                AppUtils.toastMessgae(
                    activity!!,
                    resources.getString(R.string.loc_saved_success),
                    Toast.LENGTH_SHORT
                )
            }
            binding!!.tvPhone.setOnClickListener {
                // Without CALL_PHONE the tap only requests it with code 900 through the activity,
                // so the result reaches the activity and the user must tap again to call.
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.CALL_PHONE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        activity!!,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        900
                    )
                } else {
                    // ACTION_CALL places the call directly with the shown text as the number; a
                    // failure to start it is only printed.
                    val number = binding!!.tvPhone.text
                    val uri: String = "tel:${number}"
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse(uri))
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            binding!!.tvWebsite.setOnClickListener {
                if (!binding!!.tvWebsite.text.toString().startsWith("http://")
                    && !binding!!.tvWebsite.text.toString().startsWith("https://")
                ) {
                    val website = "http://${binding!!.tvWebsite.text}"
                    try {
                        val uri: Uri = Uri.parse(website)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: Exception) {

                    }
                } else {
                    try {
                        val uri: Uri = Uri.parse(binding!!.tvWebsite.text.toString())
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: Exception) {

                    }
                }
            }
            binding!!.tvEmail.setOnClickListener {
                // The mailto address is the shown email text, and the chooser lets the user pick a
                // mail app.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.fromParts("mailto", binding!!.tvEmail.text.toString(), null)
                }
                startActivity(Intent.createChooser(intent, "Send mail"))
            }
        } else if (geoPoint != null) {
            // The bare-point path wires only direction and save, then tries to show a street name
            // as the address.
            setGeopoint(geoPoint!!)

            showStreetName(geoPoint!!)
        }
    }

    /**
     * Rewires direction and save for a point with no model data.
     */
    fun setGeopoint(geoPoint: GeoPoint) {
        binding!!.llDirection.setOnClickListener {
            // Directions need a known current location; without one the tap does nothing and the
            // sheet stays open.
            if (MeriApp.mCurrentLocation != null) {
                dismiss()
                // The flag is set before routing starts, and the cast assumes the host activity is
                // MainActivity, otherwise it throws ClassCastException.
                MainActivity.IS_CURRENT_LOCATION = true
                (activity as MainActivity).calculateFromNavigation(
                    GeoPoint(
                        MeriApp.mCurrentLocation!!.latitude,
                        MeriApp.mCurrentLocation!!.longitude
                    ),
                    false
                )
            }
        }
        // Only latitude and longitude are stored here, with no name or extended data.
        binding!!.saveLoc.setOnClickListener {
            MeriApp.instance.applicationScope.launch {

                val favModel = FavouriteLocation()
                favModel.latitude = geoPoint.latitude.toString()
                favModel.longitude = geoPoint.longitude.toString()
                MeriApp.instance.getSearchRepository().addFavModel(favModel)

            }
            // As with the model save, the confirmation toast does not wait for the insert.
            AppUtils.toastMessgae(
                activity!!,
                resources.getString(R.string.loc_saved_success),
                Toast.LENGTH_SHORT
            )

        }

    }

    /**
     * Sets the status label to the open text in green, using the theme-aware getColor from API 23
     * and the older call below that.
     */
    fun setOpen() {
        binding!!.tvOpensNow.text = resources.getString(R.string.tv_open)
        binding!!.tvOpensNow.visibility = View.VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding!!.tvOpensNow.setTextColor(
                resources.getColor(R.color.green_color, null)
            )
        } else {
            binding!!.tvOpensNow.setTextColor(
                resources.getColor(R.color.green_color)
            )
        }
    }

    /**
     * Sets the status label to the closed text in the warning colour, with the same API split as
     * setOpen.
     */
    fun setClose() {
        binding!!.tvOpensNow.visibility = View.VISIBLE
        binding!!.tvOpensNow.text = resources.getString(R.string.closed)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding!!.tvOpensNow.setTextColor(
                resources.getColor(R.color.warning_color, null)
            )
        } else {
            binding!!.tvOpensNow.setTextColor(
                resources.getColor(R.color.warning_color)
            )
        }
    }

    /*Set the color for the text and left drawable of text opening hours*/
    fun setTimeIconTextColor(textview: TextView, drawableId: Int, colorId: Int) {
        // colorId must be a colour resource id, such as R.color.green_color, not a resolved colour
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textview.setTextColor(
                resources.getColor(colorId, null)
            )
        } else {
            textview.setTextColor(
                resources.getColor(colorId)
            )
        }
        // The drawable goes at the start position with its own size; if the fragment has no
        // context the drawable is null, which clears that slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val drawable: Drawable? = context?.resources?.getDrawable(drawableId, null)
            textview.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            val drawable: Drawable? = context?.resources?.getDrawable(drawableId);
            textview.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        }
    }

    /**
     * A found name replaces the address text; an empty result leaves the current text in place.
     */
    fun showStreetName(mLoc: GeoPoint) {
        val streetName = getStreetName(mLoc)
        if (streetName.isNotEmpty()) {
            binding!!.tvAddress.text = streetName
        }
    }

    /*Read the name of a labelled way from the offline map tiles around the given point*/
    fun getStreetName(mLoc: GeoPoint): String {
        // The unscaled radius of 16 grows with screen density, for example to 32 pixels at a scale
        // of 2.
        val touchRadius = TOUCH_RADIUS * CanvasAdapter.getScale()
        // The map size in pixels at the current zoom is the tile size times two to the power of
        // the zoom, used to turn the point into world pixels.
        val mapSize: Long = MercatorProjection.getMapSize(
            MainActivity.activityInstance!!.mMap!!.mapPosition.zoomLevel.toByte()
        )
        val pixelX: Double = MercatorProjection.longitudeToPixelX(mLoc.longitude, mapSize)
        val pixelY: Double = MercatorProjection.latitudeToPixelY(mLoc.latitude, mapSize)
        val radius: Double = touchRadius.toDouble()
        val zoomLevel: Byte = MainActivity.activityInstance!!.mMap!!.mapPosition.zoomLevel.toByte()
        // The square of plus or minus the radius around the point is turned into a tile range;
        // near a tile edge this spans two tiles per axis, otherwise one.
        val tileXMin: Int = MercatorProjection.pixelXToTileX(pixelX - radius, zoomLevel)
        val tileXMax: Int = MercatorProjection.pixelXToTileX(pixelX + radius, zoomLevel)
        val tileYMin: Int = MercatorProjection.pixelYToTileY(pixelY - radius, zoomLevel)
        val tileYMax: Int = MercatorProjection.pixelYToTileY(pixelY + radius, zoomLevel)
        val tileTopLeft = Tile(tileXMin, tileYMin, zoomLevel)
        val tileBottomRight = Tile(tileXMax, tileYMax, zoomLevel)
        // Needs MainActivity.activityInstance, its map and tile source to be set, with an overzoom
        // source wrapping a map-file database; otherwise this throws.
        val dataSource = MainActivity.activityInstance!!.mTileSource!!.dataSource as OverzoomTileDataSource
        val map = dataSource.dataSource as MapDatabase
        var streetName = ""
        // Labels are read for all tiles from the top-left to the bottom-right tile, and every way
        // with a non-empty name tag overwrites the result, so the last one read wins.
        for (way in map.readLabels(tileTopLeft, tileBottomRight).ways) {
            if (!way.tags.isNullOrEmpty()) {
                for (tag in way.tags) {
                    // The key must match AppConstant.NAME exactly; other name variants are not
                    // checked.
                    if (tag.key.equals(AppConstant.NAME)) {
                        if (!tag.value.isNullOrEmpty()) {
                            streetName = tag.value
                        }
                    }
                }
            }
        }
        // An empty string means no named way was found, and callers then keep the address
        // unchanged.
        return streetName
    }

    companion object {
        const val TAG = "SearchAddressFragment"
        /**
         * Radius in unscaled pixels; getStreetName multiplies it by the canvas scale.
         */
        const val TOUCH_RADIUS = 16

        /**
         * Either argument may be null; onActivityCreated uses the model when present and otherwise
         * the point.
         */
        fun newInstance(
            mapModel: SearchObjectModel?,
            geopoint: GeoPoint?,
            isMultiPoint: Boolean = false
        ):
                POIDetailsFragment {
            val args = Bundle()
            val fragment = POIDetailsFragment()
            args.putSerializable(AppConstant.MAP_MODEL, mapModel)
            args.putSerializable(AppConstant.GEO_POINT, geopoint)
            // The flag is stored as a serializable Boolean and read back in onCreate with
            // getBoolean, which gives false if the key is missing.
            args.putSerializable(AppConstant.IS_MULTI_POINT, isMultiPoint)
            fragment.arguments = args
            return fragment
        }
    }


}
