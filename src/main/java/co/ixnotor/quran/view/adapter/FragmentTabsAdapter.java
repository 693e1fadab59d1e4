package co.ixnotor.quran.view.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tabs as fragment and title pairs in the order they were added.
 */
public class FragmentTabsAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final FragmentManager fragmentManager;

    public FragmentTabsAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
        return fragments.get(position);
    }

    /**
     * The only writer of both lists, so index n always refers to the same tab in each.
     */
    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * After a recreate the tabs are added anew, maybe in another order, so the saved pages are
     * removed instead of being put back by position. The removal is committed, not run now, as the
     * fragment manager may be changing state.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) return;
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String key : bundle.keySet()) {
            Fragment fragment = key.startsWith("f") ? fragmentManager.getFragment(bundle, key) : null;
            if (fragment != null) transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
