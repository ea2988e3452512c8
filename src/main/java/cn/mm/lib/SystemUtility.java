package cn.mm.lib;

import android.content.Intent;
import android.net.Uri;

public class SystemUtility {

    /**
     * Opens the dialer with the number filled in; it does not call.
     */
    public static Intent createDialIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }
}
