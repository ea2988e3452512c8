/*
 * Builds the GET_ACCOUNT_INFO command request, which sends only the user name and ticket.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

public class GetAccountInfo extends HttpInvokeItem {

    public GetAccountInfo(String userName, String ticket) {
        setCmd("GET_ACCOUNT_INFO");
        setUserName(userName);
        setTicket(ticket);
    }
}
