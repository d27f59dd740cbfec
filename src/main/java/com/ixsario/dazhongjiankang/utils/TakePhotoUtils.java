/*
 * Drives a photo flow through other apps: take a photo with the camera or pick one from the
 * gallery, crop it to a square, then shrink the crop into a JPEG. Three fixed files in the given
 * folder are reused on every run, so each step deletes its own output first. The caller must start
 * the next step from onActivityResult, where the request codes are 17 for the camera, 16 for the
 * gallery and 18 for the crop. After a camera shot, startActivityForResultCameraCompress crops
 * photoFile; after a pick, the returned Uri goes to startPhotoCrop. startActivityForCompressResult
 * then reads cropFile.
 */
package com.ixsario.dazhongjiankang.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、相册、裁剪、压缩
 */
public class TakePhotoUtils {
    private Activity activity;
    /**
     * Fixed names, so a new run overwrites the previous one and only one flow at a time can use a
     * given folder.
     */
    private File photoFile, cropFile, compressFile;

    public TakePhotoUtils(Activity activity, String dir) {
        this.activity = activity;
        File folder = new File(dir);
        photoFile = new File(folder, "photo.jpg");
        cropFile = new File(folder, "crop.jpg");
        compressFile = new File(folder, "compress.jpg");
    }

    //拍照
    public void takePhoto() {
        // Deleting first means a photo left from an earlier run cannot pass for a new one if the
        // camera writes nothing.
        photoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(photoFile));
        // Lets the camera app write to the content Uri, which it could not do without the grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 17);
    }

    //相册
    public void fromLocalGetImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 16);
    }

    //裁剪
    public void startPhotoCrop(Uri uri) {
        cropFile.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false the crop app writes to EXTRA_OUTPUT instead of returning a bitmap
        // in the result intent. Aspect 1:1 forces a square.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(cropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 18);
    }

    //裁剪拍好的照片
    public void startActivityForResultCameraCompress() {
        startPhotoCrop(uriOf(photoFile));
    }

    //交给其他应用的文件地址（content://，file:// 在 Android 7 以上不能出应用）
    private Uri uriOf(File file) {
        // The authority must match a FileProvider declared for packageName + ".fileprovider", and
        // the file must lie under one of its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    //压缩裁剪后的图片
    public File startActivityForCompressResult() {
        compressFile.delete();
        Bitmap bitmap = cropFile.exists() ? BitmapFactory.decodeFile(cropFile.getPath()) : null;
        // With no usable crop, the returned file has just been deleted, so callers must check
        // exists() rather than trust the return value.
        if (bitmap == null)
            return compressFile;
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only images whose longer side exceeds 800 px shrink: 1600x1200 becomes 800x600, while
        // 640x480 keeps its size. It is still re-encoded at quality 80 below.
        if (max > 800)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 800 / max), Math.max(1, bitmap.getHeight() * 800 / max), true);
        try {
            FileOutputStream out = new FileOutputStream(compressFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            // A failed write removes the partial file, so the returned file then does not exist.
            compressFile.delete();
        }
        return compressFile;
    }
}
