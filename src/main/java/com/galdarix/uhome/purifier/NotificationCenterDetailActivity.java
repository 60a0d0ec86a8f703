/*
 * Shows one alarm passed in from the alarm list. The extras must hold a HashMap under
 * "notification_detail" whose "time" and "info" values are CharSequence; only those two values are
 * displayed, and the back button closes the screen.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class NotificationCenterDetailActivity extends Activity {

	private TextView contentTextView,timeTextView;
	private TextView titleTextView;
	private ImageButton fanhui;
	public List<HashMap<String, Object>> mHashMaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationcenterdetail);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Must run before the bundle is read, because it looks up the text views that are filled
		// below.
		this.initView();
		if (bundle != null) {
			HashMap<String, Object> detail = (HashMap<String, Object>) bundle
					.getSerializable("notification_detail");
			// Cast to CharSequence, so these values must be strings or other CharSequence objects;
			// any other type would throw here.
			this.timeTextView.setText((CharSequence)detail.get("time"));
			this.contentTextView.setText((CharSequence)detail.get("info"));
		}

	}

	void initView() {
		
		this.timeTextView = (TextView)this.findViewById(R.id.notification_detail_time);
		this.contentTextView = (TextView) this
				.findViewById(R.id.notification_detail_content);
		this.titleTextView = (TextView) this.findViewById(R.id.title_text);
		this.titleTextView.setText("消息详情");
		this.fanhui = (ImageButton) this.findViewById(R.id.title_back);
		this.fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationCenterDetailActivity.this.finish();
			}
		});
	}
}
