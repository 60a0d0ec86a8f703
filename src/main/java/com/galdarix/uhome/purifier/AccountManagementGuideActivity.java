/*
 * Shows a countdown while waiting for an account authorization broadcast. While the screen is
 * resumed, a TimerUtil posts ticks to the handler, which updates the seconds text. When the count
 * ends, the handler stops the timer, shows a failure toast and enables retry, which starts a fresh
 * count. A receiver registered only while resumed listens for the "deleteusers" action. When it
 * arrives, the receiver stops the timer, opens AccountManagementActivity and closes this screen.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.TimerUtil;

public class AccountManagementGuideActivity extends Activity {

	private ImageButton accountManagementGuide_back;
	private TextView accountManagementGuide_title;
	private TextView counting_text;
	private Button retry_btn;
	private TimerUtil timerCounting;
	private AccountAuthReceiver receiver = new AccountAuthReceiver();
	private IntentFilter filter = new IntentFilter();
	/**
	 * The starting count in seconds, used both for the initial label and for every new timer.
	 */
	private int countingMax = 40;
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanagement_guide);
		
		initIds();
		initClickListenner();
		
		//初始化显示
		counting_text.setText(countingMax + "秒"); 
		MyApplication.getInstance().addActivity(this);
		
	}
    
    @Override
     protected void onResume() {
    	super.onResume();
    	// Each resume builds a new timer starting from countingMax, so leaving and returning
    	// restarts the count at 40 instead of continuing it.
    	timerCounting=new TimerUtil(handler,countingMax);
		timerCounting.startTimer();//开始计时
		retry_btn.setEnabled(false);
    	accountManagementGuide_title.setText(R.string.accountmanagement_guide_title);
    	filter.addAction("com.galdarix.uhome.purifier.deleteusers");
    	// The receiver is registered here and unregistered in onPause, so a broadcast sent while
    	// the screen is paused is not received.
    	registerReceiver(receiver,filter);
    	
     }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	unregisterReceiver(receiver);
    	timerCounting.stopTimer();//暂停计时
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
	
	//按回退或者刷新时退出或者继续
	private void initClickListenner(){
		//点击按钮重试
		retry_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Retry is enabled only in the finish branch, where the previous timer was already
				// stopped. Replacing the reference here therefore leaves no second timer running.
				timerCounting=new TimerUtil(handler,countingMax);
				timerCounting.startTimer();
				retry_btn.setEnabled(false);
			}
			
		});
		
		
		//点击返回按钮退出
		accountManagementGuide_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initIds(){
		accountManagementGuide_title = (TextView)findViewById(R.id.title_text);
		accountManagementGuide_back = (ImageButton)findViewById(R.id.title_back);
		retry_btn=(Button)findViewById(R.id.accountmanagement_guide_retry);
		counting_text=(TextView)findViewById(R.id.accountmanagement_guide_counting_text);
	}

	/**
	 * Created during construction on the main thread, so timer messages are handled there and may
	 * update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// When the countdown reaches its end, the user sees the toast and can only continue
			// through retry or back.
			case TimerUtil.TIMER_CONTINGFINISH:
				timerCounting.stopTimer();
				Toast.makeText(getApplicationContext(),"验证失败，请重试",
						Toast.LENGTH_LONG).show();
				retry_btn.setEnabled(true);
				break;
			case TimerUtil.TIMER_COUNTING:
				// The tick message must carry an Integer in obj; any other type throws
				// ClassCastException.
				int left=(Integer)msg.obj;
				counting_text.setText(left + "秒");
				break;
			default:
				break;
			}
		}
	};

	
	private class AccountAuthReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent broadcast) {
            if(broadcast.getAction().equals("com.galdarix.uhome.purifier.deleteusers")){
            	timerCounting.stopTimer();
            	Intent intent = new Intent(
    					AccountManagementGuideActivity.this,AccountManagementActivity.class);
    			startActivity(intent);
    			// Finishing here removes the guide, so going back from the account list does not
    			// return to this countdown.
    			finish();
            }
        }
    }
	
}
