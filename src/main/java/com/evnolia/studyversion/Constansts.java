package com.evnolia.studyversion;

public class Constansts {
	// "on" shows the banner once it is loaded; anything else only loads it.
	public static String CHAPING_XIAOMI = "on";
}
