/*
 * Base state for a projectile: cast, flight and impact animations, a direction and per-step
 * displacement toward a touched point, a rotation matrix for drawing, and a collision rectangle.
 * calcChange launches the spell, updatePos advances it each step, and getBitmap picks the frame
 * for the current phase. These methods read the animations, bitmapSet, collisionRect and shrink,
 * so those must be set before they run.
 */
package bribetor.wizardwars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.FloatMath;

import java.util.ArrayList;

public class Spell {
    private Context context;

    private float spellAngle;

    public int spellDamage;
    protected TimedAnimation startAnimation;
    protected TimedAnimation flightAnimation;
    protected TimedAnimation endAnimation;

    public int spellID;
    private float xvector;
    private float yvector;
    public CollisionRect collisionRect;
    public float shrink;

    private int player;

    private float speedFactor;
    public boolean isActive = false;
    public boolean isCastable = true;
    public float currentX = 0;
    public float currentY = 0;
    public int bitmapWidth;
    public int bitmapHeight;
    public float xSpeed;
    public float ySpeed;
    public float xChange;
    public float yChange;
    public boolean hasHit = false;

    protected ArrayList<Bitmap> startBitmaps = new ArrayList<Bitmap>();
    protected ArrayList<Bitmap> flightBitmaps = new ArrayList<Bitmap>();
    protected ArrayList<Bitmap> endBitmaps = new ArrayList<Bitmap>();

    public Matrix spellMatrix = new Matrix();

    protected ArrayList<ArrayList<Bitmap>> bitmapSet = new ArrayList<ArrayList<Bitmap>>();

    public int activePointerID;


    public Spell(Context newContext, int newPlayer){
    isActive = false;
	player = newPlayer;
	context = newContext;
    }
    
    public void setSpeed(int givenSpeed) {
    	DisplayMetrics dimensions = context.getResources().getDisplayMetrics();
    	int viewWidth = dimensions.widthPixels;
    	int viewHeight = dimensions.heightPixels;

    	// Same screen-diagonal scaling as player speed: 1280x800 gives about 0.094, so givenSpeed
    	// 100 moves about 9.4 pixels per updatePos call.
    	float scaleFactor = (float)Math.hypot(viewHeight, viewWidth)/16000;

    	speedFactor = givenSpeed * scaleFactor;
    }
    
    public Bitmap getBitmap(){
    	// The start animation plays first; after a hit, the end animation plays until it is done;
    	// otherwise the flight frame is shown. An inactive spell returns null.
    	if(isActive){
	    if(!startAnimation.isDone){
		return startAnimation.getBitmap();
	    }
	    else if(hasHit && !endAnimation.isDone){
		return endAnimation.getBitmap();
	    }
	    else{
		return flightAnimation.getBitmap();
	    }
    	}
    	else {
    		return null;
    	}
    }

    public void calcChange(float clickedX, float clickedY, float playerX, float playerY){
    	currentX = playerX - bitmapWidth/2;
       	currentY = playerY - bitmapHeight/2;

    	xvector = clickedX - playerX;
    	yvector = clickedY - playerY;

    	// The offset is normalised to a unit direction and then scaled by speedFactor; a target 30
    	// right and 40 below gives xSpeed 0.6 and ySpeed 0.8.
    	xSpeed = xvector / FloatMath.sqrt((xvector * xvector) + (yvector * yvector));
    	xChange = speedFactor * xSpeed;
    	ySpeed = yvector / FloatMath.sqrt((xvector * xvector) + (yvector * yvector));
    	yChange = speedFactor * ySpeed;

    	// atan of x over y measures the angle from the vertical axis, negated; player 1 adds 180
    	// degrees.
    	spellAngle = (float) (-(Math.atan(xvector/yvector)));
    	spellMatrix.reset();

    	if(player == 1){
    		spellAngle += Math.toRadians(180);
    	}

    	// Rotates about the first frame's centre, then moves the result to the start position.
    	spellMatrix.postRotate((float)Math.toDegrees(spellAngle), bitmapSet.get(0).get(0).getWidth()/2, bitmapSet.get(0).get(0).getHeight()/2);
    	spellMatrix.postTranslate(currentX, currentY);

    	bitmapHeight = bitmapSet.get(0).get(0).getHeight();
		bitmapWidth = bitmapSet.get(0).get(0).getWidth();
        // The first step is taken at once, so the spell begins one step ahead of its centred
        // start.
        currentX += xChange;
        currentY += yChange;
    }

    public void updatePos(int viewHeight){
	// Movement stops once the impact animation finishes; leaving the screen vertically turns the
	// spell off.
	if(!endAnimation.isDone){
	    currentX += xChange;
	    currentY += yChange;
	    if(spellOutOfBounds(viewHeight)){
		isActive = false;
	    }
	}
    }

    public boolean spellOutOfBounds(int viewHeight){
	// Only vertical bounds are checked: the spell is out when its top passes the bottom edge or
	// its bottom passes the top edge.
	return (currentY > viewHeight || currentY < -bitmapHeight);
    }

    public void checkState() {
	if(endAnimation.isDone) {
	    isActive = false;
	}
    }

    public int getPointerID(){
    	return activePointerID;
    }
    
    public void setup(){

    }

    public void reset(){
    	// All three animations are rewound and the hit and active flags are cleared so the spell
    	// can be cast again.
    	startAnimation.reset();
    	flightAnimation.reset();
    	endAnimation.reset();
    	isActive = false;
    	hasHit = false;
    	spellMatrix.reset();
    }
    
    public void updateCollisionRect() {
    	// The rectangle is centred a quarter of the bitmap size ahead of the sprite's centre along
    	// the flight direction, and shrunk by shrink.
    	collisionRect.updateRect((int)currentX + bitmapWidth/2 + (int)(xSpeed*bitmapWidth/4), (int)currentY + bitmapHeight / 2 + (int)(ySpeed*bitmapHeight/4), shrink);
    }
}
