/*
 * Sets up tutorial or practice games, then drives single spells and the computer player. Some
 * checks go through taps and the game loop; others call spell and AI methods directly while the
 * clock is moved by hand. Both helpers store their game in the field that GameCase's @After hook
 * stops.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bribetor.wizardwars.Spells.BounceSpell;
import bribetor.wizardwars.Spells.FireballSpell;
import bribetor.wizardwars.Spells.FirewallSpell;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** Rules of play that need a running game: collisions, the spells' flight, the computer player. */
public class PlayRulesTest extends GameCase {

	/** A tutorial game (fireball and ice each, no countdown) with these spells added to player 0's bar. */
	Game tutorial(int... spells) throws Exception {
		game = Game.of("tutorial");
		// Icons are copied from player 0's row of allSpellIcons into the live bar so that tapIcon
		// can find them by id; the final step gives one frame before the test taps.
		for (int id : spells)
			for (SpellIcon icon : game.<List<List<SpellIcon>>>get("allSpellIcons").get(0))
				if (icon.getID() == id)
					game.panel.activeSpellIcons.get(0).add(icon);
		return game.step(40);
	}

	@Test
	public void sameSpellsMeetingCancelOthersPassAndAShieldBlocks() throws Exception {
		tutorial();
		// Both players fire fireballs at each other's starting point; identical spells cancel when
		// they meet, so neither HP moves.
		game.tapIcon(0, Const.FIREBALL).aim(0, 160, 117).tapIcon(1, Const.FIREBALL).aim(1, 160, 352).run(2000);
		assertEquals(100, game.player(0).getHP(), 0.01);
		assertEquals(100, game.player(1).getHP(), 0.01);

		// After a 6 s wait the fireballs are ready again. A fireball and ice shards pass each
		// other, so each side takes the other's damage: 35 from the fireball and 30 from the ice.
		game.run(6000).tapIcon(0, Const.FIREBALL).aim(0, 160, 117).tapIcon(1, Const.ICE).aim(1, 160, 352).run(2000);
		assertEquals("a fireball and ice shards pass each other", 100 - 35, game.player(1).getHP(), 0.01);
		assertEquals(100 - 30, game.player(0).getHP(), 0.01);

		game.run(5000);
		// The Tutorial bar has no Shield, so player 1's pooled shield is set going by hand: its
		// timer is started, then it is reset.
		game.panel.shieldPool.get(1).startTimer();
		game.panel.shieldPool.get(1).reset();
		game.tapIcon(0, Const.FIREBALL).aim(0, 160, 117).run(1500);
		// HP is still 65 from the earlier exchange, so the fireball did no damage, and the shield
		// records the hit.
		assertEquals("the shield took the hit", 100 - 35, game.player(1).getHP(), 0.01);
		assertTrue(game.panel.shieldPool.get(1).hasHit);
	}

	@Test
	public void bounceTurnsOffTheFirstEdgeOnly() throws Exception {
		tutorial(Const.BOUNCE);
		BounceSpell bounce = game.panel.bouncePool.get(0);
		// A tap near the bottom-left aims the bounce spell at the left edge, which it reaches
		// within 800 ms.
		game.tapIcon(0, Const.BOUNCE).tap(10, 330).run(800);
		assertEquals(1, bounce.bounces);
		// After the bounce, xChange is positive, so the spell now heads right.
		assertTrue(bounce.xChange > 0);
		game.run(1600);
		assertEquals(1, bounce.bounces);
		// A second edge does not turn it back: 1.6 s later it is past the right side with its
		// bounce count still 1.
		assertTrue("flew on past the other edge", bounce.currentX + bounce.bitmapWidth > game.panel.viewWidth);
	}

	@Test
	public void firewallBurnsWhileItsWallStandsThenGoes() throws Exception {
		tutorial(Const.FIREWALL);
		FirewallSpell firewall = game.panel.firewallPool.get(0);
		// After 1.8 s the wall has left phase one and has been burning player 1.
		game.tapIcon(0, Const.FIREWALL).aim(0, 160, 117).run(1800);
		assertFalse(firewall.phaseOne);
		float burnt = game.player(1).getHP();
		assertTrue(burnt < 100);
		// The HP lost must be a whole number of wallDPS ticks; for example, 9 lost at 1.5 per tick
		// rounds to 6 ticks, which gives back exactly 9.
		assertEquals("burns by its rate per tick", Math.round((100 - burnt) / firewall.wallDPS) * firewall.wallDPS, 100 - burnt, 0.01);
		game.run(6000);
		assertFalse(firewall.isActive);
		float after = game.player(1).getHP();
		game.run(1000);
		// Once inactive, the wall burns no more: HP is unchanged 1 s later.
		assertEquals(after, game.player(1).getHP(), 0.001);
	}

	@Test
	public void spellFliesFromTheCasterTowardThePointUntilOffScreen() throws Exception {
		tutorial();
		FireballSpell fireball = game.panel.fireballPool.get(0);
		// The pooled fireball is reset and made active by hand, so no tap or cast is involved.
		fireball.reset();
		fireball.isActive = true;
		// Target (130, 260) from caster (100, 300): dx 30, dy −40, distance 50, so the unit
		// direction is (0.6, −0.8).
		fireball.calcChange(130, 260, 100, 300);
		// The speed is scaled by the screen diagonal over 16000; for a 320 by 470 view, hypot is
		// about 568.6.
		float step = Const.FIREBALLSPEED * (float) Math.hypot(320, 470) / 16000;
		assertEquals(0.6f * step, fireball.xChange, 0.001);
		assertEquals(-0.8f * step, fireball.yChange, 0.001);
		assertEquals("starts a step from the caster", 100 - fireball.bitmapWidth / 2 + fireball.xChange, fireball.currentX, 0.001);
		for (int i = 0; i < 100 && fireball.isActive; i++)
			fireball.updatePos(game.panel.viewHeight);
		assertFalse(fireball.isActive);
		assertTrue(fireball.currentY < 0);
	}

	/** A practice game, hardest, the computer with fireball and shield, past the countdown. */
	AI practice() throws Exception {
		game = Game.of("practice");
		// In step one the player takes shop item 0. In step two the computer gets items 0 and 6.
		// The tap at (300, middle + 15) then picks the difficulty before the last Ready.
		game.step(40).tapShop(0, 0).tapReady(0).tapShop(0, 0).tapShop(0, 6).tapReady(0);
		game.tap(300, game.panel.viewHeight / 2 + 15).step(40).tapReady(0).step(40).countdown();
		return game.get("computer");
	}

	@Test
	public void computerDodgesAfterItsReactionTimeAwayFromWhereTheSpellWillStrike() throws Exception {
		AI computer = practice();
		PlayerGraphic ai = game.hat(1);
		FireballSpell fireball = game.panel.fireballPool.get(0);
		// Player 0 casts straight at the computer's current spot, and the collision rect is
		// refreshed so that dodge sees where the ball is.
		game.panel.spellCast(fireball, 0, (int) ai.coordinates.floatX, (int) ai.coordinates.floatY);
		fireball.updateCollisionRect();
		// The two dodge calls are 600 ms apart; by the second one, past the computer's reaction
		// time, a move must have been set.
		computer.dodge();
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		computer.dodge();
		float strike = ai.coordinates.floatX;
		// 95 px is the smallest gap between the chosen target x and the strike x that the test
		// accepts.
		assertTrue("a dodge margin clear of the strike", Math.abs(ai.currentMove.getTargetx() - strike) >= 95);
	}

	@Test
	public void slowedComputerCastsSpeedWithinItsDelayWhileASpellStaysOnCourse() throws Exception {
		AI computer = practice();
		// Speed is added to the computer's bar from its own row of allSpellIcons.
		for (SpellIcon icon : game.<List<List<SpellIcon>>>get("allSpellIcons").get(1))
			if (icon.getID() == Const.SPEED)
				game.panel.activeSpellIcons.get(1).add(icon);
		PlayerGraphic ai = game.hat(1);
		SpeedModifier ice = game.get("iceSpeed");
		// The ice slow is put on the computer by hand, with its timer started for player 1.
		ai.speed.speedModifiers.add(ice);
		ice.startTimer(1);
		FireballSpell fireball = game.panel.fireballPool.get(0);
		game.panel.spellCast(fireball, 0, (int) ai.coordinates.floatX, (int) ai.coordinates.floatY);
		fireball.updateCollisionRect();
		// Two seconds of dodge calls, 40 ms apart with the clock moved between them, give the
		// computer its delay to answer the slow.
		for (int t = 0; t < 2000; t += 40) {
			computer.dodge();
			ShadowSystemClock.advanceBy(Duration.ofMillis(40));
		}
		assertTrue(game.panel.activeSpellIcons.get(1).get(computer.spellIconIndex(Const.SPEED)).cooldown.isOnCooldown());
		// Casting Speed must also remove the ice modifier from the computer's list.
		assertFalse("the slow gave way to the boost", ai.speed.speedModifiers.contains(ice));
	}

	@Test
	public void computerShieldsWhenItCanAndMovesOnlyInItsHalf() throws Exception {
		AI computer = practice();
		int shield = computer.spellIconIndex(Const.SHIELD);
		// The shield goes up at once, and its icon's cooldown starts.
		computer.castSpellDodge();
		assertTrue(game.panel.shieldPool.get(1).isActive);
		assertTrue(game.panel.activeSpellIcons.get(1).get(shield).cooldown.isOnCooldown());
		for (int i = 0; i < 50; i++) {
			// Fifty new moves are made 5 s apart, and each target must stay in the computer's
			// half: y from 1.5 icon heights down to half an icon above the middle line, and x
			// anywhere across the width.
			ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
			computer.newMove(0, Const.viewWidth);
			PlayerGraphic.CurrentMovement move = game.hat(1).currentMove;
			assertTrue(move.getTargetY() >= Const.iconHeight * 1.5f && move.getTargetY() <= Const.viewHeight / 2 - Const.iconHeight / 2);
			assertTrue(move.getTargetx() >= 0 && move.getTargetx() <= Const.viewWidth);
		}
	}
}
