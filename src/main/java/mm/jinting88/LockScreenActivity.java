/*
 * Shows a full-screen activity over the device lock screen that lists door keys and a promotional
 * banner. onCreate sets the window flags, vibrates once, then initView wires the close button, the
 * banner tap and the key list adapter. The adapter loads keys itself, and requestAds fetches
 * banners, revealing the banner view only when the result is non-empty. While the activity is
 * resumed it observes the keysUpdate notification and reloads the list on the UI handler. Tapping
 * a key opens UnlockingActivity when the key is active or has the "sciener" or "Geacon_kjx" model.
 */
package mm.jinting88;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.utils.Global;
import cn.mm.utils.ObjectUtils;

import com.peldetec.goldpalace.activity.UnlockingActivity;
import com.peldetec.goldpalace.datamodel.NotifyBanner;
import com.peldetec.goldpalace.invokeItem.GetLockTopPageBanner;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.altbeacon.beacon.utils.NotificationCenter;

import tools.BeaconKey;

public class LockScreenActivity extends Activity implements LockScreenAdapter.onUnlockingKeyClickListener, NotificationCenter.NotificationCenterDelegate
{
    private ImageView closeIv;

    private LinearLayout lockLl;
    private TextView hintTv;
    private ListView mListView;
    private Context mContext;
    private LockScreenAdapter mAdapter;
    private Activity mActivity;

    /**
     * Handed to the adapter on every reload, but the adapter's map step ignores its argument and
     * reads all keys through KeysDaoUtils, so the list shown does not depend on this field.
     */
    private List<BeaconKey> keyArrayList;

    private ImageView adsImage;
    private TextView adsTitle;
    private TextView adsContent;
    private View adsVies;

    /**
     * First banner from the last successful request; it stays null until then, so banner taps do
     * nothing before a banner has loaded.
     */
    private NotifyBanner mBanner;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        // 让该Activity的界面显示在手机屏幕最前端
        initLockScreenActivity();
        // The lock-screen window flags are added before super.onCreate and setContentView, so the
        // window is configured before any content is created.
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lock_screen_layout);
        mActivity = this;
        mContext = this;

        // 震动一下
        long[] pattern = {100, 500, 100, 500}; // 停止 开启 停止 开启

        Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1); //-1 表示不重复

        initView();
    }

    private void initLockScreenActivity()
    {
        getWindow().addFlags(
                //在 锁屏 之上展示
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        //点亮 屏幕
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        //解除 键盘锁
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        //防止 手机 灭屏
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView()
    {
        this.hintTv = (TextView) findViewById(R.id.tv_open_lock_hint);
        closeIv = (ImageView) findViewById(R.id.iv_lock_screen_close);
        // The close icon goes through onBackPressed, the same path as the hardware back key
        // handled in onKeyDown.
        closeIv.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                onBackPressed();
            }
        });
        lockLl = (LinearLayout) findViewById(R.id.ll_lock);

        adsImage = (ImageView) findViewById(R.id.iv);
        adsTitle = (TextView) findViewById(R.id.ads_title);
        adsContent = (TextView) findViewById(R.id.ads_content);
        adsVies = findViewById(R.id.ads_view);
        adsVies.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // The guard skips taps made before a banner arrives or after an empty response.
                if (mBanner != null)
                {
                    String circularsUri = mBanner.getCircularsUri();
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // The banner's link is passed to WebViewActivity under the "url" extra.
                    intent.putExtra("url", circularsUri);
                    startActivity(intent);
                }
            }
        });

        mListView = (ListView) findViewById(R.id.key_list);
        mAdapter = new LockScreenAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnUnlockingKeyClickListener(this);

        // Fills the list once at startup; later reloads come only from keysUpdate notifications.
        didEnterRegion();

        requestAds();
    }

    /**
     * 进入了Region方法，更新界面列表
     */
    private void didEnterRegion()
    {
        mAdapter.setData(keyArrayList);
    }


    private void requestAds()
    {
        // Hidden first so that an empty or failed response leaves no blank banner area on screen.
        adsVies.setVisibility(View.GONE);
        HttpEngine.boss(this, new GetLockTopPageBanner(), new JsonBossCallback<List<NotifyBanner>>()
        {
            @Override public void onSuccess(List<NotifyBanner> list, Call call, Response response)
            {
                if (ObjectUtils.isNotEmpty(list))
                {
                    // Only the first banner of the list is shown; any others are ignored.
                    mBanner = list.get(0);
                    //显示框显示出来
                    adsVies.setVisibility(View.VISIBLE);
                    adsTitle.setText(mBanner.getCircularsTitle());
                    adsContent.setText(mBanner.getCircularsContent());
                    GlideUtils.loadBossImage(LockScreenActivity.this, mBanner.getCircularsImageId(), 300, 150, adsImage, R.mipmap.t1);
                }

            }

            @Override public void onError(Call call, Response response, Exception e)
            {
                // On error the base callback handles it and the banner view stays hidden.
                super.onError(call, response, e);

            }
        });
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // onBackPressed runs on key down, and the event is still handed to the base class
            // afterwards.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onStop()
    {
        super.onStop();
        //取消保持屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onKeyClicked(View view, BeaconKey key)
    {
        // Keys with these two models open the unlock screen whether or not they are active; a tap
        // on any other inactive key is ignored with no feedback. The rule matches the adapter's
        // enabled styling.
        if ("sciener".equals(key.getModel()) || "Geacon_kjx".equals(key.getModel()))
        {
            UnlockingActivity.showUnlockingActivity(mContext, key);
        }
        else
        {
            if (key.isActive())
            {
                UnlockingActivity.showUnlockingActivity(mContext, key);
            }
        }
    }

    @Override public void onResume()
    {
        super.onResume();

        // Registered in onResume and removed in onPause, so the list reloads only while the
        // activity is in the foreground. Both calls must use the same id, or the observer stays
        // registered.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.keysUpdate);
    }

    @Override public void onPause()
    {
        super.onPause();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.keysUpdate);
    }

    @Override public void didReceivedNotification(int id, Object... args)
    {
        if (NotificationCenter.keysUpdate == id)
        {
            // The reload is posted to the UI handler so setData always starts on the main thread,
            // whichever thread sent the notification.
            Global.getUiHandler().post(new Runnable()
            {
                @Override public void run()
                {
                    didEnterRegion();
                }
            });
        }
    }
}
