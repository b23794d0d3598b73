/*
 * Supplies a static default list of nutrition facts: calories, protein, total fat and
 * carbohydrate, in that order, built anew on each call.
 */
package com.selrobex.android.cores.core_entity.domain;

import java.util.List;

import kotlin.collections.CollectionsKt;

public interface NutritionFactsProvider {
    abstract class NutritionFactsDefaults {
        public static List<NutritionFact> getDefaultNutritionFacts(NutritionFactsProvider nutritionFactsProvider) {
            return CollectionsKt.listOf(new NutritionFact[]{NutritionFact.calories, NutritionFact.protein, NutritionFact.totalFat, NutritionFact.carbohydrate});
        }
    }
}
