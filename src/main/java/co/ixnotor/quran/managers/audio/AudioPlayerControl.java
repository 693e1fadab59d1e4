/*
 * Playback operations: load a source, play, pause, seek and release.
 */
package co.ixnotor.quran.managers.audio;

public interface AudioPlayerControl {
    void setSource(String path);
    boolean isPlaying();
    void play();
    void pause();
    void seekTo(int pos);
    void release();
}
