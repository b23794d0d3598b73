/*
 * Registration step for the date of birth, entered through a DatePicker. The year, month and day
 * fields start at Int.MIN_VALUE as an unset marker. onViewCreated fills them from the view model
 * and uses them to seed the picker, and the picker's change listener keeps them current
 * afterwards. Saving, the age check and the attributes sent on Next all read the picker directly
 * through getDatePart or its properties. onNextClicked only moves on when the estimated age is at
 * least 13 and under 100.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import com.selrobex.android.cores.core_common_utils.utils.DateFormatterFactory
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.ActivityNavigator
import com.selrobex.android.util.Utils
import com.selrobex.android.R.string as StringRes
import databinding.FragmentDateOfBirthBinding
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

class RegistrationDateOfBirthFragment : AbstractRegistrationFragment(ActivityNavigator.Destination.registrationDateOfBirth()) {

    /**
     * Int.MIN_VALUE means not yet set, and only fields still holding it are replaced by the view
     * model's values.
     */
    private var year: Int = Int.MIN_VALUE
    private var month: Int = Int.MIN_VALUE
    private var day: Int = Int.MIN_VALUE
    private var binding: FragmentDateOfBirthBinding? = null

    companion object {
        private const val tag = "RegistrationDateOfBirthFragment"
    }

    private fun getBinding(): FragmentDateOfBirthBinding = binding!!

    /**
     * Maps a Calendar field constant to the picker's value. DatePicker's month is zero-based like
     * Calendar.MONTH, so the two subtract directly in onNextClicked. Any other constant throws
     * IllegalArgumentException.
     */
    private fun getDatePart(datePartType: Int): Int {
        val result: Int
        with(getBinding().datePicker) {
            when (datePartType) {
                Calendar.DATE -> {
                    result = dayOfMonth
                }
                Calendar.MONTH -> {
                    result = month
                }
                Calendar.YEAR -> {
                    result = year
                }
                else -> throw IllegalArgumentException("Illegal date field requested")
            }
        }
        return result
    }

    private fun onDateChanged(view: DatePicker, year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    /**
     * Reads the picker rather than the cached fields, so the saved date matches what is shown.
     */
    override fun persistValue() {
        with(viewModel) {
            setDay(getDatePart(Calendar.DATE))
            setMonth(getDatePart(Calendar.MONTH))
            setYear(getDatePart(Calendar.YEAR))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen-view event is tracked only on fresh creation, not after a restore.
        if (savedInstanceState == null) {
            trackScreenView(requireContext(), IAnalyticsUtils.ScreenNames.dateOfBirth())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDateOfBirthBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onBackPressed(): Boolean {
        activity?.let {
            UIUtils.hideSoftKeyboard(it)
        }
        return false
    }

    override val stepNumber: Int
        get() = 6

    override val title: String
        get() = getString(StringRes.dateOfBirthTitle)

    override fun getScreenName(): String {
        return "birthdate"
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val view = view
        bindViews()
        with(viewModel) {
            if (day == Int.MIN_VALUE) {
                day = getDay()
            }
            if (month == Int.MIN_VALUE) {
                month = getMonth()
            }
            if (year == Int.MIN_VALUE) {
                year = getYear()
            }
        }
        // init sets the picker's starting date and registers the listener that copies every later
        // change into the fields.
        getBinding().datePicker.init(
            year,
            month,
            day
        ) { view, year, monthOfYear, dayOfMonth ->
            onDateChanged(
                view,
                year,
                monthOfYear,
                dayOfMonth
            )
        }
        updateNextButton(view)
    }

    override fun onNextClicked() {
        // Approximate age in years: the year difference, plus the month difference over 12, plus
        // the day difference over 365. For example, a year difference of 13 with a month
        // difference of -2 and a day difference of -10 gives 13 - 0.167 - 0.027 ≈ 12.81, which is
        // rejected as too low.
        val then: Double =
            (Utils.currentCalendar().get(Calendar.YEAR) - getDatePart(Calendar.YEAR)) +
                    (Utils.currentCalendar().get(Calendar.MONTH) - getDatePart(Calendar.MONTH)).toDouble() / 12 +
                    (Utils.currentCalendar().get(Calendar.DATE) - getDatePart(Calendar.DATE)).toDouble() / 365
        // The upper bound is checked first, and either error returns before super.onNextClicked is
        // called.
        if (then >= 100) {
            showErrorMessage(StringRes.ageTooHighError)
            return
        }
        if (then < 13) {
            showErrorMessage(StringRes.ageTooLowError)
            return
        }
        super.onNextClicked()
        // The picker date is sent twice: once as a formatted string attribute, and once as a Date
        // from a default-locale Calendar. Its time of day stays at the current time, since
        // set(year, month, day) replaces only the date fields.
        launch {
            leanPlumHelper.setUserAttributes(
                    mapOf(
                        "date_of_birth" to DateFormatterFactory.create().formatDate(
                            getBinding().datePicker.year,
                            getBinding().datePicker.month,
                            getBinding().datePicker.dayOfMonth
                        )
                    )
            )
            leanPlumHelper.pushProfileAttributesToCleverTap(
                mapOf(
                    "DOB" to Calendar.getInstance(Locale.getDefault()).also {
                        it.set(
                            getBinding().datePicker.year,
                            getBinding().datePicker.month,
                            getBinding().datePicker.dayOfMonth
                        )
                    }.time
                )
            )
        }
        pendingNavigation = null
    }
}
