/*
 * Lists the famous readers for one country and lets the user download or play each reader's
 * recording. A CursorLoader reads the rows for countryId, and onLoadFinished turns them into
 * AudioTrack objects in the chosen language and hands them to the adapter. Tapping a row opens a
 * download dialog that starts a download service, or, when the mp3 is already stored, passes its
 * local path to the parent fragment's listener. Local broadcasts whose actions are built from
 * countryId then update each row's download state and the playing highlight, but only while the
 * fragment is resumed.
 */
package co.ixnotor.quran.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.model.AudioTrack;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.FamousReaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class FamousReaderSchoolsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, FamousReaderAdapter.OnReaderSelectedListener
{

    /**
     * Implemented by whatever getParentFragment() returns. If that object does not implement it, listener stays
     * null and tapping a downloaded reader does nothing.
     */
    public interface ReaderPlayListener
    {
        void onTrackSelected( String name, String url, String receiverTag, int playingPosition );
    }

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.famous_reader_recycler)
    RecyclerView recyclerView;

    /**
     * Created in onCreateView. onLoadFinished and the receiver both use it, so neither may run
     * before the view exists.
     */
    private FamousReaderAdapter adapter;
    private ReaderPlayListener listener;
    private LocalBroadcastManager broadcastManager;

    /**
     * Handles only the two actions added to filter in onCreateView(...). Both are built from countryId, so
     * they must be built the same way here and there.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            String action = intent.getAction();
            if( action == null ) return;

            if( action.equals( countryId + "download-broadcast" ) )
            {
                // Both extras default to 0 when missing, so a broadcast without an index updates
                // the first reader.
                int downloadStatus = intent.getIntExtra( "download-status-broadcast", 0 );
                int index = intent.getIntExtra( "download-file-index", 0 );
                // The index is a position in readers, the list built in onLoadFinished. The old
                // state is read before it is overwritten so that the refresh below can be skipped
                // when nothing changed.
                int previousStatus = readers.get( index ).getDownloadState();
                readers.get( index ).setDownloadState( downloadStatus );

                switch( downloadStatus )
                {
                    // Status 2 is the only value with a reaction of its own, a long
                    // download-failed toast. The new state has already been stored above either
                    // way.
                    case 2:
                        Toast.makeText( context, getString( R.string.error_download_failed ), Toast.LENGTH_LONG ).show();
                        break;
                }
                // Only a change refreshes the single row. A repeated report of the same status,
                // for example 1 and then 1 again, causes no redraw.
                if( previousStatus != downloadStatus )
                    adapter.setItemsAndNotifyItem( readers, index );
            }
            else if( action.equals( "player-broadcast-tag" + countryId ) )
            {
                int status = intent.getIntExtra( "player-broadcast-status", 0 );
                int position = intent.getIntExtra( "player-broadcast-index", 0 );
                // Status 0 highlights the reported position. Any other status passes -1, which
                // clears the highlight.
                if( status == 0 )
                    adapter.setPlayingPosition( position );
                else
                    adapter.setPlayingPosition( -1 );
            }
        }
    };
    private IntentFilter filter;
    /**
     * Stays 0 when no arguments were set. It selects both the loader's URI and the two broadcast
     * action strings.
     */
    private int countryId;
    /**
     * Replaced as a whole on every load. The receiver indexes into it by position, so its order
     * must match the adapter's rows.
     */
    List<AudioTrack> readers;

    public FamousReaderSchoolsFragment()
    {
        // Required empty public constructor
    }

    /**
     * The country id goes into the arguments under "key-country-id" and is read back from getArguments() in
     * onCreateView(...).
     */
    public static FamousReaderSchoolsFragment newInstanceForCountry(int countryId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt( "key-country-id", countryId );
        FamousReaderSchoolsFragment fragment = new FamousReaderSchoolsFragment();
        fragment.setArguments( bundle );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( getActivity() );
        View view = inflater.inflate( R.layout.fragment_famous_reader_country, container, false );
        ButterKnife.bind( this, view );
        recyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        adapter = new FamousReaderAdapter( getContext(), this );
        recyclerView.setAdapter( adapter );

        // Read before initLoader and before the filter below, because both depend on countryId.
        if( getArguments() != null )
            countryId = getArguments().getInt( "key-country-id" );
        // Loader id 0 belongs to this fragment's own LoaderManager. If a loader with that id
        // already exists, its existing data is delivered again rather than a new query being run.
        getLoaderManager().initLoader( 0, null, this );

        try
        {
            // A null parent casts to null without an exception, so listener also ends up null when
            // there is no parent fragment.
            listener = (ReaderPlayListener) getParentFragment();
        }
        catch( ClassCastException e )
        {
            e.printStackTrace();
        }

        // The filter is only built here. The receiver is registered in onResume() and removed in onPause(), so
        // broadcasts are handled only between those calls.
        broadcastManager = LocalBroadcastManager.getInstance( getActivity() );
        filter = new IntentFilter();
        // For countryId 5 these actions are "5download-broadcast" and "player-broadcast-tag5".
        // downloadReciter and onItemSelected build the same strings.
        filter.addAction( countryId + "download-broadcast" );
        filter.addAction( "player-broadcast-tag" + countryId );

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader( int i, Bundle bundle )
    {
        // Stays null when the fragment is not attached to an activity.
        Loader<Cursor> loader = null;
        if( getActivity() != null )
        {
            String projection[] = {
                    "id",
                    "school_id",
                    "reader_name_en",
                    "reader_name_ar",
                    "reader_name_ckb",
                    "country_en",
                    "country_ar",
                    "country_ckb",
                    "image",
                    "audio"
            };
            // The URI is built from countryId, so only that country's rows come back. The
            // projection names the columns that onLoadFinished looks up.
            loader = new CursorLoader( getActivity(), QuranContract.FamousReaderDetail.buildDetailUri( countryId ), projection, null, null, null );
        }
        return loader;
    }

    @Override
    public void onLoadFinished( Loader<Cursor> cursorLoader, Cursor cursor )
    {
        readers = new ArrayList<>();
        // A value of 0 selects the _en columns, 1 the _ar columns, and any other value the _ckb
        // columns. The image and audio columns are shared by all languages.
        int languageIndex = AppPreferences.getInstance( getActivity() ).getInt( getString( R.string.language_index_key ) );

        int nameArIndex = cursor.getColumnIndex( "reader_name_ar" );
        int countryArIndex = cursor.getColumnIndex( "country_ar" );
        int nameEnIndex = cursor.getColumnIndex( "reader_name_en" );
        int countryEnIndex = cursor.getColumnIndex( "country_en" );
        int nameCkbIndex = cursor.getColumnIndex( "reader_name_ckb" );
        int countryCkbIndex = cursor.getColumnIndex( "country_ckb" );
        int imageIndex = cursor.getColumnIndex( "image" );
        int audioIndex = cursor.getColumnIndex( "audio" );

        // Rewinds first, so a cursor that is delivered again after an earlier pass is read from
        // its first row.
        cursor.moveToPosition( -1 );
        while( cursor.moveToNext() )
        {
            if( languageIndex == 0 ) readers.add( new AudioTrack(
                    cursor.getString( nameEnIndex ),
                    cursor.getString( countryEnIndex ),
                    cursor.getString( imageIndex ),
                    cursor.getString( audioIndex ) ) );
            else if( languageIndex == 1 ) readers.add( new AudioTrack(
                    cursor.getString( nameArIndex ),
                    cursor.getString( countryArIndex ),
                    cursor.getString( imageIndex ),
                    cursor.getString( audioIndex ) ) );
            else readers.add( new AudioTrack(
                    cursor.getString( nameCkbIndex ),
                    cursor.getString( countryCkbIndex ),
                    cursor.getString( imageIndex ),
                    cursor.getString( audioIndex ) ) );
        }
        // Passes readers, the same list the receiver later changes by index and hands back through
        // setItemsAndNotifyItem.
        adapter.setItems( readers );
    }

    @Override
    public void onLoaderReset( Loader<Cursor> cursorLoader )
    {

    }

    private void startRecitersDownload()
    {
        // Requests the download of every reciter. Unlike downloadReciter, it sets no broadcast
        // action and no file index.
        Intent intent = new Intent( getActivity(), DataDownloaderService.class );
        intent.putExtra( "base-path", "audios/reciters/" );
        intent.putExtra( "file-name", "reciters" );
        intent.putExtra( "notification-title", getString( R.string.famous_readers ) );

        getActivity().startService( intent );
    }

    private void showDownloadDialog( AudioTrack track, int index )
    {
        // Positive downloads all reciters and neutral downloads only this track. Both check the
        // network first and, when offline, show a short toast and stop. Negative only dismisses
        // the dialog.
        new com.afollestad.materialdialogs.MaterialDialog.Builder( getActivity() )
                .title( getString( R.string.famous_readers ) )
                .content( R.string.download_dialog_content )
                .positiveText( R.string.dialog_button_all )
                .neutralText( R.string.dialog_button_this )
                .negativeText( R.string.dialog_button_dismiss )
                .onPositive( ( dialog, which ) -> {
                    if( !AppUtils.isNetworkConnected( getActivity() ) )
                    {
                        Toast.makeText( getActivity(), getString( R.string.error_no_internet ), Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    /*
                        Start a service to download all reciters
                    */
                    startRecitersDownload();
                } )
                .onNeutral( ( dialog, which ) -> {
                    if( !AppUtils.isNetworkConnected( getActivity() ) )
                    {
                        Toast.makeText( getActivity(), getString( R.string.error_no_internet ), Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    /*
                        Start a service to download the single AUDIO file
                    */
                    downloadReciter( track, index );
                } )
                .onNegative( ( dialog, which ) -> {
                    dialog.dismiss();
                } )
                .show();
    }

    private void downloadReciter( AudioTrack track, int index )
    {
        // The stored name has no extension, so ".mp3" is appended here, which matches the path
        // that onItemSelected builds for playback.
        String fileName = track.getFileName() + ".mp3";

        Intent intent = new Intent( getActivity(), AudioDownloaderService.class );
        // Uses the same action string that filter listens for, and puts the index under
        // download-file-index, the extra the receiver reads to find the row.
        intent.setAction( countryId + "download-broadcast" );
        intent.putExtra( "download-file-url", "reciters/" );
        intent.putExtra( "download-file-name", fileName );
        intent.putExtra( "download-file-index", index );
        intent.putExtra( "base-file-name", "audios/reciters" );
        intent.putExtra( "notification-name", track.getTitle() );
        intent.putExtra( "notification-title", getString( R.string.famous_readers ) );

        getActivity().startService( intent );
    }

    @Override
    public void onItemSelected( AudioTrack track, int position )
    {
        // audioFileExists gets the name without its extension. A missing file leads to the
        // download dialog, and an existing file is played only when a listener is set.
        if( !AppUtils.audioFileExists( getActivity(), "audios/reciters", track.getFileName() ) )
            showDownloadDialog( track, position );
        else if( listener != null )
        {
            // Appends "/" and the file name to the directory path, for example a track named x
            // gives .../audios/reciters/x.mp3.
            String url = getActivity().getExternalFilesDir( "audios/reciters" ) + "/" +
                    track.getFileName() + ".mp3";
            // The receiver tag equals the second action in filter, so broadcasts sent under it
            // reach this fragment's receiver. The position lets the adapter highlight the right
            // row.
            listener.onTrackSelected( track.getTitle(), url, "player-broadcast-tag" + countryId, position );
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with the removal in onPause(); registering twice without removing in between would
        // duplicate delivery.
        broadcastManager.registerReceiver( receiver, filter );
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Broadcasts sent while the fragment is paused are not delivered later, so row states can
        // lag until the next broadcast after onResume.
        broadcastManager.unregisterReceiver( receiver );
    }

}
