/*
 * Drives MainActivity under Robolectric through its real views. Each test seeds a saved board in
 * the "as2048" preferences, starts the activity with launch, sends touch events and button clicks,
 * then reads cards, score texts, dialogs, toasts and private fields. launch must run before any
 * helper, because they all read the current activity. The main looper is idled after each step so
 * that posted work and dialogs settle before anything is asserted. tearDown puts the ad-failure
 * and banner switches back after every test.
 */
package com.evnolia.studyversion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evnolia.studyversion.tools.Configuration;
import com.evnolia.studyversion.tools.DataUtil;
import com.evnolia.studyversion.tools.Utils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The immersive flags MainActivity is expected to keep on. Tests mask the decor's visibility
	 * with this value, so other bits do not matter.
	 */
	private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void tearDown() {
		// Reset so that a later test starts with ad loads succeeding and the banner on.
		MMAdConfig.failLoads = false;
		Constansts.CHAPING_XIAOMI = "on";
	}

	// Ends the running game, if any, and starts it again, from the given saved board (values row
	// by row, then the score) if any.
	private void launch(String savedMap) {
		// The previous activity is taken down first. With savedMap null, whatever board is already
		// stored is kept, which is how a restart resumes a game.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (savedMap != null) {
			// Written before the activity is built, because GameView reads it in startGame once
			// the board has its size. The value is 16 cells row by row, then the score; spaces are
			// stripped when it is read.
			prefs().edit().putString("map" + Utils.TYPE, savedMap).commit();
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs the posted layout, so onSizeChanged has built the cards and started the game before
		// the test looks.
		shadowOf(getMainLooper()).idle();
	}

	private android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("as2048", Context.MODE_PRIVATE);
	}

	private void swipe(int dx, int dy) {
		long now = SystemClock.uptimeMillis();
		// Sent to the activity, which forwards it to GameView. The 80 px offset of the up event
		// from (150, 200) is far past the 5 px threshold and alone picks the direction.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
				150 + 80 * dx, 200 + 80 * dy, 0));
	}

	/**
	 * Cards are added row by row, so index y * LINES + x here matches the order of the saved map.
	 */
	private int[] board() {
		ViewGroup gameView = activity.findViewById(R.id.gameView);
		int[] values = new int[gameView.getChildCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Card) gameView.getChildAt(i)).getNum();
		}
		return values;
	}

	private int tiles() {
		int count = 0;
		for (int value : board()) {
			count += value > 0 ? 1 : 0;
		}
		return count;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idles so that work the click posted to the looper has run.
		shadowOf(getMainLooper()).idle();
	}

	private AlertDialog clickDialog(int which) {
		// Takes the most recently shown dialog, so call it right after the click that opened it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Reads a private MainActivity field by reflection; an int comes back boxed, so assertEquals
	 * compares it as an Object.
	 */
	private Object field(String name) throws Exception {
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	@Test
	public void opensTheBoardWithTwoTilesScoresAndButtons() {
		launch(null);
		View gameView = activity.findViewById(R.id.gameView);
		assertEquals(300, gameView.getWidth());
		assertEquals(300, gameView.getHeight());
		// 16 cells means the default board has 4 lines.
		assertEquals(16, board().length);
		assertEquals(2, tiles());
		assertEquals("0", text(R.id.tvScore));
		assertEquals("0", text(R.id.tvBestScore));
		assertEquals("4X4", text(R.id.main_backButton));
		assertEquals("新游戏", text(R.id.btnNewGame));
		assertEquals(R.drawable.sound_on1,
				shadowOf(activity.findViewById(R.id.main_soundButton).getBackground()).getCreatedFromResId());
		// One child: the banner, shown because CHAPING_XIAOMI is "on".
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.view_ad_container)).getChildCount());
	}

	@Test
	public void swipeMovesMergesScoresAndAddsOneTile() {
		launch("2,2,2,2, 0,0,0,0, 0,0,0,8, 0,0,0,0, 0");
		swipe(-1, 0);
		int[] values = board();
		// Row 0 walked from the left: the first two 2s merge to 4 (+4), the third 2 moves to
		// column 1 and the fourth merges with it (+4), giving 4,4 and a score of 8. The 8 in row
		// 2, column 3 slides to column 0, which is index 8.
		assertArrayEquals(new int[] { 4, 4 }, Arrays.copyOfRange(values, 0, 2));
		assertEquals(8, values[8]);
		// One new tile, a 2 or a 4.
		assertEquals(4, tiles());
		// The old tiles sum to 4 + 4 + 8 = 16, so the remainder is the new tile.
		int added = Arrays.stream(values).sum() - 16;
		assertTrue(added == 2 || added == 4);
		assertEquals("8", text(R.id.tvScore));
		assertEquals("4", ((TextView) ((ViewGroup) activity.findViewById(R.id.gameView)).getChildAt(0)).getText());
		// The moved tiles slide over the board, and the copies go when the slide ends.
		ViewGroup animLayer = activity.findViewById(R.id.animLayer);
		// Four copies: three tiles of row 0 moved, plus the 8. The first 2 stayed in place and
		// gets no copy.
		assertEquals(4, animLayer.getChildCount());
		// One second outlasts the 100 ms slide, so every copy has removed itself.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, animLayer.getChildCount());
	}

	@Test
	public void mergeRules() {
		// A merged tile does not merge again in the same move; any direction and either edge.
		launch("0,0,0,0, 0,0,0,0, 0,0,0,0, 4,2,2,0, 0");
		// Walking from the right edge, the 2 in column 2 lands in column 3 and the next 2 merges
		// into it. The 4 cannot join that fresh 4, so it stops in column 2: 0,0,4,4 plus one new
		// tile makes 3 tiles.
		swipe(1, 0);
		assertArrayEquals(new int[] { 4, 4 }, Arrays.copyOfRange(board(), 14, 16));
		assertEquals(3, tiles());
		// A column: 2 2 2 2 downwards gives 4 4 at the bottom.
		launch("2,0,0,0, 2,0,0,0, 2,0,0,0, 2,0,0,0, 0");
		// Column 0 downwards: the bottom two 2s merge in row 3 and the upper two in row 2, which
		// are indexes 12 and 8.
		swipe(0, 1);
		assertEquals(4, board()[8]);
		assertEquals(4, board()[12]);
		// Nothing can move: no new tile, no score, no history.
		launch("2,4,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 6");
		// Row 0 is already packed to the left and at the top, so neither swipe moves a tile; moved
		// stays false and nothing after it runs.
		swipe(-1, 0);
		swipe(0, -1);
		assertEquals(2, tiles());
		assertEquals("6", text(R.id.tvScore));
		assertEquals(0, ((GameView) activity.findViewById(R.id.gameView)).historys.size());
	}

	@Test
	public void gameOverShowsItsDialogAndTheInterstitialAndItsButtonStartsANewGame() throws Exception {
		// Full after the move, but two equal 4s stand one above the other: not over.
		launch("2,2,8,16, 4,64,128,256, 4,8,16,32, 32,64,128,256, 0");
		// Left merges the 2,2 into a 4 at row 0, column 0 and fills the only free cell. The 4s
		// below it in column 0 still leave a merge, so no dialog appears.
		swipe(-1, 0);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// Row 1 now starts with 32, so after the same move no two neighbours are equal, whatever
		// the new tile is, and the game ends.
		launch("2,2,8,16, 32,64,128,256, 4,8,16,32, 32,64,128,256, 0");
		// Captured before the game ends, so the test can see that a different ad object is held
		// afterwards.
		Object interstitial = field("mmInterstitialAd");
		swipe(-1, 0);
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("游戏结束", shadowOf(dialog).getTitle());
		// Shown and closed, and the next one loaded.
		assertNotSame(interstitial, field("mmInterstitialAd"));
		// The restart button clears the saved board and deals two tiles with a score of 0.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, tiles());
		assertEquals("0", text(R.id.tvScore));
	}

	@Test
	public void undoRestoresTheBoardAndScoreBeforeEachOfTheLast15Moves() {
		launch("2,2,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0");
		// The first press shows the 15-step notice. After it is confirmed, a press right after a
		// move undoes it.
		click(R.id.main_feedbackButton);
		assertEquals("注意：最高可撤销15步，重新进入游戏后，之前记录不允许撤销",
				shadowOf(clickDialog(DialogInterface.BUTTON_POSITIVE)).getMessage());
		int[] start = board();
		swipe(-1, 0);
		click(R.id.main_feedbackButton);
		// A single undo brings back both the board and the score from before the swipe.
		assertArrayEquals(start, board());
		assertEquals("0", text(R.id.tvScore));
		for (int i = 0; i < 40; i++) {
			// i % 4 of 0, 1, 2, 3 gives left, up, right, down, repeated ten times.
			swipe(i % 2 == 0 ? i % 4 - 1 : 0, i % 2 == 1 ? i % 4 - 2 : 0);
		}
		assertEquals(15, ((GameView) activity.findViewById(R.id.gameView)).historys.size());
	}

	@Test
	public void undoLockedUntilARewardVideoIsWatched() {
		// isOpen false keeps undo locked, and failing loads during launch make the first video
		// load fail.
		prefs().edit().putBoolean("isOpen", false).commit();
		MMAdConfig.failLoads = true;
		launch("2,2,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0");
		MMAdConfig.failLoads = false;
		click(R.id.main_feedbackButton);
		assertEquals("观看视频即可解锁撤销功能", shadowOf(clickDialog(DialogInterface.BUTTON_POSITIVE)).getMessage());
		// Confirming with no video loaded shows the playback-failed toast.
		assertEquals("视频播放失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// Loaded now, but skipped: still locked.
		click(R.id.main_feedbackButton);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// A video that is not watched to the end leaves isOpen false.
		assertFalse(prefs().getBoolean("isOpen", true));
		MMRewardVideoAd.watchedToEnd = true;
		click(R.id.main_feedbackButton);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Watching to the end unlocks undo, which then restores the board as in the test above.
		assertEquals("恭喜，撤销功能解锁成功", ShadowToast.getTextOfLatestToast());
		int[] start = board();
		swipe(-1, 0);
		click(R.id.main_feedbackButton);
		assertArrayEquals(start, board());
	}

	@Test
	public void newGameAfterConfirmClearsTheSavedBoard() {
		launch("2,2,0,0, 0,0,0,0, 0,0,0,8, 0,0,0,0, 12");
		click(R.id.btnNewGame);
		// Neutral is the cancel choice: the saved board and the score of 12 stay.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("12", text(R.id.tvScore));
		click(R.id.btnNewGame);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming removes the saved map and deals a fresh board.
		assertFalse(prefs().contains("map" + Utils.TYPE));
		assertEquals(2, tiles());
		assertEquals("0", text(R.id.tvScore));
	}

	@Test
	public void boardScoreAndBestScoreSurviveARestart() {
		launch("2,2,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0");
		swipe(-1, 0);
		int[] played = board();
		// A restart without a seed resumes the played board with a score of 4.
		launch(null);
		assertArrayEquals(played, board());
		assertEquals("4", text(R.id.tvScore));
		click(R.id.btnNewGame);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Starting over records 4 as the best score for this board size.
		assertEquals("4", text(R.id.tvBestScore));
		// Best scores are stored per board size, so the record for 5 lines stays 0.
		assertEquals(0, DataUtil.loadTopScore(activity, 5));
	}

	@Test
	public void soundButtonTogglesIsStoredAndSilencesMoves() {
		launch("0,2,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0");
		click(R.id.main_soundButton);
		// Turning sound off sets Configuration.sound to 1, so the next swipe plays no tone.
		assertEquals("音效关", ShadowToast.getTextOfLatestToast());
		swipe(-1, 0);
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		launch(null);
		// The restart reloads the stored setting and shows the off icon.
		assertEquals(1, Configuration.sound);
		Button sound = activity.findViewById(R.id.main_soundButton);
		assertEquals(R.drawable.sound_off1, shadowOf(sound.getBackground()).getCreatedFromResId());
		click(R.id.main_soundButton);
		assertEquals("音效开", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sound_on1, shadowOf(sound.getBackground()).getCreatedFromResId());
		// The 2 now in column 0 has an empty cell to its right, whatever tile was added, so this
		// swipe moves and beeps once.
		swipe(1, 0);
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void immersiveAfterResumeTouchDownAndDialogButtons() {
		launch(null);
		View decor = activity.getWindow().getDecorView();
		assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);
		decor.setSystemUiVisibility(0);
		// A touch down alone must bring the immersive flags back.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
		assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);
		decor.setSystemUiVisibility(0);
		click(R.id.btnNewGame);
		// So must a dialog button.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(FULL_SCREEN, decor.getSystemUiVisibility() & FULL_SCREEN);
	}

	@Test
	public void bannerStaysHiddenWhenSwitchedOff() {
		Constansts.CHAPING_XIAOMI = "off";
		launch(null);
		// "off" loads the banner without adding it to the container.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.view_ad_container)).getChildCount());
	}

	@Test
	public void interstitialRetriesAtMostThreeTimesThreeSecondsApart() throws Exception {
		MMAdConfig.failLoads = true;
		launch(null);
		// Just under three seconds in, no retry has run yet.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(0, field("interstitialAdLoadTry"));
		// Each 3-second step runs the one pending retry and raises the counter. After the fourth,
		// no retry is pending.
		for (int i = 1; i <= 4; i++) {
			assertTrue(activity.handler.hasMessages(0));
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(i, field("interstitialAdLoadTry"));
		}
		assertFalse(activity.handler.hasMessages(0));
		MMAdConfig.failLoads = false;
		// With loads succeeding, a direct call loads the interstitial.
		activity.showOrLoadInterstitialAd();
		shadowOf(getMainLooper()).idle();
		assertEquals(true, field("isInterstitialAdLoad"));
	}
}
