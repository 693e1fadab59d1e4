package co.ixnotor.quran.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.y;
import android.support.v4.b.d;
import android.support.v4.b.e;
import android.support.v4.b.f;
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

/**
 * Lists the readers of one country. countryId keys both the loader URI and the two broadcast
 * actions, so instances with different countries filter different actions.
 */
public class FamousReaderSchoolsFragment extends i implements y.a_2<Cursor>, FamousReaderAdapter.OnReaderSelectedListener
{

    /**
     * Implemented by whatever s() returns. If that object does not implement it, listener stays
     * null and tapping a downloaded reader does nothing.
     */
    public interface ReaderPlayListener
    {
        /**
         * receiverTag is "player-broadcast-tag" plus countryId, the same player action the filter
         * holds, so broadcasts sent under it reach receiver.
         */
        void play( String name, String url, String receiverTag, int playingPosition );
    }

    @BindView(R.id.famous_reader_recycler)
    RecyclerView recyclerView;

    private FamousReaderAdapter adapter;
    private ReaderPlayListener listener;
    private f broadcastManager;

    /**
     * Handles only the two actions added to filter in a(...). Both are built from countryId, so
     * they must be built the same way here and there.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            String action = intent.getAction();
            if( action == null ) return;

            // Same string downloadReciter sets as the service intent action; for example, country
            // 3 gives "3download-broadcast".
            if( action.equals( countryId + "download-broadcast" ) )
            {
                // A missing status or index extra defaults to 0. The status is stored in the
                // track's position field, and 2 shows the failure toast.
                int downloadStatus = intent.getIntExtra( "download-status-broadcast", 0 );
                int index = intent.getIntExtra( "download-file-index", 0 );
                // The old value is read before it is overwritten, so the row is redrawn only when
                // the status changes, not on repeated broadcasts with the same status.
                int previousStatus = readers.get( index ).getPosition();
                readers.get( index ).setPosition( downloadStatus );

                switch( downloadStatus )
                {
                    case 2:
                        Toast.makeText( context, a( R.string.error_download_failed ), Toast.LENGTH_LONG ).show();
                        break;
                }
                if( previousStatus != downloadStatus )
                    adapter.setItemsAndNotifyItem( readers, index );
            }
            else if( action.equals( "player-broadcast-tag" + countryId ) )
            {
                // Status 0 marks the sent position as playing; any other status clears the
                // highlight with -1.
                int status = intent.getIntExtra( "player-broadcast-status", 0 );
                int position = intent.getIntExtra( "player-broadcast-index", 0 );
                if( status == 0 )
                    adapter.setPlayingPosition( position );
                else
                    adapter.setPlayingPosition( -1 );
            }
        }
    };
    private IntentFilter filter;
    /**
     * Stays 0 until read from the arguments. The loader URI and both filter actions depend on it.
     */
    private int countryId;
    /**
     * Replaced as a new list on every load. Download indices received later refer to this list's
     * order.
     */
    List<AudioTrack> readers;

    public FamousReaderSchoolsFragment()
    {
        // Required empty public constructor
    }

    /**
     * The country id goes into the arguments under "key-country-id" and is read back from k() in
     * a(...).
     */
    public static FamousReaderSchoolsFragment newInstanceForCountry(int countryId)
    {
        Bundle bundle = new Bundle();
        bundle.putInt( "key-country-id", countryId );
        FamousReaderSchoolsFragment fragment = new FamousReaderSchoolsFragment();
        fragment.g( bundle );
        return fragment;
    }

    @Override
    public View a( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        AppUtils.applyLanguage( n() );
        View view = inflater.inflate( R.layout.fragment_famous_reader_country, container, false );
        ButterKnife.a( this, view );
        recyclerView.setLayoutManager( new LinearLayoutManager( n() ) );
        adapter = new FamousReaderAdapter( m(), this );
        recyclerView.setAdapter( adapter );

        // Must run before the loader starts and before the filter actions are built; otherwise
        // both use country 0.
        if( k() != null )
            countryId = k().getInt( "key-country-id" );
        w().a( 0, null, this );

        try
        {
            // A failed cast is only logged, and onItemSelected then skips playback because
            // listener is null.
            listener = (ReaderPlayListener) s();
        }
        catch( ClassCastException e )
        {
            e.printStackTrace();
        }

        // The filter is only built here. The receiver is registered in y() and removed in z(), so
        // broadcasts are handled only between those calls.
        broadcastManager = f.a( n() );
        filter = new IntentFilter();
        filter.addAction( countryId + "download-broadcast" );
        filter.addAction( "player-broadcast-tag" + countryId );

        return view;
    }

    @Override
    public e<Cursor> a( int i, Bundle bundle )
    {
        e<Cursor> loader = null;
        if( n() != null )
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
            loader = new d( n(), QuranContract.FamousReaderDetail.buildDetailUri( countryId ), projection, null, null, null );
        }
        return loader;
    }

    @Override
    public void a( e<Cursor> cursorLoader, Cursor cursor )
    {
        readers = new ArrayList<>();
        // 0 selects the English name and country columns, 1 the Arabic ones, and any other value
        // the ckb ones. Image and audio are shared by all languages.
        int index = AppPreferences.getInstance( n() ).getInt( a( R.string.language_index_key ) );

        int nameArIndex = cursor.getColumnIndex( "reader_name_ar" );
        int countryArIndex = cursor.getColumnIndex( "country_ar" );
        int nameEnIndex = cursor.getColumnIndex( "reader_name_en" );
        int countryEnIndex = cursor.getColumnIndex( "country_en" );
        int nameCkbIndex = cursor.getColumnIndex( "reader_name_ckb" );
        int countryCkbIndex = cursor.getColumnIndex( "country_ckb" );
        int imageIndex = cursor.getColumnIndex( "image" );
        int audioIndex = cursor.getColumnIndex( "audio" );

        while( cursor.moveToNext() )
        {
            if( index == 0 ) readers.add( new AudioTrack(
                    cursor.getString( nameEnIndex ),
                    cursor.getString( countryEnIndex ),
                    cursor.getString( imageIndex ),
                    cursor.getString( audioIndex ) ) );
            else if( index == 1 ) readers.add( new AudioTrack(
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
        // A track's position in this list is the index later sent as "download-file-index".
        adapter.setItems( readers );
    }

    @Override
    public void a( e<Cursor> cursorLoader )
    {

    }

    private void startRecitersDownload()
    {
        Intent intent = new Intent( n(), DataDownloaderService.class );
        intent.putExtra( "base-path", "audios/reciters/" );
        intent.putExtra( "file-name", "reciters" );

        n().startService( intent );
    }

    /**
     * One callback downloads every reader, one downloads only this reader, and one dismisses. Both
     * download paths show a toast instead of starting a service when offline.
     */
    private void showDownloadDialog( AudioTrack track, int index )
    {
        new com.afollestad.materialdialogs.f.a_2( n() )
                .a( a( R.string.famous_readers ) )
                .b( R.string.download_dialog_content )
                .d( R.string.dialog_button_all )
                .h( R.string.dialog_button_this )
                .f( R.string.dialog_button_dismiss )
                .a( ( dialog, which ) -> {
                    if( !AppUtils.isNetworkConnected( n() ) )
                    {
                        Toast.makeText( n(), a( R.string.error_no_internet ), Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    /*
                        Start a service to download all reciters
                    */
                    startRecitersDownload();
                } )
                .b( ( dialog, which ) -> {
                    if( !AppUtils.isNetworkConnected( n() ) )
                    {
                        Toast.makeText( n(), a( R.string.error_no_internet ), Toast.LENGTH_SHORT ).show();
                        return;
                    }
                    /*
                        Start a service to download the single AUDIO file
                    */
                    downloadReciter( track, index );
                } )
                .c( ( dialog, which ) -> {
                    dialog.dismiss();
                } )
                .c();
    }

    private void downloadReciter( AudioTrack track, int index )
    {
        // Stored as "<fileName>.mp3". onItemSelected appends the same suffix when building the
        // play path, so the two must change together.
        String fileName = track.getFileName() + ".mp3";

        Intent intent = new Intent( n(), AudioDownloaderService.class );
        // Matches the action the receiver filters on. index is the adapter position the receiver
        // uses to update readers.
        intent.setAction( countryId + "download-broadcast" );
        intent.putExtra( "download-file-url", "reciters/" );
        intent.putExtra( "download-file-name", fileName );
        intent.putExtra( "download-file-index", index );
        intent.putExtra( "base-file-name", "audios/reciters" );
        intent.putExtra( "notification-name", track.getTitle() );
        intent.putExtra( "notification-title", a( R.string.famous_readers ) );

        n().startService( intent );
    }

    @Override
    public void onItemSelected( AudioTrack track, int position )
    {
        // Missing file: offer the download dialog. Present file: play it, but only if a listener
        // exists.
        if( !AppUtils.audioFileExists( n(), "audios/reciters", track.getFileName() ) )
            showDownloadDialog( track, position );
        else if( listener != null )
        {
            // Example result: "<external files dir>/audios/reciters/<fileName>.mp3".
            String url = n().getExternalFilesDir( "audios/reciters" ) + "/" +
                    track.getFileName() + ".mp3";
            listener.play( track.getTitle(), url, "player-broadcast-tag" + countryId, position );
        }
    }

    @Override
    public void y()
    {
        super.y();
        // Paired with the removal in z(); registering twice without removing in between would
        // duplicate delivery.
        broadcastManager.a( receiver, filter );
    }

    @Override
    public void z()
    {
        super.z();
        broadcastManager.a( receiver );
    }

}
