/*
 * Creates and opens the local SQLite file quran_data.db through one shared helper per process.
 * getInstance builds the helper lazily with the application context. Android calls onCreate the
 * first time the database is opened with no file present. onCreate lays out category tables, plus
 * detail or example tables that point at them through integer id columns. Most text columns come
 * in _en, _ar and _ckb triples, one column per language code.
 */
package co.ixnotor.quran.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuranDataOpenHelper extends SQLiteOpenHelper{


    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it on the unsynchronized first check.
     */
    private volatile static QuranDataOpenHelper instance;
    private Context context;
    private QuranDataOpenHelper(Context context) {
        // At version 2, opening a file stored at a lower version runs onUpgrade instead of
        // onCreate, so the tables below are created only for a new file.
        super(context.getApplicationContext(),"quran_data.db", null, 2);
        // Keeping the application context rather than the caller's stops this long-lived singleton
        // from holding on to an Activity.
        this.context = context.getApplicationContext();
    }
    public static QuranDataOpenHelper getInstance(Context context) {
        // The outer check skips the lock once the helper exists; the inner one stops two threads
        // that both saw null from each building a helper. Later calls ignore their context
        // argument and return the first helper.
        if (instance == null) {
            synchronized (QuranDataOpenHelper.class) {
                if (instance == null) {
                    instance = new QuranDataOpenHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets each statement run against a file that already has the table without
        // failing.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS maqamat_category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_en TEXT," +
                "category_ar TEXT," +
                "category_ckb TEXT)");
        // category_id and the other *_id columns below are plain INTEGERs with no FOREIGN KEY
        // clause, so SQLite does not check that the referenced row exists.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS maqamat_detail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_id INTEGER," +
                "description_en TEXT," +
                "description_ar TEXT," +
                "description_ckb TEXT," +
                "qara_audio TEXT," +
                "answer_audio TEXT," +
                "answer_answer_audio TEXT," +
                "qara_ayah TEXT," +
                "answer_ayah TEXT," +
                "answer_answer_ayah TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS maqamat_example (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "maqamat_detail_id INTEGER," +
                "name_en TEXT," +
                "name_ar TEXT," +
                "name_ckb TEXT," +
                "school_en TEXT," +
                "school_ar TEXT," +
                "school_ckb TEXT," +
                "audio TEXT," +
                "image TEXT)");
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so ids only grow.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS surahs (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "surah_en TEXT," +
                "surah_ar TEXT," +
                "surah_ckb TEXT," +
                "surah_number INTEGER," +
                "ayah_number INTEGER," +
                "juz_number INTEGER," +
                "page INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS schools (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "school_en TEXT," +
                "school_ar TEXT," +
                "school_ckb TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS famous_reader (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "school_en TEXT," +
                "school_ar TEXT," +
                "school_ckb TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS pray_category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "surah_en TEXT," +
                "surah_ar TEXT," +
                "surah_ckb TEXT)");
        // ayah and audio are declared TEXT, so audio here is stored as a string, not as a BLOB.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS pray_detail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "surah_id INTEGER," +
                "ayah_namber INTEGER," +
                "ayah TEXT," +
                "audio TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS rule_category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_en TEXT," +
                "category_ar TEXT," +
                "category_ckb TEXT)");
        // rule_detail holds three language triples, for title, subtitle and description, plus the
        // unsuffixed image, audio and surah_name columns.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS rule_detail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_id INTEGER," +
                "title_en TEXT," +
                "title_ar TEXT," +
                "title_ckb TEXT," +
                "subtitle_en TEXT," +
                "subtitle_ar TEXT," +
                "subtitle_ckb TEXT," +
                "description_en TEXT," +
                "description_ar TEXT," +
                "description_ckb TEXT," +
                "image TEXT," +
                "audio TEXT," +
                "surah_name TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS miracles_category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_en TEXT," +
                "category_ar TEXT," +
                "category_ckb TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS miracles_detail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_id INTEGER," +
                "title_en TEXT," +
                "title_ar TEXT," +
                "title_ckb TEXT," +
                "description_en TEXT," +
                "description_ar TEXT," +
                "description_ckb TEXT," +
                "ayah TEXT," +
                "audio TEXT," +
                "image TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS info_category (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_en TEXT," +
                "category_ar TEXT," +
                "category_ckb TEXT)");
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the tables is committed.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS info_detail (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_id INTEGER," +
                "description_en TEXT," +
                "description_ar TEXT," +
                "description_ckb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
