/*
 * Drives QuranPagerActivity (and the surah list in MainActivity) under Robolectric with native
 * graphics, and builds every external input itself. setUp writes the glyph database from GLYPHS
 * and a blank page image. recitationFiles adds a timings database and an mp3 that
 * ShadowMediaPlayer knows, and serveHusary starts a local HTTP server whose address reaches the
 * app through system properties. Helpers open a page, locate its fragment view by the pageNumber
 * argument, turn bitmap points into touches and read private fields by reflection. The main looper
 * only moves when idle or wait is called, so each step must run one of them before asserting.
 * tearDown resets shared state, clears the properties and stops the server.
 */
package co.ixnotor.quran.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.TestSupport;
import co.ixnotor.quran.managers.audio.PlayerCallback;
import co.ixnotor.quran.model.TextBounds;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Surah list, Quran pages, ayah selection and recitation, with the external data made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuranPagerActivityTest {
    /** Sura 1: ayahs 1 and 2 on line 1 (right to left), 3 and 4 on line 2 of page 1, 5 to 7 on page 2. */
    private static final int[][] GLYPHS = {
            {1, 1, 1, 200, 10, 300, 40}, {1, 1, 2, 50, 10, 190, 40},
            {1, 2, 3, 200, 60, 300, 90}, {1, 2, 4, 100, 60, 190, 90},
            {2, 1, 5, 200, 10, 300, 40}, {2, 1, 6, 100, 10, 190, 40}, {2, 2, 7, 100, 60, 300, 90}};
    /**
     * Application context from MainActivityTest.freshApp, used for files, preferences and system
     * services.
     */
    private Context app;
    /**
     * Set by open; every page, click and player helper reads from it, so open must run first.
     */
    private QuranPagerActivity activity;
    /**
     * Only serveHusary sets this; it stays null otherwise, which is why tearDown checks it before
     * stopping.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Reset here as well as in tearDown, so each test starts from the same TestSupport state
        // before any file is written.
        TestSupport.reset();
        app = MainActivityTest.freshApp();
        File databases = app.getExternalFilesDir("databases");
        // The pager reads glyph rectangles from ayahinfo.db in the external databases directory;
        // highlighted() later maps them back through GLYPHS.
        SQLiteDatabase glyphs = SQLiteDatabase.openOrCreateDatabase(new File(databases, "ayahinfo.db"), null);
        glyphs.execSQL("CREATE TABLE glyphs (glyph_id INTEGER PRIMARY KEY, page_number INTEGER, line_number INTEGER,"
                + " sura_number INTEGER, ayah_number INTEGER, position INTEGER, min_x INTEGER, min_y INTEGER,"
                + " max_x INTEGER, max_y INTEGER)");
        for (int[] g : GLYPHS) {
            glyphs.execSQL("INSERT INTO glyphs (page_number, line_number, sura_number, ayah_number, position, min_x,"
                    + " min_y, max_x, max_y) VALUES (?, ?, 1, ?, 1, ?, ?, ?, ?)", new Object[]{g[0], g[1], g[2], g[3], g[4], g[5], g[6]});
        }
        glyphs.close();
        File images = new File(app.getExternalFilesDir(null), "images/quran");
        images.mkdirs();
        // Only page001.png exists, 400 by 600 pixels; its intrinsic width of 400 is what the page
        // test checks.
        ImageIO.write(new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB), "png", new File(images, "page001.png"));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        System.clearProperty("quran.audio.url");
        System.clearProperty("quran.databases.url");
        if (server != null) {
            server.stop(0);
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int millis) {
        // Moves the looper clock forward by millis and runs the delayed tasks that fall due; long
        // presses and delayed UI changes depend on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void open(int page) throws InterruptedException {
        // setup() carries the activity through create, start and resume with the page number in
        // the "page-id" extra.
        activity = Robolectric.buildActivity(QuranPagerActivity.class,
                new Intent(app, QuranPagerActivity.class).putExtra("page-id", page)).setup().get();
        // Returns only once the page's surah name text is filled, which shows that the page's data
        // has finished loading.
        TestSupport.waitFor(() -> ((TextView) page(page).findViewById(R.id.tv_surah_name)).length() > 0);
    }

    /** Writes the reader's timing database (ayah N starts at (N - 1) s) and the surah's mp3. */
    private File recitationFiles(int sura, int ayahs) throws Exception {
        // Named after the reader that plays by default; each ayah N starts at (N - 1) * 1000 ms,
        // so ayah 3 starts at 2000 and ayah 5 at 4000.
        SQLiteDatabase timings = SQLiteDatabase.openOrCreateDatabase(
                new File(app.getExternalFilesDir("databases"), "minshawi_murattal.db"), null);
        timings.execSQL("CREATE TABLE timings (sura INTEGER, ayah INTEGER, time INTEGER)");
        for (int ayah = 1; ayah <= ayahs; ayah++) {
            timings.execSQL("INSERT INTO timings VALUES (?, ?, ?)", new Object[]{sura, ayah, (ayah - 1) * 1000});
        }
        timings.close();
        // The name is the reader prefix plus the sura as three digits: sura 1 gives
        // ...minshaawee001.mp3 and sura 112 gives ...minshaawee112.mp3.
        File mp3 = new File(app.getExternalFilesDir(null), String.format("muhammad_siddeeq_al-minshaawee%03d.mp3", sura));
        // The 100 bytes are never decoded, because ShadowMediaPlayer plays from the media info
        // registered next.
        Files.write(mp3.toPath(), new byte[100]);
        // Registers the file as 8000 ms long with no preparation delay, so the player can reach
        // positions up to ayah 8's start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        return mp3;
    }

    private View page(int number) {
        // The pager keeps several page fragments alive; only one with a view counts, and a missing
        // page fails the test with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("pageNumber") == number && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("page " + number);
    }

    /** The ayahs highlighted on the page, as "sura:ayah" of the glyph rectangles. */
    private String highlighted(int number) {
        // Reads the page image view's private ayahBounds list, which holds the rectangles
        // currently highlighted.
        List<TextBounds> bounds = ReflectionHelpers.getField(page(number).findViewById(R.id.iv_quran_pager), "ayahBounds");
        StringBuilder ayahs = new StringBuilder();
        for (TextBounds b : bounds) {
            for (int[] g : GLYPHS) {
                // A rectangle counts only if it equals a GLYPHS box on the same page, and output
                // follows the list order; a bound of (50, 10, 190, 40) on page 1 yields "1:2", and
                // an empty list yields "".
                if (g[0] == number && b.getRect().equals(new RectF(g[3], g[4], g[5], g[6]))) {
                    ayahs.append(ayahs.length() == 0 ? "" : ",").append("1:").append(g[2]);
                }
            }
        }
        return ayahs.toString();
    }

    /** Presses the page image at a point of the bitmap, held for millis. */
    private void press(float x, float y, int millis) {
        // Always presses page 1, so tests that press need page 1 on screen.
        ImageView image = page(1).findViewById(R.id.iv_quran_pager);
        float[] point = {x, y};
        // Points are given in bitmap pixels and mapped through the image's current matrix into
        // view coordinates, so they hit the same glyph however the bitmap is scaled.
        image.getImageMatrix().mapPoints(point);
        long down = SystemClock.uptimeMillis();
        // DOWN and UP share the same down time, and the wait between them sets the hold: 50 ms
        // acts as a tap and 1000 ms as a long press.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        wait(millis);
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point[0], point[1], 0));
        // A second wait after UP lets the handlers posted by the touch run before the caller
        // asserts.
        wait(millis);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private MediaPlayer player() {
        // The MediaPlayer inside the activity's private audioPlayer; the stop test expects it to
        // be null once playback ends.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "audioPlayer"), "mediaPlayer");
    }

    private void progress(int millis) {
        // Calls the audio player's listener directly, so the test chooses the position: 1500 ms
        // lies between ayah 2 (1000) and ayah 3 (2000), which gives "1:2".
        PlayerCallback listener = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "audioPlayer"), "listener");
        listener.onProgressChanged(millis);
        // 200 ms lets the posted highlight and page turn happen.
        wait(200);
    }

    @Test
    public void surahListShowsTheChosenLanguageAndATapOpensThePage() throws Exception {
        // Stored before MainActivity is built so that the list uses language index 1 for surah
        // names.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("language_index", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Picking the Quran item swaps the surah list into the main screen.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_quran));
        MainActivityTest.idle();
        // Row index 1 is the second surah; its name is checked in the chosen language, with juz 1
        // and page 2.
        View row = MainActivityTest.row(main.findViewById(R.id.quran_recyler_view), 1);
        assertEquals("البقرة", ((TextView) row.findViewById(R.id.tv_surah_name)).getText().toString());
        assertEquals(main.getString(R.string.juz) + " 1", ((TextView) row.findViewById(R.id.tv_juz_surah)).getText().toString());
        assertEquals(main.getString(R.string.surah) + " 2", ((TextView) row.findViewById(R.id.tv_ayah_num)).getText().toString());
        assertEquals(main.getString(R.string.page) + " - 2", ((TextView) row.findViewById(R.id.tv_page)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuranPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The tap opens the pager at that surah's starting page.
        assertEquals(2, intent.getIntExtra("page-id", 0));
        // Back from the page the loader hands the list again: a tap before it is laid out is dropped.
        controller.pause().stop().restart().start().resume();
        row.performClick();
        // No second activity is started for the stale row.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPageShowsItsImageSurahJuzAndNumberAndATapTogglesTheBars() throws Exception {
        open(1);
        ViewPager pager = activity.findViewById(R.id.vp_quran);
        // The pager index is 604 minus the page: page 1 is item 603, page 2 is item 602 and page
        // 604 is item 0.
        assertEquals(603, pager.getCurrentItem());
        View page = page(1);
        assertEquals(400, ((ImageView) page.findViewById(R.id.iv_quran_pager)).getDrawable().getIntrinsicWidth());
        assertEquals("Al-Fatihah", ((TextView) page.findViewById(R.id.tv_surah_name)).getText().toString());
        assertEquals(activity.getString(R.string.juz) + " 1", ((TextView) page.findViewById(R.id.tv_juz_num)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_page_num)).getText().toString());

        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.cl_download));
        // A 50 ms tap at (250, 20) lands inside ayah 1's box but does not select it; it hides the
        // toolbar and the download sheet.
        press(250, 20, 50);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        // Puts 500 ms between the two taps so the second counts as a separate tap that brings the
        // bars back.
        wait(500);
        press(250, 20, 50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
    }

    @Test
    public void aLongPressPicksTheAyahUnderOrNearestTheFingerAndPlaysFromIt() throws Exception {
        recitationFiles(1, 7);
        open(1);
        View toolbar = page(1).findViewById(R.id.ayah_toolbar);
        // (120, 25) is inside ayah 2's box (x 50..190, y 10..40).
        press(120, 25, 1000);
        assertEquals("1:2", highlighted(1));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        press(250, 48, 1000);
        assertEquals("nearest line, within the ayah's span", "1:1", highlighted(1));
        press(20, 100, 1000);
        assertEquals("nearest line, nearest in the column", "1:4", highlighted(1));
        press(120, 25, 1000);
        // With ayah 2 selected, playing from here starts at its timing of 1000 ms and hides the
        // ayah toolbar.
        toolbar.findViewById(R.id.cab_play_from_here).performClick();
        idle();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertTrue(player().isPlaying());
        assertEquals(1000, player().getCurrentPosition());

        // Pauses first so that playback cannot change the highlight during the next press.
        click(R.id.iv_pause);
        SQLiteDatabase glyphs = SQLiteDatabase.openDatabase(new File(app.getExternalFilesDir("databases"), "ayahinfo.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // With page 1's glyphs gone, the long press at (250, 75) finds no ayah: the earlier
        // highlight stays and the toolbar stays hidden.
        glyphs.execSQL("DELETE FROM glyphs WHERE page_number = 1");
        glyphs.close();
        press(250, 75, 1000);
        assertEquals("a miss keeps the selection", "1:2", highlighted(1));
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void recitationHighlightsAyahsTurnsPagesPausesSkipsAndStops() throws Exception {
        recitationFiles(1, 7);
        open(1);
        ViewPager pager = activity.findViewById(R.id.vp_quran);
        // Play starts at the page's first ayah, so ayah 1 is highlighted and the readers button is
        // hidden while playing.
        click(R.id.iv_player_play);
        assertTrue(player().isPlaying());
        assertEquals("1:1", highlighted(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_readers).getVisibility());

        progress(1500);
        assertEquals("1:2", highlighted(1));
        // 2500 and then 3500 move through ayah 3 (2000) to ayah 4 (3000), the last ayah on page 1.
        progress(2500);
        progress(3500);
        assertEquals("1:4", highlighted(1));
        // 4500 falls in ayah 5 (4000), which is on page 2, so the pager turns to item 602 and page
        // 2 shows the highlight.
        progress(4500);
        assertEquals(602, pager.getCurrentItem());
        assertEquals("1:5", highlighted(2));

        // The same pause button both pauses and resumes.
        click(R.id.iv_pause);
        assertFalse(player().isPlaying());
        click(R.id.iv_pause);
        assertTrue(player().isPlaying());
        // Next jumps to ayah 6's start at 5000 ms.
        click(R.id.iv_next);
        assertEquals(5000, player().getCurrentPosition());
        // Previous brings playback back into ayah 4, which starts at 3000 ms; the check allows for
        // the clock moved by the 200 ms wait, and the pager returns to page 1.
        click(R.id.iv_previous);
        wait(200);
        assertTrue(player().getCurrentPosition() >= 3000 && player().getCurrentPosition() < 3500);
        assertEquals(603, pager.getCurrentItem());

        // Play while playing stops: the player is released, the pause button is hidden, the
        // readers button is shown and no highlight is left.
        click(R.id.iv_player_play);
        assertEquals(null, player());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_pause).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_readers).getVisibility());
        assertEquals("", highlighted(1));
    }

    @Test
    public void theLastPageOpenedFromTheListPlaysItsSurahOffline() throws Exception {
        SQLiteDatabase glyphs = SQLiteDatabase.openDatabase(new File(app.getExternalFilesDir("databases"), "ayahinfo.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Page 604 receives sura 112's four ayahs, one per line with the same x span, so its first
        // ayah is 112:1.
        for (int ayah = 1; ayah <= 4; ayah++) {
            glyphs.execSQL("INSERT INTO glyphs (page_number, line_number, sura_number, ayah_number, position, min_x,"
                    + " min_y, max_x, max_y) VALUES (604, ?, 112, ?, 1, 100, 10, 300, 40)", new Object[]{ayah, ayah});
        }
        glyphs.close();
        File mp3 = recitationFiles(112, 4);
        // No active network, so the sura 112 mp3 written above is what must be played.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(604);
        // The last page sits at pager item 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_quran)).getCurrentItem());
        click(R.id.iv_player_play);
        assertTrue(player().isPlaying());
        // The data source is the local file, so nothing had to be fetched.
        assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(player()).getDataSource());
    }

    @Test
    public void aPageEndingInTheNextSurahPlaysItsOwnSurahToItsLastAyah() throws Exception {
        SQLiteDatabase glyphs = SQLiteDatabase.openDatabase(new File(app.getExternalFilesDir("databases"), "ayahinfo.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        glyphs.execSQL("INSERT INTO glyphs (page_number, line_number, sura_number, ayah_number, position, min_x,"
                + " min_y, max_x, max_y) VALUES (2, 3, 2, 1, 1, 100, 110, 300, 140)");
        glyphs.close();
        recitationFiles(1, 7);
        open(2);
        click(R.id.iv_player_play);
        // Play starts at 4000 ms, the timing of ayah 5, which is the page's first ayah of sura 1.
        assertEquals(4000, player().getCurrentPosition());
        progress(5500);
        progress(6500);
        // 6500 falls in ayah 7 (6000), the last ayah of sura 1, and the pager stays on page 2
        // instead of moving on.
        assertEquals("1:7", highlighted(2));
        assertEquals(602, ((ViewPager) activity.findViewById(R.id.vp_quran)).getCurrentItem());
    }

    /** Serves the husary reader's first surah audio and the given archive (404 when null) from a local host. */
    private void serveHusary(byte[] archive) throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only two paths answer: the first sura's audio as 50000 zero bytes, and the archive;
            // a null archive or any other path gets a 404.
            byte[] body = path.equals("/audio/mahmood_khaleel_al-husaree/001.mp3") ? new byte[50000]
                    : path.equals("/db/husary.zip") ? archive : null;
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app builds its audio and database download addresses from these properties; tearDown
        // clears them.
        System.setProperty("quran.audio.url", host + "/audio/");
        System.setProperty("quran.databases.url", host + "/db/");

        open(1);
        // Opens the readers menu and then picks the item with id 2 through the private readerMenu;
        // the title then shows "Mahmoud Khalil Al-Hussary".
        click(R.id.iv_readers);
        ((android.support.v7.widget.PopupMenu) ReflectionHelpers.getField(activity, "readerMenu")).getMenu().performIdentifierAction(2, 0);
    }

    @Test
    public void aFailedTimingsDownloadIsShownAndPlayDownloadsItAgain() throws Exception {
        // The archive request returns 404 while the audio is still served.
        serveHusary(null);
        click(R.id.iv_player_play);
        File mp3 = new File(app.getExternalFilesDir(null), "mahmood_khaleel_al-husaree001.mp3");
        String failed = app.getString(R.string.download_notification_content_failed, "Mahmoud Khalil Al-Hussary");
        // Waits until the whole 50000-byte audio has arrived and the failure toast that names the
        // reader has appeared.
        TestSupport.waitFor(() -> mp3.length() == 50000 && failed.equals(ShadowToast.getTextOfLatestToast()));

        // The archive's new 404 may be shown right after, so the toasts are read as a list.
        ShadowToast.reset();
        // The audio is now present but the timings are still missing, so play builds no player and
        // shows the downloading toast again.
        click(R.id.iv_player_play);
        assertEquals(null, player());
        assertTrue(ShadowToast.showedToast("Downloading audio."));
    }

    @Test
    public void missingFilesOfThePickedReaderAreDownloadedFromTheSetHostWithANotification() throws Exception {
        // An archive holding a single 64-byte husary.db.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("husary.db"));
            out.write(new byte[64]);
        }
        serveHusary(zip.toByteArray());
        String reader = "Mahmoud Khalil Al-Hussary";
        assertEquals(reader, ((TextView) activity.findViewById(R.id.tv_player_title)).getText().toString());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no network, play only shows the no-internet toast and leaves no partial .temp audio
        // file behind.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.iv_player_play);
        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getExternalFilesDir(null), "mahmood_khaleel_al-husaree001.mp3.temp").exists());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Play with the network back starts the audio and database downloads.
        click(R.id.iv_player_play);
        File mp3 = new File(app.getExternalFilesDir(null), "mahmood_khaleel_al-husaree001.mp3");
        File db = new File(app.getExternalFilesDir("databases"), "husary.db");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = app.getString(R.string.download_notification_content_complete, reader);
        // Downloads run off the main thread, so this polls for up to 500 rounds of 10 ms and idles
        // each round; it stops once the database is unpacked and the only notification reads
        // complete.
        for (int i = 0; i < 500 && !(db.isFile() && shadowOf(notifications).getAllNotifications().size() == 1
                && done.equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText())); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(50000, mp3.length());
        assertTrue(db.isFile());
        // The downloaded archive is removed after it is extracted.
        assertFalse(new File(db.getParent(), "husary.zip").exists());
        assertEquals(done, shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // The download progress bar is hidden once the download is finished.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_quran_download).getVisibility());
    }
}
