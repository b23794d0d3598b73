/*
 * Coroutine-style upload contract taking either a Uri or a byte array, each with two ints and a
 * flag.
 */
package com.selrobex.android.ui;

import android.net.Uri;

import kotlin.coroutines.Continuation;

public interface MediaUploader {
    Object uploadUri(int i, int j, Uri uri, boolean flag, Continuation continuation);

    Object uploadBytes(byte[] bytes, int i, int j, boolean flag, Continuation continuation);
}
