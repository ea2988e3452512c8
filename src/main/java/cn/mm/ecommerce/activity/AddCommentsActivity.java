/*
 * Lets the user rate and review an ordered item and attach photos, then uploads the review. The
 * chosen image paths live both in mData, which the grid shows with a trailing "+" entry, and in
 * the shared PrefsConstants.images list, so earlier picks reappear when the screen opens again.
 * Tapping "+" opens a multi-image selector seeded with the current picks, and onActivityResult
 * replaces both lists with its result. Publishing builds a CommentsInfo from the order extras, the
 * text and the rating, compresses every picked image, and uploads them. On success the shared list
 * is cleared and the screen closes.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.OrderDetailInfo;
import cn.mm.ecommerce.datamodel.OrderInfo;
import cn.mm.ecommerce.requestItem.SubmitCommodityComment;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.PrefsConstants;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.lib.DensityUtils;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.common.base.Strings;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class AddCommentsActivity extends BaseActivity {

    private NavigationBar mNavigationBar;
    private Activity mActivity;
    /**
     * Request code that onActivityResult matches to recognise the image selector's result.
     */
    private static final int REQUEST_IMAGE = 1;
    private RecyclerView mImagesView;
    private CommonRcvAdapter<String> mCommonRcvAdapter;
    /**
     * Holds the grid data: the picked image paths followed by a final "+" entry that renders as
     * the add button. The capacity of 9 is only an allocation hint and does not limit the list.
     */
    private List<String> mData = new ArrayList<>(9);
    private OrderDetailInfo mOrderDetailInfo;
    private SimpleRatingBar ratingBar;
    private EditText inputView;
    private OrderInfo mOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHaveToolbar(false);
        setContentView(R.layout.layout_add_comments_activity);
        ViewFinder viewFinder = new ViewFinder(this);

        mNavigationBar = (NavigationBar) viewFinder.find(R.id.navigation_bar);
        mNavigationBar
                .setDisplayBackButton(true)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setTitle("发表评论")
                .addItem(123, "发布", null)
                .setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int id) {

                        // Ignores rapid repeat taps, so a double tap submits the comment only
                        // once.
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        addCommentsForOrder();

                    }
                });
        // addCommentsForOrder reads both extras directly, so the screen must be started with
        // "OrderInfo" and "OrderDetailInfo".
        mOrderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        mOrderDetailInfo = (OrderDetailInfo) getIntent().getSerializableExtra("OrderDetailInfo");

        mImagesView = (RecyclerView) viewFinder.find(R.id.images_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mImagesView.setLayoutManager(gridLayoutManager);
        // Shows any selections kept in the shared PrefsConstants.images list again, with "+"
        // placed after them.
        if (PrefsConstants.images.isEmpty()) {
            mData.add("+");
        } else {
            mData = new ArrayList<>();
            mData.addAll(PrefsConstants.images);
            mData.add("+");
        }

        // The adapter is given mData. onActivityResult swaps the list through setData, so the
        // click handler's mData.get(position) keeps matching the grid.
        mCommonRcvAdapter = new CommonRcvAdapter<String>(mData) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new AdapterItem<String>() {

                    ImageView mImageView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_comments_image_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        mImageView = (ImageView) root.findViewById(R.id.image_comments);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(String imagePath, int position) {

                        // The placeholder shows the add-image icon; every other entry is a local
                        // file path loaded through Glide.
                        if (imagePath.equals("+")) {
                            mImageView.setImageResource(R.drawable.ic_add_image);
                        } else {
                            GlideUtils.loadImage(new File(imagePath), mImageView, new GlideUtils.ImageLoadListener() {
                                @Override
                                public <T, K> void onLoadingComplete(T url, ImageView view, K resource) {
                                    // The cast expects a GlideBitmapDrawable from the loader. The
                                    // error callback does nothing, so a failed load leaves the
                                    // cell as it was.
                                    view.setImageDrawable((GlideBitmapDrawable) resource);
                                }

                                @Override
                                public <K> void onLoadingError(K url, Exception e) {

                                }
                            });
                        }
                    }
                };
            }
        };
        mImagesView.setAdapter(mCommonRcvAdapter);

        mImagesView.addOnItemTouchListener(new RVHItemClickListener(this, new RVHItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only the "+" cell reacts; tapping an image cell does nothing.
                if (mData.get(position).equals("+")) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.addAll(mCommonRcvAdapter.getData());
                    // drop the trailing "+" placeholder
                    if (!paths.isEmpty())
                        paths.remove(paths.size() - 1);

                    // The selector starts with the current picks already selected and a limit of
                    // 9, so its result is the complete new set rather than an addition.
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(9)
                            .origin(paths)
                            .start(AddCommentsActivity.this, REQUEST_IMAGE);

                }
            }
        }));

        ratingBar = (SimpleRatingBar) viewFinder.find(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {

                // Pulls a rating of 0 back to 1, so the bar never rests below one star.
                if (rating == 0)
                    ratingBar.setRating(1);
            }
        });

        inputView = (EditText) viewFinder.find(R.id.edit_view);

    }

    private void addCommentsForOrder() {
        CommentsInfo commentsInfo = new CommentsInfo();
        commentsInfo.setCommodityId(mOrderDetailInfo.getCommodityId());
        commentsInfo.setContent(inputView.getText().toString());
        String model = "";

        // Color and spec count only when they are non-empty and not the literal text "null" in any
        // letter case.
        if (!Strings.isNullOrEmpty(mOrderDetailInfo.getColor()) && !"null".equalsIgnoreCase(mOrderDetailInfo.getColor())) {
            model = mOrderDetailInfo.getColor();
        }
        String spec = "";

        if (!Strings.isNullOrEmpty(mOrderDetailInfo.getSpec()) && !"null".equalsIgnoreCase(mOrderDetailInfo.getSpec())) {
            spec = mOrderDetailInfo.getSpec();
        }

        // Every branch leaves model as color followed by spec. Color "Red" with spec "XL" gives
        // "RedXL", color alone stays "Red", and spec alone becomes "XL". A non-empty result gets
        // the label prefix; otherwise the model is an empty string.
        if (Strings.isNullOrEmpty(model) && !Strings.isNullOrEmpty(spec)) {
            model += spec;
        } else if (!Strings.isNullOrEmpty(model) && Strings.isNullOrEmpty(spec)) {

        } else {
            model += spec;
        }
        if (!Strings.isNullOrEmpty(model)) {
            commentsInfo.setModel("规格：" + model);
        } else {
            commentsInfo.setModel("");
        }


        // Rejects a rating under 1. Otherwise the float is truncated, so a rating of 3.5 is sent
        // as 3.
        if (ratingBar.getRating() < 1) {
            Toaster.toast("请评分");
            return;
        } else {
            commentsInfo.setScore((int) ratingBar.getRating());
        }

        commentsInfo.setUserId("31");

        String customer = Prefs.with(this).read("mobileNum");
        String ticket = Prefs.with(this).read("ticket");

        // Caps each compressed image at 70% of the screen size, for example 756 by 1344 on a 1080
        // by 1920 screen.
        Compressor compressor = new Compressor
                .Builder(this)
                .setMaxWidth(DensityUtils.getScreenWidth(this) * 0.7f)
                .setMaxHeight(DensityUtils.getScreenHeight(this) * 0.7f)
                .build();

        List<String> datas = mCommonRcvAdapter.getData();

        List<File> addFile = new ArrayList<>();

        // Skips the "+" placeholder, so only real paths are compressed and uploaded.
        for (String file : datas) {
            if (!file.equals("+"))
                addFile.add(compressor.compressToFile(new File(file)));
        }

        // The ordered quantity is sent along with the upload.
        int times = mOrderDetailInfo.getQuantity();

        // The loading view is shown before the upload and dismissed in both the error and success
        // callbacks.
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        HttpEngine.uploadComments(this, new SubmitCommodityComment(customer,
                Prefs.with(mActivity).read("user_alias"),
                Prefs.with(mActivity).read("user_image_id"), ticket, commentsInfo, addFile,
                mOrderDetailInfo.getType(), mOrderDetailInfo.getRelativeId(), times, mOrderInfo.getOrderNo()), new MyJsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast("评论失败");
                LoadViewUtils.dismiss();
            }

            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {

                LoadViewUtils.dismiss();
                if (myResponse.getCode() == 0) {
                    // The shared list is cleared only on success, so a failed upload keeps the
                    // picks for another try.
                    PrefsConstants.images.clear();
                    Toaster.toast("评论成功");
                    finish();
                } else {
                    Toaster.toast("评论失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {

            // The selector returns the full selection, which replaces the old list instead of
            // being appended to it.
            List<String> path = data.getStringArrayListExtra("select_result");

            // The shared list mirrors the new selection, so it can be restored the next time this
            // screen opens.
            PrefsConstants.images.clear();
            PrefsConstants.images.addAll(path);

            mData = new ArrayList<>();
            mData.addAll(path);
            mData.add("+");

            mCommonRcvAdapter.setData(mData);
            mCommonRcvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }
}
