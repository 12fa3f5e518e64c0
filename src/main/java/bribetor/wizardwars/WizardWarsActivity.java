package bribetor.wizardwars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import bribetor.wizardwars.util.AdBreak;
import bribetor.wizardwars.util.IabHelper;

/**
 * The game screen: holds the Panel, hands it the extras MainMenu or GameSetup put in the intent,
 * and answers the Panel's handler messages (0 leaves for the menu, 1 offers the red spell book,
 * 2 shows an ad).
 */
public class WizardWarsActivity extends Activity {

	Panel panel;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				finish();
				break;
			case 1:
				new AlertDialog.Builder(WizardWarsActivity.this)
						.setMessage(R.string.book_offer)
						.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								panel.requestSale();
							}
						})
						.setNegativeButton(R.string.no_thanks, null)
						.show();
				break;
			case 2:
				AdBreak.show(WizardWarsActivity.this);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		panel = new Panel(this);
		panel.setIntentExtras(getIntent().getExtras());
		panel.setHandler(handler);
		// init builds what onSizeChanged reads, so it runs before the panel is laid out.
		panel.init(this, new IabHelper(this));
		setContentView(panel);
	}

	@Override
	protected void onPause() {
		super.onPause();
		panel.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		panel.resume();
	}
}
