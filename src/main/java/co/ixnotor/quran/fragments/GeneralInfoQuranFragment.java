/*
 * Builds the Quran general-information screen. It installs its toolbar as the activity's action
 * bar, links it to the activity's navigation drawer, then loads the info categories and makes one
 * tab for each. The loader's rows become tab titles in the chosen language. populateTabs pairs
 * each title with an InfoCategoryFragment for category i + 1 in a ViewPager that is tied to the
 * TabLayout. The drawer toggle added in onCreateView is removed in onDestroyView, so each view
 * adds and removes one listener.
 */
package co.ixnotor.quran.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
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
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class GeneralInfoQuranFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fragment_tabs)
    TabLayout tabs;
    @BindView(R.id.general_info_viewpager)
    ViewPager pager;
    /**
     * Kept so that onDestroyView removes the same toggle instance that onCreateView added.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    public GeneralInfoQuranFragment()
    {
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( getActivity() );
        View view = inflater.inflate( R.layout.fragment_general_info_quran, container, false );
        ButterKnife.bind( this, view );

        // The object from getActivity() must be an AppCompatActivity and must contain
        // R.id.drawer_layout; otherwise the cast or the addDrawerListener(...) call on drawerLayout fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar( toolbar );
        if( activity.getSupportActionBar() != null )
            activity.getSupportActionBar().setTitle( getString( R.string.general_info_of_quran ) );
        DrawerLayout drawerLayout = activity.findViewById( R.id.drawer_layout );
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener( mActionBarDrawerToggle );

        // Sets the toolbar's drawer icon to match the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();

        // Loader id 9. The tabs are filled only in onLoadFinished, so pager has no adapter until
        // the first load returns.
        getLoaderManager().initLoader( 9, null, this );
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Removes the toggle that onCreateView added to the activity's drawer.
        ( (DrawerLayout) getActivity().findViewById( R.id.drawer_layout ) ).removeDrawerListener( mActionBarDrawerToggle );
    }

    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle bundle )
    {
        String projection[] = new String[]{
                "id",
                "category_en",
                "category_ar",
                "category_ckb"};

        // No selection is given, so every category row is returned, in the provider's default
        // order.
        return new CursorLoader( getActivity(), QuranContract.InfoCategory.CONTENT_URI, projection, null, null, null );
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor cursor )
    {
        // A value of 0 reads category_en, 1 reads category_ar, and any other value reads
        // category_ckb.
        int languageIndex = AppPreferences.getInstance( getActivity() ).getInt( getString( R.string.language_index_key ) );
        List<String> infoCategories = new ArrayList<>();

        int colArIndex = cursor.getColumnIndex( "category_ar" );
        int colEnIndex = cursor.getColumnIndex( "category_en" );
        int colCkbIndex = cursor.getColumnIndex( "category_ckb" );

        // Rewound so that a cursor delivered again is read from its first row.
        cursor.moveToPosition( -1 );
        while( cursor.moveToNext() )
        {
            if( languageIndex == 0 ) infoCategories.add( cursor.getString( colEnIndex ) );
            else if( languageIndex == 1 ) infoCategories.add( cursor.getString( colArIndex ) );
            else infoCategories.add( cursor.getString( colCkbIndex ) );
        }
        populateTabs( infoCategories );
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader )
    {

    }

    private void populateTabs( List<String> infoCategories )
    {
        List<Fragment> fragments = new ArrayList<>();
        // Category ids are positional. The third title gets the fragment for id 3, whatever the
        // row's id column holds.
        for( int i = 0; i < infoCategories.size(); i++ )
            fragments.add( InfoCategoryFragment.newInstanceForCategory( i + 1 ) );

        FragmentTabsAdapter adapter = new FragmentTabsAdapter( getActivity().getSupportFragmentManager() );

        if( AppUtils.isRtl( Locale.getDefault() ) )
        {
            // Tabs are added in reverse order, so the tab strip itself stays left-to-right
            for( int i = infoCategories.size() - 1; i >= 0; i-- )
                adapter.addTab( fragments.get( i ), infoCategories.get( i ) );
            pager.setAdapter( adapter );
            // getCount() is one past the last index, and ViewPager clamps it to the last page. In
            // this reversed order that page is the first category: with 3 categories the pages are
            // 3, 2, 1, and index 2 shows category 1.
            pager.setCurrentItem( adapter.getCount() );
            ViewCompat.setLayoutDirection( tabs, View.LAYOUT_DIRECTION_LTR );
        } else
        {
            for( int i = 0; i < infoCategories.size(); i++ )
                adapter.addTab( fragments.get( i ), infoCategories.get( i ) );
            pager.setAdapter( adapter );
        }
        // Called after setAdapter, so the tabs take their titles from the adapter's pages.
        tabs.setupWithViewPager( pager );
    }


}
