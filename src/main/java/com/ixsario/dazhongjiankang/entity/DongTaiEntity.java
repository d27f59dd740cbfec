/*
 * Holder for one feed item; dzs, iscollect and iszan are ints and every other field is a string.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 动态
 */
public class DongTaiEntity {
    public String type;
    public String id;
    public String aid;
    public String avatar;
    public String nickname;
    public String zw;
    public String title;
    public String thumb;
    public String pls;
    public String fxs;
    public int dzs;
    public int iscollect;
    public int iszan;
}
