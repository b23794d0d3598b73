/*
 * Implements the save use case's gateway. saveMeal adds the meal through Meal.add.
 * clearMealsOfType does the follow-up work after a save: it bumps the food streak, marks sync as
 * required, logs the food log to two trackers, sets the day's session id to zero through the
 * content resolver, notifies the app-launch listener, and stores the meal type as the expanded
 * one.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.usecase

import android.content.ContentValues
import android.content.Context
import app.factories.FoodStreakApi
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_provider.DayContract
import app.factories.WidgetComponentProvider
import app.core.AppLaunchHolder
import sh.avo.Avo.LogMethod

internal class SavedMealSaveGateway(
    private val context: Context,
    private val streakHelper: FoodStreakApi,
    private val avoHelper: AsyncDataLoader,
    private val dsManager: SuspendDataStore
) : SavedMealSaveUseCase.SavedMealSaveGateway2 {
    /**
     * Post-save bookkeeping, all for the day selected in general utils.
     */
    override suspend fun clearMealsOfType(newMealType: IMealType) {
        streakHelper.tryIncreaseFoodStreakCounter(GeneralUtilsHolder.generalUtils.getSelectedDateInt())

        dsManager.setSyncRequired(context, true)

        avoHelper.saveData().trackFoodLog(
            LogMethod.SAVED_MEALS,
            MealType.fromOrdinal(newMealType.mOrdinal).toAvoString(context)
        )


        with(WidgetComponentProvider().getSessionHelper(context)) {
            trackFoodLog(
                "saved_meals",
                newMealType
            )
        }

        val initValues = ContentValues()
        // Only the session id column is written. Passing null selection and null arguments means
        // the update applies to every row the day URI addresses.
        initValues.put(DayContract.sessionIdColumn, 0)
        context.contentResolver.update(
            DayContract.buildDayUri(
                GeneralUtilsHolder.generalUtils.getSelectedDateInt()
            ),
            initValues,
            null,
            null
        )

        AppLaunchHolder.getListener().onFoodJournalChanged(context, GeneralUtilsHolder.generalUtils.getSelectedDateInt())
        // This runs last, after the listener has been told the journal changed.
        dsManager.setExpandedMealType(context, newMealType)
    }

    /**
     * Returns whatever Meal.add returns for this meal id and type.
     */
    override suspend fun saveMeal(mealId: Long, newMealType: IMealType) =
        Meal.add(context, mealId, newMealType)
}
