package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

/**
 * Asks whether to play music. Either answer starts the theme, then opens CoverActivity.
 */
public class SoundActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Se define si se tiene que cargar la siguiente actividad, o si se 
	 * tiene que dejar la misma música por parte de otra actividad
	 */
	boolean goFordward = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound);
		
		Button buttonTitle = (Button) findViewById(R.id.Sound_ButtonQuestion);
		Button buttonNo = (Button) findViewById(R.id.Sound_NoButton);
		Button buttonYes = (Button) findViewById(R.id.Sound_YesButton);

		//Añadir la tipografía a los diferentes botones
		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/font.ttf");
		buttonTitle.setTypeface(face);
		buttonYes.setTypeface(face);
		buttonNo.setTypeface(face);
		
		buttonYes.setOnClickListener(this);
		buttonNo.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Sound_YesButton:
			//Carga la música y la reproduce con volumen
			Audio.play(getApplicationContext(), R.raw.theme, true, 7);
			break;
		case R.id.Sound_NoButton:
			// "No" still starts the looping theme, at stream volume 0, so later Audio.pause() and
			// Audio.start() calls find a player.
			Audio.play(getApplicationContext(), R.raw.theme, true, 0);
			break;
		}
		
		// Set before finish() so that onStop() keeps the player running for CoverActivity.
		goFordward = true;
		Intent i = new Intent(this, CoverActivity.class);
		startActivity(i);
		finish();
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// Only leaving by any other route, such as the home key, frees the shared player.
		if( !goFordward)
			Audio.release();

		super.onStop();
	}
}
