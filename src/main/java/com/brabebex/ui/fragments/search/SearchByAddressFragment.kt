/*
 * Shows the highway and street results for the city named in the arguments, lets the user narrow
 * them by street text, and passes a chosen result either back to the calling activity or to the
 * main map screen. onCreate reads the arguments and onCreateView inflates the view.
 * onActivityCreated then wires the adapter, the observer on the shared view model's LiveData and
 * the listeners. The fragment gives itself to the adapter as its NoDataListener, and its
 * onObjectClick loads house addresses and then opens SearchSubDivistionFragment. isSelected
 * decides which way addMarker leaves the screen.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.brabebex.R
import com.brabebex.databinding.SearchByAddressFragmentBinding
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.ui.activities.FullSearchViewModel
import com.brabebex.ui.activities.MainActivity
import com.brabebex.ui.adapter.AdapterStreetAddress
import com.brabebex.utils.AppConstant
import com.brabebex.utils.AppUtils
import com.brabebex.utils.MeriApp
import com.brabebex.utils.NoDataListener
import com.brabebex.utils.ProgressDialog

class SearchByAddressFragment : Fragment(), NoDataListener {

    private lateinit var binding:SearchByAddressFragmentBinding
    /**
     * Scoped to the host activity, so this is the same FullSearchViewModel instance that the
     * activity and its other fragments get this way.
     */
    private val viewModel: FullSearchViewModel by activityViewModels()
    private var adapter: AdapterStreetAddress? = null
    private var searchAddressModel: SearchObjectModel? = null
    private var searchTitle: String? = null
    private var progressDialog: Dialog? = null
    /**
     * This is null only when the fragment has no arguments; a bundle without the key gives false.
     * addMarker requires it to be non-null.
     */
    private var isSelected:Boolean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The nullable cast turns a missing entry into null instead of throwing; the tvAddress
        // click handler later requires it to be non-null.
        searchAddressModel = arguments?.getSerializable(AppConstant.SEARCH_ADDRESS_MODEL) as SearchObjectModel?
        searchTitle = arguments?.getString(AppConstant.SEARCH_ADDRESS_TITLE)
        isSelected=arguments?.getBoolean(AppConstant.PICK_LOCATION)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding= SearchByAddressFragmentBinding.inflate(inflater)
        (activity as AppCompatActivity).supportActionBar?.title = resources.getString(R.string.search_by_address)
        binding.setLifecycleOwner(this)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding?.rcvAddresses?.layoutManager = LinearLayoutManager(requireActivity())
        // The fragment passes itself as the NoDataListener argument and hands isSelected on to the
        // adapter.
        adapter=AdapterStreetAddress(requireActivity(),viewModel,searchTitle,this,isSelected)
        binding?.rcvAddresses?.adapter = adapter
        binding?.etCity?.setText(searchTitle)

        // The query combines AppConstant.HIGHWAY with the title; toString turns a null title into
        // the text "null", not an empty query.
        val highWayAdress = viewModel.getHighway(AppConstant.HIGHWAY, searchTitle.toString())
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. Each
        // emission either fills the list or shows the no-data panel.
        highWayAdress?.observe(viewLifecycleOwner, Observer{
                if(!it.isNullOrEmpty()) {
                    // toHashSet drops duplicate entries by SearchObjectModel equality, and the
                    // query order is lost.
                    setDistance(it.toHashSet())
                }else{
                    // adapter was assigned earlier in this method, so the non-null assertion holds
                    // here.
                    adapter!!.setData(null)
                    binding?.rcvAddresses?.visibility=View.GONE
                    binding?.llNoData?.visibility=View.VISIBLE
                }
                adapter?.notifyDataSetChanged()
                binding?.etCity?.setText(searchTitle)
                println("jordan>>"+it)
         })

        binding?.tvAddress?.setOnClickListener {
            addMarker(searchAddressModel!!)
        }

        // Clearing through the end icon resets the filter at once, without the typing delay.
        binding?.tilStreet?.setEndIconOnClickListener {
            binding?.etStreet?.setText("")
            adapter?.filter?.filter("")
        }

        binding?.etStreet?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Filter by the street text after a 2 second delay; fewer than 3 characters clears the filter
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    if(s.length>=3) {
                        // Pending posts are never cancelled, so each keystroke from the third on
                        // schedules its own filter call. Handler() is bound to the main looper
                        // here. For example, typing "main" posts at "mai" and at "main", and both
                        // run about 2000 ms later with the same Editable, which by then holds
                        // "main".
                        Handler().postDelayed({
                            adapter?.getFilter()?.filter(s);

                        }, 2000)
                    }else{
                        // One or two characters post an empty filter after the same delay.
                        Handler().postDelayed({
                            adapter?.getFilter()?.filter("");

                        }, 2000)
                    }
                }
            }
        })
    }

    // Sorts the results by distance from the current location when it is known
    private fun setDistance(hashSet:HashSet<SearchObjectModel>){
        // Without a known location the set goes to the adapter unsorted, in hash order.
        if (MeriApp.mCurrentLocation != null) {
            val currentLocation = MeriApp.mCurrentLocation
            for(data in hashSet)
            // Only the first mGeoData point is measured; entries without geo data keep whatever
            // distance they already held.
            if(data.mGeoData!=null&&data.mGeoData!!.isNotEmpty()){
                val destinationLocation = Location("destination")
                destinationLocation.latitude = data.mGeoData!![0].latitude
                destinationLocation.longitude = data.mGeoData!![0].longitude
                data.distance=currentLocation?.distanceTo(destinationLocation)?.toDouble()
            }

            // sortedBy puts null distances first, then the rest in ascending metres.
            val myList=hashSet.sortedBy { it.distance }
            // toMutableList returns an ArrayList on the JVM, which is what lets this cast succeed.
            adapter?.setData(myList.toMutableList() as ArrayList<SearchObjectModel>?)
        }else{
            adapter?.setData(hashSet.toMutableList() as ArrayList<SearchObjectModel>?)
        }
        binding?.rcvAddresses?.visibility=View.VISIBLE
        binding?.llNoData?.visibility=View.GONE
    }

    /**
     * Sets the same title as onCreateView, for callers that need to restore it.
     */
    fun setTitle() {
        (activity as AppCompatActivity).supportActionBar?.title = resources.getString(R.string.search_by_address)
    }

    override fun onObjectClick(searchModel: SearchObjectModel?, city: String?, street: String?) {
        // The house lookup, and the progress dialog its result dismisses, run only for a
        // non-empty city.
        if(searchModel != null && !city.isNullOrEmpty()){
            progressDialog= ProgressDialog.progressDialog(requireActivity())
            // A null street is queried as an empty string.
            val houseAddress = viewModel.getHouseAddress(city,street ?: "")
            // The first emission dismisses the dialog. An empty result keeps the user on this
            // screen.
            houseAddress?.observe(viewLifecycleOwner, Observer{
                    progressDialog?.dismiss()
                    if(!it.isNullOrEmpty()){
                        formatAddressByCity(city,street,searchModel)
                    }
            })
        }
    }

    private fun formatAddressByCity(city: String?, street: String?, searchObjModel:SearchObjectModel){
        // Passes the model, city, street and isSelected on to SearchSubDivistionFragment in
        // fullSearchContainer, under that tag.
        AppUtils.setCurrentFragment(requireActivity(), R.id.fullSearchContainer, SearchSubDivistionFragment.newInstance(searchObjModel,city,street,isSelected),
            "SearchSubDivistionFragment")
    }

    fun addMarker(searchObjectModel: SearchObjectModel){
        // When true, the result goes back with PICK_LOCATION_To_NAVIGATE and this activity
        // finishes. Otherwise MainActivity starts with the navigation flag.
        if(isSelected!!){
            val resultIntent = Intent()
            resultIntent.putExtra(AppConstant.MAP_MODEL, searchObjectModel)
            requireActivity().setResult(AppConstant.PICK_LOCATION_To_NAVIGATE, resultIntent)
            requireActivity().finish()
        }else {
            val intent = Intent(requireActivity(), MainActivity::class.java)
            intent.putExtra(AppConstant.MAP_MODEL, searchObjectModel)
            intent.putExtra(AppConstant.Is_NAVIGATION, true)
            requireActivity().startActivity(intent)
        }
    }

    companion object {
        const val TAG="SearchByAddressFragment"

        fun newInstance(searchAddressModel: SearchObjectModel?,searchTitle:String?,selected:Boolean?): SearchByAddressFragment {
            val args = Bundle()
            val fragment = SearchByAddressFragment()
            args.putSerializable(AppConstant.SEARCH_ADDRESS_MODEL, searchAddressModel)
            args.putString(AppConstant.SEARCH_ADDRESS_TITLE,searchTitle)
            // putBoolean cannot store null, so newInstance requires a non-null selected.
            args.putBoolean(AppConstant.PICK_LOCATION,selected!!)
            fragment.arguments = args
            return fragment
        }
    }
}
