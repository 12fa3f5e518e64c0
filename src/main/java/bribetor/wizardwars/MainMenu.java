/*
 * Shows the title screen. It sets up the sound system and music, and styles the header and four
 * game buttons with one shared font. It also keeps a sound on/off toggle in the default shared
 * preferences under "sound". Each of the four buttons hides the menu, shows a loading image over a
 * tiled background and starts WizardWarsActivity with a "gametype" extra of quick, custom,
 * practice or tutorial. onResume shows the menu again and hides the loading image, so returning
 * from the game brings back the buttons.
 */
package bribetor.wizardwars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainMenu extends Activity implements View.OnClickListener {
	
	Button quickGameButton;
	Button newGameButton;
	Button practiceButton;
	Button tutButton;
	
	ImageView loading;
	TextView header;
	LinearLayout lin;
	
	SharedPreferences prefs;
	ImageView soundControl;
	boolean soundOn;
	
	private Drawable scroll;
	private Drawable bgrepeat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // setting flags to fullscreen
		setContentView(R.layout.mainmenu);
		
		// initSounds must run before loadMusic and loadSounds, because those two use the context,
		// pool and map that it stores.
		SoundManager.getInstance();
        SoundManager.initSounds(getBaseContext());
        SoundManager.loadMusic();
        SoundManager.loadSounds();
		
		// Both drawables are loaded once and swapped onto the layout: the scroll while the menu is
		// showing, and the tiled background while loading.
		scroll = getResources().getDrawable(R.drawable.scroll);
		bgrepeat = getResources().getDrawable(R.drawable.backgroundrepeat);
		
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		
		header = (TextView) findViewById(R.id.headerWW);
		header.setTypeface(getTypeface(getApplicationContext(),"fonts/Ribbon.ttf"));
		
		lin = (LinearLayout) findViewById(R.id.LinLay);
		
		newGameButton = (Button) findViewById(R.id.customGame);
		newGameButton.setOnClickListener(this);
		newGameButton.setTypeface(getTypeface(getApplicationContext(),"fonts/Ribbon.ttf"),Typeface.NORMAL);
		newGameButton.setBackgroundDrawable(null);
		
		quickGameButton = (Button) findViewById(R.id.quickGame);
		quickGameButton.setOnClickListener(this);
		quickGameButton.setTypeface(getTypeface(getApplicationContext(),"fonts/Ribbon.ttf"),Typeface.NORMAL);
		quickGameButton.setBackgroundDrawable(null);
		
		practiceButton = (Button) findViewById(R.id.practice);
		practiceButton.setOnClickListener(this);
		practiceButton.setTypeface(getTypeface(getApplicationContext(),"fonts/Ribbon.ttf"),Typeface.NORMAL);
		practiceButton.setBackgroundDrawable(null);
		
		tutButton = (Button) findViewById(R.id.tutorial);
		tutButton.setOnClickListener(this);
		tutButton.setTypeface(getTypeface(getApplicationContext(),"fonts/Ribbon.ttf"),Typeface.NORMAL);
		tutButton.setBackgroundDrawable(null);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to sound on when no preference has been saved.
		soundOn = prefs.getBoolean("sound", true);
		
        soundControl = (ImageView) findViewById(R.id.soundcontrol);
        if(soundOn)
        	soundControl.setImageResource(R.drawable.soundon);
        else
        	soundControl.setImageResource(R.drawable.soundoff);
        soundControl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// Flips the icon and the flag together, then commits the new value so that
				// SoundManager.initSounds reads it on a later onCreate.
				if(soundOn)
				{
					soundControl.setImageResource(R.drawable.soundoff);
					soundOn=false;
				}
				else 
				{
					soundControl.setImageResource(R.drawable.soundon);
                	soundOn=true;
				}
				SharedPreferences.Editor editor = prefs.edit();
        		editor.putBoolean("sound", soundOn);
        		editor.commit();
				
			}
		});
	}

	public void onClick(View v) {
		
		// The menu is hidden before the switch, so the loading image appears whichever button was
		// pressed; onResume reverses this.
		lin.setBackgroundDrawable(bgrepeat);
		quickGameButton.setVisibility(View.GONE);
		tutButton.setVisibility(View.GONE);
		newGameButton.setVisibility(View.GONE);
		practiceButton.setVisibility(View.GONE);
		soundControl.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
		// Every case starts the same activity; only the gametype extra differs.
		switch(v.getId()) {
		
		case R.id.quickGame:
			Intent i = new Intent(this, WizardWarsActivity.class);
			i.putExtra("gametype","quick");
			startActivity(i);
			break;
			
		case R.id.customGame:
			i = new Intent(this, WizardWarsActivity.class);
			i.putExtra("gametype","custom");
			startActivity(i);
			break;
			
		case R.id.practice:
			i = new Intent(this, WizardWarsActivity.class);
			i.putExtra("gametype","practice");
			startActivity(i);
			break;
			
		case R.id.tutorial:
			i = new Intent(this, WizardWarsActivity.class);
			i.putExtra("gametype","tutorial");
			startActivity(i);
			break;
		}
	}
	
	/**
	 * One font is cached for the whole process: the font loaded on the first call is returned on
	 * every later call, whatever asset name is passed.
	 */
	private static Typeface mFont;
	public static Typeface getTypeface(Context context, String typeface) {
		if (mFont==null)
			mFont = Typeface.createFromAsset(context.getAssets(), typeface);
		return mFont;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Also runs right after onCreate on first display, so the menu starts in its visible
		// state.
		lin.setBackgroundDrawable(scroll);
		quickGameButton.setVisibility(View.VISIBLE);
		practiceButton.setVisibility(View.VISIBLE);
		tutButton.setVisibility(View.VISIBLE);
		newGameButton.setVisibility(View.VISIBLE);
		soundControl.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
}
