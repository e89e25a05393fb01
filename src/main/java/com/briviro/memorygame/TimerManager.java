/*
 * Shows the elapsed game time as minutes, seconds and hundredths in a TextView, redrawn every 10
 * ms by a Runnable posted on a Handler. initTimer must run before any other call because it finds
 * the text view. start records the start time, pause saves the last elapsed value, resume moves
 * the start time back by that value so counting goes on, and reset clears everything. The Handler
 * is created when the class loads, so that thread needs a Looper.
 */
package com.briviro.memorygame;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * @Class Name		TimerManager.java
 *
 */
final class TimerManager {

	public static volatile boolean 	isRunning;
	private static Handler 			mHandler = new Handler();
	private static TextView 		mTimerText;
	private static long 			mStartTime = 0, time , prevTime;
	private static int 				minutes = 0, seconds = 0, millis = 0;
	
	public static TimerState		mState;
	
	enum TimerState {
		STARTED, RESET, PAUSED, RESUMED
	}
	static {
		isRunning = false;
	}
	
	/**
	 * Only the STARTED and RESUMED states keep the loop going. Both branches compute the same
	 * value from mStartTime.
	 */
	private static final Runnable gameTimer = new Runnable() {
		public void run() {
			
			if (isRunning && mState == TimerState.STARTED) {
				time 		= System.currentTimeMillis() - mStartTime;
				// The third field is hundredths of a second. For example, 61234 ms shows
				// 01:01:23.
				millis 		= (int) (time / 10) % 100;
				seconds 	= (int) (time / 1000);
				minutes  	= seconds / 60;
				seconds 	= seconds % 60;
				
				mTimerText.setText(String.format("%02d:%02d:%02d", minutes, seconds, millis));
				mHandler.postDelayed(this, 10);	
				
			} else if (isRunning && mState == TimerState.RESUMED) {
				
				time 	= System.currentTimeMillis() - mStartTime;
				
				millis 		= (int) (time / 10) % 100;
				seconds 	= (int) (time / 1000);
				minutes  	= seconds / 60;
				seconds 	= seconds % 60;
				
				mTimerText.setText(String.format("%02d:%02d:%02d", minutes, seconds, millis));
				mHandler.postDelayed(this, 10);	
			} 
		}
	};
		
	// Initialize the timer
	public static final void initTimer(View v) {
		mTimerText 	= (TextView)v.findViewById(R.id.timer);
		mState 		= TimerState.RESET;
	}

	// Start the timer
	public static final void start() {
		mState 		= TimerState.STARTED;
		mStartTime 	= System.currentTimeMillis();
		mHandler.removeCallbacks(gameTimer);
		// The first tick comes after 100 ms. Removing pending callbacks first stops a second loop
		// from running beside the first.
		mHandler.postDelayed(gameTimer, 100);
		isRunning 	= true;
	}

	// Reset the timer
	public static final void reset() {
		mStartTime = 0;
		time = 0;
		prevTime = 0;
		millis 		= seconds = minutes = 0;
		mTimerText.setText(String.format("%02d:%02d:%02d", minutes, seconds, millis));
		isRunning 	= false;
		mHandler.removeCallbacks(gameTimer);
		mState 		= TimerState.RESET;
	}

	// Pause the timer
	public static final void pause() {
		mState 		= TimerState.PAUSED;
		// Saves the elapsed time from the last tick, not the exact pause moment.
		prevTime 	= time;
		isRunning 	= false;
		mHandler.removeCallbacks(gameTimer);
	}

	// Resume the timer
	public static final void resume() {
		mState 		= TimerState.RESUMED;
		isRunning 	= true;
		// For example, after a pause at 5000 ms, the start is set to now minus 5000, so the next
		// tick shows 00:05:00.
		mStartTime 	= System.currentTimeMillis() - prevTime;
		mHandler.postDelayed(gameTimer, 100);
	}
	
	// Return the current timer
	public static final String getTime() {
		// Returns the text shown at the last tick, not a freshly computed time.
		return (String) mTimerText.getText();
	}
}
