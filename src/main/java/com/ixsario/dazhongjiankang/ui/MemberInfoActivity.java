/*
 * Lets the member-info web page change a profile image. The page's request arrives as a
 * MEMBERINFOACTIVITY event carrying a LoadImageEntity, an action sheet offers album or camera,
 * missing permissions are requested, and TakePhotoUtils picks or shoots the image and then crops
 * it. HttpClientPost posts the resulting file with tag 0, and the returned url goes back to the
 * page through its getImg function, together with the entity's type. A REFRESH_MEMBERINFO event
 * marks the page stale, so it reloads on the next restart.
 */
package com.ixsario.dazhongjiankang.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.ixsario.dazhongjiankang.entity.LoadImageEntity;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.TakePhotoUtils;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.alertview.AlertView;
import com.example.weight.alertview.OnItemClickListener;
import com.example.weight.loadimage.LoadingDialog;
import com.example.weight.utils.FileUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MemberInfoActivity extends BaseActivity implements HttpClientPost.HttpUtilHelperCallback,OnItemClickListener {
    protected TakePhotoUtils takePhotoUtils;
    private String strUrl;
    /**
     * Set by the REFRESH_MEMBERINFO subscriber and cleared in onRestart, so several events before
     * one restart still cause a single reload.
     */
    private boolean isFreshData = false;
    protected AlertView alertView;
    private HttpClientPost httpClientPost;
    private LoadingDialog loadingDialog;
    /**
     * Kept from the upload request so that successCallback can send its type back to the page.
     */
    private LoadImageEntity loadImageEntity;
    /**
     * The same code is passed to requestPermissions in onItemClick and matched in
     * onRequestPermissionsResult.
     */
    private final  static  int REQUEST_CODE = 0;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Example: OpenZiXunActivity posts REFRESH_MEMBERINFO on create, so when the user comes
        // back to this screen the page is loaded again from strUrl.
        if(isFreshData){
            isFreshData = false;
            myWebView.loadUrl(strUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
        memberInfoInitView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in memberInfoInitView.
        EventBus.getDefault().unregister(this);
    }

    private void memberInfoInitView() {
        EventBus.getDefault().register(this);
        // TakePhotoUtils receives the directory that FileUtils.getFilePath builds from the
        // application context and the image suffix.
        takePhotoUtils = new TakePhotoUtils(this, FileUtils.getFilePath(getApplicationContext(), "/com.ixsario.dazhongjiankang/image/"));
        loadingDialog = LoadingDialog.createDialog(this);
        // Tapping outside only hides the dialog; nothing here cancels the upload, and the
        // callbacks still call dismiss.
        loadingDialog.setCanceledOnTouchOutside(true);
        httpClientPost = new HttpClientPost(this,this);
    }

    private void openAlertView() {
        // Item 0 is the album and item 1 is the camera; onItemClick receives that index and stores
        // it in alertPosition.
        alertView = new AlertView(null, null, "取消", null, new String[]{"从相册中选择", "拍照"}, this, AlertView.Style.ActionSheet, this);
        alertView.show();
    }

    private void openPhoto() {
        // alertPosition is set in onItemClick before this runs, either directly or after the
        // permission prompt has been answered.
        switch (alertPosition) {
            case 0:
                takePhotoUtils.fromLocalGetImage();
                break;
            case 1:
                takePhotoUtils.takePhoto();
                break;
        }
    }

    @Subscriber(tag = "MEMBERINFOACTIVITY")
    void uploadAvatar(LoadImageEntity loadImageEntity) {
        this.loadImageEntity = loadImageEntity;
        openAlertView();
    }

    @Subscriber(tag = "REFRESH_MEMBERINFO")
    void refreshData(Object object) {
        isFreshData = true;
    }

    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        Utils.startActivity(this,url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_CODE:
                // On grant the source picked before the prompt opens. Only the first entry of
                // grantResults is checked; a cancelled prompt gives none.
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    openPhoto();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 16: 从相册选择返回, 17: 拍照返回, 18: 裁剪完成
            if (requestCode == 16 && data != null) {
                // A picked image is cropped first, and the crop comes back with code 18; a 16
                // result with null data skips this branch.
                takePhotoUtils.startPhotoCrop(data.getData());
                return;
            } else if (requestCode == 17) {
                takePhotoUtils.startActivityForResultCameraCompress();
                return;
            } else if (requestCode == 18) {
                File file = takePhotoUtils.startActivityForCompressResult();
                // Only an existing file is uploaded; otherwise the result is dropped without a
                // message.
                if (file.exists()) {
                    loadingDialog.show();
                    // Tag 0 ties this upload to case 0 in successCallback.
                    httpClientPost.loadImage(0, file.getPath(),"https://app.clinic.example/Index/upload_img");
                }
                return;
            }
        } catch (Exception e) {
            // Any exception in the three branches, such as a null file from the compress step,
            // shows this toast and then falls through to super.
            Utils.showToast(this, "图片上传失败！");
        }
        // Reached only for other request codes or after an exception, because the handled codes
        // return before it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // A position of -1 is ignored, so no source opens and alertPosition keeps its previous
        // value.
        if (position != -1) {
            alertPosition = position;
            // From Android 6.0, the camera and storage permissions are checked at runtime and only
            // the missing ones are requested; openPhoto then waits for onRequestPermissionsResult.
            // On older versions openPhoto runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> list = new ArrayList<>();
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.CAMERA);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (list.size() > 0) {
                    ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), REQUEST_CODE);
                } else {
                    openPhoto();
                }
            } else {
                openPhoto();
            }


        }
    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            loadingDialog.dismiss();
            JSONObject object = new JSONObject(result);
            // For the upload tag, any state other than "success" (in any letter case) counts as
            // failure; other tags skip this check.
            if(tag == 0&&!object.getString("state").toUpperCase().equals("SUCCESS")){
                Utils.showToast(this, "图片上传失败");
            }else{
                switch (tag) {
                    case 0:
                        // Example: url "img/a.jpg" with type 2 gives
                        // javascript:getImg("img/a.jpg","2"); JSONObject.quote escapes quotes and
                        // backslashes so the values cannot break the script.
                        myWebView.loadUrl("javascript:getImg(" + JSONObject.quote(object.getJSONArray("data").getJSONObject(0).getString("url")) + "," + JSONObject.quote(String.valueOf(loadImageEntity.type)) + ")");
                        break;
                }
            }
        } catch (Exception e) {
            Utils.showToast(this, "图片上传失败");
        }
    }

    @Override
    public void errorCallback(String error, int tag) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {

        } finally {
            // finally makes the failure toast appear even when dismissing the dialog throws.
            Utils.showToast(this, "图片上传失败");
        }
    }
}
