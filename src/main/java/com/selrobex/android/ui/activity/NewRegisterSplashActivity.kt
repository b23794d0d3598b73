/*
 * Holds onboarding answers in memory behind the OnboardingDataStore interface, under a
 * registration theme with a back icon. Screens write values through the setters, and derived reads
 * such as units, the metric flag, age, completeness and goal prediction are computed from these
 * fields on every call. Several fields start at Int.MIN_VALUE to mark "not set", and the unit
 * readers and getBirthYear rely on that. resolveHeight and getBirthYear store a default on first
 * read, so later checks see it. A tap outside a focused text field also dismisses the keyboard.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.util.Utils
import com.selrobex.android.R

class NewRegisterSplashActivity : NewRegisterSplashActivityBase(), OnboardingDataStore {

    override fun getThemeResId() = R.style.Theme_App_Light_Registration

    override fun getContentLayoutId() = R.layout.tb_new_onboarding_title

    protected fun isNavigationHidden(): Boolean {
        return false
    }

    override fun getIconType(): IconType {
        return IconType.Back
    }

    fun showsProgressBar(): Boolean {
        return true
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.NewRegistration
    }

    // === OnboardingDataStore State Fields ===

    private var firstName: String? = null
    private var lastName: String? = null
    private var age: Int = 0
    private var currentWeight: Weight? = null
    private var goalWeight: Weight? = null
    private var height: Height? = null
    /**
     * Int.MIN_VALUE until setGender runs; getPredictedGoalDateData passes the value to
     * Sex.fromIndex unchanged.
     */
    private var sex: Int = Int.MIN_VALUE
    /**
     * getUnitSystem returns this as text, so it reads "1" until setUnitSystem changes it.
     */
    private var unitSystem: Int = 1
    private var locale: String? = null
    private var emailAddress: String? = null
    private var referralCode: String? = null
    private var onboardingConfiguration: OnboardingConfiguration? = null
    /**
     * Backs isTermsAccepted, setTermsAccepted and isOptedIn alike.
     */
    private var termsAccepted: Boolean = false
    /**
     * Written by setBirthYear and read by getBirthYear; Int.MIN_VALUE means unset, and
     * getBirthYear then fills in Utils.getDefaultBirthYear.
     */
    private var defaultAge: Int = Int.MIN_VALUE
    /**
     * Int.MIN_VALUE until setHeightMeasure or setMetric stores a HeightMeasure ordinal.
     */
    private var heightUnit: Int = Int.MIN_VALUE
    /**
     * Int.MIN_VALUE until setCurrentWeightMeasure or setMetric stores a WeightMeasure ordinal.
     */
    private var weightUnit: Int = Int.MIN_VALUE
    /**
     * All until a goal is chosen; isGoalPredictionHidden treats All the same as Steady.
     */
    private var goal: RDIGoal = RDIGoal.All
    private var activityLevel: RDIActivityLevel = RDIActivityLevel.All
    private var lastStepIndex: Int = Int.MIN_VALUE
    private var birthMonth: Int = 0
    private var birthDay: Int = 1
    private var password: String? = null
    private var userName: String? = null
    private var memberNameSuggestion: String? = null
    private var skipped: Boolean = false
    private var calorieGoal: Int = 0
    private var stepCount: Int = 0
    private var weeksToGoal: Int = 0
    private var reminderDays: Int = 0

    // === OnboardingDataStore Implementation ===

    override fun setFirstName(value: String?) { firstName = value }
    override fun getFirstName(): String? = firstName
    fun setLastName(value: String?) { lastName = value }
    fun getLastName(): String? = lastName
    override fun setAge(value: Int) { age = value }
    fun getAge(): Int = age
    /**
     * Writes the same field as setAge.
     */
    override fun setAgeYears(years: Int) { age = years }
    override fun setCurrentWeight(weight: Weight?) { currentWeight = weight }
    override fun getCurrentWeight(): Weight? = currentWeight
    override fun setGoalWeight(weight: Weight?) { goalWeight = weight }
    override fun getGoalWeight(): Weight? = goalWeight
    override fun setHeight(h: Height?) { height = h }
    override fun getHeight(): Height? = height
    override fun setGender(value: Int) { sex = value }
    override fun getGender(): Int = sex
    fun setUnitSystem(value: Int) { unitSystem = value }
    override fun getUnitSystem(): String = unitSystem.toString()
    fun setLocale(value: String?) { locale = value }
    fun getLocale(): String? = locale
    override fun setEmail(value: String?) { emailAddress = value }
    override fun getEmail(): String? = emailAddress
    override fun setPassword(value: String?) { password = value }
    override fun getPassword(): String? = password
    override fun setUserName(name: String?) { userName = name }
    override fun getUserName(): String? = userName
    override fun setMemberNameSuggestion(memberName: String?) { memberNameSuggestion = memberName }
    override fun getMemberNameSuggestion(): String? = memberNameSuggestion
    override fun setSkipped(skipped: Boolean) { this.skipped = skipped }
    fun getReferralCode(): String? = referralCode
    override fun getCalorieGoal(): Int = calorieGoal
    override fun setCalorieGoal(value: Int) { calorieGoal = value }
    override fun getStepCount(): Int = stepCount
    override fun setStepCount(stepCount: Int) { this.stepCount = stepCount }
    override fun getWeeksToGoal(): Int = weeksToGoal
    override fun setWeeksToGoal(value: Int) { weeksToGoal = value }
    override fun setReminderDays(reminderDays: Int) { this.reminderDays = reminderDays }
    override fun getReminderTime(): String = reminderDays.toString()
    override fun getBirthMonth(): Int = birthMonth
    override fun setBirthMonth(month: Int) { birthMonth = month }
    override fun getBirthDay(): Int = birthDay
    override fun setBirthDay(day: Int) { birthDay = day }
    /**
     * Does nothing when no goal weight is set. Otherwise it replaces the goal weight with one that
     * keeps the same kg amount and takes the measure at that ordinal; for example, 80 kg with Lb's
     * ordinal becomes Weight(Lb, 80 kg). An index outside WeightMeasure.values() throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun setGoalWeightMeasure(measure: Int) { goalWeight?.let { setGoalWeight(Weight(measure = WeightMeasure.values()[measure], amountKg = it.kgs)) } }

    /** Metric means the weight is in kilograms; setting it switches both units. */
    override fun isMetric(): Boolean = getWeightMeasure() == WeightMeasure.Kg
    /**
     * Only the stored unit ordinals change: true stores Kg and Cm, false stores Lb and Inch.
     * Weight and Height objects already stored keep their own measures.
     */
    override fun setMetric(value: Boolean) {
        setCurrentWeightMeasure(if (value) WeightMeasure.Kg.ordinal else WeightMeasure.Lb.ordinal)
        setHeightMeasure(if (value) HeightMeasure.Cm.ordinal else HeightMeasure.Inch.ordinal)
    }

    /** Everything an account is created from: e-mail, current weight and height. */
    override fun isComplete(): Boolean =
        !TextUtils.isEmpty(emailAddress) && currentWeight != null && height != null

    override fun isOptedIn(): Boolean = termsAccepted

    override fun getOnboardingConfiguration(): OnboardingConfiguration? = onboardingConfiguration
    override fun setOnboardingConfiguration(config: OnboardingConfiguration?) {
        onboardingConfiguration = config
    }

    fun isTermsAccepted(): Boolean = termsAccepted
    fun setTermsAccepted(accepted: Boolean) { termsAccepted = accepted }

    // === Utility Methods ===

    fun hasWeightChangeSummary(): Boolean {
        // True when Weight.getBmiWarning returns non-empty text for the current weight, the change
        // and the height; TextUtils.isEmpty treats null as empty. Going through resolveHeight
        // stores a default height if none was set.
        val ctx = applicationContext
        val change = computeWeightChange()
        return !TextUtils.isEmpty(
            Weight.getBmiWarning(
                ctx,
                getCurrentWeight(),
                change,
                resolveHeight(ctx),
            )
        )
    }

    /**
     * For LoseOnePoundAWeek the change is current minus goal in kg; for example, 90 kg and 82 kg
     * give 8 kg. Goals other than the two one-pound ones use the current weight alone. A missing
     * weight leaves the result null, and the method then returns 0 kg.
     */
    private fun computeWeightChange(): Weight {
        val currentWeight = getCurrentWeight()
        val goalWeight = getGoalWeight()
        val goal = getRdiGoal()
        var result: Weight? = null

        if (RDIGoal.LoseOnePoundAWeek == goal) {
            if ((currentWeight != null) && (goalWeight != null)) {
                val diff = currentWeight.kgs - goalWeight.kgs
                result = Weight.fromKgs(diff)
            }
        } else if (RDIGoal.GainOnePoundAWeek == goal) {
            if ((currentWeight != null) && (goalWeight != null)) {
                val diff = currentWeight.kgs + goalWeight.kgs
                result = Weight.fromKgs(diff)
            }
        } else {
            if (currentWeight != null) {
                val diff = currentWeight.kgs
                result = Weight.fromKgs(diff)
            }
        }

        return result ?: Weight.fromKgs(0.0)
    }

    fun isWeightLossGoal(): Boolean = RDIGoal.LoseOnePoundAWeek == getRdiGoal()

    override fun getHeightMeasure(): HeightMeasure {
        // Any other stored value, including the unset Int.MIN_VALUE, reads as Inch.
        return if (getHeightUnit() == HeightMeasure.Cm.ordinal)
            HeightMeasure.Cm
        else
            HeightMeasure.Inch
    }

    override fun getWeightMeasure(): WeightMeasure {
        // Any other value reads as Lb, so isMetric is false until Kg's ordinal is stored.
        return if (getWeightUnit() == WeightMeasure.Kg.ordinal)
            WeightMeasure.Kg
        else
            WeightMeasure.Lb
    }

    /**
     * Builds Height.createDefault from the stored height unit only when no height exists, and
     * keeps the result, so later getHeight calls return that default instead of null.
     */
    override fun resolveHeight(ctx: Context): Height? {
        if (null == getHeight())
            setHeight(Height.createDefault(getHeightUnit()))
        return getHeight()
    }

    fun getHeightUnit(): Int = heightUnit
    fun getWeightUnit(): Int = weightUnit
    override fun getRdiGoal(): RDIGoal = goal
    override fun getActivityLevel(): RDIActivityLevel = activityLevel
    override fun getBirthYear(): Int {
        // Computed once on first read unless setBirthYear already stored a value.
        if (defaultAge == Int.MIN_VALUE)
            defaultAge = Utils.getDefaultBirthYear()
        return defaultAge
    }
    override fun setHeightMeasure(value: Int) { heightUnit = value }
    override fun setCurrentWeightMeasure(value: Int) { weightUnit = value }
    override fun setRdiGoal(value: RDIGoal) { goal = value }
    override fun setActivityLevel(value: RDIActivityLevel) { activityLevel = value }
    override fun setBirthYear(value: Int) { defaultAge = value }
    override fun setLastStepIndex(value: Int) { lastStepIndex = value }
    override fun getLastStepIndex(): Int = lastStepIndex

    /** The age in whole years on the entered birth date (zero-based month). */
    override fun getAgeInYears(): Int {
        return Utils.calculateAge(getBirthDay(), getBirthMonth(), getBirthYear())
    }

    /** A goal date can be predicted once a current weight and a height are entered. */
    override fun isGoalPredictionAvailable(): Boolean = currentWeight != null && height != null

    /** Keeping the weight steady has no goal date. */
    override fun isGoalPredictionHidden(): Boolean = goal == RDIGoal.Steady || goal == RDIGoal.All

    /** The goal weight is already reached in the direction of the goal. */
    override fun isGoalPredictionOutdated(): Boolean {
        val current = currentWeight?.kgs ?: return false
        val target = goalWeight?.kgs ?: return false
        // For example, LoseHalfPoundAWeek with 79 kg now and an 80 kg goal gives true. A missing
        // weight, or any goal outside the four listed, gives false.
        return when (goal) {
            RDIGoal.LoseOnePoundAWeek, RDIGoal.LoseHalfPoundAWeek -> current <= target
            RDIGoal.GainOnePoundAWeek, RDIGoal.GainHalfPoundAWeek -> current >= target
            else -> false
        }
    }

    /**
     * Build a PredictedGoalDateData from the current activity's state.
     */
    override fun getPredictedGoalDateData(): PredictedGoalDateData {
        // The as casts throw when the current weight or height is still null, which is exactly the
        // case isGoalPredictionAvailable excludes. The goal weight is optional, since
        // setWeightToLose runs only when one is set. calculateGoals is called last, after every
        // input, including today's date as startDate, has been assigned.
        return PredictedGoalDateData().apply {
            startWeight = this@NewRegisterSplashActivity.getCurrentWeight() as Weight
            this@NewRegisterSplashActivity.getGoalWeight()?.let { setWeightToLose(it) }
            height = this@NewRegisterSplashActivity.getHeight() as Height
            goal = this@NewRegisterSplashActivity.getRdiGoal()
            activityLevel = this@NewRegisterSplashActivity.getActivityLevel()
            ageInYears = this@NewRegisterSplashActivity.getAgeInYears()
            gender = Sex.fromIndex(this@NewRegisterSplashActivity.getGender())
            startDate = Utils.getTodayDateInt()
            calculateGoals()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
        // event is still passed to super, so the touched view receives it as usual.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            if (v is EditText) {
                hideKeyboardIfOutside(ev, v)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboardIfOutside(ev: MotionEvent, v: EditText) {
        val outRect = Rect()
        v.getGlobalVisibleRect(outRect)

        // A touch inside the field's visible rectangle leaves focus and keyboard alone. A touch
        // outside it clears focus and hides the keyboard for the field's window.
        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            v.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    companion object {
        const val MAX_STEP = 8
        private const val NO_VALUE = -1
    }
}
