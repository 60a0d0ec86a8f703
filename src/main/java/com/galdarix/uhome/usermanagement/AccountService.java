/*
 * Runs account operations (registration, verification codes, activation, login, nick change and
 * profile lookup) through the HaiErAirCloudClient singleton, handing it a listener each time. Each
 * reply is turned into an int status passed to a UserStatusInterface callback. Shared preferences
 * tie the steps together: the nick and profile calls read the current user ID stored under
 * APP_SP_CURRENT_USERID. A transaction ID saved by the verification-code request is cleared once
 * registration succeeds. Status numbers differ from method to method, so callers must read each
 * method's own mapping.
 */
package com.galdarix.uhome.usermanagement;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdarix.uhome.network_adapter.HaiErAirCloudClient;
import com.galdarix.uhome.network_adapter.HttpConnection;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountService {
	
	/**
	 * Replaced on every changeUserPicture call; holds the image being processed.
	 */
	private PhotoHandler photoHandler;
	private Context context;
	
	public AccountService(Context context){
		this.context = context;
	}
	
	/**
	 * Receives the outcome of each request. In every method that can report success, status 0
	 * means success; data carries an extra string (the new nick or the profile status) or null.
	 */
	public static interface UserStatusInterface{
		public void serviceStatus(int status, String data);
	}
	
	/**
	 * 删除本地存储的用户信息
	 */
	public void  deleteUserInfo(){
		// Clears these values by writing empty strings rather than removing the keys, so later
		// reads see "" for password, auto-login, nick and photo; other keys in the user file stay
		// as they are.
		SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PASSWD, "");
		SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_AUTO_LOGIN, "");
		SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_NICK, "");
		SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PHOTO, "");
		
	}
	
	
	/**
	 * 修改用户昵称：提交到用户资料，成功后保存在本地
	 * Status 0 with the nick once the cloud took it, 1 when the request failed, 2 when the cloud
	 * refused it.
	 * 
	 * @param nick 改变名称
	 * @param back 回调函数
	 */
	public void changeUserNick(final String nick, final UserStatusInterface back){
		// Reads the user ID saved in the app configuration file; the nick is submitted under this
		// ID with the other profile fields left empty.
		String userID = SharedPreferencesUtil.getPreference(context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CURRENT_USERID);
		HaiErAirCloudClient.getInstance().profileSubmit(context, userID, nick, "", "", "", new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				// The client reports a failed request as the literal string "fail" instead of
				// JSON, so this check must come before parsing.
				if(result.equals("fail")){
					back.serviceStatus(1, null);
					return;
				}
				try {
					// Only retCode "00000" counts as accepted, and only then is the nick cached
					// locally, so the stored nick never runs ahead of the cloud.
					if(new JSONObject(result).getString("retCode").equals("00000")){
						SharedPreferencesUtil.savePreference(context, SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_NICK, nick);
						back.serviceStatus(0, nick);
						return;
					}
				} catch (JSONException e) {
					LogUtil.E("AccountLog","修改昵称失败 " + e.toString());
				}
				// Reached both when retCode has another value and when the reply is not valid JSON
				// or lacks retCode; both cases give status 2.
				back.serviceStatus(2, null);
			}
		});
	}
	
	/**
	 * 修改用户头像
	 * 
	 * @param bMap 头像图片文件
	 * @param back 回调函数
	 */
	public void changeUserPicture(Bitmap bMap, UserStatusInterface back){
		// The three steps run in a fixed order: round crop, then compress and transcode, then save
		// as a stream.
		photoHandler = new PhotoHandler(bMap);
		photoHandler.transferToRound();//转换为圆形图片
		
		photoHandler.compressAndTranscode();//压缩并转码
		
		photoHandler.saveAsStream();//以流的形式保存
		
		// Status 1 is sent every time once the three steps return, so callers never get 0 from
		// this method.
		back.serviceStatus(1, null);
	}
	
	
	/**
	 * 注册新用户
	 * 
	 * @param userID 用户名
	 * @param passwd 密码
	 * @param back 回调函数
	 */
	public void regAccount(String userID,String passwd,final UserStatusInterface back){
		// registerPost takes the password before the user ID.
		HaiErAirCloudClient.getInstance().registerPost(context, passwd, userID, new HttpConnection.CallbackListener() {
			
			@Override
			public void callBack(String result) {
				// A "fail" reply is the only path to status 5.
				if(result.equals("fail")){
					back.serviceStatus(5, null);
				}else{
				
					JSONObject obj = null;
					try {
						obj = new JSONObject(result);
						// Status mapping: retCode "00000" gives 0, "22115" gives 1, "22105" gives
						// 3 and "22100" gives 4; any other code gives 99.
						if(obj.get("retCode").toString().equals("00000")){
			   			 	// Clears the transaction ID that toGetVerificationCodeAgain saved, so
			   			 	// it is not left over after this registration.
			   			 	SharedPreferencesUtil.savePreference(context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CODE_TRANSACTIONID, "");
			   			 	back.serviceStatus(0, null);
			   		 	}else if(obj.get("retCode").toString().equals("22115")){
			   		 		back.serviceStatus(1, null);
			   		 	}else if(obj.get("retCode").toString().equals("22105")){
			   		 		back.serviceStatus(3, null);
			   		 	}else if(obj.get("retCode").toString().equals("22100")){
			   		 		back.serviceStatus(4, null);
			   		 	}else{
			   		 		back.serviceStatus(99, null);
			   		 	}
					
					} catch (Exception e) {
						
						LogUtil.E("AccountLog","注册失败，请稍后重试 " + e.toString());
						// Catches any Exception, including a JSONException from unparsable text or
						// a missing retCode, and reports 99 just as for an unknown code.
						back.serviceStatus(99, null);
					}
					
				}
			}
		});
	}
	
	
	/**
	 * 重新发送激活码
	 * @param phoneNumber 电话号码
	 * @param back 回调函数
	 */
	public void toGetVerificationCodeAgain(String phoneNumber,final UserStatusInterface back){
		// Statuses: 99 when the request failed, 0 on retCode "00000", 1 on "22101", and 3 on any
		// other code or an unparsable reply.
		HaiErAirCloudClient.getInstance().gainVerificationCode(context, phoneNumber, new HttpConnection.CallbackListener() {			
			@Override
			public void callBack(String result) {
				try {
					LogUtil.E("VerificationCode", result);
					if(result.equals("fail")){
			   		 		back.serviceStatus(99, null);
			   		}else{
					
			   		 	JSONObject obj = new JSONObject(result);
			   		 	if(obj.get("retCode").toString().equals("00000")){
			   		 		// Saves the server's transactionId in the app configuration file for
			   		 		// regAccount to clear later. If the reply lacks transactionId, get
			   		 		// throws before anything is saved, and status 3 is reported instead of
			   		 		// 0.
			   		 		SharedPreferencesUtil.savePreference(context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CODE_TRANSACTIONID, obj.get("transactionId").toString());
			   		 		back.serviceStatus(0, null);
			   		 	}else if(obj.get("retCode").toString().equals("22101")){
			   		 		back.serviceStatus(1, null);
			   		 	}else{
			   		 		back.serviceStatus(3, null);
			   		 	}
			   		}	
				} catch (JSONException e) {
					e.printStackTrace();
					
					back.serviceStatus(3, null);
				}
			}
		});
	}
	
	
	/**
	 * 验证账号
	 * @param phoneNumber 电话号码
	 * @param vCode 验证码
	 * @param back 回调函数
	 */
	public void verificationAcount(String phoneNumber, String vCode ,final UserStatusInterface back){
		// Statuses: 99 when the request failed, 0 on retCode "00000", 1 on any other code, and 2
		// when the reply cannot be parsed or lacks retCode.
		HaiErAirCloudClient.getInstance().activePost(context, phoneNumber, vCode, new HttpConnection.CallbackListener() {
			
			@Override
			public void callBack(String result) {
				if(result.equals("fail")){
					back.serviceStatus(99, null);
				}else{
				
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						if(obj.get("retCode").toString().equals("00000")){
				   		 	back.serviceStatus(0, null);
						}
						else
						{	
				   		 	back.serviceStatus(1, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						back.serviceStatus(2, null);
					}	
				}
			}
		});
	}
	
	
	/**
	 * 自动登陆
	 * @param uInfo 用户信息
	 * @param back 回调函数
	 */
	public void autoLogin(UserInfo uInfo, final UserStatusInterface back){
		// Auto and manual login share one network path and one status mapping; nothing else tells
		// them apart.
		networkLogin(uInfo,back);
	}
	
	
	/**
	 * 手动登陆
	 * @param uInfo 用户信息
	 * @param back 回调函数
	 */
	public void manualLogin(UserInfo uInfo, final UserStatusInterface back){
		networkLogin(uInfo,back);
	}
	
	
	/**
	 * 网络登陆
	 * @param uInfo 用户信息
	 * @param back 回调函数
	 */
	protected void networkLogin(UserInfo uInfo,final UserStatusInterface back){
		// Logs in with the fixed arguments "99" and "1" and an empty app ID and token. In the same
		// positions, thirdPartLogin passes its type, "0" and the third-party credentials.
		HaiErAirCloudClient.getInstance().loginPost(context, uInfo.userName, uInfo.passWord, "99", "1", "", "", new HttpConnection.CallbackListener() {			
			@Override
			public void callBack(String result) {
				LogUtil.E("LoginLog", result);
				// Unlike the other replies here, the loginPost result is compared directly as a
				// code string rather than parsed as JSON: "00000" gives 0, "fail" gives 3, "22109"
				// gives 1 and anything else gives 2.
				if(result.equals("00000")){
					back.serviceStatus(0, null);				
					
				}else if(result.equals("fail")){
					back.serviceStatus(3, null);
				}else if(result.equals("22109")){
					back.serviceStatus(1, null); 
				}else {
					back.serviceStatus(2, null); 
				}
			}
		});
	}
	
	
	/**
	 * 第三方登陆
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param appId 登陆第三方ID
	 * @param appToken 登陆第三方token
	 * @param thirdPartyType 第三方类型
	 * @param back 回调函数
	 */
	public void thirdPartLogin(String userName, String passWord, String appId, String appToken,String thirdPartyType,final UserStatusInterface back){
		// Same status mapping as networkLogin; only the login type, the "0" flag and the app
		// credentials differ.
		HaiErAirCloudClient.getInstance().loginPost(context, userName, passWord, thirdPartyType, "0", appId, appToken, new HttpConnection.CallbackListener() {			
			@Override
			public void callBack(String result) {
				LogUtil.E("LoginLog", result);
				if(result.equals("00000")){
					back.serviceStatus(0, null);				
					
				}else if(result.equals("fail")){
					back.serviceStatus(3, null);
				}else if(result.equals("22109")){
					back.serviceStatus(1, null); 
				}else {
					back.serviceStatus(2, null); 
				}
			}
		});
	}
	
	
	
	/**
	 * 本地登陆，暂未实现
	 * @param uInfo 用户信息
	 * @param back 回调函数
	 */
	public void localLogin(UserInfo uInfo, UserStatusInterface back){
	}
	
	/**
	 * 获取激活状态，目前该函数为空
	 * @param back 回调函数
	 */
	public String getActivation(UserStatusInterface back){
		// Returns an empty string without using the callback, so back is never invoked.
		return "";
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @param info 用户信息结构体
	 * @param back 回调函数
	 * 
	 */
	public void getAccoutInfo(final UserInfo info, final UserStatusInterface back){
		// The stored current user ID, not the info argument, picks the account; info is only
		// written to.
		String userID = SharedPreferencesUtil.getPreference(context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CURRENT_USERID);
		 
		 
		 HaiErAirCloudClient.getInstance().gainUserInfo(context, userID, new HttpConnection.CallInfobackListener() {
			
			@Override
			public void callBack(int result,HashMap<String, String> userInfo) {
				LogUtil.E("getAccoutInfo","gainUserInfo " + result);
				// Here gainUserInfo reports an int result: 0 means success, 1 passes through as
				// status 1, and any other value becomes 2.
				if(result == 0){
					
					String nick = userInfo.get("nick");
					String ava = userInfo.get("ava");
					String status = userInfo.get("status");
					// Empty profile fields do not overwrite what info already holds. For example,
					// nick "" with ava "x.png" updates only userPhoto.
					if(!nick.equals("")){
	   		 		
						info.nick = userInfo.get("nick");
					}
					if(!ava.equals("")){
	   		 		
						info.userPhoto = userInfo.get("ava");
					}
					// The profile status string goes to the callback as data, while nick and photo
					// reach the caller through the changed info object.
					back.serviceStatus(0, status);
				}else if(result == 1){
					
					back.serviceStatus(1, null);
					
				}else{
					
					back.serviceStatus(2, null);
				}
			}
		});
	}
	
}
