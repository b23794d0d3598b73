/*
 * Defines the nutrient fields used when editing custom entries, with helpers that turn stored
 * names or indexes back into constants and build display labels from string resources. Answers
 * that depend on the market (the field order and the default units for sodium, cholesterol and
 * potassium) all go through getMarket. It resolves the nearest locale configuration to a market
 * and yields null when any step fails, so callers fall back to an empty order or to milligrams.
 * Labels come from toString(Context), where the two energy fields route through the
 * kilojoule-aware overload, and description swaps in a placeholder only for servingSize.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.lang.Market;
import com.selrobex.android.lang.MarketCollection;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.ui.CustomEntryNutritionFactsEditFragment.Measure;

public enum NutritionFact {
        /**
         * fromOrdinal indexes by this declaration order, so servingType is 0, calories is 3 and
         * iron is 21; inserting or reordering constants shifts every later index.
         */
        servingType,
        servingSize,
        metricServingSize,
        calories, 
        caloriesFromFat,
        totalFat,
        saturatedFat,
        polyunsaturatedFat,
        monounsaturatedFat,
        transFat,
        cholesterol,
        sodium,
        potassium,
        carbohydrate,
        fiber,
        sugar,
        otherCarbohydrate,
        protein,
        vitaminA,
        vitaminC,
        calcium,
        iron;
        
        public static NutritionFact parse(String val) {
                // Returns null instead of throwing for a null argument or for any string that is
                // not an exact, case-sensitive constant name, since Enum.valueOf throws in both
                // cases and the catch swallows it; "Sodium" gives null, "sodium" gives sodium.
                NutritionFact l = null;
                try {
                        l = Enum.valueOf(NutritionFact.class, val);   
                } catch (Exception ex) {
                        
                }
                return l;
        }
        
        /**
         * Enum item based on its ordinal number.
         */
        public static NutritionFact fromOrdinal(int ordinal) {
                // values() builds a fresh array on each call; an ordinal below 0 or above 21
                // throws ArrayIndexOutOfBoundsException rather than returning null.
                return NutritionFact.values()[ordinal];
        }
        
        private static Market getMarket(Context context) {        
                // Stays null when context is null, when no nearest locale configuration exists, or
                // when the market lookup throws, so every caller must handle a null market.
                Market market = null;
                if (context != null) {
                        LocaleConfiguration localeConfig = SettingsManager.getNearestLocaleConfig(context);
                        if (localeConfig != null) {
                                try {
                                        market = MarketCollection.getMarket(localeConfig.getMarketCode());
                                } catch (Exception ex) {
    
                                }
                        }
                }
                return market;                
        }
        
        public static NutritionFact[] getNutritionFactsOrder(Context context) {
                Market market = getMarket(context);
                // No market means an empty array, not null, so callers can loop over the result
                // without a check.
                return market == null ? new NutritionFact[0] : market.getNutritionFactsOrder();
        }
        
        public static Measure getDefaultSodiumUnit(Context context) {
                Market market = getMarket(context);
                
                // Falls back to mg both when no market resolves and when the market's unit is null
                // or empty (TextUtils.isEmpty covers both); only a non-empty unit string reaches
                // Measure.parse.
                Measure sodiumMeasure =
                        market == null ?
                                Measure.mg :
                                TextUtils.isEmpty(market.getDefaultSodiumUnit()) ?
                                        Measure.mg :
                                        Measure.parse(market.getDefaultSodiumUnit());
                                        
                return sodiumMeasure;
        }
        
        public static Measure getDefaultCholesterolUnit(Context context) {
                Market market = getMarket(context);
                
                // Same fallback as the sodium unit: mg unless a market resolves with a non-empty
                // cholesterol unit.
                Measure cholesterolMeasure =
                        market == null ?
                                Measure.mg :
                                TextUtils.isEmpty(market.getDefaultCholesterolUnit()) ?
                                        Measure.mg :
                                        Measure.parse(market.getDefaultCholesterolUnit());
                                        
                return cholesterolMeasure;     
        }
        
        public static Measure getDefaultPotassiumUnit(Context context) {
                Market market = getMarket(context);
                
                // Same fallback again for potassium; each of the three default-unit methods
                // resolves the market on its own.
                Measure potassiumMeasure =
                        market == null ?
                                Measure.mg :
                                TextUtils.isEmpty(market.getDefaultPotassiumUnit()) ?
                                        Measure.mg :
                                        Measure.parse(market.getDefaultPotassiumUnit());
                                        
                return potassiumMeasure;     
        }
		
        /**
         * Looks up one label per constant through StringResource with the passed context.
         */
        public String toString(Context context) {
                // servingType has no case below, so it reaches default and returns its constant
                // name, "servingType", not a resource string.
                String s = null;
	    	switch (this) {
		 	    	case servingSize:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_serving_size_label);
				break;
                                
                        case metricServingSize:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_metric_serving_size_label);
				break;
                                
		 	    	case calories:
                                // Energy labels follow the user's unit setting: with kilojoules
                                // on, calories reads the kilojoules label, otherwise the calories
                                // label.
                                s = toString(context, SettingsManager.isKilojoules(context));
                                break;
                                
			case caloriesFromFat:
                                s = toString(context, SettingsManager.isKilojoules(context));
                                break;
                                
                        case totalFat:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_fat_label);
				break;
			
			case saturatedFat:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_saturated_fat_label);
				break;
				
			case polyunsaturatedFat:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_polyunsaturated_fat_label);
				break;
				
			case monounsaturatedFat:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_monounsaturated_fat_label);
				break;
			
			case transFat:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_trans_fat_label);
				break;
				
			case cholesterol:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_cholesterol_label);
				break;
				
			case sodium:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_sodium_label);
				break;
							
			case potassium:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_potassium_label);
				break;
							
			case carbohydrate:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_carbohydrate_label);
				break;
				
			case fiber:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_fiber_label);
				break;
                                
			case sugar:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_sugar_label);
				break;
                        
                        case otherCarbohydrate:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_other_carbohydrate_label);
				break;
				
			case protein:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_protein_label);
				break;
			
			case vitaminA:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_vitamin_a_label);
				break;
				
			case vitaminC:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_vitamin_c_label);
				break;
				
			case calcium:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_calcium_label);
				break;
				
			case iron:
                                s = StringResource.getValue(context, R.string.custom_entry_edit_iron_label);
				break;
			
			default:
				s = super.toString();
	    	}
		
	    	return s;
	    }

        public String toString(Context context, boolean isKilojoule) {
                String s;
                
                switch (this) {
                        // Only the two energy constants are accepted; every other constant throws
                        // IllegalStateException, so callers must not pass arbitrary facts here.
                        case calories:
                                s = StringResource.getValue(context, isKilojoule ?
                                                R.string.custom_entry_edit_kilojoules_label :
                                                R.string.custom_entry_edit_calories_label);
                                break;
                                
                        case caloriesFromFat:
                                s = StringResource.getValue(context, isKilojoule ?
                                                R.string.custom_entry_edit_kilojoules_from_fat_label :
                                                R.string.custom_entry_edit_calories_from_fat_label);
                                break;
                                
                        default:
                                throw new IllegalStateException("This energy property is not supported.");
                }
                
                return s;
        }

        public String description(Context context) {
		    	String s;
	    	switch (this) {
		 	    	
		 	    	case servingSize:
                                // Only servingSize has a placeholder distinct from its label;
                                // every other constant, including servingType, describes itself
                                // with toString(context).
                                s = StringResource.getValue(context, R.string.custom_entry_edit_serving_size_placeholder);
				break;
			
			default:
			        s = toString(context);
	    	}
		
	    	return s;
	    }

        @Override
        @Deprecated
        public String toString() {
                // Keeps the plain constant name, which parse turns back into the same constant, so
                // values written with this method round-trip.
                return super.toString();
        }
	        
        public enum ServingType {
                perServing,
                per100g;
        }

}
