/*
 * Lists the nutrient columns a journal can show, giving each a flag value, a way to read its
 * amount from a NutritionValues set, and several labels. Entries override bit and
 * getMealPlannerNutrientValue. The shared methods then either format that amount with a precision
 * looked up through AbstractJournalEntry, or map the entry to a localized resource string or a
 * fixed analytics name. The companion holds two fixed column orders, one with KiloJoules and one
 * with RDI in the second slot. Its index lookups run against those orders or against declaration
 * order, and the three orders differ.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerType
import com.selrobex.android.cores.core_common_utils.abstract_entity.NutritionValues
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources

enum class JournalColumn : MarkerType {
    None {
        override val bit: Int
            get() {
                return 0
            }
    },
    Energy {
        override val bit: Int
            get() {
                return 1
            }
    },
    KiloJoules {
        override val bit: Int
            get() {
                return 2048
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getCaloriesIn(true)
        }
    },
    RDI {
        override val bit: Int
            get() {
                return 2
            }
    },
    Protein {
        override val bit: Int
            get() {
                return 4
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getProtein()
        }
    },
    Carbohydrate {
        override val bit: Int
            get() {
                return 8
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getCarbohydrates()
        }
    },
    Fat {
        override val bit: Int
            get() {
                return 16
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getFat()
        }
    },
    Sodium {
        override val bit: Int
            get() {
                return 32
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getSodium()
        }
    },
    Cholesterol {
        override val bit: Int
            get() {
                return 64
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getCholesterol()
        }
    },
    Sugar {
        override val bit: Int
            get() {
                return 128
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getSugar()
        }
    },
    Fiber {
        override val bit: Int
            get() {
                return 512
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getWater()
        }
    },
    NetCarbs {
        override val bit: Int
            get() {
                return 1024
            }
        override fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
            return mealPlanDayNutrition.getSaturatedFat()
        }
    };

    /**
     * Every entry except None overrides this with a distinct power of two, so several columns can
     * be combined into one Int mask with or. None returns 0, like this default, and so sets no
     * flag.
     */
    open val bit: Int
        get() {
            return 0
        }

    /**
     * None, Energy and RDI use this as is, so all three read the calorie figure; every other entry
     * overrides it to read its own getter.
     */
    open fun getMealPlannerNutrientValue(mealPlanDayNutrition: NutritionValues): Double {
        return mealPlanDayNutrition.getCalories()
    }

    suspend fun getMealPlannerNutrientString(context: Context, mealPlanDayNutrition: NutritionValues): String {
        // The precision is looked up for this column on each call, so a change to an entry's max
        // length changes how its string is rounded.
        val decimalPlaces = AbstractJournalEntry.getEntryValue(this).getMaxLength()
        val value = getMealPlannerNutrientValue(mealPlanDayNutrition)

        // Int.MIN_VALUE from getMaxLength acts as a marker that selects natural rounding; any
        // other value is passed on as the number of decimal places.
        return if (decimalPlaces == Int.MIN_VALUE) {
            GeneralUtilsHolder.generalUtils.printNaturallyRounded(context, value)
        } else {
            GeneralUtilsHolder.generalUtils.printRoundedAmount(context, value, decimalPlaces)
        }
    }

    /**
     * Returns fixed English names that don't depend on the device locale. RDI and None have no
     * case here and fall back to their enum names, "RDI" and "None".
     */
    fun mealPlanToAnalyticsString(): String {
        return when(this) {
            Energy -> "Calories"
            Protein -> "Protein"
            Carbohydrate -> "Net Carbs"
            Fat -> "Fat"
            Sodium -> "Sodium"
            Cholesterol -> "Cholesterol"
            Sugar -> "Sugar"
            Fiber -> "Fiber"
            NetCarbs -> "Net Carbs"
            KiloJoules -> "Kilojoules"
            else -> {
                this.toString()
            }
        }

    }

    /**
     * Unlike toString(context), this has no RDI case and gives KiloJoules its own label, so only
     * RDI and None fall back to their enum names here.
     */
    fun mealPlanToString(ctx: Context): String {
        return when(this) {
            Energy -> ctx.getString(StringResources.cd_calories)
            Protein -> ctx.getString(StringResources.cd_protein)
            Carbohydrate -> ctx.getString(StringResources.cd_carbohydrate)
            Fat -> ctx.getString(StringResources.cd_fat)
            Sodium -> ctx.getString(StringResources.cd_sodium)
            Cholesterol -> ctx.getString(StringResources.cd_cholesterol)
            Sugar -> ctx.getString(StringResources.cd_sugar)
            Fiber -> ctx.getString(StringResources.cd_fiber)
            NetCarbs -> ctx.getString(StringResources.cd_net_carbs)
            KiloJoules -> ctx.getString(StringResources.cd_kj)
            else -> {
                toString()
            }
        }
    }

    companion object {
        /**
         * Indexes the RDI order, not declaration order: getBitAt(1) gives RDI's 2 and getBitAt(2)
         * gives Protein's 4. An index outside 0..9 throws an ArrayIndexOutOfBoundsException.
         */
        fun getBitAt(i: Int): Int {
            return getRDIColumns()[i].bit
        }

        /**
         * Uses declaration order, where valueAt(2) is KiloJoules and valueAt(3) is RDI, so indexes
         * from getBitAt or indexOfColumn don't carry over to this method.
         */
        fun valueAt(i: Int): JournalColumn {
            return values()[i]
        }

        /**
         * Both arrays are built anew on each call, so changing an element of a returned array
         * doesn't affect later calls.
         */
        fun getAnalyticsColumns() = arrayOf(Energy, KiloJoules, Protein, Carbohydrate, Fat, Sodium, Cholesterol, Sugar, Fiber, NetCarbs)

        fun getRDIColumns() = arrayOf(Energy, RDI, Protein, Carbohydrate, Fat, Sodium, Cholesterol, Sugar, Fiber, NetCarbs)

        /**
         * Compares by identity against the analytics order; for example, Protein gives 2 and
         * KiloJoules gives 1.
         */
        fun indexOfColumn(journalColumn: JournalColumn): Int {
            val columns = getAnalyticsColumns()
            var i = 0
            val columnsLength: Int = columns.size
            while (i < columnsLength) {
                if (columns[i] === journalColumn) {
                    return i
                }
                i++
            }
            // A column missing from the analytics order, RDI or None, also lands here and gets 0,
            // the same index as Energy.
            return 0
        }
    }

    /**
     * Energy always gets the calorie label here, whatever the kilojoule setting is; every other
     * entry takes the same label as toString(context).
     */
    suspend fun toMealPlanString(context: Context): String {
        return when(this) {
            Energy -> context.getString(StringResources.cd_calories)
            else -> {
                this.toString(context)
            }
        }
    }

    suspend fun toString(context: Context): String {
        return when (this) {
            Energy -> {
                // The kilojoule setting is read on every call, so Energy's label follows it: cd_kj
                // when the setting is on, cd_calories when it is off.
                val isKiloJoulesEnabled = WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)
                context.getString(if (isKiloJoulesEnabled) StringResources.cd_kj else StringResources.cd_calories)
            }
            RDI -> context.getString(StringResources.cd_rdi)
            Protein -> context.getString(StringResources.cd_protein)
            Carbohydrate -> context.getString(StringResources.cd_carbohydrate)
            Fat -> context.getString(StringResources.cd_fat)
            Sodium -> context.getString(StringResources.cd_sodium)
            Cholesterol -> context.getString(StringResources.cd_cholesterol)
            Sugar -> context.getString(StringResources.cd_sugar)
            Fiber -> context.getString(StringResources.cd_fiber)
            NetCarbs -> context.getString(StringResources.cd_net_carbs)
            else -> {
                // KiloJoules and None have no case here, so they return their enum names.
                super.toString()
            }
        }
    }
}
