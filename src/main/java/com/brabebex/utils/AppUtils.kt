/*
 * Gathers stateless helpers used across the app: reads and writes on the default
 * SharedPreferences, network checks, fragment switching, map theme selection, route-progress
 * queries, and formatting of sizes, times and place names. Values stored with putPref and
 * putPrefBoolean are read back by getPref, getPrefBoolean, getToken and getLanguagePref under the
 * same keys. The route helpers read the current route from Navigator.getNavigator().ghResponse, so
 * they depend on that response holding a route. Speed lookups first find the route segment that
 * contains the current position with isLieOnPath, then read the path-detail interval that covers
 * that segment's index.
 */
package com.brabebex.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.graphhopper.util.InstructionList
import com.graphhopper.util.PointList
import com.graphhopper.util.shapes.GHPoint3D
import com.brabebex.R
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.models.AddFromToModel
import com.brabebex.ui.activities.HomeActivity
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.fragments.AboutFragment
import com.brabebex.ui.fragments.LanguageFragment
import com.brabebex.ui.fragments.search.SearchAddressFragment
import com.brabebex.ui.fragments.search.SearchByAddressFragment
import com.brabebex.ui.fragments.user.SettingsFragment
import com.brabebex.utils.helpers.SunriseSunset
import com.brabebex.utils.navigation.util.Navigator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import org.oscim.android.theme.AssetsRenderTheme
import org.oscim.core.GeoPoint
import org.oscim.theme.XmlRenderThemeMenuCallback
import org.oscim.theme.XmlRenderThemeStyleMenu

object AppUtils {

    /**
     * Holds the 26 capital letters in order; getABCD hands them out one by one, so the list caps
     * how many items it can label.
     */
    val ABCD_ARRAY: ArrayList<String> =
        arrayListOf(
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )

    /**
     * Reports only whether an active network exists and says it is connected; unlike
     * checkNetworkConnection, it does not look at the transport type.
     */
    fun checkInternet(context: Context): Boolean {
        val connMgr = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        val networkInfo = connMgr.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Returns the stored language code, or "am_et" when none is saved; setNameByLanguage compares
     * against this same code.
     */
    fun getLanguagePref(mContext: Context): String? {
        val localeStr =
            PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                "settingTextLanguage",
                "am_et"
            )

        return localeStr
    }

    /**
     * The time argument is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT
     * or Toast.LENGTH_LONG.
     */
    fun toastMessgae(context: Context, message: String, time: Int) {
        Toast.makeText(context, message, time).show()
    }
    fun setCurrentFragment(
        pContext: FragmentActivity,
        pContainerId: Int,
        pFragment: Fragment,
        pTag: String
    ) {
        val manager = pContext.supportFragmentManager
        val transaction = manager.beginTransaction()
        // These five screens replace what is in the container and are not put on the back stack,
        // so Back does not return to the fragment they replaced.
        if (pFragment is SettingsFragment || pFragment is SearchByAddressFragment || pFragment is SearchAddressFragment || pFragment is LanguageFragment || pFragment is AboutFragment)
            transaction.replace(pContainerId, pFragment, pTag)
        else {
            // Every other fragment is stacked on top of the current one and recorded on the back
            // stack, so Back removes it and shows the one beneath again.
            transaction.add(pContainerId, pFragment, pTag)
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * A null view is ignored; otherwise the first child is cast to NavigationMenuView, so the view
     * must keep that list as child 0 or the cast throws.
     */
    fun disableNavigationViewScrollbars(navigationView: NavigationView?) {
        if (navigationView != null) {
            val navigationMenuView = navigationView.getChildAt(0) as NavigationMenuView
            navigationMenuView.isVerticalScrollBarEnabled = false
        }
    }

    /**
     * HomeActivity receives params under the AppConstant.HOME_INTENT extra key.
     */
    fun sendingIntent(context: Context, params: String) {
        val homeIntent = Intent(context, HomeActivity::class.java)
        homeIntent.putExtra(AppConstant.HOME_INTENT, params)
        context.startActivity(homeIntent)
    }

    fun hideKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = (context as Activity).currentFocus
        //If no view currently has focus, there is nothing to hide
        if (view == null) {
            return
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getPref(key: String, context: Context): String? {
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns null when the key was never stored, so callers must handle null.
        return mPrefs.getString(key, null)
    }

    /**
     * A null context quietly skips the write; apply stores the value in memory at once and writes
     * it to disk in the background.
     */
    fun putPrefBoolean(key: String, value: Boolean, context: Context?) {
        if (context == null) {
            return
        }
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val prefEditor = mPrefs.edit()
        prefEditor.putBoolean(key, value)
        prefEditor.apply()
    }

    /**
     * Clears every key in the default preferences, including the stored token and the language
     * setting, so getToken and getLanguagePref fall back afterwards.
     */
    fun deletesharedData(context: Context?) {
        if (context == null) {
            return
        }
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val prefEditor = mPrefs.edit()
        prefEditor.clear()
        prefEditor.apply()
    }

    fun getToken(activity: Context): String {
        val token = getPref(AppConstant.TOKEN, activity)
        // The stored token is appended after AppConstant.BEARER; if no token is stored, Kotlin
        // string concatenation inserts the text "null".
        return AppConstant.BEARER + token
    }

    fun putPref(key: String, value: String, context: Context?) {
        if (context == null) {
            return
        }
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val prefEditor = mPrefs.edit()
        prefEditor.putString(key, value)
        // Unlike the other writers, commit writes to disk synchronously on the calling thread
        // before returning.
        prefEditor.commit()
    }

    fun getCountryZipCode(context: Context): String {
        var dialCode = ""
        val manager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The SIM country ISO is uppercased so it can be compared with the second field of each
        // resource entry.
        val countryCodeValue = manager.simCountryIso.uppercase(Locale.getDefault())
        val dialingCountryCode = context.resources.getStringArray(R.array.CountryCodes)
        for (aDialingCountryCode in dialingCountryCode) {
            // Each CountryCodes entry is split on commas: field 0 is returned and field 1 is
            // compared. For example, the entry "12,AB" with SIM ISO "ab" returns "12". An empty
            // string is returned when no entry matches.
            val dialingCountryCodeArray = aDialingCountryCode.split(",").toTypedArray()
            if (dialingCountryCodeArray[1].trim { it <= ' ' } == countryCodeValue.trim { it <= ' ' }) {
                dialCode = dialingCountryCodeArray[0]
                return dialCode
            }
        }
        return dialCode
    }

    /**
     * Picks one display name for a search result: a localized name from mExtendedData for "am_et"
     * or "en", otherwise mName. The list holds at most one entry, so the join returns that name or
     * "".
     */
    fun setNameByLanguage(mContext: Context, langCode: String?, data: SearchObjectModel): String {
        var name: String
        val tag = ArrayList<String>()
        if (!langCode.isNullOrEmpty()) {
            // For Amharic, the NAME_AM entry wins when present and gets an upper-case first
            // letter; otherwise mName is used if it is not empty.
            if (langCode == "am_et") {
                if (data.mExtendedData != null && data.mExtendedData!!.isNotEmpty()) {
                    if (data.mExtendedData!!.keys.contains(AppConstant.NAME_AM)) {
                        name = data.mExtendedData!!.getValue(AppConstant.NAME_AM)
                        name = name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                        tag.add(name)
                    } else {
                        if (!data.mName.isNullOrEmpty()) {
                            tag.add(data.mName!!)
                        }
                    }

                } else {
                    if (!data.mName.isNullOrEmpty()) {
                        tag.add(data.mName!!)
                    }
                }

            } else if (langCode == "en") {
                if (data.mExtendedData != null && data.mExtendedData!!.isNotEmpty()) {
                    if (data.mExtendedData!!.keys.contains(AppConstant.NAME_EN)) {
                        name = data.mExtendedData!!.getValue(AppConstant.NAME_EN)
                        name = name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                        tag.add(name)
                    } else {
                        if (!data.mName.isNullOrEmpty()) {
                            tag.add(data.mName!!)
                        }
                    }

                } else {
                    if (!data.mName.isNullOrEmpty()) {
                        tag.add(data.mName!!)
                    }
                }
            }
        } else {
            // With no language code, mName is used as it stands, with no capitalisation.
            if (!data.mName.isNullOrEmpty()) {
                tag.add(data.mName!!)
            }
        }

        return TextUtils.join(", ", tag)
    }

    fun checkNetworkConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23, the check uses the active network's capabilities; a network reached only
        // through another transport, such as VPN or Bluetooth, counts as offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val activeNetwork = connectivityManager.getNetworkCapabilities(network) ?: return false
            return when {
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            // Before API 23, it falls back to the legacy network type of the active connection.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return false
            return when (activeNetworkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> true
                ConnectivityManager.TYPE_MOBILE -> true
                ConnectivityManager.TYPE_ETHERNET -> true
                else -> false
            }
        }
    }

    fun getPrefBoolean(key: String, context: Context): Boolean {
        val mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns false when the key is absent.
        return mPrefs.getBoolean(key, false)
    }

    /**
     * Despite its name, the pattern matches a whole "lat,lon" pair: latitude from -90 to 90, a
     * comma with optional spaces, then longitude from -180 to 180. "9.03, 38.74" matches, while
     * "95,10" or a single number does not.
     */
    fun isValidLatitude(patter: String): Boolean {
        val regex_number =
            "^[-+]?([1-8]?\\d(\\.\\d+)?|90(\\.0+)?),\\s*[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)\$"
        val pattern = Pattern.compile(regex_number)
        val matcher = pattern.matcher(patter)
        if (matcher.find()) {
            return true
        }
        return false
    }

    /**
     * A null map leaves the map unchanged. Theme "0" and any unknown, null or empty value use
     * stylemenu.xml, "1" uses stylemenutron.xml, and "2" chooses by isDay, using stylemenu.xml by
     * day and stylemenutron.xml by night.
     */
    fun setMapTheme(
        mMap: org.oscim.map.Map?,
        themeFile: String?,
        isDay: Boolean,
        isPoiEnable: String,
        assest: AssetManager
    ) {
        if (mMap != null) {

            if (!(themeFile.isNullOrEmpty())) {
                if (themeFile == "0") {
                    setMap(mMap, assest, isPoiEnable, "vtm/stylemenu.xml")
                } else if (themeFile == "1") {
                    setMap(mMap, assest, isPoiEnable, "vtm/stylemenutron.xml")
                } else if (themeFile == "2") {
                    if (isDay) {
                        setMap(mMap, assest, isPoiEnable, "vtm/stylemenu.xml")
                    } else {
                        setMap(mMap, assest, isPoiEnable, "vtm/stylemenutron.xml")
                    }
                } else {
                    setMap(mMap, assest, isPoiEnable, "vtm/stylemenu.xml")
                }
            } else {
                setMap(mMap, assest, isPoiEnable, "vtm/stylemenu.xml")
            }
        }

    }

    /**
     * The map must not be null here, because the !! throws on null; setMapTheme performs that
     * check before calling this.
     */
    fun setMap(mMap: org.oscim.map.Map?, assest: AssetManager, poiEnable: String, style: String) {
        mMap!!.setTheme(AssetsRenderTheme(assest, "", style, object : XmlRenderThemeMenuCallback {
            override fun getCategories(renderThemeStyleMenu: XmlRenderThemeStyleMenu): Set<String> {
                // poiEnable is used as the id of a style-menu layer. The theme renders that
                // layer's categories plus those of every overlay in it that is enabled.
                val baseStyle = renderThemeStyleMenu.getLayer(poiEnable)
                val categories = baseStyle.categories
                for (overlay in baseStyle.overlays) {
                    if (overlay.isEnabled) {
                        categories.addAll(overlay.categories)
                    }
                }
                return categories
            }
        }))
    }

    fun showGpsSelector(activity: Activity) {
        val builder = AlertDialog.Builder(activity)

        // The later setTitle call replaces this one, so the dialog shows gps_is_off as its title.
        builder.setTitle(R.string.autoselect_map)
        builder.setCancelable(true)
        builder.setTitle(R.string.gps_is_off)
        // The only button opens the system location settings; the dialog can also be dismissed
        // with Back.
        builder.setPositiveButton(R.string.gps_settings) { _, _ ->
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        builder.create().show()
    }

    /**
     * The result is computed for the current moment in the device's default time zone.
     */
    fun isDayTime(latitude: Double, longitude: Double): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getDefault()
        val date = calendar.time
        val tz = TimeZone.getDefault()
        // Negative longitudes are shifted into the 0–360 range before being passed on; for
        // example, -10 becomes 350.
        val sunriseSunset = SunriseSunset(
            latitude,
            if (longitude < 0) longitude + 360 else longitude,
            date,
            tz
        )
        return sunriseSunset.isDaytime
    }

    /**
     * Divides by 1024 once per step and stops at the first unit where the value falls below 512.
     * For example, 1,048,576 bytes gives 1024 after one division, then 1 after the next, so the
     * result is "1.00 MB". An input of 0 gives "0.00 KB", and a value of 512 TB or more gives "".
     */
    fun getBytesString(volume: Long): String {
        val suffix = arrayOf("KB", "MB", "GB", "TB")
        val unit = 1024
        var data = volume.toDouble()
        for (i in suffix.indices) {
            data /= unit
            if (data < (unit / 2)) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                val value: String = String.format("%.2f", data)
                return "$value ${suffix[i]}"
            }
        }
        return ""
    }

    /**
     * Location.distanceTo returns metres along the ellipsoid; the "gps" provider name is only a
     * label on these temporary Location objects.
     */
    fun calculateDistance(firstGeoPoint: GHPoint3D, lastGeoPoint: GHPoint3D): Float {
        val locationA = Location("gps")
        locationA.longitude = firstGeoPoint.lon
        locationA.latitude = firstGeoPoint.lat

        val locationB = Location("gps")
        locationB.longitude = (lastGeoPoint.lon)
        locationB.latitude = (lastGeoPoint.lat)
        return locationA.distanceTo(locationB)
    }

    fun calculateDistance(firstGeoPoint: GeoPoint, lastGeoPoint: GeoPoint): Float {
        val locationA = Location("gps")
        locationA.longitude = firstGeoPoint.longitude
        locationA.latitude = firstGeoPoint.latitude

        val locationB = Location("gps")
        locationB.longitude = (lastGeoPoint.longitude)
        locationB.latitude = (lastGeoPoint.latitude)
        return locationA.distanceTo(locationB)
    }

    /**
     * Walks consecutive point pairs of the current route and takes the index of the first segment
     * that passes isLieOnPath. If no segment matches, index 0 is used, so the speed of the route's
     * first interval is returned.
     */
    fun calculatedSpeed(currentPosition: Location): String {
        val path = Navigator.getNavigator().ghResponse.points
        var pos = 0
        for ((index, item) in path.toList().withIndex()) {
            // Stops before the last point, because each segment needs a following point.
            if (path.size() - 1 < index + 1) break
            var firstPt = item
            var lastPt = path.toList()[index + 1]
            if (isLieOnPath(currentPosition, firstPt, lastPt)) {
                pos = index
                println("Difference_Position:$pos")
                break
            }
        }
        return getSpeed(pos)
    }

    /**
     * Uses the same segment search as calculatedSpeed but reads the "average_speed" path detail
     * instead.
     */
    fun calculatAverageSpeed(currentPosition: Location): String {
        val path = Navigator.getNavigator().ghResponse.points
        var pos = 0
        for ((index, item) in path.toList().withIndex()) {
            if (path.size() - 1 < index + 1) break
            var firstPt = item
            var lastPt = path.toList()[index + 1]
            if (isLieOnPath(currentPosition, firstPt, lastPt)) {
                pos = index
                println("Difference_Position:$pos")
                break
            }
        }
        return getAverageSpeed(pos)
    }

    /**
     * Finds the "max_speed" detail interval whose half-open range [first, last) contains the
     * segment index and returns its value as text. It returns "" when the detail is missing, no
     * interval covers the index, or the value is null.
     */
    private fun getSpeed(position: Int): String {
        val speedDetail =
            Navigator.getNavigator().ghResponse.pathDetails["max_speed"]
        var speed: String = ""
        if (speedDetail != null && speedDetail.isNotEmpty()) {
            for (detail in speedDetail) {
                if (position >= detail.first && position < detail.last) {
                    speed = detail.value?.toString() ?: ""
                    break
                }
            }
        }
        return speed
    }

    /**
     * Same lookup as getSpeed over the "average_speed" detail.
     */
    private fun getAverageSpeed(position: Int): String {
        val speedDetail =
            Navigator.getNavigator().ghResponse.pathDetails["average_speed"]
        var speed: String = ""
        if (speedDetail != null && speedDetail.isNotEmpty()) {
            for (detail in speedDetail) {
                if (position >= detail.first && position < detail.last) {
                    speed = detail.value?.toString() ?: ""
                    break
                }
            }
        }
        return speed
    }

    /**
     * Uses the triangle inequality: a point on segment AB has dist(P,A) + dist(P,B) equal to
     * dist(A,B). The detour is accepted when it is under 20 metres. For example, distances of 60 m
     * and 50 m against a 100 m segment give a detour of 10, so the point counts as on the path.
     */
    fun isLieOnPath(pos: Location, firstGeoPoint: GHPoint3D, lastGeoPoint: GHPoint3D): Boolean {
        val point = GHPoint3D(pos.latitude, pos.longitude, 0.0)
        val dist1 = calculateDistance(point, firstGeoPoint)
        val dist2 = calculateDistance(point, lastGeoPoint)
        val dist3 = calculateDistance(firstGeoPoint, lastGeoPoint)
        val diff = (dist1 + dist2) - dist3
        println("Difference:$diff")
        var isOnRoute = false
        if (diff < 20) {
            isOnRoute = true
        }
        return isOnRoute
    }

    /**
     * Same detour test as isLieOnPath, but for vtm GeoPoints and with a tighter limit of 5 metres.
     */
    fun isLieOnRoad(pos: Location, firstGeoPoint: GeoPoint, lastGeoPoint: GeoPoint): Boolean {
        val point = GeoPoint(pos.latitude, pos.longitude)
        val dist1 = calculateDistance(point, firstGeoPoint)
        val dist2 = calculateDistance(point, lastGeoPoint)
        val dist3 = calculateDistance(firstGeoPoint, lastGeoPoint)
        val diff = (dist1 + dist2) - dist3
        println("Difference:$diff")
        var isOnRoute = false
        if (diff < 5) {
            isOnRoute = true
        }
        return isOnRoute
    }


    fun setBackground(view: View, background: Drawable?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = background
        } else {
            view.background = background
        }
    }

    /**
     * Lays the view out at the origin at its measured size so that width and height are set before
     * the bitmap is made; a zero width or height makes Bitmap.createBitmap throw.
     */
    fun loadBitmapFromView(v: View): Bitmap? {
        v.measure(
            View.MeasureSpec.getSize(v.measuredWidth),
            View.MeasureSpec.getSize(v.measuredHeight)
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        v.layout(v.left, v.top, v.right, v.bottom)
        v.draw(c)
        return b
    }

    /**
     * Assigns "A", "B", "C" and so on, in list order, as the subtitle of each item whose
     * isFirstLast is 0; other items keep their subtitle. More than 26 such items runs past the
     * letter list and throws.
     */
    fun getABCD(data: ArrayList<AddFromToModel>) {
        var subTitleIndex = 0
        for (item in data) {
            if (item.isFirstLast == 0) {
                item.subTitle = ABCD_ARRAY[subTitleIndex++]
            }
        }
    }

    /**
     * Estimates arrival as the current time plus the straight-line distance to the route's final
     * point divided by avgSpeed, treated as metres per second. For example, 1800 m at 10 gives 180
     * s, so the arrival is three minutes from now, formatted as HH:mm. An avgSpeed of zero or less
     * returns "".
     */
    fun finalArrivalTime(
        instructionList: InstructionList,
        avgSpeed: Int,
        location: Location
    ): String {
        var finalArrivalTimeValue: String = ""
        if (avgSpeed > 0) {
            val destination_location = Location(LocationManager.GPS_PROVIDER)
            // The destination is the last point of the last instruction, so the list and that
            // instruction's points must not be empty.
            destination_location.latitude =
                instructionList[instructionList.size - 1].points[instructionList[instructionList.size - 1].points.size() - 1].lat

            destination_location.longitude =
                instructionList[instructionList.size - 1].points[instructionList[instructionList.size - 1].points.size() - 1].lon

            val distance_left: Float = location.distanceTo(destination_location)
            val time_needed_to_left: Float = distance_left / avgSpeed

            try {
                val cal = Calendar.getInstance().clone() as Calendar
                val sdf = SimpleDateFormat("HH:mm")
                // The fractional part of the seconds is dropped by toInt before they are added to
                // the clock.
                cal.add(Calendar.SECOND, time_needed_to_left.toInt())
                finalArrivalTimeValue = sdf.format(cal.time)
            } catch (e: Exception) {

            }

        }
        return finalArrivalTimeValue
    }

    /**
     * Wraps a location link carrying the zoom level and coordinates in a Firebase dynamic link and
     * offers it through the system share chooser as plain text. If the built link has no URI,
     * nothing is shown.
     */
    fun shareCurrent(context: Context, latitude: Double, longitude: Double, zoomLevel: Int) {
        val uri =
            Uri.parse("https://mapshare.example/location?z=" + zoomLevel + "&lat=" + latitude + "&lang=" + longitude)

        val dynamicLink =
            FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(
                uri
            )
                .setDomainUriPrefix("https://mapshare.example")
                .buildDynamicLink()

        val dynamicliReference = dynamicLink.uri
        if (dynamicliReference != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_TITLE,
                context.resources.getString(R.string.share_current_location)
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra(Intent.EXTRA_TEXT, dynamicliReference.toString())
            intent.type = "text/plain"
            context.startActivity(Intent.createChooser(intent, null))


        }
    }

    fun playInstructionAudio(path: String, mainActivity: MainActivity) {
        val audioManager: AudioManager = mainActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sets the music stream to a fixed index of 20 before every instruction, with no UI flag.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0)
        // A new player is created for each call, so instructions that overlap are played by
        // separate players.
        val mediaPlayer = MediaPlayer()
        // Each player is released once its instruction has played or failed.
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.setOnErrorListener { player, _, _ -> player.release(); true }
        if (mediaPlayer.isPlaying) mediaPlayer.stop()
        try {
            // setDataSource and prepare run synchronously, so a slow or missing file blocks the
            // caller or lands in the catch blocks, which release the player.
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            mediaPlayer.release()
        } catch (e: Exception) {
            println("Exception of type : $e")
            e.printStackTrace()
            mediaPlayer.release()
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user must still place the
     * call.
     */
    fun openDailpad(mContext: Context, number: String) {
        val intent = Intent(Intent.ACTION_DIAL);
        intent.data = Uri.parse("tel:" + number)
        mContext.startActivity(intent)
    }

    /**
     * Returns the straight-line distance in metres from the location to the last point of the
     * list, or 0 for an empty list.
     */
    fun distanceBetween(pointList: PointList, location: Location): Float {
        var distance: Float = 0F
        if (!pointList.isEmpty) {
            val destination_location = Location(LocationManager.GPS_PROVIDER)
            destination_location.latitude =
                pointList[pointList.size() - 1].lat

            destination_location.longitude =
                pointList[pointList.size() - 1].lon
            distance = location.distanceTo(destination_location)
        }
        return distance
    }

    @Throws(ParseException::class)
    fun getProcessedDateTime(dateTime: String, etDate: TextView) {
        val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formattedDate: Date = parser.parse(dateTime)
        val time = SimpleDateFormat("HH:mm")
        val date = SimpleDateFormat("EEE, MMM d, yyyy")
        val timeText = time.format(formattedDate.time)
        val dateText = date.format(formattedDate)
        val timeAndDate = "$timeText " + "$dateText"
        // The text is run through Html.fromHtml, so HTML entities or tags in it are rendered
        // rather than shown literally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            etDate.text = Html.fromHtml(timeAndDate, Html.FROM_HTML_MODE_LEGACY)
        } else {
            etDate.text = Html.fromHtml(timeAndDate)
        }

    }

    /**
     * Maps a known place-type constant to its localized label; any other value is returned
     * unchanged.
     */
    fun getPlaceType(mContext: Context, value: String): String {
        return when (value) {
            AppConstant.ONLY_CITY -> mContext.resources.getString(R.string.osm_city)
            AppConstant.PLACE_LOCALITY -> mContext.resources.getString(R.string.osm_locality)
            AppConstant.PLACE_HAMLET -> mContext.resources.getString(R.string.osm_hamlet)
            AppConstant.PLACE_VILLAGE -> mContext.resources.getString(R.string.osm_village)
            AppConstant.PLACE_ISOLATED_DWELLING -> mContext.resources.getString(R.string.osm_isolated_dwelling)
            AppConstant.PLACE_NEIGHBOURHOOD -> mContext.resources.getString(R.string.osm_neighbourhood)
            AppConstant.PLACE_TOWN -> mContext.resources.getString(R.string.osm_town)
            AppConstant.PLACE_REGION -> mContext.resources.getString(R.string.osm_region)
            AppConstant.PLACE_SUBURB -> mContext.resources.getString(R.string.osm_suburb)
            AppConstant.PLACE_DISTRICT -> mContext.resources.getString(R.string.osm_district)
            AppConstant.PLACE_STATE -> mContext.resources.getString(R.string.osm_state)
            AppConstant.PLACE_MUNICIPALITY -> mContext.resources.getString(R.string.osm_municipality)
            AppConstant.PLACE_QUARTER -> mContext.resources.getString(R.string.osm_quarter)
            AppConstant.PLACE_CITY_BLOCK -> mContext.resources.getString(R.string.osm_city_block)
            AppConstant.PLACE_FARM -> mContext.resources.getString(R.string.osm_farm)
            AppConstant.PLACE_ALLOTMENT -> mContext.resources.getString(R.string.osm_allotments)
            AppConstant.PLACE_CONTINENT -> mContext.resources.getString(R.string.osm_continent)
            AppConstant.PLACE_SQUARE -> mContext.resources.getString(R.string.osm_square)
            else ->
                value
        }
    }
}
