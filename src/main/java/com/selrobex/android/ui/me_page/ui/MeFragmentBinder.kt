/*
 * Pushes the me page's view state into its views and decides which of two news feed dashboard
 * layouts to show. bindViewState copies one ViewModel ViewState into texts, visibilities, the
 * account label colour and the profile photo on every call. checkExerciseVisibility works
 * separately: it loads an activity source in a coroutine, keeps it in activitySource, and shows
 * either the complete or the incomplete dashboard holder. The two can run in any order, because
 * bindViewState fills the texts of both holders and never touches which holder is visible.
 */
package com.selrobex.android.ui.me_page.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.ui.CircleTransformation
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel
import databinding.MeFragmentBinding
import app.factories.WidgetComponentProvider
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import viewbinder.ViewBinder
import viewbinder.findView
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.id as ViewIds

class MeFragmentBinder(
    private val binding: MeFragmentBinding
) : ViewBinder {

    /**
     * This reads newsFeedDashboardHolder, which is declared further down. That works because the
     * property is a getter over binding, and binding is set by the constructor before init runs.
     * The background colour is set only once, here.
     */
    init {
        newsFeedDashboardHolder.setBackgroundColor(
            ContextCompat.getColor(newsFeedDashboardHolder.context, ColorIds.dashboardBackground)
        )
    }

    /**
     * This stays null until the coroutine in checkExerciseVisibility assigns it. hasActivitySource
     * is only called after that assignment.
     */
    private var activitySource: IActivitySource? = null
    private val accountInfoGroup: Group get() = binding.accountInfoGroup
    private val accountTypeText: TextView get() = binding.accountTypeText
    private val newsFeedDashboardCompleteHolder: LinearLayout get() = binding.newsFeedDashboard.newsFeedDashboardCompleteHolder
    private val sideNavigationMemberEmail: TextView get() = binding.sideNavigationMemberEmail

    private val newsFeedDashboardExerciseText: TextView get() = binding.newsFeedDashboard.newsFeedDashboardExerciseText
    private val firstNameGroup: Group get() = binding.firstNameGroup
    private val newsFeedDashboardFoodText: TextView get() = binding.newsFeedDashboard.newsFeedDashboardFoodText
    private val guestText: TextView get() = binding.guestText
    private val newsFeedDashboardIncompleteFoodText: TextView get() = binding.newsFeedDashboard.newsFeedDashboardIncompleteFoodText
    private val newsFeedDashboardIncompleteHolder: LinearLayout get() = binding.newsFeedDashboard.newsFeedDashboardIncompleteHolder
    private val newsFeedDashboardIncompleteWeightText: TextView get() = binding.newsFeedDashboard.newsFeedDashboardIncompleteWeightText

    private val myProfessionalsHolder: FSListItemView get() = binding.myProfessionalsHolder

    private val newsFeedDashboardRowDivider: View get() = binding.newsFeedDashboard.newsFeedDashboardRowDivider

    private val newsFeedDashboardHolder: FrameLayout get() = binding.newsFeedDashboard.newsFeedDashboardHolder
    private val sideNavigationMemberName: TextView get() = binding.sideNavigationMemberName
    private val newsFeedDashboardWeightText: TextView get() = binding.newsFeedDashboard.newsFeedDashboardWeightText

    /**
     * Weight texts show only when weightMeasure is set, and food and exercise texts only when
     * energyMeasure is set. The complete and incomplete copies get the same text, so whichever
     * holder is visible is current.
     */
    fun bindViewState(viewState: MeFragmentViewModel.ViewState) {
        newsFeedDashboardRowDivider.visibility = View.GONE
        with(newsFeedDashboardWeightText) {
            text = viewState.currentWeight
            setVisibleOrGone(viewState.weightMeasure != null)
        }
        newsFeedDashboardIncompleteWeightText.apply {
            setVisibleOrGone(viewState.weightMeasure != null)
            text = viewState.currentWeight
        }
        newsFeedDashboardFoodText.setVisibleOrGone(viewState.energyMeasure != null)
        newsFeedDashboardFoodText.text = viewState.foodKcal
        newsFeedDashboardIncompleteFoodText.apply {
            setVisibleOrGone(viewState.energyMeasure != null)
            text = viewState.foodKcal
        }
        newsFeedDashboardExerciseText.apply {
            text = viewState.activityKcal
            setVisibleOrGone(viewState.energyMeasure != null)
        }
        sideNavigationMemberName.setVisibleOrGone(viewState.isUsernameVisible)
        // A null username or email leaves the previous text in place. The mapper always passes
        // non-null values, using an empty string when credentials are missing.
        viewState.displayedUsername?.let { sideNavigationMemberName.text = it }
        sideNavigationMemberEmail.setVisibleOrGone(viewState.isEmailVisible)
        viewState.displayedEmail?.let { sideNavigationMemberEmail.text = it }
        accountTypeText.text = viewState.accountTypeText
        // accountTypeTextColor is a colour resource id, not a colour, so it is resolved here
        // through the view's context.
        accountTypeText.setTextColor(
            ContextCompat.getColor(
                accountTypeText.context, viewState.accountTypeTextColor
            )
        )
        // Exactly one of these is shown. For a guest, isGuestAvatarVisible is true, so
        // accountInfoGroup is GONE and guestText is VISIBLE.
        accountInfoGroup.visibility = if (viewState.isGuestAvatarVisible) View.GONE else View.VISIBLE
        guestText.visibility = if (viewState.isGuestAvatarVisible) View.VISIBLE else View.GONE
        firstNameGroup.visibility = if (viewState.isEditFirstNameBtnVisible) View.VISIBLE else View.GONE
        bindProfilePhoto(viewState.profileUrl)
        clearDividerElevation()
        setMyProfessionalsVisible(viewState.showMyProfessional)
        // The bell follows the page's unread message count: the header reads the unread counts again.
        binding.profileHeader.refreshNotifications()
    }

    /**
     * The work runs in the lifecycle scope, so it is cancelled when that lifecycle ends. The
     * holders only change after the activity source has been fetched and stored.
     */
    fun checkExerciseVisibility(context: Context, lifecycleScope: LifecycleCoroutineScope) {
        lifecycleScope.launch {
            activitySource = WidgetComponentProvider().getUtilityHelper(context).getActivitySource(context)
            setNewsFeedStateVisible(hasActivitySource())
        }
    }

    /**
     * The member's photo, or the default photo when none is stored; drawn again only when it
     * changes. The picture's tag holds the photo shown.
     */
    private fun bindProfilePhoto(profileUrl: String?) {
        val picture = binding.sideNavigationProfilePicture
        val url = profileUrl.orEmpty()
        // The tag holds the URL that was last requested. Null and empty both become "", so a
        // repeated null does not reload the default photo. The first bind still loads it, because
        // the tag starts out null.
        if (picture.tag == url) return
        picture.tag = url
        // Both the member's URL and the default drawable go through CircleTransformation, so
        // either picture is drawn as a circle.
        val request = if (url.isNotEmpty()) Picasso.get().load(url) else Picasso.get().load(DrawableIds.DEFAULT_PHOTO)
        request.transform(CircleTransformation()).into(picture)
    }

    private fun clearDividerElevation() {
        // The divider is looked up through the name view's context. When it is not found, nothing
        // changes.
        val view = findView(sideNavigationMemberName.context, ViewIds.divider)
        view?.elevation = 0f
    }

    private fun hasActivitySource(): Boolean {
        // This is true whenever the stored source is anything other than the registry's entry for
        // the None key.
        return ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.None) != activitySource
    }

    /**
     * Exactly one holder is visible. For value true, the complete holder is VISIBLE and the
     * incomplete one is GONE; false gives the reverse.
     */
    private fun setNewsFeedStateVisible(value: Boolean) {

        val visibleWhenValueIsTrue = if (value) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val visibleWhenValueIsFalse = if (!value) {
            View.VISIBLE
        } else {
            View.GONE
        }

        newsFeedDashboardCompleteHolder.visibility = visibleWhenValueIsTrue
        newsFeedDashboardIncompleteHolder.visibility = visibleWhenValueIsFalse
    }

    private fun setMyProfessionalsVisible(value: Boolean) {
        myProfessionalsHolder.setVisibleOrGone(value)
    }
}
