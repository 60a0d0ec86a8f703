/*
 * Singleton client that talks to a cloud platform over HTTP for accounts, verification codes,
 * device binding, feedback and air-cleaner data. Each public method builds a URL from the base
 * URLs set by setBaseUrl, fills a body map and a header map carrying the static accessToken, and
 * hands them to a fresh HttpConnection. The asynchronous callback then either passes the raw
 * response on or parses its JSON, mapping retCode "00000" to a success code for the caller's
 * listener. loginPost stores the token in memory and in shared preferences, logout clears it, and
 * every token-bearing call reads it, so login has to finish before those calls can authenticate.
 * HttpConnection reports a transport failure with the literal result "fail", and each callback
 * tests for that string before parsing.
 */
package com.galdarix.uhome.network_adapter;

import android.content.Context;

import com.galdarix.uhome.device.DeviceAccountInfo;
import com.galdarix.uhome.network_adapter.HttpConnection.CallConnectionbackListener;
import com.galdarix.uhome.network_adapter.HttpConnection.CallInfobackListener;
import com.galdarix.uhome.network_adapter.HttpConnection.CallListInfobackListener;
import com.galdarix.uhome.network_adapter.HttpConnection.CallbackListener;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和开放平台进行交互的类。
 */
public class HaiErAirCloudClient {

	/**
	 * Root address with no path; loginPost, profileSubmit, logout and deviceLogin append their
	 * paths to it directly.
	 */
	private static String baseUrl;

	/**
	 * Root plus "/commonapp"; used by the user, verification, device, location and feedback calls.
	 */
	private static String commonBaseUrl;

	/**
	 * Resolves to the same path as commonBaseUrl; only gainUpGradInfo reads it.
	 */
	private static String systemBaseUrl;

	/**
	 * Root plus "/airCleaner"; used by the weather, solution, sieve and cleaned-capacity calls.
	 */
	private static String businessBaseUrl;

	static {
		// Runs once when the class loads, so all four URLs are set before any request. Each method
		// builds its URL string when it is called, so a later setBaseUrl affects only requests
		// started after it.
		setBaseUrl("http://203.0.113.10:40000");
	}

	/**
	 * The cloud's address, the one setting that every URL of this client derives from; tests and
	 * the start point it at the loopback replacement.
	 */
	public static void setBaseUrl(String url) {
		baseUrl = url;
		commonBaseUrl = url + "/commonapp";
		systemBaseUrl = url + "/commonapp";
		businessBaseUrl = url + "/airCleaner";
	}

	/**
	 * Public and not final, so any code can reassign it. The methods here write their sequence ids
	 * as literals in their URLs and bodies.
	 */
	public static String SEQUENCEID = "20140305102633000100";

	/**
	 * Shared by every caller because it is static. It is null until a login succeeds and "" after
	 * logout, and most requests send it as the "accessToken" header.
	 */
	private static String accessToken;

	/**
	 * Created eagerly when the class loads. The constructor is private, so this is the only
	 * instance; all of the client's state lives in static fields.
	 */
	private final static HaiErAirCloudClient instance = new HaiErAirCloudClient();

	public static HaiErAirCloudClient getInstance() {
		return instance;

	}

	private HaiErAirCloudClient() {

	}

	/**
	 * 和开放平台交互
	 * 
	 * @param userName
	 *            用户名
	 * @param callBack
	 *            回调函数
	 */
	public void loginPost(final Context context, String userName,
			String passwd, String accType, String loginType,
			String thirdpartyAppId, String thirdpartyAccessToken,
			final CallbackListener callBack) {
		// A new HttpConnection is created for every request; no connection object is shared
		// between calls.
		HttpConnection con = new HttpConnection();
		String url = baseUrl + "/security/userlogin";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// This sequence id differs from the "...000100" value that most other requests use.
		paramMap.put("sequenceId", "20140305102633000001");
		paramMap.put("accType", accType);
		paramMap.put("loginId", userName);
		paramMap.put("password", passwd);
		paramMap.put("thirdpartyAppId", thirdpartyAppId);
		paramMap.put("thirdpartyAccessToken", thirdpartyAccessToken);
		paramMap.put("loginType", loginType);

		// The header map is null, so no token is sent; this call is the one that obtains the
		// token.
		con.post(url, paramMap, null, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("loginPost", result);
				JSONObject object;
				try {
					// "fail" is passed on unchanged, so the caller sees either "fail" or a
					// retCode, never a parsed object.
					if (result.equals("fail")) {
						callBack.callBack(result);
					} else {
						object = new JSONObject(result);
						// Response headers arrive as a JSON string. getIgnoreCase matches the name
						// without regard to case, so "AccessToken" or "accesstoken" are found too.
						JSONObject headersobject = new JSONObject(headers);
						// The token and user id are stored only when retCode is "00000". Any other
						// code is still forwarded below, but nothing is saved.
						if (object.get("retCode").toString().equals("00000")) {
							// Kept in memory for the requests of this process. If the header is
							// absent, getIgnoreCase returns null and accessToken becomes null.
							accessToken = getIgnoreCase(headersobject,
									"accessToken");
							// Also written to preferences under APP_SP_TOKEN so the value outlives
							// the process.
							SharedPreferencesUtil
									.savePreference(
											context,
											SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
											SharedConstant.APP_SP_TOKEN,
											getIgnoreCase(headersobject,
													"accessToken"));
							// bindDevice and gainDeviceUser read this stored user id back: one for
							// its URL, the other to filter out the current user.
							SharedPreferencesUtil
									.savePreference(
											context,
											SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
											SharedConstant.APP_SP_CURRENT_USERID,
											object.get("userId").toString());
						}
						// The caller receives the bare retCode, for example "00000", whether the
						// login succeeded or not.
						callBack.callBack(object.get("retCode").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 注册
	 * 
	 * @param phoneNumeber
	 *            注册的手机号
	 * @param password
	 *            密码
	 * @param callBack
	 *            回调函数
	 */
	public void registerPost(final Context context, String phoneNumeber,
			String password, final CallbackListener callBack) {
		HttpConnection con = new HttpConnection();
		// The URL is built on commonBaseUrl, so it resolves to "<root>/commonapp/users/register".
		String url = commonBaseUrl + "/users/register";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Map<String, Object> userBase = new HashMap<String, Object>();
		// loginName and email are sent empty; the mobile number is the only identifier, with
		// accType "99" as in the verification calls.
		userBase.put("loginName", "");
		userBase.put("email", "");
		userBase.put("mobile", phoneNumeber);
		userBase.put("accType", "99");
		userBase.put("status", "1");
		Map<String, Object> registerUser = new HashMap<String, Object>();
		// The resulting body is {"registeruser":{"userBase":{...}},"password":...}.
		registerUser.put("userBase", userBase);
		paramMap.put("registeruser", registerUser);
		paramMap.put("password", password);
		Map<String, String> headersMap = new HashMap<String, String>();
		// An empty token header is sent, because a user who is still registering has no token.
		headersMap.put("accessToken", "");
		con.post(url, paramMap, headersMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				// The raw response, including "fail", goes to the caller unparsed.
				callBack.callBack(result);
			}

		});
	}

	/**
	 * 手机验证
	 * 
	 * @param context
	 *            上下文
	 * @param phoneNumeber
	 *            手机号码
	 * @param checkCode
	 *            uvcID
	 * @param callBack
	 *            回调函数
	 */
	public void activePost(final Context context, String phoneNumeber,
			String checkCode, final CallbackListener callBack) {
		HttpConnection con = new HttpConnection();
		// The code is placed in the path: checkCode "123456" gives
		// ".../commonapp/uvcs/123456/verify".
		String url = commonBaseUrl + "/uvcs/" + checkCode + "/verify";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginName", phoneNumeber);
		paramMap.put("validateType", "1");
		paramMap.put("validateScene", "1");
		// This class never writes APP_SP_CODE_TRANSACTIONID, so the value sent is whatever the
		// caller stored in preferences beforehand.
		paramMap.put("transactionId", SharedPreferencesUtil.getPreference(
				context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
				SharedConstant.APP_SP_CODE_TRANSACTIONID));
		paramMap.put("accType", "99");
		// Sent without a token header, like the other pre-login calls.
		con.post(url, paramMap, null, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				callBack.callBack(result);
			}

		});

	}

	/**
	 * 获取checkCode
	 * 
	 * @param context
	 *            上下文
	 * @param sendTo
	 *            发送的手机号
	 * @param callBack
	 *            回调函数
	 */
	public void gainVerificationCode(Context context, String sendTo,
			final CallbackListener callBack) {
		HttpConnection con = new HttpConnection();
		String url = commonBaseUrl + "/uvcs";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The same number goes out as both loginName and sendTo.
		paramMap.put("loginName", sendTo);
		paramMap.put("validateType", "1");
		paramMap.put("validateScene", "1");
		paramMap.put("sendTo", sendTo);
		paramMap.put("accType", "99");
		// No header map is passed, so no token is sent, and the response is forwarded raw.
		con.post(url, paramMap, null, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				callBack.callBack(result);
			}

		});
	}

	/**
	 * 提交用户信息
	 * 
	 * @param context
	 *            上下文
	 * 
	 * @param userId
	 *            用户ID
	 * @param name
	 *            昵称
	 * @param address
	 *            地址
	 * @param phone
	 *            电话
	 * @param headImg
	 *            头像上传返回的imageUrl
	 * @param callBack
	 *            回调
	 */
	@SuppressWarnings("unchecked")
	public void profileSubmit(Context context, final String userId,
			String name, String address, String phone, String headImg,
			final CallbackListener callBack) {
		HttpConnection con = new HttpConnection();
		// Built on baseUrl rather than commonBaseUrl, so the path has no "/commonapp" segment.
		String url = baseUrl + "/users/" + userId + "/profile";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// A raw Map is used here, which is why the method suppresses unchecked warnings. The body
		// becomes {"userProfile":{name,address,telephone,headImg}}.
		Map userProfile = new HashMap();
		userProfile.put("name", name);
		userProfile.put("address", address);
		userProfile.put("telephone", phone);
		userProfile.put("headImg", headImg);
		paramMap.put("userProfile", userProfile);

		Map<String, String> headerMap = new HashMap<String, String>();
		// The profile update is authorised by the in-memory token set by loginPost.
		headerMap.put("accessToken", accessToken);
		con.post(url, paramMap, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				callBack.callBack(result);
			}

		});

	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 *            上下文
	 */
	public void logout(final Context context) {
		HttpConnection con = new HttpConnection();
		String url = baseUrl + "/security/userlogout";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Carries its own sequence id, which is one digit longer than the others.
		paramMap.put("sequenceId", "201403051026330000099");

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		// The callback ignores result: the token and stored user id are cleared even when the
		// request failed or the server rejected it.
		con.post(url, paramMap, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("login", "exit success!");
				// Both preference keys are emptied so that a restart does not pick up the old
				// session.
				SharedPreferencesUtil.savePreference(context,
						SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
						SharedConstant.APP_SP_TOKEN, "");
				SharedPreferencesUtil.savePreference(context,
						SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
						SharedConstant.APP_SP_CURRENT_USERID, "");
				// Later requests therefore send an empty token header until the next successful
				// login.
				accessToken = "";
			}

		});

	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param LoginNameOrLoginId
	 *            loginNameOr登录名或者LoginId
	 */
	public void gainUserInfo(final Context context,
			String LoginNameOrLoginId, final CallInfobackListener callbackListener) {

		HttpConnection con = new HttpConnection();

		// The id goes in the path with fixed query values, for example
		// ".../users/abc?accType=99&idType=0".
		String url = commonBaseUrl + "/users/" + LoginNameOrLoginId
				+ "?accType=99&idType=0";

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		// Callback codes: 1 on transport failure, 2 when retCode is not "00000", 3 when userBase
		// or its status is missing, and 0 with a map of status, nick and ava.
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("userinfo", "get userinfo success!:" + "\n" + result);
				JSONObject object;
				if (result.equals("fail")) {
					callbackListener.callBack(1, null);
				} else {
					try {
						object = new JSONObject(result);
						if (object.get("retCode").toString().equals("00000")) {
							String status = "";
							String name = "";
							String headImg = "";
							JSONObject objUser;
							JSONObject objProfile;
							// If "user" is missing, the JSONException is caught below and no
							// callback is made.
							objUser = object.getJSONObject("user");
							JSONObject objBase;
							try {
								objBase = objUser.getJSONObject("userBase");

								status = objBase.getString("status");
							} catch (Exception e) {
								e.printStackTrace();
								callbackListener.callBack(3, null);
								return;
							}
							// The profile part is optional: if it or its fields are missing, nick
							// and ava stay "" and the call still reports 0.
							try {
								objProfile = objUser
										.getJSONObject("userProfile");
								headImg = objProfile.getString("headImg");
								name = objProfile.getString("name");
							} catch (Exception e) {
								e.printStackTrace();
							}

							HashMap<String, String> data = new HashMap<String, String>();
							data.put("status", status);
							data.put("nick", name);
							data.put("ava", headImg);
							callbackListener.callBack(0, data);
						} else {
							callbackListener.callBack(2, null);
						}
					} catch (JSONException e) {
						// An invalid JSON body or a missing retCode is only printed; the listener
						// is not called.
						e.printStackTrace();
					}
				}
			}

		});

	}

	/**
	 * 获取用户当前设备的mac地址
	 * 
	 * @param context
	 *            上下文
	 */
	public void gainUserDevices(final Context context, String userId,
			final CallInfobackListener callBack) {
		HttpConnection con = new HttpConnection();

		// type, subType and specialCode are sent empty; only the fixed typeIdentifier and sequence
		// id filter the device list.
		String url = commonBaseUrl + "/users/" + userId + "/devices?type="
				+ "&subType=" + "&specialCode=" + "&typeIdentifier="
				+ "111c12002400081021010000005a4e4b32303134303931313031000000000000"
				+ "&sequenceId=" + "20140305102633000100";

		LogUtil.D("devices", "url为：" + url);
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("devices", "get devices success!:" + result);
				try {
					if (result.equals("fail")) {
						callBack.callBack(1, null);
					} else {
						JSONObject object = new JSONObject(result);
						// Callback codes: 1 on transport failure, 3 when retCode is not "00000", 2
						// when the list is empty, and 0 with the device map.
						if (object.get("retCode").toString().equals("00000")) {

							JSONArray devicesArray = object
									.getJSONArray("devices");
							String mac;
							String name;
							JSONObject obj;
							JSONObject typeIdObj;
							JSONObject smartLinkObject;
							JSONObject versionObj;
							JSONObject location = null;
							int length = devicesArray.length();
							if (length < 1) {
								callBack.callBack(2, null);
							}else {
								// Only the first device in the array is read and reported; any
								// further entries are ignored.
								obj = devicesArray.getJSONObject(0);
								mac = obj.getString("mac");
								name = obj.getString("name");
								typeIdObj = obj.getJSONObject("type");
								
								// version.smartlink, type and status are required. If any is
								// missing, the JSONException skips the callback entirely.
								versionObj = obj.getJSONObject("version");
								smartLinkObject = versionObj
										.getJSONObject("smartlink");
								// isNull is true both for a missing key and for JSON null; in
								// either case latitude and longitude are reported as "".
								if (!obj.isNull("location")) {
									location = obj.getJSONObject("location");
								}

								String typeIdentifier = typeIdObj
										.getString("typeIdentifier");
								
								String smartLinkSoftwareVersion = smartLinkObject
										.getString("smartLinkSoftwareVersion");
								String smartLinkPlatform = smartLinkObject
										.getString("smartLinkPlatform");
								
								JSONObject statusObj = obj
										.getJSONObject("status");
								// The "online" field of the status object is reported as a string
								// under the key "online".
								String status = statusObj.getString("online");
								String longitude = "";
								String latitude = "";
								if (location != null) {
									longitude = location.getString("longitude");
									latitude = location.getString("latitude");
									LogUtil.E("devicelist", "long "
											+ longitude + " la " + latitude);
								}
								
								LogUtil.D("deviceRemoteInfo", "获取的信息为："
										+ mac + ";" + smartLinkSoftwareVersion
										+ ";" + smartLinkPlatform + ";" + status);
								
								HashMap<String, String> deviceInfo = new HashMap<String, String>();
								deviceInfo.put("mac", mac);
								deviceInfo.put("name", name);
								deviceInfo.put("typeIdentifier", typeIdentifier);
								deviceInfo.put("smartLinkSoftwareVersion", smartLinkSoftwareVersion);
								deviceInfo.put("smartLinkPlatform", smartLinkPlatform);
								deviceInfo.put("online", status);
								deviceInfo.put("latitude", latitude);
								deviceInfo.put("longitude", longitude);

								callBack.callBack(0, deviceInfo);
							}

						} else {
							callBack.callBack(3, null);
						}
					}
				} catch (JSONException e) {
					// A parse error here leaves the listener without a callback.
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 获取使用设备的用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param deviceId
	 *            设备的mac地址
	 * @param callbackListener
	 *            回调函数
	 */
	public void gainDeviceUser(final Context context, String deviceId,
			final CallListInfobackListener callbackListener) {
		HttpConnection con = new HttpConnection();
		// deviceId goes in the path, and the fixed sequence id goes in the query.
		String url = commonBaseUrl + "/devices/" + deviceId
				+ "/users?sequenceId=" + "20140305102633000100";
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);

		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("deviceusers", "get devices success!:" + result);
				try {
					if (result.equals("fail")) {
						callbackListener.callBack(1, null);
					}
					JSONObject obj = new JSONObject(result);
					// A retCode other than "00000" gives code 2; success gives code 0 with the
					// list.
					if (obj.get("retCode").toString().equals("00000")) {
						JSONArray userArray = obj.getJSONArray("users");
						int userQuality = userArray.length();
						ArrayList<DeviceAccountInfo> accountList = new ArrayList<DeviceAccountInfo>();

						for (int i = 0; i < userQuality; i++) {
							JSONObject user = userArray.getJSONObject(i);
							// With org.json, getString on a JSON null yields the text "null". That
							// is why the next check compares against "null" and falls back to
							// loginName.
							String userName = user.getString("mobile");
							if (userName.equals("null")) {
								userName = user.getString("loginName");
							}
							String userId = user.getString("id");
							DeviceAccountInfo account = new DeviceAccountInfo();
							// The current user id is read from preferences on every loop pass; it
							// was stored by loginPost.
							String currentUserId = SharedPreferencesUtil
									.getPreference(
											context,
											SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
											SharedConstant.APP_SP_CURRENT_USERID);
							// The logged-in user is skipped, so the list holds only the other
							// users of the device and may be empty with code 0.
							if (userId.equals(currentUserId)) {

							} else {
								account.setAccountName(userName);
								account.setAccouontUid(userId);
								accountList.add(account);
							}

						}

						callbackListener.callBack(0, accountList);
					} else {
						callbackListener.callBack(2, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 获取升级信息
	 * 
	 * @param context
	 *            上下文
	 * @param callbackListener
	 *            回调函数
	 */
	public void gainUpGradInfo(final Context context,
			final CallInfobackListener callbackListener) {
		HttpConnection con = new HttpConnection();
		// This is the only method built on systemBaseUrl.
		String url = systemBaseUrl + "/appVersion/" + "YOUR_APP_ID" + "/latest";
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);

		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("upgrad information", "gain successsuccess!:"
						+ result);
				JSONObject object;
				try {
					if (result.equals("fail")) {
						callbackListener.callBack(1, null);
					} else {
						object = new JSONObject(result);
						if (object.get("retCode").toString().equals("00000")) {
							HashMap<String, String> info = new HashMap<String, String>();
							// Callback 0 carries "version" and "url". The "url" entry is filled
							// from the response's "resId", not from a field named url.
							info.put("version", object.getString("version"));
							info.put("url", object.getString("resId"));
							callbackListener.callBack(0, info);

						} else {
							callbackListener.callBack(2, null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	public void gainLocations(final Context context,
			final CallInfobackListener callbackListener, double longitidue,
			double latitude) {
		// %f writes six decimals in the default locale: longitude 116.4 becomes "116.400000".
		String url = String
				.format("%s/locations?long=%f&lat=%f&sequenceId=20140501104201000001",
						commonBaseUrl, longitidue, latitude);
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		// The connection is created inline; the result handling matches the other calls: 1 on
		// "fail", 2 on a non-success retCode, 0 with the map.
		new HttpConnection().get(url, headerMap,
				new CallConnectionbackListener() {

					@Override
					public void callBack(String result, String headers) {
						LogUtil.E("provices gainlocations",
								"gain successsuccess!:" + result);
						JSONObject object;
						try {
							if (result.equals("fail")) {
								callbackListener.callBack(1, null);
							} else {
								object = new JSONObject(result);
								if (object.get("retCode").toString()
										.equals("00000")) {
									JSONObject locationObj = object
											.getJSONObject("location");
									JSONObject cityObj;
									JSONObject districtObj;
									// location.city and location.district are required; if either
									// is missing, the JSONException means no callback is made.
									cityObj = locationObj.getJSONObject("city");
									districtObj = locationObj
											.getJSONObject("district");
									String cityString = cityObj.getString(
											"name").toString();
									String disString = districtObj.getString(
											"name").toString();

									HashMap<String, String> info = new HashMap<String, String>();
									info.put("city", cityString);
									info.put("district", disString);
									callbackListener.callBack(0, info);
								} else {
									callbackListener.callBack(2, null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@SuppressWarnings("unchecked")
	public void bindDevice(Context context, String nickName, String brand,
			String model, String deviceMacAdress,
			String smartLinkDevfileVersion, String smartLinkPlatform,
			String smartLinkHardwareVersion, String smartLinkSoftwareVersion,
			String eProtocolVer, String cityCode,
			final CallbackListener callbackListener) {
		// The user id comes from preferences, where loginPost stored it, and not from a parameter.
		String url = commonBaseUrl
				+ "/users/"
				+ SharedPreferencesUtil.getPreference(context,
						SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
						SharedConstant.APP_SP_CURRENT_USERID) + "/devices";
		HttpConnection con = new HttpConnection();
		Map<String, Object> DeviceLocation = new HashMap<String, Object>();
		Map<String, Object> DeviceAttrs = new HashMap<String, Object>();
		Map<String, Object> SmartLinkVersion = new HashMap<String, Object>();
		Map<String, Object> DeviceVersion = new HashMap<String, Object>();
		Map<String, Object> DeviceType = new HashMap<String, Object>();
		Map<String, Object> bindDevice = new HashMap<String, Object>();
		// The server receives a "devices" array that always holds exactly one device built from
		// the parameters.
		List<Object> devices = new ArrayList<Object>();
		Map<String, Object> device = new HashMap<String, Object>();

		device.put("id", deviceMacAdress);
		device.put("mac", deviceMacAdress);
		device.put("name", nickName);
		DeviceAttrs.put("brand", brand);
		DeviceAttrs.put("model", model);
		// type is fixed at "34", and subType and specialCode are sent as the literal words
		// "subType" and "specialCode".
		DeviceType.put("type", "34");
		DeviceType.put("subType", "subType");
		DeviceType.put("specialCode", "specialCode");
		DeviceType
				.put("typeIdentifier",
						"111c12002400081021010000005a4e4b32303134303931313031000000000000");
		// SmartLinkVersion is attached before it is filled. The map is stored by reference, so the
		// entries added next are still part of the body.
		DeviceVersion.put("smartlink", SmartLinkVersion);
		SmartLinkVersion.put("smartLinkSoftwareVersion",
				smartLinkSoftwareVersion);
		SmartLinkVersion.put("smartLinkHardwareVersion",
				smartLinkHardwareVersion);
		SmartLinkVersion.put("smartLinkDevfileVersion",
				smartLinkDevfileVersion);
		SmartLinkVersion.put("smartLinkPlatform", smartLinkPlatform);

		DeviceVersion.put("eProtocolVer", eProtocolVer);
		// Binding sends only cityCode as location, whereas modifyDeviceInfo sends latitude and
		// longitude.
		DeviceLocation.put("cityCode", cityCode);
		device.put("location", DeviceLocation);
		device.put("version", DeviceVersion);
		device.put("attrs", DeviceAttrs);
		device.put("type", DeviceType);
		devices.add(device);
		bindDevice.put("devices", devices);

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.post(url, bindDevice, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("provices information", "gain successsuccess!:"
						+ result);
				if (result.equals("fail")) {
					callbackListener.callBack(result);
				}
				JSONObject object;
				try {
					object = new JSONObject(result);
					// The caller gets "00000" on success and "00001" for any other retCode, so the
					// server's own code is not passed on.
					if (object.get("retCode").toString().equals("00000")) {
						callbackListener.callBack("00000");
					} else {
						callbackListener.callBack("00001");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	public void unBindDevice(Context context, String userId, String macAdress,
			final CallbackListener callbackListener) {
		// userId appears in both the path and the query: userId "u1" and mac "AA" give
		// ".../users/u1/devices/AA?sequenceId=...&userIds=u1".
		String url = commonBaseUrl + "/users/" + userId + "/devices/"
				+ macAdress + "?sequenceId=20140305102633000100"
				+ "&userIds=" + userId;
		HttpConnection con = new HttpConnection();
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		// Sent as an HTTP DELETE with the token header. The results map as in bindDevice: "00000"
		// or "00001".
		con.delete(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("devices", "delete devices success!:" + result);
				if (result.equals("fail")) {
					callbackListener.callBack(result);
				}
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.get("retCode").toString().equals("00000")) {
						callbackListener.callBack("00000");
					} else {
						callbackListener.callBack("00001");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void modifyDeviceInfo(Context context, String nickName,
			String brand, String model, String deviceMacAdress,
			String smartLinkDevfileVersion, String smartLinkPlatform,
			String smartLinkHardwareVersion, String smartLinkSoftwareVersion,
			String eProtocolVer, String latitude, String longitude,
			final CallbackListener callBack) {
		// The device is addressed by MAC alone, with no user id in the path.
		String url = commonBaseUrl + "/devices/" + deviceMacAdress;
		HttpConnection con = new HttpConnection();
		Map<String, Object> DeviceLocation = new HashMap<String, Object>();
		Map<String, Object> DeviceAttrs = new HashMap<String, Object>();
		Map<String, Object> SmartLinkVersion = new HashMap<String, Object>();
		Map<String, Object> DeviceVersion = new HashMap<String, Object>();
		Map<String, Object> DeviceType = new HashMap<String, Object>();
		Map<String, Object> bindDevice = new HashMap<String, Object>();
		Map<String, Object> device = new HashMap<String, Object>();

		device.put("id", deviceMacAdress);
		device.put("mac", deviceMacAdress);
		device.put("name", nickName);
		DeviceAttrs.put("brand", brand);
		DeviceAttrs.put("model", model);
		DeviceType.put("type", "34");
		DeviceType.put("subType", "subType");
		DeviceType.put("specialCode", "specialCode");
		DeviceType
				.put("typeIdentifier",
						"111c12002400081021010000005a4e4b32303134303931313031000000000000");
		DeviceVersion.put("smartlink", SmartLinkVersion);
		SmartLinkVersion.put("smartLinkSoftwareVersion",
				smartLinkSoftwareVersion);
		SmartLinkVersion.put("smartLinkHardwareVersion",
				smartLinkHardwareVersion);
		SmartLinkVersion.put("smartLinkDevfileVersion",
				smartLinkDevfileVersion);
		SmartLinkVersion.put("smartLinkPlatform", smartLinkPlatform);

		DeviceVersion.put("eProtocolVer", eProtocolVer);
		// Location here is latitude and longitude as strings, unlike the cityCode that bindDevice
		// sends.
		DeviceLocation.put("longitude", longitude);
		DeviceLocation.put("latitude", latitude);
		device.put("location", DeviceLocation);
		device.put("version", DeviceVersion);
		device.put("attrs", DeviceAttrs);
		device.put("type", DeviceType);
		// The body wraps a single "device" object, not the one-element "devices" array used for
		// binding.
		bindDevice.put("device", device);

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		// Sent as an HTTP PUT; the reply is mapped to "00000" or "00001" as in bindDevice.
		con.put(url, bindDevice, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("provices information", "gain successsuccess!:"
						+ result);
				if (result.equals("fail")) {
					callBack.callBack("fail");
				}
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.get("retCode").toString().equals("00000")) {
						callBack.callBack("00000");
					} else {
						callBack.callBack("00001");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 设备重新命名
	 * 
	 * @param context
	 *            上下文
	 * @param newName
	 *            新名称
	 * @param macAdress
	 *            设备mac地址
	 */
	@SuppressWarnings("unchecked")
	public void renameDevice(Context context, String newName, String userId,
			String macAdress, final CallbackListener callBack) {
		HttpConnection con = new HttpConnection();

		// Example: userId "u1" and mac "AA" give ".../users/u1/devices/AA/name".
		String url = commonBaseUrl + "/users/" + userId + "/devices/"
				+ macAdress + "/name";
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("name", newName);
		paraMap.put("sequenceId", "20140305102633000100");
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		// A PUT with the new name and a sequence id in the body; the reply is mapped to "00000" or
		// "00001".
		con.put(url, paraMap, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("devices", "modify device name success!:" + result);
				if (result.equals("fail")) {
					callBack.callBack("fail");
				}
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.get("retCode").toString().equals("00000")) {
						callBack.callBack("00000");
					} else {
						callBack.callBack("00001");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 获取室外天气情报
	 * 
	 * @param context
	 *            上下文
	 * @param longitidue
	 *            经度
	 * @param latitidue
	 *            纬度
	 */
	public void gainOutdoorWeather(Context context, double longitidue,
			double latitidue, final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// Doubles are concatenated with Double.toString: 116.4 becomes "long=116.4", not the
		// six-decimal form used by gainLocations.
		String url = businessBaseUrl + "/outdoorWeather?" + "long=" + longitidue
				+ "&lat=" + latitidue;
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("weater", "get outdoorWeater success!:" + result);
				// The raw response, including "fail", is passed to the caller without parsing.
				back.callBack(result);
			}

		});
	}

	@SuppressWarnings("unchecked")
	public void commitFeedBack(Context context, String title, String content,
			String userId, final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// The sequence id goes in the query string rather than in the body.
		String url = commonBaseUrl + "/apps/" + "YOUR_APP_ID" + "/feedbacks?"
				+ "sequenceId=20140305102633000100";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		Map<String, Object> feedback = new HashMap<String, Object>();
		// feedback is attached before it is filled; because it is held by reference, creator,
		// title and content still appear in the body.
		paramMap.put("feedback", feedback);
		feedback.put("creator", userId);
		feedback.put("title", title);
		feedback.put("content", content);

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.post(url, paramMap, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("feedback", "post feedback success!:" + result);
				back.callBack(result);
			}

		});
	}

	public void queryFeedBackInfo(Context context, String userId,
			final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// One request asks for page 1 with a page size of 1000, so at most 1000 entries come back;
		// the response is forwarded raw.
		String url = commonBaseUrl + "/apps/" + "YOUR_APP_ID" + "/feedbacks/"
				+ userId + "/" + "info?pageIndex=1&pageSize=1000";
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("feedback", "gain feedback info success" + result);
				back.callBack(result);
			}

		});
	}

	@SuppressWarnings("unchecked")
	public void deviceLogin(Context context, String userId,
			final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// Built on baseUrl, like login.
		String url = baseUrl + "/pms/aas/YOUR_APP_ID/assignAdapter";

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("id", userId);
		// The ip field is fixed at the loopback address and does not depend on the device.
		paramMap.put("ip", "127.0.0.1");

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.post(url, paramMap, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				JSONObject object;
				try {
					// The listener gets "fail", "00001", or on success the adapter uri itself, so
					// callers tell success apart by the value not being one of those two.
					if (result.equals("fail")) {
						back.callBack("fail");
					} else {
						object = new JSONObject(result);
						if (object.get("retCode").toString().equals("00000")) {
							// appAdapter must be a JSON object; its "uri" string is what the
							// caller receives.
							String remoteInfo = ((JSONObject) object
									.get("appAdapter")).getString("uri");
							back.callBack(remoteInfo);
						} else {
							back.callBack("00001");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void gainSolution(Context context, double pmValue,
			final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// The PM2.5 value is sent as a double: 75 becomes "pm25=75.0".
		String url = businessBaseUrl + "/toGetSolution?" + "pm25=" + pmValue;
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("solution", "get solution success!:" + result);
				back.callBack(result);
			}

		});
	}

	public void gainSolutionAndAirKnowledgeDetail(Context context,
			int id, int type, final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// Both ints are written in decimal: id 3 and type 1 give "?id=3&type=1".
		String url = businessBaseUrl
				+ "/toGetSolutionAndAirKnowledgeDetail?" + "id=" + id + "&type="
				+ type;
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("gainSolutionAndAirKnowledgeDetail",
						"get gainSolutionAndAirKnowledgeDetail success!:"
								+ result);
				back.callBack(result);
			}

		});
	}

	public void sieveUsageSuggestion(Context context, final String mac,
			final CallbackListener back) {
		HttpConnection con = new HttpConnection();
		// The MAC is appended to the query as given; the response is forwarded raw.
		String url = businessBaseUrl + "/sieveUsageSuggestion?" + "mac=" + mac;
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("sieveUsageSuggestion",
						"get sieveUsageSuggestion success!:" + result);
				back.callBack(result);
			}

		});
	}

	public void gainCleanAirCount(Context context, final String mac,
			final CallInfobackListener back) {
		HttpConnection con = new HttpConnection();
		// Same pattern as sieveUsageSuggestion, but the reply is parsed.
		String url = businessBaseUrl + "/getCleanedCapacity?" + "mac=" + mac;
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("accessToken", accessToken);
		con.get(url, headerMap, new CallConnectionbackListener() {

			@Override
			public void callBack(String result, String headers) {
				LogUtil.E("getCleanedCapacity",
						"get getCleanedCapacity success!:" + result);
				try {
					// retCode is not checked. A "fail" result is not JSON, so parsing throws and
					// the caller gets code 1; otherwise the result is 0 with the value under
					// "filter".
					String filterTime = new JSONObject(result)
							.getString("cleanedCapacity");
					HashMap<String, String> filterTimeMap = new HashMap<String, String>();
					filterTimeMap.put("filter", filterTime);
					back.callBack(0, filterTimeMap);
				} catch (JSONException e) {
					e.printStackTrace();
					back.callBack(1, null);
				}
			}

		});
	}

	/**
	 * 封装一个JSONObject的get方法，实现不区分大小写参数的效果
	 * 
	 * @param json
	 * @param key
	 * @return 注意：如果key不存在则返回 null， 如果多个key同时匹配，则返回第一个对应的值
	 */
	private String getIgnoreCase(JSONObject json, String key) {

		try {
			// Keys are scanned in the object's iteration order, and the first case-insensitive
			// match wins.
			Iterator<String> it = json.keys();

			// 遍历jsonobject
			while (it.hasNext()) {
				String jsonKey;
				jsonKey = it.next();
				// 判断是否含有指定key（不区分大小写）
				if (jsonKey.equalsIgnoreCase(key)) {
					// 含有key时返回对应的值
					return json.get(jsonKey).toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when no key matches, or when reading a matched value throws.
		return null;
	}

}
