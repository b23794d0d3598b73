/*
 * Holds a short recipe record (id, title, description, source and its default portion) that can be
 * filled from named values, passed between Android components through a Parcel, and shown through
 * the display facade. The static select methods build a RecipeSummaryCollection, call its populate
 * with key/value parameters, and return the summaries it gathered. Inside the collection, each
 * "recipe" child element creates a new summary and appends it to the shared list, while the paging
 * counters have their own value setters. The display portion getters read the default portion
 * fields, so the current portion shown is the default one.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.BaseDomainObject.IRecipeDisplayFacade;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class RecipeSummary extends AbstractRecipe implements IRecipeDisplayFacade {
	/**
	 * Default portion values, set by the value setters below or read from a Parcel; the numbers
	 * stay 0 and the description null until then.
	 */
	double defaultEnergyPerPortion;
	double defaultPortionAmount;
	String defaultPortionDescription;
	long defaultPortionId;

	/**
	 * Factory Android uses to rebuild parcelled summaries; each one is read back through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public RecipeSummary createFromParcel(Parcel source) {
			return new RecipeSummary(source);
		}

		@Override
		public RecipeSummary[] newArray(int size) {
			return new RecipeSummary[size];
		}
	};

	/**
	 * Reads fields in the order writeToParcel writes them; a field added to one must be added at
	 * the same position in the other, or every later value is read as the wrong type.
	 */
	private void readFromParcel(Parcel source) {
		id = source.readLong();
		title = source.readString();
		shortDescription = source.readString();
		defaultEnergyPerPortion = source.readDouble();
		defaultPortionDescription = source.readString();
		defaultPortionAmount = source.readDouble();
		int sourceOrdinal = source.readInt();
		// Any negative ordinal, not only -1, becomes null, so fromOrdinal is called only with a
		// written ordinal.
		this.source = sourceOrdinal < 0 ? null : RecipeSource.fromOrdinal(sourceOrdinal);
		defaultPortionId = source.readLong();
	}

	public RecipeSummary() {
	}

	/**
	 * Runs the no-arg constructor first, then overwrites every field from the Parcel.
	 */
	public RecipeSummary(Parcel source) {
		this();
		readFromParcel(source);
	}

	/**
	 * One page of query results: the summaries parsed so far plus the paging counters reported
	 * with them.
	 */
	public static class RecipeSummaryCollection extends BaseDomainObject {
		ArrayList recipes = new ArrayList();
		int totalResults;
		int resultsPerPage;
		int currentPage;

		/**
		 * Builds a fresh collection for the query and page; the page is sent as its decimal
		 * string, e.g. page 2 becomes "2".
		 */
		public static RecipeSummaryCollection search(Context context, String query, int page) {
			RecipeSummaryCollection results = new RecipeSummaryCollection();
			results.populate(context, 2131559029, new String[][] {
					{ "fl", "2" },
					{ "q", query },
					{ "pg", String.valueOf(page) } });
			return results;
		}

		@Override
		protected void addChildElementMapping(Collection collections) {
			super.addChildElementMapping(collections);
			// Every "recipe" child creates a new summary and adds it to recipes before its values
			// are filled, so the list keeps element order and grows by one per element.
			collections.add(new ObjectTagMap() {
				@Override
				public DomainObject createObject() {
					RecipeSummary result = new RecipeSummary();
					recipes.add(result);
					return result;
				}

				@Override
				public void creationComplete(DomainObject createdObject) {
				}

				@Override
				public String getTagName() {
					return "recipe";
				}

				@Override
				public DomainObject[] getWritableObjects(DomainObject parentObject) {
					// Writing uses the same summaries that parsing collected.
					return getSummaries();
				}

			});
		}

		@Override
		protected void addValueSetters(HashMap valueSetters) {
			super.addValueSetters(valueSetters);

			// Each paging value goes through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			valueSetters.put("resultsPerPage", new ValueSetter() {
				@Override
				public void setValue(String value) {
					resultsPerPage = Integer.parseInt(value);
				}

			});

			valueSetters.put("totalResults", new ValueSetter() {
				@Override
				public void setValue(String value) {
					totalResults = Integer.parseInt(value);
				}

			});

			valueSetters.put("currentPage", new ValueSetter() {
				@Override
				public void setValue(String value) {
					currentPage = Integer.parseInt(value);
				}

			});
		}

		@Override
		protected void clear() {
			// Replaces the list instead of emptying it, so an array returned earlier by
			// getSummaries is unaffected; all three counters go back to 0.
			recipes = new ArrayList();
			currentPage = totalResults = resultsPerPage = 0;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public int getResultsPerPage() {
			return resultsPerPage;
		}

		public RecipeSummary[] getSummaries() {
			// Returns a new array on each call; changing it does not change the collection.
			return (RecipeSummary[]) recipes.toArray(new RecipeSummary[recipes.size()]);
		}

		public int getTotalResults() {
			return totalResults;
		}

		public void setSummaries(RecipeSummary[] summaries) {
			// Copies the array into a new list, so later writes to the caller's array do not reach
			// the collection.
			recipes = new ArrayList(Arrays.asList(summaries));
		}			
	}
	
	/**
	 * Shared by selectRecent (type 1) and selectFavorites (type 2); the meal is sent as its enum
	 * ordinal, so reordering MealType changes what is requested.
	 */
	private static RecipeSummary[] select(Context context, MealType meal, int type) {		
		RecipeSummaryCollection results = new RecipeSummaryCollection();
		results.populate(context, 2131559029, new String[][] { 
				{ "t", String.valueOf(type) }, 
				{ "meal", String.valueOf(meal.ordinal()) } });
		return results.getSummaries();
	}
	
	/**
	 * Does nothing; summaries here are filled by the collection queries or from a Parcel.
	 */
	@Override
	protected void populateFromRemote(Context context) {
	}

	public static RecipeSummary[] selectFavorites(Context context, MealType meal) {		
		return select(context, meal, 2);
	}

	/**
	 * Uses type 3 with the recipe id in place of a meal ordinal.
	 */
	public static RecipeSummary[] selectFrequentlyEatenWith(Context context, long recipeId) {		
		RecipeSummaryCollection results = new RecipeSummaryCollection();
		results.populate(context, 2131559029, new String[][] {
				{ "t", String.valueOf(3) }, 
				{ "rid", String.valueOf(recipeId) } });
		return results.getSummaries();
	}
	
	public static RecipeSummary[] selectRecent(Context context, MealType meal) {
		return select(context, meal, 1);		
	}

	@Override
	protected void addValueSetters(HashMap valueSetters) {
		super.addValueSetters(valueSetters);
		// The key is stored as "defaultPortionID" with capital "ID" while the field uses "Id"; the
		// numeric setters throw NumberFormatException on values that do not parse.
		valueSetters.put("defaultPortionID", new ValueSetter() {
			@Override
			public void setValue(String value) {
				defaultPortionId = Long.parseLong(value);
			}
		});
		valueSetters.put("defaultPortionAmount", new ValueSetter() {
			@Override
			public void setValue(String value) {
				defaultPortionAmount = Double.parseDouble(value);
			}
		});
		valueSetters.put("defaultPortionDescription", new ValueSetter() {
			@Override
			public void setValue(String value) {
				defaultPortionDescription = value;
			}
		});
		valueSetters.put("defaultEnergyPerPortion", new ValueSetter() {
			@Override
			public void setValue(String value) {
				defaultEnergyPerPortion = Double.parseDouble(value);
			}
		});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getDefaultEnergyPerPortion() {
		return defaultEnergyPerPortion;
	}

	public double getDefaultPortionAmount() {
		return defaultPortionAmount;
	}

	public long getDefaultPortionId() {
		return defaultPortionId;
	}

	public double getDisplayCurrentPortionAmount() {
		return defaultPortionAmount;
	}

	public double getDisplayCurrentPortionCalories() {
		return defaultEnergyPerPortion;
	}

	/**
	 * Returns the raw description for a null or Facebook source. For any other source, an amount
	 * below 1 uses format 2 with the metric unit text of the description, e.g. 0.5 gives the
	 * fraction string plus printMetricUnit's result; an amount of 1 or more, e.g. 2, uses format 1
	 * with the description unchanged.
	 */
	public String getDisplayCurrentPortionDescription(Context context) {
		String result = defaultPortionDescription;
		double amount = getDisplayCurrentPortionAmount();
		RecipeSource source = getDisplayRecipeSource();
		// Computed before the source check, so it is formatted even when the raw description is
		// returned.
		String amountStr = Utils.printAmountWithFraction(context, amount);
		if (source != null && source != RecipeSource.Facebook) {
			if (amount < 1) {
				result = String.format(context.getString(R.string.recipe_meal_current_portion_description_format_2), 
						amountStr, Utils.printMetricUnit(context, result));
			}
			else {
				result = String.format(context.getString(R.string.recipe_meal_current_portion_description_format_1),
						amountStr, result);
			}
		}
		return result;
	}

	public long getDisplayCurrentPortionId() {
		return defaultPortionId;
	}

	public String getDisplayManufacturerName() {
		return getSeparatedManufacturerName();
	}

	public long getDisplayRecipeID() {
		return id;
	}

	public RecipeSource getDisplayRecipeSource() {
		return source;
	}

	public String getDisplayTitle() {
		return title;
	}

	@Override
	protected String getRootName() {
		return "results";
	}

	/**
	 * Write order mirrors readFromParcel. A source that was never set is written as -1 and read
	 * back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(title);
		dest.writeString(shortDescription);
		dest.writeDouble(defaultEnergyPerPortion);
		dest.writeString(defaultPortionDescription);
		dest.writeDouble(defaultPortionAmount);
		dest.writeInt(source == null ? -1 : source.ordinal());
		dest.writeLong(defaultPortionId);
	}
}
