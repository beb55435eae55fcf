package com.evnolia.studyversion.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * Public, mutable and static, so a change made by any caller is seen by every other caller in
	 * the process.
	 */
	public static int TABSIZE = 28;
	public static int LINES = 4;
	public static String TYPE = "Four";

	/**
	 * Throws ClassCastException unless the context is an Activity, because the width is read from
	 * that activity's default display.
	 */
	public static int getWindowWidth(Context context) {
		Activity activity = (Activity) context;
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which yields false
		// here rather than an exception.
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static void umengCheckUpdate(Context context, boolean isUserCheck) {

	}

	/**
	 * Parses a yyyy-MM-dd string and returns one formatted part chosen by type; an unknown type or
	 * a parse failure returns the empty string.
	 */
	public static String getData(String date, int type) {
		String re = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt = sdf.parse(date);
			String t = dt.getDate() + "";
			String y = (dt.getYear() + 1900) + "";
			int m = dt.getMonth() + 1;
			String x = m + "";
			// Zero-padding example: month 3 and day 5 give x "03" and t "05", so type 0 returns
			// "03.05/" followed by the four-digit year.
			if (t.length() == 1) {
				t = "0" + t;
			}
			if (x.length() == 1) {
				x = "0" + x;
			}
			if (type == 0) {
				re = x + "." + t + "/" + y;
			} else if (type == 1) { // year
				re = y;
			} else if (type == 2) { // month name
				// December is the preset because no case matches month 12, so it is kept only
				// then.
				re = "December";
				switch (m) {
				case 1:
					re = "January";
					break;
				case 2:
					re = "February";
					break;
				case 3:
					re = "March";
					break;
				case 4:
					re = "April";
					break;
				case 5:
					re = "May";
					break;
				case 6:
					re = "June";
					break;
				case 7:
					re = "July";
					break;
				case 8:
					re = "August";
					break;
				case 9:
					re = "September";
					break;
				case 10:
					re = "October";
					break;
				case 11:
					re = "November";
					break;
				}
			} else if (type == 3) { // day of month
				re = t;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Maps getDay's 0 (Sunday) to 6 to one character each; a parse failure returns the preset
	 * value for 0.
	 */
	public static String getWeek(String date) {
		String re = "日";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt = sdf.parse(date);
			int w = dt.getDay();
			switch (w) {
			case 0:
				re = "日";
				break;
			case 1:
				re = "一";
				break;
			case 2:
				re = "二";
				break;
			case 3:
				re = "三";
				break;
			case 4:
				re = "四";
				break;
			case 5:
				re = "五";
				break;
			case 6:
				re = "六";
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re;
	}

	public static String getTime() {
		// Formats the current time in the default time zone as eight digits: year, month and day
		// with no separators.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
		Date nowTime = new Date(System.currentTimeMillis());
		return sdfDate.format(nowTime);
	}

	/**
	 * Returns whether an activity could be started for the custom-scheme URI; startActivity throws
	 * when no installed app handles it, and that becomes false.
	 */
	public static boolean joinQQGroup(Context mContext) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
		try {
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
