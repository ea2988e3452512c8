/*
 * Shows the user's own product comments, each row with the product icon and name, a star score,
 * the text, the date and a grid of attached images that open full-screen when tapped. The list is
 * fetched once from onCreate through HttpEngine.invoke, and the adapter's data is replaced when a
 * non-null comment list arrives. Title and back handling come from the NavigationBar in this
 * screen's layout, and initToolbar does nothing.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.GetMyComments;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.widget.MGridView;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.activity.PictureViewerActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ViewFinder;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class MyCommentsActivity extends BaseActivity {
    /**
     * Holds this screen so the inner row class and its click listeners can pass it as the Context
     * for image loading and for opening the picture viewer.
     */
    private Activity mActivity;
    private NavigationBar mNavigationBar;
    private CommonRcvAdapter<CommentsInfo> mCommentsRcvAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);
        setContentView(R.layout.layout_my_comments_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar
                .setDisplayBackButton(true)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setTitle("我的评论");
        mRecyclerView = (RecyclerView) findViewById(R.id.comments_list_view);
        // The gap between rows is 10 dp converted to pixels by DisplayUtils.dip2px, drawn in the
        // grey line colour.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.grey_line_bg)
                .size(DisplayUtils.dip2px(this, 10)).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts from an empty list so the adapter has data before the request returns; the empty
        // view bound below carries the no-content text.
        List<CommentsInfo> data = new ArrayList<>();
        mCommentsRcvAdapter = new CommonRcvAdapter<CommentsInfo>(data) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new CommentsItem();
            }
        };
        mRecyclerView.setAdapter(mCommentsRcvAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("暂无内容").bindView(mRecyclerView);
        getMyComments();
    }

    @Override
    public void initToolbar(Toolbar abstractToolbar) {

    }

    /**
     * Views are looked up once in bindViews and filled again in handleData each time the row is
     * bound to a comment.
     */
    private class CommentsItem implements AdapterItem<CommentsInfo> {
        private TextView contentView;
        private TextView dateView;
        private TextView commodityNameView;
        private ImageView commodityIconIv;
        private SimpleRatingBar ratingBar;
        private MGridView mMGridView;

        @Override
        public int getLayoutResId() {
            return R.layout.layout_my_comments_list_item;
        }

        @Override
        public void bindViews(View root) {
            ViewFinder finder = new ViewFinder(root);
            commodityIconIv = (ImageView) finder.find(R.id.iv_commodity_icon);
            ratingBar = (SimpleRatingBar) finder.find(R.id.rating_bar);
            commodityNameView = finder.textView(R.id.tv_commodity_name);
            contentView = finder.textView(R.id.content_view);
            dateView = finder.textView(R.id.comment_date_view);
            mMGridView = (MGridView) finder.find(R.id.grid_view);
        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(final CommentsInfo info, int position) {
            GlideUtils.loadImage(mActivity, info.getCommodityIcon(), commodityIconIv);
            commodityNameView.setText(info.getCommodityName());
            ratingBar.setRating(info.getScore());
            contentView.setText(info.getContent());
            dateView.setText(DateTimeUtility.getDateTimeString(info.getDate()));
            // A new QuickAdapter is built on every bind over the comment's Integer image ids, so a
            // recycled row's grid always shows its current comment's images.
            QuickAdapter<Integer> quickAdapter = new QuickAdapter<Integer>(
                    MyCommentsActivity.this,
                    R.layout.layout_comments_image_item,
                    info.getIcons()) {
                @Override
                protected void convert(BaseAdapterHelper helper, final Integer item) {
                    ImageView imageView = helper.getView(R.id.image_comments);
                    GlideUtils.loadImage(MyCommentsActivity.this, item, imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap is dropped when CommonUtils.isFastDoubleClick() returns true;
                            // otherwise the viewer opens with the same id the thumbnail was loaded
                            // from.
                            if(CommonUtils.isFastDoubleClick()){
                                return;
                            }
                            PictureViewerActivity.startActivityFromMM(mActivity, item);
                        }
                    });
                }
            };
            mMGridView.setAdapter(quickAdapter);
        }
    }

    /**
     * The three numeric arguments are passed as given. No onError is overridden, so a failed
     * request leaves the list as it was, and a null comment list is ignored too, keeping the
     * current (at first empty) data.
     */
    private void getMyComments() {
        GetMyComments request = new GetMyComments(10, 0, 100);

        HttpEngine.invoke(this, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                List<CommentsInfo> info = myResponse.getComments();
                if (info == null) {
                    return;
                }
                mCommentsRcvAdapter.setData(info);
                mCommentsRcvAdapter.notifyDataSetChanged();
            }
        });
    }
}
