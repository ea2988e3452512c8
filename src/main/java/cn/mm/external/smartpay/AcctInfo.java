/*
 * Holds one account's profile as a mutable bean of string properties covering customer, product,
 * branch, term flag, status, validity and opening dates, merchant and two balances. Every getter
 * and setter only reads or writes its field, with no validation. Values stay as the text that was
 * set, and unset ones read as null.
 */
package cn.mm.external.smartpay;

public class AcctInfo {
	//客户编号
	private String custId;
	//产品号
	private String prdtNo;
	//开户机构
	private String openBrh;
	//存期标志
	private String depFlag;
	//账户状态
	private String acctStat;
	//有效期到期日
	private String validityDate;
	//开户日期
	private String openDt;
	//产品类型
	private String prdtType;
	//商户号
	private String merId;
	//商户号名称
	private String merNm;
	//账户余额
	private String balAt ;
	//可用余额
	private String availAt;
	
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getPrdtNo() {
		return prdtNo;
	}
	public void setPrdtNo(String prdtNo) {
		this.prdtNo = prdtNo;
	}
	public String getOpenBrh() {
		return openBrh;
	}
	public void setOpenBrh(String openBrh) {
		this.openBrh = openBrh;
	}
	public String getDepFlag() {
		return depFlag;
	}
	public void setDepFlag(String depFlag) {
		this.depFlag = depFlag;
	}
	public String getAcctStat() {
		return acctStat;
	}
	public void setAcctStat(String acctStat) {
		this.acctStat = acctStat;
	}
	/**
	 * The validity end date and the opening date are strings, so any comparison between dates
	 * needs parsing by the caller.
	 */
	public String getValidityDate() {
		return validityDate;
	}
	public void setValidityDate(String validityDate) {
		this.validityDate = validityDate;
	}
	public String getOpenDt() {
		return openDt;
	}
	public void setOpenDt(String openDt) {
		this.openDt = openDt;
	}
	public String getPrdtType() {
		return prdtType;
	}
	public void setPrdtType(String prdtType) {
		this.prdtType = prdtType;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getMerNm() {
		return merNm;
	}
	public void setMerNm(String merNm) {
		this.merNm = merNm;
	}
	/**
	 * The account balance and available balance are plain text and are never checked against each
	 * other, so an available amount above the balance is accepted.
	 */
	public String getBalAt() {
		return balAt;
	}
	public String getAvailAt() {
		return availAt;
	}
	public void setBalAt(String balAt) {
		this.balAt = balAt;
	}
	public void setAvailAt(String availAt) {
		this.availAt = availAt;
	}
	
	
	
}
