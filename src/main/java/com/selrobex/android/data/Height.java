/*
 * Models a height that is kept internally in centimetres, with a separate unit choice that decides
 * how it is read back and shown. Factory methods turn inches or feet-plus-inches into centimetres;
 * getAmount, getFeets, getRemainderInches and toString turn the stored value back into the chosen
 * unit. Static methods build the lists of selectable heights for pickers and spinners. toString
 * needs the Android Context passed at construction, and that context is not serialized.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.resource.StringResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Height
    implements Serializable
{
    private static final long serialVersionUID = -3695240874454952723L;
    static final double INCHS_TO_CM = 2.54D;
    /**
     * Chooses only the display unit; amountCm holds the value whichever unit is chosen.
     */
    HeightMeasure measure;
    double amountCm;
    /**
     * Transient, so a deserialized Height has a null context and its toString throws
     * IllegalStateException.
     */
    transient Context _ctx;
    
    public enum HeightMeasure {
        Cm,
        Inch;
        
        public static HeightMeasure parse(String s) {
            return HeightMeasure.valueOf(HeightMeasure.class, s);
        }
        
        public static HeightMeasure fromOrdinal(int value) {
            return values()[value];
        }
        
        /**
         * Kilogram weights pair with centimetres; any other weight unit pairs with inches.
         */
        public static HeightMeasure getPreferred(Weight.WeightMeasure wMeasure) {
            return wMeasure == Weight.WeightMeasure.Kg ? HeightMeasure.Cm : HeightMeasure.Inch;
        }
    }
    
    public Height(HeightMeasure ht, Context ctx) {
        this(ht, 0.0D, ctx);
    }
    
    /**
     * amount is always taken as centimetres whatever ht is, so callers holding inches go through
     * fromInches or fromFeetsInches.
     */
    public Height(HeightMeasure ht, double amount, Context ctx) {
        _ctx = ctx;
        measure = ht;
        amountCm = amount;
    }
    
    /**
     * Compares the unit and the display amount rounded to whole units, so 170.4 cm and 169.6 cm
     * are equal, while the same centimetres shown in different units are not.
     */
    public boolean equals(Object o) {
        return o instanceof Height &&
               o != null &&
               ((Height)o).measure == measure &&
                Math.round(((Height)o).getAmount()) == Math.round(getAmount());
    }
    
    public double getCms() {
        return amountCm;
    }
    
    public double getInches() {
        // For example, 170.18 cm gives 67.0 inches.
        return amountCm / 2.54D;
    }
    
    public double getAmount() {
		return measure == HeightMeasure.Cm ? getCms() : getInches();
    }
    
    public String getUnits() {
        // Yields "cm" or "inch".
        return measure.toString().toLowerCase();
    }
    
    public HeightMeasure getMeasure() {
        return measure;
    }

    /**
     * Ordinal 0 selects Cm and 1 selects Inch; any other value throws
     * ArrayIndexOutOfBoundsException. The stored centimetres are unchanged, so only the display
     * switches.
     */
    public void setMeasure(int m) {
    	measure = HeightMeasure.fromOrdinal(m);
    }
    
    public static Height fromInches(double inches, Context ctx) {
        double cms = inches * 2.54D;
        return new Height(HeightMeasure.Inch, cms, ctx);
    }
    
    public static Height fromFeetsInches(Integer feet, Integer inches, Context ctx) {
        Height ht = null;
        if (feet != null && inches != null) {
            // For example, 5 ft 7 in is 67 inches, stored as 170.18 cm.
            double cms = 2.54D * ((double)(feet.intValue() * 12) + (double)inches.intValue());
            ht = new Height(HeightMeasure.Inch, cms, ctx);
        }
        return ht;
    }
    
    public static Height fromCms(double cms, Context ctx) {
        return new Height(HeightMeasure.Cm, cms, ctx);
    }
	
	/**
	 * 0 yields null and 1 yields 5 ft 7 in as an inch height; any other value also yields null.
	 * The result carries no context, so calling its toString throws.
	 */
	public static Height getDefaultValue(int measurement) {
		Height res = null;
		switch (measurement) {
			case 0:
				//cm
				break;
			case 1:
				res = Height.fromFeetsInches(5, 7, null);
				break;
		}
		return res;
	}
	
	public boolean isZero() {
		return amountCm == 0.0D;
	}
    
    public String toString()
    {
        if(_ctx == null)
            throw new IllegalStateException("Context was not initialized");
        double ht = getCms();
        String heightStr;
        // Zero or negative heights count as unset and show the generic height label instead of a
        // number.
        if(ht <= 0.0D)
        {
            heightStr = CounterActivitySupport.getStringResource(_ctx, R.string.shared_height);
        } else
        {
            HeightMeasure measure = getMeasure();
            if(Height.HeightMeasure.Cm.equals(measure))
            {
                // The cast truncates rather than rounds, so 170.9 cm shows as 170.
                heightStr = (new StringBuilder()).append((int)ht).append(StringResource.getValue(_ctx, R.string.shared_cm_short)).toString();
            } else
            {
                int feet = getFeets();
                int inches = getRemainderInches();
                String feetsStr = StringResource.getValue(_ctx, R.string.shared_feet_short);
                // 67 inches shows as the feet count, feet suffix, a space and 7"; 72 inches shows
                // only the feet, since the remainder is 0.
                heightStr = inches != 0 ? (new StringBuilder()).append(String.valueOf(String.valueOf(feet))).append(feetsStr).append(" ").append(String.valueOf(inches)).append("\"").toString() : (new StringBuilder()).append(String.valueOf(String.valueOf(feet))).append(feetsStr).toString();
            }
        }
        return heightStr;
    }

    public int getFeets() {
        // Total inches are rounded before splitting, so 71.6 inches becomes 72, giving 6 ft 0 in
        // rather than 5 ft 12 in.
        int inches = (int)Math.round(getInches());
        return inches / 12;
    }
    
    public int getRemainderInches() {
        int inches = (int)Math.round(getInches());
        return inches % 12;
    }
    
    public static Integer[] getFeetChoices()
    {
        Integer arr[] = new Integer[5];
        // filled from the end, so the choices come out ascending
        int j=5;
        for(int i=7; i>=3; i--) 
			arr[--j] = Integer.valueOf(i);
        return arr;
    }
    
    public static Integer[] getRemainderInchChoices()
    {
        Integer arr[] = new Integer[12];
        for(int i=0; i<12; i++) 
			arr[i] = Integer.valueOf(i);
        return arr;
    }
    
    public static Height[] getChoices(Context ctx, HeightMeasure type)
    {
        return HeightMeasure.Cm.equals(type) ? getMetricChoices(ctx) : getImperialChoices(ctx);
    }
    
    /**
     * Returns 300 entries: a zero height first as the unset choice, then 58 inch heights from 36
     * to 93, then 241 centimetre heights from 60 to 300.
     */
    public static Height[] getHeightSpinnerChoices(Context ctx) {
        List<Height> res = new ArrayList<>();
        res.add(fromCms(0.0D, ctx));
        int inci = 36;
        do
            if(inci <= 93)
            {
                res.add(fromInches(inci, ctx));
                inci++;
            } else
            {
                int cmsi = 60;
                do
                    if(cmsi <= 300)
                    {
                        res.add(fromCms(cmsi, ctx));
                        cmsi++;
                    } else
                    {
                        // The return inside the inner loop is the only way out of both loops.
                        return res.toArray(new Height[res.size()]);
                    }
                while(true);
            }
        while(true);
    }
    
    public static Height[] getMetricChoices(Context ctx)
    {
        List<Height> res = new ArrayList<>();
        // Builds 241 entries, 60 cm to 300 cm in 1 cm steps.
        for(int i=60; i<=300; i++)
			res.add(fromCms(i, ctx));
        return res.toArray(new Height[res.size()]);
    }
    
    public static Height[] getImperialChoices(Context ctx)
    {
        List<Height> res = new ArrayList<>();
        // Builds 58 entries, 3 ft to 7 ft 9 in in 1 inch steps.
        for(int i=36; i<=93; i++)
			res.add(fromInches(i, ctx));
        return res.toArray(new Height[res.size()]);
    }
}
