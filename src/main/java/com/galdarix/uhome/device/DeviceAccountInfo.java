package com.galdarix.uhome.device;

/**
 * One other account bound to the current device, as the cloud lists the device's users: the name
 * shown (mobile number or login name) and the account's id.
 */
public class DeviceAccountInfo {
	/**
	 * Both fields stay null until set, and no check here guards them.
	 */
	private String accountName;
	private String accouontUid;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccouontUid() {
		return accouontUid;
	}

	public void setAccouontUid(String accouontUid) {
		this.accouontUid = accouontUid;
	}
}
