/*
 * Screen where the user writes a text comment on one shop, attaches up to nine photos and
 * publishes both. Picked image paths are kept in the shared static list PrefsConstants.images and
 * mirrored into mData with a trailing "+" entry, which the three-column grid draws as an add-image
 * tile. Tapping that tile opens the multi-image picker, and its result in onActivityResult
 * replaces both lists. Publishing compresses each picked file and sends the files with a
 * SubmitShopComment body through HttpEngine. On the accepted result code it clears the shared list
 * and closes the screen.
 */
package cn.mm.ecommerce.shop.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.recyclerviewhelper.RVHItemClickListener;
import cn.mm.external.utils.PrefsConstants;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.lib.DensityUtils;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class AddShopCommentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout supplies its own NavigationBar, so the framework toolbar is turned off and
        // initToolbar below does nothing.
        setHaveToolbar(false);
        // The shop being commented on. It is passed unchanged into the request body, so a missing
        // extra leaves shopId null.
        shopId = getIntent().getStringExtra("SHOP_ID");
        setContentView(R.layout.activity_add_shop_comment);

        ViewFinder viewFinder = new ViewFinder(this);

        mNavigationBar = (NavigationBar) viewFinder.find(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(true)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        })
                .setTitle("发表评论")
                .addItem(123, "发布", null)
                .setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int menuItemId) {


                        // Drops rapid repeat taps so one press does not start two uploads.
                        if (!CommonUtils.isFastDoubleClick()) {
                            addComment();
                        }
                    }
                });

        mImagesView = (RecyclerView) viewFinder.find(R.id.images_view);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mImagesView.setLayoutManager(mGridLayoutManager);

        // The shared list can still hold paths from an earlier visit that ended without a
        // successful post, and those are restored here. In both branches "+" ends up last; for
        // example, two saved paths give [p1, p2, "+"].
        if (PrefsConstants.images.isEmpty()) {
            mData.add("+");
        } else {
            mData = new ArrayList<>();
            mData.addAll(PrefsConstants.images);
            mData.add("+");
        }


        mCommonRcvAdapter = new CommonRcvAdapter<String>(mData) {

            @Override
            @NonNull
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
                    public void handleData(String imageUrl, int position) {
                        // The "+" sentinel is drawn as the add tile; every other entry is treated
                        // as a local file path.
                        if (imageUrl.equals("+")) {
                            //这里可以通过Glide拉取本地图片
                            mImageView.setImageResource(R.drawable.ic_add_image);
                        } else {
                            GlideUtils.loadImage(new File(imageUrl), mImageView, new GlideUtils.ImageLoadListener() {
                                @Override
                                public <T, K> void onLoadingComplete(T url, ImageView mImageView, K resource) {
                                    mImageView.setImageDrawable((GlideBitmapDrawable) resource);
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

                // Only the add tile reacts to taps; tapping a photo does nothing.
                if (mData.get(position).equals("+")) {
                    /**
                     * 已选择的图片列表最后一项是加号占位,这里将其删除
                     */
                    ArrayList mSelectPath = new ArrayList<>();
                    // The picker should receive only real paths as its preselection, so the
                    // trailing "+" is removed from a copy and the adapter's own list is left
                    // untouched.
                    mSelectPath.addAll(mCommonRcvAdapter.getData());
                    if (!mSelectPath.isEmpty()) {
                        mSelectPath.remove(mSelectPath.size() - 1);
                    }

                    MultiImageSelector.create()
                            .showCamera(true) // 显示相机
                            .count(9) // 最大选择图片数量
                            .origin(mSelectPath) // 已选择图片
                            .start(AddShopCommentActivity.this, REQUEST_IMAGE);
                }
            }
        }));

        inputView = (EditText) viewFinder.find(R.id.edit_view);
    }

    private Activity mActivity;
    private static final int REQUEST_IMAGE = 1;
    private String shopId;
    private NavigationBar mNavigationBar;
    private EditText inputView;
    private RecyclerView mImagesView;
    private CommonRcvAdapter<String> mCommonRcvAdapter;
    /**
     * Holds the picked paths plus the "+" tile. The capacity of 9 is only an initial size; the
     * limit on photos comes from the picker's count.
     */
    private List<String> mData = new ArrayList<>(9);

    /**
     * Runs from the publish button. Each picked image is compressed before upload and the "+"
     * entry is skipped, so a comment with no photos sends an empty file list.
     */
    private void addComment() {
        List<String> data = mCommonRcvAdapter.getData();
        // Bounds each image to 70% of the screen size; for example, a screen width of 1080 gives a
        // maximum width of 756.
        Compressor compressor = new Compressor.Builder(this)
                .setMaxWidth(DensityUtils.getScreenWidth(this) * 0.7f)
                .setMaxHeight(DensityUtils.getScreenHeight(this) * 0.7f)
                .build();
        List<File> files = new ArrayList<>();

        for (String filePath : data) {
            if (!filePath.equals("+")) {
                // The compressed result, not the picked file, is what gets uploaded.
                File compressedImageFile = compressor.compressToFile(new File(filePath));
                files.add(compressedImageFile);
            }
        }
        // Falls back to an empty comment text when the field returns no text object.
        String inputContent = "";
        if (inputView.getText() != null) {
            inputContent = inputView.getText().toString();
        }
        // Shows the loading view only if it is not already up, so no second one is stacked; both
        // callbacks below dismiss it.
        if (!LoadViewUtils.isShowing()) {
            LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        }
        HttpEngine.bossShopComment(this, new SubmitShopComment(shopId, inputContent), files, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                // Success is judged by the result code in the response, not by the call
                // completing. On success the shared image list is cleared so the next comment
                // starts empty. On any other code the screen stays open with text and images
                // intact for another try.
                if ("SHOPI302".equals(getBossResponse().getReCode())) {
                    PrefsConstants.images.clear();
                    Toaster.toast("评论成功");
                    AddShopCommentActivity.this.finish();
                } else {
                    Toaster.toast("评论失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base error handling runs first, then the loading view is removed so the
                // screen stays usable.
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast("发表评论失败");
            }
        });

    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code is handled, and a cancelled pick leaves the current
        // selection as it was.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces, rather than extends, both the shared list and mData.
                // "+" is appended again so the add tile stays last.
                ArrayList<String> mPathList = data.getStringArrayListExtra("select_result");
                PrefsConstants.images.clear();
                PrefsConstants.images.addAll(mPathList);
                mData = new ArrayList<>();
                mData.addAll(mPathList);
                mData.add("+");
                // The adapter is handed the new list object because mData was reassigned rather
                // than changed in place.
                mCommonRcvAdapter.setData(mData);
                mCommonRcvAdapter.notifyDataSetChanged();
            }
        }


    }
}
