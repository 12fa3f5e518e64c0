/*
 * Tracks one spell's cooldown and renders a dark rounded square over its icon, with a growing
 * wedge erased as time passes. reset starts the timer and restarts the mask path at the icon
 * centre. Each updatePath call then appends a point on a circle at the angle for the elapsed
 * fraction, so the path fans out. getBitmap redraws the square and cuts that fan out. Player 0's
 * sweep starts at the top and player 1's at the bottom.
 */
package bribetor.wizardwars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.SystemClock;

public class Cooldown {

	private long startTime;
	private Bitmap cooldownBitmap;
	private Canvas canvascd;
	private Path maskPath = new Path();
	private int iconDimensionR;
	private int cooldown;
	private RectF drawRect;
	private float roundedFactor;

	public Paint paintcd;
	private Xfermode modeOut;

	public Cooldown(int cooldown, int iconDimension) {
		this.cooldown = cooldown;
		// Integer half, so odd sizes lose a pixel in drawRect.
		iconDimensionR = iconDimension / 2;

		cooldownBitmap = Bitmap.createBitmap(iconDimension, iconDimension,
				Bitmap.Config.ARGB_8888);
		canvascd = new Canvas(cooldownBitmap);

		drawRect = new RectF(0, 0, iconDimensionR * 2, iconDimensionR * 2);

		// Integer division: a half size of 50 gives corner radius 10.
		roundedFactor = iconDimensionR / 5;

		paintcd = new Paint();
		paintcd.setColor(Color.BLACK);
		paintcd.setAlpha(160);
		paintcd.setFilterBitmap(false);
		modeOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

	}

	public void reset() {
		startTime = SystemClock.uptimeMillis();

		maskPath.reset();
		maskPath.moveTo(iconDimensionR, 0);
		// Leaves the path's current point at the centre, where each wedge is anchored.
		maskPath.moveTo(iconDimensionR, iconDimensionR);

	}
	
	public void setReady() {
		// A start of 0 makes the elapsed time equal to the uptime, so the cooldown counts as
		// expired once uptime exceeds its length.
		startTime = 0;
	}

	public long timeLeft(){
		return (cooldown - (SystemClock.uptimeMillis() - startTime));
	}
	
	public double elapsedPart() {
		// 0 at reset and 1 at expiry; 2500 ms of 5000 gives 0.5, which is half a turn from the
		// start.
		return (double) (SystemClock.uptimeMillis() - startTime) / cooldown;
	}


	public void updatePath(int playerID) {
		if (playerID == 0) {
			// Radius is three times half the icon, so the line stays outside the square and the
			// wedge covers the corners.
			maskPath.lineTo(
					(float) (iconDimensionR + iconDimensionR
							* 3
							* Math.cos(elapsedPart() * (2
									* Math.PI) - Math.PI / 2)),
									iconDimensionR + (float) (iconDimensionR
											* 3
											* Math.sin(elapsedPart() * (2
													* Math.PI) - Math.PI / 2)));
		} else {// playerID==1
			maskPath.lineTo(
					(float) (iconDimensionR + iconDimensionR
							* 3
							* Math.cos(elapsedPart() * (2
									* Math.PI) + Math.PI / 2)),
									iconDimensionR + (float) (iconDimensionR
											* 3
											* Math.sin(elapsedPart() * (2
													* Math.PI) + Math.PI / 2)));
		}
	}

	public boolean isOnCooldown(){
		return (timeLeft() > 0);
	}
	
	public Bitmap getBitmap() {

		// Order matters: clear the last frame, darken, then DST_OUT erases the path area. The mode
		// is cleared so the next call's square draws normally.
		canvascd.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvascd.drawRoundRect(drawRect, roundedFactor, roundedFactor, paintcd);
		paintcd.setXfermode(modeOut);
		canvascd.drawPath(maskPath, paintcd);
		paintcd.setXfermode(null);

		return cooldownBitmap;
	}

	public int getCooldown() {
		return cooldown;
	}

	public void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}
}
