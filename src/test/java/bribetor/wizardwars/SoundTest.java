/*
 * Checks that the game's sound follows the "sound" preference. Every MediaPlayer created is caught
 * through Robolectric's create listener, and SoundManager's static SoundPool is read by reflection
 * so its played resources can be asserted. With sound on, the test expects looping music that
 * pauses and resumes with the controller and ends when the game stops, plus cast and hit effects
 * for a spell. With sound off, no player is made and no effect plays.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class SoundTest extends GameCase {
	MediaPlayer music;

	@Before
	public void watchMusic() {
		// The listener keeps the most recently created player in music, so it stays null while
		// nothing is created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	static SoundPool pool() throws Exception {
		// The pool is a private static field, so it is read by reflection and with a null
		// instance.
		Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return (SoundPool) f.get(null);
	}

	/** Casts player 0's fireball or ice at player 1 and lets it hit. */
	void castAndHit() throws Exception {
		// Uses fireball when player 0 has its icon (index not -1), otherwise ice.
		int spell = game.panel.spellIconIndex(0, Const.FIREBALL) != -1 ? Const.FIREBALL : Const.ICE;
		game.step(40).countdown().tapIcon(0, spell).aim(0, 160, 117).run(2000);
	}

	@Test
	public void withSoundOnSpellsPlayAndMusicLoopsPausesResumesAndFadesOutWithEachGame() throws Exception {
		// A second round checks that a new game brings its own working music player.
		for (int round = 0; round < 2; round++) {
			game = Game.of("quick");
			assertTrue(music.isPlaying());
			assertTrue(music.isLooping());
			if (round == 0) {
				castAndHit();
				boolean fireball = game.panel.spellIconIndex(0, Const.FIREBALL) != -1;
				assertTrue(shadowOf(pool()).wasResourcePlayed(fireball ? R.raw.firein : R.raw.icein));
				assertTrue(shadowOf(pool()).wasResourcePlayed(fireball ? R.raw.fireballhit : R.raw.icehit));
				SoundManager.stopSound(1);
			}
			game.controller.pause();
			assertFalse(music.isPlaying());
			game.controller.resume();
			assertTrue("game " + (round + 1) + " resumes its music", music.isPlaying());
			game.stop();
			game = null;
			assertEquals("faded out and released when the surface goes", ShadowMediaPlayer.State.END, shadowOf(music).getState());
		}
	}

	@Test
	public void withSoundOffNothingPlays() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sound", false).commit();
		game = Game.of("quick");
		assertNull(music);
		castAndHit();
		assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.firein));
		assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.icein));
		game.controller.pause().resume();
		assertNull(music);
	}
}
