/*
 * Starts the given activity only when Prefs holds a non-empty login ticket, and otherwise opens
 * the login screen.
 */
package cn.mm.ecommerce.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.utils.Prefs;

import com.google.common.base.Strings;

public class ActivityUtils {
  public static void startActivityIsLogin( @NonNull  Activity activity, @NonNull  Intent intent) {
    String ticket = Prefs.with(activity).read("ticket");
    if (Strings.isNullOrEmpty(ticket)) {
      // The caller's intent is not passed to the login screen.
      Intent loginIntent = new Intent(activity, LoginActivity.class);
      activity.startActivity(loginIntent);
    } else {
      activity.startActivity(intent);
    }
  }
}
