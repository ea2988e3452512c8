/*
 * Base type whose only duty is to supply the view that callers attach.
 */
package cn.mm.framework.toolbar;

import android.view.View;

public abstract class Toolbar {
    public abstract View getView();
}
