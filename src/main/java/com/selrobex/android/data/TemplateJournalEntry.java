/*
 * Extends a journal entry with a quantity text, a manufacturer name and a recipe name read from
 * XML. It formats these with the inherited nutrition values into a one-line detail string, in
 * kilojoules or calories according to the user's setting. find loads a batch of such entries for a
 * find type and a meal through the nested HistoricalJournalEntryCollection. That collection
 * creates one TemplateJournalEntry for each templatejournalentry element.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.resource.StringResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TemplateJournalEntry extends AbstractJournalEntry {
	private String quantityDescription;
	private String manufacturerName;
	private String recipeName;
	/**
	 * Null means the energy-unit setting has not been read yet; clear resets it, so the next use
	 * reads SettingsManager again.
	 */
	private Boolean isKilojoules = null; 

	@Override
	protected void clear() {
		super.clear();
		quantityDescription = null;
		manufacturerName = null;
		recipeName = null;
		isKilojoules = null;
	}

	public String getRecipeName() {
		return recipeName;
	}

	/**
	 * Only entries whose recipe source is Facebook get the manufacturer appended: recipe name Oats
	 * with manufacturer Acme gives "Oats (Acme)". Any other source, or a null or empty
	 * manufacturer, returns the plain recipe name.
	 */
	public String getFullRecipeName() {
		String rv = recipeName;
		if (getRecipeSource() == AbstractRecipe.RecipeSource.Facebook) {
			String brand = getManufacturerName();
			if (brand != null && brand.length() > 0) {
				StringBuilder sb = new StringBuilder(String.valueOf(rv)); 
				sb.append(" (");
				sb.append(brand);
				sb.append(")");
				rv = sb.toString();
			}
		}
		return rv;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public String getQuantityDescription() {
		return quantityDescription;
	}

	/**
	 * The setting is read once and then cached in the field until clear runs.
	 */
	public boolean isKilojoules(Context context) {
		if (isKilojoules == null) {
			isKilojoules = SettingsManager.isKilojoules(context);
		}
		return isKilojoules;
	}

	/**
	 * Produces text shaped like quantity, then " - ", an energy label, the energy value and its
	 * unit, then fat, carbohydrate and protein values, each followed by the gram label and
	 * separated by " | ". All labels come from string resources.
	 */
	public String getDetailString(Context context) {
		String GRAM_LABEL = StringResource.getValue(context, R.string.shared_gram);
		StringBuilder sb = new StringBuilder();
		String servingDesc = getQuantityDescription();
		sb.append(servingDesc);
		String energyType = isKilojoules(context) ?
				StringResource.getValue(context, R.string.KilojouleLong) :
				StringResource.getValue(context, R.string.CaloriesLong);
		String energyAbbr = isKilojoules(context) ? 
				StringResource.getValue(context, R.string.KilojouleShort) : 
				StringResource.getValue(context, R.string.shared_kcal);
		sb.append(" - " + energyType + ": "); 
		sb.append(printEnergyPerEntry(context));
		sb.append(energyAbbr + " | " + StringResource.getValue(context, R.string.FatLong) + ": ");
		sb.append(printFatPerEntry());
		sb.append(GRAM_LABEL + " | " + StringResource.getValue(context, R.string.CarbohydrateLong) + ": ");
		sb.append(printCarbohydratePerEntry());
		sb.append(GRAM_LABEL + " | " + StringResource.getValue(context, R.string.ProteinLong) + ": ");
		sb.append(printProteinPerEntry());
		sb.append(GRAM_LABEL);
		return sb.toString();
	}
	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);
		valueSetters.put("quantityDescription", new ValueSetter() {
            public void setValue(String value) {
				quantityDescription = value;
            }
        });
		valueSetters.put("recipeName", new ValueSetter() {
            public void setValue(String value) {
				recipeName = value;
            }
        });
		valueSetters.put("manufacturerName", new ValueSetter() {
            public void setValue(String value) {
				manufacturerName = value;
            }
        });
	}

	/**
	 * Sends the find type and the meal as enum ordinals. Returns every entry the loaded collection
	 * created, which may be an empty array.
	 */
	public static TemplateJournalEntry[] find(Context context, JournalEntryFindType findType,
												MealType meal) throws Exception {
		HistoricalJournalEntryCollection result = new HistoricalJournalEntryCollection();
		result.populate(context, R.string.path_multi_add,
				new String[][]{{"type", String.valueOf(findType.ordinal())},
								{"meal", String.valueOf(meal.ordinal())}});
		return result.getEntries();
	}

	public enum JournalEntryFindType {
		Recent,
		Favorite;
		
		/**
		 * An ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
		 */
		public static JournalEntryFindType fromOrdinal(int ordinal) {
			return JournalEntryFindType.values()[ordinal];
		}
		/**
		 * Matches the exact, case-sensitive constant name; an unknown name throws
		 * IllegalArgumentException.
		 */
		public static JournalEntryFindType parse(String value) {
			return Enum.valueOf(JournalEntryFindType.class, value);
		}
	}

	public static class HistoricalJournalEntryCollection extends BaseDomainObject {
		ArrayList<TemplateJournalEntry> entries = new ArrayList<TemplateJournalEntry>();

		@Override
		protected void addChildElementMapping(Collection<ObjectTagMap> children) {
			super.addChildElementMapping(children);
			children.add(new ObjectTagMap() {
				public String getTagName() {
					return "templatejournalentry";
				}
				// The entry joins the list when it is created, before its fields are filled, so
				// creationComplete has nothing left to do.
				public DomainObject createObject() {
					TemplateJournalEntry entry = new TemplateJournalEntry();
					entries.add(entry);
					return entry;
				}
				public void creationComplete(DomainObject createdObject) {
				}
				// Offers no entries for writing, so only reading is supported here.
				public DomainObject[] getWritableObjects(DomainObject container) {
					return null;
				}
			});
		}
		
		public TemplateJournalEntry[] getEntries() {
			return entries.toArray(new TemplateJournalEntry[entries.size()]);
		}
	}
}
