// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (com.google.android.youtube.player,
// not served here): why a player could not be initialized.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only this value exists here; the real enum also has SUCCESS, SERVICE_MISSING and more.
     */
    DEVELOPER_KEY_INVALID
}
