/*
 * Registration step that takes a date of birth from a DatePicker. Once loading finishes, the
 * picker is filled from this fragment's own last selection, or else from the onboarding view
 * model. Before moving on, the picker values are copied back into the view model. proceedToNext
 * works out an approximate age from the picker and only navigates to the activity-level screen
 * when that age is at least 13 and below 100. The binding is only valid between onCreateView and
 * onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.Utils
import app.ui.binding.DatePickerBinding
import com.selrobex.android.R.string as StringIds
import java.util.Calendar

class BirthdateFragment
    : AbstractRegistrationFragment(NavigationTarget.registrationDateOfBirth()) {

    private var binding: DatePickerBinding? = null
    private val getBinding
        get() = binding!!

    // Int.MIN_VALUE means "nothing picked yet". onFinishLoading swaps each such field for the view
    // model's value.
    private var selectedYear: Int = Int.MIN_VALUE
    private var selectedMonth: Int = Int.MIN_VALUE
    private var selectedDay: Int = Int.MIN_VALUE

    // Registered through datePicker.init. It keeps the latest choice so that a recreated view, on
    // the same fragment instance, shows that choice instead of the stored view model date.
    private fun onDateChanged(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        selectedYear = year
        selectedMonth = month
        selectedDay = dayOfMonth
    }

    // Reads straight from the live picker, so it needs a bound view. Any other field throws
    // IllegalArgumentException.
    private fun getPickerValue(field: Int) = when (field) {
        Calendar.YEAR -> getBinding.datePicker.year
        Calendar.MONTH -> getBinding.datePicker.month
        Calendar.DATE -> getBinding.datePicker.dayOfMonth
        else -> throw IllegalArgumentException("Illegal date field requested")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DatePickerBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onBeforeNext() {
        onboardingViewModel.apply {
            birthDay = getPickerValue(Calendar.DATE)
            birthMonth = getPickerValue(Calendar.MONTH)
            birthYear = getPickerValue(Calendar.YEAR)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun proceedToNext() {
        var calendarPortion = 0.0
        // 1, 2 and 5 are the values of Calendar.YEAR, MONTH and DATE. Age is built from the year
        // difference, plus the month difference over 12, plus the day difference over 365.
        calendarPortion += Utils.todayCalendar.get(Calendar.YEAR) - getPickerValue(1)
        calendarPortion += (Utils.todayCalendar.get(Calendar.MONTH) - getPickerValue(2)).toDouble() / 12
        // Example: a year difference of 13 with a month difference of -2 gives 13 - 2/12 ≈ 12.83,
        // so the date is rejected as too young.
        calendarPortion += (Utils.todayCalendar.get(Calendar.DATE) - getPickerValue(5)).toDouble() / 365

        when {
            // Exactly 100 is rejected. Exactly 13 passes.
            calendarPortion >= 100 -> showMessage(StringIds.birthdateTooOldError)
            calendarPortion < 13 -> showMessage(StringIds.birthdateTooYoungError)
            else -> {
                super.proceedToNext()
                launchRegistrationScreen(GlobalNavigatorKey.RegistrationActivityLevel, Intent())
            }
        }

    }

    override fun getCurrentStepIndex(): Int = 6

    override fun isFlagEnabled(): Boolean {
        activity?.let { UIUtils.hideSoftKeyboard(it) }
        return false
    }

    override fun getHeaderText(): String = getString(StringIds.birthdateHeader)

    override fun getLogSuffix(): String = "birthdate"

    override fun onFinishLoading() {
        super.onFinishLoading()
        val root = view
        if (selectedDay == Int.MIN_VALUE)
            selectedDay = onboardingViewModel.birthDay
        if (selectedMonth == Int.MIN_VALUE)
            selectedMonth = onboardingViewModel.birthMonth
        if (selectedYear == Int.MIN_VALUE)
            selectedYear = onboardingViewModel.birthYear
        // Sets the shown date and attaches onDateChanged in one call.
        getBinding.datePicker.init(selectedYear, selectedMonth, selectedDay, this::onDateChanged)
        enableNextButton(root)
    }

    companion object {

        private const val FRAGMENT_TAG = "RegistrationDateOfBirthFragment"
    }
}
