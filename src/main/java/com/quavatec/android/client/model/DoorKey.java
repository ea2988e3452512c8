/*
 * Holds one lock key's names, byte passwords, flags and protocol fields. Apart from the two
 * dynamic passwords, which have setters so they can be replaced later, the class has only getters.
 * Fields with no setter keep Java defaults (null, false, 0) unless something else assigns them.
 */
package com.quavatec.android.client.model;

/**
 * 钥匙: a key as the Sciener client keeps it in its own store (DBOperatorService): the lock, the
 * passwords, the lock's protocol version and the client's settings for it.
 */
public class DoorKey {

	private String lockName;
	private String username;
	private byte[] password;
	private byte[] nokeyPassword;
	private byte[] dynamicPasswordFromLock;
	private byte[] dynamicPasswordFromPhone;
	private boolean admin;
	private boolean pushMsg;
	private boolean backUp;
	private boolean resetLock;
	private boolean resetLockFlagPos;
	/**
	 * Values 0 to 4 are listed on getOpenType, and nothing here checks the range.
	 */
	private int openType;
	private String soundForConnect;
	private String soundForUnlock;
	private int protocol_type;
	private int protocol_version;
	private int scene;
	private int group_id;
	private int org_id;

	public String getLockName() {
		return lockName;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it alter this key.
	 */
	public byte[] getPassword() {
		return password;
	}

	public byte[] getNokeyPassword() {
		return nokeyPassword;
	}

	public byte[] getDynamicPasswordFromLock() {
		return dynamicPasswordFromLock;
	}

	public void setDynamicPasswordFromLock(byte[] dynamicPasswordFromLock) {
		this.dynamicPasswordFromLock = dynamicPasswordFromLock;
	}

	public byte[] getDynamicPasswordFromPhone() {
		// Read and set independently of the password from the lock, so setting one leaves the
		// other as it was.
		return dynamicPasswordFromPhone;
	}

	public void setDynamicPasswordFromPhone(byte[] dynamicPasswordFromPhone) {
		this.dynamicPasswordFromPhone = dynamicPasswordFromPhone;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isPushMsg() {
		return pushMsg;
	}

	public boolean isBackUp() {
		return backUp;
	}

	public boolean isResetLock() {
		return resetLock;
	}

	public boolean isResetLockFlagPos() {
		return resetLockFlagPos;
	}

	/** 0 Bluetooth, 1 none, 2 press, 3 shake, 4 press or shake. */
	public int getOpenType() {
		return openType;
	}

	public String getSoundForConnect() {
		return soundForConnect;
	}

	public String getSoundForUnlock() {
		return soundForUnlock;
	}

	public int getProtocol_type() {
		return protocol_type;
	}

	public int getProtocol_version() {
		return protocol_version;
	}

	public int getScene() {
		return scene;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getOrg_id() {
		return org_id;
	}
}
