/*
 * Builds a GET_RECOMMEND_COMMODITY command request with no payload or credentials.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

public class GetRecommendCommodity extends HttpInvokeItem
{
	public GetRecommendCommodity()
	{
		setCmd("GET_RECOMMEND_COMMODITY");
	}
}
