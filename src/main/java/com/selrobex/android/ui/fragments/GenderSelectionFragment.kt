/*
 * Registration step where the user picks a gender by tapping one of two views. The choice is kept
 * as an enum ordinal. It is restored from saved state in onCreate. Otherwise it is taken from
 * onboardingViewModel after loading finishes. It is copied back to the view model in onBeforeNext.
 * selectGender marks one view selected, sets the caption and enables the next button.
 * proceedToNext then opens the current-weight screen.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DetailScrollBinding
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount.Gender
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget

class GenderSelectionFragment : AbstractRegistrationFragment(NavigationTarget.registrationGender()) {

    private var _binding: DetailScrollBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView clears the backing field.
     */
    private val binding get() = _binding!!

    // Int.MIN_VALUE means no gender chosen yet
    private var selectedGenderOrdinal = Int.MIN_VALUE

    companion object {
        private const val GENDER_KEY = "gender_key"
    }

    /**
     * Position of this screen in the registration sequence.
     */
    override fun getCurrentStepIndex(): Int = 2
    
    override fun getHeaderText(): String = getString(StringIds.genderHeader)
    
    override fun getLogSuffix(): String = "gender"
    
    /**
     * Copies whatever ordinal is held, including the unset marker if nothing was chosen.
     */
    override fun onBeforeNext() {
        onboardingViewModel.gender = this.selectedGenderOrdinal
    }
    
    override fun proceedToNext() {
        super.proceedToNext()
        // The launched screen receives an empty Intent; the choice travels only through the view
        // model.
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationCurrentWeight, Intent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // The saved value can itself be Int.MIN_VALUE when nothing had been chosen before the
            // save.
            selectedGenderOrdinal = savedInstanceState.getInt(GENDER_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DetailScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        bindClickListeners()

        // A saved-state choice wins; the view model's cached value is used only while the field is
        // still unset.
        if (selectedGenderOrdinal == Int.MIN_VALUE) {
            onboardingViewModel.gender.let { cachedGender ->
                if (cachedGender != Int.MIN_VALUE) {
                    selectedGenderOrdinal = cachedGender
                }
            }
        }
        // With no choice from either source, selectGender returns early, leaving both views
        // unselected and the next button untouched.
        selectGender(view, selectedGenderOrdinal)
    }

    private fun selectGender(parentView: View?, localGenderOrdinal: Int) {
        if (localGenderOrdinal == Int.MIN_VALUE) {
            return
        }
        // Any ordinal other than Female's is shown as male.
        val isFemale = Gender.Female.ordinal == localGenderOrdinal

        // The image stands for female and the icon for male; exactly one ends up selected.
        binding.image.isSelected = isFemale
        binding.icon.isSelected = !isFemale
        binding.caption.text = getString(if (isFemale) StringIds.femaleLabel else StringIds.maleLabel)
        // Stored so onSaveInstanceState and onBeforeNext see the latest tap.
        selectedGenderOrdinal = localGenderOrdinal

        enableNextButton(parentView)
    }

    private fun bindClickListeners() {
        binding.image.setOnClickListener {
            selectGender(view, Gender.Female.ordinal)
        }
        binding.icon.setOnClickListener {
            selectGender(view, Gender.Male.ordinal)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the unset marker too, so a restore keeps "no choice" rather than reading the
        // default 0.
        outState.putInt(GENDER_KEY, selectedGenderOrdinal)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
