package app.analytics

import sh.avo.Avo

/**
 * How each nutrient of a new food was read from its scanned label, as Avo's new_food_save event
 * reports it; null where the nutrient was not on the label.
 */
data class FoodNutrients(
    val energy: Avo.Energy?,
    val protein: Avo.Protein?,
    val fatTotal: Avo.FatTotal?,
    val fatSaturated: Avo.FatSaturated?,
    val fatPolyunsaturated: Avo.FatPolyunsaturated?,
    val fatMonounsaturated: Avo.FatMonounsaturated?,
    val carbohydratesTotal: Avo.CarbohydratesTotal?,
    val sugar: Avo.Sugar?,
    val fibre: Avo.Fibre?,
    val sodium: Avo.Sodium?,
    val potassium: Avo.Potassium?,
    val fatTrans: Avo.FatTrans?,
    val salt: Avo.Salt?
)
