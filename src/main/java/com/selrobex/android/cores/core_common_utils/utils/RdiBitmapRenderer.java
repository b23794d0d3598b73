package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Service that creates RDI bitmaps.
 */
public interface RdiBitmapRenderer {

    /**
     * Creates an RDI bitmap for the specified dimensions.
     *
     * @param context The Android context
     * @param width The desired width in pixels
     * @param height The desired height in pixels
     * @param forRts flag passed on to the renderer
     * @return The RDI bitmap
     */
    Bitmap createRdiBitmap(Context context, int width, int height, boolean forRts);

    /**
     * Holder for the Kotlin default-argument bridge of {@link #createRdiBitmap}.
     */
    abstract class RdiBitmapRendererDefaults {

        /**
         * Creates an RDI bitmap, using forRts = false when its bit is set in the mask.
         */
        public static Bitmap createRdiBitmap$default(
                RdiBitmapRenderer renderer,
                Context context,
                int width,
                int height,
                boolean forRts,
                int mask,
                Object defaultsMarker
        ) {
            // A non-null marker means a super call with defaults. This bridge cannot serve that,
            // so it throws.
            if (defaultsMarker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, " +
                        "function: createRdiBitmap");
            }
            // Mask bits follow parameter order: context 1, width 2, height 4, forRts 8. Only
            // forRts has a default, and when its bit is set the passed value is ignored.
            if ((mask & 8) != 0) {
                forRts = false;
            }
            return renderer.createRdiBitmap(context, width, height, forRts);
        }
    }
}
