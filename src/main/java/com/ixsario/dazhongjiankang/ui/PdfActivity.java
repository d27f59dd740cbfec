/*
 * Downloads the PDF named by the intent's "strUrl" extra into a fixed cache file on a background
 * thread. Back on the UI thread, it renders every page to a bitmap scaled to screen width and
 * stacks the bitmaps in a vertical scroll view. Any download or render exception ends in the same
 * failure toast instead of a crash.
 */
package com.ixsario.dazhongjiankang.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.weight.utils.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 报告PDF查看
 */
public class PdfActivity extends Activity {
    private LinearLayout pages;
    private File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        setContentView(scrollView);
        // The file name is fixed, so each opening overwrites the previous download.
        pdfFile = new File(getCacheDir(), "report.pdf");
        final String strUrl = getIntent().getStringExtra("strUrl");
        // The network call runs off the main thread, and runOnUiThread hands the result back
        // because views may only be touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                final boolean ok = download(strUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok)
                            showPdf();
                        else
                            showError();
                    }
                });
            }
        }.start();
    }

    private boolean download(String strUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
            connection.setConnectTimeout(10000);
            // FileUtils.copy closes both the connection's stream and the file; an HTTP status of
            // 400 or above makes getInputStream throw, which returns false.
            FileUtils.copy(connection.getInputStream(), pdfFile);
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void showPdf() {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            // Each page is opened, rendered and closed before the next one, because the renderer
            // allows only one open page at a time.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio: a 612x792 page on a 1080 px wide
                // screen gives 1080*792/612 = 1397 px after integer division.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // New bitmaps start transparent, so they are filled white before the page content
                // is drawn onto them.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                pages.addView(imageView);
            }
            renderer.close();
        } catch (Exception e) {
            // Pages added before the failure stay on screen alongside the toast.
            showError();
        }
    }

    private void showError() {
        Toast.makeText(this, "报告加载失败", Toast.LENGTH_SHORT).show();
    }
}
