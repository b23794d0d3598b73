package com.selrobex.android.ui;

import android.net.Uri;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Image-processing seam, taking the image either as a {@link Uri} or as raw bytes. Both are
 * suspend functions for Kotlin callers; each result holds the saved image file's path.
 */
public interface ImageProcessingRepository {
    /**
     * Argument order differs: size and quality come before the Uri here but after the bytes in
     * processImageFromCamera.
     */
    public Object processImageFromAlbum(int imageSize, int imageQuality, Uri imageUri, boolean isFromExternalPicker, Continuation<? super Result<String>> continuation);

    public Object processImageFromCamera(byte[] imageData, int imageSize, int imageQuality, boolean isFromExternalPicker, Continuation<? super Result<String>> continuation);
}
