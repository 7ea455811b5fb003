/*
 * One search the user ran, stored as a row of search_history with its title, tags, category and
 * the shape data of the chosen result. @Embedded flattens the BoundingBox into this table's
 * columns, while the GeoPoint list and string map pass through Converters.
 */
package com.brabebex.db.tables

import androidx.room.ColumnInfo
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

@Entity(tableName = "search_history")
class SearchHistoryModel : Serializable {
    /**
     * A value of 0 lets Room generate the key, and getStoredHistory sorts on this key to list the
     * newest searches first.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0

    @ColumnInfo(name = "search_title")
    var search_title: String? = null

    @ColumnInfo(name = "tags")
    var tags: String? = null

    @ColumnInfo(name = "category")
    var category: String? = null

    @ColumnInfo(name = "subcategory_name")
    var subcategory_name: String? = null

    @ColumnInfo(name = "object_type")
    var object_type = 0

    var mDescription: String? = null
    var mName: String? = null

    @Embedded
    var boundingBox: BoundingBox? = null

    @TypeConverters(Converters::class)
    var mGeoData: ArrayList<GeoPoint>? = null

    @TypeConverters(Converters::class)
    var mExtendedData: HashMap<String, String>? = null
}
