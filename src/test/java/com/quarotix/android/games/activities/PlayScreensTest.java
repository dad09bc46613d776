/*
 * Tests the screens around a game. These are the player-count menu, the versus screen that shows
 * the seats in play, and the explosion screen that names the loser. versus() builds the versus
 * screen with the "players" extra the menu sends. The explosion tests mix idle(0) with real
 * Thread.sleep waits, because the video position checks depend on wall-clock time passing. The
 * last test shows that a screen left early does not disturb the next one, and that after a second
 * preparation only the newer one's seek takes effect.
 */
package com.quarotix.android.games.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.ScreenTest;
import com.quarotix.android.games.audio.Audio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class PlayScreensTest extends ScreenTest {

    /**
     * Passes the player count in the same "players" extra that the player menu puts on its intent.
     */
    private static VersusActivity versus(int players) {
        return Robolectric.buildActivity(VersusActivity.class,
                new Intent().putExtra("players", players)).setup().get();
    }

    @Test
    public void playerMenuCountsOneToFourAndSendsTheCount() {
        PlayerMenuActivity menu = Robolectric.setupActivity(PlayerMenuActivity.class);
        Button less = menu.findViewById(R.id.Button_PlayerMenu_Less);
        Button add = menu.findViewById(R.id.Button_PlayerMenu_Add);
        Button players = menu.findViewById(R.id.Button_PlayerMenu_Players);

        // The count starts at 1, and four presses cover the three steps to 4 plus one past the
        // top; plus is then drawn disabled and less enabled.
        for (int i = 0; i < 4; i++) add.performClick();
        assertEquals("4", players.getText().toString());
        assertEquals(R.drawable.button_plus_disable, drawableId(add.getBackground()));
        assertEquals(R.drawable.button_less_enable, drawableId(less.getBackground()));
        // Four presses of less likewise go one below 1, leaving less disabled and plus enabled.
        for (int i = 0; i < 4; i++) less.performClick();
        assertEquals("1", players.getText().toString());
        assertEquals(R.drawable.button_less_disable, drawableId(less.getBackground()));
        assertEquals(R.drawable.button_plus_enable, drawableId(add.getBackground()));

        // Two presses from 1 give 3, and that count must arrive in the versus intent once the 1000
        // ms exit delay has passed.
        add.performClick();
        add.performClick();
        menu.findViewById(R.id.Button_PlayerMenu_Ok).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        idle(1000);
        assertEquals(3, next(menu, VersusActivity.class).get().getIntent().getIntExtra("players", 0));

        // Back leaves for the main menu, also only after the delay.
        menu = Robolectric.setupActivity(PlayerMenuActivity.class);
        back(menu);
        idle(1000);
        next(menu, MainMenuActivity.class);
    }

    @Test
    public void versusShowsTheCpuAndTheSlotsInPlay() {
        // With one player the second seat shows the CPU name and computer image, and the third
        // seat stays hidden.
        VersusActivity versus = versus(1);
        assertEquals(versus.getString(R.string.cpu),
                ((TextView) versus.findViewById(R.id.TextView_Versus_Player2)).getText().toString());
        ImageView second = versus.findViewById(R.id.ImageView_Versus_Player2);
        assertEquals(R.drawable.computer, drawableId(second.getDrawable()));
        assertEquals(View.INVISIBLE, versus.findViewById(R.id.ImageView_Versus_Player3).getVisibility());

        // With three players seats 3 are shown and seats 4 hidden.
        versus = versus(3);
        assertEquals(View.VISIBLE, versus.findViewById(R.id.ImageView_Versus_Player3).getVisibility());
        assertEquals(View.VISIBLE, versus.findViewById(R.id.TextView_Versus_Player3).getVisibility());
        assertEquals(View.INVISIBLE, versus.findViewById(R.id.ImageView_Versus_Player4).getVisibility());
        assertEquals(View.INVISIBLE, versus.findViewById(R.id.TextView_Versus_Player4).getVisibility());
    }

    @Test
    public void versusTouchPausesTheMusicAndStartsOneGameWhileBackResumesIt() {
        VersusActivity versus = versus(3);
        Audio.play(versus, R.raw.theme, true);
        // Two taps must start exactly one game; the second getNextStartedActivity returning null
        // proves it.
        touch(versus);
        touch(versus);
        // The music is paused, not released, while the game runs.
        assertTrue(Audio.isPaused());
        Intent game = shadowOf(versus).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The count travels on under a different extra name, "numberPlayers".
        assertEquals(3, game.getIntExtra("numberPlayers", 0));
        assertNull(shadowOf(versus).getNextStartedActivity());

        versus = versus(3);
        // Back returns to the player menu and leaves the theme playing.
        back(versus);
        next(versus, PlayerMenuActivity.class);
        assertTrue(Audio.isPlaying());
    }

    @Test
    public void explosionNamesTheLoserRepeatsTheTailAndReturnsToTheTheme() throws InterruptedException {
        // When loseComputer is true the CPU name is shown instead of a player name.
        ExplosionActivity cpu = Robolectric.buildActivity(ExplosionActivity.class,
                new Intent().putExtra("loser", 1).putExtra("loseComputer", true)).setup().get();
        assertEquals(cpu.getString(R.string.cpu),
                ((TextView) cpu.findViewById(R.id.TextView_Explosion_Player)).getText().toString());

        // A loser index of 2 shows player_3, so indexes count from 0; the name starts hidden.
        ExplosionActivity explosion = Robolectric.buildActivity(ExplosionActivity.class,
                new Intent().putExtra("loser", 2).putExtra("loseComputer", false)).setup().get();
        TextView player = explosion.findViewById(R.id.TextView_Explosion_Player);
        TextView lose = explosion.findViewById(R.id.TextView_Explosion_Lose);
        assertEquals(explosion.getString(R.string.player_3), player.getText().toString());
        assertEquals(View.INVISIBLE, player.getVisibility());

        VideoView video = explosion.findViewById(R.id.VideoView_Explosion);
        assertEquals(RESOURCE + R.raw.bang, shadowOf(video).getVideoURIString());
        // The duration must be set before the prepared callback, which starts the timed steps.
        shadowOf(video).setDuration(3000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // About 2500 ms of real time after preparation, the name and the lose text are shown and
        // the video is still at 0.
        idle(0);
        Thread.sleep(2500);
        idle(0);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.VISIBLE, lose.getVisibility());
        assertEquals(0, video.getCurrentPosition());
        // About 3100 ms after preparation, the video has been sought to 2700 ms and started again.
        Thread.sleep(600);
        assertEquals(2700, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // A touch opens the main menu with the theme playing.
        touch(explosion);
        next(explosion, MainMenuActivity.class);
        assertMusic(R.raw.theme, true);
    }

    @Test
    public void explosionThreadsOutliveAnEarlyLeaveAndOnlyTheNewestTailLoopSeeks() throws InterruptedException {
        Intent loser = new Intent().putExtra("loser", 0).putExtra("loseComputer", false);
        ActivityController<ExplosionActivity> left =
                Robolectric.buildActivity(ExplosionActivity.class, loser).setup();
        // This screen is left by a touch and destroyed right after setup; the work it started must
        // not affect the next screen's checks.
        touch(left.get());
        left.pause().stop().destroy();

        ExplosionActivity explosion = Robolectric.buildActivity(ExplosionActivity.class, loser).setup().get();
        VideoView video = explosion.findViewById(R.id.VideoView_Explosion);
        shadowOf(video).setDuration(2000);
        // Traced in real time: preparation at 0 ms, again at 1000 ms, position still 0 at 2500 ms,
        // and 2700 at 3500 ms; the seek follows the second preparation.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        Thread.sleep(1000);
        // Back from Home the video is prepared again.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        Thread.sleep(1500);
        idle(0);
        assertEquals(0, video.getCurrentPosition());
        Thread.sleep(1000);
        assertEquals(2700, video.getCurrentPosition());
    }
}
