package cn.mm.framework.toolbar;

/**
 * The factory still builds a CommonToolbar for None; callers must skip it themselves.
 */
public enum ToolbarStyle {
    None, //不用toolbar
    Common, //标题+右边按钮
    SearchGoods //商品搜索用的标题

}
