/*
 * Holds a visual effect drawn over a player: either a still frame or a TimedAnimation, plus a
 * blend mode and a duration in ms. Start times are stored per player, so one overlay can time two
 * players at once. A time of -1 means the effect ends when its animation does.
 */
package bribetor.wizardwars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Xfermode;
import android.os.SystemClock;

import java.util.ArrayList;

public class EffectOverlay {
	private int time;
	public Xfermode mode;
	public Bitmap bitmap;
	public Context context;
	
	public ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	boolean animated;
	
	private long starttimep1;
	private long starttimep2;
	
	Bitmap stillFrame;
	
	public TimedAnimation effectAnimation;
	
	public int type;
	
	public EffectOverlay(Bitmap stillFrame, Xfermode mode, Context context, int time) {

		this.context = context;
		this.time=time;
		this.mode = mode;
		
		this.stillFrame = stillFrame;
		
		animated = false;
	}
	
	public EffectOverlay(ArrayList<Bitmap> bitmaps, Xfermode mode, Context context, int time, int animationSpeed) {
		
		this.context=context;
		this.time=time;
		this.mode = mode;
		
		effectAnimation = new TimedAnimation(bitmaps, animationSpeed);
		
		animated = true;
	}
	
	public void startTimer(int id){
		
		// Only the animated form has an animation to restart.
		if(effectAnimation!=null) effectAnimation.reset();
		
		if(id==0){
			starttimep1=SystemClock.uptimeMillis();
		}else{
			starttimep2=SystemClock.uptimeMillis();
		}
	}
	
	public Bitmap getBitmap(){
		if(animated){
			return effectAnimation.getBitmap();
		}else{
			return stillFrame;
		}
	}
	

	public boolean isDone(int id) {
		boolean done = false;
		
		long starttime;
		
		if(id==1){
			starttime=starttimep1;
		}else{
			starttime=starttimep2;
		}
		
		// Not done while the remaining time is at least zero; with time 3000 started at 10000, it
		// reports done after 13000.
		if(time-(SystemClock.uptimeMillis()-starttime)>=0 || time==-1){
			done=false;
		}else{
			done=true;
		}
		
		// a time of -1 lasts until the animation has finished
		if(time==-1 && effectAnimation.isDone){
			done=true;
		}

		return done;
	}

}
