// Stand-in for ConvenientBanner 2.0.5 (com.bigkoo, not on Central): a tap on the banner page at a position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
