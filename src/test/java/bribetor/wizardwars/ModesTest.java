/*
 * Plays one game of each mode other than the quick game: the custom game's two-sided shop and HP
 * choice, the practice game's three shopping steps against the computer along with its stored
 * difficulty, and the tutorial's four steps. Each test acts only through Game's taps and frames,
 * and reads Panel's private state by field name.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;

import java.util.List;

public class ModesTest extends GameCase {

	@Test
	public void customGameShopPicksDropsSetsHpThenStartsWhenBothAreReady() throws Exception {
		game = Game.of("custom");
		game.step(40);
		List<SpellIcon> bottom = game.panel.activeSpellIcons.get(0), top = game.panel.activeSpellIcons.get(1);
		// Seven picks go into a bar of six, so the seventh must be ignored; the shop's first offer
		// is Fireball.
		for (int i = 0; i < 7; i++)
			game.tapShop(0, i);
		assertEquals("six spells at most", 6, bottom.size());
		assertEquals(Const.FIREBALL, bottom.get(0).getID());
		game.tapIcon(0, Const.FIREBALL);
		assertEquals("tapping a spell in the bar drops it", 5, bottom.size());
		assertEquals(-1, game.panel.spellIconIndex(0, Const.FIREBALL));
		game.tapShop(1, 0).tapShop(1, 1);
		assertEquals(2, top.size());

		// A tap at the left end of the middle line is expected to set the starting HP to 155 for
		// both players.
		game.tap(40, game.panel.viewHeight / 2);
		assertEquals(155, game.panel.startHp);

		// Ready on one side alone must not start the game.
		game.tapReady(0).step(40);
		assertFalse(game.<Boolean>get("gameStarted"));
		game.tapReady(1).step(40).countdown();
		assertTrue(game.<Boolean>get("gameStarted"));
		assertFalse(game.<Boolean>get("gameOnHold"));
		// The HP chosen in the shop carries into play, and both bars keep the picks made before
		// Ready.
		assertEquals(155, game.player(0).getHP(), 0.01);
		assertEquals(155, game.player(1).getHP(), 0.01);
		assertEquals(5, bottom.size());
		assertEquals(2, top.size());
	}

	@Test
	public void practiceShopsInThreeStepsKeepsTheDifficultyAndTheComputerPlays() throws Exception {
		game = Game.of("practice");
		// Step one is the player's own pick followed by Ready, which leaves one spell in the
		// bottom bar.
		game.step(40).tapShop(0, 0).tapReady(0).step(40);
		assertEquals(1, game.panel.activeSpellIcons.get(0).size());
		// In step two the picks fill the computer's bar, not the player's.
		game.tapShop(0, 0).tapShop(0, 1).tapReady(0).step(40);
		assertEquals("the second step picks the computer's spells", 2, game.panel.activeSpellIcons.get(1).size());
		// Step three: a tap just below the middle line, near the right end, sets the difficulty,
		// which is expected to be 98 or more; Ready stores it under "lastDiff".
		game.tap(268, game.panel.viewHeight / 2 + 15).step(40).tapReady(0);
		AI computer = game.get("computer");
		assertTrue(computer.diff >= 98);
		int stored = PreferenceManager.getDefaultSharedPreferences(game.activity).getInt("lastDiff", -1);
		assertEquals(computer.diff, stored);

		game.step(40).countdown().run(3000);
		PlayerGraphic.Coordinates ai = game.hat(1).coordinates;
		// The computer starts at y 117, so any other y means it moved on its own.
		assertNotEquals("the computer moves by itself", 117, ai.floatY, 0.5);
		boolean cast = false;
		for (SpellIcon icon : game.panel.activeSpellIcons.get(1))
			cast |= icon.cooldown.isOnCooldown();
		assertTrue("the computer casts by itself", cast);
		// Zeroing the computer's HP ends the game with winner 1, meaning the bottom player won.
		game.player(1).hp = 0;
		game.run(200);
		assertEquals("the player can win", 1, game.panel.winner);
		game.stop();

		game = Game.of("practice");
		// A fresh practice game reaches the difficulty step with two Ready taps and no picks; the
		// stored difficulty must show again, give or take 1.
		game.step(40).tapReady(0).step(40).tapReady(0).step(40);
		assertEquals("last difficulty is shown again", stored, game.<AI>get("computer").diff, 1);
	}

	@Test
	public void tutorialStepsThroughMoveChooseAimThenNextLeaves() throws Exception {
		game = Game.of("tutorial");
		game.step(40);
		List<TutorialController> steps = game.get("tutControllers");
		assertEquals(Const.FIREBALL, game.panel.activeSpellIcons.get(0).get(0).getID());
		assertEquals(Const.ICE, game.panel.activeSpellIcons.get(0).get(1).getID());
		assertEquals(1, steps.get(0).tutorialSteps);
		// Each tutorial step moves on only after its action and a run long enough for the step's
		// fade: first a move, then choosing a spell, then aiming it.
		game.tap(100, 300).run(800);
		assertEquals(2, steps.get(0).tutorialSteps);
		game.tapIcon(0, Const.FIREBALL).run(800);
		assertEquals(3, steps.get(0).tutorialSteps);
		game.aim(0, 160, 117).run(800);
		assertEquals(4, steps.get(0).tutorialSteps);
		assertFalse(game.activity.isFinishing());
		// In step four, the tap right of centre on the middle line is the next arrow, and it
		// finishes the activity.
		game.tap(284, game.panel.viewHeight / 2).step(40);
		assertTrue("next arrow leaves for the menu", game.activity.isFinishing());
	}
}
