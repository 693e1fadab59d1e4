/*
 * Covers the rules-of-recitation list in MainActivity and the RulesDetailActivity it opens. The
 * list tests check the lock on the third category: it shows a pro dialog instead of starting an
 * activity unless proVersionPurchased is set. They also check the id and title handed to the
 * detail screen, and that a tap on a row view kept from before comeBack is ignored. The detail
 * test walks one rule through the single and whole-set download choices, and through the status
 * broadcasts: 0 running, 2 failed with a toast, 1 done. It then covers playback in the bottom
 * sheet with the shadow player's 5 s clip, and the offline case.
 */
package co.ixnotor.quran.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.activities.RulesDetailActivity;
import co.ixnotor.quran.managers.AudioDownloaderService;

import com.afollestad.materialdialogs.DialogAction;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the rule categories (two free, the rest behind the pro version) and a category's rules. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends ScreenTest {

    /**
     * Reads a category's name from its row; row() first waits until that row is laid out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.rule_name_list_item)).getText().toString();
    }

    @Test
    public void categoriesOpenDetailsAndTheThirdAsksForPro() {
        // Arabic at language index 1 switches the category names, which the first assertion reads.
        language("ar", 1);
        MainActivity main = open(R.id.nav_rules_of_recitation);
        RecyclerView list = find(main, R.id.rules_recitation_recycler_view);
        assertEquals("أحكام النون الساكنة والتنوين", name(list, 0));
        // The second category has its pro badge hidden and the third shows it, since only two
        // categories are free.
        assertEquals(View.INVISIBLE, row(list, 1).itemView.findViewById(R.id.iv_pro_version).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).itemView.findViewById(R.id.iv_pro_version).getVisibility());

        // The locked category shows the pro dialog and starts no activity.
        row(list, 2).itemView.performClick();
        assertEquals(main.getString(R.string.pro_version), dialog().getTitleView().getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        row(list, 1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RulesDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail id is one-based: position 1 sends id 2, along with the category's name as
        // title.
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals("أحكام الميم الساكنة", detail.getStringExtra("title"));
    }

    @Test
    public void paidVersionOpensTheThirdCategory() {
        // Set after ScreenTest's @Before has reset it to false, so only this test sees the
        // purchase.
        MainActivity.proVersionPurchased = true;
        MainActivity main = open(R.id.nav_rules_of_recitation);
        RecyclerView list = find(main, R.id.rules_recitation_recycler_view);
        assertEquals("Madd (prolongation)", name(list, 2));
        row(list, 2).itemView.performClick();
        // Position 2 sends id 3, following the same one-based rule.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
        // This row view is kept from before comeBack; once the list is handed again, a click on it
        // must start nothing.
        View rule = row(list, 2).itemView;
        comeBack();
        rule.performClick(); // before the list handed again is laid out: dropped
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ruleOffersDownloadFollowsItsStatesAndPlays() throws Exception {
        // Builds the detail screen directly with the extras the list would send: id 1 and a title.
        ActivityController<RulesDetailActivity> detail = Robolectric.buildActivity(RulesDetailActivity.class,
                new Intent(app, RulesDetailActivity.class).putExtra("id", 1).putExtra("title", "Noon")).setup();
        RulesDetailActivity activity = detail.get();
        RecyclerView list = find(activity, R.id.types_rules_detail_recycler_view);
        assertEquals("Izhar", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_rule_title)).getText().toString());
        // Category 1 holds two rules, with Izhar first.
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 1).itemView.findViewById(R.id.iv_player_play).performClick();
        press(DialogAction.NEUTRAL);
        // The single download names the rule's mp3 and carries the row position 1 as its index.
        Intent one = nextService(AudioDownloaderService.class);
        assertEquals("idgham.mp3", one.getStringExtra("download-file-name"));
        assertEquals(1, one.getIntExtra("download-file-index", -1));
        row(list, 1).itemView.findViewById(R.id.iv_player_play).performClick();
        press(DialogAction.POSITIVE);
        // The whole set goes as the rules zip, titled with the rules screen's name.
        allDownload("rules", R.string.rules_of_recitation);

        broadcast("download-broadcast", "download-status-broadcast", 0, "download-file-index", 1);
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(R.id.pb_rule_download).getVisibility());
        assertFalse(row(list, 1).itemView.findViewById(R.id.iv_player_play).isClickable());
        // Status 2 reports a failed download through a toast; status 1 afterwards still hides the
        // spinner.
        broadcast("download-broadcast", "download-status-broadcast", 2, "download-file-index", 1);
        assertEquals(app.getString(R.string.error_download_failed), ShadowToast.getTextOfLatestToast());
        broadcast("download-broadcast", "download-status-broadcast", 1, "download-file-index", 1);
        assertEquals(View.INVISIBLE, row(list, 1).itemView.findViewById(R.id.pb_rule_download).getVisibility());

        // With idgham.mp3 under audios/rules the tap plays it, and the sheet's end time of 0:05
        // comes from the 5000 ms length that audio() registers.
        audio("audios/rules", "idgham");
        row(list, 1).itemView.findViewById(R.id.iv_player_play).performClick();
        idle();
        View sheet = find(activity, R.id.bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals("Idgham", ((TextView) sheet.findViewById(R.id.tv_player_title)).getText().toString());
        assertEquals("0:05", ((TextView) sheet.findViewById(R.id.tv_player_end_time)).getText().toString());
        // Playback needs time on the main looper before the row switches to the playing icon.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> icon(row(list, 1).itemView.findViewById(R.id.iv_player_play)) == R.drawable.ic_playing);
        tapThumb(sheet);

        // Pausing from the sheet turns the row icon back to play.
        sheet.findViewById(R.id.iv_player_play).performClick();
        idle();
        assertEquals(R.drawable.ic_play_circle, icon(row(list, 1).itemView.findViewById(R.id.iv_player_play)));
        // Playing again shows the sheet's pause icon. After six more seconds the 5 s clip has
        // ended and the icon returns to play.
        sheet.findViewById(R.id.iv_player_play).performClick();
        assertEquals(R.drawable.ic_pause_circle, icon(sheet.findViewById(R.id.iv_player_play)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(R.drawable.ic_play_circle, icon(sheet.findViewById(R.id.iv_player_play)));

        // With no active network, choosing the single download shows the no-internet toast and
        // starts no service.
        offline();
        row(list, 0).itemView.findViewById(R.id.iv_player_play).performClick();
        press(DialogAction.NEUTRAL);
        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        View play = row(list, 0).itemView.findViewById(R.id.iv_player_play);
        // Cycling the activity hands the list again, so the old row's play view is ignored and no
        // new dialog is shown.
        detail.pause().stop().restart().start().resume();
        play.performClick(); // before the list handed again is laid out: dropped
        assertFalse(dialog().isShowing());
    }
}
