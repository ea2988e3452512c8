/*
 * Builds a GET_SHOPPING_CART command request authenticated with the caller's user name and ticket,
 * using cache first and then the network.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;

import com.lzy.okgo.cache.CacheMode;

public class GetShoppingCart extends HttpInvokeItem
{
	public GetShoppingCart(String userName, String ticket)
	{
		setCmd("GET_SHOPPING_CART");
		setUserName(userName);
		setTicket(ticket);
		setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
	}
}
