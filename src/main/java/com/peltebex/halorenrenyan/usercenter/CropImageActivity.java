/*
 * Turns a picked image into a square avatar. launch passes the source path, initAdapters decodes a
 * downsized bitmap and shows it, and the done button crops, saves and returns the new file path.
 * The bitmap field links decoding to cropping. A read failure shows a toast and closes at once; a
 * save failure closes with no result.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁剪头像：取图片中间的正方形，缩到不超过 600 像素存成 jpg，
 * 以 4101 返回，路径放在 "path" 里
 */
public class CropImageActivity extends HaloBaseHttpAppActivity {
    private static final String PATH_KEY = "path";
    private static final int MAX_SIZE = 600;
    /**
     * Holds the decoded, already downsampled image between display and crop.
     */
    private Bitmap bitmap;

    public static void launch(Activity activity, String path) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(PATH_KEY, path);
        activity.startActivityForResult(intent, 4101);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop_image);
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        topBarCenterTitle.setText(R.string.mine_crop_title);
        topBarRightTitle.setText(R.string.mine_crop_done);
        // A null path and an undecodable file both give null here.
        bitmap = decode(getIntent().getStringExtra(PATH_KEY));
        if (bitmap == null) {
            ToastUtil.show(this, "图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(bitmap);
        topBarRightTitle.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                String path = crop();
                // Only a saved file sets RESULT_OK. Otherwise the activity finishes without
                // setting a result, so the caller receives RESULT_CANCELED.
                if (path != null) {
                    setResult(RESULT_OK, new Intent().putExtra(PATH_KEY, path));
                }
                finish();
            }
        });
    }

    /**
     * 按 2 的倍数缩小解码，长边不超过 MAX_SIZE 的两倍
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the factor until the long side fits. For example, a 4000x3000 image gives 4000,
        // then 2000, then 1000 at factor 4, about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private String crop() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centres the square on the shorter side. For example, 1000x750 gives side 750 starting at
        // x 125, y 0, and since 750 exceeds MAX_SIZE it is scaled to 600x600.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        // The timestamp makes each save a new file in the app cache directory.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            ToastUtil.show(this, "图片保存失败");
            return null;
        }
    }
}
