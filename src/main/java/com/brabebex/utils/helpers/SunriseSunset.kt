/*
 * Decides whether a moment is daytime at a place. It computes the sun's declination and the
 * equation of time for the local calendar day of the date, then the span of minutes between
 * sunrise and sunset around solar noon. Only the resulting flag is kept, and all the work happens
 * in the constructor.
 */
package com.brabebex.utils.helpers

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * Sunrise and sunset on the day of [date] at [latitude], [longitude] (degrees, east positive; 0
 * to 360 accepted), by the NOAA solar equations, and whether [date] falls between them.
 */
class SunriseSunset(latitude: Double, longitude: Double, date: Date, timeZone: TimeZone) {

    val isDaytime: Boolean

    init {
        // Example: a longitude of 200 becomes -160.
        val lon = if (longitude > 180) longitude - 360 else longitude
        val cal = Calendar.getInstance(timeZone)
        cal.time = date
        // This is the offset in effect at this instant, so daylight saving is included.
        val zoneHours = timeZone.getOffset(date.time) / 3600000.0
        var year = cal.get(Calendar.YEAR)
        var month = cal.get(Calendar.MONTH) + 1
        // The Julian-day formula treats January and February as months 13 and 14 of the previous
        // year.
        if (month <= 2) {
            year -= 1
            month += 12
        }
        val a = floor(year / 100.0)
        // Julian day at local noon
        val julianDay = floor(365.25 * (year + 4716)) + floor(30.6001 * (month + 1)) +
                cal.get(Calendar.DAY_OF_MONTH) + (2 - a + floor(a / 4)) - 1524.5 + (12 - zoneHours) / 24
        val t = (julianDay - 2451545.0) / 36525
        val meanLong = Math.toRadians((280.46646 + t * (36000.76983 + t * 0.0003032)) % 360)
        val meanAnomaly = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t))
        val eccentricity = 0.016708634 - t * (0.000042037 + 0.0000001267 * t)
        val center = sin(meanAnomaly) * (1.914602 - t * (0.004817 + 0.000014 * t)) +
                sin(2 * meanAnomaly) * (0.019993 - 0.000101 * t) + sin(3 * meanAnomaly) * 0.000289
        val omega = Math.toRadians(125.04 - 1934.136 * t)
        val apparentLong = Math.toRadians(Math.toDegrees(meanLong) + center - 0.00569 - 0.00478 * sin(omega))
        val obliquity = Math.toRadians(23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60 +
                0.00256 * cos(omega))
        val declination = asin(sin(obliquity) * sin(apparentLong))
        val y = tan(obliquity / 2) * tan(obliquity / 2)
        // minutes
        val equationOfTime = 4 * Math.toDegrees(y * sin(2 * meanLong) - 2 * eccentricity * sin(meanAnomaly) +
                4 * eccentricity * y * sin(meanAnomaly) * cos(2 * meanLong) -
                0.5 * y * y * sin(4 * meanLong) - 1.25 * eccentricity * eccentricity * sin(2 * meanAnomaly))
        val lat = Math.toRadians(latitude)
        // The zenith of 90.833 degrees places sunrise and sunset where the sun's upper edge meets
        // the horizon under refraction.
        val cosHourAngle = cos(Math.toRadians(90.833)) / (cos(lat) * cos(declination)) - tan(lat) * tan(declination)
        val minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
        isDaytime = when {
            // The sun stays below or above the horizon all day.
            cosHourAngle > 1 -> false
            cosHourAngle < -1 -> true
            else -> {
                // The result is in local clock minutes, with each degree of longitude worth four
                // minutes. Example: longitude 38.74 in a three-hour zone gives 720 - 154.96 + 180
                // ≈ 745 minus the equation of time, about 12:25.
                val solarNoon = 720 - 4 * lon - equationOfTime + zoneHours * 60
                val halfDay = 4 * Math.toDegrees(acos(cosHourAngle))
                // The sunrise minute counts as daytime and the sunset minute does not.
                minute >= solarNoon - halfDay && minute < solarNoon + halfDay
            }
        }
    }
}
