/*
 * A timed speed change with a type code, an amount and a duration in milliseconds, with a separate
 * start time kept for each of two players.
 */
package bribetor.wizardwars;

import android.os.SystemClock;

public class SpeedModifier {
    public int type;
    
    private long starttimep1;
    private long starttimep2;
    
    public float change;
    private int time;
    public SpeedModifier(int type, float change, int time) {
        this.type = type;
        this.change = change;
        this.time = time;
    }

    public void startTimer(int player) {
    	if(player == 0)
    		starttimep1 = SystemClock.uptimeMillis();
    	else
    		starttimep2 = SystemClock.uptimeMillis();
    }
    public boolean isDone(int player) {
    	boolean done = true;
    	long starttime;
    	if(player == 1) 
    		starttime = starttimep1;
    	else 
    		starttime = starttimep2;
		// Done once more than time milliseconds have passed since the chosen start; an elapsed
		// time of exactly time still counts as active.
		if((time - (SystemClock.uptimeMillis() - starttime)) >= 0)
			done = false;
    	return done;
    }
}
