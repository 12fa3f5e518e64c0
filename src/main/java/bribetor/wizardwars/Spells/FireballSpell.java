/*
 * Configures a fireball projectile. It copies the caller's start, flight and end frames, builds a
 * timed animation for each phase, and sets its speed, a 0.2 shrink and 35 damage.
 */
package bribetor.wizardwars.Spells;

import android.content.Context;
import android.graphics.Bitmap;

import bribetor.wizardwars.CollisionRect;
import bribetor.wizardwars.Const;
import bribetor.wizardwars.Spell;
import bribetor.wizardwars.TimedAnimation;

import java.util.ArrayList;

public class FireballSpell extends Spell {
	
	public FireballSpell(ArrayList<ArrayList<Bitmap>> bmps, Context context, int player) {
		super(context, player);
		spellID = Const.FIREBALL;
		// 0 = start, 1 = flight, 2 = end
		bitmapSet.add(startBitmaps);
		bitmapSet.add(flightBitmaps);
		bitmapSet.add(endBitmaps);
		for (int i = 0; i < bmps.size(); i++){
			for (int j = 0; j < bmps.get(i).size(); j++) {
				bitmapSet.get(i).add(bmps.get(i).get(j));
			}
		}
		// Size comes from the first flight frame, while the collision rect uses the first start
		// frame, so both lists need at least one bitmap.
		bitmapHeight = flightBitmaps.get(0).getHeight();
		bitmapWidth = flightBitmaps.get(0).getWidth();
		collisionRect = new CollisionRect(bitmapSet.get(0).get(0));
		startAnimation = new TimedAnimation(startBitmaps,60);
		flightAnimation = new TimedAnimation(flightBitmaps,70);
		endAnimation = new TimedAnimation(endBitmaps,80);
		setSpeed(Const.FIREBALLSPEED);
		shrink = 0.2f;
		spellDamage = 35;
	}
}
