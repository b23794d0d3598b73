/*
 * RecipeNutritionPerEntry subtype that adds no members.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface RecipeNutritionEntry extends RecipeNutritionPerEntry {
}
