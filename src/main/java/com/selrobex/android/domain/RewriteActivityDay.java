/*
 * Holds one day's activity totals filled from parsed data. Value setters keyed "totalKCal" and
 * "accuracy" turn text into fields, and each "activityentry" child element creates a
 * RewriteActivityEntry that is put in the entry list as soon as it is created. The Context
 * constructor reads the kilojoule setting once, and getTotalKcal converts the stored total on
 * every read; with the no-argument constructor that flag stays false. clear resets the parsed
 * fields but keeps the unit flag.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class RewriteActivityDay extends BaseDomainObject {

    public static enum RewriteActivityDayAccuracy {
        None, Estimate, Actual ;
        
        /**
         * Enum.valueOf needs the exact constant name, case included, so "actual" or an unknown
         * name throws IllegalArgumentException and a null name throws NullPointerException.
         */
        static RewriteActivityDayAccuracy parse(String name) {
            return Enum.valueOf(RewriteActivityDayAccuracy.class, name);
        }
    }
    
    /**
     * A shared empty array that getEntry returns when no entry was added, so callers always get a
     * non-null array.
     */
    private final static RewriteActivityEntry[] NO_ENTRY = new RewriteActivityEntry[0];
    /**
     * Always held in kilocalories as parsed; only getTotalKcal converts, so the stored value never
     * changes with the unit setting.
     */
    int totalKCal;
    /**
     * Stays null until the first entry is added and goes back to null on clear.
     */
    private ArrayList entries;
    RewriteActivityDayAccuracy accuracy = RewriteActivityDayAccuracy.None;
    private boolean isKiloJoules = false;
    
    public RewriteActivityDay() {
        super();
    }
    
    public RewriteActivityDay(Context context) {
        this();
        // The setting is read only here, so a later change to it is not seen by this object.
        this.isKiloJoules = SettingsManager.isKilojoules(context);
    }
    
    @Override
    protected void addChildElementMapping(Collection mappings) {
        super.addChildElementMapping(mappings);
        mappings.add(new ObjectTagMap() {
            @Override
            public DomainObject createObject() {
                RewriteActivityEntry entry = new RewriteActivityEntry();
                // The entry is listed at creation time, which leaves creationComplete with nothing
                // to do.
                addExerciseEntry(entry);
                return entry;
            }
            @Override
            public String getTagName() {
                return "activityentry";
            }
            @Override
            public void creationComplete(DomainObject dobj) {
            }
            @Override
            public DomainObject[] getWritableObjects(DomainObject dobj) {
                return null;
            }
        });
    }
    
    protected void addExerciseEntry(RewriteActivityEntry entry) {
        if (entries == null) {
            entries = new ArrayList();
        }
        entries.add(entry);
    }
    
    @Override
    protected void addValueSetters(HashMap valueSetters) {
        super.addValueSetters(valueSetters);
        valueSetters.put("totalKCal", new ValueSetter() {
            @Override
            public void setValue(String value) {
                // Integer.parseInt throws NumberFormatException on text such as "12.5" or an empty
                // string.
                RewriteActivityDay.this.totalKCal = Integer.parseInt(value);
            }
        });
        valueSetters.put("accuracy", new ValueSetter() {
            @Override
            public void setValue(String value) {
                RewriteActivityDay.this.accuracy = RewriteActivityDayAccuracy.parse(value);
            }
        });
    }
    
    @Override
    public void clear() {
        super.clear();
        entries = null;
        totalKCal = 0;
        accuracy = RewriteActivityDayAccuracy.None;
    }
    
    public RewriteActivityDayAccuracy getAccuracy() {
        return accuracy;
    }
    
    public RewriteActivityEntry[] getEntry() {
        // Builds a new array on each call, so changing the returned array does not change the
        // entry list.
        return entries == null ? NO_ENTRY : (RewriteActivityEntry[])entries.toArray(new RewriteActivityEntry[entries.size()]);
    }
    
    public int getTotalKcal() {
        // In kilojoule mode the converted value is rounded to zero decimal places and cast to int;
        // otherwise the kilocalorie total is returned as stored.
        return isKiloJoules ? (int) Utils.round(EnergyMeasure.toKjs(totalKCal), 0) : totalKCal;
    }
    
    public boolean isKiloJoules() {
        return isKiloJoules;
    }
}
