/*
 * Implements the shop data source by turning each request item into an HTTP call through
 * HttpEngine and reporting the outcome through the caller's callback interface. List and detail
 * loaders parse the reply into a KingResponse envelope with Convert.fromJson and treat data as
 * available only when its reCode matches that endpoint's success code. Business categories and
 * sort options are built locally and handed back synchronously. Praise and collection actions
 * first read the user code from Prefs and stop when it is empty; each action and its cancel send
 * the same request item and are told apart only by the returned reCode.
 */
package cn.mm.ecommerce.shop;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.mm.ecommerce.shop.datamodel.Floor;
import cn.mm.ecommerce.shop.datamodel.RecommendShop;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.ecommerce.shop.datamodel.ShopBusiness;
import cn.mm.ecommerce.shop.datamodel.ShopCommentPage;
import cn.mm.ecommerce.shop.datamodel.ShopInfo;
import cn.mm.ecommerce.shop.datamodel.ShopOrder;
import cn.mm.ecommerce.shop.datamodel.ShopType;
import cn.mm.ecommerce.shop.invokeitem.GetFloorByBuilding;
import cn.mm.ecommerce.shop.invokeitem.GetRecommendShops;
import cn.mm.ecommerce.shop.invokeitem.GetShopBusiness;
import cn.mm.ecommerce.shop.invokeitem.GetShopComment;
import cn.mm.ecommerce.shop.invokeitem.GetShopDetail;
import cn.mm.ecommerce.shop.invokeitem.GetShopList;
import cn.mm.ecommerce.shop.invokeitem.GetShopListByFloorId;
import cn.mm.ecommerce.shop.invokeitem.GetShopListByOrderBy;
import cn.mm.ecommerce.shop.invokeitem.SubmitUserCollection;
import cn.mm.ecommerce.shop.invokeitem.SubmitUserPraise;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.network.KingResponse;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields: every method builds its own request item and anonymous callback, so calls share
 * no state.
 */
public class ShopDataRepository implements ShopDataSource {

    @Override
    public void loadRecommendShops(
            @NonNull final LoadRecommendShopsCallback callback) {
        // Reading reCode with org.json first lets a non-SHOPI400 reply be rejected before the
        // typed Gson parse.
        HttpEngine.shop(this, new GetRecommendShops(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String reCode = json.getString("reCode");
                    // getString throws JSONException when reCode is absent; the catch below only
                    // prints it, so such a reply reaches neither callback method.
                    if (!"SHOPI400".equals(reCode)) {
                        callback.onDataNotAvailable();
                        return;
                    }
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // RecommendShop elements rather than untyped maps.
                    KingResponse<List<RecommendShop>> bossResponse = Convert.fromJson(s, new TypeToken<KingResponse<List<RecommendShop>>>(){}.getType());
                    List<RecommendShop> context = bossResponse.getContext();
                    if (callback != null) {
                        // reCode is checked again on the typed envelope; a SHOPI400 reply whose
                        // context is null still reports no data.
                        if ("SHOPI400".equals(bossResponse.getReCode()) && context != null) {
                            callback.onRecommendShopsLoaded(context);
                        } else {
                            callback.onDataNotAvailable();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On a network error only the inherited handling runs; the callback receives neither
            // of its methods.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    public void loadShopBusinessList(
            @NonNull final LoadShopBusinessListCallback callback) {
        // The list handed to the callback below is built locally and delivered before this method
        // returns, whatever the reply to this request.
        HttpEngine.shop(this, new GetShopBusiness(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KingResponse<List<ShopBusiness>> bossResponse = Convert.fromJson(s, new TypeToken<KingResponse<List<ShopBusiness>>>(){}.getType());
                List<ShopBusiness> businesses = bossResponse.getContext();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
        // The first entry stands for every business: formatType 0, a fixed name and no type
        // drawable.
        ShopBusiness businessAll = new ShopBusiness();
        businessAll.setImage(R.drawable.icon_shop_business_all);
        businessAll.setName("全部");
        businessAll.setFormatType(0);

        // Each later entry takes its name from ShopType.getShopBusinessName for its formatType;
        // the icon suffixes do not follow list order (business1 uses the _7 drawables), so move an
        // icon pair only together with its formatType.
        ShopBusiness business1 = new ShopBusiness();
        business1.setFormatType(130000);
        business1.setImage(R.drawable.icon_shop_business_7);
        business1.setType(R.drawable.icon_shop_business_type_7);
        business1.setName(ShopType.getShopBusinessName(business1.getFormatType()));

        ShopBusiness business2 = new ShopBusiness();
        business2.setFormatType(140000);
        business2.setImage(R.drawable.icon_shop_business_6);
        business2.setType(R.drawable.icon_shop_business_type_6);
        business2.setName(ShopType.getShopBusinessName(business2.getFormatType()));

        ShopBusiness business3 = new ShopBusiness();
        business3.setFormatType(160000);
        business3.setImage(R.drawable.icon_shop_business_3);
        business3.setType(R.drawable.icon_shop_business_type_3);
        business3.setName(ShopType.getShopBusinessName(business3.getFormatType()));

        ShopBusiness business4 = new ShopBusiness();
        business4.setFormatType(160200);
        business4.setImage(R.drawable.icon_shop_business_1);
        business4.setType(R.drawable.icon_shop_business_type_1);
        business4.setName(ShopType.getShopBusinessName(business4.getFormatType()));

        ShopBusiness business5 = new ShopBusiness();
        business5.setFormatType(160800);
        business5.setImage(R.drawable.icon_shop_business_4);
        business5.setType(R.drawable.icon_shop_business_type_4);
        business5.setName(ShopType.getShopBusinessName(business5.getFormatType()));

        ShopBusiness business6 = new ShopBusiness();
        business6.setFormatType(160900);
        business6.setImage(R.drawable.icon_shop_business_5);
        business6.setType(R.drawable.icon_shop_business_type_5);
        business6.setName(ShopType.getShopBusinessName(business6.getFormatType()));

        ShopBusiness business7 = new ShopBusiness();
        business7.setFormatType(161600);
        business7.setImage(R.drawable.icon_shop_business_2);
        business7.setType(R.drawable.icon_shop_business_type_2);
        business7.setName(ShopType.getShopBusinessName(business7.getFormatType()));

        // The callback receives the entries in this order: all first, then formatTypes 130000,
        // 140000, 160000, 160200, 160800, 160900 and 161600, eight entries in total.
        List<ShopBusiness> shopBusinessList = new ArrayList<>();
        shopBusinessList.add(businessAll);
        shopBusinessList.add(business1);
        shopBusinessList.add(business2);
        shopBusinessList.add(business3);
        shopBusinessList.add(business4);
        shopBusinessList.add(business5);
        shopBusinessList.add(business6);
        shopBusinessList.add(business7);
        // callback is declared @NonNull, yet the check stops a null argument from throwing here.
        if (callback != null) {
            callback.onShopBusinessListLoaded(shopBusinessList);
        }
    }

    /**
     * formatType is forwarded to GetShopList unchanged; the business list above offers 0 for all
     * and codes such as 130000.
     */
    @Override
    public void loadShopList(final int formatType, @NonNull final LoadShopListCallback callback) {
        // Success requires SHOPI010 and a non-null context; anything else reports no data. onError
        // runs the default handling and then also reports no data.
        HttpEngine.shop(this, new GetShopList(formatType), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // No catch surrounds this parse here, unlike loadShopDetail.
                KingResponse<List<Shop>> bossResponse = Convert.fromJson(s, new TypeToken<KingResponse<List<Shop>>>(){}.getType());
                List<Shop> context = bossResponse.getContext();
                if (callback != null) {
                    if ("SHOPI010".equals(bossResponse.getReCode()) && context != null) {
                        callback.onShopListLoaded(context);
                    } else {
                        callback.onDataNotAvailable();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs before the no-data report, so the default handling always
                // comes first.
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }

    /**
     * A floorId of all, as loadFloorList inserts, is forwarded to the request unchanged; this
     * method gives it no special treatment.
     */
    @Override
    public void loadShopListByFloorId(int shopType,String floorId, int orderBy,
            @NonNull final LoadShopListCallback callback) {
        // Same success rule as loadShopList: SHOPI010 with a non-null context. Network errors also
        // report no data.
        HttpEngine.shop(this, new GetShopListByFloorId(shopType,floorId, orderBy), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KingResponse<List<Shop>> bossResponse = Convert.fromJson(s, new TypeToken<KingResponse<List<Shop>>>(){}.getType());
                List<Shop> context = bossResponse.getContext();
                if (callback != null) {
                    if ("SHOPI010".equals(bossResponse.getReCode()) && context != null) {
                        callback.onShopListLoaded(context);
                    } else {
                        callback.onDataNotAvailable();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }

    /**
     * orderBy is forwarded without checking; loadShopOrderList offers 0 and 1, but any int reaches
     * the request.
     */
    @Override
    public void loadShopListByOrderBy(int shopType, int orderBy, String floorId, double latitude, double longitude,
                                      @NonNull final LoadShopListCallback callback) {
        // Arguments go to the request in the order shopType, orderBy, floorId, latitude,
        // longitude. The success rule is SHOPI010 with a non-null context.
        HttpEngine.shop(this, new GetShopListByOrderBy(shopType, orderBy, floorId, latitude, longitude), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                KingResponse<List<Shop>> bossResponse = Convert.fromJson(s, new TypeToken<KingResponse<List<Shop>>>(){}.getType());
                List<Shop> context = bossResponse.getContext();
                if (callback != null) {
                    if ("SHOPI010".equals(bossResponse.getReCode()) && context != null) {
                        callback.onShopListLoaded(context);
                    } else {
                        callback.onDataNotAvailable();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onDataNotAvailable();
                }
            }
        });
    }

    /**
     * Here success is SHOPI000 and a single ShopInfo is expected, not a list.
     */
    @Override
    public void loadShopDetail(
            String shopId,
            @NonNull final GetShopDetailCallback callback) {
        HttpEngine.shop(this, new GetShopDetail(shopId), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The Type is built before the try, so only the parse and the callback calls are
                // guarded.
                Type type = new TypeToken<KingResponse<ShopInfo>>(){}.getType();
                KingResponse<ShopInfo> bossResponse;
                try {
                    bossResponse = Convert.fromJson(s, type);
                    ShopInfo context = bossResponse.getContext();
                    if (callback != null) {
                        if ("SHOPI000".equals(bossResponse.getReCode()) && context != null) {
                            callback.onShopDetailLoaded(context);
                        } else {
                            callback.onDataNotAvailable();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A JsonSyntaxException from the parse becomes a no-data report instead of
                    // escaping; other runtime exceptions are not caught here.
                    e.printStackTrace();
                    callback.onDataNotAvailable();
                }
            }

            // callback must be non-null: this path and the catch above call it without the null
            // check the list loaders use.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onDataNotAvailable();
            }
        });
    }

    /**
     * Floors come through HttpEngine.boss rather than HttpEngine.shop, and succeed on MAINDATA103.
     */
    @Override
    public void loadFloorList(@NonNull final LoadFloorListCallback callback) {
        HttpEngine.boss(this, new GetFloorByBuilding(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String reCode = json.getString("reCode");
                    // Any other reCode returns silently: the callback gets neither floors nor
                    // onDataNotAvailable.
                    if (!"MAINDATA103".equals(reCode)) {
                        return;
                    }
                    KingResponse<List<Floor>> bossResponse = Convert.fromJson(s, new TypeToken<KingResponse<List<Floor>>>(){}.getType());
                    List<Floor> floors = bossResponse.getContext();
                    // The synthetic entry is added only when the server sent floors; otherwise no
                    // data is reported.
                    if (!ObjectUtils.isEmpty(floors)) {
                        // 添加一个全部楼层
                        Floor floor = new Floor();
                        floor.setFloorId("all");
                        floor.setFloorName("全部楼层");
                        // Inserting at index 0 changes the parsed list itself, which Gson builds
                        // as an ArrayList for a List type; e.g. server floors [B1, F1] arrive as
                        // [全部楼层 with id all, B1, F1], three entries.
                        floors.add(0,floor);
                        callback.onFloorListLoaded(floors);
                    } else {
                        callback.onDataNotAvailable();
                    }
                } catch (JSONException e) {
                    // A reply without reCode ends here and is only printed, so no callback method
                    // runs.
                    e.printStackTrace();
                }
            }

            // Network errors also run only the default handling and leave the callback uncalled.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Two fixed sort options are returned synchronously without any request: orderBy 0 first, then
     * orderBy 1, each with a fixed Chinese name.
     */
    @Override
    public void loadShopOrderList(@NonNull final ShopDataSource.LoadShopOrderListCallback callback) {
        ShopOrder shopOrder = new ShopOrder();
        shopOrder.setName("人气店铺");
        shopOrder.setOrderBy(0);

        ShopOrder shopOrder1 = new ShopOrder();
        shopOrder1.setName("离我最近");
        shopOrder1.setOrderBy(1);

        List<ShopOrder> shopOrders = new ArrayList<>();
        shopOrders.add(shopOrder);
        shopOrders.add(shopOrder1);
        if (callback != null) {
            callback.onShopOrderListLoaded(shopOrders);
        }
    }

    @Override
    public void loadShopComments(String shopId, final OnShopCommentsCallback callback) {
        // JsonBossCallback parses the reply into a ShopCommentPage before onSuccess; no reCode is
        // checked here, and only getData() is passed on.
        HttpEngine.shop(this, new GetShopComment(shopId), new JsonBossCallback<ShopCommentPage>() {
            @Override
            public void onSuccess(ShopCommentPage shopCommentPage, Call call, Response response) {
                callback.onShopCommentsLoaded(shopCommentPage.getData());
            }

            // callback must be non-null: neither path here checks it, and the parameter carries no
            // @NonNull.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void praiseShop(String shopId, final OnPraiseShopCallback callback) {
        // With an empty stored user code the method returns before any request and calls neither
        // callback method.
        String userCode = Prefs.with(Global.getContext()).read("user_code", "");
        if (TextUtils.isEmpty(userCode)) {
            return;
        }
        SubmitUserPraise submitUserPraise = new SubmitUserPraise(userCode, shopId);
        HttpEngine.shop(Global.getContext(), submitUserPraise, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Success depends only on reCode SHOPI210 from the envelope kept by
                // getBossResponse(); any other code reports failure.
                if ("SHOPI210".equals(getBossResponse().getReCode())) {
                    if (callback != null) {
                        callback.onPraiseSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onPraiseFailed();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onPraiseFailed();
                }
            }
        });
    }

    /**
     * The user code guard matches praiseShop: an empty code means no request and no callback.
     */
    @Override
    public void cancelPraiseShop(String shopId, final OnCancelPraiseShopCallback callback) {
        String userCode = Prefs.with(Global.getContext()).read("user_code", "");
        if (TextUtils.isEmpty(userCode)) {
            return;
        }
        // This is the very same SubmitUserPraise item praiseShop sends; e.g. a SHOPI210 reply here
        // reports onCancelPraiseFailed, and a SHOPI212 reply to praiseShop reports onPraiseFailed.
        SubmitUserPraise submitUserPraise = new SubmitUserPraise(userCode, shopId);
        HttpEngine.shop(Global.getContext(), submitUserPraise, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // SHOPI212 is the only reCode taken as a successful cancel.
                if ("SHOPI212".equals(getBossResponse().getReCode())) {
                    if (callback != null) {
                        callback.onCancelPraiseSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onCancelPraiseFailed();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onCancelPraiseFailed();
                }
            }
        });
    }

    @Override
    public void collectionShop(String shopId, final OnCollectionShopCallback callback) {
        String userCode = Prefs.with(Global.getContext()).read("user_code", "");
        if (TextUtils.isEmpty(userCode)) {
            //未登录状态
            return;
        }
        // collectionShop and cancelCollectionShop build identical SubmitUserCollection items, so
        // the reCode alone decides which outcome is reported.
        SubmitUserCollection submitUserCollection = new SubmitUserCollection(userCode, shopId);
        HttpEngine.shop(Global.getContext(), submitUserCollection, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // SHOPI200 is the only reCode taken as a successful collection.
                if ("SHOPI200".equals(getBossResponse().getReCode())) {
                    if (callback != null) {
                        callback.onCollectionSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onCollectionFailed();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onCollectionFailed();
                }
            }
        });
    }

    /**
     * The empty user code guard matches collectionShop: no request and no callback.
     */
    @Override
    public void cancelCollectionShop(String shopId, final OnCancelCollectionShopCallback callback) {
        String userCode = Prefs.with(Global.getContext()).read("user_code", "");
        if (TextUtils.isEmpty(userCode)) {
            return;
        }
        SubmitUserCollection submitUserCollection = new SubmitUserCollection(userCode, shopId);
        HttpEngine.shop(Global.getContext(), submitUserCollection, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only SHOPI202 counts as success; a SHOPI200 reply here reports
                // onCancelCollectionFailed.
                if ("SHOPI202".equals(getBossResponse().getReCode())) {
                    if (callback != null) {
                        callback.onCancelCollectionSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onCancelCollectionFailed();
                    }
                }
            }

            // After the default handling, a network error reports failure when a callback is
            // present.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onCancelCollectionFailed();
                }
            }
        });
    }
}
