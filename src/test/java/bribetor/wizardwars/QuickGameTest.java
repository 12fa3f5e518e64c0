/*
 * Plays quick games, whose bars are filled at random, so the tests look spells up by id and branch
 * on which ones were drawn. They check the countdown's block on moving and casting, a cast going
 * from mark to cooldown to damage, the self-cast spells, and the end of a game with its play-again
 * and back taps.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class QuickGameTest extends GameCase {

	/** The first projectile among player p's spells. */
	int projectile(int p) {
		// The order is preference only: the first of the four ids found in player p's bar is
		// returned, and a bar with none of them fails the test.
		for (int id : new int[] {Const.FIREBALL, Const.ICE, Const.LIGHTNING, Const.BOUNCE})
			if (game.panel.spellIconIndex(p, id) != -1)
				return id;
		throw new AssertionError("no projectile drawn");
	}

	@Test
	public void sixSpellsEachThenCountdownThenMoveCastAndHit() throws Exception {
		game = Game.of("quick");
		for (int p = 0; p < 2; p++) {
			assertEquals(6, game.panel.activeSpellIcons.get(p).size());
			// Firewall needs the red book, which fresh preferences do not hold.
			assertEquals("no Firewall without the red book", -1, game.panel.spellIconIndex(p, Const.FIREWALL));
		}
		int spell = projectile(0);
		// A move tap and an icon tap during the countdown must both be ignored, leaving the wizard
		// at its start x of 160 and the icon unmarked.
		game.step(40).tap(60, 300).tapIcon(0, spell).run(1000);
		assertEquals("no move before Fight!", 160, game.hat(0).coordinates.floatX, 0.01);
		assertFalse("no cast before Fight!", game.panel.activeSpellIcons.get(0).get(game.panel.spellIconIndex(0, spell)).isMarked);

		game.countdown().tap(60, 300).run(1000);
		// After Fight!, the same move tap carries the wizard from 160 to below 100 within 1 s.
		assertTrue(game.hat(0).coordinates.floatX < 100);

		SpellIcon icon = game.panel.activeSpellIcons.get(0).get(game.panel.spellIconIndex(0, spell));
		game.tapIcon(0, spell);
		assertTrue("a tapped icon is marked", icon.isMarked);
		float speedBefore = game.hat(1).speed.basespeed;
		// Aiming casts the marked spell: on the next frame the mark clears and the icon's cooldown
		// starts.
		game.aim(0, 160, 117).step(40);
		assertFalse(icon.isMarked);
		assertTrue("a used spell's icon is on cooldown", icon.cooldown.isOnCooldown());
		// Damage is read from the cast spell in player 0's active list, because the drawn spells
		// differ from game to game.
		int damage = game.panel.activeSpells.get(0).stream().filter(s -> s.spellID == spell).findFirst().get().spellDamage;
		game.run(2000);
		assertEquals(100 - damage, game.player(1).getHP(), 0.01);
		// Only the two slowing projectiles are checked for lowering the target's base speed.
		if (spell == Const.ICE || spell == Const.LIGHTNING)
			assertTrue("ice and lightning slow the target", game.hat(1).speed.basespeed < speedBefore);
	}

	@Test
	public void speedShieldAndTeleportActOnTheirTaps() throws Exception {
		game = Game.of("quick");
		game.step(40).countdown();
		List<SpellIcon> bar = game.panel.activeSpellIcons.get(0);
		// Each self-cast check runs only if the random bar drew that spell.
		if (game.panel.spellIconIndex(0, Const.SPEED) != -1) {
			float before = game.hat(0).speed.basespeed;
			game.tapIcon(0, Const.SPEED).step(40);
			// Speed multiplies the base speed by 1.5.
			assertEquals(before * 1.5f, game.hat(0).speed.basespeed, 0.001);
		}
		if (game.panel.spellIconIndex(0, Const.SHIELD) != -1) {
			game.tapIcon(0, Const.SHIELD).step(40);
			assertTrue(game.panel.shieldPool.get(0).isActive);
		}
		if (game.panel.spellIconIndex(0, Const.TELEPORT) != -1) {
			game.tapIcon(0, Const.TELEPORT);
			assertTrue(bar.get(game.panel.spellIconIndex(0, Const.TELEPORT)).isMarked);
			// Teleport waits for a target tap, after which the wizard stands exactly at the tapped
			// point.
			game.tap(250, 380).step(40);
			assertEquals(250, game.hat(0).coordinates.floatX, 0.01);
			assertEquals(380, game.hat(0).coordinates.floatY, 0.01);
		}
	}

	@Test
	public void atZeroHpTheGameEndsThenPlayAgainResetsAndBackLeaves() throws Exception {
		game = Game.of("quick");
		game.step(40).countdown();
		int spell = projectile(0);
		SpellIcon icon = game.panel.activeSpellIcons.get(0).get(game.panel.spellIconIndex(0, spell));
		// At 5 HP, a single hit is expected to end the game.
		game.player(1).hp = 5;
		game.tapIcon(0, spell).aim(0, 160, 117).run(2000);
		assertEquals(1, game.panel.winner);
		List<String> wins = game.get("winnerStrings"), losses = game.get("loserStrings");
		// The win and lose lines shown must come from their lists.
		assertTrue(wins.contains(game.<String>get("winString")));
		assertTrue(losses.contains(game.<String>get("LoseString")));

		// A tap right of centre on the middle line plays again: both HPs are restored, cooldowns
		// are cleared and the countdown runs again.
		game.tap(284, 235).step(40);
		assertEquals(100, game.player(0).getHP(), 0.01);
		assertEquals(100, game.player(1).getHP(), 0.01);
		assertFalse(icon.cooldown.isOnCooldown());
		assertTrue("counts down again", game.<Boolean>get("isCountingDown"));

		game.countdown();
		game.player(0).hp = 0;
		game.run(200);
		assertEquals(2, game.panel.winner);
		// This time the winner is 2, and a tap left of centre on the middle line leaves for the
		// menu.
		game.tap(36, 235).step(40);
		assertTrue(game.activity.isFinishing());
	}
}
