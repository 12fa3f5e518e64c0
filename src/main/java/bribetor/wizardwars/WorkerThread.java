/*
 * Runs the game loop on its own thread while run is true. Each pass locks the panel's canvas,
 * steps physics in fixed ticks until caught up with the clock, then draws once with timing values
 * and posts the canvas. Calling setRunning(false) from another thread ends the loop after the
 * current pass.
 */
package bribetor.wizardwars;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class WorkerThread extends Thread {

	private SurfaceHolder surfaceHolder;
	private Panel panel;
	/**
	 * volatile, so the loop sees a change made from another thread.
	 */
	private volatile boolean run = false;
	private static final int MIN_FRAME_MILLIS = 10;
	
	/*
	 * Settings for the game loop.
	 */
	
	private int TICKS_PER_SECOND = 25;
	/**
	 * 1000 / 25 gives 40 ms per physics tick.
	 */
	private int SKIP_TICKS = 1000 / TICKS_PER_SECOND;
	/**
	 * Caps catch-up ticks per pass so a frame still gets drawn when far behind; the remaining lag
	 * carries over to later passes.
	 */
	private int MAX_FRAMESKIP = 5;
	
	/*
	 * More Settings for the game loop.
	 */
	
	private double next_game_tick;
	private int loops;
	private float interpolation;
	
	/*
	 * Even more Settings for the game loop.
	 */
	
	private long now = 0;
	private long last = 0;
	private long time = 0;

	public WorkerThread(Panel panel) {
		this.panel = panel;
		next_game_tick = SystemClock.uptimeMillis();
		surfaceHolder = panel.getHolder();
	}

	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	public void setRunning(boolean run) {
		this.run = run;
	}

	public boolean isRunning() {
		return run;
	}

	@Override
	public void run()
	{
		Canvas c;
		while (run) {

			c = null;

			try {
				c = surfaceHolder.lockCanvas(null);
				synchronized (surfaceHolder) {
					
					/*
					 * This is the game loop.
					 */
					loops = 0;	
					
					// Calls updatePhysics once for each 40 ms tick that has come due since
					// next_game_tick.
					while(SystemClock.uptimeMillis() > next_game_tick && loops < MAX_FRAMESKIP) {
						
						panel.updatePhysics();
												
						next_game_tick += SKIP_TICKS;
						loops++;
						
					}
					
					// Fraction of the next tick already elapsed; for example, next_game_tick 1040
					// at 1030 ms gives (1030 + 40 - 1040) / 40 = 0.75.
					interpolation = (float)( SystemClock.uptimeMillis() + SKIP_TICKS - next_game_tick ) / SKIP_TICKS;
					
					now = SystemClock.uptimeMillis();	
					
					// wait so that at least MIN_FRAME_MILLIS milliseconds pass between frames
					if(now-last<MIN_FRAME_MILLIS)
					{
						try {
							Thread.sleep(MIN_FRAME_MILLIS-(now-last));
							now = SystemClock.uptimeMillis();
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Smoothed frame duration: 90% of the old value plus 10% of the latest
					// interval; 1000/time below turns it into frames per second.
					time = (long) ((0.9f*time) + (0.1f*(now-last)));
													
					// The last argument is the latest interval in ticks, so 40 ms gives 1.0.
					panel.doDraw(c, interpolation, 1000/time, (TICKS_PER_SECOND *  (now-last))/1000.0f);
					last = now;

				}
				Thread.yield();
			} finally {

				// lockCanvas can return null; this finally block still posts a locked canvas if
				// drawing throws.
				if (c != null) {					
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
