package com.quarotix.android.games.ui;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Hashtable;

/**
 * 
 * Diese Klasse beinhaltet mehrere Animationen zusammen. Zudem kann die aktive Animation abgespielt werden, und es kann jederzeit auf
 * andere Animationen umgeschaltet werden.
 * 
 */

public class SpriteCache {
	/**
	 * One SpriteUnit per animation resource id given to the constructor.
	 */
	Hashtable<Integer, SpriteUnit> spritesUnit = new Hashtable<Integer, SpriteUnit>();
	long time;
	SpriteUnit activeSprite;
	int activeAnimation;
	boolean visible;
	boolean running;

	/**
	 * 
	 * @param context
	 *            , Der Context der Applikation
	 * @param animations
	 *            , Varargs Inhalt aller Animations-IDs
	 */
	public SpriteCache(Context context, boolean preloadAll, int... animations) {

		// At least one id is required, because animations[0] becomes the active animation. A
		// repeated id keeps only the last unit. When preloadAll is false, units load later through
		// loadSprite.
		for (int animation : animations) {
			SpriteUnit sprite = new SpriteUnit(context, animation, preloadAll);
			spritesUnit.put(animation, sprite);
		}
		activeSprite = spritesUnit.get(animations[0]);
		activeAnimation = animations[0];
		visible = true;
		running = false;

	}

	/**
	 * Zeichnet das auf der animierten akute Sprite fall die visibility == true.
	 * 
	 * @param c
	 *            , Canvas der View
	 */
	public void draw(Canvas c) {
		if (visible)
			activeSprite.draw(c);
	}

	/**
	 * Startet die Ausführung der Animation ab dem aktuellen Frame.
	 * 
	 */
	public void start() {
		// Needs the active unit loaded, since duration is only filled by SpriteUnit.load.
		time = System.currentTimeMillis() + activeSprite.duration[activeSprite.activeFrame];
		running = true;
	}

	/**
	 * Hält die Animation an.
	 * 
	 */
	public void stop() {
		running = false;
	}

	/**
	 * 
	 * @return True, wenn die Animation läuft
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 
	 * @param animationId
	 *            , ID der Animation
	 * @return True, wenn ein Anmation auf dem Spriet gerade läuft.
	 */
	public boolean isRunning(int animationId) {
		if (activeAnimation == animationId) {
			return running;
		}
		return false;
	}

	/**
	 * Animiert die Animation, wenn sie gestartet wurde und liefert zurück ob die
	 * View aktualisiert werden muss.
	 * 
	 * @return true: die Animation hat neu gezeichnet werden müssen
	 */
	public boolean update() {
		long currentTime = System.currentTimeMillis();
		boolean refresh = false;
		// Catches up after a delay: 350 ms behind with 100 ms frames advances 4 frames in one
		// call, each step adding that frame's duration.
		while (time < currentTime && running) {
			activeSprite.activeFrame++;
			if (activeSprite.loop)
				activeSprite.activeFrame %= activeSprite.frames.length;
			else {
				// A non-looping animation clamps to its last frame and sets running to false.
				if (activeSprite.activeFrame == activeSprite.frames.length) {
					activeSprite.activeFrame = activeSprite.frames.length - 1;
					running = false;
				}
			}
			time += activeSprite.duration[activeSprite.activeFrame];
			refresh = true;
		}
		return refresh;
	}

	/**
	 * 
	 * @return true erlaubt das Zeichnen der Sprites in der draw Methode
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * setzt die Eigenschaft visibility des Sprites.
	 * 
	 * @param visible
	 *            , true erlaubt das Zeichnen der Sprites in der draw Methode
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setActiveAnimation(int drawableId) {
		this.activeAnimation = drawableId;
		// Keeps the target unit's own activeFrame and does not reset time. An id not passed to the
		// constructor gives null.
		activeSprite = spritesUnit.get(activeAnimation);
	}

	/**
	 * Liefert die in der Animation akute Animations-ID zurück
	 * 
	 * @return int, ID der Animation
	 */
	public int getActiveAnimation() {
		return activeAnimation;
	}

	/**
	 * 
	 * @return die akute Sprite
	 */
	public SpriteUnit getActiveSpriteUnit() {
		return activeSprite;
	}

	public SpriteUnit getSpriteUnit(int id) {
		return spritesUnit.get(id);
	}

	public void setPos(int X, int Y) {
		// Affects only the active unit. Other units keep their own positions.
		this.activeSprite.setPos(X, Y);
	}

	public void setX(int X) {
		this.activeSprite.setX(X);
	}

	public void setY(int Y) {
		this.activeSprite.setY(Y);
	}

	public int getX() {
		return this.activeSprite.getX();
	}

	public int getY() {
		return this.activeSprite.getY();
	}

	public SpriteUnit loadSprite(int id) {
		return getSpriteUnit(id).load();
	}

	public void loadSpriteAsynchronous(final int id) {
		// Loads on a new thread without locking against draw or update.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				getSpriteUnit(id).load();
			}
		});
		thread.start();

	}

	public void freeSprite(int id) {
		getSpriteUnit(id).free();
	}

	public void freeActiveSprite() {
		activeSprite.free();
	}

}
