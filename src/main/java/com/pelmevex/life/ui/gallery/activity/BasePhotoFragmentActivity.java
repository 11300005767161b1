/*
 * Base for screens that pick a photo. initData fixes two temp files under the external cache's
 * "photo" dir. onActivityResult turns the camera result (request 1) or a picked Uri (request 2)
 * into a file path in path. It then calls doSomethingAfterSelectedPhoto only when that file
 * exists. A content Uri is copied into pickedPath by uriToPath. clearMemory runs after the base
 * class's onDestroy.
 */
package com.pelmevex.life.ui.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelmevex.life.ui.activity.BaseHomeFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of a screen that takes a picture from the camera (request 1) or from the device's pictures
 * (request 2). Once a picture's file is known it is in path, and doSomethingAfterSelectedPhoto
 * runs.
 */
public abstract class BasePhotoFragmentActivity extends BaseHomeFragmentActivity {

    /** the file of the picture chosen last */
    protected String path;
    /** where the camera is asked to write its capture */
    protected String cameraPath;
    /** where a picked picture is copied when it has no file of its own */
    private String pickedPath;

    /**
     * Sets the temp file paths; subclasses call it first from their own initData.
     */
    @Override
    protected void initData() {
        File dir = new File(getExternalCacheDir(), "photo");
        cameraPath = new File(dir, "camera.jpg").getAbsolutePath();
        pickedPath = new File(dir, "picked.jpg").getAbsolutePath();
    }

    /**
     * Deletes the files left by an earlier capture or pick.
     */
    protected void clearTempFile() {
        // A missing file just makes delete return false, so this is harmless when nothing was
        // captured or picked.
        new File(cameraPath).delete();
        new File(pickedPath).delete();
        path = null;
    }

    protected abstract void cameraPhotoListener();

    protected abstract void localPhotoListener();

    protected abstract void doSomethingAfterSelectedPhoto();

    protected abstract void clearMemory();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves path as it was and calls nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // The camera result carries no data; the capture is expected at cameraPath, and the
            // exists check below decides whether it is there.
            path = cameraPath;
        } else if (requestCode == 2 && data != null && data.getData() != null) {
            path = uriToPath(data.getData());
        } else {
            // Any other request code, or a pick with no Uri, is ignored.
            return;
        }
        // path stays set even when the file is missing, but the subclass is told only when the
        // file exists.
        if (path != null && new File(path).exists()) {
            doSomethingAfterSelectedPhoto();
        }
    }

    private String uriToPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // A file Uri is used in place, with no copy.
            return uri.getPath();
        }
        // a content Uri: its stream is copied into the cache dir
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(pickedPath);
            // Creates the photo dir on the first copy.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which also ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return pickedPath;
        } catch (Exception e) {
            // Any failure returns null, so onActivityResult skips the callback.
            return null;
        } finally {
            // Both streams are closed whichever way the copy ended; a failing close is ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemory();
    }
}
