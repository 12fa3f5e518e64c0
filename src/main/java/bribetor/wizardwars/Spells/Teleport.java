/*
 * Records a start point, then moves a player graphic to new coordinates. Its movement target is
 * set to the same point, and its speed is refreshed before the object is returned.
 */
package bribetor.wizardwars.Spells;

import bribetor.wizardwars.Const;
import bribetor.wizardwars.PlayerGraphic;

public class Teleport {
	
	public static int spellID = Const.TELEPORT;
	public int _xstart;
	public int _ystart;
	
	public void setupTeleport(int xStart, int yStart){
		_xstart = xStart;
		_ystart = yStart;
	}
	
	public PlayerGraphic setNewCoords(float newX, float newY, PlayerGraphic playerObject){
		playerObject.getCoordinates().floatX = newX;
		playerObject.getCoordinates().floatY = newY;
		playerObject.getCurrentMovement().setTargetX(newX);
		playerObject.getCurrentMovement().setTargetY(newY);
		playerObject.getSpeed().updateSpeed();
		return playerObject;
	}
	
}
