/*
 * Tests single parts of the game with Robolectric's clock moved by hand. The parts are cooldown
 * timing and its shade, the layout maths for the bar and the shop, icon marking, timed animations,
 * speed modifiers, movement toward a target, the aiming triangle and the tutorial's fades. Each
 * test builds its own objects, so no state is shared between tests.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The rules the game's jobs rest on, part by part, without the game loop. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Moves Robolectric's system clock; time in these tests passes only through this call.
	 */
	static void advance(int ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	static Bitmap bitmap(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void cooldownLastsItsDurationFromResetAndSetReadyCountsFromBoot() {
		// 10 s of uptime first puts boot well behind now, so a cooldown set ready from boot is
		// already over.
		advance(10000);
		Cooldown cooldown = new Cooldown(5000, 48);
		cooldown.reset();
		// For a 5000 ms cooldown, it is still cooling 1 ms short and ready at exactly 5000.
		advance(4999);
		assertTrue(cooldown.isOnCooldown());
		advance(1);
		assertFalse(cooldown.isOnCooldown());
		cooldown.reset();
		cooldown.setReady();
		assertFalse(cooldown.isOnCooldown());
		// Speed's cooldown is 20 s, and Bounce takes its constant.
		assertEquals(20000, new SpellIcon(bitmap(48, 48), null, Const.SPEED).cooldown.getCooldown());
		assertEquals(Const.BOUNCECD, new SpellIcon(bitmap(48, 48), null, Const.BOUNCE).cooldown.getCooldown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cooldownShadeIsOneSquareDarkEachFrameLessWhereSwept() {
		advance(10000);
		Cooldown cooldown = new Cooldown(5000, 48);
		cooldown.reset();
		Bitmap shade = null;
		// Five frames 100 ms apart, each redrawing the shade, come to 500 ms of the 5000 ms
		// cooldown, a tenth of it.
		for (int frame = 0; frame < 5; frame++) {
			advance(100);
			cooldown.updatePath(0);
			shade = cooldown.getBitmap();
		}
		// An unswept pixel keeps alpha 160 after five redraws, so each frame's shade replaces the
		// last one rather than adding to it.
		assertEquals("not darker frame by frame", 160, Color.alpha(shade.getPixel(8, 40)), 1);
		// From the centre (24, 24), the pixel (30, 4) lies about 17 degrees clockwise from twelve
		// o'clock, inside the 36 degrees swept so far, so it is lighter.
		assertTrue("swept from the top clockwise", Color.alpha(shade.getPixel(30, 4)) < 100);
	}

	@Test
	public void spellIconBarIsCentredAndMirroredForTheTopPlayer() {
		SpellIcon icon = new SpellIcon(bitmap(48, 48), bitmap(48, 48), Const.FIREBALL);
		// Six 48 px icons take 288 of the 320 px, leaving 16 px on each side: the first starts at
		// 16, and the sixth ends at 16 + 288 = 304.
		assertEquals(16, icon.getMinX(6, 320, 0, 0));
		assertEquals(304, icon.getMaxX(6, 320, 5, 0));
		// Mirrored, player 1's first icon takes the right end: 320 − 16 − 48 = 256.
		assertEquals("player 1's first icon is at the right end", 256, icon.getMinX(6, 320, 0, 1));
		// The bottom bar rests on the bottom edge at 470 − 48 = 422, and the top bar sits at 0.
		assertEquals(422, icon.getMinY(470, 0));
		assertEquals(0, icon.getMinY(470, 1));
	}

	@Test
	public void shopRowsHoldFiveAndTheLastRowIsCentredOnItsOwn() {
		SpellIcon icon = new SpellIcon(bitmap(48, 48), bitmap(48, 48), Const.FIREBALL);
		// With seven icons, a full row of five is 240 px, so it starts at (320 − 240) / 2 = 40,
		// and its fifth icon at 40 + 4 × 48 = 232.
		assertEquals(40, icon.getMinShopX(7, 320, 0, 0));
		assertEquals(232, icon.getMinShopX(7, 320, 4, 0));
		// The two left over form their own 96 px row, starting at (320 − 96) / 2 = 112 and then
		// 160; a set is used so their order is not fixed.
		assertEquals("second row of two, centred", new HashSet<>(Arrays.asList(112, 160)),
				new HashSet<>(Arrays.asList(icon.getMinShopX(7, 320, 5, 0), icon.getMinShopX(7, 320, 6, 0))));
		assertEquals("mirrored for player 1", 232, icon.getMinShopX(7, 320, 0, 1));
		// Rows are 48 px apart: 259 then 307 going down for player 0, and 163 then 115 going up
		// for player 1.
		assertEquals(259, icon.getMinShopY(470, 0, 4));
		assertEquals("rows go down for player 0", 307, icon.getMinShopY(470, 0, 5));
		assertEquals(163, icon.getMinShopY(470, 1, 4));
		assertEquals("and up for player 1", 115, icon.getMinShopY(470, 1, 5));
		// The max is the min plus the icon's 48 px height.
		assertEquals(icon.getMinShopY(470, 0, 5) + 48, icon.getMaxShopY(470, 0, 5));
	}

	@Test
	public void markedIconShowsItsActiveBitmapTurnedForTheTopPlayer() {
		Bitmap plain = bitmap(48, 48), active = bitmap(48, 48);
		SpellIcon icon = new SpellIcon(plain, active, Const.ICE);
		assertSame(plain, icon.getBitmap(0));
		// Marking switches to the active bitmap, while player 1 gets back a different, turned
		// bitmap.
		icon.swapMarkedState();
		assertSame(active, icon.getBitmap(0));
		assertFalse(icon.getBitmap(1) == active);
		icon.swapMarkedState();
		assertFalse(icon.isMarked);
	}

	@Test
	public void timedAnimationStepsEachFrameTimeThenIsDoneAndStartsOver() {
		Bitmap a = bitmap(1, 1), b = bitmap(1, 1), c = bitmap(1, 1);
		// Three frames, 100 ms each.
		TimedAnimation animation = new TimedAnimation(new ArrayList<>(Arrays.asList(a, b, c)), 100);
		assertSame(a, animation.getBitmap());
		// Just past 100 ms the second frame shows, and at 201 ms the third.
		advance(101);
		assertSame(b, animation.getBitmap());
		advance(100);
		assertSame(c, animation.getBitmap());
		assertFalse(animation.isDone);
		// At 301 ms the last frame is returned once more as isDone turns true, and the call after
		// that starts over at the first frame.
		advance(100);
		assertSame("the last frame once more", c, animation.getBitmap());
		assertTrue(animation.isDone);
		assertSame(a, animation.getBitmap());
		// With only one frame there is nothing to step through.
		assertTrue("one frame is done at once", new TimedAnimation(new ArrayList<>(Arrays.asList(a)), 100).isDone);
	}

	@Test
	public void speedModifiersAddUpAndExpireForThePlayerTheyWereStartedFor() {
		PlayerGraphic hat = new PlayerGraphic(bitmap(32, 32), 1);
		// As the sums below bear out, sendDim with 16000 gives a base speed of 100.
		hat.speed.sendDim(16000, 0);
		SpeedModifier flat = new SpeedModifier(0, 20, 1000), boost = new SpeedModifier(1, 0.5f, 4000),
				slow = new SpeedModifier(2, 0.25f, 3000);
		for (SpeedModifier m : new SpeedModifier[] {flat, boost, slow}) {
			// Type 0 adds 20, type 1 multiplies by 1 + 0.5 and type 2 by 1 − 0.25: (100 + 20) ×
			// 1.5 × 0.75 = 135.
			m.startTimer(0);
			hat.speed.speedModifiers.add(m);
		}
		// The slow's timer is started a second time, this time for player 1.
		slow.startTimer(1);
		hat.speed.updateBasespeed(hat.id);
		assertEquals(120 * 1.5f * 0.75f, hat.speed.basespeed, 0.001);
		advance(1001);
		// At 1001 ms the flat bonus has run out, but the first update still counts it; the next
		// one drops it, giving 100 × 1.5 × 0.75 = 112.5.
		hat.speed.updateBasespeed(hat.id);
		assertEquals("the flat bonus expired, the others still count", 120 * 1.5f * 0.75f, hat.speed.basespeed, 0.001);
		hat.speed.updateBasespeed(hat.id);
		assertEquals(100 * 1.5f * 0.75f, hat.speed.basespeed, 0.001);
		advance(2000);
		// At 3001 ms the 3000 ms slow is over too, and after two updates only the boost is left:
		// 100 × 1.5 = 150.
		hat.speed.updateBasespeed(hat.id);
		hat.speed.updateBasespeed(hat.id);
		assertEquals("the slow runs out for player 0 whatever player 1's timer", 150, hat.speed.basespeed, 0.001);
		assertEquals(1, hat.speed.speedModifiers.size());
	}

	@Test
	public void movingHeadsStraightForTheTargetAtBaseSpeed() {
		PlayerGraphic hat = new PlayerGraphic(bitmap(32, 32), 1);
		hat.speed.sendDim(16000, 0);
		hat.speed.updateBasespeed(hat.id);
		hat.coordinates.floatX = 100;
		hat.coordinates.floatY = 100;
		// From (100, 100) to (70, 140) is dx −30, dy 40, distance 50, so at speed 100 the velocity
		// is (−60, 80).
		hat.currentMove.CalculateMove(70, 140);
		assertEquals(-60, hat.speed.getX(), 0.001);
		assertEquals(80, hat.speed.getY(), 0.001);
		hat.stopMovement();
		// Stopping sets the target x back to 0.
		assertEquals(0, hat.currentMove.getTargetx(), 0);
	}

	@Test
	public void aimingTriangleContainsOnlyPointsBetweenTheWizardAndTheMiddleLine() {
		Panel panel = new Panel(RuntimeEnvironment.getApplication());
		// The triangle's apex is the wizard at (160, 352), and its base runs along the middle line
		// y = 235 across the full 320 px width.
		assertTrue(panel.isPointInTriangle(160, 300, 160, 352, 0, 235, 320, 235));
		assertTrue(panel.isPointInTriangle(60, 245, 160, 352, 0, 235, 320, 235));
		assertFalse("beside the wizard", panel.isPointInTriangle(20, 340, 160, 352, 0, 235, 320, 235));
		assertFalse("across the middle", panel.isPointInTriangle(160, 200, 160, 352, 0, 235, 320, 235));
		assertFalse("behind the wizard", panel.isPointInTriangle(160, 400, 160, 352, 0, 235, 320, 235));
	}

	@Test
	public void tutorialStepAdvancesWhenItsFadeOutEndsAndStepFourFadesInSlowly() {
		TutorialController tutorial = new TutorialController(0, 4);
		// 600 ms is longer than the first fade-in, so fadeIn must be off by now.
		advance(600);
		tutorial.getZonePaint();
		assertFalse("the first fade-in is over", tutorial.fadeIn);
		for (int step = 1; step <= 3; step++) {
			// In each step a 300 ms fade is started and fadeOut set; halfway, at 150 ms, the zone
			// alpha is 25 and the step number is unchanged.
			tutorial.startFade(300);
			tutorial.reset();
			tutorial.fadeOut = true;
			advance(150);
			assertEquals(25, tutorial.getZonePaint().getAlpha());
			assertEquals(step, tutorial.tutorialSteps);
			// At the end of the fade-out, the step number goes up by one and a fade-in begins.
			advance(150);
			tutorial.getEdgePaint();
			assertEquals(step + 1, tutorial.tutorialSteps);
			assertTrue(tutorial.fadeIn);
			advance(500);
			tutorial.getZonePaint();
		}
		assertTrue("step four's fade-in takes 2 s", tutorial.fadeIn);
		// After step three the count is four, and its fade-in is slower: 500 ms into 2 s the alpha
		// is only 12, against 25 at the midpoint of a 300 ms fade.
		assertEquals(12, tutorial.getZonePaint().getAlpha());
	}
}
