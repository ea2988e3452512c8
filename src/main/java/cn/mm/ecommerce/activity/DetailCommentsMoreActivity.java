/*
 * Lists the comments for one commodity in a list with divider lines. Other screens open it through
 * startActivity, which packs commodityId, type and relativeId into the intent. onCreate reads
 * those values back and passes them to getComments. getComments sends them with the fixed
 * arguments 0 and 100 and puts the returned comments into the adapter. CommentsItem binds each
 * comment to a row: avatar, star score, name, text, purchase date, model, and a grid of attached
 * images.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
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
import cn.mm.ecommerce.requestItem.GetComments;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.widget.CustomRatingBar;
import cn.mm.external.widget.MGridView;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class DetailCommentsMoreActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private CommonRcvAdapter<CommentsInfo> mCommentsAdapter;
    /**
     * Holds this activity so the row binder can pass it as the context for loading images and
     * converting sizes.
     */
    private Activity mActivity;

    @Override
    public void initToolbar(Toolbar tb) {
        CommonToolbar toolbar = (CommonToolbar) tb;
        toolbar.setTitle("更多评论");

        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 启动当前Activity
     *
     * @param context 从哪个Activity跳转过来
     */
    public static void startActivity(Activity context, int commodityId, int type, int relativeId) {
        // The extra keys must match the getIntExtra reads in onCreate, or the request gets 0 for
        // each missing value.
        Intent intent = new IntentBuilder().context(context).activity(DetailCommentsMoreActivity.class)
                .extra("commodityId", commodityId)
                .extra("type", type)
                .extra("relativeId", relativeId).build();
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.layout_my_comments_activity);
        // The shared layout's own navigation bar is hidden; the title and back button come from
        // initToolbar instead.
        findViewById(R.id.navigation_bar).setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.comments_list_view);
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.grey_line_bg).size(1).build()
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with an empty list, not null, so the empty view shows until the
        // response arrives.
        List<CommentsInfo> mComments = new ArrayList<>();
        mCommentsAdapter = new CommonRcvAdapter<CommentsInfo>(mComments) {

            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new CommentsItem();
            }
        };

        mRecyclerView.setAdapter(mCommentsAdapter);
        TViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText("暂无内容")
                .bindView(mRecyclerView);

        // Any extra that is missing defaults to 0 before it is sent.
        getComments(getIntent().getIntExtra("commodityId", 0),
                getIntent().getIntExtra("type", 0), getIntent().getIntExtra("relativeId", 0));

    }

    private void getComments(int commodityId, int type, int relativeId) {
        HttpEngine.invoke(this, new GetComments(commodityId, type, relativeId, 0, 100), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse body, Call call, Response response) {
                List<CommentsInfo> commentsInfos = body.getComments();
                // A null comment list leaves the current rows and the empty view as they are.
                if (commentsInfos == null) return;
                mCommentsAdapter.setData(commentsInfos);
                mCommentsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one comment row; a single instance is reused for each comment shown in its recycled
     * view.
     */
    private class CommentsItem implements AdapterItem<CommentsInfo> {

        ImageView profileIconView;
        CustomRatingBar mRatingBar;
        TextView userNameView;
        TextView contentView;
        TextView timeView;
        TextView modelView;
        MGridView contentImagesView;

        @Override
        public int getLayoutResId() {
            return R.layout.layout_detail_more_comments_list_item;
        }

        @Override
        public void bindViews(View root) {
            ViewFinder viewFinder = new ViewFinder(root);
            profileIconView = viewFinder.imageView(R.id.profile_image);
            mRatingBar = viewFinder.find(R.id.rating_bar);
            userNameView = viewFinder.textView(R.id.user_name_view);
            contentView = viewFinder.textView(R.id.comment_content_view);
            contentImagesView = viewFinder.find(R.id.comment_content_image);
            timeView = viewFinder.textView(R.id.time_view);
            modelView = viewFinder.textView(R.id.commodity_model_view);
        }

        @Override
        public void setViews() {

        }

        @Override
        public void handleData(CommentsInfo commentsInfo, int position) {
            // A new grid adapter is built on every bind, so a recycled row never keeps the images
            // added for an earlier comment.
            QuickAdapter<Integer> adapter = new QuickAdapter<Integer>(DetailCommentsMoreActivity.this, R.layout.layout_commtents_content_images) {
                @Override
                protected void convert(BaseAdapterHelper helper, Integer item) {
                    ImageView imageView = helper.getView(R.id.content_images);
                    // Each grid item is an Integer image reference, shown with a default picture
                    // until it loads.
                    GlideUtils.loadImage(DetailCommentsMoreActivity.this, item, imageView, R.drawable.default_image_300_220);
                }
            };
            // A null or empty avatar uses the default icon; otherwise the image loads into a
            // square 50 dp in size, converted to pixels.
            if (Strings.isNullOrEmpty(commentsInfo.getAvatar())) {
                profileIconView.setImageResource(R.drawable.icon_default_avatar);
            } else {
                int size = DisplayUtils.dip2px(mActivity, 50);
                GlideUtils.loadBossImage(mActivity, commentsInfo.getAvatar(), size, size, profileIconView, R.drawable.icon_default_avatar);
            }

            List<Integer> icons = commentsInfo.getIcons();
            // Rows with no images hide the grid, so a recycled row does not show the previous
            // comment's images.
            if (ObjectUtils.isNotEmpty(icons)) {
                contentImagesView.setVisibility(View.VISIBLE);
                contentImagesView.setAdapter(adapter);
                adapter.addAll(icons);
            } else {
                contentImagesView.setVisibility(View.GONE);
            }
            // As an indicator, the rating bar only shows the score and cannot be changed by touch.
            mRatingBar.setIsIndicator(true);
            mRatingBar.setRating(commentsInfo.getScore());
            userNameView.setText(commentsInfo.getName());
            contentView.setText(commentsInfo.getContent());
            timeView.setText("购买日期：" + DateTimeUtility.getDateTimeString(commentsInfo.getDate()));

            // The model line is hidden when the value is null, empty, or the text "null" in any
            // letter case, such as "NULL". Its text is also cleared.
            if (Strings.isNullOrEmpty(commentsInfo.getModel()) || commentsInfo.getModel().toLowerCase().equals("null")) {
                modelView.setVisibility(View.GONE);
                modelView.setText("");
            } else {
                modelView.setVisibility(View.VISIBLE);
                modelView.setText(commentsInfo.getModel());
            }

        }
    }


}
