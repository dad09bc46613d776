/*
 * Title screen that animates in a background, a logo and a button styled with a font from the
 * assets. A click opens PreMainMenuActivity and finishes this screen. goFordward is set before
 * that start so onStop skips Audio.release; stopping any other way calls it.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class CoverActivity extends Activity implements View.OnClickListener {
	
	boolean goFordward = false;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );

		setContentView( R.layout.cover );
		
		ImageView cover = (ImageView)findViewById( R.id.ImageView_Background );
		
		// Attached with setAnimation rather than started, so each of the three animations runs
		// once its view is drawn.
		Animation coverAnimation = AnimationUtils.loadAnimation( this, R.anim.cover_alpha ); 
		
		cover.setAnimation( coverAnimation );
		
		ImageView coverLogo = (ImageView)findViewById( R.id.ImageView_CoverLogo );
	
		Animation coverLogoAnimation = AnimationUtils.loadAnimation( this, R.anim.cover_logo );
		
		coverLogo.setAnimation( coverLogoAnimation );
		
		Button coverButton = (Button)findViewById( R.id.Cover_Button );
		
		Animation coverButtonAnimation = AnimationUtils.loadAnimation( this, R.anim.cover_buttom );
		
		coverButton.setAnimation( coverButtonAnimation );  
		
		Typeface face = Typeface.createFromAsset( getAssets(), "fonts/font.ttf" );

		coverButton.setTypeface( face );
		
		coverButton.setOnClickListener( this );

	}

	@Override
	public void onClick( View view ) {
		
		// Must be set before finish so the onStop that follows sees it.
		goFordward = true;
		
		Intent i = new Intent( this, PreMainMenuActivity.class );
		startActivity( i );
			
		finish();
		
	}
		
	@Override
	protected void onStop() {

		if ( !goFordward ) Audio.release();
		
		super.onStop();
		
	}
}
