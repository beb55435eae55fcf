package com.evnolia.studyversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridLayout;

import com.evnolia.studyversion.tools.Configuration;
import com.evnolia.studyversion.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The board: Utils.LINES x Utils.LINES cards, moved by swipes. cardsMap[x][y] is the card in
 * column x and row y.
 */
public class GameView extends GridLayout {

	// Snapshots taken before each move that changed the board: the values row by row, then the
	// score. At most the latest 15 are kept, and none across restarts.
	public List<int[]> historys = new ArrayList<int[]>();
	private Card[][] cardsMap;
	private float startX, startY;
	private ToneGenerator toneGenerator;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initGameView() {
		setColumnCount(Utils.LINES);
		setBackgroundColor(0xffbbada0);
	}

	// The cards are laid out once the board has its size; then the game starts.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int cardWidth = Math.min(w, h) / Utils.LINES;
		removeAllViews();
		cardsMap = new Card[Utils.LINES][Utils.LINES];
		for (int y = 0; y < Utils.LINES; y++) {
			for (int x = 0; x < Utils.LINES; x++) {
				LayoutParams lp = new LayoutParams();
				lp.width = lp.height = cardWidth - 2 * Card.MARGIN;
				lp.setMargins(Card.MARGIN, Card.MARGIN, Card.MARGIN, Card.MARGIN);
				cardsMap[x][y] = new Card(getContext());
				addView(cardsMap[x][y], lp);
			}
		}
		MainActivity.getMainActivity().setCardWidth(cardWidth);
		startGame();
	}

	// Starts from the saved board and score when there is one, else deals two tiles.
	public void startGame() {
		String map = getSp().getString("map" + Utils.TYPE, null);
		if (map != null) {
			String[] nums = map.replaceAll("[\\[\\] ]", "").split(",");
			int[] values = new int[nums.length];
			for (int i = 0; i < nums.length; i++) {
				values[i] = Integer.parseInt(nums[i]);
			}
			restore(values);
		} else {
			MainActivity.getMainActivity().clearScore();
			for (int i = 0; i < Utils.LINES * Utils.LINES; i++) {
				cardsMap[i % Utils.LINES][i / Utils.LINES].setNum(0);
			}
			addRandomNum();
			addRandomNum();
		}
	}

	public void saveMap() {
		if (cardsMap != null) {
			getSp().edit().putString("map" + Utils.TYPE, Arrays.toString(snapshot())).commit();
		}
	}

	// Removes the saved board and the undo history, so that startGame deals a fresh board.
	public void clearData() {
		getSp().edit().remove("map" + Utils.TYPE).commit();
		historys.clear();
	}

	public void undo() {
		restore(historys.remove(historys.size() - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float offsetX = event.getX() - startX;
			float offsetY = event.getY() - startY;
			if (Math.abs(offsetX) > Math.abs(offsetY)) {
				if (offsetX < -5) {
					swipe(-1, 0);
				} else if (offsetX > 5) {
					swipe(1, 0);
				}
			} else if (offsetY < -5) {
				swipe(0, -1);
			} else if (offsetY > 5) {
				swipe(0, 1);
			}
			break;
		}
		// Not consumed, so MainActivity gets the touch too and forwards it here.
		return super.onTouchEvent(event);
	}

	// Moves every tile towards (dx, dy), one of which is 0. Each line is walked from the edge the
	// tiles move to; a tile merges with the one placed before it once, if it is equal and was not
	// itself made by a merge in this move.
	private void swipe(int dx, int dy) {
		int n = Utils.LINES;
		int[] before = snapshot();
		boolean moved = false;
		for (int line = 0; line < n; line++) {
			int free = 0;
			boolean canMerge = false;
			for (int i = 0; i < n; i++) {
				Card from = card(line, i, dx, dy);
				int num = from.getNum();
				if (num == 0) {
					continue;
				}
				from.setNum(0);
				int to;
				if (canMerge && card(line, free - 1, dx, dy).getNum() == num) {
					to = free - 1;
					card(line, to, dx, dy).setNum(num * 2);
					MainActivity.getMainActivity().addScore(num * 2);
					canMerge = false;
				} else {
					to = free++;
					card(line, to, dx, dy).setNum(num);
					canMerge = true;
				}
				if (to != i) {
					moved = true;
					MainActivity.getMainActivity().getAnimLayer().createMoveAnim(num,
							x(line, i, dx), y(line, i, dy), x(line, to, dx), y(line, to, dy));
				}
			}
		}
		if (moved) {
			historys.add(before);
			if (historys.size() > 15) {
				historys.remove(0);
			}
			addRandomNum();
			if (Configuration.sound == 0) {
				if (toneGenerator == null) {
					toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
				}
				toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 50);
			}
			checkComplete();
		}
	}

	// Column and row of the i-th cell, counted from the edge the tiles move to, of a line.
	private int x(int line, int i, int dx) {
		return dx == 0 ? line : dx < 0 ? i : Utils.LINES - 1 - i;
	}

	private int y(int line, int i, int dy) {
		return dy == 0 ? line : dy < 0 ? i : Utils.LINES - 1 - i;
	}

	private Card card(int line, int i, int dx, int dy) {
		return cardsMap[x(line, i, dx)][y(line, i, dy)];
	}

	// A 2, or one time in ten a 4, on a random empty cell.
	private void addRandomNum() {
		List<Card> empty = new ArrayList<Card>();
		for (int i = 0; i < Utils.LINES * Utils.LINES; i++) {
			if (cardsMap[i % Utils.LINES][i / Utils.LINES].getNum() == 0) {
				empty.add(cardsMap[i % Utils.LINES][i / Utils.LINES]);
			}
		}
		empty.get((int) (Math.random() * empty.size())).setNum(Math.random() > 0.1 ? 2 : 4);
	}

	// The game is over when no cell is empty and no two neighbours are equal.
	private void checkComplete() {
		int n = Utils.LINES;
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				int num = cardsMap[x][y].getNum();
				if (num == 0 || (x < n - 1 && num == cardsMap[x + 1][y].getNum())
						|| (y < n - 1 && num == cardsMap[x][y + 1].getNum())) {
					return;
				}
			}
		}
		new AlertDialog.Builder(getContext())
				.setTitle("游戏结束")
				.setMessage("本局得分：" + MainActivity.getMainActivity().getScore())
				.setCancelable(false)
				.setPositiveButton("重新开始", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.getMainActivity().setFullScreen();
						clearData();
						startGame();
					}
				}).show();
		MainActivity.getMainActivity().showOrLoadInterstitialAd();
	}

	private int[] snapshot() {
		int n = Utils.LINES;
		int[] values = new int[n * n + 1];
		for (int i = 0; i < n * n; i++) {
			values[i] = cardsMap[i % n][i / n].getNum();
		}
		values[n * n] = MainActivity.getMainActivity().getScore();
		return values;
	}

	private void restore(int[] values) {
		int n = Utils.LINES;
		for (int i = 0; i < n * n; i++) {
			cardsMap[i % n][i / n].setNum(values[i]);
		}
		MainActivity.getMainActivity().showScore(values[n * n]);
	}

	private SharedPreferences getSp() {
		return getContext().getSharedPreferences("as2048", Context.MODE_PRIVATE);
	}
}
