package bribetor.wizardwars;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Tests that play a game: real drawing and measured text, and the game loop ended after each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SteppedSurfaceView.class)
public abstract class GameCase {
	Game game;

	@After
	public void stop() throws Exception {
		if (game != null)
			game.stop();
	}
}
