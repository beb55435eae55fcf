/*
 * Runs the game interactively from standard input inside a Robolectric test, so the real
 * MainActivity, its dialogs and its toasts work without a device. play starts the activity, then
 * loops: it takes the dialog showing before the command, performs the swipe, click or dialog
 * button, and idles the looper for one second so slides and posted work finish. After that it
 * prints the scores, the board grid, any showing dialog and a toast not yet printed. When input
 * ends or reads quit, it draws the decor view into a PNG and tears the activity down.
 */
package com.evnolia.studyversion;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnolia.studyversion.tools.Utils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start: the host's part only. Runs MainActivity under Robolectric and reads typed commands,
 * one a line: left right up down (a swipe), undo new sound (button clicks), ok cancel (the
 * showing dialog's buttons), quit. Prints the screen after each, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Number of toasts already printed, so each toast is printed once.
	 */
	private int toasts;

	public static void main(String[] args) {
		// Set before the JUnit run starts, so it is in effect when Robolectric loads the Android
		// classes; the exit code reflects whether play succeeded.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(Play.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Lets the board lay out and deal its first tiles before the first print.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		print(activity);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// Taken before the command runs, so ok and cancel act on the dialog that was showing
			// when they were typed.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			switch (line.trim()) {
			case "left": swipe(activity, -1, 0); break;
			case "right": swipe(activity, 1, 0); break;
			case "up": swipe(activity, 0, -1); break;
			case "down": swipe(activity, 0, 1); break;
			case "undo": activity.findViewById(R.id.main_feedbackButton).performClick(); break;
			case "new": activity.findViewById(R.id.btnNewGame).performClick(); break;
			case "sound": activity.findViewById(R.id.main_soundButton).performClick(); break;
			case "ok":
			case "cancel":
				if (dialog != null && dialog.isShowing()) {
					// cancel maps to the neutral button, which in the new-game dialog keeps the
					// current game.
					dialog.getButton(line.trim().equals("ok") ? DialogInterface.BUTTON_POSITIVE
							: DialogInterface.BUTTON_NEUTRAL).performClick();
				} else {
					System.out.println("no dialog is showing");
				}
				break;
			default: System.out.println("commands: left right up down undo new sound ok cancel quit");
			}
			// One second covers the 100 ms slide, so no tile copies are left on the board when it
			// is printed.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			print(activity);
		}
		View decor = activity.getWindow().getDecorView();
		// Real pixels need the native graphics mode set on the class. FileOutputStream throws if
		// the target directory does not exist.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		controller.pause().stop().destroy();
		System.out.println("screen written to target/screen.png");
	}

	// A finger put down on the middle of the board and lifted 100 px away in (dx, dy).
	private void swipe(MainActivity activity, int dx, int dy) {
		View board = activity.findViewById(R.id.gameView);
		int[] xy = new int[2];
		board.getLocationInWindow(xy);
		// The board's centre in window coordinates; the 100 px offset of the up event is well past
		// GameView's 5 px threshold.
		float x = xy[0] + board.getWidth() / 2f, y = xy[1] + board.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
				x + 100 * dx, y + 100 * dy, 0));
	}

	private void print(MainActivity activity) {
		System.out.println("score: " + ((TextView) activity.findViewById(R.id.tvScore)).getText()
				+ "   best: " + ((TextView) activity.findViewById(R.id.tvBestScore)).getText());
		ViewGroup board = activity.findViewById(R.id.gameView);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < board.getChildCount(); i++) {
			CharSequence text = ((TextView) board.getChildAt(i)).getText();
			// Empty cells print as "." and every cell is padded to 7 characters, so cell texts
			// line up in columns.
			rows.append(String.format("%7s", text.length() == 0 ? "." : text));
			// Cards are children row by row, so a line break after every LINES cells rebuilds the
			// grid.
			if ((i + 1) % Utils.LINES == 0) {
				rows.append('\n');
			}
		}
		System.out.print(rows);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		// shownToastCount only grows, so a larger count means a toast that has not been printed
		// yet.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
