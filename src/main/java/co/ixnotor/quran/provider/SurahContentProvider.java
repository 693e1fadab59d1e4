/*
 * Exposes the surah table of the SQLite file managed by SurahOpenHelper through content URIs. A
 * static UriMatcher maps three URI shapes to codes that each method switches on: the whole table,
 * one row by id, and rows by is_bookmark value. For the last two, the id or bookmark clause is
 * added before the caller's own selection. Writes call notifyChange on the request URI, and update
 * does so only when rows changed. query registers each returned cursor on that URI, so observers
 * see changes. applyBatch and bulkInsert each wrap their work in one transaction.
 */
package co.ixnotor.quran.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import data.sql.query.util.SelectionBuilder;

import java.util.ArrayList;

/**
 content://<authority>/<path>/<id>      ==>   dataType=vnd.android.cursor.item/list
 content://<authority>/<path>             ==>   dataType=vnd.android.cursor.dir/list
 */

public class SurahContentProvider extends ContentProvider {
    /**
     * Every URI matched below, and every URI that insert returns, is built on this authority
     * string.
     */
    private static final String AUTHORITY = "co.ixnotor.quran.SurahContentProvider";
    /**
     * These are the match codes returned by uriMatcher; UriMatcher.NO_MATCH is -1, so unknown URIs
     * fall to each switch's default.
     */
    private static final int SURAH = 0;
    private static final int SURAH_ID = 1;
    private static final int SURAH_BOOKMARK_ID = 2;
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "surah", SURAH);
        // # matches only a run of digits, so surah/bookmark/1 cannot match surah/# and goes to
        // SURAH_BOOKMARK_ID, whose last segment is the is_bookmark value.
        uriMatcher.addURI(AUTHORITY, "surah/#", SURAH_ID);
        uriMatcher.addURI(AUTHORITY, "surah/bookmark/#", SURAH_BOOKMARK_ID);
    }

    /**
     * Set in onCreate, so every other method relies on onCreate having run first.
     */
    private SQLiteOpenHelper databaseHelper;
    public SurahContentProvider() {
    }
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // SQLiteOpenHelper hands back the same database object on each call. The insert, update
        // and delete calls that super.applyBatch routes back into this provider therefore write
        // inside this transaction. If any operation throws, setTransactionSuccessful is skipped
        // and endTransaction rolls the whole batch back.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentProviderResult[] retResult = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return retResult;
        } finally {
            db.endTransaction();
        }
    }
    @Override
    public int bulkInsert(Uri uri, ContentValues[] bulkValues) {
        // All rows go in under one transaction; insertOrThrow raises on the first failing row,
        // which skips setTransactionSuccessful so no row of the batch is kept.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Every matched code inserts into surah in the same way, and the number in a SURAH_ID
            // or SURAH_BOOKMARK_ID URI is not used. An unmatched URI falls through with no insert.
            switch(uriMatcher.match(uri)){
                case SURAH:{
                    insertValues(db, "surah",  bulkValues);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case SURAH_ID:{
                    insertValues(db, "surah",  bulkValues);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case SURAH_BOOKMARK_ID:{
                    insertValues(db, "surah",  bulkValues);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
            }
            db.setTransactionSuccessful();
        } finally{
            db.endTransaction();
        }
        return bulkValues.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count;
        SelectionBuilder queryBuilder;

        switch (uriMatcher.match(uri)) {
            case SURAH:
                queryBuilder = createQueryBuilder("Surah");
                queryBuilder.where(selection, selectionArgs);

                // Delete all the records of the table
                count = queryBuilder.table("surah").delete(db);
                // delete notifies even when count is 0, unlike update, which notifies only when
                // rows changed.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SURAH_ID:
                queryBuilder = createQueryBuilder("Surah");
                queryBuilder.where("id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);

                count = queryBuilder.table("surah").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SURAH_BOOKMARK_ID:
                queryBuilder = createQueryBuilder("Surah");
                // For surah/bookmark/1, get(2) yields "1", so the rows affected are those whose
                // is_bookmark equals 1.
                queryBuilder.where("is_bookmark=?", uri.getPathSegments().get(2));
                queryBuilder.where(selection, selectionArgs);

                count = queryBuilder.table("surah").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch(uriMatcher.match(uri)){
            // dir marks a URI that returns a set of rows; item marks a URI that names a single
            // row.
            case SURAH:type = "vnd.android.cursor.dir/list";break;
            case SURAH_ID:type= "vnd.android.cursor.item/list";break;
            case SURAH_BOOKMARK_ID:type= "vnd.android.cursor.item/list";break;
            default:throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long id;
        Uri retUri;
        switch(uriMatcher.match(uri)){
            case SURAH:
                id = db.insertOrThrow("surah",null,values);
                getContext().getContentResolver().notifyChange(uri, null);
                retUri = ContentUris.withAppendedId(uri,id);
                break;
            case SURAH_ID:
                id = db.insertOrThrow("surah",null,values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The new row's URI is built on the list path, not after the id already in uri.
                retUri = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/surah"),id);
                break;
            case SURAH_BOOKMARK_ID:
                id = db.insertOrThrow("surah",null,values);
                getContext().getContentResolver().notifyChange(uri, null);
                retUri = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/surah"),id);
                break;
            default:throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return retUri;
    }


    @Override
    public boolean onCreate() {
        // Points at surah.db through SurahOpenHelper. The file is not opened here but on the first
        // getReadableDatabase or getWritableDatabase call, and returning true tells Android the
        // provider loaded.
        databaseHelper = SurahOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // getReadableDatabase normally returns the same writable database and falls back to
        // read-only only when the file cannot be opened for writing.
        final SQLiteDatabase db = databaseHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case SURAH:
                cursor = createQueryBuilder("Surah")
                        .table("surah")
                        .where(selection, selectionArgs)
                        .query(db, projection, null, null, sortOrder, null);
                // Registering the request URI lets the notifyChange calls made by writes on the
                // same URI reach this cursor's observers.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SURAH_ID:
                cursor = createQueryBuilder("Surah")
                        .table("surah")
                        .where("id=?", uri.getPathSegments().get(1))
                        .where(selection, selectionArgs)
                        .query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case SURAH_BOOKMARK_ID:
                cursor = createQueryBuilder("Surah")
                        .table("surah")
                        .where("is_bookmark=?", uri.getPathSegments().get(2))
                        .where(selection, selectionArgs)
                        .query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count;
        SelectionBuilder queryBuilder;

        switch (uriMatcher.match(uri)) {
            case SURAH:
                queryBuilder = createQueryBuilder("Surah");
                queryBuilder.where(selection, selectionArgs);
                count = queryBuilder.table("surah").update(db, values);
                // Observers are notified only when at least one row changed.
                if(count > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SURAH_ID:
                queryBuilder = createQueryBuilder("Surah");
                queryBuilder.where("id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);

                count = queryBuilder.table("surah").update(db, values);
                if(count > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SURAH_BOOKMARK_ID:
                queryBuilder = createQueryBuilder("Surah");
                queryBuilder.where("is_bookmark=?", uri.getPathSegments().get(2));
                queryBuilder.where(selection, selectionArgs);

                count = queryBuilder.table("surah").update(db, values);
                if(count > 0) getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }
    /**
     * A fresh builder is made for each call, so clauses from one request never carry into the
     * next.
     */
    private SelectionBuilder createQueryBuilder(String table) {
        return new SelectionBuilder();
    }
    /**
     * Inserts each row with insertOrThrow in array order, stopping at the first failure by
     * exception; the caller owns the transaction.
     */
    private long[] insertValues(SQLiteDatabase db, String table, ContentValues[] bulkValues) {
        long[] array = new long[bulkValues.length];
        int i = 0;
        while (i < bulkValues.length) {
        db.insertOrThrow(table,null,bulkValues[i]);
            i += 1;
        }
        return array;
    }
}
