/*
 * A callback with no arguments, for commodity selection.
 */
package cn.mm.ecommerce.tools;

public interface OnCommoditySelectListener {
    public void onCommoditySelected();
}
