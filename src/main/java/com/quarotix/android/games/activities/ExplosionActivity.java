/*
 * Shows a losing-player screen. It names the loser from the intent extras and plays the bundled
 * bang video behind a still image. After a delay it shows the name and lose texts, and it repeats
 * the end of the video until the user leaves. Two background threads read UI fields, so those
 * fields are volatile and are checked for the null that onDestroy sets. A touch down or the back
 * key calls Audio.release, plays the theme looped and sets goFordward, which ends the repeat loop
 * and makes onStop skip its release; then it opens the main menu.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class ExplosionActivity extends Activity implements MediaPlayer.OnPreparedListener {

    private volatile VideoView videoView;
    private ImageView imageView;
    private TextView playerTextView;
    private TextView loseTextView;

    /**
     * Read by the repeat loop on another thread, hence volatile; once it is true the loop exits at
     * its next check.
     */
    volatile boolean goFordward = false;

    /** The newest tail loop. Each onPrepared starts one, and an older one ends. */
    private volatile Thread onCompletionThread;
    
    @Override
    public void onCreate( Bundle icicle ) {

        super.onCreate( icicle );

        setContentView( R.layout.explosion );

        Typeface face = Typeface.createFromAsset( getAssets(),
                "fonts/font.ttf" );

        playerTextView = (TextView)this
                .findViewById( R.id.TextView_Explosion_Player );
        playerTextView.setTypeface( face );

        loseTextView = (TextView)this
                .findViewById( R.id.TextView_Explosion_Lose );
        loseTextView.setTypeface( face );

        // Player name strings are consecutive resources starting at player_1
        if ( getIntent().getExtras().getBoolean( "loseComputer" ) ) playerTextView
                .setText( R.string.cpu );
        else
            playerTextView.setText( R.string.player_1
                    + getIntent().getExtras().getInt( "loser" ) );

        imageView = (ImageView)this.findViewById( R.id.ImageView_Explosion );
        videoView = (VideoView)findViewById( R.id.VideoView_Explosion );

        videoView.setOnPreparedListener( this );

        String uriStr = "android.resource://com.quarotix.android.games/" + R.raw.bang;
        Uri uri = Uri.parse( uriStr );

        videoView.setVideoURI( uri );
        
        // Delay thread: after 2300 ms it posts the reveal of both texts to the UI thread, since
        // views may only be changed there.
        Thread t = new Thread( new Runnable() {

            @Override
            public void run() {

                try {
                    
                    Thread.sleep( 2300 );
                    
                }
                catch ( InterruptedException e ) {
                    
                    e.printStackTrace();
                    
                }

                runOnUiThread( new Runnable() {

                    @Override
                    public void run() {

                        // Gone once the screen is destroyed, as when the user leaves early.
                        if ( playerTextView == null ) return;

                        playerTextView.setVisibility( View.VISIBLE );
                        loseTextView.setVisibility( View.VISIBLE );
                        
                    }
                    
                } );

            }
        } );

        t.start();

    }

    @Override
    public void onPrepared( MediaPlayer mp ) {

        videoView.start();

        // Posted to the UI thread, where it pauses 100 ms before clearing the still image that
        // covers the video.
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                
                try {
                    
                    Thread.sleep( 100 );
                    
                }
                catch ( InterruptedException e ) {
                    
                    e.printStackTrace();
                    
                }

                imageView.setImageDrawable( null );

            }

        } );

        // Replacing the field makes any earlier loop fail its thread check, so only the newest
        // loop keeps seeking.
        onCompletionThread = new Thread( new Runnable() {

            public void run() {

                // Ends once the user navigates away, onDestroy nulls videoView or a newer loop
                // starts. Each use reads videoView once, so onDestroy cannot null it in between.
                VideoView video;
                while ( !goFordward && ( video = videoView ) != null
                        && onCompletionThread == Thread.currentThread() ) {

                    try {
                        
                        // Sleeps for the clip length less 50 ms, then seeks to 2700 ms and
                        // restarts. Example: a 4000 ms clip wakes at 3950 ms on the first pass and
                        // replays from 2700.
                        Thread.sleep( video.getDuration() - 50 );
                        
                    }
                    catch ( InterruptedException e ) {
                        
                        e.printStackTrace();
                        
                    }
                    
                    video = videoView;
                    // Checked again after the sleep, because onDestroy or a newer onPrepared may
                    // have run in the meantime.
                    if ( video != null && onCompletionThread == Thread.currentThread() ) {
                        
                        video.seekTo( 2700 );
                        video.start();
                        
                    }

                }

            }

        } );

        onCompletionThread.start();

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        boolean result = true;

        switch ( keyCode ) {

        case KeyEvent.KEYCODE_BACK:

            // Switches to the theme before leaving; goFordward, set next, then stops the repeat
            // loop and the release in onStop.
            Audio.release();
            Audio.play( this.getApplicationContext(), R.raw.theme, true );
            
            goFordward = true;
            
            videoView.pause();
            
            Intent i = new Intent( this, MainMenuActivity.class );
            startActivity( i );

            finish();

            break;

        default:

            result = super.onKeyDown( keyCode, event );

            break;
            
        }

        return result;

    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        
        switch ( event.getAction() ) {
        
            case MotionEvent.ACTION_DOWN:

                Audio.release();
                Audio.play( this.getApplicationContext(), R.raw.theme, true );
                
                goFordward = true;
                
                Intent i = new Intent( this, MainMenuActivity.class );
                startActivity( i );

                finish();
                
                break;
            
        }
        
        // The press is still passed to the base handler after navigation starts, as are all other
        // actions.
        return super.onTouchEvent( event );
        
    }

    @Override
    protected void onDestroy() {

        // Nulling these lets the delayed reveal and the repeat loop detect that the screen is gone
        // and stop.
        videoView = null;
        imageView = null;
        playerTextView = null;
        loseTextView = null;

        super.onDestroy();

    }

    @Override
    protected void onStop() {
        
        if ( !goFordward ) Audio.release();
        
        super.onStop();
        
    }

}
