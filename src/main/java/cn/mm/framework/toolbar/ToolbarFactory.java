/*
 * Creates a new toolbar for the requested style on each call.
 */
package cn.mm.framework.toolbar;

import android.content.Context;

public class ToolbarFactory {
    public static Toolbar getToolbar(ToolbarStyle toolbarStyle, Context context){
        if(toolbarStyle==ToolbarStyle.Common){
            return new CommonToolbar(context);
        }else if(toolbarStyle==ToolbarStyle.SearchGoods){
            return new SearchGoodsToolbar(context);
        }
        // None, or a null style, falls through to a common toolbar.
        return new CommonToolbar(context);
    }
}
