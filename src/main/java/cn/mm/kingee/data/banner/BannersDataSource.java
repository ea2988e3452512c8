/*
 * Declares three asynchronous banner loaders, each reporting back through LoadBannersCallback with
 * either a banner list or a no-data signal.
 */
package cn.mm.kingee.data.banner;

import android.support.annotation.NonNull;

import java.util.List;

public interface BannersDataSource {

    interface LoadBannersCallback {

        void onBannersLoaded(List<Banner> banners);

        void onDataNotAvailable();
    }

    void loadKingBanners(@NonNull LoadBannersCallback callback);

    void loadShopBanners(@NonNull LoadBannersCallback callback);

    void loadJintingBanners(@NonNull LoadBannersCallback callback);
}
