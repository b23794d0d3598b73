/*
 * Shows a screen where the user picks which activity source to use (Selrobex, Fitbit, GoogleFit or
 * SamsungHealth) and then connects the chosen source through the base connector fragment. A tap on
 * a choice runs onSourceChosen, which either opens sign-up or stores the choice and restyles the
 * action-bar done button. Pressing done runs onConnectRequested, which asks the stored source to
 * approve the switch before connecting the new one. Two local broadcast receivers, registered in
 * onCreate and unregistered in onDestroy, set flags or forward connection results that updateViews
 * turns into snackbars. The nested dialogs log analytics and start or confirm Fitbit
 * authorization.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import butterknife.ButterKnife

import com.selrobex.android.R
import com.selrobex.android.UserSettings
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.RemindersManager
import com.selrobex.android.services.ActivitySourceSync
import com.selrobex.android.tasks.AsyncCallbacks
import com.selrobex.android.tasks.FitbitAuthorizeTask
import com.selrobex.android.util.ActivitySource
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.DebugLog
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * The private fields at the end of the class hold the selection and UI state shared by the click
 * handlers, the receivers and the lifecycle methods.
 */
class AppsAndDevicesFragment : BaseActivitySourceConnectorFragment(ScreenInfo.getScreenInfos()) {
    /**
     * Read from the arguments on every access; a missing value, or one that is not a
     * CameFromScreen, gives null, which onSourceSelected sends to finishScreen.
     */
    private val cameFrom: CameFromScreen?
        get() {
            val result = arguments?.getSerializable("came_from")
            return if (result is CameFromScreen) result else null
        }

    private fun resetSyncState() {

    }

    /**
     * Reached from the done button, from the retry action of the link-error snackbar and from
     * onSourceConnectRequested; does nothing when no source is selected.
     */
    private fun onConnectRequested() {
        val theContext = requireContext()
        val theSnackbar = snackbar

        // Clearing syncResult along with the dismissal stops the next updateViews from showing the
        // link error again.
        if ((theSnackbar != null) && theSnackbar.isShown) {
            theSnackbar.dismiss()
            syncResult = ThirdPartySyncResult.None
        }

        activitySource?.let { theSelectedSource ->
            UserSettings.prepareSourceChange(theContext)

            // GoogleFit needs activity recognition; without it the permission is requested and the
            // method returns before logging or connecting.
            if (ActivitySource.GoogleFit == activitySource) {
                val permission = AbstractPermissionsFragment.PermissionType.ActivityRecognition

                if (!permission.isGranted(requireContext())) {
                    permission.requestPermission(this)

                    return
                }
            }

            theSelectedSource.logSelection(this, "activity_source")

            // The stored (current) source decides through prepareSwitch whether the switch goes
            // ahead; connect is called on the new source only when it returns true.
            if (UserSettings.getActivitySource(theContext).prepareSwitch(this, theSelectedSource)) {
                theSelectedSource.connect(this)
            }
        }
    }

    /**
     * Called by each choice holder, by setupDoneButton with the current selection and by the
     * snackbar retry; the activitySource field changes only in the else branch, never when the
     * sign-up screen is shown.
     */
    private fun onSourceChosen(context: Context?, activitySource: ActivitySource?) {
        val theContext = context ?: requireContext()
        val remindersPreferences = RemindersManager.load(theContext)
        // A null activitySource also counts as "not Selrobex", because Selrobex.equals(null) is
        // false. The popup needs loaded reminder preferences that are disabled.
        val shouldShowPopup = !ActivitySource.Selrobex.equals(activitySource) && remindersPreferences != null && !remindersPreferences.isEnabled()

        if (shouldShowPopup) {
            // The sign-up screen is told it came from this screen, and the tapped source is not
            // stored.
            showSignUpScreen(Intent().putExtra("came_from", CameFromScreen.APPS_AND_DEVICES))
        } else {
            // All four radios are handed to the chosen source; the safe calls skip every bind when
            // activitySource is null.
            activitySource?.bindSelrobexRadio(requireView().findViewById(ViewIds.selrobexChoiceRadio))
            activitySource?.bindFitbitRadio(requireView().findViewById(ViewIds.fitbitChoiceRadio))
            activitySource?.bindGoogleFitRadio(requireView().findViewById(ViewIds.googleFitChoiceRadio))
            activitySource?.bindSamsungHealthRadio(requireView().findViewById(ViewIds.samsungHealthChoiceRadio))

            // The text is hidden and a delayed AutoTransition is started on the holder, so the
            // enabled, background, color and text changes below animate together; the text is
            // shown again further down.
            doneTextView?.visibility = View.INVISIBLE
            doneHolder?.let {
                TransitionManager.beginDelayedTransition(it, AutoTransition())
            }

            val theCurrentSource = UserSettings.getActivitySource(theContext)
            // True when the choice equals the saved source, e.g. saved Fitbit and Fitbit tapped:
            // done is then disabled with a gray border and faded black text; any other choice
            // enables it with the save-button background and white text.
            val hasAppliedSourceChangedFromCurrentSource = (theCurrentSource == activitySource)

            doneHolder?.apply {
                isEnabled = !hasAppliedSourceChangedFromCurrentSource
                background = ContextCompat.getDrawable(theContext,
                    if (hasAppliedSourceChangedFromCurrentSource) {
                        R.drawable.transparent_rounded_border_gray_1_background
                    } else {
                        R.drawable.food_image_capture_display_save_button
                    }
                )
            }

            doneTextView?.apply {
                val done = ContextCompat.getColor(theContext,
                    if (hasAppliedSourceChangedFromCurrentSource) {
                        R.color.twenty_percent_alpha_black_text
                    } else {
                        android.R.color.white
                    }
                )
                setTextColor(done)
            }

            val fitbitSelected = ActivitySource.Fitbit.equals(theCurrentSource)
            val connectingFitbit = ActivitySource.Fitbit.equals(activitySource)
            // The label reads "continue" only when switching to Fitbit from another source, e.g.
            // saved Selrobex and Fitbit tapped; choosing Fitbit while it is already saved shows
            // "done".
            doneTextView?.text = getString(if (connectingFitbit && !fitbitSelected) R.string.AT_continue else R.string.shared_done)
            doneTextView?.visibility = View.VISIBLE

            // Stored last, after the UI reflects it; onConnectRequested and onSaveInstanceState
            // read this field.
            this.activitySource = activitySource
        }
    }

    /**
     * Runs on every updateViews; setOnClickListener replaces the earlier listener, so handlers are
     * not stacked.
     */
    private fun setClickListeners() {
        requireView().findViewById<RelativeLayout>(ViewIds.landingHolder).setOnClickListener {
            showLandingScreen(null)
        }

        requireView().findViewById<ImageView>(ViewIds.syncIcon).setOnClickListener { view ->
            UserSettings.clearSyncData(view.context)
            resetSyncState()
        }

        // Privacy and terms open the same screen and differ only in the "others_is_terms" extra:
        // false here, true for the terms text.
        requireView().findViewById<TextView>(ViewIds.privacyText).setOnClickListener {
            showTermsScreen(Intent().putExtra("others_is_terms", false))
        }

        requireView().findViewById<RelativeLayout>(ViewIds.selrobexChoiceHolder).setOnClickListener { v ->
            onSourceChosen(v.context, ActivitySource.Selrobex)
        }

        requireView().findViewById<RelativeLayout>(ViewIds.fitbitChoiceHolder).setOnClickListener { v ->
            onSourceChosen(v.context, ActivitySource.Fitbit)
        }

        requireView().findViewById<RelativeLayout>(ViewIds.googleFitChoiceHolder).setOnClickListener { v ->
            onSourceChosen(v.context, ActivitySource.GoogleFit)
        }

        requireView().findViewById<RelativeLayout>(ViewIds.samsungHealthChoiceHolder).setOnClickListener { v ->
            onSourceChosen(v.context, ActivitySource.SamsungHealth)
        }

        // ResetClickListener is a singleton object and holds no reference to the fragment.
        requireView().findViewById<View>(ViewIds.resetIcon).setOnClickListener(ResetClickListener)

        requireView().findViewById<TextView>(ViewIds.termsText).setOnClickListener {
            showTermsScreen(Intent().putExtra("others_is_terms", true))
        }
    }

    private fun showFeedbackSnackbar(shouldShow: Boolean = true) {
        if (!shouldShow) {
            return
        }

        // Kept in the snackbar field so onConnectRequested can dismiss it later.
        snackbar = Snackbar
                .make(requireView().findViewById<CoordinatorLayout>(ViewIds.snackbarHolder), getString(R.string.AT_thanks_for_feedback), Snackbar.LENGTH_LONG)
        snackbar?.show()
    }

    /**
     * Shown only for a failed sync; the action re-selects Fitbit and then runs the connect flow,
     * which also dismisses this snackbar.
     */
    private fun showLinkErrorSnackbar(shouldShow: Boolean) {
        if (!shouldShow) {
            return
        }

        clearErrorState()

        val theContext = requireContext()
        snackbar = Snackbar
                .make(requireView().findViewById<CoordinatorLayout>(ViewIds.snackbarHolder),
                        String.format(theContext.getString(R.string.AT_unable_to_link), getString(R.string.fitbit)), Snackbar.LENGTH_LONG)

        (snackbar?.view?.findViewById<View>(R.id.snackbar_text) as? TextView)?.maxLines = 5

        snackbar?.apply {
            // The retry label is upper-cased with the default locale.
            setAction(theContext.getString(R.string.try_again).toUpperCase()) {
                onSourceChosen(theContext, ActivitySource.Fitbit)
                onConnectRequested()
            }
            // Overrides the LENGTH_LONG given to make, so the snackbar stays until its action runs
            // or it is dismissed.
            setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            show()
        }
    }

    private fun clearErrorState() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theContext = requireContext()

        // Only the first creation tracks the screen and reads the arguments; isFirstLaunch is
        // cleared later by updateViews.
        if (savedInstanceState == null) {
            trackScreen(SCREEN_NAME)

            isFirstLaunch = true

            arguments?.let { theBundle ->
                isFromExercise = theBundle.getBoolean("others_is_from_exercise")

                // The int code maps through fromCode; e.g. 2 gives Failed and a link-error
                // snackbar in updateViews, 1 gives Success (sync state reset, no snackbar), and a
                // missing key defaults to None's code 0.
                syncResult = ThirdPartySyncResult.fromCode(theBundle.getInt(
                        "others_is_third_party_syncing_success",
                        ThirdPartySyncResult.None.toCode()
                ))
            }
        } else {
            // On re-creation syncResult is forced to None, so a sync error is not reported a
            // second time.
            isFromExercise = savedInstanceState.getBoolean("others_is_from_exercise")
            syncResult = ThirdPartySyncResult.None
        }

        // Registered once per creation and paired with the unregister calls in onDestroy.
        Broadcasts.registerLocalReceiver(theContext, refreshDiaryReceiver, Broadcasts.refreshExerciseDiaryAction())
        Broadcasts.registerLocalReceiver(theContext, sourceConnectedReceiver, Broadcasts.phoneActivitySourceConnectedAction())

    }

    override fun requestActivityRecognition(shouldShowRationale: Boolean) {
        val bundle = Bundle().apply {
            // The permission dialog gets the activity result receiver under this key.
            putParcelable("result_receiver_activity_result_receiver", getActivityResultReceiver())
        }

        AbstractPermissionsFragment.PermissionType.ActivityRecognition.showPermissionDialog(this, c2(), bundle, shouldShowRationale)
    }

    override fun onDestroy() {
        val theContext = requireContext()

        // Unregistered before super.onDestroy, mirroring the registration in onCreate.
        Broadcasts.unregisterLocalReceiver(theContext, refreshDiaryReceiver)
        Broadcasts.unregisterLocalReceiver(theContext, sourceConnectedReceiver)

        super.onDestroy()
    }

    override fun isBackEnabled() = true
    override fun getScreenTitle(): String = getString(R.string.AT_apps_devices)
    override fun getToolbarStyle() = HostActivity.ActionBarButton.BackGray
    override fun getNavigationScreen() = ScreenType.AppsAndDevices

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // On first start the selection begins at the saved source; on restore it comes from the
        // code onSaveInstanceState always writes, and it is set before super.onActivityCreated
        // runs.
        if (savedInstanceState == null) {
            activitySource = UserSettings.getActivitySource(requireContext())
        } else {
            activitySource = ActivitySource.fromCode(savedInstanceState.getInt(SELECTED_EXERCISE_TYPE_KEY))
        }

        super.onActivityCreated(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A null selection is saved as Selrobex, so the restore in onActivityCreated always
        // yields a source.
        outState.putInt(SELECTED_EXERCISE_TYPE_KEY, (activitySource ?: ActivitySource.Selrobex).toCode())
        // Read back in onCreate when the fragment is re-created.
        outState.putBoolean("others_is_from_exercise", isFromExercise)
    }

    override fun connectClient() {
        ActivitySourceSync.start(requireContext())
    }

    /**
     * Picks where to go after a source is selected: from exercise, None goes back and any other
     * source finishes the screen; otherwise NEWS and APPS_AND_DEVICES go back, and the else
     * branch, reached only for a null cameFrom, finishes.
     */
    override fun onSourceSelected(context: Context, activitySource: ActivitySource) {
        val isNone = ActivitySource.None == activitySource

        if (isFromExercise) {
            if (isNone) {
                goBack(null)
            } else {
                // A source that is not linked yet triggers an app-settings refresh broadcast
                // before the screen closes.
                if (!activitySource.isLinked) {
                    Broadcasts.sendLocalBroadcast(context, AppSettings.refreshAction())
                }

                finishScreen()
            }
        } else {
            when (cameFrom) {
                CameFromScreen.NEWS, CameFromScreen.APPS_AND_DEVICES -> goBack(null)
                else -> finishScreen()
            }
        }
    }

    override fun onSourceConnectRequested() {
        onConnectRequested()
    }

    override fun configureGoogleFitClient(clientBuilder: GoogleApiClient.Builder) {
        // Adds the fitness activity write scope to every Google Fit client this fragment builds.
        clientBuilder.addScope(Scope("https://www.googleapis.com/auth/fitness.activity.write"))
    }

    override fun onClientConnected(context: Context) {
        ActivitySourceSync.start(context)
    }

    /**
     * Created with the fragment and registered in onCreate; being inner classes, the receivers can
     * change the fragment's fields.
     */
    private val refreshDiaryReceiver = RefreshDiaryReceiver()

    private inner class RefreshDiaryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isDebugEnabled()) {
                DebugLog.debug(LOG_TAG, "DA inside onReceive of refreshSyleNorReceiver")
            }

            // The flag is consumed by updateViews, which shows the feedback snackbar once; if
            // there is no view yet, the flag waits for the next updateViews.
            refreshExerciseDiary = true

            if (view != null) {
                updateViews()
            }
        }
    }

    private val sourceConnectedReceiver = SourceConnectedReceiver()

    private inner class SourceConnectedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (isDebugEnabled()) {
                DebugLog.debug(LOG_TAG, "DA inside onReceive of phoneActivitySourceConnectedReceiver")
            }

            // A missing intent or extra falls back to None's code, so fromCode always gets a code
            // before the result goes to onActivitySourceConnected.
            val noneCode = ActivitySource.None.toCode()
            onActivitySourceConnected(context, ActivitySource.fromCode(intent?.getIntExtra("others_third_party_activity_source", noneCode) ?: noneCode))
        }
    }

    override fun updateViews() {
        super.updateViews()

        // Listeners are re-attached here because updateViews can run again after the view is
        // rebuilt.
        setClickListeners()

        val theContext = context ?: requireContext()

        // When an error must be cleared, isFirstLaunch is left unchanged; otherwise the first pass
        // clears it.
        if (UserSettings.shouldClearError(theContext)) {
            clearErrorState()
        } else if (isFirstLaunch) {
            isFirstLaunch = false
        }

        requireView().findViewById<TextView>(ViewIds.selrobexChoiceDefaultText).text = " (${getString(R.string.AT_default)})"

        if (refreshExerciseDiary) {
            showFeedbackSnackbar()

            refreshExerciseDiary = false
        }

        // Local copy for the smart cast; Success and Failed both reset the sync state, but only
        // Failed shows the snackbar, and syncResult is not cleared here.
        val theSyncResult = syncResult
        if (theSyncResult != null && ThirdPartySyncResult.None != theSyncResult) {
            resetSyncState()

            showLinkErrorSnackbar(
                    ThirdPartySyncResult.Failed == syncResult
            )
        }

        // the reset icon is only offered in debug mode
        requireView().findViewById<View>(ViewIds.resetIcon).visibility = if (isDebugEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val termsText = getString(R.string.terms_title)
        val termsTextLength = termsText.length
        val termsSpan = SpannableString(termsText)
        // The whole label is underlined; the span is rebuilt on every updateViews from the string
        // resource.
        termsSpan.setSpan(UnderlineSpan(), 0, termsTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        requireView().findViewById<TextView>(ViewIds.termsText).text = termsSpan

        val privacyPolicyText = getString(R.string.register_form_terms_level3)
        val privacyPolicyLength = privacyPolicyText.length
        val privacyPolicySpan = SpannableString(privacyPolicyText)
        privacyPolicySpan.setSpan(UnderlineSpan(), 0, privacyPolicyLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        requireView().findViewById<TextView>(ViewIds.privacyText).text = privacyPolicySpan
    }

    /**
     * Passed as a Serializable under "came_from", which is why cameFrom checks the type on read.
     */
    enum class CameFromScreen {
        NEWS,
        APPS_AND_DEVICES,
    }

    enum class ThirdPartySyncResult {
        None,
        Success,
        Failed;

        /**
         * Codes round-trip through fromCode: None 0, Success 1, Failed 2; any other code, e.g. 5,
         * reads back as None.
         */
        fun toCode(): Int {
            return when (this) {
                Success -> 1
                Failed -> 2
                else -> 0
            }
        }

        companion object {
            fun fromCode(code: Int): ThirdPartySyncResult {
                return when (code) {
                    1 -> Success
                    2 -> Failed
                    else -> None
                }
            }
        }
    }

    /**
     * Continue logs a "link" event and starts FitbitAuthorizeTask on the thread pool; cancel
     * dismisses the dialog.
     */
    class AuthorizeFitbitDialog : DialogFiveUnitsFragment() {
        private var callback: AsyncCallbacks.TaskCallback<String> = object : AsyncCallbacks.TaskCallback<String> {
            private var context: Context? = null

            override fun onPreExecute() {
                // The context is captured before the task runs; if the dialog is no longer
                // attached by then it is null and no page is opened.
                context = getContext()
            }

            override fun onCancelled() {}

            override fun onPostExecute(result: String?) {
                // A null or empty result ends here; otherwise the string is parsed as a URI and
                // opened in a Custom Tab.
                if (TextUtils.isEmpty(result)) {
                    return
                }

                val theContext = context

                if (theContext != null) {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.build()
                    customTabsIntent.launchUrl(theContext, Uri.parse(result))
                }
            }
        }

        /**
         * Only records an analytics event with value 1; the authorization itself is started by the
         * positive button.
         */
        private fun linkFitbit(context: Context?, category: String, action: String, label: String) {
            Analytics.getInstance(context).trackEvent(category, action, label, 1)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val theContext = context
            val v = View.inflate(theContext, R.layout.fitbit_dialog_body_layout, null)

            val dialogMessage = v.findViewById<TextView>(R.id.fitbit_dialog_body_text)
            dialogMessage.text = String.format(getString(R.string.AT_leave_selrobex), getString(R.string.fitbit))

            val builder = AlertDialog.Builder(activity as Context)
            builder.setTitle(String.format(getString(R.string.AT_link), getString(R.string.fitbit)))
            builder.setView(v)

            builder.setPositiveButton(getString(R.string.AT_continue)) { _, _ ->
                linkFitbit(
                    theContext,
                    "exercise",
                    "fitbit_link/unlink",
                    "link",
                )

                FitbitAuthorizeTask(callback, null, requireContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }

            builder.setNegativeButton(R.string.shared_cancel) { _, _ -> dismiss() }

            return builder.create()
        }
    }

    /**
     * OK logs an "unlink" event and calls confirmDisconnect; cancel calls reset.
     */
    class DeauthorizeFitbitDialog : DialogDisconnectConfirmationFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // With no arguments at all the None code is used; with arguments present, getInt
            // supplies 0 for a missing key.
            listener = ActivitySource.fromCode(arguments?.getInt("others_third_party_activity_source")
                    ?: ActivitySource.None.toCode())
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val theContext = requireContext()
            val v = View.inflate(theContext, R.layout.fitbit_dialog_body_layout, null)

            ButterKnife.bind(this, v)

            val dialogMessage = v.findViewById<TextView>(R.id.fitbit_dialog_body_text)
            dialogMessage.text = String.format(theContext.getString(R.string.AT_data_not_sync), theContext.getString(R.string.fitbit))

            val title = String.format(getString(R.string.AT_unlink), getString(R.string.fitbit))
            val builder = AlertDialog.Builder(activity as Context)
            builder.setTitle(title)
            builder.setView(v)

            builder.setPositiveButton(R.string.shared_ok) { _, _ ->
                Analytics.getInstance(theContext).trackEvent("exercise", "fitbit_link/unlink", "unlink", 1)

                confirmDisconnect()
            }

            builder.setNegativeButton(R.string.shared_cancel) { _, _ ->
                reset()
            }

            return builder.create()
        }
    }

    /**
     * The done controls live in the action bar's custom view; without one the fields keep their
     * earlier values, null at first, and the safe calls in onSourceChosen skip the styling.
     */
    override fun setupDoneButton() {
        val useSwitch = getAppCompatActivity()
        val viewGroup = useSwitch?.supportActionBar?.customView
        if (viewGroup != null) {
            doneHolder = viewGroup.findViewById<View>(R.id.done_holder) as ViewGroup
            // Pressing done runs the connect flow for the current selection.
            doneHolder?.setOnClickListener { onConnectRequested() }
            doneTextView = viewGroup.findViewById<View>(R.id.done_text_view) as TextView
        }
        doneHolder?.visibility = View.VISIBLE
        // Applies the current selection so the done button starts in the right enabled state and
        // style.
        onSourceChosen(context, activitySource)
    }

    companion object {
        private const val SCREEN_NAME = "apps_devices_view"

        private const val LOG_TAG = "AppsAndDevicesFragment"
        private const val SELECTED_EXERCISE_TYPE_KEY = "selected_exercise_type_key"
    }

    private object ResetClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            UserSettings.resetSettings(v.context)
        }
    }

    /**
     * The choice shown on screen, which may differ from the source saved in UserSettings until the
     * connect flow succeeds.
     */
    private var activitySource: ActivitySource? = null

    private var doneHolder: ViewGroup? = null
    private var doneTextView: TextView? = null

    private var isFromExercise = false

    private var refreshExerciseDiary = false

    private var isFirstLaunch = false

    private var snackbar: Snackbar? = null

    /**
     * Only non-null values are assigned, but updateViews still checks for null before use.
     */
    private var syncResult: ThirdPartySyncResult? = ThirdPartySyncResult.None

}
