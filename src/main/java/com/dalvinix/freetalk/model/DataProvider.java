/*
 * Exposes a SQLite database holding two tables, contact and recentcall, through content URIs under
 * a fixed authority. Each of query, insert, update, delete and getType matches the URI against
 * four patterns: a whole table, or one row picked by a numeric id. The match picks the table and,
 * for row URIs, an "_id=" clause built from the second path segment. The database helper is
 * created in onCreate and opened on each call. Writes notify observers of a URI, and query cursors
 * register on the requested URI so those notifications reach them.
 */
package com.dalvinix.freetalk.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DataProvider extends ContentProvider {
    public static final String TAG = com.dalvinix.freetalk.model.DataProvider.class.getSimpleName();
    public static final String AUTHORITY = "com.free.talk.alh.global.im";

    /**
     * Match codes come in pairs: each DIR code addresses a whole table and each ID code addresses
     * a single row of that table.
     */
    private static final int CONTACT_DIR = 1;
    private static final int CONTACT_ID = 2;
    private static final int RECENT_CALL_DIR = 3;
    private static final int RECENT_CALL_ID = 4;

    /**
     * With NO_MATCH as the root code, a URI that fits no registered pattern makes match() return
     * -1. Every method's default branch then rejects it with an exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String DATABASE_NAME = "data.db";
    public static final String CONTACT_TABLE = "contact";
    public static final String RECENT_CALL_TABLE = "recentcall";

    static {
        // The "#" wildcard accepts only digits, so "contact/7" yields CONTACT_ID while
        // "contact/abc" matches nothing.
        URI_MATCHER.addURI(AUTHORITY, CONTACT_TABLE, CONTACT_DIR);
        URI_MATCHER.addURI(AUTHORITY, CONTACT_TABLE + "/#", CONTACT_ID);
        URI_MATCHER.addURI(AUTHORITY, RECENT_CALL_TABLE, RECENT_CALL_DIR);
        URI_MATCHER.addURI(AUTHORITY, RECENT_CALL_TABLE + "/#", RECENT_CALL_ID);
    }

    /**
     * Assigned in onCreate, and every CRUD method dereferences it, so those methods depend on
     * onCreate having run first.
     */
    private SQLiteOpenHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACT_DIR: {
                count = db.delete(CONTACT_TABLE, selection, selectionArgs);
                break;
            }
            case CONTACT_ID: {
                String contactId = uri.getPathSegments().get(1);
                // The caller's selection is ANDed with the id. For example, selection "name=?"
                // becomes "_id=7 AND (name=?)", and selectionArgs still bind to the caller's
                // placeholders.
                count = db.delete(CONTACT_TABLE, TextUtils.isEmpty(selection) ?
                        "_id=" + contactId :
                        "_id=" + contactId + " AND (" + selection + ")", selectionArgs);
                break;
            }

            case RECENT_CALL_DIR: {
                count = db.delete(RECENT_CALL_TABLE, selection, selectionArgs);
                break;
            }
            case RECENT_CALL_ID: {
                String contactId = uri.getPathSegments().get(1);
                count = db.delete(RECENT_CALL_TABLE, TextUtils.isEmpty(selection) ?
                        "_id=" + contactId :
                        "_id=" + contactId + " AND (" + selection + ")", selectionArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
            }
        }
        // The change is announced for the URI as given, even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Each table has a directory type for its table URI and an item type for its row URI.
        switch (URI_MATCHER.match(uri)) {
            case CONTACT_DIR:
                return "vnd.android.cursor.dir/contact";
            case CONTACT_ID:
                return "vnd.android.cursor.item/contact";
            case RECENT_CALL_DIR:
                return "vnd.android.cursor.dir/recentcall";
            case RECENT_CALL_ID:
                return "vnd.android.cursor.item/recentcall";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only table URIs are accepted here; row URIs fall through to the IllegalArgumentException
        // at the end.
        if (URI_MATCHER.match(uri) == CONTACT_DIR) {
            // Working on a copy keeps the caller's ContentValues unchanged. A null argument yields
            // an empty set, so every column then takes its default below.
            ContentValues contactValues = values != null ? new ContentValues(values) : new ContentValues();
            if (!contactValues.containsKey("name")) {
                contactValues.put("name", 0);
            }
            if (!contactValues.containsKey("company")) {
                contactValues.put("company", 0);
            }
            if (!contactValues.containsKey("prefix")) {
                contactValues.put("prefix", "");
            }
            if (!contactValues.containsKey("number")) {
                contactValues.put("number", "");
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The second argument names the column SQLite may set to NULL when the value set is
            // empty. db.insert returns -1 on failure, which the check below turns into an
            // SQLException.
            long rowId = db.insert(CONTACT_TABLE, "number", contactValues);
            if (rowId >= 0) {
                // The new row's URI appends the row id to ContactData's content URI; for example,
                // row 12 ends in "/12". Observers are notified on that row URI.
                Uri localUri = ContentUris.withAppendedId(ContactData.ContactUris.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }
        if (URI_MATCHER.match(uri) == RECENT_CALL_DIR) {
            // Recent-call inserts fill time, duration, type and country with 0, and prefix and
            // number with "", when the caller leaves them out.
            ContentValues contactValues = values != null ? new ContentValues(values) : new ContentValues();
            if (!contactValues.containsKey("time")) {
                contactValues.put("time", 0);
            }
            if (!contactValues.containsKey("duration")) {
                contactValues.put("duration", 0);
            }
            if (!contactValues.containsKey("type")) {
                contactValues.put("type", 0);
            }
            if (!contactValues.containsKey("country")) {
                contactValues.put("country", 0);
            }
            if (!contactValues.containsKey("prefix")) {
                contactValues.put("prefix", "");
            }
            if (!contactValues.containsKey("number")) {
                contactValues.put("number", "");
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert(RECENT_CALL_TABLE, "number", contactValues);
            if (rowId >= 0) {
                Uri localUri = ContentUris.withAppendedId(RecentCallData.RecentCallUris.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(localUri, null);
                return localUri;
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }
        throw new IllegalArgumentException("Cannot insert into URL: " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database file is created or upgraded on the first
        // getWritableDatabase or getReadableDatabase call, and returning true reports a successful
        // start.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case CONTACT_DIR: {
                queryBuilder.setTables(CONTACT_TABLE);
                break;
            }
            case CONTACT_ID: {
                queryBuilder.setTables(CONTACT_TABLE);
                // The two appendWhere calls build "_id=7". SQLiteQueryBuilder combines this clause
                // with the caller's selection using AND.
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            case RECENT_CALL_DIR: {
                queryBuilder.setTables(RECENT_CALL_TABLE);
                break;
            }
            case RECENT_CALL_ID: {
                queryBuilder.setTables(RECENT_CALL_TABLE);
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having clause is applied; projection, selection and sortOrder pass
        // through unchanged.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor == null) {
            return cursor;
        }
        // Registering the cursor on the requested URI lets notifyChange calls from insert, update
        // and delete prompt observers of this cursor to re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        int match = URI_MATCHER.match(uri);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case CONTACT_ID: {
                // Parsing to long means the clause always carries a plain number. The "#" pattern
                // already guarantees the segment is digits.
                long id = Long.parseLong(uri.getPathSegments().get(1));
                count = db.update(CONTACT_TABLE, values, "_id=" + id, null);
                break;
            }

            case RECENT_CALL_ID: {
                long id = Long.parseLong(uri.getPathSegments().get(1));
                count = db.update(RECENT_CALL_TABLE, values, "_id=" + id, null);
                break;
            }

            default: {
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
            }
        }

        // Observers are notified on the row URI whether or not a row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * When this number is higher than the version stored in the database file, onUpgrade runs
         * on the next open.
         */
        private static final int DATABASE_VERSION = 5;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each _id column is an INTEGER PRIMARY KEY, so SQLite assigns it as the rowid when an
            // insert omits it. That rowid is the id that insert returns in the new URI.
            db.execSQL("CREATE TABLE contact ("
                    + "_id" + " INTEGER PRIMARY KEY,"
                    + "name" + " TEXT, "
                    + "company" + " TEXT, "
                    + "prefix" + " TEXT, "
                    + "number" + " TEXT"
                    + ");");

            db.execSQL("CREATE TABLE recentcall ("
                    + "_id" + " INTEGER PRIMARY KEY,"
                    + "time" + " LONG, "
                    + "duration" + " LONG, "
                    + "type" + " INTEGER, "
                    + "country" + " TEXT, "
                    + "prefix" + " TEXT, "
                    + "number" + " TEXT"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Old data is discarded on upgrade
            db.execSQL("DROP TABLE IF EXISTS contact");
            db.execSQL("DROP TABLE IF EXISTS recentcall");
            // Recreating through onCreate leaves the schema matching the current version. For
            // example, moving from version 4 to 5 starts with empty tables.
            onCreate(db);
        }
    }
}
