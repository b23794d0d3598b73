/*
 * Backs a news feed kept in four SQLite tables (entries, images, links and sources), each
 * addressable as a whole-table URI or as one row by its last path segment, plus a read-only count
 * URI. A static UriMatcher maps URIs to codes; buildQuery turns the table codes into a
 * SelectionBuilder with table and optional row clause, which delete, query and update complete
 * with the caller's selection. The count URI skips buildQuery and is answered only by query
 * through a raw SQL statement over the entries table. dbHelper exists only after onCreate found a
 * Context.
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
 * Provider for news feed data.
 */
public final class NewsFeedProvider extends ContentProvider {
    /**
     * Must stay above uriMatcher: static fields initialize top to bottom, and createMatcher
     * dereferences this instance while building the matcher.
     */
    public static final NewsFeedUriMatcherFactory factory = new NewsFeedUriMatcherFactory();
    private static final UriMatcher uriMatcher = NewsFeedUriMatcherFactory.createMatcher(factory);
    private NewsFeedDatabaseHelper dbHelper;

    public static final class NewsFeedUriMatcherFactory {
        private NewsFeedUriMatcherFactory() {
        }

        public static UriMatcher createMatcher(NewsFeedUriMatcherFactory factory) {
            return factory.buildMatcher();
        }

        private UriMatcher buildMatcher() {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            NewsFeedContract contract = NewsFeedContract.INSTANCE;
            String authority = contract.authority();

            matcher.addURI(authority, contract.entriesPath(), contract.entriesListCode());
            matcher.addURI(authority, contract.entriesPath() + "/*", contract.entriesItemCode());

            matcher.addURI(authority, contract.countPath(), contract.countCode());

            matcher.addURI(authority, contract.imagesPath(), contract.imagesListCode());
            matcher.addURI(authority, contract.imagesPath() + "/*", contract.imagesItemCode());

            matcher.addURI(authority, contract.linksPath(), contract.linksListCode());
            matcher.addURI(authority, contract.linksPath() + "/*", contract.linksItemCode());

            matcher.addURI(authority, contract.sourcesPath(), contract.sourcesListCode());
            matcher.addURI(authority, contract.sourcesPath() + "/*", contract.sourcesItemCode());

            return matcher;
        }
    }

    /**
     * Covers the eight table codes, four whole-table and four single-row; query tests for the
     * count code before calling this, and no branch here handles it. Item codes add "<id
     * column>=?" with the argument that idArgs takes from the URI, so the segment never appears in
     * the SQL text.
     */
    private final SelectionBuilder buildQuery(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);
        NewsFeedContract contract = NewsFeedContract.INSTANCE;

        if (match == contract.entriesListCode()) {
            builder.table(NewsFeedEntry.ENTRY_TABLE.tableName());
            return builder;
        } else if (match == contract.entriesItemCode()) {
            NewsFeedEntry.NewsFeedEntryTable table = NewsFeedEntry.ENTRY_TABLE;

            builder.table(table.tableName());
            builder.where(table.idColumn() + "=?", table.idArgs(uri));
            return builder;
        } else if (match == contract.imagesListCode()) {
            builder.table(NewsFeedImageEntry.IMAGE_TABLE.tableName());
            return builder;
        } else if (match == contract.imagesItemCode()) {
            NewsFeedImageEntry.NewsFeedImageTable table = NewsFeedImageEntry.IMAGE_TABLE;

            builder.table(table.tableName());
            builder.where(table.idColumn() + "=?", table.idArgs(uri));
            return builder;
        } else if (match == contract.linksListCode()) {
            builder.table(NewsFeedLinkEntry.LINK_TABLE.tableName());
            return builder;
        } else if (match == contract.linksItemCode()) {
            NewsFeedLinkEntry.NewsFeedLinkTable table = NewsFeedLinkEntry.LINK_TABLE;

            builder.table(table.tableName());
            builder.where(table.idColumn() + "=?", table.idArgs(uri));
            return builder;
        } else if (match == contract.sourcesListCode()) {
            builder.table(NewsFeedSourceEntry.SOURCE_TABLE.tableName());
            return builder;
        } else if (match == contract.sourcesItemCode()) {
            NewsFeedSourceEntry.NewsFeedSourceTable table = NewsFeedSourceEntry.SOURCE_TABLE;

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

        // Arrays.copyOf throws on a null array, so a missing argument list becomes an empty one;
        // the builder then receives a copy rather than the caller's array.
        if (selectionArgs == null) {
            args = new String[0];
        }

        // The caller's selection is handed to the builder after any row clause that buildQuery
        // added.
        builder.where(selection, Arrays.copyOf(args, args.length));
        return builder.delete(db);
    }

    @Override
    public String getType(Uri uri) {
        String arg;
        int match = uriMatcher.match(uri);
        NewsFeedContract contract = NewsFeedContract.INSTANCE;

        // Every table answers with its directory type for list codes and its item type for item
        // codes; the count code is not among those tested.
        if (match == contract.entriesListCode()) {
            arg = NewsFeedEntry.ENTRY_TABLE.dirMimeType();
        } else if (match == contract.entriesItemCode()) {
            arg = NewsFeedEntry.ENTRY_TABLE.itemMimeType();
        } else if (match == contract.imagesListCode()) {
            arg = NewsFeedImageEntry.IMAGE_TABLE.dirMimeType();
        } else if (match == contract.imagesItemCode()) {
            arg = NewsFeedImageEntry.IMAGE_TABLE.itemMimeType();
        } else if (match == contract.linksListCode()) {
            arg = NewsFeedLinkEntry.LINK_TABLE.dirMimeType();
        } else if (match == contract.linksItemCode()) {
            arg = NewsFeedLinkEntry.LINK_TABLE.itemMimeType();
        } else if (match == contract.sourcesListCode()) {
            arg = NewsFeedSourceEntry.SOURCE_TABLE.dirMimeType();
        } else {
            if (match != contract.sourcesItemCode()) {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

            arg = NewsFeedSourceEntry.SOURCE_TABLE.itemMimeType();
        }

        return arg;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        NewsFeedDatabaseHelper helper = this.dbHelper;
        SQLiteDatabase db = null;

        if (helper != null) {
            db = helper.getWritableDatabase();
        }

        // Only the four list URIs accept inserts, each into its own table; item URIs and all other
        // codes throw. No change notification is sent from here.
        int match = uriMatcher.match(uri);
        NewsFeedContract contract = NewsFeedContract.INSTANCE;

        if (match == contract.entriesListCode()) {
            if (db != null) {
                NewsFeedEntry.NewsFeedEntryTable table = NewsFeedEntry.ENTRY_TABLE;
                // insertOrThrow throws an SQLException instead of returning -1 on failure, so
                // buildUri only receives a real row id.
                long id = db.insertOrThrow(table.tableName(), null, values);
                return table.buildUri(id);
            } else {
                throw new IllegalStateException("Db is null");
            }
        } else if (match == contract.imagesListCode()) {
            if (db != null) {
                NewsFeedImageEntry.NewsFeedImageTable table = NewsFeedImageEntry.IMAGE_TABLE;
                long id = db.insertOrThrow(table.tableName(), null, values);
                return table.buildUri(id);
            } else {
                throw new IllegalStateException("Db is null");
            }
        } else if (match == contract.linksListCode()) {
            if (db != null) {
                NewsFeedLinkEntry.NewsFeedLinkTable table = NewsFeedLinkEntry.LINK_TABLE;
                long id = db.insertOrThrow(table.tableName(), null, values);
                return table.buildUri(id);
            } else {
                throw new IllegalStateException("Db is null");
            }
        } else if (match == contract.sourcesListCode()) {
            if (db != null) {
                NewsFeedSourceEntry.NewsFeedSourceTable table = NewsFeedSourceEntry.SOURCE_TABLE;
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
        // Returns false without a Context, leaving dbHelper null so every operation later works
        // with a null database.
        Context context = this.getContext();
        if (context != null) {
            this.dbHelper = new NewsFeedDatabaseHelper(context);
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            db = this.dbHelper.getReadableDatabase();
        }

        // Checked before buildQuery, which has no count branch. The statement ignores projection,
        // selection, selectionArgs and sortOrder; it yields a cursor with one row and one column
        // holding the number of entry rows, or null when there is no database.
        if (NewsFeedContract.INSTANCE.countCode() == uriMatcher.match(uri)) {
            StringBuilder builder = new StringBuilder();
            builder.append("select count(*) from ");
            return db != null ? db.rawQuery(builder.append(NewsFeedEntry.ENTRY_TABLE.tableName()).toString(), null) : null;
        } else {
            SelectionBuilder builder = this.buildQuery(uri);
            String[] args = selectionArgs;

            if (selectionArgs == null) {
                args = new String[0];
            }

            // For table URIs the caller's selection joins the builder after the URI-derived
            // clause, as in delete and update.
            builder.where(selection, Arrays.copyOf(args, args.length));
            return builder.query(db, projection, sortOrder);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;

        if (this.dbHelper != null) {
            // update requests a writable database, while query uses a readable one.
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
