/*
 * Represents one logged activity (type id, minutes, stored kilocalories and name) and builds the
 * request strings sent to the activity-entry handler through BaseEntity.executeRequest. Field
 * values arrive through the field mappings registered in addFieldMappings and are cleared by
 * resetState. The Context constructor fixes the energy unit shown by getCalories and supplies the
 * context used by getTranslatedName and toString; the no-arg and Parcel constructors leave the
 * context null. Duration text comes from formatDuration and its helpers, which choose singular or
 * plural and short or long labels from string resources.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.util.ActivitySource;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityEntry extends BaseEntity implements Parcelable {
    long typeId;
    int calories;
    int minutes;
    String name;
    /**
     * Read once from AppSettings in the Context constructor and carried through the parcel; it
     * only changes what getCalories returns, never the stored calorie value.
     */
    private boolean useKilojoules = false;
    /**
     * Not written to the parcel, so an entry rebuilt from a Parcel has no context.
     */
    private Context context;

    public ActivityEntry() {

    }

    public ActivityEntry(Context context) {
        this.context = context;
        useKilojoules = AppSettings.isKilojoules(context);
    }

    public static String buildDefaultsQuery(final Context context, int daysFlag) {
        return BaseEntity.executeRequest(context, R.string.path_activity_entry_handler, new String[][] { { "action", "defaults" }, { "daysFlag", String.valueOf(daysFlag) } });
    }

    public static String buildIncrementQuery(final Context context, long typeId, int minutes, int calories, String customDescription) {
        List<String[]> params = new ArrayList<String[]>();
        params.add(new String[]{"action", "increment"});
        params.add(new String[]{"typeID", String.valueOf(typeId)});
        params.add(new String[]{"mins", String.valueOf(minutes)});
        // Calories and a description are sent only for type id 0; for any other type only the id
        // and minutes describe the activity.
        if (typeId == 0) {
            params.add(new String[]{"kCal", String.valueOf(calories)});
            params.add(new String[]{"description", customDescription});
        }
        // fl is sent as 2 on every call.
        params.add(new String[]{"fl", String.valueOf(2)});

        return BaseEntity.executeRequest(context, R.string.path_activity_entry_handler, (String[][]) params.toArray(new String[][]{}));
    }

    public static String buildSaveQuery(final Context context) {
        return BaseEntity.executeRequest(context, R.string.path_activity_entry_handler, new String[][] { { "action", "save" } });
    }

    /**
     * The source goes out as its numeric id and the date as the integer given by the caller,
     * unchanged.
     */
    public static String buildSaveExternalQuery(final Context context, int entryDateInt, ActivitySource activitySource, int steps, int energyKcal) {
        List<String[]> params = new ArrayList<String[]>();
        params.add(new String[]{"action", "saveExternal"});
        params.add(new String[]{"source", String.valueOf(activitySource.getId())});
        params.add(new String[]{"steps", String.valueOf(steps)});
        params.add(new String[]{"kCal", String.valueOf(energyKcal)});
        params.add(new String[]{"dateint", String.valueOf(entryDateInt)});

        return BaseEntity.executeRequest(context, R.string.path_activity_entry_handler, (String[][]) params.toArray(new String[][]{}));
    }

    @Override
    protected void resetState() {
        super.resetState();

        typeId = 0;
        calories = 0;
        minutes = 0;
        name = null;
    }

    @Override
    protected void addFieldMappings(HashMap<String, DataField> dataFieldMappings) {
        super.addFieldMappings(dataFieldMappings);

        dataFieldMappings.put("name", new NameField(this));
        dataFieldMappings.put("typeID", new TypeIdField(this));
        dataFieldMappings.put("minutes", new MinutesField(this));
        dataFieldMappings.put("kCal", new CaloriesField(this));
    }

    public long getTypeId() {
        return typeId;
    }

    // Converted to kilojoules when the user prefers that unit
    public int getCalories() {
        // Example: 250 stored kcal divided by 0.239005736 gives about 1046.0, rounded to 0 places
        // and cast to 1046.
        return useKilojoules
            ? (int) DateUtils.round(EnergyMeasure.caloriesToKilojoules(calories), 0)
            : calories;
    }

    /**
     * Both this and getCaloriesKcal return the stored value in kcal, whatever the unit setting.
     */
    public int getRawCalories() {
        return calories;
    }

    public int getCaloriesKcal() {
        return calories;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getName() {
        return name;
    }

    public String getTranslatedName() {
        final boolean isDebug = DebugLog.isEnabled();
        final ActivityType at = ActivityTypeLookup.findById(context, typeId);
        final String rtnName;
        // The looked-up type's name is used only when a type is found and the id is non-zero;
        // otherwise the stored name is returned, which may be null.
        if (at != null && typeId != 0) {
            if (isDebug) {
                DebugLog.log("ActivityEntry", "QX inside getTranslatedName, first condition: "+ at.getName());
            }
            rtnName = at.getName();
        } else {
            if (isDebug) {
                DebugLog.log("ActivityEntry", "QX inside getTranslatedName, second condition: "+ name);
            }
            rtnName = name;
        }
        return rtnName;
    }

    public boolean isCustomType() {
        return typeId == 1 || typeId == 2;
    }

    public boolean isSpecialActivity() {
        return typeId == 179 || typeId == 181 || typeId == 180 || typeId == 182;
    }

    public String getDurationText(Context context) {
        return formatDuration(context, minutes, false);
    }

    public String getShortDurationText(Context context) {
        return formatDuration(context, minutes, true);
    }

    /**
     * Values below 60, including zero and negatives, are shown as minutes only; otherwise they
     * split into hours and a remainder. Example: 125 gives 2 hours and 5 minutes joined by the
     * separator, while 120 gives just 2 hours.
     */
    public static String formatDuration(Context context, int minutes, boolean isShort) {
        if (minutes < 60) {
            return formatMinutes(context, minutes, isShort);
        }

        int hours = minutes / 60;
        int remainingMins = minutes % 60;

        if (remainingMins == 0) {
            return formatHours(context, hours, isShort);
        } else {
            return formatHoursMinutes(context, hours, remainingMins, isShort);
        }
    }

    private static String formatHoursMinutes(Context context, int hours, int remainingMins, boolean formatShort) {
        String hoursPart = formatHours(context, hours, formatShort);
        String minsPart = formatMinutes(context, remainingMins, formatShort);
        // The result is hours, a space, the separator, a space, then minutes; the short flag picks
        // both the labels and the separator.
        String separator = context.getString(formatShort ? R.string.ShortSeparator : R.string.Separator);
        StringBuilder sb = new StringBuilder();
        sb.append(hoursPart);
        sb.append(" ");
        sb.append(separator);
        sb.append(" ");
        sb.append(minsPart);
        return sb.toString();
    }

    private static String formatHours(Context context, int hours, boolean formatShort) {
        String abvHour = context.getString(R.string.ShortHour);
        String hour = context.getString(R.string.Hour);
        String abvHours = context.getString(R.string.ShortHours);
        String hoursLabel = context.getString(R.string.Hours);

        String result = String.valueOf(hours) + " ";
        // Only exactly 1 takes the singular label, so 0 and 2 both use the plural; formatMinutes
        // follows the same rule.
        if (hours == 1) {
            result += formatShort ? abvHour : hour;
        } else {
            result += formatShort ? abvHours : hoursLabel;
        }
        return result;
    }

    private static String formatMinutes(Context context, int minutes, boolean formatShort) {
        String abvMinute = context.getString(R.string.ShortMinute);
        String minute = context.getString(R.string.Minute);
        String abvMinutes = context.getString(R.string.ShortMinutes);
        String minutesLabel = context.getString(R.string.Minutes);

        String result = String.valueOf(minutes) + " ";
        if (minutes == 1) {
            result += formatShort ? abvMinute : minute;
        } else {
            result += formatShort ? abvMinutes : minutesLabel;
        }
        return result;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Uses the entry's own context for the duration labels, not one supplied by a caller.
        // Without a context only the bare minute count is shown.
        return new StringBuilder().append(getTranslatedName()).append(" (").append(context != null ? getShortDurationText(context) : String.valueOf(minutes)).append(")").toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match readFromParcel exactly, and the boolean travels as 1 or
        // 0.
        dest.writeInt(useKilojoules ? 1 : 0);
        dest.writeString(name);
        dest.writeLong(typeId);
        dest.writeInt(minutes);
        dest.writeInt(calories);
    }

    private void readFromParcel(Parcel src) {
        // Reads in the same order writeToParcel writes; any change to one must be made to the
        // other.
        useKilojoules = src.readInt() == 1;
        name = src.readString();
        typeId = src.readLong();
        minutes = src.readInt();
        calories = src.readInt();
    }

    public ActivityEntry(Parcel src) {
        // this() leaves the context null, so toString falls back to the bare minute count for
        // parceled entries.
        this();
        readFromParcel(src);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild entries from a Parcel.
     */
    public static final Parcelable.Creator<ActivityEntry> CREATOR = new ActivityEntryCreator();

    public enum ExerciseEntryFindType {
        Recent,
        Favorite;

        public static ExerciseEntryFindType fromIndex(int index) {
            // Maps by ordinal, so reordering the constants changes the meaning of stored indexes;
            // an index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
            return ExerciseEntryFindType.values()[index];
        }
    }
}
