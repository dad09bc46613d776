/*
 * Robolectric tests for the sprite classes: a MySprite is built from an anim resource, parsed and
 * decoded by load(), moved along its play sequence by update(time), and drawn through its matrix.
 * The tests also walk its cache, load, unLoad and unCache states, and check that Sprite and
 * SpriteCache advance the touch animation from wall-clock time.
 */
package com.quarotix.android.games.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.quarotix.android.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** src/test/res/anim/x_sprite_sheet.xml: touch1, then touch2 cut in two, played 2,0,1. */
    private MySprite sheet() {
        // The sheet lives in test resources, so it is found by name at run time instead of through
        // an R constant; getIdentifier gives 0 if the name is absent.
        int id = context.getResources().getIdentifier("x_sprite_sheet", "anim", context.getPackageName());
        return new MySprite(context, id);
    }

    @Test
    public void parsesItemsSheetsAndSequence() {
        MySprite fall = new MySprite(context, R.anim.my_game_fish_fall);
        fall.load();
        assertFalse(fall.isLoop());
        assertEquals(176, fall.getWidth());
        assertEquals(176, fall.getFrame(8).getWidth());

        MySprite sheet = sheet();
        sheet.load();
        assertEquals(220, sheet.getFrame(0).getWidth());
        assertEquals(110, sheet.getFrame(1).getWidth());
        assertEquals(60, sheet.getFrame(2).getHeight());
        // Before start, the active frame is the first sequence entry, which is frame 2 in the
        // order 2,0,1.
        assertSame(sheet.getFrame(2), sheet.getActiveFrame());
    }

    @Test
    public void oneShotStopsOnItsLastEntryWhileALoopWraps() {
        MySprite sheet = sheet();
        sheet.load();
        sheet.start();
        // Every time passed to update is a second past the clock, so each call is later than
        // start().
        long now = System.currentTimeMillis() + 1000;
        // With the order 2,0,1, the first update moves to frame 0 and the next to frame 1, the
        // last entry; the third finds no entry after it, returns false and stops.
        assertTrue(sheet.update(now));
        assertSame(sheet.getFrame(0), sheet.getActiveFrame());
        assertTrue(sheet.update(now + 100));
        assertFalse(sheet.update(now + 200));
        assertTrue(sheet.isStop());
        assertSame(sheet.getFrame(1), sheet.getActiveFrame());

        MySprite fish = new MySprite(context, R.anim.my_game_fish_04);
        fish.load();
        fish.start();
        // Eight 100 ms steps bring the looping fish back to its first frame, and it is still
        // running.
        for (int step = 1; step <= 8; step++) assertTrue(fish.update(now + 100 * step));
        assertTrue(fish.isFirstFrame());
        assertTrue(fish.isStart());

        // A wrap that finds its frame unloaded stays on the last entry, which shows once loaded.
        for (int step = 1; step <= 7; step++) fish.update(now + 1000 + 100 * step);
        fish.unLoad();
        fish.start();
        // With the frames unloaded, the update shows no frame and returns false.
        assertFalse(fish.update(now + 2000));
        fish.load();
        assertSame(fish.getFrame(7), fish.getActiveFrame());
    }

    @Test
    public void cacheLoadUnloadAndUncacheMoveThroughTheLoadStates() {
        MySprite fish = new MySprite(context, R.anim.my_game_fish_01);
        fish.cache();
        assertFalse(fish.isLoaded());
        assertNull(fish.getActiveFrame());
        fish.load();
        assertTrue(fish.isLoaded());
        fish.start();

        fish.unLoad();
        assertFalse(fish.isLoaded());
        assertTrue(fish.isStop());
        assertNull(fish.getActiveFrame());

        fish.unCache();
        fish.load();
        assertTrue(fish.isLoaded());
        assertEquals(120, fish.getActiveFrame().getWidth());
    }

    @Test
    public void scaleToSizeKeepsThePivotInPlace() {
        MySprite fish = new MySprite(context, R.anim.my_game_fish_01);
        fish.setPos(100, 306);
        // Before load the size is unknown, so scaleToSize leaves the scale at 1.
        fish.scaleToSize(240, 50, 75);
        assertEquals(1f, fish.getScaleX(), 0f);

        fish.load();
        fish.scaleToSize(240, 50, 75);
        // The frame is 120 wide, so 240 gives a scale of 2. The pivot is in percent, so the shifts
        // are 50% of 120 = 60 and 75% of 120 = 90: x = 100 - 60 = 40 and y = 306 - 90 = 216.
        assertEquals(2f, fish.getScaleX(), 0f);
        assertEquals(240, fish.getScaleHeight());
        assertEquals(100 - 60, fish.getScalePosX());
        assertEquals(306 - 90, fish.getScalePosY());

        // Drawn with a scroll offset, the scaled sprite moves by it.
        float[] drawn = new float[9];
        // The offset is subtracted: x = 40 - (-100) = 140 and y = 216 - 10 = 206.
        fish.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)), -100, 10);
        fish.matrix.getValues(drawn);
        assertEquals(100 - 60 + 100, drawn[Matrix.MTRANS_X], 0f);
        assertEquals(306 - 90 - 10, drawn[Matrix.MTRANS_Y], 0f);
        assertEquals(2f, drawn[Matrix.MSCALE_X], 0f);
    }

    @Test
    public void spriteAndSpriteCachePlayTheTouchAnimationFrameByFrame() throws InterruptedException {
        Sprite sprite = new Sprite(context, true, R.anim.touch_screen);
        SpriteCache cache = new SpriteCache(context, true, R.anim.touch_screen);
        SpriteUnit spriteUnit = sprite.getActiveSpriteUnit();
        SpriteUnit cacheUnit = cache.getActiveSpriteUnit();
        sprite.start();
        cache.start();
        // No frame time has passed right after start, so neither update changes the frame.
        assertFalse(sprite.update());
        assertFalse(cache.update());

        // These update calls take no time argument, so the test sleeps in real time: 450 ms moves
        // both to frame 1, then 400 ms more wraps them to frame 0.
        Thread.sleep(450);
        assertTrue(sprite.update());
        assertTrue(cache.update());
        assertSame(spriteUnit.getFrame(1), spriteUnit.getActiveFrame());
        assertSame(cacheUnit.getFrame(1), cacheUnit.getActiveFrame());

        Thread.sleep(400);
        assertTrue(sprite.update());
        assertTrue(cache.update());
        assertSame(spriteUnit.getFrame(0), spriteUnit.getActiveFrame());
        assertSame(cacheUnit.getFrame(0), cacheUnit.getActiveFrame());
    }
}
