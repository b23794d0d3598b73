/*
 * Holds one day's activity summary: energy, accuracy, step count, the active and current activity
 * sources, last sync time and a list of entries. It is loaded from the activity day path and can
 * also travel between components as a Parcelable. The display methods weigh source capabilities,
 * accuracy and whether energy is positive to choose between a dash and a number, converting to
 * kilojoules when the setting is on. writeToParcel and readFromParcel must keep the same field
 * order.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataItem;
import com.selrobex.android.util.ActivitySource;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ActivityDay extends BaseEntity implements Parcelable {
    public static enum ActivityDayAccuracy {
        None,
        Estimate,
        Actual;

        public static ActivityDayAccuracy parse(String str) {
            return (ActivityDayAccuracy) Enum.valueOf(ActivityDayAccuracy.class, str);
        }
    }

    private static final ActivityEntry[] EMPTY_ENTRIES = new ActivityEntry[0];

    public static final Creator<ActivityDay> CREATOR = new ActivityDayCreator();
    int energy;
    ActivityDayAccuracy accuracy = ActivityDayAccuracy.None;
    private ArrayList<ActivityEntry> entries = null;
    private boolean usesKilojoules = false;
    ActivitySource currentActivitySource;
    ActivitySource activitySource;
    int steps;
    String lastUpdatedUtcDate;
    Context context;

    public ActivityDay() {
    }

    public ActivityDay(Context context2) {
        this.context = context2;
        this.usesKilojoules = AppSettings.isKilojoulesEnabled(context2);
    }

    /**
     * Chains to the no-argument constructor, so context stays null and usesKilojoules comes from
     * the parcel instead of the current setting.
     */
    public ActivityDay(Parcel source) {
        this();
        readFromParcel(source);
    }

    private void readFromParcel(Parcel source) {
        this.energy = source.readInt();
        // Accuracy is stored as its ordinal, so reordering ActivityDayAccuracy would change the
        // meaning of parcels already written.
        this.accuracy = ActivityDayAccuracy.values()[source.readInt()];
        this.usesKilojoules = source.readInt() == 1;
        // Fields are read in exactly the order writeToParcel writes them; changing one side alone
        // shifts every later value.
        this.entries = new ArrayList<>(source.readArrayList(ActivityEntry.class.getClassLoader()));
        this.currentActivitySource = ActivitySource.fromId(source.readInt());
        this.activitySource = ActivitySource.fromId(source.readInt());
        this.steps = source.readInt();
        this.lastUpdatedUtcDate = source.readString();
    }

    public ActivityDayAccuracy getAccuracy() {
        return this.accuracy;
    }

    /**
     * For a health-platform source with no energy, a selected date after today shows "-" and
     * otherwise energy2 is formatted. For a dialog-auth source with no energy, "-" appears when
     * there is no sync time or accuracy is None; otherwise getDisplayEnergy is shown, which is 0
     * here. Any other day shows "-" when accuracy is None and getDisplayEnergy otherwise.
     */
    public String formatEnergyForDisplay(Context context2, int energy2) {
        if (supportsManualEntry() && !hasEnergy()) {
            if (DateUtils.getSelectedDateInt() > DateUtils.getCurrentDateInt()) {
                return "-";
            }
            return formatEnergy(context2, energy2);
        }
        if (supportsAutoSync() && !hasEnergy()) {
            if (TextUtils.isEmpty(getLastUpdatedUtcDate()) || isAccuracyNone()) {
                return "-";
            }
        } else if (!hasAccuracy()) {
            return "-";
        }
        return String.valueOf(getDisplayEnergy());
    }

    /**
     * Reads the kilojoule setting anew on each call instead of using the value cached at
     * construction.
     */
    private String formatEnergy(Context context2, int rawEnergy) {
        return DateUtils.formatNumber(context2, AppSettings.isKilojoulesEnabled(context2) ? EnergyMeasure.caloriesToKilojoules(rawEnergy) : rawEnergy, 0);
    }

    /**
     * The list is created on the first add; the debug line reads this.context, which only the
     * Context constructor sets.
     */
    void addEntry(ActivityEntry entry) {
        if (this.entries == null) {
            this.entries = new ArrayList<>();
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("ActivityDay", entry.getName() + " | " + entry.getDurationText(this.context));
        }
        this.entries.add(entry);
    }

    @Override
    protected void addCollectionItems(Collection<DataItem> item) {
        super.addCollectionItems(item);
        item.add(new ActivityDayDataItem(this));
    }

    @Override
    protected void addFieldHandlers(HashMap<String, DataField> values) {
        super.addFieldHandlers(values);
        values.put("totalKCal", new ActivityDayTotalKCalFieldHandler(this));
        values.put("accuracy", new ActivityDayAccuracyFieldHandler(this));
        values.put("currentactivitysource", new ActivityDayCurrentActivitySourceFieldHandler(this));
        values.put("steps", new ActivityDayStepsFieldHandler(this));
        values.put("activitysource", new ActivityDayActivitySourceFieldHandler(this));
        values.put("lastupdatedutcdate", new ActivityDayLastUpdatedUtcDateFieldHandler(this));
    }

    @Override
    protected void resetFields() {
        super.resetFields();
        this.energy = 0;
        this.accuracy = ActivityDayAccuracy.None;
        this.entries = null;
        this.currentActivitySource = ActivitySource.Selrobex;
        this.activitySource = ActivitySource.Selrobex;
        this.steps = 0;
        this.lastUpdatedUtcDate = null;
    }

    public int getEnergy() {
        return this.energy;
    }

    public int getSteps() {
        return this.steps;
    }

    public boolean isActivitySource(ActivitySource activitySource2) {
        return this.activitySource == activitySource2;
    }

    public ActivitySource getActivitySource() {
        return this.activitySource;
    }

    public ActivitySource getCurrentActivitySource() {
        return this.currentActivitySource;
    }

    public void setEnergy(int energy2) {
        this.energy = energy2;
    }

    public ActivityEntry[] getEntries() {
        // Returns a new array on each call, or the shared empty array when nothing was added, so
        // callers cannot change the internal list through it.
        return this.entries == null ? EMPTY_ENTRIES : (ActivityEntry[]) this.entries.toArray(new ActivityEntry[this.entries.size()]);
    }

    public String getLastUpdatedUtcDate() {
        return this.lastUpdatedUtcDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDisplayEnergy() {
        // A negative energy or accuracy None gives 0; otherwise kilojoules are rounded to a whole
        // number when enabled.
        if (this.energy < 0 || getAccuracy() == ActivityDayAccuracy.None) {
            return 0;
        }
        return this.usesKilojoules ? (int) DateUtils.round(EnergyMeasure.caloriesToKilojoules(this.energy), 0) : this.energy;
    }

    public boolean hasEnergy() {
        // Zero counts as no energy, so a day at exactly 0 takes the no-energy branches of
        // formatEnergyForDisplay.
        return this.energy > 0;
    }

    public boolean hasAccuracy() {
        return !isAccuracyNone();
    }

    public boolean isAccuracyNone() {
        return ActivityDayAccuracy.None == this.accuracy;
    }

    public boolean supportsAutoSync() {
        // Both capability checks dereference activitySource, which is null on an object from the
        // no-argument constructor until resetFields or readFromParcel assigns it.
        return this.activitySource.usesDialogAuth();
    }

    public boolean supportsManualEntry() {
        return this.activitySource.isHealthPlatform();
    }

    public static ActivityDay fetchDay(Context context2) {
        // Uses the Context constructor, so the kilojoule setting is captured before loading with
        // fl=3.
        ActivityDay activityDay = new ActivityDay(context2);
        activityDay.load(context2, R.string.path_activityday_details, new String[][]{new String[]{"fl", String.valueOf(3)}});
        return activityDay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.energy);
        dest.writeInt(this.accuracy.ordinal());
        dest.writeInt(this.usesKilojoules ? 1 : 0);
        // The list is always written because readFromParcel always reads it
        dest.writeArray(this.entries != null ? this.entries.toArray() : new Object[0]);
        // Sources are stored by id and restored with ActivitySource.fromId; a null source here
        // throws NullPointerException.
        dest.writeInt(this.currentActivitySource.getId());
        dest.writeInt(this.activitySource.getId());
        dest.writeInt(this.steps);
        dest.writeString(this.lastUpdatedUtcDate);
    }
}
