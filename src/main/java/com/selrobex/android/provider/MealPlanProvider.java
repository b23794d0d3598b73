/*
 * Serves meal-plan data from two SQLite tables, meals and days, each reachable as a whole-table
 * URI or as one row keyed by the last path segment. A static UriMatcher assigns the codes,
 * buildQuery maps a code to a SelectionBuilder with table and row clause, and the CRUD methods add
 * the caller's selection before running it. Writes that change rows call notifyChange on the
 * request URI, and query registers that URI on the cursor it returns, so observers of such cursors
 * hear of later changes through the ContentResolver. dbHelper exists only after onCreate has found
 * a Context.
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
 * Provider for storing meal plan data.
 */
public final class MealPlanProvider extends ContentProvider {
    /**
     * Must stay declared above uriMatcher, because static fields initialize in textual order and
     * createMatcher dereferences this instance.
     */
    public static final MealPlanUriMatcherFactory factory = new MealPlanUriMatcherFactory();
    private static final UriMatcher uriMatcher = MealPlanUriMatcherFactory.createMatcher(factory);
    private MealPlanDatabaseHelper dbHelper;

    public static final class MealPlanUriMatcherFactory {
        private MealPlanUriMatcherFactory() {
        }

        public static UriMatcher createMatcher(MealPlanUriMatcherFactory factory) {
            return factory.buildMatcher();
        }

        private UriMatcher buildMatcher() {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            MealPlanContract contract = MealPlanContract.INSTANCE;
            String authority = contract.authority();

            // Four patterns give four codes: "<mealPath>" and "<dayPath>" match whole tables, and
            // a single extra segment such as "<dayPath>/7" matches one row.
            matcher.addURI(authority, contract.mealPath(), contract.mealListCode());
            matcher.addURI(authority, contract.mealPath() + "/*", contract.mealIdCode());
            matcher.addURI(authority, contract.dayPath(), contract.dayListCode());
            matcher.addURI(authority, contract.dayPath() + "/*", contract.dayIdCode());

            return matcher;
        }
    }

    /**
     * Each list code selects a whole table, and each id code adds an "=?" clause whose argument
     * idArgs takes from the URI; any other code throws, so callers stop before touching rows.
     */
    private final SelectionBuilder buildQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);
        MealPlanContract contract = MealPlanContract.INSTANCE;

        if (match == contract.mealListCode()) {
            builder.table(MealPlanEntry.ENTRY_TABLE.tableName());
            return builder;
        } else if (match == contract.mealIdCode()) {
            MealPlanEntry.MealPlanEntryTable table = MealPlanEntry.ENTRY_TABLE;

            builder.table(table.tableName());
            builder.where(table.idColumn() + "=?", table.idArgs(uri));
            return builder;
        } else if (match == contract.dayListCode()) {
            builder.table(MealPlanDayEntry.DAY_TABLE.tableName());
            return builder;
        } else if (match == contract.dayIdCode()) {
            MealPlanDayEntry.MealPlanDayTable table = MealPlanDayEntry.DAY_TABLE;

            builder.table(table.tableName());
            // Only the day-row clause is qualified with the table name, giving "<table>.<id
            // column>=?" instead of a bare column.
            builder.where(table.tableName() + "." + table.idColumn() + "=?", table.idArgs(uri));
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

        // Arrays.copyOf throws on null, so a missing argument list becomes an empty one before it
        // is copied for the builder.
        String[] args = selectionArgs;
        if (selectionArgs == null) {
            args = new String[0];
        }

        builder.where(selection, Arrays.copyOf(args, args.length));
        int count = builder.delete(db);
        // Observers are notified only when at least one row went away, so a delete that matched
        // nothing wakes no one; without a Context notification is skipped and the count still
        // returned.
        if (count > 0 && this.getContext() != null) {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String arg;
        int match = uriMatcher.match(uri);
        MealPlanContract contract = MealPlanContract.INSTANCE;

        // Each table answers with its own directory type for list URIs and item type for id URIs;
        // anything else throws.
        if (match == contract.mealListCode()) {
            arg = MealPlanEntry.ENTRY_TABLE.dirMimeType();
        } else if (match == contract.mealIdCode()) {
            arg = MealPlanEntry.ENTRY_TABLE.itemMimeType();
        } else if (match == contract.dayListCode()) {
            arg = MealPlanDayEntry.DAY_TABLE.dirMimeType();
        } else {
            if (match != contract.dayIdCode()) {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

            arg = MealPlanDayEntry.DAY_TABLE.itemMimeType();
        }

        return arg;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MealPlanDatabaseHelper helper = this.dbHelper;
        SQLiteDatabase db = null;

        if (helper != null) {
            db = helper.getWritableDatabase();
        }

        // Only the two list URIs accept inserts, each into its own table; id URIs and unknown URIs
        // throw.
        int match = uriMatcher.match(uri);
        MealPlanContract contract = MealPlanContract.INSTANCE;

        if (match == contract.mealListCode()) {
            if (db != null) {
                MealPlanEntry.MealPlanEntryTable table = MealPlanEntry.ENTRY_TABLE;
                long id = db.insertOrThrow(table.tableName(), null, values);
                // Notification here needs no row-count check because insertOrThrow throws on
                // failure, so reaching this line means a row was written.
                if (this.getContext() != null) {
                    this.getContext().getContentResolver().notifyChange(uri, null);
                }
                return table.buildUri(id);
            } else {
                throw new IllegalStateException("Db is null");
            }
        } else if (match == contract.dayListCode()) {
            if (db != null) {
                MealPlanDayEntry.MealPlanDayTable table = MealPlanDayEntry.DAY_TABLE;
                long id = db.insertOrThrow(table.tableName(), null, values);
                if (this.getContext() != null) {
                    this.getContext().getContentResolver().notifyChange(uri, null);
                }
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
        // Without a Context this returns false and dbHelper stays null; every later operation then
        // works with a null database, and insert throws IllegalStateException.
        Context context = this.getContext();
        if (context != null) {
            this.dbHelper = new MealPlanDatabaseHelper(context);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            db = this.dbHelper.getReadableDatabase();
        }

        SelectionBuilder builder = this.buildQuery(uri);

        String[] args = selectionArgs;
        if (selectionArgs == null) {
            args = new String[0];
        }

        builder.where(selection, Arrays.copyOf(args, args.length));
        Cursor cursor = builder.query(db, projection, sortOrder);
        Context context = this.getContext();

        if (context != null && cursor != null) {
            // Registers the request URI on the cursor so that notifyChange calls from delete,
            // insert and update on a matching URI reach the cursor's observers.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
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
        // As in delete, a change notification goes out only when the update touched one or more
        // rows.
        int count = builder.update(db, values);
        if (count > 0 && this.getContext() != null) {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
