/*
 * Tests the static Audio player on its own. It checks the paused and playing flags around pause()
 * and start(), and that volume calls return 0 or change nothing when no track is loaded. It also
 * checks the state after release(), and that play() with no arguments reloads the last track,
 * looping setting included, into a new MediaPlayer.
 */
package com.quarotix.android.games.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quarotix.android.games.R;
import com.quarotix.android.games.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AudioTest extends ScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager manager = context.getSystemService(AudioManager.class);

    @Test
    public void pauseAndStartControlTheLoadedTrack() {
        Audio.play(context, R.raw.theme, true);
        assertTrue(Audio.isPlaying());
        assertFalse(Audio.isPaused());

        Audio.pause();
        assertTrue(Audio.isPaused());
        assertFalse(Audio.isPlaying());

        Audio.start();
        assertTrue(Audio.isPlaying());
        assertFalse(Audio.isPaused());
    }

    @Test
    public void volumeCallsDoNothingWithoutALoadedTrack() {
        // The stream volume is set directly to 4, so it is visible whether setVolume(9) changes it
        // without a loaded track.
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        assertEquals(0, Audio.getVolume());
        assertEquals(0, Audio.getMaxVolume());
        Audio.setVolume(9);
        assertEquals(4, manager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Playing with volume 6 sets the stream to 6; after release(), getVolume reads 0 and
        // setVolume leaves the stream at 6.
        Audio.play(context, R.raw.theme, true, 6);
        assertEquals(6, Audio.getVolume());
        Audio.release();
        assertFalse(Audio.isPlaying());
        // After release() the player counts as paused, and pause() and start() cannot make it play
        // again.
        assertTrue(Audio.isPaused());
        assertEquals(0, Audio.getVolume());
        Audio.setVolume(9);
        assertEquals(6, manager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Audio.pause();
        Audio.start();
        assertFalse(Audio.isPlaying());
    }

    @Test
    public void playWithNoArgumentsReloadsTheLastTrack() {
        // Loaded without looping; the reload after release must use a new player with the same
        // clip, playing, and still not looping.
        Audio.play(context, R.raw.credits_music, false);
        MediaPlayer first = music;
        Audio.release();

        Audio.play();
        assertNotSame(first, music);
        assertMusic(R.raw.credits_music, true);
        assertFalse(music.isLooping());
    }
}
