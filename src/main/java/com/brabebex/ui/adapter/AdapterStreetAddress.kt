/*
 * Shows search results in a RecyclerView using the adapter_categories layout, and narrows them by
 * a text query through the Filterable contract. setData stores one list both as the rows shown and
 * as the source for filtering; the filter builds a subset from that source and publishResults
 * swaps it in as the shown rows. Tapping a row's address opens SearchSubDivistionFragment in
 * fullSearchContainer. Tapping the distance view saves a SearchHistoryModel through the view
 * model, then starts MainActivity with the model and a navigation flag. Both lists start null, so
 * no rows appear until setData is called.
 */
package com.brabebex.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.brabebex.R
import com.brabebex.databinding.AdapterCategoriesBinding
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.db.tables.StreetDataModel
import com.brabebex.ui.activities.FullSearchViewModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.fragments.search.SearchSubDivistionFragment
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.NoDataListener
import com.brabebex.utils.navigation.util.UnitCalculator

class AdapterStreetAddress(
    private val mContext: FragmentActivity,
    val viewModel: FullSearchViewModel,
    val cityTitle: String?,
    val noData: NoDataListener,
    val selected: Boolean?
) : RecyclerView.Adapter<AdapterStreetAddress.ViewHolder>(), Filterable {

    /**
     * Rows currently displayed; each filter run replaces this with its result.
     */
    private var data: ArrayList<SearchObjectModel>? = null
    /**
     * Unfiltered source set by setData; every query filters from this rather than from data, so
     * typing a longer query never works on an already narrowed list.
     */
    private var list: ArrayList<SearchObjectModel>? = null
    private var category: String? = null

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<StreetDataModel> =
            object : DiffUtil.ItemCallback<StreetDataModel>() {
                override fun areItemsTheSame(
                    oldItem: StreetDataModel,
                    newItem: StreetDataModel
                ): Boolean {
                    return oldItem.id.equals(newItem.id)
                }

                override fun areContentsTheSame(
                    oldItem: StreetDataModel,
                    newItem: StreetDataModel
                ): Boolean {
                    return oldItem.id.equals(newItem.id)

                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<AdapterCategoriesBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_categories,
            parent,
            false
        )

        return ViewHolder(binding)
    }

    /**
     * Binds the row's name and distance and wires both click handlers; with a null or empty data
     * list nothing is bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var data = data
        if (data != null) {
            if (data!!.isNotEmpty()) {
                holder.binding.imgNavigate.visibility = View.VISIBLE
                val model: SearchObjectModel? = data!!.get(position);
                holder.binding.tvName?.setText(model?.mName)
                // The distance label is written only when the model has a distance; else cleared.
                if (model?.distance != null) {
                    holder.binding.imgNavigate.visibility = View.VISIBLE
                    holder.binding.imgNavigate.text = UnitCalculator.getDistanceWithUnit(model.distance!!)
                } else {
                    holder.binding.imgNavigate.text = ""
                }
                holder.binding.tvAddress?.setOnClickListener {
                    // Reads the current list at click time, which may have been filtered since binding
                    formatAddressByCity(
                        cityTitle,
                        holder.binding.tvName?.getText().toString(),
                        this.data!!.get(position)
                    )
                }
                holder.binding.imgNavigate.setOnClickListener {
                    // Uses the model captured at bind time, unlike the address click, which reads
                    // data again when tapped.
                    addMarker(model!!, holder.binding.tvName?.getText().toString())
                }
            }

        }
    }

    inner class ViewHolder(val binding: AdapterCategoriesBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * A null or empty list gives zero rows, so onBindViewHolder is never asked for a position in
     * an empty list.
     */
    override fun getItemCount(): Int = if (!data.isNullOrEmpty()) data!!.size else 0

    /**
     * The same list object is stored in both fields, so an empty query later shows exactly this
     * list again.
     */
    fun setData(showList: ArrayList<SearchObjectModel>?) {
        data = showList
        list = showList
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val str: String = constraint.toString()
                // An empty query shows the full list again without copying it.
                // The result is built here, off the main thread, and only publishResults shows it.
                val shown: ArrayList<SearchObjectModel>?
                if (str.isEmpty()) {
                    shown = list
                } else {
                    val filteredList: ArrayList<SearchObjectModel> = ArrayList()

                    if (list != null && list!!.isNotEmpty()) {
                        for (item: SearchObjectModel in list!!) {
                            // Matching is a case-insensitive substring test with both sides
                            // trimmed, so the query " main " matches a name such as "Old Main Rd";
                            // a name match adds the item without checking extended data.
                            if (item.mName.isNullOrEmpty().not() && item.mName!!.toLowerCase()
                                    .trim().contains(str.toLowerCase().trim(), true)
                            ) {
                                filteredList.add(item)
                            } else if (item.mExtendedData != null && item.mExtendedData!!.isNullOrEmpty()
                                    .not()
                            ) {
                                // Match against the street-related extended fields; the first
                                // match adds the item once
                                for (map: Map.Entry<String, String> in item.mExtendedData!!) {
                                    // Only entries whose key contains AppConstant.STREET are
                                    // compared; other extended fields never cause a match.
                                    if (map.key.contains(AppConstant.STREET)) {
                                        if (map.value.toLowerCase().trim()
                                                .contains(str.toLowerCase().trim(), true)
                                        ) {
                                            filteredList.add(item)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    shown = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = shown
                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence?,
                filterResults: FilterResults?
            ) {
                // Runs on the main thread with the list built in performFiltering; if the source
                // list was null and the query empty, data becomes null and the view shows zero
                // rows.
                data = filterResults?.values as ArrayList<SearchObjectModel>?
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the current fragment through AppUtils under a fixed tag, passing the model, city,
     * displayed street text and the selected flag on to the new fragment.
     */
    private fun formatAddressByCity(city: String?, street: String, searchObjModel: SearchObjectModel) {
        AppUtils.setCurrentFragment(
            mContext,
            R.id.fullSearchContainer,
            SearchSubDivistionFragment.newInstance(searchObjModel,city, street,selected),
            "SearchSubDivistionFragment"
        )
    }

    /**
     * Copies the model's name, description, extended data, geo data and bounding box into a
     * history entry; search_title takes the row's displayed name text, passed in as street.
     */
    fun addMarker(searchObjectModel: SearchObjectModel, street: String) {
        val history = SearchHistoryModel()
        history.mExtendedData = searchObjectModel.mExtendedData
        history.mName = searchObjectModel.mName
        history.mDescription = searchObjectModel.mDescription
        history.search_title = street
        history.mGeoData = searchObjectModel.mGeoData
        history.boundingBox = searchObjectModel.boundingBox
        // The history entry is handed to the view model before the activity starts, so it is
        // recorded even though this screen is then covered.
        viewModel.addHistoryData(history)
        var intent = Intent(mContext, MainActivity::class.java)
        // MainActivity receives the whole model under AppConstant.MAP_MODEL, with Is_NAVIGATION
        // set to true.
        intent.putExtra(AppConstant.MAP_MODEL, searchObjectModel)
        intent.putExtra(AppConstant.Is_NAVIGATION, true)
        mContext.startActivity(intent)
    }
}
