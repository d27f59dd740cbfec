/*
 * Shares a web page to WeChat through the SDK handle MyApplication.api, or shares plain text
 * through an intent to the QQ app. Each path first checks that the target app is installed and
 * shows a toast and stops if it is not. WeChat messages carry a title, a description, the page URL
 * and an optional thumbnail. Both QQ entry points send the same text intent.
 */
package com.ixsario.dazhongjiankang.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.example.weight.utils.AppUtils;
import com.example.weight.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享：微信好友/朋友圈、QQ/QQ空间
 */
public class ShareUtil {

    public static void wechatShare(int scene, Context context, String title, String content, String url) {
        // Same as the full form with no thumbnail.
        wechatShare(scene, context, title, content, url, null);
    }

    //scene 0 好友，1 朋友圈
    public static void wechatShare(int scene, Context context, String title, String content, String url, String imagePath) {
        // Nothing is sent and no preference is written when WeChat is missing.
        if (!MyApplication.api.isWXAppInstalled()) {
            Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Writes 1 under the wechatAuthLogin preference on every share that passes the install
        // check.
        StringUtils.saveIntSharePerferences(context, "wechatAuthLogin", 1);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // decodeFile gives null for a missing or unreadable file, and the message then goes
        // without a thumbnail.
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // The longer side is scaled to 120 px keeping proportions, e.g. 600x400 becomes
            // 120x80. Math.max(1, ...) keeps a very thin image, such as 2000x5, from reaching a
            // zero height.
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 120 / max), Math.max(1, bitmap.getHeight() * 120 / max), true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-based transaction string lets each request be told apart when its response
        // returns.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // 0 picks a chat, and any other value picks the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MyApplication.api.sendReq(req);
    }

    public static void qqShare(String title, String content, String url, String imageUrl) {
        sendToQQ(title, content, url);
    }

    //QQ空间也交给QQ客户端（其分享页可选QQ空间）
    public static void qqZoneShare(String title, String content, String url, String imageUrl) {
        sendToQQ(title, content, url);
    }

    private static void sendToQQ(String title, String content, String url) {
        // Uses the application context, which is why the intent below needs
        // FLAG_ACTIVITY_NEW_TASK: an activity started from outside an activity must begin a new
        // task.
        Context context = MyApplication.getInstance();
        if (!AppUtils.isAvilible(context, "com.tencent.mobileqq")) {
            Toast.makeText(context, "您尚未安装QQ", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // QQ gets the title as the subject, and the content and URL joined by one space as the
        // text.
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        // setPackage sends the share straight to QQ instead of showing the system chooser.
        intent.setPackage("com.tencent.mobileqq");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
