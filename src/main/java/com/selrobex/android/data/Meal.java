/*
 * Models a saved meal with its daily energy and macronutrient totals, title, description, a
 * bitmask of the meal slots it suits and its list of items. It is filled through the inherited
 * populate call, which uses the value setters for simple fields and the "mealitem" mapping to
 * create child items. writeProperties and the mappings' getWritableObjects feed the reverse
 * direction. The static methods send action parameters to the meal handler path through execute or
 * executeBool. MealCollection does the same for a list of meals, creating one Meal per "meal"
 * element.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class Meal extends BaseDomainObject {

	/**
	 * No public setter exists; only the "id" value setter assigns it, and isNew treats any value
	 * of 0 or below as an unsaved meal.
	 */
	private long id;
	/**
	 * Bitmask in which each MealType sets bit 2^ordinal: Breakfast (ordinal 1) is 2, Lunch 4,
	 * Dinner 8, Other 16, so Breakfast plus Dinner is 10.
	 */
	private int mealTypes;
	/**
	 * Stored in calories; getEnergyPerDay converts it to kilojoules when the user setting asks for
	 * that, while getCaloriesPerDay returns it unchanged.
	 */
	private double energyPerDay;
	private double carbohydratePerDay;
	private double proteinPerDay;
	private double fatPerDay;
	private String title;
	private String description;
	private boolean isEditable = true;
	
	/**
	 * Stays null until the first addItem, so every reader has to treat null as an empty list.
	 */
	private ArrayList<MealItem> items = null;
	
	/**
	 * Shared empty results, returned instead of null when there are no items or no meal types.
	 */
	private static final MealItem[] NO_ITEMS = new MealItem[0];
	
	private static MealType[] NO_MEAL_TYPES = new MealType[0];
	
	@Override
	protected void clear() {
		super.clear();
		
		this.id = 0;
		this.mealTypes = 0;
		this.description = null;
		this.title = null;
		this.fatPerDay = 0.0d;
		this.proteinPerDay = 0.0d;
		this.carbohydratePerDay = 0.0d;
		this.energyPerDay = 0.0d;
		this.items = null;
		
		// Drops the cached unit preference so the next isKilojoules call reads the setting again.
		isKilojoules = null;
		isEditable = true;
	}
	
	/**
	 * Cached unit preference; null means the setting has not been read yet. Once it is read, later
	 * changes to the setting are not seen until clear runs.
	 */
	private Boolean isKilojoules = null;
	
	public boolean isKilojoules(Context context) {
		if (this.isKilojoules == null) {
			this.isKilojoules = SettingsManager.isKilojoules(context);
		}
		
		return this.isKilojoules;
	}
	
	public double getEnergyPerDay(Context context) {
		// Example: with the kilojoule setting on, a stored value of 500 goes through
		// EnergyMeasure.toKjs; with it off, 500 is returned as is.
		return this.isKilojoules(context) ? EnergyMeasure.toKjs(this.energyPerDay) : this.energyPerDay;
	}

	public double getCaloriesPerDay() {
		return this.energyPerDay;
	}
	
	public void setEnergyPerDay(double val) {
		this.energyPerDay = val;
	}

	public double getCarbohydratePerDay() {
		return this.carbohydratePerDay;
	}

	public void setCarbohydratePerDay(double carbohydratePerDay) {
		this.carbohydratePerDay = carbohydratePerDay;
	}

	public double getProteinPerDay() {
		return this.proteinPerDay;
	}

	public void setProteinPerDay(double proteinPerDay) {
		this.proteinPerDay = proteinPerDay;
	}

	public double getFatPerDay() {
		return this.fatPerDay;
	}

	public void setFatPerDay(double fatPerDay) {
		this.fatPerDay = fatPerDay;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public long getID() { return this.id; }

	public int getMealTypes() { return this.mealTypes; }
	public void setMealTypes(int value) { this.mealTypes = value; }
	
	public boolean isEditable() { return this.isEditable; }
	
	public MealType[] getMealTypesArray() {
		// Shortcut for the empty mask. A mask holding only the All bit (1) also yields an empty
		// array, because the loop below checks only the main types.
		if (this.mealTypes == 0) {
			return NO_MEAL_TYPES;
		}
		
		ArrayList<MealType> types = new ArrayList<MealType>();
		
		for (MealType value : MealType.mainTypes()) {
			
			if (isSuitableFor(value)) {
				types.add(value);
			}
		}
		
		return types.toArray(new MealType[types.size()]);
	}
	
	public boolean isSuitableFor(MealType type) {
		// The cast of Math.pow(2, ordinal) gives the type's bit. Example: Lunch has ordinal 2, so
		// its bit is 4, and a mask of 6 ANDed with 4 gives 4, which is greater than 0, so the
		// result is true.
		return (this.mealTypes & ((int)Math.pow(2, (double)type.ordinal()))) > 0;
	}
	
	public void setMealTypesArray(MealType[] values) {
		// The mask is rebuilt from scratch, so types left out of values are cleared, and a null or
		// empty array leaves it at 0. Duplicate entries OR in the same bit again and change
		// nothing.
		this.mealTypes = 0;
		
		if (values == null || values.length == 0) {
			return;
		}
		
		for (MealType value : values) {
			this.mealTypes |= ((int)Math.pow(2, (double)value.ordinal()));
		}
	}
	
	public String getSuitabilityString(Context context) {
		
		MealType[] types = getMealTypesArray();
		
		if (types.length == 0) {
			return CounterActivitySupport.getStringResource(context, R.string.saved_meal_no_meals);
		}
		
		// Four is the length of mainTypes, so this branch is taken only when every main type bit
		// is set.
		if (types.length == 4) {
			return CounterActivitySupport.getStringResource(context, R.string.saved_meal_all_meals);
		}
		
		StringBuilder builder = new StringBuilder();
		
		for (int index = 0; index < types.length; index++) {
			
			// Produces localized names joined by commas, such as "Breakfast, Lunch" for a mask of
			// 6.
			if (index > 0) {
				builder.append(", ");
			}
			
			builder.append(types[index].toString(context));
		}
		
		return builder.toString();
	}
	
	private String printAmount(double amount, int digits) {
		return Utils.printAmount(amount, digits);
	}
	
	private String simplePrintAmount(double amount, int digits) {
		// Rounds to the given number of decimal digits before the natural-rounding formatter, so
		// energy uses 0 digits and the macronutrients use 2.
		double base = Utils.round(amount, digits);
		
		return Utils.printNaturallyRounded(base);
	}
	
	public String printEnergyPerDay(Context context) {
		return printAmount(this.getEnergyPerDay(context), 0);
	}
	
	public String simplePrintEnergyPerDay(Context context) {
		return simplePrintAmount(this.getEnergyPerDay(context), 0);
	}
	
	public String printFatPerDay() {
		return printAmount(this.getFatPerDay(), 2);
	}
	
	public String simplePrintFatPerDay() {
		return simplePrintAmount(this.getFatPerDay(), 2);
	}
	
	public String printCarbohydratePerDay() {
		return printAmount(this.getCarbohydratePerDay(), 2);
	}
	
	public String simplePrintCarbohydratePerDay() {
		return simplePrintAmount(this.getCarbohydratePerDay(), 2);
	}
	
	public String printProteinPerDay() {
		return printAmount(this.getProteinPerDay(), 2);
	}
	
	public String simplePrintProteinPerDay() {
		return simplePrintAmount(this.getProteinPerDay(), 2);
	}
	
	public String getDetailString(Context context) {
		
        String gram = StringResource.getValue(context, R.string.shared_gram);
        
		StringBuilder detailsString = new StringBuilder();
		// The energy label follows the same cached unit preference that printEnergyPerDay uses to
		// convert the value, so the label and the number always agree.
		detailsString.append(StringResource.getValue(context, R.string.shared_per_meal) + " - " + (this.isKilojoules(context) ? StringResource.getValue(context, R.string.KilojouleShort) : StringResource.getValue(context, R.string.CaloriesShort)) + ": ");
		detailsString.append(this.printEnergyPerDay(context));
		detailsString.append(" | " + StringResource.getValue(context, R.string.FatShort) + ": ");
        detailsString.append(this.printFatPerDay());
		// The gram suffix follows each macronutrient value, giving "label: value" plus the unit,
		// with " | " between the parts.
		detailsString.append(gram);

		detailsString.append(" | " + StringResource.getValue(context, R.string.CarbohydrateShort) + ": ");
        detailsString.append(this.printCarbohydratePerDay());
		detailsString.append(gram);
		
		detailsString.append(" | " + StringResource.getValue(context, R.string.ProteinShort) + ": ");
        detailsString.append(this.printProteinPerDay());
		detailsString.append(gram);
		
		return detailsString.toString();
	}
	
	/**
	 * @return the meal items
	 */
	public MealItem[] getItems() { 
		// Each call builds a new array from the list, so resizing the result does not change the
		// meal's items.
		return this.items == null? NO_ITEMS : items.toArray(new MealItem[items.size()]); 
	} 

	/**
	 * Joins item names with the delimiter and moves the item whose recipe ID equals initItemID to
	 * the front. Example: A, B and C with recipe IDs 1, 2 and 3, initItemID 2 and ", " give "A, C"
	 * after the loop, then "B, A, C". With no items the result is empty.
	 */
	public String getMealItemsString(String delimeter, long initItemID) {
		
		StringBuffer result = new StringBuffer();
		int initItem = -1;
		
		if (this.items != null) {
			for (int counter = 0; counter < this.items.size(); counter++) {
				
				if (this.items.get(counter).getRecipeID() == initItemID) {
					initItem = counter;
					continue;
				}
				
				if (result.length() > 0) {
					result.append(delimeter);
				}
				
				result.append(this.items.get(counter).getName());
			}
			
			if (initItem != -1) {
				// The delimiter is added after the front item only when other names follow, so a
				// single matching item produces just its name.
				result.insert(0, this.items.get(initItem).getName() + (result.length() > 0 ? delimeter : ""));
			}
		}
		
		return result.toString();
	}
	
	public MealItem findItem(long id) {
		
		// Linear search by item ID over the array from getItems; it returns null when there are no
		// items or none matches.
		MealItem[] items = getItems();
		
		for (MealItem item : items) {
			if (item.getId() == id) {
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Package-private; the "mealitem" mapping calls it when it creates each child item.
	 */
	void addItem(MealItem item) {
		if (this.items == null) {
			this.items = new ArrayList<MealItem>();
		}
		
		this.items.add(item);
	}
	
	public boolean isNew() {
		return this.id <= 0;
	}
	
	public static Meal search(Context context, long id) 
			throws Exception
	{
		Meal result = new Meal();
		// Loads the meal for the path resource with a mealid parameter; any failure propagates as
		// an exception.
		result.populate(context, R.string.path_meal, new String[][] {{"mealid", String.valueOf(id)}});
		
		return result;
	}
	
	public static class MealCollection extends BaseDomainObject {
		
		ArrayList<Meal> meals = new ArrayList<Meal>();
		
		public static MealCollection search(Context context, MealType type) 
				throws Exception
		{
			MealCollection result = new MealCollection();
			// The meal type is sent by ordinal, so Breakfast is sent as "1".
			result.populate(context, R.string.path_meals, new String[][] {{"meal", String.valueOf(type.ordinal())}});
			
			return result;
		}

		@Override
		protected void addChildElementMapping(Collection<ObjectTagMap> mappings) {
			super.addChildElementMapping(mappings);
			mappings.add(new ObjectTagMap() {

				@Override
				public String getTagName() {
					return "meal";
				}

				@Override
				public DomainObject createObject() {
					// Each "meal" element adds a new Meal to the list before its fields are
					// filled.
					Meal result = new Meal();
					meals.add(result);
					
					return result;
				}

				@Override
				public void creationComplete(DomainObject obj) {
					// nothing to do here
				}

				@Override
				public DomainObject[] getWritableObjects(DomainObject obj) {
					return MealCollection.this.getMeals();
				}
				
			});
		}
		
		public Meal[] getMeals() {
			return meals.toArray(new Meal[meals.size()]); 
		}

		public void setMeals(Meal[] meals) {
			// Replaces the list with a new ArrayList holding the array's elements; a null array
			// would throw here.
			this.meals = new ArrayList<Meal>(Arrays.asList(meals));
		}
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> setters) {
		super.addValueSetters(setters);
		
		setters.put("id", new ValueSetter() {

			@Override
			public void setValue(String val) {
				Meal.this.id = Long.parseLong(val);
			}
			
		});
		
		setters.put("energyPerDay", new ValueSetter() {

			@Override
			public void setValue(String val) {
				Meal.this.energyPerDay = Double.parseDouble(val);
			}
			
		});
		
		setters.put("fatPerDay", new ValueSetter() {

			@Override
			public void setValue(String val) {
				Meal.this.fatPerDay = Double.parseDouble(val);
			}
			
		});
		
		setters.put("proteinPerDay", new ValueSetter() {

			@Override
			public void setValue(String val) {
				Meal.this.proteinPerDay = Double.parseDouble(val);
			}
			
		});
		
		setters.put("carbohydratePerDay", new ValueSetter() {

			@Override
			public void setValue(String val) {
				Meal.this.carbohydratePerDay = Double.parseDouble(val);
			}
			
		});
		
		setters.put("title", new ValueSetter() {
			
			public void setValue(String val) {
				Meal.this.title = val;
			}
		});
		
		setters.put("description", new ValueSetter() {
			
			public void setValue(String val) {
				Meal.this.description = val;
			}
		});
		
		setters.put("mealTypes", new ValueSetter() {

			@Override
			public void setValue(String val) {
				Meal.this.mealTypes = Integer.parseInt(val);
			}
		});
		
		setters.put("isEditable", new ValueSetter() {
			
			public void setValue(String val) {
				Meal.this.isEditable = Boolean.parseBoolean(val);
			}
		});
	}
	
	@Override
	protected void addChildElementMapping(Collection<ObjectTagMap> mappings) {
		super.addChildElementMapping(mappings);
		
		mappings.add(new ObjectTagMap() {

			@Override
			public String getTagName() {
				return "mealitem";
			}

			@Override
			public DomainObject createObject() {
				// The item is added to this meal before it is filled, so the list holds it even
				// while its fields are still empty.
				MealItem result = new MealItem();
				Meal.this.addItem(result);
				
				return result;
			}
			
			@Override
			public void creationComplete(DomainObject obj) {
				// nothing to do here
			}

			@Override
			public DomainObject[] getWritableObjects(DomainObject obj) {
				// Returns null rather than an empty array when no items were ever added, unlike
				// getItems.
				return Meal.this.items != null? Meal.this.items.toArray(new MealItem[Meal.this.items.size()]) : null;
			}
		});
	}
	
	/**
	 * Writes the fields under the same names the value setters read. isEditable is not written
	 * here.
	 */
	public void writeProperties(final XmlWriter writer) {
		super.writeProperties(writer);
		
		writer.writeEntityAndValue("id", String.valueOf(this.id));
		writer.writeEntityAndValue("mealTypes", String.valueOf(this.mealTypes));
		writer.writeEntityAndValue("title", this.title);
		writer.writeEntityAndValue("description", this.description);
		writer.writeEntityAndValue("energyPerDay", String.valueOf(this.energyPerDay));
		writer.writeEntityAndValue("carbohydratePerDay", String.valueOf(this.carbohydratePerDay));
		writer.writeEntityAndValue("proteinPerDay", String.valueOf(this.proteinPerDay));
		writer.writeEntityAndValue("fatPerDay", String.valueOf(this.fatPerDay));
	}
	
	/**
	 * Returns the handler's string result unchanged.
	 */
	public static String save(Context context, long mealId, String title, String description, int mealTypes) 
		throws Exception 
	{
		return execute(context, R.string.path_meal_handler, new String[][] { 
				{"action", "save"},
				{"mealid", String.valueOf(mealId)},
				{"title", title},
				{"description", description},
				{"mealtypes", String.valueOf(mealTypes)}
		});
	}
	
	/**
	 * Sends the source meal slot by ordinal instead of a meal ID.
	 */
	public static String duplicate(Context context, MealType meal, String title, String description, int mealTypes) 
		throws Exception 
	{
		return execute(context, R.string.path_meal_handler, new String[][] { 
				{"action", "duplicate"},
				{"meal", String.valueOf(meal.ordinal())},
				{"title", title},
				{"description", description},
				{"mealtypes", String.valueOf(mealTypes)}
		});
	}
	
	public static boolean delete(Context context, long mealId) 
		throws Exception {
	
		return executeBool(context, R.string.path_meal_handler, new String[][] { 
				{"action", "delete"},
				{"mealid", String.valueOf(mealId)}
		});
	}
	
	/**
	 * Sends action "add" with the meal ID and the target slot's ordinal; the boolean comes from
	 * executeBool.
	 */
	public static boolean copyToDiary(Context context, long mealId, MealType meal) 
		throws Exception {
		
		return executeBool(context, R.string.path_meal_handler, new String[][] {
				{"action", "add"},
				{"mealid", String.valueOf(mealId)},
				{"meal", String.valueOf(meal.ordinal())}
		});
	}
}
