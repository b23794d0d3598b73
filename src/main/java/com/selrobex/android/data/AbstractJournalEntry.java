/*
 * Holds one food journal entry's identifiers, portion size, meal, recipe source and per-entry
 * nutrient totals, and lets a string-keyed loader fill them through the ValueSetter callbacks
 * registered in addValueSetters. Display code reads the totals in three ways: directly, through
 * print helpers with fixed decimal places, or through EntryValue strategies that pair a value with
 * a localized short title and a rounding precision. getEntries turns a bit mask of JournalColumn
 * flags into an array of those strategies by way of getEntryValue. The kilojoule preference is
 * applied only when energy is read through the Context overloads, so the stored energy field
 * itself is never converted.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.recipe.AbstractRecipe;
import com.selrobex.android.data.recipe.RecipeJournalDay;
import com.selrobex.android.data.recipe.RecipeJournalEntry;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Plain mutable data holder that is also Serializable, so every non-transient field listed here is
 * part of its Java serialized form.
 */
public class AbstractJournalEntry extends BaseDomainObject implements Serializable {
	/**
	 * Keep this constant unchanged so entries serialized earlier can still be read back, since a
	 * mismatch makes Java deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7988947531121803940L;
    /**
     * Kept next to id: the "id" loader key writes both with the same value, but setEntryId and
     * setId let them differ afterwards.
     */
    protected long entryId;
	
	protected long id;
	protected long recipeID;
    protected long recipePortionID;
	protected double portionAmount;
	/**
	 * Breakfast is the default here and is restored by clear, so an entry that is never given a
	 * meal reads as breakfast.
	 */
	protected MealType meal = MealType.Breakfast;
	/**
	 * Stored as loaded, without unit conversion; getEnergyPerEntry(Context) converts it to
	 * kilojoules on read when that setting is on.
	 */
	protected double energyPerEntry;
	
	protected double fatPerEntry; 
	protected double proteinPerEntry;
	protected double carbohydratePerEntry; 
	protected double pointsPerEntry;
	protected double cholesterolPerEntry;
	protected double sodiumPerEntry;
	protected double fiberPerEntry;
	protected double sugarPerEntry;
	protected double netCarbsPerEntry;
    /**
     * When positive, RDI_ENTRY_VALUE returns this directly; at zero or below it derives a
     * percentage from energy instead.
     */
    protected double rdiPerEntry;
	
    protected AbstractRecipe.RecipeSource recipeSource = AbstractRecipe.RecipeSource.All;
	
    /**
     * Column strategy: get pulls one number for an entry, with the day and Context available for
     * values that depend on them, title gives the localized column heading, and roundTo gives the
     * decimal places to show.
     */
    public static interface EntryValue {
        double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx);
        String title(Context ctx);
        int roundTo();
    }

	/**
	 * Restores the same defaults as the field initializers so a reused object reads like a fresh
	 * one; super.clear() runs first so the base state is reset too.
	 */
	protected void clear() {
        super.clear();
		// The chained assignment sets all four ids to 0.
		entryId = recipePortionID = id = recipeID = 0;
        meal = MealType.Breakfast;
        // Zeroes the portion amount and every per-entry total, including the RDI override, so
        // after clear RDI_ENTRY_VALUE yields 0 because energy is 0.
        portionAmount = rdiPerEntry = netCarbsPerEntry = sugarPerEntry = fiberPerEntry =
                sodiumPerEntry = cholesterolPerEntry = pointsPerEntry = 
                carbohydratePerEntry = proteinPerEntry = fatPerEntry = energyPerEntry = 0;
        recipeSource = AbstractRecipe.RecipeSource.All;
	}


    /**
     * Only id is checked, not entryId; an id of 0, which clear sets, or any negative value means
     * the entry counts as new.
     */
    public boolean isNew() {
        return id <= 0;
    }

    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRecipeID() {
		return recipeID;
	}

	public void setRecipeID(long recipeID) {
		this.recipeID = recipeID;
	}
	
	public long getRecipePortionID() {
		return this.recipePortionID;
	}

	public void setRecipePortionID(long recipePortionID) {
		this.recipePortionID = recipePortionID;
	}

	public double getPortionAmount() {
		return portionAmount;
	}

	public void setPortionAmount(double portionAmount) {
		this.portionAmount = portionAmount;
	}

	public MealType getMeal() {
		return meal;
	}

	public void setMeal(MealType meal) {
		this.meal = meal;
	}
	
	public AbstractRecipe.RecipeSource getRecipeSource()
	{
		return recipeSource;
	}

    public double getEnergyPerEntry() {
        return energyPerEntry;
    }

	public void setEnergyPerEntry(double energyPerEntry) {
		this.energyPerEntry = energyPerEntry;
	}
	
	
	public void setFatPerEntry(double fatPerEntry) {
		this.fatPerEntry = fatPerEntry;
	}

	public void setProteinPerEntry(double proteinPerEntry) {
		this.proteinPerEntry = proteinPerEntry;
	}
	
	public void setCarbohydratePerEntry(double carbohydratePerEntry) {
		this.carbohydratePerEntry = carbohydratePerEntry;
	}
	
	public void setPointsPerEntry(double pointsPerEntry) {
		this.pointsPerEntry = pointsPerEntry;
	}
	
	public void setCholesterolPerEntry(double cholesterolPerEntry) {
		this.cholesterolPerEntry = cholesterolPerEntry;
	}
	
	public void setSodiumPerEntry(double sodiumPerEntry) {
		this.sodiumPerEntry = sodiumPerEntry;
	}
	
	public void setFiberPerEntry(double fiberPerEntry) {
		this.fiberPerEntry = fiberPerEntry;
	}
	
	public void setSugarPerEntry(double sugarPerEntry) {
		this.sugarPerEntry = sugarPerEntry;
	}
	
	public void setNetCarbsPerEntry(double netCarbsPerEntry) {
		this.netCarbsPerEntry = netCarbsPerEntry;
	}
	
	public void setRecipeSource(AbstractRecipe.RecipeSource recipeSource) {
		this.recipeSource = recipeSource;
	}
	
	/**
	 * Shared formatter; places is the number of decimals passed on to Utils.printAmount.
	 */
	private String printAmount(double amount, int places)
	{
        return Utils.printAmount(amount, places);
	}
	
	/**
	 * Unit-aware energy read: converts through EnergyMeasure.toKjs when the kilojoule setting is
	 * on, otherwise returns the raw field; the no-argument getEnergyPerEntry returns the raw field
	 * either way.
	 */
	public double getEnergyPerEntry(Context ctx) {
		return SettingsManager.isKilojoules(ctx) ? EnergyMeasure.toKjs(energyPerEntry) : energyPerEntry;
	}
	
	/**
	 * Energy is printed with no decimals, matching ENERGY_ENTRY_VALUE.roundTo().
	 */
	public String printEnergyPerEntry(Context ctx) {
		return printAmount(getEnergyPerEntry(ctx), 0);
	}
	
	public double getFatPerEntry() {
		return fatPerEntry;
	}
	
	/**
	 * Fat, protein and carbohydrate print with two decimals; the other nutrients have no print
	 * helper here, and their precision comes from the EntryValue roundTo values.
	 */
	public String printFatPerEntry() {
		return printAmount(getFatPerEntry(), 2);
	}
	
	public double getProteinPerEntry() {
		return proteinPerEntry;
	}
	
	public String printProteinPerEntry() {
		return printAmount(getProteinPerEntry(), 2);
	}
	
	public double getCarbohydratePerEntry() {
		return carbohydratePerEntry;
	}
	
	public String printCarbohydratePerEntry() {
		return printAmount(getCarbohydratePerEntry(), 2);
	}
	
	public double getPointsPerEntry() {
		return pointsPerEntry;
	}
	
	public double getCholesterolPerEntry() {
		return cholesterolPerEntry;
	}
	
	public double getSodiumPerEntry() {
		return sodiumPerEntry;
	}
	
	public double getFiberPerEntry() {
		return fiberPerEntry;
	}
	
	public double getSugarPerEntry() {
		return sugarPerEntry;
	}
	
	public double getNetCarbsPerEntry() {
		return netCarbsPerEntry;
	}

    public double getRDIPerEntry() {
        return rdiPerEntry;
    }

    /**
     * Registers one parser per loader key; keys are exact and case-sensitive ("recipeid" is lower
     * case while the others are camelCase). Since super runs first, HashMap.put here replaces any
     * base setter with the same key. Non-numeric text makes Long.parseLong or Double.parseDouble
     * throw NumberFormatException out of setValue.
     */
    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> d) {
        super.addValueSetters(d);
        // The single "id" key fills both id and entryId, parsing the same text twice.
        d.put("id", new ValueSetter()
        {
            public void setValue(String val) {
                id = Long.parseLong(val);
                entryId = Long.parseLong(val);
            }
        });
        
        d.put("recipeid", new ValueSetter()
        {
            public void setValue(String val) {
                recipeID = Long.parseLong(val);
            }
        });
        d.put("recipePortionID", new ValueSetter()
        {
            public void setValue(String val) {
                recipePortionID = Long.parseLong(val);
            }
        });
        
        d.put("recipeSource", new ValueSetter()
        {
            public void setValue(String val) {
                recipeSource = AbstractRecipe.RecipeSource.parse(val);
            }
        });
        
        d.put("portionAmount", new ValueSetter()
        {
            public void setValue(String val) {
                portionAmount = Double.parseDouble(val);
            }
        });

        
        d.put("meal", new ValueSetter()
        {
            public void setValue(String val) {
                meal = MealType.parse(val);
            }
        });
        
        d.put("energyPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                energyPerEntry = Double.parseDouble(val);
            }
        });
        

        d.put("fatPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                fatPerEntry = Double.parseDouble(val);
            }
        });
        

        d.put("proteinPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                proteinPerEntry = Double.parseDouble(val);
            }
        });
        

        d.put("carbohydratePerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                carbohydratePerEntry = Double.parseDouble(val);
            }
        });

        
        d.put("pointsPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                pointsPerEntry = Double.parseDouble(val);
            }
        });
        
        
        d.put("cholesterolPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                cholesterolPerEntry = Double.parseDouble(val);
            }
        });
        
        
        d.put("sodiumPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                sodiumPerEntry = Double.parseDouble(val);
            }
        });
        
        
        d.put("fiberPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                fiberPerEntry = Double.parseDouble(val);
            }
        });
        
        d.put("sugarPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
				sugarPerEntry = Double.parseDouble(val);
            }
        });
        
        d.put("netCarbsPerEntry", new ValueSetter()
        {
            public void setValue(String val) {
                netCarbsPerEntry = Double.parseDouble(val);
            }
        });

        d.put("rdiPerEntry", new ValueSetter() {
            @Override
            public void setValue(String val) {
                rdiPerEntry = Double.parseDouble(val);
            }
        });
    }

    /**
     * Reads energy through the Context overload so the value's unit matches the kilojoule or
     * calorie title chosen below.
     */
    public static EntryValue ENERGY_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getEnergyPerEntry(ctx);
        }

        public String title(Context ctx) {
            return SettingsManager.isKilojoules(ctx) ? StringResource.getValue(ctx, R.string.KilojouleShort) : StringResource.getValue(ctx, R.string.CaloriesShort);
        }

        @Override
        public int roundTo() {
            return 0;
        }
    };

    /**
     * This strategy and the other plain nutrient strategies ignore day and ctx and return the
     * stored field unchanged.
     */
    public static EntryValue CARBOHYDRATE_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getCarbohydratePerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.CarbohydrateShort);
        }

        @Override
        public int roundTo() {
            return 2;
        }
    };
    public static EntryValue PROTEIN_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getProteinPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.ProteinShort);
        }

        @Override
        public int roundTo() {
            return 2;
        }
    };
    public static EntryValue FAT_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getFatPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.FatShort);
        }

        @Override
        public int roundTo() {
            return 2;
        }
    };

    /**
     * Cholesterol and sodium show whole numbers, fiber shows one decimal, and sugar and net carbs
     * show two.
     */
    public static EntryValue CHOLESTEROL_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getCholesterolPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.CholesterolShort);
        }

        @Override
        public int roundTo() {
            return 0;
        }
    };

    public static EntryValue SODIUM_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getSodiumPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.SodiumShort);
        }

        @Override
        public int roundTo() {
            return 0;
        }
    };

    public static EntryValue FIBER_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getFiberPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.FiberShort);
        }

        @Override
        public int roundTo() {
            return 1;
        }
    };

    public static EntryValue SUGAR_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getSugarPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.SugarShort);
        }

        @Override
        public int roundTo() {
            return 2;
        }
    };

    public static EntryValue NETCARBS_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getNetCarbsPerEntry();
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.NetCarbohydrateShort);
        }

        @Override
        public int roundTo() {
            return 2;
        }
    };

    public static EntryValue RDI_ENTRY_VALUE = new EntryValue() {
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            // A positive stored RDI wins and skips the calculation entirely.
            double rdi = entry.getRDIPerEntry();
            if (rdi > 0) return rdi;
            // Uses the raw energy getter rather than the kilojoule-converted one, so the
            // percentage does not change with the unit setting; energy of zero or below gives 0.
            double energyPerEntry = entry.getEnergyPerEntry();
            if (energyPerEntry <= 0) return 0;
            // Starts from the standard daily figure and switches to the day's own intake only when
            // both day and its intake are non-null.
            int calperday = RecommendedDailyIntake.STANDARD_RDI;
            if (day != null) {
                RecommendedDailyIntake rdid = day.getIntake();
                if (rdid != null)
                    calperday = rdid.getRdi();
            }
            // Guards the division below, so a zero or negative daily figure gives 0.
            if (calperday <= 0) return 0;
            // Energy is rounded to whole units before being scaled to a percent of the daily
            // figure; for example, an entry of 2000 against a daily figure of 2000 gives 100.
            return Utils.round(energyPerEntry, 0) / calperday * 100;
        }

        public String title(Context ctx) {
            return StringResource.getValue(ctx, R.string.RDIShort);
        }

        @Override
        public int roundTo() {
            return 0;
        }
    };

    /**
     * Maps each column to its shared strategy instance; None, or any value without a case, throws
     * UnsupportedOperationException, so callers must drop None first as getEntries does.
     */
    public static EntryValue getEntryValue(JournalColumn jf) {
        switch (jf) {
            case Energy:
                return ENERGY_ENTRY_VALUE;
            case Protein:
                return PROTEIN_ENTRY_VALUE;                
            case Carbohydrate:
                return CARBOHYDRATE_ENTRY_VALUE;
            case Fat:
                return FAT_ENTRY_VALUE;
            case Sodium:
                return SODIUM_ENTRY_VALUE;
            case Cholesterol:
                return CHOLESTEROL_ENTRY_VALUE;
            case Sugar:
                return SUGAR_ENTRY_VALUE;
            case Fiber:
                return FIBER_ENTRY_VALUE;
            case NetCarbs:
                return NETCARBS_ENTRY_VALUE;            
            case RDI:
                return RDI_ENTRY_VALUE;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Walks JournalColumn.values() in declaration order, skips None, and keeps each column whose
     * getBit() shares a set bit with journalFlags; for example, a mask holding the Energy and Fat
     * bits selects exactly those two. A mask of 0 gives an empty array.
     */
    public static EntryValue[] getEntries(int journalFlags) {
        ArrayList<EntryValue> result = new ArrayList<EntryValue>();
        for (JournalColumn jf : JournalColumn.values()) {
            if (jf.equals(JournalColumn.None)) continue;
            if ((jf.getBit() & journalFlags) > 0)
                result.add(getEntryValue(jf));
        }
        // Reversing puts the selected columns in reverse declaration order, so the last matching
        // column comes first in the returned array.
        Collections.reverse(result);
        return result.toArray(new EntryValue[result.size()]);
    }
}
