/*
 * Shows an image file, passed by path in an intent extra, in a CropView under a navigation bar.
 * Tapping the "选取" item writes the crop as a JPEG into the cache directory and uploads it. A
 * successful upload returns the server's id to the caller under "ImageId" and closes the activity.
 * Pending crop subscriptions are kept in a CompositeSubscription that onDestroy unsubscribes.
 */
package cn.mm.external.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.mm.external.R;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/*****
 *  图像选取裁剪界面
 *****/

public class CropViewActivity extends FragmentActivity {
    public static final int CROP_FROM_TAKE_PHOTO = 0x01;
    public static final int CROP_FROM_PICK_PHOTO = 0x02;

    //拍摄图片路径
    private Uri mUri;
    //图片来源类型
    private int type = -1;

    private NavigationBar mNavigationBar;
    private CropView mCropView;

    private int viewportWidth, viewportHeight;
    /**
     * Extra key under which both starters store the file path and onCreate reads it back.
     */
    public static final String PHOTO_FROM = "photo_from";
    // Rx操作管理
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 裁剪图片
     *
     * @param fragment 操作源界面
     * @param id       结果回调ID
     * @param path     相册图片路径
     */

    public static void crop(Fragment fragment, int id, String path) {
        Intent intent = new Intent(fragment.getActivity(), CropViewActivity.class);
        intent.putExtra(PHOTO_FROM, path);
        // The result, including "ImageId", comes back to the fragment's onActivityResult with this
        // id.
        fragment.startActivityForResult(intent, id);
    }

    /**
     * 从Activity发起图片裁剪
     *
     * @param activity 操作源界面
     * @param id       结果回调id
     * @param path     相册图片路径
     */
    public static void takePhoto(Activity activity, int id, String path) {
        Intent intent = new Intent(activity, CropViewActivity.class);
        intent.putExtra(PHOTO_FROM, path);
        activity.startActivityForResult(intent, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_crop_view_activity);
        initAppBar();
        mCropView = (CropView) findViewById(R.id.crop_view);

        // Both default to -1 when the extras are absent; neither starter method sets them.
        viewportWidth = getIntent().getIntExtra("Width", -1);
        viewportHeight = getIntent().getIntExtra("Height", -1);

        // 加载传入路径的图片
        String file = getIntent().getStringExtra(PHOTO_FROM);
        // The path extra must be present: a null path makes new File throw a NullPointerException.
        mCropView.extensions().load(Uri.fromFile(new File(file)));
    }

    /**
     * 初始化标题栏
     */
    protected void initAppBar() {

        // Needs setContentView to have run first, or findViewById finds no bar.
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        // 配置AppBar
        mNavigationBar.setDisplayBackButton(true).setBackButtonImageResource(R.drawable.back_normal).setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        }).setTitle("移动和缩放").addItem(1, "选取", null);

        mNavigationBar.setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int itemId) {
                // Id 1 is the one given to addItem for "选取".
                if (itemId == 1) {
                    // The name is fixed, so each crop overwrites the previous one in the cache
                    // directory.
                    final File croppedFile = new File(getCacheDir(), "cropped.jpg");

                    // Crop output is JPEG at quality 100; the crop is awaited off the main
                    // thread, and the upload runs on it only once the crop emits.
                    Observable<Void> observable = Observable.from(mCropView.extensions().crop().quality(100).format(Bitmap.CompressFormat.JPEG).into(croppedFile), Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                    // 添加事件
                    subscriptions.add(observable.subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // 进行裁剪文件的上传
                            upload(croppedFile);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(CropViewActivity.this, "裁剪失败", Toast.LENGTH_SHORT).show();
                        }
                    }));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sub-activity passes RESULT_CANCELED on to this activity's caller and closes
        // it.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(resultCode);
            finish();
            return;
        }

        // For request 1004, data is assumed non-null and carries the chosen image's uri. For any
        // other successful request, the uri in mUri is reloaded when set.
        if (requestCode == 1004 && resultCode == RESULT_OK) {

            Uri uri = data.getData();
            mCropView.extensions().load(uri);
        } else if (mUri != null) {

            mCropView.extensions().load(mUri);
        }
    }

    /**
     * 图片上传
     */
    private void upload(File file) {

        // The upload API takes a list, so the single cropped file is wrapped in one.
        final List<File> files = new ArrayList<>();
        files.add(file);

        HttpEngine.uploadBossImage(this, files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.e("uploadFIle", s);

                // Either branch ends with finish(), so the caller gets RESULT_OK with the server's
                // context value as "ImageId", or RESULT_CANCELED after a toast.
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                if (bossResponse.isSuccess()) {

                    Intent intent = new Intent();
                    intent.putExtra("ImageId", bossResponse.getContext());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                    Toast.makeText(CropViewActivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                }

                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Unsubscribing the composite cancels any crop still in flight. Anything added to it later
        // is unsubscribed at once.
        super.onDestroy();
        // 解绑事件（RX）
        subscriptions.unsubscribe();
    }
}
