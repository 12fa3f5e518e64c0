package bribetor.wizardwars;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import bribetor.wizardwars.Spells.BounceSpell;
import bribetor.wizardwars.Spells.FireballSpell;
import bribetor.wizardwars.Spells.FirewallSpell;
import bribetor.wizardwars.Spells.IceshardsSpell;
import bribetor.wizardwars.Spells.Lightningball;
import bribetor.wizardwars.Spells.Shield;
import bribetor.wizardwars.Spells.Teleport;
import bribetor.wizardwars.util.IabHelper;
import bribetor.wizardwars.util.IabResult;
import bribetor.wizardwars.util.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Panel extends SurfaceView implements android.view.SurfaceHolder.Callback{
	static final int SPELLNUM = 8;
	static final int QUICKSPELLNUM = 6;
	static final int THROWABLE = 5;
	//Context for creating icons, extracting resources
	private Context context;
	private Context thisCon;
	//Low end device boolean
	private boolean lowEnd = false;
	//All in-game graphics
	private Bitmap playerBitmap,hpred,hpgreen,hpred2,hpgreen2,glareBitmap,shadow1,shadow2;
	private Bitmap tileBackground, tileBackgroundEnd;
	private int backgroundDim;
	//Integers for determining hp size both local players
	private int hpgreenStart,hpgreenEnd,hpgreen2Start,hpgreen2End;
	public int startHp;
	//SpeedModifiers for players
	private SpeedModifier lightningSpeed, iceSpeed,speedSpeed;
	//EffectOverlays for animations for players
	private EffectOverlay iceEffect, lightningEffect, teleEffect, speedEffect,glareEffect;
	//Bitmaps for effects
	public ArrayList<Bitmap> slowBitmaps = new ArrayList<Bitmap>(),lightningBitmaps = new ArrayList<Bitmap>(),
		teleBitmaps = new ArrayList<Bitmap>(),speedBitmaps = new ArrayList<Bitmap>();
	//Spells
	public ArrayList<FireballSpell> fireballPool = new ArrayList<FireballSpell>();
	public ArrayList<IceshardsSpell> iceshardsPool = new ArrayList<IceshardsSpell>();
	public ArrayList<Teleport> teleportPool = new ArrayList<Teleport>();
	public ArrayList<Lightningball> lightningballPool = new ArrayList<Lightningball>();
	public ArrayList<BounceSpell> bouncePool = new ArrayList<BounceSpell>();
	public ArrayList<FirewallSpell> firewallPool = new ArrayList<FirewallSpell>();
	public ArrayList<Shield> shieldPool = new ArrayList<Shield>();
	//Players
	public int viewHeight, viewWidth;
	private ArrayList<Player> players = new ArrayList<Player>();
	//Animation, draw methods
	public TimedAnimation voidAnimation;
	public volatile boolean isRecycling = false;
	
	//For grouping spell icons to players
	ArrayList<PlayerGraphic> playerGraphics = new ArrayList<PlayerGraphic>();
	//For grouping spells to players
	ArrayList<ArrayList<Spell>> activeSpells = new ArrayList<ArrayList<Spell>>();
	//For showing active spell icons player they are marked
	ArrayList<ArrayList<SpellIcon>> activeSpellIcons = new ArrayList<ArrayList<SpellIcon>>();
	//For showing available spell status and shop
	private ArrayList<ArrayList<SpellIcon>> allSpellIcons = new ArrayList<ArrayList<SpellIcon>>(),
			availableSpellIcons = new ArrayList<ArrayList<SpellIcon>>();
	//Determine which spell is picked in spell shop
	private ArrayList<ArrayList<Paint>> choosenSpellPaints = new ArrayList<ArrayList<Paint>>();
	//Main game loop
	private WorkerThread workerThread;
	//UI indicator
	private SpellIcon nextArrow, playAgain, back, redBook, buyBook;
	private ArrayList<SpellIcon> readyIcons = new ArrayList<SpellIcon>();
	//Extras
	private int spellIconDim;
	public int barrierHeight, barrierWidth;
	public long countdownTimerStartTime;
	private long countdownMillies = 3000;
	public int hpBarHeight, hpBarWidth;	
	//Tutorial
	private boolean isTutorial;
	private ArrayList<TutorialController> tutControllers = new ArrayList<TutorialController>();
	//Bundle with extras from previous activity
	private Bundle setupValues;
	//Top bar help strings for tutorial only
	private ArrayList<String> tutStrings = new ArrayList<String>();
	//Strings for displaying upon game end
	private ArrayList<String> winnerStrings = new ArrayList<String>(), loserStrings = new ArrayList<String>(),countdownStrings = new ArrayList<String>(), 
		aiStrings = new ArrayList<String>();
	private ArrayList<String> redBookStrings = new ArrayList<String>();
	private ArrayList<Integer> redBookSpells = new ArrayList<Integer>();
	//Game start switch
	private boolean gameStarted,firstRun = true,gameOnHold,canRestoreCanvas,hasRedBook,IABsetup = false;
	//Winner
	public int winner;
	private int aiShopStep = 0;
	//Last place someone touched screen, used for getting AI diff slider
	private float AiDiffTouched;
	//Public paints		
	public Paint greyscalePaint = new Paint(),greyscalePaintFaded = new Paint();
	private Paint iconpaint = new Paint(), textPaint,endZonePaint, endZoneGlowingPaint, choosenSpellPaint = new Paint(),
		cursorPaint;
	private Path cursorPath;
	//RefreshHandler
	private Handler handle;
	//Booleans for determining state of game/buy prompt
	private boolean gameEnded, weHaveAWinner;
	private boolean gamePaused = false;
	private boolean[] showBook = new boolean[2];	
	private boolean isCountingDown;
	private boolean againstAI, trackingAiDiff = false;
	//AI
	private AI computer;
	//Android market
	private IabHelper mHelper;
	private boolean flowInProgress;
	//For doing string sizes techniques, saves GC time
	private Rect measureRect = new Rect();
	private RectF helperRect = new RectF();
	//Random
	private Random rnd = new Random();
	private String winString, LoseString;
	//Matrix for scaling
	private Matrix hpScale = new Matrix();
	//In-app billing
	private String redBookSku = "redbook";//Red book SKU from market
	//Ads
	private int adFreeTarget, adFreeGames;
	public Panel(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
		this.context = context;
		adFreeTarget = (Math.random() > .30) ? 1 : 2;
		adFreeGames = 0;
	}
	
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		this.context = context;
		adFreeTarget = (Math.random() > .30) ? 1 : 2;
		adFreeGames = 0;
	}
	
	public Panel(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		getHolder().addCallback(this);
		setFocusable(true);
		this.context = context;
		adFreeTarget = (Math.random() > .30) ? 1 : 2;
		adFreeGames = 0;
	}
	
	public void init(Context thisContext, IabHelper helper){
		firstRun = true;//Always setup on a run start
		//For user purchase
		mHelper = helper;
		thisCon = thisContext;
		//SharedPrefs for stats/DB
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int plays = sp.getInt("plays",0);
		hasRedBook = sp.getBoolean("hasRedBook", false);
		plays++;
		sp.edit().putInt("plays",plays).apply();
		redBookSpells.add(7);//Firewall
		redBookStrings.add(FirewallSpell.name);
		//Lists for quickgame creating
		ArrayList<Integer> drawnSpellList = new ArrayList<Integer>(), spellList = new ArrayList<Integer>();	
		//Setup run mode
		if(setupValues != null){
			String gametype = setupValues.getString("gametype");
			if(gametype != null && gametype.equals("quick")){
				initQuick(drawnSpellList, spellList);
			}
			else if(gametype != null && gametype.equals("custom")){
				gameStarted = false;
				startHp = Const.PLAYERSTARTHP;
				gameOnHold = false;
			}
			else if(gametype != null && gametype.equals("tutorial"))
			{
				isTutorial = true;
				gameStarted = true;
				gameOnHold = false;
			}
			else if(gametype != null && gametype.equals("practice"))
			{
				gameStarted = false;
				startHp = Const.PLAYERSTARTHP;
				gameOnHold = false;
				againstAI = true;
			}
			else
				initQuick(drawnSpellList, spellList);
		}
		//Get bitmap instance
		Resources getRes = getResources();
		//Set options for bitmaps, dither makes them display better
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inDither = true;
		//Create bitmaps for FireballSpell		
		ArrayList<ArrayList<Integer>> fireballRes = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> fireballStart = new ArrayList<Integer>();
		fireballStart.add(R.drawable.fireballstartp1);
		fireballStart.add(R.drawable.fireballstartp2);
		fireballStart.add(R.drawable.fireballstartp3);
		fireballStart.add(R.drawable.fireballstartp4);
		fireballRes.add(fireballStart);
		ArrayList<Integer> fireballFlight = new ArrayList<Integer>();
		fireballFlight.add(R.drawable.fire1);
		fireballFlight.add(R.drawable.fire2);
		fireballFlight.add(R.drawable.fire3);
		fireballRes.add(fireballFlight);
		ArrayList<Integer> fireballEnd = new ArrayList<Integer>();
		fireballEnd.add(R.drawable.fireend1);
		fireballEnd.add(R.drawable.fireend2);
		fireballEnd.add(R.drawable.fireend3);
		fireballEnd.add(R.drawable.fireend4);
		fireballRes.add(fireballEnd);
		//Create bitmaps for IceshardsSpell
		ArrayList<ArrayList<Integer>> iceshardsRes = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> iceshardStart = new ArrayList<Integer>();
		iceshardStart.add(R.drawable.icestart1);
		iceshardStart.add(R.drawable.icestart2);
		iceshardStart.add(R.drawable.icestart3);
		iceshardStart.add(R.drawable.icestart4);
		iceshardStart.add(R.drawable.icestart5);
		iceshardsRes.add(iceshardStart);
		ArrayList<Integer> iceshardFlight = new ArrayList<Integer>();
		iceshardFlight.add(R.drawable.iceflight1);
		iceshardFlight.add(R.drawable.iceflight2);
		iceshardFlight.add(R.drawable.iceflight3);
		iceshardsRes.add(iceshardFlight);
		ArrayList<Integer> iceshardEnd = new ArrayList<Integer>();
		iceshardEnd.add(R.drawable.iceend1);
		iceshardEnd.add(R.drawable.iceend2);
		iceshardEnd.add(R.drawable.iceend3);
		iceshardEnd.add(R.drawable.iceend4);
		iceshardEnd.add(R.drawable.iceend5);
		iceshardEnd.add(R.drawable.iceend6);
		iceshardEnd.add(R.drawable.iceend7);
		iceshardsRes.add(iceshardEnd);
		//Create bitmaps for LightningballSpell
		ArrayList<ArrayList<Integer>> lightningballRes = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> lightningballStart = new ArrayList<Integer>();
		lightningballStart.add(R.drawable.lightningstart1);
		lightningballStart.add(R.drawable.lightningstart2);
		lightningballStart.add(R.drawable.lightningstart3);
		lightningballStart.add(R.drawable.lightningstart4);
		ArrayList<Integer> lightningballFlight = new ArrayList<Integer>();
		lightningballFlight.add(R.drawable.lightningboltflight1);
		lightningballFlight.add(R.drawable.lightningboltflight2);
		lightningballFlight.add(R.drawable.lightningboltflight3);
		lightningballFlight.add(R.drawable.lightningboltflight4);
		ArrayList<Integer> lightningballEnd = new ArrayList<Integer>();
		lightningballEnd.add(R.drawable.lightningend1);
		lightningballEnd.add(R.drawable.lightningend2);
		lightningballEnd.add(R.drawable.lightningend3);
		lightningballEnd.add(R.drawable.lightningend4);
		lightningballRes.add(lightningballStart);
		lightningballRes.add(lightningballFlight);
		lightningballRes.add(lightningballEnd);
		//Create bitmaps for Shield
		ArrayList<ArrayList<Integer>> shieldRes = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> shieldStart = new ArrayList<Integer>();
		ArrayList<Integer> shieldUp = new ArrayList<Integer>();
		ArrayList<Integer> shieldEnd = new ArrayList<Integer>();
		shieldStart.add(R.drawable.shieldstart1);
		shieldStart.add(R.drawable.shieldstart2);
		shieldStart.add(R.drawable.shieldstart3);
		shieldUp.add(R.drawable.shieldup1);
		shieldUp.add(R.drawable.shieldup2);
		shieldUp.add(R.drawable.shieldup3);
		shieldUp.add(R.drawable.shieldup4);
		shieldUp.add(R.drawable.shieldup3);
		shieldUp.add(R.drawable.shieldup2);
		shieldEnd.add(R.drawable.shieldstart3);
		shieldEnd.add(R.drawable.shieldstart2);
		shieldEnd.add(R.drawable.shieldstart1);
		shieldRes.add(shieldStart);
		shieldRes.add(shieldUp);
		shieldRes.add(shieldEnd);
		//Decode bitmap animation frames for iceshard effect, store in array
		Bitmap slowOverlay = BitmapFactory.decodeResource(getRes, R.drawable.slow,opt);
		Bitmap slowOverlay2 = BitmapFactory.decodeResource(getRes, R.drawable.slow2,opt);
		slowBitmaps.add(slowOverlay);
		slowBitmaps.add(slowOverlay2);
		//Decode bitmap animation frames for lightningball effect, store in array
		Bitmap lightningOverlay = BitmapFactory.decodeResource(getRes, R.drawable.lightningeffect1,opt);
		Bitmap lightningOverlay2 = BitmapFactory.decodeResource(getRes, R.drawable.lightningeffect2,opt);
		lightningBitmaps.add(lightningOverlay);
		lightningBitmaps.add(lightningOverlay2);
		//Decode bitmap animation frames for "void barrier", store in array
		ArrayList<Bitmap> voidBitmaps = new ArrayList<Bitmap>();
		voidBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.thevoid,opt));
		voidBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.thevoid2,opt));
		voidBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.thevoid3,opt));
		voidBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.thevoid3,opt));
		voidAnimation = new TimedAnimation(voidBitmaps,100);
		//Get dimensions of void barrier
		barrierHeight = voidAnimation.getBitmap().getHeight();
		barrierWidth = voidAnimation.getBitmap().getWidth();
		//Create bitmaps for FirewallSpell		
		ArrayList<ArrayList<Integer>> firewallRes = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> firewallFlight = new ArrayList<Integer>();
		firewallFlight.add(R.drawable.wallflight1);
		firewallFlight.add(R.drawable.wallflight2);
		firewallRes.add(firewallFlight);
		ArrayList<Integer> firewallWallRes = new ArrayList<Integer>();
		firewallWallRes.add(R.drawable.wall1);
		firewallWallRes.add(R.drawable.wall2);
		firewallWallRes.add(R.drawable.wall3);
		firewallWallRes.add(R.drawable.wall2);
		firewallRes.add(firewallWallRes);
		//And again for bounce spell
		ArrayList<ArrayList<Integer>> bounceRes = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> bounceStart = new ArrayList<Integer>();
		ArrayList<Integer> bounceFlight = new ArrayList<Integer>();
		ArrayList<Integer> bounceEnd = new ArrayList<Integer>();
		bounceStart.add(R.drawable.bounceend3);
		bounceStart.add(R.drawable.bounceend2);
		bounceStart.add(R.drawable.bounceend1);
		bounceRes.add(bounceStart);
		bounceFlight.add(R.drawable.bounce);
		bounceRes.add(bounceFlight);
		bounceEnd.add(R.drawable.bounceend1);
		bounceEnd.add(R.drawable.bounceend2);
		bounceEnd.add(R.drawable.bounceend3);
		bounceRes.add(bounceEnd);
		//Stores animation frames in list
		teleBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.teleeffect1,opt));
		teleBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.teleeffect2,opt));
		teleBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.teleeffect3,opt));
		teleBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.teleeffect4,opt));
		//And again for speed animation
		speedBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.speedboost1,opt));
		speedBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.speedboost2,opt));
		speedBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.speedboost3,opt));
		speedBitmaps.add(BitmapFactory.decodeResource(getRes, R.drawable.speedboost4,opt));
		//Speed boost effect
		glareBitmap = BitmapFactory.decodeResource(getRes, R.drawable.glare,opt);
		//Healthbars
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		hpred = BitmapFactory.decodeResource(getRes, R.drawable.redbar,opt);
		hpBarHeight = hpred.getHeight();
		hpBarWidth = hpred.getWidth();
		hpgreen = BitmapFactory.decodeResource(getRes, R.drawable.greenbar,opt);
		//Rotate 180 degrees for opposite healthbars
		Matrix rotMatrix = new Matrix();
		rotMatrix.setRotate(180,hpBarWidth/2,hpBarHeight/2);
		hpred2 = Bitmap.createBitmap(hpred,0,0,hpBarWidth,hpBarHeight,rotMatrix,false);
	    hpgreen2 = Bitmap.createBitmap(hpgreen,0,0,hpBarWidth,hpBarHeight,rotMatrix,false);
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		//Create the ready icons, one for each player
		allSpellIcons.add(new ArrayList<SpellIcon>());
		allSpellIcons.add(new ArrayList<SpellIcon>());		
		readyIcons.add(new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.ready,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.readyactive), 0));
		readyIcons.add(new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.ready,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.readyactive), 0));
		//Create spellicons and player text
		nextArrow = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.arrow,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.arrowactive), 0);
		playAgain = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.again,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.againactive), 0);
		back = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.back,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.backactive), 0);
		redBook = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.redspellbook,opt), 
				null, 0);
		buyBook = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.buy,opt), 
				null, 0);
		//Load in fireball spellicons
		SpellIcon fireball = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.fireball,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.fireballselected), Const.FIREBALL);
		spellIconDim = fireball.iconDim;
		SpellIcon fireball2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.fireball,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.fireballselected), Const.FIREBALL);
		allSpellIcons.get(0).add(fireball);
		allSpellIcons.get(1).add(fireball2);
		//Load in firewall spellicons 
		SpellIcon firewall = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.firewall,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.firewallactive), Const.FIREWALL);
		SpellIcon firewall2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.firewall,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.firewallactive),Const.FIREWALL);
		allSpellIcons.get(0).add(firewall);
		allSpellIcons.get(1).add(firewall2);
		//Load icon for iceshards spell
		SpellIcon icebolt = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.iceshards,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.iceshardsactive),Const.ICE);
		SpellIcon icebolt2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.iceshards,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.iceshardsactive), Const.ICE);
		allSpellIcons.get(0).add(icebolt);
		allSpellIcons.get(1).add(icebolt2);
		//And load icon for lightningball icon
		SpellIcon lightningball = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.lightningball),
				BitmapFactory.decodeResource(getRes, R.drawable.lightningballactive,opt),Const.LIGHTNING);
		SpellIcon lightningball2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.lightningball),
				BitmapFactory.decodeResource(getRes, R.drawable.lightningballactive,opt),Const.LIGHTNING);
		allSpellIcons.get(0).add(lightningball);
		allSpellIcons.get(1).add(lightningball2);
		//And again for bounce spell
		SpellIcon bounceIcon = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.bounceicon),
				BitmapFactory.decodeResource(getRes, R.drawable.bounceiconselected,opt),Const.BOUNCE);
		SpellIcon bounceIcon2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.bounceicon),
				BitmapFactory.decodeResource(getRes, R.drawable.bounceiconselected,opt),Const.BOUNCE);
		allSpellIcons.get(0).add(bounceIcon);
		allSpellIcons.get(1).add(bounceIcon2);
		//And again for speed spell
		SpellIcon speedboost = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.speed,opt),
				null,Const.SPEED);
		SpellIcon speedboost2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.speed,opt),
				null, Const.SPEED);
		allSpellIcons.get(0).add(speedboost);
		allSpellIcons.get(1).add(speedboost2);
		//And again for teleport spell
		SpellIcon teleport = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.teleport,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.teleportactive),Const.TELEPORT);
		SpellIcon teleport2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.teleport,opt),
				BitmapFactory.decodeResource(getRes, R.drawable.teleportactive),Const.TELEPORT);
		allSpellIcons.get(0).add(teleport);
		allSpellIcons.get(1).add(teleport2);
		//Same thing again for shield
		SpellIcon shield = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.shieldicon,opt),
				null,Const.SHIELD);
		SpellIcon shield2 = new SpellIcon(BitmapFactory.decodeResource(getRes, R.drawable.shieldicon,opt),
				null, Const.SHIELD);
		allSpellIcons.get(0).add(shield);
		allSpellIcons.get(1).add(shield2);
		//For available spell sets and paint
		for(int p = 0; p < 2; p++){
			//For shop display of choosen spells
			choosenSpellPaints.add(new ArrayList<Paint>());
			//For game interface
			activeSpellIcons.add(new ArrayList<SpellIcon>());
			//For spell shop and activespells
			availableSpellIcons.add(new ArrayList<SpellIcon>());
		}
		//Create paints for available spells
		for(int i = 0; i < allSpellIcons.get(0).size(); i++){
			choosenSpellPaints.get(0).add(null);
			choosenSpellPaints.get(1).add(null);
		}
		//Setup available and active spells lists
		for(int p = 0; p < 2; p++){
			for(int i = 0; i < allSpellIcons.get(p).size(); i++){
				SpellIcon icon = allSpellIcons.get(p).get(i);
				//Only add book spells to available if bought
				if(!redBookSpells.contains(icon.getID()) || hasRedBook)
					availableSpellIcons.get(p).add(icon);
				//Drawnspellicons added only
				if(drawnSpellList.contains(icon.getID())){
					activeSpellIcons.get(p).add(icon);
				}
			}
		}
		//If tutorial, set defaults.
		if(isTutorial)
			for(int p = 0; p < 2; p++){
				activeSpellIcons.get(p).add(allSpellIcons.get(p).get(0));
				activeSpellIcons.get(p).add(allSpellIcons.get(p).get(2));
			}		
		//Adds graphics to each player
		playerGraphics.add(new PlayerGraphic(BitmapFactory.decodeResource(getRes, R.drawable.bluehat,opt),1));
		playerGraphics.add(new PlayerGraphic(BitmapFactory.decodeResource(getRes, R.drawable.redhat,opt),2));
		//Sets up hatgfx
		for(int i = 0; i < 2; i++)
			playerGraphics.get(i).updateHatGfx();
		//Setup players shadows
		shadow1 = BitmapFactory.decodeResource(getRes, R.drawable.shadow1,opt);
		shadow2 = BitmapFactory.decodeResource(getRes, R.drawable.shadow2,opt);
		//Adds 100hp to the players/AI
		Player player1 = new Player(Const.PLAYERSTARTHP);
		Player player2 = new Player(Const.PLAYERSTARTHP);
		players.add(player1);
		players.add(player2);
		//The activeSpells ArrayList based on private allSpellIcons
		activeSpells.add(new ArrayList<Spell>());
		activeSpells.add(new ArrayList<Spell>());
		//Lower tile quality
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		//Tile-based background sprite
		tileBackground = BitmapFactory.decodeResource(getRes, R.drawable.newsoil,opt);
		//Backgroundheight = panel
		backgroundDim = tileBackground.getHeight();
		tileBackgroundEnd = BitmapFactory.decodeResource(getRes, R.drawable.newsoilend,opt);
		//Helper class to decode spell bitmaps
		BitmapHelper bHelper = new BitmapHelper(context);
		bHelper.setupFireball(fireballRes);
		bHelper.setupIce(iceshardsRes);
		bHelper.setupLightning(lightningballRes);
		bHelper.setupFirewall(firewallRes);
		bHelper.setupBounce(bounceRes);
		//Call Spell constructors, store in ArrayLists
		for (int p = 0; p < 2; p++){
			fireballPool.add(new FireballSpell(bHelper.getFireball(),context,p));
			iceshardsPool.add(new IceshardsSpell(bHelper.getIce(),context,p));
			lightningballPool.add(new Lightningball(bHelper.getLightning(),context,p));
			firewallPool.add(new FirewallSpell(bHelper.getFirewall(),context,p));
			bouncePool.add(new BounceSpell(bHelper.getBounce(),context,p));
			//Add them to the list
			activeSpells.get(p).add(fireballPool.get(p));
			activeSpells.get(p).add(iceshardsPool.get(p));
			activeSpells.get(p).add(lightningballPool.get(p));
			activeSpells.get(p).add(bouncePool.get(p));
			teleportPool.add(new Teleport());
			//Shield constructor
			shieldPool.add(new Shield(shieldRes,context,p));
		}//Loop ends
		//Paints to paint the ends of the screen
		endZonePaint = new Paint();
		endZonePaint.setColor(Color.rgb(0, 0, 0));
		endZonePaint.setAlpha(100);
		endZoneGlowingPaint = new Paint();
		endZoneGlowingPaint.setColor(Color.rgb(239, 255, 57));
		endZoneGlowingPaint.setStrokeWidth(20);
		endZoneGlowingPaint.setAlpha(120);
		endZoneGlowingPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
		//Paint for text
		textPaint = new Paint();
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
			      "fonts/CourierNewBold.ttf"));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(36);
		textPaint.setAntiAlias(true);
		//ColorFilters to override greyscaling in canvas.drawbitmap		
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);	    
		greyscalePaint.setColorFilter(f);
		greyscalePaintFaded.setColorFilter(f);
		choosenSpellPaint.setAlpha(120);
		choosenSpellPaint.setColorFilter(f);
		//If tutorial, a bit of extra setup, loads strings in
		if(isTutorial){
			tutControllers.add(new TutorialController(0,hpBarHeight/2));
			tutControllers.add(new TutorialController(1,hpBarHeight/2));
			tutStrings.add("  Tap to move");
			tutStrings.add("Choose a spell");
			tutStrings.add("Aim to cast ");
			tutStrings.add("Good job :)!");
		}
		if(againstAI){
			cursorPaint = new Paint();
			cursorPath = new Path();
			computer = new AI(this);
			aiStrings.add("Choose player spells");
			aiStrings.add("Choose computer spells");
			aiStrings.add("Choose difficulty");
		}
		//EffectOverlay constructors, varies per spell
		lightningEffect = new EffectOverlay(lightningBitmaps,new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER),context,1500,150);
		iceEffect = new EffectOverlay(slowBitmaps,new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP),context,Const.ICEDURATION,300);
		speedEffect = new EffectOverlay(speedBitmaps,new PorterDuffXfermode(PorterDuff.Mode.DST_OVER),context,-1,50);
		glareEffect = new EffectOverlay(glareBitmap, new PorterDuffXfermode(PorterDuff.Mode.DST_OVER),context,Const.BOOSTDURATION);
		teleEffect = new EffectOverlay(teleBitmaps,new PorterDuffXfermode(PorterDuff.Mode.DST_OVER),context,-1,45);
		//Spellmodifier constructors, varies per spell and amount of strength
		lightningSpeed = new SpeedModifier(2,1,1500);
		iceSpeed = new SpeedModifier(2,Const.ICESLOW,Const.ICEDURATION);
		speedSpeed = new SpeedModifier(1,Const.BOOSTSPEED,Const.BOOSTDURATION);
		//Win/lose possible strings
		winnerStrings.add("Congratulations!");
		winnerStrings.add("Way to go!");
		winnerStrings.add("Nice!");
		winnerStrings.add("Yay!");
		winnerStrings.add("Outstanding!");
		winnerStrings.add("*High five*");
		winnerStrings.add("Impressive!");
		winnerStrings.add("Brilliant!");
		winnerStrings.add("Magnificent!");
		winnerStrings.add("Splendid!");
		winnerStrings.add("Glorious!");
		winnerStrings.add("Excellent!");
		winnerStrings.add("Well played!");
		winnerStrings.add("Not bad!");
		loserStrings.add("You died :(!");
		loserStrings.add("Oh no!");
		loserStrings.add("Too bad!");
		loserStrings.add("Too slow!");
		loserStrings.add("Is that your best?");
		loserStrings.add("Dead already?");
		loserStrings.add("Lacking skills?");
		loserStrings.add("Whoops!");
		loserStrings.add("Ouch!");
		loserStrings.add("Really?");
		loserStrings.add("You've lost!");
		//Countdownstrings
		countdownStrings.add("3");
		countdownStrings.add("2");
		countdownStrings.add("1");
		countdownStrings.add("Fight!");
	}
	//Inits quickgame
	private void initQuick(ArrayList<Integer> drawnSpellList, ArrayList<Integer> spellList){
		gameStarted = true;
		gameOnHold = true;
		isCountingDown = true;
		startHp = Const.PLAYERSTARTHP;
		for(int i = 1; i <= SPELLNUM; i++){
			if(!redBookSpells.contains(i) || hasRedBook)
				spellList.add(i);
		}
		Collections.shuffle(spellList);
		for(int i = 0; i < QUICKSPELLNUM; i++){
			if(spellList.size() > 0)
				drawnSpellList.add(spellList.remove(0));
		}
		Collections.sort(drawnSpellList);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//If the workerthread is present, we can start handling touches
		if(workerThread != null){
			//If the user is taking his finger off of the screen (or other way to stop the touch event, set pointer state to up
			if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_POINTER_1_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP 
					|| event.getAction() == MotionEvent.ACTION_POINTER_3_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){
				//Checks all active pointers from the event (all that touch the screen)
				for (int pointerId=0; pointerId <=(event.getPointerCount()-1); pointerId++){
					//Each pointer has index, used to identify it
					//Grabs y and x for calculations
					int y = (int)event.getY(pointerId);
					int x = (int)event.getX(pointerId);
					//If user clicked an active spellicon it's now to be set to not active
					handlePointerUp(event, y, x);
				}
			}
			//If user has finger on screen, begin parsing coordinates
			if(event.getAction()==MotionEvent.ACTION_MOVE && !lowEnd || event.getAction()==MotionEvent.ACTION_DOWN 
					|| event.getAction() == MotionEvent.ACTION_POINTER_1_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN 
					|| event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_3_DOWN){
				//Grab both coordinates using event.getX & event.getY, for each pointer.pointerId is for identifying each pointer, for multitouch spell casting
				for (int pointerId=0; pointerId < event.getPointerCount(); pointerId++){
					int y = (int)event.getY(pointerId);
					int x = (int)event.getX(pointerId);
					handlePointerDown(x, y, event, 0, pointerId);
				}
			}
			//We handled the touch event, so return true.
			return true;
		}
		return false;
	}
	//Calls when user touches screen
	private void handlePointerDown(int x, int y, MotionEvent event, int playerSide,  int pointerIndex){
		if(!gameStarted){
			//Calculates the hp of each player based on own x coord
			if(y > viewHeight/2-hpBarHeight*1.5 && y < viewHeight/2+hpBarHeight*1.5 && (!(againstAI && aiShopStep == 2)))
			{
				if(x < viewWidth/2)
					startHp = (int) (200 - ((x) / (viewWidth/2.0f)) * 200);
				else
					startHp = (int) -(200 - ((x) / (viewWidth/2.0f)) * 200);
				startHp += 5;
				players.get(0).hp = startHp;
				players.get(1).hp = startHp;
			}
			//Checks if x and y is located on a player/AI shop icon for adding/removing spells
			if(event.getAction()!=MotionEvent.ACTION_MOVE){
				boolean preStartCheck = gameStarted;
				checkShopBuys(x,y);
				//If the game started, set some variables
				if(preStartCheck != gameStarted){
					gameOnHold = true;
					isCountingDown = true;
					countdownTimerStartTime = SystemClock.uptimeMillis();
					return;
				}
			}
		}
		//If AI is set up, check difficulty input too
		if(againstAI && aiShopStep == 2){
			if(y > viewHeight/2-spellIconDim && y < viewHeight/2+spellIconDim*3){
				AiDiffTouched = x;
				trackingAiDiff = true;
			}
			else if(trackingAiDiff && event.getAction() == MotionEvent.ACTION_MOVE)
	        	AiDiffTouched = x;
		}
		//If next arrow is marked, unmark it for the next step
		if(nextArrow.isMarked)
			nextArrow.swapMarkedState();
		if(isTutorial)
			for(int p = 0; p <= players.size()-1; p++){
				if(tutControllers.get(p).tutorialSteps == 4){
					if(x > nextArrow.getRightMinX(viewWidth) && x < readyIcons.get(p).getRightMaxX(viewWidth)
							&& y > readyIcons.get(p).getCenterMinY(viewHeight) && y < readyIcons.get(p).getCenterMaxY(viewHeight)
							&& !readyIcons.get(p).isMarked)
					{
						//Makes the next arrow marked state
						nextArrow.swapMarkedState();
					}
				}
			}
		//If we have won/lost, hilight the restart/exit icon the user is touching
		if(weHaveAWinner){
			//If it's marked, unmark it
			if(playAgain.isMarked)
				playAgain.swapMarkedState();
			if(back.isMarked)
				back.swapMarkedState();
			if(x > playAgain.getRightMinX(viewWidth) && x < playAgain.getRightMaxX(viewWidth)
					&& y > playAgain.getCenterMinY(viewHeight) && y < playAgain.getCenterMaxY(viewHeight) 
					&& !playAgain.isMarked)
			{
				//Makes playAgain marked state
				playAgain.swapMarkedState();
			}
			if(x > back.getLeftCenterMinX(viewWidth) && x < back.getLeftCenterMaxX(viewWidth)
					&& y > back.getCenterMinY(viewHeight) && y < back.getCenterMaxY(viewHeight)
					&& !back.isMarked)
			{
				//Make back marked state
				back.swapMarkedState();
			}
			
		}
		//Loop through both players
		for(int p = 0; p < 2; p++){
			//Loop while pointer is not up, through entire list of active and non-active spells for a player
			for(int i = 0; i < activeSpellIcons.get(p).size() && event.getAction()!=MotionEvent.ACTION_MOVE; i++){
				//If the current icon we are touching is active
				if(activeSpellIcons.get(p).get(i).getMarkedState()){
					//If the user hasn't hit 0 HP yet
					if(playerGraphics.get(p).getSpeed().basespeed > 0 && gameStarted &&
							!gameOnHold && (p==0 || !againstAI)
							&&(y > viewHeight/2 && p==0 || y < viewHeight/2 && p==1)){
						//Check if the point x,y lies within triangle (Players touches aren't to the left/right of the player, or zones where spells can't be cast
						boolean goodAngle = true;
						if(!isPointInTriangle(x, y, (int) playerGraphics.get(p).coordinates.floatX, (int) playerGraphics.get(p).coordinates.floatY, 0, viewHeight/2, viewWidth, viewHeight/2))
							goodAngle = false;
						//If tutorial, try going forward
						if(isTutorial && goodAngle && tutControllers.get(p).tutorialSteps == 3)//Do we aim towards enemy?
							nextTutStep(p);
						//Case statement for every spell
						switch (activeSpellIcons.get(p).get(i).getID()) {
						case Const.FIREBALL: if(goodAngle && (p==0 && y < playerGraphics.get(p).getCoordinates().floatY || p == 1 && y > playerGraphics.get(p).getCoordinates().floatY)){//Let's not fire too close to the player
							spellCast(fireballPool.get(p),p,x,y);
							fireballPool.get(p).activePointerID = event.getPointerId(pointerIndex);
							SoundManager.playSound("firein", 0.8f, 1.2f);
							} 
							break;
						case Const.ICE: if(goodAngle&& (p==0 && y < playerGraphics.get(p).getCoordinates().floatY || p == 1 && y > playerGraphics.get(p).getCoordinates().floatY)){
							spellCast(iceshardsPool.get(p),p,x,y);
							iceshardsPool.get(p).activePointerID = event.getPointerId(pointerIndex);
							SoundManager.playSound("icein", 0.8f, 1.2f);
							}
							break;
						case Const.TELEPORT: if((y < viewHeight - (activeSpellIcons.get(p).get(i).iconDim+hpBarHeight) && p==0) || (y > activeSpellIcons.get(p).get(i).iconDim+hpBarHeight && p==1)){//Let's not teleport up in our icon area :P
							//Set the teleport to not go into barrier
							int newY = y;
							if(y < viewHeight/2+barrierHeight/2 && p==0)
								newY = viewHeight/2+barrierHeight/2;
							if(y > viewHeight/2-barrierHeight/2 && p==1)
								newY = viewHeight/2-barrierHeight/2;
							teleCast(p,x,newY);}
							break;
						case Const.LIGHTNING: if(goodAngle&& (p==0 && y < playerGraphics.get(p).getCoordinates().floatY || p == 1 && y > playerGraphics.get(p).getCoordinates().floatY)){
							spellCast(lightningballPool.get(p),p,x,y);
							lightningballPool.get(p).activePointerID = event.getPointerId(pointerIndex);
							SoundManager.playSound("lightningin", 0.8f, 1.1f);
							}
							break;
						case Const.FIREWALL: if(goodAngle&& (p==0 && y < playerGraphics.get(p).getCoordinates().floatY || p == 1 && y > playerGraphics.get(p).getCoordinates().floatY)){
							FirewallSpell temp = firewallPool.get(p);
							spellCast(temp, p, x, y);
							temp.activePointerID = event.getPointerId(pointerIndex);
							SoundManager.playSound("firein", 0.3f, 0.5f);
							}
							break;
						case Const.BOUNCE: if((p==0 && y < playerGraphics.get(p).getCoordinates().floatY || p == 1 && y > playerGraphics.get(p).getCoordinates().floatY)){
							spellCast(bouncePool.get(p),p,x,y);
							bouncePool.get(p).activePointerID = event.getPointerId(pointerIndex);
							SoundManager.playSound("bounce", 0.5f, 0.7f);
							}
							break;
						}//Switch ends
					}//The user has touched a spell icon square, which is spellIconHeight/Width pixels big
				}//If the icon we are touching not yet is active
				//Get the minimum x for that icon for a player, if it's higher than our touched x, and maximum x lesser than our touched x, AND our method for figuring out which player touched aboves returns the same player, it means we have touched player X's spellicon
				if(x > activeSpellIcons.get(p).get(i).getMinX(activeSpellIcons.get(p).size(),viewWidth,i,p) && 
						x < activeSpellIcons.get(p).get(i).getMaxX(activeSpellIcons.get(p).size(),viewWidth,i,p) && ((p==0 && y > (viewHeight-activeSpellIcons.get(p).get(i).getHeight())) || (p==1 && y < activeSpellIcons.get(p).get(i).getHeight()))){
					//AI button clicks
					if(!players.get(p).isDoneCasting && (p==0 || !againstAI)){
						//So we never have two sets of icons, only one
						for(int icons = 0; icons < activeSpellIcons.get(p).size(); icons++){
							if(activeSpellIcons.get(p).get(icons).getMarkedState())
							{
								activeSpellIcons.get(p).get(icons).swapMarkedState();
							}
						}
					}//Pre-game button clicks
					if (!gameStarted && !showBook[p]){
						//Set to null paint from current activeSpellIcons.get(p), so available setup updates
						for(int s = 0; s < availableSpellIcons.get(p).size(); s++){
							if(availableSpellIcons.get(p).get(s).equals(activeSpellIcons.get(p).get(i))){
								activeSpellIcons.get(p).remove(i);
								choosenSpellPaints.get(p).remove(s);
								choosenSpellPaints.get(p).add(s,null);
								break;
							}
						}
					}
					//If tutorial, continue with the bouncing
					if(isTutorial && tutControllers.get(p).tutorialSteps == 2 && !tutControllers.get(p).fadeOut)
						nextTutStep(p);
					//In game button clicks
					if(gameStarted && !gameOnHold && (p==0 || !againstAI)){
						//Find the unique ID from the activeSpellIcon, switch ID case from that
						switch(activeSpellIcons.get(p).get(i).getID()){
						//We clicked at fireball icon for player X but is it on cooldown?
						case Const.FIREBALL:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							fireballPool.get(p).reset();
							//Now swap the marked state, to get rid of the spells outside
							activeSpellIcons.get(p).get(i).swapMarkedState();
							players.get(p).isDoneCasting = false;
							//Icon for player X is on cooldown so don't do stuff
						}
						break;
						case Const.ICE:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							iceshardsPool.get(p).reset();
							activeSpellIcons.get(p).get(i).swapMarkedState();
							players.get(p).isDoneCasting = false;
						}
						break;
						case Const.TELEPORT:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							teleportPool.get(p).setupTeleport(x,y);
							activeSpellIcons.get(p).get(i).swapMarkedState();
							players.get(p).isDoneCasting = false;
						}
						break;
						case Const.SPEED:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							speedCast(p);
							}
						break;
						case Const.LIGHTNING:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							lightningballPool.get(p).reset();
							activeSpellIcons.get(p).get(i).swapMarkedState();
							players.get(p).isDoneCasting = false;
						}
						break;
						case Const.SHIELD:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							activeSpellIcons.get(p).get(i).cooldown.reset();
							shieldPool.get(p).startTimer();
							shieldPool.get(p).reset();
							updatePhysics();//To avoid drawing underneath
						}
						break;
						case Const.FIREWALL:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							firewallPool.get(p).reset();
							activeSpellIcons.get(p).get(i).swapMarkedState();
							players.get(p).isDoneCasting = false;
						}
						break;
						case Const.BOUNCE:if(!activeSpellIcons.get(p).get(i).cooldown.isOnCooldown()){
							bouncePool.get(p).reset();
							activeSpellIcons.get(p).get(i).swapMarkedState();
							players.get(p).isDoneCasting = false;
						}
						}
					}
				}
			}
		}
		//Get the player for moving, which player are we currently touching? (Check if the y coordinate is the same for a player and it if in the written range
		//If player is trying to move during barrier lockout
		int i;
		if((y > viewHeight/ 2+barrierHeight/3 && y < viewHeight-spellIconDim-hpBarHeight)){
			i = 0;
		}
		else if((y < viewHeight/2-barrierHeight/3 && y > spellIconDim+hpBarHeight)){
			i = 1;
		}
		else
			//Returns if he's outside of range
			i = -1;
		//If he's moving to X, the computer player is never moved by touch
		if((i != 1 || !againstAI) && i != -1 && players.get(i).canRun && gameStarted && !gameOnHold){
			//Try ticking towards enemy
			if(isTutorial && tutControllers.get(i).tutorialSteps == 1 && !tutControllers.get(i).fadeOut)
				nextTutStep(i);
			//Set the unique movepointer for a player, that doesn't update if fingers press other icons
			playerGraphics.get(i).getCurrentMovement().CalculateMove(event.getX(pointerIndex), event.getY(pointerIndex));
		}
	}
	//Calls when user lifts a finger
	private void handlePointerUp(MotionEvent event, int y, int x){
		if(againstAI && aiShopStep == 2){
        	trackingAiDiff = false;
        }
		//Check the menu coords for play again
		if(weHaveAWinner){
			if(x > playAgain.getRightMinX(viewWidth) && x < playAgain.getRightMaxX(viewWidth)
					&& y > playAgain.getCenterMinY(viewHeight) && y < playAgain.getCenterMaxY(viewHeight) 
					&& playAgain.isMarked){
				playAgain();
			}
			//Back to menu
			if(x > back.getLeftCenterMinX(viewWidth) && x < back.getLeftCenterMaxX(viewWidth)
					&& y > back.getCenterMinY(viewHeight) && y < back.getCenterMaxY(viewHeight)
					&& back.isMarked){
				isRecycling = true;
				handle.sendEmptyMessage(0);
			}
		}
		//If tutorial, requesting advance
		if(isTutorial)
			for(int p = 0; p <= players.size()-1; p++){
				if(tutControllers.get(p).tutorialSteps == 4){
					if(x > nextArrow.getRightMinX(viewWidth) && x < readyIcons.get(p).getRightMaxX(viewWidth)
							&& y > readyIcons.get(p).getCenterMinY(viewHeight) && y < readyIcons.get(p).getCenterMaxY(viewHeight)
							&& !readyIcons.get(p).isMarked)
					{
						nextArrow.swapMarkedState();
						handle.sendEmptyMessage(0);
					}
				}
			}
		//Find out which spell has the same ID as the pointer lifted, then compare to listResult to find which player
		for(int p = 0; p < players.size(); p++){
			//If it is the same as the exactly same x-coord spellcast we are okay with running
			if((event.getPointerId(event.getActionIndex()) == fireballPool.get(p).getPointerID())){
				players.get(p).canRun = true;
			}
			//Same thing for icshards
			if((event.getPointerId(event.getActionIndex()) == iceshardsPool.get(p).getPointerID())){
				players.get(p).canRun = true;
			}
			//Same for lightning ball
			if((event.getPointerId(event.getActionIndex()) == lightningballPool.get(p).getPointerID())){
				players.get(p).canRun = true;
			}
			//and Bounce
			if((event.getPointerId(event.getActionIndex()) == bouncePool.get(p).getPointerID())){
				players.get(p).canRun = true;
			}
			//and firewall
			if((event.getPointerId(event.getActionIndex()) == firewallPool.get(p).getPointerID())){
				players.get(p).canRun = true;
			}
		}
	}
	//Custom casting method
	public void spellCast(Spell spell,int playerIndex, int x, int y){
		spell.reset();
		spell.isActive = true;//Since we are firering, activate this spell
		players.get(playerIndex).canRun = false;//Since we are firering, don't move
		//Caclulate the spell flightpath
		spell.calcChange(x,y,playerGraphics.get(playerIndex).getCoordinates().floatX,playerGraphics.get(playerIndex).getCoordinates().floatY);
		//Gets the icon with correct ID and sets it to not active, disallowing drawings
		activeSpellIcons.get(playerIndex).get(spellIconIndex(playerIndex, spell.spellID)).setMarkedState(false);
		//Start the cooldown
		activeSpellIcons.get(playerIndex).get(spellIconIndex(playerIndex, spell.spellID)).cooldown.reset();
		//Makes us isDoneCasting = true, so enemy may cast spells or comp AI
		players.get(playerIndex).isDoneCasting = true;
		//Sets up the spell
		spell.setup();
	}
	//For teleport spell
	public void teleCast(int playerIndex,int x, int y){
		Log.v("BRIBETOR", x + ", " + y );
		playerGraphics.get(playerIndex).effects.add(teleEffect);
		//Actal effect begins here
		playerGraphics.get(playerIndex).effects.get(playerGraphics.get(playerIndex).effects.size()-1).startTimer(playerIndex);
		//Unmark the icon
		activeSpellIcons.get(playerIndex).get(spellIconIndex(playerIndex, Teleport.spellID)).setMarkedState(false);
		players.get(playerIndex).canRun = false;
		//Sets x, and y for teleport movement
		teleportPool.get(playerIndex).setNewCoords(x,y,playerGraphics.get(playerIndex));
		//Set the last coordinates for no lerp, which would screw up teleportation
		playerGraphics.get(playerIndex).lastX = playerGraphics.get(playerIndex).getCoordinates().floatX;
		playerGraphics.get(playerIndex).lastY = playerGraphics.get(playerIndex).getCoordinates().floatY;	
		//Make sure we call countdown method on teleport
		activeSpellIcons.get(playerIndex).get(spellIconIndex(playerIndex, Teleport.spellID)).cooldown.reset();
		//Makes us isDoneCasting = true, so enemy may cast spells or comp AI
		players.get(playerIndex).isDoneCasting = true;
		SoundManager.playSound("teleport", 1.2f, 1.4f);
	}

	public void speedCast(int playerIndex){
		int speedIndex = spellIconIndex(playerIndex, Const.SPEED);
		if (speedIndex!= -1 && !activeSpellIcons.get(playerIndex).get(speedIndex).cooldown.isOnCooldown()) {
			//Modifies playergraphic based on spell
			PlayerGraphic playerGFX = playerGraphics.get(playerIndex);
			//Start the cooldown
			activeSpellIcons.get(playerIndex).get(spellIconIndex(playerIndex, Const.SPEED)).cooldown.reset();
			//Replace current modifiers and effects with the speed boost
			playerGFX.getSpeed().speedModifiers.clear();
			playerGFX.effects.clear();
			playerGFX.getSpeed().speedModifiers.add(speedSpeed);
			playerGFX.getSpeed().speedModifiers.get(playerGFX.getSpeed().speedModifiers.size()-1).startTimer(playerIndex);
			playerGFX.effects.add(speedEffect);
			playerGFX.effects.get(playerGFX.effects.size()-1).startTimer(playerIndex);
			playerGFX.effects.add(glareEffect);
			playerGFX.effects.get(playerGFX.effects.size()-1).startTimer(playerIndex);
		}
	}
	//Returns if px, py is located within triangle formed by x1y1 x2y2 and x3y3
	public boolean isPointInTriangle(int pX, int pY, int x1, int y1, int x2, int y2, int x3, int y3){
		return sameSide(pX,pY,x1,y1,x2,y2,x3,y3) &&
		sameSide(pX,pY,x2,y2,x1,y1,x3,y3) &&
		sameSide(pX,pY,x3,y3,x1,y1,x2,y2);
	}
	//True if p and point 1 lie on the same side of the line through points 2 and 3
	public boolean sameSide(int pX,int pY, int x1, int y1, int x2,int y2,int x3,int y3){
		double z = Math.signum(crossP2D(x3-x2,y3-y2,pX-x2,pY-y2));
		double q = Math.signum(crossP2D(x3-x2,y3-y2,x1-x2,y1-y2));
		return  z ==  q;
		}
	//Returns the z-value of the crossproduct of 2 vectors in 2D x and y having z = 0, Used by sameSide
	public int crossP2D(int x1, int y1, int x2, int y2){
		return x1*y2 - y1*x2;
	}
	//Called when the surface has been "born" and is ready to be used
	public void surfaceCreated(SurfaceHolder surfaceholder) {		
		if(workerThread == null){
			workerThread=new WorkerThread(this);
			workerThread.setRunning(true);
			workerThread.start();//Calls the runmethod
		}
		else if(!workerThread.isAlive()){
			//New thread
			workerThread=new WorkerThread(this);
			workerThread.setRunning(true);
			workerThread.start();//Calls the runmethod
		}
		//Sets up sound if soundon is on
		SoundManager.getInstance();
		SoundManager.initSounds(context);
		if(SoundManager.soundOn){
			SoundManager.loadSounds();
			SoundManager.loadMusic();
			SoundManager.playGameMusic();
		}		
	 }
	@Override
	//This is called when the surface has changed (after surfaceCreated), does nothing yet
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}
	@Override
	//Call this when the surface is about to be "shut off", loop until successfull shut off
	public void surfaceDestroyed(SurfaceHolder arg0) {
		boolean retry = true;
		workerThread.setRunning(false);//Shuts off the thread, loop until it can join with main thread
		while (retry){
			try{
				SoundManager.cleanup();
				workerThread.join();
				retry = false;
				workerThread = null;
			} catch(InterruptedException e){
				Log.v("BRIBETOR","No joining!");
			}
		}
	}
	//Set size of surface
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//Enters here once the canvas dimensions are known, set them as class variables
		if (w!=0 && h!=0){
			//Sets the view dimenstions
			viewWidth=w;
			viewHeight=h;
			//Sends the view's global dimensions to the speed class, so we don't limit speed when moving over the edges out-of-bounds
			for(PlayerGraphic g: playerGraphics)
				g.getSpeed().sendDim(viewWidth, viewHeight);
			//Will change the global dimensions of the static const class, so we don't have issues with icons going out of view when changing resolutions in custom mode
			Const.viewHeight = viewHeight;
			Const.viewWidth = viewWidth;
			Const.iconHeight = spellIconDim;
			Const.hpHeight = hpBarHeight;
		}
    }
	//Updates the physics of the spell, all motions happens from the return from this method
	public void updatePhysics(){
		if (gameStarted && !isRecycling){
			if(gameOnHold && isCountingDown && countdownTimerStartTime != 0)
			{
				if(SystemClock.uptimeMillis()-countdownTimerStartTime <= countdownMillies)
					return;
				gameOnHold = false;
				isCountingDown = false;
				if(againstAI)
					computer.init();
			}
			updateHealthBounds();
			//For all spells in all players
			updateSpells();
			//Updates the comp AI		
			if(this.againstAI && !gameEnded)
				updateAI();
			//Update all players
			updatePlayers();
		}
	}
	//The update call for AI
	public void updateAI(){
		//Since player can't cast firewall when he wants, we need to fake that he can
		activeSpells.get(0).add(firewallPool.get(0));
		activeSpells.get(1).add(firewallPool.get(1));
		computer.update();
		activeSpells.get(0).remove(firewallPool.get(0));
		activeSpells.get(1).remove(firewallPool.get(1));
	}
	
	public void updatePlayers(){
		//Updates each player physics
		for(int p = 0; p < 2; p++){
			PlayerGraphic temp = playerGraphics.get(p);
			temp.updateHatGfx();
			PlayerGraphic.Coordinates tempCoordinates = temp.coordinates;
			PlayerGraphic.Speed tempSpeed = temp.speed;
			PlayerGraphic.CurrentMovement tempMoves = temp.currentMove;
			CollisionRect collisionRect = temp.collisionRect;
			//Updates speed with spellmodifiers
			tempSpeed.updateBasespeed(temp.id);
			temp.lastX = tempCoordinates.floatX;
			temp.lastY = tempCoordinates.floatY;
			//Updates x changes if either it's lower than the line from touchcoord to body, but have negative speed OR if it's higher than the line and has positive speed
			if(tempMoves.getTargetx() >= tempCoordinates.floatX && tempSpeed.getX() > 0 || tempMoves.getTargetx() <= tempCoordinates.floatX && tempSpeed.getX() < 0)
				tempCoordinates.floatX += tempSpeed.getX();
			//Same thing for y, except taking into account whether or not we are outside barrier if Y speed is negative
			if(tempMoves.getTargetY() >= tempCoordinates.floatY && tempSpeed.getY() > 0 || tempMoves.getTargetY() <= tempCoordinates.floatY && tempSpeed.getY() < 0){
				//Are we trying to go down while being higher now? Are we trying to go up while being lower?
				if((temp.getID() == 1 && tempCoordinates.floatY >= viewHeight/ 2 + barrierHeight/2) || (temp.getID() == 2 && tempCoordinates.floatY < viewHeight/2 - barrierHeight/2)){
					tempCoordinates.floatY += tempSpeed.getY();
				}
				else if(temp.getID() == 1 && tempSpeed.getY() > 0 || temp.getID() == 2 && tempSpeed.getY() < 0){
					tempCoordinates.floatY += tempSpeed.getY();
				}
			}
			//Updates rect used for spelltargeting
			collisionRect.updateRect((int) temp.getCoordinates().floatX, (int) temp.getCoordinates().floatY,0.25f);
		}
	}
	//Handles the checking for Spell X collision with Player Y, and checking if players hit each others spells
	public void updateSpells(){
		//Loop trough the spellslist twice, to make sure we check for both players
		for(int p = 0; p < 2; p++){
			//For each spell, registers collision
			int p2;
			if(p==0)
				p2 = 1;
			else
				p2 = 0;
											
			PlayerGraphic playerTwo = playerGraphics.get(p2);//Represents enemy
			//Each of the players shield
			Shield playerShield = shieldPool.get(p);
			if(playerShield.isActive){
				playerShield.updateRect((int) playerGraphics.get(p).getCoordinates().floatX, (int) playerGraphics.get(p).getCoordinates().floatY, p);
				if(playerShield.timeLeft()<=0){
					playerShield.hasHit = true;
				}
			}
			ArrayList<Spell> playerSpells = activeSpells.get(p);
			//Loop through fireball, iceshards, lightning ball, bounce
			for (Spell currentSpell : playerSpells){
				//If is active, do collision things
				if(currentSpell.isActive){
					//Updates position of the spell
					currentSpell.updatePos(viewHeight);	
					//Update the collisionrect for the sprite		
					currentSpell.updateCollisionRect();
					
					if(Rect.intersects(currentSpell.collisionRect.rect, playerTwo.getCollisionRect().rect) && !currentSpell.hasHit
							&& currentSpell.isActive){
						spellCollided(currentSpell);
						//Updates the other players hp, only if it hits
						if(!gameEnded)
							players.get(p2).changeHP(-currentSpell.spellDamage);
						//Effect of the spell period. True because it needs to add to the array									
						switch(currentSpell.spellID){
						case Const.FIREBALL: SoundManager.playSound("fireballhit", 0.8f, 1.2f);break;
						case Const.ICE:
						playerTwo.getSpeed().speedModifiers.add(iceSpeed);
						//Note the last entry since it's a ArrayList of spellmodifiers
						playerTwo.getSpeed().speedModifiers.get(playerTwo.getSpeed().speedModifiers.size()-1).startTimer(p2);
						playerTwo.effects.add(iceEffect);
						//Actal effect begins here
						playerTwo.effects.get(playerTwo.effects.size()-1).startTimer(p2);
						SoundManager.playSound("icehit", 0.8f, 1.2f);
						break;
						case Const.LIGHTNING: 
						playerTwo.getSpeed().speedModifiers.add(lightningSpeed);
						//Note the last entry
						playerTwo.getSpeed().speedModifiers.get(playerTwo.getSpeed().speedModifiers.size()-1).startTimer(p2);
						playerTwo.effects.add(lightningEffect);
						//Actal effect begins here
						playerTwo.effects.get(playerTwo.effects.size()-1).startTimer(p2);
						SoundManager.playSound("lightninghit", 0.9f, 1.1f);
						break;										
						case Const.BOUNCE:
						SoundManager.playSound("bouncehit", 0.8f, 1.2f);
						break;
						}
					}
					
					//Checks if there's overlap between the currentSpell, and an enemy projectile of the same type
					for(int j = 0; j < activeSpells.get(p2).size(); j++){
						Spell currentSpellTwo = activeSpells.get(p2).get(j);
						//If the two spells intersect, effect both simultaneously
						if(currentSpellTwo.isActive && Rect.intersects(currentSpell.collisionRect.rect,currentSpellTwo.collisionRect.rect) 
								&& !currentSpell.hasHit && !currentSpellTwo.hasHit && currentSpell.isActive && currentSpellTwo.isActive 
								&& currentSpell.spellID == currentSpellTwo.spellID){
							spellCollided(currentSpell);//Call method to handle animation etc,
							spellCollided(currentSpellTwo);
						}
					}
					//Check collide with shield
					if(Rect.intersects(currentSpell.collisionRect.rect,shieldPool.get(p2)._rect) && shieldPool.get(p2).isActive
							&& !currentSpell.hasHit && currentSpell.isActive){
						spellCollided(currentSpell);
						shieldPool.get(p2).hasHit = true;
						shieldPool.get(p2).endAnimation.reset();
					}
				}//Spell is active end
			}//For loop end
			//For firewalls
			FirewallSpell firewall = firewallPool.get(p);
			if(firewall.isActive){
				firewall.updateFirewallPos(p,spellIconDim,viewHeight);
				//If the spell hits the enemy player, and not at lowest size deal damage
				if(Rect.intersects(firewall.collisionRect.rect,playerTwo.getCollisionRect().rect) && !firewall.phaseOne && !gameEnded){
					players.get(p2).changeHP(-firewall.wallDPS);
				}
				if(firewall.phaseOne){
					if(p==0 && firewall.currentY < (viewHeight/2 - firewall.bitmapHeight/4)){
						firewall.phaseOne = false;
					}
					else if(p==1 && firewall.currentY > (viewHeight/2 - firewall.bitmapHeight))
					{
						firewall.phaseOne = false;
					}
					if(!firewall.phaseOne){
						SoundManager.playSound("firewallup", 0.9f, 1.1f);
						firewall.setupFirewall(viewHeight,p);
					}
				}
			}
			//Main bounce logic
			BounceSpell bounce = bouncePool.get(p);
			if(bounce.isActive){
				//Bounce off left side if alright
				boolean bounced = false;
				if(bounce.bounces < BounceSpell.MAX_BOUNCES){
					if (bounce.currentX < 0){
						bounce.xChange *= -1;
						bounce.currentX = 0;
						bounced = true;
					}
					//Bounce off right		
					else if ((bounce.currentX+bounce.bitmapWidth) > viewWidth){
						bounce.xChange *= -1;
						bounce.currentX = viewWidth-bounce.bitmapWidth;
						bounced = true;
					}
					//Bounce off top
					if(bounce.currentY < spellIconDim+hpBarHeight){
						bounce.yChange *= -1;
						bounce.currentY = spellIconDim+hpBarHeight;
						bounced = true;
					}
					else if((bounce.currentY+bounce.bitmapHeight) > (viewHeight-spellIconDim-hpBarHeight)){
						bounce.yChange *= -1;
						bounce.currentY = viewHeight - bounce.bitmapHeight - spellIconDim-hpBarHeight;
						bounced = true;
					}
				}
				if (bounced){
					bounce.bounces++;
					SoundManager.playSound("bounce", 0.9f, 1.1f);
				}
			}
			//If the player hp is below 0, the other player has won, do stuff
			if(players.get(p).getHP() <= 0){
				if(gameEnded)
					return;
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				int plays = sp.getInt("plays",0);
				plays++;
				Log.d("BRIBETOR", "plays: " + plays);
				sp.edit().putInt("plays", plays).apply();
				if(plays % 20 == 0 && !hasRedBook && !gameEnded){
					handle.sendEmptyMessageDelayed(1, 500);
				}
				else if(!hasRedBook && adFreeGames >= adFreeTarget){
					handle.sendEmptyMessageDelayed(2, 500);
					adFreeTarget = (int) (1 + Math.random()*3);
					adFreeGames = 0;
				}
				else
					adFreeGames++;
				gameEnded = true;
				//If the first player (index 0) died, player 2 has won
				if(p==0)
					winner = 2;
				else
					winner = 1;
			}//If statement end
		}
	}
	//Updates the upper and lower bounds for HP
	public void updateHealthBounds(){
		//Update green start
		hpgreenStart = (int) (viewWidth/2 - ((players.get(0).getHP()/(startHp*2))*viewWidth));
		hpgreenEnd = (int) (((players.get(0).getHP()/(startHp*2))*viewWidth)+viewWidth/2); 
		//Update green2 start
		hpgreen2Start = (int) (viewWidth/2 - ((players.get(1).getHP()/(startHp*2))*viewWidth));
		hpgreen2End = (int) (((players.get(1).getHP()/(startHp*2))*viewWidth)+viewWidth/2); 
	}
	//Called with currentspell that han hit
	public void spellCollided(Spell spell){
		spell.hasHit = true;
		//Starts the end animation of the spell
		spell.endAnimation.reset();
	}
	//This is the main drawing method, responsible for drawing ALL graphics
	public void doDraw(Canvas canvas,float interpolation,float FPS,float deltaTime){
		//If panel is being closed, release the bitmaps
		if(isRecycling)
			recycleBitmaps();
		//If canvas IS present, and we have not yet won display out message
		if(canvas != null && !isRecycling){
			//Draw background
			drawBackground(canvas);
			//If tutorial, draw the tutorial zone
			if(isTutorial)
				drawTutorialZone(canvas);
			//Must draw barrier under everything, because spellcast in it is VERY ugly
			if(!gameEnded && gameStarted)
				drawBarrier(canvas);
			//Draws the spells
			drawSpells(canvas,deltaTime);
			//Do all the starting, grabbing vars and physics
			if(firstRun)
				firstRun();
			if(gameStarted)
				drawPlayers(canvas,interpolation);
			drawSpellsOnTop(canvas,deltaTime);
			drawEndZones(canvas);
			//Draw the spellicons, selected ones also for player1&2
			drawSpellIcons(canvas);
			//Draw the glow
			drawEndZoneGlow(canvas);
			//Draw the spell cooldowns etc
			drawCooldowns(canvas);
			//Draw the tutorial icons
			if(isTutorial)
				drawTutorial(canvas);
			//If game hasn't started yet, we are shopping here, and we need to know who have spells
			if(!gameStarted)
				drawShop(canvas);
			//Draw the healthbar between player1&2 and the player actual hp (how much empty space) on healthbar, may be a bit aggresive on battery // OPTIMIZE!!
			drawHealthBars(canvas);
			//If game has ended and we aren't in tutorial mode, we have some things to draw
			if(gameEnded && !isTutorial)
				drawGameEnded(canvas);
			//If run first time, we have 3 2 1 fight! text, otherwise we have simply counted to 1 meaning we don't need to begin :)
			if(isCountingDown && gameOnHold)
				drawCountdown(canvas);
		}
	}
	//Various methods called by doDraw, few have comments, as they are self-explanatory 
	public void drawBackground(Canvas canvas){
		for(int i = 0; i < viewWidth; i+=backgroundDim){
			for(int j = spellIconDim; j < viewHeight-spellIconDim; j+=backgroundDim){
				canvas.drawBitmap(tileBackground, i, j ,null);
			}
		}
	}
	
	public void drawEndZones(Canvas canvas){
		for(int i = 0; i < viewWidth; i+=backgroundDim){
			//Draw both at top and bottom
			canvas.drawBitmap(tileBackgroundEnd, i, viewHeight-spellIconDim ,null);
			canvas.drawBitmap(tileBackgroundEnd, i, 0 ,null);
		}
	}
	
	public void drawEndZoneGlow(Canvas canvas){	
		if(!gameStarted && againstAI)
			switch(aiShopStep){
		case 0: canvas.drawLine(0, viewHeight-spellIconDim, viewWidth, viewHeight-spellIconDim, endZoneGlowingPaint);break;
		case 1: canvas.drawLine(0, spellIconDim, viewWidth, spellIconDim, endZoneGlowingPaint);break;
		}
	}
	
	public void drawHealthBars(Canvas canvas){
		if(gameStarted){
			repeatHP(0, hpgreenStart, viewHeight-spellIconDim-hpBarHeight, hpred, 0, canvas);
			repeatHP(hpgreenEnd, viewWidth, viewHeight-spellIconDim-hpBarHeight, hpred, 0, canvas);
			repeatHP(hpgreenStart, hpgreenEnd, viewHeight-spellIconDim-hpBarHeight, hpgreen, 0, canvas);						
			repeatHP(0,hpgreen2Start, spellIconDim, hpred2, 0, canvas);
			repeatHP(hpgreen2End, viewWidth, spellIconDim, hpred2, 0, canvas);
			repeatHP(hpgreen2Start, hpgreen2End, spellIconDim, hpgreen2, 0, canvas);
		}
		else if(aiShopStep != 2){
			repeatHP(0, viewWidth, viewHeight/2-hpBarHeight/2, hpred, hpBarHeight, canvas);
			repeatHP(hpgreenStart, hpgreenEnd, viewHeight/2-hpBarHeight/2, hpgreen, hpBarHeight, canvas);			
		}
	}
	
	public void repeatHP(int xStart,int xEnd, int y, Bitmap bmp,int bmpHeightOffSet, Canvas canvas){
		hpScale.setTranslate(xStart, y-bmpHeightOffSet/2);
		hpScale.preScale(xEnd-xStart, 1);
		if(!gameStarted)
			hpScale.preScale(1,2);
		canvas.drawBitmap(bmp, hpScale,null);
	}
	
	public void drawBarrier(Canvas canvas){
		for(int i = 0; i < viewWidth; i+=barrierWidth){
			canvas.drawBitmap(voidAnimation.getBitmap(), i, viewHeight/2-barrierHeight/2,null);
		}
	}
	
	public void drawTutorialZone(Canvas canvas){
		for(int i = 0; i < 2; i++){
			if(tutControllers.get(i).tutorialSteps == 1){
				if(i==0)
					canvas.drawRect(0, viewHeight/2+barrierHeight/3, viewWidth, viewHeight-spellIconDim-hpBarHeight, tutControllers.get(i).getZonePaint());
				else
					canvas.drawRect(0, spellIconDim+hpBarHeight, viewWidth, viewHeight/2-barrierHeight/3, tutControllers.get(i).getZonePaint());
				if(i==0)
					canvas.drawRect(hpBarHeight/4, viewHeight/2+barrierHeight/3+hpBarHeight/4, viewWidth-hpBarHeight/4, viewHeight-spellIconDim-hpBarHeight-hpBarHeight/4, tutControllers.get(i).getEdgePaint());
				else
					canvas.drawRect(hpBarHeight/4, spellIconDim+hpBarHeight+hpBarHeight/4, viewWidth-hpBarHeight/4, viewHeight/2-barrierHeight/3+hpBarHeight/4, tutControllers.get(i).getEdgePaint());						
			}
			if(tutControllers.get(i).tutorialSteps == 3)
			{						
				canvas.drawPath(tutControllers.get(i).getPath(playerGraphics.get(i).coordinates.floatX,playerGraphics.get(i).coordinates.floatY,viewWidth,viewHeight), tutControllers.get(i).getZonePaint());
				canvas.drawPath(tutControllers.get(i).getPath(playerGraphics.get(i).coordinates.floatX,playerGraphics.get(i).coordinates.floatY,viewWidth,viewHeight),tutControllers.get(i).getEdgePaint());
			}
		}
	}
	
	public void drawSpells(Canvas canvas,float deltaTime){
		//Draw the spells
		for(int p = 0; p <= players.size()-1; p++){
			Shield playerShield = shieldPool.get(p);
			//Checks the shield object if it runs out on over time
			playerShield.checkState();
			if(playerShield.isActive)
				canvas.drawBitmap(playerShield.getBitmap(), playerShield._rect.left, playerShield.getDrawY(p), null);
			//For making us able to have multiple instances of spell per array
			Spell activeSpell = fireballPool.get(p);
			//Draw fireball, iceshards, lightning ball and bounce
			for(int i = 0; i < 4; i++){
				//Get the active spell we are currently drawing
				if(i==0)
					activeSpell = fireballPool.get(p);
				if(i==1)
					activeSpell = iceshardsPool.get(p);
				if(i==2)
					activeSpell = lightningballPool.get(p);
				if(i==3)
					activeSpell = bouncePool.get(p);
				//Checks the internal timer if it runs out
				activeSpell.checkState();
				//If the spell is active, draw it
				if(activeSpell.isActive){
					activeSpell.spellMatrix.postTranslate((activeSpell.xChange*deltaTime), (activeSpell.yChange*deltaTime));
					canvas.drawBitmap(activeSpell.getBitmap(), activeSpell.spellMatrix, null);
				}
			}
		}
	}
	
	public void drawSpellsOnTop(Canvas canvas,float deltaTime){
		//Draw the firewall spells
		for(int p = 0; p < 2; p++){
			FirewallSpell firewall = firewallPool.get(p);			
			if(firewall.isActive){
				firewall.spellMatrix.postTranslate((firewall.xChange)*deltaTime, (firewall.yChange)*deltaTime);
				//Draw the current bitmap
				canvas.drawBitmap(firewall.getBitmap(), firewall.spellMatrix, null);
				//Update destination rect, so it scales with current bitmap size
				if(!firewall.phaseOne){
					firewall.updateDstRect(p,viewHeight, deltaTime, spellIconDim);
					canvas.drawBitmap(firewall.getWallBitmap(), firewall.source, firewall.dst, null);
				}
			}
		}
	}
	
	public void drawPlayers(Canvas canvas, float interpolation){
		for(PlayerGraphic g: playerGraphics){
			PlayerGraphic.Coordinates c = g.getCoordinates();
			//Interpolation, lerp
			float drawposX = g.lastX + ((c.floatX-g.lastX)*interpolation);
			float drawposY = g.lastY +((c.floatY-g.lastY)*interpolation);
			if(g.id == 1)
				canvas.drawBitmap(shadow1, drawposX-shadow1.getWidth()/2, drawposY-shadow1.getHeight()/2, null);
			else
				canvas.drawBitmap(shadow2, drawposX-shadow2.getWidth()/2, drawposY-shadow2.getHeight()/2, null);
			//And the player minus half of bmp dimensions
			playerBitmap = g.getGraphic();
			canvas.drawBitmap(playerBitmap ,drawposX-(playerBitmap.getWidth()/2), drawposY-(playerBitmap.getHeight()/2), null);
		}
	}
	
	public void firstRun(){
		hpgreenStart=0;
		hpgreen2Start=0;
		hpgreenEnd = viewWidth;
		hpgreen2End = viewWidth;
		countdownTimerStartTime = SystemClock.uptimeMillis();
		back.setMarkedState(false);
		playAgain.setMarkedState(false);
		for(int p = 0; p < 2; p++){
			PlayerGraphic temp = playerGraphics.get(p);
			PlayerGraphic.Coordinates tempCoordinates = temp.getCoordinates();
			if(temp.getID()==1)
				tempCoordinates.floatY = viewHeight*3/4;//Place back the player
			else
				tempCoordinates.floatY = viewHeight*1/4;
			temp.lastY = tempCoordinates.floatY;
			tempCoordinates.floatX = viewWidth/2;
			temp.lastX = tempCoordinates.floatX;
			//Sets him to not move
			tempCoordinates.floatX = viewWidth/2;
			if(temp.getID() == 2){
				//Prevent from happening again
				firstRun = false;
				//Draws 3 2 1 fight! text
				setFontSize(countdownStrings,0.6f);
			}
			//Tutorial setup
			if(isTutorial){
				//For sizing the textpaint for readability, and making sure tut text updates when it's their turn
				setFontSize(tutStrings,0.6f);
				//Sets the textbounds
				textPaint.getTextBounds(tutStrings.get(tutControllers.get(p).tutorialSteps-1), 0, tutStrings.get(tutControllers.get(p).tutorialSteps-1).length(), measureRect);
			}
			if(againstAI && !gameStarted){
				setFontSize(aiStrings,0.9f);
				//Place the difficulty slider at the last chosen difficulty
				int diff = PreferenceManager.getDefaultSharedPreferences(context).getInt("lastDiff", 50);
				AiDiffTouched = 0.004f*(spellIconDim*-2*(diff-50)+viewWidth*(diff*2+25));
				cursorPath.moveTo(0, 0);
				cursorPath.lineTo(spellIconDim/2, spellIconDim/2);
				cursorPath.lineTo(-spellIconDim/2, spellIconDim/2);
				cursorPath.lineTo(0, 0);
			}
		}
	}
	
	public void drawSpellIcons(Canvas canvas){
		for(int p = 0; p < players.size(); p++){
			for(int i = 0; i < activeSpellIcons.get(p).size(); i++){
				SpellIcon temp = activeSpellIcons.get(p).get(i);
				if((!(playerGraphics.get(p).getSpeed().basespeed > 0) && !(temp.getID() == Const.SPEED) && gameStarted) || gameOnHold)
					iconpaint = greyscalePaint;
				else
					iconpaint = null;
				canvas.drawBitmap(temp.getBitmap(p), temp.getMinX(activeSpellIcons.get(p).size(), viewWidth, i, p),temp.getMinY(viewHeight, p), iconpaint);
			}
		}
	}
	
	public void drawCooldowns(Canvas canvas){
		for(int p = 0; p <= players.size()-1; p++){
			for(int i = 0;i <= activeSpellIcons.get(p).size()-1;i++){
				SpellIcon temp = activeSpellIcons.get(p).get(i);
				if(temp.cooldown.isOnCooldown()){
					//Update the cooldown of the spell
					temp.cooldown.updatePath(p);
					//Draw the cooldown aligned to the icon
					canvas.drawBitmap(temp.cooldown.getBitmap(), temp.getMinX(activeSpellIcons.get(p).size(), viewWidth, i, p), temp.getMinY(viewHeight, p),temp.cooldown.paintcd);
				}
			}
		}	
	}
	
	public void drawShop(Canvas canvas){
		SpellIcon temp = null;
		//If we are playing against human, we are doing 2 sets of sppellruns, else it's one run
		for(int p = 0; p < (againstAI ? 1 : 2); p++){
			int enemy = (p == 0) ? 1 : 0;
			//If not set, show spells, if it is show bookpicker/buyer
			if(!showBook[p]){
				//If we are setting ai, we need to draw, select both ai and player spells, but at different locations, since we want to be able to configure on phone afterward
				if(!(againstAI && aiShopStep == 2)){
					int player = 0;
					if(againstAI){
						if(aiShopStep == 0)
							player = 0;
						else
							player = 1;
					}
					else
						player = p;
					int spellNum = availableSpellIcons.get(player).size();
					//Here we draw icons and spellnumbers
					for(int i = 0;i<spellNum;i++){
						temp = availableSpellIcons.get(player).get(i);
						//Draws the current spell icon, depending on location
						canvas.drawBitmap(temp.getBitmap(p), temp.getMinShopX(spellNum,viewWidth,i,againstAI ? 0 : p), temp.getMinShopY(viewHeight,againstAI ? 0 : p,i),choosenSpellPaints.get(player).get(i));
					}
					//Draws the red spell book
					if(!hasRedBook){
						temp = redBook;
						canvas.drawBitmap(temp.getBitmap(p), temp.getReadyMinX(viewWidth,enemy), temp.getReadyMinY(viewHeight,p),null);
					}
				}//When we are setting difficulty of the AI, we don't need any of the above variables
				temp = readyIcons.get(p);
				//For both players draw ready
				canvas.drawBitmap(temp.getBitmap(p),temp.getReadyMinX(viewWidth,p), temp.getReadyMinY(viewHeight,p),null);
			}//If is showbook
			else{
				drawBookContents(canvas,temp,p);
			}//If shop
			//Draw the current ai string if ingame
			if(againstAI){
				String currentAIString = aiStrings.get(aiShopStep);
				textPaint.getTextBounds(currentAIString, 0, currentAIString.length(), measureRect);
				int textHeight = Math.abs(measureRect.top-measureRect.bottom);
				canvas.drawRect(0, viewHeight/2-spellIconDim*2.5f-textHeight, viewWidth, viewHeight/2-spellIconDim*2.5f+textHeight*1.45f, endZonePaint);
				canvas.drawText(currentAIString,viewWidth/2-measureRect.right/2, viewHeight/2+textHeight/2-spellIconDim*2.5f, textPaint);
				if(aiShopStep == 2){
					//set some variables
					canvas.drawRect(0, (viewHeight/2-textHeight*1.5f), viewWidth, viewHeight/2+spellIconDim*2, endZonePaint);
					helperRect.set(spellIconDim/2,viewHeight/2-spellIconDim/10+spellIconDim,viewWidth-spellIconDim/2,viewHeight/2+spellIconDim/10+spellIconDim);
					canvas.drawRoundRect(helperRect, spellIconDim/10f, spellIconDim/10f, textPaint);
					for(int i = 1; i < 10; i++){
						helperRect.set(i*((viewWidth-spellIconDim)/10f)-spellIconDim/16f+spellIconDim/2,viewHeight/2-spellIconDim/3f+spellIconDim,
								i*((viewWidth-spellIconDim)/10f)+spellIconDim/16f+spellIconDim/2,viewHeight/2+spellIconDim/3f+spellIconDim);
						canvas.drawRoundRect(helperRect, spellIconDim/16f, spellIconDim/16f, textPaint);
					}
					//Keeps it in range in a 10-slot
					if(AiDiffTouched < (viewWidth-spellIconDim)/10f+spellIconDim/2)
						AiDiffTouched = (viewWidth-spellIconDim)/10f+spellIconDim/2;
					if(AiDiffTouched > 9*((viewWidth-spellIconDim)/10f)+spellIconDim/2)
						AiDiffTouched = 9*((viewWidth-spellIconDim)/10f)+spellIconDim/2;
					//Gets the diff of touched point, then devide by max x to get 10 slots, each representing 10% diff
					computer.diff = (int) ((((AiDiffTouched)-((viewWidth-spellIconDim)/10f+spellIconDim/2))*100)/((viewWidth)-(((viewWidth-spellIconDim)*2/10f)+spellIconDim)));
					int color = ((100-computer.diff)*255)/100;
					cursorPaint.setColor(Color.rgb(color, color, color));
					cursorPath.reset();
					cursorPath.moveTo(AiDiffTouched, viewHeight/2+spellIconDim/2+spellIconDim);
					cursorPath.rLineTo(spellIconDim/3, spellIconDim/3);
					cursorPath.rLineTo(-spellIconDim/1.5f, 0);
					cursorPath.rLineTo(spellIconDim/3, -spellIconDim/3);
					drawAiMarker(canvas,color);
					cursorPath.reset();
					cursorPath.moveTo(AiDiffTouched, viewHeight/2-spellIconDim/2+spellIconDim);
					cursorPath.rLineTo(spellIconDim/3, -spellIconDim/3);
					cursorPath.rLineTo(-spellIconDim/1.5f, 0);
					cursorPath.rLineTo(spellIconDim/3, spellIconDim/3);
					drawAiMarker(canvas,color);
					canvas.drawText("Easy",spellIconDim/2,viewHeight/2,textPaint);
					String hard = "Hard";
					textPaint.getTextBounds(hard, 0, hard.length(), measureRect);
					canvas.drawText(hard,viewWidth-spellIconDim/2-measureRect.right,viewHeight/2,textPaint);
				}
			}	
		}
		hpgreenStart = (int) (viewWidth/2 - viewWidth*(startHp/400f));
		hpgreenEnd = (int) (viewWidth/2 + viewWidth*(startHp/400f));
	}
	
	public void drawAiMarker(Canvas canvas, int color){
		cursorPaint.setColor(Color.rgb(color,color,color));
		cursorPaint.setStyle(Paint.Style.FILL);
		cursorPaint.setStrokeCap(Paint.Cap.ROUND);
		cursorPaint.setStrokeJoin(Paint.Join.ROUND);
		cursorPaint.setStrokeMiter(100);		
		canvas.drawPath(cursorPath, cursorPaint);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(spellIconDim/16);
		int i = 255-color;
		cursorPaint.setColor(Color.rgb(i,i,i));
		canvas.drawPath(cursorPath, cursorPaint);
	}
	
	public void drawBookContents(Canvas canvas,SpellIcon temp,int p){
		//Draws the book spells
		int spellNum = redBookSpells.size();
		//Get the icon, using ID, and add it
		for(int i = 0; i < spellNum; i++){
			//Where to draw on the x-axis
			for(int s = 0; s < allSpellIcons.get(p).size(); s++){
				if(allSpellIcons.get(p).get(s).getID() == redBookSpells.get(i)){
					temp = allSpellIcons.get(p).get(s);
					if(!temp.isMarked)
						temp.swapMarkedState();
				}
			}
			if(temp != null)
				//Draws the current spell icon, depending on location
				canvas.drawBitmap(temp.getBitmap(p), temp.getMinShopX(spellNum,viewWidth,i,p), 
					temp.getMinShopY(viewHeight,p,i),
					choosenSpellPaints.get(p).get(i));
		}
		temp = buyBook;
		//Draws the buy icon
		canvas.drawBitmap(temp.getBitmap(p), temp.getBuyMinX(viewWidth,p,spellIconDim),temp.getBuyMinY(viewHeight,p,spellIconDim), null);
		temp = back;
		//Draws the back symbol
		canvas.drawBitmap(temp.getBitmap(p),temp.getReadyMinX(viewWidth,(p == 0) ? 1 : 0),temp.getReadyMinY(viewHeight,p), null);
		//Draws the text description
		String desc = redBookStrings.get(0);
		textPaint.getTextBounds(desc, 0, desc.length(), measureRect);
		//Draw text
		if(p == 0){
			canvas.drawRect(0, viewHeight/2+spellIconDim*2+measureRect.bottom/2, viewWidth, viewHeight/2+spellIconDim*2.45f+Math.abs(measureRect.bottom-measureRect.top), endZonePaint);
			canvas.drawText(desc,viewWidth/2-measureRect.right/2, viewHeight/2+spellIconDim*2.5f+measureRect.bottom/2, textPaint);
		}
		if(p == 1 && !canRestoreCanvas){
			canvas.save();
			canvas.drawRect(0, viewHeight/2-spellIconDim*2.45f-Math.abs(measureRect.bottom-measureRect.top), viewWidth, viewHeight/2-spellIconDim*2-measureRect.bottom/2, endZonePaint);
			canvas.rotate(180, viewWidth/2, viewHeight/2-spellIconDim*2.5f);
			canRestoreCanvas = true;
			canvas.drawText(desc,viewWidth/2-measureRect.right/2, viewHeight/2-spellIconDim*2.5f+measureRect.bottom/2, textPaint);
			restoreCanvas(canvas);
		}
	}
	
	public void drawTutorial(Canvas canvas){
		for(int i = 0; i < 2; i++){
			if(tutControllers.get(i).tutorialSteps == 2)
				{
					if(i==0)
						canvas.drawRect(0, viewHeight-spellIconDim, viewWidth, viewHeight, tutControllers.get(i).getZonePaint());
					else
						canvas.drawRect(0, 0, viewWidth, spellIconDim, tutControllers.get(i).getZonePaint());
					if(i==0)
						canvas.drawRect(hpBarHeight/4, viewHeight-spellIconDim-hpBarHeight/4, viewWidth-hpBarHeight/4, 
								viewHeight+hpBarHeight/4, tutControllers.get(i).getEdgePaint());
					else
						canvas.drawRect(hpBarHeight/4, -hpBarHeight/4, viewWidth-hpBarHeight/4, spellIconDim+hpBarHeight/4, tutControllers.get(i).getEdgePaint());					
				}				
			}
			for(int i = 0; i < 2; i++){
				if(tutControllers.get(i).tutorialSteps <= 4){
					float yVal;
					if(tutControllers.get(i).tutorialSteps == 4){
						yVal = spellIconDim+hpBarHeight*2;
						canvas.drawBitmap(nextArrow.getBitmap(0), nextArrow.getRightMinX(viewWidth), nextArrow.getCenterMinY(viewHeight), null);
					}
					else
						yVal = spellIconDim+hpBarHeight*2;
					if(i==0)
						canvas.drawText(tutStrings.get(tutControllers.get(i).tutorialSteps-1),viewWidth/2-measureRect.right/2, viewHeight-yVal-Math.abs(measureRect.bottom-measureRect.top)/4, textPaint);
					if(i==1 && !canRestoreCanvas){
						canvas.save();
						canvas.rotate(180, viewWidth/2, spellIconDim+hpBarHeight*2+Math.abs(measureRect.bottom-measureRect.top)/3);
						canvas.drawText(tutStrings.get(tutControllers.get(i).tutorialSteps-1),viewWidth/2-measureRect.right/2, yVal+Math.abs(measureRect.bottom-measureRect.top)/2, textPaint);
						canRestoreCanvas = true;
						restoreCanvas(canvas);
					}	
				}
			}
		
	}
	
	public void drawGameEnded(Canvas canvas){
		canvas.drawRect(0, viewHeight/2-spellIconDim*1.75f, viewWidth, viewHeight/2+spellIconDim*1.75f, endZonePaint);
		String playerOneText, playerTwoText;
		//Resets coordinates for winner/loser text
		if(!weHaveAWinner)
		{
			winString = getRandomWLString(true);
			LoseString = getRandomWLString(false);
			setFontSize(winnerStrings,loserStrings,0.95f);
			for(int p = 0; p < 2; p++){
				playerGraphics.get(p).stopMovement();
				playerGraphics.get(p).updateHatGfx();
			}
			gameOnHold = true;
		}
		weHaveAWinner = true;
		//Draws 1 and 2 accordingly to winner, 1 is ofc at bottom
		if(winner == 1)
			{playerOneText = winString; playerTwoText = LoseString;}
		else
			{playerOneText = LoseString; playerTwoText = winString;}
		//Get boundaries of string to center
		textPaint.getTextBounds(playerOneText, 0, playerOneText.length(), measureRect);
		canvas.drawText(playerOneText,viewWidth/2-measureRect.right/2, viewHeight/2+spellIconDim*1.3f+measureRect.bottom/2, textPaint);
		textPaint.getTextBounds(playerTwoText, 0, playerTwoText.length(), measureRect);
		if(!canRestoreCanvas){
			canvas.save();
			canvas.rotate(180,viewWidth/2,viewHeight/2-spellIconDim*1.5f);	
			canRestoreCanvas = true;		
			canvas.drawText(playerTwoText,viewWidth/2-measureRect.right/2, viewHeight/2-spellIconDim*1.7f+measureRect.bottom/2, textPaint);
			restoreCanvas(canvas);
		}
		//Draws restart/quit icons
		canvas.drawBitmap(playAgain.getBitmap(0), playAgain.getRightMinX(viewWidth),playAgain.getCenterMinY(viewHeight), null);
		canvas.drawBitmap(back.getBitmap(0), back.getLeftCenterMinX(viewWidth),back.getCenterMinY(viewHeight), null);
	}
	
	public void drawCountdown(Canvas canvas){		
		long countdownTime = SystemClock.uptimeMillis()-countdownTimerStartTime;	
		int part = (int)(countdownTime*4/countdownMillies);
		String currentCountString;
		if(part >= 0 && part <=3)
			currentCountString = countdownStrings.get(part);
		else
			currentCountString = "";
		//Get boundaries of string to center
		textPaint.getTextBounds(currentCountString, 0, currentCountString.length(), measureRect);
		canvas.drawText(currentCountString,viewWidth/2-measureRect.right/2, viewHeight/2+spellIconDim*1.5f+measureRect.bottom/2, textPaint);
		if(!canRestoreCanvas){
			canvas.save();
			canvas.rotate(180,viewWidth/2,viewHeight/2-spellIconDim*1.5f);	
			canRestoreCanvas = true;		
			canvas.drawText(currentCountString,viewWidth/2-measureRect.right/2, viewHeight/2-spellIconDim*1.5f+measureRect.bottom/2, textPaint);
			restoreCanvas(canvas);
		}
	}
	
	public void restoreCanvas(Canvas canvas){
		synchronized (workerThread.getSurfaceHolder()) {
			if (workerThread.getSurfaceHolder().getSurface().isValid()){
				if(canRestoreCanvas)
					try {
			    		canvas.restore();
			    		canRestoreCanvas = false;
					} catch (IllegalStateException e) {
					Log.v("BRIBETOR",e.toString());
					canRestoreCanvas = true;
				}
			}
		}
	}
	
	public String getRandomWLString(boolean winner){
		return (winner) ? winnerStrings.get(rnd.nextInt(winnerStrings.size()))
				:loserStrings.get(rnd.nextInt(loserStrings.size()));
	}
	//Checks if the user has bought stuff
	public void checkShopBuys(int x, int y){
		for(int p = 0; p < (againstAI ? 1 : 2); p++){
			int enemy = (p == 0) ? 1 : 0;			
			int player;
			if(againstAI)
				if(aiShopStep == 0)
					player = 0;
				else
					player = 1;
			else
				player = p;
			//If "buy" book is button is pressed
			if(showBook[p]){
				//Check if the back icon is touched
				if(x > readyIcons.get(p).getReadyMinX(viewWidth, enemy) && x < readyIcons.get(p).getReadyMaxX(viewWidth, enemy)
						&& y > readyIcons.get(p).getReadyMinY(viewHeight, p) && y < readyIcons.get(p).getReadyMaxY(viewHeight, p))
					showBook[p] = false;
				if(x > buyBook.getBuyMinX(viewWidth,p,spellIconDim) && x < buyBook.getBuyMaxX(viewWidth,p,spellIconDim)
						&& y > buyBook.getBuyMinY(viewHeight,p,spellIconDim) && y < buyBook.getBuyMaxY(viewHeight,p,spellIconDim)){
					requestSale();
				}
			}
			else{
				//If ready is marked unmarked it, else mark it
				if(x > readyIcons.get(p).getReadyMinX(viewWidth,p) && x < readyIcons.get(p).getReadyMaxX(viewWidth,p)
						&& y > readyIcons.get(p).getReadyMinY(viewHeight,p) && y < readyIcons.get(p).getReadyMaxY(viewHeight,p))
					readyIcons.get(p).swapMarkedState();
				//To show book menu
				if(!hasRedBook && !(againstAI && aiShopStep == 2)){
					if(x > redBook.getReadyMinX(viewWidth,enemy) && x < redBook.getReadyMaxX(viewWidth,enemy)
							&& y > redBook.getReadyMinY(viewHeight,p) && y < redBook.getReadyMaxY(viewHeight,p)){
							textPaint.setTextSize(50);
							showBook[p] = true;
					}
				}
				if(againstAI){
					//Handles the AI stepping
					if(readyIcons.get(0).isMarked){
						if(aiShopStep < 2)
						{
							aiShopStep++;
							//Unmark player one for choosing computer spells
							readyIcons.get(0).setMarkedState(false);
						}
						else
						{
							//Setup the computer diff
							computer.setupDiff();
							//Store setting
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor e = sp.edit();
							e.putInt("lastDiff", computer.diff);
							e.commit();
							gameStarted = true;
							firstRun = true;
							return;
						}
					}
				}
				else
				{
					//Check if both playerX ready icons are marked, if so gamestarted = true and return
					if(readyIcons.get(0).isMarked && readyIcons.get(1).isMarked)
					{
						gameStarted = true;	
						firstRun = true;
						return;
					}
				}
				if(!againstAI || aiShopStep <= 1)
					for(int i = 0; i < availableSpellIcons.get(player).size(); i++){
						if(x > availableSpellIcons.get(player).get(i).getMinShopX(availableSpellIcons.get(0).size(), viewWidth, i, p)
								&& x < availableSpellIcons.get(player).get(i).getMaxShopX(availableSpellIcons.get(p).size(), viewWidth, i, p)
								&& y > availableSpellIcons.get(player).get(i).getMinShopY(viewHeight, p, i)
								&& y < availableSpellIcons.get(player).get(i).getMaxShopY(viewHeight, p, i))
						{
							//If it's not already active, add to list and change colour
							if(activeSpellIcons.get(player).size() < QUICKSPELLNUM && choosenSpellPaints.get(player).get(i) == null){
								activeSpellIcons.get(player).add(availableSpellIcons.get(player).get(i));
								choosenSpellPaints.get(player).remove(i);
								choosenSpellPaints.get(player).add(i,choosenSpellPaint);
							}
						}
					}
			}//showbook else end
		}//For loop end, p represents player number and determines which system to iterate
	}
	//Increasing/changing up tutorial step
	public void nextTutStep(int index){
		if(tutControllers.get(index).fadeIn)
			tutControllers.get(index).fadeIn = false;
		tutControllers.get(index).startFade(300);
		tutControllers.get(index).reset();
		tutControllers.get(index).fadeOut = true;
	}
	//Called upon full reset
	public void playAgain(){
	//Tries to avoid crash by restarting game during drawcall
	synchronized (workerThread.getSurfaceHolder()) {
		if (workerThread.getSurfaceHolder().getSurface().isValid()){
			countdownTimerStartTime = SystemClock.uptimeMillis();
			for(int p = 0; p < 2; p++){
				for(int i = 0; i < activeSpells.get(p).size(); i++)
					activeSpells.get(p).get(i).reset();
				firewallPool.get(p).reset();
				shieldPool.get(p).isActive = false;
				
				players.get(p).hp = startHp;
				PlayerGraphic temp = playerGraphics.get(p);
				temp.stopMovement();
				temp.resetEffects();
				temp.updateHatGfx();
				temp.speed.speedModifiers.clear();
				for(int i = 0; i < activeSpellIcons.get(p).size(); i++){
					activeSpellIcons.get(p).get(i).cooldown.setReady();
					activeSpellIcons.get(p).get(i).isMarked = false;
				}
			}
			isCountingDown = true;
			gameOnHold = true;
			gameEnded = false;
			weHaveAWinner = false;
			//Resets title coordinates, and other stuff for new game
			firstRun = true;
		}
	}
}
	//Sets the font and textsize of strings given when creating the panel
	public void setFontSize(ArrayList<String> strings, float width){
		//Get largest string of the set
		setFontSize(getLongestString(strings),width);
	}
	//Checks both string sets and uses the smaller of the two resulting sizes
	public void setFontSize(ArrayList<String> winnerList, ArrayList<String> loserList,float widthPercentage){
		//Get the size first one
		float size = setFontSize(getLongestString(winnerList), widthPercentage);
		//If second is smallest?
		float sizeTwo = setFontSize(getLongestString(loserList), widthPercentage);
		if(sizeTwo < size)
			textPaint.setTextSize(sizeTwo);
		else
			textPaint.setTextSize(size);
	}
	public float setFontSize(String testString, float width){
		measureRect.setEmpty();
		textPaint.setTextSize(10);
		boolean foundSize = false;
		//Grow the text until it fills the wanted width
		while(!foundSize){
			textPaint.getTextBounds(testString, 0, testString.length(), measureRect);
			//Update the text mask everytime, otherwise incorrect readings
			if(Math.abs(measureRect.right-measureRect.left) >= (viewWidth*width)){
				foundSize = true;
				//Step back one size
				textPaint.setTextSize(textPaint.getTextSize()-1);
			}
			else //Too small yet, grow the text size
			{
				textPaint.setTextSize(textPaint.getTextSize()+1);
			}
		}
		return textPaint.getTextSize();
	}
	public String getLongestString(ArrayList<String> strings){
		String longestString = "";
		//Find the longest string
		if(strings != null){
			longestString = strings.get(0);
			for(String s: strings)
				if(s.length() > longestString.length())
					longestString = s;
		}
		return longestString;
	}
	//Finds spellicons by matching spellid
	public int spellIconIndex(int p, int id){
		for(int i = 0; i < activeSpellIcons.get(p).size(); i++)
			if(activeSpellIcons.get(p).get(i).getID() == id)
				return i;
		return -1;
	}
	//Grabs values from the previous activity so that we can set up what mode to play
	public void setIntentExtras(Bundle values){
		setupValues = values;
	}
	//Method for pausing game, like an example if user get's a call etc
	public void pause(){
		if(!gamePaused){
			gamePaused = true;
			if(SoundManager.soundOn)
				SoundManager.pauseGameMusic();
		}
	}
	public void resume(){
		//If game is paused we will have to re-start the game
		if(gamePaused){
			gamePaused = false;
			if(SoundManager.soundOn && !SoundManager.cleaned)
				SoundManager.playGameMusic();
		}
	}
	public void setHandler(Handler handle) {
		this.handle = handle;
	}
	public void requestSale(){
		mHelper.enableDebugLogging(true);
		if(flowInProgress)
		{
			Log.d("BRIBETOR","Abort: Flow in progress.");
			return;
		}
		if(!IABsetup){
			Log.d("BRIBETOR", "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    public void onIabSetupFinished(IabResult result) {
			        Log.d("BRIBETOR","Setup finished.");

			        if (!result.isSuccess()) {
			            // Oh noes, there was a problem.
			            Log.d("BRIBETOR","Problem setting up in-app billing: " + result);
			            return;
			        }
			        IABsetup= true;
			        flowInProgress = true;
					mHelper.launchPurchaseFlow((Activity) thisCon, redBookSku, 100001, 
				   		      mPurchaseFinishedListener);
			    }
			});
			return;
		}
		mHelper.launchPurchaseFlow((Activity) thisCon, redBookSku, 100001, 
		   		      mPurchaseFinishedListener);
		flowInProgress = true;
	}
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
			   = new IabHelper.OnIabPurchaseFinishedListener() {
			   public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			   {
				   flowInProgress = false;
			      Log.d("BRIBETOR", "Purchase finished: " + result + ", purchase: " + purchase);

			       if (result.isFailure()) {
			           Log.d("BRIBETOR", "Error purchasing: " + result);
			           //Item already owned
			           if(result.getResponse() == 7)
			           {
			        	   boughtBook();
			           }
			           return;
			       }      
			       else {
			           Log.d("BRIBETOR", "Purchase successful.");
			           if (purchase.getSku().equals(redBookSku) && (result.getResponse() == 0 || result.getResponse() == 7)) {
			               // bought the red book
			               Log.d("BRIBETOR", "You own the red book");
			               boughtBook();
			           }
			       }
			   }
			};
			
	//Called once book is bought
	public void boughtBook(){
		Log.v("BRIBETOR","Applying book");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(thisCon);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("hasRedBook", true);
		editor.commit();
		hasRedBook = true;
		//Add them to the available set
		for(int p = 0; p < 2; p++){
			availableSpellIcons.get(p).clear();
			for(int i = 0; i < allSpellIcons.get(p).size(); i++){
				SpellIcon icon = allSpellIcons.get(p).get(i);
				if(!redBookSpells.contains(icon.getID()) || hasRedBook)
					availableSpellIcons.get(p).add(icon);
			}
			showBook[p] = false;
		}
	}
	
	public void recycleBitmaps(){
		Log.d("BRIBETOR","Recycling bitmaps");
		handle = null;
		for(Bitmap b:slowBitmaps)
			b.recycle();
		for(Bitmap b:lightningBitmaps)
			b.recycle();
		for(Bitmap b:teleBitmaps)
			b.recycle();
		for(Bitmap b:speedBitmaps)
			b.recycle();
		tileBackground.recycle();
		tileBackgroundEnd.recycle();
		hpred.recycle();
		hpgreen.recycle();
		hpred2.recycle();
		hpgreen2.recycle();
		glareBitmap.recycle();
		shadow1.recycle();
		shadow2.recycle();
		for(Bitmap b:voidAnimation.getBitmapList())
			b.recycle();
		nextArrow.dispose();
		playAgain.dispose();
		back.dispose();
		redBook.dispose();
		buyBook.dispose();
		for(int i = 0; i < 2; i++){
			for(int j = 0; j < 2; j++)
				readyIcons.get(i).getBitmap(j).recycle();
		}
		for(int p = 0; p < 2; p++){
			for(int i = 0; i < allSpellIcons.get(p).size(); i++){
				SpellIcon ic = allSpellIcons.get(p).get(i);
				ic.dispose();
			}
			playerGraphics.get(p).getGraphic().recycle();
		}
		System.gc();
		isRecycling = true;
	}
}
