/*
 * Backs a search screen with a repository built on the database from MeriApp.getRoomDb(). All
 * stored search objects come straight from the repository. A filtered query goes to the repository
 * with the text wrapped in percent signs, and the result then passes through an in-memory match
 * over the name, the description and the extended key/value entries, which also sets each result's
 * title. History and favourite inserts run as coroutines in viewModelScope, and progress and error
 * expose the underscored Event holders as LiveData.
 */
package com.brabebex.ui.activities

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.repository.SearchRepository
import com.brabebex.utils.AppConstant
import com.brabebex.utils.Event
import com.brabebex.utils.MeriApp

import kotlinx.coroutines.launch

class SearchVM(application: Application) : AndroidViewModel(application) {

    /**
     * Assigned only in init, before any public method can run; every data call goes through it.
     */
    val repository: SearchRepository

    val _searchableData = MutableLiveData<List<SearchObjectModel>>()
    val _progress = MutableLiveData<Event<Boolean>>()
    val _error = MutableLiveData<Event<String>>()

    /**
     * This and error below return the mutable holders typed as LiveData, so code using them can
     * only observe.
     */
    val progress: LiveData<Event<Boolean>>
        get() = _progress

    val error: LiveData<Event<String>>
        get() = _error

    /**
     * Returns the repository's LiveData unchanged, with no in-memory filtering and no title set by
     * searchFilter.
     */
    fun data(): LiveData<List<SearchObjectModel>> {
        return repository.getStoredData()
    }

    init {
        // The cast throws ClassCastException if the Application is not a MeriApp.
        val myAppLike = application as MeriApp
        repository = SearchRepository(application, myAppLike.getRoomDb())
    }

    /**
     * Each call builds a new mapped LiveData, so the caller must observe the returned one, and
     * searchFilter runs again on every emission of the repository source. A null newText becomes
     * the text "null", giving the pattern "%null%" and the same text in the in-memory match.
     */
    fun getFilterStoredData(newText: String?): LiveData<List<SearchObjectModel>> {

        val fromDbMediatorLiveData = repository.getFilterStoredData("%$newText%")

        return Transformations.map(fromDbMediatorLiveData!!) {
            searchFilter(it, newText)
        }
    }

    // Matches the query against name, description and extended tags, setting the title from the matching field.
    private fun searchFilter(searchModel: List<SearchObjectModel>?, charString: String?): List<SearchObjectModel>? {

        var list: MutableList<SearchObjectModel> = ArrayList()

        // A null or empty input returns null. Input with no matches returns an empty list instead.
        if (!searchModel.isNullOrEmpty()) {

            // Fields are tried in a fixed order: name, then description, then extended entries.
            // Only the first that contains the query, ignoring case, decides. For example, with
            // query "caf" a model named "Cafe Luna" gets the title "Cafe Luna", and its
            // description and entries are never examined.
            for (model in searchModel) {
                if (!model.mName.isNullOrEmpty() && model.mName!!.toLowerCase().contains(charString.toString().toLowerCase(), true)) {
                    // title is set on the model object itself, so the change is also seen through
                    // the list the repository emitted.
                    model.title = model.mName
                    list.add(model)
                } else if (!model.mDescription.isNullOrEmpty() && model.mDescription!!.toLowerCase().contains(charString.toString().toLowerCase(), true)) {
                    model.title = model.mDescription
                    list.add(model)
                } else {
                    if (!model.mExtendedData.isNullOrEmpty()) {
                        // The loop does not stop at a match, so a model can be added once per
                        // matching entry; the list is returned with each model once.
                        for (mExtendedData in model.mExtendedData!!) {
                            // Each branch below retests the value, ignoring case as well.
                            if (mExtendedData.value.toLowerCase().contains(charString.toString().toLowerCase())) {
                                // The key is tested with contains, not equality, against each
                                // constant in this order. The first constant found in the key
                                // picks the branch, and keys that match none are skipped.
                                if (mExtendedData.key.contains(AppConstant.NAME)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        model.title = mExtendedData.value
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.HOUSE_NAME)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.BRAND)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.CUISINE)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.HOUSE_NO)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.STREET)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.ADDR_FULL)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.POSTAL_CODE)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.CITY)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.DISTRICT)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.STATE)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.PHONE)) {
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        list.add(model)
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.HIGHWAY)) {
                                    // A highway match adds the model only when it has a name, and
                                    // shows that name rather than the matched value.
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        if (!model.mName.isNullOrEmpty()) {
                                            model.title = model.mName
                                            list.add(model)
                                        }
                                    }
                                } else if (mExtendedData.key.contains(AppConstant.PLACE)) {
                                    // Later entries overwrite title on the same model, so the last
                                    // matching NAME, HIGHWAY or PLACE entry decides the title
                                    // shown.
                                    if (mExtendedData.value.contains(charString.toString(), true)) {
                                        model.title = mExtendedData.value
                                        list.add(model)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // distinct keeps the first of each group of equal elements, in the original order.
            return list.distinct()
        }
        return null
    }

    fun addHistoryData(historyModel: SearchHistoryModel) {
        // The insert runs in a coroutine tied to viewModelScope, which is cancelled when the
        // ViewModel is cleared. The call returns at once and the insert finishes later.
        viewModelScope.launch {
            repository.insertAddHistory(historyModel)
        }
    }

    fun addFavLocation(favModel: FavouriteLocation) {

        viewModelScope.launch {
            repository.addFavModel(favModel)
        }
    }

}
