package com.briviro.memorygame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 
 * @Class Name		SoundManager.java
 * @Description		This class will manage the music & sound effects
 *
 */
public final class SoundManager {
	/*
	 * Pool that loads and plays the sound effects.
	 */
	private static SoundPool mSoundPool;
	/*
	 * Hash map to store the soundID.
	 */
	private static HashMap<Integer, Integer> mSoundPoolMap;
	/*
	 * It will get the current volume, which will help to play music with the same volume
	 * user set.
	 */
	private static AudioManager mAudioManager;
	/*
	 * It will be required to load & play the sound effects
	 */
	private static Context mContext;
	
	/**
	 * 
	 * @ Description: Creates a SoundPool to load all the sound effects & music
	 */
	public static void initSounds(Context theContext) { 
		// Only the first call takes effect. Later contexts are ignored until releaseSoundResources
		// sets the pool to null.
		if (mSoundPool == null) {
			mContext 		= theContext;		
			// At most 4 streams play at once.
			mSoundPool 		= new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap 	= new HashMap<Integer, Integer>();
			mAudioManager 	= (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		}
	}
	
    /**
     * 
     * @param Index
     * @param SoundID
     */
	public static void addSound(int Index,int SoundID) {
		// Maps the caller's index to the pool's sound ID. initSounds must run first.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}
	
	/**
	 * 
	 * @param index
	 */
	public static void playSound(int index) {
		float streamVolume 	= mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Converts the volume to a 0..1 fraction. For example, 6 of 15 gives 0.4 for both
		// channels.
		streamVolume 		= streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The index must have been added with addSound. An unknown index gives null, which fails
		// when unboxed. Nothing plays after releaseSoundResources, as when a card ends its turn
		// after onPause.
		if (mSoundPool != null) {
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		}
	}
	
	/**
	 * Releases the resources used by the SoundPool.
	 */
	public static void releaseSoundResources() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool 		= null;
			mSoundPoolMap	.clear();
			mAudioManager	.unloadSoundEffects();
		}
	}
}
