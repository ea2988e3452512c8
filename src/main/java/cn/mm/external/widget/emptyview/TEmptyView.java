/*
 * Holds one process-wide EmptyViewBuilder whose settings getInstance copies into each new builder;
 * before init is called, new builders keep their own defaults.
 */
package cn.mm.external.widget.emptyview;

/**
 * 空数据提示的全局默认样式：应用启动时 init 一次，之后每个 EmptyViewBuilder.getInstance 以它为起点。
 */
public class TEmptyView {

    private static TViewUtil.EmptyViewBuilder sDefaultBuilder;

    public static void init(TViewUtil.EmptyViewBuilder defaultBuilder) {
        sDefaultBuilder = defaultBuilder;
    }

    static TViewUtil.EmptyViewBuilder getDefaultBuilder() {
        return sDefaultBuilder;
    }
}
