/*
 * Robolectric tests for the widget library and shared helpers. They cover the reference-counted
 * LoadingDialog, the evenly split MoveTitleBarView, the scrolling TitleLayout and the AlertView
 * action sheet. They also cover the preference, empty-string, density, installed-package and
 * folder helpers. Each test runs on a fresh Activity built after TestUtil.resetBus. Views are
 * sized by hand with layout() because no window lays them out. Selection is checked through the
 * text colour of each title's first child.
 */
package com.example.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.weight.alertview.AlertView;
import com.example.weight.alertview.OnItemClickListener;
import com.example.weight.loadimage.LoadingDialog;
import com.example.weight.movetitlebar.MoveTitleBarView;
import com.example.weight.movetitlebar.OnMoveTitleBarClickListener;
import com.example.weight.movetitlebar.TitleLayout;
import com.example.weight.utils.AppUtils;
import com.example.weight.utils.FileUtils;
import com.example.weight.utils.StringUtils;
import com.ixsario.dazhongjiankang.TestUtil;
import com.ixsario.dazhongjiankang.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * ARGB text colours of a title when selected and when not: opaque red and opaque black.
     */
    private static final int CHECKED = 0xFFFF0000, UNCHECKED = 0xFF000000;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetBus();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measuring with EXACTLY specs and laying out at the origin gives real widths without a
     * window. For example, 300 px split over three weight-1 titles yields 100 px each.
     */
    private static void layout(View v, int w, int h) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static int color(View title) {
        // Assumes each title is a LinearLayout whose first child is its TextView.
        return ((TextView) ((LinearLayout) title).getChildAt(0)).getCurrentTextColor();
    }

    private static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a click cannot land on the wrong item if a label
        // appears twice.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    @Test
    public void loadingDialogCountsNestedShows() {
        LoadingDialog d = LoadingDialog.createDialog(activity);
        d.show();
        d.show();
        // Two shows still display a single dialog, because show counts callers instead of opening
        // a second window.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        d.dismiss();
        // One dismiss per show: the dialog closes only when the last caller dismisses.
        assertTrue("closed while one caller still loads", d.isShowing());
        d.dismiss();
        assertFalse(d.isShowing());

        d.show();
        d.show();
        d.show();
        // allDismiss closes the dialog even though three callers are still counted.
        d.allDismiss();
        assertFalse(d.isShowing());
        // after allDismiss the count starts again from nothing
        d.show();
        d.show();
        d.dismiss();
        // Had allDismiss left the count at -1, the two shows would bring it to 1 and the dismiss
        // to 0, closing the dialog. Staying open proves the count was reset to zero.
        assertTrue("count left below zero by allDismiss", d.isShowing());
    }

    @Test
    public void moveTitleBarSplitsEvenlyAndClickSelects() {
        MoveTitleBarView bar = new MoveTitleBarView(activity, Robolectric.buildAttributeSet().build());
        bar.addTitles(new String[]{"全部", "关注", "推荐"});
        // The bar is 300 px wide, so three weight-1 titles must come out at exactly 100 px each.
        layout(bar, 300, 40);
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getChildAt(i).getLayoutParams();
            assertEquals(1f, lp.weight, 0f);
            assertEquals(100, bar.getChildAt(i).getWidth());
        }
        // The first title starts selected before any click.
        assertEquals(CHECKED, color(bar.getChildAt(0)));

        final List<Integer> clicks = new ArrayList<>();
        bar.setListener(new OnMoveTitleBarClickListener() {
            public void onMoveTitleBarClick(int position) {
                clicks.add(position);
            }
        });
        // A click reports its index once, and the selected colour moves from title 0 to title 2.
        bar.getChildAt(2).performClick();
        assertEquals(java.util.Collections.singletonList(2), clicks);
        assertEquals(CHECKED, color(bar.getChildAt(2)));
        assertEquals(UNCHECKED, color(bar.getChildAt(0)));
    }

    @Test
    public void titleLayoutScrollsShowsRenamesAndClears() {
        TitleLayout tl = new TitleLayout(activity, null);
        tl.addTitles(new String[]{"推荐", "健康资讯", "养生", "母婴", "中医"});
        // The layout is only 20 px wide, far narrower than five titles, so selecting one must
        // scroll the strip.
        layout(tl, 20, 40);
        LinearLayout strip = (LinearLayout) tl.getChildAt(0);
        assertEquals(5, strip.getChildCount());

        tl.setCurrentTitle(2);
        // Selecting title 2 scrolls by the widths of titles 0 and 1, which puts title 2 at the
        // left edge. The check for a positive width keeps the equality from passing when nothing
        // was measured.
        int expected = strip.getChildAt(0).getWidth() + strip.getChildAt(1).getWidth();
        assertTrue(expected > 0);
        assertEquals(expected, tl.getScrollX());
        assertEquals(CHECKED, color(strip.getChildAt(2)));
        assertEquals(UNCHECKED, color(strip.getChildAt(0)));

        // Titles up to and including index 1 stay VISIBLE, and later ones become GONE rather than
        // INVISIBLE.
        tl.setCurrentTitleVisible(1);
        for (int i = 0; i < 5; i++) {
            assertEquals("title " + i, i <= 1 ? View.VISIBLE : View.GONE, strip.getChildAt(i).getVisibility());
        }

        tl.setCurrentTitleMsg(1, "北京");
        // Renaming changes only that title's text, read from its first child.
        assertEquals("北京", ((TextView) ((LinearLayout) strip.getChildAt(1)).getChildAt(0)).getText().toString());

        tl.removeTitlesAll();
        assertEquals(0, strip.getChildCount());
        // Selecting on an empty strip must not throw; no assertion follows because surviving the
        // call is the check.
        tl.setCurrentTitle(0);
    }

    @Test
    public void actionSheetGivesIndexOrMinusOne() {
        final List<Integer> picks = new ArrayList<>();
        OnItemClickListener l = new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                picks.add(position);
            }
        };
        new AlertView(null, null, "取消", null, new String[]{"从相册中选择", "拍照"}, activity,
                AlertView.Style.ActionSheet, l).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        byText(sheet.getWindow().getDecorView(), "拍照").performClick();
        assertFalse(sheet.isShowing());

        new AlertView(null, null, "取消", null, new String[]{"从相册中选择", "拍照"}, activity,
                AlertView.Style.ActionSheet, l).show();
        sheet = ShadowDialog.getLatestDialog();
        // Tapping cancel reports -1. Both taps also dismiss the sheet, which the isShowing checks
        // confirm.
        byText(sheet.getWindow().getDecorView(), "取消").performClick();
        assertFalse(sheet.isShowing());
        assertEquals(java.util.Arrays.asList(1, -1), picks);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void utilsShareOneStoreAndHelpersWork() {
        // Each value is written through one helper class and read through the other, proving that
        // StringUtils and Utils share one preferences store.
        StringUtils.saveStringSharePerferences(activity, "strCity", "杭州");
        assertEquals("杭州", Utils.getStringSharedPreferences(activity, "strCity"));
        Utils.saveStringSharePerferences(activity, "membreID", "42");
        assertEquals("42", StringUtils.getMembreId(activity));
        // An unset boolean reads as false.
        assertFalse(StringUtils.getBooleanSharedPreferences(activity, "IS_FIRST"));
        Utils.saveBooleanSharePerferences(activity, "IS_FIRST", true);
        assertTrue(StringUtils.getBooleanSharedPreferences(activity, "IS_FIRST"));

        // isEmpty treats null, blank text and the text null in either case as empty, but treats
        // "0" as a real value.
        for (String s : new String[]{null, "", "   ", "null", "NULL"}) {
            assertTrue(s, StringUtils.isEmpty(s));
        }
        assertFalse(StringUtils.isEmpty("0"));

        assertEquals(23, AppUtils.dip2px(activity, 15)); // 22.5 at density 1.5 rounds up

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Only the package registered with the shadow PackageManager counts as installed, so QQ
        // reads as absent.
        shadowOf(activity.getPackageManager()).installPackage(wx);
        assertTrue(AppUtils.isAvilible(activity, "com.tencent.mm"));
        assertFalse(AppUtils.isAvilible(activity, "com.tencent.mobileqq"));

        // getFilePath is expected to create the folder as well as build its path.
        File dir = new File(FileUtils.getFilePath(activity, "/com.ixsario.dazhongjiankang/image/"));
        assertTrue(dir.isDirectory());
        assertEquals("image", dir.getName());
    }
}
