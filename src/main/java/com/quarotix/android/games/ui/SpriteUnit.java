/*
 * Wraps one animation-list drawable resource: load copies its frames, per-frame durations and loop
 * flag into arrays, and draw paints the frame at activeFrame either at x, y with its natural size
 * or at a scaled rectangle. The unit does not advance activeFrame itself; Sprite and SpriteCache
 * step it and read duration, frames and loop directly. Scaled geometry is computed once when a
 * scale method runs, from the position and size current at that moment.
 */
package com.quarotix.android.games.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class SpriteUnit {
	boolean loop;
	int duration[];
	Drawable frames[];
	int activeFrame;
	int width, height, x, y;
	/**
	 * Volatile, because load may run on another thread: a reader that sees true also sees the
	 * frames, durations and size written before it.
	 */
	volatile boolean loaded = false;

	float scaleX = 1, scaleY = 1;
	int scaleWidth, scaleHeight;
	float pivotX, pivotY;
	boolean scale;
	int scalePosX;
	int scalePosY;

	Context context;
	int id;

	/**
	 * With preload true the resource is decoded on the calling thread; otherwise draw and the
	 * frame getters do nothing until load runs.
	 */
	public SpriteUnit(Context context, int id, boolean preload) {
		this.context = context;
		this.id = id;
		if (preload)
			load();
	}

	public SpriteUnit load() {
		if (!loaded) {
			// The cast needs the resource to be an animation-list; any other drawable throws
			// ClassCastException here.
			AnimationDrawable animation = (AnimationDrawable) context.getResources().getDrawable(id);
			frames = new Drawable[animation.getNumberOfFrames()];
			duration = new int[animation.getNumberOfFrames()];
			loop = !animation.isOneShot();
			for (int i = 0; i < animation.getNumberOfFrames(); i++) {
				frames[i] = animation.getFrame(i);
				duration[i] = animation.getDuration(i);
			}
			// The first frame's minimum size becomes the unscaled draw size and the base that the
			// scale methods multiply.
			this.width = frames[0].getMinimumWidth();
			this.height = frames[0].getMinimumHeight();
			System.gc();
			loaded = true;
		}
		return this;

	}

	public void free() {
		// Clearing the flag first makes draw and the getters return early, and lets a later load
		// rebuild the arrays.
		loaded = false;
		for (int i = 0; i < frames.length; i++) {
			frames[i] = null;
		}
		System.gc();

	}

	public void draw(Canvas c) {
		if (loaded) {
			if (scale) {
				// Bounds are set on every draw because a Drawable paints into whatever bounds it
				// last received.
				frames[activeFrame].setBounds(scalePosX, scalePosY, scalePosX + scaleWidth, scalePosY + scaleHeight);
			} else {
				frames[activeFrame].setBounds(x, y, x + width, y + height);
			}
			frames[activeFrame].draw(c);
		}
	}

	/**
	 * Liefert den Drawable des Sprites zurück.
	 * 
	 * @param index, der Index des Sprites zwischen 0 und X.
	 * @return {@link Drawable}
	 */
	public Drawable getFrame(int index) {
		if (!loaded)
			return null;
		return frames[index];
	}

	/**
	 * Liefert das auf der Animation akute Sprite zurück.
	 */
	public Drawable getActiveFrame() {
		if (!loaded)
			return null;
		return frames[activeFrame];
	}

	public void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public void scaleSourceTo(float scaleX, float scaleY, float pivotX, float pivotY) {
		scale = true;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		// Example: width 100, scaleX 1.5 and pivotX 50 give scaleWidth 150 and scalePosX x - 25.
		// Width is zero before load, and a later setPos does not move the scaled rectangle.
		scaleWidth = (int) (this.width * this.scaleX);
		scaleHeight = (int) (this.height * this.scaleY);
		scalePosX = (int) (x - (scaleWidth - width) * this.pivotX / 100.0f);
		scalePosY = (int) (y - (scaleHeight - height) * this.pivotY / 100.0f);
	}

	public void scaleIncrement(float incrementX, float incrementY) {
		// Pivot 50, 50 grows or shrinks the frame around its centre.
		scaleSourceTo(this.scaleX + incrementX, this.scaleY + incrementY, 50, 50);
	}

	public void scaleIncrement(float incrementX, float incrementY, float pivotX, float pivotY) {
		scaleSourceTo(this.scaleX + incrementX, this.scaleY + incrementY, pivotX, pivotY);
	}

	/**
	 * @return the scaleX
	 */
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * @return the scaleY
	 */
	public float getScaleY() {
		return scaleY;
	}

	/**
	 * @return the scalePosX
	 */
	public int getScalePosX() {
		return scalePosX;
	}

	/**
	 * @return the scalePosY
	 */
	public int getScalePosY() {
		return scalePosY;
	}

	/**
	 * @return the scaleWidth
	 */
	public int getScaleWidth() {
		return scaleWidth;
	}

	/**
	 * @return the scaleHeight
	 */
	public int getScaleHeight() {
		return scaleHeight;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
