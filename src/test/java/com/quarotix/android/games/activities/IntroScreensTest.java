/*
 * Tests the intro chain: the presentation video, the sound question, the cover and the roll screen
 * that leads to the main menu. Each test builds a screen directly and uses the base class's next()
 * to check which screen it opened. A last test checks that leaving the cover through its button
 * keeps the music, while stopping it without the button releases the music.
 */
package com.quarotix.android.games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.widget.VideoView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.ScreenTest;
import com.quarotix.android.games.audio.Audio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class IntroScreensTest extends ScreenTest {

    @Test
    public void presentationStartsWhenPreparedAndOpensSoundWhenDone() {
        PresentationActivity presentation = Robolectric.setupActivity(PresentationActivity.class);
        ShadowVideoView video = shadowOf((VideoView) presentation.findViewById(R.id.PresentationVideoView));
        assertEquals(RESOURCE + R.raw.presentation, video.getVideoURIString());

        // The shadow never calls these listeners itself, so they are invoked by hand with a null
        // player; preparation must start the video.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Completion must open the sound screen and finish the presentation.
        video.getOnCompletionListener().onCompletion(null);
        next(presentation, SoundActivity.class);
        assertTrue(presentation.isFinishing());
    }

    @Test
    public void soundYesPlaysTheThemeLoudAndNoPlaysItSilent() {
        // Each row holds a button id and the STREAM_MUSIC volume expected after pressing it: Yes
        // gives 7, No gives 0.
        int[][] answers = {{R.id.Sound_YesButton, 7}, {R.id.Sound_NoButton, 0}};
        for (int[] answer : answers) {
            SoundActivity sound = Robolectric.setupActivity(SoundActivity.class);
            sound.findViewById(answer[0]).performClick();

            // Advances the looper clock far enough that delayed work posted by the click runs
            // before the music and volume are checked.
            idle(3000);
            assertMusic(R.raw.theme, true);
            assertTrue(music.isLooping());
            AudioManager audio = sound.getSystemService(AudioManager.class);
            assertEquals(answer[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            next(sound, CoverActivity.class);
        }
    }

    @Test
    public void coverLeadsThroughTheRollsToTheMainMenu() {
        CoverActivity cover = Robolectric.setupActivity(CoverActivity.class);
        cover.findViewById(R.id.Cover_Button).performClick();

        // The screen is resumed but not made visible, and it must start nothing until it is shown.
        ActivityController<PreMainMenuActivity> rolls = next(cover, PreMainMenuActivity.class).create().start().resume();
        assertNull(shadowOf(rolls.get()).getNextStartedActivity());
        // Once visible, 1000 ms of looper time are enough for it to open the main menu and finish
        // itself.
        rolls.visible();
        idle(1000);
        next(rolls.get(), MainMenuActivity.class);
        assertTrue(rolls.get().isFinishing());
    }

    @Test
    public void homeKeyReleasesTheMusicButMovingOnKeepsIt() {
        ActivityController<CoverActivity> cover = Robolectric.buildActivity(CoverActivity.class).setup();
        // The theme is loaded and playing before the cover is left.
        Audio.play(cover.get(), R.raw.theme, true);
        cover.get().findViewById(R.id.Cover_Button).performClick();
        // After the button has opened another screen, stopping the cover keeps the theme playing.
        cover.pause().stop();
        assertTrue(Audio.isPlaying());

        // A fresh cover stopped without pressing the button, as Home does, releases the music; a
        // max volume of 0 shows no track is loaded.
        cover = Robolectric.buildActivity(CoverActivity.class).setup();
        cover.pause().stop();
        assertFalse(Audio.isPlaying());
        assertEquals(0, Audio.getMaxVolume());
    }
}
