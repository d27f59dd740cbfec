/*
 * Hosts a web page that requests report images and uploads the chosen pictures. The page reaches
 * this activity through event-bus messages. One message carries a LoadImageEntity and opens an
 * action sheet for choosing the album or the camera; another uploads the queued paths in
 * imgFilePath one at a time. Images that come back through onActivityResult are cropped or
 * compressed by TakePhotoUtils and then uploaded singly. Each upload reply adds its URL to the
 * comma-separated imgMoreUrl, and loadJavaScript hands the collected URLs, together with the
 * entity's type, to the page's getImg function.
 */
package com.ixsario.dazhongjiankang.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.ixsario.dazhongjiankang.entity.LoadImageEntity;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.TakePhotoUtils;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.alertview.AlertView;
import com.example.weight.alertview.OnItemClickListener;
import com.example.weight.loadimage.LoadingDialog;
import com.example.weight.utils.FileUtils;
import com.example.weight.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UpreportActivity extends BaseActivity implements HttpClientPost.HttpUtilHelperCallback, OnItemClickListener {


    /**
     * Serves both as the permission request code and as the upload tag that successCallback
     * switches on.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    private String strUrl;
    private LoadImageEntity loadImageEntity;
    private HttpClientPost httpClientPost;
    /**
     * Collects uploaded URLs across replies; loadJavaScript empties it after passing it on, so
     * each batch starts fresh.
     */
    private String imgMoreUrl = "";
    protected AlertView alertView;
    protected TakePhotoUtils takePhotoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result goes on to openPhoto; the request itself comes only from
        // onItemClick, after loadImg has stored loadImageEntity.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许权限，打开相册或者拍照
            openPhoto(loadImageEntity.maxNum);
        }
    }

    /**
     * 组件
     */
    private void initView() {
        EventBus.getDefault().register(this);
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
        takePhotoUtils = new TakePhotoUtils(this, FileUtils.getFilePath(getApplicationContext(), "/com.ixsario.dazhongjiankang/image/"));
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.setCanceledOnTouchOutside(true);
        httpClientPost = new HttpClientPost(this, this);
    }


    private void openAlertView() {
        alertView = new AlertView(null, null, "取消", null, new String[]{"从相册中选择", "拍照"}, this, AlertView.Style.ActionSheet, this);
        alertView.show();
    }


    /**
     * 打开相册or相机
     *
     * @param maxNum 上传图片的数量
     */
    private void openPhoto(int maxNum) {
        // alertPosition holds the sheet row chosen in onItemClick: 0 opens the album picker with
        // the entity's maxNum as imgNum, 1 starts the camera, and any other value does nothing.
        switch (alertPosition) {
            case 0:
                startActivity(new Intent(this, SelectPictureActivity.class).putExtra("imgNum", loadImageEntity.maxNum));
                break;
            case 1:
                takePhotoUtils.takePhoto();
                break;
        }
    }

    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        Utils.startActivity(this, url);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position -1 is ignored and leaves alertPosition unchanged. The position is stored first
        // because openPhoto may run later, from onRequestPermissionsResult.
        if (position != -1) {
            alertPosition = position;
            //android 6.0以上需要动态获取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> mPermissionList = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.CAMERA);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                // If any permission is missing, the picker waits for the permission result;
                // otherwise it opens at once.
                if (mPermissionList.size() > 0) {
                    ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE);
                } else {
                    openPhoto(loadImageEntity.maxNum);
                }
            } else {
                openPhoto(loadImageEntity.maxNum);
            }
        }
    }


    @Subscriber(tag = "UpreportActivity")
    public void loadImg(LoadImageEntity loadImageEntity) {
        // Kept for later use: maxNum sizes the album pick, and type is sent back to the page along
        // with the URLs.
        this.loadImageEntity = loadImageEntity;
        openAlertView();
    }

    @Subscriber(tag = "LOADING_IMG_MORE")
    public void loadMoreImg(Object o) {
        // Starts a chain: only the head of imgFilePath is sent here, and each successful reply
        // removes it and sends the next.
        if (imgFilePath != null && imgFilePath.size() > 0) {
            loadingDialog.show();
            httpClientPost.loadImage(REQUEST_CODE, imgFilePath.get(0), "https://app.health.example/Index/upload_img");
        }
    }

    /**
     * 返回js图片地址
     */
    private void loadJavaScript() {
        try {
            // Nothing is sent when no URL was collected. The field is cleared after sending, and
            // also when building the call throws, so old URLs do not carry into the next batch.
            if (!StringUtils.isEmpty(imgMoreUrl)) {
                myWebView.loadUrl("javascript:getImg('" + imgMoreUrl + "','" + loadImageEntity.type + "')");
                imgMoreUrl = "";
            }
        } catch (Exception e) {
            imgMoreUrl = "";
        }
    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            JSONObject object = new JSONObject(result);
            // state is compared after upper-casing, so its case does not matter; a missing key
            // throws and is handled by the catch below.
            if (object.getString("state").toUpperCase().equals("SUCCESS")) {  //上传成功
                switch (tag) {
                    case REQUEST_CODE:
                        // Example: after two successful replies carrying URLs a and b, imgMoreUrl
                        // becomes a and then a,b.
                        if (Utils.isEmpty(imgMoreUrl))
                            imgMoreUrl = object.getJSONArray("data").getJSONObject(0).getString("url");
                        else
                            imgMoreUrl = imgMoreUrl + "," + object.getJSONArray("data").getJSONObject(0).getString("url");

                        if (imgFilePath != null && imgFilePath.size() > 0)
                            imgFilePath.remove(0);
                        // While paths remain, the next upload starts and the dialog stays open.
                        // When the queue is empty or null, as for a single upload from
                        // onActivityResult, the dialog closes and the URLs go to the page.
                        if (imgFilePath != null && imgFilePath.size() > 0)
                            httpClientPost.loadImage(REQUEST_CODE, imgFilePath.get(0), "https://app.health.example/Index/upload_img");
                        else {
                            loadingDialog.dismiss();
                            loadJavaScript();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A rejected upload stops the chain, but URLs gathered from earlier files in the
                // batch are still handed to the page.
                dismissLoading();
                Utils.showToast(this, "图片上传失败");
                loadJavaScript();
            }
        } catch (Exception e) {
            showToast("图片上传失败了");
            dismissLoading();
            loadJavaScript();
        }
    }

    @Override
    public void errorCallback(String error, int tag) {
        try {
            // A transport error ends the batch the same way: there is no retry, and any URLs
            // collected so far reach the page.
            dismissLoading();
            loadJavaScript();
        } catch (Exception e) {
            showToast("图片上传失败了");
            loadJavaScript();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 16: 选图后裁剪, 17: 拍照后压缩, 18: 压缩完成后上传
            if (requestCode == 16) {
                // A pick that returns no data falls through to super.onActivityResult.
                if (data != null) {
                    takePhotoUtils.startPhotoCrop(data.getData());
                    return;
                }
            } else if (requestCode == 17) {
                takePhotoUtils.startActivityForResultCameraCompress();
                return;
            } else if (requestCode == 18) {
                // The compressed file is uploaded on its own with the batch tag, so
                // successCallback treats it as a batch of one.
                File file = takePhotoUtils.startActivityForCompressResult();
                if (file.exists()) {
                    loadingDialog.show();
                    httpClientPost.loadImage(REQUEST_CODE, file.getPath(), "https://app.health.example/Index/upload_img");
                }
                return;
            }
        } catch (Exception e) {
            // Any failure while cropping, compressing or starting the upload shows a toast and
            // then still reaches super.
            Utils.showToast(this, "图片上传失败！");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
