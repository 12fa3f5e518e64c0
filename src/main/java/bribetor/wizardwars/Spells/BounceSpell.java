/*
 * Sets up a bouncing projectile. The caller's frame lists are copied into the start, flight and
 * end lists, and the first start frame sets the sprite size and collision rect. Each phase gets
 * its own timed animation, and speed, shrink and damage are set last. A bounce counter is added
 * and cleared on reset.
 */
package bribetor.wizardwars.Spells;

import android.content.Context;
import android.graphics.Bitmap;

import bribetor.wizardwars.CollisionRect;
import bribetor.wizardwars.Const;
import bribetor.wizardwars.Spell;
import bribetor.wizardwars.TimedAnimation;

import java.util.ArrayList;

public class BounceSpell extends Spell {
	
	public final static int MAX_BOUNCES = 1;
	
	public int bounces;
	
	public BounceSpell(ArrayList<ArrayList<Bitmap>> bmps, Context context, int player) {
		super(context, player);
		spellID = Const.BOUNCE;
		// 0 = start, 1 = flight, 2 = end
		bitmapSet.add(startBitmaps);
		bitmapSet.add(flightBitmaps);
		bitmapSet.add(endBitmaps);
		// bmps is read with the same index as bitmapSet, so it may hold at most three lists; a
		// fourth would make bitmapSet.get(3) throw.
		for (int i = 0; i < bmps.size(); i++){
			for (int j = 0; j < bmps.get(i).size(); j++) {
				bitmapSet.get(i).add(bmps.get(i).get(j));
			}
		}
		bitmapHeight = bitmapSet.get(0).get(0).getHeight();
		bitmapWidth = bitmapSet.get(0).get(0).getWidth();
		collisionRect = new CollisionRect(bitmapSet.get(0).get(0));
		startAnimation = new TimedAnimation(startBitmaps,50);
		flightAnimation = new TimedAnimation(flightBitmaps,70);
		endAnimation = new TimedAnimation(endBitmaps,70);
		setSpeed(Const.BOUNCESPEED);
		shrink = 0.5f;
		spellDamage = 25;
	}
	
	public void updateCollisionRect(){
		// Passes the sprite centre, not its corner, with the shrink factor; for example, currentX
		// 100 and width 64 give x 132.
		collisionRect.updateRect((int)currentX + bitmapWidth / 2, (int)currentY  + bitmapHeight / 2, shrink);
	}
	
	@Override
	public void reset(){
		super.reset();
		// Cleared after the base reset, so a reused spell counts bounces from zero.
		bounces = 0;
	}
}
