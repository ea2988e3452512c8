package com.quavatec.android.client.model;

/**
 * 密码参数: a keyboard password to set on a lock: its type (1 permanent, 2 by count, 3 by period),
 * count, start (3 bytes) and end (10 bytes) and flag.
 */
public class PwdParam {

	private int pwdType;
	private String pwd;
	private int count;
	private byte[] startTime;
	private byte[] endTime;
	private int flag;

	public PwdParam(int pwdType, String pwd, int count, byte[] startTime, byte[] endTime, int flag) {
		this.pwdType = pwdType;
		this.pwd = pwd;
		this.count = count;
		this.startTime = startTime;
		this.endTime = endTime;
		this.flag = flag;
	}
}
