/*
 * Hosts the tile game screen: it sizes and starts the GameView, keeps the current score and the
 * saved best score, and persists the sound toggle, and it drives banner, interstitial and
 * reward-video ads from one mediation ad SDK. The game code reaches this activity through the
 * static getMainActivity and calls addScore, showScore, clearScore and getAnimLayer on it. Ad
 * loads report back through listener callbacks that set the ready flags, and failed loads post
 * delayed messages to the shared handler, which retries. The SharedPreferences flag "isOpen"
 * decides whether undo works directly or first needs a watched reward video.
 */
package com.evnolia.studyversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolia.studyversion.tools.Configuration;
import com.evnolia.studyversion.tools.DataUtil;
import com.evnolia.studyversion.tools.Utils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.List;

public class MainActivity extends Activity {

	private TextView tvBestScore;
	/**
	 * Score of the running game; showScore compares it with the best score stored under the key
	 * for the current Utils.LINES board size.
	 */
	private int score = 0;
	private Button backButton;
	private Button btnNewGame;
	private Button undoButton;
	private GameView gameView;
	private TextView tvScore;
	LinearLayout layout;
	private Button soundButton;
	private LinearLayout root = null;
	private LinearLayout jifenLLayout;
	private SharedPreferences sp;
	/**
	 * Copy of the "isOpen" preference; it is read again on every undo tap, so a reward granted
	 * after onCreate takes effect without a restart.
	 */
	private boolean isOpen;
	private int iPx;
	/**
	 * Set by the constructor, so getMainActivity returns the most recently constructed instance.
	 */
	private static MainActivity mainActivity;
	private MMAdRewardVideo mAdRewardVideo;  //激励视频广告
	private MMRewardVideoAd mmRewardVideoAd;  //激励视频广告
	private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd; //插屏广告
	private MMFullScreenInterstitialAd mmInterstitialAd; //插屏广告
	private ViewGroup mContainer; //Banner广告容器
	private MMAdBanner mAdBanner;  //Banner广告
	private MMBannerAd mBannerAd; //Banner广告
	/**
	 * Ready flags and retry counters: each flag is true only after a load callback delivered a
	 * non-null ad, and each counter is reset to 0 only on such a success.
	 */
	private boolean isInterstitialAdLoad;
	private int interstitialAdLoadTry;
	private boolean isVideoAdLoad;
	private int videoLoadTry;
	/**
	 * Assigns the static reference before onCreate runs, so game views built during setContentView
	 * can already call getMainActivity.
	 */
	public MainActivity(){
		mainActivity = this;
	}

	// 广告加载失败后延时重试，最多重试3次
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 0 retries the interstitial and what 1 retries the reward video; after the third
			// retry a counter exceeds 3 and later messages are ignored until a load succeeds and
			// resets it.
			if (msg.what == 0){
				interstitialAdLoadTry++;
				if (interstitialAdLoadTry <= 3){
					loadInterstitialAd();
				}
			}else if(msg.what == 1){
				videoLoadTry++;
				if (videoLoadTry <= 3){
					loadVideoAd();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Converts 20 dp to pixels, e.g. 60 px at a density of 3.0, used as the margin taken off
		// the board's width.
		iPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				20, getResources().getDisplayMetrics()));

		root = findViewById(R.id.container);
		root.setBackgroundColor(0xfffaf8ef);

		soundButton = findViewById(R.id.main_soundButton);

		tvScore = findViewById(R.id.tvScore);
		tvBestScore = findViewById(R.id.tvBestScore);
		jifenLLayout = findViewById(R.id.main_jifenLLayout);
		backButton = findViewById(R.id.main_backButton);
		btnNewGame = findViewById(R.id.btnNewGame);
		undoButton = findViewById(R.id.main_feedbackButton);
		gameView = findViewById(R.id.gameView);
		// Keeps the board square: on a 1080 px wide window with iPx 60, the GameView gets 1020 ×
		// 1020 px before initGameView runs.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Utils.getWindowWidth(this) - iPx, Utils.getWindowWidth(this)
				- iPx);
		gameView.setLayoutParams(params);
		gameView.initGameView();

		jifenLLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Sound value 0 means on and 1 means off; any other stored value leaves the button's
		// background as set in the layout.
		Configuration.sound = DataUtil.loadSound(this);
		if (Configuration.sound == 0) {
			soundButton.setBackgroundResource(R.drawable.sound_on1);
		} else if (Configuration.sound == 1) {
			soundButton.setBackgroundResource(R.drawable.sound_off1);
		}

		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between 0 and 1, updates the icon and toast, then persists the new value
				// so the next onCreate restores it.
				if (Configuration.sound == 0) {
					Configuration.sound = 1;
					soundButton.setBackgroundResource(R.drawable.sound_off1);
					Toast.makeText(MainActivity.this, "音效关", Toast.LENGTH_SHORT)
							.show();
				} else if (Configuration.sound == 1) {
					Configuration.sound = 0;
					soundButton.setBackgroundResource(R.drawable.sound_on1);
					Toast.makeText(MainActivity.this, "音效开", Toast.LENGTH_SHORT)
							.show();
				}
				DataUtil.saveSound(MainActivity.this, Configuration.sound);
			}
		});

		undoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The default true means undo is unlocked unless "false" has been stored under
				// this key.
				isOpen = sp.getBoolean("isOpen", true);
				if (isOpen) {
					// With no recorded moves, the dialog only explains the 15-step undo limit;
					// both buttons just restore full screen, because the dialog can bring the
					// system bars back.
					if (gameView.historys.size() > 0) {
						gameView.undo();
					} else {
						new AlertDialog.Builder(
								MainActivity.this)
								.setTitle("提示！")
								.setMessage(
										"注意：最高可撤销15步，重新进入游戏后，之前记录不允许撤销")
								.setCancelable(false)
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										setFullScreen();
									}
								}).setNeutralButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										setFullScreen();
									}
								}).show();
					}
				} else {
					new AlertDialog.Builder(
							MainActivity.this).setTitle("提示！")
							.setMessage("观看视频即可解锁撤销功能")
							.setCancelable(false)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Shows the video only if a load already succeeded; otherwise
									// it starts a new load and tells the player to try again.
									if (isVideoAdLoad){
										showVideoAd();
									}else {
										loadVideoAd();
										Toast.makeText(MainActivity.this, "视频播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
									}
									setFullScreen();
								}
							})
							.setNeutralButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									setFullScreen();
								}
							}).show();
				}
			}
		});

		btnNewGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出对话框
				new AlertDialog.Builder(MainActivity.this)
						.setTitle("重新开始")
						.setView(null)
						.setCancelable(false)
						.setPositiveButton("重新开始",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										setFullScreen();
										// Clears the saved game data before startGame, so the new
										// game does not pick up the previous board.
										gameView.clearData();
										gameView.startGame();
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										setFullScreen();
									}
								}).show();
			}
		});

		// Labels the button with the board size, e.g. "4X4" when Utils.LINES is 4.
		backButton.setText(Utils.LINES + "X" + Utils.LINES);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		animLayer = findViewById(R.id.animLayer);

		String[] level_num = getResources().getStringArray(R.array.level_num);
		String[] level = getResources().getStringArray(R.array.level);
		// Type 0 selects the level_num strings and type 1 the level strings; any other type leaves
		// Configuration.items as it was.
		if (Configuration.type == 0) {
			Configuration.items = level_num;
		} else if (Configuration.type == 1) {
			Configuration.items = level;
		}
		//广告相关
		mContainer = findViewById(R.id.view_ad_container);
		// Each ad object gets onCreate before its first load; banner and interstitial loading
		// start right away in onCreate.
		mAdBanner = new MMAdBanner(this,"YOUR_BANNER_AD_ID");
		mAdBanner.onCreate();
		loadBannerAd();

		mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(this,"YOUR_INTERSTITIAL_AD_ID");
		mVerFullScreenInterstitialAd.onCreate();
		loadInterstitialAd();

		//激励视频广告
		sp = getSharedPreferences("as2048", Context.MODE_PRIVATE); //存放数据(私有模式)
		// The reward-video loader is created only while undo is still locked, so mAdRewardVideo
		// stays null when the flag is true at start-up.
		isOpen = sp.getBoolean("isOpen", true);
		if (!isOpen){
			mAdRewardVideo = new MMAdRewardVideo(this, "YOUR_REWARD_VIDEO_AD_ID");
			mAdRewardVideo.onCreate();
			loadVideoAd();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gameView.onTouchEvent(event);
		// Each touch goes to the board first; on a finger-down the immersive mode is applied again
		// in case the system bars were revealed.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			setFullScreen();
		}
		return super.onTouchEvent(event);
	}

	public void clearScore() {
		score = 0;
		showScore();
	}

	/**
	 * Saves the score as the new best when it beats the stored one, e.g. 120 over a stored 100,
	 * and then reads the best back for display.
	 */
	public void showScore() {
		tvScore.setText(score + "");
		if (score > DataUtil.loadTopScore(this, Utils.LINES)) {
			DataUtil.saveTopScore(this, score, Utils.LINES);
		}
		tvBestScore.setText(DataUtil.loadTopScore(this, Utils.LINES) + "");
	}
	/**
	 * Same as showScore(), but first replaces the kept score with the given value.
	 */
	public void showScore(int score) {
		this.score = score;
		tvScore.setText(score + "");
		if (this.score > DataUtil.loadTopScore(this, Utils.LINES)) {
			DataUtil.saveTopScore(this, score, Utils.LINES);
		}
		tvBestScore.setText(DataUtil.loadTopScore(this, Utils.LINES) + "");
	}
	public int getScore() {
		return score;
	}
	/**
	 * Adds s to the running score, then refreshes both labels and the stored best score through
	 * showScore.
	 */
	public void addScore(int s) {
		this.score += s;
		showScore();
	}

	/**
	 * Returns null if no instance has been constructed yet.
	 */
	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	private AnimLayer animLayer = null;

	public AnimLayer getAnimLayer() {
		return animLayer;
	}

	/**
	 * Passes the card size on to the AnimLayer found in onCreate, so this must not be called
	 * before onCreate has set animLayer.
	 */
	public void setCardWidth(int cardWidth){
		animLayer.setCardWidth(cardWidth);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("hel", "onResume: " );
		setFullScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the board on every pause so it can be restored when the game is opened again.
		gameView.saveMap();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();

	}

	/**
	 * Shows the interstitial only when one is ready; otherwise this call just starts a load, and
	 * nothing is shown until a later call.
	 */
	public void showOrLoadInterstitialAd() {
		if (isInterstitialAdLoad){
			showInterstitialAd();
		}else {
			loadInterstitialAd();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBannerAd != null) {
			mBannerAd.destroy();
		}

		if (mmInterstitialAd != null) {
			mmInterstitialAd.onDestroy();
		}

		if (mmRewardVideoAd != null) {
			mmRewardVideoAd.onDestroy();
		}
		// Drops pending load retries, so none runs on the destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Clears the container first so a reload does not stack a second banner view into it.
	 */
	public void loadBannerAd(){
		mContainer.removeAllViews(); //重新加载广告，移除container所有的view

		MMAdConfig adConfig = new MMAdConfig();
		adConfig.supportDeeplink = true;  //支持deeplink
		adConfig.imageWidth = 640;
		adConfig.imageHeight = 320;
		adConfig.viewWidth = 600; //广告view容器的宽
		adConfig.viewHeight = 90; //广告view容器的高
		adConfig.setBannerContainer(mContainer); //设置广告容器
		adConfig.setBannerActivity(MainActivity.this); //装载广告的activity

		//加载Banner广告
		mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {

			@Override
			public void onBannerAdLoadError(MMAdError error) {
				Log.e("hel", "onBannerAdLoadError: "+error );
			}

			@Override
			public void onBannerAdLoaded(List<MMBannerAd> adList) { //成功加载返回广告list
				Log.e("hel", "onBannerAdLoaded: "+adList.size());

				// Keeps only the first banner of the returned list; an empty list leaves mBannerAd
				// as it was.
				if (adList != null && adList.size() > 0) {
					mBannerAd = adList.get(0);
				}
				// The banner is displayed only when the Constansts switch is exactly "on";
				// otherwise it is loaded but never shown.
				if (!TextUtils.isEmpty(Constansts.CHAPING_XIAOMI) && Constansts.CHAPING_XIAOMI
						.equals("on")){
					showAd();
				}
			}
		});
	}

	/**
	 * Called only from the banner load callback when the switch is on, and it uses mBannerAd as
	 * that callback left it.
	 */
	private void showAd() {
		mBannerAd.show(new MMBannerAd.AdBannerActionListener() { //设置广告回调
			@Override
			public void onAdShow() {
				Log.e("hel", "onAdShow: " );
			}

			@Override
			public void onAdClicked() {
				Log.e("hel", "onAdClicked: " );
			}

			@Override
			public void onAdDismissed() {
				Log.e("hel", "onAdDismissed: " );
			}

			@Override
			public void onAdRenderFail(int code, String msg) {
				Log.e("hel", "onAdRenderFail: " );
			}
		});
	}

	/**
	 * Each call builds a fresh config; the result arrives asynchronously, and only the listener
	 * changes the ready flag.
	 */
	private void loadInterstitialAd() {
		MMAdConfig adConfig = new MMAdConfig();
		adConfig.supportDeeplink = true;
		adConfig.imageWidth = 1080;  //单位像素
		adConfig.imageHeight = 1920; //单位像素
		adConfig.viewWidth = 1080; //单位像素
		adConfig.viewHeight = 1920; //单位像素
		adConfig.setInsertActivity(this); //插屏广告装载的activity
		//加载插屏广告
		mVerFullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
			@Override
			public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) { //加载成功返回广告对象
				Log.e("hel", "MMFullScreenInterstitialAd: "+interstitialAd );
				// A null ad counts as a failure: the flag is cleared and, as on a load error, a
				// retry is scheduled 3000 ms later.
				if (interstitialAd != null){
					mmInterstitialAd = interstitialAd;
					isInterstitialAdLoad = true;
					interstitialAdLoadTry = 0;
				}else {
					isInterstitialAdLoad = false;
					handler.sendEmptyMessageDelayed(0, 3000);
				}
			}

			@Override
			public void onFullScreenInterstitialAdLoadError(MMAdError adError) { //加载失败返回错误信息
				Log.e("hel", "MMAdError: "+adError );
				isInterstitialAdLoad = false;
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		});
	}

	/**
	 * Requires a loaded interstitial, which showOrLoadInterstitialAd checks through
	 * isInterstitialAdLoad before calling this.
	 */
	private void showInterstitialAd() {
		mmInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() { //设置广告交互回调
			@Override
			public void onAdShown(MMFullScreenInterstitialAd interstitialAd) { //广告显示
			}

			@Override
			public void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int errorCode, String errorMsg) { //广告展示失败，返回失败信息

			}

			@Override
			public void onAdClicked(MMFullScreenInterstitialAd interstitialAd) { //广告被点击

			}

			@Override
			public void onAdClosed(MMFullScreenInterstitialAd interstitialAd) { //广告关闭
				// Starts loading the next interstitial so a later showOrLoadInterstitialAd call finds
				// one ready.
				loadInterstitialAd();
				setFullScreen();
			}

			@Override
			public void onAdVideoSkipped(MMFullScreenInterstitialAd interstitialAd) { //点击视频广告跳过

			}

			@Override
			public void onAdVideoComplete(MMFullScreenInterstitialAd interstitialAd) { //视频播放至完成

			}
		});
		mmInterstitialAd.showAd(this); //展示广告
	}

	/**
	 * Uses mAdRewardVideo, which onCreate creates only while undo is locked; the reward count,
	 * name and user id are passed to the ad network with the request.
	 */
	private void loadVideoAd() {
		MMAdConfig mmAdConfig = new MMAdConfig();
		mmAdConfig.supportDeeplink = true;
		mmAdConfig.imageWidth = 1080;  //单位像素
		mmAdConfig.imageHeight = 1920; //单位像素
		mmAdConfig.viewWidth = 1080; //单位像素
		mmAdConfig.viewHeight = 1920; //单位像素
		mmAdConfig.setRewardVideoActivity(this); //激励广告装载的activity
		// Reward settings sent with the request; the unlock in onAdReward does not read them.
		mmAdConfig.rewardCount=5; //激励值
		mmAdConfig.rewardName="金币"; //激励名称
		mmAdConfig.userId="test1234"; //用户id
		// 加载激励视频广告
		mAdRewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
			@Override
			public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) { //加载成功返回广告对象
				Log.e("hel", "onRewardVideoAdLoaded: " );
				// On success the counter is reset, so a later failure again gets up to 3 retries,
				// each 3000 ms after the previous failure.
				if (rewardVideoAd != null){
					mmRewardVideoAd = rewardVideoAd;
					isVideoAdLoad = true;
					videoLoadTry = 0;
				}else{
					isVideoAdLoad = false;
					handler.sendEmptyMessageDelayed(1, 3000);
				}
			}
			@Override
			public void onRewardVideoAdLoadError(MMAdError error) { //加载失败返回错误信息
				Log.e("hel", "onRewardVideoAdLoadError: "+error);
				isVideoAdLoad = false;
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		});
	}

	private void showVideoAd() {
		mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() { //设置广告交互回调
			@Override
			public void onAdShown(MMRewardVideoAd rewardVideoAd) {
			}

			@Override
			public void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward rewardInfo) { //领取激励回调
				// commit writes synchronously, so the next undo tap already reads true and
				// performs undo without asking for a video.
				sp.edit().putBoolean("isOpen", true).commit();
				Toast.makeText(MainActivity.this, "恭喜，撤销功能解锁成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAdClicked(MMRewardVideoAd rewardVideoAd) {

			}

			@Override
			public void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError error) {

			}

			@Override
			public void onAdVideoSkipped(MMRewardVideoAd adSlot) {

			}

			@Override
			public void onAdClosed(MMRewardVideoAd rewardVideoAd) { //广告展示后关闭
				// A shown video cannot be shown again, so the next one is loaded.
				isVideoAdLoad = false;
				loadVideoAd();
			}

			@Override
			public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) { //广告接口返回视频播放完成

			}
		});
		mmRewardVideoAd.showAd(this); //展示广告

	}

	//全屏显示方法
	public void setFullScreen(){
		// Hides the status and navigation bars and lays content out behind them; the sticky
		// immersive flag lets a swipe show the bars only briefly.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		// From Android P, content is also allowed to extend into the display cutout on the short
		// edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}



}
