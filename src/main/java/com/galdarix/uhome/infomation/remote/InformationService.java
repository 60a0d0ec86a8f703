/*
 * Turns the cloud client's asynchronous device, location and feedback requests into caller
 * callbacks. Most methods first read the current user id or stored device fields from shared
 * preferences, then call the singleton client and translate its reply inside the listener. String
 * replies are mapped to small integer or string status codes, and map or list replies are passed
 * through as they are. Status numbering differs from method to method, so each caller must check
 * the codes of the method it uses. Some success paths write preferences back, for example the
 * device name after binding, which modifyDevCity later reads from the same preferences file.
 */
package com.galdarix.uhome.infomation.remote;

import android.content.Context;
import android.os.Bundle;

import com.galdarix.uhome.device.DeviceAccountInfo;
import com.galdarix.uhome.network_adapter.HaiErAirCloudClient;
import com.galdarix.uhome.network_adapter.HttpConnection;
import com.galdarix.uhome.network_adapter.json.JSONHandler;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <br>功能简述:信息接口 联网查询信息（远程，升级，网络，定位等）
 * <br>功能详细描述:由于网络查询信息的共同特点,接口设计通过callback返回数据，包装于map结构
 * 使用方需要实现接口回调与实际应用业务（ui操作等)
 */
public class InformationService {

    /**
     * <p>描述：查询绑定设备信息
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码和对应的数据
     */
    public void queryMyDevices(Context context, final QueryFeedBackInterFace back) {
        // The user id comes from the app configuration preferences rather than from a parameter,
        // so it must have been saved before this call.
        String userId = SharedPreferencesUtil.getPreference(context,
                SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
                SharedConstant.APP_SP_CURRENT_USERID);

        HaiErAirCloudClient.getInstance().gainUserDevices(context, userId, new HttpConnection.CallInfobackListener() {
            @Override
            public void callBack(int status, HashMap<String, String> data) {
                // Status and map are forwarded unchanged, so their meaning is set by the client's
                // gainUserDevices.
                back.serviceStatusAndData(status, data);
            }
        });
    }

    /**
     * Unlike unbindDeviceUser, the user id is the stored current user and not an argument. Both
     * methods map the reply in the same way.
     */
    public void unbindMyDevices(Context context, final QueryFeedBackInterFace back) {
        String userId = SharedPreferencesUtil.getPreference(context,
                SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
                SharedConstant.APP_SP_CURRENT_USERID);
        // The MAC of the stored device decides which device is unbound; the caller cannot choose
        // it.
        String macString = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_MAC);

        HaiErAirCloudClient.getInstance().unBindDevice(context, userId, macString, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String result) {
                if (result.equals("fail")) {//网络连接失败
                    back.serviceStatus(1);
                } else if (result.equals("00001")) {//查询到的记录为空
                    back.serviceStatus(2);
                } else if (result.equals("00000")) {//查询成功
                    back.serviceStatus(0);
                } else {
                    // Any reply other than the three recognised ones becomes status 3, so callers
                    // get 0 to 3 and never the raw reply.
                    back.serviceStatus(3);
                }
            }
        });
    }

    /**
     * <p>描述：发送绑定设备信息，当绑定结束后向服务器发送信息，完毕绑定过程
     * <p>参数：context,bundle(绑定过程中获取的信息)
     * <p>参数：反馈接口：返回状态码和对应的数据
     */
    public void sendBindDeviceInfo(final Context context, final Bundle bundle, final QueryFeedBackInterFace back) {
        // Name, brand, model and the city code below are fixed values, and only the MAC and
        // version fields come from the bundle.
        String devName = "我的空气净化器";
        String brand = "海尔";
        String model = "海尔好空气";
        // Each bundle key that is absent yields a null string, which is passed on to bindDevice as
        // is.
        String deviceMacAdress = bundle.getString("com.galdarix.uhome.device.mac");
        String smartLinkDevfileVersion = bundle.getString("com.galdarix.uhome.device.devfileversion");
        String smartLinkPlatform = bundle.getString("com.galdarix.uhome.device.platform");
        String smartLinkHardwareVersion = bundle.getString("com.galdarix.uhome.device.hardwareversion");
        String smartLinkSoftwareVersion = bundle.getString("com.galdarix.uhome.device.softwareversion");
        String eProtocolVer = bundle.getString("com.galdarix.uhome.device.eprotocol");
        // A fixed city code is sent with every bind, whatever the device's real location.
        String cityCode = "101120201";

        HaiErAirCloudClient.getInstance().bindDevice(context,
                devName,
                brand,
                model,
                deviceMacAdress,
                smartLinkDevfileVersion,
                smartLinkPlatform,
                smartLinkHardwareVersion,
                smartLinkSoftwareVersion,
                eProtocolVer,
                cityCode,
                new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(String result) {

                        // Same mapping as unbindMyDevices: 1 network failure, 2 the "00001" reply,
                        // 0 success, 3 anything else.
                        if (result.equals("fail")) {//网络连接失败
                            back.serviceStatus(1);
                        } else if (result.equals("00001")) {//查询到的记录为空 error
                            back.serviceStatus(2);
                        } else if (result.equals("00000")) {//查询成功
                            // The callback runs before the name is saved, so a caller that reads
                            // DEV_SP_NAME inside serviceStatus may not yet see the new value.
                            back.serviceStatus(0);
                            //把这个设备名记录起来
                            SharedPreferencesUtil.savePreference(context,
                                    SharedConstant.DEV_SP_FILE_NAME, SharedConstant.DEV_SP_NAME, "我的空气净化器");
                        } else {
                            back.serviceStatus(3);
                        }
                    }
                });
    }


    /**
     * <p>描述：获取设备远程登陆地址和端口
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码和对应的数据
     */
    public void gainRemoteLoginInfo(Context context, final QueryFeedBackInterFace back) {
        String userId = SharedPreferencesUtil.getPreference(context,
                SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
                SharedConstant.APP_SP_CURRENT_USERID);

        HaiErAirCloudClient.getInstance().deviceLogin(context, userId, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String result) {
                // The raw reply, which on success carries the remote address, goes to the debug
                // log.
                LogUtil.D("remote", "result为：" + result);
                // Status codes here differ from the other calls: 1 means "00001" (or an address
                // without host and port) and 2 means "fail".
                if (result.equals("00001")) {//查询服务器报错 error
                    back.serviceStatusAndData(1, null);
                } else if (result.equals("fail")) {//查询服务器报错 error
                    back.serviceStatusAndData(2, null);
                } else {
                    String[] remoteInfo = result.split(":");
                    if (remoteInfo.length < 3) {// not "scheme://host:port"
                        back.serviceStatusAndData(1, null);
                        return;
                    }
                    // Segments beyond the third are ignored, so a reply with extra colons still
                    // yields the second and third parts.
                    String remoteAddress = remoteInfo[1];
                    String remotePort = remoteInfo[2];
                    HashMap<String, String> remoteMap = new HashMap<String, String>();
                    remoteMap.put("address", remoteAddress);
                    remoteMap.put("port", remotePort);
                    // On success the map always holds exactly the keys "address" and "port", as
                    // strings.
                    back.serviceStatusAndData(0, remoteMap);
                }
            }
        });
    }

    /**
     * <p>描述：获取升级信息
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码和对应的数据
     */
    public void gainUpgradeInfo(Context context, final QueryFeedBackInterFace back) {

        // No user id or device is sent; the upgrade reply is passed straight through.
        HaiErAirCloudClient.getInstance().gainUpGradInfo(context, new HttpConnection.CallInfobackListener() {
            @Override
            public void callBack(int status, HashMap<String, String> data) {
                back.serviceStatusAndData(status, data);
            }
        });
    }

    /**
     * <p>描述：修改设备名称
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码
     */
    public void modifyDevName(Context context, String devName, final QueryFeedBackInterFace back) {
        // The rename applies to the device whose MAC is stored, for the stored current user.
        String userId = SharedPreferencesUtil.getPreference(context,
                SharedConstant.APP_SP_CONFIGATION_FILE_NAME,
                SharedConstant.APP_SP_CURRENT_USERID);
        String macAdress = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_MAC);


        HaiErAirCloudClient.getInstance().renameDevice(context,
                devName,
                userId,
                macAdress,
                new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(String result) {
                        // Only "00000" counts as success here. The "00001" reply is not singled
                        // out and falls into status 2 with every other reply.
                        if (result.equals("00000")) {
                            back.serviceStatus(0);
                        } else if (result.equals("fail")) {//查询服务器报错 error
                            back.serviceStatus(1);
                        } else {
                            back.serviceStatus(2);
                        }
                    }
                });
    }


    /**
     * <p>描述：查询设备绑定用户信息
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码和对应的用户列表
     */
    public void queryDeviceUsers(Context context, String deviceMac, final DeviceAccountUsersFeedBackInterface back) {

        // The MAC is passed by the caller rather than read from preferences.
        HaiErAirCloudClient.getInstance().gainDeviceUser(context, deviceMac,
                new HttpConnection.CallListInfobackListener() {
                    @Override
                    public void callBack(int status, ArrayList<DeviceAccountInfo> accountList) {
                        back.serviceStatusAndList(status, accountList);
                    }
                });
    }


    /**
     * <p>描述：修改设备地区信息
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码
     */
    public void modifyDevCity(Context context, double latitude, double longitidue, final QueryFeedBackInterFace back) {
        // All device fields sent come from the device preferences file. Only the coordinates are
        // new, so any field never saved is sent as whatever getPreference returns for a missing
        // key.
        String macAdress = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_MAC);
        String devName = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_NAME);
        // Platform, hardware, software and protocol versions are resent unchanged, so this request
        // updates the location together with the full device record.
        String smartLinkDevfileVersion = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_DEVFILEVERSION);
        String smartLinkPlatform = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_SMARTLINKPLATFORM);
        String smartLinkHardwareVersion = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_SMARTLINKHARDWAREVERSION);
        String smartLinkSoftwareVersion = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_SMARTLINKSOFTWAREVERSION);
        String eProtocolVer = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_EPROTOCOL);
        // Brand and model are the same fixed values that sendBindDeviceInfo sends.
        String brand = "海尔";
        String model = "海尔好空气";


        HaiErAirCloudClient.getInstance().modifyDeviceInfo(context,
                devName,
                brand,
                model,
                macAdress,
                smartLinkDevfileVersion,
                smartLinkPlatform,
                smartLinkHardwareVersion,
                smartLinkSoftwareVersion,
                eProtocolVer,
                Double.toString(latitude),
                Double.toString(longitidue),
                new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(String result) {
                        // Status mapping matches modifyDevName: 0 success, 1 network failure, 2
                        // any other reply.
                        if (result.equals("00000")) {
                            back.serviceStatus(0);
                        } else if (result.equals("fail")) {//查询服务器报错 error
                            back.serviceStatus(1);
                        } else {
                            back.serviceStatus(2);
                        }
                    }
                });
    }

    /**
     * <p>描述：获取定位城市信息，成功时保存城市和区县
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码
     */
    public void gainCityInfo(final Context context, double latitude, double longitidue, final QueryFeedBackInterFace back) {

        // Latitude and longitude are passed after the listener, longitude first, matching the
        // order the trailing arguments are given to gainLocations.
        HaiErAirCloudClient.getInstance().gainLocations(context, new HttpConnection.CallInfobackListener() {
            @Override
            public void callBack(int status, HashMap<String, String> data) {
                switch (status) {
                    case 0:
                        // A success status with no usable data is reported as 2, the same code as
                        // a failure, so callers only see 0 when both values were stored.
                        if (data.isEmpty()) {
                            back.serviceStatus(2);
                        } else {
                            // City and district are written only when both are present, so the
                            // stored pair never mixes a new city with an old district.
                            if (data.get("city") == null || data.get("district") == null) {
                                back.serviceStatus(2);
                            } else {
                                SharedPreferencesUtil.savePreference(context,
                                        SharedConstant.DEV_SP_FILE_NAME,
                                        SharedConstant.DEV_SP_CITY,
                                        data.get("city"));
                                SharedPreferencesUtil.savePreference(context,
                                        SharedConstant.DEV_SP_FILE_NAME,
                                        SharedConstant.DEV_SP_DISTRICT,
                                        data.get("district"));
                                // Success is reported only after both preferences are saved, so
                                // the caller can read DEV_SP_CITY and DEV_SP_DISTRICT inside
                                // serviceStatus.
                                back.serviceStatus(0);
                            }
                        }

                        break;
                    // Client statuses 1 and 2 are forwarded as they are, while any other non-zero
                    // status is folded into 2 by the default branch.
                    case 1:
                        back.serviceStatus(status);
                        break;
                    case 2:
                        back.serviceStatus(status);
                        break;
                    default:
                        back.serviceStatus(2);
                        break;
                }
            }
        }, longitidue, latitude);
    }

    /**
     * The user id is an argument here, so another account can be removed from the stored device.
     * The status mapping is the same as unbindMyDevices.
     */
    public void unbindDeviceUser(Context context, String userId, final QueryFeedBackInterFace back) {
        String macString = SharedPreferencesUtil.getPreference(context,
                SharedConstant.DEV_SP_FILE_NAME,
                SharedConstant.DEV_SP_MAC);

        HaiErAirCloudClient.getInstance().unBindDevice(context, userId, macString, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String result) {
                if (result.equals("fail")) {//网络连接失败
                    back.serviceStatus(1);
                } else if (result.equals("00001")) {//查询到的记录为空
                    back.serviceStatus(2);
                } else if (result.equals("00000")) {//查询成功
                    back.serviceStatus(0);
                } else {
                    back.serviceStatus(3);
                }
            }
        });
    }

    /**
     * <p>描述：查询设备的净化计数信息
     * <p>参数：context
     * <p>参数：反馈接口：返回状态码和对应的数据
     */
    public void queryFilterTime(Context context, String deviceMac, final QueryFeedBackInterFace back) {

        // The caller's MAC is used, and the client's status and map pass through unchanged.
        HaiErAirCloudClient.getInstance().gainCleanAirCount(context, deviceMac, new HttpConnection.CallInfobackListener() {
            @Override
            public void callBack(int status, HashMap<String, String> data) {
                back.serviceStatusAndData(status, data);
            }
        });
    }

    /**
     * Reports "99" on network failure, "0" with the sorted list on success, and "1" with a null
     * list for any other retCode or any exception.
     */
    public void queryFeedbackInfos(Context context, final CallFeedbackListener back) {
        String userId = SharedPreferencesUtil.getPreference(
                context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CURRENT_USERID);

        HaiErAirCloudClient.getInstance().queryFeedBackInfo(context, userId, new HttpConnection.CallbackListener() {
            @Override
            public void callBack(String result) {
                if (result.equals("fail")) {
                    back.callBack("99", null);
                } else {
                    try {
                        // A reply that is not a JSON object, or lacks "retCode", throws here and
                        // is reported as "1" by the outer catch.
                        JSONObject object = new JSONObject(result);
                        String resultCode = object.getString("retCode");
                        if (resultCode.equals("00000")) {
                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            JSONArray feedbacksList = null;

                            // A missing "feedbacks" array still reports success, once, with an
                            // empty list.
                            try {
                                feedbacksList = object.getJSONArray("feedbacks");
                            } catch (Exception e) {
                                back.callBack("0", list);
                                return;
                            }

                            if (feedbacksList != null && !feedbacksList.equals("null")) {
                                ComparatorFeedbacks comparatorFeedbacks = new ComparatorFeedbacks();

                                // The array is read again and serialised back to text so that
                                // JSONHandler.getList can turn each element into a map.
                                list = JSONHandler.getList(object.getJSONArray("feedbacks").toString());

                                ComparatorReplyFeedbacks comparatorReplyFeedbacks = new ComparatorReplyFeedbacks();
                                for (Map<String, Object> map : list) {
                                    // Each entry's "replys" value must be a List to be sorted; any
                                    // other type throws ClassCastException, and the whole query is
                                    // then reported as "1".
                                    if (map.get("replys") != null) {
                                        Collections.sort((List) (map.get("replys")), comparatorReplyFeedbacks);
                                    }
                                }
                                // Entries are ordered last by their "createTime" strings in plain
                                // string order. For example "09:00" sorts before "10:00", while
                                // "9:00" sorts after it.
                                Collections.sort(list, comparatorFeedbacks);
                            }
                            back.callBack("0", list);
                        } else {
                            // A parsed reply with a retCode other than "00000" reports "1" without
                            // reading "feedbacks".
                            back.callBack("1", null);
                        }

                    } catch (Exception e) {
                        // After logging the stack trace, the caller still receives one "1"
                        // callback, so a parse error is not silent.
                        e.printStackTrace();
                        back.callBack("1", null);
                    }
                }
            }
        });
    }

    /**
     * Title and content are sent as given, with the stored current user id.
     */
    public void addFeedBack(
            Context context, final String title, final String content, final CallCommitStatusBackListener back) {

        String userId = SharedPreferencesUtil.getPreference(
                context, SharedConstant.APP_SP_CONFIGATION_FILE_NAME, SharedConstant.APP_SP_CURRENT_USERID);
        HaiErAirCloudClient.getInstance().commitFeedBack(context, title, content, userId, new HttpConnection.CallbackListener() {

            @Override
            public void callBack(String result) {
                // Codes match queryFeedbackInfos: "99" network failure, "0" retCode "00000", "1"
                // any other retCode or a reply that cannot be parsed.
                if (result.equals("fail")) {
                    back.callBack("99");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        String resultCode = object.getString("retCode");
                        if (resultCode.equals("00000")) {
                            back.callBack("0");
                        } else {
                            back.callBack("1");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        back.callBack("1");
                    }
                }
            }
        });
    }

    /**
     * The result is "0", "1" or "99", and the list is non-null only when the result is "0"; it may
     * be empty.
     */
    public interface CallFeedbackListener {
        void callBack(String result, List<Map<String, Object>> feedbackInfoList);
    }

    /**
     * The result is "0" on success, "1" on a server or parse error, and "99" when the network call
     * fails.
     */
    public interface CallCommitStatusBackListener {
        void callBack(String result);
    }
}
