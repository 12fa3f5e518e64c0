/*
 * Drives a spell that flies as a projectile and then stands as a wall of fire between its own
 * position and mid-screen. setup() shrinks the sprite to a fifth of its size. While phaseOne is
 * true, updateFirewallPos moves it and grows it back; once phaseOne is false, it shrinks the
 * sprite and glides it toward the player's edge. setupFirewall must run first: it stamps
 * startTime, and wallDuration later fadeAway is set. From then on, updateDstRect pulls the wall's
 * top and bottom together until they cross and isActive turns false.
 */
package bribetor.wizardwars.Spells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;

import bribetor.wizardwars.CollisionRect;
import bribetor.wizardwars.Const;
import bribetor.wizardwars.Spell;
import bribetor.wizardwars.TimedAnimation;

import java.util.ArrayList;

public class FirewallSpell extends Spell {
	
	public static String name = "Firewall";
	
	public TimedAnimation fireWallAnimation;
	public boolean phaseOne;
	public Rect dst;
	public Rect source;
	public float wallDPS;

	/**
	 * top, bot and fadePoint are only meaningful after fadeAway is set, when updateFirewallPos
	 * seeds them.
	 */
	private float bot;
	private float fadePoint;
	private float targetxChange;
	private float top;
	
	private int firewallHeight;
	private int firewallWidth;
	
	private long startTime;
	private long wallDuration;
	
	private ArrayList<Bitmap> wallBitmaps;
	
	private TimedAnimation wallAnimation;
	
	/**
	 * Running product of every preScale factor applied to spellMatrix, so 1 means full size.
	 */
	private float scale;
	private float deltaScale;
	
	private boolean fadeAway;

	
	public FirewallSpell(ArrayList<ArrayList<Bitmap>> bmps, Context context, int player) {
		super(context, player);
		phaseOne = true;
		dst = new Rect();
		source = new Rect();
		wallBitmaps = new ArrayList<Bitmap>();
		spellID = Const.FIREWALL;
		scale = 1;
		deltaScale = 0.5f;
		fadeAway = false;
		// 0 = start, 1 = flight
		bitmapSet.add(startBitmaps);
		bitmapSet.add(flightBitmaps);
		for (int i = 0; i < bmps.size(); i++){
			for (int j = 0; j < bmps.get(i).size(); j++) {
				// List 0 fills both the start and flight lists, and list 1 becomes the wall
				// frames; any other index is skipped, so a third list cannot overflow the
				// two-entry bitmapSet.
				if (i == 0) {
					bitmapSet.get(i).add(bmps.get(i).get(j));					
					bitmapSet.get(i+1).add(bmps.get(i).get(j));
				}
				if (i == 1) {
					wallBitmaps.add(bmps.get(i).get(j));
				}
			}
		}
		bitmapHeight = flightBitmaps.get(0).getHeight();
		bitmapWidth = flightBitmaps.get(0).getWidth();
		collisionRect = new CollisionRect(bitmapSet.get(0).get(0));
		startAnimation = new TimedAnimation(startBitmaps,60);
		flightAnimation = new TimedAnimation(flightBitmaps,70);
		// There is no separate end set, so the end animation reuses the flight frames.
		endAnimation = new TimedAnimation(flightBitmaps,80);
		wallAnimation  = new TimedAnimation(wallBitmaps,100);
		setSpeed(Const.FIREWALLSPEED);
		shrink = 0.2f;
		spellDamage = 0;
		wallDPS = 1.2f;
		wallDuration = 2600;
		// The wall rectangle's size is taken from the wall animation's current frame.
		firewallWidth = wallAnimation.getBitmap().getWidth();
		firewallHeight = wallAnimation.getBitmap().getHeight();
	}
	
	/**
	 * Also eases horizontal speed toward a fifth of its value, through updateDstRect.
	 */
	public void setupFirewall(int viewHeight, int player){
		source.set(0, 0, firewallWidth, firewallHeight);
		startTime = SystemClock.uptimeMillis();
		targetxChange = xChange * 0.2f;
		
	}
	
	public Bitmap getWallBitmap(){
		return wallAnimation.getBitmap();
	}
	
	public void updateDstRect(int player, int viewHeight, float deltaTime, int spellIconDim){
		// Closes a quarter of the gap per unit of deltaTime; for example, xChange 10 with target 2
		// and deltaTime 1 becomes 8.
		xChange += (targetxChange - xChange) * 0.25f * deltaTime;
		if (!fadeAway) {
			// Player 0's wall runs from a quarter down the sprite to mid-screen; with currentY
			// 100, bitmapHeight 80 and viewHeight 800, it runs from 120 to 400.
			if (player == 0) {
				dst.set((int)currentX, (int)(currentY + bitmapHeight / 4), (int)(currentX + firewallWidth), viewHeight / 2);
			}
			else {
				dst.set((int)currentX, viewHeight / 2, (int)(currentX + firewallWidth), (int)(currentY + bitmapHeight * 0.75f));
			}
		}	else {
			// Top heads for half an icon below fadePoint and bot for half an icon above it, so the
			// two cross before reaching their targets and the spell is switched off.
			top += (fadePoint + spellIconDim / 2 - top) * 0.03f * deltaTime;
			bot += (fadePoint - spellIconDim / 2 - bot) * 0.03f * deltaTime;
			if (top > bot) isActive = false;
			dst.set((int)currentX, (int)top, (int)(currentX + firewallWidth), (int)bot);
		}
		// Only the middle third of the wall's width collides; a 90-pixel wall hits on the 30
		// pixels starting 30 in from its left.
		collisionRect.rect.set(dst.left + firewallWidth / 3, dst.top, dst.right - firewallWidth / 3, dst.bottom);
	}
	
	public void updateFirewallPos(int player, int spellIconDim, int viewHeight){
		currentX += xChange;
		if (phaseOne) {
			currentY += yChange;		
			// deltaScale starts at 1.4 from setScale and moves 30% toward 1.05 each call, for
			// example 1.4 to 1.295, so scale grows 0.2, 0.259 and so on until it reaches 1.
			if (scale < 1) {
				 deltaScale += 0.3f * (1.05f - deltaScale);
				 spellMatrix.preScale(deltaScale, deltaScale, getBitmap().getWidth() / 2, getBitmap().getHeight() / 2);
				 scale *= deltaScale;
			}
		}
		else {
			if (scale > 0) {
				 spellMatrix.preScale(0.9f, 0.9f, getBitmap().getWidth() / 2, getBitmap().getHeight() / 2);
				 scale *= 0.9f ;
			}
			// Moves 5% of the remaining distance per call, toward half an icon from the top for
			// player 0 or two icons above the bottom for player 1.
			if (player == 0){
				currentY += 0.05f * (spellIconDim / 2 - currentY);
			}
			else {
				 currentY += 0.05f * (viewHeight - spellIconDim * 2 - currentY);
			}
		}
		// fadeAway guards this block so it fires only once. The seeds match the edges
		// updateDstRect was drawing, so the wall does not jump. For player 0, viewHeight 800 and
		// icon 40 give fadePoint (400 + 40) / 2 = 220.
		if (SystemClock.uptimeMillis() - startTime > wallDuration && !phaseOne && !fadeAway){
			fadeAway = true;
			if (player == 0) {
				bot = viewHeight / 2;
				top = currentY + bitmapHeight / 4;
				fadePoint = (viewHeight / 2 + spellIconDim) / 2 ;
			} else {
				 bot = currentY + bitmapHeight * 0.75f;
				 top = viewHeight / 2;
				 fadePoint = (viewHeight / 2 + viewHeight - spellIconDim) / 2;
			}
		}
	}
	
	@Override
	public void reset(){
		super.reset();
		scale = 1;
		fadeAway = false;
		phaseOne = true;
	}
	
	/**
	 * Scales about the bitmap centre, and primes deltaScale so phaseOne growth can start.
	 */
	public void setScale(){
		 spellMatrix.preScale(0.2f, 0.2f, getBitmap().getWidth() / 2, getBitmap().getHeight() / 2);
		 scale *= 0.2f;
		 deltaScale = 1.4f;
	}
	
	@Override
	public void setup(){
		setScale();
	}
	
}
