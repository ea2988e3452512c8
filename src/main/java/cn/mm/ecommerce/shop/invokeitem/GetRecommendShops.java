/*
 * Builds the recommended-shops request; only the relative URL getShopRecommends is set here.
 */
package cn.mm.ecommerce.shop.invokeitem;

import cn.mm.external.http.HttpInvokeItem;

public class GetRecommendShops extends HttpInvokeItem {
    public GetRecommendShops(){
        setRelativeUrl("getShopRecommends");
    }
}
