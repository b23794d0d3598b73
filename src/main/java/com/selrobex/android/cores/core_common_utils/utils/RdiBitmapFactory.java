/*
 * Creates an Rdi bitmap from a Context, two ints and a boolean. A helper fills in a default for
 * the boolean argument.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;

public interface RdiBitmapFactory {
    Bitmap createRdiBitmap(Context ctx, int val1, int val2, boolean val3);

    static abstract public class RdiBitmapDefaults {
        /**
         * Throws UnsupportedOperationException whenever the last argument is non-null, so callers
         * must pass null there.
         */
        public static Bitmap createRdiBitmapDefault(RdiBitmapFactory impl, Context ctx, int val1, int val2, boolean val3, int dummy, final Object dummy2) {
            if (dummy2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createRdiBitmap");
            }
            // The bit value 8 in the mask marks the boolean as omitted. With mask 8 or 12, val3
            // becomes false; with mask 0 or 4, the value passed in is kept.
            if ((dummy & 8) != 0) val3 = false;
            return impl.createRdiBitmap(ctx, val1, val2, val3);
        }
    }
}
