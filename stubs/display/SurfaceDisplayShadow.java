package display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Display stand-in for Robolectric, which has no screen: Robolectric's own SurfaceView holder
 * gives a null Canvas, so this shadow's holder locks a Canvas over a Bitmap the size of the view,
 * a new one each frame, and keeps the last frame posted.
 */
@Implements(SurfaceView.class)
public class SurfaceDisplayShadow extends ShadowSurfaceView {

    @RealObject private SurfaceView view;

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The last frame the view posted, or null before the first. */
    public Bitmap getLastFrame() {
        return holder.posted;
    }

    private class Holder extends FakeSurfaceHolder {

        private Bitmap locked;
        private volatile Bitmap posted;

        @Override
        public Canvas lockCanvas() {
            locked = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            return new Canvas(locked);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted = locked;
        }
    }
}
