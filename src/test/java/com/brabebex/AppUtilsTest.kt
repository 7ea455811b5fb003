package com.brabebex

import android.content.Context
import android.telephony.TelephonyManager
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun latitudePatternTakesAPairWithinItsBounds() {
        for (pair in listOf("90,180", "90.0, -180.00", "-89.99,179.99", "+9.03,+38.74"))
            assertEquals(pair, true, AppUtils.isValidLatitude(pair))
        for (pair in listOf("90.1,0", "91,0", "0,180.1", "0,181", "9.03", "9.03,38.74 x"))
            assertEquals(pair, false, AppUtils.isValidLatitude(pair))
    }

    @Test
    fun byteUnitsChangeAt512() {
        val bytes = mapOf(0L to "0.00 KB", 524287L to "512.00 KB", 524288L to "0.50 MB",
            (1L shl 30) to "1.00 GB", (511L shl 40) to "511.00 TB", (512L shl 40) to "")
        for ((volume, text) in bytes) assertEquals(text, AppUtils.getBytesString(volume))
    }

    @Test
    fun namesFallBackByLanguage() {
        val town = SearchObjectModel().apply { mName = "Lemlem"; mExtendedData = hashMapOf("name:am" to "ለምለም", "name:en" to "lemlem town") }
        val village = SearchObjectModel().apply { mName = "Abeba Sefer"; mExtendedData = hashMapOf("place" to "village") }
        val names = listOf("am_et" to "ለምለም/Abeba Sefer", "en" to "Lemlem town/Abeba Sefer",
            null to "Lemlem/Abeba Sefer", "" to "Lemlem/Abeba Sefer", "fr" to "/")
        for ((lang, both) in names)
            assertEquals("$lang", both, AppUtils.setNameByLanguage(app, lang, town) + "/" + AppUtils.setNameByLanguage(app, lang, village))
    }

    @Test
    fun countryCodeFollowsTheSim() {
        val sim = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        for ((iso, code) in listOf("et" to "251", "GB" to "44", "us" to "1", "xx" to "", "" to "")) {
            sim.setSimCountryIso(iso)
            assertEquals(iso, code, AppUtils.getCountryZipCode(app))
        }
    }
}
