/*
 * First step of adding a device: a guide screen whose next button continues to SelectWifiActivity
 * only when DeviceBase reports a Wi-Fi connection, and otherwise shows a toast asking to turn
 * Wi-Fi on.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceBase;
import com.galdarix.uhome.utils.MyApplication;

/**
 * 添加设备页面
 */
public class BindDeviceGuideActivity extends Activity {
	private TextView bindDeviceGuide_title;// 标题
	private ImageButton bindDeviceGuide_back;// 返回
	private TextView bindDeviceGuide_next;// 下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binddevice_guide);
		initIds();
		initClickListener();
		// Registering with MyApplication lets later binding screens close this one by class, as
		// AddDeviceCountingActivityNew does on every outcome.
		MyApplication.getInstance().addActivity(this);
	}

	private void initClickListener() {// 点击监听
		bindDeviceGuide_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindDeviceGuide_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceBase dBase = new DeviceBase(BindDeviceGuideActivity.this);
				// A new DeviceBase is built on each tap, so the Wi-Fi state is checked at the
				// moment of the click.
				if (dBase.isWifiConnect()) {
					Intent intent = new Intent(BindDeviceGuideActivity.this,
							SelectWifiActivity.class);
					// This screen is not finished here, so it stays underneath until a later step
					// closes it or the user comes back to it.
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "请打开Wifi",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void initIds() {
		bindDeviceGuide_title = (TextView) findViewById(R.id.title_text);
		bindDeviceGuide_title.setText(R.string.binddevice_guide_title);
		bindDeviceGuide_back = (ImageButton) findViewById(R.id.title_back);
		bindDeviceGuide_next = (TextView) findViewById(R.id.binddevice_guide_next);
	}

}
