/*
 * Plays a bundled intro video and, when it completes, opens the sound screen and finishes.
 * Playback starts only after the player reports that it is prepared. goFordward is set on that
 * hand-off, so onStop releases audio only when the screen stops earlier.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class PresentationActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
		
	private VideoView mVideoView;
	boolean goFordward = false;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.presentation);
        
        mVideoView = (VideoView) findViewById(R.id.PresentationVideoView);
        mVideoView.setOnCompletionListener(this);
       
        // An android.resource URI is the package name followed by the raw resource id, so the
        // string must name this app's package for the video to resolve.
        String uriStr = "android.resource://com.quarotix.android.games/" + R.raw.presentation;
        
        Uri uri = Uri.parse(uriStr);
        mVideoView.setVideoURI(uri);
        
        mVideoView.setOnPreparedListener(this);
    }

	public void onCompletion(MediaPlayer mp) {
		goFordward = true;
		Intent i = new Intent(this, SoundActivity.class);      
	    startActivity(i); 
	    finish();
	}

	public void onPrepared(MediaPlayer mp) {
		// Focus is requested before starting, so the video view receives input while playing.
		mVideoView.requestFocus();
		mVideoView.start();
	}
	
	protected void onDestroy() {
		mVideoView = null;
		super.onDestroy();
	}

	protected void onStop() {
		if(!goFordward) {
			Audio.release();
		}
		super.onStop();
	}
	
}
