package com.evnolia.studyversion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Lies over the board and shows each moved tile sliding from its old cell to its new one.
 */
public class AnimLayer extends FrameLayout {
	private int cardWidth;

	public AnimLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCardWidth(int cardWidth) {
		this.cardWidth = cardWidth;
	}

	// Slides a copy of the tile num from cell (fromX, fromY) to (toX, toY), then removes the copy.
	public void createMoveAnim(int num, int fromX, int fromY, int toX, int toY) {
		final Card card = new Card(getContext());
		card.setNum(num);
		LayoutParams lp = new LayoutParams(cardWidth - 2 * Card.MARGIN, cardWidth - 2 * Card.MARGIN);
		lp.leftMargin = fromX * cardWidth + Card.MARGIN;
		lp.topMargin = fromY * cardWidth + Card.MARGIN;
		addView(card, lp);
		card.animate().translationX((toX - fromX) * cardWidth).translationY((toY - fromY) * cardWidth)
				.setDuration(100).withEndAction(new Runnable() {
					@Override
					public void run() {
						removeView(card);
					}
				});
	}
}
