/*
 * Pairs a URL tag string with the activity class it opens; MyApplication builds its routing table
 * from these.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 网址标识与界面
 */
public class ActivityEntity {
    public String strTag;
    public Class<?> aClass;

    public ActivityEntity(String strTag, Class<?> aClass) {
        this.strTag = strTag;
        this.aClass = aClass;
    }
}
