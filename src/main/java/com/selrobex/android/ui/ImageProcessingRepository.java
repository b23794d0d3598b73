package com.selrobex.android.ui;

import android.net.Uri;

import kotlin.coroutines.Continuation;

/**
 * Image-processing upload seam, taking the image either as a {@link Uri} or as raw bytes.
 */
public interface ImageProcessingRepository {
    /**
     * Argument order differs: width and height come before the Uri here but after the bytes in
     * uploadBytes.
     */
    public Object uploadFromUri(int width, int height, Uri imageUri, boolean option, Continuation continuation);

    public Object uploadBytes(byte[] imageBytes, int width, int height, boolean option, Continuation continuation);
}
