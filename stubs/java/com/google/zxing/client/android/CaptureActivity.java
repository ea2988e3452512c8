// Stand-in for zxing's Barcode Scanner CaptureActivity (com.google.zxing.client.android, not served): a scan screen without a camera; a test or the start hands it the decoded text through handleDecode.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    private TextView mStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusView = new TextView(this);
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setText("将二维码放入框内，即可自动扫描");
        setContentView(mStatusView);
    }

    /**
     * What the camera would report on a decoded code: a web address opens in the browser, any
     * other text is shown; the text goes back as SCAN_RESULT to a caller waiting for a result.
     */
    public void handleDecode(String text) {
        mStatusView.setText(text);
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        }
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
        finish();
    }
}
