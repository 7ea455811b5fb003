/*
 * Shows categories as groups and their subcategories as children in an expandable list. Children
 * are looked up in a map keyed by the group's CategoriesResult object. The language value picks
 * the text: "en" uses category and subcategoryName, and any other value, null included, uses the
 * amhericName and subcatAmhericName fields. setData stores both collections without notifying, so
 * the list redraws only when notified elsewhere.
 */
package com.brabebex.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.brabebex.R
import com.brabebex.db.tables.CategoriesResult
import com.brabebex.db.tables.SubCategoryModel

class CustomExpandableListAdapter(
    private val context: Context,
    val language: String?
) :
    BaseExpandableListAdapter() {
    private var headers: List<CategoriesResult>? = null
    private var data: HashMap<CategoriesResult, List<SubCategoryModel>>? = null

    override fun getChildView(listPosition: Int, expandedListPosition: Int,
                              isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
        // A recycled row view is reused; a new one is inflated only when none is given.
        var convertView = convertView
        val expandedListText = getChild(listPosition, expandedListPosition)
        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.expandable_subgroup, null)
        }
        val expandedListTextView = convertView
            ?.findViewById<View>(R.id.expandedListItem) as TextView
        expandedListTextView.text = expandedListText
        return convertView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        // The lookup uses the header object as the map key, so CategoriesResult equality decides
        // the match. A missing key or an empty list gives 0 children.
        val subCategory = data!![headers!!.get(listPosition)]
        if (!subCategory.isNullOrEmpty()) {
            return subCategory.size
        }
        return 0
    }

    override fun getChild(listPosition: Int, expandedListPosition: Int): String {
        // Kotlin's equals on a nullable String returns false for null, so a null language falls
        // through to the Amharic name.
        if (language.equals("en")) {
            return data!![headers!!.get(listPosition)]!![expandedListPosition].subcategoryName.toString()

        } else {

            return data!![headers!!.get(listPosition)]!![expandedListPosition].subcatAmhericName.toString()

        }
    }

    /**
     * Ids are plain positions, which fits hasStableIds returning false.
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    override fun getGroupCount(): Int {

        return if (headers.isNullOrEmpty())
            0
        else {
            headers!!.size
        }
    }

    override fun getGroup(listPosition: Int): String? {
        if (language.equals("en")) {
            return headers!![listPosition].category
        } else {
            return headers!![listPosition].amhericName
        }
    }

    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?,
                              parent: ViewGroup): View? {
        var convertView = convertView
        val listTitle = getGroup(listPosition) as String
        if (convertView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.adapter_category, null)
        }
        val listTitleTextView = convertView!!.findViewById<View>(R.id.tvName) as TextView
        // Group titles are bold, which sets them apart from the child rows.
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        listTitleTextView.text = listTitle
        return convertView
    }


    /**
     * The header list sets the group order and count; the map supplies each header's children.
     */
    fun setData(
        dataa: ArrayList<CategoriesResult>,
        expandableListDetail: HashMap<CategoriesResult, List<SubCategoryModel>>
    ) {

        data = expandableListDetail
        headers = dataa
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }
}
