/*
 * Exposes one SQLite table of activity rows through three URI shapes: the whole table, one row
 * picked by its id segment, and one row picked by its key segment. A static UriMatcher built once
 * at class load maps each URI to a code. buildQuery turns that code into a SelectionBuilder
 * holding the table and, for single rows, an equality clause. delete, query and update then hand
 * it the caller's selection and run it against the database. onCreate must run before any database
 * access, since dbHelper is null until then.
 */
package com.selrobex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

/**
 * Provider that stores activity data.
 */
public final class ActivityProvider extends ContentProvider {
    /**
     * Must stay above uriMatcher: static fields initialize top to bottom, so if this were declared
     * later, createMatcher would receive null and class loading would fail with a
     * NullPointerException.
     */
    public static final ActivityUriMatcherFactory factory = new ActivityUriMatcherFactory();
    /**
     * Built once and shared by every instance; a URI that matches no registered pattern returns
     * UriMatcher.NO_MATCH and falls into the unknown-URI branches below.
     */
    private static final UriMatcher uriMatcher = ActivityUriMatcherFactory.createMatcher(factory);
    private ActivityDatabaseHelper dbHelper;

    /**
     * Its constructor is private, so the public field above is the instance created here, and
     * createMatcher is how the matcher gets built.
     */
    public static final class ActivityUriMatcherFactory {
        private ActivityUriMatcherFactory() {
        }

        public static UriMatcher createMatcher(ActivityUriMatcherFactory factory) {
            return factory.buildMatcher();
        }

        private UriMatcher buildMatcher() {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            ActivityContract contract = ActivityContract.INSTANCE;
            String authority = contract.authority();

            matcher.addURI(authority, contract.path(), contract.listCode());
            matcher.addURI(authority, contract.path() + "/*", contract.idCode());
            matcher.addURI(authority, contract.keyPath() + "/*", contract.keyCode());

            return matcher;
        }
    }

    /**
     * Maps a URI to a builder preset with its table: list URIs add no clause, while id and key
     * URIs add a "column=?" clause whose argument idArgs or keyArgs take from the URI, so the
     * segment never enters the SQL text. Unknown URIs throw here, so delete, query and update stop
     * before running any statement.
     */
    private final SelectionBuilder buildQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);
        ActivityContract contract = ActivityContract.INSTANCE;

        if (match == contract.listCode()) {
            builder.table(ActivityEntry.ENTRY_TABLE.tableName());
            return builder;
        } else if (match == contract.idCode()) {
            ActivityEntry.ActivityEntryTable table = ActivityEntry.ENTRY_TABLE;

            builder.table(table.tableName());
            builder.where(table.idColumn() + "=?", table.idArgs(uri));

            return builder;
        } else if (match == contract.keyCode()) {
            ActivityEntry.ActivityEntryTable table = ActivityEntry.ENTRY_TABLE;

            builder.table(table.tableName());
            builder.where(table.keyColumn() + "=?", table.keyArgs(uri));

            return builder;
        } else {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
        }

        SelectionBuilder builder = this.buildQuery(uri);
        String[] args = selectionArgs;

        // Arrays.copyOf throws on a null array, so a missing argument list becomes an empty one;
        // the copy means the builder never holds the caller's own array.
        if (selectionArgs == null) {
            args = new String[0];
        }

        // The caller's selection is passed in after the URI-derived clause that buildQuery already
        // added.
        builder.where(selection, Arrays.copyOf(args, args.length));
        return builder.delete(db);
    }

    @Override
    public String getType(Uri uri) {
        // List URIs report the directory MIME type; id and key URIs both name a single row and so
        // share the item type.
        String type;
        int match = uriMatcher.match(uri);
        ActivityContract contract = ActivityContract.INSTANCE;

        if (match == contract.listCode()) {
            type = ActivityEntry.ENTRY_TABLE.dirMimeType();
        } else {
            if (match != contract.idCode()) {
                if (match != contract.keyCode()) {
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                }

                type = ActivityEntry.ENTRY_TABLE.itemMimeType();
            } else {
                type = ActivityEntry.ENTRY_TABLE.itemMimeType();
            }
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteOpenHelper helper = this.dbHelper;
        SQLiteDatabase db = null;

        if (helper != null) {
            db = helper.getWritableDatabase();
        }

        // Only the list URI accepts inserts; id and key URIs throw like unknown ones.
        if (uriMatcher.match(uri) == ActivityContract.INSTANCE.listCode()) {
            if (db != null) {
                ActivityEntry.ActivityEntryTable table = ActivityEntry.ENTRY_TABLE;
                // insertOrThrow raises an SQLException instead of returning -1 when the row cannot
                // be written, so buildUri only ever receives an id that was really inserted.
                long id = db.insertOrThrow(table.tableName(), null, contentValues);
                return table.buildUri(id);
            } else {
                throw new IllegalStateException("db is null");
            }
        } else {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // No null check on the Context here, and the method always reports success.
        this.dbHelper = new ActivityDatabaseHelper(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            // A readable database is enough for query; delete, insert and update each request a
            // writable one.
            db = this.dbHelper.getReadableDatabase();
        }

        SelectionBuilder builder = this.buildQuery(uri);
        String[] args = selectionArgs;

        if (selectionArgs == null) {
            args = new String[0];
        }

        builder.where(selection, Arrays.copyOf(args, args.length));
        return builder.query(db, projection, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
        }

        SelectionBuilder builder = this.buildQuery(uri);
        String[] args = selectionArgs;

        if (selectionArgs == null) {
            args = new String[0];
        }

        builder.where(selection, Arrays.copyOf(args, args.length));
        return builder.update(db, values);
    }
}
