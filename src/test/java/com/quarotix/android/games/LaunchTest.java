/*
 * A Robolectric test that starts the app the way a launcher does. It reads the package's launch
 * intent, loads the activity class that intent names and builds that activity with the same
 * intent. It then checks the application class. It also checks that the newest wake lock is held
 * while the screen is resumed and released while it is paused, and that the intro video view was
 * given a fixed resource URI.
 */
package com.quarotix.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.VideoView;

import com.quarotix.android.games.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** Starts the app as a launcher does: the package's launch intent, then that activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheIntroVideoWithTheWakeLockHeldWhileOnScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry from the manifest Robolectric loaded; with no launcher
        // activity this is null and the next statement throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass makes a launcher component that is not an Activity fail here with a
        // ClassCastException rather than later.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // setup() drives create, start, resume and visible, so the wake lock and the video view
        // exist before the checks.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, launch).setup();
        Activity activity = controller.get();

        assertTrue(app instanceof MyApplication);
        // getLatestWakeLock returns the most recently created lock, so this follows whichever lock
        // the launch path made last.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Pausing must release the lock and resuming must take it again; both directions are
        // checked on the same lock object.
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(lock.isHeld());
        VideoView intro = activity.findViewById(R.id.PresentationVideoView);
        // The expected URI is a literal, so it only matches while the generated resource id in it
        // stays the same.
        assertEquals("android.resource://com.quarotix.android.games/2131099653",
                shadowOf(intro).getVideoURIString());
    }
}
