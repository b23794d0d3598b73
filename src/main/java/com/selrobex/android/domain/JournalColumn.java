/*
 * Maps the nutrient columns of a food journal to per-day values, bit flags, display names and
 * formatted text. Each constant reads its number from a DailyNutrients through valueFrom;
 * constants without an override use the base version, which returns energy. formatValue joins that
 * value with a precision looked up through MacroCalories. Two fixed orderings sit beside the
 * declaration order: getAllColumns, used by getColumnId, and getDisplayColumns, used by indexOf,
 * while fromIndex uses the declaration order from values().
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.AppSettings;
import com.selrobex.android.DailyNutrients;
import com.selrobex.android.R;
import com.selrobex.android.util.DateUtils;

public enum JournalColumn {
    None,
    Energy,
    /**
     * Overrides valueFrom to call getEnergyValue(true); None, Energy and RDI have no override, so
     * all three report getEnergy().
     */
    KiloJoules {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getEnergyValue(true);
        }
    },
    RDI,
    Protein {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getProtein();
        }
    },
    Carbohydrate {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getCarbohydrate();
        }
    },
    Fat {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getFat();
        }
    },
    Sodium {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getSodium();
        }
    },
    Cholesterol {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getCholesterol();
        }
    },
    Sugar {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getSugar();
        }
    },
    Fiber {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getFiber();
        }
    },
    NetCarbs {
        @Override
        public double valueFrom(DailyNutrients dailyNutrients) {
            return dailyNutrients.getNetCarbs();
        }
    };

    /**
     * Returns the plain constant name, so the Deprecated mark points callers to getShortName,
     * getLongName or getLabel for any text a user sees.
     */
    @Override
    @Deprecated
    public String toString() {
        return super.toString();
    }

    // Bit flag identifying the column
    public int getFlag() {
        // Each column other than None gets a distinct power of two, so flags can be OR-ed into one
        // int mask without overlap; for example, Energy | Protein = 1 | 4 = 5, and None adds
        // nothing to a mask.
        switch (this) {
            case Energy:
                return 1;
            case RDI:
                return 2;
            case Protein:
                return 4;
            case Carbohydrate:
                return 8;
            case Fat:
                return 16;
            case Sodium:
                return 32;
            case Cholesterol:
                return 64;
            case Sugar:
                return 128;
            case Fiber:
                return 512;
            case NetCarbs:
                return 1024;
            case KiloJoules:
                return 2048;
            case None:
                return 0;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * None and RDI have no case here, so they fall to the default and return their constant names.
     */
    public String getShortName() {
        switch (this) {
            case Energy:
                return "Calories";
            case Protein:
                return "Protein";
            case Carbohydrate:
                return "Carbs";
            case Fat:
                return "Fat";
            case Sodium:
                return "Sodium";
            case Cholesterol:
                return "Cholesterol";
            case Sugar:
                return "Sugar";
            case Fiber:
                return "Fiber";
            case NetCarbs:
                return "Net Carbs";
            case KiloJoules:
                return "Kilojoules";
            default:
                return super.toString();
        }
    }

    /**
     * Unlike getFullLabel, Energy always gets the calories string here, KiloJoules has its own
     * string, and RDI and None fall back to their constant names.
     */
    public String getLongName(Context context) {
        switch (this) {
            case Energy:
                return context.getString(R.string.EnergyMeasurementCalories);
            case Protein:
                return context.getString(R.string.ProteinLong);
            case Carbohydrate:
                return context.getString(R.string.CarbohydrateLong);
            case Fat:
                return context.getString(R.string.FatLong);
            case Sodium:
                return context.getString(R.string.SodiumLong);
            case Cholesterol:
                return context.getString(R.string.CholesterolLong);
            case Sugar:
                return context.getString(R.string.SugarLong);
            case Fiber:
                return context.getString(R.string.FiberLong);
            case NetCarbs:
                return context.getString(R.string.NetCarbohydrateLong);
            case KiloJoules:
                return context.getString(R.string.EnergyMeasurementKilojoules);
            default:
                return super.toString();
        }
    }

    /**
     * Indexes getAllColumns, not values(), so index 0 is Energy and index 2 is Protein, giving
     * flag 4. Any index outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public static int getColumnId(int columnIndex) {
        return getAllColumns()[columnIndex].getFlag();
    }

    /**
     * Default for constants that do not override it, so it returns the day's energy.
     */
    public double valueFrom(DailyNutrients dailyNutrients) {
        return dailyNutrients.getEnergy();
    }

    /**
     * Looks up the precision first, then reads the value, then formats the value with that
     * precision unless the Integer.MIN_VALUE case applies.
     */
    public String formatValue(Context context, DailyNutrients dailyNutrients) {
        int precission = MacroCalories.getValueFormat(this).getPrecision();
        double value = valueFrom(dailyNutrients);
        // Integer.MIN_VALUE means no fixed precision
        return precission == Integer.MIN_VALUE ? DateUtils.formatAmount(context, value) : DateUtils.formatAmountWithPrecision(context, value, precission);
    }

    public String getFullLabel(Context context) {
        switch (this) {
            case Energy:
                // Reads the kilojoule setting on every call, so the label follows the current
                // setting without being cached.
                return context.getString(AppSettings.useKilojoules(context) ? R.string.EnergyMeasurementKilojoules : R.string.EnergyMeasurementCalories);
            case RDI:
                return context.getString(R.string.RDILong);
            case Protein:
                return context.getString(R.string.ProteinLong);
            case Carbohydrate:
                return context.getString(R.string.CarbohydrateLong);
            case Fat:
                return context.getString(R.string.FatLong);
            case Sodium:
                return context.getString(R.string.SodiumLong);
            case Cholesterol:
                return context.getString(R.string.CholesterolLong);
            case Sugar:
                return context.getString(R.string.SugarLong);
            case Fiber:
                return context.getString(R.string.FiberLong);
            case NetCarbs:
                return context.getString(R.string.NetCarbohydrateLong);
            // KiloJoules and None reach this default and return their constant names.
            default:
                return super.toString();
        }
    }

    /**
     * Energy stays on the calories string whatever the kilojoule setting; every other column uses
     * getFullLabel.
     */
    public String getLabel(Context context) {
        switch (this) {
            case Energy:
                return context.getString(R.string.EnergyMeasurementCalories);
            default:
                return getFullLabel(context);
        }
    }

    /**
     * Builds a new array on each call, so callers may change it. Position 1 is RDI, and neither
     * None nor KiloJoules is included.
     */
    public static JournalColumn[] getAllColumns() {
        return new JournalColumn[]{Energy, RDI, Protein, Carbohydrate, Fat, Sodium, Cholesterol, Sugar, Fiber, NetCarbs};
    }

    /**
     * Same order as getAllColumns except that KiloJoules takes position 1 in place of RDI.
     */
    public static JournalColumn[] getDisplayColumns() {
        return new JournalColumn[]{Energy, KiloJoules, Protein, Carbohydrate, Fat, Sodium, Cholesterol, Sugar, Fiber, NetCarbs};
    }

    /**
     * Uses declaration order, where 0 is None and 2 is KiloJoules. This order differs from both
     * arrays above, so an index from indexOf does not map back through this method.
     */
    public static JournalColumn fromIndex(int index) {
        return values()[index];
    }

    /**
     * Searches getDisplayColumns in order. A column that is not in that list, such as None or RDI,
     * also gives 0, the same result as Energy.
     */
    public static int indexOf(JournalColumn journalColumn) {
        int i = 0;
        while (i < getDisplayColumns().length) {
            if (getDisplayColumns()[i] != journalColumn) {
                i++;
            } else {
                return i;
            }
        }
        return 0;
    }
}
