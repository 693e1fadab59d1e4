/*
 * Shows the home screen. Its toolbar becomes the activity's action bar and is linked to the
 * activity's drawer, and an image shows the background the user picked. The options menu holds one
 * action that opens BackgroundActivity. The background is applied in onResume rather than in
 * onCreateView, so returning to this fragment shows the latest choice. The drawer listener added
 * in onCreateView is removed in onDestroyView.
 */
package co.ixnotor.quran.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment
{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_home_background)
    ImageView background;
    /**
     * Kept so that onDestroyView removes the same instance that onCreateView added.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    public HomeFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( getActivity() );
        View view = inflater.inflate( R.layout.fragment_home, container, false );
        ButterKnife.bind( this, view );
        // The object from getActivity() must be an AppCompatActivity and must contain R.id.drawer_layout, or the cast or the
        // drawer call fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar( toolbar );
        if( activity.getSupportActionBar() != null )
            activity.getSupportActionBar().setTitle( getString( R.string.home ) );
        DrawerLayout drawerLayout = activity.findViewById( R.id.drawer_layout );
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener( mActionBarDrawerToggle );

        mActionBarDrawerToggle.syncState();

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
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Without this call onCreateOptionsMenu is never called, and the background action does
        // not appear.
        setHasOptionsMenu( true );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        inflater.inflate( R.menu.home_background, menu );
        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( R.id.background_action == item.getItemId() )
        {
            // BackgroundActivity changes the stored background. onResume() re-reads the preference each
            // time it runs, so the image is not fixed at creation.
            startActivity( new Intent( getActivity(), BackgroundActivity.class ) );
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The stored index picks the drawable by name; for example, 3 gives home_bg_3.
        applyBackground( AppPreferences.getInstance( getActivity() ).getInt( getString( R.string.background_key ) ) );
    }

    private void applyBackground( int background )
    {
        // The stored number must name an existing drawable. getIdentifier returns 0 when no name
        // matches, and getDrawable then throws.
        int drawableId = getActivity().getResources().getIdentifier( "home_bg_" + background, "drawable", getActivity().getPackageName() );
        Drawable drawable = getActivity().getResources().getDrawable( drawableId );

        this.background.setImageDrawable( drawable );
    }

}
