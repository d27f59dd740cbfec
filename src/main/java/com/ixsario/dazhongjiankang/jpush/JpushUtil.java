/*
 * Sets or deletes the JPush alias, tagging each call with a fresh sequence number taken from one
 * static counter.
 */
package com.ixsario.dazhongjiankang.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名
 */
public class JpushUtil {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    private static int sequence = 1;

    /**
     * @param action        2 设置别名，3 删除别名
     * @param isAliasAction 是否别名操作
     */
    public static void setJpush(Context context, int action, boolean isAliasAction, String alias) {
        // Non-alias calls return at once, and any action other than 2 or 3 does nothing.
        if (!isAliasAction)
            return;
        if (action == ACTION_SET) {
            // Post-increment makes the first call use 1 and the next use 2.
            JPushInterface.setAlias(context, sequence++, alias);
        } else if (action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence++);
        }
    }
}
