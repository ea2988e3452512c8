/*
 * Builds the brand home page request; only the relative URL getBrandHomePage is set here.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;

public class GetShopHomePage extends HttpInvokeItem {
    public GetShopHomePage() {
        setRelativeUrl("getBrandHomePage");
    }
}
