/*
 * Holds one bookkeeping entry as a mutable bean of string properties: branch, merchant, customer,
 * product, the entry's date and time, amount, status and a transaction code. Each accessor only
 * reads or writes its field with no checks. Values remain the text given, and unset ones are null.
 */
package cn.mm.external.smartpay;

public class AddDtl {
	//开户机构
		private String openBrhId;
		//商户号
		private String merId;
		//商户号名称
		private String merNm;
		// 客户号
		private String custId;
		// 产品号
		private String prdtNo;
		// 产品类型
		private String prdtType;
		// 记账流水日期
		private String addTxnDt;
		// 记账流水时间
		private String addTxnTm;
		// 交易金额
		private String txnAt;
		// 交易状态
		private String txnStatus;
		//交易码
		private String typeCd;
		
		/**
		 * The transaction code is named typeCd here, while TxnLog uses txnCd for the field with
		 * the same comment. Code that copies values between the two classes must map the names by
		 * hand.
		 */
		public String getTypeCd() {
			return typeCd;
		}

		public void setTypeCd(String typeCd) {
			this.typeCd = typeCd;
		}
		
		public String getOpenBrhId() {
			return openBrhId;
		}

		public void setOpenBrhId(String openBrhId) {
			this.openBrhId = openBrhId;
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

		public String getPrdtType() {
			return prdtType;
		}

		public void setPrdtType(String prdtType) {
			this.prdtType = prdtType;
		}

		public String getAddTxnDt() {
			return addTxnDt;
		}

		public void setAddTxnDt(String addTxnDt) {
			this.addTxnDt = addTxnDt;
		}

		public String getAddTxnTm() {
			return addTxnTm;
		}

		public void setAddTxnTm(String addTxnTm) {
			this.addTxnTm = addTxnTm;
		}

		public String getTxnAt() {
			return txnAt;
		}

		public void setTxnAt(String txnAt) {
			this.txnAt = txnAt;
		}

		/**
		 * The status is kept as raw text with no label mapping.
		 */
		public String getTxnStatus() {
			return txnStatus;
		}

		public void setTxnStatus(String txnStatus) {
			this.txnStatus = txnStatus;
		}
		
}
