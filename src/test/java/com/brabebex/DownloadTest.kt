/*
 * Covers the data download and import path. It checks the map file and address rows after
 * MainActivity imports the town, the unzipping of the split JSON archive, the JSON worker on bad
 * input, and a database left at an older schema version. Each test writes into the app's own
 * external and database folders.
 */
package com.brabebex

import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.work.WorkInfo
import com.brabebex.utils.MeriApp
import com.brabebex.worker.CoroutineJSONWorker
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val app get() = MeriApp.instance

    @Test
    fun mainActivityDownloadsAndImportsTheTown() {
        val activity = TestTown.importTown()

        assertTrue(File(app.getExternalFilesDir(null), "euthopia.map").length() > 0)
        assertEquals(View.GONE, activity.binding.downloadProgress.root.visibility)
        // Reads the Room table directly with SQL, so the check sees the stored tags column itself.
        val cafe = app.getRoomDb().openHelper.readableDatabase
            .query("SELECT tags FROM address_table WHERE name LIKE '%Buna Bet Cafe%'")
            .use { it.moveToFirst(); it.getString(0) }
        assertTrue(cafe, cafe.contains("amenity=cafe"))
    }

    @Test
    fun unzipSkipsAnEntryOutsideItsFolder() {
        val zip = File(app.cacheDir, "splitjson.zip")
        // The archive holds three entries: one whose name climbs out of the target folder, one at
        // the top and one in a subfolder.
        ZipOutputStream(zip.outputStream()).use { out ->
            for (name in listOf("../escaped.geojson", "inside.geojson", "nested/inside.geojson")) {
                out.putNextEntry(ZipEntry(name))
                out.write("{}".toByteArray())
                out.closeEntry()
            }
        }
        runBlocking { app.getSearchRepository().unzip(zip, zip.name) }

        val folder = app.getExternalFilesDir("splitjson")!!
        assertTrue(File(folder, "inside.geojson").exists())
        assertTrue(File(folder, "nested/inside.geojson").exists())
        // The escaped entry would land next to the splitjson folder, in its parent.
        assertFalse(File(folder.parentFile, "escaped.geojson").exists())
    }

    @Test
    fun workerSkipsAFileThatDoesNotParseOrHasNoFeatures() {
        TestTown.serve()
        val folder = app.getExternalFilesDir("splitjson")
        // First comes truncated JSON that cannot parse, then a collection with no features, then
        // two single features.
        File(folder, "broken.geojson").writeText("{\"type\": \"Feature")
        File(folder, "empty.geojson").writeText("{\"type\": \"FeatureCollection\", \"features\": []}")
        for (name in listOf("a", "b"))
            File(folder, "$name.geojson").writeText("{\"type\": \"Feature\", \"properties\": {\"name\": \"$name\"}}")
        val info = CoroutineJSONWorker.run(app)
        info.observeForever {}
        TestTown.waitFor { info.value?.state?.isFinished == true }

        // The run still succeeds, and only the two valid features become rows.
        assertEquals(WorkInfo.State.SUCCEEDED, info.value!!.state)
        assertEquals(2, TestTown.rowCount())
        // the worker asks for the foreground under a valid notification id
        assertNotEquals(0, shadowOf(app).nextStartedService.getIntExtra("KEY_NOTIFICATION_ID", 0))
    }

    @Test
    fun aDatabaseOfAnEarlierVersionIsRebuilt() {
        TestTown.serve()
        // A database file stamped with version 2 is created before the app opens it. A row count
        // of 0 shows it was rebuilt rather than failing to open.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("meri_database").apply { parentFile!!.mkdirs() }, null)
            .use { it.version = 2 }
        assertEquals(0, TestTown.rowCount())
    }
}
