package com.quarotix.android.games.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Process-wide flag, reset to true each time the process starts.
	 */
	public static boolean vibrate = true;
	
	//Reservar la bateria
	protected PowerManager.WakeLock mWakeLock;
	
	@Override
	public void onCreate() {
		
		// Inicialización del vibrador, por defecto vibración activada
    	vibrate = true;
		
    	//Reservar la bateria
    	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen-bright wake lock is held while one of the screens is in front: it is
        // released when a screen pauses and taken again when one resumes. It requires the
        // WAKE_LOCK permission.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Hot Fugu");
        mWakeLock.acquire();
        registerActivityLifecycleCallbacks(this);
        
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		
		if(mWakeLock.isHeld()) mWakeLock.release();
		
		super.onTerminate();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if(!mWakeLock.isHeld()) mWakeLock.acquire();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if(mWakeLock.isHeld()) mWakeLock.release();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
	
}
