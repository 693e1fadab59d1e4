/*
 * Base for the Robolectric screen tests. Before each test it copies the bundled database, clears
 * the pro purchase and resets the language to English; after each test it resets TestSupport. The
 * helpers open MainActivity on a drawer item and keep its controller so comeBack can cycle it.
 * Others wait for rows to be laid out, press dialog buttons, fake a downloaded mp3 or a lost
 * network, send local broadcasts and read back started services and icons. Most helpers idle the
 * main looper after acting, so posted UI work is done before the caller asserts.
 */
package co.ixnotor.quran.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import co.ixnotor.quran.R;
import co.ixnotor.quran.TestSupport;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the screen tests share: the bundled database, the language, the host and the waits. */
abstract class ScreenTest {
    /**
     * The current test's application, used for files, preferences, broadcasts and started
     * services.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); comeBack() uses it, so it may only be called after open().
     */
    ActivityController<MainActivity> controller;

    @Before
    public void copyDatabase() {
        AppUtils.ensureDatabaseCopied(app);
        MainActivity.proVersionPurchased = false;
        // AppPreferences keeps one instance for the whole run, so each test starts in English.
        language("en", 0);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * Stores both the language code and its index, which tests pass as a matching pair such as ar
     * with 1.
     */
    void language(String code, int index) {
        AppPreferences.getInstance(app).saveString(app.getString(R.string.language_key), code);
        AppPreferences.getInstance(app).putInt(app.getString(R.string.language_index_key), index);
    }

    /** MainActivity with the drawer item picked as a user does. */
    MainActivity open(int navId) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Goes through the same onNavigationItemSelected call a drawer tap makes, then idles so
        // the chosen screen is shown before returning.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        idle();
        return main;
    }

    /** Away and back (the player's page, another app): the loaders hand their lists again. */
    void comeBack() {
        // Runs the full lifecycle back to resumed, which makes the loaders deliver their lists
        // again.
        controller.pause().stop().restart().start().resume();
    }

    static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(condition);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Waits for an adapter that holds the position, then scrolls so the row gets bound.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, hence the
        // second wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    static MaterialDialog dialog() {
        // Returns the latest dialog any code showed, cast because the screens use MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        // Idles so the button's handler finishes, such as starting a service, before the next
        // assertion.
        idle();
    }

    void offline() {
        // A null active network is what the screens read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A downloaded mp3 the shadow player knows as 5 s long. */
    File audio(String folder, String name) throws Exception {
        File file = new File(app.getExternalFilesDir(folder), name + ".mp3");
        // An empty file is enough: the shadow player takes its 5000 ms length from the media info
        // registered for this path, not from the bytes.
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    /**
     * Lets the sheet's clip play on for a second, then touches the seek bar's thumb and lifts the
     * finger without moving it: the clip goes on from where it was.
     */
    static void tapThumb(View sheet) {
        SeekBar seekBar = sheet.findViewById(R.id.sb_player_progress);
        // Advances one second of looper time, then waits until the bar shows at least 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> seekBar.getProgress() >= 1000);
        int position = seekBar.getProgress();
        SeekBar.OnSeekBarChangeListener touch = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start and stop with no progress change between them. Playback must go on, so after
        // another second the bar must reach position + 1000.
        touch.onStartTrackingTouch(seekBar);
        touch.onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> seekBar.getProgress() >= position + 1000);
    }

    void broadcast(String action, String statusKey, int status, String indexKey, int index) {
        // sendBroadcastSync delivers at once on this thread, and the idle then runs any UI work
        // the receivers posted.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(action).putExtra(statusKey, status).putExtra(indexKey, index));
        idle();
    }

    static int icon(View image) {
        // Returns the drawable's resource id, so tests can compare icons against R.drawable
        // values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static Intent nextService(Class<?> service) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Fails unless the next started service is of the given class; a null intent fails here
        // with an exception.
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The "All" download the screen started: its zip, named in the notification by the screen's title. */
    Intent allDownload(String fileName, int title) {
        // Reads the whole-set download: the zip name without extension and the screen title shown
        // in the notification.
        Intent all = nextService(DataDownloaderService.class);
        assertEquals(fileName, all.getStringExtra("file-name"));
        assertEquals(app.getString(title), all.getStringExtra("notification-title"));
        return all;
    }

    static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
