/*
 * Room type converter that stores a string-to-string HashMap as Gson JSON text.
 */
package com.brabebex.utils.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SearchMapConverter {
    @TypeConverter
    fun fromMapToString(map: HashMap<String, String>?): String {
        return Gson().toJson(map)
    }

    @TypeConverter
    fun fromStringToMap(extendedData: String?): HashMap<String, String>? {
        return if (extendedData.isNullOrEmpty()) {
            null
        } else {
            val gson = Gson()
            val data = gson.fromJson<Map<String, String>>(extendedData, object : TypeToken<HashMap<String, String>>() {}.type)
            // A blank column, the text null and an object with no entries all read back as null,
            // so an empty map never survives a round trip. Otherwise the entries are copied into a
            // new HashMap.
            HashMap(data.takeIf { !it.isNullOrEmpty() }?: return null)
        }
    }
}
