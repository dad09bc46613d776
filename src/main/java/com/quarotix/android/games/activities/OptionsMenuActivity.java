/*
 * Shows an options screen drawn as a scroll: the paper, the two rolls and six controls slide in
 * with enter animations. A seek bar sets the audio volume and one button toggles the shared
 * vibrate flag. Ok, Credits or Back play exit animations on every view and record the destination
 * in action. Only the paper's exit animation reports back, so onAnimationEnd starts the next
 * screen once that animation finishes. Input is ignored while the volume tab is still animating,
 * and goFordward tells onStop whether the screen is handing off to another of these screens.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.application.MyApplication;
import com.quarotix.android.games.audio.Audio;

/**
 * Acts as its own listener for clicks, animation callbacks and seek bar changes, so the fields
 * below are shared by all of those callbacks.
 */
public class OptionsMenuActivity extends Activity implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {

	ImageView imageViewTabVolume;
	ImageView rollTop;
	ImageView rollBottom;
	ImageView paper;
	TextView textViewVolume;
	SeekBar seekBarVolumne;
	Button buttonOk;
	Button buttonVibration;
	Button buttonCredits;
	/**
	 * Set just before another screen is started; onStop reads it and releases audio only when the
	 * screen stops without having started one.
	 */
	boolean goFordward = false;
	/**
	 * Pending destination read by onAnimationEnd: ACTIVITY_MAIN_MENU or ACTIVITY_CREDITS, and -1
	 * means nothing, so an animation ending does not navigate.
	 */
	int action = -1;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_menu);
		
		// The typeface is loaded once and applied to the volume label and the Credits and
		// Vibration buttons; the Ok button keeps the layout's font.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        imageViewTabVolume = (ImageView) findViewById(R.id.ImageView_OptionsMenu_TabVolume);
        // setAnimation only attaches the animation, which runs when the view is next drawn, so the
        // scroll and all controls enter together on first display.
        imageViewTabVolume.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        
        textViewVolume = (TextView) findViewById(R.id.TextView_OptionsMenu_Volume);
        textViewVolume.setTypeface(face);
        textViewVolume.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));

        seekBarVolumne = (SeekBar) findViewById(R.id.SeekBar_OptionsMenu_bar);
        seekBarVolumne.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        // The maximum is set before the progress because a SeekBar clamps progress to its current
        // maximum; for example, a progress of 150 set against the default maximum of 100 would be
        // stored as 100.
        seekBarVolumne.setMax(Audio.getMaxVolume());
        seekBarVolumne.setProgress(Audio.getVolume());
        // The listener is attached after the initial progress is set, and only onStopTrackingTouch
        // acts, so opening the screen never writes a volume.
        seekBarVolumne.setOnSeekBarChangeListener(this);
        
        buttonOk = (Button) findViewById(R.id.Button_OptionsMenu_Ok);
        buttonOk.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        buttonOk.setOnClickListener(this);
        
        buttonCredits = (Button) findViewById(R.id.Button_OptionsMenu_Credits);
		buttonCredits.setTypeface(face);
        buttonCredits.setOnClickListener(this);
        buttonCredits.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        
        buttonVibration = (Button) findViewById(R.id.Button_OptionsMenu_Vibration);
		buttonVibration.setTypeface(face);
        buttonVibration.setOnClickListener(this);
        buttonVibration.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));

        rollTop = (ImageView) findViewById(R.id.ImageView_RollTop);
        Animation rollTopAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_enter); 
    	rollTop.setAnimation(rollTopAnimation);
    	
    	rollBottom = (ImageView) findViewById(R.id.ImageView_RollBotton);
        Animation rollBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_enter); 
    	rollBottom.setAnimation(rollBottomAnimation);
    	
    	paper = (ImageView) findViewById(R.id.ImageView_Paper);
        Animation paperAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_enter); 
    	paper.setAnimation(paperAnimation);
    	
	}
	
	public void onClick(View v) {
		// The volume tab stands for all views, since they all start animating together; while any
		// enter or exit animation is still running, taps do nothing, so a second tap cannot
		// restart the exit.
		if (imageViewTabVolume.getAnimation() == null || imageViewTabVolume.getAnimation().hasEnded()) {
        	switch (v.getId()) {
		        case R.id.Button_OptionsMenu_Ok     : 	action = ActivitiesConstants.ACTIVITY_MAIN_MENU;
	        										break;
	        										
		        case R.id.Button_OptionsMenu_Credits: 	action = ActivitiesConstants.ACTIVITY_CREDITS;
	        										break;
	        										
		        // The label shows the state after the toggle: when vibrate is true the label
		        // becomes the "off" text and the flag flips to false.
		        case R.id.Button_OptionsMenu_Vibration: if(MyApplication.vibrate)
				    									buttonVibration.setText(R.string.vibration_off);
			    									else
			    										buttonVibration.setText(R.string.vibration_on);
        											MyApplication.vibrate = !MyApplication.vibrate;
        											// Returning here skips the exit animations, so
        											// toggling vibration keeps the screen open.
        											return;
				        
        	}
        	
        	// Exit sequence shared in shape with the Back key handling: every view gets a fresh
        	// exit animation, and navigation waits for the paper's.
        	imageViewTabVolume.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
            textViewVolume.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
            seekBarVolumne.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
            buttonOk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
            buttonCredits.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
            buttonVibration.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));

            Animation animationRollTop = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_exit);
            Animation animationRollBottom = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_exit);
            Animation animationPaper = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_exit);

            rollTop.startAnimation(animationRollTop);
        	rollBottom.startAnimation(animationRollBottom);
        	paper.startAnimation(animationPaper);
        	// The listener is only on the paper's exit animation, so onAnimationEnd runs once per
        	// exit. The enter animations have no listener, so their ending never navigates.
        	animationPaper.setAnimationListener(this);
		}
	}

	/**
	 * Only delegates; re-entry animations are handled in onResume.
	 */
	protected void onRestart() {
		super.onRestart();
	}
	
	protected void onResume() {
		super.onResume();
		// The enter animations are replayed when the screen comes back. On the first resume after
		// onCreate the roll's attached animation has not ended yet, so this block is skipped and
		// the animations are not started twice.
		if (rollTop.getAnimation() == null || rollTop.getAnimation().hasEnded()) {
        	Animation animationRollTop = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_enter);
            Animation animationRollBottom = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_enter);
            Animation animationPaper = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_enter);
            
        	rollTop.startAnimation(animationRollTop);
        	rollBottom.startAnimation(animationRollBottom);
        	paper.startAnimation(animationPaper);
        	imageViewTabVolume.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
        	textViewVolume.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
        	seekBarVolumne.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
        	buttonOk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
        	buttonCredits.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
        	buttonVibration.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
		}
	}

	public void onAnimationEnd(Animation animation) {
		Intent i;
		
		// With action still at -1 no case matches, so an animation ending without a chosen
		// destination does nothing.
		switch(action) {
			// goFordward is set before startActivity and finish, so the later onStop sees it and
			// keeps audio running.
			case ActivitiesConstants.ACTIVITY_MAIN_MENU:	 goFordward = true;
					 i = new Intent(this, MainMenuActivity.class);
       				 startActivity(i); 
       				 // Finishing removes this screen from the back stack; the main menu is reached
       				 // through a new intent instead.
       				 finish();
       				 break;
			case ActivitiesConstants.ACTIVITY_CREDITS: goFordward = true;
 					 i = new Intent(this, CreditsActivity.class);
       				 startActivity(i); 
       				 finish();
       				 break;
		}
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		switch(keyCode) {
			// Back is handled here rather than by the default behaviour, and the method returns
			// true even when the tap is ignored mid-animation, so the system never finishes the
			// screen directly. Other keys go to the default handling.
			case KeyEvent.KEYCODE_BACK : if (imageViewTabVolume.getAnimation() == null || imageViewTabVolume.getAnimation().hasEnded()) {
								         action = ActivitiesConstants.ACTIVITY_MAIN_MENU;
								         imageViewTabVolume.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								         textViewVolume.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								         seekBarVolumne.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								         buttonOk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								         buttonCredits.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								         buttonVibration.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));

								         Animation animationRollTop = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_exit);
								         Animation animationRollBottom = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_exit);
								         Animation animationPaper = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_exit);

								         rollTop.startAnimation(animationRollTop);
							           	 rollBottom.startAnimation(animationRollBottom);
							           	 paper.startAnimation(animationPaper);
							           	 animationPaper.setAnimationListener(this);
									}
								    	break;
								    						        								    		
			default	   : 		    r = super.onKeyDown(keyCode, event);
								    break;
		}
		return r;		
	}
	
	/**
	 * Drops the view references before the activity is torn down.
	 */
	protected void onDestroy() { 
		buttonOk = null;
		buttonCredits = null;
		imageViewTabVolume = null;
        textViewVolume = null;
        seekBarVolumne = null;
        rollTop = null;
        rollBottom = null;
        paper = null;
		super.onDestroy();
	}

	/**
	 * Intentionally empty: the volume is not changed while the thumb is dragged.
	 */
	public void onProgressChanged(SeekBar seekbar, int progress, boolean flag) {
		
	}

	public void onStartTrackingTouch(SeekBar seekbar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekbar) {
		// The volume is applied once, when the finger lifts, using a progress between 0 and the
		// maximum set in onCreate.
		Audio.setVolume(seekbar.getProgress());
	}

	protected void onStop() {
		// Audio is released only when the screen stops without having started another screen, for
		// example when the user leaves this screen some other way.
		if(!goFordward) {
			Audio.release();
		}
		super.onStop();
	}

	
}
