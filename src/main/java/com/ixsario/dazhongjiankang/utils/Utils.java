/*
 * Static helpers shared across the app: debug logging, toasts, dialer, browser, chat and map
 * launching, string and boolean storage in one private SharedPreferences file, a network check,
 * URL-to-activity routing, and the timestamp, random-string and signature inputs for requests.
 * Every preference helper opens the same file, "IXSARIO_DAZHONGJIANKANG", so a value saved under a
 * key by one helper is read back only through the helper of the same type. Both startActivity
 * overloads route a URL by matching it against the tags in MyApplication.activityEntities and pass
 * the URL on as the "strUrl" extra.
 */
package com.ixsario.dazhongjiankang.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.entity.ActivityEntity;
import com.ixsario.dazhongjiankang.ui.MainTabActivity;
import com.ixsario.dazhongjiankang.ui.SimpleActivity;
import com.example.weight.utils.AppUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Random;

public class Utils {

    /**
     * Gates logCat; it is static and not final, so when it is set to false every logCat call does
     * nothing.
     */
    static boolean isLogCat = true;

    /**
     * Log
     *
     * @param strLogCat
     */
    public static void logCat(String strLogCat) {
        if (isLogCat)
            Log.d("ixsario", strLogCat);
    }


    /**
     * 打电话
     *
     * @param context
     * @param strNumber
     */
    public static void callPhoneWebView(Context context, String strNumber) {
        // No scheme is added here, so any "tel:" prefix must already be in strNumber; ACTION_DIAL
        // only opens the dialer with the number filled in.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strNumber));
        context.startActivity(intent);
    }

    /**
     * Toast
     *
     * @param context
     * @param strToast
     */
    public static void showToast(Context context, String strToast) {
        Toast.makeText(context, strToast, Toast.LENGTH_SHORT).show();
    }


    /**
     * Whether the string is null, blank or the literal "null"/"NULL"
     *
     * @param string
     * @return
     */
    public static boolean isEmpty(String string) {
        // Only the blank check trims, while the "null" check is exact and case-sensitive: " null "
        // and "Null" both return false, and "  " returns true.
        return (string == null || string.trim().equals("") || string.equals("null") || string.equals("NULL")) ? true
                : false;
    }


    /**
     * Reads a boolean from sharedPreferences (default false)
     *
     * @param context
     * @param key
     */
    public static boolean getBooleanSharedPreferences(Context context,
                                                      String key) {
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_DAZHONGJIANKANG",
                Context.MODE_PRIVATE);

        // A missing key and a stored false both return false, so callers cannot tell them apart.
        return sp.getBoolean(key, false);
    }

    /**
     * Saves a boolean to sharedPreferences
     *
     * @param context
     * @param strKey
     * @param bValues
     */
    public static void saveBooleanSharePerferences(Context context,
                                                   String strKey, boolean bValues) {
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_DAZHONGJIANKANG",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(strKey, bValues);
        // commit() writes to disk before returning, blocking the calling thread, and its boolean
        // result is dropped.
        editor.commit();
    }

    /**
     * Saves a string to sharedPreferences
     *
     * @param context
     * @param strKey
     * @param strValues
     */
    public static void saveStringSharePerferences(Context context,
                                                   String strKey, String strValues) {
        SharedPreferences sp = context.getSharedPreferences("IXSARIO_DAZHONGJIANKANG",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(strKey, strValues);
        editor.commit();
    }

    /**
     * Reads a string from sharedPreferences (default "")
     *
     * @param context
     * @param key
     * @return
     */
    public static String getStringSharedPreferences(Context context,
                                                    String key) {
        // A missing key returns "", which isEmpty treats as empty.
        return context.getSharedPreferences("IXSARIO_DAZHONGJIANKANG",
                Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Takes the user name after "?name=" in the URL and saves it
     *
     * @param context
     * @param url
     */
    public static void getUserName(Context context, String url) {

        try {
            if (!isEmpty(url)) {
                if (url.contains("?name=")) {
                    // Adding 6, the length of "?name=", to the index of its last occurrence keeps
                    // everything after it, trailing parameters included; "x?name=Li%20Si" saves
                    // "Li Si". A malformed escape makes URLDecoder throw, and the empty catch
                    // means nothing is saved.
                    Utils.logCat("username======>" + URLDecoder.decode(url.substring(url.lastIndexOf("?name=") + 6), "UTF-8"));
                    Utils.saveStringSharePerferences(context, "username", URLDecoder.decode(url.substring(url.lastIndexOf("?name=") + 6), "UTF-8"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Whether a WIFI or MOBILE network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean hasWifiCon = false;

        boolean hasMobileCon = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfos = cm.getAllNetworkInfo();
        // Only networks whose type name is WIFI or MOBILE count, so any other connected type alone
        // gives false.
        for (NetworkInfo net : netInfos) {
            String type = net.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                if (net.isConnected()) {
                    hasWifiCon = true;

                }
            }

            if (type.equalsIgnoreCase("MOBILE")) {
                if (net.isConnected()) {
                    hasMobileCon = true;
                }
            }
        }
        if(hasWifiCon || hasMobileCon) {
            return true;
        }
        return false;
    }

    /**
     * Opens a QQ chat with the uin found between "&uin=" and "&site"
     *
     * @param context
     * @param strUrl
     */
    public static void openQQ(Context context, String strUrl) {
        try {
            // The uin is the text between "&uin=" (plus 5, its length) and "&site";
            // "…&uin=12345&site=x" gives 12345. If either marker is missing or out of order,
            // substring throws and the empty catch leaves nothing opened, the same as when no app
            // handles the scheme.
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="
                            + strUrl.substring(strUrl.indexOf("&uin=") + 5,
                            strUrl.indexOf("&site")) + "&version=1"
                    )
            );
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the URL in the browser
     *
     * @param context
     * @param strUrl
     */
    public static void openLiuLanQi(Context context, String strUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(strUrl);
        intent.setData(content_url);
        // No catch here, so an ActivityNotFoundException reaches the caller when nothing can view
        // the URL.
        context.startActivity(intent);
    }

    /**
     * Opens the activity registered for the URL, or SimpleActivity
     *
     * @param context
     * @param url
     */
    public static void startActivity(Context context, String url) {
        try {
            // The member index URL is compared exactly, so any query or case difference skips this
            // branch. Only the exact match opens MainTabActivity with extra type 3 instead of a
            // page.
            if (!url.equals("https://app.health.example/Member/index")) {
                // The first entity whose tag appears anywhere in the URL, ignoring case, wins, so
                // list order settles URLs that match more than one tag.
                for (ActivityEntity activityEntity : MyApplication.activityEntities) {
                    if (url.toUpperCase().contains(activityEntity.strTag.toUpperCase())) {
                        context.startActivity(new Intent(context, activityEntity.aClass).putExtra("strUrl", url));
                        return;
                    }

                }
                // No tag matched, so the URL opens in the generic SimpleActivity.
                context.startActivity(new Intent(context, SimpleActivity.class).putExtra("strUrl", url));
            } else {
                context.startActivity(new Intent(context, MainTabActivity.class).putExtra("type",3));
            }


        } catch (Exception e) {
            // Any failure, including a null url throwing at equals, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Opens the activity registered for the URL, or SimpleActivity, with NEW_TASK | CLEAR_TOP | SINGLE_TOP
     *
     * @param context
     * @param url
     */
    public static void startActivity(Context context, String url, boolean newTask) {
        // Unlike the two-argument version, this one has no member-index case and always adds the
        // task flags.
        try {
            for (ActivityEntity activityEntity : MyApplication.activityEntities) {
                if (url.toUpperCase().contains(activityEntity.strTag.toUpperCase())) {
                    Intent i = new Intent(context, activityEntity.aClass);
                    i.putExtra("strUrl", url);
                    // NEW_TASK lets a non-Activity context start it; CLEAR_TOP with SINGLE_TOP
                    // reuses an existing instance, which receives onNewIntent, instead of stacking
                    // a new one.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(i);
                    return;
                }
            }
            Intent i = new Intent(context, SimpleActivity.class);
            i.putExtra("strUrl", url);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前时间戳
     *
     *
     * @return
     */
    public static String getTimestamp() {
        // Whole seconds, truncated: 12345678 ms gives "12345".
        long time = System.currentTimeMillis() / 1000L;
        return String.valueOf(time);
    }

    /**
     * 获得指定数字的随机字符串
     *
     * @param length
     *
     * @return
     */
    public static String getRandomString(int length) {

        String base = "abcdefghijklmnopqrstuvwxyz0123456789";

        Random random = new Random();

        StringBuffer sb = new StringBuffer();

        // Each character is drawn independently from the 36 in base; a length of 0 or less returns
        // "".
        for (int i = 0; i < length; i++) {

            int number = random.nextInt(base.length());

            sb.append(base.charAt(number));

        }

        return sb.toString();

    }


    /**
     * Every backslash is removed before hashing, so the escaped JSON "a\/b" is signed as "a/b".
     */
    public static String buildSign(String jsonStr) {
        return MD5Utils.MD5(jsonStr.contains("\\")?jsonStr.replace("\\", ""):jsonStr);
    }


    /**
     * If AppUtils finds the map package installed, opens driving directions to lat,lng through an
     * intent: URI; otherwise shows a toast and opens the package's store page.
     */
    public static void openBaiDuMap(Context context, String lat, String lng, String address) {
        //判断是否已经存在
        if (AppUtils.isAvilible(context, "com.baidu.BaiduMap")) {
            try {
                // Only the address is URI-encoded, so characters such as "|" or "&" in it cannot
                // break the query; lat and lng go in as given. A URISyntaxException is swallowed
                // and nothing opens.
                Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(address) + "&mode=driving&region=北京&src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);
            } catch (URISyntaxException e) {

            }
        } else {
            //如果没有安装
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Not caught, so a device without a store app throws ActivityNotFoundException to the
            // caller.
            context.startActivity(intent);
        }
    }
}
