package com.brabebex.utils.navigation.util

object UnitCalculator {
    /**
     * Metres as text: "850 m" below a kilometre, else kilometres to one decimal, "1.2 km".
     */
    fun getDistanceWithUnit(distance: Double): String {
        return if (distance < 1000) {
            "${Math.round(distance)} m"
        } else {
            String.format("%.1f km", distance / 1000)
        }
    }
}
