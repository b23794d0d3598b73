/*
 * Lets a registering user choose female or male and stores the choice, as a Gender ordinal, in the
 * registration view model. Both buttons go through companion helpers into updateGender, which
 * toggles the two buttons, sets the label and refreshes the next button. The choice lives in one
 * field that is saved across recreation, falls back to the view model in onViewReady, and is sent
 * as user attributes before moving on.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount
import com.selrobex.android.ui.Destination
import databinding.FragmentRegistrationGenderBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.string as StringRes

class RegistrationGenderFragment : AbstractRegistrationFragment(Destination.registrationGender()) {

    companion object {
        private const val GENDER_KEY = "gender_key"

        /**
         * The clicked view is ignored; the fragment's root view, which may be null, is passed on.
         */
        private fun onFemaleClicked(fragment: RegistrationGenderFragment, view: View) {
            fragment.updateGender(fragment.view, SocialLogInAccount.Gender.Female.ordinal)
        }

        private fun onMaleClicked(fragment: RegistrationGenderFragment, view: View) {
            fragment.updateGender(fragment.view, SocialLogInAccount.Gender.Male.ordinal)
        }
    }

    private var binding: FragmentRegistrationGenderBinding? = null
    /**
     * Int.MIN_VALUE means no choice has been made yet.
     */
    private var gender: Int = Int.MIN_VALUE

    private fun getBinding(): FragmentRegistrationGenderBinding {
        return binding!!
    }

    private fun updateGender(parentView: View?, localGenderOrdinal: Int) {
        // With no choice, the buttons, label and next button are left untouched.
        if (localGenderOrdinal == Int.MIN_VALUE)
            return
        // Any ordinal other than Female is shown as male.
        val isFemale = SocialLogInAccount.Gender.Female.ordinal == localGenderOrdinal
        getBinding().femaleButton.isSelected = isFemale
        getBinding().maleButton.isSelected = !isFemale
        getBinding().genderText.text = getString(if (isFemale) StringRes.femaleGenderText else StringRes.maleGenderText)
        gender = localGenderOrdinal
        refreshNextButton(parentView)
    }

    private fun bindClickListeners() {
        getBinding().femaleButton.setOnClickListener { view -> onFemaleClicked(this, view) }
        getBinding().maleButton.setOnClickListener { view -> onMaleClicked(this, view) }
    }

    override fun saveSelectionToViewModel() {
        getRegistrationViewModel().setGender(gender)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On recreation the saved gender is restored and tracking is skipped; only a fresh
        // creation tracks the screen view.
        savedInstanceState?.run {
            gender = getInt(GENDER_KEY)
        } ?: run {
            trackScreenView(requireContext(), IAnalyticsUtils.Screens.registrationGender())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRegistrationGenderBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getScreenName(): String = "gender"

    override fun getProgressStep(): Int = 2

    override fun getScreenTitle(): String {
        return getString(StringRes.registrationGenderTitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes Int.MIN_VALUE when nothing was chosen, which restores as no choice.
        outState.putInt(GENDER_KEY, gender)
    }

    override fun onViewReady() {
        super.onViewReady()
        bindClickListeners()
        // Saved state takes priority; the view model's value is used only while the field is unset
        // and the view model holds a real choice.
        if (gender == Int.MIN_VALUE) {
            val q = getRegistrationViewModel().getGender()
            if (q != Int.MIN_VALUE)
                gender = q
        }
        // Re-applied on every view creation so the buttons match the restored choice.
        updateGender(view, gender)
    }

    override fun onNextClicked() {
        super.onNextClicked()

        // Fire-and-forget, so navigation does not wait; both attribute strings come from the same
        // Gender looked up by ordinal.
        launch {
            getLeanPlumHelper().setUserAttributes(mapOf("gender" to SocialLogInAccount.Gender.fromOrdinal(gender).toLeanPlumString()))
            getLeanPlumHelper().pushProfileAttributesToCleverTap(mapOf("Gender" to SocialLogInAccount.Gender.fromOrdinal(gender).toCleverTapString()))
        }

        navigateAfterGender(null)
    }
}
