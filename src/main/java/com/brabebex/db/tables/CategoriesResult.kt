/*
 * A category record that Gson reads from JSON and Room stores in all_categories, keyed by its id.
 * The nested subcategory list is filled only by Gson, since Room ignores it, and rows loaded from
 * the database leave it null.
 */
package com.brabebex.db.tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

@Entity(tableName = "all_categories")
class CategoriesResult: Serializable {

    @SerializedName("id")
    @Expose
    @PrimaryKey
    var id: Int? = null

    @SerializedName("category")
    @Expose
    @ColumnInfo(name = "category")
    var category: String? = null

    @SerializedName("amheric_name")
    @Expose
    @ColumnInfo(name = "amheric_name")
    var amhericName: String? = null

    @SerializedName("subcategory")
    @Expose
    @Ignore
    var subcategory: ArrayList<SubCategoryModel>? = null
}
