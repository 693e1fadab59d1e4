/*
 * Opens the maqamat screen of MainActivity and checks its six tabs in English and right-to-left
 * Arabic, and which pages the pro-version flag unlocks. It also drives a category page with two
 * lists, clips and readers, through download, playback and broadcast-driven row states. It holds
 * two static helpers that FamousReaderFragmentTest imports. A download is checked in two halves:
 * the click and the dialog queue an intent as a started service. runDownload then runs that intent
 * against a temporary bucket, so the file lands in external storage.
 */
package co.ixnotor.quran.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the maqamat tabs, the pro-version gate, downloads and the bottom-sheet player. */
@RunWith(RobolectricTestRunner.class)
public class MaqamatFragmentTest extends ScreenTest {

    static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view has no such id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ViewPager pager(MainActivity main) {
        ViewPager pager = find(main, R.id.maqamat_viewpager);
        // Six is the full tab count. The adapter is set after the screen loads, so it is polled
        // until present.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        return pager;
    }

    /** The first category's page: three clips (rv_maqamat) and its readers (maqamat_recycler_view). */
    private TypesMaqamatFragment bayati(MainActivity main) {
        ViewPager pager = pager(main);
        pager.setCurrentItem(1);
        // Idling lets the pager create page 1's view, which callers read right away through
        // getView.
        idle();
        return (TypesMaqamatFragment) ((FragmentTabsAdapter) pager.getAdapter()).getItem(1);
    }

    /** Starts the service with the intent, as the system would, from a bucket holding its file; its worker runs it. */
    static void runDownload(Intent intent, String remote) throws Exception {
        File bucket = Files.createTempDirectory("bucket").toFile();
        // The service's storage lookup reads its bucket from this property, so the object written
        // below is what it downloads.
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.getPath());
        File object = new File(bucket, remote);
        object.getParentFile().mkdirs();
        // 20000 zero bytes: the callers only check that the file arrives, never its content.
        Files.write(object.toPath(), new byte[20000]);
        // startCommand(0, 1) passes no flags and start id 1. The service's worker then runs on its
        // own thread, so callers poll for the result.
        Robolectric.buildService(AudioDownloaderService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void englishTabsWithCategoriesPastTheFirstBehindThePurchase() {
        MainActivity main = open(R.id.nav_maqamat);
        FragmentTabsAdapter pages = (FragmentTabsAdapter) pager(main).getAdapter();
        TabLayout tabs = find(main, R.id.fragment_tabs);
        assertEquals("Introduction", tabs.getTabAt(0).getText());
        assertEquals("Bayati", tabs.getTabAt(1).getText());
        assertEquals("Rast", tabs.getTabAt(4).getText());
        assertEquals("Important notes", tabs.getTabAt(5).getText());
        assertTrue(pages.getItem(0) instanceof MaqamatIntroductionFragment);
        assertTrue(pages.getItem(1) instanceof TypesMaqamatFragment);
        // Unpaid, page 2 and the last page open the purchase screen instead of their content,
        // while the introduction and the first category stay open.
        assertTrue(pages.getItem(2) instanceof PurchaseFragment);
        assertTrue(pages.getItem(5) instanceof PurchaseFragment);
    }

    @Test
    public void arabicRunsRightToLeftAndPaidOpensEveryTab() {
        language("ar", 1);
        // Set before open, so the pages are built as paid.
        MainActivity.proVersionPurchased = true;
        MainActivity main = open(R.id.nav_maqamat);
        ViewPager pager = pager(main);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        assertEquals("ملاحظات مهمة", tabs.getTabAt(0).getText());
        assertEquals("الرست", tabs.getTabAt(1).getText());
        assertEquals("البياتي", tabs.getTabAt(4).getText());
        assertEquals("المقدمة", tabs.getTabAt(5).getText());
        // Right to left, the tabs run from the notes at 0 to the introduction at 5. The pager
        // starts on 5, so the introduction shows first.
        assertEquals(5, pager.getCurrentItem());
        FragmentTabsAdapter pages = (FragmentTabsAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof MaqamatIntroductionFragment);
        // With the flag set, pages 0 and 1 are content fragments, not PurchaseFragment.
        assertTrue(pages.getItem(1) instanceof TypesMaqamatFragment);
    }

    @Test
    public void categoryDownloadsAndPlays() throws Exception {
        MainActivity main = open(R.id.nav_maqamat);
        TypesMaqamatFragment page = bayati(main);
        RecyclerView clips = page.getView().findViewById(R.id.rv_maqamat);
        RecyclerView readers = page.getView().findViewById(R.id.maqamat_recycler_view);
        assertTrue(text(page.getView(), R.id.tv_maqam_description).startsWith("Bayati is the maqam"));
        assertEquals("Qarar (base)", text(row(clips, 0).itemView, R.id.tv_maqam_qarar));
        // The clip list holds three rows and the reader list holds two.
        assertEquals(3, clips.getAdapter().getItemCount());
        assertEquals("Abdul Basit Abdus Samad", text(row(readers, 1).itemView, R.id.iv_fr_name));
        assertEquals(2, readers.getAdapter().getItemCount());

        // a missing reader's file: "this one" downloads it, the row shows the progress, then its end
        row(readers, 1).itemView.findViewById(R.id.iv_fr_play).performClick();
        // Reader 1's file is missing, so the click opens the dialog, and NEUTRAL downloads just
        // that file.
        press(DialogAction.NEUTRAL);
        Intent download = nextService(AudioDownloaderService.class);
        assertEquals("bayati_abdulbasit.mp3", download.getStringExtra("download-file-name"));
        // Status 0 with index 1 on the download's action shows the progress bar and makes the play
        // button unclickable until the download ends.
        broadcast(download.getAction(), "download-status-broadcast", 0, "download-file-index", 1);
        assertEquals(View.VISIBLE, row(readers, 1).itemView.findViewById(R.id.pb_maqamat_download).getVisibility());
        assertFalse(row(readers, 1).itemView.findViewById(R.id.iv_fr_play).isClickable());
        runDownload(download, "audios/maqamat/bayati_abdulbasit.mp3");
        // The worker writes the file off the main thread, so the row is polled until its progress
        // bar hides.
        waitFor(() -> row(readers, 1).itemView.findViewById(R.id.pb_maqamat_download).getVisibility() == View.INVISIBLE);
        assertTrue(new File(main.getExternalFilesDir("audios/maqamat"), "bayati_abdulbasit.mp3").isFile());
        // "all" asks for the screen's zip; dismiss starts nothing
        row(readers, 0).itemView.findViewById(R.id.iv_fr_play).performClick();
        press(DialogAction.POSITIVE);
        // The whole-screen request carries the screen's remote directory, audios/maqamat/, as
        // base-path.
        assertEquals("audios/maqamat/", allDownload("maqamat", R.string.maqamat).getStringExtra("base-path"));
        row(clips, 2).itemView.findViewById(R.id.iv_maqam_qarar_play).performClick();
        press(DialogAction.NEGATIVE);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        // a downloaded clip plays in the sheet: title, duration, seek, progress, the row marked
        audio("audios/maqamat", "bayati_qarar");
        row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play).performClick();
        idle();
        View sheet = find(main, R.id.bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals("Qarar (base)", text(sheet, R.id.tv_player_title));
        // The clip lasts five seconds, so the end time reads 0:05.
        assertEquals("0:05", text(sheet, R.id.tv_player_end_time));
        SeekBar seekBar = sheet.findViewById(R.id.sb_player_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(2000);
        drag.onProgressChanged(seekBar, 2000, true);
        // The bar is moved to 2000 and the listener told so, as a real drag would do. Stopping the
        // touch applies the seek.
        drag.onStopTrackingTouch(seekBar);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> "0:03".equals(text(sheet, R.id.tv_player_start_time)));
        // 2000 ms plus one second of clock played gives 3000 ms, which shows as 0:03 and as
        // progress 3 after dividing by 1000.
        assertEquals(3, seekBar.getProgress() / 1000);
        assertEquals(R.drawable.ic_playing, icon(row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play)));
        // pause unmarks the row
        sheet.findViewById(R.id.iv_player_play).performClick();
        idle();
        assertEquals(R.drawable.ic_play_circle, icon(row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play)));

        // a switch to the downloaded reader: the clip stays unmarked, the reader plays to its end
        audio("audios/maqamat", "bayati_abdulbasit");
        // Starting a reader replaces the clip in the single player, and the clip row must stay
        // unmarked.
        row(readers, 1).itemView.findViewById(R.id.iv_fr_play).performClick();
        Thread.sleep(100); // the player's first progress tick, on its own thread, lands before the clock runs on
        idle();
        assertEquals("Abdul Basit Abdus Samad", text(sheet, R.id.tv_player_title));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The reader row's playing mark arrives after the clock has run, so it is polled.
        waitFor(() -> icon(row(readers, 1).itemView.findViewById(R.id.iv_fr_play)) == R.drawable.ic_playing);
        assertEquals(R.drawable.ic_play_circle, icon(row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        idle();
        // After six seconds of clock in total the reader has ended, and both the row and the sheet
        // show the play icon again.
        assertEquals(R.drawable.ic_play_circle, icon(row(readers, 1).itemView.findViewById(R.id.iv_fr_play)));
        assertEquals(R.drawable.ic_play_circle, icon(sheet.findViewById(R.id.iv_player_play)));
    }

    @Test
    public void offlineOnlyToastsAndAFailedDownloadRestoresTheRow() {
        MainActivity main = open(R.id.nav_maqamat);
        TypesMaqamatFragment page = bayati(main);
        RecyclerView clips = page.getView().findViewById(R.id.rv_maqamat);
        offline();
        row(clips, 1).itemView.findViewById(R.id.iv_maqam_qarar_play).performClick();
        press(DialogAction.NEUTRAL);
        // Offline, the single-file choice and the all-files choice end in the same toast.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record means the next assert proves the second choice made its own
        // toast, instead of reading the first one again.
        ShadowToast.reset();
        row(clips, 1).itemView.findViewById(R.id.iv_maqam_qarar_play).performClick();
        press(DialogAction.POSITIVE);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // No download runs here: status 0 for index 1 is sent by hand to lock the clip row.
        broadcast("maqam1download-broadcast", "download-status-broadcast", 0, "download-file-index", 1);
        View play = row(clips, 1).itemView.findViewById(R.id.iv_maqam_qarar_play);
        assertEquals(0.5f, play.getAlpha(), 0f);
        assertFalse(play.isClickable());
        // Status 2 reports a failure: a toast shows, the progress bar hides and full alpha comes
        // back.
        broadcast("maqam1download-broadcast", "download-status-broadcast", 2, "download-file-index", 1);
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
        View failed = row(clips, 1).itemView;
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.pb_maqamat_download).getVisibility());
        assertEquals(1f, failed.findViewById(R.id.iv_maqam_qarar_play).getAlpha(), 0f);

        // the playing position moves from row to row and -1 clears it
        broadcast("maqam1player-broadcast-tag", "player-broadcast-status", 0, "player-broadcast-index", 2);
        // Player status 0 marks only the row at the broadcast index.
        assertEquals(R.drawable.ic_playing, icon(row(clips, 2).itemView.findViewById(R.id.iv_maqam_qarar_play)));
        broadcast("maqam1player-broadcast-tag", "player-broadcast-status", 0, "player-broadcast-index", 0);
        assertEquals(R.drawable.ic_play_circle, icon(row(clips, 2).itemView.findViewById(R.id.iv_maqam_qarar_play)));
        // A new index moves the mark: row 2 clears as row 0 is marked.
        assertEquals(R.drawable.ic_playing, icon(row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play)));
        broadcast("maqam1player-broadcast-tag", "player-broadcast-status", 1, "player-broadcast-index", 0);
        // Status 1 clears the mark on the playing row.
        assertEquals(R.drawable.ic_play_circle, icon(row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play)));

        View clip = row(clips, 0).itemView.findViewById(R.id.iv_maqam_qarar_play);
        View reader = row(page.getView().findViewById(R.id.maqamat_recycler_view), 0).itemView.findViewById(R.id.iv_fr_play);
        comeBack();
        clip.performClick(); // before the lists handed again are laid out: dropped
        reader.performClick();
        // Both stale clicks, one per list, must leave the dialog closed.
        assertFalse(dialog().isShowing());
    }
}
