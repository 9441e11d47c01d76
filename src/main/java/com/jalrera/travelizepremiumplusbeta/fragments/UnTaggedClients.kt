/*
 * Shows a searchable list of clients in a bottom sheet, using the clients passed in through the
 * fragment arguments under "UN_TAG_CLIENTS". onCreateView copies that full list into a second,
 * filtered list, which the inner CustomerAdapter renders into a vertical RecyclerView, and then
 * wires the SearchView to this fragment. Each change to the query text rebuilds the filtered list
 * from the full one and refreshes the adapter. Tapping a row finishes the host activity and starts
 * ClientNameActForRes with that client's name as the "UNTAGED_CLIENT_NAME" extra.
 */
package com.jalrera.travelizepremiumplusbeta.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalrera.travelizepremiumplusbeta.R
import com.jalrera.travelizepremiumplusbeta.activitysforresults.ClientNameActForRes
import com.jalrera.travelizepremiumplusbeta.model.CustomerDataModel

/**
 * The fragment acts as its own query listener, so onQueryTextChange drives all filtering, and both
 * lists below are shared with the inner adapter.
 */
class UnTaggedClients : BottomSheetDialogFragment() , SearchView.OnQueryTextListener{
    private var viewFragment: View? = null
    private var searchView: SearchView?= null
    private var textViewForSearch: TextView?=null
    private var customerAdapter: CustomerAdapter?= null
    /**
     * Holds the rows currently shown; the adapter reads its size and items from here, so this list
     * must be refilled before each notify.
     */
    private val customerDataModelsInAdapter = ArrayList<CustomerDataModel>()

    /**
     * Holds the full, unfiltered client list; every filter pass starts from it and leaves it
     * unchanged.
     */
    private var customerDataModelsGlobel: ArrayList<CustomerDataModel>?=ArrayList()
    private fun settingTheSearchView() {

        // Must run after onCreateView has inflated viewFragment, because the lookup goes through
        // it.
        searchView = viewFragment!!.findViewById<View>(R.id.fragment_untag_clients_search_view_id) as SearchView

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            searchView!!.setQueryHint(Html.fromHtml("<font color = #0000>"+"Search by client name"+"</font>",Html.FROM_HTML_MODE_LEGACY))
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                searchView!!.setQueryHint(Html.fromHtml("<font color = #0000>"+"Search by client  name"+"</font>",Html.FROM_HTML_MODE_LEGACY))
            }
        }
        // The SearchView's inner text field, looked up by its platform id
        var searchKey = "android:id/search_src_text"
        // A fully qualified "package:type/name" key needs no separate type or package arguments,
        // so this resolves the platform's own id for the SearchView's edit field.
        var id=searchView!!.context.resources.getIdentifier(searchKey, null,null)
        textViewForSearch=searchView!!.findViewById<View>(id) as TextView

        textViewForSearch!!.setTextColor(Color.BLACK)
        // The listener is registered only after the adapter has been attached in onCreateView, so
        // the first query change finds an adapter to notify.
        searchView!!.setOnQueryTextListener(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        viewFragment =  inflater.inflate(R.layout.fragment_un_tagged_clients, container, false)

        viewFragment!!.findViewById<View>(R.id.fragment_untag_clients_close_id).setOnClickListener {
            onDestroyView()
        }
        customerDataModelsGlobel!!.clear()
        // Callers must put a parcelable list under "UN_TAG_CLIENTS"; if the key is absent the
        // result is null, and the !! in the copy below throws.
        customerDataModelsGlobel = arguments!!.getParcelableArrayList("UN_TAG_CLIENTS")
        customerDataModelsInAdapter.clear()
        // The list starts with every client shown, matching the empty starting query.
        customerDataModelsInAdapter.addAll(customerDataModelsGlobel!!)
        viewFragment!!.findViewById<View>(R.id.fragment_un_tag_clients_recycler_view_id).visibility=View.VISIBLE
        (viewFragment!!.findViewById<View>(R.id.fragment_un_tag_clients_recycler_view_id) as RecyclerView).layoutManager=
            LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
        customerAdapter= CustomerAdapter()
        (viewFragment!!.findViewById<View>(R.id.fragment_un_tag_clients_recycler_view_id) as RecyclerView).adapter=customerAdapter

        settingTheSearchView()
        return viewFragment
    }


    inner class CustomerAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        inner class SelectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textViewSpareName: AppCompatTextView?= null
            var clickCardView: CardView?= null
            init {
                textViewSpareName =  itemView.findViewById(R.id.spare_name_list_row_name_id)
                clickCardView = itemView.findViewById(R.id.spare_name_list_row_card_id)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view= LayoutInflater.from(activity).inflate(R.layout.spare_names_list_row,parent,false)
            return SelectionHolder(view)

        }

        override fun getItemCount(): Int {
            return customerDataModelsInAdapter.size
        }

        /**
         * adapterPosition is read again inside the click handler, so the name sent is the one at
         * the row's position in the filtered list when tapped, not when bound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as UnTaggedClients.CustomerAdapter.SelectionHolder).textViewSpareName!!.text=customerDataModelsInAdapter[holder.adapterPosition].customerName

            holder.clickCardView!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The host activity is finished first, and ClientNameActForRes is then started
                    // from it with the chosen name.
                    activity!!.finish()

                    activity!!.startActivity(Intent(activity, ClientNameActForRes::class.java).putExtra("UNTAGED_CLIENT_NAME",customerDataModelsInAdapter[holder.adapterPosition].customerName))
                }
            })
        }

    }

    /**
     * Returning false leaves submit handling to the SearchView; the list is already filtered on
     * every keystroke.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Applies a case-insensitive substring filter: with clients "Ravi", "Kiran" and "Meena",
     * typing "RA" lowercases to "ra" and keeps Ravi and Kiran. An empty query keeps all three,
     * because every string contains "".
     */
    override fun onQueryTextChange(newText: String): Boolean {

        customerDataModelsInAdapter.clear()

        for(position in 0 until customerDataModelsGlobel!!.size){
            if(customerDataModelsGlobel!!.get(position).customerName.toLowerCase().contains(newText.toLowerCase())){
                customerDataModelsInAdapter.add(customerDataModelsGlobel!!.get(position))
            }
        }

        // The adapter is normally set by onCreateView; the fallback creates one and attaches it
        // over the list just filtered.
        if(customerAdapter!=null){
            customerAdapter!!.notifyDataSetChanged()
        }
        else{
            customerAdapter= CustomerAdapter()
            (viewFragment!!.findViewById<View>(R.id.fragment_un_tag_clients_recycler_view_id) as RecyclerView).layoutManager=
                LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
            (viewFragment!!.findViewById<View>(R.id.fragment_un_tag_clients_recycler_view_id) as RecyclerView).adapter=customerAdapter
        }
        return false
    }

}
