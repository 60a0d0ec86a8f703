/*
 * Acts as the single shared bridge between the SDK's public classes and a separately launched
 * native server process reached over a socket channel. To send a request, a method wraps the
 * payload in an SDKEvent with a numeric type code and asks the RequestCacheManager dispatcher for
 * an OutPacket (sync, async, direct or cached). It then writes that packet to the channel. Most
 * fire methods go through a gate on the started flag and get null until the SDK is marked started.
 * fireStartSdkEvent must come first: it connects, launching the server executable when needed,
 * sends the phone's descriptor and registers the broadcast receiver. Incoming pushes reach
 * handleDeviceStatus, which updates device objects and forwards notifications through
 * uSDKNotificationCenter, while resetSdk and handleServerException tear the shared state back
 * down.
 */
package com.galdarix.uhome.usdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.galdarix.uhome.net.packet.DeviceEvent;
import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.channel.IChannel;
import com.galdarix.uhome.usdk.channel.SocketChannel;
import com.galdarix.uhome.usdk.util.RequestCacheManager;
import com.galdarix.uhome.usdk.util.SdkLogger;
import com.galdarix.uhome.usdk.util.SdkUtils;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.model.DeviceCommand;
import com.galdarix.uhome.usdk.model.DeviceDescriptor;
import com.galdarix.uhome.usdk.model.DeviceStatusInfo;
import com.galdarix.uhome.usdk.model.LogConfig;
import com.galdarix.uhome.usdk.model.NetTypeChangeInfo;
import com.galdarix.uhome.usdk.model.RemoteLoginInfo;
import com.galdarix.uhome.usdk.model.SmartLinkInfo;
import com.galdarix.uhome.usdk.model.SubDeviceId;
import com.galdarix.uhome.usdk.msg.DeviceAlarmMessage;
import com.galdarix.uhome.usdk.msg.DeviceAttrMessage;
import com.galdarix.uhome.usdk.msg.DeviceCmdAckMessage;
import com.galdarix.uhome.usdk.msg.DeviceListMessage;
import com.galdarix.uhome.usdk.msg.DeviceOnlineMessage;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 事件触发类
 *
 */
public class UsdkEventFirer {

    /**
     * Created eagerly and handed out by getInstance, so every SDK class shares one started flag,
     * channel, dispatcher and receiver.
     */
    private static UsdkEventFirer instance = new UsdkEventFirer();
    /**
     * 代表SDK是否已经启动成功，如果已经启动成功，则值为true
     */
    AtomicBoolean started = new AtomicBoolean(false);
    /**
     * 用于保存当前采用的服务器名称
     */
    private StringBuffer serverName = new StringBuffer("");
    /**
     * Saved by fireStartSdkEvent and read by resetSdk to unregister the receiver; set back to null
     * after that reset.
     */
    Context appContext;
    /**
     * Only getCurrentTime uses this formatter; SimpleDateFormat instances are not synchronized, so
     * callers on several threads share this one object.
     */
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * SDK到服务器之间的通道
     */
    private IChannel channel = new SocketChannel();
    /**
     * Every notify method hands its finished SDKEvent to this center; the device-level and
     * sub-device-level methods use different entry points on it.
     */
    uSDKNotificationCenter notificationCenter = uSDKNotificationCenter.defaultCenter();
    /**
     * Kept so unregisterScreenReceiver can remove the same instance that was registered; null
     * whenever none is registered.
     */
    private NetworkStateReceiver screenReceiver;
    /**
     * Built with this firer and passed to channel.connect on every connect attempt.
     */
    private ServerCallback serverCallback = new ServerCallback(this);

    /**
     * Turns SDKEvents into OutPackets and keeps pending requests by sequence number;
     * removeEventBySn looks them up and resetSdk clears them.
     */
    RequestCacheManager dispatcher = RequestCacheManager.getInstance();

    /**
     * Private so the eagerly created instance stays the only one.
     */
    private UsdkEventFirer() {
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * While this is false, fireSyncEvent, fireAsyncEvent and fireSyncRequest return null instead
     * of building packets.
     */
    protected void setStarted(boolean started) {
        this.started.set(started);
    }

    //解决SDK提供的各个类对象同时指向一个事件触发器的实例
    protected static UsdkEventFirer getInstance() {
        return instance;
    }


    /**
     * 连接到服务器的通道
     */
    protected boolean connectChannel() {
        // The boolean from the channel is the only success signal that tryConnect and
        // fireStartSdkEvent act on.
        return channel.connect(serverCallback);
    }

    protected void sendMessage(String msg) {
        // Writes raw text with no packet wrapping and no started check; flushServerName uses it.
        channel.sendText(msg);
    }


    /**
     * 查找并删除当前事件
     *
     * @param sn 包序列号
     */
    protected OutPacket removeEventBySn(int sn) {
        SdkLogger.info("deleteEventBySn  the packet's sn is" + sn);
        // Delegates to the dispatcher; the returned packet is whatever it was holding for this
        // sequence number.
        return dispatcher.removeBySn(sn);
    }

    /**
     * 注册屏幕广播接收者
     *
     * @param context 上下文
     */
    protected void registerScreenReceiver(Context context) {
        // The receiver gets this firer so that network and screen broadcasts can call back into
        // it.
        screenReceiver = new NetworkStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        //只要网络状态发生变化都会发这个广播
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Screen on/off are listened for alongside connectivity; fireSystemEvent documents 1 for
        // screen on and 0 for screen off.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * 注销屏幕广播接收者
     *
     * @param context 上下文
     */
    protected void unregisterScreenReceiver(Context context) {
        // Unregistered whenever one is registered, also when started was cleared earlier, for
        // example by handleServerException.
        if (screenReceiver != null && context != null) {
            context.unregisterReceiver(screenReceiver);
            // Cleared so that a second call, such as resetSdk after an earlier unregister, does
            // nothing.
            screenReceiver = null;
        }
    }

    /**
     * 告知服务器SDK开始启动
     *
     * @param context 上下文
     * @return DeviceEvent 返回事件
     */
    protected OutPacket fireStartSdkEvent(Context context) {
        // Stays null when the server can't be reached even after launching it, or when the
        // dispatcher produces no packet; callers treat null as a failed start.
        OutPacket result = null;
        SdkLogger.info("fireStartSDKEvent start!");
        // Stored before connecting so that resetSdk can later unregister the receiver on this same
        // context.
        appContext = context;

        //尝试连接服务器,如不成功则启动服务器后重新连接
        if (!tryConnect()) {
            // Trace: tryConnect fails three times, the server executable is launched with at least
            // a 500 ms wait, then one more connect is tried; if that fails, null is returned and
            // nothing is sent.
            startServer(context);
            if (!connectChannel()) {
                return result;
            }
        }

        // Describes the phone itself (type, name, address, description, SDK version) so the server
        // learns who connected.
        DeviceDescriptor device = new DeviceDescriptor();
        device.type = SdkUtils.getDeviceType(context);
        device.name = SdkUtils.getDeviceName(context);
        device.address = SdkUtils.getDeviceAddress(context);
        device.description = SdkUtils.getDeviceDescription();
        //添加SDK版本号，将SDK版本号告诉uSDKServer
        device.version = SdkUtils.getSdkVersion();
        SDKEvent sdkDeviceDescription = new SDKEvent(device);
        // Type 1 marks the start request; it goes straight to the dispatcher rather than through
        // fireAsyncEvent, because started is still false here and that gate would return null.
        sdkDeviceDescription.setType(1);
        OutPacket packet = dispatcher.sendAsyncRequest(sdkDeviceDescription);

        if (packet != null) {
            channel.send(packet);
            // The receiver is registered only after a packet was produced. A null packet means no
            // receiver is registered.
            registerScreenReceiver(context);
            SdkLogger.info("fireStartSDKEvent done!");
            result = packet;
        }

        return result;
    }

    /**
     * 检查本地uSDKserver版本和云端uSDKServer版本号, 决定是否升级
     */
    protected boolean fireCheckSdkVersionEvent(Context context, String cloudseverVersion) {
        // Returns true only when an update was judged necessary, even if the kill and restart that
        // follow throw.
        boolean ret = false;
        //获取本地服务器名字
        String localServerName = findServerFile(context);

        // Expected names look like "uSDKServer_" plus a version; that prefix is 11 characters, so
        // substring(11) keeps the version. A name of 11 characters or fewer, including the empty
        // string when no file is found, is only logged and yields false.
        if (localServerName.length() <= 11) {
            SdkLogger.warn("fireCheckSDKVersionEvent  localServerName error,name is :" + localServerName);
        } else {
            String version = localServerName.substring(11);
            //比较本地版本与云端版本,需要时杀死服务器并重启,重置SDK相关类的各种跟服务器相关的数据
            if (SdkUtils.needUpdate(version, cloudseverVersion)) {
                ret = true;
                try {
                    //先杀死服务器,等待100ms
                    fireKillServerEvent();
                    // The kill packet has to go out before resetSdk, which resets the channel; the
                    // 100 ms pause separates the two.
                    Thread.sleep(100);

                    //重置SDK
                    resetSdk();

                    //重新启动服务器
                    startServer(context);
                } catch (Exception e) {
                    // Any failure, including an interrupted sleep, is only logged; ret is already
                    // true and stays so.
                    SdkLogger.error("fireCheckSDKVersionEvent catch exception :" + SdkUtils.getStackTrace(e));
                }
            }
        }

        return ret;
    }


    /**
     * 把SDKManager内所有数据重置为初始化状态
     */
    protected void resetSdk() {
        //清空设备列表
        uSDKDeviceManager.getSingleInstance().getDeviceMap().clear();

        //清空SDK内其他缓存数据
        uSDKNotificationCenter.defaultCenter().clearCache();

        //清空并重置其他信息
        unregisterScreenReceiver(appContext);
        // Pending requests are dropped, so replies that arrive later for their sequence numbers
        // find nothing.
        dispatcher.clear();
        // Cleared only after unregisterScreenReceiver, which needs the context; swapping the two
        // lines would leave the receiver registered.
        appContext = null;
        // From here on, gated fire methods return null until the SDK is marked started again.
        started.set(false);
        channel.reset();
    }

    /**
     * 通知服务器端关闭
     */
    protected void fireKillServerEvent() {
        // Type 65 with an empty payload goes through dispatcher.sendDirect directly, so the kill
        // request is built even when started is false.
        SDKEvent sdkDeviceDescription = new SDKEvent("");
        sdkDeviceDescription.setType(65);
        DeviceEvent packet = dispatcher.sendDirect(sdkDeviceDescription);
        channel.send(packet);
    }

    /**
     * 向设备发送指令
     *
     * @param deviceCmd 指令数据对象
     * @return DeviceEvent 返回事件
     */
    protected OutPacket fireSendCmdEvent(DeviceCommand deviceCmd) {
        // Type 2; the command's own event number and sendNow flag go to the dispatcher's sync
        // request, and null comes back when the SDK is not started.
        SDKEvent sdkDeviceCommand = new SDKEvent(deviceCmd);
        sdkDeviceCommand.setType(2);
        OutPacket packet = fireSyncEvent(sdkDeviceCommand, deviceCmd.getEventNumber(), deviceCmd.isSendNow());
        channel.send(packet);
        return packet;
    }

    /**
     * 检查设备
     *
     * @param deviceCmd 模块数据对象
     * @return DeviceEvent 返回事件
     */
    protected OutPacket fireCheckDevEvent(DeviceCommand deviceCmd) {
        // Type 17 uses the async path, unlike the sync path used for type 2 commands.
        SDKEvent sdkDeviceCommand = new SDKEvent(deviceCmd);
        sdkDeviceCommand.setType(17);
        OutPacket packet = fireAsyncEvent(sdkDeviceCommand);
        channel.send(packet);
        return packet;
    }


    /**
     * 发送红外指令
     *
     * @param deviceCmd 模块数据对象
     * @return DeviceEvent 返回事件
     */
    protected OutPacket fireIrCmdEvent(DeviceCommand deviceCmd) {
        // Type 18 follows the same sync pattern as fireSendCmdEvent, keyed by the command's event
        // number.
        SDKEvent irCmdEvent = new SDKEvent(deviceCmd);
        irCmdEvent.setType(18);
        OutPacket packet = fireSyncEvent(irCmdEvent, deviceCmd.getEventNumber(),
                deviceCmd.isSendNow());
        channel.send(packet);
        return packet;
    }


    /**
     * 发送用户认证事件
     *
     * @param session 用户的session
     * @param domain  云端网关地址
     * @param port    云端网关端口
     * @param devices 用户的设备列表
     * @return DeviceEvent 返回事件
     */
    protected OutPacket fireAuthEvent(String session, String domain, int port, List devices) {
        // Session, cloud gateway host and port, and the device list travel as one payload with
        // type 3.
        RemoteLoginInfo loginInfo = new RemoteLoginInfo();
        loginInfo.devices = devices;
        loginInfo.session = session;
        loginInfo.domain = domain;
        loginInfo.port = port;

        SDKEvent sdkDeviceCommand = new SDKEvent(loginInfo);
        sdkDeviceCommand.setType(3);
        OutPacket packet = fireAsyncEvent(sdkDeviceCommand);
        channel.send(packet);
        return packet;
    }

    /**
     * 远程登出
     */
    protected void fireRemoteLogoutEvent() {
        // Type 4 with an empty payload goes through fireSyncRequest; the caller gets nothing back.
        SDKEvent logoutEvent = new SDKEvent("");
        logoutEvent.setType(4);
        DeviceEvent packet = fireSyncRequest(logoutEvent);
        channel.send(packet);
    }


    /**
     * 获取状态
     *
     * @return DeviceEvent 返回事件
     */
    protected OutPacket fireGetStatusEvent() {
        // Type 8 with an empty payload on the async path.
        SDKEvent deviceEvent = new SDKEvent("");
        deviceEvent.setType(8);
        OutPacket packet = fireAsyncEvent(deviceEvent);
        channel.send(packet);
        return packet;
    }



    /**
     * 发起需要服务器应答的事件请求(便捷方法)
     *
     * @param deviceEvent 请求内容
     * @param eventNumber 事件的内部编号
     * @param sendNow     发送标志
     * @return DeviceEvent 带有应答事件的请求内容
     */
    protected OutPacket fireSyncEvent(SDKEvent deviceEvent, int eventNumber, boolean sendNow) {
        // Gate shared in spirit with fireAsyncEvent and fireSyncRequest: null plus a warning when
        // not started, otherwise a sync request keyed by eventNumber.
        OutPacket packet;
        if (!started.get()) {
            SdkLogger.warn("must start sdk before fire event!");
            packet = null;
        } else {
            packet = dispatcher.sendSyncRequest(deviceEvent, eventNumber, sendNow);
        }

        return packet;
    }

    /**
     * 发送同步服务请求
     */
    protected DeviceEvent fireSyncRequest(SDKEvent deviceEvent) {
        // Same gate, but it yields the dispatcher's direct DeviceEvent and logs only at debug
        // level.
        DeviceEvent packet;
        if (!started.get()) {
            SdkLogger.debug("sdk not start so send fail.");
            packet = null;
        } else {
            packet = dispatcher.sendDirect(deviceEvent);
        }
        return packet;
    }


    /**
     * 发起无需服务器应答的事件请求(便捷方法)
     *
     * @param deviceEvent 请求内容
     * @return DeviceEvent 请求内容
     */
    protected OutPacket fireAsyncEvent(SDKEvent deviceEvent) {
        // Null while not started; otherwise the dispatcher's async request for the event.
        OutPacket packet;
        if (!started.get()) {
            SdkLogger.warn("must start sdk before fire event!");
            packet = null;
        } else {
            packet = dispatcher.sendAsyncRequest(deviceEvent);
        }

        return packet;
    }

    /**
     * uSDK内部方法，配置日志输出级别
     *
     * @param loggerLevel uSDK log输出等级
     * @return DeviceEvent 请求内容
     */
    protected OutPacket fireSetLogEvent(uSDKLogLevelConst loggerLevel, boolean isSave) {
        // The enum ordinal is mapped to the server's numbers: ordinal 1 gives 1, ordinal 2 gives
        // 9, and ordinal 0 or any higher ordinal gives 0.
        int level = 0;
        switch (loggerLevel.ordinal()) {
            case 1:
                level = 1;
                break;
            case 2:
                level = 9;
                break;
            default:
                break;
        }
        LogConfig logConfig = new LogConfig();
        // The local logger changes before the request is built, so it changes even when the server
        // request comes back null because the SDK is not started.
        SdkLogger.setLevel(loggerLevel, isSave);
        logConfig.setLevel(level);
        if (isSave) {
            //保存到sd卡的相关配置
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(sdcardPath, "uHomeSDK");
            if (!file.exists()) {
                file.mkdir();
            }
            logConfig.setLogPath(file.getAbsolutePath() + "/uSDKServer.log");

        } else {
            // An empty path goes with the not-saving case.
            logConfig.setLogPath("");
        }

        SDKEvent deviceDescription = new SDKEvent(logConfig);
        // Type 9 carries the level and path to the server.
        deviceDescription.setType(9);
        OutPacket packet = fireAsyncEvent(deviceDescription);
        channel.send(packet);
        return packet;
    }



    /**
     * 设置内核参数
     *
     * @param configInfo 配置信息
     * @return DeviceEvent 请求内容
     */
    protected OutPacket fireSetDevConfigEvent(uSDKDeviceConfigInfo configInfo) {
        OutPacket packet;
        // A null config stops here: nothing is sent and null is returned.
        if (configInfo == null) {
            SdkLogger.warn("fireSetDevConfigInfoEvent the info is null!");
            packet = null;
        } else {
            SDKEvent deviceDescription = new SDKEvent(configInfo);
            // Type 7; fireSmartConfigEvent sends the same payload class as type 16, without this
            // null check.
            deviceDescription.setType(7);
            packet = fireAsyncEvent(deviceDescription);
            channel.send(packet);
        }

        return packet;
    }

    /**
     * 以smart config方式配置设备
     *
     * @param configInfo 配置信息
     * @return DeviceEvent 请求内容
     */
    protected OutPacket fireSmartConfigEvent(uSDKDeviceConfigInfo configInfo) {
        SDKEvent deviceDescription = new SDKEvent(configInfo);
        // Type 16 on the async path.
        deviceDescription.setType(16);
        OutPacket packet = fireAsyncEvent(deviceDescription);
        channel.send(packet);
        return packet;
    }


    /**
     * 断开模块的smart link
     *
     * @param deviceMac 模块Mac地址
     * @return DeviceEvent 请求内容
     */
    protected OutPacket fireDisconnectSmartLinkEvent(String deviceMac) {
        SDKEvent deviceDescription = new SDKEvent(deviceMac);
        // Type 83 carries just the MAC string.
        deviceDescription.setType(83);
        OutPacket packet = fireAsyncEvent(deviceDescription);
        channel.send(packet);
        return packet;
    }




    /**
     * 订阅设备
     *
     * @param macList mac地址列表
     */
    protected void fireSubscribeDevEvent(List macList) {
        // A null or empty list returns with a warning before any packet is built.
        if (macList == null || macList.size() == 0) {
            SdkLogger.warn("fireSubscribeDevEvent the mac list is empty,so give up send packet.");
            return;
        }

        SDKEvent devEvent = new SDKEvent(macList);
        // Type 5 sends the whole MAC list as one payload.
        devEvent.setType(5);
        OutPacket packet = fireAsyncEvent(devEvent);
        channel.send(packet);
    }



    /**
     * 取消订阅设备
     */
    protected void fireUnsubscribeDevEvent(List macList) {
        // Unlike subscribe, an empty or null list returns here without logging.
        if (macList == null || macList.size() == 0) {
            return;
        }

        SDKEvent devEvent = new SDKEvent(macList);
        // Type 6 mirrors subscribe.
        devEvent.setType(6);
        OutPacket packet = fireAsyncEvent(devEvent);
        channel.send(packet);
    }


    /**
     * 清理uSDKServer的缓存
     *
     */
    protected void fireClearCacheEvent() {
        // Type 67 with an empty payload goes through fireSyncRequest.
        SDKEvent deviceDescription = new SDKEvent("");
        deviceDescription.setType(67);
        DeviceEvent packet = fireSyncRequest(deviceDescription);
        channel.send(packet);
    }


    /**
     * 获取设备描述
     *
     */
    protected OutPacket fireFetchDevDescEvent(String devId) {
        // Type 70 carries the device id string.
        SDKEvent deviceEvent = new SDKEvent(devId);
        deviceEvent.setType(70);
        OutPacket packet = fireAsyncEvent(deviceEvent);
        channel.send(packet);
        return packet;
    }

    /**
     * 向UsdkServer告知网络切换信息
     */
    protected void fireNetTypeChangeEvent(NetTypeChangeInfo netTypeChangeInfo) {

        // Type 48 goes through fireSyncRequest.
        SDKEvent deviceDescription = new SDKEvent(netTypeChangeInfo);
        deviceDescription.setType(48);
        DeviceEvent packet = fireSyncRequest(deviceDescription);
        channel.send(packet);
    }

    /**
     * 创建设备
     *
     * @param suID 设备的SUID
     */
    protected void fireCreateDeviceEvent(String suID) {
        // Builds a placeholder command holding one attribute "0000ZZ" with an empty value, the
        // suID as MAC, event number 0 and sendNow false.
        DeviceCommand addDevice = new DeviceCommand();
        ArrayList<uSDKDeviceAttribute> deviceAttributes = new ArrayList<uSDKDeviceAttribute>();
        uSDKDeviceAttribute attribute = new uSDKDeviceAttribute("0000ZZ", "");
        deviceAttributes.add(attribute);
        addDevice.setAttributes(deviceAttributes);
        addDevice.setMac(suID);
        addDevice.setExtra("");
        addDevice.setEventNumber(0);
        addDevice.setSendNow(false);

        SDKEvent devEvent = new SDKEvent(addDevice);
        devEvent.setType(2);
        // Type 2 like a normal command, but it goes to dispatcher.cacheRequest directly, so no
        // started check applies.
        OutPacket packet = dispatcher.cacheRequest(devEvent);
        channel.send(packet);
    }

    /**
     * 启动配网功能
     *
     * @param info 需要配网的信息
     */
    protected OutPacket fireSmartLinkEvent(SmartLinkInfo info) {
        // Type 19 on the async path.
        SDKEvent devEvent = new SDKEvent(info);
        devEvent.setType(19);
        OutPacket packet = fireAsyncEvent(devEvent);
        channel.send(packet);
        return packet;
    }




    /**
     * 告知服务器系统事件
     *
     * @param systemEvent 系统事件：亮屏为1，灭屏为0
     */
    protected void fireSystemEvent(int systemEvent) {
        // Type 41 with the int as payload (1 screen on, 0 screen off, per the doc above).
        SDKEvent deviceEvent = new SDKEvent(systemEvent);
        deviceEvent.setType(41);
        DeviceEvent packet = fireSyncRequest(deviceEvent);
        channel.send(packet);
    }


    /**
     * 通知外部调用者当前设备状态发生改变
     *
     * @param mac    设备的mac地址
     * @param status 设备当前的状态
     */
    protected void notifyDeviceStatus(String mac, uSDKDeviceStatusConst status) {
        // A one-entry map from MAC to status, sent with type 40.
        HashMap<String, uSDKDeviceStatusConst> map = new HashMap<String, uSDKDeviceStatusConst>();
        map.put(mac, status);

        SDKEvent event = new SDKEvent(map);
        event.setType(40);
        notificationCenter.notifyDeviceMessage(event);
    }


    protected void notifyDeviceAttrs(Map deviceStatus) {
        // Type 49; handleDeviceStatus passes a map from the main device MAC to its changed
        // attributes.
        SDKEvent message = new SDKEvent(deviceStatus);
        message.setType(49);
        notificationCenter.notifyDeviceMessage(message);
    }

    /**
     * 通知Device 子设备改变的属性信息
     */
    protected void notifySubDeviceAttrs(Map deviceAttrs, uSDKComplexDevice device) {
        // Type 72; the constant 2 is the same value handleDeviceStatus passes as msgType for the
        // other sub-device messages.
        DeviceAttrMessage msg = new DeviceAttrMessage(device, 2);
        msg.setChangedStatus(deviceAttrs);
        SDKEvent evt = new SDKEvent(msg);
        evt.setType(72);
        notificationCenter.notifySubDeviceMessage(evt);
    }

    /**
     * 通知Device 子设备上下线信息
     */
    protected void notifySubDeviceOnline(uSDKComplexDevice device, int msgType, uSDKDeviceStatusConst status) {
        // Type 73 for sub-device online/offline changes.
        DeviceOnlineMessage msg = new DeviceOnlineMessage(device, msgType, status);
        SDKEvent evt = new SDKEvent(msg);
        evt.setType(73);
        notificationCenter.notifySubDeviceMessage(evt);
    }

    protected void flushChannel() {
        // Same as channel.reset; tryConnect calls it between attempts and handleServerException
        // calls it after a failure.
        channel.reset();
    }

    /**
     * 通知外部调用者当前设备所有的报警信息
     *
     * @param mac        设备的mac地址
     * @param alarmInfos 设备相关的报警信息数组
     */
    protected void notifyDeviceAlarm(String mac, ArrayList alarmInfos) {
        // The MAC-to-alarm-list entry is added to the map after the event is constructed around
        // it; the event type is 56.
        HashMap<String, ArrayList> deviceAlarm = new HashMap<String, ArrayList>();
        SDKEvent event = new SDKEvent(deviceAlarm);
        deviceAlarm.put(mac, alarmInfos);
        event.setType(56);
        notificationCenter.notifyDeviceMessage(event);
    }

    protected void notifySubDeviceAlarm(uSDKComplexDevice device, int msgType, ArrayList alarmInfos) {
        // Type 80 for sub-device alarms.
        DeviceAlarmMessage msg = new DeviceAlarmMessage(device, msgType, alarmInfos);
        SDKEvent deviceAlarm = new SDKEvent(msg);
        deviceAlarm.setType(80);
        notificationCenter.notifySubDeviceMessage(deviceAlarm);
    }

    /**
     * 通知子设备列表变化
     */
    protected void notifySubDeviceList(HashMap subDevices) {
        // subDevices must be non-null, since its size is read for this log line.
        SdkLogger.debug("notifySubDevListChange---" + subDevices.size());
        DeviceListMessage msg = new DeviceListMessage(subDevices, 2);
        SDKEvent evt = new SDKEvent(msg);
        // Type 82 for changes to the sub-device list.
        evt.setType(82);
        notificationCenter.notifySubDeviceMessage(evt);
    }


    /**
     * Type 34 is shared with notifyDeviceCmdAck; the sub-device version goes through
     * notifySubDeviceMessage and the main-device version through notifyDeviceMessage.
     */
    protected void notifySubDeviceCmdAck(uSDKComplexDevice device, int ackCode, Map attrs) {
        DeviceCmdAckMessage msg = new DeviceCmdAckMessage(device, ackCode, attrs);
        SDKEvent evt = new SDKEvent(msg);
        evt.setType(34);
        notificationCenter.notifySubDeviceMessage(evt);
    }

    protected void notifyDeviceCmdAck(Map ackMsg) {
        SDKEvent event = new SDKEvent(ackMsg);
        event.setType(34);
        notificationCenter.notifyDeviceMessage(event);
    }

    protected String getCurrentTime() {
        // Current local time in the millisecond pattern of timeFormat.
        GregorianCalendar calendar = new GregorianCalendar();
        return timeFormat.format(calendar.getTime());

    }

    /**
     * 尝试连接服务器，最多三次
     */
    private boolean tryConnect() {
        // Makes up to three attempts, resetting the channel after each failure. It sleeps 100 ms
        // only after the first and second failures, so at most about 200 ms passes before giving
        // up.
        boolean ret = false;
        for (int i = 0; i < 3; i++) {
            ret = connectChannel();
            if (ret) {
                break;
            }

            //刷新通道
            try {
                flushChannel();

                //最后一次尝试后不等待
                if (i < 2) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // A failed reset or sleep is only logged, and the loop goes on to the next
                // attempt.
                SdkLogger.error("tryConnectWork catch exception:" + SdkUtils.getStackTrace(e));
            }
        }

        return ret;
    }

    /**
     * 查找服务器文件名
     *
     * @return 服务器文件名，找不到时为空串
     */
    private String findServerFile(Context context) {
        // A null files directory leaves the empty array, so the loop does nothing and the empty
        // string is returned.
        File files = context.getFilesDir();
        File[] fileList = new File[0];
        if (files != null) {
            fileList = files.listFiles();
        }
        for (File file : fileList) {
            // The first name containing "uSDKServer" wins, in whatever order listFiles returns
            // them.
            if (file.getName().contains("uSDKServer")) {
                return file.getName();
            }
        }

        // fireCheckSdkVersionEvent treats this empty string as an invalid name.
        return "";
    }

    /**
     * 启动uSDKServer,失败时再尝试一次
     */
    private void startServer(Context context) {
        // Executable path is <filesDir>/uSDKServer_<local server version>, the same shape
        // fireCheckSdkVersionEvent parses.
        String path = context.getFilesDir().getPath();
        String filePath = path
                +
                "/"
                + "uSDKServer"
                +
                "_"
                + uSDKManager.getSingleInstance().getLocalSeverVer();

        SdkLogger.info("Run into startuSDKServer " + filePath);
        //获取SDK版本号
        String serverVersion = uSDKManager.getSingleInstance().getuSDKVersion().substring(1, 18);
        try {
            // chmod 700 lets the owning app run the file; neither process is waited for.
            Runtime.getRuntime().exec("chmod 700 " + filePath);
            // The server gets its directory (with a trailing slash) after -d and the version after
            // -v; the fixed 500 ms sleep gives it time to come up.
            Runtime.getRuntime().exec(filePath + " -d " + path + "/" + " -v " + serverVersion, null, null);
            SdkLogger.info("exec " + filePath + " success!");

            //等待exec成功
            Thread.sleep(500);
        } catch (Exception e) {
            // One retry after 500 ms without repeating chmod, then a 100 ms wait; a second failure
            // is only logged.
            SdkLogger.error("exec " + filePath + " catch exception :" + SdkUtils.getStackTrace(e));
            try {
                Thread.sleep(500);
                Runtime
                        .getRuntime()
                        .exec(filePath + " -d " + path + "/" + " -v " + serverVersion,
                                null,
                                null);
                Thread.sleep(100);
            } catch (Exception ex2) {
                SdkLogger.error("try exec " + filePath + " again, " + "catch exception :"
                        + SdkUtils.getStackTrace(ex2));
            }
        }
    }

    /**
     * 通知服务端发生异常
     */
    private void notifyServerException(SDKEvent event) {
        notificationCenter.notifyServerException(event);
    }

    /**
     * 服务端发生异常
     */
    final void handleServerException() {
        //标志服务器启动失败
        started.set(false);

        // started is cleared first so gated fire methods stop building packets. Listeners then get
        // RET_USDK_SERVER_EXCEPTION, and only after that is the channel reset.
        notifyServerException(new SDKEvent(uSDKErrorConst.RET_USDK_SERVER_EXCEPTION));

        //刷新通道
        flushChannel();
    }

    public void setServerName(String serverName) {
        // The buffer is emptied and refilled in place rather than replaced.
        this.serverName.delete(0, this.serverName.length());
        this.serverName.append(serverName);
    }

    /**
     * 手动发送服务器名
     */
    final void flushServerName() {
        // Nothing is sent while no name is set; otherwise the name goes out as raw text.
        if (!TextUtils.isEmpty(serverName.toString())) {
            sendMessage(serverName.toString());
        }
    }


    /**
     * 接受服务器主动push的设备状态信息，把状态信息分发给直属的设备列表
     *
     * @param deviceEvent 收到的信息
     */
    void handleDeviceStatus(SDKEvent deviceEvent) {
        SdkLogger.debug("handleDeviceStatus begin");
        // The event's source must be a DeviceStatusInfo, or this cast throws.
        DeviceStatusInfo payload = (DeviceStatusInfo) deviceEvent.getSource();
        //获取主设备信息
        uSDKDevice mainDev = uSDKDeviceManager.getSingleInstance().getDeviceByMac(payload.getMac());
        // Returns without any notification when the MAC matches no known main device or the push
        // carries no attributes.
        if (mainDev == null || payload == null || payload.getAttributes() == null || payload.getAttributes().size() == 0) {
            SdkLogger.warn("push dev status(could be alarm) fail,because device is " + mainDev + ", or status is empty!");
            return;
        }

        //获取设备属性信息数组
        ArrayList deviceStatus = payload.getAttributes();

        //报警信息
        if (payload.isAlarm()) {
            //如果是子设备
            if (payload.isSubDevice()) {
                //获取子设备列表
                ArrayList devices = payload.getSubDevices();
                //如果列表为空, 直接返回
                if (devices != null && devices.size() > 0) {
                    uSDKComplexDevice globalDev;
                    for (Object item : devices) {
                        //判断子设备列表内是否有对应全局设备
                        SubDeviceId subId = (SubDeviceId) item;
                        // Sub-devices are looked up by the main MAC plus a key made from
                        // subId.type + subId.id.
                        globalDev =
                                uSDKDeviceManager
                                        .getSingleInstance()
                                        .getComplexDevice(payload.getMac(), subId.type + subId.id);
                        ArrayList<uSDKComplexDevice> deviceList = new ArrayList<uSDKComplexDevice>();
                        // An unknown sub-device is created under the main device and handed, in a
                        // one-element list, to compareComplexDevList.
                        if (globalDev == null) {
                            SdkLogger.debug("child deviceList is not has this id = " + subId.id + " device, so create it!");
                            globalDev = new uSDKComplexDevice(subId, mainDev);
                            deviceList.add(globalDev);
                            //对两个子设备列表进行整理
                            uSDKDeviceManager.getSingleInstance().compareComplexDevList(payload.getMac(), deviceList);
                        }
                        //如果设备还没有准备好，则直接修改、通知上线
                        if (globalDev.getStatus() != uSDKDeviceStatusConst.STATUS_READY) {
                            // A sub-device not yet ready is marked ready and announced online. A
                            // list-change notice follows, carrying the device fetched again from
                            // the manager.
                            uSDKDeviceManager.getSingleInstance().changeComplexDeviceStatus(payload.getMac(), subId.id, uSDKDeviceStatusConst.STATUS_READY);
                            notifySubDeviceOnline(globalDev, 2, uSDKDeviceStatusConst.STATUS_READY);

                            //子设备列表有增加也需要通知
                            ArrayList<uSDKComplexDevice> changedList = new ArrayList<uSDKComplexDevice>();
                            changedList.add(uSDKDeviceManager.getSingleInstance().getComplexDevice(payload.getMac(), subId.type + subId.id));
                            HashMap subdevMap = new HashMap();
                            subdevMap.put(payload.getMac(), changedList);
                            notifySubDeviceList(subdevMap);
                        }
                        //设备已经准备好,此时添加新的报警信息
                        globalDev.setAlarmListFromAttrList(deviceStatus);
                        notifySubDeviceAlarm(globalDev, 2, globalDev.getAlarmList());
                    }
                }
            } else { //主设备报警
                // Main-device alarms replace the device's list and report it under its MAC.
                mainDev.setAlarmListFromAttrList(deviceStatus);
                notifyDeviceAlarm(mainDev.getDeviceMac(), mainDev.getAlarmList());
            }
        } else { //状态变化信息
            //如果是子设备
            if (payload.isSubDevice()) {
                //获取子设备列表
                ArrayList devices = payload.getSubDevices();
                //如果列表为空, 直接返回
                if (devices != null && devices.size() > 0) {
                    uSDKComplexDevice globalDev;
                    for (Object item : devices) {
                        //判断子设备列表内是否有对应全局设备
                        SubDeviceId subId = (SubDeviceId) item;
                        // Same lookup, creation and readiness handling as the alarm branch above.
                        globalDev = uSDKDeviceManager.getSingleInstance().getComplexDevice(payload.getMac(), subId.type + subId.id);
                        ArrayList<uSDKComplexDevice> deviceList = new ArrayList<uSDKComplexDevice>();
                        if (globalDev == null) {
                            SdkLogger.debug("child deviceList is not has this id = " + subId.id + " device, so create it!");
                            globalDev = new uSDKComplexDevice(subId, mainDev);
                            deviceList.add(globalDev);
                            //对两个子设备列表进行整理
                            uSDKDeviceManager.getSingleInstance().compareComplexDevList(payload.getMac(), deviceList);
                        }
                        //如果设备还没有准备好，则直接修改、通知上线
                        if (globalDev.getStatus() != uSDKDeviceStatusConst.STATUS_READY) {
                            uSDKDeviceManager.getSingleInstance().changeComplexDeviceStatus(payload.getMac(), subId.id, uSDKDeviceStatusConst.STATUS_READY);
                            notifySubDeviceOnline(globalDev, 2, uSDKDeviceStatusConst.STATUS_READY);

                            //子设备列表有增加也需要通知
                            ArrayList<uSDKComplexDevice> changedList = new ArrayList<uSDKComplexDevice>();
                            changedList.add(uSDKDeviceManager.getSingleInstance().getComplexDevice(payload.getMac(), subId.type + subId.id));
                            HashMap subdevMap = new HashMap();
                            subdevMap.put(payload.getMac(), changedList);
                            notifySubDeviceList(subdevMap);
                        }

                        //比较属性，有变化时通知
                        HashMap<String, uSDKDeviceAttribute> changedAttrs = new HashMap<String, uSDKDeviceAttribute>();
                        // compareAttrMap fills changedAttrs with changed attributes. A notification goes
                        // out only when it reports a change.
                        boolean change = globalDev.compareAttrMap(deviceStatus, changedAttrs);
                        if (change) {
                            notifySubDeviceAttrs(changedAttrs, globalDev);
                        }
                    }
                }
            } else { //主设备状态变化
                // Changed attributes are wrapped in an outer map keyed by the main MAC and sent
                // only when compareAttrMap reports a change.
                HashMap<String, uSDKDeviceAttribute> changedAttrs = new HashMap<String, uSDKDeviceAttribute>();
                HashMap<String, HashMap<String, uSDKDeviceAttribute>> deviceStatus2Send = new HashMap<String, HashMap<String, uSDKDeviceAttribute>>();
                boolean change = mainDev.compareAttrMap(deviceStatus, changedAttrs);
                SdkLogger.debug(mainDev.getDeviceMac() + " status change is " + change);
                if (change) {
                    deviceStatus2Send.put(mainDev.getDeviceMac(), changedAttrs);
                    notifyDeviceAttrs(deviceStatus2Send);
                }
            }
        }
    }



    /**
     * 设备查询
     *
     * @param deviceInfo 设备数据
     */
    protected OutPacket fireDeviceQueryEvent(String deviceInfo) {
        SDKEvent deviceDescription = new SDKEvent(deviceInfo);
        // Type 86 carries the query string on the async path.
        deviceDescription.setType(86);
        OutPacket packet = fireAsyncEvent(deviceDescription);
        channel.send(packet);
        return packet;
    }
}
