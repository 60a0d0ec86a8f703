/*
 * Shows the SSID of the Wi-Fi network the phone is on and the networks DeviceBase reports. It
 * reads a password, starts device configuration with that SSID, then hands over to
 * AddDeviceCountingActivityNew. onResume builds a fresh DeviceBase and fills the views;
 * WifiStatusReceiver, registered in onCreate and unregistered in onDestroy, repeats the same
 * refresh on each Wi-Fi state broadcast. Both refreshes write the ssid field that the connect
 * button reads, and both enable the button and list only while Wi-Fi is connected.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.device.DeviceBase;
import com.galdarix.uhome.device.WifiAdapter;
import com.galdarix.uhome.device.WifiInfomation;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.MyApplication;

import java.util.ArrayList;

public class SelectWifiActivity extends Activity
{

	/**
	 * Recreated on every resume; the receiver and the connect button use whichever instance is
	 * current.
	 */
	private DeviceBase dBase;
	private TextView selectwifi_title, wifiQuantity, selectwifi_ssid, selectwifi_connect;
	private ImageButton selectwifi_back;
	private ListView wifiList;
	private EditText edit_pwd;
	private String ssid;
	
	private IntentFilter filter = new IntentFilter();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
	 * activity is stopped.
	 */
	private WifiStatusReceiver receiver = new WifiStatusReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectwifi);
		initIds();
		initClickListener();
		MyApplication.getInstance().addActivity(SelectWifiActivity.this);
		
		// This string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, sent when the
		// Wi-Fi connection state changes.
		filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		dBase = new DeviceBase(getApplicationContext());
		ssid = dBase.getCurrentWifiSSID();
		selectwifi_ssid.setText(ssid);
		ArrayList<WifiInfomation> wifiData = dBase.getWifiInfo();
		WifiAdapter wifiAdapter = new WifiAdapter(getApplicationContext(),wifiData);
		wifiList.setAdapter(wifiAdapter);
		// Without a connection, the connect button and the network list are both disabled.
		if(dBase.isWifiConnect())
		{
			selectwifi_connect.setEnabled(true);
			wifiList.setEnabled(true);
		}
		else
		{
			selectwifi_connect.setEnabled(false);
			wifiList.setEnabled(false);
		}
		int quantity = wifiData.size();
		// The label shows the size of the list just built; for example, 3 entries give a count of
		// 3.
		wifiQuantity.setText("其他可选网络("+quantity+")");
	}

	private void initClickListener()
	{
		selectwifi_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		selectwifi_connect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String pwd = edit_pwd.getText().toString();
				// Configuration starts with the SSID shown, taken at the last resume or Wi-Fi change.
				dBase.startConfig(ssid, pwd);
				Intent mIntent = new Intent(SelectWifiActivity.this,AddDeviceCountingActivityNew.class);
				// The SSID is also passed to the next screen, and finish() removes this one from
				// the back stack.
				mIntent.putExtra("ssid", ssid);
				startActivity(mIntent);
				finish();
			}
		});
		
		wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Tapping any entry opens the system Wi-Fi settings instead of joining from here;
				// returning runs onResume, which refreshes the list and the SSID.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
				startActivity(intent);
			}
		});
	}

	private void initIds()
	{
		selectwifi_title = (TextView) findViewById(R.id.title_text);
		selectwifi_title.setText(R.string.binddevice_guide_title);

		selectwifi_back = (ImageButton) findViewById(R.id.title_back);
		
		selectwifi_connect = (TextView) findViewById(R.id.selectwifi_connect);
		selectwifi_ssid = (TextView) findViewById(R.id.selectwifi_ssid);
		wifiQuantity = (TextView) findViewById(R.id.selectwifi_wifiquantity);
		wifiList = (ListView) findViewById(R.id.selectwifi_list);
		// A zero divider height removes the lines between rows.
		wifiList.setDividerHeight(0);
		edit_pwd = (EditText) findViewById(R.id.selectwifi_pwd);
	}
	
	class WifiStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the action added to the filter is handled; any other action is ignored.
			if(intent.getAction().equals("android.net.wifi.STATE_CHANGE"))
			{
				LogUtil.D("WIFI_STATUS", "enter the network changed");

				// Uses the dBase built in onResume and repeats the same refresh of list, count,
				// SSID and enabled state.
				ArrayList<WifiInfomation> wifiData = dBase.getWifiInfo();
				WifiAdapter wifiAdapter = new WifiAdapter(getApplicationContext(),wifiData);
				wifiList.setAdapter(wifiAdapter);
			
				int quantity = wifiData.size();
				wifiQuantity.setText("其他可选网络("+quantity+")");
				
				// The network now joined is the one shown and the one configuration uses.
				ssid = dBase.getCurrentWifiSSID();
				selectwifi_ssid.setText(ssid);
				
				if(dBase.isWifiConnect())
				{
					selectwifi_connect.setEnabled(true);
					wifiList.setEnabled(true);
				}
				else
				{
					selectwifi_connect.setEnabled(false);
					wifiList.setEnabled(false);
				}
			}
		}
		
	}
}
