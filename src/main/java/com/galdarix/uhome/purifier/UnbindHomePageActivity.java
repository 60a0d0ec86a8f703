/*
 * Drives a three-panel home screen: a full-width middle panel with outdoor weather, PM2.5 and a
 * solution summary for the current location, a menu drawer to its left and a device panel to its
 * right, all placed by left margins so they slide together. Location results arrive in updateCity,
 * which calls loadDatas; that fetches the weather, then a solution for the PM2.5 value, fills the
 * views and dismisses the shared progress dialog. Every touch goes through onTouch into one
 * GestureDetector, and the touched view is kept in a field so the press, tap and release handlers
 * all act on the same target. Drags move the panels, releases snap them, and taps start other
 * screens, guarded by singleAnswer so one tap opens one screen.
 */
package com.galdarix.uhome.purifier;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceBase;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.network_adapter.imageloader.ImageDownloader;
import com.galdarix.uhome.network_adapter.json.JSONHandler;
import com.galdarix.uhome.network_nocache.InformationService_base;
import com.galdarix.uhome.purifier.content.CircleImage;
import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.upgrade.UpdateManager;
import com.galdarix.uhome.usermanagement.UserInfo;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.NetWorkUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both touch listener and gesture listener: onTouch handles releases and forwards each
 * event to mGestureDetector, which calls back onDown, onScroll and onSingleTapUp on this same
 * object.
 */
public class UnbindHomePageActivity extends LocationActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private String TAG = "UnbindHomePageActivity";
	/**
	 * Left menu drawer; its left edge is kept at the middle margin minus MAX_WIDTH, so it sits
	 * off-screen while the middle margin is 0.
	 */
	private LinearLayout leftLayout;
	/**
	 * Middle panel; its leftMargin is the one position every panel move is expressed in: 0 shows
	 * it, MAX_WIDTH opens the left drawer, -MAX_WIDTH opens the right panel.
	 */
	private FrameLayout midLayout;
	/**
	 * Right panel, kept at windowWidth plus the middle margin so it starts just past the right
	 * screen edge.
	 */
	private RelativeLayout rightLayout;
	private CircleImage ldrawerUserAvatarImageView;
	private TextView ldrawerUserNameTextView;
	/**
	 * Marker in the menu's settings row, shown when the server reports a higher version.
	 */
	private ImageView ldrawerUpGradeImg;

	private ImageView outsideMidAirLevelImageView;
	private TextView outsideMidAirLevelTextView;
	private TextView humidityTextView;
	private TextView temperatureTextView;
	private TextView weaterTextView;
	private TextView pmValueTextView;

	private TextView ziwaixianTextView;
	private TextView chuanyiTextView;
	private TextView sportTextView;
	private TextView cleanCarTextView;

	private TextView loactionCityNameTextView;

	private RelativeLayout ldrawerHomeLayout;
	private RelativeLayout ldrawerMarketLayout;
	private RelativeLayout ldrawerMSLayout;
	private RelativeLayout ldrawerInfoLayout;
	private RelativeLayout ldrawerSettingLayout;
	private RelativeLayout ldrawerFeedLayout;

	private ImageView iViewLeft;
	private ImageView iViewRight;
	private TextView solutionTextView;
	private TextView airCommTextView;
	private TextView bindDeviceTextView;
	private ImageView bindDeviceImageView;
	private ImageView addDevice_right;

	private ImageView ldrawerHomeImageView;
	private ImageView ldrawerMarketImageView;
	private ImageView ldrawerMSImageView;
	private ImageView ldrawerInfoImageView;
	private ImageView ldrawerSettingImageView;
	private ImageView ldrawerFeedImageView;

	private TextView ldrawerHomeTextView;
	private TextView ldrawerMarketTextView;
	private TextView ldrawerMSTextView;
	private TextView ldrawerInfoTextView;
	private TextView ldrawerSettingTextView;
	private TextView ldrawerFeedTextView;
	private View ldrawerMSDivide;
	/**
	 * Button on the right panel; both release handlers act on it, and whichever runs first clears
	 * singleAnswer so the screen opens once.
	 */
	private TextView unbind_airCommon;
	
	
	/**
	 * Upgrade state read in initView and not reassigned afterwards, so the callback in
	 * upgradeMySelf compares against the value read at start.
	 */
	private String upgradeState = "";
	private GestureDetector mGestureDetector;
	/**
	 * Step in pixels for each layoutMove pass, and also the band around 0 inside which layoutMove
	 * snaps to 0.
	 */
	private final static int SPEED = 50;
	/**
	 * View that received the current touch, set at the top of onTouch before the detector runs, so
	 * onDown, onSingleTapUp and the release handlers see the same target.
	 */
	private View view;

	/**
	 * Screen width in pixels; stays 0 until the pre-draw listener from getMAX_WIDTH has run.
	 */
	private int windowWidth;
	/**
	 * Guards the one-time sizing in the pre-draw listener, which stays registered and is called
	 * before every draw.
	 */
	private boolean hasMeasured = false;
	/**
	 * Width of each drawer, taken from the right panel's measured width; drags keep the middle
	 * margin within plus or minus this value.
	 */
	private int MAX_WIDTH = 0;

	private float mScrollX;
	/**
	 * Set once onScroll moves the panels in the current gesture and cleared in onDown; decides
	 * whether a release snaps the panels or counts as a tap.
	 */
	private boolean isScrolling = false;

	/**
	 * Set on the first back press at the home position and cleared by a timer thread after 3000
	 * ms; volatile because that other thread writes it.
	 */
	private volatile boolean isExit = false;
	/**
	 * Latest solution response; null until the solution request succeeds, and while null the
	 * solution button shows a toast instead of opening the solution screen.
	 */
	private JSONObject solutionJSONObject;

	private UserInfo userInfo;
	/**
	 * Used only for the location-failure prompt; updateCity checks whether its dialog is showing
	 * so repeated failed fixes do not stack prompts.
	 */
	private CustomDialog cDialog;
	/**
	 * Used for the network prompts in the touch handlers and in loadDatas.
	 */
	private CustomDialog customDialog;
	
	
	/**
	 * Cleared when a tap starts another screen and set back in onResume or when a network prompt
	 * is confirmed, so repeated taps before the new screen appears start it only once.
	 */
	private boolean singleAnswer = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unbind_homepage);
		// Order matters: initView reads the views found here, and setListener attaches to them.
		findView();
		initView();
		setListener();
		// Joins the app-wide list so the double back press can finish every screen through
		// MyApplication.exit.
		MyApplication.getInstance().addActivity(this);
		
		// This progress dialog stays up until the first location result reaches updateCity.
		startProcessBar();
	}

	/**
	 * Counts successful location fixes; only fixes 0, 15, 30 and so on reload data. Confirming the
	 * location-failure prompt resets it to 0 so the next fix loads at once.
	 */
	private int index = 0;
	/**
	 * Progress dialog made by startProcessBar; each call replaces it, and the load paths dismiss
	 * whichever one is current.
	 */
	private AlertDialog proDialog;
	@Override
	public void updateCity(Double latitude, Double longtitude) {
		Log.d("timch", "updateCity");
		if ((null == latitude || null == longtitude)) {
			Log.d("timch", "updateCity location fail");
			proDialog.dismiss();
			if(null != cDialog && !cDialog.getpDialog().isShowing()){
				Log.d("timch", "updateCity location fail show dialong");
				cDialog.showDialogPrivate("提示", "定位失败，请检查定位功能是否开启",
						new CustomDialog.OnFormTwoCallBack() {

							@Override
							public void onConfirm() {
								cDialog.pDismiss();
								index = 0;
							}
						});
			}else{
				Log.d("timch", "updateCity location fail already showing");
			}
		}else {
			Log.d("timch", "updateCity location success" + index);
			// Example: index 16 gives 16 % 15 = 1 and nothing loads; index 30 gives 0 and the data
			// loads again.
			if (index % 15 == 0) {
				// Dismissed before loadDatas, which opens a new progress dialog when the network
				// is up.
				proDialog.dismiss();
				loadDatas(latitude, longtitude);
			}
			index++;
		}
	}
	
	@Override
	protected void onResume() {
		// Returning to this screen lets taps start screens again.
		singleAnswer = true;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		// Back from another screen (the user centre's nickname or avatar): the drawer shows the stored user.
		super.onRestart();
		gainUserInfo();
	}

	/**
	 * Every touch target uses this activity as listener, so all of them share one gesture detector
	 * and the view field.
	 */
	protected void setListener() {
		leftLayout.setOnTouchListener(this);
		rightLayout.setOnTouchListener(this);
		midLayout.setOnTouchListener(this);

		iViewLeft.setOnTouchListener(this);
		iViewRight.setOnTouchListener(this);

		solutionTextView.setOnTouchListener(this);
		airCommTextView.setOnTouchListener(this);
		bindDeviceTextView.setOnTouchListener(this);
		bindDeviceImageView.setOnTouchListener(this);

		ldrawerHomeLayout.setOnTouchListener(this);
		ldrawerMarketLayout.setOnTouchListener(this);
		ldrawerMSLayout.setOnTouchListener(this);
		ldrawerInfoLayout.setOnTouchListener(this);
		ldrawerSettingLayout.setOnTouchListener(this);
		ldrawerFeedLayout.setOnTouchListener(this);

		addDevice_right.setOnTouchListener(this);
		unbind_airCommon.setOnTouchListener(this);
	}

	protected void initView() {
		customDialog = new CustomDialog(this);
		// Kept apart from customDialog; updateCity reads the showing state of its underlying
		// dialog.
		cDialog = new CustomDialog(this, new AlertDialog.Builder(this).create());
		// 手势识别创建
		mGestureDetector = new GestureDetector(this, this);
		// With long presses off, a press held still and then released still reaches onSingleTapUp
		// instead of onLongPress.
		mGestureDetector.setIsLongpressEnabled(false);
		// 获取filplayer宽度
		getMAX_WIDTH();

		userInfo = new UserInfo(getApplicationContext());
		// Shows the nickname when one is set, otherwise the account name.
		if (userInfo.nick.equals("")) {
			ldrawerUserNameTextView.setText(userInfo.userName);
		} else {
			ldrawerUserNameTextView.setText(userInfo.nick);
		}
		com.galdarix.uhome.utils.LogUtil.E(TAG, userInfo.userPhoto + " "
				+ userInfo.userName);
		if (!userInfo.userPhoto.equals("")) {
			// A user name starting with '0' makes the photo value something to download into the
			// avatar; any other name decodes the stored photo string.
			if (userInfo.userName.charAt(0) == '0') {
				com.galdarix.uhome.utils.LogUtil.E(TAG, userInfo.userPhoto + " "
						+ userInfo.userName);
				ImageDownloader imageDownloader = new ImageDownloader(this);
				imageDownloader.download(userInfo.userPhoto,
						ldrawerUserAvatarImageView);
			} else {
				ldrawerUserAvatarImageView.setImageBitmap(userInfo
						.stringToPhoto());
			}
		}
		
		// 判断是否有更新
		upgradeState = SharedPreferencesUtil.getPreference(getApplicationContext(),
				SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
				SharedConstant.APP_SP_UPGRADE);
		// The server check runs only when the stored state equals the no-upgrade value.
		if (upgradeState.equals(SharedConstant.APP_SP_NO_UPGRADE)) {
			upgradeMySelf();
		}

	}
	
	/**
	 * Installed version code, or -1 when the package lookup fails, which skips the server check.
	 */
	private int appVersion = -1;
	/**
	 * Compares the installed versionCode with the version the server returns. A higher server
	 * version stores the upgrade-now state and the download URL, starts UpdateManager's check with
	 * the screen width and shows the settings marker; an equal or lower one stores the no-upgrade
	 * state and an empty URL. A non-numeric version is only logged; a non-zero status hides the
	 * marker.
	 */
	private void upgradeMySelf() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			appVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.W(TAG, "Get Version Num Fail");
			appVersion = -1;
			e.printStackTrace();
		}

		if (appVersion > 0) {
			InformationService info = new InformationService();
			info.gainUpgradeInfo(getApplicationContext(), new QueryFeedBackInterFace() {
				@Override
				public void serviceStatusAndData(int status,
						HashMap<String, String> data) {
					if (status == 0) {
						try {
							String ver = data.get("version").toString();
							// Example: installed 12 and server " 13 " trims to 13, which is
							// higher, so the upgrade branch runs.
							if (Integer.parseInt(ver.trim()) > appVersion) {
								if (upgradeState
										.equals(SharedConstant.APP_SP_NO_UPGRADE)) {
									SharedPreferencesUtil
											.savePreference(
													getApplicationContext(),
													SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
													SharedConstant.APP_SP_UPGRADE,
													SharedConstant.APP_SP_UPGRADE_NOW);
									SharedPreferencesUtil
											.savePreference(
													getApplicationContext(),
													SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
													SharedConstant.APP_SP_UPGRADE_URL,
													data.get("url").toString());
									UpdateManager upManager = new UpdateManager(
											UnbindHomePageActivity.this, data
													.get("url").toString());
									// windowWidth is still 0 here if the response arrives before
									// the first pre-draw pass.
									upManager.checkUpdateInfo(0, windowWidth);
								}
								ldrawerUpGradeImg.setVisibility(View.VISIBLE);
							} else {
								SharedPreferencesUtil.savePreference(
										getApplicationContext(),
										SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
										SharedConstant.APP_SP_UPGRADE,
										SharedConstant.APP_SP_NO_UPGRADE);
								SharedPreferencesUtil.savePreference(
										getApplicationContext(),
										SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
										SharedConstant.APP_SP_UPGRADE_URL, "");
							}
						} catch (NumberFormatException e) {
							LogUtil.E(TAG, "Err Version of Service");
						}
					} else {
						ldrawerUpGradeImg.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void serviceStatus(int status) {
				}
			});
		}
	}

	/**
	 * Widths are only known after layout, so a pre-draw listener does the sizing: once, before the
	 * first draw, it makes the middle panel as wide as the screen and places both side panels just
	 * off-screen.
	 */
	private void getMAX_WIDTH() {
		ViewTreeObserver viewTreeObserver = midLayout.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured) {
							Point point = new Point();
							getWindowManager().getDefaultDisplay()
									.getSize(point); // 获取宽度和高度
							windowWidth = point.x;
							// Both side panels share this width; the left drawer is given it
							// below.
							MAX_WIDTH = rightLayout.getWidth(); // 获取宽度
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
									.getLayoutParams();
							RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) rightLayout
									.getLayoutParams();
							RelativeLayout.LayoutParams oLayoutParams = (RelativeLayout.LayoutParams) leftLayout
									.getLayoutParams();

							layoutParams.width = windowWidth;
							midLayout.setLayoutParams(layoutParams);

							// Example: with width 1080 and MAX_WIDTH 700, the right panel starts
							// at 1080 and the left drawer at -700, touching the screen edges from
							// outside.
							rLayoutParams.leftMargin = windowWidth;
							rightLayout.setLayoutParams(rLayoutParams);

							oLayoutParams.leftMargin = -MAX_WIDTH;
							oLayoutParams.width = MAX_WIDTH;
							leftLayout.setLayoutParams(oLayoutParams);

							hasMeasured = true;
						}
						// Returning true lets the pending draw go ahead.
						return true;
					}
				});
	}

	protected void findView() {
		midLayout = (FrameLayout) findViewById(R.id.unbind_homepage_layout_mid);
		rightLayout = (RelativeLayout) findViewById(R.id.unbind_homepage_layout_right);
		leftLayout = (LinearLayout) findViewById(R.id.unbind_homepage_layout_left);

		ldrawerHomeLayout = (RelativeLayout) findViewById(R.id.homepage_left_home_rl);
		ldrawerMarketLayout = (RelativeLayout) findViewById(R.id.homepage_left_market_rl);
		ldrawerMSLayout = (RelativeLayout) findViewById(R.id.homepage_left_ms_rl);
		ldrawerInfoLayout = (RelativeLayout) findViewById(R.id.homepage_left_info_rl);
		ldrawerSettingLayout = (RelativeLayout) findViewById(R.id.homepage_left_setting_rl);
		ldrawerFeedLayout = (RelativeLayout) findViewById(R.id.homepage_left_feed_rl);

		iViewLeft = (ImageView) findViewById(R.id.unbind_outside_iv_set_left);
		iViewRight = (ImageView) findViewById(R.id.unbind_outside_iv_set_right);
		solutionTextView = (TextView) findViewById(R.id.unbind_outside_mid_solution);
		airCommTextView = (TextView) findViewById(R.id.unbind_outside_mid_aircomm);
		bindDeviceTextView = (TextView) findViewById(R.id.unbind_outside_bottombar_text);
		bindDeviceImageView = (ImageView) findViewById(R.id.unbind_outside_bottombar_img);

		ldrawerHomeImageView = (ImageView) findViewById(R.id.homepage_left_home_img);
		ldrawerMarketImageView = (ImageView) findViewById(R.id.homepage_left_market_img);
		ldrawerMSImageView = (ImageView) findViewById(R.id.homepage_left_ms_img);
		ldrawerInfoImageView = (ImageView) findViewById(R.id.homepage_left_info_img);
		ldrawerSettingImageView = (ImageView) findViewById(R.id.homepage_left_setting_img);
		ldrawerFeedImageView = (ImageView) findViewById(R.id.homepage_left_feed_img);

		ldrawerHomeTextView = (TextView) findViewById(R.id.homepage_left_home_text);
		ldrawerMarketTextView = (TextView) findViewById(R.id.homepage_left_market_text);
		ldrawerMSTextView = (TextView) findViewById(R.id.homepage_left_ms_text);
		ldrawerInfoTextView = (TextView) findViewById(R.id.homepage_left_info_text);
		ldrawerSettingTextView = (TextView) findViewById(R.id.homepage_left_setting_text);
		ldrawerFeedTextView = (TextView) findViewById(R.id.homepage_left_feed_text);

		addDevice_right = (ImageView) findViewById(R.id.unbind_right_device_img);

		outsideMidAirLevelImageView = (ImageView) findViewById(R.id.unbind_outside_mid_air_img);
		outsideMidAirLevelTextView = (TextView) findViewById(R.id.unbind_outside_mid_air_text);
		pmValueTextView = (TextView) findViewById(R.id.unbind_outside_airscale_text);
		temperatureTextView = (TextView) findViewById(R.id.unbind_outside_temperature_text);
		weaterTextView = (TextView) findViewById(R.id.unbind_outside_weather_text);
		humidityTextView = (TextView) findViewById(R.id.unbind_outside_moisture_text);
		ziwaixianTextView = (TextView) findViewById(R.id.unbind_outside_sun_text);
		chuanyiTextView = (TextView) findViewById(R.id.unbind_outside_cloth_text);
		sportTextView = (TextView) findViewById(R.id.unbind_outside_sport_text);
		cleanCarTextView = (TextView) findViewById(R.id.unbind_outside_car_text);

		loactionCityNameTextView = (TextView) findViewById(R.id.unbind_outside_airscale_city);

		ldrawerUserAvatarImageView = (CircleImage) findViewById(R.id.homepage_left_customer_photo);
		ldrawerUserNameTextView = (TextView) findViewById(R.id.homepage_left_customer_num);
		UserCenterActivity.openedFrom(this, ldrawerUserAvatarImageView, ldrawerUserNameTextView);
		ldrawerUpGradeImg = (ImageView) findViewById(R.id.ldrawer_setting_point);

		unbind_airCommon = (TextView) findViewById(R.id.unbind_homepage_right_air_comm);
		
		ldrawerMSDivide = findViewById(R.id.homepage_left_ms_rl_d);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stored first so every detector callback triggered below acts on this view.
		view = v;
		// On release after a drag, the panels snap to the nearer side
		// using half the window width as the threshold. For example, with windowWidth 1080 a
		// margin of -600 is past -540 and moves further left. Without a drag, the release is
		// handled as a tap.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
						.getLayoutParams();
				int margin = layoutParams.leftMargin;
				// A margin of exactly -windowWidth/2 matches none of the first three branches and
				// falls to the last, which moves it to 0.
				if (margin < (-windowWidth / 2)) {
					autoMove(-SPEED);
				} else if (margin > (-windowWidth / 2) && margin <= 0) {
					autoMove(SPEED);
				} else if (margin < (windowWidth / 2) && margin > 0) {
					autoMove(-SPEED);
				} else {
					autoMove(SPEED);
				}
			} else {
				// A release without a drag is handled here before the detector sees it, so its
				// singleAnswer change is already visible to the call just below.
				onViewItemTouchUp();
			}
			// Runs on every release, drag or not, to restore the pressed menu item's normal look;
			// it starts screens only when no drag happened.
			onLeftDrawerItemTouchUp();
		}

		// onDown returns true, so the detector claims each press and this view keeps receiving the
		// rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Reverses the pressed look set in onDown for the touched menu row or right-panel button and,
	 * when the gesture was not a drag, opens that row's screen; after a drag only the look is
	 * reset.
	 */
	private void onLeftDrawerItemTouchUp() {
		switch (view.getId()) {
		case R.id.homepage_left_home_rl: {
			if (!isScrolling) {
				// The home row only closes the drawer.
				setLayoutParamsMargin(0);
			}
			ldrawerHomeLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerHomeImageView
					.setBackgroundResource(R.drawable.ldrawer_home);
			ldrawerHomeTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
			break;
		case R.id.homepage_left_market_rl: {
			// The mall screen needs a network; without one the prompt appears and singleAnswer
			// stays set.
			if (!isScrolling && singleAnswer) {
				if(NetWorkUtil.getnet(this)){
					singleAnswer = false;
					Intent intent_toHaierMarket = new Intent(this,
							HaierMallActivity.class);
					startActivity(intent_toHaierMarket);
				}else{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
			}
			ldrawerMarketLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerMarketImageView
					.setBackgroundResource(R.drawable.ldrawer_market);
			ldrawerMarketTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
			break;
		case R.id.homepage_left_ms_rl: {
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent intent_toNoticafiIntent = new Intent(this,
						NotificationCenterActivity.class);
				startActivity(intent_toNoticafiIntent);
			}
			ldrawerMSLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerMSImageView.setBackgroundResource(R.drawable.ldrawer_message);
			ldrawerMSTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
			break;
		case R.id.homepage_left_info_rl: {
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent intent_toInstructions = new Intent(this,
						Instructions.class);
				startActivity(intent_toInstructions);
			}
			ldrawerInfoLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerInfoImageView.setBackgroundResource(R.drawable.ldrawer_info);
			ldrawerInfoTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
			break;
		case R.id.homepage_left_setting_rl: {
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent intent_toSetting = new Intent(this,
						SysSettingActivity.class);
				startActivity(intent_toSetting);
			}
			ldrawerSettingLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerSettingImageView
					.setBackgroundResource(R.drawable.ldrawer_setting);
			ldrawerSettingTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
			break;
		case R.id.homepage_left_feed_rl: {
			if (!isScrolling && singleAnswer) {
				// Here singleAnswer is cleared before the network check; confirming the prompt
				// sets it back.
				singleAnswer = false;
				if(NetWorkUtil.getnet(this)){
					Intent intent_toFeedBack = new Intent(this,
							FeedBackActivity.class);
					startActivity(intent_toFeedBack);
				}else{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
			}
			ldrawerFeedLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerFeedImageView
					.setBackgroundResource(R.drawable.ldrawer_feed);
			// This row returns to a dark yellow text instead of the gray the other rows use.
			ldrawerFeedTextView.setTextColor(getResources().getColor(
					R.color.text_color_dark_yellow));
			break;
		}
		
		// On a tap this runs right after onViewItemTouchUp, which already cleared singleAnswer
		// when it opened the screen, so the screen opens once.
		case R.id.unbind_homepage_right_air_comm:{
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent airCommonIntent = new Intent(this, AirCommonActivity.class);
				startActivity(airCommonIntent);
			}
			unbind_airCommon.setBackgroundResource(R.drawable.comm_button);
			break;
		}

		}
	}
	
	/**
	 * Shows the network prompt; confirming it sets singleAnswer back so the tapped item can be
	 * tried again.
	 */
	private void getDialogForm2(String titleString,String infoString) {
		if(null != customDialog){
			customDialog.showDialogFormTwo(titleString, infoString, 
					new CustomDialog.OnFormTwoCallBack() {
				
				@Override
				public void onConfirm() {
					singleAnswer = true;
				}
			});
		}
	} 

	/**
	 * Handles taps on the middle and right panels and reads the middle margin first: a tap on a
	 * middle-panel control while a side panel covers it closes that panel instead of acting.
	 */
	private void onViewItemTouchUp() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		switch (view.getId()) {
		case R.id.unbind_right_device_img:
			if(singleAnswer){
				singleAnswer = false;
				DeviceBase dBase = new DeviceBase(getApplicationContext());
				// The bind flow starts only when dBase.isWifiConnect() is true; otherwise the
				// network prompt shows.
				if(dBase.isWifiConnect()){
					Intent intent = new Intent(this,
							BindDeviceIntroduceActivity.class);
					startActivity(intent);
				}else{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
			}
			break;

		case R.id.unbind_outside_bottombar_text:
		case R.id.unbind_outside_bottombar_img:
			// A margin of 0 or more means the right panel is not open; when it is open, the tap
			// closes it.
			if (layoutParams.leftMargin >= 0) {
				if(singleAnswer){
					singleAnswer = false;
					DeviceBase dBase = new DeviceBase(getApplicationContext());
					if(dBase.isWifiConnect()){
						Intent intent = new Intent(this,
								BindDeviceIntroduceActivity.class);
						startActivity(intent);
					}else{
						getDialogForm2("提示", "当前网络不可用，请查看网络连接");
					}
				}
			} else {
				setLayoutParamsMargin(0);
			}
			break;

		case R.id.unbind_homepage_right_air_comm:
			if(singleAnswer){
				singleAnswer = false;
				Intent intent = new Intent(this,
						AirCommonActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.unbind_outside_mid_solution:
			// A margin at MAX_WIDTH means the left drawer is fully open, so the tap closes it.
			if (layoutParams.leftMargin >= MAX_WIDTH) {
				setLayoutParamsMargin(0);
			} else {
				if(singleAnswer){
					// With no solution loaded yet only a toast shows, and singleAnswer stays set.
					if (null == solutionJSONObject) {
						Toast toast = Toast.makeText(this, "无法获取解决方案，请稍后再试",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						singleAnswer = false;
						Intent intent = new Intent(this, SoluationActivity.class);
						Bundle bundle = new Bundle();
						try {
							if (null != solutionJSONObject) {
								// The response's data array is converted with
								// JSONHandler.parserToArray and passed as the solutionDatas extra;
								// if parsing throws, the screen still starts, without the extra.
								bundle.putSerializable("solutionDatas",
										(Serializable) JSONHandler
												.parserToArray(solutionJSONObject
														.getJSONArray("data")
														.toString()));
								intent.putExtras(bundle);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.unbind_outside_mid_aircomm:
			if (layoutParams.leftMargin >= 0) {
				if(singleAnswer){
					singleAnswer = false;
					Intent intent = new Intent(this,
							AirCommonActivity.class);
					startActivity(intent);
				}
			} else {
				setLayoutParamsMargin(0);
			}
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Every gesture starts here, so the drag state is cleared before any onScroll.
		mScrollX = 0;
		isScrolling = false;

		setLeftDrawerItemOnPress();
		return true;
	}

	/**
	 * Pressed counterpart of onLeftDrawerItemTouchUp: each case sets the pressed background, icon
	 * and text color that the release handler later reverts.
	 */
	private void setLeftDrawerItemOnPress() {
		switch (view.getId()) {
		case R.id.homepage_left_home_rl: {
			ldrawerHomeLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerHomeImageView
					.setBackgroundResource(R.drawable.ldrawer_home_down);
			ldrawerHomeTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		}
		case R.id.homepage_left_market_rl: {
			ldrawerMarketLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerMarketImageView
					.setBackgroundResource(R.drawable.ldrawer_market_down);
			ldrawerMarketTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		}
		case R.id.homepage_left_ms_rl: {
			ldrawerMSLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerMSImageView
					.setBackgroundResource(R.drawable.ldrawer_message_down);
			ldrawerMSTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		}
		case R.id.homepage_left_info_rl: {
			ldrawerInfoLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerInfoImageView
					.setBackgroundResource(R.drawable.ldrawer_info_down);
			ldrawerInfoTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		}
		case R.id.homepage_left_setting_rl: {
			ldrawerSettingLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerSettingImageView
					.setBackgroundResource(R.drawable.ldrawer_setting_down);
			ldrawerSettingTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		}
		case R.id.homepage_left_feed_rl: {
			ldrawerFeedLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerFeedImageView
					.setBackgroundResource(R.drawable.ldrawer_feed_down);
			ldrawerFeedTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_yellow));
			break;
		}
		case R.id.unbind_homepage_right_air_comm:{
			unbind_airCommon.setBackgroundResource(R.drawable.comm_button_down);
			break;
		}
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * The left icon toggles the left drawer between 0 and MAX_WIDTH and the right icon toggles the
	 * right panel between 0 and -MAX_WIDTH, jumping directly; a tap on the middle panel goes
	 * through autoMove.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		if (null != view && view == iViewLeft) {
			Log.v("YILI", "iViewLeft");
			if (layoutParams.leftMargin >= MAX_WIDTH) {
				setLayoutParamsMargin(0);
			} else {
				setLayoutParamsMargin(MAX_WIDTH);
			}
		} else if (null != view && view == iViewRight) {
			Log.v("YILI", "iViewRight");
			if (layoutParams.leftMargin >= 0) {
				setLayoutParamsMargin(-MAX_WIDTH);
			} else {
				setLayoutParamsMargin(0);
			}
		} else if (null != view && view == midLayout) {
			Log.v("YILI", "midLayout");
			// Either way this closes the open side: autoMove toward 0 lands on 0 in one step, and
			// at margin 0 layoutMove keeps it at 0.
			if (layoutParams.leftMargin < 0) {
				autoMove(SPEED);
			} else {
				autoMove(-SPEED);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		doScrolling(distanceX);
		return true;
	}

	/**
	 * Drags all three panels together by the distance of this scroll event. The
	 * middle margin is clamped to ±MAX_WIDTH so neither drawer can be pulled past its own width.
	 * isScrolling is set here so the release in onTouch snaps the panels instead of treating the
	 * gesture as a tap.
	 */
	private void doScrolling(float distanceX) {
		isScrolling = true;
		mScrollX += distanceX;
		RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();

		// GestureDetector gives distanceX as previous x minus current x, so a rightward drag of 30
		// px gives -30 and raises the margin from 0 to 30, revealing the left drawer.
		mlayoutParams.leftMargin = (int) (mlayoutParams.leftMargin - distanceX);
		rLayoutParams.leftMargin = windowWidth + mlayoutParams.leftMargin;
		lLayoutParams.leftMargin = -MAX_WIDTH + mlayoutParams.leftMargin;

		if (mlayoutParams.leftMargin >= MAX_WIDTH) {
			mlayoutParams.leftMargin = MAX_WIDTH;
			rLayoutParams.leftMargin = windowWidth + MAX_WIDTH;
			lLayoutParams.leftMargin = 0;
		} else if (mlayoutParams.leftMargin <= -MAX_WIDTH) {
			mlayoutParams.leftMargin = -MAX_WIDTH;
			rLayoutParams.leftMargin = windowWidth - MAX_WIDTH;
			lLayoutParams.leftMargin = -windowWidth - MAX_WIDTH;
		}

		mlayoutParams.rightMargin = -mlayoutParams.leftMargin;

		midLayout.setLayoutParams(mlayoutParams);
		rightLayout.setLayoutParams(rLayoutParams);
		leftLayout.setLayoutParams(lLayoutParams);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		com.galdarix.uhome.utils.LogUtil.D(TAG, "onFling  " + velocityX);
		return true;
	}

	/**
	 * Back first closes whichever side is open; only at margin 0 does it count toward exiting,
	 * which needs a second press within 3000 ms.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 ignores auto-repeat from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
					.getLayoutParams();
			if (layoutParams.leftMargin < 0) {
				autoMove(SPEED);
			} else if (layoutParams.leftMargin > 0) {
				autoMove(-SPEED);
			} else {
				if (isExit) {
					MyApplication.getInstance().exit();
				} else {
					Toast.makeText(getApplicationContext(), "再按一次退出",
							Toast.LENGTH_LONG).show();
					isExit = true;
					// Timer runs the task on its own thread and cancels itself after the single
					// run.
					final Timer exitTimer = new Timer();
					exitTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							isExit = false;
							exitTimer.cancel();
						}
					}, 3000);
				}
			}
		}
		return false;
	}

	/**
	 * Repeats layoutMove |margin| / |speed| + 1 times, counted from the starting margin.
	 * layoutParams is the same object setLayoutParamsMargin updates, so each pass reads the new
	 * margin. Example: margin 600, MAX_WIDTH 700, SPEED 50 gives 13 passes: 650, 700, then 700
	 * held.
	 */
	private void autoMove(Integer speed) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		int times = Math.abs(layoutParams.leftMargin) / Math.abs(speed) + 1;
		for (int i = 0; i < times; i++) {
			layoutMove(speed, layoutParams.leftMargin);
		}
	}

	/**
	 * One step from margin: beyond ±SPEED with speed pointing away from 0, it adds speed clamped
	 * to ±MAX_WIDTH; with speed pointing toward 0, the min or max against 0 lands straight on 0;
	 * within ±SPEED it is 0. Example, MAX_WIDTH 700: 600 with +50 gives 650, 600 with -50 gives 0,
	 * -30 gives 0 either way.
	 */
	private void layoutMove(Integer speed, Integer margin) {
		setLayoutParamsMargin(margin > SPEED ? (speed > 0 ? Math.min(margin
				+ speed, MAX_WIDTH) : Math.min(margin + speed, 0))
				: (margin < -SPEED ? (speed > 0 ? Math.max(margin + speed, 0)
						: Math.max(margin + speed, -MAX_WIDTH)) : 0));
	}

	/**
	 * Places all three panels from one middle margin: right at margin plus windowWidth, left at
	 * margin minus MAX_WIDTH. Example, windowWidth 1080, MAX_WIDTH 700, margin 700: left at 0,
	 * middle at 700, right at 1780.
	 */
	private void setLayoutParamsMargin(Integer margin) {
		RelativeLayout.LayoutParams mlayoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lLayoutParams = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();

		mlayoutParams.leftMargin = margin;
		rLayoutParams.leftMargin = mlayoutParams.leftMargin + windowWidth;
		lLayoutParams.leftMargin = mlayoutParams.leftMargin - MAX_WIDTH;
		mlayoutParams.rightMargin = -mlayoutParams.leftMargin;

		leftLayout.setLayoutParams(lLayoutParams);
		rightLayout.setLayoutParams(rLayoutParams);
		midLayout.setLayoutParams(mlayoutParams);
	}

	/**
	 * Fetches outdoor weather for the coordinates and, on success, requests a solution for the
	 * PM2.5 value, so the second request starts only after the first has filled the views. No
	 * network, status 99 and any other non-zero status all end in a prompt whose confirm retries
	 * with the same coordinates.
	 */
	private void loadDatas(final Double latitude,final  Double longtitud) {
		if(!NetWorkUtil.getnet(this)){//网络不可用弹出提示
			Log.d("timch", "loadDatas new err");
			customDialog.showDialogFormTwo("提示", "网络故障，请查看网络连接",
					new CustomDialog.OnFormTwoCallBack() {
						@Override
						public void onConfirm() {
							customDialog.dismissDislog();
							proDialog.dismiss();
							loadDatas(latitude, longtitud);
						}

					});
		}else{//网络可用加载数据
			Log.d("timch", "start loading data");
			InformationService_base info = new InformationService_base();
			// A new progress dialog replaces proDialog; each branch of the two callbacks below
			// dismisses it.
			startProcessBar();
			info.toGetOutdoorWeather(this, latitude, longtitud
					, new InformationService_base.InformationCallbackListener() {

				@Override
				public void infoCallBack(int status, JSONObject result) {
					Log.d("timch", "loadDatas success status:"+status);
					if (0 == status) {
						try {
							loactionCityNameTextView.setText(result
									.getString("cityname")
									+ " PM2.5 室外空气指数");
							JSONObject jsonObject = result.getJSONObject("weather");
							humidityTextView.setText(jsonObject.getString("humidy") + " %");
							temperatureTextView.setText(jsonObject.getString("temperature") + "℃");
							chuanyiTextView.setText(jsonObject.getString("ctIndex"));
							weaterTextView.setText(jsonObject.getString("weather"));
							pmValueTextView.setText(jsonObject.getString("pm25"));
							ziwaixianTextView.setText(jsonObject.getString("uvIndex"));
							sportTextView.setText(jsonObject.getString("ydIndex"));
							cleanCarTextView.setText(jsonObject.getString("xcIndex"));

							// The color uses the JSON integer while the background parses the
							// shown text; both bucket by 50, so 120 gives bucket 2.
							changeColor(jsonObject.getInt("pm25"));
							changePMBg(Integer.valueOf(pmValueTextView.getText().toString()));

							// Its result is kept in solutionJSONObject for the solution button.
							info.toGetSolution(UnbindHomePageActivity.this, jsonObject.getDouble("pm25"), new InformationService_base.InformationCallbackListener() {
								@Override
								public void infoCallBack(int status, JSONObject result) {
									if (0 == status) {
										solutionJSONObject = result;
										try {
											outsideMidAirLevelTextView.setText(solutionJSONObject.getString("resume"));
											ApplicationInfo appInfo = getApplicationInfo();
											// The level string names a drawable in this package;
											// getIdentifier returns 0 when no such resource
											// exists.
											int resID = getResources().getIdentifier(solutionJSONObject.getString("level"), "drawable", appInfo.packageName);
											outsideMidAirLevelImageView.setImageResource(resID);
											proDialog.dismiss();
										} catch (JSONException e) {
											e.printStackTrace();
											proDialog.dismiss();
										}
									} else if (1 == status) {
										Toast toast = Toast.makeText(UnbindHomePageActivity.this, "获取解决方案信息失败", Toast.LENGTH_SHORT);
										toast.show();
										proDialog.dismiss();
									} else {
										proDialog.dismiss();
									}
								}

							});
						} catch (JSONException e) {
							e.printStackTrace();
							proDialog.dismiss();
						}
					}else if(99 == status) {
						proDialog.dismiss();
						customDialog.showDialogFormTwo("提示", "网络故障，请查看网络连接",
								new CustomDialog.OnFormTwoCallBack() {
									@Override
									public void onConfirm() {
										customDialog.dismissDislog();
										loadDatas(latitude, longtitud);
									}

								});
					}else {
						//返回的event_code非法
						proDialog.dismiss();
						customDialog.showDialogFormTwo("提示", "网络故障，请查看网络连接",
								new CustomDialog.OnFormTwoCallBack() {
									@Override
									public void onConfirm() {
										customDialog.dismissDislog();
										loadDatas(latitude, longtitud);
									}

								});
					}
				}

			});
		}
	}

	/**
	 * Picks the background by value / 50: 0-49 very good, 50-99 good, 100-149 so-so, 150-199 bad,
	 * 200-249 very bad; a quotient outside 0 to 4, such as from 250 up, leaves the background
	 * unchanged.
	 */
	protected void changePMBg(int value) {
		switch (value / 50) {
		case 0:
			midLayout.setBackgroundResource(R.drawable.unbind_outside_bg_verygood_img);
			break;
		case 1:
			midLayout.setBackgroundResource(R.drawable.unbind_outside_bg_good_img);
			break;
		case 2:
			midLayout.setBackgroundResource(R.drawable.unbind_outside_bg_soso_img);
			break;
		case 3:
			midLayout.setBackgroundResource(R.drawable.unbind_outside_bg_bad_img);
			break;
		case 4:
			midLayout.setBackgroundResource(R.drawable.unbind_outside_bg_verybad_img);
			break;
		}
	}

	/**
	 * Rereads the stored user and refreshes the drawer's name and avatar; unlike initView it
	 * always decodes the stored photo string and never downloads.
	 */
	protected void gainUserInfo() {
		userInfo = new UserInfo(getApplicationContext());
		if (userInfo.nick.equals("")) {
			ldrawerUserNameTextView.setText(userInfo.userName);
		} else {
			ldrawerUserNameTextView.setText(userInfo.nick);
		}
		if (!userInfo.userPhoto.equals("")) {
			ldrawerUserAvatarImageView.setImageBitmap(userInfo.stringToPhoto());
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves the app-wide list joined in onCreate.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Builds a long, centered toast from the net_notify_toast layout.
	 */
	protected void displayNotifyToast() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.net_notify_toast,
				(ViewGroup) findViewById(R.id.net_notify_toast_layout));

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Creates a non-cancelable dialog with the progress layout; the content is set after show()
	 * because the AlertDialog installs its own layout when first shown, which would replace
	 * content set earlier.
	 */
	protected void startProcessBar() {
		proDialog = new AlertDialog.Builder(this).create();
		proDialog.setCancelable(false);
		proDialog.show();
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}

	/**
	 * Colors the PM2.5 text by pmValue / 50: 1-49 level_1, 50-99 level_3, 100-149 level_4, 150-199
	 * level_5, 200 and up level_6; 0 or below leaves the color as it was. Example: 75 gives 1, so
	 * air_status_level_3.
	 */
	private void changeColor(int pmValue) {
		int colorId = 0;
		if (pmValue > 0) {
			switch (pmValue / 50) {
			case 0:
				colorId = R.color.air_status_level_1;
				break;
			case 1:
				colorId = R.color.air_status_level_3;
				break;
			case 2:
				colorId = R.color.air_status_level_4;
				break;
			case 3:
				colorId = R.color.air_status_level_5;
				break;
			default:
				colorId = R.color.air_status_level_6;
				break;
			}
			pmValueTextView.setTextColor(getResources().getColor(colorId));
		}
	}
	
}
