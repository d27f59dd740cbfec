/*
 * Hosts a web page that asks for pictures, lets the user pick from the gallery or take a photo,
 * uploads the images and passes the resulting URLs back to the page through a JavaScript call. The
 * page's request arrives as a LoadImageEntity on the "FABUACTIVITY" event, which opens an action
 * sheet, and the chosen option goes through a runtime permission check before openPhoto runs.
 * Gallery picks arrive via the "LOADING_IMG_MORE" event and are uploaded one at a time from the
 * inherited imgFilePath list. Camera shots come back through onActivityResult. Both kinds of
 * upload end in successCallback or errorCallback, which call loadJavaScript.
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
import com.example.weight.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FaBuActivity extends BaseActivity implements HttpClientPost.HttpUtilHelperCallback, OnItemClickListener {
    /**
     * 要访问的网址
     */
    private String strUrl;
    /**
     * Request code for the permission request in onItemClick; onRequestPermissionsResult reacts
     * only to this code.
     */
    private static final int REQUEST_CODE =0;
    /**
     * Set by loadImg and read by onItemClick, openPhoto and loadJavaScript, so it is null until
     * the page has sent a request.
     */
    private LoadImageEntity loadImageEntity;//传过来的上传图片 的参数
    private HttpClientPost httpClientPost;
    /**
     * Comma-separated upload URLs built up in successCallback; loadJavaScript clears it after
     * sending, so each batch starts empty.
     */
    private String imgMoreUrl="";//返回的上传图片成功链接
    protected TakePhotoUtils takePhotoUtils;
    protected AlertView alertView;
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on only when the first result is a grant; otherwise the stored sheet choice is left
        // unused.
        if (REQUEST_CODE==requestCode&& grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            openPhoto(loadImageEntity.maxNum);
        }
    }
    private void initView(){
        //订阅
        EventBus.getDefault().register(this);
        /**
         * 获取传过来的网址
         * **/
        strUrl=getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
        takePhotoUtils=new TakePhotoUtils(this, FileUtils.getFilePath(getApplicationContext(), "/com.ixsario.dazhongjiankang/image/"));
        loadingDialog= LoadingDialog.createDialog(this);
        loadingDialog.setCanceledOnTouchOutside(true);
        httpClientPost=new HttpClientPost(this,this);

    }
    //打开AlterView
    private void openAlertView(){
        // Action sheet with two options; this activity is the item listener, so a choice arrives
        // in onItemClick by its position.
        alertView=new AlertView(null, null, "\u53d6\u6d88",null, new String[]{"\u4ece\u76f8\u518c\u4e2d\u9009\u62e9", "\u62cd\u7167"}, FaBuActivity.this, AlertView.Style.ActionSheet,FaBuActivity.this);
        alertView.show();
    }
    //打开相册选择照片或拍照
    private void openPhoto(int num) {
        // alertPosition is set in onItemClick: 0 opens the picture picker capped at maxNum, 1
        // starts the camera, and any other value does nothing.
        switch (alertPosition){
            case 0://选择相册
                startActivity(new Intent(this, SelectPictureActivity.class).putExtra("imgNum",loadImageEntity.maxNum));
                break;
            case 1:
                takePhotoUtils.takePhoto();//拍照
                break;
        }

    }
    @Override
    protected void sdOverrideUrlLoading(WebView webView, String urls) {
        Utils.startActivity(this,urls);
    }
    @Override
    public void onItemClick(Object o, int position) {
        // -1 为取消
        if (position!=-1) {
            // Stored before any permission prompt because the grant callback later calls
            // openPhoto, which reads alertPosition.
            alertPosition=position;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0才用动态权限
                List<String> list = new ArrayList<>();
                // Only permissions not yet granted are collected, so the request asks for at most
                // camera, write and read storage; when none are missing the choice runs at once.
                int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (camera != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.CAMERA);
                }
                int sd = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (sd != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (read != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (list.size() > 0) {
                    //进行Android6.0授权
                    ActivityCompat.requestPermissions(FaBuActivity.this, list.toArray(new String[list.size()]), REQUEST_CODE);
                } else {
                    openPhoto(loadImageEntity.maxNum);
                }
            } else {
                //直接打开
                openPhoto(loadImageEntity.maxNum);
            }
        }
    }
    //接收上传图片的参数并弹出选择框
    @Subscriber(tag = "FABUACTIVITY")
    public void loadImg(LoadImageEntity loadImageEntity) {
        this.loadImageEntity=loadImageEntity;
        openAlertView();
    }
    /**
     * 上传选择的图片
     */
    @Subscriber(tag = "LOADING_IMG_MORE")
    public void loadMoreImg(Object o) {
        // A null or empty list does nothing; otherwise only the first path is sent here and
        // successCallback uploads the rest in order.
        if((imgFilePath!=null)&&(imgFilePath.size()>0)) {
            loadingDialog.show();
            httpClientPost.loadImage(0,imgFilePath.get(0), "https://app.health-portal.example/Index/upload_img");
        }
    }
    /**
     * webView返回js
     */
    private void loadJavaScript(){
        try {
            // Nothing is sent while no URL has been collected; any exception, such as
            // loadImageEntity being null, still clears the list.
            if(!StringUtils.isEmpty(imgMoreUrl)) {
                // Example: uploads returning a and b give the page getImg('a,b', type).
                myWebView.loadUrl("javascript:getImg('"+imgMoreUrl+"','"+loadImageEntity.type+"')");
                imgMoreUrl="";
            }
        }catch (Exception e){
            imgMoreUrl="";
        }
    }
    @Override
    public void successCallback(int tag, String json) {
        JSONObject jsonObject=null;
        try{
            jsonObject=new JSONObject(json);
            // The comparison ignores case, so success and SUCCESS both count.
            if(jsonObject.getString("state").toUpperCase().equals("SUCCESS")) {
                switch (tag) {
                    case 0://上传图片
                        if (Utils.isEmpty(imgMoreUrl)) {
                            imgMoreUrl=jsonObject.getJSONArray("data").getJSONObject(0).getString("url");
                        } else {
                            imgMoreUrl=imgMoreUrl+","+jsonObject.getJSONArray("data").getJSONObject(0).getString("url");
                        }
                        // Drops the path just uploaded, then uploads the next with the same tag
                        // or, once the list is empty, closes the dialog and reports every URL.
                        // Example: with p1 and p2, p1 succeeds and p2 is sent; p2 succeeds and the
                        // page gets both. A single camera upload finds the list empty and reports
                        // at once.
                        if((imgFilePath!=null)&&(imgFilePath.size()>0)){
                            imgFilePath.remove(0);
                        }
                        if((imgFilePath!=null)&&(imgFilePath.size()>0)){
                            httpClientPost.loadImage(0,imgFilePath.get(0),"https://app.health-portal.example/Index/upload_img");
                        }else{
                            loadingDialog.dismiss();
                            loadJavaScript();
                        }
                        break;
                }
            }else{
                // A failed state stops the chain, but the URLs gathered so far still go to the
                // page.
                dismissLoading();
                Utils.showToast(FaBuActivity.this,"\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                loadJavaScript();
            }
        }catch (Exception e){
            showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\u4e86");
            dismissLoading();
            loadJavaScript();
        }
    }
    @Override
    public void errorCallback(String json, int tag) {
        try{
            // A network failure also ends the chain and reports what was already uploaded.
            dismissLoading();
            loadJavaScript();
        }catch (Exception e){
            showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\u4e86");
            loadJavaScript();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // 16 sends a gallery pick to cropping, 17 compresses the camera shot and 18 uploads
            // the compressed file. Each handled case returns early, so only other codes, 16
            // without data, or a thrown exception reach super.
            if (requestCode == 16) {
                //相册选择返回
                if (data != null) {
                    takePhotoUtils.startPhotoCrop(data.getData());
                    return;
                }
            } else if (requestCode == 17) {
                //相机拍照
                takePhotoUtils.startActivityForResultCameraCompress();
                return;
            } else if (requestCode == 18) {
                //压缩成功的照片
                File photoFile = takePhotoUtils.startActivityForCompressResult();
                // Uploads only when compression produced a file, using the same tag 0 path as a
                // batch upload.
                if (photoFile.exists()) {
                    //上传压缩后的图片
                    loadingDialog.show();
                    httpClientPost.loadImage(0,photoFile.getPath(),"https://app.health-portal.example/Index/upload_img");
                }
                return;
            }
        }catch (Exception e){
            Utils.showToast(FaBuActivity.this,"\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
