/*
 * Room calls these methods in pairs, one turning a value into text for a column and one turning
 * that text back, for GeoPoint lists, bounding boxes, string maps and SubCategoryModel lists. A
 * new converter object is made on each call, so no state is kept between calls. A stored value
 * reads back the same only if each pair's delegate methods reverse each other.
 */
package com.brabebex.db

import androidx.room.TypeConverter
import com.brabebex.db.tables.SubCategoryModel
import com.brabebex.utils.converters.GeoPointsConverter
import com.brabebex.utils.converters.SearchBoundaryBoxConverter
import com.brabebex.utils.converters.SearchMapConverter
import com.brabebex.utils.converters.SubCategoryConverter
import java.util.ArrayList
import java.util.HashMap
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint

/**
 * The one converter class Room is given: each method hands over to the converter in
 * utils/converters that does the work.
 */
class Converters {
    /**
     * SearchObjectModel's mGeoData column uses this pair.
     */
    @TypeConverter
    fun geoPointListToString(geoPoints: ArrayList<GeoPoint>?): String = GeoPointsConverter().geoPointListToString(geoPoints)

    @TypeConverter
    fun stringToGeoPointList(data: String?): ArrayList<GeoPoint>? = GeoPointsConverter().stringToGeoPointList(data)

    /**
     * SearchObjectModel's boundingBox column uses this pair.
     */
    @TypeConverter
    fun boundingBoxToString(boundingBox: BoundingBox?): String = SearchBoundaryBoxConverter().fromBoundaryBoxToString(boundingBox)

    @TypeConverter
    fun stringToBoundingBox(data: String?): BoundingBox? = SearchBoundaryBoxConverter().fromStringToBoundaryBox(data)

    /**
     * SearchObjectModel's mExtendedData tag map uses this pair.
     */
    @TypeConverter
    fun mapToString(map: HashMap<String, String>?): String = SearchMapConverter().fromMapToString(map)

    @TypeConverter
    fun stringToMap(data: String?): HashMap<String, String>? = SearchMapConverter().fromStringToMap(data)

    @TypeConverter
    fun subCategoryListToString(data: ArrayList<SubCategoryModel>?): String = SubCategoryConverter().fromListToString(data)

    @TypeConverter
    fun stringToSubCategoryList(data: String?): ArrayList<SubCategoryModel>? = SubCategoryConverter().fromStringToList(data)
}
