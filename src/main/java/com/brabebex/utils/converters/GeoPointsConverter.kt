/*
 * Room type converter storing a list of osmdroid GeoPoints as Gson JSON text and back.
 */
package com.brabebex.utils.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.osmdroid.util.GeoPoint

class GeoPointsConverter {
    @TypeConverter
    fun geoPointListToString(geoPoints: ArrayList<GeoPoint>?): String {
        return Gson().toJson(geoPoints)
    }

    @TypeConverter
    fun stringToGeoPointList(data: String?): ArrayList<GeoPoint>? {
        // Null or empty text reads back as null. A null list is written as the JSON text null,
        // which also reads back as null.
        return if (data.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson<ArrayList<GeoPoint>>(data, object : TypeToken<ArrayList<GeoPoint>>() {}.type)

        }
    }
}
