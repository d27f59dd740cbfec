/*
 * Writes a bitmap as a full-quality JPEG into a dazhongjiankang folder under the public Pictures
 * directory. It then asks the media scanner to index the file so gallery apps list it. It returns
 * false if encoding fails or any step throws.
 */
package com.ixsario.dazhongjiankang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存图片到相册
 */
public class ImageSaveUtils {

    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dazhongjiankang");
        dir.mkdirs();
        // Naming by current milliseconds keeps successive saves from overwriting each other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The media scan runs only after a successful encode.
            if (!ok)
                return false;
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
