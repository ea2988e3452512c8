/*
 * Shows a crash report built from four intent extras (exception type, cause, device info, stack
 * trace) in one text view, using a formatted string resource, and closes itself when its button is
 * pressed.
 */
package milatro.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the crash report that BaseActivity.handleUncaughtException hands over.
 */
public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_error_activity);
        // The four extras fill the resource's placeholders in the order type, cause, device,
        // stack; an absent extra comes back null and is printed as the text null.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_error_report)).setText(getString(R.string.lib_error_report,
                intent.getStringExtra("extype-arg"), intent.getStringExtra("cause-arg"),
                intent.getStringExtra("devinf-arg"), intent.getStringExtra("strack-arg")));
        // Closing finishes only this screen.
        findViewById(R.id.btn_error_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
