package co.ixnotor.quran.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.b;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.BackgroundActivity;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;

/**
 * A simple {@link i} subclass.
 */
public class HomeFragment extends i
{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_home_background)
    ImageView background;

    public HomeFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View a( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( n() );
        View view = inflater.inflate( R.layout.fragment_home, container, false );
        ButterKnife.a( this, view );
        // The object from n() must be an e and must contain R.id.drawer_layout, or the cast or the
        // drawer call fails.
        e activity = (e) n();
        activity.a( toolbar );
        if( activity.h() != null )
            activity.h().a( a( R.string.home ) );
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById( R.id.drawer_layout );
        b mActionBarDrawerToggle = new b(
                n(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.a( mActionBarDrawerToggle );

        mActionBarDrawerToggle.a();

        return view;
    }

    @Override
    public void a( Bundle savedInstanceState )
    {
        super.a( savedInstanceState );
        c( true );
    }

    @Override
    public void a( Menu menu, MenuInflater inflater )
    {
        inflater.inflate( R.menu.home_background, menu );
        super.a( menu, inflater );
    }

    @Override
    public boolean a( MenuItem item )
    {
        if( R.id.background_action == item.getItemId() )
        {
            // BackgroundActivity changes the stored background. e() re-reads the preference each
            // time it runs, so the image is not fixed at creation.
            a( new Intent( n(), BackgroundActivity.class ) );
            return true;
        }
        return super.a( item );
    }

    @Override
    public void e()
    {
        super.e();
        applyBackground( AppPreferences.getInstance( n() ).getInt( a( R.string.background_key ) ) );
    }

    /**
     * The drawable name is "home_bg_" plus the stored value; for example, 2 gives home_bg_2. A
     * drawable must exist for every value that can be stored.
     */
    private void applyBackground( int background )
    {
        int imageUri = n().getResources().getIdentifier( "home_bg_" + background, "drawable", n().getPackageName() );
        Drawable drawable = n().getResources().getDrawable( imageUri );

        this.background.setImageDrawable( drawable );
    }

}
