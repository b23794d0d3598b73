/*
 * Drives the onboarding registration screen. On a fresh start it copies the onboarding
 * configuration from the launching intent into the activity-scoped view model. It then starts
 * helper initialisation in the lifecycle scope and attaches a layout listener that infers keyboard
 * visibility and rebroadcasts each change. The view model is the shared state that the goal-date
 * builder and both request-parameter builders read. getOnboardData picks a skip or a register
 * payload from the skip flag, and only on the register path it also stores a community filter
 * index chosen by the current market.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.enums.ScopeType
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.OnboardingStateViewModel
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds
import java.util.UUID

/**
 * Onboarding screen whose state lives in OnboardingStateViewModel; it also reports keyboard show
 * and hide through KeyboardVisibilityListener.
 */
class RegistrationActivity : BaseActivity(), KeyboardVisibilityListener {
    private val viewModel: OnboardingStateViewModel by viewModels()

    companion object {
        private const val LOG_TAG = "RegistrationActivity"
    }
    override fun getContentLayoutId(): Int = LayoutIds.activityRegistration
    override fun getIconType(): IconType = IconType.Back

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.ProgressIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent is read only when there is no saved state, because after recreation the view
        // model obtained through viewModels() still holds the configuration.
        if (savedInstanceState == null) {
            viewModel.onboardingConfiguration = intent?.getParcelableExtra<OnboardingConfiguration>(
                "parcelable_onboarding_configuration"
            )
        }

        // Initialisation runs asynchronously in lifecycleScope, so onCreate does not wait for it
        // and the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            WidgetComponentProvider().getUtilityHelper(this@RegistrationActivity).initialize(
                this@RegistrationActivity
            )
        }

        addKeyboardVisibilityListener(this)
    }

    /**
     * A computed property: every read builds a new object and reruns calculateGoals. currentWeight
     * and height must be set, since casting a null to Weight or Height throws, while a null
     * goalWeight just skips setWeightToLose.
     */
    val predictedGoalDateData: PredictedGoalDateData get() {

        return PredictedGoalDateData().apply {
            startWeight = viewModel.currentWeight as Weight
            viewModel.goalWeight?.let {
                setWeightToLose(it)
            }

            height = viewModel.height as Height

            goal = viewModel.goal
            activityLevel = viewModel.activityLevel

            ageInYears = viewModel.birthDate
            gender = Sex.fromIndex(viewModel.gender)

            startDate =
                Utils.getTodayDateInt()


            calculateGoals()
        }

    }

    /**
     * True only when the user is losing weight, has no displayable weight for this context and has
     * not skipped onboarding.
     */
    fun shouldShowPredictedGoalDate() =
        viewModel.isLosingWeight && !viewModel.hasDisplayableWeight(applicationContext) && !viewModel.isSkipped

    /**
     * Both branches pass the received flag straight through, so the broadcast always carries the
     * current visibility.
     */
    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (visible) {
            BroadcastSupport.broadcastKeyboardVisibility(
                this@RegistrationActivity,
                true
            )
        } else {
            BroadcastSupport.broadcastKeyboardVisibility(
                this@RegistrationActivity,
                false
            )
        }
    }

    /**
     * The view is looked up on every call, and GONE removes it from layout instead of only hiding
     * it.
     */
    private fun setLoadingScreenVisible(value: Boolean) {
        findViewById<View>(ViewIds.loadingScreen).visibility =
            if (value) View.VISIBLE else View.GONE
    }
    override fun showLoadingScreen() {
        setLoadingScreenVisible(true)
    }

    override fun hideLoadingScreen() {
        setLoadingScreenVisible(false)
    }

    /**
     * The content frame must already have a child, because the listener is attached to
     * getChildAt(0).
     */
    private fun addKeyboardVisibilityListener(listener: KeyboardVisibilityListener) {
        val content = findViewById<View>(android.R.id.content) as ViewGroup
        val mChildOfContent = content.getChildAt(0)
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardLayoutListener(
                mChildOfContent, listener
            )
        )
    }

    /**
     * Treats the keyboard as shown when the window's visible frame is shorter than the root view
     * by at least a threshold.
     */
    private class KeyboardLayoutListener(
        private val view: View,
        private val listener: KeyboardVisibilityListener,
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {

        private var isKeyboardVisible = false
        private val baseDp = 100
        /**
         * The threshold is 148 dp.
         */
        private val thresholdDp = baseDp + 48

        private val visibleFrame = Rect()

        override fun onGlobalLayout() {
            // Converted on each layout pass using the current display density, e.g. 148 dp at
            // density 3.0 gives 444 px.
            val thresholdPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                thresholdDp.toFloat(),
                view.resources.displayMetrics
            ).toInt()

            view.getWindowVisibleDisplayFrame(visibleFrame)

            val screenHeight = view.rootView.height
            // Example: a root height of 2400 px with a visible frame spanning 0 to 1500 gives a
            // difference of 900, which is at least 444, so the keyboard counts as visible.
            val heightDiff = screenHeight - (visibleFrame.bottom - visibleFrame.top)

            val isVisible = heightDiff >= thresholdPx

            // Only transitions are reported; because the state starts as false, no hidden callback
            // fires before the keyboard has first been shown.
            if (isVisible == isKeyboardVisible) return
            isKeyboardVisible = isVisible

            listener.onKeyboardVisibilityChanged(isKeyboardVisible)
        }
    }

    override fun shouldShowOutageToolbarStyle(): Boolean = true

    override fun shouldCheckFitbitResync(): Boolean = false

    override fun shouldCheckCredentials(): Boolean = false

    /**
     * Returns the sync-register fields as key/value pairs in a fixed order. Calling toString on a
     * null email or member name yields the text "null".
     */
    fun getSyncRegisterParams(): ArrayList<Array<String>> {
        val params = ArrayList<Array<String>>()

        params.add(arrayOf("fl", "2"))
        params.add(arrayOf("action", "syncRegister"))
        params.add(arrayOf("email", viewModel.email.toString()))
        params.add(arrayOf("memberName", viewModel.memberName.toString()))

        // Only a null password is replaced by a random UUID; an empty one is sent as is.
        val password = viewModel.password ?: UUID.randomUUID().toString()
        params.add(arrayOf("password", password))
        params.add(arrayOf("gender", viewModel.gender.toString()))
        params.add(arrayOf("birthYear", viewModel.birthYear.toString()))
        params.add(arrayOf("birthMonth", viewModel.birthMonth.toString()))
        params.add(arrayOf("birthDay", viewModel.birthDay.toString()))

        return params
    }

    suspend fun getOnboardData(ctx: Context): ArrayList<Array<String>> {
        val params = ArrayList<Array<String?>>()

        // currentWeight must be set, because a null weight makes the cast to Double throw.
        val currentWeightKg = viewModel.currentWeight?.kgs as Double
        val tmpGoalWeightKg = viewModel.goalWeight?.kgs ?: 0.0
        // goalWeight is used as an amount of change, e.g. current 80 kg and goal 5 kg give 75 for
        // the lose goal and 85 for the gain goal, and any other goal keeps 80.
        val goalWeightKg = when (viewModel.goal) {
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> currentWeightKg - tmpGoalWeightKg
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> currentWeightKg + tmpGoalWeightKg
            else -> currentWeightKg
        }
        // The skip payload leaves out the account fields, the country code and first name, and it
        // does not write the community filter index.
        if (viewModel.isSkipped) {
            params.add(arrayOf("action", "onboardSkip"))
            params.add(arrayOf("weightMeasure", viewModel.weightMeasure.ordinal.toString()))
            params.add(arrayOf("currentWeightKg", currentWeightKg.toString()))
            params.add(arrayOf("goalWeightKg", goalWeightKg.toString()))
            params.add(arrayOf("heightMeasure", viewModel.heightMeasure.ordinal.toString()))
            val height = viewModel.heightOrDefault(this)
            // If heightOrDefault returns null, the safe call makes this the text "null".
            params.add(arrayOf("heightCm", height?.cms.toString()))

            params.add(arrayOf("gender", viewModel.gender.toString()))
            params.add(arrayOf("ageInYears", viewModel.birthDate.toString()))

            params.add(arrayOf("goal", viewModel.goal.ordinal.toString()))
            params.add(arrayOf("activityLevel", viewModel.activityLevel.ordinal.toString()))
            val configuration = viewModel.onboardingConfiguration
            val onboardingVersionId = configuration?.versionId

            // A missing configuration or versionId is sent as the text "null".
            params.add(arrayOf("versionID", onboardingVersionId.toString()))

            // The list was built with nullable element arrays, and this cast does not check the
            // elements.
            return params as ArrayList<Array<String>>
        }

        // Unlike getSyncRegisterParams, an empty password is also replaced by a random UUID.
        val password = if (TextUtils.isEmpty(viewModel.password)) {
            UUID.randomUUID().toString()
        } else {
            viewModel.password
        }
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                logTag, "DA is inspecting registration password"
            )
        }

        params.add(arrayOf("action", "onboardRegister"))
        params.add(arrayOf("email", viewModel.email.toString()))
        params.add(arrayOf("memberName", viewModel.memberName.toString()))
        params.add(arrayOf("password", password ?: ""))

        params.add(arrayOf("birthYear", viewModel.birthYear.toString()))
        params.add(arrayOf("birthMonth", viewModel.birthMonth.toString()))
        params.add(arrayOf("birthDay", viewModel.birthDay.toString()))

        params.add(arrayOf("weightMeasure", viewModel.weightMeasure.ordinal.toString()))
        params.add(arrayOf("currentWeightKg", currentWeightKg.toString()))
        params.add(arrayOf("goalWeightKg", goalWeightKg.toString()))

        params.add(arrayOf("heightMeasure", viewModel.heightMeasure.ordinal.toString()))
        val height = viewModel.heightOrDefault(this)
        params.add(arrayOf("heightCm", height?.cms.toString()))

        params.add(arrayOf("gender", viewModel.gender.toString()))
        params.add(arrayOf("ageInYears", viewModel.birthDate.toString()))

        params.add(arrayOf("goal", viewModel.goal.ordinal.toString()))
        params.add(arrayOf("activityLevel", viewModel.activityLevel.ordinal.toString()))

        val userCountry = dataStoreManager.getMarketCode(ctx)
        params.add(arrayOf("countryCode", userCountry))

        val configuration = viewModel.onboardingConfiguration
        val onboardingVersionId = configuration?.versionId

        params.add(arrayOf("versionID", onboardingVersionId.toString()))

        // The first name is added only when it is non-null, so the key is absent otherwise.
        if(viewModel.firstName != null) {
            params.add(arrayOf("firstName", viewModel.firstName.toString()))
        }

        // This runs after the parameters are built and is a stored side effect: web-live markets
        // get the featured scope and all others get the everyone scope.
        val market = MarketCollection.getCurrentMarket(ctx)
        if (market.isWebLive) {
            val featuredScope = ScopeType.FEATURED
            dataStoreManager.setNewCommunityPageLastFilterIndex(ctx, featuredScope)
        } else {
            val everyoneScope = ScopeType.EVERYONE
            dataStoreManager.setNewCommunityPageLastFilterIndex(ctx, everyoneScope)
        }

        return params as ArrayList<Array<String>>
    }
}
