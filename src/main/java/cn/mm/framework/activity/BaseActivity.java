package cn.mm.framework.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.mm.framework.toolbar.Toolbar;
import cn.mm.framework.toolbar.ToolbarFactory;
import cn.mm.framework.toolbar.ToolbarStyle;

/**
 * Base of the app's screens. setContentView puts the toolbar of the chosen style above the
 * layout and hands it to initToolbar, unless setHaveToolbar(false) was called before.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private boolean haveToolbar = true;
    private ToolbarStyle toolbarStyle = ToolbarStyle.Common;

    public abstract void initToolbar(Toolbar toolbar);

    public void setHaveToolbar(boolean haveToolbar) {
        this.haveToolbar = haveToolbar;
    }

    public void setToolbarStyle(ToolbarStyle toolbarStyle) {
        this.toolbarStyle = toolbarStyle;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!haveToolbar || toolbarStyle == ToolbarStyle.None) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = ToolbarFactory.getToolbar(toolbarStyle, this);
        root.addView(toolbar.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
        initToolbar(toolbar);
    }

    public void startActivityNoAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Back to the app's home; the main screen shows its first tab set.
     */
    public void toHomePage() {
    }

    /**
     * Looks for the area the user is in; the main screen starts the scan.
     */
    public void toScanArea() {
    }
}
