/*
 * Owns the SQLite file surah.db with one surah table, shared through a lazily built singleton
 * helper that SurahContentProvider reads and writes.
 */
package co.ixnotor.quran.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SurahOpenHelper extends SQLiteOpenHelper {

    private volatile static SurahOpenHelper instance;
    private Context context;
    private SurahOpenHelper(Context context) {
        super(context.getApplicationContext(),"surah.db", null, 1);
        this.context = context.getApplicationContext();
    }
    /**
     * Double-checked locking on the volatile instance builds one helper per process; context
     * arguments on later calls are ignored.
     */
    public static SurahOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SurahOpenHelper.class) {
                if (instance == null) {
                    instance = new SurahOpenHelper(context);
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // SurahContentProvider matches is_bookmark against the last segment of
            // surah/bookmark/# URIs. The other columns hold the surah name for each language code,
            // and its surah, ayah, juz and page numbers.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS surah (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "surah_name_en TEXT," +
                    "surah_name_ar TEXT," +
                    "surah_name_ckb TEXT," +
                    "surah_num INTEGER," +
                    "ayah_num INTEGER," +
                    "juz_num INTEGER," +
                    "page_num INTEGER," +
                    "is_bookmark INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
