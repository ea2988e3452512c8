package com.quavatec.android.client.model;

/**
 * 锁用户: one user of a lock as the lock lists them, the last one flagged.
 */
public class UserInfo {

	public boolean mIsLast;
	public String mUserID;
	public boolean mIsAdmin;
}
