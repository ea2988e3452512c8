/*
 * Unlike the path-based requests here, sets a command name plus user name and ticket, with no
 * body.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;

//获取账户信息
public class GetAccountInfo extends HttpInvokeItem {

	public GetAccountInfo(String userName, String ticket) {
		setCmd("GET_ACCOUNT_INFO");
		setUserName(userName);
		setTicket(ticket);
	}

}
