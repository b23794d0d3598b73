/*
 * Hosts the exercise diary screen for a selected date. onViewCreated builds an ExerciseView and an
 * ExerciseBinder over the binding and redraws them from the view model's viewState, while
 * ExerciseRouter works from the view model's routing data. onCreate creates a Health Connect
 * permission observer and registers three broadcast receivers, and onDestroy unregisters them, so
 * the receivers live as long as the fragment rather than its view. Date taps and picks go to the
 * base class's date navigation animation with the same three binding views, and edit results,
 * activity results and permission flows report back into the view model.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.health.connect.client.PermissionController
import com.selrobex.android.cores.core_common_utils.utils.HealthConnectPermissionObserver
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.R.menu as ExerciseStringIds
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.routing.ExerciseRouter
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_exercise.view_model.ExerciseViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractDateFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import app.exercise.ExerciseView
import app.factories.WidgetComponentProvider
import app.recipe.widget.LifecycleHolder
import exercise.ExerciseBinder
import kotlinx.coroutines.launch
import ui.exercise.binding.SyleNorBinding
import java.util.Calendar

class ExerciseFragment : AbstractDateFragment(ExerciseNavigatorDestinations.syleNor),
    SyncContext {

    /**
     * Scoped to this fragment; getViewModel returns it to the base class and to every callback
     * here.
     */
    private val viewModelDelegate by viewModels<ExerciseViewModel>()
    override fun getViewModel(): ExerciseViewModel {
        return viewModelDelegate
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so getBinding works only while the view
     * exists.
     */
    private var binding: SyleNorBinding? = null
    /**
     * Assigned in onCreate, so loadSyncItems called before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var observer: HealthConnectPermissionObserver

    private val localChangedReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isLoggingEnabled) Logger.debug(
                    LOG_TAG,
                    "DA inside onReceive of localChangedReceiver"
                )
                // Every local-changed broadcast clears the view model's weekday choices.
                getViewModel().clearWeekdayChoices()
            }
        }

    override fun getContext4(): Context = requireContext()

    override fun loadSyncItems(
        permissions: Set<String>,
        permissionGrantedListener: (Set<String>) -> Unit
    ) {
        observer.requestPermissions(permissions, permissionGrantedListener)
    }

    private val refreshExerciseDiaryReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts that arrive while the fragment is not attached and alive are dropped.
                if (isAttachedAndAlive) {
                    if (isLoggingEnabled) Logger.debug(
                        LOG_TAG,
                        "DA inside onReceive of refreshSyleNorReceiver"
                    )
                    val dateInt = Utils.getSelectedDateInt()
                    // A broadcast without a date extra counts as the selected day; one that
                    // carries another day's date int is ignored.
                    if (intent.getIntExtra("others_date_int", dateInt) == dateInt) {
                        getViewModel().expandActiveExerciseRow()
                        BroadcastSupport.notifyExerciseDiaryRefreshed(requireContext())
                    }
                }
            }
        }

    /**
     * Built on the main looper, so onReceiveResult and the view model call it makes run on the
     * main thread.
     */
    var editResultReceiver: ResultReceiver =
        object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                // A missing message becomes an empty string before it reaches onSaveClicked
                // together with the result code.
                val msg = resultData.getString("others_exercise_diary_edit_msg", "") ?: ""
                getViewModel().onSaveClicked(resultCode, msg)
            }
        }
        private set

    fun sendEditResult() {
        // Puts editResultReceiver in the intent so the journal entry screen can send its result
        // code and message back.
        goToJournalEntry(Intent().putExtra("result_receiver_result_receiver", editResultReceiver))
    }

    private val dataChangeReceiver2 =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, data: Intent?) {
                // The intent may be null and is passed on unchanged.
                getViewModel().handleThirdPartyIntent(data)
            }
        }

    override fun isCachedContentAvailable() = true

    /**
     * AbstractDateFragment configuration
     */
    override fun isNavigationEnabled(): Boolean {
        // A null view-model state counts as an invalid day, which disables navigation.
        return isCachedContentAvailable() && (getViewModel().getState()?.isValidDay ?: false)
    }

    override fun getActionBarSubTitle(): String? = getString(ExerciseStrings.exercise_diary_title)

    override fun getScreenTitle(): String? = getTitle(requireContext().applicationContext)

    /**
     * Reads from the binding, so it is only usable while the view exists.
     */
    override val defaultTitle: String
        get() = getBinding().newDateNavigation.getDateTitle()

    override fun getMonthOffset(): Int = 12

    override fun onDateSelected(calendar: Calendar) {
        getViewModel().onDateSelected(calendar)
    }

    fun setProgressVisible(shouldShowExplanation: Boolean) {
        // Passes the flag straight to the view model's permission-explanation navigation.
        getViewModel().navigateToPermissionExplanation(shouldShowExplanation)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.Date
    }

    // fragment delegates
    fun dismissDialog() = onInitialDataRefresh()

    fun showHelpDialog() {
        val listener = LifecycleHolder.listener
        // The state is updated before the activity is bound, and binding is skipped when the
        // fragment has no activity.
        listener.updateState(true, false)

        activity?.let {
            listener.bindActivity(it)
        }
    }

    fun requestGoogleSignIn(account: GoogleSignInAccount) {
        // Requests Google Fit permissions for the account, using the fit options the view model
        // provides.
        GoogleSignIn.requestPermissions(
            activity as Activity, 11, account, getViewModel().getFitOptionsValue()
        )
    }

    fun showCustomPermissionDialog2(
        shouldShowExplanation: Boolean
    ) {
        launch {
            // The bundle carries activityRecognitionResultReceiver so the permission dialog can
            // send its result back.
            val extras = Bundle().apply {
                putParcelable(
                    "result_receiver_activity_result_receiver",
                    activityRecognitionResultReceiver
                )
            }

            AbstractPermissionsFragment.PermissionRequest.ActivityRecognition.showCustomPermissionDialog(
                this@ExerciseFragment, tag, extras, shouldShowExplanation
            )
        }
    }

    fun invalidateOptionsMenu2() {
        baseActivity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = SyleNorBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view and binder are built before observing, so the first emitted state already has
        // something to bind into.
        val diaryView = ExerciseView(getBinding(), getViewModel())
        val inlineBinder = ExerciseBinder(getBinding(), diaryView)
        getViewModel().viewState.observe(viewLifecycleOwner) { state ->
            inlineBinder.bind(state)
        }
        // The router is constructed with this fragment, the routing data and the same ExerciseView
        // the binder uses.
        ExerciseRouter(this, getViewModel().getRoutingData(), diaryView)

        applyWindowInsets(getBinding().activityJournal)

        // The same three views are later passed to every onAnimateDateNavigationClicked call.
        onDateNavigationInit(
            getBinding().newDateNavigation,
            getBinding().activityJournal,
            getBinding().belowDateNavigationOverlayTransparentView
        )
    }

    override fun onDestroy() {
        // Unregisters exactly the three receivers that onCreate registered, before
        // super.onDestroy.
        requireContext().let {
            BroadcastSupport.unregisterReceiver(it, localChangedReceiver)
            BroadcastSupport.unregisterReceiver(it, refreshExerciseDiaryReceiver)
            BroadcastSupport.unregisterReceiver(it, dataChangeReceiver2)
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireContext().also { ctx ->
            val activityResultRegistry =
                requireActivity().activityResultRegistry
            // Built from the activity's result registry and Health Connect's permission contract,
            // then added to the lifecycle so it follows this fragment from onCreate onward.
            observer =
                HealthConnectPermissionObserver(
                    activityResultRegistry,
                    PermissionController.createRequestPermissionResultContract()
                )
            lifecycle.addObserver(observer)

            BroadcastSupport.registerReceiver(
                ctx,
                localChangedReceiver,
                BroadcastSupport.getLocalChangedAction()
            )

            BroadcastSupport.registerReceiver(
                ctx,
                refreshExerciseDiaryReceiver,
                BroadcastSupport.getRefreshExerciseDiaryAction()
            )

            BroadcastSupport.registerReceiver(
                ctx,
                dataChangeReceiver2,
                BroadcastSupport.getThirdPartyDataChangedAction()
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen re-checks the activity recognition
        // permission.
        launch {
            checkingGoogleFitPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        // Shown on resume and hidden again in onPause before super.onPause.
        iterableHelper.triggerLocationPopUp("exercise_diary")
    }

    override fun onPreLoad() {
        // Third-party data is cleared before each load.
        getViewModel().resetThirdPartyData()
    }

    override fun getViewModelClass(): Class<*> = ExerciseViewModel::class.java

    override fun onPause() {
        iterableHelper.hideInAppPopUp()
        super.onPause()
    }

    override fun onActivityResultReceived(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        // requestCode is not checked. Any RESULT_OK re-reads Google Fit for the selected day,
        // and other results go to super. Either way the result is reported as handled.
        if (resultCode == Activity.RESULT_OK) {
            getViewModel().performReadGFDataFor(Utils.getSelectedDateInt())
        } else {
            super.onActivityResultReceived(requestCode, resultCode, data)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (isLoggingEnabled) Logger.debug(LOG_TAG, "onCreateOptionsMenu")
        // super runs first and setupMenuItems runs last, after the diary menu has been inflated.
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(ExerciseStringIds.exercise_diary_menu, menu)
        setupMenuItems(menu, inflater)
    }

    companion object {
        private const val LOG_TAG = "SyleNorFragment"
    }

    override fun setToolbarElevation(show: Boolean) {
        // Always passes false, whatever show holds.
        super.setToolbarElevation(false)
    }

    override fun refreshPage() {
        getViewModel().reloadData()
    }

    private fun getBinding(): SyleNorBinding {
        // Throws NullPointerException when called outside the view's lifetime.
        return binding!!
    }

    override fun onNavigationTapped(context: Context?) {
        // A tap passes a null date, while onDatePicked passes the chosen calendar with the same
        // views.
        onAnimateDateNavigationClicked(
            null,
            getBinding().newDateNavigation,
            getBinding().activityJournal,
            getBinding().belowDateNavigationOverlayTransparentView
        )
    }

    override fun onDatePicked(
        context: Context?,
        selectedDate: Calendar?
    ) {
        onAnimateDateNavigationClicked(
            selectedDate,
            getBinding().newDateNavigation,
            getBinding().activityJournal,
            getBinding().belowDateNavigationOverlayTransparentView
        )
    }

    override fun startDataLoad() {}

    // Asks for activity recognition when Google Fit is the activity source.
    private suspend fun checkingGoogleFitPermission() {
        // context is preferred and requireContext is used only when it is null.
        val utilityHelper = WidgetComponentProvider()
            .getUtilityHelper(context ?: requireContext())
        if (ActivitySource.GoogleFit == utilityHelper.getActivitySource(
                requireContext()
            )
        ) {
            AbstractPermissionsFragment.PermissionRequest.ActivityRecognition.apply {
                // The request is made only when the permission is not already granted.
                if (!checkPermission(requireContext())) {
                    requestPermission(this@ExerciseFragment)
                }
            }
        }
    }
}
