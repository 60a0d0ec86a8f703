/*
 * Fills the name and city rows from the device preference file. It opens the rename and city
 * screens for a result and shows whatever text they return. The stored preferences are only read
 * here; returned values change only the labels.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;

/**
 * 设备管理: the bound purifier's name (renamed through DeviceNameActivity, result code 1 with
 * "dev_name") and city (set through DeviceLocationActivity, result code 2 with "dev_location").
 */
public class DeviceManagementActivity extends Activity implements View.OnClickListener {
	private TextView nameTextView;
	private TextView cityTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_management);
		((TextView) findViewById(R.id.title_text)).setText(R.string.sys_setting_device_mg);
		nameTextView = (TextView) findViewById(R.id.device_mg_tv_name);
		cityTextView = (TextView) findViewById(R.id.device_mg_tv_city);
		String name = getDevPreference(SharedConstant.DEV_SP_NAME);
		// equals is called on the stored value, so the helper must return a non-null string for a
		// missing key. An empty value falls back to the default name.
		nameTextView.setText(name.equals("") ? getString(R.string.device_mg_default_name) : name);
		// SysSettingActivity looks city and district up from the stored coordinates before opening
		// this screen, and clears them when there are none.
		cityTextView.setText(getDevPreference(SharedConstant.DEV_SP_CITY) + getDevPreference(SharedConstant.DEV_SP_DISTRICT));
		((ImageButton) findViewById(R.id.title_back)).setOnClickListener(this);
		findViewById(R.id.device_mg_edit_layout).setOnClickListener(this);
		findViewById(R.id.device_mg_location_layout).setOnClickListener(this);
	}

	private String getDevPreference(String key) {
		return SharedPreferencesUtil.getPreference(getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME, key);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_mg_edit_layout:
			Intent nameIntent = new Intent(this, DeviceNameActivity.class);
			// The label's current text is passed as the current name, even when it is only the
			// default label.
			nameIntent.putExtra("name", nameTextView.getText().toString());
			startActivityForResult(nameIntent, 1);
			break;
		case R.id.device_mg_location_layout:
			startActivityForResult(new Intent(this, DeviceLocationActivity.class), 2);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result data, both labels stay as they are, whatever the result code.
		if (data == null) {
			return;
		}
		// The result code, not the request code, picks the label to change, and any code other
		// than 1 or 2 changes nothing.
		if (resultCode == 1) {
			nameTextView.setText(data.getStringExtra("dev_name"));
		} else if (resultCode == 2) {
			cityTextView.setText(data.getStringExtra("dev_location"));
		}
	}
}
