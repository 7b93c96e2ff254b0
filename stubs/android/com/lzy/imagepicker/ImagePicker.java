// Stand-in for ImagePicker (image picker library, not served): instead of the library's own
// gallery screens it starts the system image picker (optionally offering the camera) for a result,
// and turns the returned image Uris into local file paths.
package com.lzy.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImagePicker {
    /** The system picker answers RESULT_OK where the library's own screens answered 1004. */
    public static final int RESULT_CODE_ITEMS = Activity.RESULT_OK;

    private static int selectLimit = 9;
    private static Context appContext;
    /** Where the camera (if chosen) writes its photo. */
    private static Uri cameraUri;

    private ImagePicker() {
    }

    /**
     * Static in this stub, while the library sets the limit on the ImagePicker.getInstance()
     * singleton.
     */
    public static void setSelectLimit(int limit) {
        selectLimit = limit;
    }

    public static void startPicker(Activity activity, int requestCode, boolean showCamera) {
        appContext = activity.getApplicationContext();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker is told only whether more than one image may be chosen, not how many,
        // so the user can pick past the limit, unlike the library's own grid, which stops
        // selection at the limit; getPickedPaths drops the extra images.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectLimit > 1);
        Intent chooser = Intent.createChooser(pick, null);
        cameraUri = null;
        if (showCamera) {
            try {
                cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                cameraUri = null;
            }
            if (cameraUri != null) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        activity.startActivityForResult(chooser, requestCode);
    }

    /** Local paths of the images in a picker result, at most the selection limit. */
    public static ArrayList<String> getPickedPaths(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraUri != null) {
            uris.add(cameraUri);
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= selectLimit) {
                break;
            }
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        try (Cursor cursor = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // not a media store item: copied below
        }
        File copy = new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
