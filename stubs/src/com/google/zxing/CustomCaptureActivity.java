// Stand-in for the zxing capture module's CustomCaptureActivity (not served): a device stand-in. The
// camera frame is the picture in the app's files dir named CAMERA_FRAME; zxing core decodes it. A code
// found ends the scan with RESULT_OK, "SCAN_RESULT" and the caller's "needResult"; with no code in
// sight the scanner stays open until Back (RESULT_CANCELED).
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomCaptureActivity extends Activity {
    public static final String CAMERA_FRAME = "zxing_camera_frame.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码/条码放入取景框内，即可自动扫描");
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = decode(new File(getFilesDir(), CAMERA_FRAME));
        if (text != null) {
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", text);
            data.putExtra("needResult", getIntent().getIntExtra("needResult", 0));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private static String decode(File frame) {
        Bitmap bitmap;
        try (InputStream in = new BufferedInputStream(new FileInputStream(frame))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
