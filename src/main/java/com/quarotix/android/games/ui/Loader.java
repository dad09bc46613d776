package com.quarotix.android.games.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Diese Klasse wird benötigt um Bitmap, Drawables anderes aus der XML, Strings aus values und/, samt Ressourcendateien
 * in den Speicher zu laden.
 */
public class Loader {

	/**
	 * Lädt ein Bitmap aus der XML oder Raw und liefert es zurück.
	 * 
	 * @param c
	 *            , Context der Applikation
	 * @param id
	 *            , ID des Bitmaps
	 * @return Bitmap aus XML oder Raw
	 */
	public static Bitmap loadBitMap(Context c, int id) {
		// Each call decodes the resource anew, so repeated calls for the same id give separate
		// bitmaps.
		return BitmapFactory.decodeResource(c.getResources(), id);
	}

	/**
	 * Lädt ein mutable Bitmap aus der XML oder Raw und liefert es zurück.
	 * 
	 * @param c
	 *            , Context der Applikation
	 * @param id
	 *            , ID des Bitmaps
	 * @return Bitmap aus XML oder Raw
	 */
	public static Bitmap loadMutableBitMap(Context c, int id) {
		Bitmap src = BitmapFactory.decodeResource(c.getResources(), id);
		// copy() with isMutable true gives a new bitmap a Canvas can draw into. ARGB_4444 keeps 4
		// bits per channel, half the memory of ARGB_8888 but with coarser colour steps.
		return src.copy(Bitmap.Config.ARGB_4444, true);
	}

	/**
	 * Lädt ein Drawable aus der XML oder Raw und liefert es zurück.
	 * 
	 * @param c
	 *            , Context der Applikation
	 * @param id
	 *            , ID des Drawable
	 * @return Drawable aus XML oder Raw
	 */
	public static Drawable loadDrawable(Context c, int id) {
		return c.getResources().getDrawable(id);
	}

	/**
	 * Lädt ein beliebigen String aus der XML oder Raw und liefert ihn zurück.
	 * 
	 * @param c
	 *            , Context der Applikation
	 * @param id
	 *            , ID des Strings
	 * @return String aus XML oder Raw
	 */
	public static String loadString(Context c, int id) {
		return c.getString(id);
	}
}
