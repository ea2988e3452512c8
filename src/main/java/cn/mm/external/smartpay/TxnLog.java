/*
 * Holds one transaction log entry as a mutable bean of string properties and adds two display
 * helpers that turn raw codes into text labels. getStatus parses txnStaCd as an integer, and
 * getType matches txnCd by prefix. Both return an empty string for codes they do not know, and
 * both need their field set beforehand.
 */
package cn.mm.external.smartpay;

public class TxnLog {
	//客户编号
	private String custId;
	//开户机构
	private String openBrhId;
	//产品编号
	private String prdtNo;
	//产品类型
	private String prdtType;
	//商户号
	private String merId;
	//商户名称
	private String merNm;
	//流水日期
	private String intTxnDt;
	//流水时间
	private String intTxnTm;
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
	
	/**
	 * The plain getters and setters do no checks, so amounts, balances, dates and times stay as
	 * the text given, and unset values are null.
	 */
	public String getCustId() {
	    return this.custId;
	  }

	  public String getOpenBrhId()
	  {
	    return this.openBrhId;
	  }

	  public String getPrdtNo()
	  {
	    return this.prdtNo;
	  }

	  public String getPrdtType()
	  {
	    return this.prdtType;
	  }

	  public String getMerId()
	  {
	    return this.merId;
	  }

	  public String getMerNm()
	  {
	    return this.merNm;
	  }

	  public String getIntTxnDt()
	  {
	    return this.intTxnDt;
	  }

	  public String getIntTxnTm()
	  {
	    return this.intTxnTm;
	  }

	  public String getIntTxnSeqId() {
	    return this.intTxnSeqId;
	  }

	  public String getAccessRefSeqId() {
	    return this.accessRefSeqId;
	  }

	  public String getTxnAt() {
	    return this.txnAt;
	  }

	  public String getTxnFeeAt() {
	    return this.txnFeeAt;
	  }

	  public String getAcctBalAt() {
	    return this.acctBalAt;
	  }

	  public String getAvailBalAt() {
	    return this.availBalAt;
	  }

	  public String getTxnStaCd() {
	    return this.txnStaCd;
	  }

	  public String getTermId() {
	    return this.termId;
	  }

	  public String getTxnCd() {
	    return this.txnCd;
	  }

	  public void setCustId(String custId)
	  {
	    this.custId = custId;
	  }

	  public void setOpenBrhId(String openBrhId) {
	    this.openBrhId = openBrhId;
	  }

	  public void setPrdtNo(String prdtNo) {
	    this.prdtNo = prdtNo;
	  }

	  public void setPrdtType(String prdtType) {
	    this.prdtType = prdtType;
	  }

	  public void setMerId(String merId) {
	    this.merId = merId;
	  }

	  public void setMerNm(String merNm) {
	    this.merNm = merNm;
	  }

	  public void setIntTxnDt(String intTxnDt) {
	    this.intTxnDt = intTxnDt;
	  }

	  public void setIntTxnTm(String intTxnTm) {
	    this.intTxnTm = intTxnTm;
	  }

	  public void setIntTxnSeqId(String intTxnSeqId) {
	    this.intTxnSeqId = intTxnSeqId;
	  }

	  public void setAccessRefSeqId(String accessRefSeqId) {
	    this.accessRefSeqId = accessRefSeqId;
	  }

	  public void setTxnAt(String txnAt) {
	    this.txnAt = txnAt;
	  }

	  public void setTxnFeeAt(String txnFeeAt) {
	    this.txnFeeAt = txnFeeAt;
	  }

	  public void setAcctBalAt(String acctBalAt) {
	    this.acctBalAt = acctBalAt;
	  }

	  public void setAvailBalAt(String availBalAt) {
	    this.availBalAt = availBalAt;
	  }

	  public void setTxnStaCd(String txnStaCd) {
	    this.txnStaCd = txnStaCd;
	  }

	  public void setTermId(String termId) {
	    this.termId = termId;
	  }

	  public void setTxnCd(String txnCd) {
	    this.txnCd = txnCd;
	  }

	  public String getStatus()
	  {
	    // Integer.parseInt throws NumberFormatException when txnStaCd is null, blank, padded or
	    // non-numeric, such as " 2". The value "2" yields the success label, and "7" falls through
	    // to the empty string.
	    switch (Integer.parseInt(this.txnStaCd))
	    {
	    case 0:
	      return "挂起";
	    case 1:
	      return "失败";
	    case 2:
	      return "成功";
	    case 3:
	      return "已冲正";
	    case 4:
	      return "已取消";
	    }
	    // Reached for any numeric code outside 0 to 4.
	    return "";
	  }

	  public String getType()
	  {
	    // Prefixes are tested in order and the first match wins. A null txnCd throws
	    // NullPointerException here.
	    if (this.txnCd.startsWith("A00401"))
	      return "客户开户";
	    if (this.txnCd.startsWith("F00501"))
	      return "绑定交通卡";
	    if (this.txnCd.startsWith("F00541"))
	      return "解绑交通卡";
	    if (this.txnCd.startsWith("C00166"))
	      return "充值";
	    // This prefix has five characters, one fewer than the others, so it matches any code that
	    // begins with B0010, such as B00103 or B0010A.
	    if (this.txnCd.startsWith("B0010"))
	      return "消费";
	    // Unknown codes, including an empty string, give an empty label.
	    return "";
	  }
}
