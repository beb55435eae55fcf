package com.evnolia.studyversion;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evnolia.studyversion.tools.Configuration;
import com.evnolia.studyversion.tools.Utils;

/**
 * One tile of the board. 0 is an empty cell; any other value shows Configuration.items, item 0
 * for 2, item 1 for 4, and so on.
 */
public class Card extends TextView {
	// Gap in pixels around each tile.
	public static final int MARGIN = 5;
	// Background per level: 0 for an empty cell, n for the value 2^n; higher levels use the last.
	private static final int[] COLORS = { 0xffcdc1b4, 0xffeee4da, 0xffede0c8, 0xfff2b179,
			0xfff59563, 0xfff67c5f, 0xfff65e3b, 0xffedcf72, 0xffedcc61, 0xffedc850, 0xffedc53f,
			0xffedc22e, 0xff3c3a32 };
	private int num = 0;

	public Card(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(Utils.TABSIZE);
		setNum(0);
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
		int level = num > 0 ? Integer.numberOfTrailingZeros(num) : 0;
		setText(num > 0 ? Configuration.items[level - 1] : "");
		setBackgroundColor(COLORS[Math.min(level, COLORS.length - 1)]);
		// Dark text on the light tiles 2 and 4, light text on the others.
		setTextColor(level > 2 ? 0xfff9f6f2 : 0xff776e65);
	}
}
