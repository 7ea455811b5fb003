/*
 * Callback for a chosen search object, with optional city and street.
 */
package com.brabebex.utils

import com.brabebex.db.tables.SearchObjectModel

interface NoDataListener {
    fun onObjectClick(searchModel: SearchObjectModel?,city:String?,street:String?)
}
