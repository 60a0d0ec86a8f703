/*
 * Holds static, non-final settings that any caller may reassign: two service base addresses, an
 * image folder name and an image count limit.
 */
package com.galdarix.uhome.network_adapter.global;

public class Config {
	
	
	/***
	 * 管理端URL基地址
	 */
	public static String BASE_URL_MANAGER = "http://203.0.113.10:8080/dangjian/lspmanager/v1";

	/***
	 * URL基地址
	 */
	public static String BASE_URL  = "http://203.0.113.10:8080/dangjian/laoshanparty/v1";
	public static String IMG_DIR = "/lspm/";	// 图片文件夹名称
	public static int IMG_MAX_NUM = 1;			// 图片最大数量 	
	
}
