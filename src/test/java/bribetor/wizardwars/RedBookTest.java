/*
 * Checks the red spell book: its page opened from the Book icon, the billing flow behind Buy, and
 * what owning the book changes, with Firewall then in every shop and in quick-game draws. It also
 * checks the book offer tied to the stored play count and the ad break between games, both shown
 * as dialogs through WizardWarsActivity's handler.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bribetor.wizardwars.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class RedBookTest extends GameCase {

	static SharedPreferences prefs() {
		// The application's default preferences are the same store the game reads and writes, so
		// tests can seed and inspect it here.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	boolean offers(int p, int spellId) {
		for (SpellIcon icon : game.<List<List<SpellIcon>>>get("availableSpellIcons").get(p))
			if (icon.getID() == spellId)
				return true;
		return false;
	}

	boolean[] showBook() {
		// Holds one flag per player, telling whether that player's book page is showing.
		return game.get("showBook");
	}

	@Test
	public void bookPageOpensClosesAndBuyingItUnpaidLeavesItUnowned() throws Exception {
		game = Game.of("custom");
		// Book toggles the page; on an open page the Back icon sits where Book was, so a second
		// tap closes it.
		game.step(40).tapBook(0);
		assertTrue(showBook()[0]);
		game.tapBook(0);
		assertFalse("Back closes the page", showBook()[0]);
		// With the page open, the Ready spot is Buy. The first Buy only sets up billing and leaves
		// the book unowned and Firewall not offered.
		game.tapBook(0).tapReady(0).step(40);
		assertTrue("Buy asks the billing service", game.<Boolean>get("IABsetup"));
		assertFalse(game.<Boolean>get("flowInProgress"));
		assertFalse(game.<Boolean>get("hasRedBook"));
		assertFalse(prefs().contains("hasRedBook"));
		assertFalse(offers(0, Const.FIREWALL));
		// A second Buy starts a purchase flow, yet with no purchase answer queued the book is
		// still unowned a frame later.
		game.tapReady(0);
		assertTrue("a second Buy asks again", game.<Boolean>get("flowInProgress"));
		game.step(40);
		assertFalse(game.<Boolean>get("hasRedBook"));
	}

	@Test
	public void aBoughtOrAlreadyOwnedBookAddsFirewallNowAndInLaterGames() throws Exception {
		for (int answer : new int[] {0, 7}) {
			// Preferences are cleared so that each of the two purchase answers starts from an
			// unowned book.
			prefs().edit().clear().commit();
			game = Game.of("custom");
			IabHelper.answerNextPurchase(answer);
			// Opens player 1's Book, then taps its Buy at (36, 84), the spot tapReady uses for
			// player 1.
			game.step(40).tapBook(1).tap(36, 84).step(40);
			assertTrue(prefs().getBoolean("hasRedBook", false));
			assertFalse("the page closes", showBook()[1]);
			// Firewall is offered on both sides at once, whichever player bought it.
			assertTrue(offers(0, Const.FIREWALL));
			assertTrue(offers(1, Const.FIREWALL));
			game.stop();
		}
		game = Game.of("custom");
		game.step(40).tapBook(0);
		// Once the book is owned, the Book tap opens no page.
		assertFalse("no Book icon once owned", showBook()[0]);
		assertTrue(offers(0, Const.FIREWALL));
		game.stop();
		// Set to null so that the @After hook does not stop this game a second time.
		game = null;

		boolean drawn = false;
		// Quick games draw at random, so up to 20 are created, with no surface and no loop, until
		// one bar holds Firewall.
		for (int i = 0; i < 20 && !drawn; i++) {
			WizardWarsActivity quick = Robolectric.buildActivity(WizardWarsActivity.class,
					new Intent().putExtra("gametype", "quick")).create().get();
			drawn = quick.panel.spellIconIndex(0, Const.FIREWALL) != -1;
		}
		assertTrue("quick games may draw Firewall", drawn);
	}

	@Test
	public void everyTwentiethGameOffersTheBookUnlessOwned() throws Exception {
		// Plays are seeded at 18 so that the game finished here brings up the book offer.
		prefs().edit().putInt("plays", 18).commit();
		game = Game.of("quick");
		game.step(40).countdown();
		game.player(1).hp = 0;
		game.run(800);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.activity.getString(R.string.book_offer), shadowOf(offer).getMessage().toString());
		// Buy on the offer dialog calls requestSale, and two frames later the book is still
		// unowned.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.step(40).step(40);
		assertFalse("the offer's Buy runs the same unpaid flow", prefs().getBoolean("hasRedBook", false));
		game.stop();

		// The latest dialog is cleared so that the next check sees only dialogs from the
		// owned-book game.
		ShadowAlertDialog.reset();
		prefs().edit().putInt("plays", 18).putBoolean("hasRedBook", true).commit();
		game = Game.of("quick");
		for (int round = 0; round < 3; round++) {
			game.step(40).countdown();
			game.player(1).hp = 0;
			// Three games are finished, each restarted with the play-again tap; with the book
			// owned, no dialog may appear.
			game.run(800).tap(284, 235);
		}
		assertNull("no offer and no ad with the book", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void adBreakShowsBetweenGamesAndThePlayerClosesItAndPlaysOn() throws Exception {
		game = Game.of("quick");
		AlertDialog ad = null;
		// An ad may not follow every game, so up to three games are played, each restarted with
		// the play-again tap while no dialog shows.
		for (int round = 0; round < 3 && ad == null; round++) {
			game.step(40).countdown();
			game.player(1).hp = 0;
			game.run(800);
			ad = ShadowAlertDialog.getLatestAlertDialog();
			if (ad == null)
				game.tap(284, 235);
		}
		assertEquals(game.activity.getString(R.string.ad), shadowOf(ad).getMessage().toString());
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.step(40);
		assertFalse(ad.isShowing());
		// After the ad is closed, the player plays again: HP is back to 100 and the game is not on
		// hold.
		game.tap(284, 235).step(40).countdown();
		assertEquals(100, game.player(1).getHP(), 0.01);
		assertFalse(game.<Boolean>get("gameOnHold"));
	}
}
