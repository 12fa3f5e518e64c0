/*
 * Represents one spell button on a two-player screen. It keeps a normal and a marked bitmap plus
 * 180-degree rotated copies for player 1, who faces the opposite way, and picks a Cooldown length
 * from the spell ID. The other methods turn a slot index and canvas size into pixel edges for the
 * spell bar, the shop grid and the buy, ready, side and center buttons. They mirror positions for
 * player 1, so each min/max pair forms a rectangle for drawing and hit tests.
 */
package bribetor.wizardwars;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.FloatMath;

public class SpellIcon {
	
	/**
	 * iconWidth is the bitmap width and iconDim its height; most layout methods below use iconDim
	 * in both directions.
	 */
	public int iconWidth;
	public int iconDim;
	private int ID;
	/**
	 * Number of columns in the shop grid; getMinShopX and getMinShopY both divide slots by it.
	 */
	private int shopWidth = 5;
	private Bitmap spellBitmap;
	private Bitmap spellBitmapActive;
	private Bitmap spellBitmapRot;
	private Bitmap spellBitmapActiveRot;
	public Cooldown cooldown;
	/**
	 * Chooses the active bitmap in getBitmap; it is public, so it can be set directly as well as
	 * through the setters.
	 */
	public boolean isMarked = false;
	
	public SpellIcon(Bitmap bitmap, Bitmap bitmapActive, int ID) {
		this.isMarked = false;
		this.spellBitmap = bitmap;
		this.ID = ID;
		this.spellBitmapActive = bitmapActive;
		this.iconDim = spellBitmap.getHeight();
		this.iconWidth = spellBitmap.getWidth();
		
		Matrix matrix = new Matrix();  
		
		// Rotating 180 degrees about the icon's center keeps the same size, so the rotated copies
		// fit the same rectangles as the originals.
		matrix.setRotate(180, getWidth() / 2,
				getHeight() / 2);
		
		spellBitmapRot = Bitmap.createBitmap(bitmap, 0, 0,
				iconWidth, iconDim, matrix, false);
		
		// The active bitmap is optional; when it is null, a marked icon yields null from getBitmap
		// for both players.
		if(bitmapActive != null)
		{
			spellBitmapActiveRot = Bitmap.createBitmap(bitmapActive, 0, 0,
					getWidth(), getHeight(), matrix, false);
		}
		
		/*
		 * Messing with the Cooldowns.
		 */
		
		int cooldownDuration = Const.DEFAULTCD;
		
		// IDs not listed here keep Const.DEFAULTCD.
		switch(ID)
		{
		case Const.FIREBALL:
			cooldownDuration = Const.FIREBALLCD;
			break;
		case Const.ICE:
			cooldownDuration = Const.ICECD;
			break;
		case Const.TELEPORT:
			cooldownDuration = Const.TELEPORTCD;
			break;
		case Const.SPEED:
			cooldownDuration = Const.SPEEDCD;
			break;
		case Const.LIGHTNING:
			cooldownDuration = Const.LIGHTNINGCD;
			break;
		case Const.SHIELD:
			cooldownDuration = Const.SHIELDCD;
			break;
		case Const.FIREWALL:
			cooldownDuration = Const.FIREWALLCD;
			break;
		case Const.BOUNCE:
			cooldownDuration = Const.BOUNCECD;
			break;
		}
		
		
		// ID 0 gets no Cooldown, so cooldown stays null for it and callers must check before use.
		if(ID != 0)
		{
			cooldown = new Cooldown(cooldownDuration,iconDim);
		}
		
		
		
	}
	
	/**
	 * Player 0 gets the upright bitmaps; any other value gets the rotated ones.
	 */
	public Bitmap getBitmap(int player)
	{
		if (player == 0)
		{
			return isMarked ? spellBitmapActive : spellBitmap;
		}
		else
		{
			return isMarked ? spellBitmapActiveRot : spellBitmapRot;
		}
	}
	
	public boolean getMarkedState()
	{
		return isMarked;
	}
	
	public void swapMarkedState()
	{
		if(!isMarked)
		{
			isMarked = true;
		}
		else if(isMarked)
		{
			isMarked = false;
		}
	}
	
	public void setMarkedState(boolean markedState)
	{
		this.isMarked = markedState;
	}
	
	public int getWidth()
	{
		return iconWidth;
	}
	
	public int getHeight()
	{
		return iconDim;
	}
	
	/**
	 * Centers a row of spellNum icons and returns the left edge of slot spellId. For example,
	 * spellNum 4, canvasWidth 800 and iconDim 100 give offset 200, so slot 3 is at 500. Player 1
	 * mirrors the slot index, so its slot 0 also lands at 500. Any other player value yields -1.
	 */
	public int getMinX(int spellNum, int canvasWidth, int spellId, int player)
	{
		int offset = (canvasWidth / 2) - ( spellNum * iconDim / 2 );
		
		if (player == 0)
		{
			return offset + ((spellId + 1) * iconDim) - iconDim;
		}
		else if (player == 1)
		{
			//flip spell location for opponent
			return getMinX(spellNum, canvasWidth, spellNum - spellId - 1, 0);
		}
		return -1;
	}
	
	/**
	 * Lays the shop out in centered rows of shopWidth icons; the last row holds only spellNum %
	 * shopWidth icons when that is non-zero. The loop reduces spellId to a column. For example,
	 * spellNum 12, spellId 7, canvasWidth 800 and iconDim 100 give a full row of 5, column 2,
	 * offset 150 and left edge 350. Player 1 counts columns from the row's right end.
	 */
	public int getMinShopX(int spellNum, int canvasWidth, int spellId, int player)
	{
		int spellNumInRow;
		
		if(spellId >= (spellNum - (spellNum % shopWidth)))
			spellNumInRow = (spellNum % shopWidth);
		else
			spellNumInRow = shopWidth;
		
		while(spellId >= spellNumInRow)
		{
			spellId -= spellNumInRow;
		}
		
		int offset = (canvasWidth / 2) - (spellNumInRow * iconDim / 2);
		
		if(player == 0)
			return offset + ((spellId + 1) * iconDim) - iconDim;
		else
			return (canvasWidth / 2) + ( spellNumInRow * iconDim / 2 ) - (iconDim * (spellId + 1));
	}
	
	public int getMaxX(int spellNum, int canvasWidth, int spellId, int player)
	{
		return getMinX(spellNum, canvasWidth, spellId, player) + iconDim;	
	}
	
	public int getMaxShopX(int spellNum, int canvasWidth, int spellId, int player)
	{
		return getMinShopX(spellNum, canvasWidth, spellId, player) + iconDim;		
	}

	/**
	 * Player 0's bar hugs the bottom edge and player 1's the top edge; other values give -1.
	 */
	public int getMinY(int canvasHeight, int player)
	{
		if (player == 0)
		{
			return canvasHeight - iconDim;
		}
		else if (player == 1)
		{
			return 0;
		}
		return -1;
	}
	
	/**
	 * The row is spellId / shopWidth in integer division, so ceil already receives a whole number.
	 * Player 0's rows start half an icon below the vertical center and go down; player 1's start
	 * one and a half icons above it and go up. For example, canvasHeight 1000, iconDim 100 and
	 * spellId 7 (row 1) give 650 for player 0 and 250 for player 1.
	 */
	public int getMinShopY(int canvasHeight, int player, int spellId)
	{
		if(player == 0)
		{
			return   (int) (canvasHeight / 2 + ((0.5 + FloatMath.ceil(spellId/shopWidth))  * iconDim));
		}
		else
			return   (int) (canvasHeight / 2 - ((1.5 + FloatMath.ceil(spellId/shopWidth))  * iconDim));
		
	}
	
	public int getMaxShopY(int canvasHeight, int player, int spellId)
	{
		return   getMinShopY(canvasHeight, player, spellId) + iconDim;
	}

	/**
	 * Equals the bottom edge of player 1's bar, which starts at y 0; it takes no player argument.
	 */
	public int getMaxY()
	{
		return iconDim;
	}
	
	public int getID()
	{
		return ID;
	}
	
	/**
	 * Puts the buy button in player 0's bottom-right corner or player 1's top-left corner. It is
	 * inset a quarter margin sideways and one and a quarter margins vertically, and it uses
	 * iconWidth across where the other buttons use iconDim.
	 */
	public int getBuyMinX(int canvasWidth, int player, int margin)
	{
		if (player == 0)
		{
			return (int) (canvasWidth - iconWidth - (margin * 0.25f));
		}
		else
		{
			return (int) (margin * 0.25f);
		}
	}
			
	public int getBuyMinY(int canvasHeight, int player, int margin)
	{
		if (player == 0)
		{
			return (int) (canvasHeight - iconDim - (margin * 1.25f));
		}
		else
		{
			return (int) (margin * 1.25f);
		}
	}
	
	public int getBuyMaxX(int canvasWidth, int player, int margin)
	{
		return getBuyMinX(canvasWidth, player, margin) + iconWidth;
	}
	
	public int getBuyMaxY(int canvasHeight, int player, int margin)
	{
		return getBuyMinY(canvasHeight, player, margin) + iconDim;
	}
	
	public int getReadyMinX(int canvasWidth, int player)
	{
		if (player == 0)
		{
			return (int) (canvasWidth - iconDim * 1.25f);
		}
		else
		{
			return (int) (iconDim * 0.25f);
		}
	}
	
	/**
	 * For player 0 with canvasHeight 1000 and iconDim 100, the top is 775 and the bottom 875,
	 * which leaves a quarter-icon gap plus one icon height below it; player 1 mirrors this from
	 * the top at 125.
	 */
	public int getReadyMinY(int canvasHeight, int player)
	{
		if (player == 0)
		{
			return (int) (canvasHeight - iconDim * 2.25f);
		}
		else
		{
			return (int) (iconDim * 1.25f);
		}
	}
	
	public int getReadyMaxX(int canvasWidth, int player)
	{
		return getReadyMinX(canvasWidth, player) + iconDim;
	}
	
	public int getReadyMaxY(int canvasHeight, int player)
	{
		return getReadyMinY(canvasHeight, player) + iconDim;
	}
	
	/**
	 * These side and center helpers ignore the player. getLeftCenterMinX does not use its
	 * canvasWidth, and getAiMinX computes the same value as getCenterMinX.
	 */
	public int getRightMinX(int canvasWidth)
	{
		return (int) (canvasWidth - iconDim * 1.25f);
	}
	
	public int getRightMaxX(int canvasWidth)
	{
		return getRightMinX(canvasWidth) + iconDim;
	}
	
	public int getLeftCenterMinX(int canvasWidth)
	{
		return (int) (iconDim * 0.25f);
	}
	
	public int getAiMinX(int canvasWidth)
	{
		return (canvasWidth / 2) - (iconDim / 2);
	}
	
	public int getAiMaxX(int canvasWidth)
	{
		return getAiMinX(canvasWidth) + iconDim;
	}
	
	public int getLeftCenterMaxX(int canvasWidth)
	{
		return getLeftCenterMinX(canvasWidth) + iconDim;
	}
	
	public int getCenterMaxY(int canvasHeight)
	{
		return getCenterMinY(canvasHeight) + iconDim;
	}
	public int getCenterMinY(int canvasHeight)
	{
		return (canvasHeight / 2) - (iconDim / 2);
	}

	public int getCenterMinX(int canvasWidth)
	{
		return (canvasWidth / 2) - (iconDim / 2);
	}
	
	/**
	 * Recycles every bitmap held here, including those passed to the constructor, so call it only
	 * once nothing draws this icon or shares its source bitmaps.
	 */
	public void dispose()
	{
		if(spellBitmap != null)
			spellBitmap.recycle();
		if(spellBitmapActive != null)
			spellBitmapActive.recycle();
		if(spellBitmapActiveRot != null)
			spellBitmapActiveRot.recycle();
		if(spellBitmapRot != null)
			spellBitmapRot.recycle();
	}
	
}
