/*
 * Opens the miracles screen of MainActivity and checks its four tabs in English and right-to-left
 * Arabic. It also checks that the introduction page is always open and that unpaid category pages
 * show the purchase screen. Then it takes a paid category's list through the download dialog, a
 * progress broadcast, playback in the bottom sheet and a stale click after returning to the
 * screen.
 */
package co.ixnotor.quran.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the introduction and category tabs, the categories behind the pro version. */
@RunWith(RobolectricTestRunner.class)
public class MiraclesFragmentTest extends ScreenTest {

    private static String tab(TabLayout tabs, int index) {
        // Tab text is a CharSequence, so it is turned into a String for assertEquals.
        return tabs.getTabAt(index).getText().toString();
    }

    @Test
    public void unpaidCategoriesShowThePurchaseScreen() {
        MainActivity main = open(R.id.nav_miracles_in_quran);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        // The introduction title comes from the app's own string resource, so it is compared
        // against that rather than a literal.
        assertEquals(main.getString(R.string.introduction), tab(tabs, 0));
        assertEquals("Scientific miracles", tab(tabs, 1));
        FragmentTabsAdapter pages = (FragmentTabsAdapter) ((ViewPager) find(main, R.id.miracles_viewpager)).getAdapter();
        assertTrue(pages.getItem(0) instanceof MiraclesIntroductionFragment);
        // Unpaid, the last page opens the purchase screen while the introduction at 0 stays open.
        assertTrue(pages.getItem(3) instanceof PurchaseFragment);
        // The introduction renders its HTML and hands its video to the player.
        assertTrue(((TextView) find(main, R.id.tv_miracle_introduction)).getText().toString().startsWith("Introduction"));
        // The video view's first child is a TextView whose text is the id the page handed over.
        assertEquals("xf7Qjen5sx8", ((TextView) ((ViewGroup) find(main, R.id.vv_miracles)).getChildAt(0)).getText().toString());
    }

    @Test
    public void arabicRunsRightToLeftAndOpensOnTheIntroduction() {
        language("ar", 1);
        MainActivity main = open(R.id.nav_miracles_in_quran);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("الإعجاز البياني", tab(tabs, 0));
        assertEquals(main.getString(R.string.introduction), tab(tabs, 3));
        // Right to left, the introduction is the last tab, index 3, and the pager starts there.
        assertEquals(3, ((ViewPager) find(main, R.id.miracles_viewpager)).getCurrentItem());
    }

    @Test
    public void paidCategoryDownloadsAndPlays() throws Exception {
        MainActivity.proVersionPurchased = true;
        MainActivity main = open(R.id.nav_miracles_in_quran);
        ViewPager pager = find(main, R.id.miracles_viewpager);
        // The adapter is set after the screen loads, and four pages is the full set.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(1);
        idle();
        TypesMiraclesFragment page = (TypesMiraclesFragment) ((FragmentTabsAdapter) pager.getAdapter()).getItem(1);
        RecyclerView list = page.getView().findViewById(R.id.miracles_recycler_view);
        assertEquals("Stages of the embryo", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_miracle_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 1).itemView.findViewById(R.id.iv_miracle_play).performClick();
        press(DialogAction.NEUTRAL);
        // Row 1 has no file, so the dialog opens, and NEUTRAL queues a download of only that row's
        // file.
        assertEquals("miracle_universe.mp3", nextService(AudioDownloaderService.class).getStringExtra("download-file-name"));
        row(list, 1).itemView.findViewById(R.id.iv_miracle_play).performClick();
        press(DialogAction.POSITIVE);
        // A second click and POSITIVE ask for every file of the screen.
        allDownload("miracles", R.string.miracles_in_quran);
        // No download runs: status 0 for index 1 is sent by hand, and the row shows progress and
        // stops taking clicks.
        broadcast("1download-broadcast", "download-status-broadcast", 0, "download-file-index", 1);
        assertEquals(View.VISIBLE, row(list, 1).itemView.findViewById(R.id.pb_miracle_download).getVisibility());
        assertFalse(row(list, 1).itemView.findViewById(R.id.iv_miracle_play).isClickable());

        audio("audios/miracles", "miracle_embryo");
        row(list, 0).itemView.findViewById(R.id.iv_miracle_play).performClick();
        idle();
        View sheet = find(main, R.id.bottom_sheet);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        assertEquals("Stages of the embryo", ((TextView) sheet.findViewById(R.id.tv_player_title)).getText().toString());
        assertEquals("0:05", ((TextView) sheet.findViewById(R.id.tv_player_end_time)).getText().toString());
        // The row's playing mark is driven here by a hand-sent player broadcast, status 0 for
        // index 0.
        broadcast("player-broadcast-tag1", "player-broadcast-status", 0, "player-broadcast-index", 0);
        assertEquals(R.drawable.ic_playing, icon(row(list, 0).itemView.findViewById(R.id.iv_miracle_play)));
        sheet.findViewById(R.id.iv_player_play).performClick();
        idle();
        // Pausing from the sheet unmarks the row.
        assertEquals(R.drawable.ic_play_circle, icon(row(list, 0).itemView.findViewById(R.id.iv_miracle_play)));
        View play = row(list, 1).itemView.findViewById(R.id.iv_miracle_play);
        // comeBack has the page hand its list again, which leaves the row view kept from before
        // stale.
        comeBack();
        play.performClick(); // before the list handed again is laid out: dropped
        assertFalse(dialog().isShowing());
    }
}
