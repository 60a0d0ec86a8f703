/*
 * Waits up to 150 seconds for a device Wi-Fi configuration result, showing a non-cancelable dialog
 * with a countdown and two animations. The result arrives as one of two broadcasts, registered
 * with a permission. On success it reads the device mac and reports the binding through
 * InformationService. Status 0 saves the mac and opens HomePage; any other status opens
 * AddDeviceFailedActivity. A failure broadcast or the countdown running out also opens
 * AddDeviceFailedActivity. onCreate registers the receiver, finds views, then builds the dialog
 * that starts the timer; onDestroy relies on all of these having been set.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceBroadcastAction;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.TimerUtil;

import java.util.HashMap;

/**
 * 等待配置Activity 
 */
public class AddDeviceCountingActivity extends Activity {

	/** 用来显示添加设备界面的标题文本框 */
	private TextView addDeviceCounting_title;
	/** 用来返回的界面的按钮 */
	private ImageButton addDeviceCounting_back;
	/** 动态圆圈图片 */
	private ImageView circle;
	/** 圆圈颜色图片 */
	private ImageView circle_color;
	/** 动画播放 */
	private AnimationDrawable circlrAnim;
	/** 动态旋转效果的 */
	private RotateAnimation rotateAnim;
	/** 自定义的读秒对话框 */
	private AlertDialog countingDialog = null;
	/** 倒计时文本框 */
	private TextView counting;
	/**
	 * Registered in initReceiver and unregistered in onDestroy; the two calls are paired.
	 */
	private DeviceConfigReceiver receiver = new DeviceConfigReceiver();
	private IntentFilter filter = new IntentFilter();
	/**
	 * Created in getCountingDialog with the handler; the handler expects TIMER_COUNTING with a
	 * count in obj and TIMER_CONTINGFINISH.
	 */
	private TimerUtil myTimer;
	/** 计时时间 */
	private int timeAccount = 150;
	/** 产品mac */
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_counting);
		initReceiver();
		initIds();
		initClickListener();
		getCountingDialog();
	}

	private void initReceiver() {
		filter.addAction("com.galdarix.uhome.purifier.deviceconfigsuccess");
		filter.addAction("com.galdarix.uhome.purifier.deviceconfigfailed");
		// Only broadcasts from senders holding DeviceBroadcastAction.DEVICE_PERMISSION are
		// delivered.
		registerReceiver(receiver, filter, DeviceBroadcastAction.DEVICE_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// myTimer and countingDialog are both set in getCountingDialog from onCreate.
		myTimer.stopTimer();
		countingDialog.dismiss();
	}

	private void getCountingDialog() {
		countingDialog = new AlertDialog.Builder(this).create();
		countingDialog.getWindow().setGravity(Gravity.CENTER);
		countingDialog.show();
		// The layout is set on the window after show().
		countingDialog.getWindow().setContentView(
				R.layout.add_device_counting_dialog);
		// Not cancelable by the user, so only the result and timeout paths close it.
		countingDialog.setCancelable(false);
		counting = (TextView) countingDialog
				.findViewById(R.id.add_device_counting_dialog_counting);
		circle = (ImageView) countingDialog
				.findViewById(R.id.add_device_counting_dialog_circle);
		circle_color = (ImageView) countingDialog
				.findViewById(R.id.add_device_counting_dialog_circle_color);
		// The circle's background drawable must be an AnimationDrawable for this cast to succeed.
		circlrAnim = (AnimationDrawable) circle.getBackground();

		// Rotates about the image centre, one full turn per 4000 ms, repeating without end at a
		// constant speed.
		rotateAnim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setFillAfter(false);
		rotateAnim.setFillEnabled(true);
		rotateAnim.setDuration(4000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setRepeatMode(Animation.RESTART);
		rotateAnim.setInterpolator(new LinearInterpolator());
		circlrAnim.start();
		circle_color.startAnimation(rotateAnim);
		counting.setText(timeAccount + "秒");
		// Started only after the counting view is found, because the handler writes into it on
		// each tick.
		myTimer = new TimerUtil(handler, timeAccount);
		myTimer.startTimer();
		countingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

	}

	private final int wifiUnavaliable = 4;

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper and
	 * can touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TimerUtil.TIMER_COUNTING:
				int count = (Integer) msg.obj;
				// For example, a count of 149 shows "149秒".
				counting.setText(count + "秒");
				break;
			case TimerUtil.TIMER_CONTINGFINISH:
				// On timeout, the animations and timer stop and the failed screen opens. Unlike
				// the broadcast paths, this path does not close the earlier setup activities.
				rotateAnim.cancel();
				circlrAnim.stop();
				myTimer.stopTimer();
				Intent intent = new Intent(AddDeviceCountingActivity.this,
						AddDeviceFailedActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void initClickListener() {
		addDeviceCounting_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initIds() {
		addDeviceCounting_title = (TextView) findViewById(R.id.title_text);
		addDeviceCounting_title.setText(R.string.binddevice_guide_title);
		addDeviceCounting_back = (ImageButton) findViewById(R.id.title_back);
	}

	/**
	 * @ClassName: DeviceConfigReceiver
	 * @Description: 用于识别设备配置结果的广播
	 */
	private class DeviceConfigReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals("com.galdarix.uhome.purifier.deviceconfigsuccess")) {
				Bundle bundle = intent.getExtras();
				// The success broadcast must carry extras holding this key; the whole bundle is
				// passed on to the bind report.
				mac = bundle.getString("com.galdarix.uhome.device.mac");
				InformationService is = new InformationService();
				// Of the two callbacks, only serviceStatus acts; serviceStatusAndData is empty.
				is.sendBindDeviceInfo(getApplicationContext(), bundle,
						new QueryFeedBackInterFace() {

							@Override
							public void serviceStatusAndData(int statuscode,
									HashMap<String, String> map) {

							}

							@Override
							public void serviceStatus(int statuscode) {
								// 0 means the bind report succeeded; any other code takes the
								// failure branch below.
								if (statuscode == 0) {
									myTimer.stopTimer();
									rotateAnim.cancel();
									circlrAnim.stop();
									countingDialog.dismiss();
									Toast.makeText(
											getApplicationContext(),
											"配置成功",
											Toast.LENGTH_SHORT)
											.show();
									// The mac is stored under SharedConstant.DEV_SP_MAC in the
									// DEV_SP_FILE_NAME preferences file.
									SharedPreferencesUtil.savePreference(
											getApplicationContext(),
											SharedConstant.DEV_SP_FILE_NAME,
											SharedConstant.DEV_SP_MAC, mac);
									// Closes the four earlier setup screens before HomePage opens,
									// so they are no longer on the stack.
									MyApplication.getInstance().finishActivity(BindDeviceGuideActivity.class);
									MyApplication.getInstance().finishActivity(BindDeviceIntroduceActivity.class);
									MyApplication.getInstance().finishActivity(SelectWifiActivity.class);
									MyApplication.getInstance().finishActivity(UnbindHomePageActivity.class);
									Intent intent_success = new Intent(
											AddDeviceCountingActivity.this,
											HomePage.class);
									startActivity(intent_success);
									finish();
								} else {
									myTimer.stopTimer();
									rotateAnim.cancel();
									circlrAnim.stop();
									countingDialog.dismiss();
									Toast.makeText(
											getApplicationContext(),
											"配置失败",
											Toast.LENGTH_SHORT)
											.show();
									MyApplication.getInstance().finishActivity(BindDeviceGuideActivity.class);
									MyApplication.getInstance().finishActivity(BindDeviceIntroduceActivity.class);
									MyApplication.getInstance().finishActivity(SelectWifiActivity.class);
									MyApplication.getInstance().finishActivity(UnbindHomePageActivity.class);
									Intent intent_failed = new Intent(
											AddDeviceCountingActivity.this,
											AddDeviceFailedActivity.class);
									startActivity(intent_failed);
									finish();
								}
							}
						});
			} else if (action.equals("com.galdarix.uhome.purifier.deviceconfigfailed")) {
				// A failure broadcast goes straight to the failed screen without any server call,
				// after the same cleanup as a failed bind report.
				myTimer.stopTimer();
				rotateAnim.cancel();
				circlrAnim.stop();
				countingDialog.dismiss();
				Toast.makeText(getApplicationContext(), "配置失败", Toast.LENGTH_SHORT).show();
				MyApplication.getInstance().finishActivity(BindDeviceGuideActivity.class);
				MyApplication.getInstance().finishActivity(BindDeviceIntroduceActivity.class);
				MyApplication.getInstance().finishActivity(SelectWifiActivity.class);
				MyApplication.getInstance().finishActivity(UnbindHomePageActivity.class);
				Intent intent_failed = new Intent(AddDeviceCountingActivity.this,
								AddDeviceFailedActivity.class);
				startActivity(intent_failed);
				finish();
			} else if (action.equals("android.net.wifi.STATE_CHANGE")) {
			}
		}
	}
}
