/*
 * Opens the famous-readers screen of MainActivity and checks its three school tabs, in English and
 * in right-to-left Kurdish, and the reader rows on each page. It also follows one row through its
 * whole life: the download dialog, progress broadcasts, the file written by AudioDownloaderService
 * and playback in the bottom sheet. Opening, waiting and broadcasting come from ScreenTest and
 * from the two helpers imported from MaqamatFragmentTest. Rows come from the page fragment the
 * pager holds, so a page must be selected and laid out before its rows are read.
 */
package co.ixnotor.quran.fragments;

import static co.ixnotor.quran.fragments.MaqamatFragmentTest.runDownload;
import static co.ixnotor.quran.fragments.MaqamatFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import com.afollestad.materialdialogs.DialogAction;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: a tab per school, its readers, downloads and the bottom-sheet player. */
@RunWith(RobolectricTestRunner.class)
public class FamousReaderFragmentTest extends ScreenTest {

    private ViewPager pager(MainActivity main) {
        ViewPager pager = find(main, R.id.famous_reader_viewpager);
        // The adapter is only set after the screen loads, so reading it at once could find null or
        // no pages. Three pages is the full set of schools.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        return pager;
    }

    private RecyclerView readers(MainActivity main, int tab) {
        ViewPager pager = pager(main);
        pager.setCurrentItem(tab);
        idle();
        // Selecting the tab and idling lets the pager create that page's view. getItem must hand
        // back the attached fragment, or getView would be null.
        return ((FragmentTabsAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.famous_reader_recycler);
    }

    private static View play(RecyclerView list, int position) {
        return row(list, position).itemView.findViewById(R.id.iv_fr_play_audio);
    }

    @Test
    public void kurdishRunsRightToLeftAndOpensOnTheFirstSchool() {
        language("ckb", 2);
        MainActivity main = open(R.id.nav_famous_readers);
        ViewPager pager = pager(main);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        assertEquals("قوتابخانەی عێراقی", tabs.getTabAt(0).getText());
        assertEquals("قوتابخانەی میسری", tabs.getTabAt(2).getText());
        // Right to left, the tab order is reversed, so the first school sits at the last index and
        // the pager starts there.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = readers(main, 2);
        assertEquals("محەممەد سدیق مینشاوی", text(row(list, 0).itemView, R.id.tv_fr_name));
        assertEquals("میسر", text(row(list, 0).itemView, R.id.tv_fr_country));
    }

    @Test
    public void schoolDownloadsAndPlays() throws Exception {
        MainActivity main = open(R.id.nav_famous_readers);
        pager(main);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        assertEquals("Egyptian school", tabs.getTabAt(0).getText());
        assertEquals("Iraqi school", tabs.getTabAt(2).getText());
        RecyclerView list = readers(main, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ibrahim Al-Akhdar", text(row(list, 1).itemView, R.id.tv_fr_name));

        play(list, 1).performClick();
        // Row 1 has no file yet, so the click opens the dialog, and NEUTRAL downloads that one
        // file only.
        press(DialogAction.NEUTRAL);
        Intent download = nextService(AudioDownloaderService.class);
        assertEquals("reader_akhdar.mp3", download.getStringExtra("download-file-name"));
        // Status 0 on the download's own action marks the row as downloading: the progress bar
        // shows and the play icon drops to half alpha.
        broadcast(download.getAction(), "download-status-broadcast", 0, "download-file-index", 1);
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(R.id.pb_fr_download).getVisibility());
        assertEquals(0.5f, play(list, 1).getAlpha(), 0f);
        runDownload(download, "audios/reciters/reader_akhdar.mp3");
        // The service's worker finishes off the main thread, so the row is polled until its
        // progress bar hides.
        waitFor(() -> row(list, 1).itemView.findViewById(R.id.pb_fr_download).getVisibility() == View.INVISIBLE);
        assertTrue(new File(main.getExternalFilesDir("audios/reciters"), "reader_akhdar.mp3").isFile());
        play(list, 0).performClick();
        press(DialogAction.POSITIVE);
        // POSITIVE asks for every file of the screen at once.
        allDownload("reciters", R.string.famous_readers);
        play(list, 0).performClick();
        press(DialogAction.NEGATIVE);
        // NEGATIVE only closes the dialog, so no service is queued.
        assertNull(shadowOf(app).getNextStartedService());

        audio("audios/reciters", "reader_akhdar");
        play(list, 1).performClick();
        idle();
        View sheet = find(main, R.id.bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals("Ibrahim Al-Akhdar", text(sheet, R.id.tv_player_title));
        // The played file lasts five seconds, so the end time reads 0:05.
        assertEquals("0:05", text(sheet, R.id.tv_player_end_time));
        assertEquals(R.drawable.ic_playing, icon(play(list, 1)));
        SeekBar seekBar = sheet.findViewById(R.id.sb_player_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 3000, true);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The drag seeks to 3000 ms. One second of clock later playback is at 4000 ms, which reads
        // as 0:04 and as progress 4000.
        waitFor(() -> "0:04".equals(text(sheet, R.id.tv_player_start_time)));
        assertEquals(4, seekBar.getProgress() / 1000);
        sheet.findViewById(R.id.iv_player_play).performClick();
        idle();
        // Pausing from the sheet unmarks the row.
        assertEquals(R.drawable.ic_play_circle, icon(play(list, 1)));
        sheet.findViewById(R.id.iv_player_play).performClick();
        Thread.sleep(100); // the player's first progress tick, on its own thread, lands before the clock runs on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        idle();
        // Playback resumed at about 4 s, and 1.5 s more runs past the 5 s end. So the bar returns
        // to 0, and both the row and the sheet show the play icon again.
        assertEquals(0, seekBar.getProgress());
        assertEquals(R.drawable.ic_play_circle, icon(play(list, 1)));
        assertEquals(R.drawable.ic_play_circle, icon(sheet.findViewById(R.id.iv_player_play)));
    }

    @Test
    public void offlineOnlyToastsAndAFailedDownloadRestoresTheRow() {
        MainActivity main = open(R.id.nav_famous_readers);
        RecyclerView list = readers(main, 0);
        offline();
        play(list, 2).performClick();
        press(DialogAction.NEUTRAL);
        // Offline, the dialog's choice only shows a toast and starts no service.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // No download is running, so the status broadcasts are sent by hand on the action the page
        // listens to: status 0 locks the row and status 2 reports a failure.
        broadcast("1download-broadcast", "download-status-broadcast", 0, "download-file-index", 2);
        assertFalse(play(list, 2).isClickable());
        broadcast("1download-broadcast", "download-status-broadcast", 2, "download-file-index", 2);
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, row(list, 2).itemView.findViewById(R.id.pb_fr_download).getVisibility());
        assertEquals(1f, play(list, 2).getAlpha(), 0f);
        // Player status 0 marks row 2 as playing, and status 1 unmarks it.
        broadcast("player-broadcast-tag1", "player-broadcast-status", 0, "player-broadcast-index", 2);
        assertEquals(R.drawable.ic_playing, icon(play(list, 2)));
        broadcast("player-broadcast-tag1", "player-broadcast-status", 1, "player-broadcast-index", 2);
        assertEquals(R.drawable.ic_play_circle, icon(play(list, 2)));
        View play = play(list, 2);
        comeBack();
        play.performClick(); // before the list handed again is laid out: dropped
        assertFalse(dialog().isShowing());
    }
}
