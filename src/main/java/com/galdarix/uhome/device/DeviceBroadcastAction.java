package com.galdarix.uhome.device;

//广播Action常量
public class DeviceBroadcastAction {
	
	/**
	 * 设备配置action
	 * 参数：{@link DeviceBroadcastExtra#CONFIG_SSID}; {@link DeviceBroadcastExtra#CONFIG_PWD}
	 */
	public static final String DEVICE_CONFIG = "com.galdarix.uhome.purifier.deviceconfig";
	
	/**
	 * 设备配置成功action
	 */
	public static final String DEVICE_CONFIG_SUCCESS = "com.galdarix.uhome.purifier.deviceconfigsuccess";
	
	/**
	 * 设备配置失败action
	 * 无参数
	 */
	public static final String DEVICE_CONFIG_FAILED = "com.galdarix.uhome.purifier.deviceconfigfailed";
	
	/**
	 * 设备广播的签名权限：DeviceService 的控制指令与配置成功、失败广播只收本应用发出的
	 */
	public static final String DEVICE_PERMISSION = "com.galdarix.uhome.purifier.permission.DEVICE";
	
	/**
	 * 设备远程登录action
	 */
	public static final String DEVICE_REMOTELOGIN = "com.galdarix.uhome.purifier.deviceremotelogin";
	
	/**
	 * 设备空气信息变化action
	 */
	public static final String DEVICE_AIR_RELATED_INFO = "com.galdarix.uhome.purifier.deviceairrelatedinfo";
	
	/**
	 * 设备控制风速action
	 * 参数：{@link DeviceBroadcastExtra#SPEED}
	 */
	public static final String DEVICE_CONTROL_SPEED = "com.galdarix.uhome.purifier.devicecontrolspeed";
	
	/**
	 * 设备控制模式action
	 * 参数：{@link DeviceBroadcastExtra#MODE}
	 */
	public static final String DEVICE_CONTROL_MODE = "com.galdarix.uhome.purifier.devicecontrolmode";
	
	/**
	 * 设备打开杀菌action
	 */
	public static final String DEVICE_CONTROL_STERILIZE_ON = "com.galdarix.uhome.purifier.devicecontrolsterilizeon";
	
	/**
	 * 设备关闭杀菌action
	 */
	public static final String DEVICE_CONTROL_STERILIZE_OFF = "com.galdarix.uhome.purifier.devicecontrolsterilizeoff";
	
	/**
	 * 设备打开童锁action
	 */
	public static final String DEVICE_CONTROL_CHILDLOCK_ON = "com.galdarix.uhome.purifier.devicecontrolchildlockon";
	
	/**
	 * 设备关闭童锁action
	 */
	public static final String DEVICE_CONTROL_CHILDLOCK_OFF = "com.galdarix.uhome.purifier.devicecontrolchildlockoff";
	
	/**
	 * 设备打开净化器action
	 */
	public static final String DEVICE_CONTROL_ON = "com.galdarix.uhome.purifier.devicecontrolon";
	
	/**
	 * 设备关闭净化器action
	 * 参数：{@link DeviceBroadcastExtra#DELAY}
	 */
	public static final String DEVICE_CONTROL_OFF = "com.galdarix.uhome.purifier.devicecontroloff";
	
	/**
	 * 设备控制查询action
	 */
	public static final String DEVICE_CONTROL_INQUERY = "com.galdarix.uhome.purifier.devicecontrolinquery";
	
	/**
	 * 设备离线
	 */
	public static final String DEVICE_OFFLINE = "com.galdarix.uhome.purifier.deviceoffline";
	
	/**
	 * 设备控制结果成功
	 * 参数：{@link DeviceBroadcastExtra#CONTROL_TAG}
	 */
	public static final String DEVICE_CONTROL_RESULT_SUCCESS = "com.galdarix.uhome.purifier.devicemodecontrolresultsuccess";
	
	/**
	 * 设备控制结果失败
	 * 参数：{@link DeviceBroadcastExtra#CONTROL_TAG}
	 */
	public static final String DEVICE_CONTROL_RESULT_FAILED = "com.galdarix.uhome.purifier.devicemodecontrolresultfailed";
	
	/**
	 * 产生报警
	 */
	public static final String DEVICE_ALARM = "com.galdarix.uhome.purifier.devicealarm";
	
	
	/**
	 * 取消报警
	 */
	public static final String DEVICE_ALARM_CANCEL = "com.galdarix.uhome.purifier.devicealarmcancel";
	/**
	* 删除用户广播action
	*/
	public static final String DELETE_USERS = "com.galdarix.uhome.purifier.deleteusers";
	
}
