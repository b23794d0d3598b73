/*
 * Maps each nutrient on the international nutrition label to two things: the FoodItem getter that
 * formats its text, and the rows of a label layout to collapse when that nutrient is left out. A
 * caller passes a Context to getValue to get the display string. It passes the inflated label
 * LinearLayout and the current InternationalMarket to hideRows to set the matching views to GONE.
 * Every constant except KILOJOULES and CALORIES overrides hideRows; those two use the empty
 * default. Some constants also hide separator views looked up by tag, and several constants share
 * the same separators. Setting GONE twice on one view has no further effect, so the order in which
 * fields are hidden does not matter.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.selrobex.android.R

/**
 * Each constant pairs a value getter with its own hiding rule, so a new nutrient needs a constant
 * that implements getValue and, if it has a row, overrides hideRows.
 */
enum class InternationalNutritionalField
{
    SATURATED_FAT 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getSaturatedFat(context) 
        
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            // Only this nutrient's own row is collapsed; no separator is tied to it.
            internationalLayout.findViewById<View>(R.id.saturated_fat_row).visibility = View.GONE
        }
    },


    TRANS_FAT 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getTransFat(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.trans_fat_row).visibility = View.GONE
        }
    },


    POLYUNSATURATED_FAT 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getPolyunsaturatedFat(context)

        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.polyunsaturated_fat_row).visibility = View.GONE
        }
    },

    MONOUNSATURATED_FAT 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getMonounsaturatedFat(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.monounsaturated_fat_row).visibility = View.GONE
        }
    },

    SUGARS 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getSugars(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.sugar_row).visibility = View.GONE
        }
    },

    CHOLESTEROL 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getCholesterol(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.cholesterol_row).visibility = View.GONE
            // Hiding cholesterol also removes the separator below it; POTASSIUM hides this same
            // tagged view for the DEFAULT market, so either constant can collapse it.
            internationalLayout.findViewWithTag<View>("under_cholesterol_separator").visibility = View.GONE
        }
    },

    FIBER 
    {
        override fun getValue(food: FoodItem, context: Context): String = food.getFiber(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.fiber_row).visibility = View.GONE
            // The safe call skips the separator when the layout has no view with this tag, so
            // layouts without that separator only lose the row.
            internationalLayout.findViewWithTag<View>("under_fiber_separator")?.visibility = View.GONE
        }
    },

    SODIUM
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getSodium(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.sodium_row).visibility = View.GONE
            // POTASSIUM hides this same separator for eleven of the markets it lists, so hiding
            // either nutrient collapses it.
            internationalLayout.findViewWithTag<View>("under_sodium_separator")?.visibility = View.GONE
        }
    },

    POTASSIUM 
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getPotassium(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.potassium_row).visibility = View.GONE
            // The separator hidden along with potassium depends on the market. DEFAULT hides the
            // one tagged under cholesterol, the eleven markets ZA through AR hide the one under
            // sodium, SG hides the one under protein, and any other market hides only the row.
            when (internationalMarket)
            {
                InternationalMarket.DEFAULT   -> internationalLayout.findViewWithTag<View>("under_cholesterol_separator")?.visibility = View.GONE
                InternationalMarket.ZA,
                InternationalMarket.MX,
                InternationalMarket.KR,
                InternationalMarket.JP,
                InternationalMarket.ID,
                InternationalMarket.CN,
                InternationalMarket.CL,
                InternationalMarket.BR,
                InternationalMarket.AU,
                InternationalMarket.NZ,
                InternationalMarket.AR        -> internationalLayout.findViewWithTag<View>("under_sodium_separator")?.visibility = View.GONE
                InternationalMarket.SG        -> internationalLayout.findViewWithTag<View>("under_protein_separator")?.visibility = View.GONE
                else                          -> Unit
            }
        }
    },

    KILOJOULES
    {
         // No hideRows override, so calling hideRows on this constant leaves the layout unchanged.
         override fun getValue(food: FoodItem, context: Context): String = food.getKilojoules(context)
    },

    CALORIES
    {
         // Like KILOJOULES, this constant inherits the empty hideRows, so calories can never be
         // hidden through it.
         override fun getValue(food: FoodItem, context: Context): String = food.getCalories(context)
    },

    CARBOHYDRATE
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getCarbohydrate(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.carbohydrates_row).visibility = View.GONE
        }
    },

    PROTEIN
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getProtein(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.protein_row).visibility = View.GONE
        }
    },

    FAT
    {
         override fun getValue(food: FoodItem, context: Context): String = food.getFat(context)
        override fun hideRows(internationalLayout: LinearLayout,
                              internationalMarket: InternationalMarket)
        {
            internationalLayout.findViewById<View>(R.id.fat_row).visibility = View.GONE
        }
    };
    // Leaves the layout unchanged by default. The market argument is read only by POTASSIUM's
    // override.
    open fun hideRows(internationalLayout: LinearLayout,
                      internationalMarket: InternationalMarket)
    {
    }
    // Every constant must supply its display string; the Context goes straight to the matching
    // FoodItem getter.
    abstract fun getValue(food: FoodItem, context: Context): String
}
