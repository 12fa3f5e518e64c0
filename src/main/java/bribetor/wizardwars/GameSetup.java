/*
 * Lets the player pick the round count, starting gold and starting health on three sliders, and
 * shows each value in a text label. The start button passes the chosen values to
 * WizardWarsActivity as intent extras. The slider callback is the only code that writes the three
 * int fields, so the button sends whatever the sliders last reported.
 */
package bribetor.wizardwars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class GameSetup extends Activity implements SeekBar.OnSeekBarChangeListener {

	SeekBar roundsSeek;
	TextView currentRoundsText;
	
	SeekBar goldSeek;
	TextView currentGoldText;
	
	SeekBar healthSeek;
	TextView currentHealthText;
	
	Button startGame;
	
	int rounds;
	int gold;
	int health;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.setupmenu);
		
		currentRoundsText = (TextView)findViewById(R.id.currentRoundsText);
		roundsSeek = (SeekBar)findViewById(R.id.roundNumSeek);
		// Progress 0..9 maps to 1..10 rounds in onProgressChanged.
		roundsSeek.setMax(9);
		// The listener is attached before setProgress so that the initial value fires
		// onProgressChanged and fills both the field and the label; progress 2 gives rounds = 3.
		roundsSeek.setOnSeekBarChangeListener(this);
		roundsSeek.setProgress(2);
		
		currentGoldText = (TextView)findViewById(R.id.currentGoldText);
		goldSeek = (SeekBar)findViewById(R.id.startGoldSeek);
		goldSeek.setOnSeekBarChangeListener(this);
		// With no setMax, gold uses the SeekBar default range 0..100 and starts at 25.
		goldSeek.setProgress(25);
		
		currentHealthText = (TextView)findViewById(R.id.currentHealthText);
		healthSeek = (SeekBar)findViewById(R.id.playerHealthSeek);
		healthSeek.setMax(199);
		healthSeek.setOnSeekBarChangeListener(this);
		// Progress 99 plus one gives a starting health of 100, within a range of 1..200.
		healthSeek.setProgress(99);
		
		startGame = (Button)findViewById(R.id.newGame);
		startGame.setOnClickListener(new View.OnClickListener(){
            @Override
			public void onClick(View v) {
				Intent i = new Intent(GameSetup.this, WizardWarsActivity.class);
				i.putExtra("rounds",rounds);
				i.putExtra("startHP",health);
				i.putExtra("startGold",gold);
				startActivity(i);
			}
		});
	}

    @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Rounds and health add one so that a slider at zero still yields at least 1; gold is used
		// as it stands.
		switch(seekBar.getId())
		{
			case R.id.roundNumSeek:
				currentRoundsText.setText(progress + 1 + "");
				rounds=progress+1;
				break;
			case R.id.startGoldSeek:
				currentGoldText.setText(progress + "");
				gold = progress;
				break;
			case R.id.playerHealthSeek:
				currentHealthText.setText(progress + 1 + "");
				health = progress+1;
				break;
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
