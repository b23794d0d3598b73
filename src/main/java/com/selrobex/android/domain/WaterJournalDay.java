/*
 * Holds one day of water intake entries, read from and written to the journal content provider.
 * loadDay queries the rows for a date and sorts them by timestamp. loadAndSync wraps it and, when
 * the day has no local rows, pulls one entry through WaterJournalEntry.fetchForDate and stores it.
 * The total comes from replaying the entries in list order, and the goal comes from app settings
 * or, for a past day, from its last entry; both feed the feedback label, the percentage and the
 * formatted text. The nested Units enum converts and formats millilitre amounts for metric or
 * imperial display.
 */
package com.selrobex.android.domain;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.provider.JournalContract;
import com.selrobex.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaterJournalDay extends BaseEntity {
    /**
     * Day key in the integer form that DateUtils.getTodayDateInt returns; isPast, isToday and
     * isFuture compare against it numerically.
     */
    private int date;
    /**
     * Kept in timestamp order after loadDay, which getTotalMl and getGoalMl rely on.
     */
    private List<WaterJournalEntry> entries;

    public WaterJournalDay() {
        entries = new ArrayList<>();
    }

    public int getDate() {
        return date;
    }

    public static WaterJournalDay loadAndSync(Context context, int date) {
        // Locking on the class stops two callers from both finding an empty day and inserting the
        // same fetched entry twice.
        synchronized (WaterJournalDay.class) {
            WaterJournalDay day = loadDay(context, date);
            // A null from loadDay, meaning the read failed, skips the fetch and is returned as is;
            // a day that already has rows is never fetched again.
            if (day != null && !day.hasEntries()) {
                WaterJournalEntry apiEntry = WaterJournalEntry.fetchForDate(context, date);
                if (apiEntry != null && !apiEntry.isEmpty()) {
                    day.addEntry(apiEntry);
                    saveEntries(context, day);
                    // Only a non-zero goal for today updates the setting, which is where getGoalMl
                    // reads today's goal.
                    if (day.isToday() && apiEntry.getGoal() != 0) {
                        AppSettings.setWaterGoal(context, apiEntry.getGoal());
                    }
                }
            }
            return day;
        }
    }

    /**
     * DELTA adds, TOTAL replaces the running sum, and other types such as GOAL are ignored.
     * Example: DELTA 250, TOTAL 1000, DELTA 300 gives 1300, while the same three entries with
     * TOTAL last give 1000.
     */
    public int getTotalMl() {
        int total = 0;

        for (WaterJournalEntry entry : entries) {
            if (entry.getType() == WaterJournalEntry.WaterEntryType.DELTA) {
                total += entry.getConsumed();
            } else if (entry.getType() == WaterJournalEntry.WaterEntryType.TOTAL) {
                total = entry.getConsumed();
            }
        }

        return total;
    }

    /**
     * Columns are looked up by name; a read that throws here makes loadDay return null.
     */
    private static WaterJournalEntry entryFromCursor(Cursor c) {
        WaterJournalEntry entry = new WaterJournalEntry();
        entry.setRowId(c.getLong(c.getColumnIndex(JournalContract.COLUMN_ID)));
        entry.setConsumed(c.getInt(c.getColumnIndex(JournalContract.COLUMN_CONSUMED)));
        entry.setState(WaterJournalEntry.WaterEntryState.fromCode(c.getInt(c.getColumnIndex(JournalContract.COLUMN_STATE))));
        entry.setType(WaterJournalEntry.WaterEntryType.fromCode(c.getInt(c.getColumnIndex(JournalContract.COLUMN_TYPE))));
        entry.setTimestamp(c.getLong(c.getColumnIndex(JournalContract.COLUMN_TIMESTAMP)));
        entry.setGoal(c.getInt(c.getColumnIndex(JournalContract.COLUMN_GOAL)));
        return entry;
    }

    /**
     * Writes a pending GOAL entry straight through insertForDate, dated today; it is not added to
     * any day's in-memory list.
     */
    public static void addGoalEntry(int goalMl, Context context, int recordDate) {
        WaterJournalEntry entry = new WaterJournalEntry();
        entry.setType(WaterJournalEntry.WaterEntryType.GOAL);
        entry.setGoal(goalMl);
        entry.setState(WaterJournalEntry.WaterEntryState.PENDING);
        entry.setConsumed(recordDate);
        entry.insertForDate(context, DateUtils.getTodayDateInt());
    }

    /**
     * Stamps the current goal on the entry so that a past day's goal can later be read back from
     * its last entry. The entry exists only in memory until something saves it, as addAndSaveDelta
     * does.
     */
    public WaterJournalEntry addDeltaEntry(int consumed, Context context) {
        WaterJournalEntry entry = new WaterJournalEntry(consumed, WaterJournalEntry.WaterEntryState.PENDING, WaterJournalEntry.WaterEntryType.DELTA);
        entry.setGoal(getGoalMl(context));
        entries.add(entry);
        return entry;
    }

    public String formatTotal(Units units, Context context) {
        return units.formatRange(getTotalMl(), getGoalMl(context), context);
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void addEntry(WaterJournalEntry entry) {
        this.entries.add(entry);
    }

    /**
     * Inserts each entry as a new row and copies the returned row id onto it. The first failure
     * ends the loop without notice, so earlier entries keep their new ids and later ones stay
     * unsaved.
     */
    public static void saveEntries(Context context, WaterJournalDay day) {
        if (day == null) {
            return;
        }

        try {
            for (WaterJournalEntry entry : day.getEntries()) {
                ContentResolver resolver = context.getContentResolver();
                Uri result = resolver.insert(JournalContract.CONTENT_URI, entry.toContentValuesForDay(day));
                String rowId = JournalContract.getRowId(result);
                entry.setRowId(Long.parseLong(rowId));
            }
        }
        // Silent fail
        catch (Exception e) {
            return;
        }
    }

    /**
     * Returns null when reading fails. The cursor is closed on every path.
     */
    public static WaterJournalDay loadDay(Context context, int date) {
        Cursor c = null;
        WaterJournalDay result = null;
        try {
            result = new WaterJournalDay();
            result.setDate(date);

            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(JournalContract.buildDateUri(date), null, null, null, null);

            // No cursor or no rows yields an empty day, not null.
            if (c == null || !c.moveToFirst()) {
                return result;
            }

            do {
                result.addEntry(entryFromCursor(c));
            } while (c.moveToNext());

            // Ascending timestamps make the TOTAL/DELTA replay and the last-entry goal follow time
            // order.
            Collections.sort(result.getEntries(), (a, b) -> Long.valueOf(a.getTimestamp()).compareTo(b.getTimestamp()));

        } catch (Exception exception) {
            result = null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Compares only total and goal, so two days with different entries but the same sums count as
     * equal; other must not be null.
     */
    public boolean differsFrom(WaterJournalDay other, Context context) {
        return getTotalMl() != other.getTotalMl() || getGoalMl(context) != other.getGoalMl(context);
    }

    /**
     * Returns a new list of the pending entries in list order, empty when there are none.
     */
    public List<WaterJournalEntry> getUnsyncedEntries() {
        List<WaterJournalEntry> result = new ArrayList<>();
        if (entries == null) {
            return result;
        }

        for (WaterJournalEntry entry : entries) {
            if (entry.isPending()) {
                result.add(entry);
            }
        }

        return result;
    }

    public void addAndSaveDelta(int amountMl, Context context) {
        WaterJournalEntry entry = addDeltaEntry(amountMl, context);
        entry.saveToDay(context, this);
    }

    public List<WaterJournalEntry> getEntries() {
        return entries;
    }

    public WaterJournalEntry addTotalEntry(int amountMl, Context context) {
        WaterJournalEntry entry = new WaterJournalEntry(amountMl, WaterJournalEntry.WaterEntryState.PENDING, WaterJournalEntry.WaterEntryType.TOTAL);
        entry.setGoal(getGoalMl(context));
        entries.add(entry);
        return entry;
    }

    public boolean hasEntries() {
        return entries != null && entries.size() > 0;
    }

    public void addAndSaveTotal(int amountMl, Context context) {
        WaterJournalEntry entry = addTotalEntry(amountMl, context);
        entry.saveToDay(context, this);
    }

    /**
     * Each of these checks reads today's date on every call, so a day object kept past midnight
     * turns from today into past.
     */
    public boolean isFuture() {
        return date > DateUtils.getTodayDateInt();
    }

    public boolean isPast() {
        return date < DateUtils.getTodayDateInt();
    }

    public boolean isNotToday() {
        return date != DateUtils.getTodayDateInt();
    }

    public boolean isToday() {
        return date == DateUtils.getTodayDateInt();
    }

    /**
     * Each entry accepted by PendingEntryFilter has its row deleted and is then removed from this
     * day's list; all other entries stay.
     */
    public void deleteEntries(Context context) {
        List lst = java8.util.stream.za.a(this.entries)
                .a(PendingEntryFilter.INSTANCE)
                .a(java8.util.stream.v.a());
        for (Object entry : lst) {
            ((WaterJournalEntry) entry).deleteRow(context);
            this.entries.remove(entry);
        }
    }

    public enum FeedbackLabel {
        DRINK_SOME_WATER,
        KEEP_IT_UP,
        GOAL_ACHIEVED,
    }

    /**
     * Empty means a zero total, not zero entries, so a day whose last TOTAL entry is 0 also counts
     * as empty.
     */
    private boolean isEmpty() {
        return getTotalMl() == 0;
    }

    private boolean goalReached(Context context) {
        return getTotalMl() >= getGoalMl(context);
    }

    /**
     * Emptiness is checked first, so a zero total gives DRINK_SOME_WATER even when the goal is 0,
     * while any positive total against a zero goal gives GOAL_ACHIEVED.
     */
    public FeedbackLabel getFeedbackLabel(Context context) {
        if (isEmpty()) {
            return FeedbackLabel.DRINK_SOME_WATER;
        } else if (goalReached(context)) {
            return FeedbackLabel.GOAL_ACHIEVED;
        } else {
            return FeedbackLabel.KEEP_IT_UP;
        }
    }

    /**
     * Float division truncated to int with no cap: 1300 of 2000 gives 65, 2500 of 2000 gives 125,
     * and 1 of 3 gives 33. A zero goal returns 0 instead of dividing.
     */
    public int getPercentOfGoal(Context context) {
        return getGoalMl(context) != 0 ? (int) ((float) getTotalMl() / getGoalMl(context) * 100.0F) : 0;
    }

    public String formatGoal(Context context) {
        return (AppSettings.getWaterUnits(context))
                .formatAmount(getGoalMl(context), context);
    }

    /**
     * Today and future days use the setting; a past day with entries uses the goal stamped on its
     * last entry, and a past day with no entries falls back to the setting.
     */
    public int getGoalMl(Context context) {
        int goalMl = AppSettings.getWaterGoal(context);
        if (isPast()) {
            if (entries != null && entries.size() > 0) {
                goalMl = entries.get(entries.size() - 1).getGoal();
            }
        }
        return goalMl;
    }

    /**
     * Each constant supplies the limits and formatters for one unit system; amounts stay in
     * millilitres and are converted only for display or input.
     */
    public enum Units {
        METRIC {
            @Override
            public int getId() {
                return 0;
            }

            @Override
            public String getKey() {
                return "metric";
            }

            @Override
            public String getUnitAbbreviation(Context context) {
                return context.getString(R.string.water_ml);
            }

            @Override
            public String getUnitLabel(Context context) {
                return context.getString(R.string.water_litres);
            }

            @Override
            public int getServingMl() {
                return 250;
            }

            @Override
            public int getDefaultGoal() {
                // Eight servings of 250 ml.
                return 2000;
            }

            @Override
            public int getMaxValue() {
                return 999990;
            }

            @Override
            public int getMaxTotal() {
                return 999990;
            }

            @Override
            public int getMinValue() {
                return 1;
            }

            @Override
            public String toDisplayString(int ml) {
                return String.valueOf(ml);
            }

            @Override
            public String formatWithUnit(int ml, Context context) {
                return String.format(context.getString(R.string.water_number_ml), String.valueOf(ml));
            }

            @Override
            public String formatValue(Context context, int totalMl) {
                // Litres rounded to two decimals with no unit attached, so 1300 ml gives the
                // number 1.3.
                return DateUtils.formatNumber(context, DateUtils.round(totalMl / 1000.0, 2));
            }

            @Override
            public String formatAmount(int amountMl, Context context) {
                String formatted = DateUtils.formatNumber(context, DateUtils.round(mlToLitres(amountMl), 2));
                return String.format(context.getString(R.string.water_number_litres), formatted);
            }

            @Override
            public String formatRange(int totalMl, int goalMl, Context context) {
                // Both sides are in litres rounded to two places, followed by the unit label; for
                // 1300 and 2000 the numbers are 1.3 and 2.
                String totalLitres = DateUtils.formatNumber(context, DateUtils.round(totalMl / 1000.0, 2));
                String goalLitres = DateUtils.formatNumber(context, DateUtils.round(goalMl / 1000.0, 2));
                return totalLitres + " / " + goalLitres + " " + getUnitLabel(context);
            }

            @Override
            public int getIncrementStep() {
                return 999;
            }

            @Override
            public int toMlFromLitres(double litres) {
                // Litres times 1000, truncated: 1.5 becomes 1500 and 0.0005 becomes 0.
                return (int) litresToMlFloat(litres);
            }

            @Override
            public int toMlFromUnits(int units) {
                // Metric input units are already millilitres, so the value passes through
                // unchanged.
                return units;
            }
        },
        IMPERIAL {
            @Override
            public int getId() {
                return 1;
            }

            @Override
            public String getKey() {
                return "imperial";
            }

            @Override
            public String getUnitAbbreviation(Context context) {
                return context.getString(R.string.water_fl_oz);
            }

            @Override
            public String getUnitLabel(Context context) {
                return context.getString(R.string.water_cups);
            }

            @Override
            public int getServingMl() {
                return 240;
            }

            @Override
            public int getDefaultGoal() {
                // Eight cups of 240 ml.
                return 1920;
            }

            @Override
            public int getMaxValue() {
                return 239997;
            }

            @Override
            public int getMaxTotal() {
                return 239997;
            }

            @Override
            public int getMinValue() {
                return 30;
            }

            @Override
            public String toDisplayString(int ml) {
                // Whole fluid ounces, truncated: 250 ml is 8.33 fl oz and shows as 8.
                return String.valueOf((int) (mlToFlOz(ml)));
            }

            @Override
            public String formatWithUnit(int ml, Context context) {
                String formatted = DateUtils.formatNumber(context, DateUtils.round(mlToFlOz(ml), 2));
                return String.format(context.getString(R.string.water_number_fl_oz), formatted);
            }

            @Override
            public String formatValue(Context context, int totalMl) {
                return DateUtils.formatNumber(context, DateUtils.round(mlToCups(totalMl), 2));
            }

            @Override
            public String formatAmount(int amountMl, Context context) {
                // Cups of 240 ml rounded to two places, so 1300 ml is 5.42 cups.
                String formatted = DateUtils.formatNumber(context, DateUtils.round(mlToCups(amountMl), 2));
                return String.format(context.getString(R.string.water_number_cups), formatted);
            }

            @Override
            public String formatRange(int totalMl, int goalMl, Context context) {
                String totalCups = DateUtils.formatNumber(context, DateUtils.round(mlToCups(totalMl), 2));
                String goalCups = DateUtils.formatNumber(context, DateUtils.round(mlToCups(goalMl), 2));
                return totalCups + " / " + goalCups + " " + getUnitLabel(context);
            }

            @Override
            public int getIncrementStep() {
                return 29970;
            }

            @Override
            public int roundToStep(int ml) {
                // Integer division drops the remainder before scaling, so 275 becomes 270 and 29
                // becomes 0.
                return (int) ((ml / 30) * 30f);
            }

            @Override
            public int toMlFromLitres(double litres) {
                return litresToMl(litres);
            }

            @Override
            public int toMlFromUnits(int units) {
                // Input units are fluid ounces of 30 ml each, so 8 becomes 240.
                return (int) flOzToMl(units);
            }
        };

        public static int litresToMl(double litres) {
            return (int) (litres * 240);
        }

        public static float litresToMlFloat(double litres) {
            return (float) (litres * 1000);
        }

        /**
         * Only id 0 means METRIC; any other id, including an unknown one, gives IMPERIAL.
         */
        public static Units fromId(int unitId) {
            return METRIC.getId() == unitId ? METRIC : IMPERIAL;
        }

        /**
         * Fixed factors used by the formatters: a fluid ounce is 30 ml, a cup 240 ml, and a litre
         * 1000 ml.
         */
        public static float flOzToMl(int flFlOz) {
            return flFlOz * 30f;
        }

        public static float mlToCups(int ml) {
            return ml / 240f;
        }

        public static float mlToFlOz(int ml) {
            return ml / 30f;
        }

        public static float mlToLitres(int ml) {
            return ml / 1000f;
        }

        /**
         * The default leaves the amount unchanged; only IMPERIAL snaps it to 30 ml steps.
         */
        public int roundToStep(int ml) {
            return ml;
        }
        public abstract String getKey();
        public abstract int getId();
        public abstract String getUnitAbbreviation(Context context);
        public abstract String getUnitLabel(Context context);
        public abstract int getServingMl();
        public abstract int getDefaultGoal();
        public abstract int getMaxValue();
        public abstract int getMaxTotal();
        public abstract int getMinValue();
        public abstract String toDisplayString(int ml);
        public abstract String formatWithUnit(int ml, Context context);
        public abstract String formatValue(Context context, int totalMl);
        public abstract String formatAmount(int amountMl, Context context);
        public abstract String formatRange(int totalMl, int goalMl, Context context);
        public abstract int getIncrementStep();
        public abstract int toMlFromLitres(double litres);
        public abstract int toMlFromUnits(int units);
    }
}
