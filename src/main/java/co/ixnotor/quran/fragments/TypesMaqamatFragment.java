/*
 * Shows one maqam type, loaded from the content provider by the id given to newInstance: a
 * localized description, a list of maqam clips and a list of reciters, each list with its own
 * adapter. Tapping a row either asks the parent fragment to play the local mp3 or, when the file
 * is missing, opens a dialog that downloads that file or the whole maqamat set through background
 * services. Download and playback updates arrive as local broadcasts whose actions contain the
 * type id. The receiver gets them only between onResume and onPause, and updates the matching list
 * entry and adapter.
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
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.model.AudioTrack;
import co.ixnotor.quran.model.Category;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.MaqamatAdapter;
import co.ixnotor.quran.view.adapter.MaqamatFamousReaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callbacks for its own cursor and the selection listeners of both adapters,
 * so the two onItemSelected overloads below are told apart only by parameter type.
 */
public class TypesMaqamatFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, MaqamatAdapter.OnMaqamSelectedListener,
            MaqamatFamousReaderAdapter.OnMaqamReaderSelectedListener {

    @BindView(R.id.tv_maqam_description) TextView description;
    @BindView(R.id.maqamat_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.rv_maqamat) RecyclerView maqamatRecyclerView;

    /**
     * Read from the arguments in onCreateView, and stays 0 when no arguments were given;
     * onCreateLoader and all four action strings are built from it, so it must be set before
     * either is used.
     */
    private int typeId;
    /**
     * Cast from the parent fragment in onCreateView; it is null when there is no parent or the
     * parent does not implement the interface, and then taps on downloaded rows do nothing.
     */
    private TypesMaqamatFragment.OnPlayRequestListener playListener;
    private MaqamatFamousReaderAdapter readerAdapter;
    private MaqamatAdapter maqamatAdapter;
    /**
     * Replaced by a new list on every load, and the receiver indexes into it by the position
     * carried in each broadcast; it is null until the first onLoadFinished.
     */
    private List<AudioTrack> readers;
    /**
     * Holds either no clips or exactly three, all built from the first cursor row.
     */
    private List<Category> clips;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Built in onCreateView from typeId; the maqam pair on the next line carries a "maqam" prefix,
     * so clip and reader broadcasts for the same type never share an action.
     */
    private String readerDownloadAction, readerPlayerAction;
    private String maqamDownloadAction, maqamPlayerAction;
    /**
     * Holds the four actions above; it is built in onCreateView and used to register the receiver
     * in onResume.
     */
    private IntentFilter intentFilter;

    public TypesMaqamatFragment() {
        //Required empty public constructor
    }

    /**
     * Routes each broadcast by its action to either the reader list or the clip list. A download
     * update stores the new state on the entry at the broadcast index, shows a failure toast for
     * status 2, and redraws that row only when the state changed. A player update marks the index
     * as playing for status 0 and passes -1, which matches no row, for any other status. A missing
     * index extra reads as 0.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(readerDownloadAction)) {
                int status = intent.getIntExtra("download-status-broadcast", 0);
                int index = intent.getIntExtra("download-file-index", 0);
                // Needs readers to be loaded and index to be a valid position in it; oldStatus is
                // read before the write so that the check below can skip redraws when the state
                // did not change.
                int oldStatus = readers.get(index).getDownloadState();
                readers.get(index).setDownloadState(status);
                if (status == 2) {
                    Toast.makeText(context, getString(R.string.error_download_failed), Toast.LENGTH_LONG).show();
                }
                if (oldStatus != status) {
                    readerAdapter.setItemsAndNotifyItem(readers, index);
                }
            } else if (action != null && action.equals(readerPlayerAction)){
                int status = intent.getIntExtra("player-broadcast-status", 0);
                int index = intent.getIntExtra("player-broadcast-index", 0);
                if (status == 0) {
                    readerAdapter.setPlayingPosition(index);
                } else {
                    readerAdapter.setPlayingPosition(-1);
                }
            } else if (action != null && action.equals(maqamDownloadAction)) {
                    int status = intent.getIntExtra("download-status-broadcast", 0);
                    int index = intent.getIntExtra("download-file-index", 0);
                    // Same steps as the reader branch, applied to the clip list and its adapter.
                    int oldStatus = clips.get(index).getDownloadState();
                    clips.get(index).setDownloadState(status);
                    if (status == 2) {
                        Toast.makeText(context, getString(R.string.error_download_failed), Toast.LENGTH_LONG).show();
                    }
                    if (oldStatus != status) {
                        maqamatAdapter.setItemsAndNotifyItem(clips, index);
                    }
                } else if (action != null && action.equals(maqamPlayerAction)){
                    int status = intent.getIntExtra("player-broadcast-status", 0);
                    int index = intent.getIntExtra("player-broadcast-index", 0);
                    if (status == 0) {
                        maqamatAdapter.setPlayingPosition(index);
                    } else {
                        maqamatAdapter.setPlayingPosition(-1);
                    }
                }
        }
    };

    /**
     * Implemented by the parent fragment. The action is readerPlayerAction or maqamPlayerAction,
     * depending on which list the tap came from, and index is the tapped row's position.
     */
    public interface OnPlayRequestListener {
        void onPlayRequested(String displayTitle, String filePath, String action, int index);
    }

    /**
     * Asks for the whole maqamat set rather than one file; unlike the single-file downloads below,
     * it is given no action or row index.
     */
    private void startDataDownload() {
        Intent downloadIntent = new Intent(getActivity(), DataDownloaderService.class);
        downloadIntent.putExtra("base-path", "audios/maqamat/");
        downloadIntent.putExtra("file-name", "maqamat");
        downloadIntent.putExtra("notification-title", getString(R.string.maqamat));
        getActivity().startService(downloadIntent);
    }

    /**
     * Offers three choices: download all maqamat, download only this reader's file, or dismiss.
     * Both download choices check connectivity first and, when offline, only show a short toast.
     */
    private void showReaderDownloadDialog(final AudioTrack audioTrack, final int index) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .title(getString(R.string.maqamat))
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
                        startReaderDownload(audioTrack, index);
                    }
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Same dialog as for readers, except that the single-file choice downloads the tapped clip.
     */
    private void showClipDownloadDialog(final Category clip, final int index) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .title(getString(R.string.maqamat))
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
                        startClipDownload(clip, index);
                    }
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Tags the request with readerDownloadAction, the action the receiver routes to the reader
     * list, and with the row position, the kind of index the receiver reads from
     * download-file-index.
     */
    private void startReaderDownload(AudioTrack audioTrack, int index) {
        // The stored name has no extension, so .mp3 is appended here; onItemSelected builds the
        // play path the same way.
        String fileName = audioTrack.getFileName() + ".mp3";

        Intent downloadIntent = new Intent(getActivity(), AudioDownloaderService.class);
        downloadIntent.setAction(readerDownloadAction);
        downloadIntent.putExtra("download-file-url", "maqamat/");
        downloadIntent.putExtra("download-file-name", fileName);
        downloadIntent.putExtra("download-file-index", index);
        downloadIntent.putExtra("base-file-name", "audios/maqamat");
        downloadIntent.putExtra("notification-name", audioTrack.getTitle());
        downloadIntent.putExtra("notification-title", getString(R.string.maqamat));
        getActivity().startService(downloadIntent);
    }

    /**
     * Mirrors startReaderDownload for clips and is tagged with maqamDownloadAction so updates
     * reach the clip list; getIconUrl() supplies the base file name, the same value onItemSelected
     * checks and plays.
     */
    private void startClipDownload(Category clip, int index) {
        String fileName = clip.getIconUrl() + ".mp3";

        Intent downloadIntent = new Intent(getActivity(), AudioDownloaderService.class);
        downloadIntent.setAction(maqamDownloadAction);
        downloadIntent.putExtra("download-file-url", "maqamat/");
        downloadIntent.putExtra("download-file-name", fileName);
        downloadIntent.putExtra("download-file-index", index);
        downloadIntent.putExtra("base-file-name", "audios/maqamat");
        downloadIntent.putExtra("notification-name", clip.getTitle());
        downloadIntent.putExtra("notification-title", getString(R.string.maqamat));
        getActivity().startService(downloadIntent);
    }

    /**
     * Stores the id under key-type-id, the key onCreateView reads back; the id travels in the
     * arguments so a fragment the system recreates through the empty constructor gets it again.
     */
    public static TypesMaqamatFragment newInstance(int maqamId) {
        Bundle arguments = new Bundle();
        arguments.putInt("key-type-id", maqamId);
        TypesMaqamatFragment fragment = new TypesMaqamatFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The two id columns are qualified with their table names because both are named id;
        // onLoadFinished looks up every column by name, so the order of this array does not
        // matter.
        String[] columns = {
                "maqamat_detail.id",
                "category_id",
                "description_en",
                "description_ar",
                "description_ckb",
                "qara_audio",
                "answer_audio",
                "answer_answer_audio",
                "qara_ayah",
                "answer_ayah",
                "answer_answer_ayah",
                "maqamat_example.id",
                "maqamat_detail_id",
                "name_en",
                "name_ar",
                "name_ckb",
                "school_en",
                "school_ar",
                "school_ckb",
                "image",
                "audio"};

        // Queries the detail URI built from typeId, with no selection or sort order, so typeId
        // must already be set when initLoader runs.
        return new android.support.v4.content.CursorLoader(getContext(),
                QuranContract.MaqamatDetail.buildDetailUri(typeId),
                columns,
                null,
                null,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AppUtils.applyLanguage(getActivity());

        View rootView = inflater.inflate(R.layout.fragment_types_maqamat, container, false);
        ButterKnife.bind(this, rootView);

        // Read before the action strings are built and before initLoader, because both use typeId.
        if (getArguments() != null) {
            typeId = getArguments().getInt("key-type-id");
        }

        // For typeId 3 the four actions are maqam3download-broadcast, 3download-broadcast,
        // maqam3player-broadcast-tag and 3player-broadcast-tag.
        maqamDownloadAction = "maqam" + typeId + "download-broadcast";
        readerDownloadAction = typeId + "download-broadcast";
        maqamPlayerAction = "maqam" + typeId + "player-broadcast-tag";
        readerPlayerAction = typeId + "player-broadcast-tag";

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        maqamatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both adapters are created and attached before initLoader, because onLoadFinished hands
        // items to them.
        readerAdapter = new MaqamatFamousReaderAdapter(getActivity(), this);
        maqamatAdapter = new MaqamatAdapter(this);

        recyclerView.setAdapter(readerAdapter);
        maqamatRecyclerView.setAdapter(maqamatAdapter);

        recyclerView.setNestedScrollingEnabled(false);
        maqamatRecyclerView.setNestedScrollingEnabled(false);

        // Loader id 8 is local to this fragment's LoaderManager; if a loader with that id already
        // exists it is reused rather than created again.
        getLoaderManager().initLoader(8, null, this);

        try {
            // Casting null succeeds, so with no parent playListener is simply null; a parent of
            // the wrong type throws, which is only logged, and playListener also stays null.
            playListener = (TypesMaqamatFragment.OnPlayRequestListener) getParentFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction(readerDownloadAction);
        intentFilter.addAction(readerPlayerAction);
        intentFilter.addAction(maqamDownloadAction);
        intentFilter.addAction(maqamPlayerAction);
        return rootView;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Language index 0 picks the English columns, 1 the Arabic ones and any other value the
        // ckb ones, both for the description and for each reader.
        int languageIndex = AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));

        int descriptionIndexAR = data.getColumnIndex("description_ar");
        int descriptionIndexEN = data.getColumnIndex("description_en");
        int descriptionIndexCKB = data.getColumnIndex("description_ckb");

        int readerNameIndexAR = data.getColumnIndex("name_ar");
        int readerNameIndexEN = data.getColumnIndex("name_en");
        int readerNameIndexCKB = data.getColumnIndex("name_ckb");
        int schoolNameIndexAR = data.getColumnIndex("school_ar");
        int schoolNameIndexEN = data.getColumnIndex("school_en");
        int schoolNameIndexCKB = data.getColumnIndex("school_ckb");
        int imageUrlIndex = data.getColumnIndex("image");
        int audioIndex = data.getColumnIndex("audio");

        int ayahIndex = data.getColumnIndex("qara_ayah");
        int audioDetailIndex = data.getColumnIndex("qara_audio");
        int ayahAnswerIndex = data.getColumnIndex("answer_ayah");
        int audioAnswerIndex = data.getColumnIndex("answer_audio");
        int ayahAnswerAnswerIndex = data.getColumnIndex("answer_answer_ayah");
        int audioAnswerAnswerIndex = data.getColumnIndex("answer_answer_audio");

        // New lists on each load, so a reload replaces entries instead of appending them, and
        // positions stay aligned with cursor order.
        readers = new ArrayList<>();
        clips = new ArrayList<>();

        // The description and the maqam clips come from the first row only
        boolean initialization = true;

        // Rewinds before iterating because a delivered cursor may already have been moved, for
        // example when the same cursor is handed over again.
        data.moveToPosition(-1);
        // With an empty cursor the loop never runs: the description keeps its old text and both
        // adapters receive empty lists.
        while (data.moveToNext()) {
            if (initialization) {
                if (languageIndex == 0) {
                    description.setText(data.getString(descriptionIndexEN));
                } else if (languageIndex == 1) {
                    description.setText(data.getString(descriptionIndexAR));
                } else {
                    description.setText(data.getString(descriptionIndexCKB));
                }

                // Clips are added only when answer_ayah is present, and then all three at once, so
                // clip positions 0, 1 and 2 always hold the qarar, answer and answer-answer clips
                // in that order.
                if (data.getString(ayahAnswerIndex) != null) {
                    clips.add(new Category(getString(R.string.qarar_maqam),
                            data.getString(ayahIndex),
                            data.getString(audioDetailIndex)));
                    clips.add(new Category(getString(R.string.answer_maqam),
                            data.getString(ayahAnswerIndex),
                            data.getString(audioAnswerIndex)));
                    clips.add(new Category(getString(R.string.answer_answer_maqam),
                            data.getString(ayahAnswerAnswerIndex),
                            data.getString(audioAnswerAnswerIndex)));
                }

                initialization = false;
            }

            // Every row, the first one included, adds one reader, so reader positions match cursor
            // row positions.
            if (languageIndex == 0) {
                readers.add(new AudioTrack(data.getString(readerNameIndexEN),
                        data.getString(schoolNameIndexEN),
                        data.getString(imageUrlIndex),
                        data.getString(audioIndex)));
            } else if (languageIndex == 1) {
                readers.add(new AudioTrack(data.getString(readerNameIndexAR),
                        data.getString(schoolNameIndexAR),
                        data.getString(imageUrlIndex),
                        data.getString(audioIndex)));
            } else {
                readers.add(new AudioTrack(data.getString(readerNameIndexCKB),
                        data.getString(schoolNameIndexCKB),
                        data.getString(imageUrlIndex),
                        data.getString(audioIndex)));
            }
        }

        maqamatAdapter.setItems(clips);
        readerAdapter.setItems(readers);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Called by the reader adapter. If the file is missing, the download dialog opens. Otherwise
     * the path is the external files directory plus the file name plus .mp3, so the name abc gives
     * .../audios/maqamat/abc.mp3, and the existence check is passed the bare name.
     */
    @Override
    public void onItemSelected(AudioTrack track, int position) {
        if(!AppUtils.audioFileExists(getActivity(), "audios/maqamat", track.getFileName())) {
            showReaderDownloadDialog(track, position);
        } else {
            if (playListener != null) {
                String filePath =  getActivity().getExternalFilesDir("audios/maqamat")
                        + "/" + track.getFileName()
                        + ".mp3";
                playListener.onPlayRequested(track.getTitle(), filePath, readerPlayerAction, position);
            }
        }
    }

    /**
     * Called by the clip adapter and follows the same flow as for readers, with getIconUrl() as
     * the file name and maqamPlayerAction as the action so player updates reach the clip list.
     */
    @Override
    public void onItemSelected(Category clip, int position) {
        if(!AppUtils.audioFileExists(getActivity(), "audios/maqamat", clip.getIconUrl())) {
            showClipDownloadDialog(clip, position);
        } else {
            if (playListener != null) {
                String filePath =  getActivity().getExternalFilesDir("audios/maqamat")
                        + "/" + clip.getIconUrl()
                        + ".mp3";
                playListener.onPlayRequested(clip.getTitle(), filePath, maqamPlayerAction, position);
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
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Unregister downloadReceiver to stop receiving download broadcasts in Fragment
        localBroadcastManager.unregisterReceiver(downloadReceiver);
    }
}
