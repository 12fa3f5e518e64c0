/*
 * Displays a shield built from resource ids decoded into start, up and end frame lists. For player
 * 1, every frame is replaced by a copy rotated 180 degrees. getBitmap picks the frame by state:
 * start frames until that animation is done, then end frames if hasHit is set, otherwise up
 * frames. startTimer and timeLeft count down a 1500 ms lifetime, and updateRect places the shield
 * above or below a given point depending on the player. reset rearms every animation and turns the
 * shield on.
 */
package bribetor.wizardwars.Spells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;

import bribetor.wizardwars.Const;
import bribetor.wizardwars.TimedAnimation;

import java.util.ArrayList;

public class Shield {
	
	public static int spellID = Const.SHIELD;
	public boolean isActive;
	public Rect _rect;
	public ArrayList<ArrayList<Bitmap>> bitmapSet;
	public ArrayList<Bitmap> _startBitmaps;
	public ArrayList<Bitmap> _upBitmaps;
	public ArrayList<Bitmap> _endBitmaps;
	public boolean hasHit;
	
	private int _RectHeight;
	private int _RectWidth;
	
	public TimedAnimation startAnimation;
	public TimedAnimation upAnimation;
	public TimedAnimation endAnimation;
	
	private long time;
	private long startTime;
	
	public Shield(ArrayList<ArrayList<Integer>> shieldRes, Context context, int player){
		isActive = false;
		_rect = new Rect();
		bitmapSet = new ArrayList<ArrayList<Bitmap>>();
		_startBitmaps = new ArrayList<Bitmap>();
		_upBitmaps = new ArrayList<Bitmap>();
		_endBitmaps = new ArrayList<Bitmap>();
		hasHit = false;
		// Lifetime in milliseconds that timeLeft counts down from.
		time = 1500;
		// set index 0 = start, 1 = up, 2 = end
		bitmapSet.add(_startBitmaps);
		bitmapSet.add(_upBitmaps);
		bitmapSet.add(_endBitmaps);
		// shieldRes is indexed like bitmapSet, so it may hold at most three lists.
		for (int i = 0; i <= shieldRes.size() - 1; i++) {
			for (int j = 0; j <= shieldRes.get(i).size() - 1; j++) {
				bitmapSet.get(i).add(BitmapFactory.decodeResource(context.getResources(), shieldRes.get(i).get(j)));
			}
		}
		if (player == 1) {
			Matrix rotMatrix = new Matrix();
			for (int s = 0; s <= bitmapSet.size() - 1; s++) {
				for (int i = 0; i <= bitmapSet.get(s).size() - 1; i++) {
					// The pivot is (width / 2, width / 2); each frame is then swapped in place,
					// and remove followed by add at i keeps the frame order.
					rotMatrix.setRotate(180, bitmapSet.get(s).get(i).getWidth() / 2, bitmapSet.get(s).get(i).getWidth() / 2);
					Bitmap tmp = 
							Bitmap.createBitmap(bitmapSet.get(s).get(i), 0, 0, bitmapSet.get(s).get(i).getWidth(), bitmapSet.get(s).get(i).getHeight(), rotMatrix, false);						
					bitmapSet.get(s).remove(i);
					bitmapSet.get(s).add(i, tmp);
				}
			}
		}
		// Built after the rotation, so the animations read the rotated frames.
		startAnimation = new TimedAnimation(_startBitmaps,45);
		upAnimation = new TimedAnimation(_upBitmaps,70);
		endAnimation = new TimedAnimation(_endBitmaps,50);
		_RectHeight = bitmapSet.get(0).get(0).getHeight();
		_RectWidth = bitmapSet.get(0).get(0).getWidth();
	}
	
	public void checkState(){
		if (endAnimation.isDone) isActive = false;
	}
	
	public Bitmap getBitmap(){
		// Returns null while inactive, so callers must check before drawing.
		if (!isActive) return null;
		if (!startAnimation.isDone) return startAnimation.getBitmap();
		else return hasHit ? endAnimation.getBitmap() : upAnimation.getBitmap();
	}
	
	public void startTimer(){
		startTime = SystemClock.uptimeMillis();
	}
	
	public long timeLeft(){
		// The result goes negative after expiry; for example, startTime 10000 and a current time
		// of 10600 leave 900.
		return time - (SystemClock.uptimeMillis() - startTime);
	}
	
	public void updateRect(int x, int y, int player){
		if (endAnimation.isDone) isActive = false;
		// The rect is centred on x. With height 40 and y 500, player 0 spans 420 to 440, above the
		// point, and player 1 spans 560 to 580, below it.
		if (player == 0) _rect.set(x - _RectWidth / 2, y - _RectHeight * 2, _RectWidth / 2 + x, (int)(y - _RectHeight * 1.5));
		else _rect.set(x - _RectWidth / 2, (int)(y + _RectHeight * 1.5), _RectWidth / 2 + x, _RectHeight*2 + y);
	}
	
	public int getDrawY(int player){
		// Draws a twentieth of the frame width above the rect top, whatever the player.
		return _rect.top - _RectWidth / 20;
	}
	
	public void reset(){
		startAnimation.reset();
		upAnimation.reset();
		endAnimation.reset();
		// Rearms the shield for the next use and clears any earlier hit.
		isActive = true;
		hasHit = false;
	}
	
}
