/*
 * Hosts a goods detail page built from two fragments inside a SlideDetailsLayout, a header and a
 * footer section. onCreate inflates the layout, creates both fragments, adds them to their
 * containers on a first launch only, and wires the back button to onBackPressed.
 */
package cn.mm.ecommerce.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import cn.mm.ecommerce.fragments.DetailFooterFragment;
import cn.mm.ecommerce.fragments.DetailHeaderFragment;
import cn.mm.external.verticalslide.SlideDetailsLayout;
import cn.mm.utils.DisplayUtils;

import mm.cn.ecommerce.R;

@Deprecated
public class GoodsDetailActivity extends AppCompatActivity {
	private Fragment mHeaderFragment;
	private Fragment mFooterFragment;
	private SlideDetailsLayout mDragLayout;
	private LinearLayout titleBar;
	private View titleLine;
	private int height = 200;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_detail_activity);
		mHeaderFragment = new DetailHeaderFragment();
		mFooterFragment = new DetailFooterFragment();
		mDragLayout = (SlideDetailsLayout) findViewById(R.id.draglayout);
		titleBar = (LinearLayout) findViewById(R.id.bar_content);
		titleLine = findViewById(R.id.title_line_view);
		// On recreation the fragment manager restores the fragments it already holds, so they are
		// added only when there is no saved state to avoid duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.header, mHeaderFragment) // 在一个事务中同时添加fragment,添加后的id赋值给不同的containger
			                                                                                 // container可以是相同的
			.add(R.id.footer, mFooterFragment).commit();
		}

		// Replaces the 200 px default with 200 dp in pixels; e.g. on a density-3 screen this is
		// about 600 px.
		height = DisplayUtils.dip2px(this, 200f);
		mDragLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
			@Override
			public void onStatucChanged(SlideDetailsLayout.Status status) {
				switch (status) {
					case OPEN :
						break;
					case CLOSE :
						break;
					default :
						break;
				}
			}
		});
		findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
