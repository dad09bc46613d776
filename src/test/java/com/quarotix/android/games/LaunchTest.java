package com.quarotix.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.quarotix.android.games.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** Starts the app as a launcher does: the package's launch intent, then that activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheIntroVideoWithTheWakeLockHeld() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        assertTrue(app instanceof MyApplication);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        VideoView intro = activity.findViewById(R.id.PresentationVideoView);
        assertEquals("android.resource://com.quarotix.android.games/2131099653",
                shadowOf(intro).getVideoURIString());
    }
}
