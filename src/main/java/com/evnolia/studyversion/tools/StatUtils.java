/*
 * Static hooks that callers invoke for user actions such as liking, unliking and various button
 * clicks, each taking a Context and, for like, a String value. With no state or return values,
 * calls have no effects and can come in any order.
 */
package com.evnolia.studyversion.tools;

import android.content.Context;

// Statistics hooks; all of them currently do nothing.
public class StatUtils {

	public static void like(Context mContext, String value) {
	}

	public static void unLike(Context mContext) {
	}

	public static void clickStartCount(Context mContext) {
	}

	public static void clickReCount(Context mContext) {
	}

	public static void clickMrCount(Context mContext) {
	}

	public static void clickShareCount(Context mContext) {
	}

	public static void clickThreeCount(Context mContext) {
	}

	public static void clickFourCount(Context mContext) {
	}

	public static void clickFiveCount(Context mContext) {
	}

	public static void clickSixCount(Context mContext) {
	}
}
