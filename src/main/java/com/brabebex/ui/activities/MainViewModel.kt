package com.brabebex.ui.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.models.DownloadModel
import com.brabebex.ui.repository.SearchRepository
import com.brabebex.utils.SingleLiveEvent

class MainViewModel(val searchDao: SearchRepository) : ViewModel() {
    val downloadGraphopperModel: SingleLiveEvent<DownloadModel> =
        SingleLiveEvent<DownloadModel>()
    val downloadMapModel: SingleLiveEvent<DownloadModel> = SingleLiveEvent<DownloadModel>()
    val downloadJSONModel: SingleLiveEvent<DownloadModel> = SingleLiveEvent<DownloadModel>()

    suspend fun donwloadMap() {
        searchDao.downloadMap(downloadMapModel, downloadGraphopperModel, downloadJSONModel)

    }

    suspend fun downloadJSON() {
    }

    suspend fun downloadGraphopper() {
    }

    /**
     * Both terms are wrapped for a SQL LIKE substring match, so "ring" becomes "%ring%".
     */
    fun getHighway(highway: String ,isInCity:String): LiveData<List<SearchObjectModel>> {
        val data = Transformations.map(
            searchDao.getStreetOne(
                "%" + highway + "%",
                "%" + isInCity + "%"
            )!!
        ) { searchModel -> streetFilter(searchModel, highway) }
        return data     }



    /**
     * Null or empty input gives an empty list. Models with a null or empty mName are dropped. Kept
     * models are changed in place, with mName copied into title.
     */
    fun streetFilter(
        searchModel: List<SearchObjectModel>?,
        searchKeyword: String
    ): List<SearchObjectModel> {

        val search = ArrayList<SearchObjectModel>()

        if (!searchModel.isNullOrEmpty() ) {
            for (model in searchModel) {

                if (model.mName?.isNotEmpty() == true) {
                    model.title = model.mName
                    search.add(model)

                }
            }
        }
        return search
    }




}
