/*
 * Connects page script in the WebView to the native app. Each @JavascriptInterface method turns a
 * page call into preference writes, EventBus posts keyed by tag strings, activity launches, or
 * finishing the host Activity. The seven-argument shareAction stores the share text and flag in
 * fields and starts an image download through HttpClientPost. successCallback later reads those
 * fields to share, so they must be set before that download finishes. download fetches a bitmap on
 * a background thread and hands it to handler, which saves it to the gallery and shows a Toast.
 */
package com.ixsario.dazhongjiankang.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.entity.LoadImageEntity;
import com.ixsario.dazhongjiankang.jpush.JpushUtil;
import com.ixsario.dazhongjiankang.ui.MainTabActivity;
import com.ixsario.dazhongjiankang.ui.PdfActivity;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.ImageSaveUtils;
import com.ixsario.dazhongjiankang.utils.ShareUtil;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.ixsario.dazhongjiankang.wxapi.WXPay;
import com.ixsario.dazhongjiankang.wxapi.WxPayEntity;
import com.ixsario.dazhongjiankang.wxapi.WxUtils;
import com.example.weight.utils.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Implements HttpUtilHelperCallback so that HttpClientPost reports the image download started by
 * saveFilePermission back to successCallback or errorCallback.
 */
public class JavaScriptClass implements HttpClientPost.HttpUtilHelperCallback {
    private Activity context;
    /**
     * Scene passed to ShareUtil.wechatShare in successCallback: 0 for share type "wx" and 1 for
     * "pyq". It is set by the seven-argument shareAction.
     */
    private int flag;
    /**
     * Passed to requestPermissions. Android delivers the answer to the Activity's
     * onRequestPermissionsResult, not to this class.
     */
    private static final int RECORD_SAVE_FILE = 2;// 存储权限请求码
    /**
     * Created lazily on the first saveFilePermission call and reused for later downloads.
     */
    private HttpClientPost httpClientPost;
    /**
     * Pending share held between shareAction and successCallback. A second share that starts
     * before the first download finishes overwrites these values.
     */
    private String shareTitle, shareContent, shareUrl;
    private WebView myWebView;

    public JavaScriptClass(Activity context, WebView myWebView) {
        this.context = context;
        this.myWebView = myWebView;
    }

    @JavascriptInterface
    public void back() {
        context.finish();
    }


    /**
     * 个人中心退出登录,解除用户注册的推送消息
     **/
    @JavascriptInterface
    public void signOut() {
        // Writes an empty string under "membreID", the same key getMemberID fills, before asking
        // the doctor and news lists to refresh.
        StringUtils.saveStringSharePerferences(context, "membreID", "");
        EventBus.getDefault().post(new Object(),"REFRESH_DOCTOR_LIST");
        EventBus.getDefault().post(new Object(),"REFRESH_NEWS_LIST");
        //解绑推送别名
        JpushUtil.setJpush(context, 3, true, StringUtils.getStringSharedPreferences(context, "jpush_alias"));
    }

    /**
     * 报告PDF查看
     **/
    @JavascriptInterface
    public void pdfRead(String strPdfUrl) {
        // The page's URL reaches PdfActivity as the "strUrl" extra.
        context.startActivity(new Intent(context, PdfActivity.class).putExtra("strUrl", strPdfUrl));
    }

    /**
     * 关注/取关了医生，刷新医生列表
     **/
    @JavascriptInterface
    public void followDoctor() {
        EventBus.getDefault().post(new Object(),"REFRESH_DOCTOR_LIST");
    }

    /**
     * 刷新健康资讯
     **/
    @JavascriptInterface
    public void reloadHome() {
        // The post happens before finish, so the index fragment is told to refresh even though
        // this screen closes.
        EventBus.getDefault().post(new Object(),"REFRESH_INDEXFRAGMENT");
        context.finish();
    }
    /**
     * 获取登陆的会员ID/刷新首页推荐医学专家
     **/
    @JavascriptInterface
    public void getMemberID(String memberID) {
        //保存会员id
        StringUtils.saveStringSharePerferences(context, "membreID", memberID);
        // The id is saved before these posts, so subscribers that read "membreID" while refreshing
        // see the new value.
        EventBus.getDefault().post(new Object(),"ONREFRESH_CENTERFRAGMENT");
        EventBus.getDefault().post(new Object(),"REFRESH_DOCTOR_LIST");
        EventBus.getDefault().post(new Object(),"REFRESH_NEWS_LIST");
    }

    @JavascriptInterface
    public void cityName(String strCityName, String strProvince) {
        // For cityName("Hangzhou", "Zhejiang") this posts "Hangzhou,Zhejiang" under SET_CITY_NAME
        // and "Hangzhou" alone under REFRESH_DOCTOR_LIST1, then closes the screen.
        EventBus.getDefault().post(strCityName + "," + strProvince,"SET_CITY_NAME");
        EventBus.getDefault().post(strCityName,"REFRESH_DOCTOR_LIST1");
        context.finish();
    }

    /**
     * 分享功能
     *
     * @param content 分享的内容
     * @param id      资讯和医生的ID
     * @param url     分享连接
     * @param type    分享平台
     * @param iType   健康资讯、医学专家、推荐专家、专家个主页、资讯详情   为1、2、3、4、5
     */
    @JavascriptInterface
    public void shareAction(String content, String id, String url, String type, int iType) {
        //刷新列表关注状态
        if (iType == 1) {
            // iType 1 to 5 selects the tags REFRESH_SHARE and REFRESH_SHARE2 through
            // REFRESH_SHARE5. Any other value posts nothing, but sharing still goes ahead.
            EventBus.getDefault().post(id,"REFRESH_SHARE");
        } else if (iType == 2) {
            EventBus.getDefault().post(id,"REFRESH_SHARE2");
        } else if (iType == 3) {
            EventBus.getDefault().post(id,"REFRESH_SHARE3");
        } else if (iType == 4) {
            EventBus.getDefault().post(id,"REFRESH_SHARE4");
        } else if (iType == 5) {
            EventBus.getDefault().post(id,"REFRESH_SHARE5");
        }

        // type is lower-cased before comparing, so "QQ" and "Wx" also match. An empty type skips
        // sharing, and an unknown type matches no branch.
        if (!StringUtils.isEmpty(type)) {
            if (type.toLowerCase().equals("qq")) {
                // Both QQ paths use a fixed logo URL. The wx and pyq paths call wechatShare with
                // scene 0 or 1 and no image.
                ShareUtil.qqShare("示例应用", content, url, "https://app.example/logo.png");
            } else if (type.toLowerCase().equals("qzone")) {
                ShareUtil.qqZoneShare("示例应用", content, url, "https://app.example/logo.png");
            } else if (type.toLowerCase().equals("wx")) {
                ShareUtil.wechatShare(0, context, "示例应用", content, url);
            } else if (type.toLowerCase().equals("pyq")) {
                ShareUtil.wechatShare(1, context, "示例应用", content, url);
            }
        }
    }


    /**
     * 分享功能
     *
     * @param content 分享的内容
     * @param id      资讯和医生的ID
     * @param url     分享连接
     * @param type    分享平台
     * @param iType   健康资讯、医学专家、推荐专家、专家个主页、资讯详情   为1、2、3、4、5
     * @param imgUrl  分享图片Url
     */
    @JavascriptInterface
    public void shareAction(String title, String content, String id, String url, String type, int iType, String imgUrl) {
        //微信组件图片下载
        //刷新列表关注状态
        if (iType == 1) {
            EventBus.getDefault().post(id, "REFRESH_SHARE");
        } else if (iType == 2) {
            EventBus.getDefault().post(id, "REFRESH_SHARE2");
        } else if (iType == 3) {
            EventBus.getDefault().post(id, "REFRESH_SHARE3");
        } else if (iType == 4) {
            EventBus.getDefault().post(id, "REFRESH_SHARE4");
        } else if (iType == 5) {
            EventBus.getDefault().post(id, "REFRESH_SHARE5");
        }
        if (!StringUtils.isEmpty(type)) {
            if (type.toLowerCase().equals("qq")) {
                ShareUtil.qqShare(title, content, url, "https://app.example" + imgUrl);
            } else if (type.toLowerCase().equals("qzone")) {
                ShareUtil.qqZoneShare(title, content, url, "https://app.example" + imgUrl);
            } else if (type.toLowerCase().equals("wx")) {
                // wx and pyq do not share here. They only choose the scene, and the share itself
                // waits for the image download below.
                flag = 0;
            }
            if (type.toLowerCase().equals("pyq")) {
                flag = 1;
            }

            // The fields are saved before the download starts because successCallback reads them.
            // This download builds its URL from the http server host, not the host used by the QQ
            // branches.
            if (type.toLowerCase().equals("wx") || type.toLowerCase().equals("pyq")) {
                shareTitle = title;
                shareContent = content;
                shareUrl = url;
                saveFilePermission(context, "http://server.example" + imgUrl);
            }
        }
    }

    /**
     * 微信登录
     **/
    @JavascriptInterface
    public void wx_auth() {
        StringUtils.saveIntSharePerferences(context, "wechatAuthLogin", 0);
        WxUtils.loginWeiXin();
    }

    /**
     * 上传头像,打开手机摄像头
     **/
    @JavascriptInterface
    public void uploadAvatar(int maxNum, String type) {
        // Routing: "avatar" goes to MEMBERINFOACTIVITY; "sfz", "zyzgz" and "qt" go to
        // ApplyAuthFirActivity; "dt" goes to FABUACTIVITY. Any other type, including an empty one,
        // goes to UpreportActivity, and the type string is also posted under
        // REFRESH_CONSULTATIONACTIVITY.
        LoadImageEntity loadImageEntity = new LoadImageEntity(maxNum, type);
        if (!StringUtils.isEmpty(type) && type.equals("avatar")) {
            EventBus.getDefault().post(loadImageEntity, "MEMBERINFOACTIVITY");
        } else if ("sfz".equals(type) || "zyzgz".equals(type) || "qt".equals(type)) {
            EventBus.getDefault().post(loadImageEntity, "ApplyAuthFirActivity");
        } else if (!StringUtils.isEmpty(type) && type.equals("dt")) {
            EventBus.getDefault().post(loadImageEntity, "FABUACTIVITY");
        } else {
            EventBus.getDefault().post(loadImageEntity, "UpreportActivity");
            EventBus.getDefault().post(type, "REFRESH_CONSULTATIONACTIVITY");
        }
    }

    /**
     * 下载图片并保存到相册
     **/
    @JavascriptInterface
    public void download(final String imageURL) {
        // A separate Thread is used because getImageBitmap does blocking network I/O. The bitmap
        // is sent through handler, so saving and the Toast run on the handler's thread; it is null
        // when the download failed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = getImageBitmap(imageURL);
                Message msg = new Message();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 提交问题操作
     **/
    @JavascriptInterface
    public void uploadAvatar(String s) {
        // Shares its name with uploadAvatar(int, String) but only forwards s under
        // DO_QUESTION_ACTION.
        EventBus.getDefault().post(s,"DO_QUESTION_ACTION");
    }

    /**
     * 刷新首页
     **/
    @JavascriptInterface
    public void reloadAction() {
        EventBus.getDefault().post(new Object(),"REFRESH_HOME");
    }

    /**
     * 注册推送别名
     **/
    @JavascriptInterface
    public void registerJpush(String alias) {
        // The alias is saved under "jpush_alias" so that signOut and exitApp can read it back and
        // pass the same alias to setJpush with code 3.
        JpushUtil.setJpush(context, 2, true, alias);
        StringUtils.saveStringSharePerferences(context, "jpush_alias", alias);
    }

    /**
     * 退出应用，并解绑推送别名
     **/
    @JavascriptInterface
    public void exitApp() {
        JpushUtil.setJpush(context, 3, true, StringUtils.getStringSharedPreferences(context, "jpush_alias"));
        // The Activity is not finished here. Closing the app is left to whatever subscribes to
        // EXIT_APP_HOME.
        EventBus.getDefault().post(new Object(),"EXIT_APP_HOME");
    }

    /**
     * 微信支付
     **/
    @JavascriptInterface
    public void wxPay(String ordersn, String appid, String noncestr, String strPackage, String partnerid, String prepayid, String timestamp, String sign) {
        WXPay wxPay = new WXPay();
        try {
            // The order number goes into the static MyApplication.ordersn before payment starts,
            // so it stays readable after this call returns.
            MyApplication.ordersn = ordersn;
            WxPayEntity wxPayEntity = new WxPayEntity();
            wxPayEntity.appid = appid;
            wxPayEntity.timestamp = timestamp;
            wxPayEntity.prepayid = prepayid;
            wxPayEntity.partnerid = partnerid;
            wxPayEntity.noncestr = noncestr;
            wxPayEntity.sign = sign;
            wxPay.myWxPay(context, wxPayEntity);
        } catch (Exception e) {
            // Any exception from building the entity or from myWxPay is printed and swallowed, so
            // the page gets no failure signal.
            e.printStackTrace();
        }
    }

    /**
     * 发送问题，保存问题内容并切换首页标签
     **/
    @JavascriptInterface
    public void sendQuestion(String strQuestion) {
        // Posts 1 to switch the main tab, stores the question under "strQuestion" for later
        // pickup, closes the question list, then finishes this screen.
        EventBus.getDefault().post(1,"REFRESH_MAINTABACTIVITY");
        StringUtils.saveStringSharePerferences(context, "strQuestion", strQuestion);
        EventBus.getDefault().post(new Object(),"CLOSE_MYQUESTIONLISTACTIVITY");
        context.finish();
    }

    /**
     * 开始录音
     **/
    @JavascriptInterface
    public void startRecording() {
        // startRecording and endRecording share the AUDIO_SEND tag: true starts recording and
        // false stops it.
        EventBus.getDefault().post(true,"AUDIO_SEND");
    }

    /**
     * 结束录音
     **/
    @JavascriptInterface
    public void endRecording() {
        EventBus.getDefault().post(false,"AUDIO_SEND");
    }

    /**
     * 我的问题列表返回按钮
     **/
    @JavascriptInterface
    public void backHome(int iType) {
        // iType 3 opens the question-list page through Utils.startActivity. Every other value is
        // posted to the main tab screen, which is then launched.
        if (iType == 3) {
            Utils.startActivity(context, "https://app.example/member/myquestionlist/atype");
        } else {
            EventBus.getDefault().post(iType,"REFRESH_MAINTABACTIVITY");
            context.startActivity(new Intent(context,MainTabActivity.class));
        }
    }

    /**
     * 存储权限
     **/
    private void saveFilePermission(Activity context, String imgUrl) {
        if (httpClientPost == null)
            httpClientPost = new HttpClientPost(this, context);

        // Runtime permission checks exist only from API 23 (M). Below that the install-time grant
        // applies, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (list.size() > 0) {
                // On this path the permission is only requested; no download starts in this call.
                ActivityCompat.requestPermissions(context, list.toArray(new String[list.size()]), RECORD_SAVE_FILE);
            } else {
                // Tag 0 comes back as the tag argument of the callbacks.
                httpClientPost.downloadImagesByUrl(0, context, imgUrl);
            }
        } else {
            httpClientPost.downloadImagesByUrl(0, context, imgUrl);
        }
    }

    /**
     * 图片下载成功，执行微信分享
     **/
    @Override
    public void successCallback(int tag, String result) {
        // The result string from HttpClientPost is passed along with the fields and flag that
        // shareAction stored.
        ShareUtil.wechatShare(flag, context, shareTitle, shareContent, shareUrl, result);
    }

    /**
     * A failed download ends here, so no share happens for that request.
     */
    @Override
    public void errorCallback(String error, int tag) {

    }


    /**
     * 图片下载
     **/
    public Bitmap getImageBitmap(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            // Returns null if opening, reading or decoding fails. BitmapFactory.decodeStream also
            // returns null for data it cannot decode.
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
//            setDoInput的默认值就是true，Http请求有Get和Post之分，但无论如何，最终目的都是为了获取流中的数据，所以需要把inputstream返回，是一个输入流
            connection.setUseCaches(false); //设置不使用缓存
            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both the success and the failure
            // path.
            if (connection != null)
                connection.disconnect();
        }
        return bitmap;
    }

    //使用消息通知获取的bitmap
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            // A null bitmap and a failed gallery save both show the same failure Toast.
            if (bitmap != null) {
                //bitmap 是获取的bitMap图片
                boolean isSave = ImageSaveUtils.saveImageToGallery(context, bitmap);
                if (isSave)
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
