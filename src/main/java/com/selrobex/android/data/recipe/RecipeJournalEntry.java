/*
 * Holds one recipe journal entry and moves it between three forms: nutrient totals scaled from a
 * Recipe and a chosen portion, a row for the local journal provider table, and remote requests
 * made through the BaseDomainObject helpers. create first sets the identity, date, meal, name and
 * portion fields, then calls setRecipe. setRecipe derives a multiplier from the recipe source and
 * portion and multiplies each per-portion nutrient by it. asContentValues and createFromCursor
 * mirror each other column for column and store enums as ordinals, so the constant order of
 * StateFlag, MealType and RecipeSource defines the stored values.
 */
package com.selrobex.android.data.recipe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.AbstractJournalEntry;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.RecipeJournalEntryOperationResult;
import com.selrobex.android.data.recipe.AbstractRecipe.RecipeSource;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.provider.RecipeJournalProviderContract.Table.Entry;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Information we store in the recipe journal describing one entry.
 * 
 */
public class RecipeJournalEntry extends AbstractJournalEntry implements Serializable {
	
	private static final String LOG_TAG = "RecipeJournalEntry";

	/**
	 * Flag indicating the state of this entry.
	 *
	 */
	public static enum StateFlag {
		/**
		 * Values are stored by ordinal in the FLAG column, so reordering or inserting constants
		 * changes the meaning of rows already saved.
		 */
		Pending, Live, Failed;
		
		/**
		 * Matches the exact constant name, such as "Live". Any other text, including a different
		 * case, makes Enum.valueOf throw IllegalArgumentException, and null throws
		 * NullPointerException.
		 */
		public static StateFlag parse(String value) {
			return Enum.valueOf(StateFlag.class, value);
		}
		
		/**
		 * An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static StateFlag fromOrdinal(int ordinal) {
			return StateFlag.values()[ordinal];
		}
	}
	
	private String name;
	
	private String fullDescription;
	
	private int dateInt;
	
	/**
	 * New entries start as Live; createFromCursor overwrites this from the stored flag.
	 */
	private StateFlag stateFlag = StateFlag.Live;
	
	private String manufacturer;
	
	private String servingDescription;
	
	private static final long serialVersionUID = -4362801323429509275L;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFullDescription() {
		return fullDescription;
	}
	public int getDateInt() {
		return dateInt;
	}
	public void setDateInt(int dateInt) {
		this.dateInt = dateInt;
	}
	
	public StateFlag getStateFlag() {
		return stateFlag;
	}
	public void setStateFlag(StateFlag stateFlag) {
		this.stateFlag = stateFlag;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getServingDescription() {
		return servingDescription;
	}
	public void setServingDescription(String servingDescription) {
		this.servingDescription = servingDescription;
	}
	
	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}
	
	/**
	 * With a null recipe, setRecipe changes nothing, so the entry keeps only the values set here.
	 */
	public static RecipeJournalEntry create(Context ctx, int dateInt, long localID, long entryID, Recipe recipe, MealType mealType, 
			String entryName, long portionID, double portionAmount) {
		RecipeJournalEntry entry = new RecipeJournalEntry();
		entry.setId(localID);
		entry.setDateInt(dateInt);
		entry.setEntryId(entryID);
		
		entry.setMeal(mealType);
		entry.setName(entryName);
		entry.setRecipePortionID(portionID);
		entry.setPortionAmount(portionAmount);
		
		entry.setRecipe(ctx, recipe, portionID, portionAmount, entryName);
		
		return entry;
	}
	
	/**
	 * Does nothing when recipe is null. Otherwise it turns the chosen portion and amount into a
	 * multiplier of the recipe's per-portion values. It then stores the rounded totals along with
	 * the recipe's id, source, manufacturer, serving text and title.
	 */
	public void setRecipe(Context ctx, Recipe recipe, long portionID, double portionAmount, String entryName) {
		if (recipe != null) {
			RecipePortion recipePortion = recipe.getAlternatePortion(portionID);
			
			// We need to calculate the EntryCount based on the gram weight
			// of the entry, and the number of grams per portion
			double entryCount = portionAmount;
			// For these sources the multiplier is grams eaten divided by grams per recipe portion:
			// gramWeight 240, gramsPerPortion 100, portionAmount 2 and defaultAmount 1 give 240 /
			// 100 * 2 / 1 = 4.8.
			if (recipe.getSource() == RecipeSource.FNDDS || recipe.getSource() == RecipeSource.SingleFood) {
				// A missing portion is logged rather than thrown, and the multiplier stays at
				// portionAmount.
				if (recipePortion == null) {
					Logger.e(LOG_TAG, new NullPointerException("Portion not found for recipe: " + recipe.getID() + ", portion id: " + portionID));
				} else {
				// fall back to the plain description when the singular or plural form is empty
				String description = (portionAmount == 1)
						? recipePortion.getSingleDescription()
						: recipePortion.getMultipleDescription();
				if (TextUtils.isEmpty(description)) {
					description = recipePortion.getDescription();
				}
				entryCount = recipePortion.getGramWeight() / recipe.getGramsPerPortion() * portionAmount / recipePortion.getDefaultAmount();
				}
			} 
			else if (recipe.getSource() == RecipeSource.Facebook) {
				// Divides by servingAmount instead of grams per portion: gramWeight 100,
				// servingAmount 200, portionAmount 1 and defaultAmount 1 give 0.5. A non-positive
				// serving amount or a missing portion leaves the multiplier at portionAmount.
				if (recipe.getServingAmount() > 0 && recipePortion != null) {
					entryCount = recipePortion.getGramWeight() / recipe.getServingAmount() * portionAmount / recipePortion.getDefaultAmount();
				}
			}
			
			setRecipeID(recipe.getID());
			setRecipeSource(recipe.getSource());
			setManufacturer(recipe.getSeparatedManufacturerName());
			setServingDescription(recipe.getSeparatedServingSize());
			setFullDescription(recipe.getTitle());
			// Each total is the per-portion value times entryCount, so 50 per portion at a
			// multiplier of 4.8 gives 240. Energy uses precision argument 3 when the kilojoules
			// setting is on, otherwise 0.
			setEnergyPerEntry(Utils.round(recipe.getEnergyPerPortion() * entryCount, SettingsManager.isKilojoules(ctx) ? 3 : 0));
			setFatPerEntry(Utils.round(recipe.getFatPerPortion() * entryCount, 2));
			setSodiumPerEntry(Utils.round(recipe.getSodiumPerPortion() * entryCount, 0));
			setCarbohydratePerEntry(Utils.round(recipe.getCarbohydratePerPortion() * entryCount, 2));
			setSugarPerEntry(Utils.round(recipe.getSugarPerPortion() * entryCount, 2));
			setFiberPerEntry(Utils.round(recipe.getFiberPerPortion() * entryCount, 1));
			setProteinPerEntry(Utils.round(recipe.getProteinPerPortion() * entryCount, 2));
			// Net carbs receive the multiplier as an argument rather than being multiplied here.
			setNetCarbsPerEntry(Utils.round(recipe.getNetCarbsPerPortion(entryCount), 2));
		}
	}
	
	
	
	/**
	 * Copies only the recipe-derived fields from another entry. This entry's id, entry id, date,
	 * name, meal, portion, state flag and cholesterol stay as they are.
	 */
	public void setRecipeData(RecipeJournalEntry shareRjEntry) {
		setRecipeID(shareRjEntry.getRecipeID());
		setFullDescription(shareRjEntry.getFullDescription());
		setRecipeSource(shareRjEntry.getRecipeSource());
		setFatPerEntry(shareRjEntry.getFatPerEntry());
		setCarbohydratePerEntry(shareRjEntry.getCarbohydratePerEntry());
		setFiberPerEntry(shareRjEntry.getFiberPerEntry());
		setSugarPerEntry(shareRjEntry.getSugarPerEntry());
		setNetCarbsPerEntry(shareRjEntry.getNetCarbsPerEntry());
		setSodiumPerEntry(shareRjEntry.getSodiumPerEntry());
		setProteinPerEntry(shareRjEntry.getProteinPerEntry());
		setEnergyPerEntry(shareRjEntry.getEnergyPerEntry());
		setManufacturer(shareRjEntry.getManufacturer());
		setServingDescription(shareRjEntry.getServingDescription());
	}
	
	
	/**
	 * Chooses fraction text in the default language and naturally rounded text otherwise.
	 */
	private String printAmount(double portionAmount) {
		return SettingsManager.isDefaultLanguage() ? Utils.printAmountWithFraction(portionAmount) : Utils.printNaturallyRounded(portionAmount);
	}
	
	protected void clear() {
		super.clear();
		name = null;
		fullDescription = null;
	}
	
	/**
	 * Builds an empty entry and fills it from the entry-details request for entryID. Failures of
	 * that request propagate as exceptions.
	 */
	public static RecipeJournalEntry search(Context ctx, long entryID) throws Exception {
		RecipeJournalEntry entry = new RecipeJournalEntry();
		entry.populate(ctx,
				R.string.path_recipejournalentry_details,
				new String[][] { { "entryid", String.valueOf(entryID) }});
		return entry;
	}
	
	/**
	 * The superclass setters are added first, so a key registered here replaces any superclass
	 * setter with the same key, because HashMap.put overwrites. Values arrive as strings and are
	 * stored without parsing.
	 */
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);
		
		valueSetters.put("fullDescription", new ValueSetter() {
			public void setValue(String value) {
				fullDescription = value;
			}
		});
		valueSetters.put("name", new ValueSetter() {
			public void setValue(String value) {
				name = value;
			}
		});
		valueSetters.put("servingDescription", new ValueSetter() {
			public void setValue(String value) {
				servingDescription = value;
			}
		});
	}
	/**
	 * Returns the boolean result of the delete action on the journal entry handler for entryID.
	 */
	public static boolean delete(Context ctx, long entryID) throws Exception {
		return executeBool(ctx, 
				R.string.path_journal_entry_handler,
				new String[][] { { "action", "delete" }, { "entryid" , String.valueOf(entryID) }});
	}
	
	/**
	 * entryName must be non-null because it is trimmed. The meal is sent as its ordinal, so the
	 * receiving side must share MealType's constant order.
	 */
	public static boolean save(Context ctx, long entryID, long recipeID, MealType mealType, String entryName, long portionID, double portionAmount) throws Exception {
		return executeBool(ctx,
				R.string.path_journal_entry_handler,
				new String[][] {
					{ "action", "save" },
					{ "entryid" , String.valueOf(entryID) },
					{ "rid" , String.valueOf(recipeID) },
					{ "meal" , String.valueOf(mealType.ordinal()) },
					{ "entryname" , entryName.trim() },
					{ "portionid" , String.valueOf(portionID) },
					{ "portionamount" , String.valueOf(portionAmount) }
				});
		}
	
	/**
	 * Unlike save, this takes the meal as a raw int and passes dateInt to the request. It returns
	 * null for an empty or null response, and otherwise the result parsed from the returned JSON.
	 */
	public static RecipeJournalEntryOperationResult save2(Context ctx, int dateInt, long entryID, long recipeID, int mealType, String entryName, long portionID, double portionAmount) throws Exception {
		String returnJson = BaseDomainObject.execute(ctx, R.string.path_journal_entry_extended_handler, new String[][] {
				{"action", "save"},
				{"entryid", String.valueOf(entryID)},
				{"rid", String.valueOf(recipeID)},
				{"meal", String.valueOf(mealType)},
				{"entryname", entryName.trim()},
				{"portionid", String.valueOf(portionID)},
				{"portionamount", String.valueOf(portionAmount)}
		}, dateInt);
		
		return (!TextUtils.isEmpty(returnJson))
				? (new RecipeJournalEntryOperationResult().populate(returnJson))
				: null;
	}

	/**
	 * meal, recipeSource and stateFlag must be non-null because their ordinals are stored. The
	 * local id is not included in these values.
	 */
	public ContentValues asContentValues() {
		ContentValues cv = new ContentValues();
		
		cv.put(Entry.ENTRY_ID, entryId);
		cv.put(Entry.DATE_INT, dateInt);
		cv.put(Entry.RECIPE_ID, recipeID);
		cv.put(Entry.MEAL, meal.ordinal());
		cv.put(Entry.NAME, name);
		cv.put(Entry.DESCRIPTION, fullDescription);
		cv.put(Entry.SOURCE, recipeSource.ordinal());
		cv.put(Entry.CHOLESTEROL, cholesterolPerEntry);
		cv.put(Entry.SODIUM, sodiumPerEntry);
		cv.put(Entry.FAT, fatPerEntry);
		cv.put(Entry.CARB, carbohydratePerEntry);
		cv.put(Entry.FIBER, fiberPerEntry);
		cv.put(Entry.SUGAR, sugarPerEntry);
		cv.put(Entry.NETCARB, netCarbsPerEntry);
		cv.put(Entry.PROTEIN, proteinPerEntry);
		cv.put(Entry.ENERGY, energyPerEntry);
		cv.put(Entry.PORTION_ID, recipePortionID);
		cv.put(Entry.PORTION_AMOUNT, portionAmount);
		cv.put(Entry.FLAG, stateFlag.ordinal());
		cv.put(Entry.MANUFACTURER, manufacturer);
		cv.put(Entry.SERVING_DESCRIPTION, servingDescription);
		
		return cv;
	}
	
	/**
	 * Reverses asContentValues and also reads the local _ID. Every column must be in the cursor's
	 * projection, because getColumnIndex returns -1 for a missing one. An out-of-range flag
	 * ordinal throws in StateFlag.fromOrdinal.
	 */
	public static RecipeJournalEntry createFromCursor(Cursor cursor) throws Exception {
		RecipeJournalEntry entry = new RecipeJournalEntry();
		
		entry.setId(cursor.getInt(cursor.getColumnIndex(Entry._ID)));
		entry.setEntryId(cursor.getInt(cursor.getColumnIndex(Entry.ENTRY_ID)));
		entry.setDateInt(cursor.getInt(cursor.getColumnIndex(Entry.DATE_INT)));
		entry.setRecipeID(cursor.getInt(cursor.getColumnIndex(Entry.RECIPE_ID)));
		entry.setMeal(MealType.fromOrdinal(cursor.getInt(cursor.getColumnIndex(Entry.MEAL))));
		entry.setName(cursor.getString(cursor.getColumnIndex(Entry.NAME)));
		entry.setFullDescription(cursor.getString(cursor.getColumnIndex(Entry.DESCRIPTION)));
		entry.setRecipeSource(RecipeSource.fromOrdinal(cursor.getInt(cursor.getColumnIndex(Entry.SOURCE))));
		entry.setCholesterolPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.CHOLESTEROL)));
		entry.setSodiumPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.SODIUM)));
		entry.setFatPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.FAT)));
		entry.setCarbohydratePerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.CARB)));
		entry.setFiberPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.FIBER)));
		entry.setSugarPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.SUGAR)));
		entry.setNetCarbsPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.NETCARB)));
		entry.setProteinPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.PROTEIN)));
		entry.setEnergyPerEntry(cursor.getDouble(cursor.getColumnIndex(Entry.ENERGY)));
		entry.setRecipePortionID(cursor.getInt(cursor.getColumnIndex(Entry.PORTION_ID)));
		entry.setPortionAmount(cursor.getDouble(cursor.getColumnIndex(Entry.PORTION_AMOUNT)));
		entry.setStateFlag(StateFlag.fromOrdinal(cursor.getInt(cursor.getColumnIndex(Entry.FLAG))));
		entry.setManufacturer(cursor.getString(cursor.getColumnIndex(Entry.MANUFACTURER)));
		entry.setServingDescription(cursor.getString(cursor.getColumnIndex(Entry.SERVING_DESCRIPTION)));
		
		return entry;
	}
}
