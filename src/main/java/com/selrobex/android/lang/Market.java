/*
 * Holds one market's code, display name, comma-separated list of visible nutrients, default units
 * for sodium, cholesterol and potassium, and a web-live flag. Fields are filled either by the
 * constructors or by the setters that addValueSetters registers under string keys in the inherited
 * setter map. Equality, hashing and ordering all use the code alone, so two markets with the same
 * code and different names are equal. getNutritionFactsOrder turns the nutrient list into
 * NutritionFact values in list order.
 */
package com.selrobex.android.lang;

import com.selrobex.android.data.NutritionFact;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Market extends BaseDomainObject implements Comparable, Serializable {

	private static final long serialVersionUID = -7035199821708583003L;

	public final static String NON_DEFINED_CODE = "NON_DEFINED_CODE";
    public final static String DEFAULT_MKT_CODE = "US";

    /**
     * Holds the market code; getCode returns it, and equals, hashCode and compareTo all compare
     * it.
     */
    private String id;
	private String name;
	private String visibleNutrients;
    private String defaultSodiumUnit;
    private String defaultCholesterolUnit;
    private String defaultPotassiumUnit;
    private boolean isWebLive;

	public Market() {}

	/**
	 * Leaves name null, so toString returns null for markets built this way.
	 */
	public Market(String code) {
		this(code, null);
	}

	public Market(String code, String name) {
		this.id = code;
		this.name = name;
	}

	public String getCode() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVisibleNutrients() {
		return visibleNutrients;
	}

    public String getDefaultSodiumUnit() {
        return defaultSodiumUnit;
    }

    public String getDefaultCholesterolUnit() {
        return defaultCholesterolUnit;
    }

    public String getDefaultPotassiumUnit() {
        return defaultPotassiumUnit;
    }

    public boolean isWebLive() {
        return isWebLive;
    }

    /**
     * Code and name are both "US".
     */
    public static Market createDefault() {
        return new Market(DEFAULT_MKT_CODE, DEFAULT_MKT_CODE);
    }

    /**
     * True for a missing code as well as for the NON_DEFINED_CODE sentinel.
     */
    public boolean hasNonDefinedCode() {
        return id == null || id.equals(NON_DEFINED_CODE);
    }

	/**
	 * Each key maps to a setter that writes one field from a string; the super call runs first so
	 * the base class's keys stay in the map too.
	 */
	protected void addValueSetters(HashMap<String, ValueSetter> setters) {
		super.addValueSetters(setters);

		// id, name, visibleNutrients, defaultSodiumUnit, defaultCholesterolUnit, defaultPotassiumUnit, isweblive
		// id - represents internal market code
		setters.put("id", new ValueSetter() {
			public void setValue(String value) {
				id = value;
			}
		});
		setters.put("name", new ValueSetter() {
			public void setValue(String value) {
				name = value;
			}
		});
		setters.put("visibleNutrients", new ValueSetter() {
			public void setValue(String value) {
				visibleNutrients = value;
			}
		});
        setters.put("defaultSodiumUnit", new ValueSetter() {
            public void setValue(String value) {
                defaultSodiumUnit = value;
            }
        });
        setters.put("defaultCholesterolUnit", new ValueSetter() {
            public void setValue(String value) {
                defaultCholesterolUnit = value;
            }
        });
        setters.put("defaultPotassiumUnit", new ValueSetter() {
            public void setValue(String value) {
                defaultPotassiumUnit = value;
            }
        });
        // The key is lower-case "isweblive", unlike the getter. parseBoolean yields true only for
        // "true" in any letter case; null, "1" or "yes" give false.
        setters.put("isweblive", new ValueSetter() {
            public void setValue(String value) {
                isWebLive = Boolean.parseBoolean(value);
            }
        });
	}

    public String toString() {
        return name;
    }

    public boolean equals(Object another) {
        // Compares codes only; name and nutrient settings take no part.
        return another instanceof Market && another != null ? ((Market) another).getCode().equals(getCode()) : false;
    }

    public int hashCode() {
        // Consistent with equals: markets with equal codes hash the same, and a null code hashes
        // to 0.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Orders by code with String.compareTo; a null or non-Market argument returns 0, the same as
     * an equal code.
     */
    public int compareTo(Object another) {
        int result = 0;
        if (another != null && another instanceof Market) {
           result = this.getCode().compareTo(((Market) another).getCode());
        }
        return result;
    }

    public NutritionFact[] getNutritionFactsOrder() {
		// A null list is treated as empty. StringTokenizer skips empty tokens, so "a,,b" yields
		// two tokens, not three, and countTokens matches the number of loop passes.
		StringTokenizer tokens = new StringTokenizer(visibleNutrients != null ? visibleNutrients : "", ",");
		int size = tokens.countTokens();
		// An empty or null list returns a zero-length array, never null.
		if (size > 0) {
			NutritionFact[] facts = new NutritionFact[size];
			int i = 0;
			while(tokens.hasMoreTokens()) {
				facts[i++] = NutritionFact.parse(tokens.nextToken());
			}
			return facts;
		} else {
			return new NutritionFact[0];
		}
	}
}
