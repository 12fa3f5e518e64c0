/*
 * Drives the computer-controlled wizard (player index 1) one frame at a time: update reads the
 * human wizard's position, then tactic runs dodge, falls back to a random wander if dodge issued
 * no move, and then tries to shoot. Several timers are kept in fields (shoot, dodge, spell-dodge,
 * speed). Each holds a start time and a random delay drawn between bounds that scale with
 * difficulty, so reactions lag by a varying amount. setupDiff must run after diff is set and
 * before init, since init draws the first delays from those bounds. Spells and their cooldowns are
 * found by matching spell IDs against the AI's spell icon list.
 */
package bribetor.wizardwars;

import android.os.SystemClock;
import android.util.Log;

import bribetor.wizardwars.Spells.Shield;
import bribetor.wizardwars.Spells.Teleport;

import java.util.ArrayList;
import java.util.Random;

public class AI {
	
	/**
	 * Multiplies the Gaussian horizontal aim spread in shoot; it is 2 at diff 0 and drops by 0.01
	 * per difficulty point.
	 */
	private float shootMissRate;
	
	/**
	 * Set only by newMove when it issues a target, and cleared at the start of each tactic call so
	 * tactic knows whether dodge already moved the AI.
	 */
	private boolean actionMade;
	
	private Panel panel;
	
	/**
	 * Pixels added to both sides of the AI's hit box when predicting hits, and also the gap kept
	 * from the predicted impact point when a dodge target is picked.
	 */
	private float dodgeMargin = 100.0f;
	private int minDodge;
	private int maxDodge;
	private long dodgeDelay;
	private long dodgeStart;
	/**
	 * While true, newMove ignores moveDuration, so a dodge can cut into a wander that is still
	 * running.
	 */
	private boolean dodgeOverride;
	
	private long moveStart;
	private long moveDuration = 100;
	private long maxNextMove;
	private long minNextMove;
	
	private Random rand;
	
	private float playerX;
	private float playerY;
	
	/**
	 * Difficulty read by setupDiff; it has no effect until setupDiff runs again.
	 */
	public int diff = 0;
	
	private ArrayList<Spell> playerSpells;
	
	private ArrayList<Spell> aiSpells;
	
	private Shield aiShield;
	
	private PlayerGraphic AIHat;
	private PlayerGraphic playerHat;
	
	private int maxShootDelay;
	private int minShootDelay;
	
	private long latestShoot;
	private long shootDelay;
	
	private long spellDodgeDelay = 500;
	private boolean waitingToSpellDodge = false;
	private long minSpellDodgeDelay;
	private long maxSpellDodgeDelay;
	
	private boolean dodgingFirewall;
	
	private boolean waitingToDodge = false;
	
	/**
	 * Scratch list of usable defensive spell IDs, rebuilt on each castSpellDodge call.
	 */
	private ArrayList<Integer> spellIDChooser = new ArrayList<Integer>();
	private ArrayList<SpellIcon> AiSpellIcons;
	
	/**
	 * Scratch list of offensive spells that are off cooldown, rebuilt on each shoot call.
	 */
	private ArrayList<Spell> spellChooser = new ArrayList<Spell>();
	
	private boolean isDodging;
	
	private long speedSpellStart;
	private long speedSpellDelay;
	private boolean waitingToSpeed = false;
	private int minSpeedSpellDelay;
	private int maxSpeedSpellDelay;
	
	private long spellDodgeStart;
	
	
	/**
	 * Index 0 of each panel list is taken as the human player and index 1 as the AI.
	 */
	public AI(Panel panel){
		
		this.panel = panel;
		
		this.AIHat = panel.playerGraphics.get(1);
		this.playerHat = panel.playerGraphics.get(0);
		this.playerSpells = panel.activeSpells.get(0);
		this.aiSpells = panel.activeSpells.get(1);
		
		this.AiSpellIcons = panel.activeSpellIcons.get(1);
		
		this.aiShield = panel.shieldPool.get(1);
		
		this.moveStart = SystemClock.uptimeMillis();
		this.rand = new Random();
		
		spellIDChooser.ensureCapacity(2);
	}
	
	
	// scale AI timing and accuracy with the difficulty
	public void setupDiff(){
		// Every bound is linear in diff. At diff 50: shoot delay 1475..4000 ms, dodge delay
		// 200..1250, next-move delay 300..2600, miss rate 1.5.
		maxShootDelay = -40 * diff + 6000;
		minShootDelay = (int)(9.5*diff + 1000);
		
		minDodge = -2 * diff + 300;
		maxDodge = -15 * diff + 2000;
		
		minNextMove = -4 * diff + 500;
		maxNextMove = -28 * diff + 4000;
		
		shootMissRate = -0.01f*diff+2;
		
		minSpellDodgeDelay = -1 * diff + 100;
		maxSpellDodgeDelay = -12 * diff + 1500;
		
		minSpeedSpellDelay = (int)(-2.5f*diff+300);
		maxSpeedSpellDelay = -10 * diff + 1500;
	}
	
	public void update(){
		// getData must come first so that tactic and the methods it calls use this frame's player
		// position.
		getData();
		tactic();
	}
	
	public void getData(){
		playerX = playerHat.coordinates.floatX;
		playerY = playerHat.coordinates.floatY;
	}
	
	public void tactic(){
		actionMade = false;
		
		// dodge runs first because its newMove call sets actionMade, and the wander below is
		// skipped in that case.
		dodge();
		
		if(actionMade == false && isDodging == false){
			newMove(0, Const.viewWidth);
		}
		
		shoot();
	}
	
	public void shoot(){
		if(SystemClock.uptimeMillis()-latestShoot > shootDelay){
			
			// If speed is not above zero, latestShoot is left unchanged, so the AI fires on the
			// first frame it can act again.
			if(AIHat.getSpeed().basespeed > 0){
				// AI can act only while its speed is above zero
				spellChooser.clear();
				for(Spell spell : aiSpells){
					int index = spellIconIndex(spell.spellID);
					if(index != -1){
						// spell found
						
						if(AiSpellIcons.get(index).cooldown.isOnCooldown() == false){
							// spell off cooldown
							
							spellChooser.add(spell);
						}
					}
				}
				
				if(spellChooser.size()>0){
					// Aim x is the player's x plus Gaussian noise with standard deviation
					// iconHeight*shootMissRate (iconHeight 100 and rate 2 give 200 px); aim y is
					// exact. The spell is picked uniformly from the candidates.
					panel.spellCast(spellChooser.get((int) (Math.random()*spellChooser.size())), 1, (int)(playerX+rand.nextGaussian()*Const.iconHeight*shootMissRate), (int)playerY);
				}
				
				// The timer restarts even when no spell was available, so the next check waits a
				// whole new delay.
				latestShoot = SystemClock.uptimeMillis();
				shootDelay = (long) (minShootDelay+(maxShootDelay-minShootDelay)*Math.random());
			}
		}
	}
	
	/**
	 * Linear search that returns the first icon index with a matching ID, or -1.
	 */
	public int spellIconIndex(int spellID){
		int index = -1;
		
		for(int i=0; i<AiSpellIcons.size(); i++){
			if(AiSpellIcons.get(i).getID() == spellID){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public boolean isAboutToCollide(float projectedX, Spell spell){
		// True when either horizontal edge of the spell centred at projectedX lies strictly inside
		// the AI box widened by dodgeMargin. Example: box 400..500, margin 100, spell width 40,
		// projectedX 620: edges 600 and 640, neither is below 600, so false.
		if((projectedX-spell.collisionRect.rect.width()/2 > (AIHat.collisionRect.rect.left-dodgeMargin) && projectedX-spell.collisionRect.rect.width()/2 < (AIHat.collisionRect.rect.right+dodgeMargin)) || (spell.collisionRect.rect.width()/2+projectedX > (AIHat.collisionRect.rect.left-dodgeMargin) && (spell.collisionRect.rect.width()/2)+projectedX < (AIHat.collisionRect.rect.right+dodgeMargin))){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean dodge(){
		for(Spell spell : playerSpells){
			
			if(spell.isActive && !spell.hasHit) {
				// Skips spells whose bottom is already above the AI box's top, which on Android's
				// downward y axis means the spell has passed.
				if(spell.collisionRect.rect.bottom >= AIHat.collisionRect.rect.top){
					// spell making way to us
					
					float yMove = spell.collisionRect.rect.exactCenterY()-AIHat.collisionRect.rect.exactCenterY();
					
					// steps counts the yChange-sized moves needed to reach the AI's centre height.
					// Example: yMove 300 and yChange -15 give 20 steps; with xChange 4, projectedX
					// is 80 px right of the spell's centre.
					float steps = yMove/Math.abs(spell.yChange);
					
					float projectedX = spell.collisionRect.rect.exactCenterX()+spell.xChange*steps;
					
					if(isAboutToCollide(projectedX, spell)){
						// THERE IS DANGER
						
						
						// speed spell
						int index = spellIconIndex(Const.SPEED);
						// Schedules a speed cast after a random delay when the icon is off
						// cooldown, the AI has at least one speed modifier, and no cast is already
						// pending.
						if(index != -1){
							// spellIcon found
							
							if(AiSpellIcons.get(index).cooldown.isOnCooldown() == false && AIHat.getSpeed().speedModifiers.size() > 0 && waitingToSpeed == false){
								// spell usable
								
								speedSpellStart = SystemClock.uptimeMillis();
								speedSpellDelay = (long) (minSpeedSpellDelay+(maxSpeedSpellDelay-minSpeedSpellDelay)*Math.random());
								
								waitingToSpeed = true;
								
							}
						}
						
						// A defensive spell is scheduled once the vertical gap is under 1.5 icon
						// heights; the firewall flag is recorded because castSpellDodge chooses
						// differently for it.
						if(Math.abs(AIHat.collisionRect.rect.bottom-spell.collisionRect.rect.top) < Const.iconHeight*1.5 && waitingToSpellDodge == false){
							// spell coming
							
							spellDodgeStart = SystemClock.uptimeMillis();
							spellDodgeDelay = (long) (minSpellDodgeDelay+(maxSpellDodgeDelay-minSpellDodgeDelay)*Math.random());
							
							if(spell.spellID == Const.FIREWALL){
								dodgingFirewall = true;
							}else{
								dodgingFirewall = false;
							}
							
							waitingToSpellDodge = true;
						}
						
						
						// The first frame with a threat starts the reaction timer; the dodge only
						// happens once dodgeDelay has passed while a threat is still predicted.
						if(waitingToDodge == false){
							waitingToDodge = true;
							dodgeStart = SystemClock.uptimeMillis();
							Log.v("BRIBETOR", "waiting to dodge");
						}
						
						if(waitingToDodge && SystemClock.uptimeMillis()-dodgeStart > dodgeDelay){
							// normal dodge time
							
							dodgeOverride = true;
							
							waitingToDodge = false;
							dodgeDelay = (long) (minDodge+(maxDodge-minDodge)*Math.random());
							Log.v("BRIBETOR", "normal dodge in "+dodgeDelay);
							
							// move away from the projected impact point
							if(projectedX < AIHat.collisionRect.rect.exactCenterX()){
								if(projectedX + dodgeMargin < Const.viewWidth){
									newMove(projectedX+dodgeMargin, Const.viewWidth);
								}else{
									newMove(0, projectedX-dodgeMargin);
								}
							}else{
								if(projectedX - dodgeMargin > 0){
									newMove(0, projectedX-dodgeMargin);
								}else{
									newMove(projectedX+dodgeMargin, Const.viewWidth);
								}
							}
							
							// Cleared again so later wanders wait for moveDuration.
							dodgeOverride = false;
						}
					}
				}
			}
		}
		
		// The speed cast fires once its delay ends, even if the threat is gone.
		if(waitingToSpeed && SystemClock.uptimeMillis()-speedSpellStart > speedSpellDelay){
			// speed spell time
			
			panel.speedCast(1);
			
			waitingToSpeed = false;
		}
		
		// Reached when the timer ran out on a frame with no predicted threat; the wait is dropped
		// without moving, so a stale timer cannot cause an instant dodge later.
		if(waitingToDodge && SystemClock.uptimeMillis()-dodgeStart > dodgeDelay){
			// never dodged
			
			waitingToDodge = false;
			dodgeDelay = (long) (minDodge+(maxDodge-minDodge)*Math.random());
			Log.v("BRIBETOR", "never dodged, new delay "+dodgeDelay);
		}
		
		if(waitingToSpellDodge && SystemClock.uptimeMillis()-spellDodgeStart > spellDodgeDelay){
			castSpellDodge();
		}
		
		return actionMade;
	}
	
	public void castSpellDodge(){
		// Cleared first so each scheduled event casts at most once.
		waitingToSpellDodge = false;
		
		if(AIHat.getSpeed().basespeed > 0){
			// AI can act only while its speed is above zero
			spellIDChooser.clear();
			
			// check shield
			int index = spellIconIndex(Shield.spellID);
			// Shield is not offered against a firewall; teleport is offered only when the shield
			// is down or the threat is a firewall.
			if(index != -1){
				// spellIcon found
				
				if(AiSpellIcons.get(index).cooldown.isOnCooldown() == false && dodgingFirewall == false){
					// spell usable
					
					spellIDChooser.add(Shield.spellID);
				}
			}
			
			// check tele
			index = spellIconIndex(Teleport.spellID);
			if(index != -1){
				// spellIcon found
				
				if(AiSpellIcons.get(index).cooldown.isOnCooldown() == false && (panel.shieldPool.get(1).isActive == false||dodgingFirewall)){
					// spell usable
					
					spellIDChooser.add(Teleport.spellID);
				}
			}
			
			// pick random from available
			if(spellIDChooser.size()>0){
				int spellID = spellIDChooser.get((int) (Math.random()*spellIDChooser.size()));
				
				switch(spellID){
				
				case Const.SHIELD:
					// The shield is applied here rather than through panel, so its icon cooldown
					// is restarted here as well.
					aiShield.startTimer();
					aiShield.reset();
					
					AiSpellIcons.get(spellIconIndex(spellID)).cooldown.reset();
					break;
					
				case Const.TELEPORT:
					// y lies in [2, viewHeight/(2·iconHeight) - 0.5) icon heights; with iconHeight
					// 100 and viewHeight 1600 that is 200..750 px.
					int yPos = (int) (Const.iconHeight*2+(Math.random()*(Const.viewHeight/2-Const.iconHeight*2.5)));
					
					int xPos = Const.viewWidth/2;
					
					// Up to five draws look for an x more than twice the hat width from the
					// current x; if all five fail, the last draw is used.
					for(int i=0; i<5; i++){
						xPos = (int) (Const.iconHeight*0.5+(Math.random()*(Const.viewWidth-Const.iconHeight*0.5)));
						
						if(Math.abs(xPos-AIHat.getCoordinates().floatX)>AIHat.collisionRect.rect.width()*2){
							break;
						}
					}
					
					panel.teleCast(1, xPos, yPos);
					
					break;
				}
			}
		}
	}
	
	public void newMove(float xMin, float xMax){
		if(SystemClock.uptimeMillis() - moveStart > moveDuration || dodgeOverride){
			
			float xTarget = -1;
			
			// Rejection sampling: only non-negative Gaussian draws below 1 are accepted, so
			// targets cluster toward xMin.
			while(xTarget < xMin || xTarget > xMax){
				xTarget = (float) (xMin+rand.nextGaussian()*(xMax-xMin));
			}
			
			float yTarget = -1;
			
			// Accepted y lies between 1.5 icon heights and half the view height minus half an
			// icon.
			while(yTarget > Const.viewHeight/2-Const.iconHeight/2 || yTarget < Const.iconHeight*1.5f){
				yTarget = (float) (Const.iconHeight+rand.nextGaussian()*(Const.viewHeight/2-Const.iconHeight));
			}
			
			AIHat.currentMove.CalculateMove(xTarget, yTarget);
			
			moveStart = SystemClock.uptimeMillis();
			
			moveDuration = (long) (minNextMove+(maxNextMove-minNextMove)*Math.random());
			
			actionMade = true;
		}
	}
	
	/**
	 * Must follow setupDiff. shootDelay is not drawn here, so the first shot check uses its old
	 * value (zero on a new AI).
	 */
	public void init(){
		latestShoot = SystemClock.uptimeMillis();
		dodgeDelay = (long) (minDodge+(maxDodge-minDodge)*Math.random());
		spellDodgeDelay = (long) (minSpellDodgeDelay+(maxSpellDodgeDelay-minSpellDodgeDelay)*Math.random());
		speedSpellDelay = (long) (minSpeedSpellDelay+(maxSpeedSpellDelay-minSpeedSpellDelay)*Math.random());
		waitingToSpeed = false;
		waitingToDodge = false;
		waitingToSpellDodge = false;
	}
}
