package com.brabebex.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.R
import com.brabebex.databinding.AdapterCityBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchActivity
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.NoDataListener
import com.brabebex.utils.navigation.util.UnitCalculator

class AdapterAddresses(
    private val mContext: FragmentActivity,
    val viewModel: SearchViewModel,
    val noData: NoDataListener,
    val selected: Boolean,
    val language: MutableLiveData<String>
) :
    RecyclerView.Adapter<AdapterAddresses.ViewHolder>(), Filterable {
    private var data: ArrayList<SearchObjectModel>? = null
    private var list: ArrayList<SearchObjectModel>? = null

    /**
     * holds the data binding of one row
     */
    inner class ViewHolder(val binding: AdapterCityBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * method to inflate the row layout --onCreateViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: AdapterCityBinding =
            DataBindingUtil.inflate(inflater, R.layout.adapter_city, parent, false)
        return ViewHolder(binding)
    }

    /**
     * method to set data to view according to position --inside onBindViewHolder
     */

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!data.isNullOrEmpty()) {
            holder.binding.icImg.visibility = View.VISIBLE
            holder.binding.imgNavigate.visibility = View.VISIBLE
                val addressModel = data!![position]

                holder.binding.tvName.text =
                    AppUtils.setNameByLanguage(mContext, language.value, addressModel)

                val extendedData = addressModel.mExtendedData
                // The subtitle is set and made visible only for items whose extended data has
                // a PLACE entry; a recycled row hides the one it showed before.
                holder.binding.tvsubTitle.visibility = View.GONE
                if (!extendedData.isNullOrEmpty()) {
                    if (extendedData.containsKey(AppConstant.PLACE)) {
                        holder.binding.tvsubTitle.text = AppUtils.getPlaceType(
                            mContext,
                            extendedData.getValue(AppConstant.PLACE)
                        )
                        holder.binding.tvsubTitle.visibility = View.VISIBLE
                    }
                }
                // Only items with a distance get a distance label; others clear it.
                addressModel.distance?.let {
                    holder.binding.imgNavigate.text =
                        UnitCalculator.getDistanceWithUnit(it)
                } ?: run { holder.binding.imgNavigate.text = "" }

            holder.binding.tvAddress.setOnClickListener {
                // The city passed on is the raw model name, which the streets' addr:city holds,
                // not the name shown in the current language.
                noData.onObjectClick(data!![position], data!![position].mName, null)
            }
        }
    }

    /**
     * method to get size of the shown list, 0 when there is none
     */
    override fun getItemCount(): Int {
        // A null or empty list yields 0, so onBindViewHolder is not called without data.
        return if (data.isNullOrEmpty()) {
            0
        } else {
            data!!.size
        }
    }

    /**
     * replaces both the shown list and the unfiltered list
     */
    fun setData(data: ArrayList<SearchObjectModel>?) {
        // notify data changes to recyclerview
        this.data = data
        // Both fields refer to the same list until a non-empty query replaces data with a new
        // list. Filtering never changes list itself.
        this.list = data
        notifyDataSetChanged()
    }

    private fun formatAddressByCity(value: String, searchObjModel: SearchObjectModel) {

        val intent = Intent(mContext, FullSearchActivity::class.java)
        intent.putExtra(AppConstant.SEARCH_INTENT, AppConstant.SEARCH_BY_ADDRESS)
        intent.putExtra(AppConstant.SEARCH_ADDRESS_MODEL, searchObjModel)
        intent.putExtra(AppConstant.SEARCH_ADDRESS_TITLE, value)
        intent.putExtra(AppConstant.PICK_LOCATION, selected)
        // When a location is being picked, the search screen is started for a result so the picked
        // location comes back to this activity under PICK_LOCATION_To_NAVIGATE.
        if (selected)
            mContext.startActivityForResult(
                intent,
                AppConstant.PICK_LOCATION_To_NAVIGATE
            )
        else
            mContext.startActivity(intent)

    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults? {
                val charString = charSequence.toString()
                // The result is built here, off the main thread, and only publishResults shows it.
                val shown: ArrayList<SearchObjectModel>?
                if (charString.isEmpty()) {
                    // An empty query restores the unfiltered list instead of showing nothing.
                    shown = list
                } else {
                    val filteredList = java.util.ArrayList<SearchObjectModel>()
                    if (!list.isNullOrEmpty())
                        for (r in list!!) {
                            // items without a name never match
                            if (r.mName.isNullOrEmpty())
                                continue
                            val strName = r.mName.toString().trim().lowercase()
                            // Both the item name and the query are trimmed and lowercased, and the
                            // match also ignores case, so a query of "  Par" matches a name of
                            // "Paris".
                            if (strName.contains(charString.trim().lowercase(), true)
                            ) {
                                filteredList.add(r)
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

                // A null result leaves data null, and getItemCount then reports 0 rows.
                data = filterResults?.values as java.util.ArrayList<SearchObjectModel>?
                notifyDataSetChanged()
            }
        }
    }

}
