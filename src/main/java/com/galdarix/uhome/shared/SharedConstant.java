/*
 * Names the SharedPreferences files and the keys kept in them. One file holds the user's login
 * state, one holds app run data such as token, user id and upgrade choice, and one holds device
 * data such as MAC, name, city and filter usage time. The three upgrade values are strings, so
 * they can be stored like any other preference value.
 */
package com.galdarix.uhome.shared;

/**
 * All fields are static but not final, so each is one shared value, and any assignment to it
 * changes it for every reader. They are grouped by prefix: SP_ for the user file, APP_SP_ for the
 * run-data file and DEV_SP_ for the device file, each group starting with its file-name constant.
 */
public class SharedConstant {

	/**
	 * 用户记录登录状的SharedFile名称
	 */
	public static String SP_USER_FILE_NAME = "user_info";

	/**
	 * 用户记住登录状态的标识
	 */
	public static String SP_AUTO_LOGIN = "auto_login";
	/**
	 * 用记录登录id的标识
	 */
	public static String SP_LOGIN_ID = "login_ID";
	/**
	 * 用记录登录密码的标识
	 */
	public static String SP_PASSWD = "pwd";
	/**
	 * 用记录登录昵称的标识
	 */
	public static String SP_NICK = "nick";

	/**
	 * 用记录用户头像的标识
	 */
	public static String SP_PHOTO = "user_photo";
	
	/**
	 * 保存app运行数据
	 */
	public static String APP_SP_CONFIGATION_FILE_NAME = "app_sp_configation_file_name";
	/**
	 * 保存app运行数据的网络客户端id
	 */
	public static String APP_SP_NETWORK_CLINET_ID = "app_network_client_id";
	/**
	 * 保存app运行数据的token
	 */
	public static String APP_SP_TOKEN = "app_sp_accesstoken";
	/**
	 * 保存app运行数据的用户id
	 */
	public static String APP_SP_CURRENT_USERID = "app_sp_current_userid";
	/**
	 * 保存app运行数据的短信验证的交易id
	 */
	public static String APP_SP_CODE_TRANSACTIONID = "app_sp_code_transactionId";
	/**
	 * 保存应用是否初始化标志
	 */
	public static String APP_SP_INIT = "app_sp_init";
	/**
	 * 保存app运行数据是否要升级
	 */
	public static String APP_SP_UPGRADE = "app_sp_upgrade";
	/**
	 * 保存app运行数据升级的地址
	 */
	public static String APP_SP_UPGRADE_URL = "";
	/**
	 * 保存app运行数据不进行升级
	 */
	public static String APP_SP_NO_UPGRADE = "0";
	/**
	 * 保存app运行数据现在进行升级
	 */
	public static String APP_SP_UPGRADE_NOW = "1";
	/**
	 * 保存app运行数据下次再说升级标志
	 */
	public static String APP_SP_UPGRADE_LATER = "2";
	
	/**
	 * 设备信息sharedperference的名字
	 */
	public static String DEV_SP_FILE_NAME = "dev_info";
	/**
	 * 设备mac地址的标识
	 */
	public static String DEV_SP_MAC = "dev_mac";
	/**
	 * 设备名字的标识
	 */
	public static String DEV_SP_NAME = "dev_name";
	/**
	 * 设备城市纬度的标识
	 */
	public static String DEV_SP_LATITUDE = "dev_latitude";
	/**
	 * 设备城市经度的标识
	 */
	public static String DEV_SP_LONGITUDE = "dev_longitude";
	/**
	 * 设备城市的信息的标识
	 */
	public static String DEV_SP_CITY = "dev_city";
	/**
	 * 设备城市的区信息的标识
	 */
	public static String DEV_SP_DISTRICT = "dev_district";
	/**
	 * 设备SmartLinkPlatform的标识
	 */
	public static String DEV_SP_SMARTLINKPLATFORM = "dev_smartlinkplatform";
	/**
	 * 设备SmartLinkSoftwareVersion的标识
	 */
	public static String DEV_SP_SMARTLINKSOFTWAREVERSION = "dev_softwareversion";
	/**
	 * 设备SmartLinkHardwareVersion的标识
	 */
	public static String DEV_SP_SMARTLINKHARDWAREVERSION = "dev_hardwareversion";
	/**
	 * 设备DevFileVersion的标识
	 */
	public static String DEV_SP_DEVFILEVERSION = "dev_devfileversion";
	/**
	 * 设备EProtocol的标识
	 */
	public static String DEV_SP_EPROTOCOL = "dev_eprotocol";
	/**
	 * 设置过滤棉使用时间的标识
	 */
	public static String DEV_SP_FILTER_TIME = "dev_filter_time";
}
