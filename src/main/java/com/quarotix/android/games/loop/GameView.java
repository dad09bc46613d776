/*
 * A SurfaceView that runs a fixed-rate game loop on its own thread for a turn-based shaking game.
 * Accelerometer shakes raise a target radius, and the current fish sprite grows toward it until
 * its scale passes a per-stage limit; then the next of five sprites takes over, and after the last
 * one the game opens the explosion screen. A small stack of state ids decides which init, update,
 * paint and end routines run, and the loop thread applies stack changes each frame under the
 * surface holder lock. Window focus starts, pauses and resumes the loop, and surface destruction
 * stops and joins it. setActivity and setNumberPlayers feed values that game initialization reads.
 */
package com.quarotix.android.games.loop;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quarotix.android.games.R;
import com.quarotix.android.games.activities.ExplosionActivity;
import com.quarotix.android.games.activities.GameActivity;
import com.quarotix.android.games.activities.MainMenuActivity;
import com.quarotix.android.games.application.MyApplication;
import com.quarotix.android.games.audio.Audio;
import com.quarotix.android.games.ui.Loader;
import com.quarotix.android.games.ui.MySprite;

import java.util.List;
import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,Runnable,SensorEventListener,View.OnClickListener {

	//Thread
	protected final int THREAD_READY=0;
	/**
	 * Values for threadState, which the loop reads on every pass.
	 */
	protected final int THREAD_RUN=1;
	protected final int THREAD_PAUSE=2;
	protected final int THREAD_EXIT=3;

	//States
	protected final int STATE_NONE=0;
	protected final int STATE_GAME=2;
	protected final int STATE_GO_FOWARD=3;
	protected final int STATE_GO_BACK=4;

	//Sprite
	protected MySprite fallFish;
	protected MySprite []fish;
	/**
	 * At 20 frames per second MS_PER_FRAME is 50, the time budget the loop pads each frame up to.
	 */
	protected final static byte FPS=20;
	protected final static short MS_PER_FRAME = (short)(1000/FPS);

	protected int activeFish;
	/**
	 * Both arrays are indexed by activeFish: maxScaleX is the horizontal scale above which that
	 * fish stops growing, and offSetPosY is added to its scaled y to place the next fish.
	 */
	protected float []maxScaleX={1.5f,1.9f,1.4f,1.3f,1.3f};
	protected int []offSetPosY={7,22,0,0,0};

	//Paint
	protected Paint paint=new Paint();

	//Player info
	protected Bitmap []bitmapPlayer;
	protected final int BITMAP_GO_UP=0;
	protected final int BITMAP_GO_DOWN=1;
	protected final int BITMAP_GO_UP_COMPUTER=2;
	protected final int BITMAP_WAIT_UP=3;
	protected final int BITMAP_WAIT_DOWN=4;
	protected int bitmapState;
	protected long bitmapStartTime;
	protected int bitmapTotalTime;
	protected int bitmapStartY;
	protected int bitmapfinishY;
	protected int []bitmapPlayerPos;
	protected String []textPlayer;
	protected String textShake;
	protected Typeface faceTextPlayer;
	protected int colorTextPlayer;
	protected int sizeTextPlayer;
	/**
	 * Rows are indexed by playerTurn and hold text offsets that are added to the player bitmap
	 * position.
	 */
	protected int [][]playerTextPos={{136,70},{22,70},{136,70},{22,70}};
	protected boolean computerTurnDone;
	/**
	 * Milliseconds the computer's bitmap stays down after its turn before sliding away.
	 */
	protected int computerWaitTime=2000;

	//Misc graphics
	protected Bitmap background;
	protected Bitmap glass;
	protected int []glassPos;

	//Physics
	protected float radioActual;
	/**
	 * radioActual steps by 1 toward radioFinish every 50 ms, and the active fish is scaled to
	 * twice radioActual.
	 */
	protected float radioFinish;
	protected float radioMaxIncrement;
	protected float radioMinIncrementAcumulated;
	protected int minimunMovement;
	protected int actualMovement;
	protected int gravity;
	protected long radioTime;
	protected float maxRadio;
	protected float radioAcumulated;
	protected boolean loadNextFish;

	//Game state
	protected final int GAME_FALL_FISH=0;
	protected final int GAME_ANIMATING_FISH=1;
	protected final int GAME_LOADING_FISH=2;
	protected final int GAME_FISH_EXPLOSION=3;
	protected int gameState;
	/**
	 * Previous accelerometer reading, compared against each new sample to measure a shake.
	 */
	float []values=new float[3];
	protected long accellTime;
	protected int numberPlayers;
	protected int playerTurn;
	protected boolean playComputer;
	protected long textPlayerTime;
	protected boolean textShowShake;



	//Canvas must be redrawn
	protected static boolean refreshCanvas;

	//States
	protected int currentState;
	protected int MAX_STATE_STACK=15;
	/**
	 * Parallel arrays: stateIsInit marks whether the init routine has already run for the entry at
	 * the same index.
	 */
	protected int [] stateStack=new int[MAX_STATE_STACK];
	protected boolean [] stateIsInit=new boolean[MAX_STATE_STACK];
	protected int stateStackTop=-1;
	protected long pauseTime;

	/**
	 * Popped states that had been initialized, waiting for changeState to call endState on them.
	 */
	protected int stateToCallEnd[]=new int[MAX_STATE_STACK];
	protected int stateToCallEndTop=-1;

	//Members
	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	/**
	 * Volatile because the UI thread writes it while the loop thread reads it.
	 */
	private volatile int threadState;
	private Thread thread;
	private GameActivity gameActivity;


	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mContext=context;
		// Created but not started; the first window focus gain starts it.
		thread=new Thread(this);

		setFocusable(true);

		threadState=THREAD_READY;

		// currentState starts as STATE_NONE, so the first loop pass sees a different top state and
		// runs initGame.
		pushState(STATE_GAME);
	}

	public Thread getThread(){
		return thread;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){

		// Replaces the top state with STATE_GO_BACK, and the loop then ends the game and runs
		// initGoBack. Every key returns true, so all keys are consumed here.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			popState(true);
			pushState(STATE_GO_BACK);

		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg){
		return super.onKeyUp(keyCode, msg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus){
		if(!hasWindowFocus){
			// Only sets the flag; the loop parks itself in waiting() on its next pass.
			pause();
		}
		else{
			// A Thread can only be started once, so a focus gain starts a new one (the first, or
			// the one made when the surface was destroyed) and wakes a paused one.
			if(threadState==THREAD_READY){
				start();
			}
			else{
				resume();
			}
		}
	}

	public void start(){
		threadState=THREAD_RUN;
		thread.start();
	}

	public void pause(){
		threadState=THREAD_PAUSE;
	}

	public void resume(){
		threadState=THREAD_RUN;
		// resumeTimers is an empty hook here, called before the loop is woken.
		resumeTimers();
		notifying();
	}

	private synchronized void waiting(){
		try{
			pauseTime=System.currentTimeMillis();
			// Checked under the lock that notifying() takes, so a resume or exit between the loop's
			// read and this wait is not lost.
			if(threadState==THREAD_PAUSE){
				wait();
			}
		}catch (Exception e) {
			e.printStackTrace();	
		}
	}

	private synchronized void notifying(){
		try{
			// Wakes the loop thread if it is parked in waiting().
			notify();
		}catch (Exception e) {
			e.printStackTrace();	
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder,int format, int width, int height){
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder){
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		boolean retry = true;
		// Exit is set before notifying so that a paused loop wakes, sees the exit state and leaves
		// run; the join below blocks until it has.
		threadState=THREAD_EXIT;
		notifying();
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				//Infinite retry
			}
		}
		// A Thread runs only once, so a fresh one waits for the next focus gain to start it.
		thread=new Thread(this);
		threadState=THREAD_READY;
	}

	@Override
	public void run(){
		Canvas c=null;
		long ellapse;
		while(threadState!=THREAD_EXIT){

			ellapse=System.currentTimeMillis();
			switch(threadState){
			case THREAD_RUN:
				// Holding the holder lock makes update, state change and paint one step with
				// respect to pushState and popState, which take the same lock from other threads.
				synchronized (mSurfaceHolder) {
					doActions();
					changeState();
					// Frames are drawn only when something has called refresh since the last
					// paint.
					if(refreshCanvas){
						try{
							c=mSurfaceHolder.lockCanvas(null);
							paint(c);
							refreshCanvas=false;
						} finally{
							if (c != null) {
								mSurfaceHolder.unlockCanvasAndPost(c);
							}
						}
					}
				}
				break;
			case THREAD_PAUSE:
				waiting();
				break;
			}
			// Pads the frame to 50 ms: a pass taking 30 ms sleeps 20, one taking 60 ms gives -10
			// and no sleep.
			ellapse=(MS_PER_FRAME-(System.currentTimeMillis()-ellapse));
			if(ellapse>0){
				sleep(ellapse);
			}
		}
	}

	protected void initState(){
		// isCurrentStateInit also marks the top entry as initialized, so each pushed entry is
		// initialized once.
		if(!isCurrentStateInit()){
			switch(currentState){
			case STATE_GAME:
				initGame();
				break;
			case STATE_GO_FOWARD:
				initGoForward();
				break;
			case STATE_GO_BACK:
				initGoBack();
				break;
			}
			refresh();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch(currentState){
		case STATE_GAME:
			onSensorChangedGame(event);
			break;
		}
	}


	/**
	 * The end routine runs only when no initialized copy of the state is left in the stack.
	 */
	protected void endState(int funtionState){
		if(!isStateInStack(funtionState)){
			switch(funtionState){

			case STATE_GAME:
				endGame();
				break;
			}
		}
	}

	protected void resumeTimers(){
	}

	protected void doActions(){
		switch(currentState){
		case STATE_GAME:
			doGame();
			break;
		}
	}
	protected void paint(Canvas c){
		switch(currentState){
		case STATE_GAME:
			paintGame(c);
			break;
		}
	}

	public static void refresh(){
		refreshCanvas=true;
	}

	//Game////////////////////////////////////////////////////////
	protected final void initGame(){

		try {
			gameActivity.setButtonEnable(false);
			gameActivity.setButtonVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		gravity=12;
		maxRadio=416;
		radioMaxIncrement=5;
		radioMinIncrementAcumulated=3;
		radioAcumulated=0;

		Resources res=mContext.getResources();

		background=BitmapFactory.decodeResource(res, R.drawable.game_background);

		glass=BitmapFactory.decodeResource(res, R.drawable.glass);
		glassPos=new int[2];
		glassPos[0]=0;
		// Anchors the glass to the bottom edge, so the view must already have a height.
		glassPos[1]=getHeight()-glass.getHeight();

		fallFish=new MySprite(mContext, R.anim.my_game_fish_fall);
		fallFish.setPos(72, 0);
		fallFish.load();

		fish=new MySprite[5];
		fish[0]=new MySprite(mContext, R.anim.my_game_fish_01);
		fish[0].setPos(100, 306);
		fish[0].load();
		fish[1]=new MySprite(mContext, R.anim.my_game_fish_02);
		// Only fish 0 is loaded here; each later fish is loaded asynchronously one stage ahead of
		// its use.
		fish[1].cache();
		fish[2]=new MySprite(mContext, R.anim.my_game_fish_03);
		fish[2].cache();
		fish[3]=new MySprite(mContext, R.anim.my_game_fish_04);
		fish[3].cache();
		fish[4]=new MySprite(mContext, R.anim.my_game_fish_05);
		fish[4].cache();

		// The radius starts at half the sprite width, so the first fish is drawn at its own width.
		radioActual=fish[0].getWidth()/2;
		fish[0].scaleToSize(radioActual*2,50,75);

		fallFish.start();

		// -1 while the falling animation plays; the GAME_FALL_FISH case sets it to 0.
		activeFish=-1;
		loadNextFish=false;

		gameState=GAME_FALL_FISH;

		SensorManager sensorManager =(SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);   
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		for (Sensor sensor : sensors) {
			// Every accelerometer gets this listener; unregistreSensorListeners removes them when
			// leaving the game.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		accellTime=System.currentTimeMillis();

		bitmapPlayer=new Bitmap[4];
		for(int i=0;i<bitmapPlayer.length;i++){
			// In one-player mode seat 1 shows the computer image instead of the player image.
			if(playComputer&&i==1){
				bitmapPlayer[i]=Loader.loadBitMap(mContext, R.drawable.computer);
			}
			else{
				//Player drawables are consecutive resource ids
				bitmapPlayer[i]=Loader.loadBitMap(mContext, R.drawable.player1+i);
			}
		}

		// The bitmap starts fully above the top edge and slides down to y 0 over 500 ms.
		bitmapStartY=-bitmapPlayer[0].getHeight();
		bitmapfinishY=0;
		bitmapTotalTime=500;
		bitmapState=BITMAP_GO_DOWN;
		bitmapPlayerPos=new int[]{33,bitmapStartY};

		faceTextPlayer=Typeface.createFromAsset(mContext.getAssets(), "fonts/font.ttf");
		sizeTextPlayer=18;
		colorTextPlayer=Color.WHITE;
		textPlayer=new String[4];
		for(int i=0;i<textPlayer.length;i++){
			//Player names are consecutive resource ids
			textPlayer[i]=Loader.loadString(mContext, R.string.player_1+i);
		}
		if(playComputer){
			textPlayer[1]=Loader.loadString(mContext, R.string.cpu);
		}
		textShake=Loader.loadString(mContext, R.string.shake);

		bitmapStartTime=System.currentTimeMillis();
	}

	public final void setNumberPlayers(int number){
		numberPlayers=number;
		playerTurn=0;

		// One player becomes two with the computer in seat 1: an input of 1 gives numberPlayers 2
		// and playComputer true, while 3 stays 3 human players.
		if(numberPlayers==1){
			playComputer=true;
			numberPlayers++;
		}
		else{
			playComputer=false;
		}
	}

	protected final void doGame(){
		long now=System.currentTimeMillis();
		boolean repaint=false;

		long ellapse=now-bitmapStartTime;
		if(bitmapState==BITMAP_GO_DOWN){
			// Linear slide: with start -100, finish 0 and total 500, after 250 ms y = -100 +
			// 100*250/500 = -50. Once y passes finish it is clamped, and the turn's shake total is
			// reset.
			bitmapPlayerPos[1]=(int) (bitmapStartY+((bitmapfinishY-bitmapStartY)*ellapse)/bitmapTotalTime);
			if(bitmapPlayerPos[1]>bitmapfinishY){
				bitmapState=BITMAP_WAIT_DOWN;
				bitmapPlayerPos[1]=bitmapfinishY;
				radioAcumulated=0;
				computerTurnDone=false;

				// The computer's turn starts at once when its bitmap lands.
				if(playComputer&&playerTurn==1){
					doComputerTurn();
				}
			}
		}
		else if(bitmapState==BITMAP_GO_UP){
			// Reverse slide; in WAIT_UP nothing moves until the Pass button brings the next player
			// down.
			bitmapPlayerPos[1]=(int) (bitmapfinishY-((bitmapfinishY-bitmapStartY)*ellapse)/bitmapTotalTime);
			if(bitmapPlayerPos[1]<bitmapStartY){
				bitmapState=BITMAP_WAIT_UP;
			}
		}
		else if(bitmapState==BITMAP_GO_UP_COMPUTER){
			// After the computer's bitmap leaves, the turn advances and the next player's bitmap
			// slides down.
			bitmapPlayerPos[1]=(int) (bitmapfinishY-((bitmapfinishY-bitmapStartY)*ellapse)/bitmapTotalTime);
			if(bitmapPlayerPos[1]<bitmapStartY){
				bitmapState=BITMAP_GO_DOWN;
				bitmapStartTime=System.currentTimeMillis();
				bitmapPlayerPos[1]=bitmapStartY;
				playerTurn++;
				playerTurn=playerTurn%numberPlayers;
			}
		}
		// Growth tick every 50 ms. If a step pushes the scale over the stage limit, the step is
		// undone, the target is frozen there, and loadNextFish is set.
		if(radioTime<now){
			if(radioActual<radioFinish){
				radioActual++;
				fish[activeFish].scaleToSize(radioActual*2,50,75);
				if(fish[activeFish].getScaleX()>maxScaleX[activeFish]){
					radioActual--;
					radioFinish=radioActual;
					loadNextFish=true;
				}
			}
			radioTime=50+now;

			// The computer's turn ends when growth has caught up with its target, but only after
			// bitmapStartTime, which doComputerTurn set 2000 ms ahead.
			if(radioActual==radioFinish&&playComputer&&playerTurn==1&&computerTurnDone){
				if(bitmapStartTime<now){
					computerTurnDone=false;
					bitmapState=BITMAP_GO_UP_COMPUTER;
					bitmapStartTime=System.currentTimeMillis();
				}
			}
		}

		// Every 800 ms the label toggles between the shake prompt and the player name.
		if(textPlayerTime<now){
			textPlayerTime=800+now;
			textShowShake=!textShowShake;
			refresh();
		}

		switch(gameState){
		case GAME_FALL_FISH:
			repaint=fallFish.update(now);
			// When the fall animation stops, fish 0 takes over, fish 1 starts loading in the
			// background and the Pass button appears.
			if(fallFish.isStop()){
				activeFish=0;
				fish[0].start();
				fallFish.unCache();
				fish[1].loadAsynchronous();
				gameState=GAME_LOADING_FISH;
				gameActivity.setButtonVisible(true);
			}
			break;
		case GAME_ANIMATING_FISH:
			repaint=fish[activeFish].update(now);
			// The swap to the next sprite happens only when the current one shows its first frame.
			if(loadNextFish&&fish[activeFish].isFirstFrame()){
				loadNextFish=false;
				// The next fish is centred horizontally at the current fish's scaled y plus that
				// stage's offset.
				int y=fish[activeFish].getScalePosY()+offSetPosY[activeFish];
				activeFish++;
				// The last stage uses a fixed radius of 160 with an equal target, so it grows only
				// after more shaking.
				if(activeFish==4){
					radioActual=160;
					radioFinish=radioActual;
				}
				// Past the last sprite, activeFish stays on the last index and the explosion state
				// follows.
				if(activeFish==fish.length){
					activeFish--;
					gameState=GAME_FISH_EXPLOSION;
				}
				else{
					fish[activeFish].start();
					int x=(getWidth()-fish[activeFish].getWidth())/2;
					fish[activeFish].setPos(x,y);
					fish[activeFish].scaleToSize(radioActual*2,50,75);
					fish[activeFish-1].unCache();
					if(activeFish<fish.length-1){
						gameState=GAME_LOADING_FISH;
						fish[activeFish+1].loadAsynchronous();
					}
				}
			}
			break;
		case GAME_LOADING_FISH:
			repaint=fish[activeFish].update(now);
			// Reached only while fish[activeFish+1] exists, because this state is set only when a
			// further sprite is loading.
			if(fish[activeFish+1].isLoaded()){
				gameState=GAME_ANIMATING_FISH;
			}
			break;
		case GAME_FISH_EXPLOSION:
			// Swaps the game for STATE_GO_FOWARD; changeState, called later in the same loop pass,
			// ends the game and opens the explosion screen.
			popState(true);
			pushState(STATE_GO_FOWARD);
			break;
		}
		if(repaint){
			refresh();
		}
	}

	private void doComputerTurn(){
		Random r=new Random();
		// dif is 0 to 9, and the vibration lasts 400 ms per unit, so 7 gives 2800 ms.
		int dif=r.nextInt(10);
		radioFinish=radioActual+dif;
		computerTurnDone=true;
		bitmapStartTime=System.currentTimeMillis()+computerWaitTime;
		if(MyApplication.vibrate){
			Vibrator vibrator = (Vibrator)gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(dif*400);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}

	protected final void onSensorChangedGame(SensorEvent event){
		long now=System.currentTimeMillis();
		// accellTime is moved to now in every case except a real sample, so the first sample after
		// a pause measures only from the latest event.
		if(accellTime==0){
			accellTime=now;
		}
		else{
			if(gameState!=GAME_ANIMATING_FISH){
				accellTime=now;
			}
			else{
				if(playComputer&&playerTurn==1){
					accellTime=now;
				}
				else{
					long ellapse=now-accellTime;
					// At most one sample per 100 ms. Example: previous sum 9.8, new sum 14.8 gives
					// dif 3; with 200 ms elapsed the target rises by 3*200*0.003 = 1.8 and the
					// phone vibrates for 72 ms.
					if(ellapse>100){
						accellTime=now;
						float sum=0;
						float previousSum=0;
						for(int i=0;i<event.values.length;i++){
							sum+=Math.abs(event.values[i]);
							previousSum+=Math.abs(values[i]);
							values[i]=event.values[i];
						}
						// The first sample only stores the reading, because there is no previous
						// sum to compare with.
						if(previousSum!=0){
							float dif=Math.abs((previousSum-sum))-2;
							if(dif<0){
								return;
							}
							else{
								float previusRadio=radioActual;
								radioFinish=radioActual+dif*ellapse*0.003f;
								float radioDif=radioFinish-previusRadio;
								if(radioFinish<radioActual){
									radioFinish=previusRadio;
									return;
								}
								if(radioDif>0.2){
									if(MyApplication.vibrate){
										Vibrator vibrator = (Vibrator)gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
										vibrator.vibrate((long)(40*radioDif));
									}
								}
								radioAcumulated+=radioDif;
								// Caps one sample's rise at 5 units, while radioAcumulated still
								// adds the uncapped amount.
								if(radioDif>radioMaxIncrement){
									radioFinish=radioActual+radioMaxIncrement;
								}
								// Once more than 3 units have built up in this turn, the Pass
								// button is enabled and the player bitmap slides up.
								if(radioAcumulated>radioMinIncrementAcumulated){
									if(bitmapState==BITMAP_WAIT_DOWN){
										gameActivity.setButtonEnable(true);
										bitmapState=BITMAP_GO_UP;
										bitmapStartTime=System.currentTimeMillis();
									}
								}
								refresh();
							}
						}
					}
				}
			}
		}
	}

	protected final void paintGame(Canvas c){
		// Draw order is background, fish, player bitmap, label, and the glass on top.
		c.drawBitmap(background, 0, 0, null);
		switch(gameState){
		case GAME_FALL_FISH:
			if(fallFish.isLoaded()){
				fallFish.draw(c);
			}
			break;
		case GAME_ANIMATING_FISH:
		case GAME_LOADING_FISH:
		case GAME_FISH_EXPLOSION:
			if(activeFish<fish.length){
				fish[activeFish].draw(c);
			}
			break;
		}
		c.drawBitmap(bitmapPlayer[playerTurn], bitmapPlayerPos[0], bitmapPlayerPos[1], paint);
		paint.setTypeface(faceTextPlayer);
		paint.setTextSize(sizeTextPlayer);
		paint.setColor(colorTextPlayer);
		// The shake prompt is never shown during the computer's turn.
		if(textShowShake&&(!playComputer||playerTurn!=1)){
			c.drawText(textShake, bitmapPlayerPos[0]+playerTextPos[playerTurn][0], bitmapPlayerPos[1]+playerTextPos[playerTurn][1], paint);
		}
		else{
			c.drawText(textPlayer[playerTurn], bitmapPlayerPos[0]+playerTextPos[playerTurn][0], bitmapPlayerPos[1]+playerTextPos[playerTurn][1], paint);
		}
		c.drawBitmap(glass, glassPos[0], glassPos[1], paint);
	}

	protected final void processKeyGame(int keyCode){

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.Button_Game_Pass){
			// Pass freezes growth at the current radius and brings the next player's bitmap down
			// from above the top edge.
			radioFinish=radioActual;
			bitmapState=BITMAP_GO_DOWN;
			bitmapStartTime=System.currentTimeMillis();
			bitmapPlayerPos[1]=bitmapStartY;
			// One write, so the loop thread never reads playerTurn equal to numberPlayers.
			playerTurn=(playerTurn+1)%numberPlayers;
			gameActivity.setButtonEnable(false);
		}
	}


	protected final void processTouchGame(MotionEvent event){

	}

	protected final void endGame(){
		background=null;

		// Runs from changeState on the loop thread once STATE_GAME has left the stack; sprites are
		// unloaded and then references dropped.
		fallFish.unLoad();
		fallFish=null;

		for(int i=0;i<fish.length;i++){
			fish[i].unLoad();
			fish[i]=null;
		}
		fish=null;
		maxScaleX=null;
		offSetPosY=null;

		paint=null;

		for(int i=0;i<bitmapPlayer.length;i++){
			bitmapPlayer[i]=null;
		}
		bitmapPlayer=null;
		bitmapPlayerPos=null;
		faceTextPlayer=null;
		textPlayer=null;
		playerTextPos=null;

		glass=null;
		glassPos=null;
	}

	protected final void initGoForward(){
		gameActivity.setGoFordward(true);
		Intent i=new Intent(gameActivity,ExplosionActivity.class );
		// The explosion screen receives the losing seat index and whether that seat was the
		// computer.
		i.putExtra("loser", playerTurn);
		i.putExtra("loseComputer", (playComputer&&playerTurn==1));
		gameActivity.startActivity(i);
		gameActivity.finish();
		// The loop leaves run after the current pass.
		threadState=THREAD_EXIT;

		unregistreSensorListeners();
		gameActivity.setButtonEnable(true);
	}
	
	protected final void initGoBack(){
		
		Audio.release();
		Audio.play(mContext, R.raw.theme, true);
		
		// Same teardown as initGoForward, but it restarts the theme music and returns to the main
		// menu.
		gameActivity.setGoFordward(true);
		Intent i=new Intent(gameActivity,MainMenuActivity.class );
		gameActivity.startActivity(i);
		gameActivity.finish();
		threadState=THREAD_EXIT;

		unregistreSensorListeners();
		gameActivity.setButtonEnable(true);
	}

	
	public void unregistreSensorListeners(){
		SensorManager sensorManager =(SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);   
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		for (Sensor sensor : sensors) {
			sensorManager.unregisterListener(this, sensor);
		}
	}
	
	protected boolean pushState(int state){
		synchronized(mSurfaceHolder){
			boolean res=true;
			// Holds at most 15 entries; a push onto a full stack changes nothing and returns
			// false.
			if(stateStackTop<MAX_STATE_STACK-1){
				stateStack[++stateStackTop]=state;
				stateIsInit[stateStackTop]=false;
			}
			else{
				res=false;
			}
			return res;
		}
	}
	
	/**
	 * With pop false this only peeks. On an empty stack it returns STATE_NONE.
	 */
	public int popState(boolean pop){
		synchronized(mSurfaceHolder){
			int res=STATE_NONE;
			if(stateStackTop>-1){
				res=stateStack[stateStackTop];
				if(pop){
					// Only an entry whose init has run is queued for endState, so an entry that
					// was never initialized is not ended.
					if(stateIsInit[stateStackTop]){
						stateIsInit[stateStackTop]=false;
						stateToCallEnd[++stateToCallEndTop]=res;
					}
					stateStackTop--;
				}
			}
			return res;
		}
	}

	//Controlamos que estado esta en la parte de arriba del stack, si este es distinto al activo cambiamos de estado 
	protected final void changeState(){
		int topState=popState(false);
		// Queued end calls run in pop order before the new top is initialized. An empty stack
		// yields STATE_NONE, for which no routine runs, and replacing a state with the same id is
		// not seen as a change.
		if(topState!=currentState){
			for(int i=0;i<=stateToCallEndTop;i++){
				endState(stateToCallEnd[i]);
			}
			stateToCallEndTop=-1;
			currentState=topState;
			initState();
		}
	}

	protected final boolean isStateInStack(int state){
		boolean res=false;
		// Only initialized entries count, so an entry pushed but not yet initialized does not keep
		// a state from ending.
		for(int i=0;i<=stateStackTop;i++){
			if(stateStack[i]==state){
				if(stateIsInit[i]){
					res=true;
					break;
				}
			}
		}
		return res;
	}

	protected final boolean isCurrentStateInit(){
		boolean res=true;
		// Both checks and marks: the first call for a new top entry returns false and sets its
		// flag, and later calls return true.
		if(stateStackTop>=0&&stateIsInit[stateStackTop]==false){
			stateIsInit[stateStackTop]=true;
			res=false;
		}
		return res;
	}
	
	protected final void sleep(long time){
		try {
			// An interrupt ends the sleep early and is ignored, so the loop just carries on.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			
		}
	}
	
	public final void setActivity(GameActivity gameActivity){
		// initGame guards its activity calls with a catch, but later game steps and state routines
		// call this activity directly.
		this.gameActivity=gameActivity;
	}
}
