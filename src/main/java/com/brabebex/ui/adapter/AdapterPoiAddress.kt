/*
 * Shows place search results as tappable rows and hands the tapped place back to the calling
 * activity. setData stores the full result set, and the filter searches that set by name,
 * description or extended-data text. publishResults then swaps in the matching rows. Binding
 * builds each row's label from the model. A tap on the address view returns the model as the
 * activity result and records it in search history through the view model. It then finishes the
 * activity.
 */
package com.brabebex.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.R
import com.brabebex.databinding.AdapterCategoriesBinding
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchViewModel
import com.brabebex.utils.AppConstant

/**
 * etSourceDestination picks which result code the tap reports. viewModel receives the history
 * entry written on each tap.
 */
class AdapterPoiAddress(
    private val mContext: FragmentActivity,
    private val etSourceDestination: Int, val viewModel: FullSearchViewModel
) :
    RecyclerView.Adapter<AdapterPoiAddress.ViewHolder>() {

    /**
     * Full set from setData, which the filter searches; it is never bound to rows directly.
     */
    private var list: List<SearchObjectModel>? = null
    /**
     * Rows actually shown and counted. Only publishResults and setTagData assign it, so setData
     * alone does not change what is displayed.
     */
    private var data: List<SearchObjectModel>? = null
    private var category: String? = null

    inner class ViewHolder( val binding: AdapterCategoriesBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: AdapterCategoriesBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.adapter_categories,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // With no shown data nothing is bound, and getItemCount already reports zero in that case.
        if (!data.isNullOrEmpty()) {
            val mExtendedData = data!![position].mExtendedData
            if (!mExtendedData.isNullOrEmpty()) {
                // Places with extended data get a composite label; the rest show their bare name.
                setCagetoryData(holder.binding, data!![position])
            } else {
                holder.binding.tvName.text = data!![position].mName
            }
            holder.binding.tvAddress.setOnClickListener {
                val intent = Intent()
                intent.putExtra(AppConstant.MAP_MODEL, data!![position])
                // 1 = source field, 2 = destination field
                if (etSourceDestination == 1) {
                    mContext.setResult(AppConstant.ET_SOURCE, intent)
                } else if (etSourceDestination == 2) {
                    mContext.setResult(AppConstant.ET_DESTINATION, intent)
                } else {
                    mContext.setResult(AppConstant.MAP_DATA_MODEL, intent)
                }
                // The history entry copies the tapped model. Its search_title takes the label as
                // displayed, so a composite label is saved as shown.
                val model = SearchHistoryModel()
                with(data!![position]) {
                    model.mExtendedData = this.mExtendedData
                    model.mName = this.mName
                    model.mDescription = this.mDescription
                    model.search_title = holder.binding.tvName.text.toString()
                    model.mGeoData = mGeoData
                    model.boundingBox = this.boundingBox
                }
                viewModel.addHistoryData(model)
                // Finishing after setResult delivers the chosen result code and intent to the
                // caller.
                mContext.finish()

            }
        }
    }

    /**
     * Builds a comma-joined label. The model name comes first when present, then the capitalized
     * value of each extended entry whose key contains one of the listed constants, in map
     * iteration order. For example, with mName "cafe" and entries whose keys contain STREET and
     * then CITY with values "main st" and "paris", the label reads "cafe, Main st, Paris". The
     * name itself is not capitalized.
     */
    private fun setCagetoryData(binding: AdapterCategoriesBinding, data: SearchObjectModel) {
        val list: ArrayList<String> = ArrayList()
        with(data) {
            if (!this.mName.isNullOrEmpty()) {
                list.add(this.mName!!)
            }
        }
        with(data.mExtendedData!!) {
            for ((key, value) in this) {
                if (key.contains(AppConstant.NAME)) {
                    // A NAME entry is used only as a fallback, so the name does not appear twice.
                    if (data.mName.isNullOrEmpty())
                        list.add(value.capitalize())
                }
                if (key.contains(AppConstant.HOUSE_NAME)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.BRAND)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.CUISINE)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.HOUSE_NO)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.STREET)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.ADDR_FULL)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.POSTAL_CODE)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.CITY)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.DISTRICT)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.STATE)) {
                    list.add(value.capitalize())
                }
                if (key.contains(AppConstant.PHONE)) {
                    list.add(value.capitalize())
                }
                // The label is rewritten on every entry, so the text left after the loop holds all
                // matches.
                val innerSeparated = TextUtils.join(", ", list)
                binding.tvName.text = innerSeparated.trim()
            }
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * This only replaces the searchable set. Rows change once the filter runs and publishResults
     * assigns data.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<SearchObjectModel>?) {
        this.list = list
        this.notifyDataSetChanged()
    }

    fun setCategorySearch(category: String?) {
        this.category = category
    }

    val filter: Filter
        get() = object : Filter() {
            // Name is tested first, then description, then any extended key or value, all
            // case-insensitively. The else-if chain and the break add each item at most once. If
            // the query is non-empty but the full set is empty, the result is an empty list rather
            // than null.
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // An empty query gives null, so the list shows no rows rather than the full set.
                // The result is built here, off the main thread, and only publishResults shows it.
                val shown = if (constraint.isNullOrEmpty()) {
                    null
                } else {
                    val filteredList: ArrayList<SearchObjectModel> = ArrayList()
                    if (!list.isNullOrEmpty()) {
                        for (item in list!!) {
                            // Check if the item matches the search query
                            if (!item.mName.isNullOrEmpty() && item.mName
                                    ?.lowercase()
                                    ?.contains(constraint.toString().lowercase(), ignoreCase = true) == true
                            ) {
                                filteredList.add(item)
                            } else if (!item.mDescription.isNullOrEmpty() && item.mDescription
                                    ?.lowercase()
                                    ?.contains(constraint.toString().lowercase(), ignoreCase = true) == true
                            ) {
                                filteredList.add(item)
                            } else if (!item.mExtendedData.isNullOrEmpty()) {
                                // The break stops at the first matching entry, so one item cannot
                                // be added once per matching entry.
                                for ((key, value) in item.mExtendedData!!) {
                                    if (key.lowercase().contains(constraint.toString().lowercase()) || value.lowercase()
                                            .contains(constraint.toString().lowercase())
                                    ) {
                                        filteredList.add(item)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    filteredList
                }
                val filteredResults = FilterResults()
                filteredResults.values = shown

                return filteredResults
            }

            @Suppress("UNCHECKED_CAST")
            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null value from an empty query leaves data null, so getItemCount reports zero
                // rows.
                data = results?.values as List<SearchObjectModel>?
                notifyDataSetChanged()
            }
        }

    /**
     * This sets the shown rows directly, without notifying the adapter, so the caller must refresh
     * the view or set the rows before binding.
     */
    fun setTagData(list: ArrayList<SearchObjectModel>) {
        data = list
    }

}
