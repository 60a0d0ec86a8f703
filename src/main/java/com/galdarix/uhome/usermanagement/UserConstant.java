/*
 * Shared keys and codes for the user screens: string keys for names and extras, int targets for
 * the next page, and local validation error codes 1000 to 1005. getErrString turns each of these
 * error codes into a Chinese message.
 */
package com.galdarix.uhome.usermanagement;

public class UserConstant{
   
	public static String PHOTO_NAME = "头像";
	public static String DEFAULT_PHOTO_NAME =  "默认头像";
	public static String USER_PHONE_NUM = "phone_str";
	public static String WHERE_TO_GO = "where_to_go";

	public static int TO_LOGIN_PAGE = 0;
	public static int TO_HOME_PAGE = 1;
	public static int TO_UNBIND_HOME_PAGE = 2;

	public static final int SUCCESS = 1;
	
	public static final int ERR_DATA = 1000;  //数据错误
	public static final int ERR_ACCOUNT_LEN = 1001;//用户ID长度不正确
	public static final int ERR_PWD_LEN = 1002; //密码长度不正确
	public static final int ERR_VER_PWD_LEN = 1003; //确认密码长度不正确
	public static final int ERR_VER_PWD_NOT_SAME = 1004; //确认密码错误
	public static final int ERR_ACT_LEN = 1005; //激活码长度不正确
	
	
	
	/**
	 * Any code outside 1000 to 1005, SUCCESS included, falls through the switch and returns the
	 * starting text "莫名其妙".
	 */
	public static String getErrString(int errorNO){
		
		String tempStr = "莫名其妙";
		
		switch(errorNO){
		
		case UserConstant.ERR_DATA:
			tempStr = "错误数据";
			break;
			
		case UserConstant.ERR_ACCOUNT_LEN:
			tempStr = "用户名长度不正确";
			break;
			
		case UserConstant.ERR_PWD_LEN:
			tempStr = "密码长度不正确";
			break;
			
		case UserConstant.ERR_VER_PWD_LEN:
			tempStr = "确认密码长度不正确";
			break;
			
		case UserConstant.ERR_VER_PWD_NOT_SAME:
			tempStr = "确认密码不正确";
			break;
			
		case UserConstant.ERR_ACT_LEN:
			tempStr = "激活码长度不正确";
			break;
			
		}
		
		return tempStr;
	}
	
}
