/*
 * Keeps an axis-aligned hit box centred on a point and sized from a sprite. updateRect sets rect
 * to centre ± size*shrink, so a shrink of 0.5 matches the sprite exactly: width 80 at x 200 gives
 * 160..240.
 */
package bribetor.wizardwars;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CollisionRect {
	private float width;
	private float height;
	private int xStart;
	private int xEnd;
	private int yStart;
	private int yEnd;

	public Rect rect = new Rect();

	public CollisionRect(Bitmap sampleBitmap) {
		this.width = sampleBitmap.getWidth();
		this.height = sampleBitmap.getHeight();
	}

	/**
	 * Changes the size used only by later updateRect calls; rect keeps its current bounds until
	 * then.
	 */
	public void updateDim(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void updateRect(int xpos, int ypos, float shrink) {
		xStart = (int) (xpos - width * shrink);
		xEnd = (int) (xpos + width * shrink);
		yStart = (int) (ypos - height * shrink);
		yEnd = (int) (ypos + height * shrink);

		rect.set(xStart, yStart, xEnd, yEnd);
	}

	public void updateRect(int xpos, int ypos, float shrinkx, float shrinky) {
		xStart = (int) (xpos - width * shrinkx);
		xEnd = (int) (xpos + width * shrinkx);
		yStart = (int) (ypos - height * shrinky);
		yEnd = (int) (ypos + height * shrinky);

		rect.set(xStart, yStart, xEnd, yEnd);
	}
}
