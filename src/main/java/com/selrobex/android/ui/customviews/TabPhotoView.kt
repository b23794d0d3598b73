package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_utils.BottomNavBadges
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.CircleTransformation
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.squareup.picasso.Picasso
import com.selrobex.android.R.drawable as DrawableIds

/**
 * Round photo shown inside a [BottomNavigationItemView].
 *
 * After the view is added to its tab, a [ViewTreeObserver.OnGlobalLayoutListener]
 * resizes it once and then removes itself.
 */
class TabPhotoView(context: Context) : BottomNavBadges.BottomBarPhotoView(context) {

    /**
     * Sets up the view that will be placed on top of the bottom navigation item.
     * The view:
     *  - starts with wrap-content layout params and the unselected background
     *  - loads a photo (or a default image if the path is empty)
     *  - adds itself to the tab and resizes itself after the first layout pass
     */
    override fun bindPhoto(tab: BottomNavigationItemView, photoPath: String) {
        // Plain wrap-content params; tab.addView turns them into FrameLayout.LayoutParams, which
        // the cast in adjustForTab relies on.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The unselected background shows while Picasso loads the photo in the background.
        applyPlaceholder()
        loadPhoto2(photoPath)
        // Added last, so the background and the photo request are already set up when the tab
        // first lays the view out.
        attachToTab(tab)
    }

    /**
     * Switches the background between the selected and the unselected drawable.
     */
    override fun setBadgeVisible(selected: Boolean) {
        val imageDrawable = if (selected) {
            ContextCompat.getDrawable(context, DrawableIds.TAB_SELECTED_BACKGROUND)
        } else {
            ContextCompat.getDrawable(context, DrawableIds.TAB_BACKGROUND)
        }
        background = imageDrawable
    }

    /**
     * Assigned photo based on the photoPath
     */
    override fun loadPhoto(photoPath: String) {
        loadPhoto2(photoPath)
    }

    private fun applyPlaceholder() {
        val imageDrawable = ContextCompat.getDrawable(context, DrawableIds.TAB_BACKGROUND)
        background = imageDrawable
    }

    private fun loadPhoto2(photoPath: String) {
        // Picasso rejects an empty path, so an empty string falls back to the default photo.
        if (photoPath.isNotEmpty()) {
            Picasso.get()
                .load(photoPath)
                .transform(CircleTransformation())
                .into(this)
        } else {
            Picasso.get()
                .load(DrawableIds.DEFAULT_PHOTO)
                .transform(CircleTransformation())
                .into(this)
        }
    }

    /**
     * Adds this view to the tab and registers a one-shot listener for the
     * onGlobalLayout event that corrects the size and spacing of the photo
     * view once the tab has been laid out.
     */
    private fun attachToTab(tab: BottomNavigationItemView) {
        tab.addView(this)
        val listener = TabLayoutListener(tab, this)
        tab.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    class TabLayoutListener(
        private val tab: BottomNavigationItemView,
        private val photoView: TabPhotoView,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before resizing. Setting layoutParams in adjustForTab starts another layout
            // pass, which would call this listener again.
            tab.viewTreeObserver.removeGlobalOnLayoutListener(this)
            photoView.adjustForTab(tab)
        }

    }

    /**
     * This is called by the global layout listener above and the
     * call has the effect of correcting the size of the photo
     * to the desired size and centring it horizontally in the tab.
     */
    fun adjustForTab(tab: BottomNavigationItemView) {
        val params = layoutParams
        // A 32-unit square with 4 units of padding on each side leaves 32 − 8 = 24 units for the
        // image.
        val photoSize = UIUtils.getDimensionPixels(tab.context, 32)
        val padding = UIUtils.getDimensionPixels(tab.context, 4)
        setPadding(padding, padding, padding, padding)
        // Moves the drawing down by 2 units without changing the tab's layout.
        translationY = UIUtils.getDimensionPixels(tab.context, 2).toFloat()
        // Padding and translation are applied on every call. Only the size change is skipped,
        // which avoids a needless relayout.
        if (params.width == photoSize && params.height == photoSize) {
            return
        }

        params.width = photoSize
        params.height = photoSize
        (params as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        // Assigning the params again requests a new layout with the new size and gravity.
        layoutParams = params
    }

    /**
     * Singleton factory object to give us views in the [BadgeViewFactory] API.
     */
    object Factory : BottomNavBadges.BadgeViewFactory {
        /**
         * Returns a new view on each call; no instance is shared between tabs.
         */
        override fun createView(context: Context): BottomNavBadges.BottomBarPhotoView =
            TabPhotoView(context)

    }

}
