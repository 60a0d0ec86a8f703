/*
 * Fills a list view with Wi-Fi networks, one row per WifiInfomation in the supplied list. Each row
 * shows the SSID, a signal icon chosen from the level, and a lock icon that depends on the
 * capabilities string. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.galdarix.uhome.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;

public class WifiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this default with the caller's list reference, so later changes the
	 * caller makes to that list appear after notifyDataSetChanged; a null argument makes getCount
	 * throw.
	 */
	private ArrayList<WifiInfomation> data = new ArrayList<WifiInfomation>();

	public WifiAdapter(Context context, ArrayList<WifiInfomation> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// A row is inflated and its three child views looked up only when no recycled view is
		// offered; otherwise the holder cached in the tag is reused.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.wifilist_item, null);

			vh = new ViewHolder();
			vh.wifi_ssid = (TextView) convertView.findViewById(R.id.wifi_ssid);
			vh.wifi_lock = (ImageView) convertView.findViewById(R.id.wifi_lock);
			vh.wifi_level = (ImageView) convertView.findViewById(R.id.wifi_level);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.wifi_ssid.setText(data.get(position).getWifiSSID());

		int wifi_level = data.get(position).getWifiLevel();
		// Levels 0 to 3 map to drawables wifi_level_1 to wifi_level_4; any other value leaves the
		// image's current background unchanged, which on a recycled row is whatever it showed
		// before.
		switch (wifi_level) {
			case 0:
				LogUtil.D("wifi_level", data.get(position).getWifiSSID() + ":" + 0);
				vh.wifi_level.setBackgroundResource(R.drawable.wifi_level_1);
				break;
			case 1:
				LogUtil.D("wifi_level", data.get(position).getWifiSSID() + ":" + 1);
				vh.wifi_level.setBackgroundResource(R.drawable.wifi_level_2);
				break;
			case 2:
				LogUtil.D("wifi_level", data.get(position).getWifiSSID() + ":" + 2);
				vh.wifi_level.setBackgroundResource(R.drawable.wifi_level_3);
				break;
			case 3:
				LogUtil.D("wifi_level", data.get(position).getWifiSSID() + ":" + 3);
				vh.wifi_level.setBackgroundResource(R.drawable.wifi_level_4);

			default:
				break;
		}

		// The lock icon is shown only when the capabilities string equals "0"; INVISIBLE keeps its
		// space so the row layout does not shift.
		if (data.get(position).getWifiCapabilities().equals("0")) {
			vh.wifi_lock.setVisibility(View.VISIBLE);
		} else {
			vh.wifi_lock.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	class ViewHolder {
		TextView wifi_ssid;
		ImageView wifi_lock;
		ImageView wifi_level;
	}

}
