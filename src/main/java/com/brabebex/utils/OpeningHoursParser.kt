package com.brabebex.utils

import java.util.Calendar

/**
 * Reads OSM opening_hours such as "Mo-Fr 08:00-17:00; Sa 09:00-12:00", "Mo,We
 * 10:00-12:00,14:00-18:00", "24/7", "Su off" or "Fr 22:00-02:00" (open past midnight). Rules are
 * separated by ";" (or by "," after a time); a later rule replaces the earlier ones for its days.
 * A rule without days holds every day, days without times the whole day. Rules this does not
 * understand (holidays, months, sunrise) are skipped.
 */
object OpeningHoursParser {

    private val DAYS = listOf("mo", "tu", "we", "th", "fr", "sa", "su")
    private val RULE = Regex("^((?:[A-Za-z]{2}(?:-[A-Za-z]{2})?(?![A-Za-z]))(?:\\s*,\\s*[A-Za-z]{2}(?:-[A-Za-z]{2})?(?![A-Za-z]))*)?\\s*(.*)$")
    private val TIME = Regex("^(\\d{1,2}):(\\d{2})\\s*-\\s*(\\d{1,2}):(\\d{2})\\+?$")

    /**
     * Open minutes of each day, Monday first: ranges from midnight of that day, ending after 1440
     * when they run into the next day.
     */
    class OpeningHours(private val days: Array<List<IntRange>>) {
        fun isOpenedForTime(cal: Calendar): Boolean {
            // Calendar counts Sunday as 1, Monday as 2.
            val day = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
            val minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
            return days[day].any { minute in it } || days[(day + 6) % 7].any { minute + 1440 in it }
        }
    }

    fun parseOpenedHours(openingHours: String?): OpeningHours {
        val days = Array<List<IntRange>>(7) { emptyList() }
        val rules = openingHours.orEmpty()
            .replace(Regex("(?<=\\d|off|closed)\\s*,\\s*(?=[A-Za-z])"), ";")
            .replace("||", ";")
            .split(";")
        for (rule in rules.map { it.trim() }.filter { it.isNotEmpty() }) {
            if (rule == "24/7") {
                days.fill(listOf(0 until 1440))
                continue
            }
            val match = RULE.find(rule) ?: continue
            val ruleDays = parseDays(match.groupValues[1]) ?: continue
            val times = parseTimes(match.groupValues[2].trim()) ?: continue
            ruleDays.forEach { days[it] = times }
        }
        return OpeningHours(days)
    }

    /**
     * "Mo-Fr,Su" as day numbers; no days gives every day, an unknown name null.
     */
    private fun parseDays(text: String): List<Int>? {
        if (text.isEmpty()) return (0..6).toList()
        val result = ArrayList<Int>()
        for (part in text.split(",").map { it.trim().lowercase() }) {
            val first = DAYS.indexOf(part.substringBefore("-"))
            val last = DAYS.indexOf(part.substringAfter("-"))
            if (first < 0 || last < 0) return null
            // A range may wrap past Sunday, as in "Sa-Mo".
            var day = first
            while (true) {
                result.add(day)
                if (day == last) break
                day = (day + 1) % 7
            }
        }
        return result
    }

    /**
     * "08:00-12:00,14:00-18:00" as minute ranges; an end at or before the start runs into the next
     * day. Nothing is the whole day, "off" or "closed" no time, anything else null.
     */
    private fun parseTimes(text: String): List<IntRange>? {
        if (text.isEmpty()) return listOf(0 until 1440)
        if (text == "off" || text == "closed") return emptyList()
        return text.split(",").map { part ->
            val (startHour, startMinute, endHour, endMinute) =
                TIME.find(part.trim())?.destructured ?: return null
            val start = startHour.toInt() * 60 + startMinute.toInt()
            var end = endHour.toInt() * 60 + endMinute.toInt()
            if (end <= start) end += 1440
            start until end
        }
    }
}
