/*
 * Meal holds one meal's id, title, description, per-day energy, fat, protein and carbohydrate, a
 * meal-type bitmask, an editable flag and an optional list of MealItem children. The static
 * helpers send add, delete, duplicate and save actions under one request id and differ only in
 * their parameters, while search and MealCollection.search fill new objects through populate.
 * Scalar values arrive through the setters registered in addValueSetters, and mealitem children
 * arrive through MealItemTagMap; clear() puts every field back to its initial value. Energy is
 * stored as given and converted to kilojoules only when read, if the user setting asks for it, and
 * that setting is cached per object.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObjectFactory;
import com.selrobex.android.data.XmlWriter;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * A meal read from server XML through the value setters and the mealitem tag map. It is parcelled
 * as its serialized XML string followed by its items array and its editable flag.
 */
public class Meal extends BaseDomainObject implements Parcelable {
	public static final Creator CREATOR = new MealCreator();
	private static final String LOG_TAG = "Meal";
	/**
	 * Shared empty result for getMealTypesArray when no bit is set, so that method never returns
	 * null.
	 */
	private static MealType[] NO_MEAL_TYPES = new MealType[0];
	/**
	 * Shared empty array that getItems returns while items is null.
	 */
	private static final MealItem[] NO_ITEMS = new MealItem[0];

	public static boolean copyToDiary(final Context context, final long mealId, final MealType mealType) {
		// The meal type is sent by its ordinal, so a null mealType throws NullPointerException
		// before any request is made.
		return BaseDomainObject.executeBool(context, 2131559014, new String[][] { { "action", "add" }, { "mealid", String.valueOf(mealId) }, { "meal", String.valueOf(mealType.ordinal()) } });
	}

	public static boolean delete(final Context context, final long mealID) {
		return BaseDomainObject.executeBool(context, 2131559014, new String[][] { { "action", "delete" }, { "mealid", String.valueOf(mealID) } });
	}

	/**
	 * The source is given as a MealType and sent by its ordinal, not as a meal id; mealTypes is
	 * the bitmask form used by isSuitableFor.
	 */
	public static String duplicate(final Context context, final MealType sourceMeal, final String mealName, final String mealDescription, final int mealTypes) {
		return BaseDomainObject.execute(context, 2131559014, new String[][] { { "action", "duplicate" }, { "meal", String.valueOf(sourceMeal.ordinal()) }, { "title", mealName }, { "description", mealDescription }, { "mealtypes", String.valueOf(mealTypes) } });
	}

	public static String save(final Context context, final long mealId, final String mealName, final String mealDescription, final int mealTypes) {
		return BaseDomainObject.execute(context, 2131559014, new String[][] { { "action", "save" }, { "mealid", String.valueOf(mealId) }, { "title", mealName }, { "description", mealDescription }, { "mealtypes", String.valueOf(mealTypes) } });
	}

	/**
	 * Always returns a new Meal, filled by populate from the request for this id.
	 */
	public static Meal search(final Context context, final long id) {
		final Meal meal = new Meal();
		meal.populate(context, 2131559012, new String[][] { { "mealid", String.valueOf(id) } });
		return meal;
	}

	double carbohydratePerDay;
	String description;

	double energyPerDay;

	double fatPerDay;

	long id;

	/**
	 * Null until addItem or readFromParcel creates it; getItems, findItem and getMealItemsString
	 * treat null as having no items.
	 */
	ArrayList items = null;

	/**
	 * Reset to true by clear(); set from text by MealIsEditableSetter and from an int by
	 * readFromParcel.
	 */
	boolean isEditable = true;
	/**
	 * Cached unit setting; null means it has not been read yet, so the first isKilojoules call
	 * fetches it from SettingsManager.
	 */
	private Boolean isKilojoules = null;
	int mealTypes;

	double proteinPerDay;

	String title;

	public Meal() {}

	public Meal(final Parcel in) {
		this();
		readFromParcel(in);
	}

	/**
	 * Adds MealItemTagMap, so each mealitem child element becomes a MealItem appended through
	 * addItem.
	 */
	@Override protected void addChildElementMapping(final Collection tags) {
		super.addChildElementMapping(tags);
		tags.add(new MealItemTagMap(this));
	}

	/**
	 * Creates the list lazily, so a meal with no children keeps items null.
	 */
	void addItem(final MealItem mi) {
		if (items == null) {
			items = new ArrayList();
		}

		items.add(mi);
	}

	/**
	 * The keys match the element names that writeProperties writes, so serialized XML can be read
	 * back; isEditable has a setter even though writeProperties does not write it.
	 */
	@Override protected void addValueSetters(final HashMap setters) {
		super.addValueSetters(setters);
		setters.put("id", new MealIdSetter(this));
		setters.put("energyPerDay", new MealEnergyPerDaySetter(this));
		setters.put("fatPerDay", new MealFatPerDaySetter(this));
		setters.put("proteinPerDay", new MealProteinPerDaySetter(this));
		setters.put("carbohydratePerDay", new MealCarbohydratePerDaySetter(this));
		setters.put("title", new MealTitleSetter(this));
		setters.put("description", new MealDescriptionSetter(this));
		setters.put("mealTypes", new MealMealTypesSetter(this));
		setters.put("isEditable", new MealIsEditableSetter(this));
	}

	/**
	 * Also drops the cached unit setting, so the next energy read asks SettingsManager again.
	 */
	@Override protected void clear() {
		super.clear();
		id = 0L;
		mealTypes = 0;
		description = null;
		title = null;
		fatPerDay = 0;
		proteinPerDay = 0;
		carbohydratePerDay = 0;
		energyPerDay = 0;
		items = null;
		isKilojoules = null;
		isEditable = true;
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Scans a fresh copy of the items in order and returns the first one with a matching id, or
	 * null when none match or there are no items.
	 */
	public MealItem findItem(final long id) {
		final MealItem[] items = getItems();
		for (final MealItem element : items) {
			if (element.getId() == id) {
				return element;
			}
		}

		return null;
	}

	/**
	 * Returns the stored energy without the kilojoule conversion that getEnergyPerDay applies.
	 */
	public double getCaloriesPerDay() {
		return energyPerDay;
	}

	public double getCarbohydratePerDay() {
		return carbohydratePerDay;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * lb is placed before the carbohydrate and protein parts and at the end, but not before the
	 * fat part, so fat shares a line with energy. The order is the heading, the unit name, energy
	 * with no decimals, then fat, carbohydrate and protein with two decimals each.
	 */
	public String getDetailString(final Context ctxt) {
		final String lb = ctxt.getString(2131559388);
		final StringBuilder builder = new StringBuilder();
		builder.append(ctxt.getString(2131559421));
		builder.append(" - ").append(isKilojoules(ctxt) ? ctxt.getString(2131558451) : ctxt.getString(2131558419));
		builder.append(": ").append(printEnergyPerDay(ctxt));
		builder.append(" | " + ctxt.getString(2131558439)).append(": ").append(printFatPerDay(ctxt));
		builder.append(lb + " | " + ctxt.getString(2131558421)).append(": ").append(printCarbohydratePerDay(ctxt));
		builder.append(lb + " | " + ctxt.getString(2131558479)).append(": ").append(printProteinPerDay(ctxt));
		builder.append(lb);
		return builder.toString();
	}

	/**
	 * Passes the stored value through EnergyMeasure.toKjs when the cached setting is kilojoules,
	 * and otherwise returns it unchanged.
	 */
	public double getEnergyPerDay(final Context ctxt) {
		if (isKilojoules(ctxt)) { return EnergyMeasure.toKjs(energyPerDay); }
		return energyPerDay;
	}

	public double getFatPerDay() {
		return fatPerDay;
	}

	public long getID() {
		return id;
	}

	/**
	 * Returns a new array on each call, so changing that array leaves items untouched; when there
	 * is no list, the shared empty array comes back.
	 */
	public MealItem[] getItems() {
		if (items == null) { return NO_ITEMS; }
		return (MealItem[]) items.toArray(new MealItem[items.size()]);
	}

	// The item belonging to the given recipe is listed first.
	public String getMealItemsString(final String separatorString, final long recipeID) {
		final StringBuffer resultStringBuffer = new StringBuffer();
		// Index of the item whose recipe id matches, kept out of the loop's output so it can be
		// put first; if several items match, the last one wins and the earlier ones are left out.
		int recipeEntityIndex = -1;
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((MealItem) items.get(i)).getRecipeID() == recipeID) {
					recipeEntityIndex = i;
					continue;
				}
				if (resultStringBuffer.length() > 0) {
					resultStringBuffer.append(separatorString);
				}
				resultStringBuffer.append(((MealItem) items.get(i)).getName());
			}
			if (recipeEntityIndex != -1) {
				// Example with the separator ", ": items B, A (matching the recipe) and C give "B,
				// C" from the loop, then "A, " is inserted at the front to make "A, B, C"; a lone
				// matching item gives just "A".
				resultStringBuffer.insert(0, ((MealItem) items.get(recipeEntityIndex)).getName() + (resultStringBuffer.length() > 0 ? separatorString : ""));
			}
		}
		return resultStringBuffer.toString();
	}

	public int getMealTypes() {
		return mealTypes;
	}

	/**
	 * Checks only MealType.mainTypes(), so bits for any other types are ignored. Example:
	 * mealTypes 5 gives the main types at ordinals 0 and 2.
	 */
	public MealType[] getMealTypesArray() {
		if (mealTypes == 0) { return NO_MEAL_TYPES; }
		final ArrayList list = new ArrayList();
		for (final MealType curMT : MealType.mainTypes()) {
			if (isSuitableFor(curMT)) {
				list.add(curMT);
			}
		}
		return (MealType[]) list.toArray(new MealType[list.size()]);
	}

	public double getProteinPerDay() {
		return proteinPerDay;
	}

	/**
	 * Zero suitable types and exactly four suitable types each get their own resource string; any
	 * other count lists the types' display names joined by ", ".
	 */
	public String getSuitabilityString(final Context context) {
		final MealType[] mts = getMealTypesArray();
		final int mtCount = mts.length;
		final String displayString;
		if (mtCount == 0) {
			displayString = context.getString(2131559273);
		} else if (mtCount == 4) {
			displayString = context.getString(2131559253);
		} else {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mtCount; i++) {
				final MealType mt = mts[i];
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(mt.toString(context));
			}
			displayString = sb.toString();
		}
		return displayString;
	}

	public String getTitle() {
		return title;
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Reads the setting once per object, so later changes to it are not seen until clear() runs.
	 */
	public boolean isKilojoules(final Context ctxt) {
		if (isKilojoules == null) {
			isKilojoules = Boolean.valueOf(SettingsManager.isKilojoules(ctxt));
		}
		return isKilojoules.booleanValue();
	}

	/**
	 * True for a fresh or cleared Meal, whose id is 0.
	 */
	public boolean isNew() {
		return id <= 0;
	}

	// Each meal type is one bit of mealTypes, chosen by its ordinal.
	public boolean isSuitableFor(final MealType mt) {
		// Example: ordinal 3 gives the mask 8, so mealTypes 9 (8 + 1) is suitable for ordinals 0
		// and 3.
		return (mealTypes & (int) Math.pow(2, mt.ordinal())) > 0;
	}

	public String printCarbohydratePerDay(final Context ctxt) {
		return printAmount(ctxt, getCarbohydratePerDay(), 2);
	}

	public String printEnergyPerDay(final Context ctxt) {
		// Energy goes through the kilojoule conversion and is printed with no decimals, while the
		// other amounts use two.
		return printAmount(ctxt, getEnergyPerDay(ctxt), 0);
	}

	public String printFatPerDay(final Context ctxt) {
		return printAmount(ctxt, getFatPerDay(), 2);
	}

	public String printProteinPerDay(final Context ctxt) {
		return printAmount(ctxt, getProteinPerDay(), 2);
	}

	private String printAmount(final Context ctxt, final double amount, final int decimals) {
		return Utils.printAmount(ctxt, amount, decimals);
	}

	private void readFromParcel(final Parcel in) {
		// Reads in writeToParcel's order: the serialized string first, then the items, then the
		// editable flag. items is then replaced by the list from the parcel.
		final DomainObjectFactory factory = new DomainObjectFactory();
		factory.populate(in.readString(), this);
		// The MealItem class loader lets the parcel rebuild the items, and the result is copied
		// into a new list that this Meal owns.
		items = new ArrayList(in.readArrayList(com.selrobex.android.domain.MealItem.class.getClassLoader()));
		// Any nonzero int reads as editable, which matches the 1 or 0 written by writeToParcel.
		isEditable = in.readInt() != 0;
	}

	public void setCarbohydratePerDay(final double carbohydratePerDay) {
		this.carbohydratePerDay = carbohydratePerDay;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setEnergyPerDay(final double energyPerDay) {
		this.energyPerDay = energyPerDay;
	}

	public void setFatPerDay(final double fatPerDay) {
		this.fatPerDay = fatPerDay;
	}

	public void setMealTypes(final int mealTypes) {
		this.mealTypes = mealTypes;
	}

	/**
	 * Clears the mask first, so the array replaces the old types rather than adding to them; null
	 * or empty input leaves 0. Example: ordinals 0 and 3 give 1 | 8 = 9, and a repeated type sets
	 * the same bit again.
	 */
	public void setMealTypesArray(final MealType[] mts) {
		mealTypes = 0;
		if ((mts == null) || (mts.length == 0)) { return; }
		for (final MealType mt : mts) {
			mealTypes |= (int) Math.pow(2, mt.ordinal());
		}
	}

	public void setProteinPerDay(final double proteinPerDay) {
		this.proteinPerDay = proteinPerDay;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String simplePrintCarbohydratePerDay(final Context ctxt) {
		return simplePrintAmount(ctxt, getCarbohydratePerDay(), 2);
	}

	public String simplePrintEnergyPerDay(final Context ctxt) {
		return simplePrintAmount(ctxt, getEnergyPerDay(ctxt), 0);
	}

	public String simplePrintFatPerDay(final Context ctxt) {
		return simplePrintAmount(ctxt, getFatPerDay(), 2);
	}

	public String simplePrintProteinPerDay(final Context ctxt) {
		return simplePrintAmount(ctxt, getProteinPerDay(), 2);
	}

	/**
	 * Rounds to the given number of decimals first, then lets Utils.printNaturallyRounded format
	 * the rounded value.
	 */
	private String simplePrintAmount(final Context ctxt, final double amount, final int decimals) {
		return Utils.printNaturallyRounded(ctxt, Utils.round(amount, decimals));
	}

	/**
	 * Writes only the scalar fields; items and isEditable are not written here.
	 */
	@Override public void writeProperties(final XmlWriter xml) {
		super.writeProperties(xml);
		xml.writeEntityAndValue("id", String.valueOf(id));
		xml.writeEntityAndValue("mealTypes", String.valueOf(mealTypes));
		xml.writeEntityAndValue("title", title);
		xml.writeEntityAndValue("description", description);
		xml.writeEntityAndValue("energyPerDay", String.valueOf(energyPerDay));
		xml.writeEntityAndValue("carbohydratePerDay", String.valueOf(carbohydratePerDay));
		xml.writeEntityAndValue("proteinPerDay", String.valueOf(proteinPerDay));
		xml.writeEntityAndValue("fatPerDay", String.valueOf(fatPerDay));
	}

	@Override public void writeToParcel(final Parcel out, final int flags) {
		// The log line serializes the meal one extra time, and only when debug logging is on.
		final boolean d = Logger.isDebugEnabled();
		if (d) {
			Logger.d(LOG_TAG, "DA inside writeToParcel with serialize value: " + serialize());
		}
		// Must stay in step with readFromParcel: the string first, then the items array, then the
		// editable flag.
		out.writeString(serialize());
		out.writeArray(getItems());
		out.writeInt(isEditable ? 1 : 0);
	}

	/**
	 * Holds the Meals returned for one meal type; MealCollectionTagMap adds one new Meal for each
	 * meal element.
	 */
	public static class MealCollection extends BaseDomainObject {
		public static MealCollection search(final Context context, final MealType mealType) {
			final MealCollection mc = new MealCollection();
			// Uses a different request id from single-meal search and sends the meal type by its
			// ordinal.
			mc.populate(context, 2131559016, new String[][] { { "meal", String.valueOf(mealType.ordinal()) } });
			return mc;
		}

		/**
		 * Starts empty and is replaced on clear(), so getMeals gives an empty array rather than
		 * null.
		 */
		ArrayList meals = new ArrayList();

		@Override protected void addChildElementMapping(final Collection tags) {
			super.addChildElementMapping(tags);
			tags.add(new MealCollectionTagMap(this));
		}

		@Override protected void clear() {
			super.clear();
			meals = new ArrayList();
		}

		public Meal[] getMeals() {
			return (Meal[]) meals.toArray(new Meal[meals.size()]);
		}

		/**
		 * Copies the array into a new list, so later changes to the caller's array do not affect
		 * the collection; a null array throws NullPointerException.
		 */
		public void setMeals(final Meal[] meals) {
			this.meals = new ArrayList(Arrays.asList(meals));
		}
	}
}
