/*
 * Shows the picture named by the "path" extra, scaled to about screen size, and returns the
 * launching intent with an added "isOri" flag as the result. decodeSampled reads only the bounds
 * first, then decodes again with a power-of-two sample size.
 */
package com.peltebex.halorenrenyan.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.peltebex.halorenrenyan.R;

/**
 * 发送图片前预览：可选发原图，发送时把路径和是否原图交回聊天页
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        final String path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.iv_preview)).setImageBitmap(decodeSampled(path));
        final CheckBox original = (CheckBox) findViewById(R.id.cb_preview_original);
        findViewById(R.id.tv_preview_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing getIntent() means the result keeps the original "path" extra next to
                // "isOri", so the caller reads both from one intent.
                setResult(RESULT_OK, getIntent().putExtra("isOri", original.isChecked()));
                finish();
            }
        });
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int reqW = getResources().getDisplayMetrics().widthPixels;
        int reqH = getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        // Keeps halving while either half-size would still reach the screen size; e.g. 4000x3000
        // on a 1080x1920 screen: 2000 ≥ 1080 gives sample 2, then 1000 < 1080 and 750 < 1920, so
        // the sample stays 2.
        while (opts.outWidth / (sample * 2) >= reqW || opts.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
