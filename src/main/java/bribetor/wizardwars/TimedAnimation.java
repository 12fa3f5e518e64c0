/*
 * Plays a list of frames, each shown for frameTime milliseconds of SystemClock.uptimeMillis. Every
 * getBitmap or getDrawable call asks getFrame for the current index, which advances as time passes
 * and wraps to frame 0 after the last one, raising isDone. Only the list given to the chosen
 * constructor is filled; the other stays empty.
 */
package bribetor.wizardwars;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import java.util.ArrayList;

public class TimedAnimation {

	public boolean isDone;
	private int frameTime;
	
	private ArrayList<Bitmap> bitmapsList = new ArrayList<Bitmap>();
	private ArrayList<BitmapDrawable> drawableList = new ArrayList<BitmapDrawable>();
	
	private int frameSize;
	private long startDrawTime;
	private int currentFrame;
	
	public TimedAnimation(ArrayList<Bitmap> bitmapsList, int frameTime)
	{
		this.frameTime = frameTime;
		this.bitmapsList = bitmapsList;
		// frameSize is the last valid index, so a one-frame list gives 0 and counts as done
		// immediately.
		this.frameSize = bitmapsList.size() - 1;
		reset();
	}
	
	/**
	 * The third argument only tells this overload apart from the Bitmap one.
	 */
	public TimedAnimation(ArrayList<BitmapDrawable> drawableList, int frameTime, int second)
	{
		this.frameTime = frameTime;
		this.drawableList = drawableList;
		this.frameSize = drawableList.size() - 1;
		reset();
	}
	/**
	 * Advances at most one frame per call, once time passes the current frame's end. With
	 * frameTime 100 and three frames, calls at 150 and 250 ms return 1 and 2; a call at 350
	 * returns 2 again, restarts the clock and sets isDone, which stays true until reset is called
	 * from outside.
	 */
	private int getFrame()
	{
		if((SystemClock.uptimeMillis() - startDrawTime) > ((currentFrame + 1) * frameTime))
		{
			if(currentFrame >= frameSize)
			{
				int tempMem = currentFrame;
				reset();
				isDone = true;
				return tempMem;
			}
			else
			{
				currentFrame++;
			}
		}
		return currentFrame;
	}
	
	public void reset()
	{
		startDrawTime = SystemClock.uptimeMillis();
		currentFrame = 0;
		
		if(frameSize <= 0){
			isDone = true;
		} else {
			isDone = false;
		}			
	}
	
	public Bitmap getBitmap()
	{
		// An empty list makes get(0) throw IndexOutOfBoundsException.
		return bitmapsList.get(getFrame());
	}
	
	public BitmapDrawable getDrawable()
	{
		return drawableList.get(getFrame());
	}
	
	public void setDrawableBounds(int minX, int minY, int maxX, int maxY)
	{
		for(BitmapDrawable d : drawableList)
		{
			d.setBounds(minX, minY, maxX, maxY);
		}
	}
	
	public ArrayList<Bitmap> getBitmapList()
	{
		return bitmapsList;
	}

}
