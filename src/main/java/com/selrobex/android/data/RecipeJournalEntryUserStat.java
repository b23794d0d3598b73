/*
 * Builds a record that ties a recipe and portion to a meal, with a count, a maxID, display names
 * and a source. It moves that record between three forms. The first is a tagged response parsed
 * through the nested collection, whose value setters fill each field by tag name. The second is a
 * database cursor read by createFromCursor. The third is ContentValues built by asContentValues
 * with the same columns. find is the fetch entry point: it populates a collection and returns its
 * entries as an array.
 */
package com.selrobex.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selrobex.android.R;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeSource;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.provider.RecipeJournalProviderContract.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class RecipeJournalEntryUserStat extends BaseDomainObject {

	/**
	 * Collects the records built while a response is parsed. Each time the parser meets a
	 * "recipeJournalEntryUserStat" tag, createObject makes a new record and appends it. Entries
	 * therefore keep the order of the tags in the response.
	 */
	public static class RecipeJournalEntryUserStatCollection extends BaseDomainObject {
		ArrayList<RecipeJournalEntryUserStat> entries = new ArrayList<RecipeJournalEntryUserStat>();
		
		@Override
		protected void addChildElementMapping(Collection<ObjectTagMap> elementsToMap) {
			super.addChildElementMapping(elementsToMap);
			elementsToMap.add(new ObjectTagMap() {
				public String getTagName() {
					return "recipeJournalEntryUserStat";
				}
				
				public DomainObject createObject() {
					RecipeJournalEntryUserStat entry = new RecipeJournalEntryUserStat();
					// The record is added before any of its values are set, so the parser fills it
					// in place after it is already listed.
					entries.add(entry);
					return entry;
				}

				// Nothing is done once a child is finished, and getWritableObjects returns null,
				// so this mapping supplies nothing to write.
				public void creationComplete(DomainObject objectThatWasCreated) {}
				public DomainObject[] getWritableObjects(DomainObject container) { return null; }
			});
		}
		
		/**
		 * Copies into an array of exactly the list's size, so a response with no matching tags
		 * gives a zero-length array rather than null.
		 */
		public RecipeJournalEntryUserStat[] getEntries() {
			return entries.toArray(new RecipeJournalEntryUserStat[entries.size()]);
		}
	}
	
	/**
	 * This class registers no value setter for id and asContentValues leaves it out; here only
	 * createFromCursor and setId assign it.
	 */
	protected long id;
	protected long recipeID;
	protected long recipePortionID;
	protected double portionAmount;
	protected String portionDescription;
	/**
	 * meal and recipeSource start at Breakfast and All, and keep those values when the input never
	 * supplies them.
	 */
	protected MealType meal = MealType.Breakfast;
	protected int count;
	protected long maxID;
	protected String recipeTitle;
	protected String recipeManufacturerName;
	protected RecipeSource recipeSource = RecipeSource.All;
	
    /**
     * Each setter is keyed by its tag name and parses the raw text. The numeric ones throw
     * NumberFormatException on empty or non-numeric text. Tags that never appear leave their
     * fields at the defaults above.
     */
    protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
    	super.addValueSetters(valueSetters);
    	
		valueSetters.put("recipeID", new ValueSetter() {
			public void setValue(String value) {
				recipeID = Long.parseLong(value);
			}
		});

		valueSetters.put("recipePortionID", new ValueSetter() {
			public void setValue(String value) {
				recipePortionID = Long.parseLong(value);
			}
		});
    	
		valueSetters.put("recipeSource", new ValueSetter() {
			public void setValue(String value) {
				recipeSource = RecipeSource.parse(value);
			}
		});

		valueSetters.put("portionAmount", new ValueSetter() {
			public void setValue(String value) {
				portionAmount = Double.parseDouble(value);
			}
		});
    	
		valueSetters.put("meal", new ValueSetter() {
			public void setValue(String value) {
				meal = MealType.parse(value);
			}
		});
    	
		valueSetters.put("portionDescription", new ValueSetter() {
			public void setValue(String value) {
				portionDescription = value;
			}
		});
    	
		valueSetters.put("recipeTitle", new ValueSetter() {
			public void setValue(String value) {
				recipeTitle = value;
			}
		});
    	
		valueSetters.put("recipeManufacturerName", new ValueSetter() {
			public void setValue(String value) {
				recipeManufacturerName = value;
			}
		});
    	
		valueSetters.put("maxID", new ValueSetter() {
			public void setValue(String value) {
				maxID = Long.parseLong(value);
			}
		});
		
		valueSetters.put("count", new ValueSetter() {
			public void setValue(String value) {
				count = Integer.parseInt(value);
			}
		});
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRecipeID() {
		return recipeID;
	}

	public void setRecipeID(long recipeID) {
		this.recipeID = recipeID;
	}

	public long getRecipePortionID() {
		return recipePortionID;
	}

	public void setRecipePortionID(long recipePortionID) {
		this.recipePortionID = recipePortionID;
	}

	public double getPortionAmount() {
		return portionAmount;
	}

	public void setPortionAmount(double portionAmount) {
		this.portionAmount = portionAmount;
	}

	public String getPortionDescription() {
		return portionDescription;
	}

	public void setPortionDescription(String portionDescription) {
		this.portionDescription = portionDescription;
	}

	public String getRecipeTitle() {
		return recipeTitle;
	}

	public void setRecipeTitle(String recipeTitle) {
		this.recipeTitle = recipeTitle;
	}

	public String getRecipeManufacturerName() {
		return recipeManufacturerName;
	}

	public void setRecipeManufacturerName(String recipeManufacturerName) {
		this.recipeManufacturerName = recipeManufacturerName;
	}

	public MealType getMeal() {
		return meal;
	}

	public void setMeal(MealType meal) {
		this.meal = meal;
	}

	public RecipeSource getRecipeSource() {
		return recipeSource;
	}

	public void setRecipeSource(RecipeSource recipeSource) {
		this.recipeSource = recipeSource;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getMaxID() {
		return maxID;
	}

	public void setMaxID(long maxID) {
		this.maxID = maxID;
	}
	
	/**
	 * The manufacturer is appended only for the one source checked here, and only when it is
	 * non-empty. For example, title "Oats" with manufacturer "Acme" gives "Oats (Acme)". Any other
	 * source, or an empty or null manufacturer, gives the title alone, which may itself be null.
	 */
	public String getFullRecipeName() {
		if (getRecipeSource() == RecipeSource.Facebook) {
			String man = getRecipeManufacturerName();
			if (man != null && man.length() > 0) {
				return getRecipeTitle() + " (" + man + ")";
			}
		}
		return getRecipeTitle();
	}
	
	/**
	 * Uses the same test as getFullRecipeName but puts the manufacturer first, so "Oats" and
	 * "Acme" give "Acme Oats".
	 */
	public String getLongRecipeTitle() {
		if (getRecipeSource() == RecipeSource.Facebook) {
			String man = getRecipeManufacturerName();
			if (man != null && man.length() > 0) {
				return man + " " + getRecipeTitle();
			}
		}
		return getRecipeTitle();
	}

	/**
	 * The search type and meal are sent as enum ordinals, so their values depend on the
	 * declaration order of those enums. Any exception from populate propagates to the caller.
	 */
	public static RecipeJournalEntryUserStat[] find(Context ctx, TemplateJournalEntry.JournalEntryFindType searchType, MealType meal) throws Exception {
		RecipeJournalEntryUserStatCollection coll = new RecipeJournalEntryUserStatCollection();
		coll.populate(ctx, R.string.path_multi_add_user_stat,
				new String[][]{{"type", String.valueOf(searchType.ordinal())},

				{"meal", String.valueOf(meal.ordinal())},

				{"fl", "3"}});

		return coll.getEntries();
	}

	/**
	 * meal and recipeSource are stored as ordinals and turned back into enum values with
	 * fromOrdinal in createFromCursor. Reordering either enum changes how rows that are already
	 * stored are read.
	 */
	public ContentValues asContentValues() {
		ContentValues values = new ContentValues();
		values.put(Table.UserStat.RECIPE_ID, recipeID);
		values.put(Table.UserStat.RECIPE_PORTION_ID, recipePortionID);
		values.put(Table.UserStat.PORTION_AMOUNT, portionAmount);
		values.put(Table.UserStat.PORTION_DESCRIPTION, portionDescription);
		values.put(Table.UserStat.MEAL, meal.ordinal());
		values.put(Table.UserStat.COUNT, count);
		values.put(Table.UserStat.MAX_ID, maxID);
		values.put(Table.UserStat.RECIPE_TITLE, recipeTitle);
		values.put(Table.UserStat.RECIPE_MANUFACTURER_NAME, recipeManufacturerName);
		values.put(Table.UserStat.RECIPE_SOURCE, recipeSource.ordinal());
		return values;
	}

	/**
	 * Each column is looked up by name, so the order of the cursor's columns does not matter. A
	 * record written by asContentValues and read back here gets the same fields back, plus the id
	 * that the row supplies.
	 */
	public static RecipeJournalEntryUserStat createFromCursor(Cursor c) throws Exception {
		RecipeJournalEntryUserStat fri = new RecipeJournalEntryUserStat();

		fri.setId(c.getLong(c.getColumnIndex(Table.UserStat.ID)));
		fri.setRecipeID(c.getLong(c.getColumnIndex(Table.UserStat.RECIPE_ID)));
		fri.setRecipePortionID(c.getLong(c.getColumnIndex(Table.UserStat.RECIPE_PORTION_ID)));
		fri.setPortionAmount(c.getDouble(c.getColumnIndex(Table.UserStat.PORTION_AMOUNT)));
		fri.setPortionDescription(c.getString(c.getColumnIndex(Table.UserStat.PORTION_DESCRIPTION)));
		fri.setMeal(MealType.fromOrdinal(c.getInt(c.getColumnIndex(Table.UserStat.MEAL))));
		fri.setCount(c.getInt(c.getColumnIndex(Table.UserStat.COUNT)));
		fri.setMaxID(c.getLong(c.getColumnIndex(Table.UserStat.MAX_ID)));
		fri.setRecipeTitle(c.getString(c.getColumnIndex(Table.UserStat.RECIPE_TITLE)));
		fri.setRecipeManufacturerName(c.getString(c.getColumnIndex(Table.UserStat.RECIPE_MANUFACTURER_NAME)));
		fri.setRecipeSource(RecipeSource.fromOrdinal(c.getInt(c.getColumnIndex(Table.UserStat.RECIPE_SOURCE))));

		return fri;
	}

}
