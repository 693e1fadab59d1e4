/*
 * Lists the entries of one miracle category in the current app language, loaded by the id given to
 * newInstance. Tapping an entry plays its local mp3 through the parent fragment or, if the file is
 * missing, opens a dialog that downloads this file or the whole miracles set through background
 * services. Download and playback updates arrive as local broadcasts, received only between
 * onResume and onPause, and update the entry's state and the adapter's playing row.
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
import co.ixnotor.quran.model.ReaderEntry;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.MiraclesAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypesMiraclesFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, MiraclesAdapter.OnMiracleSelectedListener {

    @BindView(R.id.miracles_recycler_view)
    RecyclerView recyclerView;

    /**
     * Read in onCreateView before initLoader; onCreateLoader and both broadcast actions are built
     * from it, so 5 gives 5download-broadcast and player-broadcast-tag5.
     */
    private int miracleId;
    private TypesMiraclesFragment.OnPlayRequestListener playListener;
    private MiraclesAdapter adapter;
    private List<ReaderEntry> miracles;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter filter;

    /**
     * onLoadFinished reads these columns by position, not by name, so the order must stay as it
     * is: 2 to 4 are the titles, 5 to 7 the descriptions, 8 the ayah, and 10 then 9 are passed to
     * ReaderEntry in that order.
     */
    private static final String[] columnNames = {
            "id",
            "category_id",
            "title_en",
            "title_ar",
            "title_ckb",
            "description_en",
            "description_ar",
            "description_ckb",
            "ayah",
            "audio",
            "image"
    };

    /**
     * Only the download action is checked by name, and every other action is handled as a player
     * update; the filter admits just one player action. A download update stores the new state,
     * shows a toast on status 2, and redraws the row only when the state changed. Player status 0
     * marks the index as playing, and any other status passes -1.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(miracleId + "download-broadcast")) {
                int status = intent.getIntExtra("download-status-broadcast", 0);
                int index = intent.getIntExtra("download-file-index", 0);
                // Needs miracles to be loaded and index to lie within it; a missing index extra
                // reads as 0.
                int oldStatus = miracles.get(index).getDownloadState();
                miracles.get(index).setDownloadState(status);
                if (status == 2) {
                    Toast.makeText(context, getString(R.string.error_download_failed), Toast.LENGTH_LONG).show();
                }
                if (oldStatus != status) {
                    adapter.setItemsAndNotifyItem(miracles, index);
                }
            } else {
                int status = intent.getIntExtra("player-broadcast-status", 0);
                int index = intent.getIntExtra("player-broadcast-index", 0);
                if (status == 0) {
                    adapter.setPlayingPosition(index);
                } else {
                    adapter.setPlayingPosition(-1);
                }
            }
        }
    };

    public TypesMiraclesFragment() {
        // Required empty public constructor
    }

    /**
     * The action passed is player-broadcast-tag followed by miracleId, and index is the tapped
     * row's position.
     */
    public interface OnPlayRequestListener {
        void onPlayRequested(String displayTitle, String filePath, String action, int index);
    }

    /**
     * Downloads the whole miracles set; unlike startDownload, it is given no action or row index.
     */
    private void startDataDownload() {
        Intent downloadIntent = new Intent(getActivity(), DataDownloaderService.class);
        downloadIntent.putExtra("base-path", "audios/miracles/");
        downloadIntent.putExtra("file-name", "miracles");
        downloadIntent.putExtra("notification-title", getString(R.string.miracles_in_quran));
        getActivity().startService(downloadIntent);
    }

    /**
     * Offers three choices: download all, download only this file, or dismiss. Both download
     * choices check connectivity first and, when offline, only show a toast.
     */
    private void showDownloadDialog(final ReaderEntry readerEntry, final int index) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .title(getString(R.string.miracles_in_quran))
                .content(R.string.download_dialog_content)
                .positiveText(R.string.dialog_button_all)
                .neutralText(R.string.dialog_button_this)
                .negativeText(R.string.dialog_button_dismiss)
                .onPositive((dialog, which) -> {
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        startDataDownload();
                    }
                })
                .onNeutral((dialog, which) -> {
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        startDownload(readerEntry, index);
                    }
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * getImageUrl() is the base file name here and in onItemSelected. The action is the download
     * action the receiver matches, and index is the row position it updates.
     */
    private void startDownload(ReaderEntry readerEntry, int index) {
        String fileName = readerEntry.getImageUrl() + ".mp3";

        Intent downloadIntent = new Intent(getActivity(), AudioDownloaderService.class);
        downloadIntent.setAction(miracleId + "download-broadcast");
        downloadIntent.putExtra("download-file-url", "miracles/");
        downloadIntent.putExtra("download-file-name", fileName);
        downloadIntent.putExtra("download-file-index", index);
        downloadIntent.putExtra("base-file-name", "audios/miracles");
        downloadIntent.putExtra("notification-name", readerEntry.getTitle());
        downloadIntent.putExtra("notification-title", getString(R.string.miracles_in_quran));
        getActivity().startService(downloadIntent);
    }

    /**
     * Stores the id under miracle-id, the key onCreateView reads back.
     */
    public static TypesMiraclesFragment newInstance(int miracleId) {
        Bundle arguments = new Bundle();
        arguments.putInt("miracle-id", miracleId);
        TypesMiraclesFragment fragment = new TypesMiraclesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the detail URI for miracleId with no selection or sort order, so miracleId must
        // be set before initLoader.
        return new CursorLoader(getActivity(),
                QuranContract.MiraclesDetail.buildDetailUri(miracleId),
                columnNames,
                null,
                null,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AppUtils.applyLanguage(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_types_miracles, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MiraclesAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        // Read after the adapter is created but before initLoader and the filter, both of which
        // need miracleId.
        if (getArguments() != null) {
            miracleId = getArguments().getInt("miracle-id");
        }

        // Loader id 0 in this fragment's LoaderManager; an existing loader with this id is reused.
        getLoaderManager().initLoader(0, null, this);

        try {
            // A null parent casts to null; a parent of the wrong type is only logged and leaves
            // playListener null, so taps on downloaded entries then do nothing.
            playListener = (TypesMiraclesFragment.OnPlayRequestListener) getParentFragment();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        filter = new IntentFilter();
        // The two actions differ in form: the id comes first in the download action and last in
        // the player action, so each string must be built exactly as here.
        filter.addAction(miracleId + "download-broadcast");
        filter.addAction("player-broadcast-tag" + miracleId);

        return rootView;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rebuilt on each load so positions match cursor rows; an empty cursor gives an empty
        // list.
        miracles = new ArrayList<>();
        // Language index 0 picks the English columns, 1 the Arabic ones, and any other value the
        // ckb ones.
        int languageIndex = AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));

        // Rewinds first because a cursor that is delivered again may already have been moved.
        data.moveToPosition(-1);
        while (data.moveToNext()){
            if (languageIndex == 0) {
                miracles.add(new ReaderEntry(
                        data.getString(2),
                        data.getString(5),
                        data.getString(8),
                        data.getString(10),
                        data.getString(9)));
            } else if (languageIndex == 1){
                miracles.add(new ReaderEntry(
                        data.getString(3),
                        data.getString(6),
                        data.getString(8),
                        data.getString(10),
                        data.getString(9)));
            } else {
                miracles.add(new ReaderEntry(
                        data.getString(4),
                        data.getString(7),
                        data.getString(8),
                        data.getString(10),
                        data.getString(9)));
            }
        }

        adapter.setItems(miracles);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * If the file is missing, the download dialog opens. Otherwise the path is the audios/miracles
     * external directory plus the name plus .mp3, so abc gives .../audios/miracles/abc.mp3, and
     * the player action passed matches the one in the filter.
     */
    @Override
    public void onItemSelected(ReaderEntry readerEntry, int position) {
        if(!AppUtils.audioFileExists(getActivity(), "audios/miracles", readerEntry.getImageUrl())) {
            showDownloadDialog(readerEntry, position);
        } else {
            if (playListener != null) {
                String filePath =  getActivity().getExternalFilesDir("audios/miracles")
                        + "/" + readerEntry.getImageUrl()
                        + ".mp3";
                playListener.onPlayRequested(readerEntry.getTitle(), filePath, "player-broadcast-tag" + miracleId, position);
            }
        }
    }

    /**
     * Registered here and unregistered in onPause(), so broadcasts only arrive between the two calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Register downloadReceiver to receive download broadcasts in Fragment
        localBroadcastManager.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Unregister downloadReceiver to stop receiving download broadcasts in Fragment
        localBroadcastManager.unregisterReceiver(downloadReceiver);
    }
}
