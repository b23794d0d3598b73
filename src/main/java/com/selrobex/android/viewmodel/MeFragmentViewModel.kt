/*
 * Holds the Me screen's state as one immutable State in a LiveData, and derives a ViewState from
 * it through ViewStateMapper2 for the UI to observe. Each mutator follows the same pattern: it
 * checks that the LiveData is mutable, reads the current value, and publishes a copy with only its
 * own fields changed. Navigation goes through routing, and analytics events are sent through
 * AnalyticsTracker and the app container. A profile-picture tap either sets a result for
 * incomplete profiles or shows a three-option chooser that leads to camera, gallery or photo
 * deletion; deletion runs on the IO dispatcher and shows an error dialog if it fails.
 */
package com.selrobex.android.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.core.common.domain.AccountStatus
import com.selrobex.android.core.common.utils.AnalyticsUtils
import com.selrobex.android.core.common.utils.AppContainerAccess
import com.selrobex.android.core.common.utils.DataStoreManager
import com.selrobex.android.core.common.utils.map
import com.selrobex.android.core.resources.R
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.UserProfile
import com.selrobex.android.dialogs.ChooserBottomSheet
import com.selrobex.android.dialogs.ChooserDismissListener
import com.selrobex.android.dialogs.ChooserItem
import com.selrobex.android.dialogs.ChooserItemSelectedListener
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.features.me.routing.Routing
import com.selrobex.android.services.AnalyticsTracker
import com.selrobex.android.services.SessionCleaner
import com.selrobex.android.ui.activity.ResultActivity
import com.selrobex.android.ui.fragments.PhotoPicker
import com.selrobex.android.ui.mappers.ViewStateMapper2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for MeFragment
 */
class MeFragmentViewModel(
    appCtx: Context,
    private val routing: Routing,
    private val dataStoreManager: DataStoreManager,
) : BaseViewModel(appCtx as Application) {

    /**
     * Raw screen state; the default values form the initial state that stateLiveData is created
     * with.
     */
    data class State(
        val isPremium: Boolean = false,
        val isGuest: Boolean = false,
        val profileUrl: String? = null,
        val credentials: Credentials? = null,
        val isUploadingProfilePhoto: Boolean = false,
        val unreadMessageCount: Int = 0,
        val hasConsentedToTerms: Boolean = false
    )

    /**
     * Display-ready values that viewStateMapper computes from a State, such as visibility flags
     * and the account type text colour.
     */
    data class ViewState(
        val isGetPremiumBtnVisible: Boolean,
        val isGuestAvatarVisible: Boolean,
        val profileUrl: String?,
        val displayedEmail: String?,
        val displayedUsername: String?,
        val accountTypeText: String?,
        val isPremiumBorderVisible: Boolean,
        val isEmailVisible: Boolean,
        val isUsernameVisible: Boolean,
        val isPhotoProgressVisible: Boolean,
        val accountTypeTextColor: Int,
        val unreadMessageCount: Int,
        val hasConsentedToTerms: Boolean
    )

    /**
     * Typed as LiveData but created as MutableLiveData with State(), so the `is MutableLiveData`
     * checks in the mutators pass and checkNotNull finds a value.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    private val viewStateMapper = ViewStateMapper2(getApplication())
    /**
     * The view state is produced by passing each State through viewStateMapper.toViewState.
     */
    private val viewStateLiveData = stateLiveData.map { state ->
        viewStateMapper.toViewState(state)
    }
    /**
     * Exposes routing's observed state so the fragment can react to navigation requests.
     */
    val routingState = routing.observeRoutingState()

    init {
        // Loads the avatar on viewModelScope and assigns it to avatarLiveData once loadAvatar
        // returns.
        viewModelScope.launch {
            avatarLiveData().value = loadAvatar(appCtx.applicationContext as Application)
        }
    }

    /**
     * No work is done here; state is filled by init and the other mutators instead.
     */
    override suspend fun onInitialize(context: Context) {}

    /**
     * Reads the profile URL and terms consent from the dataStore argument, not the constructor's
     * dataStoreManager. It derives isGuest from the credentials and leaves unreadMessageCount and
     * isUploadingProfilePhoto as they are.
     */
    suspend fun init(
        credentials: Credentials?,
        isPremium: Boolean,
        dataStore: DataStoreManager
    ) {
        val liveData = stateLiveData
        if (liveData !is MutableLiveData<State>) return
        // Throws IllegalStateException if the value were ever null; the non-null initial State
        // prevents that.
        val state = checkNotNull(liveData.value)
        val profileUrl = dataStore.getProfileUrl(getApplication<Application>())
        val isGuest = isProfileIncomplete(credentials)
        val hasConsented = dataStore.hasConsentedToTerms(getApplication<Application>())
        liveData.value = state.copy(
            isPremium = isPremium,
            isGuest = isGuest,
            profileUrl = profileUrl,
            credentials = credentials,
            hasConsentedToTerms = hasConsented
        )
    }

    /**
     * True for null credentials, or for credentials whose isProfileComplete() is false; for
     * example, a signed-in user with an incomplete profile counts as a guest.
     */
    fun isProfileIncomplete(credentials: Credentials?) =
        credentials == null || !credentials.isProfileComplete()

    fun onEditProfileClicked() {
        routing.openEditProfile()
    }

    /**
     * Refreshes only isGuest and profileUrl. The stored credentials field keeps its old value even
     * though new credentials are passed in.
     */
    suspend fun onAvatarUpdated(credentials: Credentials?) {
        val liveData = stateLiveData
        if (liveData !is MutableLiveData<State>) return
        val state = checkNotNull(liveData.value)
        val profileUrl = dataStoreManager.getProfileUrl(getApplication<Application>())
        liveData.value = state.copy(
            isGuest = isProfileIncomplete(credentials),
            profileUrl = profileUrl
        )
    }

    fun handleIntent(intent: Intent) {
        routing.handleIntent(intent)
    }

    /**
     * Replaces only the credentials; isGuest is not recomputed here, so callers needing that use
     * init or onAvatarUpdated.
     */
    fun updateCredentials(credentials: Credentials?) {
        val liveData = stateLiveData
        if (liveData !is MutableLiveData<State>) return
        val state = checkNotNull(liveData.value)
        liveData.value = state.copy(credentials = credentials)
    }

    fun onGetPremiumClicked() {
        // Analytics runs in a coroutine, so the navigation below proceeds without waiting for it.
        viewModelScope.launch {
            AnalyticsTracker.getInstance(getApplication<Application>())
                .trackScreenView(AnalyticsUtils.Screens.premium)
        }
        routing.openGetPremium()
    }

    /**
     * The count is stored unchanged, with no clamping of zero or negative values.
     */
    fun setUnreadMessageCount(count: Int) {
        val liveData = stateLiveData
        if (liveData !is MutableLiveData<State>) return
        val state = checkNotNull(liveData.value)
        liveData.value = state.copy(unreadMessageCount = count)
    }

    /**
     * Unlike init, isGuest comes from the caller rather than from isProfileIncomplete.
     */
    suspend fun onPremiumInfoLoaded(isPremium: Boolean, isGuest: Boolean, dataStore: DataStoreManager) {
        val liveData = stateLiveData
        if (liveData !is MutableLiveData<State>) return
        val state = checkNotNull(liveData.value)
        val hasConsented = dataStore.hasConsentedToTerms(getApplication<Application>())
        liveData.value = state.copy(
            isPremium = isPremium,
            isGuest = isGuest,
            hasConsentedToTerms = hasConsented
        )
    }

    fun onNotificationsClicked() {
        routing.openNotifications()
    }

    fun setIsUploadingProfilePhoto(value: Boolean) {
        val liveData = stateLiveData
        if (liveData !is MutableLiveData<State>) return
        val state = checkNotNull(liveData.value)
        liveData.value = state.copy(isUploadingProfilePhoto = value)
    }

    /**
     * Credentials are optional; when null they are fetched from the activity inside the coroutine
     * before any chooser is shown.
     */
    fun onProfilePicClicked(
        lifecycleScope: CoroutineScope,
        activity: Activity,
        resultActivity: ResultActivity?,
        supportFragmentManager: FragmentManager,
        credentials: Credentials? = null
    ) {
        // The label is premium or free, depending on the AccountStatus singleton at the moment of
        // the tap.
        with(AppContainerAccess.get().container(getApplication<Application>())) {
            trackEvent(AnalyticsUtils.Events.category, AnalyticsUtils.Events.profilePictureAction,
                if (AccountStatus.getInstance().isPremium()) AnalyticsUtils.Events.premiumLabel
                else AnalyticsUtils.Events.freeLabel, 1)
        }
        // Runs in the caller's scope, so the fetch and chooser are tied to the caller's lifecycle
        // rather than the ViewModel's.
        lifecycleScope.launch {
        var creds = credentials
        if (credentials == null) {
            creds = Credentials.fetch(activity)
        }
        // If no credentials are passed and the fetch returns null, nothing further happens.
        val currentCredentials = creds ?: return@launch
        // For an incomplete profile no chooser is shown; instead the result intent carries the
        // stored tab position under "others_last_tab_position_key".
        if (!currentCredentials.isProfileComplete()) {
            lifecycleScope.launch {
                dataStoreManager.getActivityResultHolder(activity)
                resultActivity?.setResult(
                    Intent().putExtra(
                        "others_last_tab_position_key",
                        dataStoreManager.getActivityResultHolder(activity).position
                    )
                )
            }
            return@launch
        }

        // Build an item list for the chooser.
        with(Bundle()) {
            // Insertion order fixes the indices handled below: 0 camera, 1 gallery, 2 delete.
            // Reordering these items requires updating the when branches.
            putParcelableArrayList("parcelable_multi_item_chooser_list", arrayListOf<ChooserItem>().apply {
                add(ChooserItem(R.drawable.ic_photo_camera, activity.getString(R.string.photos_take_photo)))
                add(ChooserItem(R.drawable.ic_photo_library, activity.getString(R.string.photos_choose_photo)))
                add(ChooserItem(R.drawable.ic_delete, activity.getString(R.string.photos_delete)))
            })
            ChooserBottomSheet(object : ChooserItemSelectedListener {
                override fun onItemSelected(item: Int) {
                    // Indices outside 0..2 fall through with no action.
                    when (item) {
                        // Camera
                        0 -> {
                            with(AppContainerAccess.get().container(activity)) {
                                trackEvent(AnalyticsUtils.Events.category,
                                    AnalyticsUtils.Events.photoOptionsAction, AnalyticsUtils.Events.takePhotoLabel, 1)
                            }
                            PhotoPicker.Source.Camera.launch(activity)
                        }

                        // Gallery
                        1 -> {
                            with(AppContainerAccess.get().container(activity)) {
                                trackEvent(AnalyticsUtils.Events.category,
                                    AnalyticsUtils.Events.photoOptionsAction, AnalyticsUtils.Events.choosePhotoLabel, 1)
                            }
                            routing.openGallery()
                        }

                        // Delete photo
                        2 -> {
                            with(AppContainerAccess.get().container(activity)) {
                                trackEvent(AnalyticsUtils.Events.category,
                                    AnalyticsUtils.Events.photoOptionsAction, AnalyticsUtils.Events.deletePhotoLabel, 1)
                            }
                            deleteProfilePhoto(lifecycleScope, activity, supportFragmentManager)
                        }
                    }
                }
            }).apply {
                // this@with is the Bundle holding the item list, attached as the bottom sheet's
                // arguments.
                arguments = this@with
            }.apply {
                // Dismissal is tracked as its own analytics label, separate from the three
                // selection labels.
                setDismissListener(object : ChooserDismissListener {
                    override fun onDismiss() {
                        with(AppContainerAccess.get().container(activity)) {
                            trackEvent(AnalyticsUtils.Events.category,
                                AnalyticsUtils.Events.photoOptionsAction, AnalyticsUtils.Events.dismissLabel, 1)
                        }
                    }
                })
            }.show(supportFragmentManager, "ProfilePicOptionChooser")
        }
        }
    }

    /**
     * Analytics and startWeightJourney run in a coroutine, while routing opens the screen
     * immediately, so navigation does not wait for the store write.
     */
    fun onWeightCardClicked() {
        viewModelScope.launch {
            AnalyticsTracker.getInstance(getApplication<Application>())
                .trackScreenView("my_weight_journey")
            dataStoreManager.startWeightJourney(
                getApplication<Application>(),
                3
            )
        }
        routing.openWeightJourney()
    }

    /**
     * Tracks tool tip state using repository and shows tool tip if needed.
     **/
    fun showAppInboxToolTip(appInboxView: View) {
        // The tooltip appears at most once: after it is shown the seen flag is stored as true, and
        // later calls return early when hasSeenAppInbox reads true.
        viewModelScope.launch {
            val hasSeenAppInbox = dataStoreManager.hasSeenAppInbox(
                getApplication<Application>()
            )
            if (hasSeenAppInbox) return@launch
            routing.showToolTip(appInboxView)
            dataStoreManager.setAppInboxToolTipShown(
                getApplication<Application>(),
                true
            )
        }
    }

    /**
     * Deletes the profile photo and shows an error dialog if that fails.
     **/
    private fun deleteProfilePhoto(
        lifecycleScope: CoroutineScope,
        context: Context,
        supportFragmentManager: FragmentManager
    ) {
        // Launched in the caller's scope; the error dialog appears only when the operation reports
        // false.
        lifecycleScope.launch {
            with(deleteProfilePhotoOperation(context)) {
                if (!this) {
                    ErrorDialogHelper.show(
                        context,
                        supportFragmentManager,
                        "UserProfileImageDeleteErrorDialog",
                        ErrorDialogHelper.Type.Unexpected
                    )
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.IO and returns true only if every step completes: load the profile, read
     * it, remove its photo by photoId, then clear the session and data. Any Exception thrown along
     * the way is caught and turned into false.
     */
    private suspend fun deleteProfilePhotoOperation(context: Context): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                UserProfile.loadProfile(context)
                val profile = UserProfile.getProfile(context)
                dataStoreManager.removeProfilePhoto(context, profile.photoId())
                SessionCleaner.clearSession(context)
                SessionCleaner.clearData(context)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Exposes the derived view state as read-only LiveData so the UI cannot modify it.
     */
    fun getViewState(): LiveData<ViewState> = viewStateLiveData
}
