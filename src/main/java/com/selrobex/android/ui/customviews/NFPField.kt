/*
 * Each constant of this enum ties one line of a nutrition facts panel to three jobs. It reads that
 * line's value from a FoodWithNutritionalValues through the suspend fetchValue of
 * NutritionValueFetcher. It recolors that line's TextViews to mark the value as changed. It hides
 * the line's row in an international LinearLayout. The constants hold no state: every method works
 * only on the food, Context, Measure or views passed in, and finds children by resource id or by
 * string tag. fetchValue returns Any?, so formatting is left to the caller, and hideNeededViews
 * does nothing unless a constant overrides it.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionValueFetcher
import com.selrobex.android.cores.core_entity.domain.NutritionFactsProvider
import com.selrobex.android.R

/**
 * Constants are declared in a fixed order, so values() and ordinal follow the order below; moving
 * a constant changes both for any code that iterates or stores ordinals.
 */
enum class NFPField: NutritionValueFetcher {
    SATURATED_FAT {
        // Measure is ignored here; only VITAMIN_D, CALCIUM, IRON and POTASSIUM pass it to the
        // food's getter, so every other value is read from the food and Context alone.
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure) = food.getSaturatedFatValue(context)

        // Lookups use a nullable TextView with safe calls, so a parent view lacking any of these
        // ids is skipped silently rather than failing; label, value and percent all get the same
        // color so the whole line reads as changed.
        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.saturatedFatLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.saturatedFatValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.saturatedFatPercent)?.setTextColor(textChangedColor)
        }

        // Unlike markedChanges, this lookup has no safe call, so internationalLayout must contain
        // saturatedFatRow. GONE removes the row from layout, so rows below move up instead of
        // leaving a gap. The market argument is not read for this field.
        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.saturatedFatRow).visibility = View.GONE
        }
    },
    FAT {
        // FAT reads total fat, kept apart from the saturated, trans, polyunsaturated and
        // monounsaturated lines that have their own constants.
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure) = food.getTotalFatValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.fatLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.fatValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.fatPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.fatRow).visibility = View.GONE
        }
    },
    TRANS_FAT {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure) = food.getTransFatValue(context)

        // Trans fat has no percent view here, so only label and value are recolored; the
        // polyunsaturated and monounsaturated constants below follow the same two-view pattern.
        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.transFatLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.transFatValue)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.transFatRow).visibility = View.GONE
        }
    },
    POLYUNSATURATED_FAT {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getPolyunsaturatedFatValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.polyunsaturatedFatLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.polyunsaturatedFatValue)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.polyunsaturatedFatRow).visibility = View.GONE
        }

    },
    MONOUNSATURATED_FAT {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure) = food.getMonounsaturatedValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.monounsaturatedFatLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.monounsaturatedFatValue)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.monounsaturatedFatRow).visibility = View.GONE
        }
    },
    SUGARS {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getSugarValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.sugarsLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.sugarsValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.sugarsPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.sugarsRow).visibility = View.GONE
        }
    },
    ADDED_SUGARS {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getAddedSugarsValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.addedSugarsLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.addedSugarsValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.addedSugarsPercent)?.setTextColor(textChangedColor)
        }

        // Empty override: the added sugars row is never hidden by this field, whatever market is
        // passed.
        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
        }
    },
    CHOLESTEROL {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure) = food.getCholesterolValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.cholesterolLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.cholesterolValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.cholesterolPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.cholesterolRow).visibility = View.GONE
            // This tag lookup has no safe call, so the layout must hold a view tagged
            // under_cholesterol_separator. The separator under this row is hidden with it so no
            // divider is left where the row was.
            internationalLayout.findViewWithTag<View>("under_cholesterol_separator").visibility = View.GONE
        }
    },
    FIBER {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getFiberValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.fiberLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.fiberValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.fiberPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.fiberRow).visibility = View.GONE
            // This separator lookup uses a safe call, so a layout without under_fiber_separator
            // loses only the row.
            internationalLayout.findViewWithTag<View?>("under_fiber_separator")?.visibility = View.GONE
        }

    },
    SODIUM {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getSodiumValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.sodiumLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.sodiumValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.sodiumPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.sodiumRow).visibility = View.GONE
            // Same optional separator handling as FIBER, for the divider tagged
            // under_sodium_separator, which POTASSIUM may also hide for some markets.
            internationalLayout.findViewWithTag<View?>("under_sodium_separator")?.visibility = View.GONE
        }

    },
    VITAMIN_D {
        // Vitamin D is read with the Measure as well as the Context, as are CALCIUM, IRON and
        // POTASSIUM; vitamins A and C use Context only.
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getVitaminDvalue(context, measure)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.vitaminDLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.vitaminDValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.vitaminDPercent)?.setTextColor(textChangedColor)
        }

        // Empty, as for VITAMIN_A, VITAMIN_C, CALCIUM and IRON: these five rows stay visible
        // whatever market is passed.
        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
        }
    },
    VITAMIN_A {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getVitaminAvalue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.vitaminALabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.vitaminAValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.vitaminAPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
        }
    },
    VITAMIN_C {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getVitaminCvalue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.vitaminCLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.vitaminCValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.vitaminCPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
        }
    },
    CALCIUM {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getCalciumValue(context, measure)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.calciumLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.calciumValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.calciumPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
        }
    },
    IRON {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getIronValue(context, measure)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.ironLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.ironValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.ironPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
        }
    },
    POTASSIUM {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getPotassiumValue(context, measure)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.potassiumLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.potassiumValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.potassiumPercent)?.setTextColor(textChangedColor)
        }

        // The potassium row is hidden for every market; which separator also goes depends on the
        // market value checked below.
        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            internationalLayout.findViewById<View>(R.id.potassiumRow).visibility = View.GONE
            // Branches are checked in order and at most one runs. With DEFAULT, the divider tagged
            // under_cholesterol_separator is hidden, the same one CHOLESTEROL hides.
            if (NFPSupportedMarket.DEFAULT == nfpSupportedMarket) {
                internationalLayout.findViewWithTag<View?>("under_cholesterol_separator")?.visibility = View.GONE
            } else if (NFPSupportedMarket.ZA == nfpSupportedMarket
                || NFPSupportedMarket.MX == nfpSupportedMarket
                || NFPSupportedMarket.KR == nfpSupportedMarket
                || NFPSupportedMarket.JP == nfpSupportedMarket
                || NFPSupportedMarket.ID == nfpSupportedMarket
                || NFPSupportedMarket.CN == nfpSupportedMarket
                || NFPSupportedMarket.CL == nfpSupportedMarket
                || NFPSupportedMarket.BR == nfpSupportedMarket
                || NFPSupportedMarket.AU == nfpSupportedMarket
                || NFPSupportedMarket.NZ == nfpSupportedMarket
                || NFPSupportedMarket.AR == nfpSupportedMarket) {
                // ZA, MX, KR, JP, ID, CN, CL, BR, AU, NZ and AR share this branch. For example
                // with AU, hiding both SODIUM and POTASSIUM sets under_sodium_separator to GONE
                // twice, which is harmless because setting the same visibility again changes
                // nothing.
                internationalLayout.findViewWithTag<View?>("under_sodium_separator")?.visibility = View.GONE
            } else if (NFPSupportedMarket.SG == nfpSupportedMarket) {
                // SG takes the divider tagged under_protein_separator. A market matching none of
                // the three branches loses only the potassium row and keeps every separator.
                internationalLayout.findViewWithTag<View?>("under_protein_separator")?.visibility = View.GONE
            }
        }
    },
    /**
     * KILOJOULES reads getKjsValue but recolors nothing and keeps the default no-op
     * hideNeededViews, so marking it changed or hiding it has no visible effect.
     */
    KILOJOULES {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getKjsValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
        }

    },
    ENERGY {

        // ENERGY reads getKcalValue; like most fields it ignores the Measure argument.
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getKcalValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.energyLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.energyValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.energyPercent)?.setTextColor(textChangedColor)
            // Energy also owns a secondary label and value, so five views are recolored, the most
            // of any constant; each lookup is still optional.
            parentView.findViewById<TextView?>(R.id.energySecondaryLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.energySecondaryValue)?.setTextColor(textChangedColor)
        }
    },
    SERVING_AMOUNT {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getKcalValue(context)

        // Only label and value are recolored. Like ENERGY and KILOJOULES, this constant does not
        // override hideNeededViews, so its row is never hidden here.
        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.servingAmountLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.servingAmountValue)?.setTextColor(textChangedColor)
        }

    },
    CARBOHYDRATE {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getCarbsValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.carbohydrateLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.carbohydrateValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.carbohydratePercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            // Hidden the same way as the fat rows: a required row lookup and no separator
            // handling, so a layout without carbohydrateRow fails here.
            internationalLayout.findViewById<View>(R.id.carbohydrateRow).visibility = View.GONE
        }
    },
    PROTEIN {
        override suspend fun fetchValue(food: FoodWithNutritionalValues, context: Context, measure: Measure): Any? = food.getProteinValue(context)

        override fun markedChanges(parentView: View, textChangedColor: Int) {
            parentView.findViewById<TextView?>(R.id.proteinLabel)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.proteinValue)?.setTextColor(textChangedColor)
            parentView.findViewById<TextView?>(R.id.proteinPercent)?.setTextColor(textChangedColor)
        }

        override fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {
            // The row is hidden here, but the under_protein_separator divider is touched only by
            // POTASSIUM, for SG.
            internationalLayout.findViewById<View>(R.id.proteinRow).visibility = View.GONE
        }
    };

    /**
     * Abstract, so every constant must supply markedChanges; textChangedColor is passed straight
     * to setTextColor, which takes a color int, not a color resource id.
     */
    abstract fun markedChanges(parentView: View, textChangedColor: Int)

    /**
     * Open with an empty body, so a constant changes the layout only if it overrides this;
     * nfpSupportedMarket is read by POTASSIUM alone.
     */
    open fun hideNeededViews(internationalLayout: LinearLayout, nfpSupportedMarket: NutritionFactsProvider) {}
}
