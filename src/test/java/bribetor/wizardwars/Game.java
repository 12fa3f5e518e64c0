package bribetor.wizardwars;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Runs a WizardWarsActivity as the app starts it, with the surface created and the game loop
 * stepped frame by frame on a moving clock.
 */
public class Game {
	public final ActivityController<WizardWarsActivity> controller;
	public final WizardWarsActivity activity;
	public final Panel panel;
	public final SteppedSurfaceView.Holder holder;

	public Game(Intent intent) {
		// A device has been up a while before the game starts; cooldowns count from boot.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		// Music an hour long: the looping player's shadow never has to wrap around a jump of the clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(WizardWarsActivity.class, intent).setup();
		activity = controller.get();
		panel = activity.panel;
		holder = ((SteppedSurfaceView) Shadow.extract(panel)).holder;
		panel.surfaceCreated(holder);
	}

	public static Game of(String gametype) {
		return new Game(new Intent().putExtra("gametype", gametype));
	}

	/** Moves the clock on by ms and lets the game loop run one pass and draw. */
	public Game step(int ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		holder.frame();
		return this;
	}

	/** Runs the game for ms, a frame every 40 ms (one physics tick each). */
	public Game run(int ms) throws InterruptedException {
		for (int t = 0; t < ms; t += 40)
			step(40);
		return this;
	}

	/** Runs until the 3-2-1-Fight! countdown is over. */
	public Game countdown() throws InterruptedException {
		return run(3200);
	}

	/** Taps player p's bar icon of the spell with this id. */
	public Game tapIcon(int p, int id) {
		List<SpellIcon> bar = panel.activeSpellIcons.get(p);
		int i = panel.spellIconIndex(p, id);
		SpellIcon icon = bar.get(i);
		return tap(icon.getMinX(bar.size(), panel.viewWidth, i, p) + icon.iconDim / 2,
				p == 0 ? panel.viewHeight - icon.iconDim / 2 : icon.iconDim / 2);
	}

	/** Taps player p's half just short of the middle, on the line from p's wizard toward (x, y). */
	public Game aim(int p, float x, float y) {
		PlayerGraphic.Coordinates from = hat(p).coordinates;
		float aimY = panel.viewHeight / 2 + (p == 0 ? 15 : -15);
		return tap(from.floatX + (x - from.floatX) * (from.floatY - aimY) / (from.floatY - y), aimY);
	}

	/** Taps spell i of the shop's offer on player p's side (rows of five in the middle). */
	public Game tapShop(int p, int i) {
		List<SpellIcon> offer = this.<List<List<SpellIcon>>>get("availableSpellIcons").get(0);
		SpellIcon icon = offer.get(i);
		return tap(icon.getMinShopX(offer.size(), panel.viewWidth, i, p) + icon.iconDim / 2,
				icon.getMinShopY(panel.viewHeight, p, i) + icon.iconDim / 2);
	}

	/** Taps player p's Ready icon (beside it, on the other side, the Book or Back icon). */
	public Game tapReady(int p) {
		return tap(p == 0 ? 284 : 36, p == 0 ? 386 : 84);
	}

	public Game tapBook(int p) {
		return tap(p == 0 ? 36 : 284, p == 0 ? 386 : 84);
	}

	public Game tap(float x, float y) {
		return touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y);
	}

	public Game touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		synchronized (holder) {
			panel.onTouchEvent(e);
		}
		e.recycle();
		return this;
	}

	/**
	 * Ends the game loop as the surface going away does; the clock keeps moving meanwhile, since
	 * SoundManager fades the music out over 2 s of uptime.
	 */
	public void stop() throws InterruptedException {
		holder.close();
		Thread clock = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(50));
				Thread.yield();
			}
		});
		clock.start();
		panel.surfaceDestroyed(holder);
		clock.interrupt();
		clock.join();
	}

	public Player player(int p) {
		return this.<List<Player>>get("players").get(p);
	}

	public PlayerGraphic hat(int p) {
		return panel.playerGraphics.get(p);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		try {
			Field f = Panel.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
