/*
 * Routes SDK events to the Handlers the app registers. One instance holds one Handler per
 * category: device, device list, business message and SDK error. Subscribe methods store a
 * Handler; subscribeDevice also fires subscribe and create events through UsdkEventFirer and
 * records the subscribed MACs. Unsubscribe methods set the Handler to null. The protected notify
 * methods take an SDKEvent, map it to one of the public notification keys, and post a Message
 * whose obj is the event's source. When the needed Handler is null, they log and drop the event.
 * Device-list pushes are filtered by the device types the app has asked for.
 */
package com.galdarix.uhome.usdk.api;

import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.usdk.event.SDKEvent;
import com.galdarix.uhome.usdk.model.BindInfo;
import com.galdarix.uhome.usdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 所有消息接收和推送，都通过Handler传递。用户和业务层需要传入一个Handler，接收uSDK的各种消息，
 * Key为各种通知的枚举。Value为各自的数据类型。Key和Value意义详见如下说明。
 * </p>
 * Key的含义<br>
 * DEVICE_LIST_CHANGED_NOTIFY 101 Value SDK初始化后，会开始推送，其中有设备列表信息
 * Handler返回参数是ArrayList<uSDKDevice>，是本活跃用户绑定的设备列表 。只有在调用
 * subscribeDeviceListChanged后，才会收到此通知<br>
 * <p>
 * DEVICE_ONLINE_CHANGED_NOTIFY 102 Value 设备在线状态变更通知，当设备下线或上线时，会推送。只有在
 * 调用subscribeDevice后，才可以收到<br>
 * <p>
 * DEVICE_STATUS_CHANGED_NOTIFY 103 Value 设备状态变更通知<br>
 * <p>
 * DEVICE_OPERATION_ACK_NOTIFY 104 Value SDK开关消息的返回，每条开关指令，都会回复成功或失败消息，不一定客户关心，可以不处理。<br>
 * <p>
 * DEVICE_ALARM_NOTIFY 105 Value 设备的故障消息.只有在调用subscribeDevice后，才可以收到<br>
 * <p>
 * DEVICE_INFRARED_INFO_NOTIFY 106 Value 红外信息Key，Handler返回参数是uSDKTransparentMessage<br>
 * <p>
 * DEVICE_BIG_DATA_NOTIFY 107 Value 大数据Key，Handler返回参数是uSDKTransparentMessage<br>
 * <p>
 * DEVICE_BIND_MESSAGE_NOTIFY 108 Value 设备绑定信息的推送，若有设备被绑定了，那么会推送给用户<br>
 * Handler返回参数HashMap mac->type<br>
 * <p>
 * DEVICE_UNBIND_MESSAGE_NOTIFY 112 Value 设备解绑信息的推送 Handler返回参数HashMap mac->type<br>
 * <p>
 * BUSINESS_MESSAGE_NOFIFY 109 Value 透传的消息，只有在调用
 * subscribeBusissnessMessage后，才可以收到<br>
 * <p>
 * SESSION_EXCEPTION_NOTIFY 110 Value session过期或被踢需要重新登录<br>
 * <p>
 * USDKSERVER_EXCEPTION_NOTIFY 111 Value uSDKServer异常<br>
 * <p>
 * USDK_ERROR_NOTIFY 113 Value uSDK内部异常<br>
 * <p>
 * Value的值均为非零大数字（类型int），以免和其他业务模块的Key冲突
 */

public class uSDKNotificationCenter {
  private static uSDKNotificationCenter mInstance = new uSDKNotificationCenter();
  /**
   * Keys are the subscribed MACs; the shown code stores 1 as every value, and getSubscribeCache
   * reads only the keys. Because the map is concurrent, iterating it while another thread
   * subscribes does not throw ConcurrentModificationException.
   */
  private ConcurrentHashMap mSubscribeCache = new ConcurrentHashMap();
  // 缓存一下用户关心的设备类型，默认是空
  private HashMap mInterestCache = new HashMap();
  /**
   * 设备列表变更消息的推送.<br>
   * Handler返回使用ArrayList.class接收，其中是uSDKDevice的项，是绑定设备列表
   */
  public static final int DEVICE_LIST_CHANGED_NOTIFY = 101;
  /**
   * 设备在线状态变更消息的推送. <br>
   * 当设备下线或上线时，会推送，其中是用户关心的设备在线状态<br>
   */
  public static final int DEVICE_ONLINE_CHANGED_NOTIFY = 102;
  /**
   * 设备状态变更消息，<br>
   * 在调用subscribeDevice接口后，才可以收到<br>
   */
  public static final int DEVICE_STATUS_CHANGED_NOTIFY = 103;
  /**
   * 设备操作返回消息监听，<br>
   * 当APP向指定设备发送操作消息后，该设备会返回是否执行或者成功的消息。可注册该Key。监听是否设备已经收到并且应答信息<br>
   * <p>
   */
  public static final int DEVICE_OPERATION_ACK_NOTIFY = 104;
  /**
   * 设备告警监听，<br>
   * 当设备有异常时，会上传告警信息。可调用该Key，注册handler，进行显示用户<br>
   */
  public static final int DEVICE_ALARM_NOTIFY = 105;
  /**
   * 设备红外信息，可以无视SDK包装，获取设备吐出来的数据 Handler返回使用uSDKTransparentMessage接收
   */
  public static final int DEVICE_INFRARED_INFO_NOTIFY = 106;
  /**
   * 设备大数据，可以无视SDK包装，获取设备吐出来的数据 Handler返回使用uSDKTransparentMessage接收
   */
  public static final int DEVICE_BIG_DATA_NOTIFY = 107;
  /**
   * 当有新设备被绑定上了，那么有此推送。<br>
   * Handler返回使用HashMap(mac->type)接收
   */
  public static final int DEVICE_BIND_MESSAGE_NOTIFY = 108;
  /**
   * 当设备被解绑了之后，那么有此推送。<br>
   * Handler返回使用HashMap(mac->type)接收
   */
  public static final int DEVICE_UNBIND_MESSAGE_NOTIFY = 112;
  /**
   * 透传的业务消息<br>
   */
  public static final int BUSINESS_MESSAGE_NOFIFY = 109;
  /**
   * session失效通知，<br>
   * 当用户被踢时，会推送该key<br>
   */
  public static final int SESSION_EXCEPTION_NOTIFY = 110;
  /**
   * uSDKServer异常通知 <br>
   * 当uSDKServer出现异常时，向APP发出通知。APP可以选择重启uSDKServer<br>
   */
  public static final int USDKSERVER_EXCEPTION_NOTIFY = 111;
  /**
   * <br>
   * uSDK内部自检异常通知 <br>
   */
  public static final int USDK_ERROR_NOTIFY = 113;
  /**
   * 子设备指令回复<br>
   */
  public static final int SUB_DEVICE_OPERATION_ACK_NOTIFY = 121;
  /**
   * 子设备list 变化通知<br>
   */
  public static final int SUB_DEVICE_LIST_CHANGED_NOTIFY = 124;
  public static final int SUB_DEVICE_ONLINE_CHANGED_NOTIFY = 123;
  public static final int SUB_DEVICE_ALARM_NOTIFY = 122;
  public static final int SUB_DEVICE_STATUS_CHANGED_NOTIFY = 120;
  /**
   * Each Handler field holds the latest registration for its category, so a new subscribe replaces
   * the old receiver. This one receives list changes, bind and unbind pushes, session exceptions
   * and server exceptions.
   */
  private Handler mDeviceListHandler;
  /**
   * Receives all per-device and sub-device notifications, and also session exceptions.
   */
  private Handler mDeviceHandler;
  private Handler mBizMsgHandler;
  private Handler mErrorReportHandler;

  /**
   * 获取uSDKNotificationCenter的单例
   * 
   * @return 单例
   */
  public static uSDKNotificationCenter defaultCenter() {
    return mInstance;
  }


  /**
   * 私有化的构造函数
   */
  private uSDKNotificationCenter() {}


  /**
   * 获得用户订阅缓存的列表
   * 
   * @return mac列表
   */
  protected List getSubscribeCache() {
    // Returns null rather than an empty list when nothing is subscribed, so callers must check for
    // null. The list is a new copy of the keys in the map's iteration order.
    if (mSubscribeCache != null && mSubscribeCache.size() != 0) {
      ArrayList<String> list = new ArrayList<String>();
      Set<Entry<String, Integer>> entries = mSubscribeCache.entrySet();

      for (Entry<String, Integer> entry : entries) {
        list.add(entry.getKey());
      }
      return list;
    }
    return null;
  }

  /**
   * 清空用户订阅缓存的列表
   */
  protected void clearCache() {
    mSubscribeCache.clear();
  }

  /**
   * 订阅指定设备的消息推送，传入活跃用户下的设备mac <br>
   * 设备推送包括：OperationAck、Status、Alarm、InfraredInfo、BigData <br>
   * 当新的Handler注册，为新开始接收消息，之前的Handler就不再接收 <br>
   *
   * @param handler 接收各种返回信息<br>
   * @param unSubedMac 所有的mac 数组
   * @return 成功返回RET_USDK_OK，SDK未启动或参数错误时返回对应错误码
   */
  public uSDKErrorConst subscribeDevice(Handler handler, List unSubedMac) {
    // The started check comes before the arguments are checked, so a stopped SDK reports NOT_START
    // even for bad arguments.
    if (!UsdkEventFirer.getInstance().isStarted()) {
      SdkLogger.error("sdk is not start,please start first!");
      return uSDKErrorConst.RET_USDK_NOT_START_ERR;
    }
    if (unSubedMac == null || unSubedMac.size() == 0 || handler == null) {
      SdkLogger.error("subscribeDevice handler is null or mac list is empty");
      return uSDKErrorConst.RET_USDK_INVALID_PARA_ERR;

    }
    SdkLogger.debug("subscribeDevice handler is :" + handler + ", mac list size is "
        + unSubedMac.size());
    // The Handler is stored before any MAC is looked up, so it replaces the previous device
    // Handler even if no MAC ends up cached.
    mDeviceHandler = handler;

    // The subscribe event carries the full list, including MACs that the loop below skips.
    UsdkEventFirer.getInstance().fireSubscribeDevEvent(unSubedMac);

    if (unSubedMac.size() > 0) {

      Iterator it = unSubedMac.iterator();
      while (it.hasNext()) {
        String mac = (String) it.next();
        uSDKDevice mDevice = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
        // Only MACs known to the device manager and not of the commercial air-conditioner type get
        // a create-device event and a cache entry. Unknown MACs are skipped without a log line.
        if (mDevice != null && mDevice.getType() != uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION) {
          UsdkEventFirer.getInstance().fireCreateDeviceEvent(mac);
          mSubscribeCache.put(mac, Integer.valueOf(1));
        }

      }

    }
    return uSDKErrorConst.RET_USDK_OK;
  }

  /**
   * Swaps the device Handler without firing any event or touching the MAC cache. A null argument
   * is ignored, so the current Handler stays.
   */
  public void translateDeviceHandler(Handler handler) {
    if (handler != null) {
      SdkLogger.debug("translateDeviceHandler handler is :" + handler);
      mDeviceHandler = handler;
    }
  }

  /**
   * Same as translateDeviceHandler, for the device-list Handler.
   */
  public void translateDeviceListHandler(Handler handler) {
    if (handler != null)
      mDeviceListHandler = handler;
  }

  /**
   * Same as translateDeviceHandler, for the business-message Handler.
   */
  public void translateBusinessHandler(Handler handler) {
    if (handler != null)
      mBizMsgHandler = handler;
  }

  /**
   * 订阅用户下设备列表变化<br>
   * DeviceListChanged 注册成功后，会立即推送数据 <br>
   * <br>
   *
   * @param handler 接收返回的设备信息
   * @param type 关心的设备类型
   */
  public void subscribeDeviceListChanged(Handler handler, uSDKDeviceTypeConst type) {
    if (handler == null || type == null) {
      SdkLogger.error("subscribeDeviceListChanged handler or type is null.");
      return;
    }

    SdkLogger.debug("subscribeDeviceListChanged handler is :" + handler
        + ", uSDKDeviceTypeConst is  " + type);
    if (handler != null) {
      mDeviceListHandler = handler;
      // Each call adds one type and none is ever removed, so later calls widen the filter that
      // pickUsefulDevice applies.
      mInterestCache.put(type, Boolean.TRUE);
      // The current list is pushed right away, filtered by all types added so far. Nothing is sent
      // when the list is null or the filtered result is empty.
      ArrayList deviceList = uSDKDeviceManager.getSingleInstance().getDeviceList();
      ArrayList result = pickUsefulDevice(deviceList);
      if (result != null && result.size() > 0) {
        SdkLogger.debug("subscribeDeviceListChanged push device list, size is " + result.size());
        Message msg = mDeviceListHandler.obtainMessage(DEVICE_LIST_CHANGED_NOTIFY, result);
        msg.sendToTarget();
      }
    }
  }

  /**
   * 订阅透传消息
   *
   * @param handler 接收返回的透传内容
   */
  public void subscribeBusissnessMessage(Handler handler) {
    if (handler == null) {
      SdkLogger.error("subscribeBusissnessMessage handler is null");
    }

    // The Handler is stored even when it is null, which has the same effect as
    // unSubscribeBusissnessMessage.
    mBizMsgHandler = handler;
    SdkLogger.debug("subscribeBusissnessMessage handler is :" + handler);
  }

  /**
   * 订阅sdk内部错误告警，如果业务层注册此接口，那么SDK出现内部错误时会反馈给用户
   *
   * @param handler 接收返回的SDK内部错误
   */
  public void subscribeSDKMessage(Handler handler) {
    if (handler == null) {
      SdkLogger.error("subscribeSDKMessage handler is null");
    }
    // As in subscribeBusissnessMessage, a null Handler is stored and turns off error reports.
    mErrorReportHandler = handler;
    SdkLogger.debug("subscribeSDKMessage handler is :" + handler);
  }

  /**
   * 反订阅各个设备的消息推送<br>
   * 如果订阅了该设备，那么就反注册，如果没有就不处理
   *
   * @param unsubMacs 要反订阅设备的mac数组
   */
  public void unSubscribeDeviceMessage(List unsubMacs) {
    if (unsubMacs == null || unsubMacs.size() == 0) {
      return;
    }
    SdkLogger.info("unSubscribeDeviceMessage");
    // Clearing the Handler stops messages for every device, not only the listed MACs, until
    // subscribeDevice or translateDeviceHandler sets a new one.
    this.mDeviceHandler = null;
    UsdkEventFirer.getInstance().fireUnsubscribeDevEvent(unsubMacs);
    Iterator it = unsubMacs.iterator();
    while (it.hasNext()) {
      String mac = (String) it.next();
      // Removing a MAC that was never subscribed does nothing. A known device is also marked as
      // not subscribed.
      mSubscribeCache.remove(mac);
      uSDKDevice mDevice = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
      if (mDevice != null) {
        mDevice.setSubscribe(false);
      }
    }
  }

  /**
   * 反订阅，即不会再收到该消息，除非再注册
   */
  public void unSubscribeDeviceListChanged() {
    this.mDeviceListHandler = null;
    SdkLogger.info("unSubscribeDeviceListChanged");
  }

  /**
   * 反订阅，即不会再收到该消息，除非再注册
   */
  public void unSubscribeBusissnessMessage() {
    this.mBizMsgHandler = null;
    SdkLogger.info("unSubscribeBusissnessMessage");
  }

  /**
   * 反订阅，即不会再收到该消息，除非再注册
   */
  public void unSubscribeSDKMessage() {
    this.mErrorReportHandler = null;
    SdkLogger.info("unSubscribeSDKMessage");
  }


  /**
   * 发送事件到handler中
   *
   * @param event
   */
  protected void notifyDeviceMessage(SDKEvent event) {
    SdkLogger.debug("begin notifyDeviceMessage, event is  " + event.toString()
        + ", handler is " + mDeviceHandler);
    // Device events arrive whether or not a Handler is set; without one they are dropped, not
    // queued.
    if (mDeviceHandler == null) {
      SdkLogger.error("notifyDeviceMessage handler is null");
      return;
    }

    Message result;
    // Maps the event type to a public key; for example, type 49 becomes
    // DEVICE_STATUS_CHANGED_NOTIFY with the event source as Message.obj. Types not listed fall to
    // default and send nothing.
    switch (event.getType()) {
      case 49: // 设备状态
        result = mDeviceHandler.obtainMessage(DEVICE_STATUS_CHANGED_NOTIFY,
            event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifyDeviceMessage dev status changed");
        break;
      case 52: // 大数据
        // Big-data and infrared sources are cast to uSDKTransparentMessage, so a source of any
        // other type throws ClassCastException here.
        uSDKTransparentMessage bigData = (uSDKTransparentMessage) event.getSource();
        result = mDeviceHandler.obtainMessage(DEVICE_BIG_DATA_NOTIFY, bigData);
        result.sendToTarget();
        SdkLogger.info("notifyDeviceMessage big data");
        break;
      case 34: // 操作回复
        result = mDeviceHandler.obtainMessage(DEVICE_OPERATION_ACK_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifyDeviceMessage cmd ack");
        break;
      case 56: // 告警
        result = mDeviceHandler.obtainMessage(DEVICE_ALARM_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifyDeviceMessage dev alarm");
        break;
      case 40:// 设备在线消息
        result = mDeviceHandler.obtainMessage(DEVICE_ONLINE_CHANGED_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifyDeviceMessage online status");
        break;
      case 51: // 红外信号
        uSDKTransparentMessage infrared = (uSDKTransparentMessage) event.getSource();
        result = mDeviceHandler.obtainMessage(DEVICE_INFRARED_INFO_NOTIFY, infrared);
        result.sendToTarget();
        SdkLogger.info("notifyDeviceMessage infrared signal");
        break;
      default:
        break;
    }
  }

  protected void notifySubDeviceMessage(SDKEvent event) {
    SdkLogger.debug("begin notifySubDeviceMessage, and " + event.toString() + "handler is "
        + mDeviceHandler);
    if (mDeviceHandler == null) {
      SdkLogger.error("notifySubDeviceMessage handler is null");
      return;
    }

    Message result;

    // Sub-device events go to the same device Handler under the SUB_DEVICE keys; for example, type
    // 72 maps to SUB_DEVICE_STATUS_CHANGED_NOTIFY.
    switch (event.getType()) {
      case 81: // 子设备指令回复
        result = mDeviceHandler.obtainMessage(SUB_DEVICE_OPERATION_ACK_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifySubDeviceMessage cmd ack");
        break;
      case 72: // 子设备状态
        result =
            mDeviceHandler.obtainMessage(SUB_DEVICE_STATUS_CHANGED_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifySubDeviceMessage stauts changed");
        break;
      case 80: // 子设备告警
        result = mDeviceHandler.obtainMessage(SUB_DEVICE_ALARM_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifySubDeviceMessage alarm changed");
        break;
      case 73: // 子设备在线状态
        result =
            mDeviceHandler.obtainMessage(SUB_DEVICE_ONLINE_CHANGED_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifySubDeviceMessage online stauts changed");
        break;
      case 82: // 子设备列表
        result = mDeviceHandler.obtainMessage(SUB_DEVICE_LIST_CHANGED_NOTIFY, event.getSource());
        result.sendToTarget();
        SdkLogger.info("notifySubDeviceMessage list changed");
        break;
      default:
        break;
    }
  }

  protected void notifyDeviceBindMessage(SDKEvent event) {
    if (mDeviceListHandler == null) {
      SdkLogger.error(" notifyDeviceBindMessage fail, because handler is null");
      return;
    }

    SdkLogger.debug("begin notifyDeviceBindMessage");
    // The source must be a BindInfo. Its MAC and type become a one-entry map in the mac->type form
    // described for DEVICE_BIND_MESSAGE_NOTIFY.
    BindInfo deviceInfo = (BindInfo) event.getSource();

    Map map = new HashMap();
    map.put(deviceInfo.mac, deviceInfo.type);
    Message result = mDeviceListHandler.obtainMessage(DEVICE_BIND_MESSAGE_NOTIFY, map);
    result.sendToTarget();
    SdkLogger.info("notifyDeviceMessage dev bind info");

  }

  protected void notifyDeviceUnBindMessage(SDKEvent event) {
    if (mDeviceListHandler == null) {
      SdkLogger.error(" notifyDeviceUnBindMessage fail, because handler is null");
      return;
    }

    SdkLogger.debug("begin notifyDeviceUnBindMessage");
    // Builds the same one-entry mac->type map as the bind case, sent under
    // DEVICE_UNBIND_MESSAGE_NOTIFY.
    BindInfo deviceInfo = (BindInfo) event.getSource();
    Map map = new HashMap();
    map.put(deviceInfo.mac, deviceInfo.type);
    Message result = mDeviceListHandler.obtainMessage(DEVICE_UNBIND_MESSAGE_NOTIFY, map);
    result.sendToTarget();
    SdkLogger.info("notifyDeviceMessage dev unbind info");

  }

  protected void notifyDeviceListChanged(SDKEvent event) {
    if (mDeviceListHandler == null) {
      SdkLogger.error("notifyDeviceListChanged handler is null");
      return;
    }
    SdkLogger.debug("begin notifyDeviceListChanged");
    // Filters the pushed list by the types registered through subscribeDeviceListChanged. An empty
    // result sends nothing.
    ArrayList result = pickUsefulDevice((ArrayList) event.getSource());
    if (result.size() > 0) {
      SdkLogger.debug("notifyDeviceListChanged!,the push list is " + result);
      Message msg =
          mDeviceListHandler.obtainMessage(DEVICE_LIST_CHANGED_NOTIFY, result);
      msg.sendToTarget();
    }

  }


  protected void notifySessionException(SDKEvent event) {
    SdkLogger.debug("begin notifySessionException!");
    Message result;
    // Each non-null Handler among the device-list, device and business ones gets its own copy. An
    // app that registered several of them sees the notice more than once. The error-report Handler
    // is not included.
    if (mDeviceListHandler != null) {
      result = mDeviceListHandler.obtainMessage(SESSION_EXCEPTION_NOTIFY, event.getSource());
      result.sendToTarget();
    }
    if (mDeviceHandler != null) {
      result = mDeviceHandler.obtainMessage(SESSION_EXCEPTION_NOTIFY, event.getSource());
      result.sendToTarget();
    }
    if (mBizMsgHandler != null) {
      result = mBizMsgHandler.obtainMessage(SESSION_EXCEPTION_NOTIFY, event.getSource());
      result.sendToTarget();
    }
  }

  /**
   * 发送事件到handler中<br>
   * 业务层可以解析数据，处理透传消息
   * 
   * @param event
   */
  protected void notifyBusissnessMessage(SDKEvent event) {
    if (mBizMsgHandler == null) {
      SdkLogger.error(" notifyBusissnessMessage fail, because handler is null");
      return;
    }

    // 业务层可以解析event中的Resule来获取信息
    Message result;

    // The event source is passed on as Message.obj for the business layer to parse.
    result = mBizMsgHandler.obtainMessage(BUSINESS_MESSAGE_NOFIFY, event.getSource());
    result.sendToTarget();
    SdkLogger.info("notifyBusissnessMessage!");

  }

  /**
   * 发送事件到handler中<br>
   * SDK内部异常，外泄给业务层
   * 
   * @param event
   */
  protected void notifyInsideException(SDKEvent event) {
    if (mErrorReportHandler == null) {
      SdkLogger.error("the handler is null,so give up notify inside exception");
      return;
    }
    // 业务层可以解析event中的Resule来获取信息
    SdkLogger.info("notifyInsideException!");
    // Only the Handler set by subscribeSDKMessage receives internal errors.
    Message result = mErrorReportHandler.obtainMessage(USDK_ERROR_NOTIFY, event.getSource());
    result.sendToTarget();
  }

  /**
   * 发送事件到handler中<br>
   * server异常，外泄给业务层
   * 
   * @param event
   */
  protected void notifyServerException(SDKEvent event) {
    // Server exceptions are reported on the device-list Handler, not the SDK error Handler, so
    // they are dropped when no device-list Handler is set.
    if (mDeviceListHandler == null) {
      SdkLogger.error("the handler is null,so give up notify server exception");
      return;
    }
    SdkLogger.info("notifyServerException!");
    Message result =
        mDeviceListHandler.obtainMessage(USDKSERVER_EXCEPTION_NOTIFY, event.getSource());
    result.sendToTarget();
  }

  private ArrayList pickUsefulDevice(ArrayList devList) {
    // 没数据或者包含所有类型的设备返回全部原集合
    if (mInterestCache.isEmpty() || mInterestCache.containsKey(uSDKDeviceTypeConst.ALL_TYPE)) {
      return devList;
    }
    // 只保留用户关心类型的设备，创建新集合
    ArrayList result = new ArrayList();
    for (Iterator it = devList.iterator(); it.hasNext();) {
      uSDKDevice dev = (uSDKDevice) it.next();
      if (this.mInterestCache.containsKey(dev.getType())) {
        result.add(dev);
      }
    }
    return result;
  }

  /**
   * Keeps, in input order, the MACs that the device manager knows and that are not yet subscribed.
   * Each rejected MAC is logged, and the reason is given.
   */
  private ArrayList pickUsefulMac(List devList) {
    // 创建新集合
    ArrayList result = new ArrayList();
    for (Iterator it = devList.iterator(); it.hasNext();) {
      String mac = (String) it.next();
      uSDKDevice dev = uSDKDeviceManager.getSingleInstance().getDeviceByMac(mac);
      if (dev == null) {
        SdkLogger.error("subscribeDevice mac is error :" + mac);
      } else {
        if (dev.isSubscribe()) {
          SdkLogger.error("subscribeDevice mac is already subscribe :" + mac);
        } else {
          result.add(mac);
        }
      }
    }
    return result;
  }
}
