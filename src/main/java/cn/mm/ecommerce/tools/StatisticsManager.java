/*
 * Sends popularity scores and counts cart entries through HttpEngine, and each call reads the
 * stored mobileNum and ticket from Prefs for its request. The three add methods send their request
 * and read only the response code. unBuyCount reports its result through OnUnBuyDelegate, either
 * at once when no ticket is stored or from the response callback.
 */
package cn.mm.ecommerce.tools;

import android.content.Context;
import android.text.TextUtils;

import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.requestItem.EditGroupPopularity;
import cn.mm.ecommerce.requestItem.EditPopularity;
import cn.mm.ecommerce.requestItem.EditTrialPopularity;
import cn.mm.ecommerce.requestItem.GetShoppingCart;
import cn.mm.external.http.HttpEngine;
import cn.mm.utils.Prefs;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class StatisticsManager {

    public static void addPopularity(final Context context, int score) {
        // Unlike unBuyCount, the add methods send their request even when no ticket is stored.
        String mobileNum = Prefs.with(context).read("mobileNum");
        String ticket = Prefs.with(context).read("ticket");

        EditPopularity request = new EditPopularity(score, mobileNum, ticket);
        HttpEngine.invoke(context, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse res, Call call, Response rawResponse) {
                res.getCode();
            }
        });
    }

    public static void addGroupPopularity(final Context context, int score) {
        String mobileNum = Prefs.with(context).read("mobileNum");
        String ticket = Prefs.with(context).read("ticket");

        // This request takes mobileNum and ticket before the score, while the other two take the
        // score first.
        EditGroupPopularity request = new EditGroupPopularity(mobileNum, ticket, score);
        HttpEngine.invoke(context, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse res, Call call, Response rawResponse) {
                res.getCode();
            }
        });
    }

    public static void addTrialPopularity(final Context context, int score) {
        String mobileNum = Prefs.with(context).read("mobileNum");
        String ticket = Prefs.with(context).read("ticket");

        EditTrialPopularity request = new EditTrialPopularity(score, mobileNum, ticket);
        HttpEngine.invoke(context, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse res, Call call, Response rawResponse) {
                res.getCode();
            }
        });
    }

    /**
     * Receives the number of cart entries, which is 0 when no ticket is stored or when the
     * response code is not 0.
     */
    public interface OnUnBuyDelegate {
        void onUnBuy(int count);
    }

    public static void unBuyCount(Context context, final OnUnBuyDelegate delegate) {
        String mobileNum = Prefs.with(context).read("mobileNum");
        String ticket = Prefs.with(context).read("ticket");

        // Without a ticket, the delegate is called synchronously with 0 and no request is sent.
        if (TextUtils.isEmpty(ticket)) {
            delegate.onUnBuy(0);
        } else {
            GetShoppingCart request = new GetShoppingCart(mobileNum, ticket);
            HttpEngine.invoke(context, request, new MyJsonCallback() {
                @Override
                public void onSuccess(MyResponse res, Call call, Response rawResponse) {
                    int unBuyCount = 0;
                    int code = res.getCode();
                    if (code == 0) {
                        List<StoreShoppingCartInfo> shoppingCartInfoList = res.getStoreShoppingCartInfo();
                        if (shoppingCartInfoList != null && !shoppingCartInfoList.isEmpty()) {
                            for (StoreShoppingCartInfo cartInfo : shoppingCartInfoList) {
                                // Counts the entries in each store's cart list, not item
                                // quantities: two stores holding 3 and 2 entries give 5.
                                unBuyCount += cartInfo.getShoppingCartInfos().size();
                            }
                        }
                    }
                    delegate.onUnBuy(unBuyCount);
                }
            });
        }

    }

}
