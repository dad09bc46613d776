package com.quarotix.android.games.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.quarotix.android.games.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Frame animation read from an XML resource and drawn as Bitmaps. It moves through the load states
 * INIT, CACHED (raw streams open) and LOADED (frames decoded), and back through unLoad and
 * unCache.
 */
public class MySprite {

	private static final int INIT = 0;
	private static final int CACHED = 1;
	private static final int LOADED = 2;

	private static final int STARTED = 0;
	private static final int STOPPED = 1;

	/**
	 * Index into sequence, not into frames. The frame shown is
	 * frames[sequence[activeFrameSequenceIndex]].
	 */
	int activeFrameSequenceIndex;
	boolean loop;
	int[] drawablesId;
	/**
	 * One {rows, columns} pair per entry of drawablesId. {1, 1} marks a single image that is used
	 * whole.
	 */
	int[][] framesPerImage;
	int numberFrames;
	int[] sequence;
	Bitmap[] frames;
	int duration;
	int width, height, x, y;

	float scaleX = 1, scaleY = 1;
	int scaleWidth, scaleHeight;
	float pivotX, pivotY;
	boolean scale;
	int scalePosX;
	int scalePosY;

	/**
	 * Time in milliseconds after which update moves on to the next sequence entry.
	 */
	long animationTime;

	/**
	 * Volatile, because loadAsynchronous loads on another thread: a reader that sees LOADED also
	 * sees the frames and size written before it.
	 */
	private volatile int loadState;
	private int animationState;

	Paint paint;
	Matrix matrix = new Matrix();
	Context context;

	/**
	 * One stream per drawablesId entry, in the same order. load decodes them by position.
	 */
	InputStream[] rawData;
	int animationId;

	public MySprite(Context context, int animationId) {
		paint = new Paint();
		this.context = context;
		this.animationId = animationId;
		// Parsing needs only context and animationId, so it can run before the state fields are
		// set.
		parseXML();
		loadState = INIT;
		animationState = STOPPED;
	}

	/**
	 * Diese Methode parst das XML File.
	 * 
	 */
	public void parseXML() {

		ArrayList<Integer> tempDrawablesId = new ArrayList<Integer>();
		ArrayList<int[]> tempFramesPerImage = new ArrayList<int[]>();

		XmlResourceParser xpp;
		xpp = context.getResources().getXml(animationId);
		numberFrames = 0;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					if (xpp.getName().compareTo("animation") == 0) {
						this.loop = xpp.getAttributeBooleanValue(null, "loop",
								true);
						this.duration = xpp.getAttributeIntValue(null,
								"duration", 100);

						// Tokens are trimmed, so "0, 1" with a space reads as 0 and 1.
						String seq = xpp.getAttributeValue(null, "sequence");
						if (seq != null && seq.length() > 0) {
							StringTokenizer st = new StringTokenizer(seq, ",");
							if (st.countTokens() > 0) {
								sequence = new int[st.countTokens()];
								int index = 0;
								while (st.hasMoreTokens()) {
									sequence[index] = Integer.parseInt(st
											.nextToken().trim());
									index++;
								}
							}
						}
					}

					else if (xpp.getName().compareTo("item") == 0) {
						int id = 0;
						Class<R.drawable> c = R.drawable.class;
						String firstDrawable = xpp
								.getAttributeValue(null, "drawable");
						// Expects the attribute text to start with "@drawable/". The rest is
						// looked up by reflection in R.drawable, and an unknown name throws and
						// ends the parse.
						String drawable = firstDrawable.substring("@drawable/".length());
						Field f = c.getDeclaredField(drawable);
						id = f.getInt(null);
						tempDrawablesId.add(id);
						tempFramesPerImage.add(new int[] { 1, 1 });
						numberFrames++;
					}

					else if (xpp.getName().compareTo("set") == 0) {
						int id = 0;
						Class<R.drawable> c = R.drawable.class;
						String firstDrawable = xpp
								.getAttributeValue(null, "drawable");
						String drawable = firstDrawable.substring("@drawable/".length());
						Field f = c.getDeclaredField(drawable);
						id = f.getInt(null);
						int framesWith = Integer.parseInt(xpp.getAttributeValue(
								null, "framesWidth"));
						int framesHeight = Integer.parseInt(xpp
								.getAttributeValue(null, "framesHeight"));
						tempDrawablesId.add(id);
						// Stored as {rows, columns}. load reads index 0 as rows and index 1 as
						// columns.
						tempFramesPerImage.add(new int[] { framesHeight,
								framesWith });
						// Example: framesWidth 4 and framesHeight 2 add 8 frames.
						numberFrames += framesHeight * framesWith;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		xpp.close();

		// Without a sequence attribute the frames play in file order. For 3 frames this gives {0,
		// 1, 2}. Sequence values must stay below numberFrames.
		if (sequence == null) {
			sequence = new int[numberFrames];
			for (int i = 0; i < sequence.length; i++) {
				sequence[i] = i;
			}
		}
		activeFrameSequenceIndex = 0;
		drawablesId = new int[tempDrawablesId.size()];
		for (int i = 0; i < tempDrawablesId.size(); i++) {
			drawablesId[i] = tempDrawablesId.get(i);
		}

		framesPerImage = new int[tempFramesPerImage.size()][];
		for (int i = 0; i < framesPerImage.length; i++) {
			framesPerImage[i] = tempFramesPerImage.get(i);
		}
	}

	/**
	 * Cached alle Bilddateien die für dieses AnimationsSystem gespeichert sind.
	 * 
	 */
	public void cache() {
		// Only acts in INIT, so repeated calls open no further streams.
		if (loadState == INIT) {
			ArrayList<InputStream> tempRawData = new ArrayList<InputStream>();
			for (int i = 0; i < drawablesId.length; i++) {
				tempRawData.add(context.getResources().openRawResource(
						drawablesId[i]));
			}
			rawData = new InputStream[tempRawData.size()];
			for (int i = 0; i < rawData.length; i++) {
				rawData[i] = tempRawData.get(i);
			}
			loadState = CACHED;
		}
	}

	/**
	 * Alle Bilder werden in den Speicher aufbereitet. Danach ist es nicht mehr
	 * erforderlich die rohen Daten zu speichern.
	 * 
	 */
	public void load() {
		// load may be called straight from INIT; it caches first.
		if (loadState == INIT)
			cache();
		if (loadState == CACHED) {

			// Frame order follows tag order in the XML, and sheets are cut row by row, left to
			// right.
			frames = new Bitmap[numberFrames];
			int frameIndex = 0;
			for (int i = 0; i < rawData.length; i++) {
				Bitmap bitmap = loadBitMap(rawData[i]);
				// Example: a 256x128 sheet with 4 columns and 2 rows gives 64x64 cells, stored as
				// frame row*4+column.
				if (framesPerImage[i][0] > 1 || framesPerImage[i][1] > 1) {
					int framesHeight = framesPerImage[i][0];
					int frameWidth = framesPerImage[i][1];
					for (int row = 0; row < framesHeight; row++) {
						for (int column = 0; column < frameWidth; column++) {
							// Pixelgröße eines Frames im Gesamtbild
							int splitWidth = bitmap.getWidth() / frameWidth;
							// Integer division: a 100 px wide sheet with 3 columns gives 33 px
							// cells, and the last pixel column is never used.
							int splitHeight = bitmap.getHeight() / framesHeight;
							Bitmap split = Bitmap.createBitmap(bitmap, column
									* splitWidth, row * splitHeight, splitWidth,
									splitHeight);
							frames[frameIndex] = split;
							frameIndex++;
						}
					}
				} else {
					frames[frameIndex] = bitmap;
					frameIndex++;
				}
				// Größe ist in der Regel für alle Frames gleich! Also lese
				// Breite und
				// Höhe aus dem nullten Frame!
				this.width = frames[0].getWidth();
				this.height = frames[0].getHeight();
			}
			// LOADED is set only after every frame is stored. draw, getFrame and getActiveFrame
			// check for it.
			loadState = LOADED;
		}
	}

	/**
	 * Das Laden der Ressourcen wird asynchron durchgeführt.
	 * 
	 * ACHTUNG!!! Die Animation wird bei Öffnen der View noch nicht gezeigt, da
	 * die Application erst mal mit der Aktualisierung der Sprites
	 * (asynchrones Laden durch den Thread) beschäftigt ist. Wenn die Sprites
	 * geladen sind läuft die Animation sofort!
	 * 
	 */
	public void loadAsynchronous() {
		// load runs on this new thread without locking while drawing goes on. update therefore
		// checks frames and each entry for null instead of relying on loadState.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				load();
			}
		});
		thread.start();
	}

	/**
	 * Entfernt die Animation aus dem Speicher.
	 * 
	 */
	public void unLoad() {
		// Falls die Animation gerade spielt, wird sie sanft gestoppt.
		if (animationState == STARTED)
			stop();
		// Drops only the decoded bitmaps. rawData is kept and the state returns to CACHED.
		if (loadState == LOADED) {
			for (int i = 0; i < frames.length; i++) {
				frames[i] = null;
			}
			frames = null;
			loadState = CACHED;
		}

	}

	/**
	 * Entfernt den Cache aus dem Speicher
	 * 
	 */
	public void unCache() {
		// Falls cache gelöscht wird, dann wird vorher unLoad ausgeführt
		// und damti sind alle Animationen gestoppt beendet.
		if (loadState == LOADED)
			unLoad();
		if (loadState == CACHED) {
			// Back to INIT, so the next cache or load opens the streams again.
			rawData = null;
			loadState = INIT;
		}

	}

	/**
	 * Startet die Ausführung den Animation, sofern sie nicht schon lief.
	 * 
	 */
	public void start() {
		if (animationState == STOPPED) {
			animationState = STARTED;
			// The first frame change comes duration ms after start.
			animationTime = System.currentTimeMillis() + duration;
		}
	}

	/**
	 * Hält die Animation an, sofern sie lief.
	 * 
	 */
	public void stop() {
		if (animationState == STARTED)
			animationState = STOPPED;
	}

	/**
	 * Animiert die Animation, wenn sie gestartet wurde und liefert zurück ob die
	 * View aktualisiert werden muss.
	 * 
	 * @param currentTime
	 *            , die aktuelle Zeit in Millisekunden
	 * @return true: die Animation hat neu gezeichnet werden müssen
	 */
	public boolean update(long currentTime) {
		boolean refresh = false;
		// At most one step per call, however much time has passed. A frame advances only once
		// animationTime is strictly earlier than currentTime.
		if (animationState == STARTED && animationTime < currentTime) {
			activeFrameSequenceIndex++;
			// A non-looping animation stops on its last sequence entry and reports no refresh.
			if (activeFrameSequenceIndex >= sequence.length && (!loop)) {
				stop();
				activeFrameSequenceIndex = sequence.length - 1;
				refresh = false;
			} else {
				// Looping wraps around: with 4 entries, index 4 becomes 0.
				activeFrameSequenceIndex %= sequence.length;
				if (frames != null
						&& frames[sequence[activeFrameSequenceIndex]] != null) {
					animationTime = duration + currentTime;
					refresh = true;
				} else {
					// Der Frame ist noch nicht geladen.
					// Beim nächsten Update erneut versuchen.
					// Zu der Ausgangsposition zurückkehren, nach einem Umlauf zum letzten Eintrag.
					activeFrameSequenceIndex = (activeFrameSequenceIndex
							+ sequence.length - 1) % sequence.length;
					animationTime = currentTime; // Ermöglicht einen sofortigen
													// neuen Versuch beim
													// nächsten Update.
					refresh = false;
				}
			}
		}
		return refresh;
	}

	/**
	 * Zeichnet das auf der Animation akute Sprite.
	 * 
	 * @param c
	 *            , Canvas der View
	 */
	public void draw(Canvas c) {
		if (loadState == LOADED && frames != null
				&& frames[sequence[activeFrameSequenceIndex]] != null) {
			// The scaled branch uses scalePosX and scalePosY, which are computed when a scale
			// method is called. A later setPos does not move a scaled sprite until it is scaled
			// again.
			if (scale) {
				matrix.setScale(scaleX, scaleY);
				matrix.postTranslate(scalePosX, scalePosY);
			} else {
				matrix.setScale(1, 1);
				matrix.postTranslate(x, y);
			}
			paint.setAntiAlias(true);
			// Filtering smooths the bitmap when the matrix scales it.
			paint.setFilterBitmap(true);
			c.drawBitmap(frames[sequence[activeFrameSequenceIndex]], matrix,paint);
		}
	}

	/**
	 * Zeichnet das auf der Animation akute Sprite, aber mit einem Offset.
	 * 
	 * @param c
	 *            , Canvas der View
	 * @param scrollX
	 * @param scrollY
	 */
	public void draw(Canvas c, int scrollX, int scrollY) {
		int previousX = x;
		int previousY = y;
		// x, y and the scaled position are shifted only for this draw and restored afterwards,
		// so they stay in unscrolled coordinates.
		x = x - scrollX;
		y = y - scrollY;
		scalePosX -= scrollX;
		scalePosY -= scrollY;
		draw(c);
		x = previousX;
		y = previousY;
		scalePosX += scrollX;
		scalePosY += scrollY;
	}

	/**
	 * Liefert den Bitmap des Sprites zurück.
	 * 
	 * @param index
	 *            , der Index des Sprites zwischen 0 und X.
	 * @return {@link Bitmap}
	 */
	public Bitmap getFrame(int index) {
		if (loadState != LOADED)
			return null;
		// index addresses frames directly, not sequence.
		return frames[index];
	}

	/**
	 * Liefert das auf der Animation akute Sprite zurück.
	 */
	public Bitmap getActiveFrame() {
		if (loadState != LOADED)
			return null;
		return frames[sequence[activeFrameSequenceIndex]];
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

	public void scaleToSize(float newWidth, float pivotX, float pivotY) {
		// Does nothing until frames exist, because width and height are set by load.
		if (frames != null && frames[0] != null) {
			scale = true;
			this.scaleWidth = (int) newWidth;
			this.scaleX = newWidth / this.width;
			this.scaleY = this.scaleX;
			this.pivotX = pivotX;
			this.pivotY = pivotY;
			scaleHeight = (int) (this.height * this.scaleY);
			// Pivot is a percentage of the size change: 0 keeps the left or top edge fixed, 50 the
			// centre, 100 the right or bottom edge. Example: width 100, newWidth 200, pivotX 50
			// gives scalePosX = x - 50.
			scalePosX = (int) (x - (newWidth - width)
					* this.pivotX / 100.0f);
			scalePosY = (int) (y - (scaleHeight - height)
					* this.pivotY / 100.0f);
		}
	}

	public void scaleRelative(float relation, float pivotX, float pivotY) {
		if (frames != null && frames[0] != null) {
			scale = true;
			this.scaleX = relation;
			this.scaleY = relation;
			this.pivotX = pivotX;
			this.pivotY = pivotY;
			scaleWidth = (int) (this.width * this.scaleX);
			scaleHeight = (int) (this.height * this.scaleY);
			scalePosX = (int) (x - (scaleWidth - width)
					* this.pivotX / 100.0f);
			scalePosY = (int) (y - (scaleHeight - height)
					* this.pivotY / 100.0f);
		}
	}

	public void scale(float relationX, float relationY, float pivotX,
			float pivotY) {
		if (frames != null && frames[0] != null) {
			scale = true;
			this.scaleX = relationX;
			this.scaleY = relationY;
			this.pivotX = pivotX;
			this.pivotY = pivotY;
			scaleWidth = (int) (this.width * this.scaleX);
			scaleHeight = (int) (this.height * this.scaleY);
			scalePosX = (int) (x - (scaleWidth - width)
					* this.pivotX / 100.0f);
			scalePosY = (int) (y - (scaleHeight - height)
					* this.pivotY / 100.0f);
		}
	}

	public void scaleIncrement(float incrementX, float incrementY) {
		// Pivot 50, 50 keeps the centre in place.
		scale(this.scaleX + incrementX, this.scaleY + incrementY, 50, 50);
	}

	public void scaleIncrement(float incrementX, float incrementY, float pivotX,
			float pivotY) {
		scale(this.scaleX + incrementX, this.scaleY + incrementY, pivotX, pivotY);
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isFirstFrame() {
		// Compares the sequence index, not the frame number.
		return this.activeFrameSequenceIndex == 0;

	}

	public boolean isLoop() {
		return loop;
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

	/**
	 * Lädt ein Bitmap direkt aus einem Stream
	 * 
	 * @param is
	 *            , Stream des Bitmaps
	 * @return Bitmap aus dem Stream
	 */
	public Bitmap loadBitMap(InputStream is) {
		// Decoding reads the stream to its end.
		return BitmapFactory.decodeStream(is);
	}

	public boolean isStop() {
		return animationState == STOPPED;
	}

	public boolean isStart() {
		return animationState == STARTED;
	}

	public boolean isLoaded() {
		return loadState == LOADED;
	}

}
