/*
 * Builds the king88/getintegralStocksAsJson request, which takes no parameters and sends an empty
 * body.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

public class GetAllMemberIntegral extends HttpInvokeItem{
    public GetAllMemberIntegral() {
        setRelativeUrl("king88/getintegralStocksAsJson");
        setRequestBody("");
    }
}
