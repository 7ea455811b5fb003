/*
 * Room type converter storing SubCategoryModel lists as Gson JSON text.
 */
package com.brabebex.utils.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brabebex.db.tables.SubCategoryModel

class SubCategoryConverter {
    @TypeConverter
    fun fromListToString(data: ArrayList<SubCategoryModel>?): String {
        return Gson().toJson(data)
    }

    @TypeConverter
    fun fromStringToList(data: String?): ArrayList<SubCategoryModel>? {
        return if (data.isNullOrEmpty()) {
            null
        } else {
            val gson = Gson()
             // An empty JSON array reads back as null, as do blank text and the text null, so
             // callers get null rather than an empty list.
             gson.fromJson<ArrayList<SubCategoryModel>>(data, object : TypeToken<ArrayList<SubCategoryModel>>() {}.type)?.takeIf { it.isNotEmpty() }
        }
    }


}
