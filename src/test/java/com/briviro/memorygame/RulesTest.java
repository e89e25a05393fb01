/*
 * Tests the rules behind play through the same taps and frames as GameDriver: which cards stay
 * locked after a miss, that the joker and pair counts restart with each deal, how the reward count
 * wraps, how the crop fits a narrow screen, what a download does when the file exists or storage
 * is missing, and what back and pausing cancel or keep.
 */
package com.briviro.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * The rules and branches that play rests on.
 */
public final class RulesTest extends GameDriver {

	@Test
	public void missReopensCardsButMatchedPairStaysLocked() {
		startGame();
		// After a pair is matched, a miss re-enables only the missed cards and leaves the matched
		// pair up and locked.
		match("PAIR1");
		FrameLayout miss = withTag("PAIR2").get(0);
		turn(miss);
		turn(withTag("PAIR3").get(0));
		assertTrue(miss.isEnabled());
		for (FrameLayout card : withTag("PAIR1")) {
			assertTrue(faceUp(card));
			assertFalse(card.isEnabled());
		}
	}

	@Test
	public void jokerAndPairCountsStartAgainWithEachDeal() throws Exception {
		startGame();
		match("PAIR1");
		// a joker with no open card turns only itself back
		turn(withTag("JOKER").get(0));
		assertTrue(played(R.raw.joker));
		assertFalse(faceUp(withTag("JOKER").get(0)));

		// After a reset the joker turns back alone, so the joker seen before the reset was not
		// counted.
		tap(R.id.btn_reset);
		idle(3000);
		FrameLayout joker = withTag("JOKER").get(0);
		turn(joker);
		for (FrameLayout card : cards())
			assertFalse(faceUp(card));
		assertTrue(joker.isEnabled());

		// Only three pairs are matched in this deal, so there is no clear sound and the game
		// screen remains.
		match("PAIR2", "PAIR3", "PAIR4");
		assertFalse(played(R.raw.gameclear));
		idle(3000);
		assertTrue(shown(R.id.gameScreen));
	}

	@Test
	public void rewardWrapsToTheFirstAfterTheSixth() {
		// With 5 stored, the next reward is big01 and the count goes back to 0.
		activity.getSharedPreferences("MySharedPref", 0).edit().putInt("totalvalue", 5).commit();
		reachDownload();
		assertEquals(R.drawable.big01, rewardShown());
		assertEquals(0, activity.getSharedPreferences("MySharedPref", 0).getInt("totalvalue", -1));
	}

	@Test
	@Config(qualifiers = "w100dp-h300dp")
	public void narrowScreenCropKeepsWholeHeight() throws Exception {
		// A screen 100dp wide and 300dp high is narrow, so the crop keeps big01's whole height.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		reachDownload();
		tap(R.id.downloadButton);
		assertFirstRewardSaved(false);
	}

	@Test
	public void savedPictureIsNeverOverwritten() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = firstRewardFile();
		saved.getParentFile().mkdirs();
		// A file already at the reward path makes the download show the image_exist toast, leave
		// the file as it was and skip the completed picture, but the game screen still returns.
		try (FileWriter out = new FileWriter(saved)) {
			out.write("kept");
		}
		reachDownload();
		tap(R.id.downloadButton);
		assertEquals(activity.getString(R.string.image_exist), ShadowToast.getTextOfLatestToast());
		assertEquals("kept", new String(Files.readAllBytes(saved.toPath())));
		assertFalse(shown(R.id.completedImageView));

		idle(2500);
		assertTrue(shown(R.id.gameScreen));
	}

	@Test
	public void noCardGivesToastThenNewGame() {
		// With storage not mounted the download shows the no_sdcard toast, and restart stays
		// disabled until the game screen returns.
		reachDownload();
		tap(R.id.downloadButton);
		assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.restartButton).isEnabled());

		idle(2500);
		assertTrue(shown(R.id.gameScreen));
	}

	@Test
	public void backCancelsWhatIsPending() {
		// on the game screen, the download screen due after the clear
		startGame();
		match("PAIR1", "PAIR2", "PAIR3", "PAIR4");
		// Back right after the clear cancels the download screen that was due, so the main screen
		// remains four seconds on.
		back();
		idle(4000);
		assertTrue(shown(R.id.start));

		// on the download screen, the return to the game due after a download
		reachDownload();
		tap(R.id.downloadButton);
		// Back after a download returns to the game at once and removes the pending return.
		back();
		assertTrue(shown(R.id.gameScreen));
		assertFalse(DownloadManager.mHandler.hasCallbacks(DownloadManager.backToGame));
	}

	@Test
	public void leavingBeforeTheFirstTapOrWhileACardTurns() throws Exception {
		startGame();
		// Pausing and resuming before any card is tapped leaves the timer stopped at zero.
		controller.pause().resume();
		idle(200);
		assertFalse(TimerManager.isRunning);
		assertEquals("00:00:00", timer());

		match("PAIR1");
		assertTrue(played(R.raw.pair));

		// the second card ends its turn after onPause has released the sounds
		turn(withTag("PAIR2").get(0));
		tap(withTag("PAIR3").get(0));
		// The miss still ends with the card turned back down after the pause and resume.
		controller.pause();
		idle(TURN);
		controller.resume();
		assertFalse(faceUp(withTag("PAIR3").get(0)));
	}
}
