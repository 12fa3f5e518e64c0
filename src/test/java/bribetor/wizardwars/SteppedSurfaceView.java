package bribetor.wizardwars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Gives the Panel a valid surface whose canvas is handed to the game's own WorkerThread one frame
 * at a time, when the test asks for it, so the test and the game loop never run at once.
 */
@Implements(SurfaceView.class)
public class SteppedSurfaceView extends ShadowSurfaceView {

	public final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		public final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		private final Semaphore requested = new Semaphore(0), posted = new Semaphore(0);
		private volatile boolean closed;
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			requested.acquireUninterruptibly();
			return closed ? null : new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted.release();
		}

		/** Lets the game loop run one pass and waits until it has drawn. */
		public void frame() throws InterruptedException {
			requested.release();
			if (!posted.tryAcquire(10, TimeUnit.SECONDS))
				throw new AssertionError("the game loop drew no frame");
		}

		/** Lets the game loop run freely on a missing canvas, so it can be stopped. */
		public void close() {
			closed = true;
			requested.release(Integer.MAX_VALUE / 2);
		}
	}
}
