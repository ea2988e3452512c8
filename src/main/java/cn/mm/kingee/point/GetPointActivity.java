/*
 * Displays the fixed activity_get_point layout under BaseActivity, with no data loading and an
 * empty toolbar hook.
 */
package cn.mm.kingee.point;

import android.os.Bundle;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.R;

public class GetPointActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_point);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }
}
