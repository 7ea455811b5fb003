/*
 * Checks AppUtils helpers under Robolectric: the coordinate-pair pattern, byte units, names by
 * language, the release of instruction audio players and the calling code taken from the SIM
 * country.
 */
package com.brabebex

import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import android.telephony.TelephonyManager
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.utils.AppUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun latitudePatternTakesAPairWithinItsBounds() {
        // A pair passes with a sign, with decimals and with a space after the comma, up to 90 and
        // 180 in size.
        for (pair in listOf("90,180", "90.0, -180.00", "-89.99,179.99", "+9.03,+38.74"))
            assertEquals(pair, true, AppUtils.isValidLatitude(pair))
        // These are rejected: values just over either bound, a lone number, and trailing text
        // after the pair.
        for (pair in listOf("90.1,0", "91,0", "0,180.1", "0,181", "9.03", "9.03,38.74 x"))
            assertEquals(pair, false, AppUtils.isValidLatitude(pair))
    }

    @Test
    fun byteUnitsChangeAt512() {
        // The unit changes once the value reaches 512 of the smaller one. 524287 bytes is 511.999
        // KB, printed "512.00 KB", while 524288 is exactly 512 KB and becomes "0.50 MB". From 512
        // TB up the text is empty.
        val bytes = mapOf(0L to "0.00 KB", 524287L to "512.00 KB", 524288L to "0.50 MB",
            (1L shl 30) to "1.00 GB", (511L shl 40) to "511.00 TB", (512L shl 40) to "")
        for ((volume, text) in bytes) assertEquals(text, AppUtils.getBytesString(volume))
    }

    @Test
    fun namesFallBackByLanguage() {
        val town = SearchObjectModel().apply { mName = "Lemlem"; mExtendedData = hashMapOf("name:am" to "ለምለም", "name:en" to "lemlem town") }
        val village = SearchObjectModel().apply { mName = "Abeba Sefer"; mExtendedData = hashMapOf("place" to "village") }
        // A language with no name tag falls back to mName, and so do null and an empty code, while
        // "fr" gives an empty name for both places. The English tag comes back with a capital
        // first letter.
        val names = listOf("am_et" to "ለምለም/Abeba Sefer", "en" to "Lemlem town/Abeba Sefer",
            null to "Lemlem/Abeba Sefer", "" to "Lemlem/Abeba Sefer", "fr" to "/")
        for ((lang, both) in names)
            assertEquals("$lang", both, AppUtils.setNameByLanguage(app, lang, town) + "/" + AppUtils.setNameByLanguage(app, lang, village))
    }

    @Test
    fun instructionPlayersAreReleasedWhenPlayedOrFailed() {
        TestTown.offline()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        // Only this file gets media info, so the second call fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/turn_left.mp3"), ShadowMediaPlayer.MediaInfo(100, 0))
        AppUtils.playInstructionAudio("/turn_left.mp3", main)
        AppUtils.playInstructionAudio("/missing.mp3", main)
        // One second covers the 100 ms clip played by the first player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // END is the state after release, and both the played player and the failed one must reach
        // it.
        assertEquals(listOf(State.END, State.END), players.map { shadowOf(it).state })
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
