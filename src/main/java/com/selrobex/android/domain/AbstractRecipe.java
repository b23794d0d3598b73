/*
 * Holds one recipe's title, description, source, status and per-portion nutrient amounts, and
 * turns them into scaled, rounded and formatted values for display. Amounts are stored per
 * portion, and each format and net-carbohydrate method multiplies by a caller-supplied number of
 * units before rounding. Fiber, sugar, saturated fat and kcal energy sit behind has-methods that
 * return false here, so their getters throw unless a subclass overrides them. The shortDescription
 * doubles as a key-value record from which manufacturer name, type and serving size are parsed
 * lazily and cached. The field handlers and writeFields use the same 26 field names, for reading
 * and for writing records.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.data.BaseDataObject;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;
import com.selrobex.android.util.DateUtils;
import com.selrobex.android.util.DebugLog;

import java.util.HashMap;

public abstract class AbstractRecipe extends BaseDataObject {
    public static enum RecipeStatus {
        All,
        Pending,
        Published,
        AwaitingApproval,
        Archived;

        /**
         * Enum.valueOf needs an exact, case-sensitive constant name and throws
         * IllegalArgumentException otherwise; All is also what writeFields stores for a null
         * status.
         */
        public static RecipeStatus parse(String str) {
            return (RecipeStatus) Enum.valueOf(RecipeStatus.class, str);
        }
    }

    /**
     * Each source decides how a quantity in portion units converts. The base convertAmount returns
     * units unchanged, MD only answers true to isMdSource, and SingleFood, FNDDS and Facebook
     * scale by gram weights.
     */
    public static enum RecipeSource {
        All,
        MD {
            @Override
            public boolean isMdSource() {
                return true;
            }
        },
        SingleFood {
            @Override
            public double convertAmount(NutritionSource recipe, RecipePortion portion, double units) {
                // Converts a quantity of the given portion into recipe portions: the portion's
                // gram weight over grams per recipe portion, times units, divided by the portion's
                // default amount. For example gramWeight 50, gramsPerPortion 100, units 3 and
                // defaultAmount 1 give 50/100*3/1 = 1.5. A zero divisor yields infinity or NaN in
                // double arithmetic, not an exception.
                return portion.getGramWeight() / recipe.getGramsPerPortion() * units / portion.getDefaultAmount();
            }
        },
        FNDDS {
            @Override
            public double convertAmount(NutritionSource recipe, RecipePortion portion, double units) {
                return portion.getGramWeight() / recipe.getGramsPerPortion() * units / portion.getDefaultAmount();
            }
        },
        Facebook {
            @Override
            public double convertAmount(NutritionSource recipe, RecipePortion portion, double units) {
                // Falls back to the enum's base method, which returns units unchanged, when grams
                // per serving is not positive (NaN included, since the negated comparison is true
                // for NaN) or no portion is given. Otherwise the same ratio as SingleFood is taken
                // against grams per serving: gramWeight 30, gramsPerServing 60, units 2 and
                // defaultAmount 1 give 1.0.
                if (!(recipe.getGramsPerServing() > 0.0d) || portion == null) {
                    return super.convertAmount(recipe, portion, units);
                }
                return (((portion.getGramWeight() / recipe.getGramsPerServing()) * units) / portion.getDefaultAmount());
            }
        };

        public static RecipeSource parse(String str) {
            return (RecipeSource) Enum.valueOf(RecipeSource.class, str);
        }

        /**
         * The index is the declaration position, so All is 0, MD 1, SingleFood 2, FNDDS 3 and
         * Facebook 4. Any other index throws ArrayIndexOutOfBoundsException, and reordering the
         * constants changes what stored indices mean.
         */
        public static RecipeSource fromIndex(int index) {
            return values()[index];
        }

        public double convertAmount(NutritionSource recipe, RecipePortion portion, double units) {
            return units;
        }

        public boolean isMdSource() {
            return false;
        }
    }

    public enum RecipeManufacturerType {
        Own,
        Manufacturer,
        /**
         * Restaurant and Supermarket have empty bodies, which makes them anonymous subclasses; the
         * switches below still match them by constant.
         */
        Restaurant {},
        Supermarket {},
        Brewer,
        Other;

        /**
         * Manufacturer is shown as Brand. Every other type returns its constant name, because
         * toString is not overridden, so Restaurant gives "Restaurant".
         */
        public String getBrandLabel() {
            switch (this) {
                case Manufacturer:
                    return "Brand";
                default:
                    return String.valueOf(this);
            }
        }

        public String getLabel(Context context) {
            switch (this) {
                case Own:
                    return context.getString(R.string.ManuOwn);
                case Manufacturer:
                    return context.getString(R.string.ManuManufacturer);
                case Restaurant:
                    return context.getString(R.string.ManuRestaurant);
                case Supermarket:
                    return context.getString(R.string.ManuSupermarket);
                case Brewer:
                    return context.getString(R.string.ManuBrewer);
                case Other:
                    return context.getString(R.string.ManuOther);
                default:
                    return super.toString();
            }
        }

        /**
         * The index is the declaration position, from Own at 0 to Other at 5; getManufacturerType
         * parses it from the mtype value, and an out-of-range number throws.
         */
        public static RecipeManufacturerType fromIndex(int index) {
            return values()[index];
        }
    }

    /**
     * Nutrient fields hold amounts for one portion. Double.MIN_VALUE, the smallest positive
     * double, marks a value that is unset rather than zero.
     */
    double carbohydratePerPortion;
    double cholesterolPerPortion;
    double gramsPerPortion;
    double fatPerPortion;
    double proteinPerPortion;
    double energyPerPortion;
    long recipeId;
    String title;
    String pathName;
    String shortDescription;
    RecipeSource source;
    RecipeStatus status;
    KeyValueParser manufacturerRecord;
    double sodiumPerPortion;
    double energyPerPortionFromFat;
    double sugarPerPortion;
    double saturatedFatPerPortion;
    double fiberPerPortion;
    double polyunsaturatedFatPerPortion;
    double monounsaturatedFatPerPortion;
    double transFatPerPortion;
    double potassiumPerPortion;
    double vitaminAPerPortion;
    double vitaminCPerPortion;
    double calciumPerPortion;
    double ironPerPortion;
    double vitaminDPerPortion;
    /**
     * Null means the kilojoule setting has not been read yet; loadUsesKilojoules fills it on first
     * use and resetFields clears it again.
     */
    protected Boolean usesKilojoules = null;

    private boolean loadUsesKilojoules(Context ctx) {
        // Reads the app setting once per object and reuses it, so a later change to the setting is
        // not seen until resetFields clears the cache.
        if (this.usesKilojoules == null) {
            this.usesKilojoules = AppSettings.isKilojoulesEnabled(ctx);
        }
        return this.usesKilojoules.booleanValue();
    }

    private String formatAmount(Context context, double value, int maxDecimals) {
        return DateUtils.formatNumber(context, value, maxDecimals);
    }

    /**
     * Unlike formatAmount, this rounds before formatting and then passes the value to
     * formatWeight, so maxDecimals affects only the rounding.
     */
    private String formatAmountWithUnit(Context context, double value, int maxDecimals) {
        return DateUtils.formatWeight(context, DateUtils.round(value, maxDecimals));
    }

    /**
     * Every nutrient starts at the unset marker and the kilojoule setting starts unread, so the
     * getters return Double.MIN_VALUE until fields are loaded or set.
     */
    public AbstractRecipe() {
        this.energyPerPortion = Double.MIN_VALUE;
        this.fatPerPortion = Double.MIN_VALUE;
        this.proteinPerPortion = Double.MIN_VALUE;
        this.carbohydratePerPortion = Double.MIN_VALUE;
        this.cholesterolPerPortion = Double.MIN_VALUE;
        this.gramsPerPortion = Double.MIN_VALUE;
        this.fiberPerPortion = Double.MIN_VALUE;
        this.saturatedFatPerPortion = Double.MIN_VALUE;
        this.sugarPerPortion = Double.MIN_VALUE;
        this.energyPerPortionFromFat = Double.MIN_VALUE;
        this.sodiumPerPortion = Double.MIN_VALUE;
        this.polyunsaturatedFatPerPortion = Double.MIN_VALUE;
        this.monounsaturatedFatPerPortion = Double.MIN_VALUE;
        this.transFatPerPortion = Double.MIN_VALUE;
        this.potassiumPerPortion = Double.MIN_VALUE;
        this.vitaminAPerPortion = Double.MIN_VALUE;
        this.vitaminCPerPortion = Double.MIN_VALUE;
        this.calciumPerPortion = Double.MIN_VALUE;
        this.ironPerPortion = Double.MIN_VALUE;
        this.vitaminDPerPortion = Double.MIN_VALUE;
        this.usesKilojoules = null;
    }

    protected Boolean getUsesKilojoules() {
        return this.usesKilojoules;
    }

    /**
     * MD recipes never report a source URL. For any other source, including a null one, the answer
     * is whether shortDescription is a key-value string, the same text that getManufacturerRecord
     * parses.
     */
    public boolean hasSourceUrl() {
        if (getSource() == RecipeSource.MD) {
            return false;
        }
        return KeyValueParser.isKeyValueString(this.shortDescription);
    }

    /**
     * True for Facebook recipes whose manufacturer type is anything but Own; an absent or empty
     * mtype counts as Own.
     */
    public boolean isThirdPartyFacebookRecipe() {
        return getSource() == RecipeSource.Facebook && getManufacturerType() != RecipeManufacturerType.Own;
    }

    /**
     * Carbohydrate and fiber are each scaled and rounded to two decimals before the subtraction.
     * Example: 10.456 g carbohydrate and 1.5 g fiber per portion at 2 units give 20.91 minus 3.00,
     * so 17.91. A negative fiber total is ignored and the carbohydrate total is returned alone.
     * getFiberPerPortion throws unless hasFiberPerPortion is overridden to return true, so this
     * method throws too.
     */
    public double getNetCarbohydrates(double units) {
        double netTotal = DateUtils.round(getCarbohydratePerPortion() * units, 2);
        double fd = DateUtils.round(getFiberPerPortion() * units, 2);
        if (fd < 0.0d) {
            return DateUtils.round(netTotal, 2);
        }
        return DateUtils.round(netTotal - fd, 2);
    }

    /**
     * Returning false makes getEnergyPerPortionKcal, and with it formatEnergy, throw
     * UnsupportedOperationException unless a subclass overrides this.
     */
    public boolean hasEnergyPerPortion() {
        return false;
    }

    /**
     * Here the caller picks kilojoules through allowKj instead of the cached setting, and no
     * has-check is made.
     */
    public double getEnergyPerPortion(Context context, boolean allowKj) {
        return allowKj ? EnergyMeasure.caloriesToKilojoules(this.energyPerPortion) : this.energyPerPortion;
    }

    /**
     * Rounds to a whole number; the value is in kilojoules when the app setting enables them,
     * because getEnergyPerPortionKcal applies that setting.
     */
    public String formatEnergy(Context context, double units) {
        return formatAmount(context, getEnergyPerPortionKcal(context) * units, 0);
    }

    public String formatFat(Context context, double units) {
        return formatAmountWithUnit(context, getFatPerPortion() * units, 2);
    }

    /**
     * Saturated fat, sugar and iron show one decimal and the other weights show two; the saturated
     * fat and sugar getters throw unless their has-methods are overridden.
     */
    public String formatSaturatedFat(Context context, double units) {
        return formatAmountWithUnit(context, getSaturatedFatPerPortion() * units, 1);
    }

    public String formatCarbohydrates(Context context, double units) {
        return formatAmountWithUnit(context, getCarbohydratePerPortion() * units, 2);
    }

    public String formatSugar(Context context, double units) {
        return formatAmountWithUnit(context, getSugarPerPortion() * units, 1);
    }

    public String formatProtein(Context context, double units) {
        return formatAmountWithUnit(context, getProteinPerPortion() * units, 2);
    }

    public String formatIron(Context context, double units) {
        return formatAmountWithUnit(context, getIronPerPortion() * units, 1);
    }

    public String formatEnergyForAmount(Context context, double units, boolean asKiloJoules) {
        return formatAmount(context, getEnergyPerPortion(context, asKiloJoules) * units, 0);
    }

    /**
     * Adds the brand in parentheses only for Facebook recipes whose description is a key-value
     * record with a non-empty mname, so title T and brand B give "T (B)".
     */
    public String getDisplayTitle() {
        if (getSource() == RecipeSource.Facebook && hasSourceUrl()) {
            String brandName = getManufacturerName();
            if (brandName != null && brandName.length() > 0) {
                return getTitle() + " (" + brandName + ")";
            }
        }
        return getTitle();
    }

    /**
     * Uses the same conditions as getDisplayTitle but puts the brand first with a space, so T and
     * B give "B T".
     */
    public String getTitleWithManufacturer() {
        if (getSource() == RecipeSource.Facebook && hasSourceUrl()) {
            String brandName = getManufacturerName();
            if (brandName != null && brandName.length() > 0) {
                return brandName + " " + getTitle();
            }
        }
        return getTitle();
    }

    public void setSource(RecipeSource source) {
        this.source = source;
    }

    public void setStatus(RecipeStatus status) {
        this.status = status;
    }

    /**
     * Each key is a record field name mapped to a handler that receives this object; the keys
     * match those used by writeFields, with "id" going to recipeId.
     */
    @Override
    protected void addFieldHandlers(HashMap<String, DataField> values) {
        super.addFieldHandlers(values);
        values.put("id", new RecipeIdFieldHandler(this));
        values.put("title", new RecipeTitleFieldHandler(this));
        values.put("pathName", new RecipePathNameFieldHandler(this));
        values.put("shortDescription", new RecipeShortDescriptionFieldHandler(this));
        values.put("source", new RecipeSourceFieldHandler(this));
        values.put("status", new RecipeStatusFieldHandler(this));
        values.put("energyPerPortion", new RecipeEnergyPerPortionFieldHandler(this));
        values.put("fatPerPortion", new RecipeFatPerPortionFieldHandler(this));
        values.put("proteinPerPortion", new RecipeProteinPerPortionFieldHandler(this));
        values.put("carbohydratePerPortion", new RecipeCarbohydratePerPortionFieldHandler(this));
        values.put("cholesterolPerPortion", new RecipeCholesterolPerPortionFieldHandler(this));
        values.put("fiberPerPortion", new RecipeFiberPerPortionFieldHandler(this));
        values.put("saturatedFatPerPortion", new RecipeSaturatedFatPerPortionFieldHandler(this));
        values.put("sugarPerPortion", new RecipeSugarPerPortionFieldHandler(this));
        values.put("energyPerPortionFromFat", new RecipeEnergyPerPortionFromFatFieldHandler(this));
        values.put("gramsPerPortion", new RecipeGramsPerPortionFieldHandler(this));
        values.put("sodiumPerPortion", new RecipeSodiumPerPortionFieldHandler(this));
        values.put("polyunsaturatedFatPerPortion", new RecipePolyunsaturatedFatPerPortionFieldHandler(this));
        values.put("monounsaturatedFatPerPortion", new RecipeMonounsaturatedFatPerPortionFieldHandler(this));
        values.put("transFatPerPortion", new RecipeTransFatPerPortionFieldHandler(this));
        values.put("potassiumPerPortion", new RecipePotassiumPerPortionFieldHandler(this));
        values.put("vitaminAPerPortion", new RecipeVitaminAPerPortionFieldHandler(this));
        values.put("vitaminCPerPortion", new RecipeVitaminCPerPortionFieldHandler(this));
        values.put("calciumPerPortion", new RecipeCalciumPerPortionFieldHandler(this));
        values.put("ironPerPortion", new RecipeIronPerPortionFieldHandler(this));
        values.put("vitaminDPerPortion", new RecipeVitaminDPerPortionFieldHandler(this));
    }

    public long getId() {
        return this.recipeId;
    }

    public void setId(long recipeId2) {
        this.recipeId = recipeId2;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public void setShortDescription(String shortDescription2) {
        this.shortDescription = shortDescription2;
    }

    public RecipeSource getSource() {
        return this.source;
    }

    public RecipeStatus getStatus() {
        return this.status;
    }

    /**
     * The starting value is energyPerPortionFromFat, not energyPerPortion, and the result is
     * converted to kilojoules when the cached setting enables them. Example: with that field unset
     * and 4 g fat, the result is 36 before any conversion.
     */
    public double getEnergyPerPortionKcal(Context context) {
        if (!hasEnergyPerPortion()) {
            throw new UnsupportedOperationException();
        }
        double kcal = this.energyPerPortionFromFat;
        // Without a stored value, estimate from fat at 9 kcal per gram
        if (kcal == Double.MIN_VALUE) {
            kcal = this.fatPerPortion * 9.0d;
        }
        boolean useKjs = loadUsesKilojoules(context);
        return useKjs ? EnergyMeasure.caloriesToKilojoules(kcal) : kcal;
    }

    public double getFatPerPortion() {
        return this.fatPerPortion;
    }

    public double getProteinPerPortion() {
        return this.proteinPerPortion;
    }

    public double getCarbohydratePerPortion() {
        return this.carbohydratePerPortion;
    }

    public double getTransFatPerPortion() {
        return this.transFatPerPortion;
    }

    public double getPolyunsaturatedFatPerPortion() {
        return this.polyunsaturatedFatPerPortion;
    }

    public double getPotassiumPerPortion() {
        return this.potassiumPerPortion;
    }

    public double getMonounsaturatedFatPerPortion() {
        return this.monounsaturatedFatPerPortion;
    }

    public boolean hasFiberPerPortion() {
        return false;
    }

    /**
     * Callers must check hasFiberPerPortion first, since the base class always throws here; sugar
     * and saturated fat follow the same pattern.
     */
    public double getFiberPerPortion() {
        if (hasFiberPerPortion()) {
            return this.fiberPerPortion;
        }
        throw new UnsupportedOperationException();
    }

    public boolean hasSugarPerPortion() {
        return false;
    }

    public double getSugarPerPortion() {
        if (hasSugarPerPortion()) {
            return this.sugarPerPortion;
        }
        throw new UnsupportedOperationException();
    }

    public boolean hasSaturatedFatPerPortion() {
        return false;
    }

    public double getSaturatedFatPerPortion() {
        if (hasSaturatedFatPerPortion()) {
            return this.saturatedFatPerPortion;
        }
        throw new UnsupportedOperationException();
    }

    public double getCholesterolPerPortion() {
        return this.cholesterolPerPortion;
    }

    public String getPathName() {
        return this.pathName;
    }

    public double getGramsPerPortion() {
        return this.gramsPerPortion;
    }

    public double getSodiumPerPortion() {
        return this.sodiumPerPortion;
    }

    public double getVitaminAPerPortion() {
        return this.vitaminAPerPortion;
    }

    public double getVitaminCPerPortion() {
        return this.vitaminCPerPortion;
    }

    public double getCalciumPerPortion() {
        return this.calciumPerPortion;
    }

    public double getIronPerPortion() {
        return this.ironPerPortion;
    }

    public double getVitaminDPerPortion() {
        return this.vitaminDPerPortion;
    }

    public double getEnergyPerPortionFromFat() {
        return this.energyPerPortionFromFat;
    }

    public double getEnergyPerPortion() {
        return this.energyPerPortion;
    }

    /**
     * The six core amounts go back to zero, while sodium, energy from fat, sugar, saturated fat
     * and fiber go back to the unset marker. The other nutrient fields, source and status keep
     * their current values. Nulling manufacturerRecord and usesKilojoules makes both be rebuilt on
     * next use.
     */
    @Override
    protected void resetFields() {
        super.resetFields();
        this.recipeId = 0;
        this.pathName = null;
        this.shortDescription = null;
        this.title = null;
        this.manufacturerRecord = null;
        this.gramsPerPortion = 0.0d;
        this.cholesterolPerPortion = 0.0d;
        this.carbohydratePerPortion = 0.0d;
        this.proteinPerPortion = 0.0d;
        this.fatPerPortion = 0.0d;
        this.energyPerPortion = 0.0d;
        this.sodiumPerPortion = Double.MIN_VALUE;
        this.energyPerPortionFromFat = Double.MIN_VALUE;
        this.sugarPerPortion = Double.MIN_VALUE;
        this.saturatedFatPerPortion = Double.MIN_VALUE;
        this.fiberPerPortion = Double.MIN_VALUE;
        this.usesKilojoules = null;
    }

    /**
     * Built on first use from the current shortDescription and reused until resetFields clears it.
     */
    protected KeyValueParser getManufacturerRecord() {
        if (this.manufacturerRecord == null) {
            this.manufacturerRecord = new KeyValueParser(this.shortDescription);
        }
        return this.manufacturerRecord;
    }

    public String getManufacturerName() {
        return getManufacturerRecord().getValue("mname");
    }

    public String getServingSize() {
        return getManufacturerRecord().getValue("ssize");
    }

    /**
     * A missing or empty mtype means Own. Otherwise it must be a decimal index into
     * RecipeManufacturerType: non-numeric text throws NumberFormatException, and an out-of-range
     * number throws from fromIndex.
     */
    public RecipeManufacturerType getManufacturerType() {
        String mtype = getManufacturerRecord().getValue("mtype");
        if (mtype == null || mtype.length() == 0) {
            return RecipeManufacturerType.Own;
        }
        return RecipeManufacturerType.fromIndex(Integer.parseInt(mtype));
    }

    @Override
    public void writeFields(DataRecord record) {
        super.writeFields(record);
        try {
            record.write("id", String.valueOf(this.recipeId));
            record.write("title", this.title);
            record.write("pathName", this.pathName);
            record.write("shortDescription", this.shortDescription);
            // A null source or status is written as All, so the record always holds a constant
            // name that parse can read back.
            record.write("source", (this.source != null ? this.source : RecipeSource.All).name());
            record.write("status", (this.status != null ? this.status : RecipeStatus.All).name());
            record.write("energyPerPortion", String.valueOf(this.energyPerPortion));
            record.write("fatPerPortion", String.valueOf(this.fatPerPortion));
            record.write("proteinPerPortion", String.valueOf(this.proteinPerPortion));
            record.write("carbohydratePerPortion", String.valueOf(this.carbohydratePerPortion));
            record.write("cholesterolPerPortion", String.valueOf(this.cholesterolPerPortion));
            record.write("fiberPerPortion", String.valueOf(this.fiberPerPortion));
            record.write("gramsPerPortion", String.valueOf(this.gramsPerPortion));
            record.write("saturatedFatPerPortion", String.valueOf(this.saturatedFatPerPortion));
            record.write("sugarPerPortion", String.valueOf(this.sugarPerPortion));
            record.write("energyPerPortionFromFat", String.valueOf(this.energyPerPortionFromFat));
            record.write("sodiumPerPortion", String.valueOf(this.sodiumPerPortion));
            record.write("polyunsaturatedFatPerPortion", String.valueOf(this.polyunsaturatedFatPerPortion));
            record.write("monounsaturatedFatPerPortion", String.valueOf(this.monounsaturatedFatPerPortion));
            record.write("transFatPerPortion", String.valueOf(this.transFatPerPortion));
            record.write("potassiumPerPortion", String.valueOf(this.potassiumPerPortion));
            record.write("vitaminAPerPortion", String.valueOf(this.vitaminAPerPortion));
            record.write("vitaminCPerPortion", String.valueOf(this.vitaminCPerPortion));
            record.write("calciumPerPortion", String.valueOf(this.calciumPerPortion));
            record.write("ironPerPortion", String.valueOf(this.ironPerPortion));
            record.write("vitaminDPerPortion", String.valueOf(this.vitaminDPerPortion));
        } catch (RuntimeException x) {
            // Any runtime failure while writing is logged with the recipe id and title and then
            // rethrown unchanged, so callers still see it.
            DebugLog.error("AbstractRecipe", "recipeId: " + this.recipeId + ", title: " + this.title, x);
            throw x;
        }
    }

}
