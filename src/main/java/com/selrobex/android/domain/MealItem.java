/*
 * Represents one food entry in a meal, adding a name, a full description and a serving description
 * to the nutrient fields inherited from MacroCalories. It moves between forms in three ways: its
 * fields are read through registerFields and written by writeFields under the same three keys, it
 * is flattened to a Parcel and rebuilt from one in a fixed field order, and the static deleteItem
 * and saveItem send request parameters to the meal item handler path.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.dialogs.MealPlannerFemDialog.MealSelectionListener;
import com.selrobex.android.ui.MealListItem;

import java.io.Serializable;
import java.util.HashMap;

public class MealItem extends MacroCalories implements Serializable, MealListItem, Parcelable, MealSelectionListener {
    private static final long serialVersionUID = 8126365038771187659L;
    /**
     * Android looks up a static field with exactly this name when it rebuilds a Parcelable.
     */
    public static final Creator<MealItem> CREATOR = new MealItemCreator();
    String fullDescription;
    String name;
    String servingDescription;

    public MealItem() {
    }

    @Override
    public void onNameChanged(String str) {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side alone shifts every later read.
     */
    protected MealItem(Parcel in) {
        this.fullDescription = in.readString();
        this.name = in.readString();
        this.itemId = in.readLong();
        this.mealId = in.readLong();
        this.recipeId = in.readLong();
        this.portionId = in.readLong();
        int mealTypeOrdinal = in.readInt();
        // -1 marks a null meal type. Any other value is used as a position in MealType.values(),
        // so this depends on both sides having the same declaration order.
        this.mealType = mealTypeOrdinal == -1 ? null : MealType.values()[mealTypeOrdinal];
        this.portionAmount = in.readDouble();
        this.energy = in.readDouble();
        this.carbohydrate = in.readDouble();
        this.protein = in.readDouble();
        this.fat = in.readDouble();
        this.saturatedFat = in.readDouble();
        this.polyunsaturatedFat = in.readDouble();
        this.monounsaturatedFat = in.readDouble();
        this.cholesterol = in.readDouble();
        this.sodium = in.readDouble();
        this.fiber = in.readDouble();
        this.sugar = in.readDouble();
        int sourceOrdinal = in.readInt();
        this.recipeSource = sourceOrdinal == -1 ? null : AbstractRecipe.RecipeSource.values()[sourceOrdinal];
        this.servingDescription = in.readString();
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getFullDescription() {
        return this.fullDescription;
    }

    @Override
    protected void reset() {
        // Runs the parent reset first, then clears the three fields that only a MealItem has.
        super.reset();
        this.name = null;
        this.fullDescription = null;
        this.servingDescription = null;
    }

    @Override
    protected void registerFields(HashMap<String, DataField> map) {
        super.registerFields(map);
        map.put("fullDescription", new MealItemFullDescriptionField(this));
        map.put("name", new MealItemNameField(this));
        map.put("servingDescription", new MealItemServingDescriptionField(this));
    }

    /**
     * Uses the same keys as registerFields, so a record written here carries the names that the
     * registered fields use.
     */
    @Override
    public void writeFields(DataRecord dataRecord) {
        super.writeFields(dataRecord);
        dataRecord.put("fullDescription", this.fullDescription);
        dataRecord.put("name", this.name);
        dataRecord.put("servingDescription", this.servingDescription);
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public MealType getMealType() {
        return getEntryMealType();
    }

    public String getServingDescription() {
        return this.servingDescription;
    }

    public static boolean deleteItem(Context context, long itemId) throws Exception {
        // Sends the action and item id as string pairs; the boolean result comes directly from
        // BaseEntity.sendRequest.
        return BaseEntity.sendRequest(context, R.string.path_meal_item_handler, new String[][]{new String[]{"action", "delete"}, new String[]{"itemid", String.valueOf(itemId)}});
    }

    /**
     * entryName must be non-null because it is trimmed before sending. Numbers go through
     * String.valueOf, so numberOfUnits 2 is sent as "2.0" and 1.5 as "1.5".
     */
    public static boolean saveItem(Context context, long meal, long itemId, long foodId, String entryName, long servingId, double numberOfUnits) throws Exception {
        return BaseEntity.sendRequest(context, R.string.path_meal_item_handler, new String[][]{new String[]{"action", "save"}, new String[]{"mealid", String.valueOf(meal)}, new String[]{"itemid", String.valueOf(itemId)}, new String[]{"rid", String.valueOf(foodId)}, new String[]{"entryname", entryName.trim()}, new String[]{"portionid", String.valueOf(servingId)}, new String[]{"portionamount", String.valueOf(numberOfUnits)}});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fullDescription);
        dest.writeString(this.name);
        dest.writeLong(this.itemId);
        dest.writeLong(this.mealId);
        dest.writeLong(this.recipeId);
        dest.writeLong(this.portionId);
        // Enums are written as ordinals, with -1 for null, so that the constructor can rebuild
        // them.
        dest.writeInt(this.mealType == null ? -1 : this.mealType.ordinal());
        dest.writeDouble(this.portionAmount);
        dest.writeDouble(this.energy);
        dest.writeDouble(this.carbohydrate);
        dest.writeDouble(this.protein);
        dest.writeDouble(this.fat);
        dest.writeDouble(this.saturatedFat);
        dest.writeDouble(this.polyunsaturatedFat);
        dest.writeDouble(this.monounsaturatedFat);
        dest.writeDouble(this.cholesterol);
        dest.writeDouble(this.sodium);
        dest.writeDouble(this.fiber);
        dest.writeDouble(this.sugar);
        dest.writeInt(this.recipeSource == null ? -1 : this.recipeSource.ordinal());
        dest.writeString(this.servingDescription);
    }

    @Override
    public void onMealSlotSelected(Context context, NutritionSource nutritionSource, long recipeStorageId, double numberOfServings, String servingDescription) {
    }
}
