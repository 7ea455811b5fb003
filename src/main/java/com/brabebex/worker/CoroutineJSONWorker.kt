/*
 * Imports GeoJSON files from the app's external files directory into the search database, as a
 * foreground WorkManager job that shows a progress notification. doWork picks the file list,
 * copies it into the shared listing field, and records its size in totalFiles. It then starts a
 * chain in which readFileData and getFileData call each other: each round removes the head file,
 * parses it, turns its items into SearchObjectModel rows and inserts them in one batch. The chain
 * ends when the list is empty, and then the notifications are cancelled. notificationManager must
 * be set before any notification is built, because createChannel dereferences it with !!.
 */
package com.brabebex.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.brabebex.R
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.utils.MeriApp
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.osmdroid.bonuspack.kml.KmlDocument
import org.osmdroid.bonuspack.kml.KmlPlacemark

class CoroutineJSONWorker(val context: Context, params: WorkerParameters):
    CoroutineWorker(context, params) {

    var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var listing: CopyOnWriteArrayList<File>? = null
    var totalFiles: Int = 0
    var currentFiles: Int = 0

    override suspend fun doWork(): Result {

        // Must run before createForegroundInfo, since on API 26 and later that creates the channel
        // through this manager.
        notificationManager=
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var externalFilesDir = context.applicationContext.getExternalFilesDir(null)
        var files: Array<File>? = null
        // Puts the job in the foreground with a bar at 0 out of 100 before any file is read.
        setForegroundAsync(createForegroundInfo(0))

        // Lists the same directory as files; this copy is only searched for the splitjson folder.
        val poiFiles = externalFilesDir?.listFiles()

        if (externalFilesDir != null) {
            files = externalFilesDir.listFiles()
        }
        // A non-empty "splitjson" directory replaces the top-level listing
        if (poiFiles != null) {
            if (poiFiles.isNotEmpty()) {
                for (file: File in poiFiles) {
                    // The suffix test is case-insensitive and runs on the whole path, so a folder
                    // named SplitJSON also matches; if several entries match, the last non-empty
                    // one wins.
                    if (file.path.endsWith("splitjson", true)) {
                        if (file.isDirectory) {
                            val listFiles = file.listFiles()
                            if (listFiles != null && listFiles.isNotEmpty()) {
                                files = listFiles
                            }
                        }

                    }
                }
            }
        }

        // When nothing is found, no rows are added and the job still reports success.
        if (!files.isNullOrEmpty()){
            listing = CopyOnWriteArrayList(files)
            // Fixed at the start, while listing shrinks as files are taken; findPercentage
            // compares the two.
            totalFiles = listing?.size ?: 0
            readFileData(listing!!)
        }
        println("pp")
        cancelNotification()

        println("SplitJson>success")
        return Result.success()
    }

    fun cancelNotification() {
        if (notificationManager != null) {
            notificationManager!!.cancelAll()
        }
    }

    // Takes the next file off the list; getFileData calls back here to continue
    private fun readFileData(listing: CopyOnWriteArrayList<File>?) {
        if (!listing.isNullOrEmpty()) {
            // Shrinks the shared field itself: with 3 files, the sizes printed are 2, then 1, then
            // 0.
            val firstItem = listing.removeAt(0)

            println("SplitJson>${listing.size}")
            getFileData(firstItem)
        }
    }

    private fun getFileData(firstItem: File) {
        val kmlDocument = KmlDocument()
        // A file that fails to parse or has no items adds no rows; the chain goes on with the
        // next file.
        if (kmlDocument.parseGeoJSON(firstItem)) {
            val items = kmlDocument.mKmlRoot.mItems
            if (!items.isNullOrEmpty()) {
                val allItems = ArrayList<SearchObjectModel>()
                for (mItem in items) {
                    var name = mItem.mName
                    var address = mItem.mDescription
                    var extendedData = mItem.mExtendedData
                    val searchObjectModel = SearchObjectModel()
                    searchObjectModel.setMName(name)
                    searchObjectModel.setMDescription(address)
                    searchObjectModel.setMid(mItem.mId)
                    if (mItem is KmlPlacemark) {
                        // Only placemarks carry geometry, so other item kinds are stored with
                        // name, description and id alone.
                        val geoPoints = mItem.mGeometry.mCoordinates
                        if (!geoPoints.isNullOrEmpty()) {
                            searchObjectModel.setMGeoData(geoPoints)
                            // The first coordinate stands for the whole shape and is stored as
                            // text, for example "48.85" and "2.35".
                            searchObjectModel.setLatitude("" + geoPoints[0].latitude)
                            searchObjectModel.setLongitude(
                                "" + geoPoints[0].longitude
                            )
                        }
                        val boundingBox = mItem.boundingBox
                        if (boundingBox != null) {
                            searchObjectModel.setBoundingBox(boundingBox)
                        }
                    }
                    if (extendedData != null) {
                        if (extendedData.isNotEmpty()) {
                            searchObjectModel.setMExtendedData(mItem.mExtendedData)
                        }
                    }
                    allItems.add(searchObjectModel)
                }

                println("pppp>$allItems")

                // One insert call per file, holding every row from that file.
                MeriApp.instance.getSearchRepository().mDatabase.searchDao().addAddressToDb(allItems)

            }
        }
        println(kmlDocument)
        // Passes the field rather than a parameter, so the next round takes the next remaining
        // file.
        readFileData(listing)
    }

    fun findPercentage() {
        if (listing != null && listing!!.isNotEmpty()) {
            try {
                // Counts files already taken: with 4 in total and 1 left, count is 3, which gives
                // (3 / 4) * 100 = 75 percent.
                val count: Int = totalFiles - listing!!.size
                // Skips the update before any file has been taken; the outer check also skips it
                // once the list is empty.
                if (count > 0) {
                    val percentage: Int = ((count.toDouble() / totalFiles) * 100).toInt()
                    setForegroundAsync(createForegroundInfo(percentage))
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun createForegroundInfo(progress: Int): ForegroundInfo {
        val id: String = context.getString(R.string.notification_channel_id_hopper)
        val title: String = context.getString(R.string.notification_title)
        val cancel: String = context.getString(R.string.cancel_download)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(id)
        }

        // The bar has a maximum of 100, so progress is taken as a percentage.
        notification = NotificationCompat.Builder(context, id)
            .setContentTitle(title)
            .setTicker(title)
            .setSmallIcon(R.drawable.notification_icon_background)
            .setOngoing(false)
            .setProgress(100, progress, false)
            .build()
        return ForegroundInfo(NOTIFICATION_ID, notification!!)
    }

    private fun createChannel(id: String) {
        val name: CharSequence = context.getString(R.string.channel_name)
        val description: String = context.getString(R.string.channel_description)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(id, name, importance)
        channel.description = description
        // Uses !!, so doWork must have set notificationManager first.
        notificationManager!!.createNotificationChannel(channel)
    }

    companion object {

        private const val WORK_NAME = "CoroutineJSONWorker"
        // One id for the foreground notification, so each progress update replaces it
        private const val NOTIFICATION_ID = 1
        const val PARAM_PROGRESS: String = "Progress"

        fun run(context: Context): LiveData<WorkInfo> {
            val simpleRequest = OneTimeWorkRequestBuilder<CoroutineJSONWorker>().build()

            // REPLACE cancels any queued or running job with this name and starts the new request.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, simpleRequest)

            // The LiveData follows this request by its id, so callers can watch its state.
            return WorkManager.getInstance(context).getWorkInfoByIdLiveData(simpleRequest.id)
        }

        fun stop(context: Context) {
            WorkManager.getInstance(context)
                .cancelUniqueWork(WORK_NAME)
        }
    }
}
