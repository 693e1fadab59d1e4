/*
 * Wraps a single MediaPlayer behind AudioPlayerControl, tying playback to audio focus and
 * reporting duration, position and state changes to a PlayerCallback. setSource creates the player
 * on first use, prepares it synchronously and reports the duration; play requests transient focus
 * and starts a once-per-second progress task on its own executor. Completion, pause and release
 * stop or shut down that task, and focus changes pause playback and, after a short loss, resume
 * it.
 */
package co.ixnotor.quran.managers.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AudioPlayer implements AudioManager.OnAudioFocusChangeListener, AudioPlayerControl {

    private final Context context;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private PlayerCallback listener;
    private ScheduledExecutorService progressExecutor;
    private Runnable progressTask;
    /**
     * Set only when a transient focus loss paused playback, so regaining focus resumes just that
     * case and not a user pause or a permanent loss.
     */
    private boolean resumeOnFocus;
    private String currentSource;

    public AudioPlayer(Context context) {
        // Only the application context is kept, so the player does not hold a reference to the
        // caller's context.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void stopProgressUpdates(boolean notify) {
        if (progressExecutor != null) {
            // shutdownNow stops the periodic task; the executor is dropped so the next play
            // creates a fresh one.
            progressExecutor.shutdownNow();
            progressExecutor = null;
            progressTask = null;

            if (notify && listener != null) {
                listener.onProgressChanged(0);
            }
        }
    }

    private void createPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Passing true resets the listener's position to 0 before it gets state 3 and
                    // the completion callback.
                    stopProgressUpdates(true);
                    if (listener != null) {
                        listener.onStateChanged(3);
                        listener.onPlaybackCompleted();
                    }
                }
            });
        }
    }

    private void startProgressUpdates() {
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor();
        }

        if (progressTask == null) {
            progressTask = new Runnable() {
                @Override
                public void run() {
                    reportProgress();
                }
            };
        }
        // Runs the first tick at once and then every 1000 ms on the executor thread, not the
        // caller's thread.
        progressExecutor.scheduleAtFixedRate(progressTask, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Shares the lock with release, so a tick never uses a player that release is freeing; ticks
     * while paused send nothing because isPlaying is false.
     */
    private synchronized void reportProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            int position = mediaPlayer.getCurrentPosition();
            if (listener != null) {
                listener.onProgressChanged(position);
            }
        }
    }

    // AudioPlayerControl methods
    @Override
    public synchronized void release() {
        // Ticks stop first; one already running finishes before the player goes, as both hold the lock.
        stopProgressUpdates(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

            // Focus is abandoned only here, so it stays held after pause or completion until
            // release.
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setSource(String path) {
        currentSource = path;
        createPlayer();
        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // prepare is the blocking form, so the calling thread waits until the source is ready;
            // failures in either step are only logged and notifyPrepared still runs.
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyPrepared();
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    @Override
    public void play() {
        // Playback starts only if this request is granted, and only on a player that exists and is
        // not already playing.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (listener != null) {
                    listener.onStateChanged(0);
                }
                startProgressUpdates();
            }
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onStateChanged(1);
            }
        }
    }

    public void notifyPrepared() {
        // Needs a player from setSource; called before any source, mediaPlayer is still null.
        int duration = mediaPlayer.getDuration();
        if (listener != null) {
            listener.onDurationChanged(duration);
            listener.onProgressChanged(0);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but it's ok to duck or silent.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Pauses the player directly instead of through pause(), so the listener gets
                    // no paused state for a transient loss.
                    mediaPlayer.pause();
                    resumeOnFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Another app keeps the focus, so playback stays paused until the user plays again.
                resumeOnFocus = false;
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // We have focus, let's go!
                if (resumeOnFocus) {
                    // play requests focus again, so resuming still depends on that request being
                    // granted.
                    play();
                    resumeOnFocus = false;
                }
                break;
        }
    }
}
