package co.ixnotor.quran.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.a.i;
import android.support.v4.a.y;
import android.support.v4.b.d;
import android.support.v4.b.e;
import android.support.v4.view.ViewPager;
import android.support.v4.view.s;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.b;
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
 * A simple {@link i} subclass.
 */
public class GeneralInfoQuranFragment extends i implements y.a_2<Cursor>
{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fragment_tabs)
    TabLayout tabs;
    @BindView(R.id.general_info_viewpager)
    ViewPager pager;

    public GeneralInfoQuranFragment()
    {
    }

    @Override
    public View a( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( n() );
        View view = inflater.inflate( R.layout.fragment_general_info_quran, container, false );
        ButterKnife.a( this, view );

        // The object from n() must be an android.support.v7.app.e and must contain
        // R.id.drawer_layout; otherwise the cast or the a(...) call on drawerLayout fails.
        android.support.v7.app.e activity = (android.support.v7.app.e) n();
        activity.a( toolbar );
        if( activity.h() != null )
            activity.h().a( a( R.string.general_info_of_quran ) );
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById( R.id.drawer_layout );
        b mActionBarDrawerToggle = new b(
                n(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.a( mActionBarDrawerToggle );

        // Runs after the toggle is added to the drawer.
        mActionBarDrawerToggle.a();

        // Loader id 9. FamousReaderSchoolsFragment uses 0 and InfoCategoryFragment uses 15.
        w().a( 9, null, this );
        return view;
    }

    @Override
    public e<Cursor> a( int id, Bundle bundle )
    {
        String projection[] = new String[]{
                "id",
                "category_en",
                "category_ar",
                "category_ckb"};

        return new d( n(), QuranContract.InfoCategory.CONTENT_URI, projection, null, null, null );
    }

    @Override
    public void a( e<Cursor> loader, Cursor cursor )
    {
        // The same language rule as elsewhere: 0 English, 1 Arabic, anything else ckb.
        int languageIndex = AppPreferences.getInstance( n() ).getInt( a( R.string.language_index_key ) );
        List<String> infoCategories = new ArrayList<>();

        int colArIndex = cursor.getColumnIndex( "category_ar" );
        int colEnIndex = cursor.getColumnIndex( "category_en" );
        int colCkbIndex = cursor.getColumnIndex( "category_ckb" );

        while( cursor.moveToNext() )
        {
            if( languageIndex == 0 ) infoCategories.add( cursor.getString( colEnIndex ) );
            else if( languageIndex == 1 ) infoCategories.add( cursor.getString( colArIndex ) );
            else infoCategories.add( cursor.getString( colCkbIndex ) );
        }
        populateTabs( infoCategories );
    }

    @Override
    public void a( e<Cursor> loader )
    {

    }

    /**
     * One tab per category row. Ids come from row order starting at 1, so the third row opens
     * category 3, which assumes the rows return in id order 1, 2, 3, and so on.
     */
    private void populateTabs( List<String> infoCategories )
    {
        List<i> fragments = new ArrayList<>();
        for( int i = 0; i < infoCategories.size(); i++ )
            fragments.add( InfoCategoryFragment.newInstanceForCategory( i + 1 ) );

        FragmentTabsAdapter adapter = new FragmentTabsAdapter( n().f() );

        if( AppUtils.isRtl( Locale.getDefault() ) )
        {
            // Tabs are added in reverse order, so the tab strip itself stays left-to-right
            for( int i = infoCategories.size() - 1; i >= 0; i-- )
                adapter.addTab( fragments.get( i ), infoCategories.get( i ) );
            pager.setAdapter( adapter );
            pager.setCurrentItem( adapter.b() );
            s.b( tabs, 0 );
        } else
        {
            for( int i = 0; i < infoCategories.size(); i++ )
                adapter.addTab( fragments.get( i ), infoCategories.get( i ) );
            pager.setAdapter( adapter );
        }
        // Runs after setAdapter in both branches so the tabs are built from the adapter already
        // set.
        tabs.setupWithViewPager( pager );
    }


}
