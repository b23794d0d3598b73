/*
 * Skips onboarding by registering the account with a fixed default profile, then moving the
 * registration fragment to its finished state. The request runs in a coroutine started on the
 * given scope and is awaited, so the follow-up steps run only after it returns without throwing.
 * Any exception from the request or the follow-up steps is reported to the fragment as a failed
 * remote operation.
 */
package com.selrobex.android.ui.fragments

import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.t0_2
import kotlinx.coroutines.withContext

class SetupViewsSuspendAction(
    private val myself: AbstractRegistrationFragment
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            // Each entry is a key and value pair sent with the request; enum settings are sent by
            // ordinal, so reordering those enums changes the values sent.
            val parameters = arrayListOf<Array<String>>()
            parameters.add(arrayOf("action", "onboardSkip"))
            parameters.add(arrayOf("weightMeasure", WeightMeasure.Kg.ordinal.toString()))
            parameters.add(arrayOf("currentWeightKg", "68"))
            parameters.add(arrayOf("goalWeightKg", "70"))
            parameters.add(arrayOf("heightMeasure", HeightMeasure.Cm.ordinal.toString()))
            parameters.add(arrayOf("heightCm", "168"))
            // Sex is sent as its toString text, unlike the ordinals used for the other enums.
            parameters.add(arrayOf("gender", Sex.Male.toString()))
            parameters.add(arrayOf("ageInYears", "30"))
            parameters.add(arrayOf("goal", RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek.ordinal.toString()))
            parameters.add(arrayOf("activityLevel", RecommendedDailyIntake.RDIActivityLevel.Low.ordinal.toString()))
            parameters.add(arrayOf("versionID", "1"))
            val defer = coroutineScope.async {
                withContext(t0_2.b()) {
                    val mapper = RegisterAccountMapper()
                    val loginDtoFactory = LoginDtoFactory()
                    val store = ApiCredentialsStore()
                    val errorMapper = ApiErrorMapper()

                    CredentialsApi(mapper, loginDtoFactory, store, errorMapper).sendRequest(
                        myself.requireContext(),
                        parameters
                    )
                }
            }
            // Awaiting rethrows any request exception here, so control reaches the catch block
            // before the tab is changed.
            defer.await()
            myself.dsManager.setSelectedBottomNavTab(myself.requireContext(), BottomNavTab.Me)
            // The activity is finished before callFinishRegistration runs; a missing activity is
            // skipped rather than failing.
            myself.activity?.finish()
            myself.callFinishRegistration()
        } catch (e: Exception) {
            myself.onRemoteOpFailed(
                RemoteOpResult(
                    false,
                    null,
                    e
                )
            )
        }
    }
}
