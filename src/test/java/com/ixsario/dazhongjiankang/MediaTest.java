/*
 * Robolectric tests for the picture, voice, WeChat login and pay, share, picture-save and PDF
 * flows that web pages start through each screen's bridge object (TestUtil.bridge). Each test
 * opens a screen on a URL and calls a bridge method. It then plays the screen or callback that the
 * app launches (camera, crop, gallery, recording service or WeChat callback activity) by answering
 * its intent. Finally it waits for the javascript: URL that the app loads back into the WebView
 * and matches that URL against the local PortalServer's upload paths. Setup grants camera,
 * storage, phone-state and audio permissions so flows run straight through. The permission test
 * denies the camera again, and two nested shadows replace PdfRenderer.
 */
package com.ixsario.dazhongjiankang;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.example.weight.utils.StringUtils;
import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.javascript.JavaScriptClass;
import com.ixsario.dazhongjiankang.service.RecordingService;
import com.ixsario.dazhongjiankang.ui.ApplyAuthFirActivity;
import com.ixsario.dazhongjiankang.ui.BaseActivity;
import com.ixsario.dazhongjiankang.ui.FaBuActivity;
import com.ixsario.dazhongjiankang.ui.LoginActivity;
import com.ixsario.dazhongjiankang.ui.MemberInfoActivity;
import com.ixsario.dazhongjiankang.ui.OpenZiXunActivity;
import com.ixsario.dazhongjiankang.ui.PdfActivity;
import com.ixsario.dazhongjiankang.ui.SelectPictureActivity;
import com.ixsario.dazhongjiankang.ui.SimpleActivity;
import com.ixsario.dazhongjiankang.ui.UpRadioActivity;
import com.ixsario.dazhongjiankang.ui.UpreportActivity;
import com.ixsario.dazhongjiankang.wxapi.WXEntryActivity;
import com.ixsario.dazhongjiankang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

import static com.ixsario.dazhongjiankang.TestUtil.bridge;
import static com.ixsario.dazhongjiankang.TestUtil.field;
import static com.ixsario.dazhongjiankang.TestUtil.screen;
import static com.ixsario.dazhongjiankang.TestUtil.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-19 and 21: pictures, voice, WeChat login and pay, share, save picture. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private static final String UPLOADED = "https://%s/uploads/f\\d+-[0-9a-f]+\\.jpg";
    private PortalServer server;
    /**
     * Used for permissions, preferences, files and package installs across the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestUtil.resetBus();
        server = PortalServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The action sheet's row with this text, tapped. */
    private static void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the latest dialog's whole window. Exactly one match is required, and the text
        // doubles as the failure message, so an ambiguous label fails loudly.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    private static File jpeg(File f, int w, int h) throws Exception {
        // Parent directories are created first so the stream can open, and the same file is
        // returned so it can be wrapped straight into a Uri.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a blank w x h bitmap as a JPEG at quality 90.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Plays the camera or crop screen: writes the picture where the intent asks, answers OK. */
    private static Intent answerWithPicture(Activity a, String action, int w, int h) throws Exception {
        // Takes the next launch-for-result and checks that it is the expected camera or crop
        // action before answering it.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, next.intent.getAction());
        Uri out = next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture goes to the EXTRA_OUTPUT uri chosen by the app, through the content
        // resolver, so a FileProvider uri works.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, a.getContentResolver().openOutputStream(out));
        // OK is sent with null data, so the app must read the picture from its own output uri.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        return next.intent;
    }

    @Test
    public void avatarFromCameraIsCroppedCompressedUploadedAndReloadedOnRefresh() throws Exception {
        String page = "https://app.clinic.example/Member/memberinfo";
        ActivityController<MemberInfoActivity> c = Robolectric.buildActivity(MemberInfoActivity.class,
                new Intent().putExtra("strUrl", page)).setup();
        MemberInfoActivity a = c.get();
        // Registers a FileProvider under the app's authority so the content uris handed to the
        // camera and crop can be opened here.
        ProviderInfo files = new ProviderInfo();
        files.authority = "com.ixsario.dazhongjiankang.fileprovider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        // The first argument is the number of pictures wanted (the gallery test passes 9 and sees
        // imgNum 9); "avatar" comes back as the getImg tag.
        bridge(a).uploadAvatar(1, "avatar");
        tap("拍照");
        Intent camera = answerWithPicture(a, MediaStore.ACTION_IMAGE_CAPTURE, 1600, 1600);
        Intent crop = answerWithPicture(a, "com.android.camera.action.CROP", 1200, 600);
        // The crop is fed the camera's output uri, so it works on the photo in place.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        TestUtil.waitFor(() -> TestUtil.lastUrl(web(a)).startsWith("javascript:getImg("));
        // Escaped slashes are undone before the URL is matched and fetched.
        String js = TestUtil.lastUrl(web(a)).replace("\\/", "/");
        assertTrue(js, js.matches("javascript:getImg\\(\"" + String.format(UPLOADED, "app.clinic.example") + "\",\"avatar\"\\)"));
        // Splitting on double quotes puts the first argument, the uploaded URL, at index 1; the
        // file is fetched back from the server.
        Bitmap sent = BitmapFactory.decodeStream(new URL(js.split("\"")[1]).openStream());
        assertEquals(800, sent.getWidth());
        // The 1200 x 600 crop arrives as 800 x 400, halved on each side, so its 2:1 shape is kept
        // when compressed.
        assertEquals(400, sent.getHeight());

        // Camera and crop cancelled next time: the last photo and crop are gone, nothing is sent.
        bridge(a).uploadAvatar(1, "avatar");
        tap("拍照");
        // After the camera is cancelled a crop is still launched, but its input no longer opens,
        // so the earlier photo has been removed.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        IntentForResult recrop = shadowOf(a).getNextStartedActivityForResult();
        assertThrows(FileNotFoundException.class, () -> a.getContentResolver().openInputStream(recrop.intent.getData()));
        shadowOf(a).receiveResult(recrop.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the crop also leaves the loading dialog closed, and nothing is uploaded.
        assertFalse(((Dialog) field(a, "loadingDialog")).isShowing());

        screen(OpenZiXunActivity.class, "https://app.clinic.example/Member/openzixun");
        // After another screen has been opened, coming back through restart reloads the original
        // page, replacing the last javascript call.
        c.pause().stop().restart().start().resume();
        assertEquals(page, TestUtil.lastUrl(web(a)));
    }

    @Test
    public void galleryMultiPickUploadsEachAndJoinsUrlsCancelPicksNothing() throws Exception {
        FaBuActivity a = screen(FaBuActivity.class, "https://app.health-portal.example/Member/fabu");
        String page = TestUtil.lastUrl(web(a));
        bridge(a).uploadAvatar(9, "dt");
        tap("从相册中选择");
        // The picker is launched as a plain start, and the requested count travels to it as
        // imgNum.
        Intent select = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(9, select.getIntExtra("imgNum", 0));

        SelectPictureActivity cancelled = Robolectric.buildActivity(SelectPictureActivity.class, select).setup().get();
        // On creation the picker opens the gallery for a result; cancelling it finishes the
        // picker, leaves the shared path list empty and does not touch the page.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertTrue(BaseActivity.imgFilePath.isEmpty());
        assertEquals(page, TestUtil.lastUrl(web(a)));

        SelectPictureActivity s = Robolectric.buildActivity(SelectPictureActivity.class, select).setup().get();
        IntentForResult gallery = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertTrue(gallery.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Two JPEGs of 40 x 30 and 30 x 40 are returned as one ClipData, in the way a multi-select
        // gallery answers.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(jpeg(new File(app.getFilesDir(), "g1.jpg"), 40, 30)));
        clip.addItem(new ClipData.Item(Uri.fromFile(jpeg(new File(app.getFilesDir(), "g2.jpg"), 30, 40))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(s).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        assertTrue(s.isFinishing());
        TestUtil.waitFor(() -> TestUtil.lastUrl(web(a)).startsWith("javascript:getImg("));
        String url = String.format(UPLOADED, "app.health-portal.example");
        String js = TestUtil.lastUrl(web(a));
        // Both uploads are joined with a comma into one single-quoted argument, followed by the
        // 'dt' tag.
        assertTrue(js, js.matches("javascript:getImg\\('" + url + "," + url + "','dt'\\)"));
        // The static path list is emptied after the upload, so the next pick starts from nothing.
        assertTrue(BaseActivity.imgFilePath.isEmpty());
    }

    @Test
    public void pictureScreensAskPermissionsFirstThenOpenTheChosenAlbum() throws Exception {
        List<String> opened = new ArrayList<>();
        // Each entry pairs a screen with the tag passed to uploadAvatar; the upload report screen
        // passes null.
        Object[][] screens = {{UpreportActivity.class, null}, {ApplyAuthFirActivity.class, "sfz"}, {FaBuActivity.class, "dt"}, {MemberInfoActivity.class, "avatar"}};
        for (Object[] s : screens) {
            // Denied again on each pass, because the grant below carries over to the next screen.
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
            @SuppressWarnings("unchecked")
            BaseActivity a = screen((Class<BaseActivity>) s[0], "https://app.example/page");
            bridge(a).uploadAvatar(2, (String) s[1]);
            tap("从相册中选择");
            // An empty permission result opens nothing; only the granted result below goes on to
            // the album.
            a.onRequestPermissionsResult(0, new String[0], new int[0]);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            a.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            opened.addAll(TestUtil.started(a));
        }
        String asked = "android.content.pm.action.REQUEST_PERMISSIONS null null, ";
        // Every screen first asks for permissions. Three then open the picture picker, while the
        // member info screen opens the system PICK action instead.
        assertEquals("[" + asked + ".ui.SelectPictureActivity null, " + asked + ".ui.SelectPictureActivity null, "
                + asked + ".ui.SelectPictureActivity null, " + asked + "android.intent.action.PICK null null]", opened.toString());
    }

    @Test
    public void recordedVoiceIsUploadedForGetaudiofile() throws Exception {
        UpRadioActivity a = screen(UpRadioActivity.class, "https://app.health.example/index.php?g=&m=Doctor&a=doingquestion");
        ShadowApplication shadowApp = shadowOf(app);
        bridge(a).startRecording();
        Intent started = shadowApp.getNextStartedService();
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        // The service is built from the exact intent the bridge sent and only created, so its file
        // field is set before endRecording runs.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, started).create();
        bridge(a).endRecording();
        assertEquals(RecordingService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // The recorder writes the file on a device; Robolectric's does not.
        File voice = (File) field(service.get(), "file");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        service.destroy();
        TestUtil.waitFor(() -> TestUtil.lastUrl(web(a)).startsWith("javascript:getaudiofile("));
        String js = TestUtil.lastUrl(web(a));
        // The voice is uploaded to the page's own host as an .amr file and passed back through
        // getaudiofile.
        assertTrue(js, js.matches("javascript:getaudiofile\\('https://app.health.example/uploads/f\\d+-[0-9a-f]+\\.amr'\\)"));
    }

    @Test
    public void wechatLoginReachesLoginPageRefusedAndCancelledToast() throws Exception {
        // The province and city stored here are the last two arguments of the wx_auth_back call
        // below.
        StringUtils.saveStringSharePerferences(app, "strProvince", "广东");
        StringUtils.saveStringSharePerferences(app, "strCity", "广州");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("https://app.health-portal.example/Index/login", TestUtil.lastUrl(web(login)));
        StringUtils.saveIntSharePerferences(app, "wechatAuthLogin", 1);
        bridge(login).wx_auth();
        // wx_auth resets the wechatAuthLogin preference to 0; the share test sets it to 1 before
        // sending a share response.
        assertEquals(0, StringUtils.getIntSharedPreferences(app, "wechatAuthLogin"));

        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wxcode-zhang";
        // The OK response carries a code; the app exchanges it with the server for the user data
        // that wx_auth_back receives.
        wx.onResp(ok);
        TestUtil.waitFor(() -> TestUtil.lastUrl(web(login)).startsWith("javascript:wx_auth_back("));
        assertEquals("javascript:wx_auth_back('o-zhang-0001','微信小张','https://app.example/data/wx/zhang.png','广东','广州')",
                TestUtil.lastUrl(web(login)));
        assertTrue(wx.isFinishing());
        // Both the callback screen and the login screen finish once the data has been passed to
        // the page.
        assertTrue(login.isFinishing());

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(denied);
        // A denied response and a cancelled response each show their own toast.
        assertEquals("授权登录失败！！", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(cancelled);
        assertEquals("取消授权！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayNeedsWechatAndTellsTheDopayPage() throws Exception {
        SimpleActivity dopay = screen(SimpleActivity.class, "https://app.clinic.example/index.php?g=&m=Doctor&a=dopay&ordersn=A100");
        bridge(dopay).wxPay("A100", "wxappid", "nonce", "Sign=WXPay", "partner", "prepay", "1700000000", "sign");
        // The order number is kept in a static field before the install check fails, so the pay
        // callback can still name the order.
        assertEquals("A100", MyApplication.ordersn);
        assertEquals("您的微信版本过低或未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity p = screen(WXPayEntryActivity.class, "https://app.clinic.example/Member/wxpay");
        p.onResp(paid);
        // An errCode of 0 reports 'success' to the dopay page with the stored order number, and
        // the callback screen finishes.
        assertEquals("javascript:getpaynotify(\"A100\",'success')", TestUtil.lastUrl(web(dopay)));
        assertTrue(p.isFinishing());
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        screen(WXPayEntryActivity.class, "https://app.clinic.example/Member/wxpay").onResp(cancelled);
        // An errCode of -2 reports 'fail' and shows the cancel toast.
        assertEquals("javascript:getpaynotify(\"A100\",'fail')", TestUtil.lastUrl(web(dopay)));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // Other apps can start the pay screen too: an address off the site is not loaded.
        assertNull(TestUtil.lastUrl(web(screen(WXPayEntryActivity.class, "https://elsewhere.example.org/Member/wxpay"))));
    }

    @Test
    public void shareGoesToQqWhenInstalledWechatNeedsWechatAndResultToast() throws Exception {
        SimpleActivity a = screen(SimpleActivity.class, "https://app.example/Article/info/id/7");
        bridge(a).shareAction("内容", "7", "https://app.example/a/7", "qq", 1);
        // Lower-case "qq" already reaches the install check; with the package missing, only a
        // toast appears and nothing is launched.
        assertEquals("您尚未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        bridge(a).shareAction("内容", "7", "https://app.example/a/7", "QQ", 1);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getPackage());
        // The shared text is the content, a space, then the link.
        assertEquals("内容 https://app.example/a/7", send.getStringExtra(Intent.EXTRA_TEXT));

        // The seven-argument form adds a title and a picture path; its toast is waited for because
        // it appears later, not during the call.
        bridge(a).shareAction("标题", "内容", "7", "https://app.example/a/7", "wx", 1, "/data/pic/d7.jpg");
        TestUtil.waitFor(() -> "您尚未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        StringUtils.saveIntSharePerferences(app, "wechatAuthLogin", 1);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // With the flag at 1, a successful share response shows the share toast and finishes the
        // callback screen.
        wx.onResp(shared);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void downloadSavesPictureToGalleryOrSaysItFailed() throws Exception {
        SimpleActivity a = screen(SimpleActivity.class, "https://app.example/Article/info/id/7");
        bridge(a).download("http://server.example/x.png");
        // The toast count tells the saved case apart from the failed one.
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dazhongjiankang").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file lands in the public Pictures folder under the app's directory, and it
        // decodes at the 32-pixel width the server sent.
        assertEquals(32, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        bridge(a).download("http://server.example/missing.gif");
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** The system's PDF renderer is native code that Robolectric lacks: two pages of 100 x 150. */
    @Implements(PdfRenderer.class)
    public static class TwoPageRenderer {
        /**
         * Empty, so no native renderer is opened for the descriptor.
         */
        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) {
        }

        @Implementation
        protected int getPageCount() {
            return 2;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Builds a Page without running its constructor, and its calls go to RendererPage.
            return Shadow.newInstanceOf(PdfRenderer.Page.class);
        }

        @Implementation
        protected void close() {
        }
    }

    /**
     * Every page reports 100 x 150, and render draws nothing, so the app's bitmaps stay blank but
     * keep that size.
     */
    @Implements(PdfRenderer.Page.class)
    public static class RendererPage {
        @Implementation
        protected int getWidth() {
            return 100;
        }

        @Implementation
        protected int getHeight() {
            return 150;
        }

        @Implementation
        protected void render(Bitmap b, android.graphics.Rect r, android.graphics.Matrix m, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = {TwoPageRenderer.class, RendererPage.class})
    public void pdfReportIsDownloadedAndShownPageByPage() throws Exception {
        // The download is cached as report.pdf even though the URL ends in .png.
        PdfActivity pdf = screen(PdfActivity.class, "http://server.example/report.png");
        LinearLayout pages = (LinearLayout) field(pdf, "pages");
        TestUtil.waitFor(() -> pages.getChildCount() == 2);
        Bitmap first = ((android.graphics.drawable.BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // Each page bitmap keeps the 100 x 150 shape, so its height is 1.5 times its width; a
        // width of 400 gives 600.
        assertEquals(first.getWidth() * 3 / 2, first.getHeight());
        assertTrue(new File(pdf.getCacheDir(), "report.pdf").length() > 0);

        screen(PdfActivity.class, "http://server.example/none.pdf");
        // A PDF that cannot be downloaded ends in the load-failure toast.
        TestUtil.waitFor(() -> "报告加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
