/*
 * Opens the system image picker and, when it returns, copies up to imgNum chosen images into the
 * cache and replaces BaseActivity.imgFilePath with their paths. When at least one copy succeeds,
 * it posts "LOADING_IMG_MORE" on EventBus. It sets no content view and finishes itself after any
 * result, so it only connects the picker to the shared list.
 */
package com.ixsario.dazhongjiankang.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.example.weight.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 相册多选图片，路径放入 BaseActivity.imgFilePath
 */
public class SelectPictureActivity extends Activity {
    private int imgNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to one image; multiple selection is requested only when the count is above 1.
        imgNum = getIntent().getIntExtra("imgNum", 1);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, imgNum > 1);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh list is created on every result, so a cancelled pick leaves imgFilePath empty
        // rather than holding the previous selection.
        BaseActivity.imgFilePath = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            // Multi-select results arrive as ClipData, while a single pick may come only through
            // getData, so both are checked.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++)
                    uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Stops after imgNum successful copies: with imgNum 3 and five picks, the first three
            // that copy are kept, and failed copies do not count toward the limit.
            for (int i = 0; i < uris.size() && BaseActivity.imgFilePath.size() < imgNum; i++) {
                String path = copyToCache(uris.get(i), i);
                if (path != null)
                    BaseActivity.imgFilePath.add(path);
            }
            if (BaseActivity.imgFilePath.size() > 0)
                EventBus.getDefault().post(new Object(), "LOADING_IMG_MORE");
        }
        finish();
    }

    private String copyToCache(Uri uri, int index) {
        // The index keeps files from one pick distinct even within the same millisecond; the .jpg
        // suffix is used whatever the source format.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            FileUtils.copy(getContentResolver().openInputStream(uri), file);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
