/*
 * Hosts a web page and bridges its voice-message feature. Event-bus messages start or stop
 * RecordingService, or hand in a recorded file path, which is uploaded through HttpClientPost with
 * tag 0. When the reply reports status 200, the returned file URL is passed back to the page
 * through its JavaScript function getaudiofile. On Android 6.0 and later, the screen asks for the
 * camera, storage, phone-state and microphone permissions at start.
 */
package com.ixsario.dazhongjiankang.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.ixsario.dazhongjiankang.command.AppConfig;
import com.ixsario.dazhongjiankang.service.RecordingService;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class UpRadioActivity extends BaseActivity implements HttpClientPost.HttpUtilHelperCallback {

    private String strUrl;
    private HttpClientPost clientPost;
    /**
     * Shared by the permission request and the result check, so onRequestPermissionsResult can
     * recognise its own request.
     */
    private static final int REQUEST_CODE = 0; // 请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page address comes from the launching Intent extra strUrl, and the page is loaded
        // before the HTTP helper and the permission check are set up.
        strUrl = getIntent().getStringExtra("strUrl");
        myWebView.loadUrl(strUrl);
        initChildView();
    }

    /**
     * 组件
     */
    private void initChildView() {
        clientPost = new HttpClientPost(this, this);
        setPermission();
    }

    private void setPermission() {
        // Runtime permissions exist only from API 23; below that nothing is asked here.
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
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            // Only permissions not yet granted are requested; with an empty list no dialog is
            // shown and no result callback follows.
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE);
            }
        }
    }


    @Override
    protected void sdOverrideUrlLoading(WebView view, String url) {
        Utils.startActivity(this, url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked: a denial there closes the activity,
        // while a denial of any later permission in the same request leaves it open.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Subscriber(tag = "LOD_AUDIO")
    void loadAudioAction(String strFilePath) {
        // A null or empty path is dropped, so neither the upload nor the loading indicator starts.
        if (!StringUtils.isEmpty(strFilePath)) {
            loadAudio(strFilePath);
        }
    }


    @Subscriber(tag = "AUDIO_SEND")
    void audioAction(boolean isStart) {
        if (isStart) {
            Intent intent = new Intent(this, RecordingService.class);
            startService(intent);
        } else {
            Intent intent = new Intent(this, RecordingService.class);
            stopService(intent);
        }
    }

    private void loadAudio(String strFilePath) {
        try {
            showLoading();
            // Tag 0 routes the reply to case 0 in successCallback; any exception while starting
            // the upload is swallowed.
            clientPost.loadAudio(0, strFilePath, AppConfig.SERVICE_AUDIO);
        } catch (Exception e) {

        }

    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            // The indicator is hidden before parsing, so it closes even when the reply is not
            // valid JSON.
            dismissLoading();
            JSONObject object = new JSONObject(result);
            switch (tag) {
                case 0:
                    // Example: a reply with status 200 and fileurl x makes the page run
                    // getaudiofile('x'); any other status only shows a failure toast.
                    if (object.getInt("status") == 200)
                        myWebView.loadUrl("javascript:getaudiofile('" + object.getString("fileurl") + "')");
                    else
                        showToast("语音发送失败了！");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void errorCallback(String error, int tag) {
        try {
            // A failed upload only hides the indicator; the page is not told.
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
