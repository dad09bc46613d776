package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

/**
 * Activity Del Versus
 */
public class VersusActivity extends Activity {

	// Variables de control
	int numberPlayers;
	boolean startedGame;
	
	/**
	 * Se define si se tiene que cargar la siguiente actividad, o si se
	 * tiene que dejar la misma música por parte de otra actividad
	 */
	boolean goFordward = false;

	/**
	 * Metodo que se llama cuando se arranca la actividad
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Contenido de la vista
		setContentView(R.layout.versus);
		
		// Callers must pass an int extra "players". getExtras() is not null-checked, and a missing
		// key reads as 0.
		numberPlayers = (this.getIntent().getExtras()).getInt("players");
		
		//Añadir la tipografía a los diferentes botones
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/font.ttf");
		
		// Player 1
		ImageView iv = (ImageView) findViewById(R.id.ImageView_Versus_Player1);
		TextView tv = (TextView) findViewById(R.id.TextView_Versus_Player1);
		tv.setTypeface(face);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.versus_button_enter_left);
		// Entry delays step by 400 ms per player (200, 600, 1000, 1400), alternating left and
		// right animations.
		animation.setStartOffset(200);
		iv.setAnimation(animation);
		tv.setAnimation(animation);

		// Player 2
		iv = (ImageView) findViewById(R.id.ImageView_Versus_Player2);
		tv = (TextView) findViewById(R.id.TextView_Versus_Player2);
		tv.setTypeface(face);
		// Only exactly one player turns slot 2 into the CPU. With 0 it keeps the layout defaults.
		if(numberPlayers == 1) {
			// Es un jugador y el otro es el CPU
			tv.setText(R.string.cpu);
			iv.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.computer));
		}
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.versus_button_enter_right);
		animation.setStartOffset(600);
		iv.setAnimation(animation);
		tv.setAnimation(animation);
		
		// Player 3
		iv = (ImageView) findViewById(R.id.ImageView_Versus_Player3);
		tv = (TextView) findViewById(R.id.TextView_Versus_Player3);
		tv.setTypeface(face);
		// Slot 3 is shown only for three or more players, and slot 4 only for four.
		if(numberPlayers <= 2) {
			tv.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.INVISIBLE);
		} else {
			animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.versus_button_enter_left);
			animation.setStartOffset(1000);
			iv.setAnimation(animation);
			tv.setAnimation(animation);
		}
		
		// Player 4
		iv = (ImageView) findViewById(R.id.ImageView_Versus_Player4);
		tv = (TextView) findViewById(R.id.TextView_Versus_Player4);
		tv.setTypeface(face);
		if(numberPlayers <= 3) {
			tv.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.INVISIBLE);
		} else {
			animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.versus_button_enter_right);
			animation.setStartOffset(1400);
			iv.setAnimation(animation);
			tv.setAnimation(animation);	
		}
		
		startedGame = false;
	}
	
	/**
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@SuppressWarnings("static-access")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Guards against several touches arriving before finish() takes effect, each of which
		// would launch another GameActivity.
		if(!startedGame) {
			startedGame = true;
			// Music is paused rather than released. goFordward keeps onStop() from releasing the
			// player.
			Audio.pause();
			goFordward = true;
			Intent i = new Intent(this, GameActivity.class);
			// The outgoing extra key is "numberPlayers", not the "players" key read in onCreate().
			i.putExtra("numberPlayers", numberPlayers);
			startActivity(i);
			finish();
		}
		
	    return true;
    }
	
	/**
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back returns to the player menu and resumes the paused music.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	goFordward = true;
	    	Intent i = new Intent(this, PlayerMenuActivity.class);
	    	startActivity(i);
	    	finish();
	    	Audio.start();
	    }
	
	    // Back is consumed here. Other keys, such as the volume keys, get the default handling.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
    {
        // Started here because an AnimationDrawable cannot start while the window is still being
        // attached in onCreate(). This runs on every focus change, gained or lost.
        ImageView imageView = (ImageView) findViewById(R.id.ImageView_Versus_TouchScreen);
        AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
        animation.start();
        super.onWindowFocusChanged(hasFocus);
    }
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		
		if( !goFordward)
			Audio.release();

		super.onStop();
	}
}
