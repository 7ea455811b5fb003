package com.brabebex.db.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.brabebex.db.Converters
import com.brabebex.utils.AppConstant
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint

/**
 * One GeoJSON feature of address_table. Its setters fill the search-key columns that SearchDao
 * queries, all derived from the name, description and tags (parts joined by "|"):
 * - tags: the tags as "key=value" pairs joined by ";".
 * - name: the name and description, then "highway" for a feature with a highway tag and, for a
 *   house (addr:housenumber), its addr:city. Both extras are already in tags, so text search
 *   (name or tags) still finds just the name, description and tags.
 * - city: "place" for a feature with a place tag; the town (addr:city, else is_in:city) of a
 *   highway; the addr:street of a house; then the values of the tags whose key has no ':' and no
 *   "name" (category values such as "cafe").
 * - res_order: 0 for places, 1 for the rest, so places come first.
 * So getCities("%place%") finds places, getStreet("%highway%", "%town%") a town's streets,
 * getStreet("%town%", "%street%") a street's houses and cate("%amenity%", "%cafe%") the cafes.
 * A category value containing "place" (amenity=place_of_worship) also matches getCities; the view
 * models' filters drop such rows.
 */
@Entity(tableName = "address_table")
class SearchObjectModel : Serializable {
    @PrimaryKey(autoGenerate = true)
    var id = 0

    @ColumnInfo(name = "name")
    var searchName: String? = null

    @ColumnInfo(name = "tags")
    var tags: String? = null

    @ColumnInfo(name = "city")
    var searchCity: String? = null

    @ColumnInfo(name = "res_order")
    var resOrder = 1

    @JvmField
    var mName: String? = null
    @JvmField
    var mDescription: String? = null
    @JvmField
    var mid: String? = null
    @JvmField
    var latitude: String? = null
    @JvmField
    var longitude: String? = null

    @JvmField
    @TypeConverters(Converters::class)
    var boundingBox: BoundingBox? = null

    @JvmField
    @TypeConverters(Converters::class)
    var mGeoData: ArrayList<GeoPoint>? = null

    @JvmField
    @TypeConverters(Converters::class)
    var mExtendedData: HashMap<String, String>? = null

    /**
     * Display text and distance in metres, set by the screens and not stored.
     */
    @Ignore
    var title: String? = null

    @Ignore
    var distance: Double? = null

    fun setMName(mName: String?) {
        this.mName = mName
        index()
    }

    fun setMDescription(mDescription: String?) {
        this.mDescription = mDescription
        index()
    }

    fun setMid(mid: String?) {
        this.mid = mid
    }

    fun setLatitude(latitude: String?) {
        this.latitude = latitude
    }

    fun setLongitude(longitude: String?) {
        this.longitude = longitude
    }

    fun setBoundingBox(boundingBox: BoundingBox?) {
        this.boundingBox = boundingBox
    }

    fun setMGeoData(mGeoData: ArrayList<GeoPoint>?) {
        this.mGeoData = mGeoData
    }

    fun setMExtendedData(mExtendedData: HashMap<String, String>?) {
        this.mExtendedData = mExtendedData
        index()
    }

    private fun index() {
        val tagMap = mExtendedData ?: HashMap()
        val isHighway = tagMap.containsKey(AppConstant.HIGHWAY)
        val isHouse = tagMap.containsKey(AppConstant.HOUSE_NO)
        tags = tagMap.entries.joinToString(";") { "${it.key}=${it.value}" }
        searchName = listOfNotNull(mName, mDescription, AppConstant.HIGHWAY.takeIf { isHighway },
            tagMap[AppConstant.CITY].takeIf { isHouse }).joinToString("|")
        searchCity = (listOfNotNull(AppConstant.PLACE.takeIf { tagMap.containsKey(AppConstant.PLACE) },
            (tagMap[AppConstant.CITY] ?: tagMap[AppConstant.IS_IN_CITY]).takeIf { isHighway },
            tagMap[AppConstant.STREET].takeIf { isHouse }) +
                tagMap.filterKeys { !it.contains(':') && !it.contains(AppConstant.NAME) }.values).joinToString("|")
        resOrder = if (tagMap.containsKey(AppConstant.PLACE)) 0 else 1
    }

    /**
     * The same feature (same mid) is one entry in a HashSet; without a mid only the object itself.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is SearchObjectModel && mid != null && mid == other.mid
    }

    override fun hashCode(): Int {
        return mid?.hashCode() ?: System.identityHashCode(this)
    }
}
