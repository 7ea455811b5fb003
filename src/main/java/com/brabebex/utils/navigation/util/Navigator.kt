package com.brabebex.utils.navigation.util

import com.graphhopper.ResponsePath

/**
 * Holds the route being followed, for the route helpers in AppUtils.
 */
class Navigator private constructor() {
    /**
     * The best path of the last route calculation; set before the route helpers are used.
     */
    lateinit var ghResponse: ResponsePath

    companion object {
        private val navigator = Navigator()

        fun getNavigator(): Navigator = navigator
    }
}
