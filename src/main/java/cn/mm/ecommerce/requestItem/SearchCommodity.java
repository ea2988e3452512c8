/*
 * Wraps a commodity keyword search as the SEARCH_COMMODITY command, passing the keyword plus
 * offset and limit paging values in a Payload.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class SearchCommodity extends HttpInvokeItem {

    public SearchCommodity(String name, int offset, int limit) {
        setCmd("SEARCH_COMMODITY");
        Payload payload = new Payload();
        payload.setParameter("key_word", name);
        payload.setParameter("offset", offset);
        payload.setParameter("limit", limit);
        setPayload(payload);
    }
}
