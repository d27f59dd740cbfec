/*
 * A full-screen launch screen that asks for runtime permissions and fetches an advertising image
 * at the same time. Once the image request answers, with success or error, MainTabActivity starts
 * three seconds later and the splash closes. A response with status 200 shows its fileurl in the
 * image view first. If the first permission result is a denial, the app exits instead.
 */
package com.ixsario.dazhongjiankang.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixsario.dazhongjiankang.R;
import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;

import java.util.ArrayList;

import org.json.JSONObject;

/*
启动页，加载广告图后延时跳转到主页
 */
public class SplashActivity extends Activity implements HttpClientPost.HttpUtilHelperCallback {
    private ImageView img;
    private HttpClientPost clientPost;

    /**
     * Request code passed to requestPermissions in getPermissions and matched in
     * onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window is set
        // up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // Only the first result is checked. That is location when it was missing; otherwise it
            // is the first permission addPermission added. A denial of any later permission does
            // not exit.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //先结束退出app
                MyApplication.AppExit();
                finish();
            }
        }
    }

    private void initView() {
        img = findViewById(R.id.img);
        clientPost = new HttpClientPost(this, this);
        // The permission prompt and the image request start together without waiting on each
        // other; only the image callbacks move on to the main screen.
        getPermissions();
        getImgUrl();
    }

    private void skipActivity(int min) {

        // The delay is in milliseconds, so skipActivity(3) posts the jump 3000 ms later. finish
        // removes the splash, so pressing back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
                finish();

            }
        }, min * 1000);//min秒后执行Runnable中的run方法
    }

    private void getImgUrl() {
        try {
            // The answer arrives in successCallback or errorCallback.
            clientPost.xutilsGet();
        } catch (Exception e) {

        }
    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("status") == 200) {
                Glide.with(this).load(object.getString("fileurl")).into(img);
            }
        } catch (Exception e) {

        } finally {
            // finally schedules the jump even when the JSON can't be parsed or the status isn't
            // 200, so a bad response only skips the image.
            skipActivity(3);
        }
    }

    @Override
    public void errorCallback(String error, int tag) {
        skipActivity(3);
    }


    //定义一个权限请求方法，这个方法是针对6.0高版本
    private void getPermissions() {
        //判断Android版本不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //新建一个数组，数组里面写上需要的权限
            ArrayList<String> permissions = new ArrayList<>();
            // Location is added whenever it is missing, without the rationale check that
            // addPermission applies.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // All missing permissions go out in one batched request; nothing is asked when the
            // list is empty.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {//如果应用没有获取对应权限，则添加到列表中，准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }
}
