/*
 * Holds one market's settings: a code, a name, default units for sodium, cholesterol and
 * potassium, a comma-separated list of visible nutrients, a web-live flag and a host name. Values
 * are filled through the field objects that registerFields adds to BaseEntity's map, and reset
 * clears them all. Equality, hashing and ordering all depend on the code alone.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Market extends BaseEntity implements Comparable, Serializable {
    private static final long serialVersionUID = -7035199821708583003L;
    String code;
    String name;
    String visibleNutrients;
    String sodiumUnit;
    String cholesterolUnit;
    String potassiumUnit;
    boolean webLive;
    String mobileHostName;

    @Override
    protected void registerFields(HashMap<String, DataField> map) {
        super.registerFields(map);
        map.put("id", new MarketIdField(this));
        map.put("name", new MarketNameField(this));
        map.put("visibleNutrients", new MarketVisibleNutrientsField(this));
        map.put("defaultSodiumUnit", new MarketSodiumUnitField(this));
        map.put("defaultCholesterolUnit", new MarketCholesterolUnitField(this));
        map.put("defaultPotassiumUnit", new MarketPotassiumUnitField(this));
        map.put("isweblive", new MarketWebLiveField(this));
        map.put("mobilehostname", new MarketHostNameField(this));
    }

    public String getSodiumUnit() {
        return this.sodiumUnit;
    }

    public String getCholesterolUnit() {
        return this.cholesterolUnit;
    }

    public String getPotassiumUnit() {
        return this.potassiumUnit;
    }

    @Override
    protected void reset() {
        super.reset();
        this.code = null;
        this.name = null;
        this.visibleNutrients = null;
        this.sodiumUnit = null;
        this.cholesterolUnit = null;
        this.potassiumUnit = null;
        // A reset market is not web-live, as a newly built one. Every other field goes back to null.
        this.webLive = false;
        this.mobileHostName = null;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public String getMobileHostName() {
        return this.mobileHostName;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Splits on commas with StringTokenizer, which skips empty tokens, so "a,,b" gives two facts.
     * A null or empty list gives an empty array and never null.
     */
    public NutritionFact[] getVisibleNutrients() {
        int i = 0;
        StringTokenizer stringTokenizer = new StringTokenizer(this.visibleNutrients != null ? this.visibleNutrients : "", ",");
        int countTokens = stringTokenizer.countTokens();
        if (countTokens > 0) {
            NutritionFact[] facts = new NutritionFact[countTokens];
            while (stringTokenizer.hasMoreTokens()) {
                facts[i] = NutritionFact.parse(stringTokenizer.nextToken());
                i++;
            }
            return facts;
        }
        return new NutritionFact[0];
    }

    public String getCode() {
        return this.code;
    }

    /**
     * The code counts as undefined when it is null or equals the literal marker string.
     */
    public boolean isCodeUndefined() {
        return this.code == null || this.code.equals("NON_DEFINED_CODE");
    }

    public boolean isWebLive() {
        return this.webLive;
    }

    /**
     * Orders markets by code and returns 0 for null or for an object that is not a Market. Both
     * codes must be non-null, or the call throws NullPointerException.
     */
    @Override
    public int compareTo(Object obj) {
        if (obj == null || !(obj instanceof Market)) {
            return 0;
        }
        return getCode().compareTo(((Market) obj).getCode());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares codes only, so two markets with the same code are equal even when their other
        // fields differ. The other market's code must be non-null.
        if (obj instanceof Market && obj != null) {
            return ((Market) obj).getCode().equals(getCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the code only; a null code hashes to 0.
        return this.code != null ? this.code.hashCode() : 0;
    }
}
