/*
 * Each test starts the activity through GameDriver's setup, plays it only by taps, back keys and
 * frames of the paused clock, and then checks what the views, the timer text, the sound pool, the
 * stored preferences and the sent broadcasts show. Cards are found by their tags, so a test can
 * pick a pair or the joker whatever the deal. After each tap the test waits a whole TURN, because
 * a flip and the game's answer to it take clock time, and a tap during a flip meets disabled
 * cards.
 */
package com.briviro.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One test for each thing the game lets a player do, played from the launcher activity.
 */
public final class PlayTest extends GameDriver {

	@Test
	public void launchShowsMainScreenWithoutTitle() {
		// The window is requested without a title bar.
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(shown(R.id.start));
		assertTrue(shown(R.id.help));
		assertFalse(shown(R.id.helpLL));
	}

	@Test
	public void helpPanelOpensAtTopAndCloses() {
		ScrollView help = (ScrollView) activity.findViewById(R.id.gameHelpSV);
		ViewGroup texts = (ViewGroup) help.getChildAt(0);
		int[] helpTexts = { R.string.help1, R.string.help2, R.string.help3, R.string.help4 };
		// The help texts must be the first four children of the scroll view's only child, in this
		// order.
		for (int i = 0; i < helpTexts.length; i++)
			assertEquals(activity.getString(helpTexts[i]), ((TextView) texts.getChildAt(i)).getText().toString());

		tap(R.id.help);
		idle(100);
		assertTrue(shown(R.id.helpLL));
		// The help button stays disabled while the panel is open.
		assertFalse(activity.findViewById(R.id.help).isEnabled());
		// Scrolling down first lets the second opening show that the panel comes back at the top.
		help.scrollTo(0, 40);
		tap(R.id.close);
		assertFalse(shown(R.id.helpLL));
		assertTrue(activity.findViewById(R.id.help).isEnabled());

		tap(R.id.help);
		assertEquals(0, help.getScrollY());
		tap(R.id.closeHitArea);
		assertFalse(shown(R.id.helpLL));
		assertTrue(activity.findViewById(R.id.help).isEnabled());
		// The larger close area is enabled only while the panel is open.
		assertFalse(activity.findViewById(R.id.closeHitArea).isEnabled());
	}

	@Test
	public void startDealsFourPairsAndAJokerFaceDown() {
		startGame();
		assertTrue(shown(R.id.gameScreen));
		// The timer reads zero until the first card is tapped.
		assertEquals("00:00:00", timer());
		assertTrue(shown(R.id.btn_reset));

		Set<Integer> pictures = new HashSet<Integer>();
		for (String tag : new String[] { "PAIR1", "PAIR2", "PAIR3", "PAIR4" }) {
			List<FrameLayout> pair = withTag(tag);
			assertEquals(2, pair.size());
			int picture = front(pair.get(0));
			assertEquals(picture, front(pair.get(1)));
			pictures.add(picture);
		}
		// Four different pictures, each used twice, are drawn from the six small ones.
		assertEquals(4, pictures.size());
		assertTrue(Arrays.asList(R.drawable.small01, R.drawable.small02, R.drawable.small03,
				R.drawable.small04, R.drawable.small05, R.drawable.small06).containsAll(pictures));
		assertEquals(R.drawable.joker, front(withTag("JOKER").get(0)));
		for (FrameLayout card : cards())
			assertFalse(faceUp(card));
	}

	@Test
	public void pairStaysUpAndMissFlipsBack() throws Exception {
		startGame();
		FrameLayout first = withTag("PAIR1").get(0);
		tap(first);
		// Fifty milliseconds is inside the flip, when every card and the reset button are
		// disabled.
		idle(50);
		// no card reacts while a flip runs
		for (FrameLayout card : cards())
			assertFalse(card.isEnabled());
		assertFalse(activity.findViewById(R.id.btn_reset).isEnabled());
		idle(TURN);
		assertTrue(faceUp(first));
		// A card that is face up stays disabled, so tapping it again does nothing.
		assertFalse(first.isEnabled());

		turn(withTag("PAIR1").get(1));
		assertTrue(played(R.raw.pair));
		for (FrameLayout card : withTag("PAIR1")) {
			assertTrue(faceUp(card));
			assertFalse(card.isEnabled());
		}

		FrameLayout other = withTag("PAIR2").get(0), third = withTag("PAIR3").get(0);
		turn(other);
		turn(third);
		// On a miss both cards turn back down, play the miss sound and take taps again.
		assertTrue(played(R.raw.machigai));
		assertFalse(faceUp(other));
		assertFalse(faceUp(third));
		assertTrue(other.isEnabled());
	}

	@Test
	public void jokerFlipsBackThenSecondJokerDealsAnew() throws Exception {
		startGame();
		FrameLayout open = withTag("PAIR1").get(0), joker = withTag("JOKER").get(0);
		turn(open);
		turn(joker);
		assertTrue(played(R.raw.joker));
		assertFalse(faceUp(open));
		assertFalse(faceUp(joker));

		// The tags in card order record the deal, so a changed order shows a new deal.
		List<Object> deal = deal();
		tap(joker);
		idle(2000);
		for (FrameLayout card : cards())
			assertTrue(faceUp(card));
		idle(3000);
		for (FrameLayout card : cards())
			assertFalse(faceUp(card));
		assertNotEquals(deal, deal());
	}

	@Test
	public void resetShowsEveryCardAndDealsAnew() {
		startGame();
		turn(withTag("PAIR1").get(0));
		List<Object> deal = deal();

		tap(R.id.btn_reset);
		// Seven hundred milliseconds into a reset every card shows its face, and two seconds later
		// all are down and enabled again.
		idle(700);
		for (FrameLayout card : cards())
			assertTrue(faceUp(card));
		idle(2000);
		for (FrameLayout card : cards()) {
			assertFalse(faceUp(card));
			assertTrue(card.isEnabled());
		}
		assertNotEquals(deal, deal());
		assertEquals("00:00:00", timer());
		assertFalse(TimerManager.isRunning);
	}

	@Test
	public void timerCountsHoldsWhilePausedAndGoesOn() throws Exception {
		startGame();
		turn(withTag("PAIR1").get(0));
		String last = timer();
		// Each step sleeps 7 ms of real time and runs 10 ms of frames; the text has fixed-width
		// digits, so comparing strings checks that it never goes back, as "00:01:05" is above
		// "00:00:99".
		for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end;) {
			Thread.sleep(7);
			idle(10);
			assertTrue(timer() + " after " + last, timer().compareTo(last) >= 0);
			last = timer();
		}
		assertTrue(last, last.matches("\\d\\d:\\d\\d:\\d\\d") && !last.equals("00:00:00"));

		// While paused, 1.5 s of real time and frames leave the text unchanged.
		controller.pause();
		Thread.sleep(1500);
		idle(100);
		assertEquals(last, timer());

		// it goes on from where it held, without the paused time
		controller.resume();
		Thread.sleep(20);
		idle(100);
		// The gain after resuming must be under one second, so the 1.5 s spent paused was not
		// counted: "00:00:40" then "00:00:45" gives 5.
		long grown = hundredths(timer()) - hundredths(last);
		assertTrue(timer() + " after " + last, grown > 0 && grown < 100);
	}

	@Test
	public void fourthPairClearsAndShowsReward() throws Exception {
		startGame();
		match("PAIR1", "PAIR2", "PAIR3", "PAIR4");
		assertTrue(played(R.raw.gameclear));
		// The timer stops as the fourth pair is matched.
		assertFalse(TimerManager.isRunning);
		String time = timer();

		// leaving and coming back before the reward screen keeps the time stopped
		controller.pause().resume();
		// Three seconds after the clear the download screen shows big01, and its title carries the
		// time that stopped.
		idle(3000);
		assertTrue(shown(R.id.downloadScreen));
		assertEquals(R.drawable.big01, rewardShown());
		assertEquals(activity.getString(R.string.download_title) + "\nTIME  " + time,
				((TextView) activity.findViewById(R.id.title)).getText().toString());
		// After the first reward the count stored under totalvalue reads 0.
		assertEquals(0, activity.getSharedPreferences("MySharedPref", 0).getInt("totalvalue", -1));
	}

	@Test
	public void downloadSavesCroppedJpegThenNewGame() throws Exception {
		// Storage must read as mounted for the picture to be saved; without it the game shows a
		// toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		reachDownload();
		tap(R.id.downloadButton);

		// The default screen is wide, so the crop keeps big01's whole width.
		assertFirstRewardSaved(true);
		assertTrue(shown(R.id.completedImageView));

		idle(2000);
		assertTrue(shown(R.id.gameScreen));
		// Android 4.4 on refuses MEDIA_MOUNTED from an app; the saved file goes to the scanner.
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The first broadcast names the saved file, and each broadcast asks the media scanner to
		// scan.
		assertEquals(Uri.fromFile(firstRewardFile()), sent.get(0).getData());
		for (Intent intent : sent)
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.getAction());
	}

	@Test
	public void restartDealsNewGameAtOnce() {
		reachDownload();
		// Restart returns to a fresh deal at once, with no wait.
		tap(R.id.restartButton);
		assertTrue(shown(R.id.gameScreen));
		assertEquals("00:00:00", timer());
		for (FrameLayout card : cards()) {
			assertFalse(faceUp(card));
			assertTrue(card.isEnabled());
		}
	}

	@Test
	public void backLeavesGameThenFinishes() {
		startGame();
		turn(withTag("PAIR1").get(0));
		// The first back leaves the game for the main screen and stops the timer; the second
		// finishes the activity.
		back();
		assertTrue(shown(R.id.start));
		assertFalse(TimerManager.isRunning);

		back();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Turns "mm:ss:xx" into hundredths: "01:02:03" gives (1 * 60 + 2) * 100 + 3 = 6203.
	 */
	private static long hundredths(String time) {
		String[] mmssxx = time.split(":");
		return (Long.parseLong(mmssxx[0]) * 60 + Long.parseLong(mmssxx[1])) * 100 + Long.parseLong(mmssxx[2]);
	}

	/** The picture on a card's front */
	private static int front(FrameLayout card) {
		// The front is the card's first child, and the resource its background came from names the
		// picture.
		return shadowOf(card.getChildAt(0).getBackground()).getCreatedFromResId();
	}
}
