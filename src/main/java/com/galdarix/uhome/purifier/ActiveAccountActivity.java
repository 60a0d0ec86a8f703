/*
 * Lets the user confirm a phone account with a six-digit SMS code and request that code again. It
 * reads the phone number and an origin code from the launching intent's extras. Only the origin
 * UserConstant.TO_LOGIN_PAGE starts the 60-second resend countdown at once; for any other origin
 * the resend button is enabled straight away. Resending and verifying both check the network, show
 * a blocking progress dialog and call AccountService, then turn the callback status code into a
 * dialog. A successful verification moves to a screen chosen by the origin. The countdown's Timer
 * lives in a field that the back key, the back button and onDestroy each cancel.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserConstant;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.NetWorkUtil;
import com.galdarix.uhome.utils.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 激活账号类
 */
public class ActiveAccountActivity extends Activity 
{

	/**用于记录从哪里跳转到本页面*/
	private int wheretopage;
	/**标题文本框*/
	private TextView titleTextView;
	/**计时显示控件*/
	private Button daojishi;
	/**验证码编辑文本框*/
	private EditText yanzhengma;
	/**完成激活按钮*/
	private Button wancheng;
	/**返回按钮*/
	private ImageButton fanhui;
	/**手机号*/
	private String phonestr;
	/**传递数据的Bundle*/
	private Bundle bundle;
	/**
	 * Replaced on each startProcessBar call and nulled in onDestroy. Service callbacks check for
	 * null before dismissing it, so a callback that arrives after destroy skips the dismiss.
	 */
	private AlertDialog proDialog = null;
	/**定时器*/
	private Timer timer;
	/**计时时间*/
	private int timeint = 60;
	/**任务*/
	private TimerTask task;
	/**Activity静态变量用来获得本实例*/
	public static ActiveAccountActivity instance = null; 
	
	/**可用于接收关闭广播的Action*/
	public static final String CLOSE = "com.centling.closeregister";
	
	/**
	 * Nulled in onDestroy; getDialogForm2 checks for null, so messages requested after destroy are
	 * dropped.
	 */
	private CustomDialog customDialog;
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activeaccountactivity);
		/**初始化本实例*/
		instance = this;
		MyApplication.getInstance().addActivity(this);
		//调用获得手机号码页面传递过来的数据的方法
		GetMyIntent();
		FindViewById();
		initView();
		//来源标记为0时启动计时控件
		if(wheretopage == UserConstant.TO_LOGIN_PAGE)
		{
			//启动获取验证码计时功能
			dajishi();
		}
		else
		{
			// FindViewById leaves the button disabled, so origins other than the login page need
			// it enabled here.
			daojishi.setEnabled(true);
		}
		OnClickListener();
	}

	protected void initView(){
		titleTextView.setText("账号验证");
		customDialog = new CustomDialog(this);
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLOSE);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//释放资源
		if(timer!=null)
		{
			timer.cancel();
		}
		proDialog = null;
		customDialog = null;
	}
	
	/**
	 * 再次获取验证码计时文本显示控件  计时控件
	 */
	private void dajishi()
	{
		// Bound to the looper of the thread that calls dajishi. what 0 means the countdown has
		// ended; what 1 carries the remaining seconds in obj.
		final Handler timehandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 0:
					//计时结束后恢复获取验证码按钮
					timer.cancel();
					daojishi.setText("0'   0\"");
					daojishi.setText(R.string.gainAuthenitcodeString);
					daojishi.setEnabled(true);
					break;
				case 1:
					//显示剩余时间
					int timeint = (Integer) msg.obj;
					// For example, obj 59 shows 0'  59".
					daojishi.setText("0'  "+timeint+"\"");
					break;
				default:
					break;
				}
			}
		};
		// This thread only creates and schedules the Timer; the ticks themselves run on the
		// Timer's own thread.
		Thread timethread = new Thread()
		{
			public void run()
			{
				super.run();
				task = new TimerTask()
				{
					public void run()
					{
						//每隔一秒钟timeint-1
						timeint--;
						if(timeint>0)
						{
							Message message = timehandler.obtainMessage(1, (Integer)timeint);
							timehandler.sendMessage(message);
						}
						else
						{
							Message message = timehandler.obtainMessage(0);
							//通知Handler计时结束
							timehandler.sendMessage(message);
						}
					}
				};
				//开启定时器
				timer = new Timer(true);
				//装入任务
				timer.schedule(task, 0,1*(1000));
			}
		};
		// Reset before the thread starts so that each resend counts down from a full 60.
		timeint = 60;
		timethread.start();
	}
	//当点击系统返回按钮即标号为4时的情况
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The timer is cancelled before finish so ticks stop posting to a finishing screen; the
		// event still goes to super.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(timer!=null)
			{
				timer.cancel();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 相关监听方法
	 */
	private void OnClickListener()
	{
		//倒计时按钮点击事件
		daojishi.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(getnet())
				{
					startProcessBar();
					AccountService service = new AccountService(ActiveAccountActivity.this);
					service.toGetVerificationCodeAgain(phonestr, new AccountService.UserStatusInterface() {
						
						@Override
						public void serviceStatus(int statuscode, String message) {
							//none once onDestroy has run
							if(proDialog != null)
							{
								proDialog.dismiss();
							}
							// 0 means the code was sent, 99 means no network, 1 means an unknown
							// phone number; anything else is a generic failure.
							if(statuscode == 0)
							{
								getDialogForm2("提示", "验证码已发送到"+phonestr+"，请查看手机");
								//再次获取验证码后设置倒计时按钮不可点击
								daojishi.setEnabled(false);
								//启动再次获取验证码计时功能
								dajishi();
							}
							else if(statuscode == 99)
							{
								getDialogForm2("提示", "当前网络不可用，请查看网络连接");
							}
							else if(statuscode == 1)
							{
								getDialogForm2("提示", "手机号不存在");
							}
							else
							{
								getDialogForm2("提示", "验证码发送失败，请稍后再试");
							}
						
						}

					});
				} else {
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
			}
		});
		//返回按钮点击事件
		fanhui.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(timer!=null)
				{
					timer.cancel();
				}
				finish();
			}
		});
		//完成激活按钮监听事件
		wancheng.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				//获得验证码的长度
				int yanzhengmalength = yanzhengma.getText().toString().length();
				//如果验证码空显示提示
				if(yanzhengmalength == 0)
				{
					getDialogForm2("提示", "请输入验证码");
				}
				//否则如果输入的字符小于6位则说明输入格式不对
				else if(yanzhengmalength<6&&yanzhengmalength>0)
				{
					getDialogForm2("提示", "您输入的验证码不正确");
				}
				//如果验证码的长度=6则进行下一步验证
				else if(yanzhengmalength==6)
				{
					if(getnet())
					{
						startProcessBar();
						AccountService service = new AccountService(ActiveAccountActivity.this);
						service.verificationAcount(phonestr, yanzhengma.getText().toString(), new AccountService.UserStatusInterface() {
							
							@Override
							public void serviceStatus(int statuscode, String message) {
								//none once onDestroy has run
								if(proDialog != null)
								{
									proDialog.dismiss();
								}
								// 0 means verified, 99 means no network, any other code means
								// verification failed.
								if(statuscode == 0)
								{
									Toast.makeText(ActiveAccountActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
									//按来源跳转到相应页面
									topage(wheretopage);
									
								} else if(statuscode == 99){
									getDialogForm2("提示", "当前网络不可用，请查看网络连接");
								}
								else
								{
									getDialogForm2("提示", "激活失败，请重新激活");
								}
								
							}
						});
						
					}else {
						getDialogForm2("提示", "当前网络不可用，请查看网络连接");
					}
				}
			}
		});
	}
	/**
	 * @param wheretopage
	 * 跳转到首页功能区分激活成功去什么地方
	 */
	private void topage(int wheretopage) 
	{
		Intent intent = new Intent();
		// Origin 2 goes to UnbindHomePageActivity and origin 1 to HomePage; both also close
		// LoginActivity. Any other origin, including 0, returns to LoginActivity.
		switch (wheretopage) 
		{
		case 2:
			/**关闭登录页面*/
			MyApplication.getInstance().finishActivity(LoginActivity.class);
			intent.setClass(this, UnbindHomePageActivity.class);
			break;
		case 1:
			/**关闭登录页面*/
			MyApplication.getInstance().finishActivity(LoginActivity.class);
			intent.setClass(this, HomePage.class);
			// Forwards the extras this screen received, which include the phone number and origin.
			intent.putExtras(bundle);
			break;
		default:
			intent.setClass(this, LoginActivity.class);
			break;
		}
		startActivity(intent);
		//关闭激活账号页面
		finish();
	}
	/**
	 * 获得手机号码页面传递过来的数据的方法
	 */
	private void GetMyIntent() 
	{
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras; getExtras returns null when it has none.
		phonestr = bundle.getString(UserConstant.USER_PHONE_NUM);
		// getInt yields 0 when the key is absent, so topage then takes its default branch.
		wheretopage = bundle.getInt(UserConstant.WHERE_TO_GO);
	}

	/**
	 * 获取控件的ID
	 */
	private void FindViewById()
	{
		titleTextView = (TextView) findViewById(R.id.title_text);
		fanhui = (ImageButton) findViewById(R.id.title_back);
		daojishi = (Button) findViewById(R.id.activeaccount_daojishi);
		// Starts disabled; onCreate enables it for non-login origins, and otherwise the
		// countdown's end enables it.
		daojishi.setEnabled(false);
		wancheng = (Button) findViewById(R.id.activeaccount_wanchengbutton);
		yanzhengma = (EditText) findViewById(R.id.activeaccount_yanzhengma);
	}
	protected void startProcessBar(){
		// Not cancelable, so only a service callback closes it. The layout is set on the window
		// after show().
		proDialog = new AlertDialog.Builder(this).create();
		proDialog.setCancelable(false);
		proDialog.show();
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}
	
	/**
	 * Wraps NetWorkUtil.getnet and logs the result either way.
	 */
	protected boolean getnet(){
		if (NetWorkUtil.getnet(this)) {
			LogUtil.E("register", "register net is used");
			return true;
		} else {
			LogUtil.E("register", "register net  is not used");
			return false;
		}
	}
	/**
	 * Shows a one-button dialog whose confirm only dismisses it.
	 */
	private void getDialogForm2(String titleString ,String infoString){
		if(customDialog != null){
			customDialog.showDialogFormTwo(titleString , infoString , new CustomDialog.OnFormTwoCallBack() {
				
				@Override
				public void onConfirm() {
					customDialog.dismissDislog();
					
				}
			});
		}
	}
}
