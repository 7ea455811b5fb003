/*
 * A search screen's ViewModel that turns the repository's Room-backed queries into LiveData for
 * the UI to observe, often filtering the rows in memory first. Address, category, street and house
 * lookups wrap repository LiveData in Transformations.map, so their filters run again each time
 * the source emits. Street rows come from the DAO as a paged list. History inserts and the
 * categories request run in viewModelScope, and the request posts its result to
 * mCategoriesRespone.
 */
package com.brabebex.ui.activities

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.paging.Config
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.db.tables.StreetDataModel
import com.brabebex.models.CategoriesResponse
import com.brabebex.ui.repository.SearchRepository
import com.brabebex.utils.AppConstant
import com.brabebex.utils.Event
import com.brabebex.utils.MeriApp

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.mapsforge.poi.storage.PoiCategoryManager

class FullSearchViewModel(application: Application) : AndroidViewModel(application) {
    val repository =
        SearchRepository(application, (application as MeriApp).getRoomDb())

    val _progress = MutableLiveData<Event<Boolean>>()
    val progress: LiveData<Event<Boolean>>
        get() = _progress
    val historyData = MutableLiveData<List<SearchHistoryModel>>()

    val mCategoriesRespone = MutableLiveData<CategoriesResponse>()

    val _error = MutableLiveData<Event<String>>()
    val error: LiveData<Event<String>>
        get() = _error

    val _searchableData = MutableLiveData<List<SearchObjectModel>>()
    val searchableData: LiveData<List<SearchObjectModel>>
        get() = _searchableData

    val _showNoData = MutableLiveData<Event<Boolean>>()
    val showNoData: LiveData<Event<Boolean>>
        get() = _showNoData

    var poiCagetories = MutableLiveData<PoiCategoryManager>()


    fun saveData(): Job {
        return viewModelScope.launch {
        }
    }

    fun data(): LiveData<List<SearchObjectModel>> {
        return repository.getStoredData()
    }

    private fun addressDataManuplation(searchModel: List<SearchObjectModel>?): List<SearchObjectModel>? {
        print("janeMap>$searchModel")

        return when {
            searchModel.isNullOrEmpty() -> null
            else -> searchModel.filter { !it.mid.isNullOrEmpty() && it.mid!!.startsWith(AppConstant.RELATION) }
        }
    }


    fun getDataForSearch(): LiveData<List<SearchObjectModel>> {
        return repository.getStoredData()
    }

    fun searchAddress(searchKeyword: String): LiveData<List<SearchObjectModel>> {
        val allAddresses = repository.getStoredData()
        // The `!!` throws at once if the repository returns null; otherwise the keyword filter
        // runs again on every emission of the stored data.
        return Transformations.map(allAddresses!!) { searchModel -> searchFromAddress(searchModel, searchKeyword) }
    }

    /**
     * A row with an empty name is always dropped. A name match wins; if not, a non-empty
     * description is the only thing checked; the extended-data keys are checked only when the
     * description is empty, and a key must equal the keyword exactly. For example, keyword "main"
     * keeps a row named "Main St". Null or empty input gives an empty list, never null.
     */
    private fun searchFromAddress(
        searchModel: List<SearchObjectModel>?,
        searchKeyword: String
    ): List<SearchObjectModel>? {
        val searchModelList: ArrayList<SearchObjectModel> = arrayListOf()
        if (!searchModel.isNullOrEmpty()) {
            searchModel.forEach {
                if (!it.mName.isNullOrEmpty()) {
                    if (it.mName!!.contains(searchKeyword, ignoreCase = true))
                        searchModelList.add(it)
                    else if (!it.mDescription.isNullOrEmpty()) {
                        if (it.mDescription!!.contains(searchKeyword, ignoreCase = true))
                            searchModelList.add(it)
                    } else if (!it.mExtendedData.isNullOrEmpty() && it.mExtendedData!!.containsKey(
                            searchKeyword
                        )
                    )
                        searchModelList.add(it)
                }
            }
        }
        return searchModelList
    }

    fun addHistoryData(historyModel: SearchHistoryModel) {
        viewModelScope.launch {
            // The insert is tied to viewModelScope, so it is cancelled when the ViewModel is
            // cleared.
            repository.insertAddHistory(historyModel)
        }
    }

    /**
     * The property historyData already produces a JVM getter named getHistoryData, so this
     * function needs another JVM name to avoid a clash.
     */
    @JvmName("getHistoryData_2")
    fun getHistoryData(): LiveData<List<SearchHistoryModel>> {
        return repository.getHistoryData()
    }

    fun getCategoriesData(): LiveData<List<SearchObjectModel>>{
        return Transformations.map(repository.getCategories()!!) { searchModel -> categoriesDataManuplation(searchModel) }
    }

    /**
     * Unlike searchFromAddress, null or empty input yields null here rather than an empty list, so
     * observers must handle null.
     */
    private fun categoriesDataManuplation(searchModel: List<SearchObjectModel>?): List<SearchObjectModel>?{
        print("janeMap>$searchModel")
        return when {
            !searchModel.isNullOrEmpty() -> searchModel.filter { !it.mid.isNullOrEmpty() && it.mid!!.startsWith(AppConstant.RELATION) }
            else -> null
        }
    }


    fun getHighway(highway: String,isInCity:String): LiveData<List<SearchObjectModel>>{
        // The % on both sides of each term makes it a substring pattern for the query.
        return Transformations.map(repository.getStreet("%${highway}%","%${isInCity}%")!!) { searchModel -> streetFilter(searchModel, highway) }
    }

    /**
     * The keyword parameter is not read. The function copies mName into title on the passed-in
     * objects themselves, so the change is visible to any other holder of those rows.
     */
    fun streetFilter(
        searchModel: List<SearchObjectModel>?,
        searchKeyword: String
    ): List<SearchObjectModel> {
        val list: ArrayList<SearchObjectModel> = arrayListOf()
        searchModel?.forEach {
            if (!it.mName.isNullOrEmpty()) {
                it.title = it.mName
                list.add(it)
            }
        }
        return list
    }
    /**
     * Pages hold 60 rows. At most 180 rows, three pages, stay loaded before older pages are
     * dropped, and without placeholders the list size grows as pages load.
     */
    fun getStreetData(searchTitle: String): LiveData<PagedList<StreetDataModel>> {
        return repository.mDatabase.searchDao().getHighwayData("%${searchTitle}%")
            .toLiveData(Config(pageSize = 60, enablePlaceholders = false, maxSize = 180))
    }

    fun getHouseAddress(cityTitle:String,streetTitle:String): LiveData<List<SearchObjectModel>> {
        return Transformations.map(repository.getStreet("%${cityTitle}%","%${streetTitle}%")!!) { searchModel -> houseFilter(searchModel, cityTitle, streetTitle) }
    }

    private fun houseFilter(
        searchModel: List<SearchObjectModel>?,
        cityTitle: String,
        streetTitle: String
    ): List<SearchObjectModel> {
        val list: ArrayList<SearchObjectModel> = arrayListOf()
        searchModel?.forEach {
            if (!it.mName.isNullOrEmpty()) {
                it.title = it.mName
                list.add(it)
            }
        }
        return list
    }

    fun getCategories(){
        viewModelScope.launch(Dispatchers.IO) {
            // execute() blocks, hence the IO dispatcher and postValue. runCatching turns any
            // thrown failure into null, so observers receive null both on an exception and when
            // body() is empty.
            mCategoriesRespone.postValue(runCatching { repository.apiService.getCategories().execute().body() }.getOrNull())
        }
    }

    fun getPoiCagetories_2() {

    }

}
