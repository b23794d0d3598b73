/*
 * Wires click handling for the profile page. The constructor reads row views, dashboard tiles and
 * header controls from the view binding, and the init block attaches a listener to each one. Each
 * tap is forwarded to a MeFragmentViewModel method. List rows use
 * FSListItemView.setClickListenerWithoutSwipe, plain views use setOnClickListener, and header
 * controls use the profile header's own setters. Two handlers reach the hosting BottomNavHost by
 * unwrapping the Hilt fragment context, and they do nothing when no such host is found. The binder
 * holds only the binding, the view model and these view references.
 */
package com.selrobex.android.ui.me_page.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import databinding.MeFragmentBinding
import com.selrobex.android.cores.core_common_components.FSListItemView
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.ui.bottom_nav.ui.BottomNavReactor
import com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel
import com.google.android.material.imageview.ShapeableImageView
import dagger.hilt.android.internal.managers.ViewComponentManager

class MeFragmentClickBinder(
    private val binding: MeFragmentBinding,
    private val viewModel: MeFragmentViewModel
) {

    /**
     * Views are read from the binding once, at construction, so the binder must be created after
     * the binding is inflated and must be rebuilt if a new binding replaces it.
     */
    private val profilePicture: ShapeableImageView = binding.sideNavigationProfilePicture
    private val myWeightHolder: FSListItemView = binding.myWeightHolder
    private val remindersHolder: FSListItemView = binding.remindersHolder
    private val photoAlbumHolder: FSListItemView = binding.photoAlbumHolder
    private val myProfessionalsHolder: FSListItemView = binding.myProfessionalsHolder
    private val privacyCommunicationHolder: FSListItemView = binding.privacyCommunicationHolder
    private val contactUsHolder: FSListItemView = binding.contactUsHolder
    private val firstNameAddButton: TextView = binding.firstNameAddBtn
    private val penIcon: ImageView = binding.penIcon
    private val myAchievementsHolder: FSListItemView = binding.myAchievementsHolder
    private val myCaloriesTargetsHolder: FSListItemView = binding.myCaloriesTargetsHolder
    /**
     * The news-feed dashboard has complete and incomplete variants for each category. Each pair
     * shares one handler below, while exercise has a single holder.
     */
    private val newsFeedFoodHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardFoodHolder
    private val newsFeedExerciseHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardExerciseHolder
    private val newsFeedWeightHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardWeightHolder
    private val newsFeedCameraHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardCameraHolder
    private val newsFeedJournalHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardJournalHolder
    private val newsFeedIncompleteCameraHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardIncompleteCameraHolder
    private val newsFeedIncompleteJournalHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardIncompleteJournalHolder
    private val newsFeedIncompleteFoodHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardIncompleteFoodHolder
    private val newsFeedIncompleteWeightHolder: LinearLayout = binding.newsFeedDashboard.newsFeedDashboardIncompleteWeightHolder

    /**
     * Each setup call only attaches listeners; nothing runs until the user taps.
     */
    init {
        setupMyWeightClick()
        setupProfilePictureClick()
        setupRemindersClick()
        setupPhotoAlbumClick()
        setupProfessionalsClick()
        setupContactUsClick()
        setupRemindersClick()
        setupPrivacyClick()
        setupCtaClick()
        setupSideNavigationClick()
        setupNotificationCentreClick()
        setupFirstNameClicks()
        setupAchievementsClick()
        setupCaloriesTargetsClick()
        setupFoodDashboardClicks()
        setupExerciseDashboardClicks()
        setupWeightDashboardClicks()
        setupCameraDashboardClicks()
        setupJournalDashboardClicks()
    }


    /**
     * Both food tiles land here. The handler ignores which tile was tapped and runs the view
     * model's push-settings action.
     */
    private fun onFoodDashboardClick(view: View) {
        viewModel.onPushSettingsClicked()
    }

    private fun setupSideNavigationClick() {
        binding.profileHeader.setAvatarClickListener { onSideNavigationClick() }
    }

    /**
     * The help action runs when EntityInstanceHolder has no instance or its instance isDefault,
     * because a null result compares unequal to false. Otherwise the avatar action needs the
     * BottomNavHost for its lifecycle scope, activity and survey controller.
     */
    private fun onSideNavigationClick() {
        if (EntityInstanceHolder.getInstance()?.isDefault() != false) {
            viewModel.onHelpClicked()
        } else {
            (binding.profileHeader.context as? ViewComponentManager.FragmentContextWrapper)?.baseContext?.let {
                if (it is BottomNavReactor.BottomNavHost)
                    viewModel.headerAvatarClicked(
                        it.lifecycleScope,
                        it.activity,
                        it.surveyController
                    )
            }
        }
    }

    /**
     * Both journal tiles share one listener, so the complete and incomplete states open the same
     * journal action.
     */
    private fun setupJournalDashboardClicks() {
        listOf(
            newsFeedJournalHolder,
            newsFeedIncompleteJournalHolder
        ).forEach {
            it.setOnClickListener { view -> onJournalDashboardClick(view) }
        }
    }

    private fun onJournalDashboardClick(view: View) {
        viewModel.onJournalHolderClicked()
    }

    private fun setupAchievementsClick() {
        myAchievementsHolder.setClickListenerWithoutSwipe { onAchievementsClick() }
    }

    private fun onAchievementsClick() {
        viewModel.onMyAchievementsClicked()
    }

    private fun setupCaloriesTargetsClick() {
        myCaloriesTargetsHolder.setClickListenerWithoutSwipe { onCaloriesTargetsClick() }
    }

    private fun onCaloriesTargetsClick() {
        viewModel.onMyCaloriesAndTargetsClicked()
    }

    private fun setupProfessionalsClick() {
        myProfessionalsHolder.setClickListenerWithoutSwipe { onProfessionalsClick() }
    }

    private fun onProfessionalsClick() {
        viewModel.onMyProfessionalClicked()
    }

    private fun setupNotificationCentreClick() {
        // Notification centre, CTA and avatar taps are registered through the profile header's
        // setters rather than on views held here.
        binding.profileHeader.setNotificationCentreClickListener { onNotificationCentreClick() }
    }

    private fun onNotificationCentreClick() {
        viewModel.openAppInboxTab()
    }

    private fun setupPhotoAlbumClick() {
        // A tap on the photo album row ends in the view model's feedback action.
        photoAlbumHolder.setClickListenerWithoutSwipe { onPhotoAlbumClick() }
    }

    private fun onPhotoAlbumClick() {
        viewModel.onFeedbackClicked()
    }

    private fun setupPrivacyClick() {
        // A tap on the privacy and communication row ends in the premium action.
        privacyCommunicationHolder.setClickListenerWithoutSwipe { onPrivacyClick() }
    }

    private fun onPrivacyClick() {
        viewModel.onPremiumClicked()
    }

    private fun setupRemindersClick() {
        remindersHolder.setClickListenerWithoutSwipe { onRemindersClick() }
    }

    private fun onRemindersClick() {
        viewModel.onRemindersClicked()
    }

    private fun setupCtaClick() {
        binding.profileHeader.setCtaClickListener { onCtaClick() }
    }

    private fun onCtaClick() {
        viewModel.onTermsClicked()
    }

    private fun setupWeightDashboardClicks() {
        listOf(
            newsFeedWeightHolder,
            newsFeedIncompleteWeightHolder
        ).forEach {
            it.setOnClickListener { view -> onWeightDashboardClick(view) }
        }
    }

    private fun onWeightDashboardClick(view: View) {
        viewModel.onWeighInClicked()
    }


    private fun setupFirstNameClicks() {
        // The add-name button and the pen icon both end in viewModel.onBackClicked, through
        // separate handlers that ignore the tapped view.
        firstNameAddButton.setOnClickListener { view ->
            onFirstNameClick(
                view
            )
        }
        penIcon.setOnClickListener { view -> onPenIconClick(view) }
    }

    private fun onFirstNameClick(view: View) {
        viewModel.onBackClicked()
    }

    private fun onPenIconClick(view: View) {
        viewModel.onBackClicked()
    }

    private fun setupMyWeightClick() {
        // Taps on the my-weight row go to the weight card action, which differs from the weigh-in
        // action used by the weight dashboard tiles.
        myWeightHolder.setClickListenerWithoutSwipe { onMyWeightClick() }
    }

    private fun onMyWeightClick() {
        viewModel.onWeightCardClicked()
    }

    private fun setupProfilePictureClick() {
        profilePicture.setOnClickListener { view -> onProfilePictureClick(view) }
    }

    /**
     * Unlike the avatar path, this one also passes the host's fragment manager and has no
     * default-entity branch. Without a BottomNavHost base context, the tap is dropped.
     */
    private fun onProfilePictureClick(view: View) {
        (profilePicture.context as? ViewComponentManager.FragmentContextWrapper)?.baseContext?.let {
            if (it is BottomNavReactor.BottomNavHost)
                viewModel.onPremiumActionClicked(
                    it.lifecycleScope,
                    it.activity,
                    it.surveyController,
                    it.getHostFragmentManager()
                )
        }
    }

    /**
     * Both camera tiles call openPushSettings, a different view-model method from the
     * onPushSettingsClicked used by the food tiles.
     */
    private fun setupCameraDashboardClicks() {
        listOf(
            newsFeedCameraHolder,
            newsFeedIncompleteCameraHolder
        ).forEach {
            it.setOnClickListener { view -> onCameraDashboardClick(view) }
        }
    }

    private fun onCameraDashboardClick(view: View) {
        viewModel.openPushSettings()
    }


    private fun setupContactUsClick() {
        contactUsHolder.setClickListenerWithoutSwipe { onContactUsClick() }
    }

    private fun onContactUsClick() {
        viewModel.onContactUsClicked()
    }

    /**
     * Exercise has a single dashboard holder, so no list is built here as it is for the other
     * tiles.
     */
    private fun setupExerciseDashboardClicks() {
        newsFeedExerciseHolder.setOnClickListener { view -> onExerciseDashboardClick(view) }
    }

    private fun onExerciseDashboardClick(view: View) {
        viewModel.onExerciseHolderClicked()
    }

    /**
     * Registered from init like the others. onFoodDashboardClick, defined near the top, handles
     * both food tiles.
     */
    private fun setupFoodDashboardClicks() {
        listOf(
            newsFeedFoodHolder,
            newsFeedIncompleteFoodHolder
        ).forEach {
            it.setOnClickListener { view -> onFoodDashboardClick(view) }
        }
    }


}
