package com.example.weight.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    // 应用存储下的子目录，不存在则创建
    public static String getFilePath(Context context, String subPath) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subPath);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
