/*
 * Holds one account balance transaction record as a mutable bean of string properties, each with a
 * plain getter and setter and no checks. Amounts, dates, times and codes are all kept as text
 * exactly as set, so any parsing, formatting or comparison falls to the caller. A property that
 * was never set reads back as null.
 */
package cn.mm.external.smartpay;

public class AcctBal {
	//客户号
	private String custId;
	//开户机构
	private String openBrhId;
	//产品号
	private String prdtNo;
	//内部交易日期
	private String intTxnDt;
	//内部交易时间
	private String intTxnTm;
	//受理机构
	private String acceptBrhId;
	//内部交易序列号
	private String intTxnSeqId;
	//外部参考序列号
	private String accessRefSeqId;
	//交易金额
	private String txnAt;
	//手续费
	private String txnFeeAt;
	//账户余额
	private String acctBalAt;
	//可用余额
	private String availBalAt;
	//交易状态
	private String txnStaCd;
	//终端号
	private String termId;
	//交易码
	private String txnCd;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getOpenBrhId() {
		return openBrhId;
	}

	public void setOpenBrhId(String openBrhId) {
		this.openBrhId = openBrhId;
	}

	public String getPrdtNo() {
		return prdtNo;
	}

	public void setPrdtNo(String prdtNo) {
		this.prdtNo = prdtNo;
	}

	/**
	 * The internal transaction date and time are separate strings, so ordering records by moment
	 * needs both values combined by the caller.
	 */
	public String getIntTxnDt() {
		return intTxnDt;
	}

	public void setIntTxnDt(String intTxnDt) {
		this.intTxnDt = intTxnDt;
	}

	public String getIntTxnTm() {
		return intTxnTm;
	}

	public void setIntTxnTm(String intTxnTm) {
		this.intTxnTm = intTxnTm;
	}

	public String getAcceptBrhId() {
		return acceptBrhId;
	}

	public void setAcceptBrhId(String acceptBrhId) {
		this.acceptBrhId = acceptBrhId;
	}

	public String getIntTxnSeqId() {
		return intTxnSeqId;
	}

	public void setIntTxnSeqId(String intTxnSeqId) {
		this.intTxnSeqId = intTxnSeqId;
	}

	public String getAccessRefSeqId() {
		return accessRefSeqId;
	}

	public void setAccessRefSeqId(String accessRefSeqId) {
		this.accessRefSeqId = accessRefSeqId;
	}

	/**
	 * Amount, fee, account balance and available balance are all text, so summing them needs a
	 * conversion first. For example, "10.00" and "0.50" must be parsed before they can be added.
	 */
	public String getTxnAt() {
		return txnAt;
	}

	public void setTxnAt(String txnAt) {
		this.txnAt = txnAt;
	}

	public String getTxnFeeAt() {
		return txnFeeAt;
	}

	public void setTxnFeeAt(String txnFeeAt) {
		this.txnFeeAt = txnFeeAt;
	}

	public String getAcctBalAt() {
		return acctBalAt;
	}

	public void setAcctBalAt(String acctBalAt) {
		this.acctBalAt = acctBalAt;
	}

	public String getAvailBalAt() {
		return availBalAt;
	}

	public void setAvailBalAt(String availBalAt) {
		this.availBalAt = availBalAt;
	}

	/**
	 * The status code is stored raw; unlike TxnLog, no method here turns it into a label.
	 */
	public String getTxnStaCd() {
		return txnStaCd;
	}

	public void setTxnStaCd(String txnStaCd) {
		this.txnStaCd = txnStaCd;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	/**
	 * The transaction code is kept unparsed; TxnLog.getType reads a value of this kind by its
	 * prefix.
	 */
	public String getTxnCd() {
		return txnCd;
	}

	public void setTxnCd(String txnCd) {
		this.txnCd = txnCd;
	}
	

}
