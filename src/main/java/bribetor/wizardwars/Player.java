/*
 * Tracks one player's health, which changeHP keeps at zero or above, plus flags for casting and
 * running.
 */
package bribetor.wizardwars;

public class Player {
	float hp;
	public boolean isDoneCasting = true;
	public boolean canRun = true;
	
	public Player(int health) {
		hp = health;
	}
	
    public float getHP() {
        return hp;
    }

    public void changeHP(float change) {
        hp += change;

        if(hp < 0) {
            hp = 0;
        }
    }
}
