package com.quarotix.android.games.application;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

public class MyApplication extends Application {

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
        // The screen-bright wake lock is taken for the process lifetime and released only in
        // onTerminate(). It requires the WAKE_LOCK permission.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Hot Fugu");
        mWakeLock.acquire();
        
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		
		mWakeLock.release();
		
		super.onTerminate();
	}
	
}
