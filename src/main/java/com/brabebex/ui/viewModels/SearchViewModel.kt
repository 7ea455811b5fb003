/*
 * Serves the search screens with LiveData taken from SearchRepository, which is built from the
 * database that MeriApp.getRoomDb() returns. History and favourites are read as LiveData and
 * written through coroutines in viewModelScope. The filter methods pass %-wrapped terms to a
 * repository query and wrap the result with Transformations.map, so each emission is filtered
 * again in memory by whole, case-insensitive tag matches and given a display title. The in-memory
 * filters write title onto the model objects they receive. They return null for a null or empty
 * source, except streetFilter, which returns an empty list.
 */
package com.brabebex.ui.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.brabebex.db.tables.CategoriesResult
import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.repository.SearchRepository
import com.brabebex.utils.AppConstant
import com.brabebex.utils.Event
import com.brabebex.utils.MeriApp
import kotlinx.coroutines.launch

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast requires the Application to be MeriApp; any other Application class makes
     * construction throw ClassCastException.
     */
    val repository = SearchRepository(application, (application as MeriApp).getRoomDb())

    /**
     * _progress and _error are public and mutable, while progress and error expose the same
     * objects typed as read-only LiveData.
     */
    val _progress = MutableLiveData<Event<Boolean>>()
    val progress: LiveData<Event<Boolean>>
        get() = _progress

    /* to show error */
    val _error = MutableLiveData<Event<String>>()
    val error: LiveData<Event<String>>
        get() = _error

    val historyData = MutableLiveData<List<SearchHistoryModel>>()
    val _searchableData = MutableLiveData<List<SearchObjectModel>>()
    /**
     * These getters have no backing field, so every read of favouriteLocation or categories calls
     * the repository again instead of returning a stored LiveData.
     */
    val favouriteLocation: LiveData<List<FavouriteLocation>>
        get() = repository.getFavLocations()
    val categories: LiveData<List<CategoriesResult>>
        get() = repository.getAllCategories()
    /**
     * Starts at AppConstant.AMHERIC_LANG_CODE; nothing in this class changes it.
     */
    val language = MutableLiveData<String>(AppConstant.AMHERIC_LANG_CODE)

    /**
     * Returns the repository's stored search objects with no filtering and no titles set here.
     */
    fun data(): LiveData<List<SearchObjectModel>> {
        return repository.getStoredData()
    }

    /**
     * The property historyData already compiles to a JVM getter getHistoryData() with no
     * parameters. This function therefore needs another JVM name to avoid a signature clash, while
     * Kotlin callers still call getHistoryData().
     */
    @JvmName("getHistoryData_2")
    fun getHistoryData(): LiveData<List<SearchHistoryModel>> {
        return repository.getHistoryData()
    }

    /**
     * The insert runs in a coroutine in viewModelScope, which is cancelled when the ViewModel is
     * cleared; nothing reports completion or failure to the caller.
     */
    fun addHistoryData(historyModel: SearchHistoryModel) {
        viewModelScope.launch {
            repository.insertAddHistory(historyModel)
        }
    }

    /**
     * Same pattern as addHistoryData, in viewModelScope with no result returned.
     */
    fun addFavLocation(favModel: FavouriteLocation) {
        viewModelScope.launch {
            repository.addFavModel(favModel)
        }
    }

    /**
     * This is a two-step filter. The repository gets both terms as %term% patterns, then
     * categoryFilter keeps only models with an entry whose key equals key and whose value equals
     * value, ignoring case. For key "amenity" and value "cafe", a tag amenity=cafeteria fits the
     * patterns but fails the whole-value check, while Amenity=Cafe is kept.
     */
    fun getCategoryFilter(
        key: String,
        value: String
    ): LiveData<List<SearchObjectModel>> {
        val cateFilter = repository.getCateFilter("%" + key + "%", "%" + value + "%")
        // The !! throws NullPointerException if the repository returns null; the mapping runs
        // again on the main thread for each emission of the source.
        return Transformations.map(cateFilter!!) {
            categoryFilter(it, key, value)
        }
    }

    /**
     * In this single-term version only the tag key must equal value, ignoring case. The tag's
     * value is not checked, and there is no OPERATOR fallback for the title.
     */
    fun getCategoryFilter(value: String): LiveData<List<SearchObjectModel>> {
        val cateFilter = repository.getCategoryFilter("%" + value + "%")
        return Transformations.map(cateFilter!!) {
            categoryFilterOneArguement(it, value)
        }
    }

    /**
     * Only key reaches the repository, wrapped as %key%; cityFilter decides which place types are
     * kept and in what order.
     */
    fun getCityFilter(key: String, value: String): LiveData<List<SearchObjectModel>> {
        val cateFilter = repository.getCityFilter(
            "%" + key + "%"
        )

        return Transformations.map(cateFilter!!) {
            cityFilter(it, key, value)
        }
    }

    /**
     * A model is added each time one of its entries matches key=value, as the loop does not stop
     * at the first match. Its title comes from mName, else the NAME entry, else the OPERATOR
     * entry, and a model with none of the three is left out. Title is written on the model object
     * itself, so the same object held elsewhere changes too.
     */
    private fun categoryFilter(
        searchModel: List<SearchObjectModel>?,
        key: String,
        value: String
    ): List<SearchObjectModel>? {
        val listSearchModel = ArrayList<SearchObjectModel>()

        // Null or empty input returns null rather than an empty list, so observers of
        // getCategoryFilter must handle a null value.
        if (searchModel.isNullOrEmpty()) {
            return null
        } else {
            for (model in searchModel) {
                if (!model.mExtendedData.isNullOrEmpty()) {
                    for (extendedData in model.mExtendedData!!) {
                        // The raw terms are compared whole, ignoring case, not the %-wrapped ones
                        // sent to the repository.
                        if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(value, ignoreCase = true)
                        ) {
                            // The checks run in order, so a non-empty mName wins over the NAME and
                            // OPERATOR entries even when those are present.
                            if (!model.mName.isNullOrEmpty()) {
                                model.title = model.mName
                                listSearchModel.add(model)
                            } else if (model.mExtendedData!!.containsKey(AppConstant.NAME)) {
                                model.title = model.mExtendedData!!.getValue(AppConstant.NAME)
                                listSearchModel.add(model)
                            } else if (model.mExtendedData!!.containsKey(AppConstant.OPERATOR)) {
                                model.title = model.mExtendedData!!.getValue(AppConstant.OPERATOR)
                                listSearchModel.add(model)
                            }
                        }
                    }
                }
            }
        }

        return listSearchModel
    }

    /**
     * Same shape as categoryFilter but with only two title sources; a matching model with an empty
     * mName and no NAME entry is dropped.
     */
    private fun categoryFilterOneArguement(
        searchModel: List<SearchObjectModel>?,
        value: String
    ): List<SearchObjectModel>? {
        val listSearchModel = ArrayList<SearchObjectModel>()
        // As in categoryFilter, null or empty input yields null.
        if (searchModel.isNullOrEmpty()) {
            return null
        } else {
            for (model in searchModel) {
                if (!model.mExtendedData.isNullOrEmpty()) {
                    for (extendedData in model.mExtendedData!!) {
                        // The single tag is a key ("shop" for any shop).
                        if (extendedData.key.equals(value, ignoreCase = true)) {
                            if (!model.mName.isNullOrEmpty()) {
                                model.title = model.mName
                                listSearchModel.add(model)
                            } else if (model.mExtendedData!!.containsKey(AppConstant.NAME)) {
                                model.title = model.mExtendedData!!.getValue(AppConstant.NAME)
                                listSearchModel.add(model)
                            }
                        }
                    }
                }
            }
        }
        return listSearchModel
    }

    /**
     * Keeps models that have an entry whose key equals key and whose value is one of the listed
     * place types, all compared ignoring case; other values add nothing. ONLY_CITY and COUNTRY
     * matches are inserted at the front and the rest appended. A source of A (PLACE_LOCALITY), B
     * (ONLY_CITY), C (COUNTRY) gives [A], then [B, A], then [C, B, A], so front inserts land in
     * reverse source order ahead of everything else.
     */
    private fun cityFilter(
        searchModel: List<SearchObjectModel>?,
        key: String,
        value: String
    ): List<SearchObjectModel>? {
        val listSearchModel = ArrayList<SearchObjectModel>()
        // Null or empty input yields null, as in the category filters.
        if (searchModel.isNullOrEmpty()) {
            return null
        } else {
            for (model in searchModel) {
                if (!model.mExtendedData.isNullOrEmpty()) {
                    for (extendedData in model.mExtendedData!!) {

                        // Every branch repeats the key test. Only the value decides between a
                        // front insert and an append, and the first matching branch is taken.
                        if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.ONLY_CITY, ignoreCase = true)
                        ) {
                            listSearchModel.add(0, model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.COUNTRY, ignoreCase = true)
                        ) {
                            listSearchModel.add(0, model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_LOCALITY, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_DISTRICT, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_REGION, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_TOWN, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_STATE, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_MUNICIPALITY, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_SUBURB, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_NEIGHBOURHOOD, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_ISOLATED_DWELLING, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_VILLAGE, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_HAMLET, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_QUARTER, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_CITY_BLOCK, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_FARM, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_ALLOTMENT, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_CONTINENT, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        } else if (extendedData.key.equals(
                                key,
                                ignoreCase = true
                            ) && extendedData.value.equals(AppConstant.PLACE_SQUARE, ignoreCase = true)
                        ) {
                            listSearchModel.add(model)
                        }

                    }
                }
            }
        }

        return listSearchModel
    }

    /**
     * Both the highway text and the isInCity text go to the repository as %term% patterns;
     * streetFilter then keeps rows by name alone.
     */
    fun getHighway(highway: String, isInCity: String): LiveData<List<SearchObjectModel>> {
        val cateFilter = repository.getStreet(
            "%" + highway + "%",
            "%" + isInCity + "%"
        )
        return Transformations.map(cateFilter!!) {
            streetFilter(it, highway)
        }
    }

    /**
     * Keeps only models with a non-empty mName, copies mName into title and preserves source
     * order.
     */
    fun streetFilter(
        searchModel: List<SearchObjectModel>?,
        searchKeyword: String
    ): List<SearchObjectModel> {
        val listSearchModel = ArrayList<SearchObjectModel>()

        // Unlike the other filters, null or empty input yields an empty list, never null.
        if (!searchModel.isNullOrEmpty()) {
            for (model in searchModel) {
                if (!model.mName.isNullOrEmpty()) {
                    model.title = model.mName
                    listSearchModel.add(model)
                }
            }
        }
        return listSearchModel
    }
}
