/*
 * Runs the login screen, which signs a user in by phone account and password or through QQ, WeChat
 * or Sina Weibo, then routes to the right next screen. A phone login (manual or auto) goes through
 * loginHandle, then gainUserInfo, then gainDevicesList. A third-party login calls thirdPartLogin
 * and, on success, jumps straight to gainDevicesList. When a device is bound, gainDevicesList
 * hands off to gainRemoteInfo, which opens HomePage or the activation screen. The steps share the
 * userInfo record, the isPhoneCustom and isUnActive flags, and the device fields that one step
 * fills and the next reads. A non-cancelable progress dialog is opened before each request and
 * closed on error paths or before navigating.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceHelper;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.purifier.content.CustomToast;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserConstant;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.NetWorkUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Activity
{

	/**
	 * Read by checkInputInfo into userInfo before a manual login, and filled by init from the
	 * saved account.
	 */
	public EditText														userName;
	public EditText														passWord;
	private CheckBox													autoLogin;
	private TextView													forgetPassword;
	private Button														reg;
	private Button														login;
	/**
	 * Used for manual login, auto-login and the Weibo third-party login; the other paths create
	 * their own AccountService instances.
	 */
	private AccountService												accountService;
	/**
	 * Account record shared by every login path. nick, userPhoto, userName, passWord and isAuto
	 * are written by different steps and persisted by saveInfo.
	 */
	private com.galdarix.uhome.usermanagement.UserInfo						userInfo;
	/**
	 * This and the device fields below are set by gainDevicesList and then read by gainRemoteInfo
	 * to build the extras for the next screen.
	 */
	private String														macString;
	private String														devNameString					= "";
	private String														smartLinkSoftwareVersion;
	private String														smartLinkPlatform;
	private String														typeIdentifier;
	private String														online;
	/**
	 * Set by gainUserInfo from the account info. When it is true for a phone account, the
	 * activation screen is shown instead of the home screens.
	 */
	private Boolean														isUnActive						= false;
	/**
	 * True for phone-account logins; each successful third-party login sets it false so the
	 * activation check is skipped. loginHandle resets it to true.
	 */
	private Boolean														isPhoneCustom					= true;

	// 第三方登录界面
	private LinearLayout												qqLayout;
	private LinearLayout												weixinLayout;
	/**
	 * Static so that the static initOpenidAndToken can reach it; init replaces it each time the
	 * screen is created.
	 */
	private static Tencent												mTencent;
	private WeiboAuth													mWeiboAuth;
	private SsoHandler													mSsoHandler;
	/**
	 * Created in initWX; used by the WeChat button to check the client, register the app and send
	 * wx_req.
	 */
	private IWXAPI														wx_api;

	/** 账号错误提示 */
	private TextView													accoutErr;
	/**
	 * Shows password errors: the length error from checkInputInfo and the mismatch message from
	 * loginHandle.
	 */
	private TextView													pwdErr;
	/** 进度条 */
	private AlertDialog													proDialog						= null;
	/** When the login request began: a successful login reports how long it took. */
	private long															loginStartTime;

	/**
	 * Saved to preferences together with the MAC address and device name when the device list
	 * succeeds.
	 */
	private String														latitudeString;
	private String														longitudeString;

	/**
	 * Filled by gainRemoteInfo from the remote-login query and passed on as extras.
	 */
	private String														deviceRemoteIp;
	private String														deviceRemotePort;
	// 封装好U-SDK库的类
	private DeviceHelper												dHelper;

	/**
	 * Set to null in onDestroy, after which getDialogForm2 shows nothing.
	 */
	private CustomDialog												customDialog;

	/**
	 * The same request object is sent on every WeChat button press; initWX sets its scope and
	 * state.
	 */
	private final SendAuth.Req											wx_req							= new SendAuth.Req();
	/**
	 * Registered in onCreate and unregistered in onDestroy; delivers the WeChat authorization
	 * outcome to this screen.
	 */
	private WXUserInfoReceiver											receiver						= new WXUserInfoReceiver();
	private IntentFilter												filter							= new IntentFilter();

	/**
	 * The order matters: views must be found before init writes saved values into them, and init
	 * must create userInfo before the listeners that use it are attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		FindViewById();

		init();

		OnClickListener();

		// 注册广播接收器
		filter.addAction("com.galdarix.uhome.getuserinfo.result");
		// The "start" action opens the progress dialog; the "result" action carries the WeChat
		// outcome and profile extras.
		filter.addAction("com.galdarix.uhome.getuserinfo.start");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		LogUtil.D("activity skip", "login activity onPause");
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		LogUtil.D("activity skip", "login activity onStop");
		super.onStop();
	}

	/**
	 * Nulling the dialogs makes later callbacks skip getDialogForm2 and stopProcessBar instead of
	 * touching a finished screen. The receiver unregistration pairs with the registration in
	 * onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		proDialog = null;
		customDialog = null;

		unregisterReceiver(receiver);

		LogUtil.D("activity skip", "login activity onDestroy");
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		MyApplication.getInstance().addActivity(this);

		dHelper = new DeviceHelper(this);
		accountService = new AccountService(getApplicationContext());
		userInfo = new com.galdarix.uhome.usermanagement.UserInfo(getApplicationContext());
		customDialog = new CustomDialog(this);

		// 填充账号密码
		if (!userInfo.userName.equals("") && userInfo.userName.charAt(0) != '0')
		{
			userName.setText(userInfo.userName);
			userName.setSelection(userInfo.userName.length());
			// Auto-login only starts when the saved flag is "1" and a password was saved; the
			// request begins inside onCreate.
			if (userInfo.isAuto.equals("1") && !userInfo.passWord.equals(""))
			{
				passWord.setText(userInfo.passWord);

				// 尝试自动登录
				tryAutoLogin();
			}
		}
		// The checkbox listener is not attached yet, so setChecked does not fire it; isAuto is
		// therefore set directly to keep the two in agreement.
		autoLogin.setChecked(true);
		userInfo.isAuto = "1";

		// 初始化useSDK
		dHelper.inituSDKDevice();

		// 第三方登录初始化
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// init weibo
		mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Bound to this activity; onActivityResult forwards SSO results to it.
		mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);

		// init wx
		initWX();
	}

	/**
	 * Sets up the WeChat authorization request; the third createWXAPI argument turns on the SDK's
	 * signature check.
	 */
	private void initWX()
	{
		this.wx_req.scope = "snsapi_userinfo";
		this.wx_req.state = "haier_uhome_purifier";
		this.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
	}

	/**
	 * Handles the result of a manual or auto login. Status 0 reports the elapsed time and moves on
	 * to gainUserInfo. Status 1 shows a mismatch under the password. Status 2 shows a data-error
	 * toast, and any other value shows the network dialog. Every failure closes the progress
	 * dialog and clears the password field.
	 */
	private void loginHandle(int status)
	{
		isPhoneCustom = true;
		if (status == 0)
		{
			// 登录成功，获取用户信息
			MobEvent.onAppLoginEvent(this, System.currentTimeMillis() - loginStartTime);
			gainUserInfo();
		}
		else
		{
			stopProcessBar();
			if (status == 1)
			{
				pwdErr.setText("用户名密码不匹配");
			}
			else if (status == 2)
			{
				displayErrNotifyToast("其他数据错误");
			}
			else
			{
				displayNotifyToast();
			}
			passWord.setText("");
		}
	}

	/**
	 * 自动登录
	 */
	protected void tryAutoLogin()
	{
		// Without a network, only the dialog is shown; no request is sent and the progress dialog
		// stays closed.
		if (!NetWorkUtil.getnet(LoginActivity.this))
		{
			getDialogForm2("提示", "当前网络不可用，请查看网络连接");
		}
		else
		{

			startProcessBar();

			accountService.autoLogin(userInfo, new AccountService.UserStatusInterface()
			{

				@Override
				public void serviceStatus(int status, String info)
				{
					loginHandle(status);
				}
			});
		}
	}

	/**
	 * 开启进度条
	 */
	protected void startProcessBar()
	{
		// Resets the timer on every start, including QQ and WeChat starts, but only loginHandle
		// reads it.
		loginStartTime = System.currentTimeMillis();
		// The dialog is reused across attempts. Because it cannot be cancelled, each error path
		// must call stopProcessBar or the screen stays blocked.
		if (proDialog == null)
		{
			proDialog = new AlertDialog.Builder(LoginActivity.this).create();
		}
		proDialog.setCancelable(false);
		proDialog.show();
		// The custom layout is set after show() so that it replaces the content the dialog builds
		// when it is first shown.
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}

	/**
	 * 停止进度条
	 */
	protected void stopProcessBar()
	{
		// The null check covers calls made before any dialog was created or after onDestroy
		// cleared it.
		if (proDialog != null)
		{
			proDialog.dismiss();
		}
	}

	/**
	 * 服务器错误
	 */
	protected void displayNotifyToast()
	{
		// Despite its name, this shows the modal network-failure dialog rather than a toast.
		getDialogForm2("提示", "网络故障，请查重试");
	}

	/**
	 * 错误
	 */
	protected void displayErrNotifyToast(String log)
	{
		// Inflates the error layout and shows the given text centered in it via CustomToast.
		View layout = this.getLayoutInflater().inflate(R.layout.err_notify_toast,
														(ViewGroup) findViewById(R.id.err_notify_toast_layout));
		CustomToast toast = new CustomToast(getApplicationContext(), layout, this.getWindow());
		toast.centerToast(log, R.id.err_notify_toast_network_text);
	}

	/**
	 * OnClickListener
	 */
	private void OnClickListener()
	{
		// 自动登录监听
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Stored as the string "1" or "0"; init reads it on the next launch once saveInfo
				// has persisted it.
				if (isChecked)
				{
					userInfo.isAuto = "1";
				}
				else
				{
					userInfo.isAuto = "0";
				}
			}
		});

		// 忘记密码监听,重置密码
		forgetPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!NetWorkUtil.getnet(LoginActivity.this))
				{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
				else
				{
					Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
					startActivity(intent);
				}
			}
		});

		// 注册监听
		reg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!NetWorkUtil.getnet(LoginActivity.this))
				{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, RegisterActivity.class);
					startActivity(intent);
				}
			}
		});
		// 登录监听
		login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 清空错误信息
				accoutErr.setText("");
				pwdErr.setText("");
				userInfo.nick = "";
				userInfo.userPhoto = "";

				// 判断网络
				if (!NetWorkUtil.getnet(LoginActivity.this))
				{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
				else
				{
					// 判断填写信息是否有错误
					if (checkInputInfo())
					{
						// 开启进度条
						startProcessBar();
						// 手动登录请求
						accountService.manualLogin(userInfo, new AccountService.UserStatusInterface()
						{
							@Override
							public void serviceStatus(int status, String info)
							{
								loginHandle(status);
							}
						});
					}
				}
			}
		});

		// qq登录监听
		qqLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!NetWorkUtil.getnet(LoginActivity.this))
				{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
				else
				{
					// start progress bar
					startProcessBar();

					// Requests all QQ permissions; the progress dialog opened above is closed on
					// error, on cancel and on every failed completion.
					mTencent.login(LoginActivity.this, "all", new IUiListener()
					{

						@Override
						public void onError(UiError error)
						{
							// stop progress bar
							stopProcessBar();
							LogUtil.E("Login", "qq login err " + error.errorDetail);

						}

						@Override
						public void onComplete(Object response)
						{

							// A null response or an empty JSON object counts as a failed login.
							if (response == null)
							{
								stopProcessBar();
								Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
								return;
							}
							else
							{
								JSONObject jsonResponse = (JSONObject) response;
								if (jsonResponse != null && jsonResponse.length() == 0)
								{
									stopProcessBar();
									Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
									return;
								}
								else
								{

									String token;
									String openId;
									try
									{
										// getString throws when a key is missing; the catch below
										// then closes the dialog and reports a failure.
										token = jsonResponse.getString("access_token");
										openId = jsonResponse.getString("openid");

										// 获取用户信息
										updateUserInfo(token, openId);

									}
									catch (Exception e)
									{
										stopProcessBar();
										Toast.makeText(LoginActivity.this, "获取用户数据失败", Toast.LENGTH_SHORT).show();
									}
								}
							}

						}

						@Override
						public void onCancel()
						{
							// stop progress bar
							stopProcessBar();
						}
					});

				}
			}
		});

		weixinLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 判断网络
				if (!NetWorkUtil.getnet(LoginActivity.this))
				{
					getDialogForm2("提示", "当前网络不可用，请查看网络连接");
				}
				else
				{
					boolean isInstalled = wx_api.isWXAppInstalled();
					if (!isInstalled)
					{
						Toast.makeText(getApplicationContext(), "未安装微信客户端，请先安装微信", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						boolean result = wx_api.registerApp("YOUR_WEIXIN_APP_ID");
						if (!result)
						{
							Toast.makeText(getApplicationContext(), "微信授权失败（应用注册失败）", Toast.LENGTH_SHORT).show();
						}
						else
						{
							result = wx_api.sendReq(wx_req);
							LogUtil.D("WX_Login", "微信授权结果为：" + result);
						}
					}
				}

			}
		});

	}

	/**
	 * Sets the QQ access token and openid
	 */
	public static void initOpenidAndToken(JSONObject jsonObject)
	{
		try
		{
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");

			if ( !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId))
			{
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Holds the QQ profile request while its listener is pending.
	 */
	private UserInfo		mInfo;

	/**
	 * update user info
	 */
	private void updateUserInfo(final String token, final String openId)
	{
		// Without a valid QQ session the profile cannot be fetched, so the dialog is closed and a
		// failure toast is shown.
		if (mTencent != null && mTencent.isSessionValid() == true)
		{
			IUiListener listener = new IUiListener()
			{

				@Override
				public void onError(UiError e)
				{
					stopProcessBar();
					Toast.makeText(LoginActivity.this, "获取用户数据失败", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onComplete(final Object response)
				{

					JSONObject json = (JSONObject) response;
					LogUtil.D("Login", json.toString());
					try
					{
						// Copies the avatar URL and nickname from the QQ profile before the
						// account is registered with the cloud service.
						userInfo.userPhoto = json.getString("figureurl_qq_2");
						userInfo.nick = json.getString("nickname");
						final AccountService accountService = new AccountService(getApplicationContext());
						// Type "1" marks a QQ login; the WeChat path passes "2" and the Weibo path
						// "3", each with the openid or uid as the account.
						accountService.thirdPartLogin(openId, "password", "YOUR_QQ_APP_ID", token, "1",
								new AccountService.UserStatusInterface()
								{

									@Override
									public void serviceStatus(int status, String info)
									{
										LogUtil.D("Login", status + " " + info);
										userInfo.print();
										if (status == 0)
										{
											// The placeholder account name starts with '0', which
											// stops init from refilling it. WeChat uses
											// "00000000002" and Weibo "00000000000".
											userInfo.userName = "00000000001";
											isPhoneCustom = false;
											// 请求获取绑定设备列表
											gainDevicesList();
										}
										else
										{
											stopProcessBar();
											if (status == 1)
											{
												displayErrNotifyToast("用户名密码错误");
											}
											else if (status == 2)
											{
												displayErrNotifyToast("其他数据错误");
											}
											else
											{
												displayNotifyToast();
											}
										}
									}
								});
					}
					catch (JSONException e)
					{
						stopProcessBar();
						Toast.makeText(LoginActivity.this, "获取用户数据失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel()
				{
					// stop progress bar
					stopProcessBar();

				}
			};

			// Builds the profile request from the client's current QQ token; the listener above
			// handles the reply.
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
		else
		{
			stopProcessBar();
			Toast.makeText(this, "获取用户数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * sina weibo weibo activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 微博 SSO 授权回调
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
	}

	/**
	 * 判断输入信息的规范性
	 */
	private boolean checkInputInfo()
	{
		// 判断用户名和密码是否合法
		boolean ret = false;
		userInfo.userName = userName.getText().toString();
		userInfo.passWord = passWord.getText().toString();
		LogUtil.E("LoginInput", "username" + userInfo.userName);
		// Only the name and password are supplied; the other two parameters are passed as null.
		int result = com.galdarix.uhome.usermanagement.UserInfo.checkValuable(userInfo.userName, userInfo.passWord, null,
				null);
		if (result == UserConstant.SUCCESS)
		{
			ret = true;
		}
		else
		{
			if (result == UserConstant.ERR_ACCOUNT_LEN)
			{
				accoutErr.setText(UserConstant.getErrString(result));
			}
			else if (result == UserConstant.ERR_PWD_LEN)
			{
				pwdErr.setText(UserConstant.getErrString(result));
			}
			else
			{
				Toast.makeText(getApplicationContext(), UserConstant.getErrString(result), Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}

	/**
	 * 请求远程登录需要的信息，主要是：IP、端口
	 */
	private void gainRemoteInfo()
	{
		InformationService infoService = new InformationService();
		infoService.gainRemoteLoginInfo(getApplicationContext(),
												new com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace()
												{
													@Override
													public void serviceStatus(int status)
													{
													}

													@Override
													public void serviceStatusAndData(int status,
																						HashMap<String, String> obj)
													{
														Bundle bundle = new Bundle();
														if (status == 0)
														{
															deviceRemoteIp = obj.get("address").replace("//", "");
															deviceRemotePort = obj.get("port");
                                                            LogUtil.D("remote", "远程登录信息为：" + deviceRemoteIp + ";" + deviceRemotePort);
															// 封装、传递数据
															bundle.putString("com.galdarix.uhome.device.mac",
																				macString);
															bundle.putString("com.galdarix.uhome.device.remoteip",
																				deviceRemoteIp);
															bundle.putString("com.galdarix.uhome.device.remoteport",
																				deviceRemotePort);
															bundle.putString("com.galdarix.uhome.device.remotestatus",
																				online);
															bundle.putString("com.galdarix.uhome.device.remotetypeid",
																				typeIdentifier);
															bundle.putString("com.galdarix.uhome.device.platform",
																				smartLinkPlatform);
															bundle.putString("com.galdarix.uhome.device.softwareversion",
																				smartLinkSoftwareVersion);

															// Saved before navigating so that the next launch's
															// init can refill the account and auto-login.
															userInfo.saveInfo();

															stopProcessBar();

															// 判断是否跳转激活界面
															if (isPhoneCustom && isUnActive)
															{
																Intent intent = new Intent(getApplicationContext(),
																							ActiveAccountActivity.class);
																bundle.putString(UserConstant.USER_PHONE_NUM,
																					userInfo.userName);
																bundle.putInt(UserConstant.WHERE_TO_GO,
																				UserConstant.TO_HOME_PAGE);
																intent.putExtras(bundle);
																startActivity(intent);
															}
															else
															{
																Intent intent = new Intent(getApplicationContext(),
																							HomePage.class);
																intent.putExtras(bundle);
																startActivity(intent);
																LogUtil.D("activity skip",
																			"start to finish loginActivity");
																finish();
															}
														}
														else
														{
															// 重置进度条
															stopProcessBar();
															displayNotifyToast();
															passWord.setText("");
														}
													}
												});
	}

	/**
	 * 请求获取绑定设备列表
	 */
	protected void gainDevicesList()
	{
		InformationService infoService = new InformationService();
		infoService.queryMyDevices(getApplicationContext(), new QueryFeedBackInterFace()
		{

			@Override
			public void serviceStatusAndData(int status, HashMap<String, String> obj)
			{
				if (status == 0)
				{
					macString = obj.get("mac");
					devNameString = obj.get("name");
					latitudeString = obj.get("latitude");
					longitudeString = obj.get("longitude");

					// 保存mac、name、经纬度
					SharedPreferencesUtil.savePreference(	getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
															SharedConstant.DEV_SP_MAC, macString);
					SharedPreferencesUtil.savePreference(	getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
															SharedConstant.DEV_SP_NAME, devNameString);
					SharedPreferencesUtil.savePreference(	getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
															SharedConstant.DEV_SP_LATITUDE, latitudeString);
					SharedPreferencesUtil.savePreference(	getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
															SharedConstant.DEV_SP_LONGITUDE, longitudeString);

					smartLinkSoftwareVersion = obj.get("smartLinkSoftwareVersion");
					smartLinkPlatform = obj.get("smartLinkPlatform");
					typeIdentifier = obj.get("typeIdentifier");
					online = obj.get("online");
					LogUtil.E("login",
								"Homepage " + macString + "name " + devNameString + "\n" + "latitude"
										+ latitudeString);

					// Must come after the fields above are set, since gainRemoteInfo copies them
					// into its extras.
					gainRemoteInfo();
				}
				else if (status == 1)
				{
					// 重置进度条
					stopProcessBar();
					displayNotifyToast();
					passWord.setText("");
				}
				else if (status == 2)
				{
					// 如果没有绑定设备，应该跳转到“没有设备界面”
					SharedPreferencesUtil.savePreference(	getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
															SharedConstant.DEV_SP_MAC, "");

					// 重置进度条
					stopProcessBar();
					userInfo.saveInfo();
					// 如果手机号未验证，则跳转未验证验证激活页面
					if (isPhoneCustom && isUnActive)
					{
						Intent intent = new Intent(getApplicationContext(), ActiveAccountActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(UserConstant.USER_PHONE_NUM, userInfo.userName);
						// Tells the activation screen to continue to the unbound home page once it
						// is done.
						bundle.putInt(UserConstant.WHERE_TO_GO, UserConstant.TO_UNBIND_HOME_PAGE);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(getApplicationContext(), UnbindHomePageActivity.class);
						startActivity(intent);
						// Only this branch finishes the login screen; the activation branch leaves
						// it in the back stack.
						finish();
					}
				}
				else
				{
					// 重置进度条
					stopProcessBar();
					displayErrNotifyToast("获取设备列表出错");
					passWord.setText("");
				}
			}

			@Override
			public void serviceStatus(int status)
			{

			}
		});
	}

	/**
	 * Find Id
	 */
	private void FindViewById()
	{
		userName = (EditText) findViewById(R.id.login_edit_account);

		passWord = (EditText) findViewById(R.id.login_edit_passwd);

		autoLogin = (CheckBox) findViewById(R.id.login_auto_login);

		forgetPassword = (TextView) findViewById(R.id.login_forget_password);

		reg = (Button) findViewById(R.id.login_reg_layout);

		login = (Button) findViewById(R.id.login_button_layout);

		// 各第三方登录的布局
		qqLayout = (LinearLayout) findViewById(R.id.login_qq);
		weixinLayout = (LinearLayout) findViewById(R.id.login_weixin);

		// 错误提示文字
		accoutErr = (TextView) findViewById(R.id.login_account_err_text);
		pwdErr = (TextView) findViewById(R.id.login_passwd_err_text);
	}

	/**
	 * 自定义对话框
	 */
	private void getDialogForm2(String titleString, String infoString)
	{
		if (customDialog != null)
		{
			customDialog.showDialogFormTwo(titleString, infoString, new CustomDialog.OnFormTwoCallBack()
			{

				@Override
				public void onConfirm()
				{
					customDialog.dismissDislog();

				}
			});
		}
	}

	/**
	 * 获取账户信息
	 */
	protected void gainUserInfo()
	{
		AccountService accountService = new AccountService(getApplicationContext());
		accountService.getAccoutInfo(userInfo, new AccountService.UserStatusInterface()
		{

			@Override
			public void serviceStatus(int status, String info)
			{
				if (status == 0)
				{
					userInfo.saveInfo();

                    // 判断该手机号是否已经验证过
					if (info.equals("0"))
					{
						isUnActive = false;
					}
					else
					{
						isUnActive = true;
					}
					// 请求获取绑定设备列表
					gainDevicesList();
				}
				else
				{
					stopProcessBar();
					if (status == 1)
					{
						displayNotifyToast();
					}
					else
					{
						displayErrNotifyToast("登录出错");
					}
				}
			}
		});
	}

	/**
	 * SinaWeibo get info
	 * @param accessToken weibo token
	 */
	private void gainSinaUserInfo(final Oauth2AccessToken accessToken)
	{
		if (accessToken != null && accessToken.isSessionValid())
		{
			UsersAPI userAPI = new UsersAPI(accessToken);
			Toast.makeText(this, "获取微博用户信息", Toast.LENGTH_SHORT).show();

			System.out.println("Sina:" + accessToken.getUid());
			// The Weibo uid is a decimal string, so it is parsed to a long for the profile query.
			userAPI.show(Long.valueOf(accessToken.getUid()).longValue(), new RequestListener()
			{
				@Override
				public void onWeiboException(WeiboException e)
				{
					LogUtil.E("Sina", "获取微博用户信息错误：" + e.getMessage());
					System.err.println("SinaError" + e.getLocalizedMessage());
					Toast.makeText(LoginActivity.this, "获取微博用户信息失败" + e.getLocalizedMessage(),
									Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onComplete(final String response)
				{
					LogUtil.E("Sina", "获取新浪用户信：" + response);
					System.out.println("Sina" + response);
					Toast.makeText(LoginActivity.this, "获取微博用户信息成功", Toast.LENGTH_SHORT).show();
					accountService.thirdPartLogin(	accessToken.getUid().toString(), "password", "",
													accessToken.getToken().toString(), "3", new AccountService.UserStatusInterface()
													{

														@Override
														public void serviceStatus(int status, String info)
														{
															// The progress dialog is closed as soon as the cloud
															// login replies, whatever the status.
															stopProcessBar();
															if (status == 0)
															{
																JSONObject object;
																try
																{
																	// A profile that fails to parse is only logged; the
																	// login still continues to the device list.
																	object = new JSONObject(response);
																	userInfo.nick = object.optString("screen_name");
																	System.out.println("Sina用户信息" + userInfo.nick);
																	userInfo.userPhoto = object
																			.optString("profile_image_url");
																	System.out.println("Sina用户信息头像"
																			+ userInfo.userPhoto);
																	userInfo.userName = "00000000000";
																	userInfo.passWord = "";
																}
																catch (Exception e)
																{
																	System.out.println("Sina解析第三方用户信息出错："
																			+ e.getLocalizedMessage());
																}

																isPhoneCustom = false;
																// 请求获取绑定设备列表
																gainDevicesList();

															}
															else
															{
																stopProcessBar();
																if (status == 1)
																{
																	displayErrNotifyToast("用户名密码错误");
																}
																else if (status == 2)
																{
																	displayErrNotifyToast("其他数据错误");
																}
																else
																{
																	displayNotifyToast();
																}
															}

														}
													});
				}
			});
		}
	}

	/**
	 * Receives the WeChat authorization outcome as broadcasts. "start" opens the progress dialog.
	 * A successful "result" registers the openid and token as login type "2" and moves on to the
	 * device list. A failed one closes the dialog and checks the result code.
	 */
	class WXUserInfoReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();

			if (action.equals("com.galdarix.uhome.getuserinfo.result"))
			{
				// A missing flag defaults to false and is handled as a failed authorization.
				boolean isSuccess = intent.getBooleanExtra("isSuccess",false);

				if (isSuccess)
				{
					Bundle info = intent.getExtras();
					String token = info.getString("com.galdarix.uhome.wx.token");
					final String openId = info.getString("com.galdarix.uhome.wx.openid");
					final String avatar_url = info.getString("com.galdarix.uhome.wx.avatarurl");
					final String nickName = info.getString("com.galdarix.uhome.wx.nickname");
					final AccountService accountService = new AccountService(getApplicationContext());

					LogUtil.D("WX_Login", "openId为：" + openId + "\n;avatar_url为：\n" + avatar_url
							+ "\n;nickName为：" + nickName);

					System.out.println("WX_Login" + "nickName为：" + nickName);
					System.out.println("WX_Login" + " url:" + avatar_url);

					accountService.thirdPartLogin(openId, "password", "YOUR_WEIXIN_APP_ID", token, "2", new AccountService.UserStatusInterface()
					{

						@Override
						public void serviceStatus(int status, String info)
						{
							if (status == 0)
							{
								userInfo.nick = nickName;
								userInfo.userPhoto = avatar_url;
								userInfo.userName = "00000000002";
								isPhoneCustom = false;
								userInfo.passWord = "";
								gainDevicesList();
							}
							else
							{
								// 关闭进度条
								stopProcessBar();
								Toast.makeText(getApplicationContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
								LogUtil.D("WX_Login", "连接云平台失败");

							}
						}
					});

				}
				else
				{
					stopProcessBar();
					// A load failure shows a toast; cancel and denial are only logged, and any
					// other code is ignored.
					String result = intent.getExtras().getString("com.galdarix.uhome.auth.result");
					if (result.equals("com.galdarix.uhome.result.loadfailed"))
					{
						Toast.makeText(getApplicationContext(), "用户信息获取失败", Toast.LENGTH_SHORT).show();
					}
					else if (result.equals("com.galdarix.uhome.result.authcancel"))
					{
						LogUtil.D("WX_Login", "授权取消");
					}
					else if (result.equals("com.galdarix.uhome.result.authdenied"))
					{
						LogUtil.D("WX_Login", "授权失败");
					}
				}
			}
			else if (action.equals("com.galdarix.uhome.getuserinfo.start"))
			{
				// 第三方登录请求开始，开启进度条
				startProcessBar();
			}
		}

	}

	/**
	 * Sina weibo 
	 */
	private class AuthListener implements WeiboAuthListener
	{

		@Override
		public void onComplete(Bundle values)
		{
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid())
			{

				AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);

				Toast.makeText(LoginActivity.this, "第三方登录成功", Toast.LENGTH_SHORT).show();
				gainSinaUserInfo(accessToken);

			}
			else
			{
				// 关闭进度条
				stopProcessBar();

				// Reads the error code with a default of "" so that a missing code still produces
				// a message.
				String code = values.getString("code", "");
				Toast.makeText(LoginActivity.this, ("注册的应用程序签名不正确时,就会收到错误Code,请确保签名正确:" + code), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			// 关闭进度条
			stopProcessBar();
			Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(LoginActivity.this, "取消微博登录", Toast.LENGTH_SHORT).show();
			// 关闭进度条
			stopProcessBar();
		}
	}
}
