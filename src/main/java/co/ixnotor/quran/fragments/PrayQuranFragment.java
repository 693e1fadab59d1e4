/*
 * Lists Quran prayer verses grouped under surah headers and plays their audio in a bottom-sheet
 * player. A cursor loader fills the shared items list and wraps the ayah adapter in a sectioned
 * adapter. Tapping a verse either offers a download or starts playback. Download and player states
 * come back as local broadcasts, which the receiver writes into items and the adapter while the
 * fragment is resumed. The seeking flag is shared by the seek bar listener and the player
 * callback, and currentTag and currentIndex remember which item the player holds.
 */
package co.ixnotor.quran.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.managers.audio.AudioPlayer;
import co.ixnotor.quran.managers.audio.AudioPlayerControl;
import co.ixnotor.quran.managers.audio.PlayerCallback;
import co.ixnotor.quran.model.Ayah;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.PrayQuranAdapter;
import co.ixnotor.quran.view.adapter.SectionedAdapter;
import co.ixnotor.quran.view.adapter.SectionedAdapter.Section;

import java.util.ArrayList;
import java.util.List;

public class PrayQuranFragment extends Fragment
    implements LoaderManager.LoaderCallbacks<Cursor>, PrayQuranAdapter.OnAyahClickListener {

  @BindView(R.id.pray_quran_recycler_view) RecyclerView recyclerView;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.bottom_sheet) ConstraintLayout bottomSheetLayout;
  @BindView(R.id.iv_player_play) ImageView playerPlay;
  @BindView(R.id.tv_player_title) TextView playerTitle;
  @BindView(R.id.tv_player_start_time) TextView playerStartTime;
  @BindView(R.id.tv_player_end_time) TextView playerEndTime;
  @BindView(R.id.sb_player_progress) SeekBar playerSeekBar;

  private PrayQuranAdapter adapter;
  /**
   * Filled by onLoadFinished and indexed by the index carried in download broadcasts, so that
   * index must fall within the loaded rows.
   */
  private List<Ayah> items = new ArrayList<>();

  private LocalBroadcastManager broadcastManager;
  private IntentFilter intentFilter;
  private AudioPlayerControl audioPlayer;
  private BottomSheetBehavior sheetBehavior;
  /**
   * Null until the first startPlaying; it then holds the broadcast action for the item in the
   * player, and currentIndex holds its position.
   */
  private String currentTag;
  private int currentIndex;

  /**
   * True while the user drags the seek bar, so player progress updates don't move the thumb under
   * the finger.
   */
  private boolean seeking = false;
  /**
   * Kept so onDestroyView can detach this same instance from the drawer.
   */
  private ActionBarDrawerToggle toggle;

  /**
   * Download broadcasts update the matching item's status, and player broadcasts move the
   * adapter's playing mark. Broadcasts sent while the fragment is paused are missed.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {

      String action = intent.getAction();

      if (action != null && action.equals("download-broadcast")) {

        // Missing extras default to 0, so a broadcast without an index lands on the first item.
        int status = intent.getIntExtra("download-status-broadcast", 0);
        int index = intent.getIntExtra("download-file-index", 0);
        // Read before the write below, so the row is redrawn only when the status actually
        // changes.
        int previousStatus = items.get(index).getDownloadStatus();

        items.get(index).setDownloadStatus(status);

        // status 2 means the download failed
        if (status == 2) {
          // The toast is shown for each failed broadcast, even when the item already had that
          // status.
          Toast.makeText(context, getString(R.string.error_download_failed),
              Toast.LENGTH_LONG).show();
        }

        if (previousStatus != status) {
          // The item index is the ayah adapter's own position; the sectioned list shifts it past
          // its headers.
          adapter.setAyahsAndRefreshItem(items, index);
        }
      } else if (action != null && action.equals("player-broadcast-tag")) {

        // sendPlayerBroadcast sends these back here whenever currentTag equals this action.
        int status = intent.getIntExtra("player-broadcast-status", 0);
        int index = intent.getIntExtra("player-broadcast-index", 0);

        // status 0 means playing, anything else clears the playing mark
        if (status == 0) {
          adapter.setPlayingPosition(index);
        } else {
          adapter.setPlayingPosition(-1);
        }
      }
    }
  };

  /**
   * Releases the player created in initAudioPlayer when the fragment itself is destroyed, not just
   * its view.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    audioPlayer.release();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    // The table prefixes keep the two id columns apart.
    String[] projections = new String[] {
        "pray_category.id",
        "pray_category.surah_en",
        "pray_category.surah_ar",
        "pray_category.surah_ckb",

        "pray_detail.id",
        "pray_detail.surah_id",
        "pray_detail.ayah_namber",
        "pray_detail.ayah",
        "pray_detail.audio"
    };

    // No selection or sort order is passed, so the row order, which also decides the section
    // order, is whatever the provider returns.
    return new CursorLoader(getContext(), QuranContract.PrayCategory.CONTENT_URI,
        projections, null, null, null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    // 0 English, 1 Arabic, any other value Kurdish, as in the other lists.
    int languageIndex =
        AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));
    // getColumnIndex returns -1 for a missing name, so these unqualified names must match the
    // cursor's column names.
    int surahColumnIndex = cursor.getColumnIndex(
        languageIndex == 0 ? "surah_en" : languageIndex == 1 ? "surah_ar" : "surah_ckb");
    int ayahColumnIndex = cursor.getColumnIndex("ayah");
    int ayahNamberColumnIndex = cursor.getColumnIndex("ayah_namber");
    int audioColumnIndex = cursor.getColumnIndex("audio");
    // position is incremented after each row is added, so position - 1 is that row's index in
    // items.
    int surahId = 0;
    int position = 0;
    List<Section> sections = new ArrayList<>();
    List<String> chapters = new ArrayList<>();
    List<Integer> indexes = new ArrayList<>();
    String currentSurah = "";

    // surahId grows whenever the name differs from the previous row, so it counts runs, not
    // distinct surahs: rows A, A, B, A get ids 1, 1, 2, 3. A list handed again replaces the rows.
    items.clear();
    // A cursor delivered again may already sit past its end. Rewinding to before the first row
    // makes the loop read every row.
    cursor.moveToPosition(-1);
    while (cursor.moveToNext()) {

      String surah = cursor.getString(surahColumnIndex);

      if (!currentSurah.equals(surah)) {
        surahId++;
        currentSurah = surah;
      }

      items.add(new Ayah(surahId,
          cursor.getString(ayahColumnIndex),
          surah + " " + cursor.getString(ayahNamberColumnIndex),
          cursor.getString(audioColumnIndex)));
      ++position;

      // Only a name's first appearance makes a section. Rows A, A, B, A give chapters A and B at
      // indexes 0 and 2, and the fourth row gets no header of its own.
      if (!chapters.contains(surah)) {
        chapters.add(surah);
        indexes.add(position - 1);
      }
    }

    adapter.setAyahs(items);

    for (int i = 0; i < chapters.size(); i++) {
      sections.add(new Section(indexes.get(i), chapters.get(i)));
    }

    // A new sectioned adapter wraps the same ayah adapter on every load and replaces the
    // RecyclerView's adapter, so the headers are rebuilt from this load's sections.
    SectionedAdapter sectionedAdapter = new SectionedAdapter(getActivity(),
        R.layout.item_pray_quran_section, R.id.section, adapter);
    sectionedAdapter.setSections(sections.toArray(new Section[sections.size()]));
    recyclerView.setAdapter(sectionedAdapter);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Runs before inflation and before the getString calls below.
    AppUtils.applyLanguage(getActivity());

    View view = inflater.inflate(R.layout.fragment_pray_quran, container, false);
    // Views must be bound before the toolbar, RecyclerView and player views are touched below.
    ButterKnife.bind(this, view);
    // Created before initLoader, because the loader's results reach onLoadFinished, which calls
    // adapter.setAyahs.
    adapter = new PrayQuranAdapter(this);
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    // The toolbar belongs to this fragment's layout, so it is installed here as the activity's
    // action bar.
    activity.setSupportActionBar(toolbar);

    if (activity.getSupportActionBar() != null) {
      activity.getSupportActionBar().setTitle(getString(R.string.pray_in_quran));
    }

    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    toggle =
        new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    // syncState makes the toolbar's drawer icon match whether the drawer is currently open.
    toggle.syncState();

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // onCreateLoader ignores both the loader id 0 and the null arguments.
    getLoaderManager().initLoader(0, null, this);
    broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    // The filter is built here, but the receiver is registered only in onResume() and removed in onPause().
    intentFilter = new IntentFilter();
    intentFilter.addAction("download-broadcast");
    intentFilter.addAction("player-broadcast-tag");

    initBottomSheet();
    initSeekBar();
    // The seek bar and play button listeners reach audioPlayer only when they fire, so the player
    // can be created last.
    initAudioPlayer();

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Removes the toggle that onCreateView added to the activity's drawer.
    ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).removeDrawerListener(toggle);
  }

  @Override public void onAyahClick(Ayah item, int index, int offset) {

    if (!AppUtils.audioFileExists(getActivity(), "audios/prays", item.getAudio())) {
      showDownloadDialog(item, index);
    } else {

      // getExternalFilesDir resolves the same audios/prays folder that was checked above, giving a
      // path such as <files dir>/audios/prays/<audio>.mp3.
      String filePath = getActivity().getExternalFilesDir("audios/prays") + "/" +
          item.getAudio() + ".mp3";

      // The tag is an action the receiver listens for, so play-state changes for this index come
      // back to this fragment.
      startPlaying(item.getSurahName(), filePath, "player-broadcast-tag", index);
    }
  }

  @Override public void onStop() {
    super.onStop();
    // Leaving the screen pauses playback and resets the button to the play icon. Playback resumes
    // only when the user taps the button or an item.
    playerPlay.setImageResource(R.drawable.ic_play_circle);
    audioPlayer.pause();
  }

  @Override public void onResume() {
    super.onResume();
    broadcastManager.registerReceiver(receiver, intentFilter);
  }

  @Override public void onPause() {
    super.onPause();
    broadcastManager.unregisterReceiver(receiver);
  }

  private void showDownloadDialog(final Ayah item, final int index) {
    // The positive button fetches the whole prayer audio set and the neutral button fetches only
    // the tapped item's file. Both check connectivity first and only show a toast when offline.
    new MaterialDialog.Builder(getActivity())
        .title(getString(R.string.pray_in_quran))
        .content(R.string.download_dialog_content)
        .positiveText(R.string.dialog_button_all)
        .neutralText(R.string.dialog_button_this)
        .negativeText(R.string.dialog_button_dismiss)
        .onPositive((dialog, which) -> {

          if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT).show();
          } else {
            downloadPrayData();
          }
        })
        .onNeutral(((dialog, which) -> {

          if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.error_no_internet),
                Toast.LENGTH_SHORT).show();
          } else {
            downloadAudio(item, index);
          }
        }))
        .onNegative(((dialog, which) -> dialog.dismiss()))
        .show();
  }

  private void startPlaying(String title, String path, String tag, int index) {

    // Once anything plays, the sheet is expanded and can no longer be swiped away.
    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    sheetBehavior.setHideable(false);

    if (currentTag != null) {

      // Tapping the same item again resumes the loaded source instead of reloading it, so its
      // position is kept.
      if (currentTag.equals(tag) && currentIndex == index) {
        playerPlay.setImageResource(R.drawable.ic_pause_circle);
        audioPlayer.play();
        return;
      } else {
        // Sent before currentTag changes, so the stopped mark goes out under the previous item's
        // tag and index.
        sendPlayerBroadcast(currentIndex, 1);
      }
    }

    currentTag = tag;
    currentIndex = index;

    playerTitle.setText(title);
    // The previous source is released before the new path is set.
    audioPlayer.release();
    audioPlayer.setSource(path);
    audioPlayer.play();
    playerPlay.setImageResource(R.drawable.ic_pause_circle);
  }

  private void initAudioPlayer() {
    AudioPlayer audioPlayer = new AudioPlayer(getActivity());
    // The listener routes completion, duration and progress from the player to the play button and
    // the seek bar.
    audioPlayer.setListener(new PlayerListener());
    this.audioPlayer = audioPlayer;
  }

  private void initSeekBar() {
    playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      // Holds the thumb's position from the touch on. It is applied once on release, so dragging
      // doesn't seek on every tick.
      int lastProgress = 0;

      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Fires on every progress change, whether from the user or from PlayerListener's
        // setProgress, and each time marks currentIndex as playing. This is also how a resumed
        // item gets its mark back.
        sendPlayerBroadcast(currentIndex, 0);

        playerStartTime.setText(AppUtils.formatTime(progress));

        if (fromUser) {
          lastProgress = progress;
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops PlayerListener from overwriting the thumb until the drag ends.
        seeking = true;
        lastProgress = seekBar.getProgress();
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // Only the final dragged position is sent to the player.
        audioPlayer.seekTo(lastProgress);
      }
    });
  }

  private void downloadPrayData() {

    // Requests the whole prayer set, giving the service the destination folder, a file name and
    // the notification title.
    Intent intent = new Intent(getActivity(), DataDownloaderService.class);
    intent.putExtra("base-path", "audios/prays/");
    intent.putExtra("file-name", "prays");
    intent.putExtra("notification-title", getString(R.string.pray_in_quran));
    getActivity().startService(intent);
  }

  private void downloadAudio(Ayah item, int index) {

    String fileName = item.getAudio() + ".mp3";

    Intent intent = new Intent(getActivity(), AudioDownloaderService.class);

    // The action and the index extra use the same names the receiver reads, which pairs a finished
    // download with its row in items.
    intent.setAction("download-broadcast");
    intent.putExtra("download-file-url", "prays/");
    intent.putExtra("download-file-name", fileName);
    intent.putExtra("download-file-index", index);
    intent.putExtra("base-file-name", "audios/prays");
    intent.putExtra("notification-name", item.getSurahName());
    intent.putExtra("notification-title",
        getString(R.string.pray_in_quran));
    getActivity().startService(intent);
  }

  private void initBottomSheet() {

    sheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
    // The sheet starts hidden, and startPlaying is what first shows it.
    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    playerPlay.setOnClickListener(v -> {
      // Pausing marks the item stopped right away. Resuming sends nothing here and relies on the
      // seek bar's progress callback to mark it playing again.
      if (audioPlayer.isPlaying()) {
        playerPlay.setImageResource(R.drawable.ic_play_circle);
        audioPlayer.pause();
        sendPlayerBroadcast(currentIndex, 1);
      } else {
        playerPlay.setImageResource(R.drawable.ic_pause_circle);
        audioPlayer.play();
      }
    });
  }

  // status 0 marks the item as playing, 1 as stopped
  private void sendPlayerBroadcast(int index, int status) {

    // The action is currentTag, so only receivers registered for that tag get it. With this
    // fragment's tag it loops back to the receiver above.
    Intent audioIntent = new Intent(currentTag);
    audioIntent.putExtra("player-broadcast-index", index);
    audioIntent.putExtra("player-broadcast-status", status);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(audioIntent);
  }

  /**
   * Applies player events to the fragment's views, sharing currentIndex and seeking with the rest
   * of the fragment.
   */
  private class PlayerListener extends PlayerCallback {

    @Override public void onPlaybackCompleted() {
      // Clears the playing mark and resets the button to the play icon.
      sendPlayerBroadcast(currentIndex, 1);
      playerPlay.setImageResource(R.drawable.ic_play_circle);
    }

    @Override public void onDurationChanged(int duration) {
      // The seek bar's max is set to the duration, so its progress and the value passed to seekTo
      // are in the same units as the player's positions.
      playerSeekBar.setMax(duration);
      playerEndTime.setText(AppUtils.formatTime(duration));
    }

    @Override public void onProgressChanged(int position) {
      // Skipped while the user is dragging, so the thumb stays where the user holds it.
      if (!seeking) playerSeekBar.setProgress(position);
    }
  }
}
