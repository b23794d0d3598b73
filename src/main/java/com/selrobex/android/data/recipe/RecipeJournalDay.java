/*
 * A journal day for a recipe diary: one date with its energy, fat, protein and carbohydrate
 * totals, an optional recommended daily intake and a list of journal entries. It is filled either
 * from a server response or from a content-provider row. For the server response, the static
 * populate builds request parameters, and the inherited populate uses the value setters and
 * child-element mappings registered below to fill fields and create child objects. For the row,
 * createFromCursor reads it, and asContentValues writes the day back in the same column layout.
 * The display helpers convert the stored energy to kilojoules when the user's setting asks for it.
 */
package com.selrobex.android.data.recipe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.EnergyMeasure;
import com.selrobex.android.data.MealType;
import com.selrobex.android.data.RecommendedDailyIntake;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.provider.RecipeJournalProviderContract;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RecipeJournalDay extends BaseDomainObject {
    /**
     * Shared empty result, so callers of the entry accessors never receive null.
     */
    private static final RecipeJournalEntry[] NO_ENTRIES = new RecipeJournalEntry[0];
    public static final String GUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    private int dateInt;
    private double carbohydratePerDay, proteinPerDay, fatPerDay, energyPerDay;
    private String guid;
    private String sessionId;
    private boolean isStub = false;
    private RecommendedDailyIntake intake;
    /**
     * Created lazily by addEntry; null and an empty list both mean the day has no entries.
     */
    private ArrayList<RecipeJournalEntry> entries = null;
    /**
     * Caches the energy-unit setting for this instance; null means it has not been read yet.
     */
    private Boolean isKilojoules = null;

    /**
     * The stub carries only its date, with no guid, so asContentValues throws for it until a guid
     * is set.
     */
    public static RecipeJournalDay createEmptyDay(int dateInt){
        RecipeJournalDay result = new RecipeJournalDay();
        result.setDateInt(dateInt);
        result.setStub(true);
        return result;
    }

    @Override
    protected void clear() {
        // This override leaves dateInt, guid, sessionId and isStub untouched. It resets the cached
        // unit so the next isKilojoules call rereads the setting.
        super.clear();
        this.carbohydratePerDay = this.proteinPerDay = this.fatPerDay = this.energyPerDay = 0;
        this.intake = null;
        this.entries = null;
        this.isKilojoules = null;
    }

    /**
     * toArray copies into a new array, so callers can reorder or null out elements without
     * changing the day's list, though the entry objects are shared.
     */
    public RecipeJournalEntry[] getEntries() {
        return this.entries == null ? NO_ENTRIES : this.entries
                .toArray(new RecipeJournalEntry[this.entries.size()]);
    }

    /**
     * Linear search over a copy of the list; returns the first entry with the id, or null when
     * none matches or there are no entries.
     */
    public RecipeJournalEntry findEntry(final long entryID) {
        RecipeJournalEntry match = null;
        final RecipeJournalEntry[] entries = getEntries();
        for (RecipeJournalEntry entry : entries) {
            if (entry.getId() == entryID) {
                match = entry;
                break;
            }
        }
        return match;
    }

    /**
     * Meals are compared by enum ordinal. The result list is only allocated on the first match, so
     * a meal with no entries returns the shared empty array.
     */
    public RecipeJournalEntry[] getEntries(final MealType meal) {
        if (this.entries != null) {
            ArrayList<RecipeJournalEntry> selected = null;
            final int mealValue = meal.ordinal();
            for (RecipeJournalEntry myEntry : this.entries) {
                if (myEntry.getMeal().ordinal() == mealValue){
                    if (selected == null) selected = new ArrayList<RecipeJournalEntry>();
                    selected.add(myEntry);
                }
            }

            return selected == null ? NO_ENTRIES :
                selected.toArray(new RecipeJournalEntry[selected.size()]);
        }
        else{
            return NO_ENTRIES;
        }
    }

    /**
     * True as soon as any entry is flagged Pending; false when the list is null or empty.
     */
    public boolean hasPendingEntries() {
        if (this.entries != null) {
            for (RecipeJournalEntry entry : this.entries) {
                if (entry.getStateFlag() == RecipeJournalEntry.StateFlag.Pending) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addEntry(RecipeJournalEntry entry) {
        if (this.entries == null)
            this.entries = new ArrayList<RecipeJournalEntry>();
        this.entries.add(entry);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addEntry calls also grow that list;
     * passing null empties the day.
     */
    public void setEntries(ArrayList<RecipeJournalEntry> entries) {
        this.entries = entries;
    }

    public boolean hasEntries() {
        return this.entries != null && !this.entries.isEmpty();
    }

    private String printAmount(double amount, final int maxFractions){
        return Utils.printAmount(amount, maxFractions);
    }

    /**
     * The setting is read once per instance, so a change made after the first call is only seen
     * after clear().
     */
    public boolean isKilojoules(Context ctx) {
        if (this.isKilojoules == null)
            this.isKilojoules = SettingsManager.isKilojoules(ctx);
        return this.isKilojoules;
    }

    /**
     * The stored total is treated as kilocalories (getKcalPerDay returns it unconverted); it is
     * passed through EnergyMeasure.toKjs only when the kilojoule setting is on.
     */
    public double getEnergyPerDay(Context ctx) {
        return isKilojoules(ctx) ? EnergyMeasure.toKjs(this.energyPerDay) : this.energyPerDay;
    }

    /**
     * Always sums the entries and ignores the stored total; rounded with Utils.round to zero
     * fraction digits, giving 0 when there are no entries.
     */
    public double calculateTotalEnergyKcal() {
        double result = 0;
        if (entries != null){
            for (RecipeJournalEntry entry: entries){
                result += entry.getEnergyPerEntry();
            }
        }
        return Utils.round(result, 0);
    }

    public double getKcalPerDay() {
        return this.energyPerDay;
    }

    /**
     * Prefers the stored total and falls back to summing the entries only when it is exactly 0.
     * For example, a stored 1850 is returned as is, while a stored 0 with entries of 120 and 80
     * yields the rounded sum 200.
     */
    public double countKcalPerDay(){
        double result = energyPerDay;
        if (result == 0 && entries != null) {
            for (RecipeJournalEntry entry : entries) {
                result += entry.getEnergyPerEntry();
            }
            result = Utils.round(result, 0);
        }
        return result;
    }

    public String printEnergyPerDay(Context ctx) {
        // Energy is printed with no fraction digits in the user's unit, while the macronutrients
        // below allow up to 2.
        return printAmount(getEnergyPerDay(ctx), 0);
    }

    public double getFatPerDay() {
        return this.fatPerDay;
    }

    public String printFatPerDay() {
        return printAmount(getFatPerDay(), 2);
    }

    public double getProteinPerDay() {
        return this.proteinPerDay;
    }

    public String printProteinPerDay() {
        return printAmount(getProteinPerDay(), 2);
    }

    public double getCarbohydratePerDay() {
        return this.carbohydratePerDay;
    }

    public String printCarbohyrdatePerDay() {
        return printAmount(getCarbohydratePerDay(), 2);
    }

    public void setIntake(RecommendedDailyIntake intake) {
        this.intake = intake;
    }

    public RecommendedDailyIntake getIntake() {
        return this.intake;
    }

    public int getDateInt() {
        return this.dateInt;
    }

    public void setDateInt(int dateInt) {
        this.dateInt = dateInt;
    }

    public String getGuid(){
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isStub() {
        return isStub;
    }

    public void setStub(boolean stub) {
        isStub = stub;
    }

    public double getEnergyPerDay() {
        return energyPerDay;
    }

    public void setEnergyPerDay(double energyPerDay) {
        this.energyPerDay = energyPerDay;
    }

    public void setFatPerDay(double fatPerDay) {
        this.fatPerDay = fatPerDay;
    }

    public void setProteinPerDay(double proteinPerDay) {
        this.proteinPerDay = proteinPerDay;
    }

    public void setCarbohydratePerDay(double carbohydratePerDay) {
        this.carbohydratePerDay = carbohydratePerDay;
    }

    /**
     * Case-insensitive match against the application's current session id; a day whose sessionId
     * is null never matches.
     */
    public boolean isSessionIdValid() {
        final String sessionId = CounterApplication.getSessionId();
        return sessionId.equalsIgnoreCase(this.sessionId);
    }

    /**
     * The "fl" parameter is always sent. The "guid" parameter is added only for a non-empty
     * objectId, and the list is then converted to the String[][] form the inherited populate
     * takes, together with the requested dateInt.
     */
    public static RecipeJournalDay populate(final Context ctx, final int rdiFlags,
                                            final String objectId, final int dateInt) throws Exception {
        final RecipeJournalDay instance = new RecipeJournalDay();
        final List<String[]> parameters = new ArrayList<String[]>();
        parameters.add(new String[]{ "fl", "3" });

        if (!TextUtils.isEmpty(objectId)) {
            parameters.add(new String[] { "guid", objectId });
        }
        final String[][] dest = new String[parameters.size()][2];
        instance.populate(ctx, R.string.path_recipejournalday_details, parameters.toArray(dest), true, dateInt);
        return instance;
    }

    public static RecipeJournalDay populate(final Context ctx, final int rdiFlags) throws Exception {
        // Loads the day without a guid and with dateInt 0.
        return populate(ctx, rdiFlags, null, 0);
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> setters) {
        super.addValueSetters(setters);
        setters.put("dateint", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RecipeJournalDay.this.setDateInt(Integer.parseInt(value));
            }
        });
        setters.put("guid", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RecipeJournalDay.this.setGuid(value);
            }
        });
        setters.put("energyPerDay", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RecipeJournalDay.this.setEnergyPerDay(Double.parseDouble(value));
            }
        });
        setters.put("fatPerDay", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RecipeJournalDay.this.setFatPerDay(Double.parseDouble(value));
            }
        });
        setters.put("proteinPerDay", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RecipeJournalDay.this.setProteinPerDay(Double.parseDouble(value));
            }
        });
        setters.put("carbohydratePerDay", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RecipeJournalDay.this.setCarbohydratePerDay(Double.parseDouble(value));
            }
        });

    }

    @Override
    protected void addChildElementMapping(Collection<ObjectTagMap> childElementMapping) {
        super.addChildElementMapping(childElementMapping);
        // Each recommendeddailyintake element creates a new intake and attaches it immediately, so
        // a later element replaces an earlier one.
        childElementMapping.add(new ObjectTagMap() {
            @Override
            public String getTagName() {
                return "recommendeddailyintake";
            }

            @Override
            public DomainObject[] getWritableObjects(DomainObject domainObject) {
                return null;
            }

            @Override
            public DomainObject createObject() {
                RecommendedDailyIntake intake = new RecommendedDailyIntake();
                RecipeJournalDay.this.setIntake(intake);
                return intake;
            }

            @Override
            public void creationComplete(DomainObject child) {

            }
        });
        childElementMapping.add(new ObjectTagMap() {
            @Override
            public String getTagName() {
                return "recipejournalentry";
            }

            @Override
            public DomainObject[] getWritableObjects(DomainObject domainObject) {
                return null;
            }

            // The entry copies dateInt at creation time, so it only gets the day's date if dateint
            // was set before the entry element was reached.
            @Override
            public DomainObject createObject() {
                RecipeJournalEntry entry = new RecipeJournalEntry();
                entry.setDateInt(RecipeJournalDay.this.dateInt);
                RecipeJournalDay.this.addEntry(entry);
                return entry;
            }

            @Override
            public void creationComplete(DomainObject child) {

            }
        });
    }

    /**
     * Precondition: a non-zero date and a non-empty guid, otherwise IllegalStateException.
     * sessionId may be null, isStub is stored as 1 or 0, and the RDI column is left out when there
     * is no intake.
     */
    public ContentValues asContentValues() {
        if (dateInt == 0 || TextUtils.isEmpty(guid))
            throw new IllegalStateException("Mandatory values can't be null");
        ContentValues values = new ContentValues();
        values.put(RecipeJournalProviderContract.Table.Day.DATE_INT, dateInt);
        values.put(RecipeJournalProviderContract.Table.Day.GUID, guid);
        values.put(RecipeJournalProviderContract.Table.Day.SESSION_ID, sessionId);
        values.put(RecipeJournalProviderContract.Table.Day.IS_STUB, isStub ? 1 : 0);
        values.put(RecipeJournalProviderContract.Table.Day.ENERGY, energyPerDay);
        values.put(RecipeJournalProviderContract.Table.Day.CARB, carbohydratePerDay);
        values.put(RecipeJournalProviderContract.Table.Day.FAT, fatPerDay);
        values.put(RecipeJournalProviderContract.Table.Day.PROTEIN, proteinPerDay);
        if (intake != null)
            values.put(RecipeJournalProviderContract.Table.Day.RDI, intake.getRdi());
        return values;
    }

    /**
     * Entries are not read from the row, so the result has no entries until they are added. Unlike
     * asContentValues, an intake object is always created here from the RDI column.
     */
    public static RecipeJournalDay createFromCursor(Cursor cursor) throws Exception {
        RecipeJournalDay result = new RecipeJournalDay();
        result.setDateInt(cursor.getInt(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.DATE_INT)));
        result.setGuid(cursor.getString(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.GUID)));
        result.setSessionId(cursor.getString(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.SESSION_ID)));
        result.setStub(cursor.getInt(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.IS_STUB)) != 0);
        result.setEnergyPerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.ENERGY)));
        result.setCarbohydratePerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.CARB)));
        result.setFatPerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.FAT)));
        result.setProteinPerDay(cursor.getDouble(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.PROTEIN)));
        // intake
        RecommendedDailyIntake rdi = new RecommendedDailyIntake();
        rdi.setRdi(cursor.getInt(cursor.getColumnIndex(RecipeJournalProviderContract.Table.Day.RDI)));
        result.setIntake(rdi);
        return result;
    }
}
