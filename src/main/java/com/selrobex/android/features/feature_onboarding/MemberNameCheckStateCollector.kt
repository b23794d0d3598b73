/*
 * Reacts to each name validation state. For a duplicate name, or a valid name on the email path,
 * it cancels and awaits the model's current job, starts a new member-name save job, registers it
 * and waits for it to finish. Outside the email path it then rebuilds the plan's input-field
 * state. A valid name gets an enabled Next button and default status. Otherwise Next is disabled,
 * the field shows an error, and a plan sync is launched. Whether suggestions are empty is written
 * into the shared BooleanRef, so anyone holding that reference can read it.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.lifecycle.viewModelScope
import com.selrobex.android.usecase.NameValidationState
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

internal class MemberNameCheckStateCollector(
    private val isFromEmail: Boolean,
    private val model: OnboardingViewModel,
    private val name: String,
    private val isSuggestionNameListEmpty: Ref.BooleanRef
) : suspend (NameValidationState) -> Unit {
    override suspend fun invoke(p1: NameValidationState) {
        val isValid = p1.isValid

        // Duplicate triggers a save on both paths. Valid triggers one only when isFromEmail is
        // true. Any other state goes straight to the UI step below.
        if (p1 == NameValidationState.Duplicate ||
            (isFromEmail && p1 == NameValidationState.Valid)
        ) {
            // stop the running save job before starting a new one
            model.job?.cancelAndJoin()
            val saveDeferred = model.createMemberNameJob(name, isFromEmail)
            model.assignSaveJob(saveDeferred)
            // Suspends until the save job ends, so the UI step below starts only after the save
            // has finished.
            saveDeferred.join()
        }


        if (!isFromEmail) {
            // Read after any save above, so it reflects the suggestion list at this point.
            isSuggestionNameListEmpty.element =
                model.planState.memberNameSuggestion.isEmpty()
            if (isValid) {
                model.forwardUiState(
                    model
                        .planState
                        .copy(
                            isNextEnabled = true,
                            inputFieldState = InputFieldState(
                                status = InputFieldStatus.DefaultStatus(
                                    icon = getLabelComposable()
                                ),
                                supportingText = null,
                                labelTextResource = OnboardingStringRes.resUpperH1,
                                counterWarningRemaining = OnboardingStringRes.resUpperA,
                                showCounter = true
                            )
                        )
                )
            } else {
                model.forwardUiState(
                    model
                        .planState
                        .copy(
                            isNextEnabled = false,
                            inputFieldState = InputFieldState(
                                labelTextResource = OnboardingStringRes.resUpperH1,
                                counterWarningRemaining = OnboardingStringRes.resUpperA,
                                status = InputFieldStatus.ErrorStatus(
                                    showErrorIcon = true
                                ),

                                supportingText = if (isSuggestionNameListEmpty.element) {
                                    // Used when there are no suggestions; resUpperL is used when
                                    // some exist.
                                    OnboardingStringRes.resUpperM
                                } else {
                                    OnboardingStringRes.resUpperL
                                },
                                showCounter = true
                            ),
                        )
                )

                // Launch returns at once, so this collector does not await the sync.
                model
                    .viewModelScope
                    .launch {
                        model.forwardPlanSync(model.context)
                    }
            }
        }
    }
}
