package com.quavatec.android.client.model;

/**
 * 键盘密码: a keyboard password read back from a lock, with its type and its count or period.
 */
public class KeyBoardPasswordManagerType {

	private String password;
	private int passwordTypeInt;
	private String passwordType;
	private int count;
	private String startDate;
	private String endDate;

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordTypeInt(int passwordTypeInt) {
		this.passwordTypeInt = passwordTypeInt;
	}

	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
