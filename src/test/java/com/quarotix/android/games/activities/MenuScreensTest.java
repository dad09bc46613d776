/*
 * Tests the main menu and the screens it leads to. mainMenu() reaches the menu through the intent
 * the roll screen sends, as the app does. The tests check that taps made while the menu enters are
 * dropped and that a choice opens only after the exit delay. They also cover the chef guide's
 * seven tips and the enabled states of its arrows, the options screen's vibration toggle and
 * volume bar, and the credits pages, which wrap after twelve. A touch on the credits returns to
 * the theme music.
 */
package com.quarotix.android.games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.ScreenTest;
import com.quarotix.android.games.application.MyApplication;
import com.quarotix.android.games.audio.Audio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class MenuScreensTest extends ScreenTest {

    /** The main menu as the roll screen opens it. */
    private ActivityController<MainMenuActivity> mainMenu() {
        // The roll screen is fully set up, and the controller returned for the menu is left
        // unbuilt so each test picks the lifecycle steps.
        PreMainMenuActivity rolls = Robolectric.setupActivity(PreMainMenuActivity.class);
        return next(rolls, MainMenuActivity.class);
    }

    @Test
    public void mainMenuIgnoresTapsWhileEnteringAndOpensTheChoiceAfterItsExit() {
        // Each row holds a menu button id and the screen class it must open.
        Object[][] choices = {{R.id.Button_MainMenu_Play, PlayerMenuActivity.class},
                {R.id.Button_MainMenu_Options, OptionsMenuActivity.class},
                {R.id.Button_MainMenu_ChefGuide, ChefGuideActivity.class}};
        for (Object[] choice : choices) {
            // The menu is resumed but not yet visible, so the click below lands before its entry
            // has run.
            ActivityController<MainMenuActivity> menu = mainMenu().create().start().resume();
            View button = menu.get().findViewById((Integer) choice[0]);
            button.performClick();
            // After the menu is shown and 2000 ms pass with nothing started, the early click is
            // known to have been dropped.
            menu.visible();
            idle(2000);
            assertNull(shadowOf(menu.get()).getNextStartedActivity());

            // The second click begins the exit; nothing may start until about 1000 ms later.
            button.performClick();
            assertNull(shadowOf(menu.get()).getNextStartedActivity());
            idle(1000);
            // The cast is unchecked because the rows are plain Object arrays.
            next(menu.get(), (Class<? extends Activity>) choice[1]);
        }
    }

    @Test
    public void chefGuidePagesSevenTipsAndReturnsWithTheMusic() {
        MainMenuActivity menu = mainMenu().setup().get();
        menu.findViewById(R.id.Button_MainMenu_ChefGuide).performClick();
        idle(1000);
        ActivityController<ChefGuideActivity> guide = next(menu, ChefGuideActivity.class).setup();
        // The theme is started only after the guide is open, so the checks below show whether
        // leaving the guide keeps it.
        Audio.play(menu, R.raw.theme, true);
        Button left = guide.get().findViewById(R.id.Button_ChefGuide_Left);
        Button right = guide.get().findViewById(R.id.Button_ChefGuide_Right);
        View tip = guide.get().findViewById(R.id.ImageView_CheftGuide_Tip);

        // Starting at tip 1, six clicks reach tip 7; the seventh click checks that paging stops
        // there and the right arrow shows disabled.
        for (int i = 0; i < 7; i++) right.performClick();
        assertEquals(R.drawable.chef_guide_tip7, drawableId(tip.getBackground()));
        assertEquals(R.drawable.button_right_disable, drawableId(right.getBackground()));
        assertEquals(R.drawable.button_left_enable, drawableId(left.getBackground()));

        // Seven clicks back likewise go one past tip 1, leaving the left arrow disabled and the
        // right one enabled.
        for (int i = 0; i < 7; i++) left.performClick();
        assertEquals(R.drawable.chef_guide_tip1, drawableId(tip.getBackground()));
        assertEquals(R.drawable.button_left_disable, drawableId(left.getBackground()));
        assertEquals(R.drawable.button_right_enable, drawableId(right.getBackground()));

        // Ok, then stopping the guide, must open the main menu while the theme keeps playing.
        guide.get().findViewById(R.id.Button_ChefGuide_Ok).performClick();
        guide.pause().stop();
        next(guide.get(), MainMenuActivity.class);
        assertTrue(Audio.isPlaying());

        // A fresh guide left with Back must behave the same way as Ok.
        guide = Robolectric.buildActivity(ChefGuideActivity.class).setup();
        back(guide.get());
        guide.pause().stop();
        next(guide.get(), MainMenuActivity.class);
        assertTrue(Audio.isPlaying());
    }

    @Test
    public void optionsToggleVibrationSetTheVolumeAndLeaveAfterTheExit() {
        MainMenuActivity menu = mainMenu().setup().get();
        // Playing at volume 2 sets the stream volume that the options bar must show as its
        // starting progress.
        Audio.play(menu, R.raw.theme, true, 2);
        menu.findViewById(R.id.Button_MainMenu_Options).performClick();
        idle(1000);
        OptionsMenuActivity options = next(menu, OptionsMenuActivity.class).setup().get();
        AudioManager audio = options.getSystemService(AudioManager.class);

        Button vibration = options.findViewById(R.id.Button_OptionsMenu_Vibration);
        // Each click flips the static MyApplication.vibrate flag and the button label; two clicks
        // leave it true again, as it was.
        vibration.performClick();
        assertFalse(MyApplication.vibrate);
        assertEquals(options.getString(R.string.vibration_off), vibration.getText().toString());
        vibration.performClick();
        assertTrue(MyApplication.vibrate);
        assertEquals(options.getString(R.string.vibration_on), vibration.getText().toString());

        SeekBar bar = options.findViewById(R.id.SeekBar_OptionsMenu_bar);
        // The bar's range runs from 0 to the stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(2, bar.getProgress());
        bar.setProgress(5);
        // The end-of-drag callback is called by hand, since setProgress does not fire it; after it
        // the stream volume equals the bar's progress of 5.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Credits, like every exit from options checked here, open only once 1000 ms have passed.
        options.findViewById(R.id.Button_OptionsMenu_Credits).performClick();
        assertNull(shadowOf(options).getNextStartedActivity());
        idle(1000);
        next(options, CreditsActivity.class);

        options = Robolectric.setupActivity(OptionsMenuActivity.class);
        options.findViewById(R.id.Button_OptionsMenu_Ok).performClick();
        idle(1000);
        next(options, MainMenuActivity.class);

        options = Robolectric.setupActivity(OptionsMenuActivity.class);
        // Back also waits out the exit delay before returning to the main menu.
        back(options);
        assertNull(shadowOf(options).getNextStartedActivity());
        idle(1000);
        next(options, MainMenuActivity.class);
    }

    @Test
    public void creditsPlayTheirMusicWrapAfterTwelveAndATouchBringsTheThemeBack() {
        OptionsMenuActivity options = Robolectric.setupActivity(OptionsMenuActivity.class);
        options.findViewById(R.id.Button_OptionsMenu_Credits).performClick();
        idle(1000);
        // The text animations chain without end, so the screen is not drawn: each end is
        // handed to the screen's listener as the animation would.
        ActivityController<CreditsActivity> credits = next(options, CreditsActivity.class).create().start().resume();
        // The credits screen switches to its own music at once.
        assertMusic(R.raw.credits_music, true);
        ShadowVideoView video = shadowOf((VideoView) credits.get().findViewById(R.id.VideoView_Credits));
        // When the background video ends it is started again, so it keeps looping.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        TextView title = credits.get().findViewById(R.id.TextView_Credits_Title);
        TextView text = credits.get().findViewById(R.id.TextView_Credits_Text);

        // The screen starts on page 01, and eleven animation ends move it to page 12; the twelfth
        // end wraps it back to 01.
        for (int end = 1; end < 12; end++) credits.get().onAnimationEnd(text.getAnimation());
        assertEquals(credits.get().getString(R.string.credits_title_12), title.getText().toString());
        assertEquals(credits.get().getString(R.string.credits_text_12), text.getText().toString());
        credits.get().onAnimationEnd(text.getAnimation());
        assertEquals(credits.get().getString(R.string.credits_title_01), title.getText().toString());
        assertEquals(credits.get().getString(R.string.credits_text_01), text.getText().toString());

        // A touch, then stopping the screen, must open the main menu exactly once and bring the
        // theme back playing.
        touch(credits.get());
        credits.pause().stop();
        next(credits.get(), MainMenuActivity.class);
        assertNull(shadowOf(credits.get()).getNextStartedActivity());
        assertMusic(R.raw.theme, true);
    }
}
