/*
 * Singleton that keeps the SDK's in-memory registry of devices, keyed by mac, and of each parent
 * device's sub-devices, and forwards status changes through UsdkEventFirer. compareDevList and
 * compareComplexDevList merge pushed lists into the two maps, and the status helpers then update
 * sub-devices and fire notifications. Remote login, configuration and status queries share one
 * request pattern: a fire method returns an OutPacket, the caller waits on that packet's monitor
 * with a timeout, and then reads getResultEvent. A null result is reported as a timeout after the
 * pending event is removed by its serial number. Every public request method first returns an
 * error or null when isStarted is false.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.uhome.net.packet.OutPacket;
import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class uSDKDeviceManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves getSingleInstance as
     * the only way to reach it.
     */
    private static uSDKDeviceManager mInstance = new uSDKDeviceManager();
    /**
     * Sends every outgoing event and notification; the OutPacket objects its fire methods return
     * are the monitors the request methods wait on.
     */
    private UsdkEventFirer mTriggerManager;
    /**
     * Maps a device mac string to its uSDKDevice. compareDevList never removes entries: a device
     * missing from a push stays here, marked STATUS_UNAVAILABLE.
     */
    protected ConcurrentHashMap mDeviceMap;
    /**
     * Maps a parent device mac to an ArrayList of its uSDKComplexDevice sub-devices, filled by
     * compareComplexDevList.
     */
    protected ConcurrentHashMap mComplexDeviceMap;

    private uSDKDeviceManager() {
        mTriggerManager = UsdkEventFirer.getInstance();
        mDeviceMap = new ConcurrentHashMap();
        mComplexDeviceMap = new ConcurrentHashMap();
    }

    /**
     * Returns the live field rather than a copy, so callers in the package or in subclasses change
     * the shared registry directly.
     */
    protected ConcurrentHashMap getDeviceMap() {
        return mDeviceMap;
    }

    protected ConcurrentHashMap getComplexDeviceMap() {
        return mComplexDeviceMap;
    }

    public static uSDKDeviceManager getSingleInstance() {
        return mInstance;
    }

    /**
     * Returns null for an unknown mac; a null mac makes ConcurrentHashMap.get throw
     * NullPointerException.
     */
    public uSDKDevice getDeviceByMac(String mac) {
        return (uSDKDevice) this.mDeviceMap.get(mac);
    }

    /**
     * Searches the sub-devices of mac in order and returns the first whose getOwnKey equals
     * ownKey. It returns null for an unknown mac, an empty list or no match; the do/while(true)
     * ends only through its returns.
     */
    public uSDKComplexDevice getComplexDevice(String mac, String ownKey) {
        ArrayList list = (ArrayList) this.mComplexDeviceMap.get(mac);
        if (list != null && list.size() != 0) {
            Iterator iterator = list.iterator();

            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                uSDKComplexDevice device = (uSDKComplexDevice) iterator.next();
                if (device.getOwnKey().equals(ownKey)) {
                    return device;
                }
            } while (true);
        } else {
            return null;
        }
    }

    public ArrayList getComplexDeviceList(String mac) {
        // A null or empty mac gives null without a map lookup; otherwise the stored list itself is
        // returned, so edits to it change the registry.
        return TextUtils.isEmpty(mac) ? null : (ArrayList) this.mComplexDeviceMap.get(mac);
    }

    /**
     * Gives every registered device the same status and fires one notifyDeviceStatus per device;
     * sub-device lists are left as they are.
     */
    protected void setDeviceAllStatus(uSDKDeviceStatusConst status) {
        Iterator entryIter = mDeviceMap.entrySet().iterator();

        while (entryIter.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIter.next();
            uSDKDevice dev = (uSDKDevice) entry.getValue();
            dev.setStatus(status);
            mTriggerManager.notifyDeviceStatus(dev.getDeviceMac(), status);
        }
    }

    /**
     * Merges pushList into mDeviceMap, appends each added, updated or vanished device to
     * changedList, and returns true if anything changed. An empty push marks every device
     * unavailable, an empty registry adopts the push wholesale, and otherwise each device is
     * merged by mac.
     */
    protected boolean compareDevList(ArrayList pushList, ArrayList changedList) {
        boolean changed = false;
        // A null push only logs and returns false, leaving changedList untouched.
        if (pushList == null || pushList.size() < 0) {
            SdkLogger.error("compareDevList :the push list is empty");
        } else if (pushList.size() == 0) {
            // An empty push against an empty registry changes nothing and returns false. Unlike
            // the merge branch below, no notifyDeviceStatus is fired here, so callers learn of the
            // change only through changedList.
            if (this.mDeviceMap.size() != 0) {
                Iterator entryIter = this.mDeviceMap.entrySet().iterator();

                while (entryIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIter.next();
                    uSDKDevice device = (uSDKDevice) entry.getValue();
                    changedList.add(device);
                    device.setStatus(uSDKDeviceStatusConst.STATUS_UNAVAILABLE);
                    // Commercial air conditioners carry sub-devices. All of them are set
                    // unavailable, each with its own notification, and the whole sub-list is then
                    // reported in a one-entry map keyed by the parent mac.
                    if (device.getType() == uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION) {
                        this.changeComplexDeviceStatus(device.getDeviceMac(), uSDKDeviceStatusConst.STATUS_UNAVAILABLE);
                        HashMap notifyData = new HashMap();
                        notifyData.put(device.getDeviceMac(), this.getComplexDeviceList(device.getDeviceMac()));
                        this.mTriggerManager.notifySubDeviceList(notifyData);
                    }
                }

                changed = true;
            }
        } else {
            SdkLogger.info("begin compare device list,the push list size is " + pushList.size());
            // On the first push the pushed objects themselves become the registry entries, and no
            // status notifications are fired.
            if (this.mDeviceMap.size() == 0) {
                Iterator pushIter = pushList.iterator();

                while (pushIter.hasNext()) {
                    uSDKDevice device = (uSDKDevice) pushIter.next();
                    this.mDeviceMap.put(device.getDeviceMac(), device);
                    changedList.add(device);
                }

                changed = true;
            } else {
                // pushMap indexes the push by mac so each registered device is matched with one
                // lookup; if the push repeats a mac, the later device wins.
                HashMap pushMap = new HashMap();
                // mac -> 0: new device, 1: existing device updated, 2: existing device unchanged
                HashMap compareResult = new HashMap();
                Iterator pushIter = pushList.iterator();

                while (pushIter.hasNext()) {
                    uSDKDevice device = (uSDKDevice) pushIter.next();
                    pushMap.put(device.getDeviceMac(), device);
                    // Every pushed mac starts at 0. The loop below overwrites matched macs with 1
                    // or 2, so only unregistered macs are still 0 when it ends.
                    compareResult.put(device.getDeviceMac(), 0);
                }

                Iterator entryIter = this.mDeviceMap.entrySet().iterator();

                while (entryIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIter.next();
                    uSDKDevice oldDevice = (uSDKDevice) entry.getValue();
                    uSDKDevice newDevice = (uSDKDevice) pushMap.get(oldDevice.getDeviceMac());
                    // A registered device absent from the push stays in the registry, marked
                    // unavailable and announced. The continue skips syncing, so its mac never
                    // enters compareResult.
                    if (newDevice == null) {
                        oldDevice.setStatus(uSDKDeviceStatusConst.STATUS_UNAVAILABLE);
                        changedList.add(oldDevice);
                        if (oldDevice.getType() == uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION) {
                            this.changeComplexDeviceStatus(oldDevice.getDeviceMac(), uSDKDeviceStatusConst.STATUS_UNAVAILABLE);
                            HashMap notifyData = new HashMap();
                            notifyData.put(oldDevice.getDeviceMac(), this.getComplexDeviceList(oldDevice.getDeviceMac()));
                            this.mTriggerManager.notifySubDeviceList(notifyData);
                        }

                        this.mTriggerManager.notifyDeviceStatus(oldDevice.getDeviceMac(), uSDKDeviceStatusConst.STATUS_UNAVAILABLE);
                        changed = true;
                        continue;
                    }

                    // syncDevice copies the pushed fields into the existing object, so the
                    // registry keeps the same instance and anyone holding it sees the update.
                    if (this.syncDevice(oldDevice, newDevice)) {
                        compareResult.put(oldDevice.getDeviceMac(), 1);
                        changedList.add(oldDevice);
                        changed = true;
                    } else {
                        compareResult.put(oldDevice.getDeviceMac(), 2);
                    }

                    // This runs after the sync, so the status tested is the pushed one. An offline
                    // air conditioner re-notifies all its sub-devices on every push, even when
                    // syncDevice found nothing new and the result is 2.
                    if (oldDevice.getType() == uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION
                            && oldDevice.getStatus() == uSDKDeviceStatusConst.STATUS_OFFLINE) {
                        this.changeComplexDeviceStatus(oldDevice.getDeviceMac(), uSDKDeviceStatusConst.STATUS_OFFLINE);
                        HashMap notifyData = new HashMap();
                        notifyData.put(oldDevice.getDeviceMac(), this.getComplexDeviceList(oldDevice.getDeviceMac()));
                        this.mTriggerManager.notifySubDeviceList(notifyData);
                    }
                }

                // Inserts the devices still marked 0. For example, with registry {A} and push {A,
                // B}, A becomes 1 or 2, while B stays 0 and is added to the map and to
                // changedList.
                Iterator resultIter = compareResult.entrySet().iterator();

                while (resultIter.hasNext()) {
                    Map.Entry resultEntry = (Map.Entry) resultIter.next();
                    if ((Integer) resultEntry.getValue() == 0) {
                        uSDKDevice device = (uSDKDevice) pushMap.get(resultEntry.getKey());
                        this.mDeviceMap.put(device.getDeviceMac(), device);
                        changedList.add(device);
                        changed = true;
                    }
                }

                SdkLogger.debug("compare device list done,the new device list is " + this.mDeviceMap);
                SdkLogger.info("compare device list done,the new device list size is " + this.mDeviceMap.size());
            }
        }

        return changed;
    }

    /**
     * Stores sub-devices under a parent already in mDeviceMap and returns false for null input or
     * an unknown parent. The first call stores complexDevices itself. Later calls append each
     * element to the stored list without comparing it to entries already there. It returns true
     * whenever it stores or appends, even for an empty list.
     */
    protected boolean compareComplexDevList(String mac, ArrayList complexDevices) {
        boolean changed = false;
        if (mac == null || complexDevices == null) {
            SdkLogger.error("uSDKDeviceManager compareComplexDevList error has null : mac is " + mac + ",complexDevices is " + complexDevices);
            return changed;
        } else if (this.mDeviceMap.get(mac) == null) {
            SdkLogger.error("uSDKDeviceManager compareComplexDevList error : mDeviceMap has no this complexDevice mac : " + mac);
            return changed;
        } else if (this.mComplexDeviceMap.get(mac) == null) {
            // The caller's list object becomes the stored list, so the caller's later changes to
            // it show up in the registry.
            this.mComplexDeviceMap.put(mac, complexDevices);
            return true;
        } else {
            Iterator iterator = complexDevices.iterator();

            while (iterator.hasNext()) {
                uSDKComplexDevice device = (uSDKComplexDevice) iterator.next();
                ((ArrayList) this.mComplexDeviceMap.get(mac)).add(device);
            }

            return true;
        }
    }

    /**
     * Sets the status of the first sub-device whose number equals subDeviceNumber. Unlike the
     * two-argument overload, there is no null check, so an unknown mac throws
     * NullPointerException.
     */
    protected boolean changeComplexDeviceStatus(String mac, String subDeviceNumber, uSDKDeviceStatusConst status) {
        boolean changed = false;

        // The break stops at the first sub-device with a matching number. No notification is fired
        // here, unlike the two-argument overload.
        for (int i = 0; i < ((ArrayList) this.mComplexDeviceMap.get(mac)).size(); i++) {
            if (((uSDKComplexDevice) ((ArrayList) this.mComplexDeviceMap.get(mac)).get(i)).getSubDeviceNumber().equals(subDeviceNumber)) {
                ((uSDKComplexDevice) ((ArrayList) this.mComplexDeviceMap.get(mac)).get(i)).setStatus(status);
                changed = true;
                break;
            }
        }

        return changed;
    }

    /**
     * Sets every sub-device of mac to status and fires notifySubDeviceOnline for each, passing 2
     * as the second argument. It returns false when mac has no list or an empty one.
     */
    protected boolean changeComplexDeviceStatus(String mac, uSDKDeviceStatusConst status) {
        boolean changed = false;
        if (this.mComplexDeviceMap.get(mac) != null && ((ArrayList) this.mComplexDeviceMap.get(mac)).size() != 0) {
            for (int i = 0; i < ((ArrayList) this.mComplexDeviceMap.get(mac)).size(); i++) {
                ((uSDKComplexDevice) ((ArrayList) this.mComplexDeviceMap.get(mac)).get(i)).setStatus(status);
                this.mTriggerManager.notifySubDeviceOnline((uSDKComplexDevice) ((ArrayList) this.mComplexDeviceMap.get(mac)).get(i), 2, status);
            }

            changed = true;
        }

        return changed;
    }

    /**
     * Returns false when all ten compared fields match. Otherwise it overwrites the same ten
     * fields on oriDevice with the pushed values and returns true. The six string getters on
     * oriDevice must be non-null, because equals is called on them.
     */
    protected boolean syncDevice(uSDKDevice oriDevice, uSDKDevice newDevice) {
        if (oriDevice.getIp().equals(newDevice.getIp()) && oriDevice.getNetType() == newDevice.getNetType() && oriDevice.getStatus() == newDevice.getStatus() && oriDevice.getType() == newDevice.getType() && oriDevice.getEProtocolVer().equals(newDevice.getEProtocolVer()) && oriDevice.getTypeIdentifier().equals(newDevice.getTypeIdentifier()) && oriDevice.getSmartLinkDevfileVersion().equals(newDevice.getSmartLinkDevfileVersion()) && oriDevice.getSmartLinkHardwareVersion().equals(newDevice.getSmartLinkHardwareVersion()) && oriDevice.getSmartLinkSoftwareVersion().equals(newDevice.getSmartLinkSoftwareVersion()) && oriDevice.getSmartLinkPlatform().equals(newDevice.getSmartLinkPlatform())) {
            return false;
        } else {
            oriDevice.setIp(newDevice.getIp());
            oriDevice.setNetType(newDevice.getNetType());
            oriDevice.setStatus(newDevice.getStatus());
            oriDevice.setType(newDevice.getType());
            oriDevice.setEProtocolVer(newDevice.getEProtocolVer());
            oriDevice.setTypeIdentifier(newDevice.getTypeIdentifier());
            oriDevice.setSmartLinkDevfileVersion(newDevice.getSmartLinkDevfileVersion());
            oriDevice.setSmartLinkHardwareVersion(newDevice.getSmartLinkHardwareVersion());
            oriDevice.setSmartLinkPlatform(newDevice.getSmartLinkPlatform());
            oriDevice.setSmartLinkSoftwareVersion(newDevice.getSmartLinkSoftwareVersion());
            return true;
        }
    }

    /**
     * Blocking login. It needs a started SDK and a non-empty session and assitIp, strips any
     * scheme from assitIp, fires the auth event and waits up to 5000 ms. Any reply's source is
     * returned as the error code, and any non-null reply also fires fireClearCacheEvent.
     */
    public uSDKErrorConst remoteUserLogin(String session, String assitIp, int port, List devs) {
        SdkLogger.debug("remoteUserLogin begin! ");
        SdkLogger.debug("remoteDevices------" + devs);
        uSDKErrorConst retcode;
        if (!this.mTriggerManager.isStarted()) {
            SdkLogger.error("sdk is not start,please start first!");
            retcode = uSDKErrorConst.RET_USDK_NOT_START_ERR;
        } else if (!TextUtils.isEmpty(session) && !TextUtils.isEmpty(assitIp)) {
            if (assitIp.toLowerCase().contains("https://")) {
                assitIp = assitIp.replaceAll("(?i)https://", "");
            }

            if (assitIp.toLowerCase().contains("http://")) {
                assitIp = assitIp.replaceAll("(?i)http://", "");
            }

            OutPacket packet = this.mTriggerManager.fireAuthEvent(session, assitIp, port, devs);
            if (packet == null) {
                SdkLogger.error("remoteUserLogin build json fail,session is " + session + ",ip is " + assitIp + ",port is " + port + " ,ip is " + devs);
                retcode = uSDKErrorConst.RET_USDK_BUILD_JSON_ERR;
            } else {
                // wait requires owning the packet's monitor. The wait ends on notify, after 5000
                // ms or on interrupt; in each case an unset result is reported as a timeout, and
                // an interrupt is re-flagged on the thread.
                synchronized (packet) {
                    try {
                        packet.wait(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
                SDKEvent result = packet.getResultEvent();
                SdkLogger.debug("remoteUserLogin done,result is " + result);
                if (null == result) {
                    this.mTriggerManager.removeEventBySn(packet.getSn());
                    retcode = uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
                } else {
                    this.mTriggerManager.fireClearCacheEvent();
                    retcode = (uSDKErrorConst) result.getSource();
                }
            }
        } else {
            retcode = uSDKErrorConst.RET_USDK_INVALID_PARA_ERR;
        }

        return retcode;
    }

    /**
     * Returns OK as soon as the logout event is fired, without waiting for any reply.
     */
    public uSDKErrorConst remoteUserLogout() {
        uSDKErrorConst retcode;
        if (!this.mTriggerManager.isStarted()) {
            SdkLogger.error("sdk is not start,please start first!");
            retcode = uSDKErrorConst.RET_USDK_NOT_START_ERR;
        } else {
            SdkLogger.debug("remotelogout begin!");
            this.mTriggerManager.fireRemoteLogoutEvent();
            retcode = uSDKErrorConst.RET_USDK_OK;
        }

        return retcode;
    }

    /**
     * Only CONFIG_MODE_SOFTAP is tested, so any other mode, including null, goes to smart config.
     * The isUpdateDeviceList flag is stored on the config info via setWait before dispatch.
     */
    public uSDKErrorConst setDeviceConfigInfo(uSDKDeviceConfigModeConst mode, final Boolean isUpdateDeviceList, uSDKDeviceConfigInfo deviceConfigInfo) {
        uSDKErrorConst retcode;
        if (!this.mTriggerManager.isStarted()) {
            SdkLogger.error("sdk is not start,please start first!");
            retcode = uSDKErrorConst.RET_USDK_NOT_START_ERR;
        } else if (deviceConfigInfo == null) {
            SdkLogger.error("deviceConfigInfo is null");
            retcode = uSDKErrorConst.RET_USDK_INVALID_PARA_ERR;
        } else {
            SdkLogger.debug("setDeviceConfigInfo begin!");
            deviceConfigInfo.setWait(isUpdateDeviceList);
            retcode = mode == uSDKDeviceConfigModeConst.CONFIG_MODE_SOFTAP ? doSoftApConfig(deviceConfigInfo) : doSmartConfig(isUpdateDeviceList, deviceConfigInfo);
        }

        return retcode;
    }

    private uSDKErrorConst doSmartConfig(Boolean isUpdateDeviceList, uSDKDeviceConfigInfo deviceConfigInfo) {
        uSDKErrorConst retcode;
        // Without waiting, the event is fired and dropped at once and OK is returned regardless of
        // the outcome, unless the event could not be built.
        if (!isUpdateDeviceList) {
            // The packet is built only to check that the event could be created; its pending entry
            // is removed immediately.
            OutPacket packet = mTriggerManager.fireSmartConfigEvent(deviceConfigInfo);
            if (packet == null) {
                retcode = uSDKErrorConst.RET_USDK_BUILD_JSON_ERR;
            } else {
                mTriggerManager.removeEventBySn(packet.getSn());
                retcode = uSDKErrorConst.RET_USDK_OK;
            }
            SdkLogger.debug("setDeviceConfigInfo done,result is " + retcode);
        } else {
            // This branch waits up to 62000 ms, much longer than the 5000 ms used by the other
            // requests.
            OutPacket packet = this.mTriggerManager.fireSmartConfigEvent(deviceConfigInfo);
            if (packet == null) {
                SdkLogger.error("setDeviceConfigInfo build json error,the configInfo is " + deviceConfigInfo);
                retcode = uSDKErrorConst.RET_USDK_BUILD_JSON_ERR;
            } else {
                synchronized (packet) {
                    try {
                        packet.wait(62000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SDKEvent result = packet.getResultEvent();
                SdkLogger.debug("setDeviceConfigInfo done,result is " + result);
                if (null == result) {
                    this.mTriggerManager.removeEventBySn(packet.getSn());
                    retcode = uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
                } else {
                    retcode = (uSDKErrorConst) result.getSource();
                }
            }
        }

        return retcode;
    }

    /**
     * SoftAP configuration always waits up to 5000 ms, whatever isUpdateDeviceList says.
     */
    private uSDKErrorConst doSoftApConfig(uSDKDeviceConfigInfo deviceConfigInfo) {
        OutPacket packet = this.mTriggerManager.fireSetDevConfigEvent(deviceConfigInfo);
        uSDKErrorConst retcode;
        if (packet == null) {
            SdkLogger.error("setDeviceConfigInfo build json error,the configInfo is " + deviceConfigInfo);
            retcode = uSDKErrorConst.RET_USDK_BUILD_JSON_ERR;
        } else {
            synchronized (packet) {
                try {
                    packet.wait(5000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SDKEvent result = packet.getResultEvent();
            SdkLogger.debug("setDeviceConfigInfo done,result is " + result);
            if (result == null) {
                this.mTriggerManager.removeEventBySn(packet.getSn());
                retcode = uSDKErrorConst.RET_USDK_TIMEOUT_ERR;
            } else {
                retcode = (uSDKErrorConst) result.getSource();
            }
        }
        return retcode;
    }

    /**
     * Returns null when the SDK is not started, when the event cannot be built, on timeout, or
     * when the reply carries another type; callers cannot tell these cases apart.
     */
    public uSDKDeviceConfigInfo getDeviceConfigInfo() {
        if (!this.mTriggerManager.isStarted()) {
            SdkLogger.error("sdk is not start,please start first!");
            return null;
        } else {
            SdkLogger.debug("getDeviceConfigInfo begin!");
            uSDKDeviceConfigInfo deviceConfigInfo = null;
            OutPacket packet = this.mTriggerManager.fireGetStatusEvent();
            if (packet != null) {
                synchronized (packet) {
                    try {
                        packet.wait(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }

                SDKEvent result = packet.getResultEvent();
                SdkLogger.debug("getDeviceConfigInfo done,result is " + result);
                if (result == null) {
                    this.mTriggerManager.removeEventBySn(packet.getSn());
                } else if (result.getSource() instanceof uSDKDeviceConfigInfo) {
                    deviceConfigInfo = (uSDKDeviceConfigInfo) result.getSource();
                }
            }

            return deviceConfigInfo;
        }
    }

    /**
     * Copies the values into a new list, so changes to the list leave the registry alone, while
     * the device objects are shared. An empty registry gives an empty list, never null.
     */
    public ArrayList getDeviceList() {
        ArrayList devList = new ArrayList();
        if (this.mDeviceMap.size() > 0) {
            Iterator entryIter = this.mDeviceMap.entrySet().iterator();

            while (entryIter.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIter.next();
                devList.add(entry.getValue());
            }
        }

        return devList;
    }

    /**
     * ALL_TYPE returns every device, and any other value returns only exact type matches. The
     * outer while(true) runs once and returns after the inner loop.
     */
    public ArrayList getDeviceList(uSDKDeviceTypeConst deviceType) {
        ArrayList devList = new ArrayList();
        if (this.mDeviceMap.size() > 0) {
            Iterator devMapIterator = this.mDeviceMap.entrySet().iterator();

            while (true) {
                while (devMapIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) devMapIterator.next();
                    if (deviceType != uSDKDeviceTypeConst.ALL_TYPE) {
                        if (((uSDKDevice) entry.getValue()).getType() == deviceType) {
                            devList.add(entry.getValue());
                        }
                    } else {
                        devList.add(entry.getValue());
                    }
                }

                return devList;
            }
        } else {
            return devList;
        }
    }
}
