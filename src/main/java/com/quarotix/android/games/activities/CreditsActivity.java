/*
 * Plays the credits video on a loop under credits music while two text views cycle through paired
 * title and text strings. Each round starts an enter animation on both views. Only the text
 * animation has a listener, and its end advances both string ids, sets the texts and starts the
 * next round, so the cycle runs until the screen leaves. A touch down or the back key opens the
 * main menu. onStop then swaps to the theme if goFordward is set, or only calls Audio.release
 * otherwise.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.VideoView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class CreditsActivity extends Activity implements MediaPlayer.OnCompletionListener,
        Animation.AnimationListener {

    private VideoView videoView;

    private TextView textViewTitle;
    private TextView textViewText;

    /**
     * Resource ids of the strings on screen. They step by one, so the title and text strings must
     * have consecutive ids from credits_title_01 and credits_text_01, with credits_text_12 as the
     * last text.
     */
    int idTextTitle;
    int idTextText;
    int idMaxTextText;

    boolean goFordward = false;

    @Override
    public void onCreate( Bundle icicle ) {

        super.onCreate( icicle );

        this.setContentView( R.layout.credits );

        // Audio.release comes before play, the same pair this screen's onStop uses to switch to
        // the theme.
        Audio.release();
        Audio.play( this.getApplicationContext(), R.raw.credits_music, true );

        videoView = (VideoView)findViewById( R.id.VideoView_Credits );

        videoView.setOnCompletionListener( this );

        // Builds an android.resource URI from the package name and the raw resource id so
        // VideoView can open the bundled video.
        String uriStr = "android.resource://com.quarotix.android.games/" + R.raw.credits;
        Uri uri = Uri.parse( uriStr );

        videoView.setVideoURI( uri );

        videoView.requestFocus();
        videoView.start();

        Typeface face = Typeface.createFromAsset( getAssets(),
                "fonts/font.ttf" );

        textViewTitle = (TextView)this
                .findViewById( R.id.TextView_Credits_Title );
        textViewTitle.setTypeface( face );

        textViewText = (TextView)this.findViewById( R.id.TextView_Credits_Text );
        textViewText.setTypeface( face );

        idTextText = R.string.credits_text_01;
        idMaxTextText = R.string.credits_text_12;
        idTextTitle = R.string.credits_title_01;

        Animation animation = AnimationUtils.loadAnimation( this
                .getApplicationContext(), R.anim.credits_enter_down );
        // The title animation gets no listener, so the end of the text animation drives both
        // views.
        animation.setAnimationListener( this );

        textViewText.startAnimation( animation );

        textViewTitle.startAnimation( AnimationUtils.loadAnimation( this
                .getApplicationContext(), R.anim.credits_enter_up ) );

    }

    @Override
    public void onCompletion( MediaPlayer mp ) {

        // Rewinds and restarts on each completion, so the video repeats for as long as the screen
        // is shown.
        videoView.seekTo( 0 );
        videoView.start();

    }

    @Override
    public void onAnimationEnd( Animation animation ) {

        // Example: the first end moves from text_01 to text_02 and shows it. After text_12 the ids
        // go one past the maximum, and both are reset to the 01 strings.
        idTextText += 1;
        idTextTitle += 1;

        if ( idTextText > idMaxTextText ) {

            idTextText = R.string.credits_text_01;
            idTextTitle = R.string.credits_title_01;

        }

        textViewText.setText( idTextText );
        textViewTitle.setText( idTextTitle );

        // A fresh animation with the listener attached again is loaded each round, which keeps the
        // cycle going.
        Animation animation_down = AnimationUtils.loadAnimation( this
                .getApplicationContext(), R.anim.credits_enter_down );
        animation_down.setAnimationListener( this );

        textViewText.startAnimation( animation_down );

        textViewTitle.startAnimation( AnimationUtils.loadAnimation( this
                .getApplicationContext(), R.anim.credits_enter_up ) );

    }

    @Override
    public void onAnimationRepeat( Animation animation ) {

    }

    @Override
    public void onAnimationStart( Animation animation ) {

    }

    /**
     * Only the press goes to the main menu, so one tap does not start it more than once.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {

        if ( event.getAction() != MotionEvent.ACTION_DOWN ) return false;

        goFordward = true;

        Intent i = new Intent( this, MainMenuActivity.class );
        startActivity( i );

        finish();

        return false;

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        boolean result = true;

        switch ( keyCode ) {

        case KeyEvent.KEYCODE_BACK :

            goFordward = true;

            Intent i = new Intent( this, MainMenuActivity.class );
            startActivity( i );

            finish();

            break;

        default :

            result = super.onKeyDown( keyCode, event );

            break;

        }

        return result;

    }

    @Override
    protected void onDestroy() {

        videoView = null;

        textViewTitle = null;
        textViewText = null;

        super.onDestroy();

    }

    @Override
    protected void onStop() {

        // Both branches call Audio.release. Navigating to the main menu also starts the theme
        // looped, while leaving any other way stops at the release.
        if ( !goFordward ) Audio.release();
        else {

            Audio.release();
            Audio.play( this.getApplicationContext(), R.raw.theme, true );

        }

        super.onStop();

    }

}
