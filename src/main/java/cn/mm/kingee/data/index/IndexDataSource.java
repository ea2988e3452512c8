/*
 * Declares the index loader, which reports either a list of Index entries or that none are
 * available.
 */
package cn.mm.kingee.data.index;

import android.support.annotation.NonNull;

import java.util.List;

public interface IndexDataSource {

    interface LoadIndexCallback {

        void onIndexLoaded(List<Index> indices);

        void onDataNotAvailable();
    }

    void loadIndex(@NonNull LoadIndexCallback callback);
}
