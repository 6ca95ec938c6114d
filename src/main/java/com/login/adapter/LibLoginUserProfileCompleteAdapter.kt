/*
 * Lists profile fields with an "Added" or "Add" status and a tinted check icon. Tapping a row
 * whose field is not filled opens the profile editor through LoginClassUtil, and rows that are
 * already filled ignore taps.
 */
package com.login.adapter

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.config.R as AppResources
import com.login.model.LIBLoginProfileMetadataUserField
import com.login.util.LoginClassUtil

class LibLoginUserProfileCompleteAdapter(private val activity: Activity, private val items: List<LIBLoginProfileMetadataUserField>) : RecyclerView.Adapter<LibLoginUserProfileCompleteAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = items[position]
        holder.tvTitle.text = model.title

        if (model.isFilled){
            holder.tvStatus.text = "Added"
            holder.ivCheck.setColorFilter(ContextCompat.getColor(activity, AppResources.color.lib_login_profile_status_green))
            // Views are recycled, so a row bound earlier as "Add" would keep its black colour and
            // underline unless the defaults captured in the holder are put back.
            holder.tvStatus.setTextColor(holder.defaultStatusColors)
            holder.tvStatus.paintFlags = holder.defaultStatusPaintFlags
        }
        else{
            holder.tvStatus.text = "Add"
            holder.ivCheck.setColorFilter(ContextCompat.getColor(activity, AppResources.color.lib_login_profile_gray_tint))
            holder.tvStatus.setTextColor(ContextCompat.getColor(activity, AppResources.color.pmt_black_title_2))
            holder.tvStatus.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(AppResources.layout.layout_login_profile_complete_status_item, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(AppResources.id.lib_login_tv_title)
        val tvStatus: TextView = view.findViewById(AppResources.id.lib_login_tv_status)
        val ivCheck: ImageView = view.findViewById(AppResources.id.lib_login_iv_check)
        /**
         * These are read when the holder is created, before any bind changes them, so they hold
         * the layout's own styling.
         */
        val defaultStatusColors = tvStatus.textColors
        val defaultStatusPaintFlags = tvStatus.paintFlags

        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or a layout is
                // pending, and indexing items with it would fail.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                if (!items[pos].isFilled) LoginClassUtil.openUserProfileEdit(activity)
            }
        }
    }
}
