/*
 * Static file helpers: one resolves and creates an app-specific directory, the other streams an
 * InputStream into a file.
 */
package com.example.weight.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    // 应用存储下的子目录，不存在则创建
    public static String getFilePath(Context context, String subPath) {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead and a root exists in both cases.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, subPath);
        // mkdirs also creates missing parent directories and does nothing when the directory
        // already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // 把流写进文件，写完关闭两端
    public static void copy(InputStream in, File file) throws IOException {
        // FileOutputStream truncates any existing file, and an empty input stream leaves an empty
        // file.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1)
                out.write(buffer, 0, len);
        }
    }
}
