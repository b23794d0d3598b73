/*
 * Exposes one SQLite table of notifications as a whole-table URI and as a single row keyed by the
 * last path segment. A static UriMatcher maps the URI to a code. buildQuery turns the code into a
 * SelectionBuilder with the table and an optional id clause, and delete, query and update add the
 * caller's selection before running it against the database from dbHelper. Inserts go only through
 * the whole-table URI and return the URI that buildUri forms from the new row id. dbHelper is set
 * in onCreate, and only when a Context exists.
 */
package com.selrobex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;

/**
 * Provider that stores notification data.
 */
public final class NotificationProvider extends ContentProvider {
    /**
     * Must stay above uriMatcher, since static fields initialize in textual order and
     * createMatcher dereferences this instance.
     */
    public static final NotificationUriMatcherFactory factory = new NotificationUriMatcherFactory();
    private static final UriMatcher uriMatcher = NotificationUriMatcherFactory.createMatcher(factory);
    private NotificationDatabaseHelper dbHelper;

    public static final class NotificationUriMatcherFactory {
        private NotificationUriMatcherFactory() {
        }

        public static UriMatcher createMatcher(NotificationUriMatcherFactory factory) {
            return factory.buildMatcher();
        }

        private UriMatcher buildMatcher() {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            NotificationContract contract = NotificationContract.INSTANCE;
            String authority = contract.authority();

            // The bare path maps to listCode, and the path plus exactly one segment of any text,
            // such as "<path>/5", maps to itemCode.
            matcher.addURI(authority, contract.path(), contract.listCode());
            matcher.addURI(authority, contract.path() + "/*", contract.itemCode());

            return matcher;
        }
    }

    /**
     * The list code selects the whole table; the item code adds "<id column>=?" with the argument
     * idArgs takes from the URI. Every other code throws, so callers stop before running a
     * statement.
     */
    private final SelectionBuilder buildQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);
        NotificationContract contract = NotificationContract.INSTANCE;

        if (match == contract.listCode()) {
            builder.table(NotificationEntry.ENTRY_TABLE.tableName());
            return builder;
        } else if (match == contract.itemCode()) {
            NotificationEntry.NotificationEntryTable table = NotificationEntry.ENTRY_TABLE;

            builder.table(table.tableName());
            builder.where(table.idColumn() + "=?", table.idArgs(uri));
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
        // Arrays.copyOf throws on a null array, so a missing argument list is replaced with an
        // empty one before the copy is handed to the builder.
        if (selectionArgs == null) {
            args = new String[0];
        }

        builder.where(selection, Arrays.copyOf(args, args.length));
        return builder.delete(db);
    }

    @Override
    public String getType(Uri uri) {
        String arg;
        int match = uriMatcher.match(uri);
        NotificationContract contract = NotificationContract.INSTANCE;

        // The list URI gets the directory type and the item URI the item type; any other URI
        // throws.
        if (match == contract.listCode()) {
            arg = NotificationEntry.ENTRY_TABLE.dirMimeType();
        } else {
            if (match != contract.itemCode()) {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

            arg = NotificationEntry.ENTRY_TABLE.itemMimeType();
        }

        return arg;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            db = this.dbHelper.getWritableDatabase();
        }

        // Only the whole-table URI accepts inserts; insertOrThrow throws an SQLException on
        // failure rather than returning -1, so buildUri only sees a real row id.
        if (uriMatcher.match(uri) == NotificationContract.INSTANCE.listCode()) {
            if (db != null) {
                NotificationEntry.NotificationEntryTable table = NotificationEntry.ENTRY_TABLE;
                long id = db.insertOrThrow(table.tableName(), null, values);
                return table.buildUri(id);
            } else {
                throw new IllegalStateException("Db is null");
            }
        } else {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Returns false without a Context, leaving dbHelper null so later operations pass on a
        // null database and insert throws IllegalStateException.
        Context context = this.getContext();
        if (context != null) {
            this.dbHelper = new NotificationDatabaseHelper(context);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            // query asks only for a readable database; delete, insert and update each request a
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
