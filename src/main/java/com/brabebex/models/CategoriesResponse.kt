package com.brabebex.models

import com.brabebex.db.tables.CategoriesResult
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The categories answer of the API: the categories with their subcategories.
 */
class CategoriesResponse {
    @SerializedName("result")
    @Expose
    var result: List<CategoriesResult>? = null
}
