/*
 * Plays the first-launch roll-in animation for the top and bottom rolls. When the bottom roll's
 * animation ends, it opens the main menu and finishes. goFordward marks that hand-off, so onStop
 * releases audio only if the screen stops before it.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class PreMainMenuActivity extends Activity implements Animation.AnimationListener {
	
	ImageView rollTop;
	ImageView rollBottom;
	boolean goFordward = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_main_menu);
        
        rollTop = (ImageView) findViewById(R.id.ImageView_RollTop);
        Animation rollTopAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_first_enter); 
    	rollTop.setAnimation(rollTopAnimation);
    	
    	rollBottom = (ImageView) findViewById(R.id.ImageView_RollBotton);
        Animation rollBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_first_enter); 
    	rollBottom.setAnimation(rollBottomAnimation);
    	// Only the bottom roll's animation is listened to, so the main menu is opened exactly
    	// once, when that animation ends.
    	rollBottomAnimation.setAnimationListener(this);
	}
	
	public void onAnimationEnd(Animation animation) {
		// Set before starting the next screen, so the onStop that follows finish keeps audio
		// alive.
		goFordward = true;
		Intent i = new Intent(this, MainMenuActivity.class);
	    startActivity(i); 
	    finish();
	}
	
	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}
	
	protected void onDestroy() { 
		rollBottom = null;
		rollTop = null;
		super.onDestroy();
	}
	
	protected void onStop() {
		if(!goFordward) {
			Audio.release();
		}
		super.onStop();
	}
	
}
