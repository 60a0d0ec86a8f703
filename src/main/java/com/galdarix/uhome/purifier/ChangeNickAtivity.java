/*
 * Pre-fills the field with the nickname held by UserInfo and, on confirm, sends the trimmed text
 * through AccountService.changeUserNick. Empty text or no network is turned away with a toast
 * before any request is made. Otherwise a non-cancelable progress dialog stays up until the
 * service calls back, and the returned status decides the message and whether the screen closes.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserInfo;
import com.galdarix.uhome.utils.NetWorkUtil;

/**
 * Changes the user's nickname on the cloud; the screen closes once it is taken.
 */
public class ChangeNickAtivity extends Activity {
	private EditText nickEditText;
	private AlertDialog proDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenick);
		((TextView) findViewById(R.id.title_text)).setText("修改昵称");
		((ImageButton) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nickEditText = (EditText) findViewById(R.id.changenick_edittext);
		nickEditText.setText(new UserInfo(this).nick);
		findViewById(R.id.changenick_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a nickname of only spaces counts as empty and is rejected.
				changeNick(nickEditText.getText().toString().trim());
			}
		});
	}

	private void changeNick(String nick) {
		if (nick.length() == 0) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else if (!NetWorkUtil.getnet(this)) {
			Toast.makeText(this, "当前网络不可用，请稍后", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog must exist before the request starts, because the callback dismisses
			// proDialog without checking it.
			startProcessBar();
			new AccountService(getApplicationContext()).changeUserNick(nick, new AccountService.UserStatusInterface() {
				@Override
				public void serviceStatus(int status, String data) {
					proDialog.dismiss();
					// Status 0 is success and closes the screen. Status 1 gets the poor-network
					// message, and any other value gets the generic failure message; in both
					// failure cases the screen stays open for another try.
					if (status == 0) {
						Toast.makeText(ChangeNickAtivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (status == 1) {
						Toast.makeText(ChangeNickAtivity.this, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChangeNickAtivity.this, "昵称修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void startProcessBar() {
		proDialog = new AlertDialog.Builder(this).create();
		proDialog.setCancelable(false);
		proDialog.show();
		// The layout is set after show(), so the dialog's own setup, which runs on showing, does
		// not replace it.
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}
}
