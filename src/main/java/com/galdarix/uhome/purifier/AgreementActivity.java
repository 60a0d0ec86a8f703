/*
 * Displays the user agreement and records acceptance for registration. Agreeing sets the agreed
 * flag and enables the next-step button on RegisterActivity's static instance, returns RESULT_OK
 * with an "agree" extra and finishes; the title back button and the back key only finish, with no
 * result set.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.utils.MyApplication;

public class AgreementActivity extends Activity {

	protected void onResume() {
		super.onResume();
	}

	private ImageButton fanhui;
	private Button tongyi;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		// Adds this screen to the activity list kept by MyApplication.
		MyApplication.getInstance().addActivity(this);
		FindViewById();
		titleTextView.setText(R.string.registersetpone_confirm_user_agreement_title_string);
		OnClickListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeZhuce3();
		}
		// super still runs after finish, so the default back handling applies as well.
		return super.onKeyDown(keyCode, event);
	}

	private void OnClickListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeZhuce3();
			}
		});
		tongyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getmyIntentnewActivity();
			}
		});
	}

	protected void getmyIntentnewActivity() {
		// Depends on RegisterActivity.instance being set; acceptance is written into it directly
		// as well as returned through the result intent.
		RegisterActivity.instance.setAgreed(true);
		RegisterActivity.instance.xiayibu.setEnabled(true);
		Intent intent = new Intent();
		intent.putExtra("agree", true);
		setResult(RESULT_OK, intent);
		finish();

	}

	private void closeZhuce3() {
		finish();
	}

	private void FindViewById() {
		titleTextView = (TextView) findViewById(R.id.title_text);
		fanhui = (ImageButton) findViewById(R.id.title_back);
		tongyi = (Button) findViewById(R.id.agreement_tongyi);
	}
}
