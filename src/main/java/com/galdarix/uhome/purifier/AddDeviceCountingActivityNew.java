/*
 * Runs the wait while a purifier is being configured onto the network: a non-cancellable dialog
 * counts down from 60 seconds while a receiver waits for a success or failure broadcast. TimerUtil
 * drives the countdown by posting messages to the handler, which updates the dialog text on each
 * tick and treats the end of the count as failure. A success broadcast starts a bind request
 * through InformationService, and its status decides between HomePage and AddDeviceFailedActivity.
 * Every outcome stops the timer, finishes the earlier binding screens through MyApplication and
 * then finishes this activity.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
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
 * 配置中界面
 */
public class AddDeviceCountingActivityNew extends Activity {
	private TextView addDeviceCounting_title;// 标题
	private ImageButton addDeviceCounting_back;// 返回

	private AlertDialog countingDialog = null;// 配置中dialog
	private TextView counting;// 配置中计时器
	private String mac;// 设备的mac
	private final int wifiUnavaliable = 4;
	private DeviceConfigReceiver receiver = new DeviceConfigReceiver();
	private IntentFilter filter = new IntentFilter();
	/**
	 * Starting value in seconds, used both for the first dialog text and as the TimerUtil
	 * countdown length.
	 */
	private int timeAccount = 60;// 计时数
	private TimerUtil myTimer;// 计时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_counting);
		// Registration here is paired with unregisterReceiver in onDestroy.
		initReceiver();
		// initIds must run before initClickListener, which attaches a listener to the back button
		// that initIds looks up.
		initIds();
		initClickListener();
		getCountingDialog();
	}

	private void initReceiver() {
		filter.addAction("com.galdarix.uhome.purifier.deviceconfigsuccess");
		filter.addAction("com.galdarix.uhome.purifier.deviceconfigfailed");
		// Only broadcasts sent by holders of DEVICE_PERMISSION reach the receiver.
		registerReceiver(receiver, filter, DeviceBroadcastAction.DEVICE_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// myTimer and countingDialog are created in getCountingDialog during onCreate, so these
		// calls depend on onCreate having reached that step.
		myTimer.stopTimer();
		countingDialog.dismiss();
	}

	private void getCountingDialog() {
		countingDialog = new AlertDialog.Builder(this).create();
		countingDialog.getWindow().setGravity(Gravity.CENTER);
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout on first show and would overwrite an earlier setContentView; the counter
		// lookup below only succeeds after this.
		countingDialog.show();
		countingDialog.getWindow().setContentView(
				R.layout.add_device_counting_dialog_new);
		// Back presses cannot close the dialog, so it stays until a broadcast, the timeout or
		// onDestroy ends it.
		countingDialog.setCancelable(false);
		counting = (TextView) countingDialog
				.findViewById(R.id.add_device_counting_dialog_counting_new);
		// The first text shows the full count, e.g. "60秒", before the first timer message arrives.
		counting.setText(timeAccount + "秒");
		myTimer = new TimerUtil(handler, timeAccount);
		myTimer.startTimer();
		countingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}

	private void initClickListener() {// 点击监听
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

	private class DeviceConfigReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.galdarix.uhome.purifier.deviceconfigsuccess")) {
				Bundle bundle = intent.getExtras();
				// The MAC is kept in a field so the asynchronous callback below can save it once
				// the server confirms the bind.
				mac = bundle.getString("com.galdarix.uhome.device.mac");
				// The whole broadcast bundle is handed on as the bind request data.
				InformationService is = new InformationService();
				is.sendBindDeviceInfo(getApplicationContext(), bundle,
						new QueryFeedBackInterFace() {
							@Override
							public void serviceStatusAndData(int status,
									HashMap<String, String> data) {
							}

							@Override
							public void serviceStatus(int status) {
								// Status 0 is the only success; any other status is handled as a
								// failed configuration.
								if (status == 0) {
									myTimer.stopTimer();
									Toast.makeText(getApplicationContext(),
											"配置成功", Toast.LENGTH_SHORT).show();
									// Saves the bound device's MAC in the device preference file
									// before leaving the screen.
									SharedPreferencesUtil.savePreference(
											getApplicationContext(),
											SharedConstant.DEV_SP_FILE_NAME,
											SharedConstant.DEV_SP_MAC, mac);
									MyApplication.getInstance().finishActivity(
											BindDeviceGuideActivity.class);
									MyApplication
											.getInstance()
											.finishActivity(
													BindDeviceIntroduceActivity.class);
									// Unlike the failure paths, success also finishes
									// UnbindHomePageActivity, so HomePage replaces the unbound
									// home screen.
									MyApplication.getInstance().finishActivity(
											UnbindHomePageActivity.class);
									Intent intent_success = new Intent(
											AddDeviceCountingActivityNew.this,
											HomePage.class);
									startActivity(intent_success);
									finish();
								} else {
									myTimer.stopTimer();
									Toast.makeText(getApplicationContext(),
											"配置失败", Toast.LENGTH_SHORT).show();
									MyApplication.getInstance().finishActivity(
											BindDeviceGuideActivity.class);
									MyApplication
											.getInstance()
											.finishActivity(
													BindDeviceIntroduceActivity.class);
									Intent intent_failed = new Intent(
											AddDeviceCountingActivityNew.this,
											AddDeviceFailedActivity.class);
									startActivity(intent_failed);
									finish();
								}
							}
						});
			} else if (action.equals("com.galdarix.uhome.purifier.deviceconfigfailed")) {
				// A failure broadcast skips the server call and goes straight to the failure
				// screen.
				myTimer.stopTimer();
				Toast.makeText(getApplicationContext(), "配置失败",
						Toast.LENGTH_SHORT).show();
				MyApplication.getInstance().finishActivity(
						BindDeviceGuideActivity.class);
				MyApplication.getInstance().finishActivity(
						BindDeviceIntroduceActivity.class);
				Intent intent_failed = new Intent(
						AddDeviceCountingActivityNew.this,
						AddDeviceFailedActivity.class);
				startActivity(intent_failed);
				finish();
			} else if (action.equals("android.net.wifi.STATE_CHANGE")) {
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so TimerUtil messages are handled on the UI
	 * thread and may update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TimerUtil.TIMER_COUNTING:// 计时刷新
				// TimerUtil sends the remaining seconds as an Integer in obj.
				int count = (Integer) msg.obj;
				counting.setText(count + "秒");
				break;
			// Reaching the end of the count without any broadcast is handled the same way as a
			// failure broadcast.
			case TimerUtil.TIMER_CONTINGFINISH:// 计时结束
				myTimer.stopTimer();
				MyApplication.getInstance().finishActivity(
						BindDeviceGuideActivity.class);
				MyApplication.getInstance().finishActivity(
						BindDeviceIntroduceActivity.class);
				Intent intent = new Intent(AddDeviceCountingActivityNew.this,
						AddDeviceFailedActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
}
