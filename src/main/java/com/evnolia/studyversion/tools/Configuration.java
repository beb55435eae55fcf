package com.evnolia.studyversion.tools;

public class Configuration {
	// 0 means sound on and 1 means off.
	public static int sound = 0;
	// 0 shows the numbers (level_num) and 1 the level names (level).
	public static int type = 0;
	// Tile texts: items[0] for 2, items[1] for 4, and so on.
	public static String[] items;
}
