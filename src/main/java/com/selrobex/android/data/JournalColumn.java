/*
 * Enumerates the nutrient columns a journal can show. Each column gets a bit flag so that a set of
 * columns fits in one int, and a label taken from string resources. For Energy, the label follows
 * the user's energy unit setting.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.resource.StringResource;

public enum JournalColumn {
    None, 
    Energy, 
    Protein, 
    Carbohydrate, 
    Fat, 
    Sodium, 
    Cholesterol, 
    Sugar, 
    Fiber, 
    NetCarbs, 
    RDI;

    /**
     * Flags combine with OR; for example, Energy plus Protein is 3. None contributes 0, so it can
     * never be detected with a mask. The values jump from Fiber at 128 to NetCarbs at 512.
     */
    public int getBit() {
        int bitval = 0;
        switch (this) {
        case None : 
            bitval = 0;
            break;
        case Energy : 
            bitval = 1;
            break;
        case Protein : 
            bitval = 2;
            break;
        case Carbohydrate : 
            bitval = 4;
            break;
        case Fat : 
            bitval = 8;
            break;
        case Sodium : 
            bitval = 16;
            break;
        case Cholesterol : 
            bitval = 32;
            break;
        case Sugar : 
            bitval = 64;
            break;
        case Fiber : 
            bitval = 128;
            break;
        case NetCarbs : 
            bitval = 512;
            break;
        case RDI : 
            bitval = 1024;
            break;
        default : 
            throw new UnsupportedOperationException();
        }
        return bitval;
    }

    /**
     * Maps a stored ordinal straight to its flag; for example, asBit(9) is NetCarbs, giving 512.
     * An out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    public static int asBit(int ordinal) {
        return values()[ordinal].getBit();
    }

    public String toString(Context ctx) {
        String result = null;
        switch (this) {
        case Energy : 
            // The label switches between kilojoules and calories according to
            // SettingsManager.isKilojoules for this context.
            result = SettingsManager.isKilojoules(ctx) ? StringResource.getValue(ctx, R.string.EnergyMeasurementKilojoules)
                    : StringResource.getValue(ctx, R.string.EnergyMeasurementCalories);
            break;
        case Protein : 
            result = StringResource.getValue(ctx, R.string.ProteinLong);
            break;
        case Carbohydrate : 
            result = StringResource.getValue(ctx, R.string.CarbohydrateLong);
            break;
        case Fat : 
            result = StringResource.getValue(ctx, R.string.FatLong);
            break;
        case Sodium : 
            result = StringResource.getValue(ctx, R.string.SodiumLong);
            break;
        case Cholesterol : 
            result = StringResource.getValue(ctx, R.string.CholesterolLong);
            break;
        case Sugar : 
            result = StringResource.getValue(ctx, R.string.SugarLong);
            break;
        case Fiber : 
            result = StringResource.getValue(ctx, R.string.FiberLong);
            break;
        case NetCarbs : 
            result = StringResource.getValue(ctx, R.string.NetCarbohydrateLong);
            break;
        case RDI : 
            result = StringResource.getValue(ctx, R.string.RDILong);
            break;
        default : 
            // Only None reaches this branch, and it returns its constant name.
            result = super.toString();
            break;
        }
        return result;
    }

    /**
     * Without a context this returns only the constant name; localized labels need
     * toString(Context).
     */
    @Override
    @Deprecated
    public String toString() {
        return super.toString();
    }
}
