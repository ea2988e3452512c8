/*
 * Shows one event, passed in as the "Activities" intent extra, and lets the user join or leave it
 * and favorite or unfavorite it. Each action needs a non-empty "ticket" preference; without one,
 * the login screen opens instead. Otherwise an HttpEngine.boss request is sent, and only a
 * successful response flips the local status and refreshes the button text. A countdown keeps the
 * remaining milliseconds in mEndTime. A Timer thread posts to a main-thread Handler once a second,
 * and each tick subtracts 1000 ms and rewrites timeView. onPause stops the timer and records the
 * time; onResume takes the paused span off the countdown and restarts the timer.
 */
package cn.mm.ecommerce.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.AttentionActivity;
import cn.mm.ecommerce.requestItem.CancelAttention;
import cn.mm.ecommerce.requestItem.CancelJoin;
import cn.mm.ecommerce.requestItem.JoinActivityItem;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 活动的详情界面
 */
public class ActivitiesDetailActivity extends BaseActivity {

	/**
	 * Serves both as the tick period and as the amount subtracted each tick, so the countdown
	 * moves at one second per second.
	 */
	private static final int TIMER_OFFSET = 1000;
	private ImageView bigImageView;
	private TextView topicView;
	private TextView numView;
	private TextView timeView;
	private TextView addressView;
	private TextView openTimeView;

	private Timer mTimer;
	private Button mUIButton;
	private Button mFavorBtn;
	private Activity mActivity;
	/**
	 * Holds remaining milliseconds, not an absolute end time, and is decremented in place by ticks
	 * and by onResume.
	 */
	private Long mEndTime;
	/**
	 * Created in startUpdateTimer on the main thread, so posted work can touch views.
	 */
	private Handler mHandler;
	/** elapsedRealtime at the last onPause, or 0 if not paused since creation. */
	private long mPausedAt;
	/** Join count excluding the current user, taken when the screen opens. */
	private long mJoinCountWithoutUser;

	/**
	 * A single shared instance, so removeCallbacks in startUpdateTimer can drop any posts still
	 * pending.
	 */
	private Runnable updateRemainingTimeRunnable = new Runnable() {
		@Override
		public void run() {
			updateTimeRemaining();
		}
	};

	@Override
	public void initToolbar(Toolbar toolbar) {
		CommonToolbar commonToolbar = (CommonToolbar) toolbar;
		commonToolbar.setTitle("活动");
		commonToolbar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivitiesDetailActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_event_detail_activity);

		ViewFinder finder = new ViewFinder(this);
		bigImageView = finder.imageView(R.id.detail_big_img); // imgId
		topicView = finder.textView(R.id.detail_topic_view);// topic
		numView = finder.textView(R.id.detail_join_num);// join num
		timeView = finder.textView(R.id.detail_time_view);// time
		addressView = finder.textView(R.id.detail_address_view);// address
		openTimeView = finder.textView(R.id.detail_open_time);// open event
																// time

		mUIButton = (Button) finder.find(R.id.detail_join_btn);
		mUIButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Prefs.with(ActivitiesDetailActivity.this).read("ticket", ""))) {
					Intent intent = new Intent(ActivitiesDetailActivity.this, LoginActivity.class);
					// Opens login for a result with request code 1008; no join request is sent on
					// this click.
					startActivityForResult(intent, 1008);
				} else {
					// Status 0 means not joined, so joining happens at once; leaving needs
					// confirmation in a dialog first.
					if (mActivity.getJoinStatus() == 0) {
						doJoined(mActivity);
					} else {
						new AlertDialog.Builder(ActivitiesDetailActivity.this).setTitle("提醒").setMessage("是否取消参加活动").setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								cancelJoined(mActivity);
								dialog.dismiss();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}

			}
		});

		mFavorBtn = (Button) finder.find(R.id.detail_favor_btn);
		finder.onClick(R.id.detail_favor_btn, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(Prefs.with(ActivitiesDetailActivity.this).read("ticket", ""))) {
					Intent intent = new Intent(ActivitiesDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1008);
				} else {
					// Same rule as the join button: status 0 favorites immediately, any other
					// value asks before unfavoriting.
					if (mActivity.getAttentionStatus() == 0) {
						doAttentionActivity(mActivity.getActivityId());
					} else {
						new AlertDialog.Builder(ActivitiesDetailActivity.this).setTitle("提醒").setMessage("是否取消收藏").setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doCancelAttention(mActivity.getActivityId());
								dialog.dismiss();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
		});

		// Read after the listeners are attached; this is fine because they only run on clicks,
		// after onCreate finishes.
		mActivity = getIntent().getParcelableExtra("Activities");

		String imgId = mActivity.getImageId();
		if (!TextUtils.isEmpty(imgId)) {
			int screenW = DisplayUtils.getScreenW(this);
			// banner keeps a 712:258 aspect ratio
			int screenH = (int) (258.0F * (screenW / 712.0F));
			RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) bigImageView.getLayoutParams();
			clp.width = screenW;
			clp.height = screenH;
			bigImageView.setLayoutParams(clp);
			GlideUtils.loadBossImage(this, imgId, screenW, screenH, bigImageView, R.drawable.default_image_banner);
		}

		topicView.setText("" + mActivity.getName());// 话题
		numView.setText("" + mActivity.getJoinCount());
		// Example: joinCount 10 with joinStatus 1 gives 9. showJoinedButton derives the shown
		// count from this base, so later join or leave actions display 9 or 10 without
		// re-fetching.
		mJoinCountWithoutUser = mActivity.getJoinCount() - (mActivity.getJoinStatus() == 0 ? 0 : 1);

		mEndTime = mActivity.getHasTime();
		// A negative remaining time means the event is over. The join button is hidden and no
		// timer starts here; later ticks never overwrite this text because updateTimeRemaining
		// only writes when time is positive.
		if (mEndTime < 0) {
			mUIButton.setVisibility(View.GONE);
			timeView.setText("已结束");
		} else {
			mUIButton.setVisibility(View.VISIBLE);
			startUpdateTimer();
		}
		addressView.setText(mActivity.getAdd());
		openTimeView.setText(DateTimeUtility.covertMilliSecondsToStringStandart("" + mActivity.getStartDate()) + "至" + DateTimeUtility.covertMilliSecondsToStringStandart("" + mActivity.getEndDate()));

		WebView detailView = (WebView) finder.find(R.id.activity_web_view);
		// The event's HTML content is rendered with no base URL.
		detailView.loadDataWithBaseURL(null, mActivity.getContent(), "text/html", "UTF-8", null);
		// 参加状态
		if (mActivity.getJoinStatus() == 0) {
			mUIButton.setText(R.string.attend_activities);
		} else {
			mUIButton.setText(R.string.cancel_activities);
		}
		showAttentionButton(mFavorBtn, mActivity);
	}

	private void showAttentionButton(Button button, Activity activity) {
		if (activity.getAttentionStatus() == 0) {
			button.setText("收藏");
		} else {
			button.setText("取消收藏");
		}
	}

	/**
	 * On success the status is set to 0 locally; on failure or network error the status and button
	 * are left unchanged.
	 */
	private void doCancelAttention(String activityId) {
		LoadViewUtils.show(ActivitiesDetailActivity.this, R.string.loading_view_normal_msg);
		HttpEngine.boss(this, new CancelAttention(activityId), new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				LoadViewUtils.dismiss();
				if (Convert.fromBoss(s).isSuccess()) {
					mActivity.setAttentionStatus(0);
					showAttentionButton(mFavorBtn, mActivity);
					Toaster.toast("取消成功");
				} else {
					Toaster.toast("取消失败");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				LoadViewUtils.dismiss();
				Toaster.toast(R.string.network_error);
			}
		});
	}

	/**
	 * Mirrors doCancelAttention, setting status 1 on success.
	 */
	private void doAttentionActivity(String activityId) {
		LoadViewUtils.show(ActivitiesDetailActivity.this, R.string.loading_view_normal_msg);
		HttpEngine.boss(this, new AttentionActivity(activityId), new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				LoadViewUtils.dismiss();
				if (Convert.fromBoss(s).isSuccess()) {
					mActivity.setAttentionStatus(1);
					showAttentionButton(mFavorBtn, mActivity);
					Toaster.toast("收藏成功");
				} else {
					Toaster.toast("收藏失败");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				LoadViewUtils.dismiss();
				Toaster.toast(R.string.network_error);
			}
		});
	}

	/**
	 * Called after a join or leave succeeds, to switch the label and show the count with or
	 * without the user.
	 */
	private void showJoinedButton(Activity activity) {
		// 参加状态
		if (activity.getJoinStatus() == 0) {
			mUIButton.setText(R.string.attend_activities);
			numView.setText("" + mJoinCountWithoutUser);
		} else {
			mUIButton.setText(R.string.cancel_activities);
			// The join count is not re-fetched. While joined, the displayed count is the count
			// without the user plus one.
			numView.setText("" + (mJoinCountWithoutUser + 1));
		}
	}

	/**
	 * Cancels any previous Timer and pending posts before creating new ones, so repeated calls
	 * from onCreate and onResume leave one timer running. The first tick fires 1000 ms after the
	 * call.
	 */
	public void startUpdateTimer() {
		if (mActivity == null) {
			return;
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(updateRemainingTimeRunnable);
			mHandler = null;
		}
		mHandler = new Handler();

		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, so the view update is handed to the main
				// thread.
				mHandler.post(updateRemainingTimeRunnable);
			}
		}, TIMER_OFFSET, TIMER_OFFSET);
	}

	public void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void updateTimeRemaining() {
		// Example: 90,061,000 ms gives 25 total hours, so 1 day, 1 hour, 1 minute are formatted
		// into the string.
		long timeDiff = (mEndTime -= TIMER_OFFSET);

		// At zero or below the text keeps its last value, but the timer keeps ticking until
		// onPause.
		if (timeDiff > 0) {
			int seconds = (int) (timeDiff / 1000) % 60;
			int minutes = (int) (timeDiff / (1000 * 60) % 60);
			long totalHours = timeDiff / (1000 * 60 * 60);
			int hours = (int) (totalHours % 24);
			int days = (int) (totalHours / 24);
			String remaining = Global.getResources().getString(R.string.activities_update_time_String, "" + days, "" + hours, "" + minutes);
			timeView.setText(remaining);
		}
	}

	/**
	 * Greys the number segments of the remaining-time text: the part before the day marker, the
	 * part after it up to the hour marker, and the part two characters past the hour marker up to
	 * the minute marker. Each range gets its own span objects, because setting the same span
	 * object again on a Spannable moves it rather than adding a second one.
	 */
	private void setSpecifiedTextsColor(TextView textView) {

		final String text = textView.getText().toString();

		if (TextUtils.isEmpty(text)) {
			return;
		}

		SpannableStringBuilder style = new SpannableStringBuilder(text);

		BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(ContextCompat.getColor(this, R.color.common_bg_gray));
		BackgroundColorSpan bgColorSpan2 = new BackgroundColorSpan(ContextCompat.getColor(this, R.color.common_bg_gray));
		BackgroundColorSpan bgColorSpan3 = new BackgroundColorSpan(ContextCompat.getColor(this, R.color.common_bg_gray));

		ForegroundColorSpan fgColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_gray));
		ForegroundColorSpan fgColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_gray));
		ForegroundColorSpan fgColorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_gray));

		int dayIndex = text.indexOf(Global.getContext().getResources().getString(R.string.text_day));
		int hourIndex = text.indexOf(Global.getContext().getResources().getString(R.string.text_hour));
		int minuteIndex = text.indexOf(Global.getContext().getResources().getString(R.string.text_minute));

		style.setSpan(bgColorSpan, 0, dayIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(bgColorSpan2, dayIndex + 1, hourIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(bgColorSpan3, hourIndex + 2, minuteIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(fgColorSpan, 0, dayIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(fgColorSpan2, dayIndex + 1, hourIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(fgColorSpan3, hourIndex + 2, minuteIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(style);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer stops while paused. The pause time is recorded so onResume can take the
		// paused duration off the countdown.
		cancelTimer();
		// The pause moment is taken from elapsedRealtime, which keeps counting through deep sleep
		// and ignores wall-clock changes.
		mPausedAt = SystemClock.elapsedRealtime();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mPausedAt is 0 on the first resume after creation, so nothing is subtracted then.
		// Example: a 30-second pause takes 30,000 ms off mEndTime.
		if (mPausedAt > 0 && mEndTime != null) {
			mEndTime -= SystemClock.elapsedRealtime() - mPausedAt;
			mPausedAt = 0;
		}
		startUpdateTimer();
	}

	/**
	 * The parameter shadows the field. The click handler passes the field itself, so setJoinStatus
	 * updates the state that the buttons read.
	 */
	public void doJoined(final Activity mActivity) {
		if (mActivity == null) {
			return;
		}
		LoadViewUtils.show(ActivitiesDetailActivity.this, R.string.loading_view_normal_msg);
		HttpEngine.boss(this, new JoinActivityItem(mActivity.getActivityId()), new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				LoadViewUtils.dismiss();
				if (Convert.fromBoss(s).isSuccess()) {
					mActivity.setJoinStatus(1);
					showJoinedButton(mActivity);
					Toaster.toast("参加成功");
				} else {
					Toaster.toast("参加失败");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				LoadViewUtils.dismiss();
				Toaster.toast(R.string.network_error);
			}
		});
	}

	/**
	 * Mirrors doJoined, setting status 0 on success so the count shown drops back to
	 * mJoinCountWithoutUser.
	 */
	public void cancelJoined(final Activity mActivity) {
		if (mActivity == null) {
			return;
		}
		LoadViewUtils.show(ActivitiesDetailActivity.this, R.string.loading_view_normal_msg);
		HttpEngine.boss(this, new CancelJoin(mActivity.getActivityId()), new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				LoadViewUtils.dismiss();
				if (Convert.fromBoss(s).isSuccess()) {
					mActivity.setJoinStatus(0);
					showJoinedButton(mActivity);
					Toaster.toast("取消成功");
				} else {
					Toaster.toast("取消失败");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				LoadViewUtils.dismiss();
				Toaster.toast(R.string.network_error);
			}
		});
	}
}
