/*
 * Saves meal heading choices through the gateway in a fixed order. It saves the headings and gets
 * back a JSON string, then saves the entries for seven meal types one by one, stores that string,
 * broadcasts the headings, clears reminders and, if asked, broadcasts a header change. Every
 * exception, forbidden or not, reports the idle outcome.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealType

class SaveMealHeadingsSettingsImpl(private val gateway: HeadingsUseCase.HeadingsRepository):
    HeadingsUseCase {
    override suspend fun execute(
        headingsParams: HeadingsUseCase.HeadingsParams,
        errorHandler: suspend (HeadingsUseCase.HeadingsOutcome) -> Unit,
        successHandler: suspend (String) -> Unit,
    ) {
        try {
            val headingOptions = headingsParams.headingsToSave
            val jsonString = gateway.saveHeadings(headingOptions)
            gateway.saveAllSettings(
                headingOptions[MealType.PreBreakfast],
                headingOptions[MealType.SecondBreakfast],
                headingOptions[MealType.Elevenses],
                headingOptions[MealType.AfternoonTea],
                headingOptions[MealType.Tea],
                headingOptions[MealType.Supper],
                headingOptions[MealType.Other]
            )

            // An empty string skips only this store; the broadcasts still run and successHandler
            // receives the empty string.
            if (jsonString.isNotEmpty()) gateway.saveMealHeadingsSetting(jsonString)

            gateway.broadcastMealHeadings()

            gateway.clearReminders()

            if (headingsParams.shouldBroadcastHeadersChanged) {
                gateway.broadcastHeadersChanged()
            }
            // Runs inside the try, so a handler that throws also ends in errorHandler.
            successHandler(jsonString)

        } catch (e: HttpForbiddenException) {
            errorHandler(HeadingsUseCase.HeadingsOutcome.IdleHeadingsOutcome)
        } catch (e: Exception) {
            errorHandler(HeadingsUseCase.HeadingsOutcome.IdleHeadingsOutcome)
        }
    }
}
