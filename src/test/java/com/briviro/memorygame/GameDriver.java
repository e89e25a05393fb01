package com.briviro.memorygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Class Name		GameDriver.java
 * @Description		Starts MemoryGameActivity as Android does and plays it through its views,
 * 					for the tests that extend it
 *
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class GameDriver {

	private static final int[] CARD_IDS = { R.id.card1, R.id.card2, R.id.card3, R.id.card4,
			R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9 };

	private static final long FRAME = 10;

	/** Long enough for a flip, a hint and what follows it to end */
	static final long TURN = 2500;

	ActivityController<MemoryGameActivity> controller;
	MemoryGameActivity activity;

	/** Frames come at the clock's pace, as on a device, so that flips and hints take their time. */
	@Before
	public void launch() {
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MemoryGameActivity.class).setup();
		activity = controller.get();
	}

	/** Pausing releases the static sound pool and timer, as leaving the app does. */
	@After
	public void leave() {
		controller.pause().stop().destroy();
	}

	/** Lets the clock run, a frame at a time, so that each frame draws the running animations. */
	static void idle(long millis) {
		for (long step = 0; step < millis; step += FRAME)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
	}

	/** A user's tap: fails on a view that is hidden or disabled. */
	void tap(View view) {
		shadowOf(view).checkedPerformClick();
	}

	void tap(int id) {
		tap(activity.findViewById(id));
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	boolean shown(int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	void startGame() {
		tap(R.id.start);
		idle(100);
	}

	/** Taps a card and waits until the game has answered. */
	void turn(FrameLayout card) {
		tap(card);
		idle(TURN);
	}

	List<FrameLayout> cards() {
		List<FrameLayout> cards = new ArrayList<FrameLayout>();
		for (int id : CARD_IDS)
			cards.add((FrameLayout) activity.findViewById(id));
		return cards;
	}

	List<FrameLayout> withTag(String tag) {
		List<FrameLayout> cards = new ArrayList<FrameLayout>();
		for (FrameLayout card : cards())
			if (tag.equals(card.getTag()))
				cards.add(card);
		return cards;
	}

	/** The tags in card order, which tell the deal */
	List<Object> deal() {
		List<Object> tags = new ArrayList<Object>();
		for (FrameLayout card : cards())
			tags.add(card.getTag());
		return tags;
	}

	static boolean faceUp(FrameLayout card) {
		return card.getChildAt(0).getVisibility() == View.VISIBLE
				&& card.getChildAt(1).getVisibility() != View.VISIBLE;
	}

	/** Turns the pairs whose tags are given, in that order. */
	void match(String... tags) {
		for (String tag : tags) {
			turn(withTag(tag).get(0));
			turn(withTag(tag).get(1));
		}
	}

	/** Clears a game and waits for the download screen. */
	void reachDownload() {
		startGame();
		match("PAIR1", "PAIR2", "PAIR3", "PAIR4");
		idle(3000);
	}

	String timer() {
		return ((TextView) activity.findViewById(R.id.timer)).getText().toString();
	}

	/** Where the first reward picture is saved */
	static File firstRewardFile() {
		return new File(Environment.getExternalStorageDirectory(), "Pictures/MAAYA_SAKAMOTO_0.jpg");
	}

	/** The picture that the download screen shows */
	int rewardShown() {
		return shadowOf(((ImageView) activity.findViewById(R.id.downloadImg)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks the JPEG saved for the first reward: big01 cropped at the aspect 2 x the screen's
	 * width : its height, keeping its whole width (a wide screen) or its whole height.
	 */
	void assertFirstRewardSaved(boolean wholeWidth) throws Exception {
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		Bitmap crop = BitmapFactory.decodeStream(new FileInputStream(firstRewardFile()), null, jpeg);
		assertEquals("image/jpeg", jpeg.outMimeType);
		Bitmap whole = BitmapFactory.decodeResource(activity.getResources(), R.drawable.big01);
		if (wholeWidth)
			assertEquals(whole.getWidth(), crop.getWidth());
		else
			assertEquals(whole.getHeight(), crop.getHeight());
		Display display = activity.getWindowManager().getDefaultDisplay();
		assertEquals(2.0 * display.getWidth() / display.getHeight(),
				(double) crop.getWidth() / crop.getHeight(), 0.02);
	}

	static boolean played(int rawId) throws Exception {
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawId);
	}
}
