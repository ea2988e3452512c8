/*
 * Runs the settings screen: it shows the size of the app's cache directory, clears that directory
 * after a confirm dialog, opens the about, feedback, password-change and login screens, and logs
 * the user out. Whether the user counts as logged in is read once from the "ticket" preference in
 * initView, which picks whether logout and password reset or login are shown; a successful return
 * from login (request 1009) switches the views to the logged-in set. Logout first goes through the
 * Alibc logout when loginType is 1, then clears the stored session values, stops the BLE scan,
 * returns RESULT_OK and finishes.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.cache.CacheManager;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.login.ModifyPasswordActivity;
import cn.mm.framework.BaseApplication;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DataCleanManager;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;

import java.io.File;

import mm.cn.ecommerce.R;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used as the Context inside anonymous listeners and
     * callbacks, where a bare "this" would mean the listener.
     */
    private Activity mActivity;

    private RelativeLayout wipeCacheLayout;
    private TextView wipeCache;

    private RelativeLayout feedbackLayout;

    private RelativeLayout resetLayout;

    private Button mLoginBtn;
    private Button mLogoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mActivity = this;
        initView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.setting);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        wipeCacheLayout = (RelativeLayout) findViewById(R.id.rl_wipe_cache);
        wipeCacheLayout.setOnClickListener(this);
        wipeCache = (TextView) findViewById(R.id.wipe_cache);

        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
        feedbackLayout.setOnClickListener(this);

        resetLayout = (RelativeLayout) findViewById(R.id.reset_password_container);
        resetLayout.setOnClickListener(this);

        findViewById(R.id.about_us).setOnClickListener(this);

        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mLogoutBtn = (Button) findViewById(R.id.log_out);
        mLogoutBtn.setOnClickListener(this);

        // A missing or empty ticket counts as logged out, so logout, the divider and password
        // reset are hidden and login is shown.
        String ticket = Prefs.with(this).read("ticket");
        if (TextUtils.isEmpty(ticket)) {
            mLogoutBtn.setVisibility(View.GONE);
            findViewById(R.id.line_setting).setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.VISIBLE);
        } else {
            mLogoutBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.line_setting).setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.GONE);
        }

        // No scheduler is set, so the size is measured and the label set synchronously on the
        // calling thread during onCreate; if getDirSize throws, size stays 0 and the label shows
        // the formatted zero size.
        Observable.just(getCacheDir())
                .map(new Func1<File, Long>() {
                    @Override
                    public Long call(File file) {
                        long size = 0;
                        try {
                            size = CacheManager.getDirSize(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return size;
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        wipeCache.setText(DataCleanManager.getFormatSize(aLong));
                    }
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_us) {
            // Only the about-us entry is guarded against fast repeated taps.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
        } else if (id == R.id.rl_wipe_cache) {
            // The dialog is not cancelable, so it closes only through OK or Cancel.
            new AlertDialog.Builder(this).setMessage(R.string.prompt_wipe_cache)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            LoadViewUtils.show(SettingActivity.this.mActivity, R.string.loading_view_normal_msg);
                            // Like the size query, this chain runs synchronously, so the
                            // subscriber below runs only after cleanDir has returned.
                            Observable.just(getCacheDir())
                                    .map(new Func1<File, Void>() {
                                        @Override
                                        public Void call(File file) {
                                            try {
                                                CacheManager.cleanDir(file);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Exceptions from cleanDir are swallowed and null is
                                            // emitted either way, so the success branch below
                                            // always runs.
                                            return null;
                                        }
                                    })
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void v) {
                                            // A fixed string is written rather than measuring the
                                            // directory again.
                                            wipeCache.setText("0.0B");
                                            LoadViewUtils.dismiss();
                                            dialog.dismiss();
                                            Toaster.toast(R.string.finish_wipe_cache);
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else if (id == R.id.feedback) {
            startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
        } else if (id == R.id.reset_password_container) {
            startActivity(new Intent(this, ModifyPasswordActivity.class));
        } else if (id == R.id.log_out) {
            // Only a loginType of 1 takes the Alibc logout first; every other value calls logout()
            // directly.
            int loginType = Prefs.with(mActivity).readInt("loginType");
            if (loginType == 1) {
                // Avoids opening a second loading view if one is already shown.
                if (!LoadViewUtils.isShowing()) {
                    LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
                }
                AlibcLogin.getInstance().logout(mActivity, new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        LoadViewUtils.dismiss();
                        logout();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // On failure the stored session is kept and the screen stays open, so the
                        // user can try again.
                        LoadViewUtils.dismiss();
                        Toaster.toast(R.string.network_error);
                    }
                });
            } else {
                logout();
            }
        } else if (id == R.id.login_btn) {
            // Request code 1009 is the one onActivityResult checks to switch to the logged-in
            // views.
            startActivityForResult(new Intent(this, LoginActivity.class), 1009);
        }
    }

    /**
     * Clears the session by writing null to each stored key, which empties "ticket" and so makes
     * the next initView treat the user as logged out; "isKing88" is set to true rather than
     * cleared. setResult comes before finish so the caller receives RESULT_OK.
     */
    private void logout() {
        Prefs.with(SettingActivity.this).write("userName", null);
        Prefs.with(SettingActivity.this).write("strUserType", null);
        Prefs.with(SettingActivity.this).write("ticket", null);
        Prefs.with(SettingActivity.this).write("user_code", null);
        Prefs.with(SettingActivity.this).write("cardNumber", null);
        Prefs.with(SettingActivity.this).write("CardType", null);
        Prefs.with(SettingActivity.this).write("CardCode", null);
        Prefs.with(SettingActivity.this).writeBoolean("isKing88", true);

        ((BaseApplication) getApplication()).stopBleScan();

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 1009) {
                mLogoutBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.line_setting).setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
                mLoginBtn.setVisibility(View.GONE);
            }
        }
    }
}
