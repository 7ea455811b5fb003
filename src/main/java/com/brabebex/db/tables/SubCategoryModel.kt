/*
 * A subcategory entry that Gson fills from JSON inside CategoriesResult. The nested subcategory
 * list lacks @Expose, so Gson skips it whenever Expose filtering is on.
 */
package com.brabebex.db.tables

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubCategoryModel {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("subcategory_name")
    @Expose
    var subcategoryName: String? = null

    @SerializedName("subcat_amheric_name")
    @Expose
    var subcatAmhericName: String? = null

    @SerializedName("tags")
    @Expose
    var tags: String? = null

    var subcategory : List<SubCategoryModel>? = null

}
