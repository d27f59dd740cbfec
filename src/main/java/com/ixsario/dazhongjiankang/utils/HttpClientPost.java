/*
 * Sends GET, POST, multipart-upload and file-download requests through xUtils and reports every
 * outcome to the one HttpUtilHelperCallback given at construction. Each request carries an int tag
 * that comes back unchanged in successCallback or errorCallback, so one callback can serve many
 * requests. String responses pass through StringCallback, and downloads pass through an inline
 * HttpCallback that reports the saved file's path. Errors share one handler in HttpCallback.
 * Cancellation and completion reach no callback at all.
 */
package com.ixsario.dazhongjiankang.utils;

import android.content.Context;

import com.ixsario.dazhongjiankang.command.AppConfig;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 网络请求（xUtils），结果在主线程回调
 */
public class HttpClientPost {

    /**
     * Implemented by the caller. The tag tells which request a result belongs to; note that its
     * position differs between the two methods.
     */
    public interface HttpUtilHelperCallback {
        void successCallback(int tag, String result);

        void errorCallback(String error, int tag);
    }

    private HttpUtilHelperCallback callback;
    private Context context;

    public HttpClientPost(HttpUtilHelperCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * 启动页广告
     */
    public void xutilsGet() {
        // Tag 0, so the callback must not run other tag-0 requests at the same time if it needs to
        // tell them apart.
        x.http().get(new RequestParams(AppConfig.SERVICE_ADVERT), new StringCallback(0));
    }

    public void xutilsGet(String url) {
        // Also tag 0, like the no-argument form, so these responses carry the same tag.
        x.http().get(new RequestParams(url), new StringCallback(0));
    }

    public void xutilsGet(int tag, String url) {
        x.http().get(new RequestParams(url), new StringCallback(tag));
    }

    public void xutilsPost(int tag, RequestParams params) {
        x.http().post(params, new StringCallback(tag));
    }

    /**
     * 上传图片
     */
    public void loadImage(int tag, String filePath, String url) {
        upload(tag, filePath, url);
    }

    /**
     * 上传语音
     */
    public void loadAudio(int tag, String filePath, String url) {
        upload(tag, filePath, url);
    }

    /**
     * Both image and audio uploads end here: one multipart POST with the file under the form field
     * "file".
     */
    private void upload(int tag, String filePath, String url) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file", new File(filePath));
        x.http().post(params, new StringCallback(tag));
    }

    /**
     * 下载图片，成功时回调文件路径
     */
    public void downloadImagesByUrl(int tag, Context context, String url) {
        RequestParams params = new RequestParams(url);
        // Falls back to the internal cache when getExternalCacheDir returns null, which happens
        // when external storage is unavailable.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The millisecond timestamp in the name keeps one download from overwriting an earlier
        // one.
        params.setSaveFilePath(new File(dir, "share_" + System.currentTimeMillis() + ".jpg").getPath());
        x.http().get(params, new HttpCallback<File>(tag) {
            @Override
            public void onSuccess(File result) {
                // Reports the path of the saved file, not its contents.
                callback.successCallback(tag, result.getPath());
            }
        });
    }

    private class StringCallback extends HttpCallback<String> {

        StringCallback(int tag) {
            super(tag);
        }

        @Override
        public void onSuccess(String result) {
            callback.successCallback(tag, result);
        }
    }

    /**
     * xUtils 按回调的泛型参数决定结果类型，所以每种结果一个具体子类
     */
    private abstract class HttpCallback<T> implements Callback.CommonCallback<T> {
        int tag;

        HttpCallback(int tag) {
            this.tag = tag;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // isOnCallback is true when the throwable came from our own success handling rather
            // than the request. It is only printed, so a request that already reported success
            // never also reports an error.
            if (isOnCallback) {
                ex.printStackTrace();
                return;
            }
            // An HTTP status becomes a message with its code, e.g. a 500 response gives
            // 服务器异常(500). Any other failure, such as a timeout or no connection, gives the
            // network-failure message.
            callback.errorCallback(ex instanceof HttpException ? "服务器异常(" + ((HttpException) ex).getCode() + ")" : "网络连接失败，请检查网络", tag);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
