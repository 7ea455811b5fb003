/*
 * Gson fills this from the map-list JSON by the serialized names.
 */
package com.brabebex.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer of GET maps: { "result": [ { "id": 1, "name": "..." } ] }.
 */
class MapListResponse {
    @SerializedName("result")
    @Expose
    var result: List<MapModel>? = null

    class MapModel {
        /**
         * Either field stays null when the JSON lacks it.
         */
        @SerializedName("id")
        @Expose
        var id: Int? = null

        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}
