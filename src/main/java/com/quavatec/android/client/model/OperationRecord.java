package com.quavatec.android.client.model;

/**
 * 开锁记录: one record read from a lock: who, when, how and whether it opened.
 */
public class OperationRecord {

	public boolean mIsLast;
	public String mUserID;
	public long mTimestamp;
	public byte mUnlock;
	public byte mUnlcokStatus;
}
