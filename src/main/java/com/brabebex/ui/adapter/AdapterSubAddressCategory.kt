/*
 * Shows search results as tappable address rows and narrows them by a typed query. setData passes
 * in one list that the adapter holds twice: `list` stays the full source, while `data` is what the
 * rows show, and each filter pass replaces `data` in publishResults. A row's label is the result's
 * name, or a comma-joined summary built from its extended data. Tapping a row saves it to the view
 * model's history, then either returns it to the calling activity or opens MainActivity to
 * navigate to it. Every filter pass searches `list`, so a shorter query brings back rows that a
 * longer one hid.
 */
package com.brabebex.ui.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.R
import com.brabebex.databinding.AdapterCategoriesBinding
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchViewModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppConstant.Companion.ADDR_FULL
import com.brabebex.utils.AppConstant.Companion.BRAND
import com.brabebex.utils.AppConstant.Companion.CITY
import com.brabebex.utils.AppConstant.Companion.CUISINE
import com.brabebex.utils.AppConstant.Companion.DISTRICT
import com.brabebex.utils.AppConstant.Companion.HIGHWAY
import com.brabebex.utils.AppConstant.Companion.HOUSE_NAME
import com.brabebex.utils.AppConstant.Companion.HOUSE_NO
import com.brabebex.utils.AppConstant.Companion.NAME
import com.brabebex.utils.AppConstant.Companion.PHONE
import com.brabebex.utils.AppConstant.Companion.POSTAL_CODE
import com.brabebex.utils.AppConstant.Companion.STATE
import com.brabebex.utils.AppConstant.Companion.STREET
import com.brabebex.utils.Event

/**
 * `isSelected` picks what a tap does: true finishes `mContext` with the picked result, false
 * starts navigation in MainActivity. The activity type is needed because the adapter calls
 * setResult, finish and startActivity on it.
 */
class AdapterSubAddressCategory(private val mContext: FragmentActivity, private val isSelected: Boolean, val viewModel: FullSearchViewModel) :
    RecyclerView.Adapter<AdapterSubAddressCategory.ViewHolder>(),
    Filterable {
    /**
     * Rows currently shown, which are either the full list or the last filter result; null or
     * empty gives zero rows.
     */
    private var data: ArrayList<SearchObjectModel>? = null
    /**
     * Unfiltered results that every filter pass reads from; only setData changes it.
     */
    private var list: ArrayList<SearchObjectModel>? = null
    private var category: String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = DataBindingUtil.inflate<AdapterCategoriesBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_categories, parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let {
            if (it.isNotEmpty()) {
                // Results with no extended data show only their name; the rest get the joined
                // summary.
                if (it[position].mExtendedData.isNullOrEmpty()) {
                    holder.binding.tvName.text = it[position].mName
                } else {
                    setCagetoryData(holder.binding, it[position])
                }
                // The listener reads `data` when the tap happens, using the position the row had
                // when it was bound.
                holder.binding.tvAddress.setOnClickListener {
                    val model = SearchHistoryModel()
                    model.mExtendedData = data!![position].mExtendedData
                    model.mName = data!![position].mName
                    model.mDescription = data!![position].mDescription
                    // Stores the label as shown, so for a result with extended data the history
                    // title is the joined summary rather than just mName.
                    model.search_title = holder.binding.tvName.text.toString()
                    model.mGeoData = data!![position].mGeoData
                    model.boundingBox = data!![position].boundingBox
                    // History is saved before either branch leaves the screen, so the pick is
                    // recorded in both cases.
                    viewModel.addHistoryData(model)

                    // Hands the whole SearchObjectModel back to the caller under MAP_MODEL, with
                    // result code PICK_LOCATION_To_NAVIGATE, and closes this activity.
                    if (isSelected) {
                        val intent = Intent()
                        intent.putExtra(AppConstant.MAP_MODEL, data!![position])
                        mContext.setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, intent)
                        mContext.finish()
                    } else {
                        // Opens MainActivity with the model and the navigation flag set; this
                        // activity is not finished.
                        val intent = Intent(mContext, MainActivity::class.java)
                        intent.putExtra(AppConstant.MAP_MODEL, data!![position])
                        intent.putExtra(AppConstant.Is_NAVIGATION, true)
                        mContext.startActivity(intent)
                    }

                }
            }
        }
    }

    /**
     * Builds the row label: the name first, then one capitalized value for each extended-data key
     * that contains one of the listed constants.
     */
    private fun setCagetoryData(binding: AdapterCategoriesBinding, data: SearchObjectModel) {
        val list = ArrayList<String>()
        if (!data.mName.isNullOrEmpty()) {
            list.add(data.mName!!)
        }
        // The `!!` relies on the caller, which only calls this when mExtendedData is non-empty.
        data.mExtendedData!!.entries.forEach { map ->
            if (map.key.contains(NAME, false)) {
                if (data.mName.isNullOrEmpty())
                    list.add(map.value.capitalize())
            }
            if (map.key.contains(HOUSE_NAME, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(BRAND, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(CUISINE, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(HOUSE_NO, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(STREET, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(ADDR_FULL, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(POSTAL_CODE, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(CITY, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(DISTRICT, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(STATE, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(PHONE, false)) {
                list.add(map.value.capitalize())
            }
            if (map.key.contains(HIGHWAY, false)) {
                list.add(map.value.capitalize())
            }
            // The label is rejoined and set after every entry, so the text left after the last
            // entry is what shows. For example, mName "Cafe Luna" and one entry whose key contains
            // only CITY, with value "rome", gives "Cafe Luna, Rome".
            val s = TextUtils.join(", ", list)
            binding.tvName.text = s.trim()
        }
    }

    override fun getItemCount(): Int {
        // A null or empty `data` gives zero rows.
        if (!data.isNullOrEmpty()) {
            return data!!.size
        }
        return 0
    }

    inner class ViewHolder(val binding: AdapterCategoriesBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * `data` and `list` become the same reference, so any filter that was showing is dropped and
     * the full new list is displayed.
     */
    fun setData(newData: ArrayList<SearchObjectModel>?) {
        data = newData
        list = newData
        notifyDataSetChanged()
    }

    /**
     * Only stores the value in `category`.
     */
    fun setCategorySearch(category: String?) {
        this.category = category
    }

    /**
     * A new Filter object is returned on each call; all of them read and write the same adapter
     * fields.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" through Kotlin's toString and is then
                // filtered like any other query.
                val search = charSequence.toString()
                // An empty query restores the full list and posts `_showNoData` as true.
                // The result is built here, off the main thread, and only publishResults shows it.
                val shown: ArrayList<SearchObjectModel>?
                if (search.isEmpty()) {
                    shown = list
                    viewModel._showNoData.postValue(Event(true))
                } else {
                    // A non-empty query does not post `_showNoData`.
                    val filteredList = ArrayList<SearchObjectModel>()
                    if (!list.isNullOrEmpty()) {
                        for (model in list!!) {
                            // Both sides are lowercased and trimmed, so the query "  Cafe "
                            // matches the name "Grand Cafe". A query of only spaces trims to "",
                            // which every string contains, so every model with a non-empty name
                            // matches.
                            if (!model.mName.isNullOrEmpty() && model.mName!!.toLowerCase().trim().contains(
                                    search.toLowerCase().trim(), true
                                )
                            ) {
                                filteredList.add(model)
                            } else if (!model.mExtendedData.isNullOrEmpty()) {
                                // The else-if chain lets each entry match at most one field, and
                                // the loop stops at the first entry that added the model, so it
                                // appears once in the result.
                                for (map in model.mExtendedData!!) {
                                    // Extended data is searched only when the name check failed.
                                    // Models with neither a matching name nor extended data are
                                    // left out.
                                    if (map.key.contains(NAME, false) && map.value.toLowerCase()
                                            .trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(HOUSE_NAME, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(BRAND, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(CUISINE, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(HOUSE_NO, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(STREET, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(ADDR_FULL, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(POSTAL_CODE, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(CITY, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(DISTRICT, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(STATE, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    } else if (map.key.contains(PHONE, false) && map.value
                                            .toLowerCase().trim()
                                            .contains(search.toLowerCase().trim(), true)
                                    ) {
                                        filteredList.add(model)
                                    }
                                    if (filteredList.lastOrNull() === model) break
                                }
                            }
                        }
                    }
                    // An empty filteredList, rather than null, is returned when nothing matched.
                    shown = filteredList
                }
                return FilterResults().also {
                    it.values = shown
                }
            }

            /**
             * Runs on the main thread with the list built in performFiltering.
             */
            override fun publishResults(
                constraint: CharSequence?,
                filterResults: FilterResults?
            ) {
                // Only `data` is replaced, and `list` keeps the full results for the next query. A
                // null result makes `data` null, so the list shows zero rows.
                data = filterResults?.values as ArrayList<SearchObjectModel>?
                notifyDataSetChanged()
            }
        }
    }

}
