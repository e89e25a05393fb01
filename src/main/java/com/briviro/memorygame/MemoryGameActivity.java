package com.briviro.memorygame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briviro.memorygame.TimerManager.TimerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A memory matching card game with a download screen after each cleared game.
 */
public final class MemoryGameActivity extends Activity {

	/** Number of Cards to be used */
	private static final int TOTAL_CARDS = 9;

	/** Child indices of the front and back image inside each card */
	private static final int FRONT = 0;
	private static final int BACK = 1;

	/** An arrayList of image ids in order */
	private static final List<Integer> IMAGEVIEW_ID = Arrays.asList(
			R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5,
			R.id.card6, R.id.card7, R.id.card8, R.id.card9);

	/** Images offered for download, one after each cleared game */
	private static final int[] DOWNLOADABLE_IMG = new int[] { R.drawable.big01,
			R.drawable.big02, R.drawable.big03, R.drawable.big04,
			R.drawable.big05, R.drawable.big06 };

	/** Front images set in the cards */
	private static final List<Integer> FRONT_IMAGE = Arrays
			.asList(R.drawable.small01, R.drawable.small02, R.drawable.small03,
					R.drawable.small04, R.drawable.small05, R.drawable.small06);

	/** Back image set in cards */
	private static final int BACK_IMAGE = R.drawable.card;

	/** Joker's front image */
	private static final int JOKER_IMAGE = R.drawable.joker;

	/** An array of tags that should be added in cards */
	private static final String[] PAIR_TAG = { "PAIR1", "PAIR2", "PAIR3",
			"PAIR4" };

	private static final String JOKER_TAG = "JOKER";

	/** Preference key for the number of completed games */
	private static final String GAME_COMPLETED = "totalvalue";

	private int mTotalGameCompleted = 0;

	/** Preferences */
	private SharedPreferences mSharedPref;
	private String prefName = "MySharedPref";

	Flip3dAnimation flip1, flip2;

	/** To fetch the pixel values acroos various screen resolution */
	DisplayMetrics dm;

	private ScreenView mScreen;

	/**
	 * Flags that represent the card value, whether you got pair or Joker or
	 * not pair or Game completed.
	 */
	private static final int PAIR = 1, NOT_PAIR = 2, JOKER = 3, CLEAR = 4;

	private boolean isPerformedByResetBtn;

	/** Cards of the game screen in shuffled order. */
	private List<FrameLayout> mCardList;

	/** List that tracks which Cards are currently matched */
	private List<FrameLayout> mMatchedPairList;

	private FrameLayout previousCard, currentCard;

	private String firstCardClick, secondCardClick;

	/**
	 * Variable that hold the value. Is it pair or not pair or Joker or total
	 * game completed.
	 */
	GameHint mGameHint;

	/**
	 * Boolean flag that is used to track whether user click joker or not. By
	 * default set to false and returns true if user select a joker.
	 */
	private boolean isJokerClicked = false;

	// KEEP track of remaining pair
	private int mPairRemaining = 4;

	private Handler mHandler = new Handler();

	/** ResetButton used inside gamescreen only */
	private Button resetBtn;

	private float centerX, centerY;

	enum GameHint {
		PAIR, NOT_PAIR, JOKER, GAME_OVER
	}

	enum ScreenView {
		MAIN, GAME, DOWNLOAD
	}

	/**
	 * Flips every card still showing its back to the front, then schedules
	 * flipAllCardsToBack.
	 */
	private Runnable flipAllCardsToFront = new Runnable() {

		@Override
		public void run() {

			disableCardClick();

			for (FrameLayout fl : mCardList) {
				// Only cards still face down are turned, so open and matched cards do not flip
				// twice.
				if (fl.getChildAt(BACK).getVisibility() == View.VISIBLE) {
					flipAllToFront(fl);
				}
			}
			// a shorter delay when triggered by the reset button
			if (isPerformedByResetBtn)
				mHandler.postDelayed(flipAllCardsToBack, 600);
			else
				mHandler.postDelayed(flipAllCardsToBack, 2000);
		}
	};

	/**
	 * Runnable for flipping all cards to their backside. Once this runnable
	 * finishes its task, resetGameAfterFlip will be called after 700 ms.
	 */
	private Runnable flipAllCardsToBack = new Runnable() {
		@Override
		public void run() {
			for (FrameLayout card : mCardList)
				flipCardToBack(card, 350);

			// resetGame removes every card view and deals again, so no card animation should
			// depend on the old views after this point.
			mHandler.postDelayed(resetGameAfterFlip, 700);

		}
	};

	/**
	 * Runnable that is called from flipAllCardsToBack once all cards are at
	 * backside and then the reset will happen accordingly.
	 */
	private Runnable resetGameAfterFlip = new Runnable() {
		@Override
		public void run() {
			resetGame();
		}
	};

	private View.OnClickListener cardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// the timer starts with the first card click
			if (!TimerManager.isRunning)
				TimerManager.start();

			currentCard = (FrameLayout) view;

			flipCardToFront(currentCard);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content view is set, so it comes before
		// initMainScreen.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// screen metrics used for sizing the views
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		initMainScreen();

	}

	private void initMainScreen() {
		// Initialize the main Screen and other utilities
		setContentView(R.layout.main);
		mScreen = ScreenView.MAIN;

		final Button startButton = (Button) findViewById(R.id.start);

		final Button helpButton = (Button) findViewById(R.id.help);
		final Button closeButton = (Button) findViewById(R.id.close);

		final ScrollView helpScrollView = (ScrollView) findViewById(R.id.gameHelpSV);
		final LinearLayout helpLinearLayout = (LinearLayout) findViewById(R.id.helpLL);
		final View closeHitView = findViewById(R.id.closeHitArea);

		// Location where scroll bars have problem. set the height on HighRes
		// Screen.
		int height = dm.heightPixels;

		// On screens taller than 800 px, the extra height is added to the help panel. For example,
		// 1280 px gives 480 extra pixels on top of the dimension value.
		if (height > 800) {
			int extraPixelToBeUsed = height - 800;

			int currentHelpHeight = (int) (getResources().getDimension(
					R.dimen.helpscrollview_height) + extraPixelToBeUsed);

			LayoutParams lp = helpLinearLayout.getLayoutParams();
			lp.height = currentHelpHeight;
			helpLinearLayout.setLayoutParams(lp);
		}

		// When user click on start button
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initGame();

				// when game is started the button is no longer required
				helpButton.setOnClickListener(null);
				closeButton.setOnClickListener(null);
				startButton.setOnClickListener(null);
				closeHitView.setOnClickListener(null);
			}

		});

		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help button stays disabled while the panel is open. Closing the panel
				// enables it again.
				v.setEnabled(false);
				helpScrollView.scrollTo(0, 0);
				helpLinearLayout.setVisibility(View.VISIBLE);

				closeHitView.setEnabled(true);
				helpScrollView.setScrollbarFadingEnabled(false);
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpLinearLayout.setVisibility(View.INVISIBLE);

				helpButton.setEnabled(true);
				closeHitView.setEnabled(false);

			}
		});

		closeHitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping outside the panel works the same way as the close button.
				closeButton.performClick();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sounds are released on every pause and loaded again in onResume.
		SoundManager.releaseSoundResources();

		// The timer is paused only while it is running on the game screen. onResume resumes it
		// only if it was paused while pairs remain, as gameOver pauses it for good after the last.
		if (mScreen == ScreenView.GAME) {
			if (TimerManager.mState == TimerState.STARTED
					|| TimerManager.mState == TimerState.RESUMED)
				TimerManager.pause();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		initSoundResources();

		if (mScreen == ScreenView.GAME) {

			if (TimerManager.mState == TimerState.PAUSED && mPairRemaining != 0)
				TimerManager.resume();
		}
	}

	// android process calls this method when user press the back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;

		// A repeat count of 0 reacts only to the first key down, so holding Back does not act on
		// several screens in a row.
		if (keyCode == KeyEvent.KEYCODE_BACK && mScreen == ScreenView.GAME
				&& event.getRepeatCount() == 0) {
			returnToMainScreen();

			handled = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK && mScreen == ScreenView.MAIN
				&& event.getRepeatCount() == 0) {
			finish();

			handled = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK && mScreen == ScreenView.DOWNLOAD
				&& event.getRepeatCount() == 0) {
			
			View restartButton = findViewById(R.id.restartButton);
			restartButton.performClick();
			// The restart click is not enough by itself. The pending return posted by
			// DownloadManager is removed so it cannot run after the game restarts.
			DownloadManager.mHandler.removeCallbacks(DownloadManager.backToGame);

			handled = true;

		}else
			 handled = super.onKeyDown(keyCode, event);
		
		return handled;
	}


	/**
	 * Method to return back to main screen when user press back button. Reset
	 * the timer, remove all pending callbacks and runnable that may interrupt
	 * while user is on other different screen.. and basically clean all the
	 * related things
	 */
	private void returnToMainScreen() {
		// Pending runnables are removed first. Otherwise they would run against the main screen
		// layout, where the card views do not exist.
		mHandler.removeCallbacks(downloadImage);
		mHandler.removeCallbacks(flipAllCardsToFront);
		mHandler.removeCallbacks(flipAllCardsToBack);
		mHandler.removeCallbacks(resetGameAfterFlip);

		TimerManager.reset();

		SoundManager.releaseSoundResources();

		// resetGame must run while the game layout is still set, because newGame looks the cards
		// up with findViewById. Only after that is the main layout inflated.
		resetGame();

		initMainScreen();
	}

	private void centerHintPosition() {

		// Converts dp to pixels and rounds by adding 0.5. For example, 5 dp at density 1.5 gives
		// (int)(7.5 + 0.5) = 8 px.
		int HINT_MARGINS = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		int RESETBTN_H = findViewById(R.id.btn_reset).getLayoutParams().height;
		int ATTEMPTS_H = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		int MGN_TOP = ATTEMPTS_H + RESETBTN_H + (HINT_MARGINS * 2);
		int BACK_H = (int) (76 * getResources().getDisplayMetrics().density + 0.5f);
		final int TOP_SCALE_Y = MGN_TOP + BACK_H;

		// Below SDK 8 the hints are pulled up with negative top margins. From SDK 8 on they are
		// pushed up with bottom margins of half that height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {

			((MarginLayoutParams) findViewById(R.id.hintJ).getLayoutParams())
					.setMargins(0, -MGN_TOP, 0, 0);
			((MarginLayoutParams) findViewById(R.id.hintC).getLayoutParams())
					.setMargins(0, -MGN_TOP, 0, 0);
			((MarginLayoutParams) findViewById(R.id.hintX).getLayoutParams())
					.setMargins(0, -MGN_TOP, 0, 0);
			((MarginLayoutParams) findViewById(R.id.hintO).getLayoutParams())
					.setMargins(0, -MGN_TOP, 0, 0);

			((MarginLayoutParams) findViewById(R.id.hintTop).getLayoutParams())
					.setMargins(0, -TOP_SCALE_Y, 0, 0);
			((MarginLayoutParams) findViewById(R.id.hintBottom)
					.getLayoutParams()).setMargins(0, 0, 0, 0);

		} else {
			MGN_TOP = MGN_TOP / 2;

			((MarginLayoutParams) findViewById(R.id.hintJ).getLayoutParams())
					.setMargins(0, 0, 0, MGN_TOP);
			((MarginLayoutParams) findViewById(R.id.hintC).getLayoutParams())
					.setMargins(0, 0, 0, MGN_TOP);
			((MarginLayoutParams) findViewById(R.id.hintX).getLayoutParams())
					.setMargins(0, 0, 0, MGN_TOP);
			((MarginLayoutParams) findViewById(R.id.hintO).getLayoutParams())
					.setMargins(0, 0, 0, MGN_TOP);

			((MarginLayoutParams) findViewById(R.id.hintTop).getLayoutParams())
					.setMargins(0, 0, 0, MGN_TOP * 2);

		}

	}

	/**
	 * This method sets the Sound resources.
	 */
	private void initSoundResources() {
		SoundManager.initSounds(getBaseContext());

		// The ids are the PAIR, NOT_PAIR, JOKER and CLEAR constants that showGameHint plays.
		SoundManager.addSound(PAIR, R.raw.pair);
		SoundManager.addSound(NOT_PAIR, R.raw.machigai);
		SoundManager.addSound(JOKER, R.raw.joker);
		SoundManager.addSound(CLEAR, R.raw.gameclear);

	}

	/**
	 * Initialize the game
	 */
	private void initGame() {

		// Inflate the gamescreen
		setContentView(R.layout.gamescreen);
		mScreen = ScreenView.GAME;

		centerHintPosition();

		// sounds for pair, not pair, joker and game completed
		initSoundResources();

		AnimationManager
				.initAnim(this, (ImageView) findViewById(R.id.hintO),
						(ImageView) findViewById(R.id.hintX),
						(ImageView) findViewById(R.id.hintJ),
						(ImageView) findViewById(R.id.hintC),
						(ImageView) findViewById(R.id.hintTop),
						(ImageView) findViewById(R.id.hintBottom),
						dm.densityDpi);
		AnimationManager.sScaleAnim.setAnimationListener(onHintFinish);

		// Init the timer
		TimerManager.initTimer(findViewById(R.id.timer));

		mMatchedPairList = new ArrayList<FrameLayout>();
		mCardList = new ArrayList<FrameLayout>(TOTAL_CARDS);

		// the flip center is taken from the card bitmap so the animation
		// fits every pixel density

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.card);

		// The pivot comes from the card bitmap so the flip turns around the card centre at any
		// density.
		centerX = bmp.getWidth() / 2.0f;
		centerY = bmp.getHeight() / 2.0f;

		// The single card flip animations are created once for this activity and shared to avoid
		// creating the same animation objects again.
		if (flip1 == null) {
			flip1 = new Flip3dAnimation(0, 90, centerX, centerY);
			flip1.setDuration(130);
			flip1.setInterpolator(new AccelerateInterpolator());
		}

		if (flip2 == null) {
			flip2 = new Flip3dAnimation(-90, 0, centerX, centerY);
			flip2.setDuration(250);
			flip2.setInterpolator(new DecelerateInterpolator());
		}

		resetBtn = (Button) findViewById(R.id.btn_reset);
		resetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);

				// The runnable runs only after this click handler returns, so the flag set below
				// is already true when it is read.
				mHandler.post(flipAllCardsToFront);

				isPerformedByResetBtn = true;
			}
		});

		newGame();
	}

	private void flipAllToFront(final FrameLayout fl) {

		final Flip3dAnimation animFlipFront = new Flip3dAnimation(
				0, 90, centerX, centerY);

		animFlipFront.setDuration(250);
		animFlipFront.setInterpolator(new AccelerateInterpolator());

		animFlipFront.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				Flip3dAnimation animFlipBack;

				animFlipBack = new Flip3dAnimation(-90, 0,
						centerX, centerY);

				animFlipBack.setDuration(250);
				animFlipBack.setInterpolator(new DecelerateInterpolator());

				animFlipBack.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						fl.getChildAt(FRONT).clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}

				});
				fl.getChildAt(BACK).setVisibility(View.GONE);
				fl.getChildAt(BACK).clearAnimation();

				fl.getChildAt(FRONT).setVisibility(View.VISIBLE);
				fl.getChildAt(FRONT).requestFocus();
				fl.getChildAt(FRONT).startAnimation(animFlipBack);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}

		});

		fl.getChildAt(BACK).startAnimation(animFlipFront);
	}

	/**
	 * This method reset the game to fresh start. It also clear the status of
	 * all cards that is such as pair or not pair or flipped card etc.
	 */
	private void resetGame() {

		TimerManager.reset();
		for (FrameLayout fl : mCardList) {
			fl.clearAnimation();
			fl.removeAllViews();
			fl.clearDisappearingChildren();
			fl.setEnabled(true);
		}
		mCardList.clear();

		// clear all the One By One card selection
		isJokerClicked = false;
		clearUserSelection();

		mPairRemaining = 4;
		mMatchedPairList.clear();
		isPerformedByResetBtn = false;
		resetBtn.setEnabled(true);

		newGame();
	}

	/**
	 * This method prepares a new game by shuffling the card ids and the front
	 * images, then deals the pairs and the joker onto the cards.
	 */
	private void newGame() {

		// use collection shuffle method to shuffle
		Collections.shuffle(IMAGEVIEW_ID);
		// Both static lists are shuffled in place, so card positions and pictures change on every
		// deal. Arrays.asList allows this because shuffling only swaps elements and never changes
		// the size.
		Collections.shuffle(FRONT_IMAGE);

		// Add all the FrameLayout #IDs into Arraylist so that we can track all
		// the frameLayout with its individual objects easily.
		for (int i : IMAGEVIEW_ID) {
			FrameLayout fl = (FrameLayout) findViewById(i);
			mCardList.add(fl);
		}

		final ViewGroup.LayoutParams CLIP_PARAMS;

		// On low-density screens each card view gets a fixed 75 x 110 dp size. Other densities
		// wrap the image size.
		if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {

			final int UNIT_WIDTH = (int) (75 * getResources().getDisplayMetrics().density + 0.5f);

			final int UNIT_HEIGHT = (int) (110 * getResources()
					.getDisplayMetrics().density + 0.5f);

			CLIP_PARAMS = new ViewGroup.LayoutParams(UNIT_WIDTH, UNIT_HEIGHT);

		} else
			CLIP_PARAMS = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

		// Cards 0-1 get pair 0, 2-3 pair 1, 4-5 pair 2, 6-7 pair 3 and card 8 the joker. Only the
		// first four of the six shuffled front images are used in a game.
		int pair = 0;

		for (int i = 0; i < TOTAL_CARDS; i++) {

			if (i == 2)
				pair = 1;

			if (i == 4)
				pair = 2;

			if (i == 6)
				pair = 3;

			ImageView iv = new ImageView(this);

			iv.setLayoutParams(CLIP_PARAMS);

			// The front view starts hidden; it is always stored as child 0
			iv.setVisibility(View.INVISIBLE);

			// Joker at last
			if (i == 8) {
				iv.setBackgroundResource(JOKER_IMAGE);

			} else {
				iv.setBackgroundResource(FRONT_IMAGE.get(pair));
			}

			ImageView back = new ImageView(this);
			back.setBackgroundResource(BACK_IMAGE);
			back.setLayoutParams(CLIP_PARAMS);

			// add the front and back views inside the framelayout
			FrameLayout f = mCardList.get(i);
			// The front must be added before the back so that it lands at child index FRONT (0)
			// and the back at BACK (1).
			f.addView(iv);
			f.addView(back);

			if (i != 8) {
				// Both cards of a pair get the same String object from PAIR_TAG. checkCardTag
				// relies on this because it compares tags by reference.
				f.setTag(PAIR_TAG[pair]);
			} else {
				f.setTag(JOKER_TAG);
			}
			f.setOnClickListener(cardClickListener);

		}
	}

	/**
	 * Flips the card to its front using the shared flip animations, then
	 * checks its tag.
	 */
	private void flipCardToFront(final FrameLayout fl) {

		// flip1 and flip2 are shared, so their listeners are replaced on every call. Clicks are
		// disabled when the flip starts, so only one card flips through them at a time.
		flip1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				flip2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						fl.getChildAt(FRONT).clearAnimation();
						checkCardTag();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});
				fl.getChildAt(BACK).setVisibility(View.GONE);
				fl.getChildAt(BACK).clearAnimation();

				fl.getChildAt(FRONT).setVisibility(View.VISIBLE);
				fl.getChildAt(FRONT).requestFocus();
				fl.getChildAt(FRONT).startAnimation(flip2);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				// Blocks further clicks and the reset button until checkCardTag has decided the
				// result.
				disableCardClick();
			}
		});

		fl.getChildAt(BACK).startAnimation(flip1);
	}

	private void flipCardToBack(final FrameLayout fl, int duration) {

		final Flip3dAnimation anim1 = new Flip3dAnimation(0,
				-90, centerX, centerY);
		anim1.setDuration(duration);
		anim1.setInterpolator(new AccelerateInterpolator());

		anim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				Flip3dAnimation anim2;
				anim2 = new Flip3dAnimation(90, 0, centerX,
						centerY);

				anim2.setDuration(duration);
				anim2.setInterpolator(new DecelerateInterpolator());
				anim2.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						fl.getChildAt(BACK).clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});
				fl.getChildAt(FRONT).setVisibility(View.GONE);
				fl.getChildAt(FRONT).clearAnimation();

				fl.getChildAt(BACK).setVisibility(View.VISIBLE);
				fl.getChildAt(BACK).requestFocus();
				fl.getChildAt(BACK).startAnimation(anim2);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}

		});
		fl.getChildAt(FRONT).startAnimation(anim1);
	}

	private void disableCardClick() {

		for (FrameLayout card : mCardList)
			card.setEnabled(false);

		resetBtn.setEnabled(false);
	}

	/**
	 * Re-enable the clicks on all cards except the current card and the
	 * matched pairs.
	 */
	private void enableCardClick() {

		for (FrameLayout card : mCardList)
			card.setEnabled(true);

		// the card that is currently face up stays disabled

		if (currentCard != null)
			currentCard.setEnabled(false);

		for (FrameLayout card : mMatchedPairList)
			card.setEnabled(false);

		resetBtn.setEnabled(true);
	}

	/**
	 * With the current game state, we can get the UI state. With the state, we
	 * can then show the user alerts accordingly
	 */
	private void showGameHint() {

		disableCardClick();

		switch (mGameHint) {
		case PAIR:
			SoundManager.playSound(PAIR);
			AnimationManager.playAnim(PAIR);

			break;
		case NOT_PAIR:
			SoundManager.playSound(NOT_PAIR);
			AnimationManager.playAnim(NOT_PAIR);

			// The same int constants are the sound ids registered in initSoundResources.
			break;
		case JOKER:
			SoundManager.playSound(JOKER);
			AnimationManager.playAnim(JOKER);

			break;
		case GAME_OVER:
			AnimationManager.playAnim(CLEAR);
			SoundManager.playSound(CLEAR);

			gameOver();

			break;

		}
	}

	/**
	 * Once the hint animation finishes, stop it and proceed with the result of
	 * the current game state.
	 */
	private Animation.AnimationListener onHintFinish = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			AnimationManager.stopAnim();
			evaluateResult();
		}
	};

	/**
	 * Evaluates the result by the current game state set and proceed further
	 * from there. Flip cards to their backside or keep matched cards open.
	 */

	private void evaluateResult() {

		// GAME_OVER has no case here because showGameHint has already called gameOver.
		switch (mGameHint) {
		case PAIR:
			mMatchedPairList.add(previousCard);
			mMatchedPairList.add(currentCard);

			currentCard.setEnabled(false);
			previousCard.setEnabled(false);

			// do the subsequence operation after 50 millisecond
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					clearUserSelection();
					enableCardClick();
				}
			}, 50);

			break;

		case NOT_PAIR:
			flipCardToBack(previousCard, 250);
			// Each half of the flip takes 250 ms, about 500 ms in total, which matches the 500 ms
			// delay before the selection is cleared and clicks come back.
			flipCardToBack(currentCard, 250);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					clearUserSelection();
					enableCardClick();
				}
			}, 500);

			break;

		case JOKER:
			// a second joker shows all cards and then resets the game

			if (isJokerClicked == false) {

				if (previousCard != null)
					flipCardToBack(previousCard, 250);

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Set only after the 500 ms flip back, so a joker reached during that time
						// still counts as the first.
						isJokerClicked = true;
						clearUserSelection();
						enableCardClick();
					}
				}, 500);

				flipCardToBack(currentCard, 250);

			} else {
				isPerformedByResetBtn = false;
				mHandler.post(flipAllCardsToFront);
			}
			break;
		}

	}

	/**
	 * Checks the tag of the card just turned face up and decides the next
	 * game state: joker, first card of a pair, pair, not pair or game over.
	 */
	private void checkCardTag() {

		// Joker must have to process as prior priority
		if (currentCard.getTag() == JOKER_TAG) {

			mGameHint = GameHint.JOKER;
			showGameHint();

		} else if (firstCardClick == null && secondCardClick == null) {
			firstCardClick = (String) currentCard.getTag();
			previousCard = currentCard;
			// After the first card, currentCard is also previousCard, and enableCardClick keeps it
			// disabled so it cannot be picked again as the second card.
			enableCardClick();

		} else {
			secondCardClick = (String) currentCard.getTag();

			// This reference comparison only matches because the tags are the shared constants set
			// in newGame.
			if (firstCardClick == secondCardClick) {
				mPairRemaining--;

				// There are four pairs, so the fourth match ends the game instead of showing the
				// pair hint.
				if (mPairRemaining != 0) {
					mGameHint = GameHint.PAIR;
					showGameHint();

				} else {
					mGameHint = GameHint.GAME_OVER;
					showGameHint();

				}

			} else {

				mGameHint = GameHint.NOT_PAIR;
				showGameHint();
			}

		}
	}

	/**
	 * Once two cards are evaluated, we can clear all the user selection (One by
	 * One).
	 */
	private void clearUserSelection() {
		previousCard = null;
		currentCard = null;
		firstCardClick = null;
		secondCardClick = null;
	}

	/**
	 * If game completed, stop the timer and show the download screen after 3
	 * seconds.
	 */
	private void gameOver() {

		disableCardClick();

		View restartButton = findViewById(R.id.btn_reset);
		// The reset button is unhooked so it cannot start a reset while the download screen is
		// pending.
		restartButton.setOnClickListener(null);

		// The timer is paused rather than reset, so its time is still available for the download
		// screen.
		TimerManager.pause();

		// The download screen appears 3 seconds after the clear hint starts. Leaving the game
		// cancels this in returnToMainScreen.
		mHandler.postDelayed(downloadImage, 3000);
	}

	private Runnable downloadImage = new Runnable() {
		@Override
		public void run() {
			SoundManager.releaseSoundResources();
			prepareToDownload();
		}
	};

	/**
	 * Inflate the download screen. And handle the click of download and
	 * restart button
	 */
	private void prepareToDownload() {

		setContentView(R.layout.download);

		mScreen = ScreenView.DOWNLOAD;

		// check whether value is already stored in preference file for this app
		mTotalGameCompleted = getSharedPreferences(prefName, MODE_PRIVATE).getInt(
				GAME_COMPLETED, -1);

		// The stored count defaults to -1 when missing, so the first cleared game gets index 0 and
		// the first image.
		mTotalGameCompleted = mTotalGameCompleted + 1;

		// Wraps around after the last of the six images. For example, a stored 5 becomes 6 here,
		// which is past index 5, so it starts again at 0.
		if (mTotalGameCompleted > DOWNLOADABLE_IMG.length - 1)
			mTotalGameCompleted = 0;

		final int imageToDownload = DOWNLOADABLE_IMG[mTotalGameCompleted];

		// store the new completed game count
		mSharedPref = getSharedPreferences(prefName, MODE_PRIVATE);
		// The wrapped index, not a running total, is what gets stored, so the stored value always
		// stays within 0..5.
		SharedPreferences.Editor ed = mSharedPref.edit();
		ed.putInt(GAME_COMPLETED, mTotalGameCompleted);
		ed.commit();

		((ImageView) findViewById(R.id.downloadImg))
				.setImageResource(imageToDownload);

		String titleDownload = getResources().getString(R.string.download_title);
		// The timer was paused in gameOver, so this shows the time at which the last pair was
		// found.
		titleDownload = titleDownload + "\nTIME  " + TimerManager.getTime();
		((TextView) findViewById(R.id.title)).setText(titleDownload);

		findViewById(R.id.downloadButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						downloadImage(imageToDownload);
					}
				});

		findViewById(R.id.restartButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ImageView) findViewById(R.id.downloadImg))
								.setImageResource(0);

						findViewById(R.id.restartButton).setOnClickListener(
								null);
						findViewById(R.id.downloadButton).setOnClickListener(
								null);

						// initGame inflates the game layout and deals. resetGame then clears that
						// deal and restores the flags and counters before dealing again.
						initGame();
						resetGame();
					}
				});

	}

	private void downloadImage(int img) {
		final Button restartButton = (Button) findViewById(R.id.restartButton);
		final ImageView completedImageView = (ImageView) findViewById(R.id.completedImageView);
		DownloadManager.processImage(this, img, mTotalGameCompleted,
				restartButton, completedImageView);
	}

}
