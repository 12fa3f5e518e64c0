package bribetor.wizardwars;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * Static holder for sound effects and looping background music; all state is static and the
 * instance carries none.
 */
public class SoundManager {
 
    private static SoundManager _instance;
    private static SoundPool mSoundPool;
    private static HashMap<String, Integer> mSoundPoolMap;
    private static AudioManager mAudioManager;
    private static Context mContext;
    private static SharedPreferences prefs;
    private static MediaPlayer gameMusic;
    private static long fadeStartTime;
    public static boolean cleaned = false;
    
    public static boolean soundOn;
 
    private SoundManager(){
  
    }
 
    /**
     * Requests the instance of the Sound Manager and creates it if it does not exist.
     *
     * @return Returns the single instance of the SoundManager
     */

    public static synchronized SoundManager getInstance() 
    {
        if (_instance == null) 
        {
          _instance = new SoundManager();
        }
        return _instance;
      }
 
    /**
     * Initialises the storage for the sounds
     *
     * @param theContext The Application context
     */
    public static void initSounds(Context theContext) 
    { 
         mContext = theContext;
         // At most 4 effects play at once.
         mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
         mSoundPoolMap = new HashMap<String, Integer>();
         mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

         prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	 soundOn = prefs.getBoolean("sound", true);
    }
    
    /**
     * Add a new Sound to the SoundPool
     *
     * @param name - The name for retrieval
     * @param SoundID - The Android ID for the Sound asset.
     */

    public static void addSound(String name, int SoundID)
    {
        // SoundPool loads asynchronously; the map gets the sample ID at once, but playing before
        // loading ends may give no sound.
        mSoundPoolMap.put(name, mSoundPool.load(mContext, SoundID, 1));
    }
    
    public static void loadSounds(){
    	// These names are the keys playSound expects; "bounce" maps to the ping sample.
    	mSoundPoolMap.put("firein", mSoundPool.load(mContext, R.raw.firein, 1));
    	mSoundPoolMap.put("fireballhit", mSoundPool.load(mContext, R.raw.fireballhit, 1));
    	mSoundPoolMap.put("firewallup", mSoundPool.load(mContext, R.raw.firewallup, 1));
    	mSoundPoolMap.put("icein", mSoundPool.load(mContext, R.raw.icein, 1));
    	mSoundPoolMap.put("icehit", mSoundPool.load(mContext, R.raw.icehit, 1));
    	mSoundPoolMap.put("lightningin", mSoundPool.load(mContext, R.raw.lightningin, 1));
    	mSoundPoolMap.put("lightninghit", mSoundPool.load(mContext, R.raw.lightninghit, 1));
    	mSoundPoolMap.put("teleport", mSoundPool.load(mContext, R.raw.teleport, 1));
    	mSoundPoolMap.put("bounce", mSoundPool.load(mContext, R.raw.ping, 1));
    	mSoundPoolMap.put("bouncehit", mSoundPool.load(mContext, R.raw.bouncehit, 1));
    }
    
    public static void loadMusic() {
    	// Must run after initSounds, which sets mContext.
    	gameMusic = MediaPlayer.create(mContext, R.raw.gamemusic);
    	gameMusic.setLooping(true);
    	cleaned = false;
    }

    public static void playInitSound(int index) 
    {   
    }  
 
    /**
     * Plays a loaded sound at the music stream volume, with a random playback
     * rate between minSpeed and maxSpeed.
     *
     * @param name - The name of the sound to be played
     */
    public static void playSound(String name, float minSpeed, float maxSpeed) {  
    	if (soundOn && mSoundPool != null) {
        // Effects play at the music stream's volume as a 0 to 1 fraction, e.g. level 7 of 15 gives
        // about 0.47.
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // An unknown name gives null from the map, which fails when unboxed to int.
        mSoundPool.play(mSoundPoolMap.get(name), streamVolume, streamVolume, 1, 0, getSpeed(minSpeed, maxSpeed));
    	}
    }
    
    public static void playGameMusic() {
    	gameMusic.start();
    }
    
    public static void pauseGameMusic() {
    	// Any exception from the player is swallowed, so pausing never throws to the caller.
    	try{
    	if (gameMusic != null && gameMusic.isPlaying()) {
    		gameMusic.pause();
    	}
    	} catch ( Exception e) {
    		
    	}
    }
    
    public static float getSpeed(float min, float max)
    {
    	// Uniform in [min, max); min 0.9 and max 1.1 give rates from 0.9 up to just under 1.1.
    	return (float) Math.random() * (max - min) + min;
    }
 
    /**
     * Stops a sound from playing.
     *
     * @param index - Stream ID of the sound to stop, as SoundPool.play returns it
     */
    public static void stopSound(int index)
    {
         mSoundPool.stop(index);      
    }
 
    /**
     * Releases the SoundPool along with all the memory consumed by it, fades out
     * and releases the music, and nulls the reference to the SoundManager instance.
     *
     */
    public static void cleanup() { 
    	// Does nothing while sound is off or after a first cleanup, since the pool is nulled here.
    	if (soundOn && mSoundPool != null) {
    		mSoundPool.release();
    		mSoundPool = null;
    		mSoundPoolMap.clear();
    		mAudioManager.unloadSoundEffects();
    		startFade();
    		cleaned = true;
    	 }
    }
    /**
     * Blocks the calling thread for 2 seconds while fading the music linearly to silence, then
     * releases it and drops the instance.
     */
    public static void startFade() {
    	fadeStartTime = SystemClock.uptimeMillis();
    	while(SystemClock.uptimeMillis()-fadeStartTime < 2000) {
    		gameMusic.setVolume(1 - elapsedPart(), 1 - elapsedPart());
    	}
    	gameMusic.release();
    	_instance = null;
    }
    
    public static float elapsedPart() {
    	// Fraction of the 2000 ms fade that has passed; after 500 ms this is 0.25, so volume is
    	// 0.75.
    	return ((float)(SystemClock.uptimeMillis() - fadeStartTime)/2000);
    }
}
