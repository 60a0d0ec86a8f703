/*
 * Sends one control command to the purifier on a background thread and reports whether it
 * succeeded through a DeviceOperateBack callback. The constructor fixes the command as an int from
 * DeviceOperationType and looks up the target device by the MAC stored in shared preferences.
 * onPreExecute shows a blocking waiting dialog for every command except the status inquiry.
 * doInBackground builds the attribute list and sends it with execDeviceOperation. onPostExecute
 * hands the boolean to the callback and closes the dialog. Most commands take their list from the
 * DeviceControlHelper singleton after setting one or more of its fields, so that state lives
 * outside this task.
 */
package com.galdarix.uhome.device;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;

import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Integer params and progress types go unused by the command logic: the command comes only
 * from operateType, so execute() can be called with no arguments.
 */
public class DeviceOperateAsyncTask extends
		AsyncTask<Integer, Integer, Boolean> {

	// 控制类型
	private int operateType;
	/**
	 * Used both to read shared preferences and to build the waiting dialog, so it must be able to
	 * host a dialog (an Activity context) whenever the command is not the inquiry.
	 */
	private Context context;

	/**
	 * Group name sent with every list built by DeviceControlHelper; the power-on, immediate
	 * power-off and inquiry commands send null instead.
	 */
	private String groupCmdName = "000001";

	/**
	 * Resolved once in the constructor and never refreshed; if no device matches the saved MAC it
	 * stays null, and every command then returns false without sending anything.
	 */
	private uSDKDevice device;

	/**
	 * Created lazily in onPreExecute and left null for the inquiry, which is why onPostExecute
	 * checks both the command type and null before dismissing.
	 */
	private AlertDialog waitingDialog = null;

	/**
	 * Called unconditionally in onPostExecute, so a null callback throws there.
	 */
	private DeviceOperateBack back;
	private String tag = "DeviceOperateAsyncTask";

	public DeviceOperateAsyncTask(int operateType, Context context,
								  DeviceOperateBack deviceOperateBack) {
		this.operateType = operateType;
		this.context = context;
		// The MAC is read on the caller's thread at construction time, so a device saved after
		// this point is not seen by this instance.
		String mac = SharedPreferencesUtil.getPreference(context,
				SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_MAC);
		device = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);

		this.back = deviceOperateBack;
	}

	@Override
	protected void onPreExecute() {
		// the status inquiry runs silently, without a waiting dialog
		if (operateType != DeviceOperationType.operate_device_inquery) {
			if (waitingDialog == null) {
				waitingDialog = new AlertDialog.Builder(context).create();
				// Gravity is set on the window before show() so the dialog first appears centred.
				waitingDialog.getWindow().setGravity(Gravity.CENTER);
			}
			// Not cancelable, so the back key cannot close it while the command runs; only
			// onPostExecute dismisses it.
			waitingDialog.setCancelable(false);
			waitingDialog.show();
			// The layout is set after show() because AlertDialog installs its own content when it
			// is first shown, which would replace a layout set earlier.
			waitingDialog.setContentView(R.layout.operation_waiting);
			super.onPreExecute();
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {

		// Starts as false and stays false when the device is null or operateType matches no case,
		// so the callback cannot tell these apart from a failed send.
		Boolean resultBoolean = false;

		// Each case first prepares the command, either by configuring DeviceControlHelper or by
		// building a list directly, then sends it only if a device was found.
		switch (operateType) {
			case DeviceOperationType.operate_mode_auto: // 自动模式
			{
				// The mode must be set before operateList() is called, because that call builds
				// the list the device receives; for example operate_mode_auto sets the mode,
				// fetches the list, sends it with groupCmdName, and yields true only if the SDK
				// returns RET_USDK_OK.
				DeviceControlHelper.getInstance().setDeviceMode("321001");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();

				// With no device nothing is sent or logged, and resultBoolean keeps its false
				// default.
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					// Any return code other than RET_USDK_OK counts as failure; the exact code is
					// only written to the log.
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_mode_auto:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_mode_manual:// 手动模式
			{
				DeviceControlHelper.getInstance().setDeviceMode("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_mode_manual:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_mode_sleep:// 睡眠模式
			{
				DeviceControlHelper.getInstance().setDeviceMode("321002");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_mode_sleep:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_mode_speed:// 速度调节模式
			{
				DeviceControlHelper.getInstance().setDeviceMode("321009");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_mode_speed:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_speed_1:// 速度设置为1档
			{
				// The five speed levels use setDeviceSpeed rather than setDeviceMode, then send
				// through the same operateList and groupCmdName path as the mode cases.
				DeviceControlHelper.getInstance().setDeviceSpeed("321004");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_speed_1:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_speed_2:// 速度设置为2档
			{
				DeviceControlHelper.getInstance().setDeviceSpeed("321003");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_speed_2:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_speed_3:// 速度设置为3档
			{
				DeviceControlHelper.getInstance().setDeviceSpeed("321002");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_speed_3:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_speed_4:// 速度设置为4档
			{
				DeviceControlHelper.getInstance().setDeviceSpeed("321001");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_speed_4:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_speed_5:// 速度设置为5档
			{
				DeviceControlHelper.getInstance().setDeviceSpeed("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_speed_5:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_sterilize_on:// 打开杀菌
			{
				// Sterilize and child lock follow the same pattern with their own helper setters,
				// each choosing one of two codes for on and off.
				DeviceControlHelper.getInstance().setDeviceSterilize("321001");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_sterilize_on:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_sterilize_off:// 关闭杀菌
			{
				DeviceControlHelper.getInstance().setDeviceSterilize("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_sterilize_off:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_childlock_on:// 打开童锁
			{
				DeviceControlHelper.getInstance().setDeviceChildLock("321001");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 1, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_childlock_on:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_childlock_off:// 关闭童锁
			{
				DeviceControlHelper.getInstance().setDeviceChildLock("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_childlock_off:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_on:// 开机
			{
				// Power-on bypasses DeviceControlHelper and sends a one-element list whose
				// attribute name and value are the same code, with a null group name.
				List<uSDKDeviceAttribute> attrList = new ArrayList<uSDKDeviceAttribute>();
				uSDKDeviceAttribute attr = new uSDKDeviceAttribute("221001",
						"221001");
				attrList.add(attr);
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							attrList, 0, null);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_on:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_off_immidiately:// 立即关机
			{
				// Immediate power-off is built the same way as power-on, differing only in the
				// attribute code.
				List<uSDKDeviceAttribute> attrList = new ArrayList<uSDKDeviceAttribute>();
				uSDKDeviceAttribute attr = new uSDKDeviceAttribute("221002",
						"221002");
				attrList.add(attr);
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							attrList, 0, null);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_off_immidiately:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_off_1:// 1小时后关机
			{
				// The timed power-off cases set only the hour field and the off flag before
				// building the list; operate_device_off_1 through _8 differ only in the hour
				// string ("01", "02", "04", "08").
				DeviceControlHelper.getInstance().setDeviceOff_h("01");
				DeviceControlHelper.getInstance().setDeviceOff("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_off_1:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_off_2:// 2小时后关机
			{
				DeviceControlHelper.getInstance().setDeviceOff_h("02");
				DeviceControlHelper.getInstance().setDeviceOff("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_off_2:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_off_4:// 4小时后关机
			{
				DeviceControlHelper.getInstance().setDeviceOff_h("04");
				DeviceControlHelper.getInstance().setDeviceOff("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_off_4:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_off_8:// 8小时后关机
			{
				DeviceControlHelper.getInstance().setDeviceOff_h("08");
				DeviceControlHelper.getInstance().setDeviceOff("321000");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_off_8:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_off_cancel:// 取消预约关机
			{
				// Cancelling the timer clears both the hour and the minute to "00" and sets the
				// off flag to a different code from the one the timed cases use.
				DeviceControlHelper.getInstance().setDeviceOff_h("00");
				DeviceControlHelper.getInstance().setDeviceOff_m("00");
				DeviceControlHelper.getInstance().setDeviceOff("321001");
				List<uSDKDeviceAttribute> devCmdList = DeviceControlHelper.getInstance().operateList();
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							devCmdList, 0, groupCmdName);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_off_cancel:" + result);
				}
			}
			break;
			case DeviceOperationType.operate_device_inquery:// 查询指令
			{
				List<uSDKDeviceAttribute> attrList = new ArrayList<uSDKDeviceAttribute>();
				// The inquiry sends a single attribute with an empty value and a null group name;
				// it also runs with no waiting dialog.
				uSDKDeviceAttribute attr = new uSDKDeviceAttribute("2000ZZ", "");
				attrList.add(attr);
				if (null != device) {
					uSDKErrorConst result = device.execDeviceOperation(
							attrList, 0, null);
					if (!result.equals(uSDKErrorConst.RET_USDK_OK)) {
						resultBoolean = false;
					} else
						resultBoolean = true;
					LogUtil.D(tag, "operate_device_inquery:" + result);
				}
			}

			// The inquiry case has no break, so it continues into default, which only breaks and
			// leaves resultBoolean as the inquiry set it.
			default:
				break;
		}

		// AsyncTask passes this value to onPostExecute on the UI thread.
		return resultBoolean;
	}

	@Override
	protected void onPostExecute(Boolean bAction) {

		// The callback runs before the dialog is dismissed, on the UI thread, and gets false both
		// for a rejected command and for a missing device.
		back.deviceOperateBack(bAction);

		// Same condition as in onPreExecute, so the dialog is dismissed only for commands that
		// showed it.
		if (operateType != DeviceOperationType.operate_device_inquery) {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
