package com.quavatec.android.client.model;

/**
 * 设置项: one row of the Sciener client's settings lists; operate is its state ("1"/"0") or ">".
 */
public class Option {

	private String name;
	private String hint;
	private String icon;
	private String operate;

	public Option(String name, String hint, String icon, String operate) {
		this.name = name;
		this.hint = hint;
		this.icon = icon;
		this.operate = operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}
}
