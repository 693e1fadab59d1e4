/*
 * Drives the prayer-in-Quran screen through ScreenTest's helpers. It opens the screen from the
 * drawer and waits for the sectioned list of eight rows. It then checks how the section headers
 * and ayah rows line up, and how a row's play button offers a one-file or whole-set download. It
 * also checks how download and player broadcasts change a row's spinner and icon, and that playing
 * a downloaded file opens the bottom sheet. Rows are found by list position, headers included,
 * while download and player indexes use the wrapped position with headers removed, so each check
 * pairs one with the other.
 */
package co.ixnotor.quran.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.view.adapter.SectionedAdapter;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: prayers grouped under their surahs, downloaded and played by their list positions. */
@RunWith(RobolectricTestRunner.class)
public class PrayQuranFragmentTest extends ScreenTest {

    /**
     * Reads a row's text. An id of 0 means the row view itself is the TextView, as for section
     * headers; any other id names a TextView inside the row.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position).itemView;
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    @Test
    public void ayahsSitUnderTheirSurahsAndPlayByOffset() throws Exception {
        MainActivity main = open(R.id.nav_pray_in_quran);
        RecyclerView list = find(main, R.id.pray_quran_recycler_view);
        // The adapter is set once the loader delivers, so the wait needs both the SectionedAdapter
        // type and the full count of eight rows: three headers plus five ayahs.
        waitFor(() -> list.getAdapter() instanceof SectionedAdapter && list.getAdapter().getItemCount() == 8);
        SectionedAdapter sections = (SectionedAdapter) list.getAdapter();
        // Headers sit at positions 0, 3 and 5; every other position is an ayah row.
        for (int position = 0; position < 8; position++) {
            assertEquals(position == 0 || position == 3 || position == 5, sections.isSection(position));
        }
        assertEquals("Surah Al-Imran", text(list, 3, 0));
        assertEquals("Surah Al-Imran 8", text(list, 4, R.id.pray_quran_ayah_surah));
        // Position 6 minus the three headers before it (0, 3 and 5) gives wrapped index 3.
        assertEquals(3, sections.toWrappedPosition(5 + 1));

        // Tapping play on an ayah whose file is not on disk shows the download choice.
        row(list, 4).itemView.findViewById(R.id.pray_quran_play).performClick();
        assertEquals(main.getString(R.string.pray_in_quran), dialog().getTitleView().getText().toString());
        press(DialogAction.NEUTRAL);
        // NEUTRAL downloads only this ayah, and its index is the wrapped position: list position 4
        // minus the headers at 0 and 3 gives 2.
        assertEquals(2, nextService(AudioDownloaderService.class).getIntExtra("download-file-index", -1));
        row(list, 4).itemView.findViewById(R.id.pray_quran_play).performClick();
        // POSITIVE downloads the whole set instead, which allDownload checks is the prays zip
        // titled with the screen's name.
        press(DialogAction.POSITIVE);
        allDownload("prays", R.string.pray_in_quran);

        // Status 0 marks the download as running: the row shows its spinner and its play button
        // stops taking taps.
        broadcast("download-broadcast", "download-status-broadcast", 0, "download-file-index", 2);
        assertEquals(View.VISIBLE, row(list, 4).itemView.findViewById(R.id.pb_pq_download).getVisibility());
        assertFalse(row(list, 4).itemView.findViewById(R.id.pray_quran_play).isClickable());
        // Status 1 for the same index hides the spinner again.
        broadcast("download-broadcast", "download-status-broadcast", 1, "download-file-index", 2);
        assertEquals(View.INVISIBLE, row(list, 4).itemView.findViewById(R.id.pb_pq_download).getVisibility());

        // With the row's mp3 now under audios/prays, the next tap plays it rather than offering a
        // download.
        audio("audios/prays", "pray_003_008");
        row(list, 4).itemView.findViewById(R.id.pray_quran_play).performClick();
        idle();
        View sheet = find(main, R.id.bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals("Surah Al-Imran 8", ((TextView) sheet.findViewById(R.id.tv_player_title)).getText().toString());
        // tapThumb checks that the clip keeps advancing before the row icons are read.
        tapThumb(sheet);
        // A player broadcast with status 0 for wrapped index 2 marks only row 4 as playing, so row
        // 2, another ayah, keeps its play icon.
        broadcast("player-broadcast-tag", "player-broadcast-status", 0, "player-broadcast-index", 2);
        assertEquals(R.drawable.ic_playing, icon(row(list, 4).itemView.findViewById(R.id.pray_quran_play)));
        assertEquals(R.drawable.ic_play_circle, icon(row(list, 2).itemView.findViewById(R.id.pray_quran_play)));
        // The sheet's own button pauses playback, and the row icon follows it back to play.
        sheet.findViewById(R.id.iv_player_play).performClick();
        idle();
        assertEquals(R.drawable.ic_play_circle, icon(row(list, 4).itemView.findViewById(R.id.pray_quran_play)));
    }

    @Test
    public void anotherSurahsTapLeavesTheDownloadAndPlayingMarksOnTheirAyahs() throws Exception {
        MainActivity main = open(R.id.nav_pray_in_quran);
        RecyclerView list = find(main, R.id.pray_quran_recycler_view);
        // Waiting for a row before comeBack makes sure the first list was delivered, so the count
        // check afterwards shows the redelivered list replaced it rather than being appended.
        row(list, 1);
        comeBack();
        idle();
        assertEquals("a list handed again is not added twice", 8, list.getAdapter().getItemCount());
        // Row 1 has wrapped index 0; NEUTRAL starts its single download before row 4 starts
        // playing.
        row(list, 1).itemView.findViewById(R.id.pray_quran_play).performClick();
        press(DialogAction.NEUTRAL);
        audio("audios/prays", "pray_003_008");
        row(list, 4).itemView.findViewById(R.id.pray_quran_play).performClick();
        idle();
        // The running status for index 0 must still reach row 1 after row 4 began playing.
        broadcast("download-broadcast", "download-status-broadcast", 0, "download-file-index", 0);
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(R.id.pb_pq_download).getVisibility());
        // Row 6 is an ayah under the third header. Dismissing its dialog with NEGATIVE must not
        // clear row 4's playing mark.
        row(list, 6).itemView.findViewById(R.id.pray_quran_play).performClick();
        press(DialogAction.NEGATIVE);
        broadcast("player-broadcast-tag", "player-broadcast-status", 0, "player-broadcast-index", 2);
        assertEquals(R.drawable.ic_playing, icon(row(list, 4).itemView.findViewById(R.id.pray_quran_play)));
    }
}
