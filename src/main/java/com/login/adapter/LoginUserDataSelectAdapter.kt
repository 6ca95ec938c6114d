/*
 * A filterable, single-selection list of LoginUserDataSelectModel rows. getFilter narrows the full
 * items list into filteredItems by a case-insensitive title substring, stores the query, and
 * redraws. Binding then colours the matched part of each title and marks the selected row.
 * Selection is kept as an index into items but compared by id, so it still shows while the list is
 * filtered. A tap reports the filtered row to UserDataSelectListener.
 */
package com.login.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.config.R as AppResources
import com.login.model.LoginUserDataSelectModel
import com.payment.util.UserDataSelectListener

class LoginUserDataSelectAdapter(private val activity: Context, private var items: List<LoginUserDataSelectModel>, private val callback: UserDataSelectListener) : RecyclerView.Adapter<LoginUserDataSelectAdapter.ViewHolder>(), Filterable {

    /**
     * Rows on screen come from filteredItems; items is the full list that every filter starts
     * from, until refreshList replaces both.
     */
    private var filteredItems: MutableList<LoginUserDataSelectModel> = items.toMutableList()
    /**
     * Set only by publishResults, lowercased and trimmed, and read by setTitle to decide what to
     * highlight.
     */
    private var searchQuery: String = ""
    /**
     * An index into items, not filteredItems; -1 means nothing is selected.
     */
    private var selectedPosition = -1

    var selectedModel: LoginUserDataSelectModel? = null
        set(selectedModel) {
            field = selectedModel
            if (selectedModel != null) {
                // The lookup is by id, so a model absent from items yields -1. Assigning null
                // leaves the previous index unchanged, and the setter does not trigger a redraw.
                selectedPosition = items.indexOfFirst { it.id == selectedModel.id }
            }
        }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setTitle(filteredItems.get(position).title)
        // Comparing ids lets the selection mark follow the row across filtering; getOrNull returns
        // null for -1, which makes the check false.
        if (items.getOrNull(selectedPosition)?.let { it.id == filteredItems.get(position).id } == true){
            holder.ivSelect.visibility = View.VISIBLE
            holder.view.setBackgroundColor(ContextCompat.getColor(activity, AppResources.color.pmt_gray_bg))
        }
        else{
            holder.ivSelect.visibility = View.GONE
            holder.view.setBackgroundColor(Color.WHITE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(AppResources.layout.layout_login_dlg_user_data_select_item, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(AppResources.id.login_tv_user_select)
        val ivSelect: ImageView = view.findViewById(AppResources.id.login_iv_user_select)


        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // pos is a position in the filtered list, so the model is taken from
                // filteredItems, not items.
                callback.onUserDataSelect(filteredItems[pos])
            }

        }

        fun setTitle(title: String) {

            val spannableString: SpannableString

            // Only the first case-insensitive match is coloured: query "de" in "New Delhi" is
            // found at index 4, and characters 4 to 6 ("De") are coloured.
            if (searchQuery.isNotEmpty()) {
                val indexOfQuery = title.indexOf(searchQuery, 0,true)
                if (indexOfQuery != -1) {
                    spannableString = SpannableString(title)
                    val colour = android.graphics.Color.parseColor("#E8970F")
                    spannableString.setSpan(ForegroundColorSpan(colour), indexOfQuery, indexOfQuery + searchQuery.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvTitle.text = spannableString
                } else tvTitle.text = title
            } else
                tvTitle.text = title
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filteredList: MutableList<LoginUserDataSelectModel> = mutableListOf()

                // A null or blank query restores every item.
                if (charSequence.isNullOrBlank()) {
                    filteredList.addAll(items)
                }
                else {
                    // The query is lowercased and trimmed, and each title is lowercased before the
                    // substring test, so " DEL " matches "New Delhi".
                    val query = charSequence.toString().lowercase().trim()
                    filteredList.addAll(items.filter { it.title.lowercase().contains(query) })
                }

                val filterResults = FilterResults()
                filterResults.values = filteredList

                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The published list replaces filteredItems, and the query is stored next so that
                // the following redraw highlights against it.
                filteredItems = (filterResults?.values as List<LoginUserDataSelectModel>).toMutableList()
                searchQuery = if (charSequence.isNullOrBlank()) "" else charSequence.toString().lowercase().trim()
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshList(items: MutableList<LoginUserDataSelectModel>) {
        this.items = items
        // Old indices point into the replaced list, so the selection mark is dropped; searchQuery
        // is left as it was, so titles still highlight the last query.
        selectedPosition = -1
        this.filteredItems.clear()
        this.filteredItems.addAll(items)
        notifyDataSetChanged()
    }
}
