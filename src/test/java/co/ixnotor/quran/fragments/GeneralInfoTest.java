/*
 * Opens the general-info screen of MainActivity and reads the rendered text of each category tab.
 * It checks English, and right-to-left Kurdish, where the tab order is reversed and the pager
 * starts on the last index.
 */
package co.ixnotor.quran.fragments;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: a tab per category, each showing its HTML text in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class GeneralInfoTest extends ScreenTest {

    private static String page(ViewPager pager, int index) {
        pager.setCurrentItem(index);
        idle();
        InfoCategoryFragment page = (InfoCategoryFragment) ((FragmentTabsAdapter) pager.getAdapter()).getItem(index);
        // The text is filled in after the page is created, so the wait needs both a view and
        // non-empty text before reading.
        waitFor(() -> page.getView() != null && page.info.getText().length() > 0);
        return page.info.getText().toString();
    }

    @Test
    public void eachTabShowsItsCategoryText() {
        MainActivity main = open(R.id.nav_general_info_of_quran);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Revelation", tabs.getTabAt(1).getText().toString());
        ViewPager pager = find(main, R.id.general_info_viewpager);
        // The rendered HTML puts the heading and the paragraph on separate lines with a blank line
        // between them. trim drops any whitespace around the rendered text.
        assertEquals("The Holy Quran\n\nThe Quran has 114 surahs and 6236 ayahs in 30 juz.", page(pager, 0).trim());
        assertEquals(true, page(pager, 2).startsWith("Compilation"));
    }

    @Test
    public void kurdishTabsRunRightToLeft() {
        language("ckb", 2);
        MainActivity main = open(R.id.nav_general_info_of_quran);
        TabLayout tabs = find(main, R.id.fragment_tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("کۆکردنەوەی قورئان", tabs.getTabAt(0).getText().toString());
        ViewPager pager = find(main, R.id.general_info_viewpager);
        assertEquals(2, pager.getCurrentItem());
        // Right to left, page 2 holds the first category, with the same counts as the English
        // first page: 114, 6236 and 30. The expected text comes from the same Html.fromHtml call
        // in legacy mode, so it is compared without a trim.
        assertEquals(Html.fromHtml("<h2>قورئانی پیرۆز</h2><p>قورئان لە <b>114</b> سوورەت و <b>6236</b> ئایەت لە <b>30</b> جوزئدا پێکهاتووە.</p>",
                Html.FROM_HTML_MODE_LEGACY).toString(), page(pager, 2));
    }
}
