/*
 * Reads and writes the sound setting and per-size best scores in the private "data" preferences
 * file. Both default to 0 when nothing is stored, and every save uses commit, so it has been
 * written before the call returns.
 */
package com.evnolia.studyversion.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUtil {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	public static int loadSound(Context context) {
		return getSp(context).getInt("sound", 0);
	}

	public static void saveSound(Context context, int sound) {
		getSp(context).edit().putInt("sound", sound).commit();
	}

	// The best score is kept per board size, so each size has its own record.
	public static int loadTopScore(Context context, int lines) {
		return getSp(context).getInt("topScore" + lines, 0);
	}

	public static void saveTopScore(Context context, int score, int lines) {
		getSp(context).edit().putInt("topScore" + lines, score).commit();
	}
}
