/*
 * Lists reader schools as tabs, one per row read from the schools table, and plays tracks picked
 * in those tabs in a bottom-sheet player. onCreateView binds the views, hooks the toolbar to the
 * activity's drawer, starts the loader and sets up the sheet, seek bar and AudioPlayer.
 * onLoadFinished turns the cursor rows into tab titles and builds the pager. Child fragments call
 * onTrackSelected, which sets broadcastAction and currentIndex; state changes for that track are
 * then broadcast locally on that action. userSeeking is shared between the seek bar listener and
 * PlaybackCallback so playback updates leave the thumb alone during a drag.
 */
package co.ixnotor.quran.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.managers.audio.AudioPlayer;
import co.ixnotor.quran.managers.audio.AudioPlayerControl;
import co.ixnotor.quran.managers.audio.PlayerCallback;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads school names as a Cursor through LoaderManager and receives track picks from
 * FamousReaderSchoolsFragment children.
 */
public class FamousReaderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, FamousReaderSchoolsFragment.ReaderPlayListener {

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.fragment_tabs)
	TabLayout tabs;

    @BindView(R.id.famous_reader_viewpager)
    ViewPager pager;

    @BindView(R.id.bottom_sheet)
    ConstraintLayout bottomSheetLayout;

    @BindView(R.id.iv_player_play)
    ImageView playerPlay;

    @BindView(R.id.tv_player_title)
    TextView playerTitle;

    @BindView(R.id.tv_player_start_time)
    TextView playerStartTime;

    @BindView(R.id.tv_player_end_time)
    TextView playerEndTime;

    @BindView(R.id.sb_player_progress)
    SeekBar playerSeekBar;

    /**
     * Obtained in setupBottomSheet; onTrackSelected later expands it.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * True from touch start to touch end on the seek bar; while true, PlaybackCallback does not
     * move the thumb.
     */
    private boolean userSeeking = false;
    private AudioPlayerControl audioPlayer;
    /**
     * Null until the first onTrackSelected; together with currentIndex it names the track now in
     * the player and the action its broadcasts use.
     */
    private String broadcastAction;
    private int currentIndex;
    /**
     * Kept so onDestroyView can detach the same listener that onCreateView added.
     */
    private ActionBarDrawerToggle toggle;

	/**
	 * Builds one FamousReaderSchoolsFragment per name, passing the list position plus one, so
	 * three names give fragments for 1, 2 and 3 in cursor order.
	 */
	private void setupPager(List<String> countires) {

		ArrayList<Fragment> frgments = new ArrayList<>();

        for (int i = 0 ; i < countires.size() ; i++) {
            frgments.add(FamousReaderSchoolsFragment.newInstanceForCountry(i + 1));
        }

        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getChildFragmentManager());

        // For right-to-left locales the tabs are added last to first and the tab strip is forced
        // left-to-right, so the first name ends up at the right edge. With names A, B, C the tabs
        // read C, B, A; getCount() is 3, one past the last index, and ViewPager limits it to page
        // 2, which shows A.
        if (AppUtils.isRtl(Locale.getDefault())) {
            // Tabs are added in reverse order and laid out left to right
            for (int i = countires.size() - 1; i >= 0; i--) {
                adapter.addTab(frgments.get(i), countires.get(i));
            }
            pager.setAdapter(adapter);
            pager.setCurrentItem(adapter.getCount());
            ViewCompat.setLayoutDirection(tabs, View.LAYOUT_DIRECTION_LTR);
        } else {
            for (int i = 0; i < countires.size(); i++) {
                adapter.addTab(frgments.get(i), countires.get(i));
            }
            pager.setAdapter(adapter);
        }
		// Runs after the adapter is set, so the tab titles come from the names given to addTab.
		tabs.setupWithViewPager(pager);

	}

    private void setupSeekBar() {
        // The player is sought only when the finger lifts, not on each step of the drag.
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Keeps the thumb's position from the touch on. It is applied only when the touch
            // ends, so the player is not sought on every drag step.
            int pendingProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Fires on every progress change, including those made by PlaybackCallback through
                // setProgress, so status 0 is sent with each playback update.
                sendPlayerBroadcast(currentIndex, 0);
                playerStartTime.setText(AppUtils.formatTime(progress));
                if (isFromUser) {
                    pendingProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                pendingProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                // Uses the last position the user dragged to, or the position at touch start if
                // the thumb never moved.
                audioPlayer.seekTo(pendingProgress);
            }
        });
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // The sheet starts hidden; onTrackSelected expands it and turns off hiding.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        playerPlay.setOnClickListener(v -> {
            // The icon always shows the action the next tap will take: play while paused, pause
            // while playing.
            if (audioPlayer.isPlaying()) {
                playerPlay.setImageResource(R.drawable.ic_play_circle);
                audioPlayer.pause();
                // Status 1 tells the current track's listeners that playback stopped; resuming
                // sends no status here.
                sendPlayerBroadcast(currentIndex, 1);
            } else {
                playerPlay.setImageResource(R.drawable.ic_pause_circle);
                audioPlayer.play();
            }
        });
    }

    /**
     * Listeners registered for broadcastAction read the index and status from these two extras;
     * the broadcast stays inside the app through LocalBroadcastManager.
     */
    private void sendPlayerBroadcast(int index, int status) {
        Intent i = new Intent(broadcastAction);
        i.putExtra("player-broadcast-index", index);
        i.putExtra("player-broadcast-status", status);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    private void setupAudioPlayer() {
        AudioPlayer p = new AudioPlayer(getActivity());
        // The callback is attached before any source is set, so the first duration and progress
        // reports reach the seek bar.
        p.setListener(new PlaybackCallback());
        audioPlayer = p;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the fragment itself is destroyed, not just its view.
        audioPlayer.release();
    }

    private class PlaybackCallback extends PlayerCallback {
        @Override
        public void onPlaybackCompleted() {
            sendPlayerBroadcast(currentIndex, 1);
            playerPlay.setImageResource(R.drawable.ic_play_circle);
        }

        @Override
        public void onDurationChanged(int duration) {
            // The seek bar's range follows the track length, so progress values from the player
            // and from a drag share one scale.
            playerSeekBar.setMax(duration);
            playerEndTime.setText(AppUtils.formatTime(duration));
        }

        @Override
        public void onProgressChanged(int progress) {
            // Skipped while the user drags, or the thumb would jump back under the finger.
            if (!userSeeking) {
                playerSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * Queries the Schools URI for four columns with no selection or sort order, so rows come in
     * the order the provider returns.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // No loader is created when getActivity() gives null.
        if (getActivity() != null) {
            String[] projection = {"id", "school_en", "school_ar", "school_ckb"};

            return new android.support.v4.content.CursorLoader(getActivity(), QuranContract.Schools.CONTENT_URI,
                    projection, //projection
                    null,  //selection
                    null,  //selectionArgs
                    null   //sortOrder
            );
        }

        // Without an attached activity there is no context for a CursorLoader, so null is
        // returned.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Applied before inflating so the layout's strings resolve in the chosen language.
		AppUtils.applyLanguage(getActivity());
		View view = inflater.inflate(R.layout.fragment_famous_reader, container, false);

		ButterKnife.bind(this, view);

		// Setup toolbar
		android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
		// Toolbar title and drawer toggle are set up only while attached to an activity.
		if (activity != null) {
			activity.setSupportActionBar(toolbar);
			if (activity.getSupportActionBar() != null) {
				activity.getSupportActionBar().setTitle(getString(R.string.famous_readers));
			}
			DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
			toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar,
					R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.addDrawerListener(toggle);
			toggle.syncState();
		}

        // Loader id 1; its cursor arrives in onLoadFinished, which builds the tabs.
        getLoaderManager().initLoader(1, null, this);
        setupBottomSheet();
        setupSeekBar();
        setupAudioPlayer();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the toggle that onCreateView added to the activity's drawer.
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).removeDrawerListener(toggle);
    }

    /**
     * The language index picks the column: 0 reads school_en, 1 reads school_ar and any other
     * value reads school_ckb. Rewinding to position -1 first makes a redelivered cursor be read
     * again from its first row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<String> countires = new ArrayList<>();
        int indexAr = cursor.getColumnIndex("school_ar");
        int indexEn = cursor.getColumnIndex("school_en");
        int indexCkb = cursor.getColumnIndex("school_ckb");
        int languageIndex = AppPreferences.getInstance(getActivity()).getInt(getString(R.string.language_index_key));
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if (languageIndex == 0) {
                countires.add(cursor.getString(indexEn));
            } else if (languageIndex == 1) {
                countires.add(cursor.getString(indexAr));
            } else {
                countires.add(cursor.getString(indexCkb));
            }
        }
        setupPager(countires);
    }
    /**
     * Picking the track already loaded, with the same action and index, just resumes it without
     * reloading. Any other pick first sends status 1 for the old track, then stores the new action
     * and index, swaps the source and starts playing.
     */
    @Override
    public void onTrackSelected(String title, String url, String broadcastAction,
                                int currentIndex) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Hiding is turned off after expanding, so the player cannot be swiped away once a track
        // has been chosen.
        bottomSheetBehavior.setHideable(false);

        if (this.broadcastAction != null) {
            if (this.broadcastAction.equals(broadcastAction) && this.currentIndex == currentIndex) {
                // The track is the current player track. Just play
                playerPlay.setImageResource(R.drawable.ic_pause_circle);
                audioPlayer.play();
                return;
            } else {
                sendPlayerBroadcast(this.currentIndex, 1);
            }
        }

        this.broadcastAction = broadcastAction;
        this.currentIndex = currentIndex;
        playerTitle.setText(title);
        // The old source is released before the new URL is set.
        audioPlayer.release();
        audioPlayer.setSource(url);
        audioPlayer.play();
        playerPlay.setImageResource(R.drawable.ic_pause_circle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback pauses whenever the fragment stops, and the icon is reset to play to match.
        playerPlay.setImageResource(R.drawable.ic_play_circle);
        audioPlayer.pause();
    }

}
