/*
 * Hosts a web page that can ask for images to upload. An EventBus event tagged
 * "ApplyAuthFirActivity" carries a LoadImageEntity and opens an album/camera action sheet. On M
 * and later, missing permissions are requested first, then openPhoto runs. Camera results go
 * through the request codes in onActivityResult before upload, and a "LOADING_IMG_MORE" event
 * uploads the queued paths in imgFilePath one at a time. Each uploaded url is appended to
 * imgMoreUrl; when the queue runs out or a step fails, loadJavaScript sends the joined urls to the
 * page. loadImg must run before onItemClick, because the later steps read loadImageEntity.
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

/**
 * 申请认证
 */

public class ApplyAuthFirActivity extends BaseActivity implements HttpClientPost.HttpUtilHelperCallback, OnItemClickListener {
	protected TakePhotoUtils takePhotoUtils;
	protected AlertView alertView;
	/**
	 * Passed to requestPermissions and checked again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE = 0;// RequestCode
	private String strUrl;
	private HttpClientPost httpClientPost;
	/**
	 * Comma-separated urls returned by uploads in the current batch; an empty value means nothing
	 * is sent to the page.
	 */
	private String imgMoreUrl="";
	/**
	 * Set by loadImg and read for maxNum and type; it stays null until the page's event arrives.
	 */
	private LoadImageEntity loadImageEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApplyAuthView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); 
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only grantResults[0], the first permission in the request, decides whether openPhoto
		// runs.
		if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 允许
			openPhoto(loadImageEntity.maxNum);
		}
	}
	
	private void initApplyAuthView() {
		// Registers both @Subscriber methods below; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		strUrl = getIntent().getStringExtra("strUrl");
		myWebView.loadUrl(strUrl);
		// Photos taken through takePhotoUtils go into the app's image folder built here.
		takePhotoUtils = new TakePhotoUtils(this, FileUtils.getFilePath(getApplicationContext(), "/com.ixsario.dazhongjiankang/image/"));
		loadingDialog = LoadingDialog.createDialog(ApplyAuthFirActivity.this);
		loadingDialog.setCanceledOnTouchOutside(true);
		httpClientPost = new HttpClientPost(this, this);
	}
	
	private void openAlertView() {
		// Item 0 is the album and item 1 is the camera; onItemClick treats position -1 as cancel.
		alertView = new AlertView(null, null, "取消", null,
				new String[] { "从相册中选择", "拍照" },
				this, AlertView.Style.ActionSheet, this);
		alertView.show();
	}
	
	
	private void openPhoto(int num) {
		// Branches on alertPosition recorded by onItemClick; the album branch hands maxNum to
		// SelectPictureActivity as "imgNum".
		switch (alertPosition) {
		case 0:
			startActivity(new Intent(ApplyAuthFirActivity.this, SelectPictureActivity.class).putExtra("imgNum", loadImageEntity.maxNum));
			break;
		case 1:
			takePhotoUtils.takePhoto();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void sdOverrideUrlLoading(WebView view, String url) {
		Utils.startActivity(ApplyAuthFirActivity.this, url);
	}
	
	@Override
	public void onItemClick(Object o, int position) {
		if (position == -1) { // 取消
		} else { // 选择 0 相册 1 拍照
			alertPosition = position;
			// Below M, permissions are granted at install, so openPhoto is called directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
	            List<String> mPermissionList = new ArrayList<String>();
	            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {  
                    mPermissionList.add(Manifest.permission.CAMERA);  
                }  
                if (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {  
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);  
                }  
                if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {  
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);  
                }  
                // Only the permissions not yet granted are requested; the answer comes back
                // through onRequestPermissionsResult.
                if (mPermissionList.size()> 0) {  
                	ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE);
                } else {
					openPhoto(loadImageEntity.maxNum);
				}
             } else {
				openPhoto(loadImageEntity.maxNum);
			}
			
		}
	}
	
	@Subscriber(tag = "ApplyAuthFirActivity")
	public void loadImg(LoadImageEntity loadImageEntity) {
		// The entity is stored before the sheet is shown, because the permission and photo steps
		// read its maxNum and type.
		this.loadImageEntity=loadImageEntity;
		openAlertView();
	}
	
	@Subscriber(tag = "LOADING_IMG_MORE")
	public void loadMoreImg(Object obj) {
		// Only the head of the queue is uploaded here with tag 0; successCallback removes it and
		// uploads the next path.
		if (imgFilePath!=null && imgFilePath.size() >0) {
			loadingDialog.show();
			httpClientPost.loadImage(0, imgFilePath.get(0), "https://app.healthclinic.example/Index/upload_img");
		}
	}
	
	private void loadJavaScript() {
		try {
			if (!StringUtils.isEmpty(imgMoreUrl)) {
				// JSONObject.quote keeps both values as JavaScript string literals; for urls "a,b"
				// and type 2 this loads javascript:getImg("a,b","2").
				myWebView.loadUrl("javascript:getImg("+JSONObject.quote(imgMoreUrl)+","+JSONObject.quote(String.valueOf(loadImageEntity.type))+")");
				// Cleared after sending so the next batch starts empty; the catch clears it as
				// well.
				imgMoreUrl="";
			}
		} catch (Exception e) {
			imgMoreUrl="";
		}
	}
	
	@Override
	public void successCallback(int tag, String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// The state is upper-cased first, so "success" and "Success" both count as success.
			if (obj.getString("state").toUpperCase().equals("SUCCESS")) {
				switch (tag) {
				case 0:
					if (Utils.isEmpty(imgMoreUrl)) {
						// The first url is stored alone and later ones are appended after a comma,
						// giving "u1" then "u1,u2".
						imgMoreUrl=obj.getJSONArray("data").getJSONObject(0).getString("url");
					}else {
						imgMoreUrl=imgMoreUrl+","+obj.getJSONArray("data").getJSONObject(0).getString("url");
					}
					if (imgFilePath!=null && imgFilePath.size() >0) {
						// With a queue of [p1, p2], success for p1 leaves [p2] and uploads p2;
						// after p2 the queue is empty, so the dialog closes and the urls are sent.
						imgFilePath.remove(0);
					}
					if (imgFilePath!=null && imgFilePath.size() >0) {
						httpClientPost.loadImage(0, imgFilePath.get(0), "https://app.healthclinic.example/Index/upload_img");
					}else {
						loadingDialog.dismiss();
						loadJavaScript();
					}
					break;
				default:
					break;
				}
			}else {
				// A non-success state ends the batch, but urls gathered so far are still sent to
				// the page.
				dismissLoading();
				Utils.showToast(ApplyAuthFirActivity.this, "图片上传失败");
				loadJavaScript();
			}
		} catch (Exception e) {
			showToast("图片上传失败了");
			dismissLoading();
			loadJavaScript();
		}
	}

	@Override
	public void errorCallback(String errorMsg, int tag) {
		try {
			// A network error also ends the batch by sending whatever urls were collected.
			dismissLoading();
			loadJavaScript();
		} catch (Exception e) {
			showToast("图片上传失败了");
			loadJavaScript();
		}
	}
	
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Code 16 with data crops the returned Uri, 17 starts compressing the camera image,
			// and 18 uploads the compressed file with tag 0, so it goes through the same
			// successCallback.
			if (requestCode == 16) {
				if (data != null) {
					takePhotoUtils.startPhotoCrop(data.getData());
					return;
				}
			}else if (requestCode == 17) {
				takePhotoUtils.startActivityForResultCameraCompress();
				return;
			}else if (requestCode == 18) {
				File cover = takePhotoUtils.startActivityForCompressResult();
				if (cover.exists()) {
					loadingDialog.show();
					httpClientPost.loadImage(0, cover.getPath(), "https://app.healthclinic.example/Index/upload_img");
				}
				// Codes 17 and 18 and code 16 with data return without calling super; code 16
				// without data and any other code fall through to it.
				return;
			}
		} catch (Exception e) {
			Utils.showToast(ApplyAuthFirActivity.this, "图片上传失败！");
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
