/*
 * Drives a fading tutorial overlay whose single Paint is blue for player 0 and red otherwise,
 * served as a filled zone or a stroked edge. Its alpha follows a fade measured from the last
 * reset() against fadeTime. A fade-in raises alpha to the peak and then holds it. Once fadeOut is
 * set from outside, the ending fade-out advances tutorialSteps and starts the next fade-in. Zone
 * and edge share one Paint, so each returned Paint must be used before the other getter restyles
 * it.
 */
package bribetor.wizardwars;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.SystemClock;

public class TutorialController {

	/*
	 * Type according to a 1=edge or 0=zone enumeration
	 */
	private static final int EDGE = 1;
	/**
	 * ZONE and EDGE choose which peak alpha setFadeAlpha scales.
	 */
	private static final int ZONE = 0;

	/**
	 * Peak alphas on the 0 to 255 scale, reached at the end of a fade-in and held between fades.
	 */
	private static final int ZONEALPHA = 50;
	private static final int EDGEALPHA = 120;
	
	/*
	 * System time and time until fade
	 */
	private long fadeTime;
	private long startTime;

	private int borderWidth;

	public boolean fadeIn;
	public boolean fadeOut;

	private Paint zonePaint;
	private Path aimPath;

	public TutorialController(int player, int borderWidth) {
		this.borderWidth = borderWidth;
		zonePaint = new Paint();
		aimPath = new Path();
		fadeOut = false;
		fadeIn = true;
		this.reset();
		fadeTime = 500;
		if(player == 0)
			zonePaint.setColor(Color.BLUE);
		else
			zonePaint.setColor(Color.RED);
		tutorialSteps = 1;

	}
	public int tutorialSteps;

	/**
	 * Only changes the duration; the clock still runs from the last reset.
	 */
	public void startFade(int fadeTime){
		this.fadeTime = fadeTime;
	}

	public long timeLeft() {
		return this.fadeTime - (SystemClock.uptimeMillis() - startTime);
	}

	/**
	 * Fraction of fadeTime elapsed; it exceeds 1 once the fade has run out, for example 750 ms
	 * into a 500 ms fade gives 1.5.
	 */
	public double elapsedPart() {
		return (double) (SystemClock.uptimeMillis() - startTime) / this.fadeTime;
	}

	public boolean isFading() {
		return timeLeft() > 0;
	}

	public void reset() {
		startTime = SystemClock.uptimeMillis();
	}

	/**
	 * A fade-in gives alpha elapsed times peak, and a fade-out gives one minus elapsed, times
	 * peak; 250 ms into a 500 ms zone fade-in gives 25. When a fade-out completes, alpha drops to
	 * 0, the step advances and the clock restarts a fade-in lasting 500 ms, or 2000 ms when the
	 * step reaches 4.
	 */
	public void setFadeAlpha(int zoneType) {
		if(zoneType==ZONE){
			if (!fadeIn) {
				zonePaint.setAlpha((int) ((1 - elapsedPart()) * ZONEALPHA));				
			} else {
				zonePaint.setAlpha((int) ((elapsedPart()) * ZONEALPHA));				
			}
		}
		if(zoneType==EDGE){
			if (!fadeIn) {
				zonePaint.setAlpha((int) ((1 - elapsedPart()) * EDGEALPHA));				
			} else {
				zonePaint.setAlpha((int) ((elapsedPart()) * EDGEALPHA));				
			}
		}
		if (elapsedPart() >= 1) {
			if (!fadeIn) {
				zonePaint.setAlpha(0);
				fadeOut = false;
				tutorialSteps++;

				reset();
				fadeIn = true;
				fadeTime=500;
				if(this.tutorialSteps==4)
				{
					this.fadeTime=2000;
				}
			}

		}

		// A fade-in ends only when alpha reaches the peak for the type being drawn, which means
		// elapsedPart has reached 1.
		if (zonePaint.getAlpha() >= ZONEALPHA && zoneType == ZONE && fadeIn || zonePaint.getAlpha() >= EDGEALPHA && zoneType == EDGE && fadeIn) {
			fadeIn = false;
		}
	}

	public Paint getZonePaint() {
		zonePaint.setStyle(Style.FILL);
		if (fadeOut || fadeIn) {
			setFadeAlpha(ZONE);
		} else {
			zonePaint.setAlpha(ZONEALPHA);
		}
		return zonePaint;
	}

	public Paint getEdgePaint() {
		zonePaint.setStrokeWidth(borderWidth);
		zonePaint.setStyle(Style.STROKE);
		if (fadeOut || fadeIn) {
			setFadeAlpha(EDGE);
		} else {
			zonePaint.setAlpha(EDGEALPHA);
		}
		return zonePaint;
	}

	/**
	 * Builds a closed triangle from the given point to both ends of the horizontal midline. The
	 * shared Path is cleared on each call, so a returned Path holds only until the next call.
	 */
	public Path getPath(float x, float y, int canvasWidth, int canvasHeight) {
		aimPath.reset();
		aimPath.moveTo(x, y);
		aimPath.lineTo(0, canvasHeight / 2);
		aimPath.lineTo(canvasWidth, canvasHeight / 2);
		aimPath.lineTo(x, y);
		return aimPath;

	}

}
