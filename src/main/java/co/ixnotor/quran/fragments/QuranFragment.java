/*
 * Builds the Quran screen. It installs the fragment's toolbar as the activity's action bar with
 * the Quran title, links it to the activity's navigation drawer, and fills a ViewPager with a tabs
 * adapter holding the surah list. The drawer toggle is kept in a field so onDestroyView can remove
 * the exact listener that onCreateView added.
 */
package co.ixnotor.quran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import java.util.Locale;

public class QuranFragment extends Fragment {

    @BindView(R.id.quran_viewpager)
    ViewPager pager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private ActionBarDrawerToggle toggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs before inflation and before getString reads the title and the tab label.
        AppUtils.applyLanguage(getActivity());

        View view = inflater.inflate(R.layout.fragment_quran, container, false);
        ButterKnife.bind(this, view);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        if (activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setTitle(getString(R.string.quran));

        // The drawer lives in the activity's layout, not in this fragment's, so it is looked up on
        // the activity.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        // The adapter uses the activity's fragment manager rather than this fragment's child
        // manager.
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getActivity().getSupportFragmentManager());

        // In RTL locales the pager opens at the adapter's last position. With only the surah tab
        // added, both branches show the same page.
        if (AppUtils.isRtl(Locale.getDefault())) {
            adapter.addTab(new SurahsFragment(), getString(R.string.surahs));
            pager.setAdapter(adapter);
            pager.setCurrentItem(adapter.getCount() - 1);
        } else {
            adapter.addTab(new SurahsFragment(), getString(R.string.surahs));
            pager.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the toggle that onCreateView added to the activity's drawer.
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).removeDrawerListener(toggle);
    }
}
