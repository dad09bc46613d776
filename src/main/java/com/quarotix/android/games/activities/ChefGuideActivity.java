/*
 * Shows a pager of seven chef tips, moving tipIndex between 0 and 6 with the left and right
 * buttons and drawing the matching image after each step. The ok button and the back key both open
 * the main menu and finish this screen. Before doing so they set goFordward, so onStop skips
 * Audio.release; stopping any other way calls it. The buttons' enabled or disabled look is only a
 * background drawable swap, using images loaded once in onCreate.
 */
package com.quarotix.android.games.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quarotix.android.games.R;
import com.quarotix.android.games.audio.Audio;

public class ChefGuideActivity extends Activity implements View.OnClickListener {

    ImageView imageViewTip;

    Button buttonLeft;
    Button buttonRight;

    /**
     * Current tip, kept within 0..6 by the clamps in onClick; it selects the image as an offset
     * from chef_guide_tip1, so index 3 gives the fourth image.
     */
    int tipIndex;
    Drawable drawableLeftDisable;
    Drawable drawableLeftEnable;
    Drawable drawableRightDisable;
    Drawable drawableRightEnable;

    /**
     * Set just before this screen opens the main menu; onStop reads it to decide whether to call
     * Audio.release.
     */
    boolean goFordward = false;

	@Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView( R.layout.guide );

        imageViewTip = (ImageView)findViewById( R.id.ImageView_CheftGuide_Tip );

        buttonLeft = (Button)findViewById( R.id.Button_ChefGuide_Left );
        buttonRight = (Button)findViewById( R.id.Button_ChefGuide_Right );

        Button buttonOk = (Button)findViewById( R.id.Button_ChefGuide_Ok );

        buttonLeft.setOnClickListener( this );
        buttonRight.setOnClickListener( this );
        buttonOk.setOnClickListener( this );

        // Loaded once so onClick can swap backgrounds without reloading them; onDestroy drops the
        // references.
        drawableLeftDisable = getApplicationContext().getResources()
            .getDrawable( R.drawable.button_left_disable );
                    
        drawableLeftEnable = getApplicationContext().getResources()
            .getDrawable( R.drawable.button_left_enable );
            
        drawableRightDisable = getApplicationContext().getResources()
            .getDrawable( R.drawable.button_right_disable );
                    
        drawableRightEnable = getApplicationContext().getResources()
            .getDrawable( R.drawable.button_right_enable );

        tipIndex = 0;

    }

    @Override
    public void onClick( View view ) {
        
        switch ( view.getId() ) {

        case R.id.Button_ChefGuide_Left :
            
            tipIndex --;
            // Clamps at the first tip: a left press on tip 0 gives -1, which is set back to 0, and
            // the same image is drawn again.
            tipIndex = Math.max( 0, tipIndex );
                    
            // Only the background changes, so the button still receives clicks and the clamp makes
            // them harmless. Any left press leaves room to go right, so the right image is reset
            // to enabled each time.
            if ( tipIndex == 0 ) buttonLeft.setBackgroundDrawable( drawableLeftDisable );
            buttonRight.setBackgroundDrawable( drawableRightEnable );

            break;

        case R.id.Button_ChefGuide_Right :
            
            tipIndex ++;
            // Example: on tip 6 a right press yields 7, which is clamped back to 6, so the last
            // image stays on screen.
            tipIndex = Math.min( 6, tipIndex );

            if ( tipIndex == 6 ) buttonRight.setBackgroundDrawable( drawableRightDisable );
                    
            buttonLeft.setBackgroundDrawable( drawableLeftEnable );

            break;

        // Returns instead of breaking so the image lookup below is skipped once the screen is
        // finishing.
        case R.id.Button_ChefGuide_Ok :
                
            goFordward = true;

            Intent i = new Intent( this, MainMenuActivity.class );
            startActivity( i );

            finish();

            return;

        }

        // Tip images are consecutive drawable resources starting at chef_guide_tip1
        Drawable drawable = getApplicationContext().getResources()
            .getDrawable( R.drawable.chef_guide_tip1 + tipIndex );
        imageViewTip.setBackgroundDrawable( drawable );
            
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        boolean result = true;

        switch ( keyCode ) {

        case KeyEvent.KEYCODE_BACK:
                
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
        
        imageViewTip = null;

        buttonLeft = null;
        buttonRight = null;

        drawableLeftDisable = null;
        drawableLeftEnable = null;
        drawableRightDisable = null;
        drawableRightEnable = null;

        super.onDestroy();

    }

    @Override
    protected void onStop() {
        
        // When goFordward is true this screen opened the main menu itself, and the release call is
        // skipped.
        if ( !goFordward ) Audio.release();

        super.onStop();

    }

}
