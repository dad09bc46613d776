/*
 * Lets the user pick a player count from 1 to 4, shown as the text of a button between minus and
 * plus buttons. The minus and plus backgrounds switch between enabled and disabled drawables at
 * the limits. Ok or Back play exit animations and set action. The paper's exit animation then
 * calls onAnimationEnd, which either opens the versus screen with the count as the "players" extra
 * or returns to the main menu. Taps are ignored while the count button is animating, and
 * goFordward keeps onStop from releasing audio on those hand-offs.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class PlayerMenuActivity extends Activity implements View.OnClickListener, Animation.AnimationListener{
	
	Button buttonLess;
	Button buttonAdd;
	Button buttonOk;
	Button buttonPlayers;
	ImageView rollTop;
	ImageView rollBottom;
	ImageView paper;
	boolean goFordward = false;
	/**
	 * Pending destination: ACTIVITY_MAIN_MENU or ACTIVITY_VERSUS. -1 never navigates.
	 */
	int action = -1;
	
	/**
	 * Enabled and disabled backgrounds are loaded once in onCreate and reused on each minus or
	 * plus tap instead of being looked up per click.
	 */
	Drawable drawableLessEnable;
	Drawable drawableLessDisable;
	
    Drawable drawableAddEnable;
	Drawable drawableAddDisable;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_menu);
		
		buttonLess = (Button) findViewById(R.id.Button_PlayerMenu_Less);
        buttonLess.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        buttonLess.setOnClickListener(this);
        
        buttonAdd = (Button) findViewById(R.id.Button_PlayerMenu_Add);
        buttonAdd.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        buttonAdd.setOnClickListener(this);
        
        buttonOk = (Button) findViewById(R.id.Button_PlayerMenu_Ok);
        buttonOk.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        buttonOk.setOnClickListener(this);
        
        buttonPlayers = (Button) findViewById(R.id.Button_PlayerMenu_Players);
        buttonPlayers.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_menu_button01_enter));
        // Only the player-count button uses the custom typeface.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		buttonPlayers.setTypeface(face);
		
		rollTop = (ImageView) findViewById(R.id.ImageView_RollTop);
        Animation rollTopAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_enter); 
    	rollTop.setAnimation(rollTopAnimation);
    	
    	rollBottom = (ImageView) findViewById(R.id.ImageView_RollBotton);
        Animation rollBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_enter); 
    	rollBottom.setAnimation(rollBottomAnimation);
    	
    	paper = (ImageView) findViewById(R.id.ImageView_Paper);
        Animation paperAnimation = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_enter); 
    	paper.setAnimation(paperAnimation);
    	
    	drawableLessEnable = getApplicationContext().getResources().getDrawable(R.drawable.button_less_enable);
    	drawableLessDisable = getApplicationContext().getResources().getDrawable(R.drawable.button_less_disable);
    	drawableAddDisable = getApplicationContext().getResources().getDrawable(R.drawable.button_plus_disable);
    	drawableAddEnable = getApplicationContext().getResources().getDrawable(R.drawable.button_plus_enable);
	}
	
	public void onClick(View v) {
		int number;
		// The count button stands for all views, which animate together; taps during an enter or
		// exit animation are dropped.
		if (buttonPlayers.getAnimation() == null || buttonPlayers.getAnimation().hasEnded()) {
        	switch (v.getId()) {
		        // The count is kept only as the button's text, starting from whatever the layout
		        // sets, and is parsed back on each tap.
		        case R.id.Button_PlayerMenu_Less: 	number = Integer.parseInt(buttonPlayers.getText().toString());
											    	// The floor is 1. For example, at 2 a tap gives 1
											    	// and greys out minus; at 1 the text stays
											    	// unchanged.
											    	if(number > 1) {
											    		number--;
													   	buttonPlayers.setText(number+"");
											    		if(number == 1)
											    			buttonLess.setBackgroundDrawable(drawableLessDisable);
											    	}
											    	// After any minus tap the count is at most 3, so
											    	// plus is shown as enabled again.
											    	buttonAdd.setBackgroundDrawable(drawableAddEnable);
		        									break;
        										
		        case R.id.Button_PlayerMenu_Add: 	number = Integer.parseInt(buttonPlayers.getText().toString());
										    		// The ceiling is 4. For example, at 3 a tap gives 4
										    		// and greys out plus; at 4 nothing changes.
										    		if(number < 4) {
											            number++;
											    		buttonPlayers.setText(number+"");
											    		if(number == 4)
											    			buttonAdd.setBackgroundDrawable(drawableAddDisable);
											    	}
											    	// After any plus tap the count is at least 2, so
											    	// minus is shown as enabled again.
											    	buttonLess.setBackgroundDrawable(drawableLessEnable);
		        									break;
		        // Ok starts the shared exit sequence. The destination is recorded below, before
		        // the paper's exit animation can end.
		        case R.id.Button_PlayerMenu_Ok:   	buttonLess.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
										            buttonAdd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
										            buttonOk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
										            buttonPlayers.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
										        
										            Animation animationRollTop = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_exit);
										            Animation animationRollBottom = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_exit);
										            Animation animationPaper = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_exit);
										            
										        	rollTop.startAnimation(animationRollTop);
										        	rollBottom.startAnimation(animationRollBottom);
										        	paper.startAnimation(animationPaper);
										        	// Only the paper's exit animation carries the
										        	// listener, so navigation happens once per exit.
										        	animationPaper.setAnimationListener(this);
										          	action = ActivitiesConstants.ACTIVITY_VERSUS;
										          	break;
        	}
		}
	}

	protected void onRestart() {
		super.onRestart();
	}
	
	protected void onResume() {
		super.onResume();
		// The enter animations are replayed on return. The first resume after onCreate skips this
		// block because the attached roll animation has not ended yet.
		if (rollTop.getAnimation() == null || rollTop.getAnimation().hasEnded()) {
			Animation animationRollTop = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_top_enter);
	        Animation animationRollBottom = AnimationUtils.loadAnimation(this, R.anim.main_menu_roll_bottom_enter);
	        Animation animationPaper = AnimationUtils.loadAnimation(this, R.anim.main_menu_paper_enter);
	        
	        rollTop.startAnimation(animationRollTop);
	        rollBottom.startAnimation(animationRollBottom);
	        paper.startAnimation(animationPaper);
	        
	        buttonLess.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
	        buttonAdd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
	        buttonOk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
	        buttonPlayers.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button01_enter));
		}
	}

	public void onAnimationEnd(Animation animation) {
		Intent i;
		
		// If action is still -1, nothing happens.
		switch(action) {
			case ActivitiesConstants.ACTIVITY_MAIN_MENU:  goFordward = true;
					 i = new Intent(this, MainMenuActivity.class);
       				 startActivity(i); 
       				 finish();
       				 break;
       				 
       		case ActivitiesConstants.ACTIVITY_VERSUS: goFordward = true;
					 i = new Intent(this, VersusActivity.class);
					 // The count is read from the button text when the animation ends; for
					 // example, the text "3" is sent as the integer 3.
					 i.putExtra("players", Integer.parseInt(buttonPlayers.getText().toString()));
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
			// Back uses the minus button as its animation guard and always returns true, so the
			// default finish never runs; it routes to the main menu through the same exit
			// sequence.
			case KeyEvent.KEYCODE_BACK : if (buttonLess.getAnimation() == null || buttonLess.getAnimation().hasEnded()) {
								             action = ActivitiesConstants.ACTIVITY_MAIN_MENU;
								        	 buttonLess.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								             buttonAdd.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								             buttonOk.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								             buttonPlayers.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_menu_button_exit));
								             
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
	 * Drops the view and drawable references before teardown.
	 */
	protected void onDestroy() {
		buttonAdd = null;
		buttonLess = null;
		buttonOk = null;
		buttonPlayers = null;
		rollTop = null;
        rollBottom = null;
        paper = null;
        drawableLessEnable = null;
        drawableLessDisable = null;
        drawableAddEnable = null;
        drawableAddDisable = null;
		super.onDestroy();
	}

	protected void onStop() {
		// Audio is released only if this screen stops without having started the next one.
		if(!goFordward) {
			Audio.release();
		}
		super.onStop();
	}
}
