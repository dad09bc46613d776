/*
 * Main menu with guide, play and options buttons framed by two rolls and a paper image, all
 * sliding in through enter animations. A click records the target screen in action and plays exit
 * animations on every view. When the paper's exit ends, onAnimationEnd sets goFordward, opens that
 * screen and finishes. Clicks are ignored while the options button is still animating, and
 * onResume replays the enter animations once the previous ones have ended. onStop calls
 * Audio.release only when no navigation was started.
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

public class MainMenuActivity extends Activity implements View.OnClickListener,
        Animation.AnimationListener {

    Button buttonPlay;
    Button buttonOptions;
    Button buttonChefGuide;

    ImageView rollTop;
    ImageView rollBottom;
    ImageView paper;

    /**
     * Holds one of the ActivitiesConstants ids, set by onClick and read in onAnimationEnd. It
     * starts as 0, which matches none of the handled cases.
     */
    int action;

    boolean goFordward = false;

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        setContentView( R.layout.main_menu );

        Typeface face = Typeface
                .createFromAsset( getAssets(), "fonts/font.ttf" );

        buttonChefGuide = (Button)findViewById( R.id.Button_MainMenu_ChefGuide );

        buttonChefGuide.setTypeface( face );
        // Attached with setAnimation so each runs when the view is first drawn; each button has
        // its own enter animation resource.
        buttonChefGuide.setAnimation( AnimationUtils.loadAnimation( this,
                R.anim.main_menu_button01_enter ) );

        buttonPlay = (Button)findViewById( R.id.Button_MainMenu_Play );

        buttonPlay.setTypeface( face );
        buttonPlay.setAnimation( AnimationUtils.loadAnimation( this,
                R.anim.main_menu_button02_enter ) );

        buttonOptions = (Button)findViewById( R.id.Button_MainMenu_Options );

        buttonOptions.setTypeface( face );
        buttonOptions.setAnimation( AnimationUtils.loadAnimation( this,
                R.anim.main_menu_button03_enter ) );

        buttonPlay.setOnClickListener( this );
        buttonOptions.setOnClickListener( this );
        buttonChefGuide.setOnClickListener( this );

        rollTop = (ImageView)findViewById( R.id.ImageView_RollTop );

        Animation rollTopAnimation = AnimationUtils.loadAnimation( this,
                R.anim.main_menu_roll_top_enter );

        rollTop.setAnimation( rollTopAnimation );

        rollBottom = (ImageView)findViewById( R.id.ImageView_RollBotton );

        Animation rollBottomAnimation = AnimationUtils.loadAnimation( this,
                R.anim.main_menu_roll_bottom_enter );

        rollBottom.setAnimation( rollBottomAnimation );

        paper = (ImageView)findViewById( R.id.ImageView_Paper );

        Animation paperAnimation = AnimationUtils.loadAnimation( this,
                R.anim.main_menu_paper_enter );

        paper.setAnimation( paperAnimation );

    }

    @Override
    public void onClick( View v ) {

        // Ignores clicks while an animation is running, judged by the options button alone since
        // all views animate together. This stops a second click from restarting the exit partway
        // through.
        if ( buttonOptions.getAnimation() == null ||
                buttonOptions.getAnimation().hasEnded() ) {

            switch ( v.getId() ) {

            case R.id.Button_MainMenu_ChefGuide :

                action = ActivitiesConstants.ACTIVITY_CHEF_GUIDE;

                break;

            // Play leads to the player menu, not straight to the game screen; see onAnimationEnd.
            case R.id.Button_MainMenu_Play :

                action = ActivitiesConstants.ACTIVITY_GAME;

                break;

            case R.id.Button_MainMenu_Options :

                action = ActivitiesConstants.ACTIVITY_OPTIONS_MENU;

                break;

            }

            // This one animation instance is shared by all three buttons.
            Animation animation = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_button_exit );

            buttonChefGuide.startAnimation( animation );
            buttonPlay.startAnimation( animation );
            buttonOptions.startAnimation( animation );

            Animation animationRollTop = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_roll_top_exit );
            Animation animationRollBottom = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_roll_bottom_exit );
            Animation animationPaper = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_paper_exit );

            rollTop.startAnimation( animationRollTop );
            rollBottom.startAnimation( animationRollBottom );
            paper.startAnimation( animationPaper );

            // Only the paper's exit carries the listener, so navigation happens once, after that
            // animation ends, rather than once per view.
            animationPaper.setAnimationListener( this );

        }
        
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Right after onCreate the attached animation has not yet run, so hasEnded is false and
        // the enter animations are not doubled. Once they have finished, a later resume replays
        // them all.
        if ( rollTop.getAnimation() == null || rollTop.getAnimation().hasEnded() ) {
 
            Animation animationRollTop = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_roll_top_enter );
            Animation animationRollBottom = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_roll_bottom_enter );
            Animation animationPaper = AnimationUtils.loadAnimation( this,
                    R.anim.main_menu_paper_enter );

            rollTop.startAnimation( animationRollTop );
            rollBottom.startAnimation( animationRollBottom );
            paper.startAnimation( animationPaper );

            Animation animationButtonChefGuide = AnimationUtils
                    .loadAnimation( this, R.anim.main_menu_button01_enter );
            Animation animationButtonPlay = AnimationUtils
                    .loadAnimation( this, R.anim.main_menu_button02_enter );
            Animation animationButtonOptions = AnimationUtils
                    .loadAnimation( this, R.anim.main_menu_button03_enter );

            buttonChefGuide.startAnimation( animationButtonChefGuide );
            buttonPlay.startAnimation( animationButtonPlay );
            buttonOptions.startAnimation( animationButtonOptions );
            
        }

    }

    public void onAnimationStart( Animation animation ) {

    }

    /**
     * Runs when the paper exit ends and starts the screen chosen by the stored action. goFordward
     * is set first so the onStop that follows keeps the audio.
     */
    public void onAnimationEnd( Animation animation ) {

        switch ( action ) {

        case ActivitiesConstants.ACTIVITY_CHEF_GUIDE :

            goFordward = true;

            Intent i = new Intent( this, ChefGuideActivity.class );
            startActivity( i );

            finish();

            break;

        case ActivitiesConstants.ACTIVITY_OPTIONS_MENU :

            goFordward = true;

            i = new Intent( this, OptionsMenuActivity.class );
            startActivity( i );

            finish();

            break;

        case ActivitiesConstants.ACTIVITY_GAME :

            goFordward = true;

            i = new Intent( this, PlayerMenuActivity.class );
            startActivity( i );

            finish();

            break;

        }

    }

    public void onAnimationRepeat( Animation animation ) {

    }

    @Override
    protected void onDestroy() {

        buttonChefGuide = null;
        buttonPlay = null;
        buttonOptions = null;

        rollTop = null;
        rollBottom = null;

        paper = null;

        super.onDestroy();

    }

    @Override
    protected void onStop() {

        // goFordward is false when the screen stops without a menu entry having been chosen.
        if ( !goFordward ) Audio.release();

        super.onStop();

    }

}
