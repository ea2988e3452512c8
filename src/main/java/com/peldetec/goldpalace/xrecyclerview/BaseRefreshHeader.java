/*
 * Defines a pull-to-refresh header contract: four state codes 0 to 3, drag-offset updates, a
 * release check deciding whether to refresh, and completion.
 */
package com.peldetec.goldpalace.xrecyclerview;

interface BaseRefreshHeader {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    /**
     * 下拉过程中移动的偏移量
     */
    void onMove(float delta);

    /**
     * 是否需要开始刷新
     */
    boolean releaseAction();

    /**
     * 刷新完成
     */
    void refreshComplate();

}
