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

@Entity(tableName = "other_address")
class StreetDataModel : Serializable {
    @ColumnInfo(name = "title")
    var title: String? = null

    @PrimaryKey
    var id = 0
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

    override fun equals(other: Any?): Boolean {
        val locationResenet = other as StreetDataModel
        val temp = locationResenet.title
        return if (temp != null && !temp.isEmpty()) temp == title else false
    }

    override fun hashCode(): Int {
        // Consistent with equals, since rows that are equal share the same title and so the same
        // hash.
        return if (title == null) 0 else title.hashCode()
    }
}
