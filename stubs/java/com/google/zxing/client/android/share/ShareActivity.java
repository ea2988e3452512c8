// Stand-in for the app's copy of zxing's Barcode Scanner ShareActivity (com.google.zxing.client.android, not served): shows the "AuthCode" extra as text and as a QR code made by zxing core, and shares the text on a tap.
package com.google.zxing.client.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ShareActivity extends Activity {

    private static final int QR_SIZE = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String code = getIntent().getStringExtra("AuthCode");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView qrView = new ImageView(this);
        qrView.setImageBitmap(encode(code == null ? "" : code));
        root.addView(qrView);
        TextView codeView = new TextView(this);
        codeView.setGravity(Gravity.CENTER);
        codeView.setText("授权码：" + (code == null ? "" : code) + "\n点击分享");
        root.addView(codeView);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, code);
                startActivity(Intent.createChooser(send, "分享授权码"));
            }
        });
        setContentView(root);
    }

    private Bitmap encode(String text) {
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text.isEmpty()) {
            return bitmap;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        } catch (WriterException e) {
            // an unencodable code leaves the image blank; the text still shows it
        }
        return bitmap;
    }
}
