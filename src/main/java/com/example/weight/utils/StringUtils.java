/*
 * Static helpers for a string emptiness test and for typed get and save access to one private
 * SharedPreferences file. A missing key makes each getter return a fixed default: "" for strings,
 * 0 for ints, false for booleans. Every save uses commit(), which writes synchronously before it
 * returns.
 */
package com.example.weight.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String checks and the app's shared preferences store (IXSARIO_DAZHONGJIANKANG).
 */
public class StringUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("IXSARIO_DAZHONGJIANKANG", Context.MODE_PRIVATE);
    }

    // null, blank, "null" or "NULL"
    public static boolean isEmpty(String string) {
        // Only the blank test trims; " null " does not count as empty, because the literal
        // comparisons use the untrimmed string.
        return string == null || string.trim().equals("") || string.equals("null") || string.equals("NULL");
    }

    public static String getStringSharedPreferences(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void saveStringSharePerferences(Context context, String strKey, String strValues) {
        // commit() blocks the calling thread until the value is written to disk.
        sp(context).edit().putString(strKey, strValues).commit();
    }

    public static int getIntSharedPreferences(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void saveIntSharePerferences(Context context, String strKey, int iValues) {
        sp(context).edit().putInt(strKey, iValues).commit();
    }

    public static boolean getBooleanSharedPreferences(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void saveBooleanSharePerferences(Context context, String strKey, boolean bValues) {
        sp(context).edit().putBoolean(strKey, bValues).commit();
    }

    // 登录会员ID
    public static String getMembreId(Context context) {
        // With no stored ID this returns the getter's default rather than null.
        return getStringSharedPreferences(context, "membreID");
    }
}
