/*
 * Holds the per-entry nutrient totals of one food journal entry and supplies shared nutrient
 * descriptors that display them. Fields are filled either through the setters or through the
 * string-keyed value setters registered in addValueSetters, which feed named text values into
 * fields through the BaseDomainObject parent. clear returns an instance to the constructor's
 * defaults. Each nutrient has one static EntryValue instance that knows its labels, unit,
 * rounding, chart colour and calorie factor, and reads its number from a RecipeJournalEntry.
 * getEntries turns a bit mask of JournalColumn flags into an ordered array of these descriptors by
 * way of getEntryValue.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.domain.AbstractRecipe.RecipeSource;
import com.selrobex.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Serializable, so every instance field, including the enum fields, is written by Java
 * serialization. The static nutrient descriptors are not part of an instance's serialized state.
 */
public class AbstractJournalEntry extends BaseDomainObject implements Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized entries fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 7988947531121803940L;

    /**
     * Record key; isNew treats zero or a negative value as not yet stored. The "id" value setter
     * writes this and entryId together, while setId changes only this field.
     */
    protected long id;
    /**
     * Recipe and portion links, with recipePortionID on the next line; both are parsed as long and
     * reset to 0 by clear.
     */
    protected long recipeID;
    protected long recipePortionID;
    /**
     * Defaults to RecipeSource.All both in the constructor and in clear.
     */
    protected AbstractRecipe.RecipeSource recipeSource;
    protected MealType meal;
    /**
     * Stored as given; nothing in this class scales the per-entry nutrient totals by it.
     */
    protected double portionAmount;
    /**
     * Stored percentage of daily intake; when it is zero or below, RDI_ENTRY_VALUE computes the
     * percentage from energy instead.
     */
    protected double rdiPerEntry;
    protected double netCarbsPerEntry;
    protected double sugarPerEntry;
    protected double fiberPerEntry;
    protected double sodiumPerEntry;
    protected double cholesterolPerEntry;
    /**
     * Parsed and cleared like the other totals, but no EntryValue descriptor reads it, so
     * getEntries never yields it.
     */
    protected double pointsPerEntry;
    protected double carbohydratePerEntry;
    protected double proteinPerEntry;
    protected double fatPerEntry;
    /**
     * Kept in the unit that getEnergyPerEntry(Context) converts from with EnergyMeasure.toKjs; the
     * no-argument getter returns it unconverted.
     */
    protected double energyPerEntry;
    /**
     * Set together with id by the "id" value setter, but setEntryId and setId change them
     * independently.
     */
    protected long entryId;


    /**
     * Same defaults that clear restores, so a new instance and a cleared one start alike.
     */
    public AbstractJournalEntry() {
        meal = MealType.Breakfast;
        recipeSource = AbstractRecipe.RecipeSource.All;
    }

    /**
     * Energy descriptor. It is the only one whose get converts units: it reads the entry through
     * getEnergyPerEntry(Context), so the value follows the kilojoule setting. Its titles switch
     * strings on that same setting.
     */
    public static EntryValue ENERGY_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return SettingsManager.isKilojoules(ctx)
                    ? ctx.getString(R.string.energy_entry_title_kilojoules)
                    : ctx.getString(R.string.energy_entry_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return SettingsManager.isKilojoules(ctx)
                    ? ctx.getString(R.string.energy_entry_long_title_kilojoules)
                    : ctx.getString(R.string.energy_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            // No unit suffix for energy; callers must handle a null result here, unlike the gram
            // and milligram descriptors.
            return null;
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getEnergyPerEntry(ctx);
        }

        @Override
        public int roundTo() {
            return 0;
        }

        @Override
        public int gramToCaloriesValue() {
            // Factor 1 because the value is already energy, so getCalories returns get unchanged.
            return 1;
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(android.R.color.white);
        }
    };
    /**
     * Carbohydrate grams, shown with two decimals.
     */
    public static EntryValue CARBOHYDRATE_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.calorie_total_carbohydrate_value);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.carbohydrate_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_gram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getCarbohydratePerEntry();
        }

        @Override
        public int roundTo() {
            return 2;
        }

        @Override
        public int gramToCaloriesValue() {
            // Four kilocalories per gram of carbohydrate; getCalories multiplies the grams by it,
            // so 25 g yields 100.
            return 4;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_carbohydrate);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Protein grams, shown with two decimals like carbohydrate.
     */
    public static EntryValue PROTEIN_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.calorie_total_protein_value);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.protein_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_gram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getProteinPerEntry();
        }

        @Override
        public int roundTo() {
            return 2;
        }

        @Override
        public int gramToCaloriesValue() {
            // Same four-per-gram factor as carbohydrate: 30 g of protein gives 120 from
            // getCalories.
            return 4;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_protein);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Fat grams. gramToCaloriesValue is declared first here, but member order inside the anonymous
     * class has no effect.
     */
    public static EntryValue FAT_ENTRY_VALUE = new EntryValue() {
        @Override
        public int gramToCaloriesValue() {
            // Nine kilocalories per gram of fat: 10 g gives 90 from getCalories.
            return 9;
        }

        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.calorie_total_fat_value);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.fat_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_gram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getFatPerEntry();
        }

        @Override
        public int roundTo() {
            return 2;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_fat);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Cholesterol in milligrams with no decimals.
     */
    public static EntryValue CHOLESTEROL_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.cholesterol_entry_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.cholesterol_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_milligram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getCholesterolPerEntry();
        }

        @Override
        public int roundTo() {
            return 0;
        }

        @Override
        public int gramToCaloriesValue() {
            // Milligram nutrients use a factor of 1, so getCalories just returns the milligram
            // amount; that result is not an energy figure.
            return 1;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_cholesterol);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Sodium in milligrams with no decimals, handled the same way as cholesterol.
     */
    public static EntryValue SODIUM_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.sodium_entry_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.sodium_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_milligram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getSodiumPerEntry();
        }

        @Override
        public int roundTo() {
            return 0;
        }

        @Override
        public int gramToCaloriesValue() {
            return 1;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_sodium);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Fiber grams.
     */
    public static EntryValue FIBER_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.fiber_entry_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.fiber_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_gram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getFiberPerEntry();
        }

        @Override
        public int roundTo() {
            // The only descriptor rounded to one decimal place.
            return 1;
        }

        @Override
        public int gramToCaloriesValue() {
            return 1;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_fiber);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Sugar grams with two decimals; the factor of 1 makes getCalories equal the grams.
     */
    public static EntryValue SUGAR_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.sugar_entry_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.sugar_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_gram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getSugarPerEntry();
        }

        @Override
        public int roundTo() {
            return 2;
        }

        @Override
        public int gramToCaloriesValue() {
            return 1;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_sugar);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Net carbs are read as stored; nothing here derives them from carbohydrate minus fiber.
     */
    public static EntryValue NETCARBS_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.netcarbs_entry_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.netcarbs_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return ctx.getString(R.string.unit_measure_gram);
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return entry.getNetCarbsPerEntry();
        }

        @Override
        public int roundTo() {
            return 2;
        }

        @Override
        public int gramToCaloriesValue() {
            return 1;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_netcarb);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };
    /**
     * Percentage of daily intake. title and longTitle use the same string, and the unit is a
     * literal percent sign.
     */
    public static EntryValue RDI_ENTRY_VALUE = new EntryValue() {
        @Override
        public String title(Context ctx) {
            return ctx.getString(R.string.rdi_entry_long_title_calories);
        }

        @Override
        public String longTitle(Context ctx) {
            return ctx.getString(R.string.rdi_entry_long_title_calories);
        }

        @Override
        public String unitMeasure(Context ctx) {
            return "%";
        }

        @Override
        public double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            // A stored positive percentage wins; the fallback below runs only for zero or negative
            // stored values.
            double rdiEntry = entry.getRDIPerEntry();
            if (rdiEntry > 0)
                return rdiEntry;
            // Uses the unconverted energy, so the computed percentage does not change with the
            // kilojoule setting.
            double energy = entry.getEnergyPerEntry();
            // No energy means 0 percent, and the method returns before any division.
            if (energy <= 0)
                return 0;
            // Starts from the standard intake and replaces it with the day's own intake only when
            // both the day and its intake are present; a null day is accepted.
            int rdi = RecommendedDailyIntake.STANDARD_RDI;
            if (day != null) {
                RecommendedDailyIntake intake = day.getIntake();
                if (intake != null) {
                    rdi = intake.getRdi();
                }
            }
            // Guards the division: a zero or negative intake returns 0 instead of an infinite or
            // negative percentage.
            if (rdi <= 0)
                return 0;
            // Example: energy 500 against an intake of 2000 gives 500 / 2000 * 100 = 25.
            return Utils.round(energy, 0) / rdi * 100.0;
        }

        @Override
        public int roundTo() {
            return 0;
        }

        @Override
        public int gramToCaloriesValue() {
            return 1;
        }

        @Override
        public int pieChartSliceColor(Context ctx) {
            return ctx.getResources().getColor(R.color.pie_rdi);
        }

        @Override
        public double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx) {
            return get(entry, day, ctx) * gramToCaloriesValue();
        }
    };

    /**
     * Walks JournalColumn.values() in declaration order and keeps every column except None whose
     * bit shares at least one set bit with the mask. It then reverses the list, so the array runs
     * from the last declared matching column to the first. A mask of 0 yields an empty array. A
     * matching column that has no case in getEntryValue makes this method throw
     * UnsupportedOperationException.
     */
    public static EntryValue[] getEntries(int columns) {
        List<EntryValue> result = new ArrayList<EntryValue>();
        for (JournalColumn column : JournalColumn.values()) {
            if (column != JournalColumn.None && (column.getBit() & columns) > 0) {
                result.add(getEntryValue(column));
            }
        }
        Collections.reverse(result);
        return result.toArray(new EntryValue[result.size()]);
    }

    /**
     * Returns the same shared instance on every call, so descriptors must hold no per-entry state.
     * None, or any column without a case, throws UnsupportedOperationException.
     */
    public static EntryValue getEntryValue(JournalColumn column) {
        switch (column) {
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
     * Single formatting path for the print methods below; roundTo is the number of decimal places
     * handed to Utils.printAmount.
     */
    private String printAmount(Context context, double value, int roundTo) {
        return Utils.printAmount(context, value, roundTo);
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> v) {
        super.addValueSetters(v);
        v.put("id", new ValueSetter() {
            @Override
            public void setValue(String value) {
                // One key fills both identifiers, so a loaded entry starts with id equal to
                // entryId.
                id = Long.parseLong(value);
                entryId = Long.parseLong(value);
            }
        });
        v.put("recipeid", new ValueSetter() {
            @Override
            public void setValue(String value) {
                recipeID = Long.parseLong(value);
            }
        });
        v.put("recipePortionID", new ValueSetter() {
            @Override
            public void setValue(String value) {
                recipePortionID = Long.parseLong(value);
            }
        });
        v.put("recipeSource", new ValueSetter() {
            @Override
            public void setValue(String value) {
                recipeSource = RecipeSource.parse(value);
            }
        });
        v.put("portionAmount", new ValueSetter() {
            @Override
            public void setValue(String value) {
                portionAmount = Double.parseDouble(value);
            }
        });
        v.put("meal", new ValueSetter() {
            @Override
            public void setValue(String value) {
                meal = MealType.parse(value);
            }
        });
        v.put("energyPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                energyPerEntry = Double.parseDouble(value);
            }
        });
        v.put("fatPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                fatPerEntry = Double.parseDouble(value);
            }
        });
        v.put("proteinPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                proteinPerEntry = Double.parseDouble(value);
            }
        });
        v.put("carbohydratePerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                carbohydratePerEntry = Double.parseDouble(value);
            }
        });
        v.put("pointsPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                pointsPerEntry = Double.parseDouble(value);
            }
        });
        v.put("cholesterolPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                cholesterolPerEntry = Double.parseDouble(value);
            }
        });
        v.put("sodiumPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                sodiumPerEntry = Double.parseDouble(value);
            }
        });
        v.put("fiberPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                fiberPerEntry = Double.parseDouble(value);
            }
        });
        v.put("sugarPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                sugarPerEntry = Double.parseDouble(value);
            }
        });
        v.put("netCarbsPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                netCarbsPerEntry = Double.parseDouble(value);
            }
        });
        v.put("rdiPerEntry", new ValueSetter() {
            @Override
            public void setValue(String value) {
                rdiPerEntry = Double.parseDouble(value);
            }
        });
    }

    @Override
    protected void clear() {
        // The parent clears its own state first. Every field of this class is then reset to the
        // constructor's defaults, so a reused instance keeps nothing from an earlier load and
        // isNew reports true again.
        super.clear();
        id = 0;
        entryId = 0;
        // Chained assignment sets both links to 0.
        recipeID = recipePortionID = 0;
        meal = MealType.Breakfast;
        portionAmount = 0;
        rdiPerEntry = 0;
        netCarbsPerEntry = 0;
        sugarPerEntry = 0;
        fiberPerEntry = 0;
        sodiumPerEntry = 0;
        cholesterolPerEntry = 0;
        pointsPerEntry = 0;
        carbohydratePerEntry = 0;
        proteinPerEntry = 0;
        fatPerEntry = 0;
        energyPerEntry = 0;
        recipeSource = RecipeSource.All;
    }

    public double getCarbohydratePerEntry() {
        return carbohydratePerEntry;
    }

    public double getCholesterolPerEntry() {
        return cholesterolPerEntry;
    }

    public double getEnergyPerEntry() {
        return energyPerEntry;
    }

    /**
     * Converts only when the kilojoule setting is on; the stored field itself is never modified.
     */
    public double getEnergyPerEntry(Context ctx) {
        return SettingsManager.isKilojoules(ctx)
                ? EnergyMeasure.toKjs(energyPerEntry)
                : energyPerEntry;
    }

    public long getEntryId() {
        return entryId;
    }

    public double getFatPerEntry() {
        return fatPerEntry;
    }

    public double getFiberPerEntry() {
        return fiberPerEntry;
    }

    public long getId() {
        return id;
    }

    public MealType getMeal() {
        return meal;
    }

    public double getNetCarbsPerEntry() {
        return netCarbsPerEntry;
    }

    public double getPointsPerEntry() {
        return pointsPerEntry;
    }

    public double getPortionAmount() {
        return portionAmount;
    }

    public double getProteinPerEntry() {
        return proteinPerEntry;
    }

    public double getRDIPerEntry() {
        return rdiPerEntry;
    }

    public long getRecipeID() {
        return recipeID;
    }

    public long getRecipePortionID() {
        return recipePortionID;
    }

    public RecipeSource getRecipeSource() {
        return recipeSource;
    }

    public double getSodiumPerEntry() {
        return sodiumPerEntry;
    }

    public double getSugarPerEntry() {
        return sugarPerEntry;
    }

    public boolean isNew() {
        // Zero is the value left by the default constructor and by clear, so both count as new.
        return id <= 0;
    }

    /**
     * Two decimals, matching the carbohydrate descriptor's roundTo; the fat and protein printers
     * below follow the same rule.
     */
    public String printCarbohydratePerEntry(Context context) {
        return printAmount(context, getCarbohydratePerEntry(), 2);
    }

    /**
     * Formats the setting-dependent energy with no decimals, matching ENERGY_ENTRY_VALUE.roundTo.
     */
    public String printEnergyPerEntry(Context context) {
        return printAmount(context, getEnergyPerEntry(context), 0);
    }

    public String printFatPerEntry(Context context) {
        return printAmount(context, getFatPerEntry(), 2);
    }

    public String printProteinPerEntry(Context context) {
        return printAmount(context, getProteinPerEntry(), 2);
    }

    public void setCarbohydratePerEntry(double carbohydratePerEntry) {
        this.carbohydratePerEntry = carbohydratePerEntry;
    }

    public void setCholesterolPerEntry(double cholesterolPerEntry) {
        this.cholesterolPerEntry = cholesterolPerEntry;
    }

    /**
     * Expects the unconverted unit, because getEnergyPerEntry(Context) applies the kilojoule
     * conversion on top of whatever is stored.
     */
    public void setEnergyPerEntry(double energyPerEntry) {
        this.energyPerEntry = energyPerEntry;
    }

    /**
     * Changes only entryId; setId must be called separately to keep the two identifiers in step.
     */
    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public void setFatPerEntry(double fatPerEntry) {
        this.fatPerEntry = fatPerEntry;
    }

    public void setFiberPerEntry(double fiberPerEntry) {
        this.fiberPerEntry = fiberPerEntry;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * No null check here, unlike the constructor and clear, which always set Breakfast.
     */
    public void setMeal(MealType meal) {
        this.meal = meal;
    }

    public void setNetCarbsPerEntry(double netCarbsPerEntry) {
        this.netCarbsPerEntry = netCarbsPerEntry;
    }

    public void setPointsPerEntry(double pointsPerEntry) {
        this.pointsPerEntry = pointsPerEntry;
    }

    public void setPortionAmount(double portionAmount) {
        this.portionAmount = portionAmount;
    }

    public void setProteinPerEntry(double proteinPerEntry) {
        this.proteinPerEntry = proteinPerEntry;
    }

    public void setRecipeID(long recipeID) {
        this.recipeID = recipeID;
    }

    public void setRecipePortionID(long recipePortionID) {
        this.recipePortionID = recipePortionID;
    }

    public void setRecipeSource(RecipeSource recipeSource) {
        this.recipeSource = recipeSource;
    }

    public void setSodiumPerEntry(double sodiumPerEntry) {
        this.sodiumPerEntry = sodiumPerEntry;
    }

    public void setSugarPerEntry(double sugarPerEntry) {
        this.sugarPerEntry = sugarPerEntry;
    }

    /**
     * Contract for one nutrient column: display labels, a unit suffix, the value read from an
     * entry, its calorie weight, decimal places and a pie chart colour. All ten implementations
     * are the static fields above, chosen through getEntryValue.
     */
    public interface EntryValue {

        String title(Context ctx);
        String longTitle(Context ctx);
        String unitMeasure(Context ctx);

        /**
         * Returns the number in display units. The day may be null, and among the implementations
         * above only RDI_ENTRY_VALUE reads it.
         */
        double get(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx);

        /**
         * Every implementation above returns get multiplied by gramToCaloriesValue.
         */
        double getCalories(RecipeJournalEntry entry, RecipeJournalDay day, Context ctx);

        /**
         * Decimal places for display: 0, 1 or 2 in the descriptors above.
         */
        int roundTo();

        int gramToCaloriesValue();

        /**
         * A resolved colour int, not a resource id, since each implementation returns the result
         * of getColor.
         */
        int pieChartSliceColor(Context ctx);
    }
}
