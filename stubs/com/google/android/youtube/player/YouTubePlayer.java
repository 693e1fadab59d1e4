// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player, not served here:
// the real player runs inside the YouTube app, a host program).
package com.google.android.youtube.player;

/**
 * Only cueVideo is declared; the real player also loads, plays, pauses, seeks and releases.
 */
public interface YouTubePlayer {
    /** Loads the video's thumbnail and metadata without playing it. */
    void cueVideo(String videoId);

    /** Something that can initialize a player, such as YouTubePlayerSupportFragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told whether a player could be initialized. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
