/*
 * Binds each DeviceAccountInfo of a caller's list to an account row showing its name, reusing row
 * views through a ViewHolder kept as the view's tag. A row's delete control asks
 * InformationService to unbind that account's user from the device. On status 0 the account is
 * taken out of the list and the list is redrawn; any other status shows a toast asking the user to
 * try again later.
 */
package com.galdarix.uhome.purifier.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceAccountInfo;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.purifier.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManagementAdapter extends BaseAdapter{
	Context context;
	ArrayList<DeviceAccountInfo> data;
	public AccountManagementAdapter(Context context,ArrayList<DeviceAccountInfo> data){
		// The list is kept as given, so removals in removeUser change the caller's list too.
		this.data = data;
		this.context = context;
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
		ViewHolder viewHolder;
		// A new row view is inflated only when there is none to reuse; otherwise its holder comes
		// back from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.acountitem, null);
			viewHolder=new ViewHolder();
			viewHolder.accountAvatar=(ImageView) convertView.findViewById(R.id.accountitem_avatar);
			viewHolder.accountName=(TextView) convertView.findViewById(R.id.accountitem_name);
			viewHolder.accountDelete=convertView.findViewById(R.id.accountitem_delete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final DeviceAccountInfo accountData=data.get(position);
		viewHolder.accountName.setText(accountData.getAccountName());
		// The listener is set again on every bind, so a recycled row deletes the account it shows
		// now, not the one it showed before.
		viewHolder.accountDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeUser(accountData);
			}
		});
		return convertView;
	}

	/** Removes the user from the current device on the cloud, then from the list. */
	private void removeUser(final DeviceAccountInfo account){
		new InformationService().unbindDeviceUser(context, account.getAccouontUid(), new QueryFeedBackInterFace() {
			@Override
			public void serviceStatusAndData(int status, HashMap<String, String> data) {
			}

			@Override
			public void serviceStatus(int status) {
				// Status 0 means the unbind succeeded; only then does the row leave the list.
				if(status == 0){
					data.remove(account);
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, "删除用户失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	class ViewHolder{
		ImageView accountAvatar;
		TextView accountName;
		View accountDelete;
	}
}
