// Stand-in for ConvenientBanner 2.0.5 (com.bigkoo, not on Central): makes the holder of each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
