/*
 * Room type converter saving an osmdroid BoundingBox as Gson JSON text and restoring it from that
 * text.
 */
package com.brabebex.utils.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.osmdroid.util.BoundingBox

class SearchBoundaryBoxConverter {
    @TypeConverter
    fun fromBoundaryBoxToString(boundingBox: BoundingBox?): String {
        return Gson().toJson(boundingBox)
    }

    @TypeConverter
    fun fromStringToBoundaryBox(data: String?): BoundingBox? {
        // Blank text yields null, and so does the JSON text null that a null box is written as, so
        // a missing box round-trips as null.
        return if (data.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(
                data,
                object : TypeToken<BoundingBox?>() {}.type
            )
        }
    }
}
