/*
 * Plays the hint animations for a card turn and stops them again, all through static state shared
 * by three methods. initAnim must run first: it builds a scale animation for the hint symbol and
 * two slide-and-fade sets for the top and bottom hint images, and it keeps the views. playAnim
 * shows one hint view, starts the animations and starts the changeBG loop on the Handler. The loop
 * swaps that view's background between two drawables until stopAnim ends it, clears every
 * animation and hides all six views.
 */
package com.briviro.memorygame;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 
 * @Class Name		AnimationManager.java
 *
 */
public final class AnimationManager {
	/**
	 * Hint codes that playAnim accepts; any other value matches no case, so only the top and
	 * bottom sets play and current keeps its previous view.
	 */
	private static final int ANIM_PAIR		= 1;
	private static final int ANIM_NOT_PAIR	= 2;
	private static final int ANIM_JOKER		= 3;
	private static final int ANIM_CLEAR		= 4;
	
	private static AnimationSet		animSetTop;
	private static AnimationSet		animSetBot;
	private static Handler			mHandler;
	private static Context			mContext;
	private static ImageView		hintO;
	private static ImageView		hintX;
	private static ImageView		hintJ;
	private static ImageView		hintC;
	private static ImageView		hintTop;
	private static ImageView		hintBot;
	/**
	 * The view whose background changeBG flips. ANIM_CLEAR does not set it, so it keeps the view
	 * from the previous playAnim call.
	 */
	private static ImageView		current;
	public static ScaleAnimation	sScaleAnim;
	private static boolean			isRun;
	/**
	 * Which of the two background frames is shown (1 or 2). stopAnim does not reset it, so a new
	 * run may start on either frame.
	 */
	private static int				bg;
	
	static {
		isRun	= false;
		bg		= 1;
	}
	
	/**
	 * Builds the hint animations and keeps the hint views.
	 */
	public static void initAnim(Context context, ImageView o, ImageView x, ImageView j, ImageView c, ImageView hintTopView, ImageView hintBotView, int density) {
		mHandler = new Handler();
		mContext = context;
		/*
		 * Create a ScaleAnimation to scale from 2x to 0.5x
		 */
		sScaleAnim = new ScaleAnimation(2.0f, 0.5f, 2.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
       
		sScaleAnim.setDuration(500);
       
		animSetTop = new AnimationSet(true);
        animSetBot = new AnimationSet(true);
        
        AlphaAnimation aAnim = new AlphaAnimation(1, 0);
        aAnim.setDuration(600);
        
        int dimens;
        
        //For high density screen
        if (density == DisplayMetrics.DENSITY_HIGH) {
        	 // Turns dp into pixels and rounds them. For example, 30 dp at a display density of
        	 // 1.5 gives 45.5, which is cast to 45 px.
        	 dimens = (int)(30 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        } else {
        	 dimens = (int)(20 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        }
        
        // The top image slides up by dimens while the bottom one (below) slides down by the same
        // amount, and both fade through the shared alpha animation.
        TranslateAnimation tAnimTop = new TranslateAnimation(0, 0, 0, -dimens);
        tAnimTop.setDuration(600);
        
        animSetTop.addAnimation(tAnimTop);
        animSetTop.addAnimation(aAnim);
        
        TranslateAnimation tAnimBot = new TranslateAnimation(0, 0, 0, dimens);
        tAnimBot.setDuration(600);
        
        animSetBot.addAnimation(tAnimBot);
        animSetBot.addAnimation(aAnim);
        animSetBot.restrictDuration(600);

		hintO		= o;
		hintX		= x;
		hintJ		= j;
		hintC		= c;
		hintTop		= hintTopView;
		hintBot		= hintBotView;
	}
	
	public static void playAnim(int hint) {
		switch (hint) {
		case ANIM_PAIR:
			// The set durations are applied before both sets start at the end of this method. A
			// joker plays for 750 ms and a pair or non-pair for 500 ms.
			animSetTop.setDuration(500);
			animSetBot.setDuration(500);
			hintO.setVisibility(View.VISIBLE);
			hintO.startAnimation(sScaleAnim);
			current = hintO;
			break;		
		case ANIM_NOT_PAIR:
			animSetTop.setDuration(500);
			animSetBot.setDuration(500);
			hintX.setVisibility(View.VISIBLE);
			hintX.startAnimation(sScaleAnim);
			current = hintX;
			break;			
		case ANIM_JOKER:
			animSetTop.setDuration(750);
			animSetBot.setDuration(750);
			hintJ.setVisibility(View.VISIBLE);
			hintJ.startAnimation(sScaleAnim);
			current = hintJ;
			break;
		case ANIM_CLEAR:
			hintC.setVisibility(View.VISIBLE);
			break;		
		}
		// This must be true before the post, otherwise the first changeBG run would skip its work
		// and never post itself again.
		isRun = true;
		mHandler.post(changeBG);
		hintTop.startAnimation(animSetTop);
		hintBot.startAnimation(animSetBot);
	}
	
	private static Runnable changeBG = new Runnable() {
		public void run() {
			
			// The loop reposts itself every 15 ms for as long as isRun stays true.
			if (isRun) {
				
				if (current == hintO) {
					if (bg == 1) {
						current.setBackgroundResource(R.drawable.hint_o_2);
						bg = 2;
					} else {
						current.setBackgroundResource(R.drawable.hint_o_1);
						bg = 1;
					}
				} else if (current == hintX) {
					if (bg == 1) {
						current.setBackgroundResource(R.drawable.hint_x_2);
						bg = 2;
					} else {
						current.setBackgroundResource(R.drawable.hint_x_1);
						bg = 1;
					}
				} else if (current == hintJ) {
					if (bg == 1) {
						current.setBackgroundResource(R.drawable.hint_joker_2);
						bg = 2;
					} else {
						current.setBackgroundResource(R.drawable.hint_joker_1);
						bg = 1;
					}
				}	
				mHandler.postDelayed(this, 15);
			}

		}
	};
	
	public static void stopAnim() {
		isRun = false;
		// Setting isRun to false also stops a run that is already queued, and removeCallbacks
		// drops any pending post.
		mHandler.removeCallbacks(changeBG);
		
		hintO.clearAnimation();
		hintX.clearAnimation();
		hintJ.clearAnimation();
		hintC.clearAnimation();
		hintTop.clearAnimation();
		hintBot.clearAnimation();
		
		// The top and bottom images are hidden here too, although playAnim never makes them
		// visible.
		hintO.setVisibility(View.INVISIBLE);
		hintX.setVisibility(View.INVISIBLE);
		hintJ.setVisibility(View.INVISIBLE);
		hintC.setVisibility(View.INVISIBLE);
		hintTop.setVisibility(View.INVISIBLE);
		hintBot.setVisibility(View.INVISIBLE);
	}
}
