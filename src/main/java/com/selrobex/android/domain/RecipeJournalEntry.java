/*
 * Represents one logged recipe serving in a day's journal and moves it between provider rows
 * (through a ContentResolver and RecipeJournalContract), Parcels and intents. Static helpers
 * insert, update, soft-delete and query rows. saveEntry, markForSaving and markForDeletion move an
 * entry through the StateFlag values, and syncWithServer reconciles a stored day with a server
 * copy by letting each local entry's flag choose whether it is dropped, overwritten or reset. The
 * inner NutrientDisplay formats the entry's nutrient fields for display, treating Double.MIN_VALUE
 * as "no value". Stored flags are written through toIndex, while the queries here match on
 * ordinal, so both depend on the declaration order of StateFlag.
 */
package com.selrobex.android.domain;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.selrobex.android.AppSettings;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.provider.RecipeJournalContract;
import com.selrobex.android.task.ServingDescriptionFormatter;
import com.selrobex.android.ui.MealListItem;
import com.selrobex.android.ui.customviews.FoodItem;
import com.selrobex.android.ui.fragments.FoodInfoFragment;
import com.selrobex.android.ui.fragments.FoodJournalFragment;
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment;
import com.selrobex.android.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RecipeJournalEntry extends MacroCalories implements BaseEntity.Journalable, MealListItem {
    /**
     * Android uses this creator to rebuild entries passed through Parcels, such as the
     * parcelable_food_entry extra that StateFlag.openEditor puts in its intent.
     */
    public static final Parcelable.Creator<RecipeJournalEntry> CREATOR = new RecipeJournalEntryCreator();
    protected String fullDescription;
    protected String name;
    protected String brandName;
    protected String servingDescription;
    protected String servingUnit;
    /**
     * The day of the entry as an int. getDescriptionForDay and getWeekdayDescription turn it into
     * a Date with DateUtils.toDate, and the sync code loads and compares whole days by this value.
     */
    protected int date;
    /**
     * sortOrder and position are only stored, parceled and returned by this class; nothing here
     * computes them.
     */
    protected int sortOrder;
    protected int position;

    /**
     * getPortionLabel reads the source recipe from this field. Only setRecipe and setRecipeData
     * assign it, so entries built by fromCursor, by the Parcel constructor or by the bare
     * constructor start with null here.
     */
    private NutritionSource recipe;
    /**
     * New entries start Live. saveEntry, markForSaving, markForDeletion and the sync code move the
     * entry between the other StateFlag values.
     */
    private RecipeJournalEntry.StateFlag stateFlag = RecipeJournalEntry.StateFlag.Live;
    /**
     * An inner-class instance bound to this entry, so its getters read the current field values
     * and never a copy.
     */
    private RecipeJournalEntry.NutrientDisplay nutrientDisplay = new RecipeJournalEntry.NutrientDisplay();

    public RecipeJournalEntry() {
    }

    /**
     * Chains to the default constructor so the field initializers run first; readFromParcel then
     * overwrites the state flag from the Parcel.
     */
    public RecipeJournalEntry(Parcel source) {
        this();
        this.readFromParcel(source);
    }

    /**
     * Builds an entry in memory without storing it. Passing id 0 makes a later saveEntry insert
     * it. Portion id and amount are set before setRecipeData, which uses the same servingId and
     * amount arguments to pick and convert the portion that drives the nutrient values.
     */
    public static RecipeJournalEntry create(Context context, int date, long id, long remoteId, NutritionSource recipe, MealType mealType, String name, long servingId, double amount) {
        RecipeJournalEntry entry = new RecipeJournalEntry();
        entry.setId(id);
        entry.setDate(date);
        entry.setRemoteId(remoteId);
        entry.setMealType(mealType);
        entry.setName(name);
        entry.setPortionId(servingId);
        entry.setAmount(amount);
        entry.setRecipeData(context, recipe, servingId, amount, name);
        return entry;
    }

    /**
     * Maps the row at the cursor's current position to a new entry; the caller positions the
     * cursor and closes it. The recipe reference is not loaded, and grams and transFat are not
     * read, so they keep their defaults. An unknown stored state index makes StateFlag.fromIndex
     * throw IllegalStateException.
     */
    public static RecipeJournalEntry fromCursor(Cursor cursor) {
        RecipeJournalEntry entry = new RecipeJournalEntry();
        entry.setId(cursor.getLong(cursor.getColumnIndex(RecipeJournalContract.ID)));
        entry.setRemoteId(cursor.getLong(cursor.getColumnIndex(RecipeJournalContract.REMOTE_ID)));
        entry.setDate(cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.DATE)));
        entry.setRecipeId(cursor.getLong(cursor.getColumnIndex(RecipeJournalContract.RECIPE_ID)));
        entry.setMealType(MealType.fromIndex(cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.MEAL_TYPE))));
        entry.setName(cursor.getString(cursor.getColumnIndex(RecipeJournalContract.NAME)));
        entry.setFullDescription(cursor.getString(cursor.getColumnIndex(RecipeJournalContract.FULL_DESCRIPTION)));
        entry.setSource(AbstractRecipe.RecipeSource.fromIndex(cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.SOURCE))));
        entry.setCholesterol(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.CHOLESTEROL)));
        entry.setSodium(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.SODIUM)));
        entry.setFat(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.FAT)));
        entry.setCarbohydrate(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.CARBOHYDRATE)));
        entry.setFiber(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.FIBER)));
        entry.setSugar(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.SUGAR)));
        entry.setPolyunsaturatedFat(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.POLYUNSATURATED_FAT)));
        entry.setProtein(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.PROTEIN)));
        entry.setEnergy(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.ENERGY)));
        entry.setPortionId(cursor.getLong(cursor.getColumnIndex(RecipeJournalContract.PORTION_ID)));
        entry.setAmount(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.AMOUNT)));
        entry.setStateFlag(RecipeJournalEntry.StateFlag.fromIndex(cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.STATE_FLAG))));
        entry.setBrandName(cursor.getString(cursor.getColumnIndex(RecipeJournalContract.BRAND_NAME)));
        entry.setServingDescription(cursor.getString(cursor.getColumnIndex(RecipeJournalContract.SERVING_DESCRIPTION)));
        entry.setServingUnit(cursor.getString(cursor.getColumnIndex(RecipeJournalContract.SERVING_UNIT)));
        entry.setSortOrder(cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.SORT_ORDER)));
        entry.setPosition(cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.POSITION)));
        entry.setSaturatedFat(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.SATURATED_FAT)));
        entry.setMonounsaturatedFat(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.MONOUNSATURATED_FAT)));
        entry.setAlcohol(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.ALCOHOL)));
        entry.setWater(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.WATER)));
        entry.setPotassium(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.POTASSIUM)));
        entry.setVitaminA(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.VITAMIN_A)));
        entry.setVitaminC(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.VITAMIN_C)));
        entry.setCalcium(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.CALCIUM)));
        entry.setIron(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.IRON)));
        entry.setVitaminD(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.VITAMIN_D)));
        entry.setZinc(cursor.getDouble(cursor.getColumnIndex(RecipeJournalContract.ZINC)));
        return entry;
    }

    /**
     * Looks the entry up by its local id first, so a missing row makes the branch below do
     * nothing.
     */
    public static void removeEntry(Context context, long entryId) {
        RecipeJournalEntry entry = getEntryById(context, entryId);
        if (entry != null) {
            // An entry with a positive remote id is only flagged Delete and kept, so a later sync
            // can resolve it through the Delete constant. An entry without one is removed from the
            // provider at once.
            if (entry.getRemoteId() > 0L) {
                entry.setStateFlag(RecipeJournalEntry.StateFlag.Delete);
                updateInDatabase(context, entry);
            } else {
                deleteFromDatabase(context, entry);
            }
        }

        // The last journal sync time is reset to 0 on every call, including when no entry with
        // this id exists.
        AppSettings.setLastJournalSyncTime(context, 0L);
    }

    /**
     * Deletes by local id through the entry's item URI. Any exception from the resolver is
     * swallowed, so a failure leaves the row in place and reports nothing.
     */
    public static void deleteFromDatabase(Context context, RecipeJournalEntry entry) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri entryUri = RecipeJournalContract.buildEntryUri(String.valueOf(entry.getId()));
            resolver.delete(entryUri, null, null);
        } catch (Exception e) {
        }

    }

    /**
     * Order matters here. databaseList is loaded once, before any change, so rows inserted by
     * deleteMissingEntries are not in it and do not pass through applyRemoteChanges in the same
     * run. Every entry that was already stored for the day then gets the action chosen by its own
     * StateFlag.
     */
    static void syncWithServer(Context context, RecipeJournalDay serverList) {
        RecipeJournalDay databaseList = RecipeJournalDay.load(context, serverList.getDate());
        deleteMissingEntries(context, serverList, databaseList);
        applyRemoteChanges(context, serverList, databaseList);
    }

    /**
     * Inserts each server entry that the stored day does not contain. insertIntoDatabase gives
     * each inserted object a new local id, and the row keeps whatever state flag the server object
     * carries.
     */
    private static void deleteMissingEntries(Context context, RecipeJournalDay serverList, RecipeJournalDay databaseList) {
        for (RecipeJournalEntry serverEntry : serverList.getEntries()) {
            if (!databaseList.contains(serverEntry)) {
                insertIntoDatabase(context, serverEntry);
            }
        }

    }

    // True when an entry of the given date is still being sent to the server
    public static boolean hasPendingEntries(Context context, int date) {
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = RecipeJournalContract.CONTENT_URI;
            // The selection is date = ? AND the flag equal to IsSaveSending or IsDeleteSending,
            // both compared by ordinal. toIndex writes the same numbers as the declaration order,
            // so these values match what toContentValues stores.
            cursor = resolver.query(uri, null, RecipeJournalContract.DATE + "=? AND (" + RecipeJournalContract.STATE_FLAG + "=? OR " + RecipeJournalContract.STATE_FLAG + "=?)", new String[]{String.valueOf(date), String.valueOf(RecipeJournalEntry.StateFlag.IsSaveSending.ordinal()), String.valueOf(RecipeJournalEntry.StateFlag.IsDeleteSending.ordinal())}, null);
            // One matching row is enough to return true. Any exception, including a failed query,
            // makes the method return false.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * Matches the argument against the REMOTE_ID column, not the local id, and returns that row's
     * recipe key. It returns -1 when no row matches, when the query returns null (the
     * NullPointerException from moveToFirst is caught), or when the row cannot be read.
     */
    public static long getRecipeIdByEntryId(Context context, long entryId) {
        Cursor cursor = null;
        RecipeJournalEntry entry = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = RecipeJournalContract.CONTENT_URI;
            cursor = resolver.query(uri, null, RecipeJournalContract.REMOTE_ID + "=" + entryId, null, null);
            if (cursor.moveToFirst()) {
                entry = fromCursor(cursor);
            }
        } catch (Exception e) {
            return entry == null ? -1L : entry.getRecipeKey();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return entry == null ? -1L : entry.getRecipeKey();
    }

    /**
     * Reads the debug switch once so the two log calls below check the same value.
     */
    public static void saveEntry(Context context, RecipeJournalEntry entry) {
        boolean enableLogging = DebugLog.isEnabled();
        long id = entry.getId();
        // A flag of IsSaveSending is kept as is; every other flag, including Delete, is replaced
        // with Pending before the write.
        if (!entry.isSaveSending()) {
            entry.setStateFlag(RecipeJournalEntry.StateFlag.Pending);
        }

        // An id of 0 means the entry was never stored, so it is inserted and receives its local id
        // from the returned URI. Any other id overwrites the existing row.
        if (id == 0L) {
            if (enableLogging) {
                DebugLog.log("RecipeJournalEntry", "DA inside entry id = 0");
            }

            insertIntoDatabase(context, entry);
        } else {
            if (enableLogging) {
                DebugLog.log("RecipeJournalEntry", "DA inside entry id != 0");
            }

            updateInDatabase(context, entry);
        }

        // The change notifier runs after either the insert or the update, even when those failed
        // silently.
        RecipeJournalChangeNotifier.onEntrySaved(context, entry);
    }

    /**
     * Every stored entry of the day still marked IsDeleteSending returns to Delete, and every
     * IsSaveSending entry returns to Pending, each written back at once. Only the date of
     * serverList is used; its entries are not consulted.
     */
    static void markChangedEntries(Context context, RecipeJournalDay serverList) {
        RecipeJournalDay databaseList = RecipeJournalDay.load(context, serverList.getDate());

        for (RecipeJournalEntry entry : databaseList.getEntries()) {
            if (entry.isDeleteSending()) {
                entry.setStateFlag(RecipeJournalEntry.StateFlag.Delete);
                updateInDatabase(context, entry);
            } else if (entry.isSaveSending()) {
                entry.setStateFlag(RecipeJournalEntry.StateFlag.Pending);
                updateInDatabase(context, entry);
            }
        }

    }

    /**
     * Replaces the local row with the server's copy. The server object takes the local id so that
     * the update hits the same row, and it is stored as Live. Callers only reach this after
     * serverList.contains(entry) is true, and the method needs findByRemoteId to return a match.
     */
    private static void restoreEntry(Context context, RecipeJournalDay serverList, RecipeJournalEntry entry) {
        RecipeJournalEntry serverEntry = serverList.findByRemoteId(entry.remoteId);
        serverEntry.setId(entry.id);
        serverEntry.setStateFlag(RecipeJournalEntry.StateFlag.Live);
        updateInDatabase(context, serverEntry);
    }

    /**
     * Delegates to the per-flag applyRemoteChange. Pending, Failed and Planned have no override,
     * so those entries are left untouched.
     */
    private static void applyRemoteChanges(Context context, RecipeJournalDay serverList, RecipeJournalDay databaseList) {
        for (RecipeJournalEntry entry : databaseList.getEntries()) {
            entry.getStateFlag().applyRemoteChange(context, serverList, entry);
        }

    }

    /**
     * Returns the entry for a local id. It returns null when no row matches, when the query fails,
     * or when the row cannot be read, for example because of an unknown state index.
     */
    public static RecipeJournalEntry getEntryById(Context context, long entryId) {
        Cursor cursor = null;
        RecipeJournalEntry entry = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = RecipeJournalContract.CONTENT_URI;
            cursor = resolver.query(uri, null, RecipeJournalContract.ID + "=" + entryId, null, null);
            if (cursor.moveToFirst()) {
                entry = fromCursor(cursor);
            }
        } catch (Exception e) {
            return entry;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return entry;
    }

    /**
     * Marking the entry Live before the insert means the stored row is Live from the start.
     * hasPendingEntries therefore ignores it, and a later sync runs the Live branch of
     * applyRemoteChange for it.
     */
    public static void markLiveAndInsert(Context context, RecipeJournalEntry entry) {
        entry.setStateFlag(RecipeJournalEntry.StateFlag.Live);
        insertIntoDatabase(context, entry);
    }

    /**
     * Writes every column from toContentValues to the row addressed by the local id. Exceptions
     * are swallowed, so an entry with id 0 or a failed update changes nothing and reports nothing.
     */
    public static void updateInDatabase(Context context, RecipeJournalEntry entry) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri entryUri = RecipeJournalContract.buildEntryUri(String.valueOf(entry.getId()));
            resolver.update(entryUri, entry.toContentValues(), null, null);
        } catch (Exception e) {
        }

    }

    /**
     * Unlike update and delete, this method does not catch exceptions, so resolver errors
     * propagate to the caller.
     */
    private static void insertIntoDatabase(Context context, RecipeJournalEntry entry) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(RecipeJournalContract.CONTENT_URI, entry.toContentValues());
        if (uri != null) {
            // The new row id is read from the second path segment of the returned URI. For
            // example, segments [entries, 42] give id 42. A null URI leaves the id unchanged,
            // which is 0 for a new entry, so a later saveEntry inserts again. A non-numeric
            // segment throws NumberFormatException.
            entry.setId(Long.parseLong((String) uri.getPathSegments().get(1)));
        }

    }

    /**
     * Deletes all rows whose meal type is MealType.All, across every date, then resets the last
     * journal sync time to 0.
     */
    public static void deleteAllForMealType(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = RecipeJournalContract.CONTENT_URI;
        resolver.delete(uri, RecipeJournalContract.MEAL_TYPE + "=?", new String[]{String.valueOf(MealType.All.ordinal())});
        AppSettings.setLastJournalSyncTime(context, 0L);
    }

    /**
     * Collects the date column of every row the dates URI returns whose state is not Live, newest
     * first. Whether a date can repeat depends on that URI's provider query.
     */
    public static List<Integer> getEntryDates(Context context) {
        List<Integer> dates = new ArrayList<>();
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = RecipeJournalContract.buildDatesUri();
            cursor = resolver.query(uri, null, RecipeJournalContract.STATE_FLAG + "!=?", new String[]{String.valueOf(StateFlag.Live.ordinal())}, RecipeJournalContract.DATE + " DESC");
            // Any exception inside the loop is swallowed, and the method returns the dates
            // gathered so far, which may be an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Integer date = cursor.getInt(cursor.getColumnIndex(RecipeJournalContract.DATE));
                    dates.add(date);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return dates;
    }

    public boolean isDeleted() {
        return RecipeJournalEntry.StateFlag.Delete == this.stateFlag;
    }

    public boolean isPending() {
        return RecipeJournalEntry.StateFlag.Pending == this.stateFlag;
    }

    public boolean isSaveSending() {
        return RecipeJournalEntry.StateFlag.IsSaveSending == this.stateFlag;
    }

    /**
     * True only for entries that are not being deleted and whose meal type is not All. A Pending
     * or Live breakfast entry returns true, while an IsDeleteSending entry or any All entry
     * returns false.
     */
    public boolean needsSync() {
        return RecipeJournalEntry.StateFlag.Delete != this.stateFlag && RecipeJournalEntry.StateFlag.IsDeleteSending != this.stateFlag && this.isNotAllMeal();
    }

    /**
     * True for a Pending entry whose meal type is not MealType.All.
     */
    public boolean isPendingNonDefault() {
        return this.isPending() && this.isNotAllMeal();
    }

    @Override
    public MealType getMealType() {
        return this.getMealTypeValue();
    }

    @Override
    public int getDate() {
        return this.date;
    }

    /**
     * Clears the journal-only text fields after the base reset. Other fields of this class, such
     * as brandName, servingDescription and date, keep their values.
     */
    @Override
    protected void resetState() {
        super.resetState();
        this.name = null;
        this.fullDescription = null;
    }

    @Override
    public String getServingLabel(Context context) {
        // Returns the stored serving description without using the context.
        return this.servingDescription;
    }

    /**
     * Multiplies the recipe's per-unit values by this entry's amount. Energy uses precision 3 when
     * decimal energy is enabled and 0 otherwise. Fat, carbohydrate, sugar, protein and
     * polyunsaturated fat use 2, fiber uses 1, and sodium and cholesterol use 0. Only these nine
     * nutrients change; saturated fat, vitamins and minerals keep their previous values.
     */
    public void updateNutrients(Context context, NutritionSource recipe) {
        this.setEnergy(com.selrobex.android.util.DateUtils.round(recipe.getEnergyPerUnit() * this.amount, AppSettings.useDecimalEnergy(context) ? 3 : 0));
        this.setFat(com.selrobex.android.util.DateUtils.round(recipe.getFatPerUnit() * this.amount, 2));
        this.setSodium(com.selrobex.android.util.DateUtils.round(recipe.getSodiumPerUnit() * this.amount, 0));
        this.setCarbohydrate(com.selrobex.android.util.DateUtils.round(recipe.getCarbohydratePerUnit() * this.amount, 2));
        this.setCholesterol(com.selrobex.android.util.DateUtils.round(recipe.getCholesterolPerUnit() * this.amount, 0));
        this.setSugar(com.selrobex.android.util.DateUtils.round(recipe.getSugarPerUnit() * this.amount, 2));
        this.setFiber(com.selrobex.android.util.DateUtils.round(recipe.getFiberPerUnit() * this.amount, 1));
        this.setProtein(com.selrobex.android.util.DateUtils.round(recipe.getProteinPerUnit() * this.amount, 2));
        this.setPolyunsaturatedFat(com.selrobex.android.util.DateUtils.round(recipe.getPolyunsaturatedFatForAmount(this.amount), 2));
    }

    /**
     * Same scaling and precisions as updateNutrients, but with the amount passed in. setRecipeData
     * passes the amount after it has been converted for the chosen portion, so this.amount is not
     * read here.
     */
    public void updateNutrientsScaled(Context context, NutritionSource recipe, double amount) {
        this.setEnergy(com.selrobex.android.util.DateUtils.round(recipe.getEnergyPerUnit() * amount, AppSettings.useDecimalEnergy(context) ? 3 : 0));
        this.setFat(com.selrobex.android.util.DateUtils.round(recipe.getFatPerUnit() * amount, 2));
        this.setSodium(com.selrobex.android.util.DateUtils.round(recipe.getSodiumPerUnit() * amount, 0));
        this.setCarbohydrate(com.selrobex.android.util.DateUtils.round(recipe.getCarbohydratePerUnit() * amount, 2));
        this.setCholesterol(com.selrobex.android.util.DateUtils.round(recipe.getCholesterolPerUnit() * amount, 0));
        this.setSugar(com.selrobex.android.util.DateUtils.round(recipe.getSugarPerUnit() * amount, 2));
        this.setFiber(com.selrobex.android.util.DateUtils.round(recipe.getFiberPerUnit() * amount, 1));
        this.setProtein(com.selrobex.android.util.DateUtils.round(recipe.getProteinPerUnit() * amount, 2));
        this.setPolyunsaturatedFat(com.selrobex.android.util.DateUtils.round(recipe.getPolyunsaturatedFatForAmount(amount), 2));
    }

    public void setRecipeData(Context context, NutritionSource recipe, long preferredServingId, double amount, String name) {
        // A null recipe leaves the entry unchanged, including its recipe reference.
        if (recipe != null) {
            RecipePortion servingForJournaling = recipe.getPortionById(preferredServingId);
            double servingAmount = amount;
            if (recipe.getSource() != null) {
                // Only recipes with a source use portions. When the preferred portion id is not
                // found, the recipe's default portion is used instead. Without a source, the raw
                // amount is used and the portion lookup has no effect.
                if (servingForJournaling == null) {
                    servingForJournaling = recipe.getDefaultPortion();
                }

                // The converted amount drives only the nutrient scaling below. this.amount and
                // portionId are not changed here.
                servingAmount = recipe.getSource().convertAmount(recipe, servingForJournaling, amount);
            }

            this.setBrandName(recipe.getBrandName());
            this.setSource(recipe.getSource());
            this.setBrandName(recipe.getManufacturerName());
            this.setServingDescription(recipe.getServingDescription());
            this.setFullDescription(recipe.getFullDescription());
            this.updateNutrientsScaled(context, recipe, servingAmount);
            this.recipe = recipe;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field in one method without the other shifts every later value. Meal type, source and
     * state flag travel as indexes and are rebuilt with their fromIndex methods.
     */
    protected void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.remoteId = source.readLong();
        this.recipeId = source.readLong();
        this.portionId = source.readLong();
        this.mealType = MealType.fromIndex(source.readInt());
        this.energy = source.readDouble();
        this.fat = source.readDouble();
        this.protein = source.readDouble();
        this.carbohydrate = source.readDouble();
        this.grams = source.readDouble();
        this.cholesterol = source.readDouble();
        this.sodium = source.readDouble();
        this.fiber = source.readDouble();
        this.sugar = source.readDouble();
        this.polyunsaturatedFat = source.readDouble();
        this.transFat = source.readDouble();
        this.amount = source.readDouble();
        this.source = AbstractRecipe.RecipeSource.fromIndex(source.readInt());
        this.fullDescription = source.readString();
        this.name = source.readString();
        this.brandName = source.readString();
        this.servingDescription = source.readString();
        this.servingUnit = source.readString();
        this.date = source.readInt();
        this.sortOrder = source.readInt();
        this.position = source.readInt();
        this.stateFlag = RecipeJournalEntry.StateFlag.fromIndex(source.readInt());
        this.saturatedFat = source.readDouble();
        this.monounsaturatedFat = source.readDouble();
        this.alcohol = source.readDouble();
        this.water = source.readDouble();
        this.potassium = source.readDouble();
        this.vitaminA = source.readDouble();
        this.vitaminC = source.readDouble();
        this.calcium = source.readDouble();
        this.iron = source.readDouble();
        this.vitaminD = source.readDouble();
        this.zinc = source.readDouble();
    }

    public void setRecipe(NutritionSource recipe) {
        this.recipe = recipe;
    }

    /**
     * Changes the flag in memory only; callers persist it with updateInDatabase or saveEntry.
     */
    public void setStateFlag(RecipeJournalEntry.StateFlag stateFlag) {
        this.stateFlag = stateFlag;
    }

    public void setServingDescription(String servingDescription) {
        this.servingDescription = servingDescription;
    }

    /**
     * Adds the three journal-only text fields to the base class's map, keyed by field name, after
     * the base entries are in place.
     */
    @Override
    protected void addFieldMappings(HashMap<String, DataField> fields) {
        super.addFieldMappings(fields);
        fields.put("fullDescription", new JournalFullDescriptionField(this));
        fields.put("name", new JournalNameField(this));
        fields.put("servingDescription", new JournalServingDescriptionField(this));
    }

    public void setDate(int date) {
        this.date = date;
    }

    /**
     * Compares meal type, amount with exact double equality, portion id, date, and name ignoring
     * case. For example, two entries with the same meal, amount 1.5, portion and date, named "Oat
     * Bowl" and "oat bowl", do not differ. Changing one amount to 1.50001 makes them differ. A
     * null argument always differs.
     */
    public boolean differsFrom(RecipeJournalEntry entry) {
        if (entry == null) {
            return true;
        } else if (this.mealType == entry.mealType && this.amount == entry.amount && this.portionId == entry.portionId) {
            // When both names are null, only the date decides. A null name never matches a
            // non-null one.
            if (this.name == null) {
                return entry.name != null || this.date != entry.getDate();
            } else if (this.date != entry.getDate()) {
                return true;
            } else {
                return !this.name.equalsIgnoreCase(entry.name);
            }
        } else {
            return true;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServingUnit(String servingUnit) {
        this.servingUnit = servingUnit;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Records the IsDeleteSending flag and persists it at once. hasPendingEntries then reports the
     * day, applyRemoteChange resolves the entry during sync, and markChangedEntries turns it back
     * into Delete.
     */
    public void markForDeletion(Context context) {
        this.stateFlag = RecipeJournalEntry.StateFlag.IsDeleteSending;
        updateInDatabase(context, this);
    }

    /**
     * Records the IsSaveSending flag and persists it. saveEntry keeps this flag. During sync it
     * ends as Live through restoreEntry, is deleted, or returns to Pending.
     */
    public void markForSaving(Context context) {
        this.stateFlag = RecipeJournalEntry.StateFlag.IsSaveSending;
        updateInDatabase(context, this);
    }

    /**
     * The local id is not written, because updates address the row through its URI. Meal type and
     * source are stored as ordinals and the state flag through toIndex, so mealType and source
     * must be non-null or ordinal() throws. grams and transFat are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RecipeJournalContract.REMOTE_ID, this.remoteId);
        values.put(RecipeJournalContract.DATE, this.date);
        values.put(RecipeJournalContract.RECIPE_ID, this.recipeId);
        values.put(RecipeJournalContract.MEAL_TYPE, this.mealType.ordinal());
        values.put(RecipeJournalContract.NAME, this.name);
        values.put(RecipeJournalContract.FULL_DESCRIPTION, this.fullDescription);
        values.put(RecipeJournalContract.SOURCE, this.source.ordinal());
        values.put(RecipeJournalContract.CHOLESTEROL, this.cholesterol);
        values.put(RecipeJournalContract.SODIUM, this.sodium);
        values.put(RecipeJournalContract.FAT, this.fat);
        values.put(RecipeJournalContract.CARBOHYDRATE, this.carbohydrate);
        values.put(RecipeJournalContract.FIBER, this.fiber);
        values.put(RecipeJournalContract.SUGAR, this.sugar);
        values.put(RecipeJournalContract.POLYUNSATURATED_FAT, this.polyunsaturatedFat);
        values.put(RecipeJournalContract.PROTEIN, this.protein);
        values.put(RecipeJournalContract.ENERGY, this.energy);
        values.put(RecipeJournalContract.PORTION_ID, this.portionId);
        values.put(RecipeJournalContract.AMOUNT, this.amount);
        values.put(RecipeJournalContract.STATE_FLAG, this.stateFlag.toIndex());
        values.put(RecipeJournalContract.BRAND_NAME, this.brandName);
        values.put(RecipeJournalContract.SERVING_DESCRIPTION, this.servingDescription);
        values.put(RecipeJournalContract.SERVING_UNIT, this.servingUnit);
        values.put(RecipeJournalContract.SORT_ORDER, this.sortOrder);
        values.put(RecipeJournalContract.POSITION, this.position);
        values.put(RecipeJournalContract.SATURATED_FAT, this.saturatedFat);
        values.put(RecipeJournalContract.MONOUNSATURATED_FAT, this.monounsaturatedFat);
        values.put(RecipeJournalContract.ALCOHOL, this.alcohol);
        values.put(RecipeJournalContract.WATER, this.water);
        values.put(RecipeJournalContract.POTASSIUM, this.potassium);
        values.put(RecipeJournalContract.VITAMIN_A, this.vitaminA);
        values.put(RecipeJournalContract.VITAMIN_C, this.vitaminC);
        values.put(RecipeJournalContract.CALCIUM, this.calcium);
        values.put(RecipeJournalContract.IRON, this.iron);
        values.put(RecipeJournalContract.VITAMIN_D, this.vitaminD);
        values.put(RecipeJournalContract.ZINC, this.zinc);
        return values;
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    /**
     * Joins amount, meal key and date with commas, with the date written as day, month and
     * four-digit year without separators. The amount is appended as a double, so 2 shows as 2.0,
     * and a null meal type appears as the text null.
     */
    public String getDescriptionForDay() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.amount);
        builder.append(",");
        builder.append(this.mealType != null ? this.mealType.getKey() : "null");
        builder.append(",");
        builder.append((new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH)).format(com.selrobex.android.util.DateUtils.toDate(this.date)));
        return builder.toString();
    }

    @Override
    public String getBrandName() {
        return this.brandName;
    }

    /**
     * Same layout as getDescriptionForDay, but the last part is the full English weekday name, for
     * example "2.0,<meal key>,Monday".
     */
    public String getWeekdayDescription() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.amount);
        builder.append(",");
        builder.append(this.mealType != null ? this.mealType.getKey() : "null");
        builder.append(",");
        builder.append((new SimpleDateFormat("EEEE", Locale.ENGLISH)).format(com.selrobex.android.util.DateUtils.toDate(this.date)));
        return builder.toString();
    }

    @Override
    public long getRecipeId() {
        return this.recipeId;
    }

    public String getFullDescription() {
        return this.fullDescription;
    }

    @Override
    public long getPortionId() {
        return this.portionId;
    }

    public String getBrandNameValue() {
        return this.brandName;
    }

    @Override
    public double getAmount() {
        return this.amount;
    }

    /**
     * Returns the FoodItem created with this entry. Its getters read the entry's fields on every
     * call, so they reflect later changes.
     */
    public FoodItem getNutrientDisplay() {
        return this.nutrientDisplay;
    }

    @Override
    public double getEnergy() {
        return this.energy;
    }

    public String getServingUnit() {
        return this.servingUnit;
    }

    public int getPositionValue() {
        return this.position;
    }

    public int getSortOrderValue() {
        return this.sortOrder;
    }

    @Override
    public AbstractRecipe.RecipeSource getRecipeSource() {
        return this.source;
    }

    public String getServingDescription() {
        return this.servingDescription;
    }

    /**
     * Writes the fields in the order readFromParcel reads them. mealType, source and stateFlag
     * must be non-null because their indexes are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.remoteId);
        dest.writeLong(this.recipeId);
        dest.writeLong(this.portionId);
        dest.writeInt(this.mealType.ordinal());
        dest.writeDouble(this.energy);
        dest.writeDouble(this.fat);
        dest.writeDouble(this.protein);
        dest.writeDouble(this.carbohydrate);
        dest.writeDouble(this.grams);
        dest.writeDouble(this.cholesterol);
        dest.writeDouble(this.sodium);
        dest.writeDouble(this.fiber);
        dest.writeDouble(this.sugar);
        dest.writeDouble(this.polyunsaturatedFat);
        dest.writeDouble(this.transFat);
        dest.writeDouble(this.amount);
        dest.writeInt(this.source.ordinal());
        dest.writeString(this.fullDescription);
        dest.writeString(this.name);
        dest.writeString(this.brandName);
        dest.writeString(this.servingDescription);
        dest.writeString(this.servingUnit);
        dest.writeInt(this.date);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.position);
        dest.writeInt(this.stateFlag.toIndex());
        dest.writeDouble(this.saturatedFat);
        dest.writeDouble(this.monounsaturatedFat);
        dest.writeDouble(this.alcohol);
        dest.writeDouble(this.water);
        dest.writeDouble(this.potassium);
        dest.writeDouble(this.vitaminA);
        dest.writeDouble(this.vitaminC);
        dest.writeDouble(this.calcium);
        dest.writeDouble(this.iron);
        dest.writeDouble(this.vitaminD);
        dest.writeDouble(this.zinc);
    }

    public StateFlag getStateFlag() {
        return this.stateFlag;
    }

    /**
     * Entries of meal type All are excluded by needsSync and isPendingNonDefault.
     */
    public boolean isNotAllMeal() {
        return MealType.All != this.getMealType();
    }

    public boolean isDeleteSending() {
        return RecipeJournalEntry.StateFlag.IsDeleteSending == this.stateFlag;
    }

    /**
     * Maps each entry state to its sync and display behaviour. Live, Delete, IsSaveSending and
     * IsDeleteSending override applyRemoteChange, Failed overrides updateVisibility, and Planned
     * overrides openEditor. Every other combination uses the default methods at the end of the
     * enum. Stored values go through toIndex and fromIndex, which follow the declaration order
     * below.
     */
    public static enum StateFlag {
        Pending,
        Live {
            @Override
            public void applyRemoteChange(Context context, RecipeJournalDay serverList, RecipeJournalEntry entry) {
                // A Live entry that the server no longer lists is removed locally. One that the
                // server still lists is overwritten with the server's copy and stays Live.
                if (!serverList.contains(entry)) {
                    RecipeJournalEntry.deleteFromDatabase(context, entry);
                } else {
                    RecipeJournalEntry.restoreEntry(context, serverList, entry);
                }

            }
        },
        Failed {
            @Override
            public void updateVisibility(View entryLayout, View spinnerLayout) {
                entryLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.VISIBLE);
            }
        },
        Planned {
            @Override
            public void openEditor(FoodJournalFragment frag, RecipeJournalEntry entry, View entryLayout, View spinnerLayout, String caller) {
                // Planned entries open their editor for a result with request code 1. The intent
                // carries the entry under meal_plan_edit_entry as a BaseJournalEntry, together
                // with the is_from_edit_planned_entry flag, and no remote id.
                Intent intent = new Intent();
                intent.putExtra("foods_recipe_id", entry.getRecipeKey());
                intent.putExtra("foods_entry_title", entry.getName());
                intent.putExtra("foods_meal_type", entry.getMealTypeValue().ordinal());
                intent.putExtra("foods_portion_id", entry.getPortionKey());
                intent.putExtra("foods_portion_amount", entry.getAmountValue());
                intent.putExtra("is_from_edit_planned_entry", true);
                intent.putExtra("meal_plan_edit_entry", (BaseJournalEntry) entry);
                intent.putExtra("foods_entry_local_id", entry.getId());
                // Any source other than MD goes to food info, and MD goes to recipe details. Each
                // branch sets its own came_from value.
                if (!AbstractRecipe.RecipeSource.MD.equals(entry.getSourceType())) {
                    intent.putExtra("foods_meal_type", entry.getMealTypeValue());
                    intent.putExtra("came_from", FoodInfoFragment.CameFromSource.FOOD_JOURNAL_UNVERIFIED);
                    frag.startFoodInfoForResult(intent, 1);
                } else {
                    intent.putExtra("foods_meal_type", entry.getMealTypeValue());
                    intent.putExtra("came_from", RecipeDetailsHostFragment.CameFromSource.FOOD_JOURNAL_UNVERIFIED);
                    frag.startRecipeDetailsForResult(intent, 1);
                }

            }
        },
        Delete {
            @Override
            public void applyRemoteChange(Context context, RecipeJournalDay serverList, RecipeJournalEntry entry) {
                // A Delete entry is dropped locally only once the server no longer lists it.
                // Otherwise it stays flagged Delete for the next sync.
                if (!serverList.contains(entry)) {
                    RecipeJournalEntry.deleteFromDatabase(context, entry);
                }

            }
        },
        IsSaveSending {
            @Override
            public void applyRemoteChange(Context context, RecipeJournalDay serverList, RecipeJournalEntry entry) {
                // If the server now lists the entry, its copy replaces the local row as Live. If
                // serverList reports the entry as removed, the local row is deleted. In any other
                // case the entry returns to Pending.
                if (serverList.contains(entry)) {
                    RecipeJournalEntry.restoreEntry(context, serverList, entry);
                } else if (serverList.wasRemoved(entry)) {
                    RecipeJournalEntry.deleteFromDatabase(context, entry);
                } else {
                    entry.setStateFlag(RecipeJournalEntry.StateFlag.Pending);
                    RecipeJournalEntry.updateInDatabase(context, entry);
                }

            }
        },
        IsDeleteSending {
            @Override
            public void applyRemoteChange(Context context, RecipeJournalDay serverList, RecipeJournalEntry entry) {
                // If the server no longer lists the entry, the local row is deleted. Otherwise the
                // entry falls back to Delete and is written back.
                if (!serverList.contains(entry)) {
                    RecipeJournalEntry.deleteFromDatabase(context, entry);
                } else {
                    entry.setStateFlag(RecipeJournalEntry.StateFlag.Delete);
                    RecipeJournalEntry.updateInDatabase(context, entry);
                }

            }
        };

        /**
         * Maps a stored index back to a flag, 0 being Pending and 6 being IsDeleteSending, the
         * same as the declaration order. Any other index throws IllegalStateException, which
         * fromCursor and readFromParcel pass on to their callers.
         */
        public static RecipeJournalEntry.StateFlag fromIndex(int index) {
            switch (index) {
                case 0:
                    return Pending;
                case 1:
                    return Live;
                case 2:
                    return Failed;
                case 3:
                    return Planned;
                case 4:
                    return Delete;
                case 5:
                    return IsSaveSending;
                case 6:
                    return IsDeleteSending;
                default:
                    throw new IllegalStateException("Unknown Ordinal");
            }
        }

        /**
         * The inverse of fromIndex. Its numbers equal ordinal(), which hasPendingEntries and
         * getEntryDates rely on, so a new constant needs a case in both methods that keeps this
         * match.
         */
        public int toIndex() {
            switch (this) {
                case Pending:
                    return 0;
                case Live:
                    return 1;
                case Failed:
                    return 2;
                case Planned:
                    return 3;
                case Delete:
                    return 4;
                case IsSaveSending:
                    return 5;
                case IsDeleteSending:
                    return 6;
                default:
                    throw new IllegalStateException("Unknown Ordinal");
            }
        }

        /**
         * The default does nothing, so Pending, Failed and Planned entries stay as they are during
         * sync.
         */
        public void applyRemoteChange(Context context, RecipeJournalDay serverList, RecipeJournalEntry entry) {
        }

        public void updateVisibility(View entryLayout, View spinnerLayout) {
            entryLayout.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.GONE);
        }

        /**
         * Opens the editor directly, without a result. The intent carries the local and remote
         * ids, recipe and portion keys, the amount, and the whole entry as parcelable_food_entry.
         * The MD source opens recipe details, and every other source opens food info.
         */
        public void openEditor(FoodJournalFragment frag, RecipeJournalEntry entry, View entryLayout, View spinnerLayout, String caller) {
            Intent intent = new Intent();
            intent.putExtra("foods_recipe_id", entry.getRecipeKey());
            intent.putExtra("foods_entry_id", entry.getRemoteId());
            intent.putExtra("foods_entry_local_id", entry.getId());
            intent.putExtra("foods_entry_title", entry.getName());
            intent.putExtra("foods_meal_type", entry.getMealTypeValue().ordinal());
            intent.putExtra("foods_portion_id", entry.getPortionKey());
            intent.putExtra("foods_portion_amount", entry.getAmountValue());
            intent.putExtra("parcelable_food_entry", entry);
            if (!AbstractRecipe.RecipeSource.MD.equals(entry.getSourceType())) {
                intent.putExtra("foods_meal_type", entry.getMealTypeValue());
                intent.putExtra("came_from", FoodInfoFragment.CameFromSource.FOOD_JOURNAL);
                frag.showFoodInfo(intent);
            } else {
                intent.putExtra("foods_meal_type", entry.getMealTypeValue());
                intent.putExtra("came_from", RecipeDetailsHostFragment.CameFromSource.FOOD_JOURNAL);
                frag.showRecipeDetails(intent);
            }

        }
    }

    /**
     * Formats this entry's nutrient fields for display. Amount getters return "-" and percent
     * getters return an empty string when the field holds Double.MIN_VALUE.
     */
    public class NutrientDisplay implements FoodItem {

        /**
         * Each limit helper returns one of two divisors, chosen by AppSettings.useUsDailyValues,
         * which is read on every call.
         */
        private double getFatLimit(Context context) {
            return !AppSettings.useUsDailyValues(context) ? 70.0D : 65.0D;
        }

        private double getSodiumLimit(Context context) {
            return !AppSettings.useUsDailyValues(context) ? 2000.0D : 3500.0D;
        }

        private double getCholesterolLimit(Context context) {
            return !AppSettings.useUsDailyValues(context) ? 6.0D : 2400.0D;
        }

        private double getFiberLimit(Context context) {
            return !AppSettings.useUsDailyValues(context) ? 260.0D : 300.0D;
        }

        @Override
        public String getEnergy(Context context) {
            // With US daily values the bare rounded number is shown; otherwise a space and the
            // localized kcal string follow. For example, 245.6 becomes "246" or "246 " followed by
            // that string.
            if (AppSettings.useUsDailyValues(context)) {
                return RecipeJournalEntry.this.energy != Double.MIN_VALUE ? String.valueOf((int)Math.round(RecipeJournalEntry.this.energy)) : "-";
            } else {
                return RecipeJournalEntry.this.energy != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.energy) + " " + context.getString(com.selrobex.android.R.string.shared_kcal) : "-";
            }
        }

        @Override
        public String getEnergyKilojoules(Context context) {
            // Converts the stored kcal with EnergyMeasure.kcalToKilojoules, rounds to an int, and
            // appends a space and the localized kilojoule suffix.
            return RecipeJournalEntry.this.energy != Double.MIN_VALUE ? (int)Math.round(EnergyMeasure.kcalToKilojoules(RecipeJournalEntry.this.energy)) + " " + context.getString(com.selrobex.android.R.string.KilojouleShort) : "-";
        }

        @Override
        public String getFat(Context context) {
            return RecipeJournalEntry.this.fat != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatNutrient(context, RecipeJournalEntry.this.fat) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getProtein(Context context) {
            return RecipeJournalEntry.this.protein != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatNutrient(context, RecipeJournalEntry.this.protein) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getCarbohydrate(Context context) {
            return RecipeJournalEntry.this.carbohydrate != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatNutrient(context, RecipeJournalEntry.this.carbohydrate) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getCholesterol(Context context) {
            // Cholesterol, sodium and potassium are rounded to whole milligrams here. Fat,
            // protein, carbohydrate, sugar and iron go through DateUtils.formatNutrient instead.
            return RecipeJournalEntry.this.cholesterol != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.cholesterol) + context.getString(com.selrobex.android.R.string.shared_mg) : "-";
        }

        @Override
        public String getSodium(Context context) {
            return RecipeJournalEntry.this.sodium != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.sodium) + context.getString(com.selrobex.android.R.string.shared_mg) : "-";
        }

        @Override
        public String getFiber(Context context) {
            // Fiber and vitamin C go through formatFineAmount. Calcium, vitamin A and vitamin D
            // are rounded before formatAmount, while alcohol, water and the fat subtypes are
            // passed unrounded.
            return RecipeJournalEntry.this.fiber != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatFineAmount(context, RecipeJournalEntry.this.fiber) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getFiberAmount(Context context) {
            return RecipeJournalEntry.this.fiber != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatFineAmount(context, RecipeJournalEntry.this.fiber) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getCalcium(Context context) {
            return RecipeJournalEntry.this.calcium != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, Math.round(RecipeJournalEntry.this.calcium)) + context.getString(com.selrobex.android.R.string.shared_mg) : "-";
        }

        @Override
        public String getIron(Context context) {
            return RecipeJournalEntry.this.iron != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatNutrient(context, RecipeJournalEntry.this.iron) + context.getString(com.selrobex.android.R.string.shared_mg) : "-";
        }

        @Override
        public String getPotassium(Context context) {
            return RecipeJournalEntry.this.potassium != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.potassium) + context.getString(com.selrobex.android.R.string.shared_mg) : "-";
        }

        @Override
        public String getAlcohol(Context context) {
            return RecipeJournalEntry.this.alcohol != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, RecipeJournalEntry.this.alcohol) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getSugar(Context context) {
            return RecipeJournalEntry.this.sugar != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatNutrient(context, RecipeJournalEntry.this.sugar) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getWater(Context context) {
            return RecipeJournalEntry.this.water != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, RecipeJournalEntry.this.water) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getVitaminA(Context context) {
            // Vitamin A and vitamin D append fixed unit text instead of a string resource.
            return RecipeJournalEntry.this.vitaminA != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, Math.round(RecipeJournalEntry.this.vitaminA)) + "IU" : "-";
        }

        @Override
        public String getVitaminC(Context context) {
            return RecipeJournalEntry.this.vitaminC != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatFineAmount(context, RecipeJournalEntry.this.vitaminC) + context.getString(com.selrobex.android.R.string.shared_mg) : "-";
        }

        @Override
        public String getVitaminD(Context context) {
            return RecipeJournalEntry.this.vitaminD != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, Math.round(RecipeJournalEntry.this.vitaminD)) + "mcg" : "-";
        }

        @Override
        public String getSaturatedFat(Context context) {
            return RecipeJournalEntry.this.saturatedFat != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, RecipeJournalEntry.this.saturatedFat) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getMonounsaturatedFat(Context context) {
            return RecipeJournalEntry.this.monounsaturatedFat != Double.MIN_VALUE ? com.selrobex.android.util.DateUtils.formatAmount(context, RecipeJournalEntry.this.monounsaturatedFat) + context.getString(com.selrobex.android.R.string.shared_gram) : "-";
        }

        @Override
        public String getSugarPercent(Context context) {
            // Each percent getter divides by its divisor, multiplies by 100 and rounds to an int.
            // For example, sugar 45 gives 45 / 90 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.sugar != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.sugar / 90.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getCarbohydratePercent(Context context) {
            return RecipeJournalEntry.this.carbohydrate != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.carbohydrate / this.getFiberLimit(context) * 100.0D) + "%" : "";
        }

        @Override
        public String getCholesterolPercent(Context context) {
            // For example, cholesterol 150 gives 150 / 300 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.cholesterol != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.cholesterol / 300.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getSodiumPercent(Context context) {
            return RecipeJournalEntry.this.sodium != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.sodium / this.getCholesterolLimit(context) * 100.0D) + "%" : "";
        }

        @Override
        public String getPotassiumPercent(Context context) {
            return RecipeJournalEntry.this.potassium != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.potassium / this.getSodiumLimit(context) * 100.0D) + "%" : "";
        }

        @Override
        public String getFiberPercent(Context context) {
            // For example, fiber 5 gives 5 / 25 * 100 = 20, shown as "20%".
            return RecipeJournalEntry.this.fiber != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.fiber / 25.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getSaturatedFatPercent(Context context) {
            // For example, saturated fat 10 gives 10 / 20 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.saturatedFat != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.saturatedFat / 20.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getFatPercent(Context context) {
            // For example, fat 14 with the non-US divisor 70 gives 20%. With the US divisor 65 it
            // gives 21.54, which rounds to 22%.
            return RecipeJournalEntry.this.fat != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.fat / this.getFatLimit(context) * 100.0D) + "%" : "";
        }

        @Override
        public String getVitaminAPercent(Context context) {
            // For example, vitamin A 2500 gives 2500 / 5000 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.vitaminA != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.vitaminA / 5000.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getCalciumPercent(Context context) {
            // For example, calcium 250 gives 250 / 1000 * 100 = 25, shown as "25%".
            return RecipeJournalEntry.this.calcium != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.calcium / 1000.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getIronPercent(Context context) {
            // For example, iron 9 gives 9 / 18 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.iron != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.iron / 18.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getVitaminDPercent(Context context) {
            // For example, vitamin D 5 gives 5 / 10 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.vitaminD != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.vitaminD / 10.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getVitaminCPercent(Context context) {
            // For example, vitamin C 30 gives 30 / 60 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.vitaminC != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.vitaminC / 60.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getEnergyPercent(Context context) {
            // Energy is converted from kcal to kilojoules before dividing. If the conversion
            // yields 2100, the result is 2100 / 8400 * 100 = 25, shown as "25%".
            return RecipeJournalEntry.this.energy != Double.MIN_VALUE ? (int)Math.round(EnergyMeasure.kcalToKilojoules(RecipeJournalEntry.this.energy) / 8400.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getProteinPercent(Context context) {
            // For example, protein 25 gives 25 / 50 * 100 = 50, shown as "50%".
            return RecipeJournalEntry.this.protein != Double.MIN_VALUE ? (int)Math.round(RecipeJournalEntry.this.protein / 50.0D * 100.0D) + "%" : "";
        }

        @Override
        public String getNoValue(Context context) {
            return "";
        }

        @Override
        public String getEmptyValue(Context context) {
            return "";
        }

        @Override
        public String getUnsupportedText(Context context) {
            return "NOT IMPLEMENTED";
        }

        @Override
        public String getPortionLabel(Context context) {
            // With a portion, an amount of exactly 1.0 returns the single-serving string, and any
            // other amount fills the multiple-serving pattern with the formatted count.
            if (RecipeJournalEntry.this.hasPortion()) {
                if (RecipeJournalEntry.this.amount == 1.0D) {
                    return context.getString(com.selrobex.android.R.string.food_details_current_single_serving);
                } else {
                    double amount = RecipeJournalEntry.this.amount;
                    return String.format(context.getString(com.selrobex.android.R.string.food_details_current_multiple_serving), com.selrobex.android.util.DateUtils.formatServingCount(context, amount));
                }
            } else {
                // Without a portion, the recipe field must be set, because its gram basis and
                // portions are read here. A gram-based recipe passes amount / 100 and no portion,
                // so 250 becomes 2.5. Other recipes pass the raw amount with the portion found by
                // portionId.
                double amount = RecipeJournalEntry.this.recipe.isGramBased() ? RecipeJournalEntry.this.amount / 100.0D : RecipeJournalEntry.this.amount;
                return ServingDescriptionFormatter.format(context, RecipeJournalEntry.this.recipe, RecipeJournalEntry.this.recipe.isGramBased() ? null : RecipeJournalEntry.this.recipe.getPortionById(RecipeJournalEntry.this.portionId), amount);
            }
        }
    }
}
