/*
 * Shows the house-level addresses for a city and street passed in from an earlier search step, and
 * lets the user narrow the list by typing a house value. onCreate reads the arguments built by
 * newInstance. onActivityCreated then wires the adapter to the activity-scoped FullSearchViewModel
 * and observes getHouseAddress. Non-empty results pass through setDistance, which orders them by
 * distance from MeriApp.mCurrentLocation when a location is known. Tapping the address calls
 * addMarker, which either hands the model back as an activity result or opens MainActivity,
 * depending on the pick-location flag.
 */
package com.brabebex.ui.fragments.search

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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabebex.R
import com.brabebex.databinding.FragmentSearchSubDivistionBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchViewModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.adapter.AdapterSubAddressCategory
import com.brabebex.utils.AppConstant
import com.brabebex.utils.MeriApp

class SearchSubDivistionFragment : Fragment() {
    private lateinit var binding: FragmentSearchSubDivistionBinding
    /**
     * Scoped to the host activity, so the adapter and this fragment read and write the same search
     * state.
     */
    private val viewModel: FullSearchViewModel by activityViewModels()
    private lateinit var adapter: AdapterSubAddressCategory
    private var cityTitle: String? = null
    private var streetTitle: String? = null
    /**
     * Null until onCreate runs; onActivityCreated defaults it to false, and addMarker unwraps it
     * with !!.
     */
    private var isSelected: Boolean? = null
    /**
     * The tvAddress click unwraps this with !!, so a fragment created without a model throws when
     * that view is tapped.
     */
    private var searchAddressModel: SearchObjectModel? = null

    companion object {
        const val TAG = "SearchSubDivistionFragment"
        /**
         * Only selected is unwrapped with !!, so passing null for it throws a
         * NullPointerException; the other values may be null and are stored as they are.
         */
        fun newInstance(
            searchAddressModel: SearchObjectModel?,
            searchTitle: String?,
            subTitle: String?,
            selected: Boolean?
        ): SearchSubDivistionFragment {
            val args = Bundle()
            val fragment = SearchSubDivistionFragment()
            args.putSerializable(AppConstant.SEARCH_ADDRESS_MODEL, searchAddressModel)
            args.putString(AppConstant.SEARCH_ADDRESS_TITLE, searchTitle)
            args.putString(AppConstant.STREET_TITLE, subTitle)
            args.putBoolean(AppConstant.PICK_LOCATION, selected!!)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a nullable type, so a missing key yields null instead of a
        // ClassCastException.
        searchAddressModel = arguments?.getSerializable(AppConstant.SEARCH_ADDRESS_MODEL) as SearchObjectModel?
        cityTitle = arguments?.getString(AppConstant.SEARCH_ADDRESS_TITLE)
        streetTitle = arguments?.getString(AppConstant.STREET_TITLE)
        // getBoolean returns false for a missing key, so isSelected stays null only when the
        // fragment has no arguments at all.
        isSelected = arguments?.getBoolean(AppConstant.PICK_LOCATION)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchSubDivistionBinding.inflate(inflater)
        (activity as AppCompatActivity).supportActionBar?.title =
            resources.getString(R.string.search_by_address)
        // Lets binding expressions in the layout observe LiveData for as long as this fragment's
        // lifecycle is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Guards the isSelected!! passed to the adapter below for fragments created without
        // arguments.
        if (isSelected == null) {
            isSelected = false
        }
        binding.rcvAddresses.layoutManager = LinearLayoutManager(requireActivity())
        adapter = AdapterSubAddressCategory(requireActivity(), isSelected!!, viewModel)
        binding.rcvAddresses.adapter = adapter

        if (viewModel.searchableData.value?.isNotEmpty() == true){
            binding.etCity.setText(cityTitle)
            binding.etStreet.setText(streetTitle)
        }

        binding.etCity.setText(cityTitle)
        binding.etStreet.setText(streetTitle)

        // Missing titles are sent as empty strings. Because of the safe call, no observer is
        // attached if getHouseAddress returns null.
        viewModel.getHouseAddress(cityTitle ?: "", streetTitle ?: "")?.observe(
            this@SearchSubDivistionFragment,
            { addressModelBeans: List<SearchObjectModel>? ->
                if (!addressModelBeans.isNullOrEmpty()) setDistance(
                    HashSet(
                        addressModelBeans!!
                    )
                ) else {
                    // A null or empty result clears the adapter and swaps the list for the no-data
                    // view.
                    adapter.setData(null)
                    binding.rcvAddresses.visibility = View.GONE
                    binding.llNoData.visibility = View.VISIBLE
                }
                adapter.notifyDataSetChanged()
                println("jordan>>$addressModelBeans")
            })

        // The end icon is the only path that resets the filter after the field has been emptied,
        // because afterTextChanged ignores empty text.
        binding.tilHouse.setEndIconOnClickListener(View.OnClickListener {
            binding.etHouse.setText("")
            adapter.filter.filter("")
        })

        binding.tvAddress.setOnClickListener {
            addMarker(searchAddressModel!!)
        }

        // Filter the list 2 seconds after typing; fewer than 3 characters clears the filter
        binding.etHouse.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    if (s.length>=3){
                        // Each qualifying change posts its own runnable, and none are cancelled.
                        // Typing "abcd" therefore queues separate filter calls for "abc" and
                        // "abcd", each running 2 seconds after its keystroke.
                        Handler().postDelayed({
                            if (viewModel._searchableData.value?.isNotEmpty() == true) adapter.filter.filter(
                                s
                            )
                        }, 2000)
                    }else{
                        // One or two characters clear the filter after the same delay, rather than
                        // filtering on the short text.
                        Handler().postDelayed({
                            if (viewModel._searchableData.value?.isNotEmpty() == true) adapter.filter.filter(
                               ""
                            )
                        }, 2000)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        viewModel.showNoData.observe(this, Observer {
        })
    }

    fun setTitle() {
        (activity as AppCompatActivity).supportActionBar?.title =
            resources.getString(R.string.search_by_address)
    }

    /**
     * Measures straight-line metres from the current location to each item's first geo point, then
     * sorts ascending. Items without geo data keep their previous distance, and sortedBy places
     * null distances first. For example, 120.0, null and 45.0 sort as null, 45.0, 120.0.
     */
    private fun setDistance(searItemes: HashSet<SearchObjectModel>) {
        if (MeriApp.mCurrentLocation != null) {
            val mCurrentLocation = MeriApp.mCurrentLocation
            for (searItem in searItemes) {
                if (searItem.mGeoData != null && searItem.mGeoData!!.isNotEmpty()) {
                    val targetLocation = Location("destination")
                    targetLocation.latitude = searItem.mGeoData!![0].latitude
                    targetLocation.longitude = searItem.mGeoData!![0].longitude
                    // distanceTo returns metres as a Float, which is widened to Double to fit the
                    // distance field.
                    searItem.distance = mCurrentLocation?.distanceTo(targetLocation)?.toDouble()
                }
            }

            val mDistanceVise = searItemes.sortedBy { searItem -> searItem.distance }
            adapter.setData(
                ArrayList(
                    mDistanceVise
                )
            )
        } else {
            // Without a known location, the list follows the HashSet's iteration order.
            adapter.setData(
                ArrayList<SearchObjectModel>(searItemes)
            )
        }
        binding.rcvAddresses.visibility = View.VISIBLE
        binding.llNoData.visibility = View.GONE
    }

    fun addMarker(searchObjectModel: SearchObjectModel) {
        // In pick mode, the model is returned to the caller and the activity finishes. Otherwise,
        // MainActivity is started with the model and the navigation flag set.
        if (isSelected!!) {
            val returnIntent = Intent()
            returnIntent.putExtra(AppConstant.MAP_MODEL, searchObjectModel)
            activity!!.setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, returnIntent)
            activity!!.finish()
        } else {
            val intent =
                Intent(activity!!, MainActivity::class.java)
            intent.putExtra(AppConstant.MAP_MODEL, searchObjectModel)
            intent.putExtra(AppConstant.Is_NAVIGATION, true)
            activity!!.startActivity(intent)
        }
    }
}
