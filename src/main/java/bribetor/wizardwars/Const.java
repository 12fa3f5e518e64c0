/*
 * Shared game constants: starting hit points, screen and icon sizes filled in at runtime, spell
 * type IDs, projectile speeds, slow and boost factors, and cooldowns and durations.
 */
package bribetor.wizardwars;

public class Const {
	public static final int PLAYERSTARTHP = 100;

	/**
	 * Mutable and zero until assigned; AI reads them to bound movement, aim and teleport targets.
	 */
	public static int viewHeight;
	public static int viewWidth;

	public static int iconHeight;
	
	public static int hpHeight;

	/**
	 * Compared against spell and icon IDs, so each value must be unique.
	 */
	public static final int FIREBALL = 1;
	public static final int ICE = 2;
	public static final int TELEPORT = 3;
	public static final int SPEED = 4;
	public static final int LIGHTNING = 5;
	public static final int SHIELD = 6;
	public static final int FIREWALL = 7;
	public static final int BOUNCE = 8;
	
	public static final int FIREBALLSPEED = 225;
	public static final int ICESPEED = 275;
	public static final int LIGHTNINGBALLSPEED = 260;
	public static final int FIREWALLSPEED = 200;
	public static final int BOUNCESPEED = 250;
	
	public static final float ICESLOW = 0.35f;

	public static final float BOOSTSPEED = 0.5F;

	/**
	 * Cooldown treats its value as milliseconds of SystemClock.uptimeMillis.
	 */
	public static final int FIREBALLCD = 5000;
	public static final int LIGHTNINGCD = 8000;
	public static final int ICECD = 6000;
	public static final int SPEEDCD = 20000;
	public static final int SHIELDCD = 10000;
	public static final int TELEPORTCD = 7000;
	public static final int FIREWALLCD = 10000;
	public static final int BOUNCECD = 9000;
	
	public static final int DEFAULTCD = 5000;
	
	public static final int BOOSTDURATION = 4000;
	public static final int ICEDURATION = 3000;

}
