/*
 * Checks the main menu's two jobs. Each of its four game buttons hides itself, shows the loading
 * indicator and launches the game screen with its own gametype extra. The sound switch flips its
 * icon and writes the "sound" preference that SoundManager.initSounds reads.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void giveMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void eachButtonStartsTheGameWithItsTypeAndComingBackRestoresTheMenu() {
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
		MainMenu menu = controller.get();
		int[] buttons = {R.id.quickGame, R.id.customGame, R.id.practice, R.id.tutorial};
		String[] types = {"quick", "custom", "practice", "tutorial"};
		// Buttons and types are matched by index, so the two arrays must stay in the same order.
		for (int b = 0; b < buttons.length; b++) {
			menu.findViewById(buttons[b]).performClick();
			assertEquals(View.GONE, menu.findViewById(buttons[b]).getVisibility());
			assertEquals(View.VISIBLE, menu.findViewById(R.id.loading).getVisibility());
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(WizardWarsActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(types[b], started.getStringExtra("gametype"));
			// Pausing and resuming, as when coming back from the game, must show the button again
			// and hide the loading indicator, so each pass starts from a restored menu.
			controller.pause().resume();
			assertEquals(View.VISIBLE, menu.findViewById(buttons[b]).getVisibility());
			assertEquals(View.GONE, menu.findViewById(R.id.loading).getVisibility());
		}
	}

	@Test
	public void soundSwitchFlipsItsIconAndStoresTheChoiceThatSoundManagerReads() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		View sound = menu.findViewById(R.id.soundcontrol);
		assertEquals(R.drawable.soundon, shadowOf(((android.widget.ImageView) sound).getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertEquals(R.drawable.soundoff, shadowOf(((android.widget.ImageView) sound).getDrawable()).getCreatedFromResId());
		// The stored value is read with a default of true, so a false result proves the click
		// wrote false rather than leaving the key unset.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("sound", true));
		SoundManager.initSounds(menu);
		assertFalse(SoundManager.soundOn);
		sound.performClick();
		// Here the default is false, so a true result proves the second click stored true again.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("sound", false));
	}
}
