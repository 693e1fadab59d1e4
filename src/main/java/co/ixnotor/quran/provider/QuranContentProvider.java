/*
 * Routes each content URI through the static UriMatcher to a match code. Each of bulkInsert,
 * delete, getType, insert, query and update switches on that code to pick a table name and, for
 * numbered paths, an extra parent-id condition. Reads, updates and deletes build their SQL with a
 * fresh SelectionBuilder, while insert and bulkInsert call insertOrThrow directly. Writes call
 * notifyChange on the request URI (update only when a row changed), and query registers its cursor
 * on that same URI, so the cursor hears about writes made through it. bulkInsert and applyBatch
 * each wrap their work in one database transaction, and onCreate must run before the rest because
 * all of them read dbHelper.
 */
package co.ixnotor.quran.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

import data.sql.query.util.SelectionBuilder;

/**
 * Serves the app's Quran content tables through content URIs under the authority
 * co.ixnotor.quran.QuranContentProvider. Each table has a directory path. Several tables also
 * have a path ending in a number, and that number filters by a parent id (category_id, or
 * school_id for famous_reader) rather than picking one row. All reads and writes go through the
 * helper stored in onCreate.
 */
public class QuranContentProvider extends ContentProvider {
    /**
     * Shared by every instance and filled once in the static block. NO_MATCH is -1, so a URI with
     * no registered pattern yields -1, falls to the default branch of each switch and throws
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Match codes returned by uriMatcher. SURAHS is 0, which stays distinct from NO_MATCH (-1).
     * Each code needs a case in all six switching methods, so adding a table means a new constant,
     * an addURI call and six new cases.
     */
    private static final int SURAHS=0, MAQAMAT_CAT=1,MAQAMAT_DET=2,SCHOOLS=3, FAMOUS_READER=4,FAMOUS_READER_ITEM=5,PRAY_CATEGORY=6,RULE_CATEGORY=7,RULE_DETAIL=8,RULE_DETAIL_ITEM=9,MIRACLES_CATEGORY=10,
    MIRACLES_DETAIL=11,MIRACLES_DETAIL_ITEM=12,INFO_CATEGORY=13,INFO_DETAIL=14,INFO_DETAIL_ITEM=15;
    /**
     * Set in onCreate and read at the top of every query and write method, so it is the only route
     * from this provider to the database.
     */
    private SQLiteOpenHelper dbHelper;

    static {
        // The root code given here is what match returns for any URI that no addURI pattern below
        // fits.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "surahs", SURAHS);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "maqamat_category", MAQAMAT_CAT);
        // The # wildcard matches only a run of digits, so maqamat_detail/7 gives MAQAMAT_DET while
        // maqamat_detail/abc matches nothing. Because this table has no directory pattern, a bare
        // maqamat_detail also matches nothing.
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "maqamat_detail/#", MAQAMAT_DET);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "schools", SCHOOLS);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "famous_reader", FAMOUS_READER);
        // famous_reader/3 gives FAMOUS_READER_ITEM. In query, update and delete the 3 filters on
        // school_id rather than choosing a row by its own id.
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "famous_reader/#", FAMOUS_READER_ITEM);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "pray_category", PRAY_CATEGORY);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "rule_category", RULE_CATEGORY);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "rule_detail", RULE_DETAIL);
        // The numbered rule, miracles and info detail paths all have this shape, and their number
        // filters on category_id.
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "rule_detail/#", RULE_DETAIL_ITEM);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "miracles_category", MIRACLES_CATEGORY);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "miracles_detail", MIRACLES_DETAIL);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "miracles_detail/#", MIRACLES_DETAIL_ITEM);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "info_category", INFO_CATEGORY);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "info_detail", INFO_DETAIL);
        uriMatcher.addURI("co.ixnotor.quran.QuranContentProvider", "info_detail/#", INFO_DETAIL_ITEM);
    }

    /**
     * Returns a new builder on every call, so where clauses added for one request never carry into
     * another. Callers name the table themselves through table().
     */
    private SelectionBuilder queryBuilderFor(final String table) {
        return new SelectionBuilder();
    }

    /**
     * Inserts the records in array order with insertOrThrow and no null-column hack. The first
     * failing record throws SQLException out of the loop, so later records are never tried. It
     * opens no transaction itself, so all-or-nothing behaviour comes from the caller, as
     * bulkInsert supplies. An empty array inserts nothing.
     */
    private long[] insertRows(final SQLiteDatabase db, final String table, final ContentValues[] records) {
        final long[] insertedIds = new long[records.length];
        for (int i = 0; i < records.length; i++) {
            // insertOrThrow raises SQLException on failure instead of returning -1 as plain insert
            // would, which is what lets one bad record abort the caller's transaction.
            db.insertOrThrow(table, null, records[i]);
        }
        return insertedIds;
    }

    /**
     * Runs the operations through the base implementation, which hands each one to this provider's
     * insert, update or delete, all inside one transaction on the helper's writable database.
     * Those methods get the same database from the same helper on the same thread, so their writes
     * join this transaction. If any operation throws, endTransaction runs without
     * setTransactionSuccessful and every earlier operation in the batch is rolled back.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Taken from dbHelper before the transaction starts, so the transaction sits on the same
        // database object that the nested insert, update and delete calls obtain.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The base class applies operations in list order, so a back-reference in a later
            // operation can read a result produced earlier in the same batch.
            final ContentProviderResult[] results = super.applyBatch(operations);
            // Reached only when every operation returned normally. Marking success here is what
            // lets endTransaction commit instead of rolling back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Always runs. It commits if the batch was marked successful and rolls back otherwise,
            // including when super.applyBatch throws OperationApplicationException.
            db.endTransaction();
        }
    }

    /**
     * Inserts all values into the table chosen by the URI inside one transaction, so either every
     * record is stored or none are when one fails. For numbered URIs such as famous_reader/3 the
     * number is not used, and rows go into the plain table with whatever parent id their
     * ContentValues carry. Returns values.length, for example 4 for four records, because a
     * failing record throws rather than being skipped.
     */
    @Override
    public int bulkInsert(Uri url, ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Opened before the switch, so both the default branch's exception and any insert failure
        // leave through finally with the transaction unmarked.
        db.beginTransaction();
        try {
            switch (uriMatcher.match(url)) {
                case SURAHS: {
                    this.insertRows(db, "surahs", values);
                    // Notifies observers of the exact request URI once per call, not once per
                    // inserted row.
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case MAQAMAT_CAT: {
                    this.insertRows(db, "maqamat_category", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case MAQAMAT_DET: {
                    this.insertRows(db, "maqamat_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case SCHOOLS: {
                    this.insertRows(db, "schools", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case FAMOUS_READER: {
                    this.insertRows(db, "famous_reader", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                // Writes to the same table as FAMOUS_READER; the school number in the path is not
                // copied into the rows.
                case FAMOUS_READER_ITEM: {
                    this.insertRows(db, "famous_reader", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case PRAY_CATEGORY: {
                    this.insertRows(db, "pray_category", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case RULE_CATEGORY: {
                    this.insertRows(db, "rule_category", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case RULE_DETAIL: {
                    this.insertRows(db, "rule_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case RULE_DETAIL_ITEM: {
                    this.insertRows(db, "rule_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case MIRACLES_CATEGORY: {
                    this.insertRows(db, "miracles_category", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case MIRACLES_DETAIL: {
                    this.insertRows(db, "miracles_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case MIRACLES_DETAIL_ITEM: {
                    this.insertRows(db, "miracles_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case INFO_CATEGORY: {
                    this.insertRows(db, "info_category", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case INFO_DETAIL: {
                    this.insertRows(db, "info_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                case INFO_DETAIL_ITEM: {
                    this.insertRows(db, "info_detail", values);
                    this.getContext().getContentResolver().notifyChange(url, null);
                    break;
                }
                default:
                    // Thrown inside the try, so the finally still closes the transaction, and
                    // nothing has been written for this call.
                    throw new IllegalArgumentException("Unknown URI " + url);
            }
            // Reached only when the chosen case finished all of its inserts without an exception.
            db.setTransactionSuccessful();
        } finally {
            // Commits when marked successful and otherwise rolls back every row inserted by this
            // call.
            db.endTransaction();
        }
        // An empty array passes through its case, sends a notification with no new rows and
        // returns 0.
        return values.length;
    }

    /**
     * Deletes the rows of the URI's table that fit the caller's selection and, for numbered URIs,
     * the parent-id condition taken from the path. It opens no transaction of its own, so it joins
     * one only when called from applyBatch. The notification is sent whenever a case completes,
     * even when rowsDeleted is 0, unlike update, which notifies only when a row changed. Returns
     * the count reported by the builder's delete.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays 0 only when the chosen delete matched nothing, since every unmatched URI throws
        // before reaching the return.
        int rowsDeleted = 0;
        /* Choose the table to delete the record from */
        switch (uriMatcher.match(uri)) {
            case SURAHS: {
                final SelectionBuilder builder = this.queryBuilderFor("Surahs");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("surahs").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case MAQAMAT_CAT: {
                final SelectionBuilder builder = this.queryBuilderFor("MaqamatCategory");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("maqamat_category").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case MAQAMAT_DET: {
                final SelectionBuilder builder = this.queryBuilderFor("MaqamatDetail");
                builder.where("category_id=?", uri.getPathSegments().get(1));
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("maqamat_detail").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case SCHOOLS: {
                final SelectionBuilder builder = this.queryBuilderFor("Schools");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("schools").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case FAMOUS_READER: {
                final SelectionBuilder builder = this.queryBuilderFor("FamousReader");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("famous_reader").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case FAMOUS_READER_ITEM: {
                final SelectionBuilder builder = this.queryBuilderFor("FamousReader");
                // For famous_reader the path number is compared with school_id. For example,
                // famous_reader/2 limits the delete to readers with school_id 2, combined with
                // whatever selection the caller passed.
                builder.where("school_id=?", uri.getPathSegments().get(1));
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("famous_reader").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case PRAY_CATEGORY: {
                final SelectionBuilder builder = this.queryBuilderFor("PrayCategory");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("pray_category").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case RULE_CATEGORY: {
                final SelectionBuilder builder = this.queryBuilderFor("RuleCategory");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("rule_category").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case RULE_DETAIL: {
                final SelectionBuilder builder = this.queryBuilderFor("RuleDetail");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("rule_detail").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case RULE_DETAIL_ITEM: {
                final SelectionBuilder builder = this.queryBuilderFor("RuleDetail");
                // Same shape as MAQAMAT_DET: segment 1 of the path becomes the category_id
                // argument.
                builder.where("category_id=?", uri.getPathSegments().get(1));
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("rule_detail").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case MIRACLES_CATEGORY: {
                final SelectionBuilder builder = this.queryBuilderFor("MiraclesCategory");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("miracles_category").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case MIRACLES_DETAIL: {
                final SelectionBuilder builder = this.queryBuilderFor("MiraclesDetail");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("miracles_detail").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case MIRACLES_DETAIL_ITEM: {
                final SelectionBuilder builder = this.queryBuilderFor("MiraclesDetail");
                builder.where("category_id=?", uri.getPathSegments().get(1));
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("miracles_detail").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case INFO_CATEGORY: {
                final SelectionBuilder builder = this.queryBuilderFor("InfoCategory");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("info_category").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case INFO_DETAIL: {
                final SelectionBuilder builder = this.queryBuilderFor("InfoDetail");
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("info_detail").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case INFO_DETAIL_ITEM: {
                final SelectionBuilder builder = this.queryBuilderFor("InfoDetail");
                builder.where("category_id=?", uri.getPathSegments().get(1));
                builder.where(selection, selectionArgs);
                rowsDeleted = builder.table("info_detail").delete(db);
                this.getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default: {
                // Unregistered URIs, including a bare maqamat_detail, end here before any row is
                // touched.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

        return rowsDeleted;
    }

    /**
     * Maps each match code to a MIME type. Directory patterns give
     * ContentResolver.CURSOR_DIR_BASE_TYPE plus "/list", that is vnd.android.cursor.dir/list, and
     * numbered patterns give vnd.android.cursor.item/list. Every table shares the subtype list, so
     * the type only tells whether the URI carries a number, not which table it names.
     */
    @Override
    public String getType(Uri uri) {
        // Never returned as null, because every matched case assigns it and the default throws.
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case SURAHS:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case MAQAMAT_CAT:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case MAQAMAT_DET:
                // A numbered pattern gets the item base type here, even though its number selects
                // by parent id.
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/list";
                break;
            case SCHOOLS:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case FAMOUS_READER:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case FAMOUS_READER_ITEM:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/list";
                break;
            case PRAY_CATEGORY:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case RULE_CATEGORY:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case RULE_DETAIL:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case RULE_DETAIL_ITEM:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/list";
                break;
            case MIRACLES_CATEGORY:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case MIRACLES_DETAIL:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case MIRACLES_DETAIL_ITEM:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/list";
                break;
            case INFO_CATEGORY:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case INFO_DETAIL:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/list";
                break;
            case INFO_DETAIL_ITEM:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/list";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return contentType;
    }

    /**
     * Inserts one row into the URI's table, notifies the request URI and returns that URI with the
     * new row id appended. The number in a numbered URI is not used for the row, so any parent id
     * has to be supplied in values. Failure never shows as a null result: insertOrThrow throws
     * SQLException, and unmatched URIs throw IllegalArgumentException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every matched case overwrites this value, so the method never returns null.
        Uri insertedRecordUri = null;
        // insertOrThrow throws rather than returning -1, so -1 never reaches withAppendedId.
        long recordId = -1;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case SURAHS: {
                recordId = db.insertOrThrow("surahs", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case MAQAMAT_CAT: {
                recordId = db.insertOrThrow("maqamat_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case MAQAMAT_DET: {
                recordId = db.insertOrThrow("maqamat_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case SCHOOLS: {
                recordId = db.insertOrThrow("schools", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case FAMOUS_READER: {
                recordId = db.insertOrThrow("famous_reader", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            // The row goes into famous_reader, and the school number from the path is not written
            // into values.
            case FAMOUS_READER_ITEM: {
                recordId = db.insertOrThrow("famous_reader", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case PRAY_CATEGORY: {
                recordId = db.insertOrThrow("pray_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case RULE_CATEGORY: {
                recordId = db.insertOrThrow("rule_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case RULE_DETAIL: {
                recordId = db.insertOrThrow("rule_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case RULE_DETAIL_ITEM: {
                recordId = db.insertOrThrow("rule_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case MIRACLES_CATEGORY: {
                recordId = db.insertOrThrow("miracles_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case MIRACLES_DETAIL: {
                recordId = db.insertOrThrow("miracles_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case MIRACLES_DETAIL_ITEM: {
                recordId = db.insertOrThrow("miracles_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case INFO_CATEGORY: {
                recordId = db.insertOrThrow("info_category", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case INFO_DETAIL: {
                recordId = db.insertOrThrow("info_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            case INFO_DETAIL_ITEM: {
                recordId = db.insertOrThrow("info_detail", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedRecordUri = ContentUris.withAppendedId(uri, recordId);
                break;
            }
            default:
                // Thrown before any insert, so an unknown URI changes nothing.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return insertedRecordUri;
    }

    /**
     * Stores the helper that every other method reads through dbHelper. Returning true reports to
     * the platform that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        // The helper is obtained from QuranDataOpenHelper.getInstance using this provider's
        // context.
        dbHelper = QuranDataOpenHelper.getInstance(getContext());
        return true;
    }

    /**
     * Runs a SELECT on the URI's table, or on a join for two of the paths, with the caller's
     * projection, selection and sortOrder. Numbered paths add a category_id or school_id
     * condition. The returned cursor is registered on the request URI, so a later notifyChange on
     * that URI from this provider's writes reaches it. Unknown URIs throw IllegalArgumentException
     * before any SQL runs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // A readable database is enough because this method only reads; SQLiteOpenHelper may still
        // hand back the same writable instance.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case SURAHS: {
                // The chain sets the table, adds the caller's selection and then runs the query
                // with projection and sortOrder. The builder is dropped after this line.
                cursor = this.queryBuilderFor("Surahs").table("surahs").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                // Ties the cursor to this URI, so insert, update, delete or bulkInsert calling
                // notifyChange on the same URI notifies content observers registered on this
                // cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case MAQAMAT_CAT: {
                cursor = this.queryBuilderFor("MaqamatCategory").table("maqamat_category").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case MAQAMAT_DET: {
                // The table argument carries an inner join of maqamat_detail with maqamat_example,
                // so each detail appears once per matching example. A detail with three examples
                // yields three rows, and one with no examples yields none. The category_id filter
                // from path segment 1 applies to the joined rows, while update and delete on this
                // URI touch maqamat_detail alone without the join.
                cursor = this.queryBuilderFor("MaqamatDetail")
                        .table("maqamat_detail" + "  JOIN maqamat_example ON maqamat_detail.id = maqamat_example.maqamat_detail_id")
                        .where("category_id=?", uri.getPathSegments().get(1))
                        .where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case SCHOOLS: {
                cursor = this.queryBuilderFor("Schools").table("schools").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case FAMOUS_READER: {
                cursor = this.queryBuilderFor("FamousReader").table("famous_reader").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case FAMOUS_READER_ITEM: {
                // famous_reader/5 queries readers whose school_id is 5. The path value is passed
                // as the argument for the placeholder, not written into the SQL text.
                cursor = this.queryBuilderFor("FamousReader").table("famous_reader").where("school_id=?", uri.getPathSegments().get(1))
                        .where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case PRAY_CATEGORY: {
                // pray_category has no numbered path. Its directory query joins each category to
                // the pray_detail rows whose surah_id equals the category id, so it returns one
                // row per detail, and categories with no details drop out. Insert, update and
                // delete on this URI touch pray_category only.
                cursor = this.queryBuilderFor("PrayCategory")
                        .table("pray_category" + "  JOIN pray_detail ON pray_category.id = pray_detail.surah_id")
                        .where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case RULE_CATEGORY: {
                cursor = this.queryBuilderFor("RuleCategory").table("rule_category").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case RULE_DETAIL: {
                cursor = this.queryBuilderFor("RuleDetail").table("rule_detail").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case RULE_DETAIL_ITEM: {
                // Same shape as the other numbered detail paths: segment 1 of the path becomes the
                // category_id argument before the caller's selection is added.
                cursor = this.queryBuilderFor("RuleDetail").table("rule_detail").where("category_id=?", uri.getPathSegments().get(1))
                        .where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case MIRACLES_CATEGORY: {
                cursor = this.queryBuilderFor("MiraclesCategory").table("miracles_category").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case MIRACLES_DETAIL: {
                cursor = this.queryBuilderFor("MiraclesDetail").table("miracles_detail").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case MIRACLES_DETAIL_ITEM: {
                cursor = this.queryBuilderFor("MiraclesDetail").table("miracles_detail").where("category_id=?", uri.getPathSegments().get(1))
                        .where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case INFO_CATEGORY: {
                cursor = this.queryBuilderFor("InfoCategory").table("info_category").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case INFO_DETAIL: {
                cursor = this.queryBuilderFor("InfoDetail").table("info_detail").where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            case INFO_DETAIL_ITEM: {
                cursor = this.queryBuilderFor("InfoDetail").table("info_detail").where("category_id=?", uri.getPathSegments().get(1))
                        .where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            }
            default: {
                // Unknown URIs stop here, and no cursor is opened for them.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        return cursor;
    }

    /**
     * Applies values to the rows of the URI's table that fit the caller's selection and, for
     * numbered URIs, the parent-id condition from the path. The notification is sent only when at
     * least one row changed, so an update that matches nothing does not wake observers. Returns
     * the builder's count, which is 0 when nothing matched.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int countUpdated = 0;
        switch (uriMatcher.match(uri)) {
            case SURAHS: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("Surahs");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("surahs").update(db, values);
                // When zero rows changed, the notification is skipped; both branches then leave
                // the switch.
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case MAQAMAT_CAT: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("MaqamatCategory");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("maqamat_category").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case MAQAMAT_DET: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("MaqamatDetail");
                // For maqamat_detail/7, get(1) is "7", so only rows with category_id 7 are
                // candidates. Unlike query, no join with maqamat_example is made here.
                queryBuilder.where("category_id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("maqamat_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case SCHOOLS: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("Schools");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("schools").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case FAMOUS_READER: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("FamousReader");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("famous_reader").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case FAMOUS_READER_ITEM: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("FamousReader");
                // For famous_reader numbered URIs the path number is compared with school_id, not
                // category_id.
                queryBuilder.where("school_id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("famous_reader").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case PRAY_CATEGORY: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("PrayCategory");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("pray_category").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case RULE_CATEGORY: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("RuleCategory");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("rule_category").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case RULE_DETAIL: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("RuleDetail");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("rule_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case RULE_DETAIL_ITEM: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("RuleDetail");
                queryBuilder.where("category_id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("rule_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case MIRACLES_CATEGORY: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("MiraclesCategory");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("miracles_category").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case MIRACLES_DETAIL: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("MiraclesDetail");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("miracles_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case MIRACLES_DETAIL_ITEM: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("MiraclesDetail");
                queryBuilder.where("category_id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("miracles_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case INFO_CATEGORY: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("InfoCategory");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("info_category").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case INFO_DETAIL: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("InfoDetail");
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("info_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            case INFO_DETAIL_ITEM: {
                final SelectionBuilder queryBuilder = this.queryBuilderFor("InfoDetail");
                queryBuilder.where("category_id=?", uri.getPathSegments().get(1));
                queryBuilder.where(selection, selectionArgs);
                countUpdated = queryBuilder.table("info_detail").update(db, values);
                if (countUpdated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                break;
            }
            default: {
                // Thrown before any update runs, so an unknown URI leaves every table unchanged.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        // This count reflects only the one table written, even for URIs whose query reads a join.
        return countUpdated;
    }
}
