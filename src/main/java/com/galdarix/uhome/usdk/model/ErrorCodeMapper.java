/*
 * Turns a numeric result code from the SDK layer into a uSDKErrorConst value through one static
 * switch, so callers compare enum constants instead of raw integers. The listed codes are 0 for
 * success, 30002, codes in the 40004–40211 span, codes in the 42000–42014 span and codes in the
 * 50000–50201 span. Any code that is not listed becomes RET_USDK_OTHER.
 */
package com.galdarix.uhome.usdk.model;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public class ErrorCodeMapper {
	/**
	 * Pure lookup with no state. For example, 40034 returns RET_USDK_DEV_OFFLINE_ERR, while 42011
	 * or 42013 fall between listed cases and return RET_USDK_OTHER.
	 */
	public static uSDKErrorConst toErrorConst(int errorCode) {
		// This starting value is never returned as it stands, because every path through the
		// switch, including default, assigns ret again.
		uSDKErrorConst ret = uSDKErrorConst.RET_USDK_OK;
		switch (errorCode) {
		case 0:
			ret = uSDKErrorConst.RET_USDK_OK;
			break;
		case 30002:
			ret = uSDKErrorConst.RET_DEV_EXE_ERR;
			break;
		case 40004:
			ret = uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
			break;
		case 40006:
			ret = uSDKErrorConst.RET_USDK_GET_DEV_INFO_ERR;
			break;
		case 40034:
			ret = uSDKErrorConst.RET_USDK_DEV_OFFLINE_ERR;
			break;
		case 40035:
			ret = uSDKErrorConst.RET_USDK_DEV_UNREADY_ERR;
			break;
		case 40036:
			ret = uSDKErrorConst.RET_USDK_CREATE_SOCKET_ERR;
			break;
		case 40037:
			ret = uSDKErrorConst.RET_USDK_CREATE_THREAD_ERR;
			break;
		case 40038:
			ret = uSDKErrorConst.RET_USDK_CONFIG_DEV_BUSY_ERR;
			break;
		case 40039:
			ret = uSDKErrorConst.RET_USDK_JSON_FORMAT_ERR;
			break;
		case 40046:
			ret = uSDKErrorConst.RET_USDK_UNRECV_SMART_ACK_ERR;
			break;
		case 40047:
			ret = uSDKErrorConst.RET_USDK_DEV_NOT_EXIST_ERR;
			break;
		case 40048:
			ret = uSDKErrorConst.RET_USDK_JSON_TO_EPLUSPLUS_ERR;
			break;
		case 40049:
			ret = uSDKErrorConst.RET_USDK_SOCKET_BROADCAST_ERR;
			break;
		case 40050:
			ret = uSDKErrorConst.RET_USDK_TYPEID_INVALID;
			break;
		case 40051:
			ret = uSDKErrorConst.RET_USDK_CONFIG_FILE_NOT_EXIST_ERR;
			break;
		case 40052:
			ret = uSDKErrorConst.RET_USDK_CONFIG_FILE_ERR;
			break;
		case 40201:
			ret = uSDKErrorConst.RET_USDK_LOG_LEVEL_ERR;
			break;
		case 40202:
			ret = uSDKErrorConst.RET_USDK_LOG_SIZE_ERR;
			break;
		case 40203:
			ret = uSDKErrorConst.RET_USDK_LOG_PATH_ERR;
			break;
		case 40204:
			ret = uSDKErrorConst.RET_USDK_LOG_BUSY_ERR;
			break;
		case 40205:
			ret = uSDKErrorConst.RET_USDK_CLIEN_NOT_AUTH_ERR;
			break;
		case 40206:
			ret = uSDKErrorConst.RET_USDK_HAS_SET_DOMAIN;
			break;
		case 40207:
			ret = uSDKErrorConst.ERR_UNKNOW_PROTOCOL;
			break;
		case 40208:
			ret = uSDKErrorConst.ERR_MALLOC_ERR;
			break;
		case 40209:
			ret = uSDKErrorConst.ERR_GET_CONFIGFILE;
			break;
		case 40210:
			ret = uSDKErrorConst.RET_USDK_DNS_ERR;
			break;
		case 40211:
			ret = uSDKErrorConst.RET_USDK_REMOTE_CONNECT_ERR;
			break;
		case 42000:
			ret = uSDKErrorConst.ERR_EPP_PARSE_BASE;
			break;
		case 42001:
			ret = uSDKErrorConst.ERR_OPENFILE;
			break;
		case 42002:
			ret = uSDKErrorConst.ERR_BADFORMAT;
			break;
		case 42003:
			ret = uSDKErrorConst.ERR_NOMATCHTYPE;
			break;
		case 42004:
			ret = uSDKErrorConst.ERR_SMALLBUFFER;
			break;
		case 42005:
			ret = uSDKErrorConst.ERR_NOATTRNAME;
			break;
		case 42006:
			ret = uSDKErrorConst.ERR_NOATTRVALUE;
			break;
		case 42007:
			ret = uSDKErrorConst.ERR_NOEPPWORD;
			break;
		case 42008:
			ret = uSDKErrorConst.ERR_NOEPPVALUE;
			break;
		case 42009:
			ret = uSDKErrorConst.ERR_PARAMETERNULL;
			break;
		case 42010:
			ret = uSDKErrorConst.ERR_MALLOCFAULT;
			break;
		case 42012:
			ret = uSDKErrorConst.ERR_INVALID_FRAME;
			break;
		case 42014:
			ret = uSDKErrorConst.ERR_NOT_SUPPORT;
			break;
		case 50000:
			ret = uSDKErrorConst.ERR_REMOTE_BASE;
			break;
		case 50100:
			ret = uSDKErrorConst.ERR_USER_NOT_AVAILABLE;
			break;
		case 50101:
			ret = uSDKErrorConst.ERR_ACCESS_DENIED;
			break;
		case 50102:
			ret = uSDKErrorConst.ERR_DEVICE_NOT_AVAILABLE;
			break;
		case 50103:
			ret = uSDKErrorConst.ERR_DEVICE_OFFLINE;
			break;
		case 50104:
			ret = uSDKErrorConst.ERR_USER_NOT_ASSOCIATED_DEVICE;
			break;
		case 50105:
			ret = uSDKErrorConst.ERR_INVALID_SESSION;
			break;
		case 50106:
			ret = uSDKErrorConst.ERR_INCOMPELET_CONTENT;
			break;
		case 50107:
			ret = uSDKErrorConst.ERR_ILLEGAL_CONTENT;
			break;
		case 50108:
			ret = uSDKErrorConst.ERR_ENTITY_TOO_LARGE;
			break;
		case 50200:
			ret = uSDKErrorConst.ERR_INTERNAL_ERROR;
			break;
		case 50201:
			ret = uSDKErrorConst.ERR_OUT_OF_SERVICE;
			break;
		// Unlisted codes, including negative ones, land here, so the method never returns null.
		default:
			ret = uSDKErrorConst.RET_USDK_OTHER;
		}
		return ret;
	}
}
