/*
 * Gives every screen a shared setup path: setContentView either wraps the layout in a toolbar
 * frame from ToolBarHelper or sets it plainly, then onCreateCustomToolBar injects views and calls
 * initAppBar and onAfterViewCreated in that order. The title, subtitle and toolbar getters read
 * views that only the app-bar branch fills. handleUncaughtException hands crash details to
 * ErrorActivity and ends the process.
 */
package milatro.core;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mvp.MvpActivity;
import mvp.MvpPresenter;
import mvp.MvpView;

import milatro.core.utils.ErrorUtil;
import milatro.core.utils.MarqueeView;
import milatro.core.utils.ToolBarHelper;

/**
 * Base Activity class for every Activity in this application.
 */
public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    protected Dialog loadingDialog ;

    private Toolbar toolbar;
    private ToolBarHelper mToolBarHelper;

    /**
     * Read only inside setContentView, so setHaveAppBar must run before setContentView to change
     * the layout that gets built.
     */
    protected boolean isHaveAppBar = true;             //  是否有标题栏

    public void setHaveAppBar(boolean isHaveAppBar) {
        this.isHaveAppBar = isHaveAppBar;
    }

    /**
     * 标题栏(ToolBar或者ActionBar)
     */
    private TextView toolbarTitle;
    private TextView toolbarSubTitle;


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 有两个  super。onPostCreate  方法 。一个 带参数的为  介绍，所以设置 的时候要把这个放在 带参数的super后面，这样ToolBar的标题就显示了。
        if (!isChild()) {
            // onPostCreate runs after onCreate, by which point setContentView has created
            // toolbarTitle, so replaying the activity title here places it in the custom TextView.
            onTitleChanged(getTitle(), getTitleColor());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // toolbarTitle is still null without an app bar, or when the title changes before
        // setContentView.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    protected void setSubTitle(CharSequence subTitle) {
        toolbarSubTitle.setText(subTitle);
    }

    protected void setSubTitleVisible(boolean visible) {
        toolbarSubTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected TextView getTitleView() {
        return toolbarTitle;
    }

    protected abstract void initAppBar(Toolbar toolbar);

    protected abstract void readBundle(Bundle bundle);

    protected abstract void onAfterViewCreated();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Receives the saved-instance Bundle, so it is null on a first launch and does not carry
        // the Intent extras.
        readBundle(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    private void injectViews() {
        ButterKnife.inject(this);
    }

    @Override
    public void setContentView(int layoutResId) {

        if (isHaveAppBar) {
            mToolBarHelper = new ToolBarHelper(this, layoutResId);
            toolbar = mToolBarHelper.getToolBar();
            toolbarTitle = mToolBarHelper.getToolbarTitleView();
            toolbarSubTitle = mToolBarHelper.getToolbarSubTitleView();
            // Passing a View resolves to the setContentView(View) overload, so this does not
            // recurse into the int variant.
            setContentView(mToolBarHelper.getContentView());

            // 设置支持ToolBar
            setSupportActionBar(toolbar);
        } else {
            super.setContentView(layoutResId);
        }

        // Runs in both branches; without an app bar toolbar is still null, so only view injection
        // and the two subclass hooks happen.
        onCreateCustomToolBar(toolbar);
    }

    public void onCreateCustomToolBar(Toolbar toolbar) {

        if (toolbar != null) {
            // 初始化ToolBar
            toolbar.setContentInsetsRelative(0, 0);
            setUpToolbar();
        }

        // 初始化View的注入框架，负责注入自定义View
        injectViews();

        // 初始化ToolBar
        initAppBar(toolbar);

        // 执行UI代码
        onAfterViewCreated();
    }

    public TextView getCancelView() {
        // mToolBarHelper exists only after setContentView took the app-bar branch; the same
        // precondition holds for the other helper getters below.
        return mToolBarHelper.getCancelView();
    }

    public FrameLayout getContentView() {
        return mToolBarHelper.getContentView();
    }

    /**
     * 将ToolBar隐藏。将控件的margintop设为0即可。
     */
    protected void hideToolBar() {
        ViewGroup userView = (ViewGroup) mToolBarHelper.getUserView();
        if (userView != null) {
            // The cast requires the user view to sit in a FrameLayout; clearing its top margin
            // while hiding the action bar lets the content move up into the toolbar's space.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userView.getLayoutParams();
            layoutParams.topMargin = 0;
            userView.setLayoutParams(layoutParams);
        }

        if (getSupportActionBar() != null) {
            // 隐藏ActionBar
            getSupportActionBar().hide();
        }
    }

    /**
     * 设置ToolBar
     */
    private void setUpToolbar() {
        // The custom toolbarTitle view shows the title, so the action bar's own title is turned
        // off to avoid showing it twice.
        if (getSupportActionBar() == null) {
            return;
        }

        // 不显示默认的Title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void handleUncaughtException(Thread t, Throwable e) {

        Log.e("Crash Log ---", ErrorUtil.getErrorReport(e));

        String cause = ErrorUtil.getCause(e);
        String exceptionType = ErrorUtil.getExceptionType(e);
        String strackTrace = ErrorUtil.getStrackTrace(e);
        String deviceInfo = ErrorUtil.getDeviceInfo();

        //去错误页面
        Intent intent = new Intent(this, ErrorActivity.class);
        intent.putExtra("extype-arg", exceptionType); //异常类型
        intent.putExtra("strack-arg", strackTrace); //堆栈信息
        intent.putExtra("devinf-arg", deviceInfo); //设备信息
        intent.putExtra("cause-arg", cause); //异常原因
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Ends the process right after requesting the error screen, so nothing keeps running in
        // the failed state.
        System.exit(0);
    }

    protected MarqueeView getMarqueeView() {
        return mToolBarHelper.getMarqueeView();
    }

    protected ImageView getToolbarLeftImageView() {
        return mToolBarHelper.getLeftImageView();
    }

    protected TextView getToolbarRightTextView() {
        return mToolBarHelper.getRightTextView();
    }


}
