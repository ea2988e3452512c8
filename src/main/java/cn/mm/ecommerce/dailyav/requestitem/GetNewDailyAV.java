/*
 * Builds a request to getNewDailyAV that sets only the relative URL and no request body of its
 * own.
 */
package cn.mm.ecommerce.dailyav.requestitem;

import cn.mm.external.http.HttpInvokeItem;

public class GetNewDailyAV extends HttpInvokeItem {

    public GetNewDailyAV() {
        super();
        setRelativeUrl("getNewDailyAV");
    }

}
