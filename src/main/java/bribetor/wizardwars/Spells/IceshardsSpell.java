/*
 * Configures an ice shard projectile from three frame lists, with a timed animation for each
 * phase. The first start frame supplies the sprite size and collision rect.
 */
package bribetor.wizardwars.Spells;

import android.content.Context;
import android.graphics.Bitmap;

import bribetor.wizardwars.CollisionRect;
import bribetor.wizardwars.Const;
import bribetor.wizardwars.Spell;
import bribetor.wizardwars.TimedAnimation;

import java.util.ArrayList;

public class IceshardsSpell extends Spell {
	
	public IceshardsSpell(ArrayList<ArrayList<Bitmap>> bmps, Context context, int player) {
		super(context, player);
		spellID = Const.ICE;
		// 0 = start, 1 = flight, 2 = end
		bitmapSet.add(startBitmaps);
		bitmapSet.add(flightBitmaps);
		bitmapSet.add(endBitmaps);
		// A fourth list in bmps would make bitmapSet.get(3) throw, since only three lists are
		// added above.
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
		endAnimation = new TimedAnimation(endBitmaps,40);
		setSpeed(Const.ICESPEED);
		shrink = 0.11f;
		spellDamage = 30;
	}
}
