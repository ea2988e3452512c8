/*
 * Fetches banner lists from the shop HTTP service and passes the outcome to a LoadBannersCallback.
 * Each loader builds a GetBannerInfo request from a busi number and the current project id. It
 * hands that request to HttpEngine.shop with a JSON callback that parses a List<Banner>. The
 * result then becomes exactly one callback call: onBannersLoaded when the response code is
 * SHOPI600, and onDataNotAvailable for any other code or on error. The repository keeps no state,
 * so the loaders can be called in any order and repeated.
 */
package cn.mm.kingee.data.banner;

import android.support.annotation.NonNull;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.config.Project;
import cn.mm.kingee.data.banner.requestitem.GetBannerInfo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BannersRepository implements BannersDataSource {

    @Override
    public void loadKingBanners(@NonNull final LoadBannersCallback callback) {
        // This loader sends busi 0; loadShopBanners differs only in sending busi 1.
        HttpEngine.shop(this, new GetBannerInfo(0, Project.getInstance().getProjectId()), new JsonBossCallback<List<Banner>>() {
            @Override
            public void onSuccess(List<Banner> banners, Call call, Response response) {
                // A parsed body is not enough: the list is delivered only when the server's reCode
                // matches SHOPI600, so any other code turns a successful HTTP call into
                // onDataNotAvailable.
                if ("SHOPI600".equals(getBossResponse().getReCode())) {
                    callback.onBannersLoaded(banners);
                }else {
                    callback.onDataNotAvailable();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base handling runs first, and then the caller is told no data is available,
                // so the callback fires on the error path too.
                super.onError(call, response, e);
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void loadShopBanners(@NonNull final LoadBannersCallback callback) {
        HttpEngine.shop(this, new GetBannerInfo(1, Project.getInstance().getProjectId()), new JsonBossCallback<List<Banner>>() {
            @Override
            public void onSuccess(List<Banner> banners, Call call, Response response) {
                if ("SHOPI600".equals(getBossResponse().getReCode())) {
                    callback.onBannersLoaded(banners);
                }else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void loadJintingBanners(@NonNull final LoadBannersCallback callback) {
        HttpEngine.shop(this, new GetBannerInfo(0, Project.getInstance().getProjectId()), new JsonBossCallback<List<Banner>>() {
            @Override
            public void onSuccess(List<Banner> banners, Call call, Response response) {
                if ("SHOPI600".equals(getBossResponse().getReCode())) {
                    callback.onBannersLoaded(banners);
                }else {
                    callback.onDataNotAvailable();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onDataNotAvailable();
            }
        });
    }

}
