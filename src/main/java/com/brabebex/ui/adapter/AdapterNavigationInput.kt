/*
 * Keeps an ordered route list for a RecyclerView: a start entry first, the destination last and
 * any stops between them. setInitialValue seeds the two ends, addNewLocationField inserts stops,
 * and the set and clear methods fill or reset an entry's point or search object before refreshing
 * the list. A row shows coordinates, a search object's name or the entry's title. Binding a start
 * row that has a location calls MainActivity.calculateFromNavigation, so the activity passed in
 * must be a MainActivity. AppUtils.getABCD is rerun on the list after each insert, removal or
 * clear.
 */
package com.brabebex.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brabebex.R
import com.brabebex.databinding.AdapterSelectLocBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.models.AddFromToModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import org.oscim.core.GeoPoint

class AdapterNavigationInput(private val mContext: FragmentActivity) :
    RecyclerView.Adapter<AdapterNavigationInput.ViewHolder>() {
    /**
     * Public and mutable, so code that changes it from outside must also notify the adapter.
     * addNewLocationField counts on the destination staying the last element.
     */
    val data: ArrayList<AddFromToModel> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<AdapterSelectLocBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_select_loc,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount already returns 0 for an empty list, so this guard only matters if the list
        // shrinks between layout and bind.
        if (data.isNotEmpty()) {
            val model = data[position]
            // isFirstLast: 1 = start point, 2 = destination, anything else = intermediate stop.
            // A recycled row drops the letter and clear button a stop gave it.
            holder.binding.subTitle.text = null
            holder.binding.clear.setImageDrawable(null)
            holder.binding.clear.setOnClickListener(null)
            if (model.isFirstLast == 2) {
                holder.binding.subTitle.background = mContext.getDrawable(R.drawable.ic_flag)
            } else if (model.isFirstLast == 1) {
                holder.binding.subTitle.background = mContext.getDrawable(R.drawable.circle_dot)
            } else {
                holder.binding.subTitle.background = mContext.getDrawable(R.drawable.gray_circle)
                holder.binding.subTitle.text = model.subTitle
                holder.binding.clear.setImageResource(R.drawable.ic_clear_24dp)
                holder.binding.clear.setOnClickListener {
                    // The row's current position, and the later stops take their new letters
                    val at = holder.bindingAdapterPosition
                    data.remove(model)
                    AppUtils.getABCD(data)
                    notifyItemRemoved(at)
                    // Rebinds every row that shifted up. For example, removing row 1 of four
                    // leaves three rows, so rows 1 and 2 are rebound.
                    notifyItemRangeChanged(at, data.size - at)
                }
            }
            // A picked point wins over a search object when both are set. This is why the setters
            // clear the point when they store a search object.
            if (model.geopoint != null) {
                holder.binding.tvName.text = model.geopoint!!.latitude.toString() + "/" + model.geopoint!!.longitude.toString()
                // The call runs on every bind of the start row, including each
                // notifyDataSetChanged, not only when the start is picked.
                if (model.isFirstLast == 1) {
                    (mContext as MainActivity).calculateFromNavigation(model.geopoint!!, false)

                }
            } else if (model.searchObjectModel != null) {
                setSearchModelData(holder.binding.tvName, model.searchObjectModel!!)
                if (model.isFirstLast == 1) {
                    // Only the first geo entry of the search object is used as the start
                    // coordinate.
                    if (!model.searchObjectModel!!.mGeoData.isNullOrEmpty()) {
                        (mContext as MainActivity).calculateFromNavigation(
                            GeoPoint(
                                model.searchObjectModel!!.mGeoData!![0].latitude,
                                model.searchObjectModel!!.mGeoData!![0].longitude
                            ), false
                        )
                    }
                }
            } else {
                // With nothing picked, the placeholder title is shown, set by setInitialValue or
                // clearData.
                holder.binding.tvName.text = model.title
            }
            holder.binding.tvName.setOnClickListener {
            }
        }
    }

    /**
     * Joins the names with ", ", putting mName first. Extended entries whose key contains
     * AppConstant.NAME are added, capitalized, only when mName is empty. For example, with no
     * mName and matching values "park" and "cafe", the text is "Park, Cafe".
     */
    private fun setCagetoryData(textView: TextView, data: SearchObjectModel) {
        val names: MutableList<String> = ArrayList()
        if (!data.mName.isNullOrEmpty())
            names.add(data.mName!!)
        // The non-null assertion relies on setSearchModelData having checked that mExtendedData is
        // non-empty.
        for (entry in data.mExtendedData!!) {
            if (entry.key.contains(AppConstant.NAME)) {
                // extended name entries are only used when the object has no name of its own
                if (data.mName.isNullOrEmpty())
                    names.add(entry.value.capitalize())
            }
            // The text is reassigned after each entry, so the final text comes from the last pass.
            textView.text = TextUtils.join(", ", names).trim()
        }
    }

    private fun setSearchModelData(tvName: TextView, searchObj: SearchObjectModel) {
        // The name is set only when the object has geo data. Otherwise the TextView keeps whatever
        // text it already had. When set, the name is chosen in this order: extended data, then
        // mName, then title.
        if (!searchObj.mGeoData.isNullOrEmpty()) {
            if (!searchObj.mExtendedData.isNullOrEmpty()) {
                setCagetoryData(tvName, searchObj)
            } else if (!searchObj.mName.isNullOrEmpty()) {
                tvName.text = searchObj.mName
            } else if (!searchObj.title.isNullOrEmpty()) {
                tvName.text = searchObj.title
            }
        }
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    inner class ViewHolder(val binding: AdapterSelectLocBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun addNewLocationField(stop: AddFromToModel) {
        // new stops go just before the destination entry
        val index = data.size - 1
        data.add(index, stop)
        AppUtils.getABCD(data)
        notifyItemInserted(index)

    }

    /**
     * Appends rather than replaces, so calling it twice duplicates both ends. The numbers 1 and 2
     * are the isFirstLast role codes for start and destination.
     */
    fun setInitialValue() {
        data.add(
            AddFromToModel(
                mContext.resources.getString(R.string.etfrom),
                1,
                null,
                null
            )
        )
        data.add(
            AddFromToModel(
                mContext.resources.getString(R.string.to_location),
                2,
                null,
                null
            )
        )
    }

    /**
     * Only the first entry equal to addFromToModel is updated. A search object takes priority over
     * a point, and replaces a point picked before. If both are null, the list is still refreshed.
     */
    fun setSelectedData(
        geoPoint: GeoPoint?,
        searchObj: SearchObjectModel?,
        addFromToModel: AddFromToModel?
    ) {
        if (searchObj != null) {
            for (i in data) {
                if (i == addFromToModel) {
                    i.searchObjectModel = searchObj
                    // a point picked earlier would win over this pick when the row is bound
                    i.geopoint = null
                    break
                }
            }
        } else if (geoPoint != null) {
            for (i in data) {
                if (i == addFromToModel) {
                    i.geopoint = geoPoint
                    break
                }
            }
        }
        // The list is refreshed even when no entry matched.
        notifyDataSetChanged()
    }

    fun setFromData(geoPoint: GeoPoint?) {
        if (geoPoint != null) {
            for (i in data) {
                if (i.isFirstLast == 1) {

                    // Any search object already stored is kept, but this point takes precedence
                    // when the row is bound.
                    i.geopoint = geoPoint
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * This updates only the first destination entry, replacing a point picked for it before.
     */
    fun setToData(searchObj: SearchObjectModel?) {
        if (searchObj != null) {
            for (i in data) {
                if (i.isFirstLast == 2) {
                    i.searchObjectModel = searchObj
                    i.geopoint = null
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    fun clearData() {
        // No entries are removed. Each entry gets the placeholder title for its role and loses its
        // picks, so stops stay as empty "add stop" rows.
        for (i in data.size - 1 downTo 0) {
            if (data[i].isFirstLast == 1) {
                data[i].title = mContext.resources.getString(R.string.etfrom)
            } else if (data[i].isFirstLast == 2) {
                data[i].title = mContext.resources.getString(R.string.to_location)
            } else {
                data[i].title = mContext.resources.getString(R.string.add_stop)
            }

            data[i].geopoint = null
            data[i].searchObjectModel = null
        }
        AppUtils.getABCD(data)
        notifyDataSetChanged()
    }
}
