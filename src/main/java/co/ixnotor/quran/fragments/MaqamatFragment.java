/*
 * Shows a tabbed list of maqamat categories with one bottom-sheet audio player that all tabs
 * share. onCreateView binds the views, installs the toolbar and drawer toggle, starts a cursor
 * loader and creates the player. onLoadFinished turns the category rows into titles in the stored
 * language and passes them to setupTabs, which fills the pager. Category tabs call
 * onPlayRequested, which drives the single AudioPlayerControl and reports changes through local
 * broadcasts addressed by the requesting tab's action string and item index. PlayerListener feeds
 * duration and progress back into the seek bar, and the seeking flag stops those updates while the
 * user drags.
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
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.provider2.QuranContract;
import co.ixnotor.quran.managers.audio.AudioPlayer;
import co.ixnotor.quran.managers.audio.AudioPlayerControl;
import co.ixnotor.quran.managers.audio.PlayerCallback;
import co.ixnotor.quran.util.AppPreferences;
import co.ixnotor.quran.util.AppUtils;
import co.ixnotor.quran.view.adapter.FragmentTabsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the loader callback for its own category query and as the listener that category tabs
 * send play requests to.
 */
public class MaqamatFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TypesMaqamatFragment.OnPlayRequestListener {

    @BindView(R.id.fragment_tabs)
    TabLayout tabs;

    @BindView(R.id.maqamat_viewpager)
    ViewPager pager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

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
     * Broadcast action of the tab that owns the current track; it is null until the first play
     * request, and sendBroadcast builds every Intent from it.
     */
    private String audioAction;
    private AudioPlayerControl player;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Index of the current track within its tab, compared with each incoming request and sent in
     * every broadcast.
     */
    private int currentIndex;
    /**
     * True from touch start to release on the seek bar; while it is set, progress callbacks from
     * the player leave the thumb alone.
     */
    private boolean seeking = false;
    /**
     * Kept so that onDestroyView removes the same listener that onCreateView added to the
     * activity's drawer.
     */
    private ActionBarDrawerToggle toggle;

    /**
     * Builds one page per category plus introduction and notes pages, in an order set by text
     * direction and the purchase flag. Category pages are numbered 1..n by their position in the
     * list, not by the id column. For example, with three categories and no purchase,
     * left-to-right gives Introduction, category 1, then purchase screens titled category 2,
     * category 3 and important notes.
     */
    private void setupTabs(List<String> categories) {
        List<Fragment> categoriesFragment = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            categoriesFragment.add(TypesMaqamatFragment.newInstance(i + 1));
        }

        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getChildFragmentManager());

        final MainActivity context = (MainActivity) getActivity();
        // In this branch the tab strip is forced left-to-right below, so adding pages backwards
        // puts Introduction at the right edge.
        if (AppUtils.isRtl(Locale.getDefault())) {
            // Right-to-left: tabs are added in reverse order and the last one is selected
            if (MainActivity.proVersionPurchased) {
                adapter.addTab(MaqamatIntroductionFragment.newInstance(2), getString(R.string.important_notes));
            } else {
                adapter.addTab(PurchaseFragment.newInstance(context), getString(R.string.important_notes));
            }

            // Without a purchase, each category tab past the first shows a purchase screen but
            // keeps its category title.
            for (int i = categories.size() - 1; i >= 0; i--) {
                if (MainActivity.proVersionPurchased || i == 0) {
                    adapter.addTab(categoriesFragment.get(i), categories.get(i));
                } else {
                    adapter.addTab(PurchaseFragment.newInstance(context), categories.get(i));
                }
            }
            adapter.addTab(MaqamatIntroductionFragment.newInstance(1), getString(R.string.introduction));
            pager.setAdapter(adapter);
            // getCount() is one past the last index and ViewPager clamps it, so with five pages
            // item 4, the Introduction added last, opens first.
            pager.setCurrentItem(adapter.getCount());
            // Without this the strip would mirror a second time and move Introduction back to the
            // left.
            ViewCompat.setLayoutDirection(tabs, View.LAYOUT_DIRECTION_LTR);
        } else {
            adapter.addTab(MaqamatIntroductionFragment.newInstance(1), getString(R.string.introduction));
            // The first category is a real page whether or not the purchase flag is set.
            adapter.addTab(categoriesFragment.get(0), categories.get(0));
            for (int i = 1; i < categories.size(); i++) {
                if (MainActivity.proVersionPurchased) {
                    adapter.addTab(categoriesFragment.get(i), categories.get(i));
                } else {
                    adapter.addTab(PurchaseFragment.newInstance(context), categories.get(i));
                }
            }

            if (MainActivity.proVersionPurchased) {
                adapter.addTab(MaqamatIntroductionFragment.newInstance(2), getString(R.string.important_notes));
            } else {
                adapter.addTab(PurchaseFragment.newInstance(context), getString(R.string.important_notes));
            }
            pager.setAdapter(adapter);
        }

        // TabLayout takes its tabs from the adapter already set on the pager, which is why both
        // branches call setAdapter before this.
        tabs.setupWithViewPager(pager);
    }

    /**
     * The thumb's position is stored when a touch starts, then only values from the user, and on
     * release the player seeks to the last one. A touch with no drag leaves the player where it is.
     */
    private void setupSeekBar() {
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change, whether from the player or from a drag, broadcasts status
                // 0 for the current item.
                sendBroadcast(currentIndex, 0);
                playerStartTime.setText(AppUtils.formatTime(progress));
                if (fromUser) {
                    // Stores into the listener's own field, which the parameter of the same name
                    // hides.
                    this.progress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                progress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                player.seekTo(progress);
            }
        });
    }

    /**
     * Keeps the sheet hidden until the first play request, then toggles between pause and play on
     * each tap and swaps the icon to match. Only the pause path broadcasts, with status 1 for the
     * current item.
     */
    private void setupPlayButton() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The lambda reads player only when tapped, so the player that initPlayer creates later is
        // already there.
        playerPlay.setOnClickListener(view -> {
            if (player.isPlaying()) {
                playerPlay.setImageResource(R.drawable.ic_play_circle);
                player.pause();
                sendBroadcast(currentIndex, 1);
            } else {
                playerPlay.setImageResource(R.drawable.ic_pause_circle);
                player.play();
            }
        });
    }

    /**
     * Sends a local broadcast whose action is audioAction at call time, with the item index and a
     * status. Status 1 is sent on pause, completion and a switch to another item, and status 0 on
     * each seek bar change. Any caller that must notify the previous tab therefore has to call
     * this before audioAction is reassigned.
     */
    private void sendBroadcast(int index, int status) {
        Intent intent = new Intent(audioAction);
        intent.putExtra("player-broadcast-index", index);
        intent.putExtra("player-broadcast-status", status);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * The listener is attached before the player is stored, so its callbacks reach the seek bar
     * and time labels from the first source onward.
     */
    private void initPlayer() {
        AudioPlayer audioPlayer = new AudioPlayer(getActivity());
        audioPlayer.setListener(new PlayerListener());
        player = audioPlayer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // onLoadFinished looks these columns up by name, so their order here does not matter to
        // it.
        String[] categoryProjection = {"id", "category_en", "category_ar", "category_ckb"};

        // No selection or sort order is given, so the provider's row order alone sets tab order
        // and category numbers.
        return new CursorLoader(getActivity(), QuranContract.MaqamatCategory.CONTENT_URI, categoryProjection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<String> categoriesTitle = new ArrayList<>();
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        int languageIndex = prefs.getInt(getString(R.string.language_index_key));

        // Column positions are resolved by name once, before the row loop.
        int columnIndexAr = data.getColumnIndex("category_ar");
        int columnIndexEn = data.getColumnIndex("category_en");
        int columnIndexCkb = data.getColumnIndex("category_ckb");

        // Language index: 0 English, 1 Arabic, otherwise Kurdish
        data.moveToPosition(-1);
        // The rewind just above makes a cursor that was already walked, such as one delivered
        // again, read from its first row.
        while (data.moveToNext()) {
            if (languageIndex == 0) {
                categoriesTitle.add(data.getString(columnIndexEn));
            } else if (languageIndex == 1) {
                categoriesTitle.add(data.getString(columnIndexAr));
            } else {
                categoriesTitle.add(data.getString(columnIndexCkb));
            }
        }

        // Each delivery builds a new adapter and sets it on the pager.
        setupTabs(categoriesTitle);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPlayRequested(String title, String src, String action, int index) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // After the first request the sheet can no longer be swiped away.
        bottomSheetBehavior.setHideable(false);

        if (audioAction != null) {
            // Same track as before: resume it
            if (audioAction.equals(action) && currentIndex == index) {
                playerPlay.setImageResource(R.drawable.ic_pause_circle);
                player.play();
                return;
            }
            // Sent while audioAction still holds the old action, so the previous tab learns that
            // its item stopped.
            sendBroadcast(currentIndex, 1);
        }

        audioAction = action;
        currentIndex = index;
        playerTitle.setText(title);
        // The previous track is released before the new source is set.
        player.release();
        player.setSource(src);
        player.play();

        playerPlay.setImageResource(R.drawable.ic_pause_circle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.applyLanguage(getActivity());
        View root = inflater.inflate(R.layout.fragment_maqamat, container, false);
        ButterKnife.bind(this, root);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(getString(R.string.maqamat));
            }
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            toggle = new ActionBarDrawerToggle(
                    getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // Links the activity's drawer to this fragment's toolbar; onDestroyView removes the
            // link.
            drawer.addDrawerListener(toggle);
            toggle.syncState();
        }

        // initLoader reuses a loader already registered under this id, and otherwise creates one
        // through onCreateLoader.
        getLoaderManager().initLoader(7, null, this);
        setupPlayButton();
        setupSeekBar();

        initPlayer();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the toggle that onCreateView added to the activity's drawer.
        ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).removeDrawerListener(toggle);
    }

    @Override
    public void onStop() {
        super.onStop();
        playerPlay.setImageResource(R.drawable.ic_play_circle);
        player.pause();
    }

    /**
     * An inner class, so the player's callbacks can reach the fragment's views and its seeking
     * flag.
     */
    private class PlayerListener extends PlayerCallback {
        @Override
        public void onDurationChanged(int duration) {
            // The seek bar's maximum uses the same units as the progress values, so the thumb and
            // both time labels share one scale.
            playerSeekBar.setMax(duration);
            playerEndTime.setText(AppUtils.formatTime(duration));
        }

        @Override
        public void onProgressChanged(int progress) {
            // Skipped during a drag so player updates do not pull the thumb away from the user's
            // finger.
            if (!seeking) {
                playerSeekBar.setProgress(progress);
            }
        }

        @Override
        public void onPlaybackCompleted() {
            // Tells the owning tab its item finished with status 1 and shows the play icon; the
            // sheet stays open.
            sendBroadcast(currentIndex, 1);
            playerPlay.setImageResource(R.drawable.ic_play_circle);
        }
    }
}
