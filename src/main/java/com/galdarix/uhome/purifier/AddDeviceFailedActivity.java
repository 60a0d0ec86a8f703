/*
 * Shows the result screen after a failed device binding and lets the user retry or give up. Retry
 * returns to BindDeviceIntroduceActivity, while the title back button, the quit text and the
 * hardware back key all open a bottom confirmation dialog instead of leaving directly. Confirming
 * that dialog opens UnbindHomePageActivity, and both exits finish this activity.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 绑定失败界面
 */
public class AddDeviceFailedActivity extends Activity {
	private TextView addDeviceFailed_title;// 标题
	private ImageButton addDeviceFailed_back;// 返回
	private TextView addDeviceFailed_quit;// 放弃绑定
	private TextView addDeviceFailed_retry;// 重试绑定

	private AlertDialog addDeviceFailedDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_failed);
		initIds();
		initClickListener();
	}

	private void initClickListener() {// 点击监听
		addDeviceFailed_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The title back button asks for confirmation instead of closing, the same as
				// quit.
				getAddDeviceFailedDialog();
			}
		});
		addDeviceFailed_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAddDeviceFailedDialog();
			}
		});
		addDeviceFailed_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddDeviceFailedActivity.this,
						BindDeviceIntroduceActivity.class);
				startActivity(intent);
				// Finishing here removes the failure screen, so going back from the retried flow
				// does not return to it.
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getAddDeviceFailedDialog();
		}
		// Returning false without calling super skips the default back handling, so the back key
		// opens the dialog instead of closing the screen; other keys also bypass super.
		return false;
	}

	private void getAddDeviceFailedDialog() {
		// A new dialog is built on each call and stored in the field, and the cancel and confirm
		// listeners dismiss whichever dialog the field holds at that moment.
		addDeviceFailedDialog = new AlertDialog.Builder(this).create();
		// show() comes before the window content is set, since AlertDialog installs its own layout
		// on first show; the lookups below need the custom layout in place.
		addDeviceFailedDialog.show();
		Window window = addDeviceFailedDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.mydialog_bottom_common_form_1);
		TextView title = (TextView) addDeviceFailedDialog
				.findViewById(R.id.mydialog_bottom_form1_text);
		title.setText("是否放弃绑定？");
		TextView cancel = (TextView) addDeviceFailedDialog
				.findViewById(R.id.mydialog_bottom_form1_cancel);
		TextView confirm = (TextView) addDeviceFailedDialog
				.findViewById(R.id.mydialog_bottom_form1_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceFailedDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceFailedDialog.dismiss();
				Intent intent = new Intent(AddDeviceFailedActivity.this,
						UnbindHomePageActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initIds() {
		addDeviceFailed_title = (TextView) findViewById(R.id.title_text);
		addDeviceFailed_title.setText(R.string.binddevice_guide_title);
		addDeviceFailed_back = (ImageButton) findViewById(R.id.title_back);
		addDeviceFailed_quit = (TextView) findViewById(R.id.add_device_failed_quit);
		addDeviceFailed_retry = (TextView) findViewById(R.id.add_device_failed_retry);
	}
}
