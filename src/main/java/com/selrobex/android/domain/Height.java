/*
 * Stores a height always in centimetres together with the unit the user chose, and formats it
 * either as whole centimetres or as feet and inches derived from the rounded inch count. Factory
 * methods convert inch inputs to centimetres at creation, and getSelectableHeights builds the
 * picker list mixing both units. HeightSerializer and HeightDeserializer write and read the same
 * two Gson properties, the measure ordinal and the centimetre amount.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Height implements Serializable  {
    private static final long serialVersionUID = -3695240874454952723L;
    HeightMeasure measure;
    /**
     * Always centimetres, whatever the measure; the measure only chooses how the value is shown
     * and what getAmount returns.
     */
    double amountCm;

    public Height(HeightMeasure measure, double amountCm) {
        this.measure = measure;
        this.amountCm = amountCm;
    }

    public static Height ofCm(double cms) {
        return new Height(HeightMeasure.Cm, cms);
    }

    public static Height ofInches(double inches) {
        // Example: 10 inches is stored as 25.4 cm.
        return new Height(HeightMeasure.Inch, inches * 2.54d);
    }

    public static Height defaultForMeasure(int measure) {
        // Any measure index other than Inch gives null rather than a height; the inch default is 5
        // feet 7 inches.
        return (measure == HeightMeasure.Inch.ordinal() ? ofFeetInches(5, 7) : null);
    }

    public static Height ofFeetInches(Integer feet, Integer inches) {
        Height height = null;
        // Either part null gives null. Example: 5 feet 7 inches is 67 inches, stored as 170.18 cm.
        if(feet != null && inches != null)
            height = new Height(HeightMeasure.Inch, (12 * feet + inches) * 2.54d);

        return height;
    }

    public static Height[] getSelectableHeights() {
        List<Height> heights = new ArrayList<Height>();

        // The list has 300 entries: one zero-cm entry first, 58 inch heights from 36 to 93 inches,
        // then 241 cm heights from 60 to 300.
        heights.add(Height.ofCm(0));

        for(int i = 36; i<= 93;i++)
            heights.add(Height.ofInches(i));

        for(int i = 60; i<= 300;i++)
            heights.add(Height.ofCm(i));

        return heights.toArray(new Height[heights.size()]);
    }

    public static Height[] getInchHeights() {
        List<Height> heights = new ArrayList<Height>();

        for(int i = 36; i<= 93;i++)
            heights.add(Height.ofInches(i));

        return heights.toArray(new Height[heights.size()]);
    }

    public double getAmountCm() {
        return amountCm;
    }

    public HeightMeasure getMeasure() {
        return measure;
    }

    public double getAmount() {
        // Inch heights return inches converted back from cm, so the result may carry a fraction.
        return this.measure == HeightMeasure.Cm ? this.getAmountCm() : getInches();
    }

    public int getRemainderInches() {
        // Both this and getFeet round the inch value first, so feet and remainder agree. Example:
        // 170.18 cm is 67 inches, giving 5 feet and 7 inches.
        return (int) Math.round(this.getInches()) % 12;
    }

    public int getFeet() {
        return (int) Math.round(this.getInches()) / 12;
    }

    public void setMeasure(int measureIdx) {
        measure = HeightMeasure.fromIndex(measureIdx);
    }

    public double getInches() {
        return amountCm / 2.54d;
    }

    public String formatHeight(Context context) {
        if (context == null) {
            throw new IllegalStateException("Context was not initialized");
        }

        double amountCm = getAmountCm();

        // Zero or negative amounts show the placeholder string instead of a number.
        if(amountCm <= 0) {
            return context.getString(R.string.shared_height);
        }

        if(getMeasure() == HeightMeasure.Cm) {
            // The cm value is truncated, not rounded: 170.9 shows as 170.
            return ((int) amountCm) + " " + context.getString(R.string.shared_cm_short);
        }

        int feet = getFeet();
        int remainingInches = getRemainderInches();
        // A whole number of feet shows only the feet mark, with no inch part or unit labels.
        if (remainingInches == 0) {
            return new StringBuilder().append(String.valueOf(feet)).append("' ").toString();
        }
        return new StringBuilder().append(String.valueOf(feet)).append("' ")
                .append(String.valueOf(remainingInches)).append("\" ")
                .append(context.getString(R.string.shared_feet_short))
                .append("/")
                .append(context.getString(R.string.shared_inch_short)).toString();
    }

    public String formatHeightNoUnits(Context context) {
        if (context == null) {
            throw new IllegalStateException("Context was not initialized");
        }

        double amountCm = getAmountCm();

        if(amountCm <= 0) {
            return context.getString(R.string.shared_height);
        }

        if(getMeasure() == HeightMeasure.Cm) {
            // Unlike formatHeight, no space goes between the number and the cm label.
            return ((int) amountCm) + context.getString(R.string.shared_cm_short);
        }

        int feet = getFeet();
        int remainingInches = getRemainderInches();
        if (remainingInches == 0) {
            return new StringBuilder().append(String.valueOf(feet)).append("' ").toString();
        }
        return new StringBuilder().append(String.valueOf(feet)).append("' ")
                .append(String.valueOf(remainingInches)).append("\"").toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares the rounded getAmount, which is in cm or inches depending on each object's own
        // measure. Both objects must have the same measure.
        return o instanceof Height && o != null && ((Height) o).measure == this.measure
                && Math.round(((Height) o).getAmount()) == Math.round(this.getAmount());
    }

    public static class HeightSerializer implements JsonSerializer<Height> {

        @Override
        public JsonElement serialize(Height heightObj, Type heightType,
                             JsonSerializationContext context) {

            JsonObject result = new JsonObject();
            // The measure goes out as its ordinal, so reordering HeightMeasure would change how
            // stored JSON is read back.
            result.addProperty("measure", heightObj.getMeasure().ordinal());
            result.addProperty("amountCm", heightObj.getAmountCm());

            return result;
        }
    }

    public static class HeightDeserializer implements JsonDeserializer<Height> {

        @Override
        public Height deserialize(JsonElement source, Type type,
                                         JsonDeserializationContext context) {
            JsonObject result = source.getAsJsonObject();
            // Both properties must be present; for a missing one Gson's get returns null and the
            // call throws.
            HeightMeasure measure = HeightMeasure.fromIndex(result.get("measure").getAsInt());
            double amountCm = result.get("amountCm").getAsDouble();

            return new Height(measure, amountCm);
        }

    }

    public enum HeightMeasure {
        Cm,
        Inch;

        public static HeightMeasure fromIndex(int index) {
            return HeightMeasure.values()[index];
        }

        public static HeightMeasure fromName(String name) {
            // Enum.valueOf needs the exact constant name, Cm or Inch, and throws
            // IllegalArgumentException for anything else.
            return Enum.valueOf(HeightMeasure.class, name);
        }
    }
}
