/*
 * Lists the user accounts bound to the current device. On create it finds the views, wires the
 * back button and shows a blocking progress dialog. It then shows the current user's nick, or the
 * user name when the nick is empty. Finally it reads the device MAC from shared preferences and
 * asks InformationService for that device's users. The callback dismisses the dialog and either
 * fills the list through a new adapter or shows a failure toast.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceAccountInfo;
import com.galdarix.uhome.infomation.remote.DeviceAccountUsersFeedBackInterface;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.purifier.content.AccountManagementAdapter;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.usermanagement.UserInfo;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;

public class AccountManagementActivity extends Activity {

	/**
	 * Replaced wholesale by the list each query returns, not appended to.
	 */
	private ArrayList<DeviceAccountInfo> accountData = new ArrayList<DeviceAccountInfo>();
	private ListView accountList;
	private AccountManagementAdapter accoutAdapter;
	private TextView currentUser;
	
	private ImageButton accountManagement_back;
	private TextView accountManagement_title;
	private AlertDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanagement);

		// initIds must run first, because the listener setup and the setText calls below use view
		// fields that stay null until it fills them.
		initIds();
		initClickListenner();
		// The dialog is created and shown before the query starts, so it exists when the callback
		// dismisses it on either path.
		startProcessBar();
		
		UserInfo currentUserInfo= new UserInfo(this);
		// An empty nick falls back to userName; any non-empty nick is shown as is.
		if(currentUserInfo.nick.equals("")){
			currentUser.setText(currentUserInfo.userName);
		}else{
			currentUser.setText(currentUserInfo.nick);
		}
		
		InformationService is = new InformationService();
		String deviceMac = SharedPreferencesUtil.getPreference(
				getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
				SharedConstant.DEV_SP_MAC);
		LogUtil.D("deviceusers", "设备Mac为："+deviceMac);
		is.queryDeviceUsers(getApplicationContext(), deviceMac, new DeviceAccountUsersFeedBackInterface(){

			@Override
			public void serviceStatusAndList(int status,
					ArrayList<DeviceAccountInfo> data) {
				// Only status 0 counts as success. Every other status gets the same toast, and
				// both branches close the dialog first.
				if(status ==0){
					proDialog.dismiss();
					accountData=data;
					// A new adapter is built for each successful reply, so the list always shows
					// exactly the returned data.
					accoutAdapter=new AccountManagementAdapter(AccountManagementActivity.this,accountData);
					accountList.setAdapter(accoutAdapter);
				}else{
					proDialog.dismiss();
					Toast.makeText(getApplicationContext(), "获取用户列表失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});
		
	}
	
	//退出
	private void initClickListenner() {
		accountManagement_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initIds() {
		accountManagement_title = (TextView)findViewById(R.id.title_text);
		accountManagement_title.setText(R.string.accountmanagement_title);
		currentUser=(TextView)findViewById(R.id.accountmanagement_mine_text);
		accountManagement_back = (ImageButton)findViewById(R.id.title_back);
		accountList=(ListView)findViewById(R.id.accountmanagement_list);
		// A divider height of 0 removes the gaps between rows.
		accountList.setDividerHeight(0);
	}
	
	/**
	 * The dialog is reused across calls. setCancelable(false) stops the back key from closing it,
	 * so only the query callback or onDestroy dismisses it.
	 */
	private void startProcessBar(){
		if(proDialog ==null){
			proDialog=new AlertDialog.Builder(AccountManagementActivity.this).create();
		}
		proDialog.setCancelable(false);
		proDialog.show();
		// The content view is swapped in after show(), because the dialog builds its own layout
		// when first shown and would replace a layout set earlier.
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}

	@Override
	protected void onDestroy() {
		// The query may still be out: its dialog goes with the screen, and its later dismiss does nothing.
		proDialog.dismiss();
		super.onDestroy();
	}

}
