/*
 * Builds the GET_ADDRESS_LIST command request, which sends only the user name and ticket.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

public class GetAddressList extends HttpInvokeItem {

    public GetAddressList(String userName, String ticket) {
        setCmd("GET_ADDRESS_LIST");
        setUserName(userName);
        setTicket(ticket);
    }
}
