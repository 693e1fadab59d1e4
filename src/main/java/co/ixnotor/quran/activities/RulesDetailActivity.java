/*
 * Shows the rules of one category, loaded through a CursorLoader, and lets the user download or
 * play each rule's audio in a bottom-sheet player. A tap goes to onRuleClick. If the audio file is
 * missing it opens the download dialog, which starts a downloader service; otherwise it calls
 * startPlayback on the shared AudioPlayerControl. Download and player status come back as local
 * broadcasts, which the receiver applies to the adapter only between onResume and onPause. The
 * rules list, playingIndex and playerAction are shared by the receiver, the player listener and
 * the seek bar.
 */
package co.ixnotor.quran.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.managers.AudioDownloaderService;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.managers.audio.AudioPlayer;
import co.ixnotor.quran.managers.audio.AudioPlayerControl;
import co.ixnotor.quran.managers.audio.PlayerCallback;
import co.ixnotor.quran.model.Rule;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.RuleDetailAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class RulesDetailActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        RuleDetailAdapter.OnRuleClickListener {
    /**
     * The order of this projection fixes the indices read in onLoadFinished: 2–4 are titles, 5–7
     * subtitles and 8–10 descriptions, each in en, ar, ckb order, then 11 image, 12 audio and 13
     * surah_name.
     */
    private static final String[] columns = new String[]{
            "id",
            "category_id",
            "title_en",
            "title_ar",
            "title_ckb",
            "subtitle_en",
            "subtitle_ar",
            "subtitle_ckb",
            "description_en",
            "description_ar",
            "description_ckb",
            "image",
            "audio",
            "surah_name"
    };

    @BindView(R.id.types_rules_detail_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.bottom_sheet)
    ConstraintLayout bottomSheetLayout;
    @BindView(R.id.tv_player_end_time)
    TextView playerEndTime;
    @BindView(R.id.tv_player_start_time)
    TextView playerStartTime;
    @BindView(R.id.tv_player_title)
    TextView playerTitle;
    @BindView(R.id.iv_player_play)
    ImageView playerPlay;
    @BindView(R.id.sb_player_progress)
    SeekBar playerSeekBar;

    private int ruleId;
    private IntentFilter filter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Handles both the download service's status broadcasts and this activity's own player
     * broadcasts. It looks up rules by the sent index, so onLoadFinished must already have filled
     * rules.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("download-broadcast")) {
                // A missing extra defaults to 0, so an intent with no index updates the first
                // rule.
                int status = intent.getIntExtra("download-status-broadcast", 0);
                int index = intent.getIntExtra("download-file-index", 0);
                // The old state is read before it is overwritten, so the row is redrawn only when
                // its state really changes.
                int currentStatus = rules.get(index).getDownloadState();

                rules.get(index).setDownloadState(status);

                // status 2 marks a failed download
                if (status == 2) {
                    Toast.makeText(context, getString(R.string.error_download_failed), Toast.LENGTH_LONG)
                            .show();
                }

                // For example, repeated broadcasts that carry the same status leave the row
                // untouched.
                if (currentStatus != status) {
                    adapter.setRulesAndRefreshItem(rules, index);
                }
            } else if (action != null && action.equals("player-broadcast-tag")) {
                int status = intent.getIntExtra("player-broadcast-status", 0);
                int index = intent.getIntExtra("player-broadcast-index", 0);

                // status 0 means the item is playing
                if (status == 0) {
                    adapter.setPlayingPosition(index);
                } else {
                    // Any other status, such as the 1 sent on pause, completion or a change of
                    // track, clears the highlighted row.
                    adapter.setPlayingPosition(-1);
                }
            }
        }
    };

    /**
     * Goes through the same local broadcast channel the receiver listens on, so the list highlight
     * changes through the receiver. The action is playerAction; while that is still null the
     * intent has no action and the receiver ignores it.
     */
    private void broadcastPlayerStatus(int index, int status) {
        Intent intent = new Intent(playerAction);
        intent.putExtra("player-broadcast-index", index);
        intent.putExtra("player-broadcast-status", status);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private RuleDetailAdapter adapter;
    private AudioPlayerControl player;
    /**
     * Index of the rule loaded into the player. It has meaning only once playerAction is non-null.
     */
    private int playingIndex;
    /**
     * Broadcast action of the loaded source. It stays null until the first playback, and together
     * with playingIndex it identifies what is loaded.
     */
    private String playerAction;
    List<Rule> rules;

    /**
     * Expands the sheet and makes it non-hideable, so the player stays visible once it has been
     * used. If the same tag and index are already loaded, playback resumes without reloading.
     * Otherwise the previous row is sent status 1, the old source is released and the new file is
     * loaded.
     */
    private void startPlayback(String title, String fileName, String broadcastTag, int index) {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheet.setHideable(false);

        if (playerAction != null) {
            if (playerAction.equals(broadcastTag) && playingIndex == index) {
                playerPlay.setImageResource(R.drawable.ic_pause_circle);
                player.play();
                return;
            } else {
                broadcastPlayerStatus(playingIndex, 1);
            }
        }

        playerAction = broadcastTag;
        playingIndex = index;
        playerTitle.setText(title);
        // Release comes before setSource so the previous track's resources are freed before the
        // new one is loaded.
        player.release();
        player.setSource(fileName);
        player.play();

        playerPlay.setImageResource(R.drawable.ic_pause_circle);
    }

    /**
     * Offers three choices: positive downloads every rule through DataDownloaderService, neutral
     * downloads only this rule's file, and negative closes the dialog. Both download choices check
     * the network first and show a toast instead of starting a service when offline.
     */
    private void showDownloadDialog(Rule rule, int index) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.rules_of_recitation))
                .content(R.string.download_dialog_content)
                .positiveText(R.string.dialog_button_all)
                .neutralText(R.string.dialog_button_this)
                .negativeText(R.string.dialog_button_dismiss)
                .onPositive((dialog, which) -> {
                    if (!AppUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    startRulesDownload();
                })
                .onNeutral((dialog, which) -> {
                    if (!AppUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    downloadAudio(rule, index);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The service gets the URL folder "rules/", the file name with ".mp3" added, and the list
     * index. It echoes that index back in "download-broadcast" intents so the receiver can update
     * that row; a file name F becomes "F.mp3".
     */
    private void downloadAudio(Rule rule, int index) {
        String fileName = rule.getFileName() + ".mp3";
        Intent intent = new Intent(this, AudioDownloaderService.class);
        intent.setAction("download-broadcast");
        intent.putExtra("download-file-url", "rules/");
        intent.putExtra("download-file-name", fileName);
        intent.putExtra("download-file-index", index);
        // This is the folder onRuleClick checks and reads from, so a finished download is found on
        // the next tap.
        intent.putExtra("base-file-name", "audios/rules");
        intent.putExtra("notification-name", rule.getTitle());
        intent.putExtra("notification-title", getString(R.string.rules_of_recitation));

        startService(intent);
    }

    private void startRulesDownload() {
        Intent intent = new Intent(this, DataDownloaderService.class);
        // The base path matches the folder onRuleClick reads audio from.
        intent.putExtra("base-path", "audios/rules/");
        intent.putExtra("file-name", "rules");
        intent.putExtra("notification-title", getString(R.string.rules_of_recitation));

        startService(intent);
    }

    private BottomSheetBehavior bottomSheet;

    /**
     * The sheet starts hidden, and startPlayback is the only place that shows it. The button
     * toggles on player.isPlaying(). Pausing broadcasts status 1 to clear the row's mark; resuming
     * leaves re-marking to the seek bar listener, which broadcasts status 0 on every progress
     * change.
     */
    private void setupBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        playerPlay.setOnClickListener(v -> {
            if (player.isPlaying()) {
                playerPlay.setImageResource(R.drawable.ic_play_circle);
                player.pause();
                broadcastPlayerStatus(playingIndex, 1);
            } else {
                playerPlay.setImageResource(R.drawable.ic_pause_circle);
                player.play();
            }
        });
    }

    /**
     * The local variable shadows the field until it is assigned. The listener sends completion,
     * duration and progress back to this activity's views. onStop and onDestroy call player
     * without a null check, so this must run in onCreate.
     */
    private void setupAudioPlayer() {
        AudioPlayer player = new AudioPlayer(this);
        player.setListener(new PlayerListener());

        this.player = player;
    }

    /**
     * Shared by the seek bar listener and PlayerListener, so progress updates from the player stop
     * while the user drags.
     */
    private boolean isSeeking = false;

    private void setupSeekBar() {
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The thumb's position when the touch starts, then each user-dragged value, so a
            // touch without a drag seeks to where the player is.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Fires on every change, including setProgress from onProgressChanged, which keeps
                // the current row marked as playing while audio advances.
                broadcastPlayerStatus(playingIndex, 0);
                playerStartTime.setText(AppUtils.formatTime(value));

                if (fromUser) {
                    progress = value;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops onProgressChanged from moving the thumb under the user's finger.
                isSeeking = true;
                progress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Seeks only when the finger lifts, not during the drag, using the last user value
                // or the starting position.
                player.seekTo(progress);
            }
        });
    }

    /**
     * The loader id is ignored. ruleId, taken from the launching intent, selects the detail rows,
     * with no selection or sort order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri rulesUri = QuranContract.RuleDetail.buildDetailUri(ruleId);

        return new CursorLoader(this, rulesUri, columns, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The language is read on every load, so a change of language applies the next time the
        // loader delivers.
        int langIndex = AppPreferences.getInstance(this).getInt(getString(R.string.language_index_key));

        rules = new ArrayList<>();

        // Rewinds the cursor because a loader can deliver the same cursor again after it has
        // already been iterated.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            // For example, langIndex 1 builds each Rule from columns 3, 6 and 9 (title_ar,
            // subtitle_ar, description_ar). Any value other than 0 or 1 falls through to the ckb
            // columns.
            if (langIndex == 0) {
                rules.add(new Rule(data.getString(2), data.getString(5),
                        data.getString(8), data.getString(11), data.getString(13), data.getString(12)));
            } else if (langIndex == 1) {
                rules.add(new Rule(data.getString(3), data.getString(6),
                        data.getString(9), data.getString(11), data.getString(13), data.getString(12)));
            } else {
                rules.add(new Rule(data.getString(4), data.getString(7),
                        data.getString(10), data.getString(11), data.getString(13), data.getString(12)));
            }
        }

        // Replaces the whole list; the indices the receiver gets refer to this list.
        adapter.setRules(rules);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the inflated layout uses the chosen locale.
        AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_rules_detail);

        // The views must be bound before anything below touches them.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        String title = null;

        Bundle bundle = getIntent().getExtras();

        // Without extras, ruleId stays 0 and the title stays null.
        if (bundle != null) {
            ruleId = bundle.getInt("id");
            title = bundle.getString("title");
        }

        setTitle(title);

        adapter = new RuleDetailAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // An empty list lets the adapter render before the loader returns. This local shadows the
        // field, which stays null until onLoadFinished.
        List<Rule> rules = new ArrayList<>();
        adapter.setRules(rules);

        // On a configuration change, initLoader with id 0 reconnects to the existing loader and
        // its data.
        getSupportLoaderManager().initLoader(0, null, this);

        // Only the filter is prepared here; the receiver is registered in onResume.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        filter = new IntentFilter();
        filter.addAction("download-broadcast");
        filter.addAction("player-broadcast-tag");

        setupBottomSheet();
        setupSeekBar();
        setupAudioPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; onStop has already paused it.
        player.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccessful;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isSuccessful = true;
                break;

            default:
                isSuccessful = super.onOptionsItemSelected(item);
                break;
        }

        return isSuccessful;
    }

    /**
     * A missing file under "audios/rules" opens the download dialog. Otherwise the rule plays from
     * the app's external files folder; for example, file name F resolves to that folder plus
     * "/audios/rules/F.mp3".
     */
    @Override
    public void onRuleClick(Rule currentRule, int index) {
        boolean doesFileExist = AppUtils
                .audioFileExists(this, "audios/rules", currentRule.getFileName());

        if (!doesFileExist) {
            showDownloadDialog(currentRule, index);
        } else {
            String filePath = getExternalFilesDir("audios/rules") + "/" + currentRule.getFileName() + ".mp3";
            startPlayback(currentRule.getTitle(), filePath, "player-broadcast-tag", index);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, so broadcasts are handled only while the activity is in the
        // foreground. Broadcasts sent while it is paused are not received, and the rows keep their
        // old state.
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pauses playback once the activity is no longer visible and resets the icon to match.
        playerPlay.setImageResource(R.drawable.ic_play_circle);
        player.pause();
    }

    /**
     * Player callbacks update the bottom-sheet views. The duration becomes the seek bar's max, so
     * player positions map straight onto seek bar values.
     */
    private class PlayerListener extends PlayerCallback {
        @Override
        public void onPlaybackCompleted() {
            // Marks the row as stopped and resets the icon. playerAction and playingIndex are
            // kept, so tapping the same rule again takes the resume branch of startPlayback.
            broadcastPlayerStatus(playingIndex, 1);
            playerPlay.setImageResource(R.drawable.ic_play_circle);
        }

        @Override
        public void onDurationChanged(int duration) {
            playerSeekBar.setMax(duration);
            playerEndTime.setText(AppUtils.formatTime(duration));
        }

        @Override
        public void onProgressChanged(int position) {
            // Skipped while the user drags, so the thumb does not jump back under the finger.
            if (!isSeeking) {
                playerSeekBar.setProgress(position);
            }
        }
    }
}
