/*
 * Models a service outage as a start and end date plus an OutageType that picks the title and
 * message shown to the user. fetchPlannedOutages fills the dates through the BaseEntity load and
 * the "utcstartdate"/"utcenddate" field mappings, and it marks the result PLANNED only if the load
 * succeeds. isOngoing and isUpcoming compare the dates with the current clock, and getTitle and
 * getMessage hand off to the enum constant. The nested Gson serializer and deserializer store only
 * the two dates, as epoch milliseconds, so the outage type is not carried through JSON.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.util.DateUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

public class OutageInfo extends BaseEntity {

    /**
     * Each constant supplies its own title, message and scheduled flag, so callers never branch on
     * the type. PLANNED and UNDERWAY report scheduled; UNPLANNED does not.
     */
    public enum OutageType {
        PLANNED {
            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.maintenance_planned_title);
            }
            @Override
            String getText(Context context, OutageInfo info) {
                // The message gets three format arguments: the start day as dd.MM.yyyy, then the
                // start and end times in 12-hour form with an AM/PM marker. The end day is never
                // shown, so an outage that crosses midnight displays only its start day.
                return context.getString(R.string.maintenance_planned_text,
                                            DateUtils.format(info.getStartDate(), "dd.MM.yyyy"),
                                            DateUtils.format(info.getStartDate(), "h:mm a"),
                                            DateUtils.format(info.getEndDate(), "h:mm a"));
            }

            @Override
            boolean isScheduled() {
                return true;
            }
        },
        UNPLANNED {
            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.maintenance_unplanned_title);
            }
            @Override
            String getText(Context context, OutageInfo info) {
                return context.getString(R.string.maintenance_unplanned_text);
            }

            @Override
            boolean isScheduled() {
                return false;
            }
        },
        UNDERWAY {
            @Override
            public String getTitle(Context context) {
                    return context.getString(R.string.maintenance_planned_underway_title);
            }
            @Override
            String getText(Context context, OutageInfo info) {
                    // Only the end time is passed here, since an outage already in progress needs
                    // no start information.
                    return context.getString(R.string.maintenance_planned_underway_text,
                                                DateUtils.format(info.getEndDate(), "h:mm a"));
            }

            @Override
            boolean isScheduled() {
                return true;
            }
        };

        public abstract String getTitle(Context context);

        abstract String getText(Context context, OutageInfo info);

        abstract boolean isScheduled();
    }

    Date startDate;
    Date endDate;
    /**
     * The transient modifier keeps this out of Java serialization and Gson's default field
     * serialization. Defaulting to UNPLANNED means getTitle and getMessage have a constant to call
     * even when no type was ever set.
     */
    private transient OutageType outageType = OutageType.UNPLANNED;

    /**
     * Expects seven fractional-second digits and a literal Z. Any parse failure yields null
     * instead of an exception.
     */
    private Date parseDate(String value) {
        Date d = null;
        try {
            d = DateUtils.parse(value, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
        } catch(Exception e) {
            d = null;
        }
        return d;
    }

    public static OutageInfo fetchPlannedOutages(Context context) {
        OutageInfo outageInfo = new OutageInfo();
        try {
            outageInfo.load(context, R.string.path_planned_outages, null, false);
            // This runs only when load returns normally. A failed load leaves the default
            // UNPLANNED type on the returned object and prints the stack trace.
            outageInfo.setOutageType(OutageType.PLANNED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outageInfo;
    }

    public boolean hasDates() {
        return (startDate != null && endDate != null);
    }

    public void setOutageType(OutageType outageType) {
        this.outageType = outageType;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    protected void addFieldMappings(HashMap<String, DataField> fieldMappings) {
        super.addFieldMappings(fieldMappings);
        // These keys tie the loaded response fields to the field objects that set startDate and
        // endDate.
        fieldMappings.put("utcstartdate", new UtcStartDateField(this));
        fieldMappings.put("utcenddate", new UtcEndDateField(this));
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean isScheduled() {
        return outageType.isScheduled();
    }

    /**
     * Both bounds are strict. At exactly the start or end instant, the method returns false, and
     * it also returns false when either date is null.
     */
    public boolean isOngoing() {
        Date today = new Date();
        return (startDate != null && endDate != null && today.after(startDate) && today.before(endDate));
    }

    /**
     * The comparison is strict. At the exact start instant, neither isUpcoming nor isOngoing is
     * true.
     */
    public boolean isUpcoming() {
        return hasDates() && startDate.after(new Date());
    }

    public String getMessage(Context context) {
        return outageType.getText(context, this);
    }

    public String getTitle(Context context) {
        return outageType.getTitle(context);
    }

    public boolean isUnplannedAvailable(Context context) {
        // a failed request counts as true
        boolean result = true;
        try {
            result = fetchBoolean(context.getString(R.string.path_unplanned_outages));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static class OutageInfoDeserializer implements JsonDeserializer<OutageInfo> {

        @Override
        public OutageInfo deserialize(JsonElement element, Type t, JsonDeserializationContext adc) {
            OutageInfo outageInfo = new OutageInfo();
            JsonObject entryObject = element.getAsJsonObject();
            try {
                // JsonElement.toString returns the JSON text, so a number such as 1500000000000
                // parses, but a quoted string value keeps its quotes and fails. A missing key
                // makes get return null, and the resulting exception is caught below.
                Date startDate = new Date(Long.parseLong(entryObject.get("startDate").toString()));
                Date endDate = new Date(Long.parseLong(entryObject.get("endDate").toString()));
                // Both setters run only after both parses succeed, so the result has both dates or
                // neither.
                outageInfo.setStartDate(startDate);
                outageInfo.setEndDate(endDate);
            } catch(Exception e) {
                //ignore
            }
            return outageInfo;
        }
    }



    public static class OutageInfoSerializer implements JsonSerializer<OutageInfo> {
        @Override
        public JsonElement serialize(OutageInfo outageInfo, Type type, JsonSerializationContext jsc) {
            JsonObject jsonObject = new JsonObject();
            // A null date is simply omitted. When this output is read back, the deserializer then
            // leaves both dates null.
            if(outageInfo.getStartDate()!= null) {
                jsonObject.addProperty("startDate", Long.valueOf(outageInfo.getStartDate().getTime()));
            }
            if(outageInfo.getEndDate() != null) {
                jsonObject.addProperty("endDate", Long.valueOf(outageInfo.getEndDate().getTime()));
            }
            return jsonObject;
        }
    }
}
