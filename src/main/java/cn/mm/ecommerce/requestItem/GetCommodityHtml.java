/*
 * Builds a GET_COMMODITY_HTML command request whose payload holds the commodity id and a type,
 * both passed unchanged.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetCommodityHtml extends HttpInvokeItem
{
    public GetCommodityHtml(int commodity_id,int type)
    {
        setCmd("GET_COMMODITY_HTML");
        Payload payload = new Payload();
        payload.setParameter("commodity_id", commodity_id);
        payload.setParameter("type", type);
        setPayload(payload);
    }
}
