/*
 * Drives the custom-game setup screen through its three seek bars and its New Game button. It
 * checks that each bar's label follows the bar's progress, and that the game intent it launches
 * carries the chosen values as int extras.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

	@Test
	public void barsShowTheirValuesAndStartPassesThem() {
		GameSetup setup = Robolectric.buildActivity(GameSetup.class).setup().get();
		TextView rounds = setup.findViewById(R.id.currentRoundsText), gold = setup.findViewById(R.id.currentGoldText),
				health = setup.findViewById(R.id.currentHealthText);
		// Before any bar is touched, the labels show the defaults: 3 rounds, 25 gold and 100
		// health.
		assertEquals("3", rounds.getText().toString());
		assertEquals("25", gold.getText().toString());
		assertEquals("100", health.getText().toString());

		SeekBar roundsBar = setup.findViewById(R.id.roundNumSeek), healthBar = setup.findViewById(R.id.playerHealthSeek),
				goldBar = setup.findViewById(R.id.startGoldSeek);
		roundsBar.setProgress(roundsBar.getMax());
		healthBar.setProgress(0);
		goldBar.setProgress(0);
		assertEquals("10", rounds.getText().toString());
		// Health at progress 0 reads 1, while gold at progress 0 reads 0, so the health label
		// never drops below one.
		assertEquals("1", health.getText().toString());
		assertEquals("0", gold.getText().toString());
		healthBar.setProgress(healthBar.getMax());
		assertEquals("200", health.getText().toString());

		setup.findViewById(R.id.newGame).performClick();
		// Under Robolectric the click starts no real activity; the shadow records the intent, and
		// the test reads it back here to check its target and extras.
		Intent started = shadowOf(setup).getNextStartedActivity();
		assertEquals(WizardWarsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(10, started.getIntExtra("rounds", -1));
		assertEquals(200, started.getIntExtra("startHP", -1));
		assertEquals(0, started.getIntExtra("startGold", -1));
	}
}
