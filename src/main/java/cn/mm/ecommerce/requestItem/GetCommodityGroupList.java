/*
 * Builds a GET_COMMODITY_GROUP_LIST command request carrying an offset/limit paging window and a
 * type.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetCommodityGroupList extends HttpInvokeItem
{
    public GetCommodityGroupList(int offset, int limit, int type, int Recommend)
    {
        setCmd("GET_COMMODITY_GROUP_LIST");
        Payload payload = new Payload();
        payload.setParameter("offset", offset);
        payload.setParameter("limit", limit);
        payload.setParameter("type", type);
        // The capitalised Recommend argument goes under the lowercase key recommend, and it is
        // sent even when it is zero.
        payload.setParameter("recommend", Recommend);
        setPayload(payload);
    }
}
