/*
 * Shows a list of search results as rows with a label and an optional distance, and lets the user
 * narrow them with a text filter. Each batch passed to setData is added to two lists: list, which
 * the filter searches, and data, which the rows show, sorted by distance. The filter rebuilds data
 * from list on a background thread and swaps it in on the main thread. Tapping a row first saves
 * it to search history, then either returns it to the calling activity or opens MainActivity for
 * navigation, depending on isSelected.
 */
package com.brabebex.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.R
import com.brabebex.databinding.AdapterSubCategoryBinding
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import com.brabebex.utils.navigation.util.UnitCalculator
import kotlinx.coroutines.launch

/**
 * isSelected picks what a tap does. When true, the row is sent back to mContext as its result and
 * mContext finishes. When false, MainActivity is started with the row and a navigation flag.
 */
class AdapterAllSubCategories(private val mContext: FragmentActivity, private val isSelected: Boolean, val viewModel: SearchViewModel?) :
    RecyclerView.Adapter<AdapterAllSubCategories.ViewHolder>(), Filterable {

    /**
     * Holds every model ever passed to setData, in the order it arrived; nothing shown here clears
     * it. performFiltering searches only this list.
     */
    private var list = ArrayList<SearchObjectModel>()
    /**
     * Holds the rows that are bound and counted by getItemCount. setData sorts it by distance, and
     * publishResults replaces it with the filtered list.
     */
    private var data = ArrayList<SearchObjectModel>()
    private var category: String? = null

    inner class ViewHolder(val binding: AdapterSubCategoryBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = DataBindingUtil.inflate<AdapterSubCategoryBinding>(
            LayoutInflater.from(parent.context), R.layout.adapter_sub_category,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (data.isNotEmpty()) {
            // A row with extended data gets its label from setCagetoryData; any other row shows
            // mName as it is, even when mName is null.
            if (!data[position].mExtendedData.isNullOrEmpty()) {
                setCagetoryData(holder.binding, data[position])
            } else {
                holder.binding.tvName.text = data[position].mName
            }

            val distance = data[position].distance
            // A null distance hides the distance view entirely rather than showing an empty or
            // zero value.
            if (distance != null) {
                holder.binding.imgNavigate.visibility = View.VISIBLE
                holder.binding.imgNavigate.text =
                    UnitCalculator.getDistanceWithUnit(distance)
            } else {
                holder.binding.imgNavigate.visibility = View.GONE
            }

            holder.binding.llName.setOnClickListener {
                val searchHistoryModel = SearchHistoryModel()
                searchHistoryModel.mExtendedData = data[position].mExtendedData
                searchHistoryModel.mName = data[position].mName
                searchHistoryModel.mDescription = data[position].mDescription
                // The stored title is the text currently shown in the row, so for extended-data
                // rows it is the joined label built by setCagetoryData, not necessarily mName.
                searchHistoryModel.search_title = holder.binding.tvName.text.toString()
                searchHistoryModel.mGeoData = data[position].mGeoData
                searchHistoryModel.boundingBox = data[position].boundingBox

                // The insert is launched and not awaited, so the finish() or startActivity below
                // runs without waiting for it. It runs on the app instance's scope rather than the
                // activity's.
                MeriApp.instance.applicationScope.launch {
                    MeriApp.instance.getSearchRepository().insertAddHistory(searchHistoryModel)
                }
                if (isSelected) {
                    val intent = Intent()
                    intent.putExtra(AppConstant.MAP_MODEL, data[position])
                    // The result code is PICK_LOCATION_To_NAVIGATE rather than a standard OK code,
                    // so the caller has to check for that value to read MAP_MODEL.
                    mContext.setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, intent)
                    mContext.finish()
                } else {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra(AppConstant.MAP_MODEL, data[position])
                    intent.putExtra(AppConstant.Is_NAVIGATION, true)
                    mContext.startActivity(intent)
                }
            }
        }
    }

    /**
     * Only the first non-empty source is used: mName, then title, then extended data. Reaching the
     * third branch means mName is already empty, so every entry whose key contains NAME adds its
     * value with the first letter capitalized. For example, two matching entries "north gate" and
     * "gate" give "North gate, Gate". If no key matches, the label is an empty string.
     */
    private fun setCagetoryData(binding: AdapterSubCategoryBinding, data: SearchObjectModel) {
        val newList = ArrayList<String>()
        when {
            !data.mName.isNullOrEmpty() -> {
                newList.add(data.mName!!)
            }
            !data.title.isNullOrEmpty() -> {
                newList.add(data.title!!)
            }
            !data.mExtendedData.isNullOrEmpty() -> {
                data.mExtendedData!!.forEach {
                    if (it.key.contains(AppConstant.NAME)) {
                        if (data.mName.isNullOrEmpty()){
                            newList.add(it.value.capitalize())
                        }

                    }
                }
            }
        }
        binding.tvName.text = TextUtils.join(", ", newList).trim()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Repeated calls accumulate rather than replace. A null or empty batch adds nothing but still
     * re-sorts and refreshes data.
     */
    fun setData(newData: ArrayList<SearchObjectModel>?) {

        if (!newData.isNullOrEmpty()) {
            list.addAll(newData)
            data.addAll(newData)
        }
        // sortedBy places null distances before any number, so distances 500, null and 120 come
        // out as null, 120, 500. Only data is sorted; list keeps arrival order, so filtered
        // results come back in that order rather than by distance.
        val tempData = data.sortedBy { it.distance }
        data.clear()
        data.addAll(tempData)
        notifyDataSetChanged()

    }

    fun setCategorySearch(category: String?) {
        this.category = category
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            @SuppressLint("DefaultLocale")
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // An empty or null query leaves nothing shown. It does not restore the full list.
                // The result is built here, off the main thread, and only publishResults shows it.
                val shown: ArrayList<SearchObjectModel>
                if (charSequence.isNullOrEmpty()) {
                    shown = ArrayList()
                } else {
                    val listFiltered = ArrayList<SearchObjectModel>()

                    // A model is tested in order against mName, then mDescription, then extended
                    // data. The return@forEach after a match moves on to the next model, so each
                    // model is added at most once.
                    list.forEach { searchModel ->
                        if (!searchModel.mName.isNullOrEmpty()) {
                            if (searchModel.mName!!.toLowerCase()
                                    .contains(charSequence.toString().toLowerCase(), true)
                            ) {
                                listFiltered.add(searchModel)
                                return@forEach
                            }
                        }
                        if (!searchModel.mDescription.isNullOrEmpty()) {
                            if (searchModel.mDescription!!.toLowerCase()
                                    .contains(charSequence.toString().toLowerCase(), true)
                            ) {
                                listFiltered.add(searchModel)
                                return@forEach
                            }
                        }
                        if (!searchModel.mExtendedData.isNullOrEmpty()) {

                            // The first matching entry under a searchable key adds the model once
                            for (entry in searchModel.mExtendedData!!) {

                                // A key or value match alone is not enough. The model is added
                                // only if that entry's key also contains one of the field
                                // constants below. Otherwise the loop tries the next entry.
                                if (entry.key.toLowerCase().contains(charSequence.toString().toLowerCase())
                                    || entry.value.toLowerCase()
                                        .contains(charSequence.toString().toLowerCase())
                                ) {

                                    if (entry.key.contains(AppConstant.HOUSE_NAME)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }
                                    if (entry.key.contains(AppConstant.BRAND)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }
                                    if (entry.key.contains(AppConstant.CUISINE)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }
                                    if (entry.key.contains(AppConstant.HOUSE_NO)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }
                                    if (entry.key.contains(AppConstant.STREET)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }

                                    if (entry.key.contains(AppConstant.ADDR_FULL)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }

                                    if (entry.key.contains(AppConstant.POSTAL_CODE)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }

                                    if (entry.key.contains(AppConstant.CITY)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }
                                    if (entry.key.contains(AppConstant.DISTRICT)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }
                                    if (entry.key.contains(AppConstant.STATE)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }

                                    if (entry.key.contains(AppConstant.PHONE)) {
                                        listFiltered.add(searchModel)
                                        break
                                    }

                                }
                            }

                        }

                    }
                    shown = listFiltered
                }
                val filterResults = FilterResults()
                filterResults.values = shown
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults?
            ) {

                // `values` is the list built in performFiltering. After an empty query it is an
                // empty list, so nothing is shown.
                if (filterResults!!.values != null) {
                    // From here data refers to the filter's own list, so a later setData appends
                    // to and sorts these filtered rows rather than the earlier full set.
                    data = filterResults.values as ArrayList<SearchObjectModel>
                } else {
                    data.clear()
                }
                notifyDataSetChanged()
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTagData(list: HashSet<SearchObjectModel>) {
    }

}
