/*
 * Shows the HTML description of one info category, chosen by the id passed to
 * newInstanceForCategory. onCreateView reads that id from the arguments and starts a loader on the
 * category's detail URI. onLoadFinished takes the first row and sets its description, in the
 * chosen language, on the HtmlTextView.
 */
package co.ixnotor.quran.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class InfoCategoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{

    @BindView(R.id.html_tv_info)
    HtmlTextView info;

    /**
     * Stays 0 when there are no arguments. GeneralInfoQuranFragment passes ids from 1 upward, by
     * tab position.
     */
    private int categoryId;

    public InfoCategoryFragment()
    {

    }

    public static InfoCategoryFragment newInstanceForCategory( int category )
    {
        Bundle bundle = new Bundle();
        bundle.putInt( "key-category-id", category );

        InfoCategoryFragment fragment = new InfoCategoryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( getActivity() );
        View view = inflater.inflate( R.layout.fragment_info_category, container, false );
        ButterKnife.bind( this, view );

        if( getArguments() != null )
            categoryId = getArguments().getInt( "key-category-id" );
        // Loader id 15 is local to this fragment's own LoaderManager, so every tab page can use
        // the same id.
        getLoaderManager().initLoader( 15, null, this );
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle bundle )
    {
        String projection[] = new String[]{
                "id",
                "category_id",
                "description_en",
                "description_ar",
                "description_ckb"};

        return new CursorLoader( getActivity(), QuranContract.InfoDetail.buildDetailUri( categoryId ), projection, null, null, null );
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor cursor )
    {
        int languageIndex = AppPreferences.getInstance( getActivity() ).getInt( getString( R.string.language_index_key ) );

        int colArIndex = cursor.getColumnIndex( "description_ar" );
        int colEnIndex = cursor.getColumnIndex( "description_en" );
        int colCkbIndex = cursor.getColumnIndex( "description_ckb" );

        // Only the first row is used, and any further rows for the category are ignored.
        cursor.moveToFirst();
        // A value of 0 reads description_en, 1 reads description_ar, and any other value reads
        // description_ckb.
        if( languageIndex == 0 ) info.setHtml( cursor.getString( colEnIndex ) );
        else if( languageIndex == 1 ) info.setHtml( cursor.getString( colArIndex ) );
        else info.setHtml( cursor.getString( colCkbIndex ) );    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader )
    {

    }

}
