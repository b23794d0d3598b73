/*
 * Template for a journal entry that keeps the quantity description, recipe name and manufacturer
 * name read from parsed values, and builds a one-line summary of energy and macronutrients. The
 * kilojoule setting is read on the first isKilojoules call and cached until clear, and
 * getDetailString uses it to choose the energy label and unit. getFullRecipeName adds the
 * manufacturer only for recipes whose source is RecipeSource.Facebook.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.ValueSetter;

import java.util.HashMap;

public class TemplateJournalEntry extends AbstractJournalEntry {
    public static enum JournalEntryFindType {
        Recent,
        Favorite;
        
        /**
         * Maps 0 to Recent and 1 to Favorite; any other ordinal throws
         * ArrayIndexOutOfBoundsException.
         */
        public static JournalEntryFindType fromOrdinal(int ordinal) {
            return JournalEntryFindType.values()[ordinal];
        }
        
        /**
         * The name must match a constant exactly, case included, or Enum.valueOf throws.
         */
        public static JournalEntryFindType parse(String name) {
            return Enum.valueOf(JournalEntryFindType.class, name);
        }
    }
    
    String quantityDescription;
    String manufacturerName;
    String recipeName;
    /**
     * A Boolean so that "not read yet" (null) is distinct from a cached false.
     */
    private Boolean isKilojoules = null;
    
    @Override
    protected void addValueSetters(HashMap valueSetters) {
        super.addValueSetters(valueSetters);
        valueSetters.put("quantityDescription", new ValueSetter() {
            @Override
            public void setValue(String value) {
                quantityDescription = value;
            }
        });
        valueSetters.put("recipeName", new ValueSetter() {
            @Override
            public void setValue(String value) {
                recipeName = value;
            }
        });
        valueSetters.put("manufacturerName", new ValueSetter() {
            @Override
            public void setValue(String value) {
                manufacturerName = value;
            }
        });
    }
    
    @Override
    protected void clear() {
        super.clear();
        quantityDescription = null;
        manufacturerName = null;
        recipeName = null;
        // Reset to null so the next isKilojoules call reads the setting again.
        isKilojoules = null;
    }
    
    public String getDetailString(Context context) {
        String ret;
        String gramStr = context.getString(R.string.unit_gram_abbr);
        String carbsStr = context.getString(R.string.common_carbs);
        String proteinStr = context.getString(R.string.common_protein);
        String fatStr = context.getString(R.string.common_fat);
        // Only the first of these calls reads the setting; later ones use the cached value.
        String energyStr = isKilojoules(context) ? context.getString(R.string.common_kilojoules) : context.getString(R.string.common_calories_or_food_energy);
        String energyUnit = isKilojoules(context) ? context.getString(R.string.unit_kilojoule_abbr) : context.getString(R.string.unit_kcal);
        
        // The result reads as quantity, energy, fat, carbs and protein separated by " | ", each
        // amount followed by its unit with no space; a null quantity description shows as the text
        // "null".
        ret = getQuantityDescription() + " - " + energyStr + ": " + printEnergyPerEntry(context) + 
        				energyUnit + " | " + 
        				fatStr + ": " + printFatPerEntry(context) + 
        				gramStr + " | " + carbsStr + ": " + printCarbohydratePerEntry(context) + 
        				gramStr + " | " + proteinStr + ": " + printProteinPerEntry(context) + 
        				gramStr;
        return ret;
    }
    
    public String getFullRecipeName() {
        // Example: source Facebook, recipe "Pancakes", manufacturer "Bakery" gives "Pancakes
        // (Bakery)"; a null or empty manufacturer, or any other source, gives just "Pancakes".
        if (getRecipeSource() == AbstractRecipe.RecipeSource.Facebook) {
            String manufacturerName = getManufacturerName();
            if (manufacturerName != null && manufacturerName.length() > 0) {
                return getRecipeName() + " (" + manufacturerName + ")";
            }
        }
        return getRecipeName();
    }
    
    public String getManufacturerName() {
        return manufacturerName;
    }
    
    public String getQuantityDescription() {
        return this.quantityDescription;
    }
    
    public String getRecipeName() {
        return this.recipeName;
    }
    
    public boolean isKilojoules(Context context) {
        if (this.isKilojoules == null) {
            // The setting is read once and kept until clear, so later changes to it are not seen.
            this.isKilojoules = SettingsManager.isKilojoules(context);
        }
        // Unboxing is safe here because the field was set just above if it was null.
        return this.isKilojoules;
    }
}
