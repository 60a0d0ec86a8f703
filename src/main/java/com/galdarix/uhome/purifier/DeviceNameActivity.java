/*
 * Lets the user rename a device: the current name arrives in the "name" extra and is shown for
 * editing, and confirming sends the new name through InformationService.modifyDevName behind a
 * modal progress dialog. A status of 0 stores the name in shared preferences and returns it, while
 * any other status shows a CustomDialog message and keeps the screen open. The result handed back
 * through backUpActivity is result code 1 with the name in "dev_name": the new name after a save,
 * the original one after back.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.NetWorkUtil;

import java.util.HashMap;

public class DeviceNameActivity extends Activity implements View.OnClickListener{

	private ImageButton titleBackButton;
	private TextView titleTextView;
	private EditText nameEditText;
	private FrameLayout okBtnLayout;				//确定按键
	/**
	 * Copied from the field in initView, so leaving without saving returns the name as it was
	 * shown, not as edited.
	 */
	private String orgEditText = "";				//原始设备名称
	private CustomDialog customDialog = null;		//自定义对话框
	private AlertDialog proDialog = null;			//进度对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_mg_name);
		findView();
		initView();
		clickListener();
	}
	private void initView() {
		// getExtras() is null when the screen is started with no extras, and this line then
		// throws; a missing "name" key only leaves the field empty.
		Bundle bunde = getIntent().getExtras();
		nameEditText.setText(bunde.getString("name"));
		titleTextView.setText("设备名称编辑");//标题赋值
		// Read back from the field rather than from the extra, so a missing name becomes an empty
		// string here.
		orgEditText = nameEditText.getText().toString();
		customDialog = new CustomDialog(DeviceNameActivity.this);
	}
	protected void clickListener() {
		titleBackButton.setOnClickListener(this);
		okBtnLayout.setOnClickListener(this);
	}
	protected void findView() {
		titleBackButton = (ImageButton) findViewById(R.id.title_back);
		titleTextView=(TextView)findViewById(R.id.title_text);
		nameEditText = (EditText) findViewById(R.id.dev_mg_name_edit);
		okBtnLayout = (FrameLayout) findViewById(R.id.dev_mg_ok_button_layout);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理手机back键事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backUpActivity(orgEditText);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_mg_ok_button_layout:
			//确定按键
			if(nameEditText.getText().toString().length() != 0){
				if(NetWorkUtil.getnet(getApplicationContext())){
					//网络可用
					startProcessBar();
					InformationService information = new InformationService();
					information.modifyDevName(getApplicationContext(), nameEditText.getText().toString(), new QueryFeedBackInterFace() {
						
						@Override
						public void serviceStatusAndData(int status, HashMap<String, String> data) {
							
						}
						@Override
						public void serviceStatus(int status) {
							stopProcessBar();
							// 0 means saved, 1 a network failure, and anything else a refused
							// change; only 0 leaves the screen.
							if(status == 0){
								//修改成功，保存新名称并返回
								SharedPreferencesUtil.savePreference(getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_NAME, nameEditText.getText().toString());
								backUpActivity(nameEditText.getText().toString());
							}else if(status == 1){
								//网络故障
								if (customDialog != null) {
									customDialog.showDialogFormTwo("提示", "网络故障,请重试",
											new CustomDialog.OnFormTwoCallBack() {
												@Override
												public void onConfirm() {
													customDialog.dismissDislog();
												}
											});
								}
							}else{
								//修改失败
								if (customDialog != null) {
									customDialog.showDialogFormTwo("提示", "修改失败,请重试",
											new CustomDialog.OnFormTwoCallBack() {
												@Override
												public void onConfirm() {
													customDialog.dismissDislog();
												}
											});
								}
							}
						}
					});
				}else{
					//网络不可用
					customDialog.showDialogFormTwo("提示", "网络不可用,请检查网络",
							new CustomDialog.OnFormTwoCallBack() {
								@Override
								public void onConfirm() {
									customDialog.dismissDislog();
								}
							});
				}
			}
			break;
		case R.id.title_back:
			//点击标题返回键，返回
			backUpActivity(orgEditText);
		default:
			break;
		}
	}
	
	/**
	 * 返回上一Activity
	 */
	protected void backUpActivity(String devName) {
		Intent intent = new Intent(getApplicationContext(), DeviceManagementActivity.class);
		intent.putExtra("dev_name", devName);
		// Result code 1 and the "dev_name" extra are what the caller receives; setResult must come
		// before finish() to reach it.
		setResult(1, intent);
		finish();
	}

	/**
	 * 启动进度条
	 */
	protected void startProcessBar() {
		// One dialog is kept and reused across requests.
		if (proDialog == null) {
			proDialog = new AlertDialog.Builder(this).create();
		}
		// Not cancelable, so back cannot hide it while a request runs.
		proDialog.setCancelable(false);
		proDialog.show();
		// Set after show(), because the dialog builds its own layout when first shown and would
		// replace a view set earlier.
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}

	/**
	 * 关闭进度条
	 */
	protected void stopProcessBar() {
		if (proDialog != null) 
			proDialog.dismiss();
	}
}
