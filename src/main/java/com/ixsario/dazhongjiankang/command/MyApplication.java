/*
 * Holds process-wide setup and shared static state. onCreate stores the instance, initialises the
 * xUtils helper, creates and registers the WeChat API object, initialises JPush, and builds a
 * table that maps URL tags to activity classes. Other code reaches that table, the order number
 * and the login-origin flag through public static fields. Activities register themselves in a
 * private list through addActivity, so that AppExit can finish them all at once. getInstance
 * returns null until onCreate has run.
 */
package com.ixsario.dazhongjiankang.command;

import android.app.Activity;
import android.app.Application;

import com.ixsario.dazhongjiankang.entity.ActivityEntity;
import com.ixsario.dazhongjiankang.ui.AboutActivity;
import com.ixsario.dazhongjiankang.ui.AgreActivity;
import com.ixsario.dazhongjiankang.ui.ApplyAuthFirActivity;
import com.ixsario.dazhongjiankang.ui.ArticleDetailActivity;
import com.ixsario.dazhongjiankang.ui.ArticleInfoDynaActivity;
import com.ixsario.dazhongjiankang.ui.BindPhoneActivity;
import com.ixsario.dazhongjiankang.ui.CommentActivity;
import com.ixsario.dazhongjiankang.ui.FaBuActivity;
import com.ixsario.dazhongjiankang.ui.FollDoctorActivity;
import com.ixsario.dazhongjiankang.ui.HelpActivity;
import com.ixsario.dazhongjiankang.ui.HelpListActivity;
import com.ixsario.dazhongjiankang.ui.LoginActivity;
import com.ixsario.dazhongjiankang.ui.MemberActivity;
import com.ixsario.dazhongjiankang.ui.MemberCollActivity;
import com.ixsario.dazhongjiankang.ui.MemberInfoActivity;
import com.ixsario.dazhongjiankang.ui.MessageActivity;
import com.ixsario.dazhongjiankang.ui.MessageDetailActivity;
import com.ixsario.dazhongjiankang.ui.MyCoinActivity;
import com.ixsario.dazhongjiankang.ui.MyQuestionListActivity;
import com.ixsario.dazhongjiankang.ui.OpenZiXunActivity;
import com.ixsario.dazhongjiankang.ui.ReportdetailActivity;
import com.ixsario.dazhongjiankang.ui.SearchActivity;
import com.ixsario.dazhongjiankang.ui.UpRadioActivity;
import com.ixsario.dazhongjiankang.ui.UpreportActivity;
import com.ixsario.dazhongjiankang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

    /**
     * The same ID is used both to create and to register the API, so the two calls depend on this
     * single constant.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Assigned once in onCreate; null before that.
     */
    public static IWXAPI api;
    /**
     * Starts null; this class never assigns it.
     */
    public static String ordersn;
    /**
     * 从个人中心打开的登录页
     */
    public static boolean isUserCenter = false;
    /**
     * Public and mutable; initActivityEntities empties and refills this same list object.
     */
    public static List<ActivityEntity> activityEntities = new ArrayList<>();
    /**
     * Keeps a strong reference to every added activity until AppExit clears the list.
     */
    private static List<Activity> activities = new ArrayList<>();
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // instance is set first, so getInstance already returns this object while the later
        // initialisers run.
        x.Ext.init(this);
        // The third argument turns on the SDK's app-signature check.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        JPushInterface.init(this);
        initActivityEntities();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 网址对应的界面，第一个包含的标识生效（不区分大小写）。
     * 这些路径是本表自己的约定：代码里出现过的页面路径照用，其余界面用以界面命名的路径；
     * dopay、changecity、allabellist 页面留在 SimpleActivity。
     */
    private void initActivityEntities() {
        // Clearing first means a repeated call rebuilds the table instead of appending a second
        // copy of every entry.
        activityEntities.clear();
        activityEntities.add(new ActivityEntity("Index/login", LoginActivity.class));
        activityEntities.add(new ActivityEntity("Index/search", SearchActivity.class));
        activityEntities.add(new ActivityEntity("member/myquestionlist", MyQuestionListActivity.class));
        activityEntities.add(new ActivityEntity("Article/infoDyna", ArticleInfoDynaActivity.class));
        activityEntities.add(new ActivityEntity("Article/info/id", ArticleDetailActivity.class));
        activityEntities.add(new ActivityEntity("Doctor/index/id", FollDoctorActivity.class));
        activityEntities.add(new ActivityEntity("Doctor/doquestion", UpreportActivity.class));
        activityEntities.add(new ActivityEntity("a=doingquestion", UpRadioActivity.class));
        // Two different tags lead to the same MemberActivity class.
        activityEntities.add(new ActivityEntity("/INDEX/MNOLOGIN", MemberActivity.class));
        activityEntities.add(new ActivityEntity("/INDEX/DNOLOGIN", MemberActivity.class));
        activityEntities.add(new ActivityEntity("Index/about", AboutActivity.class));
        activityEntities.add(new ActivityEntity("Index/agre", AgreActivity.class));
        activityEntities.add(new ActivityEntity("Member/applyauth", ApplyAuthFirActivity.class));
        activityEntities.add(new ActivityEntity("Member/bindphone", BindPhoneActivity.class));
        activityEntities.add(new ActivityEntity("Article/comment", CommentActivity.class));
        activityEntities.add(new ActivityEntity("Member/fabu", FaBuActivity.class));
        activityEntities.add(new ActivityEntity("Index/helplist", HelpListActivity.class));
        // The trailing slash keeps this tag from matching help-list URLs: "Index/helplist"
        // contains "Index/help" but not "Index/help/".
        activityEntities.add(new ActivityEntity("Index/help/", HelpActivity.class));
        activityEntities.add(new ActivityEntity("Member/collect", MemberCollActivity.class));
        activityEntities.add(new ActivityEntity("Member/memberinfo", MemberInfoActivity.class));
        activityEntities.add(new ActivityEntity("Message/detail", MessageDetailActivity.class));
        activityEntities.add(new ActivityEntity("Message/index", MessageActivity.class));
        activityEntities.add(new ActivityEntity("Member/mycoin", MyCoinActivity.class));
        activityEntities.add(new ActivityEntity("Member/openzixun", OpenZiXunActivity.class));
        activityEntities.add(new ActivityEntity("Report/detail", ReportdetailActivity.class));
        activityEntities.add(new ActivityEntity("Member/wxpay", WXPayEntryActivity.class));
    }

    /**
     * An activity added twice is stored once, because contains relies on equals, which for
     * activities is identity.
     */
    public static void addActivity(Activity activity) {
        if (!activities.contains(activity))
            activities.add(activity);
    }

    /**
     * 关闭所有界面
     */
    public static void AppExit() {
        // Activities that are already finishing are skipped, so finish is not called on them a
        // second time.
        for (Activity activity : activities) {
            if (!activity.isFinishing())
                activity.finish();
        }
        // The list is cleared after the loop rather than during it, because removing entries while
        // iterating would throw ConcurrentModificationException.
        activities.clear();
    }
}
