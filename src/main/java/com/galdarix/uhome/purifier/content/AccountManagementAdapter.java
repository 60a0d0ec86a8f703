package com.galdarix.uhome.purifier.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.purifier.R;

import java.util.ArrayList;

/**
 * List adapter for the account rows; only the name is filled in, and the avatar view is left as
 * inflated.
 */
public class AccountManagementAdapter extends BaseAdapter{
	Context context;
	ArrayList<AccountData> data;
	public AccountManagementAdapter(Context context,ArrayList<AccountData> data){
		this.data = data;
		this.context = context;
	}
	@Override
	public int getCount() {
		// Throws if the list passed in is null, so callers must pass a list, which may be empty.
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId return fixed placeholders, so list clicks can't rely on them to
		// find the account.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Recycled rows reuse the holder kept in their tag, which avoids repeated findViewById
		// lookups.
		if(arg1==null){
			arg1=LayoutInflater.from(context).inflate(R.layout.acountitem, null);
			viewHolder=new ViewHolder();
			viewHolder.accountAvatar=(ImageView) arg1.findViewById(R.id.accountitem_avatar);
			viewHolder.accountName=(TextView) arg1.findViewById(R.id.accountitem_name);
			arg1.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) arg1.getTag();
		}
		AccountData accountData=data.get(arg0);
		viewHolder.accountName.setText(accountData.getAccountName());
		return arg1;
	}
	class ViewHolder{
		ImageView accountAvatar;
		TextView accountName;
	}
}
