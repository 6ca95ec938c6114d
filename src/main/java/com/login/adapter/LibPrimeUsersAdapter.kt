/*
 * Binds a fixed list of prime members to RecyclerView rows. Each row is inflated from the item
 * layout once per view holder and refilled on bind with the item at that position, and its picture
 * is loaded through LoginUtil.
 */
package com.login.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.config.R
import com.login.model.LibPrimeActivatedUser
import com.login.util.LoginUtil

/**
 * Rows of the prime members list: photo, name and the date the member joined.
 */
class LibPrimeUsersAdapter(private val items: List<LibPrimeActivatedUser>) :
    RecyclerView.Adapter<LibPrimeUsersAdapter.ViewHolder>() {

    /**
     * The three views are looked up once, when the holder is made, so binding a recycled row only
     * sets their contents.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.lib_prime_iv_user_image)
        val tvName: TextView = view.findViewById(R.id.lib_prime_tv_user_name)
        val tvDate: TextView = view.findViewById(R.id.lib_prime_tv_user_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.lib_prime_users_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        // created_at is shown as received, with no date formatting.
        holder.tvDate.text = item.created_at
        LoginUtil.loadUserImage(item.photo_url, holder.ivImage)
    }

    /**
     * The count follows the list passed in; the adapter itself never adds or removes items.
     */
    override fun getItemCount(): Int = items.size
}
