/*
 * Supplies the home index entries from a hard-coded list rather than a server: loadIndex builds
 * eight Index items, each pairing a drawable resource with a display name, and hands them to the
 * callback synchronously before returning.
 */
package cn.mm.kingee.data.index;

import android.support.annotation.NonNull;

import cn.mm.kingee.R;

import java.util.ArrayList;
import java.util.List;

public class IndexDataRepository implements IndexDataSource {

    @Override
    public void loadIndex(@NonNull LoadIndexCallback callback) {
        List<Index> indices = new ArrayList<>();
        Index map = new Index();
        map.setResId(R.drawable.ic_home_index_map);
        map.setName("地图");

        Index discount = new Index();
        discount.setResId(R.drawable.ic_home_index_coupon);
        discount.setName("优惠");

        Index xingYunMall = new Index();
        xingYunMall.setResId(R.drawable.rv_home_xing_yun);
        xingYunMall.setName("星云商城");

        Index shark = new Index();
        shark.setResId(R.drawable.ic_home_index_shark);
        shark.setName("摇一摇");

        Index access = new Index();
        access.setResId(R.drawable.ic_home_index_wifi);
        access.setName("WIFI");

        Index park = new Index();
        park.setResId(R.drawable.ic_home_index_parking);
        park.setName("停车");

        Index cab = new Index();
        cab.setResId(R.drawable.ic_home_index_taxi);
        cab.setName("KiNG专车");

        Index line = new Index();
        line.setResId(R.drawable.ic_home_index_sort);
        line.setName("排号");

        // The order of these add calls fixes the order of the delivered list, starting with the
        // map entry and ending with the line entry.
        indices.add(map);
        indices.add(discount);
        indices.add(xingYunMall);
        indices.add(shark);
        indices.add(access);
        indices.add(park);
        indices.add(cab);
        indices.add(line);
        // Despite the @NonNull annotation, a null callback is tolerated and simply skips delivery;
        // onDataNotAvailable is never called here.
        if (callback != null) {
            callback.onIndexLoaded(indices);
        }
    }
}
