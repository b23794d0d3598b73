/*
 * Shows badge items in a RecyclerView. Each row's title and description are set at once, while
 * completion progress is computed off the main thread. Each holder keeps the coroutine job for its
 * current binding. Rebinding cancels that job and clears the image and click listener before
 * starting a new one, so a recycled row never shows an earlier badge's image or forwards its
 * click. Clicks on the progress area go to the OnBadgeClickListener passed to the constructor.
 */
package com.selrobex.android.ui.my_achievements.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as StringIds

class BadgeListAdapter(
    val badgeType: String,
    val onBadgeItemClickListener: OnBadgeClickListener
): ListAdapter<BadgeItem, BadgeListAdapter.BadgeViewHolder>(BadgeDiffCallback) {

    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int): BadgeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.badgeListItem, parent, false)
        return BadgeViewHolder(view)
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {

        holder.titleView.text = currentList[position].badge.getName(holder.titleView.context)
        holder.descriptionView.text = currentList[position].badge.getBadgeDescription(holder.descriptionView.context)
        val badge = currentList[position].badge
        // Holders are reused, so the previous binding's job must stop here; otherwise its late
        // result could set another badge's image on this row.
        holder.job?.cancel()
        holder.progressLayout.setOnClickListener(null)
        holder.imageView.setImageDrawable(null)
        // This scope is not tied to any lifecycle; only the cancel on the next bind of this holder
        // stops the job.
        holder.job = CoroutineScope(Dispatchers.Main).launch {
            var badgeCompleteProgress = withContext(Dispatchers.Default) {
                // Runs on Dispatchers.Default so the calculation stays off the main thread. The
                // result is compared as a percentage below, for example 100 or more counts as
                // complete.
                Badge.calculateCompleteProgress(badge, holder.titleView.context)
            }
            // a fully completed badge shows its own image
            if(badgeCompleteProgress >= 100){
                holder.imageView.setImageResource(badge.imageResource)
            }
            // The listener is attached only after progress is known, so taps made before that do
            // nothing.
            holder.progressLayout.setOnClickListener{
                onBadgeItemClickListener.onBadgeClick(badge)
            }
        }
    }

    interface OnBadgeClickListener {
        fun onBadgeClick(badge: Badge)
    }

    class BadgeViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(StringIds.badgeTitle)
        val descriptionView: TextView = view.findViewById(StringIds.badgeDescription)
        val imageView: ImageView = view.findViewById(StringIds.badgeImage)
        val progressLayout: LinearLayout = view.findViewById(StringIds.badgeProgress)
        /**
         * Job of the binding currently shown; null until the first bind.
         */
        var job: Job? = null
    }

    object BadgeDiffCallback : DiffUtil.ItemCallback<BadgeItem>() {
        override fun areItemsTheSame(oldItem: BadgeItem, newItem: BadgeItem): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItem: BadgeItem, newItem: BadgeItem): Boolean {
            // Contents match only when both items hold the very same Badge instance, not merely an
            // equal one.
            return oldItem.badge === newItem.badge
        }
    }
}
