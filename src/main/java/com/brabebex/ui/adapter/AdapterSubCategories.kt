/*
 * Shows search results in a RecyclerView with a name and an optional distance badge. Tapping a
 * row's address saves it as a search history entry, then either returns the item to the calling
 * activity or opens MainActivity for navigation. Two references hold the items: `list` keeps the
 * full set from setData and is what the filter searches, while `data` is the set actually shown,
 * read by onBindViewHolder and getItemCount. The Filter builds its result from `list` on a worker
 * thread, and publishResults replaces `data` and redraws. Until setData is called, `list` is null
 * and any non-empty query shows an empty list.
 */
package com.brabebex.ui.adapter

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
import com.brabebex.databinding.AdapterCategoriesBinding
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp
import com.brabebex.utils.navigation.util.UnitCalculator
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class AdapterSubCategories(
    private val mContext: FragmentActivity,
    private val isSelect: Boolean,
    val viewModel: SearchViewModel?
) :
    RecyclerView.Adapter<AdapterSubCategories.ViewHolder>(), Filterable {
    /**
     * Full set from setData; only the filter reads it, so filtering never shrinks it.
     */
    private var list: ArrayList<SearchObjectModel>? = null
    /**
     * Rows currently shown; null or empty gives an item count of 0.
     */
    private var data: ArrayList<SearchObjectModel>? = null
    private var category: String? = null

    /**
     * Holds one row's data binding so bind code can reach tvName, tvAddress and imgNavigate
     * directly.
     */
    inner class ViewHolder(val binding: AdapterCategoriesBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToRoot is false because RecyclerView attaches the row view itself.
         */
        val binding: AdapterCategoriesBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.adapter_categories,
            parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Nothing is bound when data is null or empty, which matches getItemCount returning 0 in
        // both cases.
        data?.let { data ->
            if (data.isNotEmpty()) {

                data[position].let { model ->

                    if (!data[position].mExtendedData.isNullOrEmpty()) {
                        setCagetoryData(holder.binding, data[position])
                    } else {
                        holder.binding.tvName.text = data[position].mName
                    }

                    // The distance badge is shown only for items with a distance; others hide it.
                    model.distance?.let { distance ->
                        holder.binding.imgNavigate.visibility = View.VISIBLE
                        holder.binding.imgNavigate.text = UnitCalculator.getDistanceWithUnit(distance)
                    } ?: run { holder.binding.imgNavigate.visibility = View.GONE }

                    // Only tvAddress reacts to taps. The item is read from `data` when the tap
                    // happens, using the position captured when the row was bound.
                    holder.binding.tvAddress.setOnClickListener {
                        val mainData = this@AdapterSubCategories.data!![position]

                        // search_title takes the text on screen, so the stored title is the name
                        // built by setCagetoryData when extended data was present.
                        val historyModel = SearchHistoryModel().let {
                            it.mExtendedData = mainData.mExtendedData
                            it.mName = mainData.mName
                            it.mDescription = mainData.mDescription
                            it.search_title = holder.binding.tvName.text.toString()
                            it.mGeoData = mainData.mGeoData
                            it.boundingBox = mainData.boundingBox

                            it
                        }

                        // Runs in the application-wide scope so the insert can finish even after
                        // the activity is finished below.
                        MeriApp.instance.applicationScope.launch {
                            MeriApp.instance.getSearchRepository().insertAddHistory(historyModel)
                        }

                        // In picker mode the item goes back as the activity result with code
                        // PICK_LOCATION_To_NAVIGATE; otherwise MainActivity opens with the
                        // navigation flag set.
                        if (isSelect) {

                            val intent = Intent()
                            intent.putExtra(AppConstant.MAP_MODEL, mainData)
                            mContext.setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, intent)
                            mContext.finish()
                        } else {
                            val intent = Intent(mContext, MainActivity::class.java)
                            intent.putExtra(AppConstant.MAP_MODEL, mainData)
                            intent.putExtra(AppConstant.Is_NAVIGATION, true)
                            mContext.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the row title. If mName is set, it is the only part. If mName is empty, every
     * extended entry whose key contains AppConstant.NAME adds its value, capitalised, and the
     * parts are joined with ", ". For example, two such entries with values "cafe" and "bar" give
     * "Cafe, Bar", in the map's iteration order.
     */
    private fun setCagetoryData(binding: AdapterCategoriesBinding, data: SearchObjectModel) {
        val areaList = mutableListOf<String>()
        data.mName.let {
            if (!it.isNullOrEmpty())
                areaList.add(it)
        }
        // The only caller checks that mExtendedData is not null or empty, so the loop runs at
        // least once.
        data.mExtendedData!!.forEach { area ->

            if (area.key.contains(AppConstant.NAME) && data.mName.isNullOrEmpty()) {
                area.value.capitalize().let {
                    areaList.add(it)
                }
            }

            // The title is rewritten on every pass; the last pass leaves the full join, or empty
            // text when mName is empty and no key matches.
            TextUtils.join(", ", areaList).trim().let {
                binding.tvName.text = it
            }
        }
    }

    override fun getItemCount(): Int {
        data?.let {
            return if (it.isEmpty()) 0 else it.size
        }
        return 0
    }

    /**
     * Both fields point at the same list instance. Filtering assigns new lists to `data`, so
     * `list` stays complete.
     */
    fun setData(newData: ArrayList<SearchObjectModel>?) {
        list = newData
        data = newData
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // An empty query clears the shown results instead of restoring the full list.
                // The result is built here, off the main thread, and only publishResults shows it.
                val shown: ArrayList<SearchObjectModel>?
                if (charSequence == null || charSequence.isEmpty()) {
                    shown = null
                } else {
                    // A row matches first on mName or mDescription containing the query, ignoring
                    // case; only rows that fail that are checked against their extended data.
                    val filteredList: ArrayList<SearchObjectModel> = ArrayList()

                    if (!list.isNullOrEmpty()) {
                        list?.let {
                            for (row in it) {

                                if (!row.mName.isNullOrEmpty() && row.mName!!.toLowerCase()
                                        .contains(charSequence.toString().toLowerCase(), true) ||
                                            !row.mDescription.isNullOrEmpty() && row.mDescription!!.toLowerCase()
                                                .contains(
                                                    charSequence.toString().toLowerCase(),
                                                    true
                                                )
                                ) {
                                    filteredList.add(row)
                                } else {
                                    if (!row.mExtendedData.isNullOrEmpty()) {
                                        for (extendedData in row.mExtendedData!!.entries) {

                                            // An entry whose key or value contains the query adds
                                            // the row only if its key contains one of the
                                            // constants below. Each break stops at the first such
                                            // entry, so a row is added at most once. For example,
                                            // a query matching a key that contains none of these
                                            // constants adds nothing for that entry.
                                            if (extendedData.key.toLowerCase().contains(
                                                    charSequence.toString().toLowerCase()
                                                ) || extendedData.value.toLowerCase()
                                                    .contains(charSequence.toString().toLowerCase())
                                            ) {

                                                if (extendedData.key.contains(AppConstant.HOUSE_NAME)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.BRAND)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.CUISINE)) {
                                                    filteredList.add(row)
                                                    break
                                                }


                                                if (extendedData.key.contains(AppConstant.HOUSE_NO)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.STREET)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.ADDR_FULL)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.POSTAL_CODE)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.CITY)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.DISTRICT)) {
                                                    filteredList.add(row)
                                                    break
                                                }

                                                if (extendedData.key.contains(AppConstant.STATE)) {
                                                    filteredList.add(row)
                                                    break
                                                }
                                                if (extendedData.key.contains(AppConstant.PHONE)) {
                                                    filteredList.add(row)
                                                    break
                                                }
                                            }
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

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                // A null result from an empty query leaves `data` null, so the list shows no rows.
                data = filterResults?.values as ArrayList<SearchObjectModel>?
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the shown rows without notifying the adapter and without touching `list`. The view
     * updates only when something else notifies it, and filtering still searches the old `list`.
     */
    fun setTagData(list: ArrayList<SearchObjectModel>) {
        data = list
    }

}
