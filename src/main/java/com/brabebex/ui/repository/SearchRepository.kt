/*
 * Downloads an offline map file and a zipped set of split JSON files, and exposes Room queries for
 * search objects, history, favourites and categories. Downloads run as a chain. downloadMap looks
 * up the map list and takes the id of the last entry. getMapFromUrl streams that file to
 * "euthopia.map", then downloadSplittedJson fetches the zip for the same id. saveSplittedFolder
 * writes the zip, unzip expands it, and getKmlData runs the JSON worker. Progress goes to one
 * SingleLiveEvent through DownloadModel values. The query methods pass straight through to
 * searchDao and return LiveData, while writes switch to Dispatchers.IO.
 */
package com.brabebex.ui.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import com.android.volley.Response
import com.android.volley.VolleyError
import com.brabebex.db.MeriRoomDatabase
import com.brabebex.db.tables.CategoriesResult
import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.models.DownloadModel
import com.brabebex.utils.Api
import com.brabebex.utils.AppConstant
import com.brabebex.utils.ApiService
import com.brabebex.utils.SingleLiveEvent
import com.brabebex.worker.CoroutineJSONWorker
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback

/**
 * Also registered as a Volley byte-array listener, but only the error callback does anything.
 */
class SearchRepository(val application: Application, val mDatabase: MeriRoomDatabase) : Response.Listener<ByteArray>, Response.ErrorListener {

    /**
     * Shared client for the map-file and split-JSON downloads; downloadMap creates a separate one
     * into service for the map list.
     */
    val apiService: ApiService = Api.getClient.create(ApiService::class.java)
    private lateinit var service: ApiService
    private var jsonFile: String? = null
    private var splittedJson : String? = null

    /**
     * Last step of the download chain, reached only after the zip has been written and unpacked.
     */
    suspend fun getKmlData() {
        CoroutineJSONWorker.run(application)

    }


    suspend fun saveSplittedFolder(body: ResponseBody, download: SingleLiveEvent<DownloadModel>) {
        // write the inputStream to a FileOutputStream
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            try {
                var total: Long = 0
                // OkHttp reports -1 here when the server sends no length, so the posted file size
                // can be -1.
                val fileSize: Long = body.contentLength()
                val file = File(application.getExternalFilesDir(null), "splitjson.zip")

                val fileReader = ByteArray(4096)

                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)

                // Reads up to 4096 bytes per pass and stops when read returns -1 at end of stream.
                while (true) {
                    val read: Int = inputStream!!.read(fileReader)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(fileReader, 0, read)

                    total += read
                    // Posts after every chunk with the running byte count, so observers see many
                    // updates on a large file.
                    download.postValue(DownloadModel(5, false, fileSize, total))
                }

                outputStream.flush()
                val fileName = file.name
                // Passing "splitjson.zip" as the name makes unzip extract into the "splitjson"
                // external files directory.
                unzip(file, fileName)
                // Posted only after unzip returns; an IOException on the way skips this and
                // getKmlData.
                download.postValue(DownloadModel(5, true, 0, 0))
                getKmlData()

            } catch (e: IOException) {
            } finally {
                inputStream?.close()

                outputStream?.close()
            }
        } catch (e: IOException) {
            // failures while closing the streams are ignored
        }
    }


    fun getStoredData(): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getStoredData()
    }

    /**
     * Runs the same getStoredData query as getStoredData, not the category table used by
     * getAllCategories.
     */
    fun getCategories(): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getStoredData()
    }

    fun getHistoryData(): LiveData<List<SearchHistoryModel>> {
        return mDatabase.searchDao().getStoredHistory()
    }

    fun getFavLocations(): LiveData<List<FavouriteLocation>> {
        return mDatabase.searchDao().getFavLocations()
    }

    fun getAllCategories(): LiveData<List<CategoriesResult>> {
        return mDatabase.searchDao().getAllCategories()
    }

    /**
     * Room writes are moved to the IO dispatcher so callers may invoke these from the main thread.
     */
    suspend fun insertAddHistory(historyModel: SearchHistoryModel) {
        withContext(Dispatchers.IO ) {
            mDatabase.searchDao().addToHstory(historyModel)
        }
    }


    suspend fun addFavModel(favModel: FavouriteLocation) {
        withContext(Dispatchers.IO ) {
            mDatabase.searchDao().addFabLocation(favModel)
        }
    }

    suspend fun updateFavModel(favModel: FavouriteLocation) {
        withContext(Dispatchers.IO ) {
            mDatabase.searchDao().updateFabLocation(favModel)
        }
    }

    /**
     * This and the following filter methods hand their arguments unchanged to the DAO and return
     * its LiveData.
     */
    fun getFilterStoredData(filter: String?): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getFilterStoredData(filter)
    }

    fun getStreet(highway: String, inCity: String): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getStreet(highway, inCity)
    }

    fun getStreetOne(highway: String, inCity: String): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getStreetOne(highway, inCity)
    }

    fun getCityFilter(city: String?): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getCities(city)
    }

    fun getCategoryFilter(category: String?): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().getCategoryFilter(category)
    }

    fun getCateFilter(key: String?, value: String?): LiveData<List<SearchObjectModel>> {
        return mDatabase.searchDao().cate(key, value)
    }

    /**
     * zipFileName is a file name; with "splitjson.zip" the entries go to the external files
     * directory "splitjson".
     */
    suspend fun unzip(zipFilePath: File, zipFileName: String) {
        val dirName = zipFileName.removeSuffix(".zip")
        var destDir: File? = null

        // getExternalFilesDir can return null when external storage is not available; the
        // containment check below is then skipped.
        destDir = application.getExternalFilesDir(dirName)

        // create output directory if it doesn't exist
        val file = File(application.filesDir, dirName)
        if (file.exists().not()) {
            file.mkdirs()
        }
        if (zipFilePath.exists()) {
        } else {
            zipFilePath.mkdir()
        }


        var zipIn: ZipInputStream? = null
        try {
            //get the zip file content
            zipIn = ZipInputStream(FileInputStream(zipFilePath))
            //get the zipped file list entry
            var ze = zipIn.getNextEntry()
            while (ze != null) {
                // Entry names may contain subfolders, so the path is built relative to destDir.
                val filePath = File(destDir, ze.name)

                // skip entries that would land outside the target directory
                if (destDir != null && !filePath.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    zipIn.closeEntry()
                    ze = zipIn.nextEntry
                    continue
                }

                if (ze.isDirectory) {
                    filePath.mkdirs()
                } else {
                    // an archive need not list a file's folders as entries of their own
                    filePath.parentFile?.mkdirs()
                    extractFile(zipIn, filePath)
                }
                // Closing the entry before fetching the next one positions the stream at the
                // following entry.
                zipIn.closeEntry()

                ze = zipIn.nextEntry
            }
        } finally {
            zipIn?.close()
        }
    }


    /**
     * A read of -1 from a ZipInputStream marks the end of the current entry, not the whole
     * archive, so this copies exactly one file.
     */
    private suspend fun extractFile(zipIn: ZipInputStream, filePath: File) {
        val bos = BufferedOutputStream(FileOutputStream(filePath))
        try {
            val bytesIn = ByteArray(AppConstant.BUFFER_SIZE)
            var read = 0
            while (zipIn.read(bytesIn).also { read = it } != -1) {
                bos.write(bytesIn, 0, read)

            }
        } finally {
            // Closed in finally so a failed write still releases the file handle.
            bos.close()
        }
    }


    /**
     * Starts the chain. The map list is fetched with a blocking execute, so this must run off the
     * main thread. The file download itself is enqueued asynchronously, so this returns before any
     * bytes arrive.
     */
    suspend fun downloadMap(download: SingleLiveEvent<DownloadModel>, downloadGraphopperModel: SingleLiveEvent<DownloadModel>, downloadJSONModel: SingleLiveEvent<DownloadModel>) {
        try {
            service = Api.getClient.create(ApiService::class.java)
            val response = service.getMapList().execute()
            if (response.isSuccessful) {
                val map = response.body()!!
                if (map.result.isNullOrEmpty().not()) {
                    // Picks the last element. For a list of three results, index 2 is used.
                    val fileUrlId = map.result!![map.result!!.size - 1].id
                    apiService.downloadMapFile(fileUrlId).enqueue(object : Callback<ResponseBody> {
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            println(t)

                        }

                        override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                            println(response)
                            if (response.isSuccessful) {
                                // Retrofit callbacks are not suspend functions, so a fresh IO
                                // scope is launched to run the suspend writer.
                                CoroutineScope(Dispatchers.IO).launch {
                                getMapFromUrl(response.body(), download, fileUrlId)
                            }
                            }
                        }
                    })
                }
            }

        } catch (e: SocketException) {
            println("janeSmith<<$e")
        } catch (e: Exception) {
            println("janeSmith<<$e")
        }
    }

    /**
     * Writes the map in 1024-byte chunks and posts progress with the value 1 and the running
     * total. At end of stream it triggers the JSON download.
     */
    suspend fun getMapFromUrl(body: ResponseBody?, download: SingleLiveEvent<DownloadModel>, fileUrlId: Int?) {
        // write the inputStream to a FileOutputStream
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            try {
                var total: Long = 0
                val fileSize: Long? = body?.contentLength()
                val file = File(application.getExternalFilesDir(null), "euthopia.map")

                val fileReader = ByteArray(1024)

                inputStream = body?.byteStream()
                outputStream = FileOutputStream(file)

                while (true) {
                    val read: Int = inputStream!!.read(fileReader)

                    if (read == -1) {
                        // Flush happens before the next step is queued, so the map bytes are
                        // written even though the stream is closed later in finally.
                        outputStream.flush()
                        // Posts the value 2 with zero sizes once the whole map has been read.
                        download.postValue(DownloadModel(2, false, 0, 0))
                        // Only enqueues the request and returns at once. Its response is handled
                        // later on a Retrofit callback.
                        downloadSplittedJson(download, fileUrlId)
                        break
                    }

                    outputStream.write(fileReader, 0, read)

                    total += read
                    download.postValue(DownloadModel(1, false, fileSize!!, total))

                }


                // Also closed again in finally; closing an already closed stream has no further
                // effect.
                inputStream.close()
            } catch (e: IOException) {
                println(e)
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }

                outputStream?.close()
            }
        } catch (e: IOException) {
            println(e)
        }
    }

    /**
     * Second step of the chain; fileUrlId is the same id used for the map file.
     */
    private fun downloadSplittedJson(download: SingleLiveEvent<DownloadModel>, fileUrlId: Int?) {
        // Reuses apiService. On a successful response the body is handed to saveSplittedFolder on
        // a new IO coroutine.
        apiService.downloadSplittedJson(fileUrlId)!!.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                println(t)
            }

            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                println(response)
                if (response.isSuccessful) {
                    CoroutineScope(Dispatchers.IO).launch {
                    saveSplittedFolder(response.body()!!, download)
                }
                }
            }
        })
    }

    /**
     * Volley success callback left empty; no byte arrays are processed here.
     */
    override fun onResponse(response: ByteArray?) {

    }

    /**
     * Only logs the Volley error message; no progress value is posted.
     */
    override fun onErrorResponse(error: VolleyError) {
        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE. ERROR:: " + error.message)
    }

}
