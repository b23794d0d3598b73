/*
 * Wires the clickable views of the Me screen to matching MeFragmentViewModel calls, so the view
 * model decides what each tap does. Views are read from the binding once into fields, and the init
 * block registers the listeners as soon as the reactor is built, so the binding must already be
 * inflated. List rows use FSListItemView.setClickListenerWithoutSwipe, while dashboard tiles, the
 * avatar and edit controls use plain click listeners and header actions use the header's own
 * hooks. The two avatar handlers need extra data that they reach by unwrapping the Hilt fragment
 * context.
 */
package com.selrobex.android.ui.me_page.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.cores.core_common_utils.abstract_entity.UserAccountProvider
import com.selrobex.android.ui.bottom_nav.ui.BottomNavReactor
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel
import com.google.android.material.imageview.ShapeableImageView
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import databinding.MeFragmentBinding

/**
 * Handles UI events for the Me Fragment and delegates them to the ViewModel.
 * This reactor centralizes view listener setup and event handling.
 */
class MeFragmentReactor(
    private val binding: MeFragmentBinding,
    private val viewModel: MeFragmentViewModel
) {
    /**
     * Views are captured at construction, so a reactor belongs to one binding instance; a fresh
     * inflation needs a fresh reactor.
     */
    private val myWeightHolder: FSListItemView = binding.myWeightHolder
    private val avatarImage: ShapeableImageView = binding.sideNavigationProfilePicture
    private val remindersHolder: FSListItemView = binding.remindersHolder
    private val photoAlbumHolder: FSListItemView = binding.photoAlbumHolder
    private val myProfessionalsHolder: FSListItemView = binding.myProfessionalsHolder
    private val privacyCommunicationHolder: FSListItemView = binding.privacyCommunicationHolder
    private val contactUsHolder: FSListItemView = binding.contactUsHolder
    private val firstNameAddButton: TextView = binding.firstNameAddBtn
    private val penIcon: ImageView = binding.penIcon
    private val myAchievementsHolder: FSListItemView = binding.myAchievementsHolder
   /**
    * The food, weight, camera and journal categories each have a normal and an incomplete tile,
    * and both tiles of a pair route to the same view model call; exercise has one tile.
    */
   private val newsFeedDashboardFoodHolder = binding.newsFeedDashboard.newsFeedDashboardFoodHolder
    private val newsFeedDashboardExerciseHolder = binding.newsFeedDashboard.newsFeedDashboardExerciseHolder
    private val newsFeedDashboardWeightHolder = binding.newsFeedDashboard.newsFeedDashboardWeightHolder
    private val newsFeedDashboardCameraHolder = binding.newsFeedDashboard.newsFeedDashboardCameraHolder
    private val newsFeedDashboardJournalHolder = binding.newsFeedDashboard.newsFeedDashboardJournalHolder
    private val newsFeedDashboardIncompleteCameraHolder = binding.newsFeedDashboard.newsFeedDashboardIncompleteCameraHolder
    private val newsFeedDashboardIncompleteJournalHolder = binding.newsFeedDashboard.newsFeedDashboardIncompleteJournalHolder
    private val newsFeedDashboardIncompleteFoodHolder = binding.newsFeedDashboard.newsFeedDashboardIncompleteFoodHolder
    private val newsFeedDashboardIncompleteWeightHolder = binding.newsFeedDashboard.newsFeedDashboardIncompleteWeightHolder

    /**
     * Each call attaches a listener to its own view, so no step depends on another having run
     * first.
     */
    init {
        setupMyWeightListener()
        setupAvatarClick()
        setRemindersListener()
        setPhotoAlbumListener()
        setMyProfessionalsListener()
        setContactUsListener()
        setRemindersListener()
        setPrivacyCommunicationListener()
        setSettingsListener()
        setHeaderAvatarListener()
        setNotificationCentreListener()
        setupProfileEditClicks()
        setMyAchievementsListener()
        setupFoodClicks()
        setupExerciseClick()
        setupWeightHolderClicks()
        setupCameraClicks()
        setupJournalClicks()

    }

    private fun setSettingsListener() {
        binding.profileHeader.setCtaClickListener {
            viewModel.openSettings()
        }
    }

    /**
     * Both weight tiles lead to onWeightClicked, which is a different call from the my-weight
     * row's onMyWeightClicked.
     */
    private fun setupWeightHolderClicks()
    {
        val holders = listOf(newsFeedDashboardWeightHolder, newsFeedDashboardIncompleteWeightHolder)
        holders.forEach {
            holder ->
            holder.setOnClickListener { onWeightHolderClicked(it) }
        }
    }

    private fun onWeightHolderClicked(view: View) {
        viewModel.onWeightClicked()
    }

    /**
     * The add-first-name button and the pen icon both open profile editing through the same view
     * model call.
     */
    private fun setupProfileEditClicks() {
        firstNameAddButton.setOnClickListener { onFirstNameAddClicked(it) }
        penIcon.setOnClickListener { onPenIconClicked(it) }
    }

    private fun onFirstNameAddClicked(view: View) {
        viewModel.onProfileEditClicked()
    }
    private fun onPenIconClicked(view: View) {
        viewModel.onProfileEditClicked()
    }


    private fun setupMyWeightListener() {
        myWeightHolder.setClickListenerWithoutSwipe {
            viewModel.onMyWeightClicked()
        }
    }

    private fun setupAvatarClick() {
        avatarImage.setOnClickListener { onAvatarClicked(it) }
    }
    /**
     * The view's context is unwrapped from Hilt's FragmentContextWrapper to reach the context
     * beneath it; if it is not such a wrapper, or the inner context does not implement
     * BottomNavCallbacks, the tap does nothing. Otherwise the callbacks supply user id, source,
     * category and referrer for the weight menu.
     */
    private fun onAvatarClicked(view: View) {
        val context = avatarImage.context
        val baseContext = when (context) {
            is FragmentContextWrapper -> context.baseContext
            else -> null
        }
        if (baseContext is BottomNavReactor.BottomNavCallbacks) {
            viewModel.openWeightMenu(
                baseContext.getUserId(),
                baseContext.getSource(),
                baseContext.getCategory(),
                baseContext.getReferrer()
            )
        }
    }

    private fun setupCameraClicks() {
        val holders = listOf(newsFeedDashboardCameraHolder, newsFeedDashboardIncompleteCameraHolder)
        holders.forEach {
            holder ->
            holder.setOnClickListener { onCameraClicked(it) }
        }
    }
    private fun onCameraClicked(view: View) {
        viewModel.onCameraClicked()
    }

    private fun setContactUsListener() {
        contactUsHolder.setClickListenerWithoutSwipe {
            viewModel.onContactUsClicked()
        }
    }

    private fun setupExerciseClick() {
        newsFeedDashboardExerciseHolder.setOnClickListener { onExerciseClicked(it) }
    }
    private fun onExerciseClicked(view: View) {
        viewModel.onExerciseClicked()
    }

    /**
     * The incomplete food tile and the normal one trigger the same onFoodClicked, so the view
     * model cannot tell which was tapped.
     */
    private fun setupFoodClicks() {
        val holders = listOf(newsFeedDashboardFoodHolder, newsFeedDashboardIncompleteFoodHolder)
        holders.forEach {
            holder ->
            holder.setOnClickListener { onFoodClicked(it) }
        }
    }
    private fun onFoodClicked(view: View) {
        viewModel.onFoodClicked()
    }

    /**
     * Guest users, and the case where no account is current, take the guest path and stop there; a
     * signed-in user opens the avatar menu with id, source and category from the host callbacks,
     * passing no referrer, unlike the weight menu.
     */
    private fun setHeaderAvatarListener() {
        binding.profileHeader.setAvatarClickListener {
            val account = UserAccountProvider.current()
            if (account == null || account.isGuest()) {
                viewModel.onGuestAvatarClicked()
                return@setAvatarClickListener
            }

            // Same unwrapping as onAvatarClicked: if the header's context does not lead to
            // BottomNavCallbacks, a signed-in user's tap is dropped without any call.
            val context = binding.profileHeader.context
            val baseContext = when (context) {
                is FragmentContextWrapper -> context.baseContext
                else -> null
            }
            if (baseContext is BottomNavReactor.BottomNavCallbacks) {
                viewModel.openAvatarMenu(
                    baseContext.getUserId(),
                    baseContext.getSource(),
                    baseContext.getCategory()
                )
            }
        }
    }


    private fun setupJournalClicks() {
        val holders = listOf(newsFeedDashboardJournalHolder, newsFeedDashboardIncompleteJournalHolder)
        holders.forEach {
            holder ->
            holder.setOnClickListener { onJournalClicked(it) }
        }
    }
    private fun onJournalClicked(view: View) {
        viewModel.onJournalClicked()
    }

    private fun setMyAchievementsListener() {
        myAchievementsHolder.setClickListenerWithoutSwipe {
            viewModel.onMyAchievementsClicked()
        }
    }

    private fun setMyProfessionalsListener() {
        myProfessionalsHolder.setClickListenerWithoutSwipe {
            viewModel.onMyProfessionalsClicked()
        }
    }

    /**
     * The profile header exposes separate hooks for its call to action, avatar and notification
     * centre, and each maps to one view model call.
     */
    private fun setNotificationCentreListener() {
        binding.profileHeader.setNotificationCentreClickListener {
            viewModel.onNotificationCentreClicked()
        }
    }

    private fun setPhotoAlbumListener() {
        photoAlbumHolder.setClickListenerWithoutSwipe {
            viewModel.onPhotoAlbumClicked()
        }
    }

    private fun setPrivacyCommunicationListener() {
        privacyCommunicationHolder.setClickListenerWithoutSwipe {
            viewModel.onPrivacyCommunicationClicked()
        }
    }

    private fun setRemindersListener() {
        remindersHolder.setClickListenerWithoutSwipe {
            viewModel.onRemindersClicked()
        }
    }

}
