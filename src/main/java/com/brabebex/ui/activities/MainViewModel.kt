/*
 * Exposes three single-shot events that carry download progress for a map, a routing graph and
 * JSON data, along with a street search query. The map download passes all three events to the
 * repository, while the graph download fetches and unzips the file itself. getHighway wraps its
 * terms as SQL LIKE patterns and maps the repository's LiveData through streetFilter.
 */
package com.brabebex.ui.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.models.DownloadModel
import com.brabebex.ui.repository.SearchRepository
import com.brabebex.utils.Api
import com.brabebex.utils.ApiService
import com.brabebex.utils.SingleLiveEvent
import java.io.File
import java.io.FileOutputStream

class MainViewModel(val repository: SearchRepository) : ViewModel() {
    val downloadGraphopperModel: SingleLiveEvent<DownloadModel> =
        SingleLiveEvent<DownloadModel>()
    val downloadMapModel: SingleLiveEvent<DownloadModel> = SingleLiveEvent<DownloadModel>()
    val downloadJSONModel: SingleLiveEvent<DownloadModel> = SingleLiveEvent<DownloadModel>()

    suspend fun donwloadMap() {
        // Hands all three event holders to the repository instead of posting to them here.
        repository.downloadMap(downloadMapModel, downloadGraphopperModel, downloadJSONModel)

    }

    suspend fun downloadJSON() {
    }

    /**
     * Downloads the routing graph of the last listed map and unzips it to the external files
     * directory grass-gh, posting stage 3 progress per 4096-byte chunk and stage 3 done at the end.
     * Any exception is printed and not rethrown.
     */
    suspend fun downloadGraphopper() {
        try {
            val service = Api.getClient.create(ApiService::class.java)
            // execute() is a blocking call, and body() is null for an unsuccessful response, so a
            // null or empty list ends the download early.
            val maps = service.getMapList().execute().body()?.result
            if (maps.isNullOrEmpty()) return
            // Picks the last entry: with three maps listed, the id comes from maps[2].
            val body = service.downloadGraph(maps[maps.size - 1].id).execute().body() ?: return
            val file = File(repository.application.getExternalFilesDir(null), "grass-gh.zip")
            var total: Long = 0
            body.byteStream().use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        total += read
                        // Posted once per chunk; with full 4096-byte reads, a 10000-byte body
                        // reports totals of 4096, 8192 and 10000. contentLength is -1 when the
                        // size is unknown.
                        downloadGraphopperModel.postValue(DownloadModel(3, false, body.contentLength(), total))
                    }
                }
            }
            // The archive is deleted only after unzip returns, and the done event is posted only
            // if neither step threw.
            repository.unzip(file, file.name)
            file.delete()
            downloadGraphopperModel.postValue(DownloadModel(3, true, 0, 0))
        } catch (e: Exception) {
            println(e)
        }
    }

    fun getHighway(highway: String ,isInCity:String): LiveData<List<SearchObjectModel>> {
        // Each term is wrapped in % wildcards, so "main" becomes "%main%" and matches any name
        // containing it; the !! throws if the repository returns null.
        val data = Transformations.map(
            repository.getStreetOne(
                "%" + highway + "%",
                "%" + isInCity + "%"
            )!!
        ) { searchModel -> streetFilter(searchModel, highway) }
        return data     }



    fun streetFilter(
        searchModel: List<SearchObjectModel>?,
        searchKeyword: String
    ): List<SearchObjectModel> {

        val search = ArrayList<SearchObjectModel>()

        // A null or empty list yields an empty result.
        if (!searchModel.isNullOrEmpty() ) {
            for (model in searchModel) {

                if (model.mName?.isNotEmpty() == true) {
                    // Writes into the same model objects the repository emitted, rather than into
                    // copies; rows with a null or empty mName are dropped.
                    model.title = model.mName
                    search.add(model)

                }
            }
        }
        return search
    }




}
