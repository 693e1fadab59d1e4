/*
 * Every method has an empty body, so a subclass overrides only the events it needs; the class is
 * abstract and has to be subclassed to be used.
 */
package co.ixnotor.quran.managers.audio;

/**
 * Receives AudioPlayer's events. Each screen overrides only the events it uses.
 */
public abstract class PlayerCallback {
    /**
     * 0 playing, 1 paused, 3 completed.
     */
    public void onStateChanged(int state) {
    }

    public void onDurationChanged(int duration) {
    }

    /**
     * The elapsed position in milliseconds.
     */
    public void onProgressChanged(int progress) {
    }

    public void onPlaybackCompleted() {
    }
}
