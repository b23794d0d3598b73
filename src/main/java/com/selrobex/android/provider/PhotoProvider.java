/*
 * Builds file URIs for photos that carry this provider's authority, through the factory instance
 * held in a public static field. Every ContentProvider operation here returns zero, null or true
 * without touching any storage.
 */
package com.selrobex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Provider whose authority is used for photo file URIs; it stores no data itself.
 */
public final class PhotoProvider extends ContentProvider {
    public static final PhotoUriFactory factory = new PhotoUriFactory();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Uri helper for PhotoProvider
     */
    public static final class PhotoUriFactory {
        private PhotoUriFactory() {
        }

        public Uri buildFileUri(File file) {
            Uri outputUri = Uri.fromFile(file);
            Uri.Builder builder = (new Uri.Builder()).authority("com.selrobex.android.provider.PhotoProvider").scheme("file").path(outputUri.getPath()).query(outputUri.getQuery()).fragment(outputUri.getFragment());
            return builder.build();
        }
    }
}
