/*
 * Runs the game screen's real loop, drawn through SurfaceDisplayShadow and driven by a fake
 * accelerometer. play() goes from a touched versus screen into the game and gives it window focus.
 * Because the loop runs on real time, await() polls a condition while advancing the main looper
 * and sleeping, and fails after 30 s. shake() sends readings that alternate between two values.
 * The tests play a two-player game until a fish bursts, check the CPU's turn and vibration, leave
 * with Back before and after a Home cycle, and exercise the game view's state stack directly.
 */
package com.quarotix.android.games.loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.quarotix.android.games.R;
import com.quarotix.android.games.ScreenTest;
import com.quarotix.android.games.activities.ExplosionActivity;
import com.quarotix.android.games.activities.GameActivity;
import com.quarotix.android.games.activities.MainMenuActivity;
import com.quarotix.android.games.activities.VersusActivity;
import com.quarotix.android.games.application.MyApplication;

import display.SurfaceDisplayShadow;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;

@Config(shadows = SurfaceDisplayShadow.class)
public class GameTest extends ScreenTest {

    private final SensorManager sensors =
            RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    /**
     * The sensor is created once per test instance and registered with the manager in play().
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * The z value of the last reading; shake() alternates it between 10 and 40.
     */
    private float force = 10;

    private ActivityController<GameActivity> game;
    private GameActivity activity;
    private GameView view;
    private Button pass;

    /** Versus, touched, opens the game; window focus starts its loop. */
    private void play(int players) {
        shadowOf(sensors).addSensor(accelerometer);
        VersusActivity versus = Robolectric.buildActivity(VersusActivity.class,
                new Intent().putExtra("players", players)).setup().get();
        touch(versus);
        game = next(versus, GameActivity.class).setup();
        // The controller is kept in game so tests can later drive focus and lifecycle changes.
        game.windowFocusChanged(true);
        activity = game.get();
        view = activity.findViewById(R.id.gameLayout);
        pass = activity.findViewById(R.id.Button_Game_Pass);
    }

    private static void await(String what, BooleanSupplier done) {
        // Wall-clock deadline of 30000 ms; each round advances the looper by 10 ms, checks the
        // condition and sleeps 20 ms of real time.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            idle(10);
            if (done.getAsBoolean()) return;
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interruption becomes an AssertionError so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    /** One shake: a reading of another magnitude, 120 ms after the last one. */
    private void shake() {
        // 50 − 10 = 40 and 50 − 40 = 10, so each reading differs from the previous one by 30.
        force = 50 - force;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, force}).setTimestamp(1).build());
        sleep(120);
    }

    /** After the fall, the player on turn shakes until the Pass button is enabled, and passes. */
    private void shakeAndPass() {
        await("the fish to grow", () -> view.gameState == view.GAME_ANIMATING_FISH
                && view.bitmapState == view.BITMAP_WAIT_DOWN);
        // The radius before shaking, to check later that the growth reached the view.
        float before = view.radioActual;
        // Each polling round sends one shake, until enough shaking enables Pass.
        await("Pass to be enabled", () -> {
            shake();
            return pass.isEnabled();
        });
        await("the growth to show", () -> view.radioActual > before);
        pass.performClick();
    }

    @Test
    public void twoPlayersPlayUntilTheFifthFishBurstsOnTheSecond() {
        play(2);
        // Pass is hidden while the fish falls and shown when the fall ends.
        assertEquals(View.INVISIBLE, pass.getVisibility());
        await("the fall to end", () -> pass.getVisibility() == View.VISIBLE);
        // At least one frame must have reached the shadow surface.
        assertNotNull(Shadow.<SurfaceDisplayShadow>extract(view).getLastFrame());

        shakeAndPass();
        idle(10);
        // After a pass, the turn moves to player 1 and Pass is disabled again.
        assertEquals(1, view.playerTurn);
        assertFalse(pass.isEnabled());

        // Player 1 keeps shaking, and every round asserts the turn never leaves player 1 before
        // the explosion screen is started.
        await("the fifth fish to burst", () -> {
            assertEquals(1, view.playerTurn);
            shake();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent explosion = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplosionActivity.class.getName(), explosion.getComponent().getClassName());
        assertEquals(1, explosion.getIntExtra("loser", -1));
        assertFalse(explosion.getBooleanExtra("loseComputer", true));
        // activeFish counts from 0, so 4 is the fifth fish.
        assertEquals(4, view.activeFish);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCpuGrowsTheFishOnItsTurnAndVibratesOnlyWhenAllowed() {
        play(1);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // Two rounds: first with vibration allowed, then with it off.
        for (boolean vibrate : new boolean[] {true, false}) {
            MyApplication.vibrate = vibrate;
            shakeAndPass();
            float before = view.radioActual;
            // Clears the vibrator shadow so only the CPU turn's vibration is measured.
            ShadowVibrator.reset();
            assertEquals(1, view.playerTurn);
            // The turn returns to player 0 once the CPU has played.
            await("the CPU's turn", () -> view.playerTurn == 0);

            float growth = view.radioActual - before;
            // Growth must lie between 0 and 9. The vibration lasts the truncated growth times 400
            // ms, e.g. 3.6 gives 3 and 1200 ms; with vibration off it is 0.
            assertTrue(growth >= 0 && growth <= 9);
            assertEquals(vibrate ? (long) growth * 400 : 0, shadowOf(vibrator).getMilliseconds());
        }
        view.surfaceDestroyed(view.getHolder());
    }

    @Test
    public void backLeavesForTheMainMenuWithTheThemeAgainAlsoAfterHome() {
        play(2);
        await("the fall to end", () -> pass.getVisibility() == View.VISIBLE);
        // Back after the fall must open the main menu and restart the theme.
        back(activity);
        await("the main menu", () -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, MainMenuActivity.class);
        assertMusic(R.raw.theme, true);

        play(2);
        await("the fall to end", () -> pass.getVisibility() == View.VISIBLE);
        // Home hides the window and its surface; coming back makes them again.
        game.windowFocusChanged(false).pause().stop();
        view.surfaceDestroyed(view.getHolder());
        game.start().resume();
        view.surfaceCreated(view.getHolder());
        // Back must still work after the loop has lost and regained its surface and focus in this
        // order.
        game.windowFocusChanged(true);
        back(activity);
        await("the main menu", () -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, MainMenuActivity.class);
    }

    @Test
    public void theStateStackPushesPopsAndPeeksAndEndsOnlyInitialisedStates() {
        // Built without an activity or attributes, so only the state stack is exercised.
        GameView stack = new GameView(RuntimeEnvironment.getApplication(), null);
        // popState(false) only peeks: the initial STATE_GAME stays on top.
        assertEquals(stack.STATE_GAME, stack.popState(false));
        assertTrue(stack.pushState(stack.STATE_GO_BACK));
        // A popped state that was never initialised is not queued to be ended, so the end queue
        // stays empty at -1.
        assertEquals(stack.STATE_GO_BACK, stack.popState(true));
        assertEquals(-1, stack.stateToCallEndTop);

        // The first call reports the top state as not initialised and marks it, so the second call
        // returns true.
        assertFalse(stack.isCurrentStateInit());
        assertTrue(stack.isCurrentStateInit());
        // Popping the now-initialised STATE_GAME queues it in slot 0; peeking the empty stack
        // gives STATE_NONE.
        assertEquals(stack.STATE_GAME, stack.popState(true));
        assertEquals(0, stack.stateToCallEndTop);
        assertEquals(stack.STATE_GAME, stack.stateToCallEnd[0]);
        assertEquals(stack.STATE_NONE, stack.popState(false));

        // The empty stack accepts exactly MAX_STATE_STACK pushes, and one more is refused.
        for (int i = 0; i < stack.MAX_STATE_STACK; i++) assertTrue(stack.pushState(stack.STATE_GAME));
        assertFalse(stack.pushState(stack.STATE_GAME));
    }
}
