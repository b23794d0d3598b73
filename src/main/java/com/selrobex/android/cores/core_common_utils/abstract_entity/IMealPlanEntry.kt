/*
 * Meal-plan entry contract that adds Parcelable to IMealPlanBaseEntry.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.os.Parcelable

interface IMealPlanEntry : IMealPlanBaseEntry, Parcelable
