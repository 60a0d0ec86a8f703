/*
 * Shows the device alarm list and opens one alarm in a detail screen. On creation it registers a
 * receiver for two alarm broadcast actions, then initView binds the list to the shared
 * DeviceService.alarmArray, or only shows a toast when that list is null or empty. Each row shows
 * an alarm's title, the part of its time before the first space, and its info text. Tapping a row
 * switches that row's text to the read color and starts NotificationCenterDetailActivity with the
 * row's map under "notification_detail". The activity and its inner adapter share the mHashMaps
 * field, and the adapter reads it on every call.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.purifier.content.MyHomePageLeftDrawerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenterActivity extends Activity implements AdapterView.OnItemClickListener {

	private MyHomePageLeftDrawerListView lvSetRight;
	private itemAdapter adapter;
	/**
	 * Backing list for the adapter and both click paths; positions index straight into it, and
	 * getCount reads its size live, so any change to this list changes what the list view reports.
	 */
	public List<HashMap<String, Object>> mHashMaps;
	private ImageButton titleBackButton;
	private TextView navigationTitle;
	private IntentFilter filter = new IntentFilter();
	private DeviceAlarmReceiver receiver = new DeviceAlarmReceiver();
	/**
	 * Toast text shown when there is no alarm to list.
	 */
	private String no_alarm_text = "暂无消息";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationcenter);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// These action strings must match the ones compared in DeviceAlarmReceiver.onReceive, or
		// the receiver would get broadcasts it does not recognise.
		filter.addAction("com.galdarix.uhome.purifier.devicealarm");
		filter.addAction("com.galdarix.uhome.purifier.devicealarmcancel");
		// Registered here and unregistered in onDestroy; the two calls must stay paired so the
		// receiver does not outlive the activity.
		this.registerReceiver(receiver, filter);
		if (bundle != null) {
			// Unchecked cast: the sender must put a List of HashMap under "systemMessageData", and
			// initView replaces this value right afterwards.
			this.mHashMaps = (List<HashMap<String, Object>>) bundle
					.getSerializable("systemMessageData");

		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	void initView() {
		this.lvSetRight = (MyHomePageLeftDrawerListView) this
				.findViewById(R.id.notificationcenterList);
		this.navigationTitle = (TextView) this.findViewById(R.id.title_text);
		this.navigationTitle.setText("消息中心");

		// 设置adapter前首先检查是否有报警
		mHashMaps = DeviceService.alarmArray;
		if (mHashMaps == null) {
			Toast.makeText(getApplicationContext(), no_alarm_text, Toast.LENGTH_SHORT).show();
		} else if (mHashMaps.size() == 0) {
			Toast.makeText(getApplicationContext(), no_alarm_text, Toast.LENGTH_SHORT).show();
		} else {
			adapter = new itemAdapter(this);
			lvSetRight.setAdapter(adapter);
		}

		// Runs on every path, including when no adapter was set.
		lvSetRight.setDividerHeight(0);

		this.titleBackButton = (ImageButton) this.findViewById(R.id.title_back);
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationCenterActivity.this.finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent_todetailCenter = new Intent(this,
				NotificationCenterDetailActivity.class);
		Bundle bundle = new Bundle();

		// Uses the same extra key that NotificationCenterDetailActivity reads, with the map at
		// this position of mHashMaps.
		bundle.putSerializable("notification_detail",
				mHashMaps.get(position));
		intent_todetailCenter.putExtras(bundle);

		this.startActivity(intent_todetailCenter);
	}

	/**
	 * 测试数据
	 */
	private List<HashMap<String, Object>> getData() {
		// Replaces the shared field as well as returning the new list.
		mHashMaps = new ArrayList<HashMap<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "系统消息");
		map.put("time", "2014-10-15");
		map.put("info", "亲爱的用户，您的空气净化器于今日1：30开启极速模式");
		map.put("detail",
				"亲爱的用户，您的空气净化器于今日1：30开启极速模式,你的净水器需要更新，请及时更换，谢谢，，，，，，，，。。。。。。。。。。。。。。。");
		mHashMaps.add((HashMap<String, Object>) map);

		map.put("title", "系统消息");
		map.put("time", "2014-10-15");
		map.put("info", "亲爱的用户，您的空气净化器于今日1：30开启极速模式");
		map.put("detail",
				"亲爱的用户，您的空气净化器于今日1：30开启极速模式,你的净水器需要更新，请及时更换，谢谢，，，，，，，，。。。。。。。。。。。。。。。");
		mHashMaps.add((HashMap<String, Object>) map);

		map.put("title", "广告推送");
		map.put("time", "2014-10-15");
		map.put("info", "亲爱的用户，您的空气净化器于今日1：30开启极速模式是打发士大夫");
		map.put("detail",
				"亲爱的用户，您的空气净化器于今日1：30开启极速模式,你的净水器需要更新，请及时更换，谢谢，，，，，，，，。。。。。。。。。。。。。。。");
		mHashMaps.add((HashMap<String, Object>) map);

		return mHashMaps;
	}

	/**
	 * Builds each row from the map at the same position in mHashMaps, using the keys "title",
	 * "time" and "info".
	 */
	private class itemAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater = LayoutInflater
				.from(NotificationCenterActivity.this);

		public itemAdapter(Context context) {
			super();

			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mHashMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return mHashMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row with the layout's default
			// colors, and a row that is rebuilt loses the read color set by a tap.
			View view = inflater.inflate(R.layout.notificationcenteritem, null);

			final itemViewHolder holder = new itemViewHolder(view);
			holder.itemTitle.setText(mHashMaps.get(position).get("title")
					.toString());
			// Only the text before the first space is shown: a value "day 08:30" shows "day", and
			// a value with no space is shown whole.
			String[] mTime = mHashMaps.get(position).get("time").toString()
					.split(" ");
			holder.itemTime.setText(mTime[0]);
			holder.itemContent.setText(mHashMaps.get(position).get("info")
					.toString());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent_todetailCenter = new Intent(
							NotificationCenterActivity.this,
							NotificationCenterDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notification_detail",
							mHashMaps.get(position));
					intent_todetailCenter.putExtras(bundle);
					// Recolors only this row's views to mark the alarm as read; the list data
					// itself is not changed.
					holder.itemTime.setTextColor(getResources().getColor(R.color.color_alarm_read));
					holder.itemTitle.setTextColor(getResources().getColor(R.color.color_alarm_read));
					holder.itemContent.setTextColor(getResources().getColor(R.color.color_alarm_read));

					startActivity(intent_todetailCenter);
				}
			});

			return view;
		}

		protected class itemViewHolder {
			TextView itemTime;
			TextView itemTitle;
			TextView itemContent;

			public itemViewHolder(View v) {

				this.itemTime = (TextView) v
						.findViewById(R.id.notification_item_time);
				this.itemTitle = (TextView) v
						.findViewById(R.id.notification_item_title);
				this.itemContent = (TextView) v
						.findViewById(R.id.notification_item_content);
			}
		}
	}

	class DeviceAlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.galdarix.uhome.purifier.devicealarm")) {

			} else if (action.equals("com.galdarix.uhome.purifier.devicealarmcancel")) {

			}
		}

	}


}
