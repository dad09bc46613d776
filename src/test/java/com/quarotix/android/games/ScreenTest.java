/*
 * The base class for the screen tests. Before each test it clears the static Audio player,
 * registers the two music clips with the media player shadow and records every new MediaPlayer in
 * music. Its helpers advance the main looper clock, send a tap or a Back key, check which screen
 * an activity opened and hand back an unbuilt controller for it, compare the current clip and
 * playing state, and read the resource id a drawable came from.
 */
package com.quarotix.android.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quarotix.android.games.audio.Audio;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Drives the screens as a user does: the music clips are registered and the last player kept. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * A resource id appended in decimal gives the URI form that both Audio's players and the video
     * views are compared against.
     */
    protected static final String RESOURCE = "android.resource://com.quarotix.android.games/";

    /** The last MediaPlayer that Audio created. */
    protected MediaPlayer music;

    @Before
    public void registerMusic() {
        // Audio is used only through static calls, so whatever the previous test loaded would
        // otherwise carry into this one.
        Audio.release();
        for (int id : new int[] {R.raw.theme, R.raw.credits_music}) {
            // Each clip is given a 1000 ms duration and a preparation delay of 0, so players made
            // for it prepare at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RESOURCE + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Fires for every MediaPlayer constructed, so music holds the newest one and stays null
        // until Audio creates a player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
    }

    protected static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, which is
        // how postDelayed work in the screens fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap: press and release. */
    protected static void touch(Activity activity) {
        // Both events use time 0 and the point (10, 10); the down and up together form one tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    protected static void back(Activity activity) {
        // Only the key-down event is sent; it goes through the activity's own dispatch as a real
        // key would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The screen that {@code from} opened, built with the intent it sent; setup() shows it. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a later call gives the next one
        // or null; tests rely on this to prove a screen started once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on a null intent (nothing started) or when the intent targets another class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Left unbuilt, so each caller decides how far to drive the new screen's lifecycle.
        return Robolectric.buildActivity(screen, intent);
    }

    protected void assertMusic(int id, boolean playing) {
        // Needs music to be non-null, that is, a player created since registerMusic ran.
        assertEquals(DataSource.toDataSource(RESOURCE + id), shadowOf(music).getDataSource());
        assertEquals(playing, Audio.isPlaying());
    }

    protected static int drawableId(Drawable drawable) {
        return Shadow.<ShadowDrawable>extract(drawable).getCreatedFromResId();
    }
}
