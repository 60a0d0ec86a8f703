/*
 * Runs the purifier home screen: a middle panel with air readings and a control bar sits between a
 * left menu and a right device-status panel, all moved together by changing left margins from
 * drags, taps, flings and the back key. Device broadcasts reach DeviceInfoReceiver, pass to
 * mHandler as message 2, and updateViews draws the offline or online state from the copied fields.
 * showDeviceFragByIndex swaps the main, mode, wind-speed and offline fragments, queuing a swap
 * during a fragment animation, and a 5-second timer posts message 3 to return to main. User
 * actions send DeviceControl commands, and the next device report redraws the real state.
 */
package com.galdarix.uhome.purifier;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceBase;
import com.galdarix.uhome.device.DeviceControl;
import com.galdarix.uhome.device.DeviceOperateResult;
import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.network_adapter.imageloader.ImageDownloader;
import com.galdarix.uhome.network_nocache.InformationService_base;
import com.galdarix.uhome.purifier.content.CircleImage;
import com.galdarix.uhome.purifier.content.MultiDirectionSlidingDrawer;
import com.galdarix.uhome.purifier.fragment.FragmentMain;
import com.galdarix.uhome.purifier.fragment.FragmentMode;
import com.galdarix.uhome.purifier.fragment.FragmentOffLine;
import com.galdarix.uhome.purifier.fragment.FragmentWSpeed;
import com.galdarix.uhome.purifier.fragment.fragAnimationInterFace;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.upgrade.UpdateManager;
import com.galdarix.uhome.usermanagement.UserInfo;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.NetWorkUtil;
import com.galdarix.uhome.utils.TimerUtil;
import com.galdarix.uhome.utils.WiperSwitch;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LocationActivity, whose updateCity callback is overridden near the end. Implements the
 * touch and gesture listeners that slide the three panels, the callbacks FragmentMode and
 * FragmentWSpeed use to report choices and to ask whether touch is allowed, and the animation
 * callback that lets a queued fragment switch run once the current fragment animation ends.
 */
public class HomePage extends LocationActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, FragmentMode.OnModeItemTouchListener,
		FragmentWSpeed.OnSeekBarChangedListener, fragAnimationInterFace {
	/**
	 * Version code of the installed package. It stays -1 when the package lookup fails, and
	 * upgradeMySelf only asks the server for a newer version when it is above 0.
	 */
	private int appVersion = -1;// 获取的APP版本号
	private String air_status;
	private TextView airStatus;
	/**
	 * Upgrade flag read from preferences in initView. The server check starts only when it equals
	 * APP_SP_NO_UPGRADE, and the same test inside the server callback keeps the update prompt to
	 * one showing per start.
	 */
	private String upgradeState = "";// 是否需要升级
	/**
	 * Pixel step for each layoutMove call, with its sign choosing the direction. layoutMove also
	 * snaps any margin within plus or minus this value to 0, so a panel 50 px or less from centre
	 * settles in the middle.
	 */
	private static final int SPEED = 50;// 设置滚动速度,越大滚动越快
	/**
	 * 定义手势事件包裹和滑动手势监听对象
	 */
	private GestureDetector mGestureDetector;
	private float mScrollX;

	/**
	 * Guards the pre-draw listener in getMAX_WIDTH so panel sizes are set on the first draw only.
	 * Without it every frame would put the right and left panels back at their starting offsets.
	 */
	private boolean hasMeasured = false;// 判断midLayout尺寸是否已测量
	/**
	 * Cleared when a tap opens another screen or dialog, and set again in onResume and in the
	 * dialog dismiss handlers, so extra taps before the new screen appears do nothing. One touch
	 * can reach both onViewItemTouchUp and onLeftDrawerItemTouchUp for the same view, and this
	 * flag lets only the first of them open a screen.
	 */
	private boolean singleAnswer = true;// 防止快速点击多可能产生的异常
	private MultiDirectionSlidingDrawer mySlidingDrawer;
	private RelativeLayout slidingDrawerContent;
	private ImageView slidingDrawerHandle;
	/**
	 * Layout params of the drawer handle, kept so the handle height can be set to 0 while offline
	 * and 40 while online.
	 */
	private ViewGroup.LayoutParams slidingDrawerParams;// 获取drawer父布局，以便动态设置高度
	/**
	 * Drawable put on the handle when a drag starts on a closed drawer and when the drawer opens.
	 * changePMBg swaps it for the image of the current outdoor PM band.
	 */
	private int slidingDrawerHandleImgId;
	private AlertDialog timingShutdownDialog = null;
	/**
	 * Read from each online report. A power tap sends power-on when this is true and the device is
	 * unlocked, and opens the timed-shutdown dialog when false; while true, the bottom bar and
	 * health switch are disabled.
	 */
	private boolean isPowerOff = false;// 判断设备是否为待机状态
											// false：开机状态 true:关机状态（待机状态）

	private LinearLayout midLayout;
	private RelativeLayout rightLayout;
	private LinearLayout leftLayout;// dual drawerLayout 左侧布局

	private RelativeLayout fModeButton;
	private RelativeLayout fWSpeedButton;
	private ImageView powerButton;
	private TextView powerText;

	private RelativeLayout filter_total_time; // 滤网总量

	/**
	 * Fragment last added or shown in the container. removeCurrentFragment sets it to null after
	 * hiding it, and addNewFragment compares against it to decide whether the old one must be
	 * hidden first.
	 */
	private Fragment currentFragment = null;
	/**
	 * Index of the fragment on show: 0 main, 1 mode, 2 wind speed, 3 offline, and -1 before the
	 * first switch. A request for the index already on show does not switch again.
	 */
	private int currentFragmentNum = -1;
	/**
	 * -1 means nothing is queued. animationStatus reads it when a fragment animation ends, and
	 * showDeviceFragByIndex resets it after every completed switch.
	 */
	private int wishFragmentNum = -1;// 预备显示的Fragment
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;

	private FragmentMain fragmentMain = null;
	private FragmentMode fragmentMode = null;
	private FragmentWSpeed fragmentWSpeed = null;
	private FragmentOffLine fragmentOffLine = null;
	/**
	 * Set through animationStatus by the fragments. While false, showDeviceFragByIndex only
	 * records the wanted index instead of starting a second transaction on top of the running
	 * animation.
	 */
	private boolean isFragAniOver = true;

	/**
	 * Compared with a new choice in onItemTouch and onChangedListener so the same value is not
	 * sent twice. updateModeView and the failure broadcast reset both to the values the device
	 * last reported.
	 */
	private int userCtrlMode = -1;// 记录用户按键选择的模式 值意义参照FragmentMode
	private int userCtrlSpeed = -1;// 记录用户按键选择的风速 值意义参照FramentWSpeed

	/**
	 * Raw strings from the device report. updateModeView and updateSpeedAnim turn them into
	 * modeValue 0 to 3 and speedValue 1 to 5, which then drive the bottom-bar text and the mode
	 * and speed fragments.
	 */
	private String mode;// 设备上报的模式
	private String speed;// 设备上报的风速
	private int modeValue;
	private int speedValue;

	private RelativeLayout ldrawerHomeLayout;// 首页
	private RelativeLayout ldrawerMarketLayout;// 商城
	private RelativeLayout ldrawerMSLayout;// 信息中心
	private RelativeLayout ldrawerInfoLayout;// 说明书
	private RelativeLayout ldrawerSettingLayout;// 设置
	private RelativeLayout ldrawerFeedLayout;// 反馈

	private ImageView iViewLeft;
	private ImageView iViewRight;

	private ImageView ldrawerHomeImageView;
	private ImageView ldrawerMarketImageView;
	private ImageView ldrawerMSImageView;
	private ImageView ldrawerInfoImageView;
	private ImageView ldrawerSettingImageView;
	private ImageView ldrawerFeedImageView;

	private ImageView ldrawerUpGradeImg;// 用于显示是否需要升级提示
	private ImageView ldrawerMSPointImg;// 用于显示系统报警信息提示

	private CircleImage ldrawerUserAvatarImageView;
	private TextView ldrawerUserNameTextView;
	private TextView ldrawerHomeTextView;
	private TextView ldrawerMarketTextView;
	private TextView ldrawerMSTextView;
	private TextView ldrawerInfoTextView;
	private TextView ldrawerSettingTextView;
	private TextView ldrawerFeedTextView;

	/**
	 * Width of the right panel, read on the first pre-draw. The middle panel's left margin is kept
	 * between -MAX_WIDTH and MAX_WIDTH, where -MAX_WIDTH shows the right panel and MAX_WIDTH the
	 * left one.
	 */
	private int MAX_WIDTH = 0;// 根据右侧布局宽度设置
	/**
	 * Set by doScrolling once a drag passes 50 px and cleared in onDown. On finger lift it decides
	 * between snapping the panels and treating the touch as a tap.
	 */
	private boolean isScrolling = false;
	private String TAG = "HomePage";
	/**
	 * Last view passed to onTouch. onDown, onSingleTapUp and both touch-up handlers switch on it,
	 * so they act on whichever view received the current gesture.
	 */
	private View view = null;

	/**
	 * Set to false after a user command is sent and back to true when a success or failure
	 * broadcast for a control result arrives.
	 */
	private boolean isOptReturn = true;// 是否由我的操作造成的返回


	private TextView bind_air_title_text;
	private TextView bind_filter_weekly_title_text;
	private TextView bind_filter_quality_weekly_text;

	private ImageView center_status_img;
	private ImageView bottom_bar_img;
	private ImageView center_mig;

	/**
	 * Divisor that turns reported filter hours into the 0 to 100 position of the filter bar; for
	 * example 960 hours / 20 gives 48.
	 */
	private int filter_time_max = 20;// 滤网时长显示比例

	// 设备上报的室内数据
	private String pmValue = "";
	private String vocValue = "";
	private String tempValue = "";
	private String humidityValue = "";

	private TextView pmValueTextView;
	private TextView temperatureTextView;
	private TextView humidityTextView;
	private TextView loactionCityNameTextView;

	private TextView weaterTextView;
	private TextView ziwaixianTextView;
	private TextView chuanyiTextView;
	private TextView sportTextView;
	private TextView cleanCarTextView;

	private AlertDialog notifyAlertDialog;
	private Button modeCtrlBtn;
	private TextView modeCtrlTextView;

	private Button speedCtrlBtn;
	private TextView speedCtrlTextView;

	// 设备状态界面相关
	private boolean isInitFinish = false;// 确保界面初始化已经完成后再接收设备信息
	/**
	 * Tracks whether the offline layout is currently applied, apart from isOff, so
	 * otherViewOnlineUpdate closes the drawer and returns to the main fragment only on the
	 * offline-to-online change. Both flags start true so the first online report makes that
	 * change.
	 */
	private boolean isOffLine = true;
	/**
	 * Latest offline flag from the device. updateViews, the alarm messages, onResume, onStop and
	 * onFling all branch on it.
	 */
	private boolean isOff = true;
	private boolean isChildlock = false;

	private ImageView device_img;
	private TextView device_status_text;
	private TextView device_nickname;

	private WiperSwitch health_switch;
	private WiperSwitch childlock_switch;
	private SeekBar filter_progress;
	/**
	 * Filter hours as a string, taken from preferences at start and from each online report. It is
	 * parsed as an integer for the bar and also shown as text in the used-hours label.
	 */
	private String filter_status = "0";
	private ImageView health_img;
	private ImageView childlock_img;
	private ImageView filter_img;
	private ImageView filter_progress_backgroud;
	private ImageView filter_immidiately;
	private ImageView warning;
	private TextView health_text;
	private TextView childlock_text;
	private TextView filter_text;
	private TextView filter_introduce;
	private TextView filter_time_right;
	private TextView filter_time_left;
	private TextView filter_renewal;
	private TextView tips;
	private ImageView tips_arrow;
	/**
	 * "device_hold_on" means a timed shutdown is running. hold_h and hold_m carry its remaining
	 * hours and minutes as strings, shown on the power button and matched to an option in the
	 * timed-shutdown dialog.
	 */
	private String holdStatus = "";
	private String hold_h = "";
	private String hold_m = "";

	private boolean isHealthStatus;

	private AlertDialog unbind_device_dialog;
	private TextView rdrawerUnbindDeviceTextView;
	private AlertDialog unbind_process_dialog;
	private TextView rdrawerAirCommonTextView;

	private AlertDialog locNotifyDialog;// 定位失败弹框
	/**
	 * Null until updateCity stores a valid location on a 15-count boundary. The drawer-open
	 * handler only loads weather when both coordinates are set.
	 */
	private Double latitude;// 保存获取的位置信息，方便在SliderHandle打开时使用
	private Double longitude;
	/**
	 * Counts every location callback, failed ones included. Weather is fetched when the count is a
	 * multiple of 15, so at 0, 15, 30 and so on.
	 */
	private int index;// 定位回调计数

	/**
	 * Registered in onStart and unregistered in onStop, so device updates are handled only while
	 * the screen is started.
	 */
	private DeviceInfoReceiver receiver = new DeviceInfoReceiver();// 接收设备相关广播
	private IntentFilter filter = new IntentFilter();

	private String filter_time = "--";

	// 是否已按过一次返回键
	private volatile boolean isExit = false;

	private RotateAnimation animRotate;
	private ScaleAnimation animLarge;
	private ScaleAnimation animSmall;
	private LinearLayout linearLarge;
	private LinearLayout linearSmall;
	private TimerUtil animTimer;
	private ImageView imgLarge;
	private ImageView imgSmall;
	/**
	 * Receives the TimerUtil message from the timer started in startAnim. It stops that timer and
	 * starts the small ring's pulse, so the small ring begins after the large one rather than in
	 * step with it.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TimerUtil.TIMER_CONTINGFINISH:
				if (animTimer != null)
					animTimer.stopTimer();
				imgSmall.startAnimation(animSmall);
				break;
			}
		}
	};
	/**
	 * Keeps startAnim from restarting running animations and from starting a second ring timer;
	 * finishAnim clears it.
	 */
	private boolean isAnimStart = false;

	/**
	 * Main-thread handler for state arriving from the receiver or the fragment timer: 2 carries a
	 * device report bundle, 3 returns to the main fragment, 5 shows the alarm markers and 6 hides
	 * them. The fragment timer posts here because views may only be changed on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				LogUtil.D(TAG, "enter the case 2");
				// 接收设备的在线、离线等状态
				Bundle bundle = (Bundle) msg.obj;
				// The offline flag is read first. On an offline report the other fields keep their
				// previous values, so the last known readings stay until the device reports again.
				isOff = bundle.getBoolean("com.galdarix.uhome.device.isoffline");
				if (isOff) {
					isOffLine = true;
				} else {
					air_status = bundle.getString("com.galdarix.uhome.device.airstatus");
					pmValue = bundle.getString("com.galdarix.uhome.device.pmvalue");
					vocValue = bundle.getString("com.galdarix.uhome.device.vocvalue");
					tempValue = bundle.getString("com.galdarix.uhome.device.tempvalue");
					humidityValue = bundle.getString("com.galdarix.uhome.device.humidityvalue");
					speed = bundle.getString("com.galdarix.uhome.device.speed");
					mode = bundle.getString("com.galdarix.uhome.device.mode");
					isPowerOff = bundle.getBoolean("com.galdarix.uhome.device.ispoweroff");
					holdStatus = bundle.getString("com.galdarix.uhome.device.holdstatus");
					hold_h = bundle.getString("com.galdarix.uhome.device.holdhour");
					hold_m = bundle.getString("com.galdarix.uhome.device.holdmin");
					isHealthStatus = bundle.getBoolean("com.galdarix.uhome.device.healthstatus");
					isChildlock = bundle.getBoolean("com.galdarix.uhome.device.childlockstatus");
					filter_status = bundle.getString("com.galdarix.uhome.device.filterinfo");
				}
				// Redraws for both branches, so an offline report switches to the offline layout
				// at once.
				updateViews();
				break;
			case 3:
				LogUtil.E(TAG, "Handler showDeviceFragByIndex");
				showDeviceFragByIndex(0, R.id.homepage_fragment_layout);
				break;
			case 5:
				// Alarm markers only change while online; offline, the offline layout governs
				// them.
				if (!isOff) {
					// 设备在线时显示系统警告
					warning.setVisibility(View.VISIBLE);
					warning.setEnabled(true);
					ldrawerMSPointImg.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				if (!isOff) {
					warning.setVisibility(View.INVISIBLE);
					warning.setEnabled(false);
					ldrawerMSPointImg.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Chooses the layout from the copied report. Offline goes to enterDeviceOffLineStatus; online
	 * first redraws the shared views and then applies the lock and standby rules. Example: locked
	 * and running gives a disabled bar, a frozen health switch and the main fragment, while
	 * unlocked and running re-enables the switch and, unless the mode or speed fragment is on
	 * show, the bottom bar.
	 */
	private void updateViews() {
		LogUtil.D(TAG, "enter the updateViews");
		/**** 设备离线 ****/
		if (isOff) {
			enterDeviceOffLineStatus();
		}
		/**** 设备在线 ****/
		else {
			// Shared online views are drawn first. Then, when locked or on standby, the bar is
			// disabled, the health switch shows the reported value but cannot be touched, the main
			// fragment is forced and an open timed-shutdown dialog is closed, since none of those
			// controls may be used in that state.
			otherViewOnlineUpdate();
			// 当设备未开机时或者正处于锁定状态时 不允许进行模式跳转相关操作
			if (isChildlock || isPowerOff) {
				// 当设备置于锁定状态或者待机状态时 跳转回设备状态主界面(FragmentMain)
				setBackDeviceBarStatus(false);
				health_switch.setEnabled(false);
				health_switch.setWiperUntouchable();
				health_switch.setChecked(isHealthStatus);

				showDeviceFragByIndex(0, R.id.homepage_fragment_layout);
				// 当设置锁定状态时，如果定时关机选项Dialog被显示出来，则关闭它
				if (timingShutdownDialog != null
						&& timingShutdownDialog.isShowing()) {
					timingShutdownDialog.dismiss();
				}
			} else {
				health_switch.setChecked(isHealthStatus);
				health_switch.setEnabled(true);
				health_switch.setWiperTouchable();

				health_text.setTextColor(getResources().getColor(
						R.color.bind_homepage_device_right_text_online));
				health_img.setBackgroundResource(R.drawable.bind_homepage_right_health_deviceon);

				// The bar is enabled only when neither the mode nor the speed fragment is current.
				// While one of them is up, showDeviceFragByIndex has already set the bar with its
				// highlighted button, and resetting it here would clear that highlight.
				if ((fragmentMode == null || currentFragment == null || !currentFragment
						.equals(fragmentMode))
						&& (fragmentWSpeed == null
								|| currentFragment == null || !currentFragment
									.equals(fragmentWSpeed))) {
					// 不处于模式或者风速设置界面时 恢复底栏可用
					setBackDeviceBarStatus(true);
				}
			}

		}
	}

	/**
	 * Greys out the device-status panel and disables the health switch, child-lock switch, power
	 * button and bottom bar; enterDeviceOffLineStatus calls it before opening the outdoor drawer.
	 */
	private void setOfflineImgs() {
		device_img.setBackgroundResource(R.drawable.device_lixian);
		device_status_text.setText(R.string.bind_homepage_right_device_offline);
		device_status_text
				.setTextColor(getResources()
						.getColor(
								R.color.bind_homepage_device_status_text_offline));
		health_switch.setEnabled(false);
		childlock_switch.setEnabled(false);
		health_switch.setWiperUntouchable();
		childlock_switch.setWiperUntouchable();

		powerButton.setEnabled(false);

		powerButton.setBackgroundResource(R.drawable.bind_power_dis_img);
		powerText.setText("");

		setBackDeviceBarStatus(false);

		health_img.setBackgroundResource(R.drawable.bind_homepage_right_health_deviceoff);
		health_text.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_offline));
		childlock_img
				.setBackgroundResource(R.drawable.bind_homepage_right_childlock_deviceoff);
		childlock_text.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_offline));
		filter_img
				.setBackgroundResource(R.drawable.bind_homepage_rihgt_filter_deviceoff);
		filter_text.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_offline));
		filter_introduce.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_offline));
		filter_progress_backgroud
				.setBackgroundResource(R.drawable.jindutiao_device_off);
		filter_time_left.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_filter_toltal_offline));
		filter_time_right.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_filter_toltal_offline));
	}

	private void startProcess() {
	}

	private void finishProcess() {
	}

	/**
	 * Finds the ring containers and the centre image, and builds the two ring images in code.
	 * initAnimation adds those images to the containers, so this must run first.
	 */
	private void initAnimationIds() {
		linearLarge = (LinearLayout) findViewById(R.id.circle_large);
		linearSmall = (LinearLayout) findViewById(R.id.circle_small);
		center_mig = (ImageView) findViewById(R.id.bind_homepage_circle_mid);
		imgLarge = new ImageView(this);
		imgSmall = new ImageView(this);
		imgLarge.setBackgroundResource(R.drawable.circle_large);
		imgSmall.setBackgroundResource(R.drawable.circle_small);
	}

	/**
	 * Builds three animations: the centre image turns once every 4000 ms at a constant rate
	 * without end, the large ring scales from 0.94 to 1.00 and the small one from 1.00 to 1.05,
	 * each over 2000 ms and reversing, all pivoting on the view centre. The rotation starts here,
	 * before any device state is known.
	 */
	private void initAnimation() {
		// 启动动画效果
		animRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setFillAfter(false);
		animRotate.setFillEnabled(true);
		animRotate.setDuration(4000);
		animRotate.setRepeatCount(Animation.INFINITE);
		animRotate.setRepeatMode(Animation.RESTART);
		animRotate.setInterpolator(new LinearInterpolator());
		center_mig.startAnimation(animRotate);

		animLarge = new ScaleAnimation(0.94f, 1.00f, 0.94f, 1.00f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animLarge.setFillAfter(true);
		animLarge.setDuration(2000);
		animLarge.setRepeatCount(Animation.INFINITE);
		animLarge.setRepeatMode(Animation.REVERSE);

		animSmall = new ScaleAnimation(1.00f, 1.05f, 1.00f, 1.05f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animSmall.setFillAfter(true);
		animSmall.setDuration(2000);
		animSmall.setRepeatCount(Animation.INFINITE);
		animSmall.setRepeatMode(Animation.REVERSE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The ring images enter the layout only here, giving the scale animations views to run on.
		linearSmall.addView(imgSmall, params);
		linearLarge.addView(imgLarge, params);
	}

	/**
	 * Resets and restarts the rotation and the large ring at once, and starts a TimerUtil whose
	 * finish message, handled by animHandler, starts the small ring. isAnimStart keeps a second
	 * call from stacking timers.
	 */
	private void startAnim() {
		// 启动动画
		if (!isAnimStart) {
			isAnimStart = true;
			animLarge.reset();
			animSmall.reset();
			animRotate.reset();
			center_mig.startAnimation(animRotate);
			imgLarge.startAnimation(animLarge);
			// A new TimerUtil for each start; animHandler or finishAnim stops it.
			animTimer = new TimerUtil(animHandler, 1);
			animTimer.startTimer();
		}
	}

	/**
	 * Cancels all three animations and the ring timer. The null test covers
	 * enterDeviceOffLineStatus running before initAnimation has built the animations.
	 */
	private void finishAnim() {
		// 结束动画
		// 防止动画未初始化时切换到离线状态导致空指针异常
		if ((animLarge != null) && (animSmall != null) && (animRotate != null)) {
			isAnimStart = false;
			if (animTimer != null)
				animTimer.stopTimer();
			animLarge.cancel();
			animSmall.cancel();
			animRotate.cancel();
		}
	}

	/**
	 * Order matters here: the layout must be set before views are looked up, and initFragment must
	 * run before initView because initView ends with enterDeviceOffLineStatus, which adds the
	 * offline fragment through the fragment manager. initAnimationIds must run before
	 * initAnimation, which rotates the centre image found there.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.D("activity skip", "HomePageActivity onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		// 如果intent有参数则登陆云平台
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras on the launching intent are handed to DeviceBase to start the remote login; with
		// no extras this step is skipped.
		if (bundle != null) {
			DeviceBase dBase = new DeviceBase(getApplicationContext());
			dBase.startRemoteLogin(bundle);
		}

		initFragment();
		initView();
		initAnimationIds();
		initAnimation();

		// 加入Activity统一管理队列
		MyApplication.getInstance().addActivity(this);

		// Fills the filtered-air text in the centre circle once the server answers.
		loadFilterTime();
	}

	/**
	 * Asks the server for the filtered-air value of the device whose MAC is stored in preferences.
	 * On status 0 the "filter" entry plus a unit suffix goes into filter_time and the circle text;
	 * any other status leaves the text unchanged.
	 */
	private void loadFilterTime() {
		InformationService is = new InformationService();
		is.queryFilterTime(getApplicationContext(),
				SharedPreferencesUtil.getPreference(getApplicationContext(),
						SharedConstant.DEV_SP_FILE_NAME,
						SharedConstant.DEV_SP_MAC),
				new QueryFeedBackInterFace() {

					@Override
					public void serviceStatusAndData(int status,
							HashMap<String, String> data) {
						if (status == 0) {
							filter_time = data.get("filter");
							bind_filter_quality_weekly_text.setText(filter_time
									+ "升空气");
						}

					}

					@Override
					public void serviceStatus(int status) {
					}
				});
	}

	/**
	 * Registers the receiver before asking for the current device state, so a broadcast sent in
	 * answer to the query is not missed. The query's own result callback does nothing; the display
	 * is updated from broadcasts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.D("activity skip", "HomePage onStart");
		// 开启数据接收广播
		initReceiver();

		// 查询设备当前状态
		DeviceControl dControl = new DeviceControl(HomePage.this);
		dControl.inquireDeviceCurInfo(new DeviceOperateResult() {
			@Override
			public void deviceOperateResult(boolean result) {

			}
		});
	}

	/**
	 * Restarts the return-to-main timer, clears the tap guard, restarts the animations when
	 * online, shows the stored nickname and redraws from the last known state. Alarm markers are
	 * hidden when DeviceService.alarmArray is null or empty and the device is online.
	 */
	@Override
	protected void onResume() {
		if (fragmentMain != null) {// 主页定时器开启（不可换成！（isVisble或isAdd））
			if ((!fragmentMain.isAdded()) && (!fragmentOffLine.isAdded())) {
				startFragTimer();
			}
		}
		// 判断点击是否响应
		singleAnswer = true;
		// 不是离线状态才开启动画
		if (!isOff) {
			startAnim();
		}
		LogUtil.D("activity skip", "HomePage onResume");
		// 显示设备昵称
		String deviceName = SharedPreferencesUtil.getPreference(
				getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
				SharedConstant.DEV_SP_NAME);
		device_nickname.setText(deviceName);

		// Redraws with the values held from the last report, because onStop switched the screen to
		// the offline layout.
		updateViews();
		if (DeviceService.alarmArray == null) {
			if (!isOff) {
				warning.setVisibility(View.INVISIBLE);
				warning.setEnabled(false);
				ldrawerMSPointImg.setVisibility(View.INVISIBLE);
			}
		}else{
			if (DeviceService.alarmArray.size() == 0) {
				if (!isOff) {
					warning.setVisibility(View.INVISIBLE);
					warning.setEnabled(false);
					ldrawerMSPointImg.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		super.onResume();
	}

	/**
	 * Stops the fragment timer and the animations so no fragment switch or animation runs while
	 * the screen is not in front.
	 */
	@Override
	protected void onPause() {
		stopFragTimer();
		finishAnim();
		super.onPause();
	}

	/**
	 * Unregisters the receiver registered in onStart. An online screen is put back into the
	 * offline layout and stays so until a report arrives after the next start.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
		// Activity不可见时将界面恢复成离线状态
		if (!isOff) {
			enterDeviceOffLineStatus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Listens for six actions: air info, offline, control success, control failure, alarm and
	 * alarm cancel. DeviceInfoReceiver decides what each one does.
	 */
	private void initReceiver() {
		filter
				.addAction("com.galdarix.uhome.purifier.deviceairrelatedinfo");
		filter.addAction("com.galdarix.uhome.purifier.deviceoffline");
		filter
				.addAction("com.galdarix.uhome.purifier.devicemodecontrolresultsuccess");
		filter
				.addAction("com.galdarix.uhome.purifier.devicemodecontrolresultfailed");
		filter.addAction("com.galdarix.uhome.purifier.devicealarm");
		filter.addAction("com.galdarix.uhome.purifier.devicealarmcancel");
		registerReceiver(receiver, filter);
	}

	/**
	 * Only fetches the fragment manager; it must run before any fragment switch, including the one
	 * made by initView.
	 */
	protected void initFragment() {
		fragmentManager = getFragmentManager();
	}

	/** 关于视图初始化 */
	void initView() {
		// Looks up every view, wires the touch listeners, schedules the panel measurement, sets up
		// the switches, user info and outdoor drawer, then draws the offline state so the screen
		// starts offline until a report says otherwise. isInitFinish is set after that, opening
		// the receiver to reports. It ends by starting the upgrade check and restoring the filter
		// bar and nickname from preferences.
		midLayout = (LinearLayout) this
				.findViewById(R.id.bind_homepage_layout_mid);
		rightLayout = (RelativeLayout) this
				.findViewById(R.id.bind_homepage_layout_right);
		leftLayout = (LinearLayout) this
				.findViewById(R.id.bind_homepage_layout_left);

		ldrawerHomeLayout = (RelativeLayout) this
				.findViewById(R.id.homepage_left_home_rl);
		ldrawerMarketLayout = (RelativeLayout) this
				.findViewById(R.id.homepage_left_market_rl);
		ldrawerMSLayout = (RelativeLayout) this
				.findViewById(R.id.homepage_left_ms_rl);
		ldrawerInfoLayout = (RelativeLayout) this
				.findViewById(R.id.homepage_left_info_rl);
		ldrawerSettingLayout = (RelativeLayout) this
				.findViewById(R.id.homepage_left_setting_rl);
		ldrawerFeedLayout = (RelativeLayout) this
				.findViewById(R.id.homepage_left_feed_rl);
		iViewLeft = (ImageView) this.findViewById(R.id.iv_set_left);
		iViewRight = (ImageView) this.findViewById(R.id.iv_set_right);

		ldrawerHomeImageView = (ImageView) this
				.findViewById(R.id.homepage_left_home_img);
		ldrawerMarketImageView = (ImageView) this
				.findViewById(R.id.homepage_left_market_img);
		ldrawerMSImageView = (ImageView) this
				.findViewById(R.id.homepage_left_ms_img);
		ldrawerInfoImageView = (ImageView) this
				.findViewById(R.id.homepage_left_info_img);
		ldrawerSettingImageView = (ImageView) this
				.findViewById(R.id.homepage_left_setting_img);
		ldrawerFeedImageView = (ImageView) this
				.findViewById(R.id.homepage_left_feed_img);
		ldrawerUpGradeImg = (ImageView) this
				.findViewById(R.id.ldrawer_setting_point);
		ldrawerMSPointImg = (ImageView) this
				.findViewById(R.id.ldrawer_ms_point);

		ldrawerUserAvatarImageView = (CircleImage) this
				.findViewById(R.id.homepage_left_customer_photo);
		ldrawerUserNameTextView = (TextView) this
				.findViewById(R.id.homepage_left_customer_num);
		// Hands the avatar and name views to UserCenterActivity.openedFrom before their text and
		// image are set below.
		UserCenterActivity.openedFrom(this, ldrawerUserAvatarImageView, ldrawerUserNameTextView);
		ldrawerHomeTextView = (TextView) this
				.findViewById(R.id.homepage_left_home_text);
		ldrawerMarketTextView = (TextView) this
				.findViewById(R.id.homepage_left_market_text);
		ldrawerMSTextView = (TextView) this
				.findViewById(R.id.homepage_left_ms_text);
		ldrawerInfoTextView = (TextView) this
				.findViewById(R.id.homepage_left_info_text);
		ldrawerSettingTextView = (TextView) this
				.findViewById(R.id.homepage_left_setting_text);
		ldrawerFeedTextView = (TextView) this
				.findViewById(R.id.homepage_left_feed_text);

		rdrawerAirCommonTextView = (TextView) this
				.findViewById(R.id.bind_homepage_right_air_comm);

		fWSpeedButton = (RelativeLayout) this
				.findViewById(R.id.bind_homepage_mid_bottombar_speed_layout);
		fModeButton = (RelativeLayout) this
				.findViewById(R.id.bind_homepage_mid_bottombar_mode_layout);
		powerButton = (ImageView) this.findViewById(R.id.bind_homepage_mid_bottombar_power);
		powerText = (TextView) this.findViewById(R.id.bind_homepage_mid_bottombar_time);
		filter_total_time = (RelativeLayout) this
				.findViewById(R.id.bind_homepage_filter_large_relative);
		airStatus = (TextView) this.findViewById(R.id.bind_homepage_air_quality);
		health_switch = (WiperSwitch) this
				.findViewById(R.id.bind_homepage_right_switch_health);
		childlock_switch = (WiperSwitch) this
				.findViewById(R.id.bind_homepage_right_switch_childlock);

		modeCtrlBtn = (Button) this
				.findViewById(R.id.bind_homepage_mid_bottombar_mode_btn);
		modeCtrlTextView = (TextView) this
				.findViewById(R.id.bind_homepage_mid_bottombar_mode_text);
		speedCtrlBtn = (Button) this
				.findViewById(R.id.bind_homepage_mid_bottombar_speed_btn);
		speedCtrlTextView = (TextView) this
				.findViewById(R.id.bind_homepage_mid_bottombar_speed_text);
		mySlidingDrawer = (MultiDirectionSlidingDrawer) this
				.findViewById(R.id.drawer);
		slidingDrawerContent = (RelativeLayout) this
				.findViewById(R.id.content);
		slidingDrawerHandle = (ImageView) this.findViewById(R.id.handle);
		filter_time_right = (TextView) this
				.findViewById(R.id.bind_homepage_right_filter_totaltime_right);
		filter_time_left = (TextView) this
				.findViewById(R.id.bind_homepage_right_filter_totaltime_left);
		filter_immidiately = (ImageView) this
				.findViewById(R.id.bind_homepage_filter_immidiately);

		warning = (ImageView) this.findViewById(R.id.bind_homepage_warning);
		// The warning icon starts disabled; handler message 5 enables it when an alarm arrives
		// while online.
		warning.setEnabled(false);

		center_status_img = (ImageView) this
				.findViewById(R.id.bind_homepage_mid_round_status);
		bottom_bar_img = (ImageView) this.findViewById(R.id.bind_homepage_bottombar_bg);

		// 室外边栏设备
		loactionCityNameTextView = (TextView) this
				.findViewById(R.id.unbind_outside_airscale_city);
		pmValueTextView = (TextView) this
				.findViewById(R.id.unbind_outside_airscale_text);
		temperatureTextView = (TextView) this
				.findViewById(R.id.unbind_outside_temperature_text);
		weaterTextView = (TextView) this
				.findViewById(R.id.unbind_outside_weather_text);
		humidityTextView = (TextView) this
				.findViewById(R.id.unbind_outside_moisture_text);
		ziwaixianTextView = (TextView) this
				.findViewById(R.id.unbind_outside_sun_text);
		chuanyiTextView = (TextView) this
				.findViewById(R.id.unbind_outside_cloth_text);
		sportTextView = (TextView) this
				.findViewById(R.id.unbind_outside_sport_text);
		cleanCarTextView = (TextView) this
				.findViewById(R.id.unbind_outside_car_text);

		// 设备状态
		device_img = (ImageView) this
				.findViewById(R.id.bind_homepage_right_device_img);
		device_status_text = (TextView) this
				.findViewById(R.id.bind_homepage_right_device_status);

		filter_progress = (SeekBar) this
				.findViewById(R.id.bind_homepage_right_filter_percent);

		health_img = (ImageView) this
				.findViewById(R.id.bind_homepage_right_health_img);
		childlock_img = (ImageView) this
				.findViewById(R.id.bind_homepage_right_childlock_img);
		filter_img = (ImageView) this
				.findViewById(R.id.bind_homepage_right_filtertime_img);

		health_text = (TextView) this
				.findViewById(R.id.bind_homepage_right_health_text);
		childlock_text = (TextView) this
				.findViewById(R.id.bind_homepage_right_childlock_text);
		filter_text = (TextView) this
				.findViewById(R.id.bind_homepage_right_filtertime_text);
		filter_introduce = (TextView) this
				.findViewById(R.id.bind_homepage_right_filter_text);
		filter_progress_backgroud = (ImageView) this
				.findViewById(R.id.bind_homoepage_right_filter_img);
		filter_renewal = (TextView) this
				.findViewById(R.id.bind_homepage_right_filter_renewal);

		device_nickname = (TextView) this
				.findViewById(R.id.bind_homepage_right_device_name);

		tips = (TextView) this.findViewById(R.id.bind_homepage_tips);
		tips_arrow = (ImageView) this.findViewById(R.id.bind_homepage_tips_arrow);

		// 室内空气圆形控件中的三个TextView
		bind_air_title_text = (TextView) this
				.findViewById(R.id.bind_homepage_air_quality_title);
		bind_filter_weekly_title_text = (TextView) this
				.findViewById(R.id.bind_homepage_air_ifpuri);
		bind_filter_quality_weekly_text = (TextView) this
				.findViewById(R.id.bind_homepage_air_filter_quality);

		// 右侧解绑设备button
		rdrawerUnbindDeviceTextView = (TextView) this
				.findViewById(R.id.bind_homepage_right_unbind_device);

		// 绑定事件监听器
		leftLayout.setOnTouchListener(this);
		rightLayout.setOnTouchListener(this);
		midLayout.setOnTouchListener(this);
		iViewLeft.setOnTouchListener(this);
		iViewRight.setOnTouchListener(this);
		fWSpeedButton.setOnTouchListener(this);
		fModeButton.setOnTouchListener(this);
		powerButton.setOnTouchListener(this);

		ldrawerHomeLayout.setOnTouchListener(this);
		ldrawerMarketLayout.setOnTouchListener(this);
		ldrawerMSLayout.setOnTouchListener(this);
		ldrawerInfoLayout.setOnTouchListener(this);
		ldrawerSettingLayout.setOnTouchListener(this);
		ldrawerFeedLayout.setOnTouchListener(this);
		filter_total_time.setOnTouchListener(this);

		rdrawerAirCommonTextView.setOnTouchListener(this);

		// The detector receives every touch from onTouch. Long press is turned off, so pressing,
		// holding and then moving still produces scroll events.
		mGestureDetector = new GestureDetector(this, this);
		rdrawerUnbindDeviceTextView.setOnTouchListener(this);

		mGestureDetector.setIsLongpressEnabled(false);

		warning.setOnTouchListener(HomePage.this);

		// 获取最大距离
		getMAX_WIDTH();
		customSwitchInit();
		userNickAndPicInit();

		// 初始化独立侧滑窗
		slidingDraweInit();

		// 手动调用Offline来初始化各个界面
		enterDeviceOffLineStatus();
		// 初始化数据接收完成标志位
		isInitFinish = true;

		// 升级方法
		upgradeState = SharedPreferencesUtil.getPreference(
				getApplicationContext(),
				SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
				SharedConstant.APP_SP_UPGRADE);
		// The server check starts only while the stored flag says no upgrade is pending.
		if (upgradeState.equals(SharedConstant.APP_SP_NO_UPGRADE)) {
			upgradeMySelf();
		}
		/**
		 * 根据sharespperfrence初始化显示
		 */
		filter_progress.setMax(100);
		// Restores the filter bar before the device reports. With no stored value the bar is set
		// for 0 hours.
		String filter_temp = SharedPreferencesUtil.getPreference(getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_FILTER_TIME);
		LogUtil.D("filter_time_sp", "filter_temp值为："+filter_temp);
		if(filter_temp == null || filter_temp.equals("")){
			filter_status = "0";
			setFilterProgress(filter_progress, 0);
		}else{
			// The stored value is read as two fields split on a colon, device MAC first and hours
			// second; for example "dev1:960" gives hours 960 and a bar position of 960 / 20 = 48.
			// The bar is shown only when the stored MAC equals the current device MAC; otherwise
			// it is reset to 0 hours.
			String[] dev = filter_temp.split(":");
			String dev_mac = dev[0];
			String dev_filter = dev[1];
			filter_status = dev_filter;
			LogUtil.D("filter_time_sp", "dev_filter值为："+dev_filter);
			int filter = Integer.parseInt(dev_filter) / filter_time_max;
			LogUtil.D("filter_time_sp", "filter值为："+filter);
			String mac = SharedPreferencesUtil.getPreference(getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC);
			if(dev_mac.equals(mac)){
				LogUtil.D("filter_time_sp", "enter dev_mac equals mac");
				setFilterProgress(filter_progress, filter);
			}else{
				filter_status = "0";
				setFilterProgress(filter_progress, 0);
			}
		}
		String deviceName = SharedPreferencesUtil.getPreference(
				getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
				SharedConstant.DEV_SP_NAME);
		device_nickname.setText(deviceName);
	}

	/**
	 * Wires the outdoor drawer. A drag on a closed drawer and an opening both set the PM-band
	 * handle image; opening also swaps the handle arrow and loads weather for the saved location,
	 * and closing swaps the arrow back and clears the handle background.
	 */
	private void slidingDraweInit() {

		slidingDrawerHandleImgId = R.drawable.sliding_drawer_handle_img;
		slidingDrawerParams = slidingDrawerHandle.getLayoutParams();
		mySlidingDrawer
				.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {
					@Override
					public void onScrollStarted() {
						// 处理SliderDrawer移动效果
						if (!mySlidingDrawer.isOpened()) {
							slidingDrawerHandle
									.setBackgroundResource(slidingDrawerHandleImgId);
						}
					}

					@Override
					public void onScrollEnded() {

					}
				});
		mySlidingDrawer
				.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						slidingDrawerHandle.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.sliding_drawer_handle_bottom_up));
						slidingDrawerHandle
								.setBackgroundResource(slidingDrawerHandleImgId);
						// Weather is loaded on open only when updateCity has already saved a
						// location.
						if (latitude != null && longitude != null) {
							loadDatas(latitude, longitude);
						}
					}
				});
		mySlidingDrawer
				.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {

						LogUtil.E(TAG, "onDrawerClosed");

						slidingDrawerHandle.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.sliding_drawer_handle_bottom_down));
						// Colour 0 is fully transparent, removing the band image from the handle.
						slidingDrawerHandle.setBackgroundColor(0);
					}
				});
	}

	/**
	 * Shows the nickname, or the user name when the nickname is empty, and sets the avatar. A user
	 * name starting with '0' makes the photo field a download source for ImageDownloader;
	 * otherwise the photo string becomes a bitmap through stringToPhoto unless it begins with
	 * "http". An empty photo field leaves the layout's default avatar.
	 */
	private void userNickAndPicInit() {
		// 显示用户头像以及昵称
		userInfo = new UserInfo(getApplicationContext());
		// 优先显示昵称，没有昵称时显示用户名
		if (userInfo.nick.equals("")) {
			ldrawerUserNameTextView.setText(userInfo.userName);
		} else {
			ldrawerUserNameTextView.setText(userInfo.nick);
		}
		LogUtil.E(TAG, userInfo.userPhoto + ".png  \n" + userInfo.userName);
		if (!userInfo.userPhoto.equals("")) {
			if (userInfo.userName.charAt(0) == '0') {
				// 头像为网络地址，由ImageDownloader下载
				ImageDownloader imageDownloader = new ImageDownloader(this);
				imageDownloader
						.download(userInfo.userPhoto, ldrawerUserAvatarImageView);
			} else {
				// 不是http开头的头像数据才可以直接用于setImageBitmap
				if (!userInfo.userPhoto.subSequence(0, 4).toString()
						.equals("http")) {
					ldrawerUserAvatarImageView.setImageBitmap(userInfo
							.stringToPhoto());
				}
			}
		}
	}

	/**
	 * Each switch change sends one command, sterilize on or off for health and child lock on or
	 * off, and shows a toast for the result. The switches are then set to the device's real state
	 * by the next report through updateViews and otherViewOnlineUpdate.
	 */
	private void customSwitchInit() {
		health_switch
				.setOnChangedListener(new WiperSwitch.OnChangedListener() {
					@Override
					public void OnChanged(WiperSwitch wiperSwitch,
							boolean checkState) {
						DeviceControl dControl = new DeviceControl(HomePage.this);
						if (checkState) {
							startProcess();
							dControl.controlDeviceSterilize(
									"device_sterilize_on",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							// Marks that a user command is now waiting for its result broadcast.
							isOptReturn = false;

						} else {
							startProcess();
							dControl.controlDeviceSterilize("device_sterilize_off",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							isOptReturn = false;
						}
					}
				});

		childlock_switch
				.setOnChangedListener(new WiperSwitch.OnChangedListener() {
					@Override
					public void OnChanged(WiperSwitch wiperSwitch,
							boolean checkState) {
						DeviceControl dControl = new DeviceControl(HomePage.this);
						if (checkState) {
							startProcess();
							dControl.controlDeviceChildLock(
									"device_childlock_on",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							isOptReturn = false;

						} else {
							startProcess();
							dControl.controlDeviceChildLock("device_childlock_off",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							isOptReturn = false;
						}
					}
				});
	}

	/**
	 * 升级方法
	 */
	private void upgradeMySelf() {
		// 获取版本信息
		try {
			// Reads the installed version code and, when valid, asks the server for the latest. A
			// higher server number shows the update badge and, the first time it is found while
			// the flag says no upgrade, stores the pending state and URL and opens UpdateManager.
			// A number not higher stores no upgrade and an empty URL; a non-numeric one is logged
			// and ignored; a non-zero status hides the badge. Example: installed 12, server "13"
			// opens the prompt.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.W(TAG, "Get Version Num Fail");
			appVersion = -1;
			e.printStackTrace();
		}

		if (appVersion > 0) {
			// 获取服务器版本进行比较
			// http请求后得到的动作是异步的，所以编写在此处
			InformationService info = new InformationService();
			info.gainUpgradeInfo(this.getApplicationContext(),
					new QueryFeedBackInterFace() {

						@Override
						public void serviceStatusAndData(int status,
								HashMap<String, String> data) {
							if (status == 0) {
								try {
									String ver = data.get("version").toString();
									// trim() lets a value with spaces around it parse, so "13 "
									// becomes 13.
									if (Integer.parseInt(ver.trim()) > appVersion) {// 需要升级
										// 确保每次进入程序只升级一次
										if (upgradeState
												.equals(SharedConstant.APP_SP_NO_UPGRADE)) {
											// Stored before the prompt opens, so the next start
											// finds an upgrade pending and initView skips a new
											// check.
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
															data.get("url")
																	.toString());
											UpdateManager upManager = new UpdateManager(
													HomePage.this, data.get(
															"url").toString());
											// 检测软件更新 0：提示界面 1：提示框
											upManager.checkUpdateInfo(0,
													windowWidth);

										}
										// The settings badge shows whenever the server has a newer
										// version, even when the prompt has already been handled.
										ldrawerUpGradeImg.setVisibility(View.VISIBLE);
									} else {
										SharedPreferencesUtil.savePreference(
												getApplicationContext(),
												SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
												SharedConstant.APP_SP_UPGRADE,
												SharedConstant.APP_SP_NO_UPGRADE);
										SharedPreferencesUtil
												.savePreference(
														getApplicationContext(),
														SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
														SharedConstant.APP_SP_UPGRADE_URL,
														"");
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
	 * Moves the three panels by one drag step. GestureDetector gives distanceX as previous minus
	 * current x, so a leftward drag is positive and lowers the middle margin; the right panel
	 * follows at windowWidth + margin and the left at margin - MAX_WIDTH. Example: width 1080,
	 * MAX_WIDTH 600, margin 0 and distanceX 30 give -30, 1050 and -630. A middle margin beyond
	 * plus or minus MAX_WIDTH is clamped to that edge.
	 */
	void doScrolling(float distanceX) {
		isScrolling = true;

		mScrollX += (distanceX);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();

		// 动态获取并设置layout参数
		RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams oLayoutParams = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();

		layoutParams.leftMargin = (int) (layoutParams.leftMargin - distanceX);
		rLayoutParams.leftMargin = windowWidth + layoutParams.leftMargin;
		oLayoutParams.leftMargin = -MAX_WIDTH + layoutParams.leftMargin;

		// 对左右边界值进行判定
		if (layoutParams.leftMargin >= (MAX_WIDTH)) {
			// At or past MAX_WIDTH the middle stops there and the left panel sits fully shown at
			// margin 0.
			layoutParams.leftMargin = (MAX_WIDTH);
			rLayoutParams.leftMargin = windowWidth + MAX_WIDTH;
			oLayoutParams.leftMargin = 0;
		} else if (layoutParams.leftMargin <= -(MAX_WIDTH)) {
			layoutParams.leftMargin = -(MAX_WIDTH);
			rLayoutParams.leftMargin = windowWidth - MAX_WIDTH;
			oLayoutParams.leftMargin = -windowWidth - MAX_WIDTH;
		}
		// A negative right margin equal to the left one keeps the middle panel at full width while
		// part of it is off screen.
		layoutParams.rightMargin = -layoutParams.leftMargin;

		// 实现同时移动，更新布局
		midLayout.setLayoutParams(layoutParams);
		rightLayout.setLayoutParams(rLayoutParams);
		leftLayout.setLayoutParams(oLayoutParams);

	}

	/**
	 * 设置midLayout移动的最大宽度，防止移动过大以后背景出现空白 通过右侧布局的宽度得到滑动最大距离
	 */
	void getMAX_WIDTH() {
		// On the first pre-draw, reads the screen width and the right panel's width, sizes the
		// middle panel to the screen, parks the right panel just past the right edge, and gives
		// the left panel a width of MAX_WIDTH just past the left edge. Returning true lets the
		// frame draw.
		ViewTreeObserver viewTreeObserver = midLayout.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					Point size = new Point();
					HomePage.this.getWindowManager().getDefaultDisplay()
							.getSize(size);
					windowWidth = size.x;
					MAX_WIDTH = rightLayout.getWidth();

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
							.getLayoutParams();
					RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) rightLayout
							.getLayoutParams();
					RelativeLayout.LayoutParams oLayoutParams = (RelativeLayout.LayoutParams) leftLayout
							.getLayoutParams();
					layoutParams.width = windowWidth;
					midLayout.setLayoutParams(layoutParams);

					rLayoutParams.leftMargin = windowWidth;
					rightLayout.setLayoutParams(rLayoutParams);

					oLayoutParams.leftMargin = -(MAX_WIDTH);
					oLayoutParams.width = MAX_WIDTH;
					leftLayout.setLayoutParams(oLayoutParams);

					hasMeasured = true;
				}
				return true;
			}
		});
	}

	// 返回键：侧栏打开时先收回侧栏，否则连按两次退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a side panel open slides it shut: a negative margin means the right panel
		// shows, so the panels move with +SPEED, and a positive one moves with -SPEED. With both
		// closed, the first press shows a toast and arms isExit for 3000 ms; a second press in
		// that window calls MyApplication.exit. Only the first event of a held key is acted on.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
					.getLayoutParams();
			if (layoutParams.leftMargin < 0)
				autoMove(SPEED);
			else if (layoutParams.leftMargin > 0)
				autoMove(-SPEED);
			else {
				// 判断是否是3秒内再次点击，点击返回才有效
				if (!isExit) {
					// isExit is volatile because the timer below clears it on its own thread three
					// seconds after this press.
					isExit = true;
					Toast.makeText(getApplicationContext(), "再按一次退出",
							Toast.LENGTH_LONG).show();
					// A one-shot timer that clears the flag and then cancels itself so its thread
					// ends.
					final java.util.Timer exitTimer = new java.util.Timer();
					exitTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							isExit = false;
							exitTimer.cancel();
						}
					}, 3000);
				} else {
					MyApplication.getInstance().exit();
				}
			}
		}
		return false;
	}

	/**
	 * Every touch on a listened view comes here. The view is remembered; a finger lift either
	 * snaps the panels after a drag or runs the tap handler, and the side-menu handler runs on
	 * every lift. The event then goes to the gesture detector, whose answer is returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 系统规范：进行触屏操作应调用View.performClick（）进行捕获输入事件
		v.performClick();
		view = v;
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (isScrolling) {// 如果有滚动操作，判断手指抬起时midLayout的位置
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
						.getLayoutParams();
				// Snaps by position against half the screen. With width 1080: -600 is past -540,
				// so it keeps sliding to -MAX_WIDTH and the right panel stays open; -300 and 300
				// return to 0; 600 stays with the left panel open. A margin of exactly -540
				// matches none of the first three tests and takes the last branch.
				int margin = layoutParams.leftMargin;
				// 判断抬起手指时midLayout应该移动的位置
				if (margin < -windowWidth/2) {
					autoMove(-SPEED);
				} else if (margin > -windowWidth/2 && margin <= 0) {
					autoMove(SPEED);
				} else if (margin < windowWidth/2 && margin > 0) {
					autoMove(-SPEED);
				} else {
					autoMove(SPEED);
				}
			} else {// 如果没有滚动操作，则指定支持OnClick功能
				onViewItemTouchUp();
			}
			// 指定支持左边菜单的OnClick功能
			onLeftDrawerItemTouchUp();
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 右边控件选择结果响应
	 */
	protected void onViewItemTouchUp() {
		/** 获得midLayout */
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		// Tap actions for views that are not side-menu rows, chosen by the touched view's id.
		// Power, mode and speed act on the device or the fragments, while warning, filter,
		// air-common and unbind open a screen or dialog once per singleAnswer.
		switch (view.getId()) {
		case R.id.bind_homepage_warning:
			if (singleAnswer) {
				singleAnswer = false;
				// 向系统状态页面跳转
				Intent warningIntent = new Intent(HomePage.this,
						NotificationCenterActivity.class);
				startActivity(warningIntent);
			}
			break;
		case R.id.bind_homepage_mid_bottombar_power:// 电源开关，ImageView
			// Standby and unlocked sends power-on and at once enables the bar and health switch
			// and starts the animations without waiting for a report. Locked standby ignores the
			// tap; a running device opens the timed-shutdown dialog.
			if (isPowerOff) {
				if (!isChildlock) {
					startProcess();
					DeviceControl dControl = new DeviceControl(HomePage.this);
					dControl.controlDeviceOn(new DeviceOperateResult() {
						@Override
						public void deviceOperateResult(boolean result) {
							if (result) {
								Toast.makeText(HomePage.this, "操作成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(HomePage.this, "操作失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					setBackDeviceBarStatus(true);
					health_switch.setEnabled(true);
					health_switch.setWiperTouchable();
					startAnim();
					isOptReturn = false;
				}
			} else {
				showTimingShutdown();
			}
			break;
		case R.id.bind_homepage_mid_bottombar_mode_layout:
			// A tap on the mode button while the left panel is fully open only closes the panel;
			// otherwise the mode fragment is shown.
			if (layoutParams.leftMargin >= MAX_WIDTH) {
				setLayoutParamsMargin(0);
			} else {
				showDeviceFragByIndex(1, R.id.homepage_fragment_layout);
			}
			break;
		case R.id.bind_homepage_mid_bottombar_speed_layout:
			// A tap on the speed button while the right panel is open, margin below 0, only closes
			// the panel; otherwise the wind-speed fragment is shown.
			if (layoutParams.leftMargin >= 0) {
				showDeviceFragByIndex(2, R.id.homepage_fragment_layout);
			} else {
				setLayoutParamsMargin(0);
			}
			break;
		case R.id.bind_homepage_filter_large_relative:
			if (singleAnswer) {
				singleAnswer = false;
				Intent intent = new Intent(HomePage.this,
						FilterIntroduceActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bind_homepage_right_air_comm:
			LogUtil.V(TAG, "bind_homepage_right_air_comm");
			if (singleAnswer) {
				singleAnswer = false;
				Intent airCommonIntent = new Intent(HomePage.this,
						AirCommonActivity.class);
				startActivity(airCommonIntent);
			}
			break;
		case R.id.bind_homepage_right_unbind_device:
			LogUtil.V(TAG, "bind_homepage_right_unbind_device");
			if (singleAnswer) {
				singleAnswer = false;
				getUnbindDeviceDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提供定义关于定时关机 以及主动关机的API 实质就是PowerOff的不同效果
	 */

	protected void showTimingShutdown() {
		// The dialog is built once and kept; each call shows it, widens it to the screen, replaces
		// its content and binds fresh listeners. Each option closes the dialog and sends one
		// shutdown command: immediate, after 1, 2, 4 or 8 hours, or a cancel that is sent only
		// while a timed shutdown is running. A check mark then marks the option nearest the
		// remaining time.
		if (timingShutdownDialog == null) {
			timingShutdownDialog = new AlertDialog.Builder(HomePage.this)
					.create();
			timingShutdownDialog.getWindow().setGravity(Gravity.BOTTOM);
		}

		// show() comes before setting the width and content, matching the rule noted in
		// getDialogForm2 that the width must be set after show.
		timingShutdownDialog.show();
		WindowManager.LayoutParams lp = timingShutdownDialog.getWindow().getAttributes();
		lp.width = windowWidth;// 设置宽度
		timingShutdownDialog.getWindow().setAttributes(lp);
		timingShutdownDialog.getWindow().setContentView(
				R.layout.timing_shutdown_dialog);

		RelativeLayout timingOneLayout = (RelativeLayout)
				timingShutdownDialog.findViewById(R.id.homepage_timing_one);
		ImageView timingOneImageView = (ImageView)
				timingShutdownDialog.findViewById(R.id.homepage_timing_one_ok_img);

		RelativeLayout timingTwoLayout = (RelativeLayout)
				timingShutdownDialog.findViewById(R.id.homepage_timing_two);
		ImageView timingTwoImageView = (ImageView)
				timingShutdownDialog.findViewById(R.id.homepage_timing_two_ok_img);

		RelativeLayout timingFourLayout = (RelativeLayout)
				timingShutdownDialog.findViewById(R.id.homepage_timing_four);
		ImageView timingFourImageView = (ImageView)
				timingShutdownDialog.findViewById(R.id.homepage_timing_four_ok_img);

		RelativeLayout timingEightLayout = (RelativeLayout)
				timingShutdownDialog.findViewById(R.id.homepage_timing_eight);
		ImageView timingEightImageView = (ImageView)
				timingShutdownDialog.findViewById(R.id.homepage_timing_eight_ok_img);

		RelativeLayout timingRightNowLayout = (RelativeLayout)
				timingShutdownDialog.findViewById(R.id.homepage_timing_rightnow);

		Button timingPowerOffButton = (Button)
				timingShutdownDialog.findViewById(R.id.homepage_timing_poweroff_btn);
		Button timingCanlceButton = (Button) timingShutdownDialog
				.findViewById(R.id.homepage_timing_cancle_btn);

		timingCanlceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
			}
		});

		timingPowerOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
				startProcess();
				DeviceControl dControl = new DeviceControl(HomePage.this);
				dControl.controlDeviceOff("device_off_delay_immediate",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				isOptReturn = false;
			}
		});

		timingOneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
				startProcess();
				DeviceControl dControl = new DeviceControl(HomePage.this);
				dControl.controlDeviceOff("device_off_delay_one",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				isOptReturn = false;
			}
		});

		timingTwoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
				startProcess();
				DeviceControl dControl = new DeviceControl(HomePage.this);
				dControl.controlDeviceOff("device_off_delay_two",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				isOptReturn = false;
			}
		});

		timingFourLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
				startProcess();
				DeviceControl dControl = new DeviceControl(HomePage.this);
				dControl.controlDeviceOff("device_off_delay_four",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				isOptReturn = false;
			}
		});

		timingEightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
				startProcess();
				DeviceControl dControl = new DeviceControl(HomePage.this);
				dControl.controlDeviceOff("device_off_delay_eight",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				isOptReturn = false;
			}
		});

		/** 此处定时关机取消 */
		timingRightNowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timingShutdownDialog.dismiss();
				// With no timed shutdown running there is nothing to cancel, so only the dialog
				// closes.
				if (holdStatus.equals("device_hold_on")) {
					startProcess();
					DeviceControl dControl = new DeviceControl(HomePage.this);
					dControl.controlDeviceOff("device_off_delay_cancel",
							new DeviceOperateResult() {
								@Override
								public void deviceOperateResult(boolean result) {
									if (result) {
										Toast.makeText(HomePage.this,
												"操作成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(HomePage.this,
												"操作失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
					isOptReturn = false;
				}
			}
		});

		updateTimingImg(timingOneImageView, timingTwoImageView,
				timingFourImageView, timingEightImageView);
	}

	/**
	 * Rounds the remaining time up to an option: 0:30 and 1:00 mark one hour, 1:20 and 2:00 two,
	 * 2:10 to 4:00 four, and 4:10 or more eight. 0:00 marks nothing and leaves the marks as they
	 * were. If the hours parse but the minutes do not, minutes count as 0; if the hours fail, both
	 * stay 0.
	 */
	private void updateTimingImg(ImageView timingOneImageView,
			ImageView timingTwoImageView, ImageView timingFourImageView,
			ImageView timingEightImageView) {
		int hour = 0;
		int min = 0;
		try {
			hour = Integer.parseInt(hold_h);
			min = Integer.parseInt(hold_m);
		} catch (NumberFormatException e) {
			LogUtil.E(TAG, "Err Hold Data!");
		}
		if (hour == 0 && min != 0) {
			setTimingImg(timingOneImageView, timingTwoImageView,
					timingFourImageView, timingEightImageView, 1);
		} else if (hour == 1) {
			if (min == 0) {
				setTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView, 1);
			} else {
				setTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView, 2);
			}
		} else if (hour == 2) {
			if (min == 0) {
				setTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView, 2);
			} else {
				setTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView, 4);
			}
		} else if (hour == 3) {
			setTimingImg(timingOneImageView, timingTwoImageView,
					timingFourImageView, timingEightImageView, 4);
		} else if (hour == 4) {
			if (min == 0) {
				setTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView, 4);
			} else {
				setTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView, 8);
			}
		} else if (hour > 4) {
			setTimingImg(timingOneImageView, timingTwoImageView,
					timingFourImageView, timingEightImageView, 8);
		}
	}

	/**
	 * Hides all four marks, then shows the one for num; any num other than 1, 2, 4 or 8 leaves all
	 * hidden.
	 */
	private void setTimingImg(ImageView timingOneImageView,
			ImageView timingTwoImageView, ImageView timingFourImageView,
			ImageView timingEightImageView, int num) {
		LogUtil.E(TAG, "num " + num);
		timingOneImageView.setVisibility(View.INVISIBLE);
		timingTwoImageView.setVisibility(View.INVISIBLE);
		timingFourImageView.setVisibility(View.INVISIBLE);
		timingEightImageView.setVisibility(View.INVISIBLE);

		switch (num) {
		case 1:
			timingOneImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			timingTwoImageView.setVisibility(View.VISIBLE);
			break;
		case 4:
			timingFourImageView.setVisibility(View.VISIBLE);
			break;
		case 8:
			timingEightImageView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * @param index
	 * @param resource
	 *            for Device Operating Status 用于显示各个按钮以及切换各个Fragment
	 * @return
	 */
	protected boolean showDeviceFragByIndex(int index, int resource) {
		// Returns true only when a switch was carried out. The same index does not switch; for
		// main it only stops the return timer. Otherwise, after a 200 ms pause of the calling
		// thread, the index is queued while a fragment animation runs; if none runs, the timer
		// stops, the fragment is built on first use and shown, the bar is set and, for indices 0
		// to 2, the timer restarts. Example from mode: after 5 s message 3 switches to main, the
		// restarted timer fires 5 s later, asks for main again, and stops.
		boolean isFragAdded = false;
		LogUtil.E(TAG, "showDeviceFragByIndex " + index);
		if (index == currentFragmentNum) {
			// 主要是为了防止FragmentMain不受定时器影响
			if (currentFragmentNum == 0) {
				stopFragTimer();
			}
		} else {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			/** 进行是否切换到另外一个Fragment的规则判断*/
			if (!isFragAniOver) {
				// 动画未结束时不能马上切换，记录index，待动画结束后再切换
				wishFragmentNum = index;
			} else {
				stopFragTimer();
				switch (index) {
				case 0:
					if (fragmentMain == null) {
						fragmentMain = new FragmentMain();
						fragmentMain.setAniListener(this);
					}

					// 为下次变量声明做准备
					currentFragmentNum = 0;
					addNewFragment(fragmentMain, resource);

					// 设置特殊规则
					if (isOff || isPowerOff || isChildlock) {
						// On the main fragment the bar follows device state: disabled when
						// offline, on standby or locked.
						setBackDeviceBarStatus(false);
					} else {
						setBackDeviceBarStatus(true);
					}

					// Pushes the last readings to the main fragment at once instead of waiting for
					// the next report.
					fragmentMain.setPmScale(pmValue);
					fragmentMain.setVocScale(vocValue);
					fragmentMain.setTempValueText(tempValue + "°");
					fragmentMain.setHumidityValueText(humidityValue);

					startFragTimer();
					break;
				case 1:
					if (fragmentMode == null) {
						fragmentMode = new FragmentMode();
						fragmentMode.setOnModeItemTouchListener(this);
						fragmentMode.setAniListener(this);
					}

					// 为下次变量声明做准备
					currentFragmentNum = 1;
					addNewFragment(fragmentMode, resource);

					// 设置特殊规则
					startFragTimer();
					setBackDeviceBarStatus(true);
					modeCtrlBtn
							.setBackgroundResource(R.drawable.bind_homepage_bottombar_mode_btn_clk);
					modeCtrlTextView.setTextColor(getResources().getColor(
							R.color.text_giveup_normal));// 显示背景阴影

					// Opens the mode fragment at the last chosen or reported mode.
					fragmentMode.setDeviceMode(userCtrlMode);
					break;
				case 2:
					if (fragmentWSpeed == null) {
						fragmentWSpeed = new FragmentWSpeed();
						fragmentWSpeed.setOnSeekBarChangedListener(this);
						fragmentWSpeed.setAniListener(this);
					}

					// 为下次变量声明做准备
					currentFragmentNum = 2;
					addNewFragment(fragmentWSpeed, resource);

					// 设置特殊规则
					startFragTimer();
					setBackDeviceBarStatus(true);
					speedCtrlBtn
							.setBackgroundResource(R.drawable.bind_homepage_bottombar_speed_btn_clk);
					speedCtrlTextView.setTextColor(getResources().getColor(
							R.color.text_giveup_normal));

					fragmentWSpeed.setDeviceWSpeed(userCtrlSpeed);
					break;
				case 3:
					if (fragmentOffLine == null) {
						fragmentOffLine = new FragmentOffLine();
						fragmentOffLine.setAniListener(this);
					}

					// 为下次变量声明做准备
					currentFragmentNum = 3;
					addNewFragment(fragmentOffLine, resource);

					// 设置特殊规则
					LogUtil.E(TAG, "showDeviceFragByIndex");
					// The offline fragment starts no timer, so it stays until an online report
					// switches to main.
					setBackDeviceBarStatus(false);
					break;
				}
				// A completed switch clears any queued index so animationStatus does not repeat
				// it.
				wishFragmentNum = -1;
				isFragAdded = true;
			}

		}
		return isFragAdded;
	}

	/**
	 * @param fragment
	 * @param resource
	 * @description 实现Fragment切换以及显示隐藏
	 */
	protected void addNewFragment(Fragment fragment, int resource) {
		// Hides the previous fragment when a different one is shown, then in one transaction with
		// slide animations shows an already-added fragment or adds a new one to the container.
		// commitAllowingStateLoss does not throw after the activity has saved its state, which
		// matters because timer and broadcast paths can reach this while the screen is going away.
		if (this.currentFragment != null && !this.currentFragment.equals(fragment)) {
			// hide old Fragment first
			LogUtil.V(TAG, this.currentFragment + "  " + fragment);
			removeCurrentFragment();
		}
		this.currentFragment = fragment;

		fragmentTransaction = fragmentManager.beginTransaction();// 开始事务
		// 动画效果，需要对两个Fragment的进出效果均进行设定
		fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
				R.anim.push_left_out);
		// 已添加过的Fragment直接显示，否则添加
		if (fragment.isAdded()) {
			fragmentTransaction.show(this.currentFragment);
		} else {
			fragmentTransaction.add(resource, this.currentFragment);
		}

		fragmentTransaction.commitAllowingStateLoss();// 提交事务
	}

	/**
	 * @description 隐藏当前Fragment
	 */
	protected void removeCurrentFragment() {
		// Hides rather than removes, so the fragment stays added and a later switch back only
		// shows it again; currentFragment is cleared afterwards.
		if (this.currentFragment != null) {
			fragmentTransaction = fragmentManager.beginTransaction();// 开始事务

			fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_left_out);
			fragmentTransaction.hide(this.currentFragment);
			fragmentTransaction.commitAllowingStateLoss();// 提交事务
			this.currentFragment = null;
		}
	}

	/**
	 * 控制底栏状态 True:正常 False:不可用
	 * 
	 * @param status
	 */
	protected void setBackDeviceBarStatus(Boolean status) {
		// Enables or disables the mode and speed buttons together and gives both the normal or the
		// disabled look. The mode and speed cases in showDeviceFragByIndex apply their pressed
		// look after calling this.
		LogUtil.E(TAG, "setBackDeviceBarStatus " + status.toString());
		fWSpeedButton.setEnabled(status);
		fModeButton.setEnabled(status);
		// 改变背景
		if (status) {
			modeCtrlBtn
					.setBackgroundResource(R.drawable.bind_homepage_bottombar_mode_btn_org);
			modeCtrlTextView
					.setTextColor(getResources().getColor(R.color.text_color_cb));
			speedCtrlBtn
					.setBackgroundResource(R.drawable.bind_homepage_bottombar_speed_btn_org);
			speedCtrlTextView
					.setTextColor(getResources().getColor(R.color.text_color_cb));
		} else {
			modeCtrlBtn
					.setBackgroundResource(R.drawable.bind_homepage_bottombar_mode_btn_dis);
			modeCtrlTextView.setTextColor(getResources().getColor(
					R.color.text_color_disable));
			speedCtrlBtn
					.setBackgroundResource(R.drawable.bind_homepage_bottombar_speed_btn_dis);
			speedCtrlTextView.setTextColor(getResources().getColor(
					R.color.text_color_disable));
		}
	}

	/**
	 * Starts each gesture: drag state is reset and the touched side-menu row or button gets its
	 * pressed look. Returning true lets the detector keep sending scroll, fling and tap events for
	 * this gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		mScrollX = 0.0f;
		isScrolling = false;
		// 按下时左边菜单的按下效果
		setDrawerItemOnPress();
		return true;
	}

	/**
	 * 对按下效果进行事件写法
	 */
	protected void setDrawerItemOnPress() {
		// Pressed look for the touched row or button, undone on finger lift by
		// onLeftDrawerItemTouchUp; any other view changes nothing.
		switch (view.getId()) {
		case R.id.bind_homepage_right_air_comm:
			rdrawerAirCommonTextView
					.setBackgroundResource(R.drawable.comm_button_down);
			break;
		case R.id.bind_homepage_right_unbind_device:
			LogUtil.V(TAG, "bind_homepage_right_unbind_device");
			rdrawerUnbindDeviceTextView
					.setBackgroundResource(R.drawable.comm_button_down);
			break;
		case R.id.homepage_left_home_rl:
			ldrawerHomeLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerHomeImageView
					.setBackgroundResource(R.drawable.ldrawer_home_down);
			ldrawerHomeTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		case R.id.homepage_left_market_rl:
			ldrawerMarketLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerMarketImageView
					.setBackgroundResource(R.drawable.ldrawer_market_down);
			ldrawerMarketTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		case R.id.homepage_left_ms_rl:
			ldrawerMSLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerMSImageView
					.setBackgroundResource(R.drawable.ldrawer_message_down);
			ldrawerMSTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		case R.id.homepage_left_info_rl:
			ldrawerInfoLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerInfoImageView
					.setBackgroundResource(R.drawable.ldrawer_info_down);
			ldrawerInfoTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		case R.id.homepage_left_setting_rl:
			ldrawerSettingLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerSettingImageView
					.setBackgroundResource(R.drawable.ldrawer_setting_down);
			ldrawerSettingTextView.setTextColor(getResources().getColor(
					R.color.color_white));
			break;
		case R.id.homepage_left_feed_rl:
			ldrawerFeedLayout.setBackgroundColor(getResources().getColor(
					R.color.backgroud_pressed));
			ldrawerFeedImageView
					.setBackgroundResource(R.drawable.ldrawer_feed_down);
			ldrawerFeedTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_yellow));
			break;
		default:
			break;
		}
	}

	// 未使用
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * The left icon toggles the left panel and the right icon the right panel between open and
	 * centred. A tap on the middle panel sends it toward centre: from 600 it steps down to 0, from
	 * -600 up to 0, and at 0 it stays because layoutMove snaps small margins to 0.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();

		if ((view != null) && view == iViewLeft) {
			Log.v("QUILL", "iViewLeft");
			if (layoutParams.leftMargin >= MAX_WIDTH) {
				setLayoutParamsMargin(0);
			} else {
				setLayoutParamsMargin(MAX_WIDTH);
			}
		} else if ((view != null) && view == iViewRight) {
			Log.v("QUILL", "iViewRight");
			if (layoutParams.leftMargin >= 0) {
				setLayoutParamsMargin(-MAX_WIDTH);
			} else {
				setLayoutParamsMargin(0);
			}
		} else if ((view != null) && view == midLayout) {
			Log.v("QUILL", "midLayout");
			if (layoutParams.leftMargin < 0)
				autoMove(SPEED);
			else
				autoMove(-SPEED);
		}

		return false;
	}

	/**
	 * 侧边栏对应的监听器事件
	 */
	protected void onLeftDrawerItemTouchUp() {
		// Runs on every finger lift. Navigation happens only when the touch was not a drag and
		// singleAnswer is set, while the normal look is restored in all cases. Home closes the
		// side panel. Market and feedback check the network first and show a notice dialog when
		// there is none; for feedback singleAnswer is cleared before that check, and the dialog's
		// dismiss sets it again.
		switch (view.getId()) {
		case R.id.bind_homepage_right_air_comm:
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent airCommonIntent = new Intent(HomePage.this,
						AirCommonActivity.class);
				startActivity(airCommonIntent);
			}
			rdrawerAirCommonTextView.setBackgroundResource(R.drawable.comm_button);
		case R.id.bind_homepage_warning:
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				// 向系统状态页面跳转
				Intent warningIntent = new Intent(HomePage.this,
						NotificationCenterActivity.class);
				startActivity(warningIntent);
			}
			break;
		case R.id.bind_homepage_right_unbind_device:
			LogUtil.V(TAG, "bind_homepage_right_unbind_device");
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				/** 点击解除绑定设备事件 */
				getUnbindDeviceDialog();
			}
			rdrawerUnbindDeviceTextView.setBackgroundResource(R.drawable.comm_button);
			break;
		case R.id.homepage_left_home_rl:
			if (!isScrolling) {
				setLayoutParamsMargin(0);
			}
			ldrawerHomeLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerHomeImageView
					.setBackgroundResource(R.drawable.ldrawer_home);
			ldrawerHomeTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
			break;
		case R.id.homepage_left_market_rl:
			if (!isScrolling && singleAnswer) {
				if (NetWorkUtil.getnet(HomePage.this)) {
					singleAnswer = false;
					Intent intent_toHaierMarket = new Intent(
							HomePage.this, HaierMallActivity.class);
					startActivity(intent_toHaierMarket);
				} else {
					// 弹出对话框提示网络无效
					getDialogForm2("提示", "当前网络不可用，请查看网络连接", 0);
				}
			}
			ldrawerMarketLayout
					.setBackgroundColor(getResources().getColor(R.color.bg_color_ldrawer));
			ldrawerMarketImageView
					.setBackgroundResource(R.drawable.ldrawer_market);
			ldrawerMarketTextView.setTextColor(getResources().getColor(R.color.text_color_light_gray));
			break;
		case R.id.homepage_left_ms_rl:
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				// 向信息中心页面跳转
				Intent warningIntent = new Intent(HomePage.this,
						NotificationCenterActivity.class);
				startActivity(warningIntent);
			}
			ldrawerMSLayout
					.setBackgroundColor(getResources().getColor(R.color.bg_color_ldrawer));
			ldrawerMSImageView
					.setBackgroundResource(R.drawable.ldrawer_message);
			ldrawerMSTextView
					.setTextColor(getResources().getColor(R.color.text_color_light_gray));
			break;
		case R.id.homepage_left_info_rl:
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent intent_toInstructions = new Intent(	HomePage.this,
						Instructions.class);
				startActivity(intent_toInstructions);
			}
			ldrawerInfoLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerInfoImageView
					.setBackgroundResource(R.drawable.ldrawer_info);
			ldrawerInfoTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
			break;
		case R.id.homepage_left_setting_rl:
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				Intent intent_toSetting = new Intent(HomePage.this,
						SysSettingActivity.class);
				startActivity(intent_toSetting);
			}
			ldrawerSettingLayout.setBackgroundColor(getResources().getColor(
					R.color.bg_color_ldrawer));
			ldrawerSettingImageView
					.setBackgroundResource(R.drawable.ldrawer_setting);
			ldrawerSettingTextView.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
			break;
		case R.id.homepage_left_feed_rl:
			if (!isScrolling && singleAnswer) {
				singleAnswer = false;
				if (NetWorkUtil.getnet(HomePage.this)) {
					// 向反馈页面跳转
					Intent intent_toFeedBack = new Intent(
							HomePage.this, FeedBackActivity.class);
					startActivity(intent_toFeedBack);
				} else {
					// 弹出对话框提示网络无效
					getDialogForm2("提示", "当前网络不可用，请查看网络连接", 0);
				}
			}
			ldrawerFeedLayout
					.setBackgroundColor(getResources().getColor(R.color.bg_color_ldrawer));
			ldrawerFeedImageView
					.setBackgroundResource(R.drawable.ldrawer_feed);
			ldrawerFeedTextView.setTextColor(getResources().getColor(
					R.color.text_color_dark_yellow));
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores the first 50 px of horizontal travel so taps and vertical flings are not taken as
	 * slides. Once doScrolling has set isScrolling, movedX is forced to 51 and every later step
	 * moves the panels. Example: start x 100, current 140 is ignored, current 160 moves them. The
	 * return is false either way.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float movedX;
		if (isScrolling) {
			movedX = 51;
		} else {
			movedX = Math.abs(e1.getX() - e2.getX());
		}
		if (movedX > 50) {
			doScrolling(distanceX);
			return false;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * A vertical fling opens or closes the outdoor drawer, but only while online, with no
	 * horizontal slide in progress, under 50 px of horizontal travel and with the panels centred.
	 * Upward travel over 200 px closes it and downward travel over 200 px opens it; from y 800 to
	 * 500 is 300 up, so an open drawer closes.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float x = Math.abs(e1.getX() - e2.getX());
		float y = Math.abs(e1.getY() - e2.getY());
		LogUtil.E(TAG, "onFling X=" + x + " Y=" + y);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();

		/**
		 * 判断是否有效的滑动
		 */

		if (isOff) {

		} else if (isScrolling || (x >= 50) || layoutParams.leftMargin != 0) {

		} else if (e1.getY() - e2.getY() > yMinDistance) {
			if (mySlidingDrawer.isOpened()) {
				mySlidingDrawer.animateClose();
			}
		} else if (e2.getY() - e1.getY() > yMinDistance) {
			if (!mySlidingDrawer.isOpened()) {
				mySlidingDrawer.animateOpen();
			}
		}

		return false;
	}

	/**
	 * 自动移动到另一个手指空闲后的效果
	 * 
	 * @param speed
	 */
	void autoMove(Integer speed) {
		// Repeats layoutMove |margin| / |speed| + 1 times, each step reading the current margin.
		// Example: margin -300 and speed 50 give 7 steps: -250, -200, -150, -100, -50, then 0 by
		// the snap, and 0 again. All steps run within this one call, so only the final position is
		// laid out.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		int times = Math.abs(layoutParams.leftMargin) / Math.abs(speed) + 1;
		for (int i = 0; i < times; i++) {
			layoutMove(speed, layoutParams.leftMargin);
		}
	}

	/**
	 * 按步长移动一次
	 * 
	 * @param speed
	 * @param margin
	 */
	void layoutMove(Integer speed, Integer margin) {
		// Moves one step with clamping. Above SPEED, a positive step stops at MAX_WIDTH and a
		// negative one at 0; below -SPEED, a positive step stops at 0 and a negative one at
		// -MAX_WIDTH; within plus or minus SPEED the margin snaps to 0. Example: 580 with +50
		// gives 600 when MAX_WIDTH is 600.
		if (margin > SPEED) {
			if (speed > 0) {
				margin = Math.min(margin + speed, MAX_WIDTH);
			} else {
				margin = Math.min(margin + speed, 0);
			}
		} else if (margin < -SPEED) {
			if (speed > 0) {
				margin = Math.max(margin + speed, 0);
			} else {
				margin = Math.max(margin + speed, -MAX_WIDTH);
			}
		} else {
			margin = 0;
		}
		setLayoutParamsMargin(margin);
	}

	/**
	 * 设置三个布局的位置
	 * 
	 * @param margin
	 */
	void setLayoutParamsMargin(Integer margin) {
		// Places all three panels from one middle margin, with no clamping: right at margin +
		// windowWidth, left at margin - MAX_WIDTH, and a matching negative right margin. 0 centres
		// the middle, MAX_WIDTH shows the left panel and -MAX_WIDTH the right.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams oLayoutParams = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();

		layoutParams.leftMargin = margin;
		rLayoutParams.leftMargin = layoutParams.leftMargin + windowWidth;
		oLayoutParams.leftMargin = layoutParams.leftMargin - MAX_WIDTH;
		layoutParams.rightMargin = -layoutParams.leftMargin;

		leftLayout.setLayoutParams(oLayoutParams);
		rightLayout.setLayoutParams(rLayoutParams);
		midLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Mode choices 0 to 3 send the device_mode_speed, auto, sleep and manual commands and update
	 * the bar text at once; a choice equal to userCtrlMode sends nothing. The return timer
	 * restarts in every case, giving the user another five seconds on the mode fragment.
	 */
	@Override
	/**
	 * 处理模式选择 改变模式Text并发送控制指令
	 */
	public void onItemTouch(int position) {
		LogUtil.E(TAG, "" + position);
		if (userCtrlMode != position) {
			DeviceControl dControl = new DeviceControl(HomePage.this);
			switch (position) {
			case 0:
				modeCtrlTextView.setText("净烟模式");
				startProcess();
				dControl.controlDeviceMode("device_mode_speed",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case 1:
				modeCtrlTextView.setText("智能模式");
				startProcess();
				dControl.controlDeviceMode("device_mode_auto",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case 2:
				modeCtrlTextView.setText("睡眠模式");
				startProcess();
				dControl.controlDeviceMode("device_mode_sleep",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			case 3:
				modeCtrlTextView.setText("手动模式");
				startProcess();
				dControl.controlDeviceMode("device_mode_manual",
						new DeviceOperateResult() {
							@Override
							public void deviceOperateResult(boolean result) {
								if (result) {
									Toast.makeText(HomePage.this, "操作成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomePage.this, "操作失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				break;
			}
			// 重置用户控制模式
			userCtrlMode = position;
		}
		isOptReturn = false;
		/** 进行切换操作，重新定时设定时间 **/
		stopFragTimer();
		startFragTimer();
	}

	/**
	 * Asked by the mode fragment before it takes touches; true only with the panels centred, so a
	 * slid-away middle panel does not change modes.
	 */
	@Override
	/**
	 * 轮询FragmentMOde是否可以触屏
	 */
	public boolean isTouchEnable() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		return layoutParams.leftMargin == 0;
	}

	/**
	 * 更新Fragment的内容数据显示
	 */
	private void updateFragmentInfo() {
		// Pushes readings to the main fragment when it exists and the reported mode and speed to
		// their fragments when visible, then sets the bar texts from modeValue and speedValue; a
		// modeValue outside 0 to 3 leaves the mode text unchanged.
		if (fragmentMain != null) {
			fragmentMain.setPmScale(pmValue);
			fragmentMain.setVocScale(vocValue);
			fragmentMain.setTempValueText(tempValue + "°");
			fragmentMain.setHumidityValueText(humidityValue);
		}

		if (fragmentMode != null && fragmentMode.isVisible()) {
			fragmentMode.setDeviceMode(modeValue);
		}
		// 需要更新bottom框里面的模式文字
		switch (modeValue) {
		case 0:
			modeCtrlTextView.setText("净烟模式");
			break;
		case 1:
			modeCtrlTextView.setText("智能模式");
			break;
		case 2:
			modeCtrlTextView.setText("睡眠模式");
			break;
		case 3:
			modeCtrlTextView.setText("手动模式");
			break;
		}

		if (fragmentWSpeed != null && fragmentWSpeed.isVisible()) {
			fragmentWSpeed.setDeviceWSpeed(speedValue);
		}
		// 需要更新bottom框里面的风速
		speedCtrlTextView.setText("风速" + speedValue + "档");
	}

	/**
	 * Dispatches the registered actions. Air info goes to mHandler as message 2 once init is done;
	 * success shows a toast; failure shows a toast and resets the user choices to the reported
	 * mode and speed before redrawing; alarm and alarm cancel become messages 5 and 6. The offline
	 * action has no branch here and does nothing.
	 */
	private class DeviceInfoReceiver extends BroadcastReceiver {// 接收设备信息

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.galdarix.uhome.purifier.deviceairrelatedinfo")) {
				LogUtil.D(TAG,
						"enter the HomePage air related info receiver");
				if (isInitFinish) {
					Bundle bundle = intent.getExtras();
					// The bundle travels as the message object, and handler case 2 casts it back.
					mHandler.obtainMessage(2, bundle).sendToTarget();
				}
			} else if (action
					.equals("com.galdarix.uhome.purifier.devicemodecontrolresultsuccess")) {
				// 控制成功
				Toast.makeText(HomePage.this.getApplicationContext(), "操作成功",
						Toast.LENGTH_SHORT).show();
				isOptReturn = true;
				finishProcess();
			} else if (action
					.equals("com.galdarix.uhome.purifier.devicemodecontrolresultfailed")) {
				Toast.makeText(HomePage.this.getApplicationContext(), "操作失败",
						Toast.LENGTH_SHORT).show();
				// 重置当前模式为用户控制模式
				userCtrlMode = modeValue;
				// Resetting to the reported values means picking the failed value again differs
				// from userCtrlMode or userCtrlSpeed, so it is sent again.
				userCtrlSpeed = speedValue;

				isOptReturn = true;
				updateViews();
				finishProcess();
			} else if (action.equals("com.galdarix.uhome.purifier.devicealarm")) {
				// 当设备有系统警告的时候
				mHandler.obtainMessage(5).sendToTarget();
			} else if (action
					.equals("com.galdarix.uhome.purifier.devicealarmcancel")) {
				// 当系统警告取消的时候
				mHandler.obtainMessage(6).sendToTarget();
			}
		}
	}

	/**
	 * Asked by the wind-speed fragment before its seek bar reacts; true only with the panels
	 * centred.
	 */
	@Override
	public boolean isSeekEnable() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) midLayout
				.getLayoutParams();
		return layoutParams.leftMargin == 0;
	}

	/**
	 * Positions 1 to 5 send the matching wind-speed command and update the bar text. Position 0 is
	 * ignored and leaves userCtrlSpeed unchanged, and a position equal to userCtrlSpeed sends
	 * nothing. The return timer restarts for every call, position 0 included.
	 */
	@Override
	public void onChangedListener(int position) {
		LogUtil.E(TAG, userCtrlSpeed+ " onChangedListener " + position);
		if (position != 0) {
			if (userCtrlSpeed != position) {
				DeviceControl dControl = new DeviceControl(HomePage.this);
				switch (position) {
				case 1:
					startProcess();
					dControl.controlDeviceWSpeed("device_wind_speed1",
							new DeviceOperateResult() {
								@Override
								public void deviceOperateResult(boolean result) {
									if (result) {
										Toast.makeText(HomePage.this, "操作成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HomePage.this, "操作失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					isOptReturn = false;
					break;
				case 2:
					startProcess();
					dControl.controlDeviceWSpeed("device_wind_speed2",
							new DeviceOperateResult() {
								@Override
								public void deviceOperateResult(boolean result) {
									if (result) {
										Toast.makeText(HomePage.this, "操作成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HomePage.this, "操作失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					isOptReturn = false;
					break;
				case 3:
					startProcess();
					dControl.controlDeviceWSpeed("device_wind_speed3",
							new DeviceOperateResult() {
								@Override
								public void deviceOperateResult(boolean result) {
									if (result) {
										Toast.makeText(HomePage.this, "操作成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HomePage.this, "操作失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					isOptReturn = false;
					break;
				case 4:
					startProcess();
					dControl.controlDeviceWSpeed("device_wind_speed4",
							new DeviceOperateResult() {
								@Override
								public void deviceOperateResult(boolean result) {
									if (result) {
										Toast.makeText(HomePage.this, "操作成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HomePage.this, "操作失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					isOptReturn = false;
					break;
				case 5:
					startProcess();
					dControl.controlDeviceWSpeed("device_wind_speed5",
							new DeviceOperateResult() {
								@Override
								public void deviceOperateResult(boolean result) {
									if (result) {
										Toast.makeText(HomePage.this, "操作成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(HomePage.this, "操作失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					LogUtil.D(TAG, "enter control device speed level 5");
					isOptReturn = false;
					break;
				}
				// 显示风速
				speedCtrlTextView.setText("风速" + position + "档");
			}
			userCtrlSpeed = position;
		}
		/** 进行切换操作，重新定时设定时间 **/
		stopFragTimer();
		startFragTimer();
	}

	/**
	 * Lets a fragment centre the three panels.
	 */
	@Override
	public void goBackMid() {
		setLayoutParamsMargin(0);
	}

	/**
	 * Puts the screen into its offline form: stops the animations, greys the status panel, opens
	 * the outdoor drawer and shrinks its handle to height 0, closes any timed-shutdown dialog,
	 * disables the power button and shows the offline fragment. isOffLine lets the next online
	 * report undo these steps once.
	 */
	private void enterDeviceOffLineStatus() {
		if (isAnimStart)
			finishAnim();
		setOfflineImgs();
		ViewGroup.LayoutParams params = slidingDrawerParams;
		mySlidingDrawer.open();
		params.height = 0;
		slidingDrawerHandle.setLayoutParams(params);

		// 离线时关闭定时关机框
		if (timingShutdownDialog != null
				&& timingShutdownDialog.isShowing()) {
			timingShutdownDialog.dismiss();
		}
		powerButton.setEnabled(false);
		powerButton.setBackgroundResource(R.drawable.bind_power_dis_img);
		showDeviceFragByIndex(3, R.id.homepage_fragment_layout);
		isOffLine = true;
	}

	/**
	 * Fragments report their animation state here. When one ends and a switch was queued, that
	 * switch runs now.
	 */
	@Override
	public void animationStatus(boolean isOver) {
		LogUtil.E(TAG, "animationStatus " + isOver);
		// Fragment动画结束后，切换到预备显示的Fragment
		isFragAniOver = isOver;
		if (isFragAniOver && wishFragmentNum >= 0) {
			showDeviceFragByIndex(wishFragmentNum, R.id.homepage_fragment_layout);
		}
	}

	/**
	 * Online redraw. On the first online report after offline it closes the drawer, restores the
	 * handle at height 40 and shows the main fragment. It then starts or stops the animations by
	 * power state, updates mode and speed, shows the remaining shutdown time, sets the child-lock
	 * switch and power button, colours the status panel, picks the device picture with lock over
	 * standby over running, and redraws the filter bar and fragments.
	 */
	private void otherViewOnlineUpdate() {
		if (isOffLine) {
			mySlidingDrawer.close();
			ViewGroup.LayoutParams params = slidingDrawerParams;
			params.height = 40;
			slidingDrawerHandle.setLayoutParams(params);

			// 更新fragment
			showDeviceFragByIndex(0, R.id.homepage_fragment_layout);
			isOffLine = false;
		}
		if (!isPowerOff) {
			startAnim();
		} else {
			finishAnim();
		}
		// 更新Mode以及FragMentInfo
		updateModeView();

		if (holdStatus.equals("device_hold_on")) {
			String hour;
			// Pads single digits: hours "1" and minutes "5" show as 01:05.
			if (hold_h.length() == 1) {
				hour = "0" + hold_h;
			} else {
				hour = hold_h;
			}

			String min;
			if (hold_m.length() == 1) {
				min = "0" + hold_m;
			} else {
				min = hold_m;
			}
			powerText.setText(hour + ":" + min);

			// An open timed-shutdown dialog gets its check mark moved as the remaining time counts
			// down.
			if (timingShutdownDialog != null
					&& timingShutdownDialog.isShowing()) {
				ImageView timingOneImageView = (ImageView)
						timingShutdownDialog.findViewById(R.id.homepage_timing_one_ok_img);

				ImageView timingTwoImageView = (ImageView)
						timingShutdownDialog.findViewById(R.id.homepage_timing_two_ok_img);

				ImageView timingFourImageView = (ImageView)
						timingShutdownDialog.findViewById(R.id.homepage_timing_four_ok_img);

				ImageView timingEightImageView = (ImageView)
						timingShutdownDialog.findViewById(R.id.homepage_timing_eight_ok_img);

				updateTimingImg(timingOneImageView, timingTwoImageView,
						timingFourImageView, timingEightImageView);
			}
		} else {
			powerText.setText("");
		}

		// A locked device gets a disabled power button; an unlocked one gets the hold-on icon
		// while a timed shutdown runs, otherwise the normal icon.
		if (isChildlock) {
			childlock_switch.setChecked(true);
			powerButton.setEnabled(false);
			powerButton.setBackgroundResource(R.drawable.bind_power_dis_img);
		} else {
			childlock_switch.setChecked(false);
			powerButton.setEnabled(true);
			if(holdStatus.equals("device_hold_on")){
				powerButton.setBackgroundResource(R.drawable.bind_homepage_mid_bottombar_power_holdon);
			}else{
				powerButton.setBackgroundResource(R.drawable.bind_power_org);
			}
		}

		childlock_img
				.setBackgroundResource(R.drawable.bind_homepage_right_childlock_deviceon);
		childlock_text.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_online));
		childlock_switch.setEnabled(true);
		childlock_switch.setWiperTouchable();
		filter_img
				.setBackgroundResource(R.drawable.bind_homepage_rihgt_filter_deviceon);
		filter_text.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_online));
		filter_introduce.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_text_online));
		filter_progress_backgroud
				.setBackgroundResource(R.drawable.jindutiao_device_on);
		filter_time_left.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_filter_toltal_online));
		filter_time_right.setTextColor(getResources().getColor(
				R.color.bind_homepage_device_right_filter_toltal_online));
		
		
		
		if (isChildlock) {
			device_img.setBackgroundResource(R.drawable.device_suoding);
			device_status_text.setText(R.string.bind_homepage_right_device_locked);
			device_status_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_device_status_text_locked));
		} else {
	        if (isPowerOff) {
				device_img.setBackgroundResource(R.drawable.device_daiji);
				device_status_text
						.setText(R.string.bind_homepage_right_device_poweroff);
				device_status_text
						.setTextColor(getResources()
								.getColor(
										R.color.bind_homepage_device_status_text_holdon));
			} else {
				device_img.setBackgroundResource(R.drawable.device_yunxing);
				device_status_text
						.setText(R.string.bind_homepage_right_device_operating);
				device_status_text
						.setTextColor(getResources()
								.getColor(
										R.color.bind_homepage_device_status_text_operating));
			}
		}

		// Example: filter_status "1900" gives 1900 / 20 = 95, a bar near the end and the replace
		// label.
		int progress_origin = Integer.parseInt(filter_status);
		int progress = progress_origin/filter_time_max;
		setFilterProgress(filter_progress,progress);
		updateFragmentInfo();
	}

	/**
	 * Maps the reported mode string to modeValue 0 to 3, sets the middle background and circle
	 * text colours and updates the speed. Every mode but sleep redraws the air-quality status;
	 * sleep uses the moon circle, the sleep bar and white status text instead. An unknown mode
	 * changes no view but still resets the user choices to the current modeValue and speedValue.
	 */
	private void updateModeView() {
		// 更新文字内容
		if (mode.equals("device_mode_speed")) {
			modeValue = 0;
			midLayout.setBackgroundResource(R.drawable.bind_homepage_normal_bg);
			bind_filter_weekly_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_air_title_normal));
			bind_filter_quality_weekly_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_filter_title_normal));
			bind_air_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_filter_quality_normal));
			// 更新风扇转速
			updateSpeedAnim();
			updateIsNotSleepAirStatus();

		} else if (mode.equals("device_mode_auto")) {
			modeValue = 1;
			midLayout.setBackgroundResource(R.drawable.bind_homepage_normal_bg);
			bind_filter_weekly_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_air_title_normal));
			bind_filter_quality_weekly_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_filter_title_normal));
			bind_air_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_filter_quality_normal));
			// 更新风扇转速
			updateSpeedAnim();
			updateIsNotSleepAirStatus();

		} else if (mode.equals("device_mode_sleep")) {
			modeValue = 2;
			midLayout
					.setBackgroundResource(R.drawable.bind_sleep_backgroud_img);
			center_status_img
					.setBackgroundResource(R.drawable.center_circle_moon);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_sleep);
			airStatus.setTextColor(getResources().getColor(R.color.color_white));
			bind_air_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_air_title_sleep));
			bind_filter_quality_weekly_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_air_title_sleep));
			bind_filter_weekly_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_air_title_sleep));

			// 更新风扇转速
			updateSpeedAnim();

		} else if (mode.equals("device_mode_manual")) {
			modeValue = 3;
			midLayout.setBackgroundResource(R.drawable.bind_homepage_normal_bg);
			bind_filter_weekly_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_air_title_normal));
			bind_filter_quality_weekly_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_filter_title_normal));
			bind_air_title_text
					.setTextColor(getResources()
							.getColor(
									R.color.bind_homepage_circle_inside_filter_quality_normal));
			// 更新风扇转速
			updateSpeedAnim();
			updateIsNotSleepAirStatus();
		}
		// 更新控制用户值
		userCtrlMode = modeValue;
		userCtrlSpeed = speedValue;
	}

	/**
	 * Draws the indoor air level for six reported strings. The first three set the label, colour
	 * and images and hide the quick-purify button; the last three show it and bind a click that
	 * sends the device_mode_speed command, enabled only when unlocked and powered on. "bad" and
	 * "terrible" share one label and a smaller text size. Any other string changes nothing.
	 */
	private void updateIsNotSleepAirStatus() {
		if (air_status.equals("verygood")) {
			airStatus.setText("优");
			airStatus
					.setTextColor(getResources().getColor(R.color.air_status_level_1));
			airStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);// 设置字体大小
			filter_immidiately.setVisibility(View.INVISIBLE);
			filter_immidiately.setEnabled(false);
			center_status_img
					.setBackgroundResource(R.drawable.center_circle_verygood);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_verygood);
		} else if (air_status.equals("well")) {
			airStatus.setText("良");
			airStatus
					.setTextColor(getResources().getColor(R.color.air_status_level_3));
			airStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
			filter_immidiately.setVisibility(View.INVISIBLE);
			filter_immidiately.setEnabled(false);
			center_status_img
					.setBackgroundResource(R.drawable.center_circle_good);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_good);
		} else if (air_status.equals("ordinary")) {
			airStatus.setText("中");
			airStatus
					.setTextColor(getResources().getColor(R.color.air_status_level_4));
			airStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
			filter_immidiately.setVisibility(View.INVISIBLE);
			filter_immidiately.setEnabled(false);
			center_status_img
					.setBackgroundResource(R.drawable.center_circle_ordinary);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_ordinary);
		} else if (air_status.equals("range")) {
			airStatus.setText("差");
			airStatus
					.setTextColor(getResources().getColor(R.color.air_status_level_5));
			airStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
			// 更新按钮
			// 设置Onclick事件
			filter_immidiately.setVisibility(View.VISIBLE);
			filter_immidiately
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startProcess();
							DeviceControl dControl = new DeviceControl(HomePage.this);
							dControl.controlDeviceMode("device_mode_speed",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					});

			if ((!isChildlock) && (!isPowerOff)) {
				filter_immidiately.setEnabled(true);
			} else {
				filter_immidiately.setEnabled(false);
			}
			center_status_img
					.setBackgroundResource(R.drawable.center_circle_bad);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_bad);
		} else if (air_status.equals("bad")) {
			airStatus.setText("污染");
			airStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			airStatus
					.setTextColor(getResources().getColor(R.color.air_status_level_6));
			filter_immidiately.setVisibility(View.VISIBLE);
			filter_immidiately
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startProcess();
							DeviceControl dControl = new DeviceControl(HomePage.this);
							dControl.controlDeviceMode("device_mode_speed",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					});

			if ((!isChildlock) && (!isPowerOff)) {
				filter_immidiately.setEnabled(true);
			} else {
				filter_immidiately.setEnabled(false);
			}

			center_status_img
					.setBackgroundResource(R.drawable.center_circle_dirty);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_dirty);
		} else if (air_status.equals("terrible")) {
			airStatus.setText("污染");
			airStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			airStatus
					.setTextColor(getResources().getColor(R.color.air_status_level_6));
			filter_immidiately.setVisibility(View.VISIBLE);
			filter_immidiately
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startProcess();
							DeviceControl dControl = new DeviceControl(HomePage.this);
							dControl.controlDeviceMode("device_mode_speed",
									new DeviceOperateResult() {
										@Override
										public void deviceOperateResult(
												boolean result) {
											if (result) {
												Toast.makeText(HomePage.this,
														"操作成功", Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(HomePage.this,
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					});

			if ((!isChildlock) && (!isPowerOff)) {
				filter_immidiately.setEnabled(true);
			} else {
				filter_immidiately.setEnabled(false);
			}
			center_status_img
					.setBackgroundResource(R.drawable.center_circle_dirty);
			bottom_bar_img.setBackgroundResource(R.drawable.bottom_bar_dirty);
		}
	}

	/**
	 * Maps wind levels 1 to 5 to speedValue and to a rotation period that falls by 500 ms per
	 * level, from 3000 ms to 1000 ms, so a faster fan turns the centre image faster. An unknown
	 * string keeps both the value and the period.
	 */
	private void updateSpeedAnim() {
		if (speed.equals("device_wind_speed1")) {
			speedValue = 1;
			animRotate.setDuration(3000);
		} else if (speed.equals("device_wind_speed2")) {
			speedValue = 2;
			animRotate.setDuration(2500);
		} else if (speed.equals("device_wind_speed3")) {
			speedValue = 3;
			animRotate.setDuration(2000);
		} else if (speed.equals("device_wind_speed4")) {
			speedValue = 4;
			animRotate.setDuration(1500);
		} else if (speed.equals("device_wind_speed5")) {
			speedValue = 5;
			animRotate.setDuration(1000);
		}
	}

	/**
	 * Picks the outdoor drawer background and handle image from value / 50: 0 to 49 is band 0, 50
	 * to 99 band 1, up to 200 to 249 band 4; 120 gives band 2. Values of 250 or more, or -50 or
	 * less, match no band and change nothing.
	 */
	protected void changePMBg(int value) {
		// 根据数据优良数据显示相关界面背景
		int status = value / 50;
		switch (status) {
		case 0:
			slidingDrawerContent
					.setBackgroundResource(R.drawable.bind_homepage_outside_bg_perfact);
			slidingDrawerHandleImgId = R.drawable.bind_homepage_outside_handle_perfact;
			break;
		case 1:
			slidingDrawerContent
					.setBackgroundResource(R.drawable.bind_homepage_outside_bg_good);
			slidingDrawerHandleImgId = R.drawable.bind_homepage_outside_handle_good;
			break;
		case 2:
			slidingDrawerContent
					.setBackgroundResource(R.drawable.bind_homepage_outside_bg_soso);
			slidingDrawerHandleImgId = R.drawable.bind_homepage_outside_handle_soso;
			break;
		case 3:
			slidingDrawerContent
					.setBackgroundResource(R.drawable.bind_homepage_outside_bg_bad);
			slidingDrawerHandleImgId = R.drawable.bind_homepage_outside_handle_bad;
			break;
		case 4:
			slidingDrawerContent
					.setBackgroundResource(R.drawable.bind_homepage_outside_bg_verybad);
			slidingDrawerHandleImgId = R.drawable.bind_homepage_outside_handle_verybad;
			break;
		}
	}

	/**
	 * Fetches outdoor weather for the coordinates. On status 0 it fills the city title and the
	 * humidity, temperature, clothing, weather, PM2.5, UV, sport and car-wash texts from the
	 * "weather" object, then colours and bands the drawer by PM2.5. A missing or mistyped field
	 * shows a retry toast; any other status shows a network toast.
	 */
	private void loadDatas(Double latitude, Double longtitud) {
		InformationService_base info = new InformationService_base();
		info.toGetOutdoorWeather(HomePage.this, latitude, longtitud,
				new InformationService_base.InformationCallbackListener() {

					@Override
					public void infoCallBack(int status, JSONObject result) {
						if (status == 0) {
							try {
								loactionCityNameTextView.setText(result
										.getString("cityname") + " PM2.5 室外空气指数");
								JSONObject jsonObject = result
										.getJSONObject("weather");
								humidityTextView.setText(jsonObject
										.getString("humidy") + " %");
								temperatureTextView.setText(jsonObject
										.getString("temperature") + "℃");
								chuanyiTextView.setText(jsonObject
										.getString("ctIndex"));
								weaterTextView.setText(jsonObject
										.getString("weather"));
								pmValueTextView.setText(jsonObject
										.getString("pm25"));
								ziwaixianTextView.setText(jsonObject
										.getString("uvIndex"));
								sportTextView.setText(jsonObject
										.getString("ydIndex"));
								cleanCarTextView.setText(jsonObject
										.getString("xcIndex"));
								// changeColor takes the parsed integer while changePMBg reads the
								// same PM2.5 back from the shown text.
								changeColor(jsonObject.getInt("pm25"));
								changePMBg(Integer.valueOf(pmValueTextView.getText().toString()));

							} catch (JSONException e) {
								e.printStackTrace();
								Toast toast = Toast.makeText(HomePage.this,
										"获取室外天气失败，请重试", Toast.LENGTH_SHORT);
								toast.show();
							}
						} else if (status == 99) {
							displayNotifyToast("网络故障,请查看网络连接");
						} else {
							displayNotifyToast("网络故障,请查看网络连接");
						}
					}
				});
	}
	/**
	 * Colours the PM2.5 text by (value - 1) / 50: 1 to 50 is level 1, 51 to 100 level 3, 101 to
	 * 150 level 4, above 150 level 6; 0 or less leaves the colour. Example: 50 gives 49 / 50 = 0,
	 * level 1, while changePMBg places 50 in its band 1.
	 */
	private void changeColor(int pmValue) {
		if (pmValue > 0) {
			int status = (pmValue - 1) / 50;
			int colorId;
			switch (status) {
			case 0:
				colorId = R.color.air_status_level_1;
				break;
			case 1:
				colorId = R.color.air_status_level_3;
				break;
			case 2:
				colorId = R.color.air_status_level_4;
				break;
			default:
				colorId = R.color.air_status_level_6;
				break;
			}
			pmValueTextView.setTextColor(getResources()
					.getColor(colorId));
		}
	}

	protected void displayNotifyToast(String infoString) {
		Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
	}

	/** 显示Dialog */
	private void getDialogForm2(String titleString, String infoString,
			int marginRight) {
		// Builds a new bottom dialog on each call, widens it to the screen after show, pads its
		// right side by marginRight and sets the title and text. Confirm and any other dismissal
		// set singleAnswer again, so the tap that opened it works the next time.
		notifyAlertDialog = new AlertDialog.Builder(HomePage.this)
				.create();
		notifyAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
		notifyAlertDialog.show();
		notifyAlertDialog.getWindow().setContentView(
				R.layout.mydialog_bottom_common_form_2);
		// 宽度必须在show()之后设置
		WindowManager.LayoutParams lp = notifyAlertDialog.getWindow().getAttributes();
		lp.width = windowWidth;// 设置宽度
		notifyAlertDialog.getWindow().setAttributes(lp);

		FrameLayout fLayout = (FrameLayout) notifyAlertDialog
				.findViewById(R.id.mydialog_bottom_form2_layout);
		fLayout.setPadding(0, 0, marginRight, 0);

		TextView info = (TextView) notifyAlertDialog
				.findViewById(R.id.mydialog_bottom_form2_text);
		info.setText(infoString);

		TextView title = (TextView) notifyAlertDialog
				.findViewById(R.id.mydialog_bottom_form2_title);
		title.setText(titleString);

		TextView confirm = (TextView) notifyAlertDialog
				.findViewById(R.id.mydialog_bottom_form2_confirm);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyAlertDialog.dismiss();
				singleAnswer = true;
				notifyAlertDialog = null;
			}
		});

		notifyAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				singleAnswer = true;
			}
		});
	}

	/**
	 * Shows the unbind confirmation; cancel or any dismissal restores singleAnswer. Confirm shows
	 * a blocking progress dialog and asks the server to unbind. Status 0 clears the stored device
	 * MAC, opens the bind introduction screen and finishes this one; 1 reports no network; 2 and 3
	 * ask for a retry. Each of these four first closes both dialogs.
	 */
	private void getUnbindDeviceDialog() {
		unbind_device_dialog = new AlertDialog.Builder(HomePage.this)
				.create();
		unbind_device_dialog.getWindow().setGravity(Gravity.BOTTOM);
		unbind_device_dialog.show();
		unbind_device_dialog.getWindow().setContentView(
				R.layout.mydialog_bottom_common_form_1);
		WindowManager.LayoutParams lp = unbind_device_dialog.getWindow().getAttributes();
		lp.width = windowWidth;// 设置宽度
		unbind_device_dialog.getWindow().setAttributes(lp);

		TextView title = (TextView) unbind_device_dialog
				.findViewById(R.id.mydialog_bottom_form1_title);
		TextView content = (TextView) unbind_device_dialog
				.findViewById(R.id.mydialog_bottom_form1_text);
		title
				.setText(R.string.bind_homepage_right_unbind_device_dialog_title);
		content.setText(R.string.bind_homepage_right_unbind_device_dialog_txet);

		TextView confirm = (TextView) unbind_device_dialog
				.findViewById(R.id.mydialog_bottom_form1_confirm);
		TextView cancel = (TextView) unbind_device_dialog
				.findViewById(R.id.mydialog_bottom_form1_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unbind_device_dialog.dismiss();
				singleAnswer = true;
				unbind_device_dialog = null;
			}
		});

		unbind_device_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				singleAnswer = true;
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUnbindProcess();
				/** 执行远程解绑设备相关操作 */
				InformationService infoService = new InformationService();
				infoService.unbindMyDevices(HomePage.this.getApplicationContext(), new QueryFeedBackInterFace() {
					@Override
					public void serviceStatusAndData(int status,
							HashMap<String, String> data) {
					}

					@Override
					public void serviceStatus(int status) {
						LogUtil.E(TAG, "unbindMyDevices " + status);
						switch (status) {
						case 0:
							unbind_device_dialog.dismiss();
							singleAnswer = true;
							unbind_device_dialog = null;
							stopUnbindProcess();
							// 清空DEV_SP_MAC
							SharedPreferencesUtil.savePreference(
									HomePage.this.getApplicationContext(),
									SharedConstant.DEV_SP_FILE_NAME,
									SharedConstant.DEV_SP_MAC, "");
							Intent intent = new Intent(HomePage.this,
									BindDeviceIntroduceActivity.class);
							startActivity(intent);
							finish();
							break;
						case 1:
							unbind_device_dialog.dismiss();
							singleAnswer = true;
							unbind_device_dialog = null;
							stopUnbindProcess();
							getDialogForm2("提示", "当前网络不可用，请查看网络连接", 0);
							break;
						case 2:
							unbind_device_dialog.dismiss();
							singleAnswer = true;
							unbind_device_dialog = null;
							stopUnbindProcess();
							getDialogForm2("提示", "网络故障，请重试", 0);
							break;
						case 3:
							unbind_device_dialog.dismiss();
							singleAnswer = true;
							unbind_device_dialog = null;
							stopUnbindProcess();
							getDialogForm2("提示", "网络故障，请重试", 0);
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * The progress dialog is built once and reused. It cannot be cancelled by the user, so it
	 * stays until stopUnbindProcess dismisses it.
	 */
	private void startUnbindProcess() {
		if (unbind_process_dialog == null) {
			unbind_process_dialog = new AlertDialog.Builder(HomePage.this)
					.create();
			unbind_process_dialog.getWindow().setGravity(Gravity.CENTER);
		}
		unbind_process_dialog.setCancelable(false);
		unbind_process_dialog.show();
		unbind_process_dialog.getWindow().setContentView(
				R.layout.progress_dialog);
		TextView processTextView = (TextView)
				unbind_process_dialog.findViewById(R.id.progress_dialog_text);
		processTextView.setText("正在解绑设备，请耐心等待");
	}

	private void stopUnbindProcess() {
		if (unbind_process_dialog != null) {
			unbind_process_dialog.dismiss();
		}
	}

	/**
	 * Called with each location result after the parent has handled it. Null coordinates show a
	 * failure dialog, reusing one instance. Valid ones are saved and used to load weather when
	 * index is a multiple of 15; index grows on every call, so with calls 0 to 20 all valid,
	 * weather loads at 0 and 15.
	 */
	@Override
	public void updateCity(Double latitude, Double longtitude) {
		// 定位成功时每15次回调更新一次室外天气
		super.updateCity(latitude, longtitude);
		LogUtil.D(TAG, "latitude为：" + latitude + ",longtitude为：" + longtitude);
		if (latitude == null || longtitude == null) {
			// 定位失败，弹出提示信息
			if (locNotifyDialog == null) {
				locNotifyDialog = new AlertDialog.Builder(HomePage.this)
						.create();
			}
			locNotifyDialog.getWindow().setGravity(Gravity.BOTTOM);
			locNotifyDialog.show();
			locNotifyDialog.getWindow().setContentView(
					R.layout.mydialog_bottom_common_form_2);
			WindowManager.LayoutParams lp = locNotifyDialog.getWindow().getAttributes();
			lp.width = windowWidth;// 设置宽度
			locNotifyDialog.getWindow().setAttributes(lp);

			TextView info = (TextView) locNotifyDialog
					.findViewById(R.id.mydialog_bottom_form2_text);
			info.setText("定位失败，请检查定位功能是否开启");

			TextView title = (TextView) locNotifyDialog
					.findViewById(R.id.mydialog_bottom_form2_title);
			title.setText("提示");

			TextView confirm = (TextView) locNotifyDialog
					.findViewById(R.id.mydialog_bottom_form2_confirm);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					locNotifyDialog.dismiss();
				}
			});
		} else if (index % 15 == 0) {
			this.latitude = latitude;
			this.longitude = longtitude;
			loadDatas(latitude, longtitude);
		}
		index++;
	}

	/**
	 * Screen width set on the first pre-draw; used for panel offsets, snap thresholds and dialog
	 * widths.
	 */
	private int windowWidth;
	private UserInfo userInfo;

	/**
	 * stopFragTimer cancels and drops both, because a cancelled Timer or an already scheduled
	 * TimerTask cannot be scheduled again.
	 */
	private Timer fragTimer;// 返回FragmentMain的定时器
	private TimerTask fragTask;// 返回FragmentMain的定时器任务
	/**
	 * Minimum vertical fling distance in pixels for opening or closing the outdoor drawer in
	 * onFling.
	 */
	private static final int yMinDistance = 200;// SliderDrawer手势动作

	/**
	 * 开启定时器，每5秒回到FragmentMain
	 */
	protected void startFragTimer() {
		// Creates a task and a daemon timer when missing, and schedules the task to post message 3
		// after 5000 ms and every 5000 ms after. Callers run stopFragTimer first, since scheduling
		// a task that is already scheduled throws IllegalStateException.
		if (fragTask == null) {
			fragTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			};
		}
		if (fragTimer == null) {
			fragTimer = new Timer(true);
		}
		if (fragTimer != null && fragTask != null) {
			fragTimer.schedule(fragTask, 5000, 5000);
		}
	}

	/**
	 * Cancels and drops both the timer and the task so the next start builds fresh ones.
	 */
	protected void stopFragTimer() {
		if (fragTimer != null) {
			fragTimer.cancel();
			fragTimer = null;
		}
		if (fragTask != null) {
			fragTask.cancel();
			fragTask = null;
		}
	}

	/**
	 * Sets the filter bar and its label from a 0 to 100 position. Positions near the ends are held
	 * at 2, 44, 57 and 98 so bar and label stay inside the track: 0 to 2 show 2, 3 to 43 as is, 44
	 * to 50 show 44, 51 to 57 show 57, 58 to 97 as is, 98 to 100 show 98. The hours label sits
	 * left up to 50 and right above; anything else hides bar and labels. Example: 48 shows 44 with
	 * a left label.
	 */
	private void setFilterProgress(SeekBar seekBar, int progress) {
		seekBar.setVisibility(View.VISIBLE);
		if(progress <= 2 && progress >= 0){
			// is [0,2] prograss = 2
			seekBar.setProgress(2);
			filter_time_left.setVisibility(View.VISIBLE);
			filter_time_left.setText("已用" + filter_status + "小时");
			filter_time_right.setVisibility(View.INVISIBLE);
		}else if( progress > 2 && progress < 44){
			// is [3,44) prograss = progress
			seekBar.setProgress(progress);
			filter_time_left.setVisibility(View.VISIBLE);
			filter_time_left.setText("已用" + filter_status + "小时");
			filter_time_right.setVisibility(View.INVISIBLE);
		}else if( progress >= 44 && progress <= 50){
			// is [44,50] prograss = 44
			seekBar.setProgress(44);
			filter_time_left.setVisibility(View.VISIBLE);
			filter_time_left.setText("已用" + filter_status + "小时");
			filter_time_right.setVisibility(View.INVISIBLE);
		}else if( progress > 50 && progress <= 57){
			// is [51,57] prograss = 57
			seekBar.setProgress(57);
			filter_time_left.setVisibility(View.INVISIBLE);
			filter_time_right.setVisibility(View.VISIBLE);
			filter_time_right.setText("已用" + filter_status + "小时");
		}else if( progress > 57 && progress < 98){
			// is (57,98) prograss = progress
			seekBar.setProgress(progress);
			filter_time_left.setVisibility(View.INVISIBLE);
			filter_time_right.setVisibility(View.VISIBLE);
			filter_time_right.setText("已用" + filter_status + "小时");
		}else if( 98 <= progress && progress <= 100){
			// is [98,100] prograss = 98
			seekBar.setProgress(98);
			filter_time_left.setVisibility(View.INVISIBLE);
			filter_time_right.setVisibility(View.VISIBLE);
			filter_time_right.setText("已用" + filter_status + "小时");
		}else{
			// 其他情况隐藏seekBar left time right时间，以防文字显示越界
			seekBar.setVisibility(View.INVISIBLE);
			filter_time_left.setVisibility(View.INVISIBLE);
			filter_time_right.setVisibility(View.INVISIBLE);
		}
		// Above 90 the status shows the replace label and image; 90 or below, out-of-range
		// negatives included, shows normal.
		if(progress <= 90){
			filter_renewal.setText("正常");
			filter_renewal.setBackgroundResource(R.drawable.filter_status_img_normal);
		}else{
			filter_renewal.setText("更换");
			filter_renewal.setBackgroundResource(R.drawable.filter_status_img_bad);
		}
	}

}
