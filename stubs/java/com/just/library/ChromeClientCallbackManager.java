// Stand-in for AgentWeb 1.x's ChromeClientCallbackManager (com.just.library, not on Maven Central): the page-title callback only.
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
