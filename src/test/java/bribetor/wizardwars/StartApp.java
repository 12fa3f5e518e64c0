/*
 * Resolves the one launcher activity in the app's package, starts it under Robolectric, and prints
 * the visible contents of its view tree.
 */
package bribetor.wizardwars;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * Starts the app as a launcher does, under Robolectric (its host here): the manifest's MAIN/LAUNCHER
 * activity, and prints what its screen shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Every data source is given a 1000 ms duration and no preparation delay, so music players
		// created at startup have media info to use.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// Zero or several matching activities fail here.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		// Naming the found class makes the intent explicit.
		launch.setClassName(found.get(0).activityInfo.packageName, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Started " + name + ", showing:");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth-first, and an invisible view hides its whole subtree. Text views print
	 * their text in square brackets. Other leaf views print their id's entry name in angle
	 * brackets, but only when they have an id. Groups print nothing of their own.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  [" + ((TextView) view).getText() + "]");
		else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup))
			System.out.println("  <" + view.getResources().getResourceEntryName(view.getId()) + ">");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
