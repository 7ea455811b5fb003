/*
 * Shows the cities held by the shared view model, sorted by distance from the current location
 * when one is known, and narrows them by the text typed into the city field. newInstance stores
 * the pick-location flag in the arguments, and onCreate reads it into isSelected.
 * onActivityCreated builds the adapter, observes the city query and sends its results through
 * setDistance into the adapter. The adapter reports a tapped city back through onObjectClick,
 * which looks up highways for that city. If any are found, formatAddressByCity opens the full
 * address search; otherwise addMarker saves a history entry and opens the map.
 */
package com.brabebex.ui.fragments.search

import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabebex.R
import com.brabebex.databinding.SearchAddressFragmentBinding
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchActivity
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.adapter.AdapterAddresses
import com.brabebex.ui.viewModels.SearchViewModel
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.utils.NoDataListener
import com.brabebex.utils.ProgressDialog

class SearchAddressFragment : Fragment(), NoDataListener {

    /**
     * Scoped to the host activity, so the language posted in onResume reaches the adapter through
     * viewModel.language.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    private lateinit var binding: SearchAddressFragmentBinding
    /**
     * Pick-location mode, false unless the arguments say otherwise; it is handed to the adapter
     * and forwarded to FullSearchActivity.
     */
    private var isSelected: Boolean = false
    private lateinit var adapter: AdapterAddresses
    private var progressDialog: Dialog? = null

    companion object {
        const val TAG = "SearchAddressFragment"
        fun newInstance(select: Boolean): SearchAddressFragment {
            val args = Bundle()
            val fragment = SearchAddressFragment()
            args.putBoolean(AppConstant.PICK_LOCATION, select)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The arguments are checked for null first, so requireArguments cannot throw here; a
            // missing key yields false.
            isSelected = requireArguments().getBoolean(AppConstant.PICK_LOCATION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_address_fragment, container, false)
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        val mActionBar = (activity as AppCompatActivity).supportActionBar
        if (mActionBar != null) {
            mActionBar.title = resources.getString(R.string.search_by_address)
        }
        // Lets data-binding expressions in the layout observe LiveData with this fragment's
        // lifecycle.
        binding.lifecycleOwner = this@SearchAddressFragment
        return binding.root
    }

    override fun onResume() {
        val language = AppUtils.getLanguagePref(requireActivity())
        // postValue delivers on the main thread later, so observers see the new language after
        // onResume returns.
        viewModel.language.postValue(language)
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.rcvCategory.layoutManager = LinearLayoutManager(requireActivity())
        // Placed here rather than in onCreate because the RecyclerView comes from the binding
        // created in onCreateView.
        adapter = AdapterAddresses(requireActivity(), viewModel, this, isSelected, viewModel.language)
        binding.rcvCategory.adapter = adapter

        // If getCityFilter returns null, no observer is attached and the list stays unset.
        viewModel.getCityFilter(AppConstant.PLACE, AppConstant.ONLY_CITY)?.observe(this) { totalResults ->
            if (!totalResults.isNullOrEmpty()) {
                // The HashSet drops entries that the model's equals treats as equal, and it loses
                // the query order before sorting.
                setDistance(HashSet(totalResults))
            } else {
                // On a null or empty result, the adapter is cleared and the no-data view replaces
                // the list.
                adapter.setData(null)
                binding.rcvCategory.visibility = View.GONE
                binding.llNoData.visibility = View.VISIBLE
            }
        }
        binding.etCity.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    // Filter only from three characters on; shorter input resets the filter
                    if (s.length >= 3) {
                        // Each keystroke posts its own delayed run, and none is cancelled. Typing
                        // "ber" queues filter("") twice and then filter(s), and each runs 2000 ms
                        // after its keystroke. The lambda holds the live Editable, so it filters
                        // the text as it is when the run fires. An emptied field posts nothing.
                        Handler().postDelayed({
                            adapter.filter.filter(s)
                        }, 2000)
                    } else {
                        Handler().postDelayed({
                            adapter.filter.filter("")
                        }, 2000)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setDistance(hashSet: HashSet<SearchObjectModel>) {
        // Without a known location, items keep hash-set order and no distance is computed.
        if (MeriApp.mCurrentLocation != null) {
            val target = MeriApp.mCurrentLocation
            for (item in hashSet) {
                if (!item.mGeoData.isNullOrEmpty()) {
                    val destination = Location("destination")
                    // Only the first geo point of an item is used as its position.
                    destination.latitude = item.mGeoData!![0].latitude
                    destination.longitude = item.mGeoData!![0].longitude
                    // distanceTo gives meters as a Float, which is widened to Double.
                    item.distance = target?.distanceTo(destination)?.toDouble()
                }
            }
            // sortedBy places null distances first. For example, 1200.0, null, 300.0 becomes null,
            // 300.0, 1200.0.
            val totalResults = hashSet.sortedBy { it.distance }
            adapter.setData(ArrayList(totalResults))
        } else {
            adapter.setData(ArrayList(hashSet))
        }
        binding.rcvCategory.visibility = View.VISIBLE
        binding.llNoData.visibility = View.GONE
    }

    override fun onObjectClick(searchModel: SearchObjectModel?, city: String?, street: String?) {
        // Clicks without a model or with an empty city are ignored.
        if (searchModel != null && !city.isNullOrEmpty()) {
            // Shown only for the lookup below, whose result dismisses it.
            progressDialog = ProgressDialog.progressDialog(requireActivity())
            // A non-empty highway list leads to the full address search; a null or empty one goes
            // straight to the map marker.
            viewModel.getHighway(AppConstant.HIGHWAY, city)?.observe(this) { totalResults ->
                progressDialog?.dismiss()
                if (!totalResults.isNullOrEmpty()) {
                    formatAddressByCity(city, searchModel)
                } else {
                    addMarker(searchModel, city)
                }
            }
        }
    }

    /**
     * value is the city, and it is passed on as the search title.
     */
    private fun formatAddressByCity(value: String?, searchObjModel: SearchObjectModel) {
        var intent = Intent(requireActivity(), FullSearchActivity::class.java)
        intent.putExtra(AppConstant.SEARCH_INTENT, AppConstant.SEARCH_BY_ADDRESS)
        intent.putExtra(AppConstant.SEARCH_ADDRESS_MODEL, searchObjModel)
        intent.putExtra(AppConstant.SEARCH_ADDRESS_TITLE, value)
        intent.putExtra(AppConstant.PICK_LOCATION, isSelected)
        if (isSelected) {
            // Launched from the activity, so the result goes to the activity's onActivityResult
            // with request code PICK_LOCATION_To_NAVIGATE, not to this fragment.
            requireActivity().startActivityForResult(intent, AppConstant.PICK_LOCATION_To_NAVIGATE)
        } else {
            requireActivity().startActivity(intent)
        }
    }

    private fun addMarker(searchModel: SearchObjectModel, title: String?) {
        // Copies the display and geometry fields into a history record, with the city as its
        // title, before opening the map.
        val historyModel = SearchHistoryModel()
        historyModel.mExtendedData = searchModel.mExtendedData
        historyModel.mName = searchModel.mName
        historyModel.mDescription = searchModel.mDescription
        historyModel.search_title = title
        historyModel.mGeoData = searchModel.mGeoData
        historyModel.boundingBox = searchModel.boundingBox
        viewModel.addHistoryData(historyModel)
        val intent = Intent(requireActivity(), MainActivity::class.java)
        // The same constant is used as both the key and the value of this extra.
        intent.putExtra(AppConstant.ADD_MARKER_TO_MAP, AppConstant.ADD_MARKER_TO_MAP)
        intent.putExtra(AppConstant.MAP_MODEL, searchModel)
        requireActivity().startActivity(intent)
    }

}
