/*
 * Holds one player's on-screen state. This covers position, movement toward a touched target,
 * speed built from timed modifiers, a collision rectangle, and a square bitmap composed of the
 * player image plus timed effect overlays. CurrentMovement.CalculateMove stores a target, takes
 * the offset from the current coordinates and asks Speed to turn that offset into a unit
 * direction. Speed.getX and getY scale that direction by basespeed, which updateBasespeed
 * recomputes from the modifier list and the screen scale factor. The nested classes reach each
 * other through the outer coordinates, currentMove and speed fields, which the constructor
 * creates.
 */
package bribetor.wizardwars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.FloatMath;

import java.util.ArrayList;

public class PlayerGraphic {
    public class Coordinates {
        public float floatX;
        public float floatY;
    }
    public float lastX;
    public float lastY;
	public class CurrentMovement {
	    public float x;
		public float y;
		private float targetx;
		private float targety;
		private float startx;
		private float starty;
		public float getTargetx() {
			return targetx;
		}
		public void setTargetX(float targetx) {
			this.targetx = targetx;
		}
		public float getTargetY() {
			return targety;
		}
		public void setTargetY(float targety) {
			this.targety = targety;
		}
		public void CalculateMove(float xTarget, float yTarget)
		{
			targetx = xTarget;
			targety = yTarget;
			// The offset, not the target, is kept in x and y, so updateSpeed sees the direction
			// from the current position.
			x = xTarget - coordinates.floatX;
			y = yTarget - coordinates.floatY;
			speed.updateSpeed();
		}
		public void reset() {	
			x=0;
			y=0;
			targetx=0;
			targety=0;
			startx=0;
			starty=0;
		}
	}
	
	public class Speed {
		private float x=0;
		private float y=0;
		private float angle=0;
		private float speed=100;
		public float basespeed;
		public float scaleFactor;
		private float viewWidth;
		private float viewHeight;
		private float xfloat;
		private float yfloat;
		private int flatSpeed;
		private float increase;
		private float slow;
		
		public void sendDim(int width, int height) {
			viewWidth = width;
			viewHeight = height;
			
			// Scales speeds to the screen diagonal; a 1280x800 view gives 1509/16000, about 0.094.
			scaleFactor = (float)Math.hypot(viewHeight, viewWidth)/16000;
		}
		
		public void changeSpeed(int change) {
			speed = speed + change;
		}
		
		public void updateSpeed()
		{
			xfloat = currentMove.x;
			yfloat = currentMove.y;
			
			// atan only covers -90..90 degrees, so the cos/sin pair always points right; when the
			// offset points left, both parts are negated. For an offset of (-3, 4), atan(-4/3)
			// gives cos 0.6 and sin -0.8, which are flipped to (-0.6, 0.8).
			angle = (float)Math.atan(yfloat/xfloat);
			
			setX(FloatMath.cos(angle));
			setY(FloatMath.sin(angle));
			
			if(xfloat < 0 )
			{
				x=-x;
				y=-y;
			}
		}
		
		public void updateBasespeed(int player) {
			flatSpeed = 0;
			increase = 0;
			slow = 0;
			
			// Types 0, 1 and 2 add to a flat bonus, a fractional increase and a fractional slow;
			// other types are ignored. An expired modifier still counts on this pass and is then
			// removed, with i-- keeping the loop on the element that shifted into its slot.
			for(int i = 0; i < speedModifiers.size(); i++)
			{
				SpeedModifier speedMod = speedModifiers.get(i);
				
				switch(speedMod.type)
				{
				case 0:
					flatSpeed = flatSpeed + (int)speedMod.change;
					break;
				case 1:
					increase = increase + speedMod.change;
					break;
				case 2:
					slow = slow + speedMod.change;
					break;
				}
				
				if(speedMod.isDone(player))
					speedModifiers.remove(i--);
			}
			
			// With speed 100, flat 20, increase 0.5 and slow 0.25, the result is 120 * 1.5 * 0.75
			// = 135, then multiplied by scaleFactor. Until sendDim runs, scaleFactor is 0, so
			// basespeed is 0.
			basespeed = (speed + flatSpeed) * (1+increase) * (1-slow);
			basespeed *= scaleFactor;
		}
		
		public ArrayList<SpeedModifier> speedModifiers = new ArrayList<SpeedModifier>();
		
		public float getX() {
		    return (x * basespeed);
		}
		public void setX(float speed) {
		    x = speed;
		}
		public float getY() {
		    return (y * basespeed);
		}
		public void setY(float speed) {
		    y = speed;
		}
	}
	private Bitmap bitmap;
	public Coordinates coordinates;
	public CurrentMovement currentMove;
	public Speed speed;
	public CollisionRect collisionRect;
	public int id;
	private int hatDimensions;
	private Bitmap theHat;
	private Canvas canvas;
	private Paint overlayPaint = new Paint();
	private Bitmap effectBitmap;
	public ArrayList<EffectOverlay> effects = new ArrayList<EffectOverlay>();

	public PlayerGraphic(Bitmap newBitmap, int ID) {
	    bitmap = newBitmap;
        coordinates = new Coordinates();
        speed = new Speed();
        currentMove = new CurrentMovement();
        id = ID;
        collisionRect = new CollisionRect(newBitmap);
        // The square canvas is 1.5 times the player bitmap's height on each side, leaving room
        // around the player for centred overlays.
        theHat = Bitmap.createBitmap((int)(newBitmap.getHeight() * 1.5f), (int)(newBitmap.getHeight() * 1.5f), Bitmap.Config.ARGB_8888);
        hatDimensions = theHat.getWidth();
        canvas = new Canvas(theHat);
        overlayPaint.setFilterBitmap(false);
	}
	
	public void updateHatGfx()
	{
	    // After expired effects are dropped, the canvas is cleared and redrawn from scratch on
	    // each call: the player first, centred, then each overlay centred on top using its own
	    // transfer mode.
	    removeOldEffects();
	    
	    overlayPaint.setXfermode(null);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, (hatDimensions/2) - (bitmap.getWidth()/2), (hatDimensions/2) - (bitmap.getHeight()/2), null);
        
        for(int i = 0; i < effects.size(); i++)
        {
            EffectOverlay effect = effects.get(i);
            effectBitmap = effect.getBitmap();
            overlayPaint.setXfermode(effect.mode);
            canvas.drawBitmap(effectBitmap, (hatDimensions/2) - (effectBitmap.getWidth()/2), (hatDimensions/2) - (effectBitmap.getHeight()/2), overlayPaint);
        }
    }
	   
	public void removeOldEffects()
    {
        for(int i = 0; i < effects.size(); i++) {
            if(effects.get(i).isDone(id))
                effects.remove(i--);
        }
    }
	
	public void resetEffects()
	{
	    // The i-- undoes the i++, so index 0 is removed each time until the list is empty.
	    for(int i = 0; i < effects.size(); i++) {
            effects.remove(i--);
        }
	}
	
	public void stopMovement()
	{
	    // Zeroes the target and offset, then recomputes the direction from that zero offset.
	    currentMove.reset();
        speed.updateSpeed();
	}
	
	public int getID() {
	    return id;
	}

    public Speed getSpeed()
    {
        return speed;
    }
    
    public Bitmap getGraphic() {
        return theHat;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public CurrentMovement getCurrentMovement() {
        return currentMove;
    }
    
    public CollisionRect getCollisionRect() {
        return collisionRect;
    }
}
