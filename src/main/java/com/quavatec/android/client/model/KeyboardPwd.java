/*
 * Keeps, for one record, a password string and a sequence number for each of eight validity
 * periods: one to seven days and ten minutes. Each period's pair sits in its own two fields, read
 * and written through plain getters and setters. Nothing links one period to another or checks any
 * value. The full constructor fills every field in declaration order, and the empty one leaves
 * strings null and numbers zero.
 */
package com.quavatec.android.client.model;

/**
 * 键盘密码: the keyboard passwords a lock holds for each validity (one day to seven days, ten
 * minutes), each list with its sequence.
 */
public class KeyboardPwd {

	/**
	 * pwdId is set only through the full constructor and has no accessor here.
	 */
	private int pwdId;
	private String one_day_pwd;
	/**
	 * Each _seq field pairs with the _pwd field above it. The setters change one field at a time,
	 * so updating a period means setting both.
	 */
	private int one_day_seq;
	private String two_days_pwd;
	private int two_days_seq;
	private String three_days_pwd;
	private int three_days_seq;
	private String four_days_pwd;
	private int four_days_seq;
	private String five_days_pwd;
	private int five_days_seq;
	private String six_days_pwd;
	private int six_days_seq;
	private String seven_days_pwd;
	private int seven_days_seq;
	/**
	 * The ten-minute pair follows the seven day-based pairs and is otherwise handled the same way.
	 */
	private String ten_minutes_pwd;
	private int ten_minutes_seq;

	public KeyboardPwd() {
	}

	/**
	 * Arguments come in period order, each password followed by its sequence. Because strings and
	 * ints alternate, swapping two adjacent periods' arguments still compiles, so the order must
	 * be checked by hand.
	 */
	public KeyboardPwd(int pwdId, String one_day_pwd, int one_day_seq, String two_days_pwd,
			int two_days_seq, String three_days_pwd, int three_days_seq,
			String four_days_pwd, int four_days_seq, String five_days_pwd,
			int five_days_seq, String six_days_pwd, int six_days_seq,
			String seven_days_pwd, int seven_days_seq, String ten_minutes_pwd,
			int ten_minutes_seq) {
		this.pwdId = pwdId;
		this.one_day_pwd = one_day_pwd;
		this.one_day_seq = one_day_seq;
		this.two_days_pwd = two_days_pwd;
		this.two_days_seq = two_days_seq;
		this.three_days_pwd = three_days_pwd;
		this.three_days_seq = three_days_seq;
		this.four_days_pwd = four_days_pwd;
		this.four_days_seq = four_days_seq;
		this.five_days_pwd = five_days_pwd;
		this.five_days_seq = five_days_seq;
		this.six_days_pwd = six_days_pwd;
		this.six_days_seq = six_days_seq;
		this.seven_days_pwd = seven_days_pwd;
		this.seven_days_seq = seven_days_seq;
		this.ten_minutes_pwd = ten_minutes_pwd;
		this.ten_minutes_seq = ten_minutes_seq;
	}

	/**
	 * Returns the stored string as is, or null when built with the empty constructor and never
	 * set.
	 */
	public String getOne_day_pwd() {
		return one_day_pwd;
	}

	public void setOne_day_pwd(String one_day_pwd) {
		this.one_day_pwd = one_day_pwd;
	}

	/**
	 * Zero when never set, which can't be told apart from a sequence that was set to zero.
	 */
	public int getOne_day_seq() {
		return one_day_seq;
	}

	public void setOne_day_seq(int one_day_seq) {
		this.one_day_seq = one_day_seq;
	}

	public String getTwo_days_pwd() {
		return two_days_pwd;
	}

	public void setTwo_days_pwd(String two_days_pwd) {
		this.two_days_pwd = two_days_pwd;
	}

	public int getTwo_days_seq() {
		return two_days_seq;
	}

	public void setTwo_days_seq(int two_days_seq) {
		this.two_days_seq = two_days_seq;
	}

	public String getThree_days_pwd() {
		return three_days_pwd;
	}

	public void setThree_days_pwd(String three_days_pwd) {
		this.three_days_pwd = three_days_pwd;
	}

	public int getThree_days_seq() {
		return three_days_seq;
	}

	public void setThree_days_seq(int three_days_seq) {
		this.three_days_seq = three_days_seq;
	}

	public String getFour_days_pwd() {
		return four_days_pwd;
	}

	public void setFour_days_pwd(String four_days_pwd) {
		this.four_days_pwd = four_days_pwd;
	}

	public int getFour_days_seq() {
		return four_days_seq;
	}

	public void setFour_days_seq(int four_days_seq) {
		this.four_days_seq = four_days_seq;
	}

	public String getFive_days_pwd() {
		return five_days_pwd;
	}

	public void setFive_days_pwd(String five_days_pwd) {
		this.five_days_pwd = five_days_pwd;
	}

	public int getFive_days_seq() {
		return five_days_seq;
	}

	public void setFive_days_seq(int five_days_seq) {
		this.five_days_seq = five_days_seq;
	}

	public String getSix_days_pwd() {
		return six_days_pwd;
	}

	public void setSix_days_pwd(String six_days_pwd) {
		this.six_days_pwd = six_days_pwd;
	}

	public int getSix_days_seq() {
		return six_days_seq;
	}

	public void setSix_days_seq(int six_days_seq) {
		this.six_days_seq = six_days_seq;
	}

	public String getSeven_days_pwd() {
		return seven_days_pwd;
	}

	public void setSeven_days_pwd(String seven_days_pwd) {
		this.seven_days_pwd = seven_days_pwd;
	}

	public int getSeven_days_seq() {
		return seven_days_seq;
	}

	public void setSeven_days_seq(int seven_days_seq) {
		this.seven_days_seq = seven_days_seq;
	}

	public String getTen_minutes_pwd() {
		return ten_minutes_pwd;
	}

	public void setTen_minutes_pwd(String ten_minutes_pwd) {
		this.ten_minutes_pwd = ten_minutes_pwd;
	}

	public int getTen_minutes_seq() {
		return ten_minutes_seq;
	}

	public void setTen_minutes_seq(int ten_minutes_seq) {
		this.ten_minutes_seq = ten_minutes_seq;
	}
}
