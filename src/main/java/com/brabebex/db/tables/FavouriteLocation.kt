/*
 * A saved favourite place, stored in fav_table. The bounding box is flattened into columns, and
 * the point list and extra-data map pass through Converters. Equality and hashing follow only the
 * title, so a favourite can match a SearchObjectModel that has the same title.
 */
package com.brabebex.db.tables

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.brabebex.db.Converters
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint

@Entity(tableName = "fav_table")
class FavouriteLocation : Serializable {
    /**
     * Left at 0 for a new favourite so that Room assigns the key. Update and delete find their row
     * by this id.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var title: String? = null
    var mid: String? = null
    var mDescription: String? = null
    var mName: String? = null
    var latitude: String? = null
    var longitude: String? = null

    @Embedded
    var boundingBox: BoundingBox? = null

    @TypeConverters(Converters::class)
    var mGeoData: ArrayList<GeoPoint>? = null

    @TypeConverters(Converters::class)
    var mExtendedData: HashMap<String, String>? = null

    // Equal to itself, and to a search result or favourite carrying the same non-empty title
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other argument, null included, is not equal.
        val temp = (other as? SearchObjectModel)?.title ?: (other as? FavouriteLocation)?.title
        return if (temp != null && temp.isNotEmpty())
            temp == title
        else
            false
    }

    override fun hashCode(): Int {
        // A null title hashes to 0. Objects that are equal share a title, so their hashes agree.
        if (title == null) return 0
        return title.hashCode()
    }
}
