// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (com.google.android.youtube.player,
// not served here: the real player runs inside the YouTube app, a host program). Its player is a plain view that
// shows the id of the video handed to it (cueVideo); nothing is fetched. initialize succeeds once the fragment has
// started (an empty developer key fails with DEVELOPER_KEY_INVALID); a player restored from saved state keeps its
// video and reports wasRestored.
package com.google.android.youtube.player;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private static final String KEY_VIDEO_ID = "youtube-player-video-id";

    private String developerKey;
    private YouTubePlayer.OnInitializedListener pendingListener;
    private String videoId;
    private boolean restored;
    private TextView playerView;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.pendingListener = listener;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            deliverInitialization();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_VIDEO_ID)) {
            videoId = savedInstanceState.getString(KEY_VIDEO_ID);
            restored = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new TextView(inflater.getContext());
        playerView.setGravity(Gravity.CENTER);
        // The player's box in the app's layouts is black.
        playerView.setTextColor(Color.WHITE);
        playerView.setText(videoId);
        return playerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        deliverInitialization();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the video id survives here; a real restored player also resumes playback where it
        // was.
        if (videoId != null) {
            outState.putString(KEY_VIDEO_ID, videoId);
        }
    }

    private void deliverInitialization() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String id) {
                videoId = id;
                if (playerView != null) {
                    playerView.setText(id);
                }
            }
        }, restored);
    }
}
