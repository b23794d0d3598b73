/*
 * Holds nutrition values as strings keyed by each NutritionFact name, and turns them into one
 * comma-separated display line in the order NutritionFact gives for the context. Each fact's unit
 * is stored as an int ordinal under "measure_" plus the fact name, and the serving type is stored
 * as an enum name.
 */
package com.selrobex.android.bundle;

import android.content.Context;

import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.EnergyMeasure;
import com.selrobex.android.domain.NutritionFact;
import com.selrobex.android.domain.NutritionFact.ServingType;
import com.selrobex.android.ui.fragments.CustomEntryNutritionFactsEditFragment.Measure;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NutritionFactsBundle extends BaseBundle {

	public static final String KEY = "NUTRITIONS";
	
	// getters
	public String getCalories() {
		// Returns null when no calories value was stored; isCaloriesEmpty also treats the empty
		// string as empty.
		return bundle.getString(NutritionFact.calories.name());
	}
	
	public String getNutritionFactString(Context ctx) {
    	NutritionFact[] facts = NutritionFact.getNutritionFactsOrder(ctx);
    	StringBuffer sb = new StringBuffer();

    	for (int i = 0; i < facts.length; i++) {
    		String prop = facts[i].name();
    		// getInt gives 0 for an absent key, so a fact with no stored unit maps to whatever
    		// Measure.fromOrdinal returns for 0.
    		Measure m = Measure.fromOrdinal(bundle.getInt("measure_" + prop));
    		String value = bundle.getString(prop);
    		// Facts with no stored value are skipped entirely, but an empty string still prints
    		// its label with nothing after it.
    		if (value != null) {
	    		// The separator goes before every entry except the first, so the line never ends
	    		// with a comma.
	    		if (sb.length() != 0)
	    			sb.append(", ");
	    		sb.append(facts[i].toString(ctx)).append(": ");
	    		
	        	// The kilojoule conversion changes the displayed text only; the empty string is
	        	// excluded because parseDouble throws on it.
	        	if (SettingsManager.isKilojoules(ctx) && facts[i] == NutritionFact.calories && !value.equals("")) {
	        		double calories = Double.parseDouble(value);
	        		double kJCalories = EnergyMeasure.toKjs(calories);
	        		// A converted value of 418.4 is printed with 0 decimals, while 41.84 keeps 2.
	        		value = Utils.printDouble(ctx, kJCalories, kJCalories >= 100 ? 0 : 2);
	        	}
	        	
	    		sb.append(value);
	    		// A unit suffix is added only for gram, milligram or percent measures, and never
	    		// to the serving size entries.
	    		if (
    				(m == Measure.g || m == Measure.mg || m == Measure.percent) && 
    				(prop != NutritionFact.metricServingSize.name() && prop != NutritionFact.servingSize.name())
				) {
		    		// Sodium, cholesterol and potassium always get mg, whatever measure was stored
		    		// for them.
		    		if (prop == NutritionFact.sodium.name() || prop == NutritionFact.cholesterol.name() || prop == NutritionFact.potassium.name())
		    			sb.append(Measure.mg);
			    	else 
			    		sb.append(m);
	    		}
    		}
		}

    	return sb.toString();		
	}
	
	/**
	 * Builds one {name, value} pair per NutritionFact in declaration order, reporting a missing
	 * value as "", so the list always has NutritionFact.values().length entries.
	 */
	public List getParameters() {
    	NutritionFact[] facts = NutritionFact.values();
    	List list = new ArrayList();
    	for (int i = 0; i < facts.length; i++) {
    		String value = bundle.getString(facts[i].name());
    		list.add(new String[] { facts[i].name(), value == null || value.equals("") ? "" : value });
    	}
    	return list;
	}
	
	public ServingType getServingType() {
		String value = bundle.getString(NutritionFact.servingType.name());
		// An absent key gives null; a stored string that is not a ServingType name makes valueOf
		// throw IllegalArgumentException.
		return value != null ? ServingType.valueOf(value) : null;
	}
	
	public boolean isCaloriesEmpty() {
		return getCalories() == null || getCalories().equals("");
	}
	
	// setters
	public void setServingType(ServingType st) {
		// st must be non-null, since its name() is called.
		bundle.putString(NutritionFact.servingType.name(), st.name());		
	}
}
