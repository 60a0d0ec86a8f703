/*
 * Shows the add-device introduction with three actions: back closes the screen, bind opens
 * BindDeviceGuideActivity, and mall opens HaierMallActivity only when NetWorkUtil reports a
 * connection, otherwise showing a short toast. Bind and mall leave this screen on the back stack
 * beneath the new one.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.NetWorkUtil;

/**
 * 添加设备介绍页面: the way in to adding a purifier (bind), or to buying one in the mall. The
 * counting screens close it by class once a purifier is added.
 */
public class BindDeviceIntroduceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binddevice_introduce);
		// Registering with the application object here is what lets other screens close this one
		// later without holding a reference to it.
		MyApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_text)).setText(R.string.binddevice_introduce_title);
		((ImageButton) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.binddevice_introduce_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BindDeviceIntroduceActivity.this, BindDeviceGuideActivity.class));
			}
		});
		findViewById(R.id.binddevice_introduce_mall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked on each tap, not once at creation, so a connection lost
				// while the screen is open is caught before the mall page opens.
				if (NetWorkUtil.getnet(BindDeviceIntroduceActivity.this)) {
					startActivity(new Intent(BindDeviceIntroduceActivity.this, HaierMallActivity.class));
				} else {
					Toast.makeText(BindDeviceIntroduceActivity.this, "当前网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
