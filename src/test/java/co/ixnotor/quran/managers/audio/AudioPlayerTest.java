/*
 * Checks AudioPlayer against Robolectric's shadow media player, which is told each path's length
 * through addMediaInfo. The first test records every PlayerCallback event while one 5 s clip is
 * loaded, played and run to its end. The second checks that a permanent audio focus loss pauses
 * without resuming when focus is regained, and that release() shuts down the executor behind the
 * progress ticks.
 */
package co.ixnotor.quran.managers.audio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void reportsDurationProgressAndCompletion() throws Exception {
        String path = "/sdcard/audios/001.mp3";
        // Gives this path a length of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Written from the player's tick thread and read on the test thread, hence a copy-on-write
        // list.
        List<String> events = new CopyOnWriteArrayList<>();
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication());
        player.setListener(new PlayerCallback() {
            @Override public void onStateChanged(int state) { events.add("state " + state); }
            @Override public void onDurationChanged(int duration) { events.add("duration " + duration); }
            @Override public void onProgressChanged(int progress) { events.add("progress " + progress); }
            @Override public void onPlaybackCompleted() { events.add("completed"); }
        });

        player.setSource(path);
        // Setting a source reports the length and then progress 0 before returning.
        assertEquals(Arrays.asList("duration 5000", "progress 0"), events);

        player.play();
        assertTrue(player.isPlaying());
        // Moves the shadow clock 2 s. The loop below then waits up to 150 × 20 ms, about 3 s of
        // real time, for a tick that reports 2000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The progress ticks come from the player's own thread, once a second.
        for (int i = 0; i < 150 && !events.contains("progress 2000"); i++) {
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains("progress 2000"));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Once the clip has run to its end, the last three events must be progress back to 0, then
        // state 3, then the completion callback, in that order.
        assertEquals(Arrays.asList("progress 0", "state 3", "completed"),
                events.subList(events.size() - 3, events.size()));
        // The third event, the first after setSource's two, must be state 0, which comes from
        // play().
        assertEquals("state 0", events.get(2));
        player.release();
    }

    @Test
    public void aPermanentFocusLossPausesForGoodAndReleaseStopsTheProgressThread() {
        String path = "/sdcard/audios/002.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication());
        player.setSource(path);
        player.play();
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());
        // Regaining focus after a permanent loss must not restart playback.
        player.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());

        // The executor is read by its field name before release, so the check can see that it was
        // shut down.
        ScheduledExecutorService ticks = ReflectionHelpers.getField(player, "progressExecutor");
        player.release();
        assertTrue(ticks.isShutdown());
    }
}
