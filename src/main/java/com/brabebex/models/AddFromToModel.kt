package com.brabebex.models

import com.brabebex.db.tables.SearchObjectModel
import org.oscim.core.GeoPoint

/**
 * One field of the route planner. isFirstLast is 1 for the start, 2 for the destination and 0 for
 * a stop, whose letter is subTitle. A plain class, so two empty stops stay two entries.
 */
class AddFromToModel(
    var title: String?,
    var isFirstLast: Int,
    var geopoint: GeoPoint?,
    var searchObjectModel: SearchObjectModel?
) {
    var subTitle: String? = null
}
