/*
 * Hosts the game's GameView and a pass button, handing the view this activity and the player count
 * from the intent. The GameView is the button's click listener and receives every key press. It
 * calls back setButtonEnable, setButtonVisible and setGoFordward to control the button and the
 * audio choice on exit. onStop calls Audio.release unless goFordward was set, then unregisters the
 * view's sensor listeners and calls popState(true).
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;
import com.quarotix.android.games.loop.GameView;

public class GameActivity extends Activity {

    int numberPlayers;
    GameView gameView;

    Button buttonPass;

    boolean buttonEnable;
    boolean buttonVisible;

    boolean goFordward = false;

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        // The starting intent must carry numberPlayers; it is handed to the view after the layout
        // is inflated.
        numberPlayers = getIntent().getExtras()
                .getInt( "numberPlayers" );

        setContentView( R.layout.game_loop );

        gameView = (GameView)this.findViewById( R.id.gameLayout );
        gameView.setActivity( this );

        Typeface face = Typeface.createFromAsset(
                getAssets(), "fonts/font.ttf" );

        buttonPass = (Button)this.findViewById( R.id.Button_Game_Pass );
        buttonPass.setTypeface( face );
        buttonPass.setAnimation( AnimationUtils.loadAnimation(
                this.getApplicationContext(), R.anim.game_button  ) );
        buttonPass.setOnClickListener( gameView );

        gameView.setNumberPlayers( numberPlayers );

    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {

        super.onWindowFocusChanged( hasFocus );

    }

    /**
     * Can be called off the UI thread: the value is stored in a field and the view change is
     * posted with runOnUiThread. The runnable reads the field when it runs, so of two quick calls
     * the later value applies to both. Enabled shows the background at alpha 255, and disabled
     * dims it to 100.
     */
    public void setButtonEnable( boolean enable ) {

        this.buttonEnable = enable;

        runOnUiThread( new Runnable() {

            @Override
            public void run() {

                buttonPass.setEnabled( GameActivity.this.buttonEnable );
                
                if ( GameActivity.this.buttonEnable ) buttonPass.getBackground()
                        .setAlpha( 255 );
                else buttonPass.getBackground().setAlpha( 100 );

            }

        } );

    }

    /**
     * Uses the same posting pattern. Hidden uses INVISIBLE, so the button keeps its space in the
     * layout.
     */
    public void setButtonVisible( boolean visble ) {

        buttonVisible = visble;

        runOnUiThread( new Runnable() {

            @Override
            public void run() {

                if ( GameActivity.this.buttonVisible ) buttonPass
                        .setVisibility( View.VISIBLE );
                else buttonPass.setVisibility( View.INVISIBLE );

            }

        } );

    }

    public void setGoFordward( boolean value ) {

        goFordward = value;

    }

    @Override
    protected void onDestroy() {

        buttonPass = null;

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        // Keys never reach the base Activity here, so back handling rests entirely on the view's
        // onKeyDown.
        return gameView.onKeyDown( keyCode, event );

    }

    @Override
    protected void onStop() {

        if ( !goFordward ) Audio.release();

        gameView.unregistreSensorListeners();

        gameView.popState( true );

        super.onStop();

    }
}
