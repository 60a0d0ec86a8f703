/*
 * Runs the purifier app's settings screen. onCreate binds the views in findView, then initView
 * fills them, then clickListener wires them. initView hides the device rows when no device MAC is
 * stored and shows the upgrade marker from a stored flag. All row taps go through onClick, which
 * the singleAnswer flag limits to one action at a time. The follow row signs in with the Sina
 * Weibo SDK if needed and sends a follow request. Logout clears the local user, finishes the home
 * screen, opens login and signs out of the third-party provider.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.device.DeviceBase;
import com.galdarix.uhome.device.DeviceService;
import com.galdarix.uhome.infomation.remote.InformationService;
import com.galdarix.uhome.infomation.remote.QueryFeedBackInterFace;
import com.galdarix.uhome.purifier.content.CustomDialog;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.upgrade.UpdateManager;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserInfo;
import com.galdarix.uhome.utils.LogUtil;
import com.galdarix.uhome.utils.MyApplication;
import com.galdarix.uhome.utils.NetWorkUtil;
import com.galdarix.uhome.utils.WiperSwitch;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable row shares the single onClick dispatcher,
 * which picks its action by view id.
 */
public class SysSettingActivity extends Activity implements View.OnClickListener {

	private FrameLayout logout;
	private TextView titleTextView, versionTV;
	private ImageButton titleBackButton;
	private WiperSwitch pushButton;
	private CustomDialog customDialog;
	private RelativeLayout aboutLayout, deviceLayout, accountLayout, versionLayout, focusLayout;
	private LinearLayout mgUpLayout;
	private View divingView;
	private ImageView versionImg;
	private TextView versionInfo;

	/**
	 * True when a tap may be handled; onClick sets it false before dispatching, and the dialog
	 * callbacks or branches that stay on this screen set it back, otherwise taps are ignored until
	 * onResume.
	 */
	private boolean singleAnswer = true;

	/**
	 * Device MAC read in initView; an empty value means no bound device, which hides the device
	 * rows and makes logout finish UnbindHomePageActivity instead of HomePage. It is compared with
	 * equals directly, so it must not be null.
	 */
	private String devMac;

	// 微博登陆注册
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	/**
	 * Created lazily by the first startProcessBar call and reused for every later progress
	 * display.
	 */
	private AlertDialog proDialog = null;
	/**
	 * One listener instance, passed to the Sina logout request in thirdPartyLogout.
	 */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before initView and clickListener, since both use the view fields it
		// assigns and would hit null without it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_setting);

		findView();
		initView();
		clickListener();

		// Registers with the application-wide activity registry, the same registry logout uses to
		// finish the home screen.
		MyApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onResume() {
		// Re-enables taps when returning from a screen that onClick launched, such as about or the
		// account guide, because those branches leave the flag false.
		singleAnswer = true;
		super.onResume();
	}

	private void initView() {
		titleTextView.setText("系统设置");

		devMac = SharedPreferencesUtil.getPreference(getApplicationContext(), SharedConstant.DEV_SP_FILE_NAME,
				SharedConstant.DEV_SP_MAC);

		LogUtil.E("SYS Setting", "MAC " + devMac);

		// No stored MAC: the management group, account row, device row and divider are hidden
		// together.
		if (devMac.equals("")) {
			mgUpLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
			deviceLayout.setVisibility(View.GONE);
			divingView.setVisibility(View.GONE);
		}

		String isUpdate = SharedPreferencesUtil.getPreference(getApplicationContext(),
			SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_UPGRADE);

		String versionNameString = "";

		try {
			// If the package lookup fails, versionName stays empty and the label shows only its
			// prefix.
			versionNameString = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		versionInfo.setText("净化器版本" + versionNameString);

		// Only an exact match with the no-upgrade value hides the tip and dot and disables the
		// version row, so its click never reaches onClick; any other stored value shows them and
		// enables the row.
		if (isUpdate.equals(SharedConstant.APP_SP_NO_UPGRADE)) {
			versionTV.setVisibility(View.INVISIBLE);
			versionImg.setVisibility(View.INVISIBLE);

			versionLayout.setEnabled(false);
		}
		else {
			
			versionTV.setVisibility(View.VISIBLE);
			versionImg.setVisibility(View.VISIBLE);

			versionLayout.setEnabled(true);
		}

		// Built here, after the views, so the dialog helpers and click branches can use it; those
		// helpers still check for null.
		customDialog = new CustomDialog(this);

		// Weibo authorizer configured with the app key, redirect URL and requested scopes; the
		// SsoHandler built from it is what followSina uses when no valid token is stored.
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write," + "statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
	}

	protected void clickListener() {
		logout.setOnClickListener(this);
		titleBackButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		deviceLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		focusLayout.setOnClickListener(this);

		// The switch is made touchable, but its change listener below is empty, so toggling it
		// changes nothing else.
		pushButton.setWiperTouchable();
		pushButton.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			public void OnChanged(WiperSwitch WiperSwitch, boolean CheckState) {

			}
		});
	}

	protected void findView() {
		logout = (FrameLayout) findViewById(R.id.sys_setting_logout);
		titleTextView = (TextView) findViewById(R.id.title_text);
		titleBackButton = (ImageButton) findViewById(R.id.title_back);
		mgUpLayout = (LinearLayout) findViewById(R.id.sys_setting_up_mg);
		aboutLayout = (RelativeLayout) findViewById(R.id.sys_setting_about);
		deviceLayout = (RelativeLayout) findViewById(R.id.sys_setting_device_mg);
		accountLayout = (RelativeLayout) findViewById(R.id.sys_setting_account);
		versionLayout = (RelativeLayout) findViewById(R.id.sys_setting_version);
		focusLayout = (RelativeLayout) findViewById(R.id.sys_setting_focus);
		divingView = findViewById(R.id.sys_setting_diving);
		pushButton = (WiperSwitch) findViewById(R.id.sys_setting_push_switch);
		versionTV = (TextView) findViewById(R.id.sys_setting_version_tip);
		versionImg = (ImageView) findViewById(R.id.sys_setting_version_point);
		versionInfo = (TextView) findViewById(R.id.sys_setting_version_info);
	}

	@Override
	public void onClick(View v) {

		// Guard against repeated taps: while an action is pending, further taps are dropped.
		if (singleAnswer) {

			singleAnswer = false;

			switch (v.getId()) {
			case R.id.sys_setting_account:

				DeviceBase dBase = new DeviceBase(getApplicationContext());
				// The account guide needs a Wi-Fi connection specifically, not just any network;
				// when it opens, the flag stays false until onResume.
				if (dBase.isWifiConnect()) {
					Intent guideIntent = new Intent(SysSettingActivity.this, AccountManagementGuideActivity.class);
					startActivity(guideIntent);
				}
				else {
					showWIFIInvaluable();
				}

				break;

			case R.id.sys_setting_about:

				Intent intent = new Intent(getApplicationContext(), PurifierAboutActivity.class);
				startActivity(intent);

				break;

			case R.id.sys_setting_device_mg:

				if (NetWorkUtil.getnet(SysSettingActivity.this)) {

					String latitudeString = SharedPreferencesUtil.getPreference(getApplicationContext(),
							SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_LATITUDE);
					String longitudeString = SharedPreferencesUtil.getPreference(getApplicationContext(),
							SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_LONGITUDE);

					// Both stored coordinates must be non-empty to look up the city, and they must
					// parse as doubles or parseDouble throws NumberFormatException.
					if (!latitudeString.equals("") && !longitudeString.equals("")) {

						// The progress dialog stays up until the serviceStatus callback closes it.
						startProcessBar();

						InformationService information = new InformationService();
						// Only serviceStatus is acted on: 0 opens device management, 1 shows a
						// network-failure dialog, 2 shows a data-failure dialog, and any other
						// code just closes the progress dialog and re-enables taps.
						information.gainCityInfo(getApplicationContext(), Double.parseDouble(latitudeString),
								Double.parseDouble(longitudeString), new QueryFeedBackInterFace() {

									@Override
									public void serviceStatusAndData(int errorCode,
										HashMap<String, String> resultDatas) {

									}

									@Override
									public void serviceStatus(int errorCode) {

										stopProcessBar();
										singleAnswer = true;

										switch (errorCode) {
										case 0:
											Intent devIntent = new Intent(getApplicationContext(),
													DeviceManagementActivity.class);
											startActivity(devIntent);
											break;

										case 1:
											if (customDialog != null) {
												customDialog.showDialogFormTwo("提示", "网络故障,请重试",
													new CustomDialog.OnFormTwoCallBack() {

														@Override
														public void onConfirm() {
															customDialog.dismissDislog();
														}
													});
											}
											break;

										case 2:
											if (customDialog != null) {
												customDialog.showDialogFormTwo("提示", "数据获取失败,请重试",
													new CustomDialog.OnFormTwoCallBack() {

														@Override
														public void onConfirm() {
															customDialog.dismissDislog();
														}
													});
											}
											break;

										default:
											break;
										}
									}
								});
					}
					else {

						// Without coordinates, the stored city and district are blanked before
						// device management opens, so it does not show values left over from
						// before.
						SharedPreferencesUtil.savePreference(getApplicationContext(),
							SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_CITY, "");
						SharedPreferencesUtil.savePreference(getApplicationContext(),
							SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_DISTRICT, "");

						Intent devIntent = new Intent(getApplicationContext(), DeviceManagementActivity.class);
						startActivity(devIntent);
					}
				}
				else {
					showNetInvaluable();
				}

				break;

			case R.id.sys_setting_version:
				// The update check runs only with a network; getVersionDialog resets the flag
				// itself.
				if (NetWorkUtil.getnet(SysSettingActivity.this)) {
					getVersionDialog();
				}
				else {
					showNetInvaluable();
				}

				break;

			case R.id.sys_setting_focus:

				if (NetWorkUtil.getnet(SysSettingActivity.this)) {
					followSina();
					// Taps are re-enabled at once because the follow runs asynchronously; the
					// non-cancelable progress dialog covers the screen until a listener closes it.
					singleAnswer = true;
				}
				else {
					showNetInvaluable();
				}
				break;

			case R.id.sys_setting_logout:

				// The logout runs only on confirm; cancel dismisses the dialog and re-enables
				// taps.
				customDialog.showDialogFormOne("提示", "是否退出登录", new CustomDialog.OnFormOneCallBack() {

					@Override
					public void onConfirm() {

						singleAnswer = true;

						AccountService aService = new AccountService(getApplicationContext());
						// Confirm order: delete the stored user, finish the home screen matching
						// the device state, clear the static alarm array, and reset the upgrade
						// flag so the next session hides the marker. Then it opens login, signs
						// out of the third-party provider and finishes this screen.
						aService.deleteUserInfo();

						if (devMac.equals("")) {
							MyApplication.getInstance().finishActivity(UnbindHomePageActivity.class);
						}
						else {
							MyApplication.getInstance().finishActivity(HomePage.class);
						}

						DeviceService.alarmArray = null;

						SharedPreferencesUtil.savePreference(getApplicationContext(),
							SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_UPGRADE,
							SharedConstant.APP_SP_NO_UPGRADE);

						Intent intent = new Intent(SysSettingActivity.this, LoginActivity.class);
						startActivity(intent);

						thirdPartyLogout();

						finish();
					}

					@Override
					public void onCancle() {
						customDialog.dismissDislog();
						singleAnswer = true;
					}
				});

				break;

			case R.id.title_back:
				// The flag is not reset here because the screen is closing.
				finish();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Network-unavailable dialog; its confirm is what re-enables taps for the branches that call
	 * it.
	 */
	private void showNetInvaluable() {

		if (customDialog != null) {
			customDialog.showDialogFormTwo("提示", "网络不可用,请检查网络", new CustomDialog.OnFormTwoCallBack() {

				@Override
				public void onConfirm() {
					customDialog.dismissDislog();
					singleAnswer = true;
				}
			});
		}
	}

	/**
	 * Same message dialog, used when the account row finds no Wi-Fi; confirm re-enables taps.
	 */
	private void showWIFIInvaluable() {

		if (customDialog != null) {
			customDialog.showDialogFormTwo("提示", "网络不可用，请检查网络", new CustomDialog.OnFormTwoCallBack() {

				@Override
				public void onConfirm() {
					customDialog.dismissDislog();
					singleAnswer = true;
				}
			});
		}
	}

	/**
	 * 新浪微博关注逻辑
	 */
	public void followSina() {
		Toast.makeText(this, "关注中... 请稍等", Toast.LENGTH_SHORT).show();
		startProcessBar();
		// A stored token that is still valid is used at once; otherwise SSO authorization runs,
		// and its AuthListener saves the new token before following.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		if (accessToken != null && accessToken.isSessionValid()) {
			follow(accessToken);
		}
		else {
			mSsoHandler.authorize(new AuthListener());
		}
	}

	private void follow(Oauth2AccessToken accessToken) {
		FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
		// The same id is later compared with the response's "id" field to decide whether the
		// follow succeeded.
		friendshipsAPI.create(Long.valueOf("5320293198").longValue(), "示例空气官方", new FoucsRequestListener());
	}

	/**
	 * Every outcome except a valid token closes the progress dialog here; on success, closing is
	 * left to the follow request's listener.
	 */
	private class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);

			if (accessToken != null && accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
				follow(accessToken);
			}
			else {
				// When the returned bundle yields no valid token, its "code" value is shown, or an
				// empty string if it is absent.
				String code = values.getString("code", "");
				stopProcessBar();
				Toast.makeText(SysSettingActivity.this, "错误码Code:" + code, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onWeiboException(WeiboException e) {
			stopProcessBar();
			Toast.makeText(SysSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(SysSettingActivity.this, "取消微博关注", Toast.LENGTH_SHORT).show();
			stopProcessBar();
		}
	}

	/**
	 * Handles the follow request's reply; the progress dialog is closed first, whatever the
	 * response holds.
	 */
	private class FoucsRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {

			stopProcessBar();

			// An empty response closes the progress dialog but shows no toast.
			if (!TextUtils.isEmpty(response)) {

				try {
					LogUtil.E("focus", "关注结果" + response);
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("id");
					// Success only when the returned "id" equals the requested id; if the "id" key
					// is missing, getString throws JSONException and the failure toast is shown.
					if ("5320293198".equalsIgnoreCase(value)) {
						Toast.makeText(SysSettingActivity.this, "新浪第三方关注成功", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(SysSettingActivity.this, "新浪第三方关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					stopProcessBar();
					Toast.makeText(SysSettingActivity.this, "新浪第三方关注失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			stopProcessBar();
			Toast.makeText(SysSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * The stored token is cleared when "result" is "true" (any case) or when the SDK reports an
	 * exception; other replies, or unparsable ones, leave it in place.
	 */
	private class LogOutRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						// 清空当前Token
						AccessTokenKeeper.clear(SysSettingActivity.this);
						Toast.makeText(SysSettingActivity.this, "新浪第三方登录退出成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			AccessTokenKeeper.clear(SysSettingActivity.this);
			Toast.makeText(SysSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void thirdPartyLogout() {
		UserInfo uInfo = new UserInfo(getApplicationContext());

		// Provider logout runs only for the third-party names that LoginActivity stores, which start
		// with '0'. The character at index 10 then selects the provider: '1' QQ, '0' Sina, '2' WeChat
		// (toast only). Any other value does nothing.
		if (uInfo.userName.charAt(0) == '0') {
			// userName must be non-empty, and when it starts with '0' it must have at least 11
			// characters, or charAt throws StringIndexOutOfBoundsException.
			switch (uInfo.userName.charAt(10)) {
			case '1':
				Toast.makeText(SysSettingActivity.this, "QQ第三方应用退出开始", Toast.LENGTH_SHORT).show();
				// QQ logout creates a new Tencent instance with the app id and logs it out;
				// nothing here waits for a result.
				Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", SysSettingActivity.this);
				mTencent.logout(SysSettingActivity.this);
				break;

			case '0':

				Toast.makeText(SysSettingActivity.this, "新浪第三方应用退出开始", Toast.LENGTH_SHORT).show();
				// Sina logout sends the stored token; mLogoutListener handles the asynchronous
				// reply and clears the token.
				LogoutAPI api = new LogoutAPI(AccessTokenKeeper.readAccessToken(this));
				api.logout(mLogoutListener);

				break;

			case '2':

				Toast.makeText(SysSettingActivity.this, "微信第三方应用退出开始", Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}
		}
	}

	/**
	 * 开启进度条
	 */
	protected void startProcessBar() {
		// The dialog is reused, and its content view is set after show(), once the window exists,
		// so the progress layout replaces the default alert layout on each show.
		if (proDialog == null) {
			proDialog = new AlertDialog.Builder(this).create();
		}
		proDialog.setCancelable(false);
		proDialog.show();
		proDialog.getWindow().setContentView(R.layout.progress_dialog);
	}

	/**
	 * 关闭进度条
	 */
	protected void stopProcessBar() {
		// Does nothing if startProcessBar was never called.
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	/**
	 * 显示更新信息
	 */
	private void getVersionDialog() {

		String urlString = SharedPreferencesUtil.getPreference(getApplicationContext(),
				SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_UPGRADE_URL);

		// An empty stored upgrade URL means no update is available, so only a toast is shown.
		if (urlString.equals("")) {
			Toast.makeText(getApplicationContext(), "没有可用更新", Toast.LENGTH_SHORT).show();
		}
		else {
			
			UpdateManager upManager = new UpdateManager(SysSettingActivity.this, urlString);

			Point size = new Point();
			// The screen width in pixels is read from the default display and passed with 0 to
			// checkUpdateInfo.
			this.getWindowManager().getDefaultDisplay().getSize(size);

			upManager.checkUpdateInfo(0, size.x);
		}

		// Taps are re-enabled right away because UpdateManager shows its own UI, and the empty-URL
		// case ends with just a toast.
		singleAnswer = true;

	}

}
