/*
 * Runs the app inside Robolectric against a local PortalServer and prints what each screen shows.
 * The output covers what the splash screen asked for, the activity it moves on to, the tab labels,
 * the home indicator labels and every row of the home feed. The server starts before any activity
 * and is stopped in finally even when a step fails.
 */
package com.ixsario.dazhongjiankang;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixsario.dazhongjiankang.ui.MainTabActivity;
import com.ixsario.dazhongjiankang.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric, its host here, against the portal's stand-in, from the
 * launcher screen through to the main tabs and the home feed, and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class AppStart {

    @Test
    public void run() throws Exception {
        // Started first so the splash screen's requests have something to answer them.
        PortalServer server = PortalServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("== SplashActivity, asking for " + TestUtil.started(splash));
            // A one-slot array, because a lambda can only assign into an element of an effectively
            // final local.
            Intent[] next = new Intent[1];
            // Waits until the splash screen has started another activity and keeps that intent.
            TestUtil.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            System.out.println("== " + next[0].getComponent().getShortClassName());
            // The tabs are built from the splash screen's own intent, so any extras it set take
            // effect.
            MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
            // The first fragment is taken as the home tab, and the first RecyclerView inside it as
            // the feed.
            Fragment home = tabs.getSupportFragmentManager().getFragments().get(0);
            RecyclerView feed = ListsTest.firstList(home);
            // The labels come from the parent of the mIndex view, so every sibling tab is printed,
            // not only mIndex.
            System.out.println("Tabs: " + ListsTest.texts((android.view.View) tabs.findViewById(R.id.mIndex).getParent()));
            System.out.println("Home: " + ListsTest.texts(home.getView().findViewById(R.id.magic_indicator)));
            // Rows are counted through the adapter, so every item is printed.
            for (int i = 0; i < feed.getAdapter().getItemCount(); i++)
                System.out.println("  row " + i + ": " + ListsTest.texts(ListsTest.row(feed, i)));
        } finally {
            server.stop();
        }
    }
}
