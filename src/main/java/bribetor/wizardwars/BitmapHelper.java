/*
 * Decodes animation frames for five projectile types from Android resource IDs and keeps them for
 * later lookup. Each setup method takes a list of lists of resource IDs and appends the decoded
 * bitmaps to the matching store, keeping the same nesting. The getters return those stores, which
 * stay empty until the matching setup method has run.
 */
package bribetor.wizardwars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class BitmapHelper {

	private ArrayList<ArrayList<Bitmap>> fireballBitmaps = new ArrayList<ArrayList<Bitmap>>();

	private ArrayList<ArrayList<Bitmap>> iceBitmaps = new ArrayList<ArrayList<Bitmap>>();

	private ArrayList<ArrayList<Bitmap>> lightningBitmaps = new ArrayList<ArrayList<Bitmap>>();

	private ArrayList<ArrayList<Bitmap>> firewallBitmaps = new ArrayList<ArrayList<Bitmap>>();

	private ArrayList<ArrayList<Bitmap>> bounceBitmaps = new ArrayList<ArrayList<Bitmap>>();

	/**
	 * Supplies the Resources that BitmapFactory decodes from.
	 */
	private Context con;
	
	public BitmapHelper(Context con){
		this.con = con;
	}
	
	public void setupFireball(ArrayList<ArrayList<Integer>> fireballRes){
		loadRes(fireballRes, fireballBitmaps);
	}

	public void setupIce(ArrayList<ArrayList<Integer>> iceRes){
		loadRes(iceRes, iceBitmaps);
	}

	public void setupLightning(ArrayList<ArrayList<Integer>> lightningRes){
		loadRes(lightningRes, lightningBitmaps);
	}

	public void setupFirewall(ArrayList<ArrayList<Integer>> firewallResources) {
		loadRes(firewallResources, firewallBitmaps);
	}

	public void setupBounce(ArrayList<ArrayList<Integer>> bounceResources) {
		loadRes(bounceResources, bounceBitmaps);
	}

	public ArrayList<ArrayList<Bitmap>> getFireball(){
		return this.fireballBitmaps;
	}

	public ArrayList<ArrayList<Bitmap>> getIce() {
		return this.iceBitmaps;
	}

	public ArrayList<ArrayList<Bitmap>> getLightning() {
		return this.lightningBitmaps;
	}

	public ArrayList<ArrayList<Bitmap>> getFirewall() {
		return this.firewallBitmaps;
	}

	public ArrayList<ArrayList<Bitmap>> getBounce() {
		return this.bounceBitmaps;
	}

	/**
	 * Inner list i is added at the end but filled through get(i), so outer indices only line up
	 * when bitmaps starts empty. If bitmaps already held 2 lists, i=0 would add a third list but
	 * fill the first.
	 */
	public void loadRes(ArrayList<ArrayList<Integer>> res, ArrayList<ArrayList<Bitmap>> bitmaps){
		for(int i=0; i<res.size(); i++){
			bitmaps.add(new ArrayList<Bitmap>());
			
			for(int j=0; j<res.get(i).size(); j++){
				bitmaps.get(i).add(BitmapFactory.decodeResource(con.getResources(),res.get(i).get(j)));
			}
		}
	}
}
