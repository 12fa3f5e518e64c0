package bribetor.wizardwars;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SteppedSurfaceView.class)
public class SoundTest {
	Game game;
	MediaPlayer music;

	@Before
	public void watchMusic() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	@After
	public void stop() throws Exception {
		if (game != null)
			game.stop();
	}

	static SoundPool pool() throws Exception {
		Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return (SoundPool) f.get(null);
	}

	/** Casts player 0's fireball or ice at player 1 and lets it hit. */
	void castAndHit() throws Exception {
		int spell = game.panel.spellIconIndex(0, Const.FIREBALL) != -1 ? Const.FIREBALL : Const.ICE;
		game.step(40).countdown().tapIcon(0, spell).aim(0, 160, 117).run(2000);
	}

	@Test
	public void withSoundOnSpellsPlayAndMusicLoopsPausesAndResumesWithTheGame() throws Exception {
		game = Game.of("quick");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		castAndHit();
		boolean fireball = game.panel.spellIconIndex(0, Const.FIREBALL) != -1;
		assertTrue(shadowOf(pool()).wasResourcePlayed(fireball ? R.raw.firein : R.raw.icein));
		assertTrue(shadowOf(pool()).wasResourcePlayed(fireball ? R.raw.fireballhit : R.raw.icehit));
		game.controller.pause();
		assertFalse(music.isPlaying());
		game.controller.resume();
		assertTrue(music.isPlaying());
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
