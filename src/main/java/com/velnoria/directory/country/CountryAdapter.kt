/*
 * Shows CountryModel rows in a RecyclerView, each inflated from row_item_country and showing the
 * country code and name. On each bind the adapter passes the row's model and the shared listener
 * to the holder. The holder sets a click handler on the whole row, so a tap reports that model
 * back to the listener.
 */
package com.velnoria.directory.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnoria.directory.R

class CountryAdapter(
    private val mContext: Context,
    private var listCountries: ArrayList<CountryModel>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<CountryAdapter.MyViewHolder>() {

    interface OnItemClickListener {
        fun onItemClicklistener(modal: CountryModel)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCountry = itemView.findViewById(R.id.txtCountry) as TextView
        val txtCountryName = itemView.findViewById(R.id.txtCountryName) as TextView

        /**
         * Setting a new handler replaces the earlier one on a recycled row, so a reused view
         * reports only the model it was last bound to.
         */
        fun OnItemClickListener(modal: CountryModel, listener: OnItemClickListener) {

            itemView.setOnClickListener { listener.onItemClicklistener(modal) }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_country, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCountries.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, listPosition: Int) {
        val f = listCountries[listPosition]
        // This runs on every bind rather than once in the holder's constructor, because a recycled
        // holder moves to a new position with a different model.
        holder.OnItemClickListener(f, listener)
        holder.txtCountry.text = f.countryCode
        holder.txtCountryName.text = f.getCountryname()

    }

}
