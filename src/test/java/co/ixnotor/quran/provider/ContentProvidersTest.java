/*
 * Exercises the app's two content providers through a ContentResolver under Robolectric. It covers
 * queries by table and by numbered sub-path, inserts that return row URIs, updates and deletes
 * with their change notifications, all-or-nothing bulkInsert and applyBatch, getType, and the
 * rejection of unknown URIs. Before each test the bundled database is copied into place, and after
 * each test TestSupport.reset is called. Small helpers build URIs and ContentValues, read one
 * column into a list and collect the URIs the shadow resolver was notified of, so every assertion
 * compares plain lists.
 */
package co.ixnotor.quran.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import co.ixnotor.quran.TestSupport;
import co.ixnotor.quran.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both providers through their manifest authorities, over the bundled database copied as
 * SplashActivity does (QuranContentProvider) and the surah.db its helper creates (SurahContentProvider).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {
    /**
     * An authority rather than a URI: applyBatch takes it as is, while quran() wraps it into
     * content URIs.
     */
    private static final String QURAN = "co.ixnotor.quran.QuranContentProvider";
    /**
     * The table URI; sub-paths such as /2 or /bookmark/1 are added by string concatenation.
     */
    private static final Uri SURAH = Uri.parse("content://co.ixnotor.quran.SurahContentProvider/surah");

    private ContentResolver resolver;

    @Before
    public void copyBundledDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected counts (114 surahs, 4 rule categories, 3 schools, 3 info categories) rely
        // on every test starting from the bundled contents.
        AppUtils.ensureDatabaseCopied(context);
        resolver = context.getContentResolver();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static Uri quran(String path) {
        return Uri.parse("content://" + QURAN + "/" + path);
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // Pairs are name then value, and every value is stored as a string (12 becomes "12"), so
        // SQLite's column affinity turns numbers back into numbers; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }

    private List<String> column(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // sortOrder is null, so rows come in the provider's default order and lists are compared
        // in sequence; a null cursor would throw NullPointerException at moveToNext.
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, args, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<>();
        // The shadow keeps every notifyChange since the resolver was created, so the tests use
        // containsAll or compare sizes instead of exact lists.
        for (ShadowContentResolver.NotifiedUri notifiedUri : shadowOf(resolver).getNotifiedUris()) uris.add(notifiedUri.uri);
        return uris;
    }

    @Test
    public void queriesReadTablesAndFilterNumberedPathsByParent() {
        assertEquals(114, column(quran("surahs"), "surah_en", null).size());
        // The page's surah and juz, as the Quran pager asks for them.
        try (Cursor cursor = resolver.query(quran("surahs"), new String[]{"surah_en", "juz_number"},
                "page <= ? ", new String[]{"50"}, " id desc limit 1")) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("Al-Imran", cursor.getString(0));
            assertEquals(3, cursor.getInt(1));
        }
        // maqamat_detail/2: category 2's detail joined with each of its examples.
        assertEquals(Arrays.asList("saba_qarar", "saba_qarar"), column(quran("maqamat_detail/2"), "qara_audio", null));
        assertEquals(Arrays.asList("Mustafa Ismail", "Mohamed Siddiq El-Minshawi"),
                column(quran("maqamat_detail/2"), "name_en", null));
        // famous_reader/2 by school_id, and a caller's selection joins the path's filter.
        assertEquals(Arrays.asList("Ali Jaber", "Ibrahim Al-Akhdar"), column(quran("famous_reader/2"), "reader_name_en", null));
        // School 1 has three readers (see the Egypt check below); the LIKE selection is ANDed with
        // the school filter and leaves one.
        assertEquals(Collections.singletonList("reader_hussary"),
                column(quran("famous_reader/1"), "audio", "reader_name_en LIKE ?", "%Hussary"));
        assertEquals(Arrays.asList("201", "286", "8", "40", "41"), column(quran("pray_category"), "ayah_namber", null));
        assertEquals(Arrays.asList("qalqalah"), column(quran("rule_detail/4"), "audio", null));

        // surah/bookmark/1 holds only the bookmarked surahs.
        resolver.insert(SURAH, values("surah_name_en", "Yusuf", "surah_num", 12, "is_bookmark", 1));
        resolver.insert(SURAH, values("surah_name_en", "Maryam", "surah_num", 19, "is_bookmark", 0));
        resolver.insert(SURAH, values("surah_name_en", "Al-Mulk", "surah_num", 67, "is_bookmark", 1));
        assertEquals(Arrays.asList("Yusuf", "Al-Mulk"), column(Uri.parse(SURAH + "/bookmark/1"), "surah_name_en", null));
        // A bare number selects by id: Maryam was the second insert, so it has id 2.
        assertEquals(Arrays.asList("Maryam"), column(Uri.parse(SURAH + "/2"), "surah_name_en", null));
    }

    @Test
    public void insertReturnsRowUriAndUpdateAndDeleteNotify() {
        Uri school = resolver.insert(quran("schools"), values("school_en", "Levantine school"));
        // The returned URI is the table URI plus the new row id; id 4 means the highest id in the
        // bundled schools table is 3.
        assertEquals(quran("schools/4"), school);
        assertEquals(Arrays.asList("Levantine school"), column(quran("schools"), "school_en", "id = ?", "4"));
        // In the empty surah table the first row gets id 1, so insert answers surah/1.
        assertEquals(Uri.parse(SURAH + "/1"), resolver.insert(SURAH, values("surah_name_en", "Ya-Sin", "is_bookmark", 0)));
        // Each insert notifies its table URI; containsAll tolerates notifications left by earlier
        // steps.
        assertTrue(notified().containsAll(Arrays.asList(quran("schools"), SURAH)));

        // One row matches famous_reader/3 when updating; the three readers under famous_reader/1
        // still show Egypt, so the changed row is not among them.
        assertEquals(1, resolver.update(quran("famous_reader/3"), values("country_en", "Republic of Iraq"), null, null));
        assertEquals(Arrays.asList("Egypt", "Egypt", "Egypt"), column(quran("famous_reader/1"), "country_en", null));
        // bookmark/0 selects the rows with is_bookmark 0, here only Ya-Sin, and the update moves
        // it into bookmark/1.
        assertEquals(1, resolver.update(Uri.parse(SURAH + "/bookmark/0"), values("is_bookmark", 1), null, null));
        assertEquals(Arrays.asList("Ya-Sin"), column(Uri.parse(SURAH + "/bookmark/1"), "surah_name_en", null));
        // An update notifies the exact URI it was called with, including the sub-path.
        assertTrue(notified().containsAll(Arrays.asList(quran("famous_reader/3"), Uri.parse(SURAH + "/bookmark/0"))));
        // An update that changes nothing tells no one.
        int before = notified().size();
        assertEquals(0, resolver.update(quran("info_detail/9"), values("description_en", "-"), null, null));
        assertEquals(before, notified().size());

        // The audio selection is ANDed with school 1, so the Hussary reader goes and the other two
        // images stay in table order.
        assertEquals(1, resolver.delete(quran("famous_reader/1"), "audio = ?", new String[]{"reader_hussary"}));
        assertEquals(Arrays.asList("minshawi", "abdulbasit"), column(quran("famous_reader/1"), "image", null));
        // Deleting surah/1 removes the only row, so the plain table query that follows is empty.
        assertEquals(1, resolver.delete(Uri.parse(SURAH + "/1"), null, null));
        assertEquals(0, column(SURAH, "id", null).size());
        assertTrue(notified().containsAll(Arrays.asList(quran("famous_reader/1"), Uri.parse(SURAH + "/1"))));
    }

    @Test
    public void bulkInsertAndApplyBatchCommitAllOrNothing() throws Exception {
        // bulkInsert returns the number of rows inserted: 4 bundled categories plus 2 gives 6.
        assertEquals(2, resolver.bulkInsert(quran("rule_category"),
                new ContentValues[]{values("category_en", "Ghunnah"), values("category_en", "Waqf")}));
        assertEquals(6, column(quran("rule_category"), "id", null).size());
        // The second row reuses id 1: the whole call fails and the first row is not kept either.
        assertThrows(SQLException.class, () -> resolver.bulkInsert(quran("rule_category"),
                new ContentValues[]{values("category_en", "Lam"), values("id", 1, "category_en", "Ra")}));
        assertEquals(6, column(quran("rule_category"), "id", null).size());
        // SurahContentProvider follows the same rule: two rows with id 7 fail together and the
        // table stays empty.
        assertThrows(SQLException.class, () -> resolver.bulkInsert(SURAH,
                new ContentValues[]{values("id", 7, "surah_name_en", "Hud"), values("id", 7, "surah_name_en", "Yunus")}));
        assertEquals(0, column(SURAH, "id", null).size());

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(quran("info_category")).withValue("category_en", "Recitation").build());
        batch.add(ContentProviderOperation.newUpdate(quran("info_detail/1")).withValue("description_en", "<p>114</p>").build());
        // Results line up with the operations in order: a row URI for the insert and an
        // affected-row count for the update.
        ContentProviderResult[] results = resolver.applyBatch(QURAN, batch);
        // info_category holds 3 bundled rows, so the batch insert gets id 4.
        assertEquals(quran("info_category/4"), results[0].uri);
        assertEquals(1, results[1].count.intValue());
        assertEquals(Arrays.asList("<p>114</p>"), column(quran("info_detail/1"), "description_en", null));

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newDelete(quran("info_detail/2")).build());
        failing.add(ContentProviderOperation.newInsert(quran("info_category")).withValue("category_en", "Tafsir").build());
        failing.add(ContentProviderOperation.newInsert(quran("info_category")).withValue("id", 1).build());
        assertThrows(SQLException.class, () -> resolver.applyBatch(QURAN, failing));
        // Still 4 (3 bundled rows plus Recitation): the third insert reuses id 1, so the delete
        // and the Tafsir insert before it were rolled back too.
        assertEquals(4, column(quran("info_category"), "id", null).size());
        assertEquals(1, column(quran("info_detail/2"), "id", null).size());
    }

    @Test
    public void getTypeAndUnknownUris() {
        // Paths without a number give the dir type and numbered or bookmark paths give the item
        // type, in both providers.
        assertEquals("vnd.android.cursor.dir/list", resolver.getType(quran("maqamat_category")));
        assertEquals("vnd.android.cursor.item/list", resolver.getType(quran("maqamat_detail/1")));
        assertEquals("vnd.android.cursor.dir/list", resolver.getType(SURAH));
        assertEquals("vnd.android.cursor.item/list", resolver.getType(Uri.parse(SURAH + "/bookmark/1")));
        // None of these matches: an unknown table, a detail path without its number, a non-numeric
        // id, and bookmark without a value. Every operation on them must throw
        // IllegalArgumentException.
        for (Uri unknown : Arrays.asList(quran("readers"), quran("maqamat_detail"), quran("surahs/abc"),
                Uri.parse(SURAH + "/bookmark"))) {
            assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("id", 99)));
            assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("id", 99), null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
            assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        }
    }
}
