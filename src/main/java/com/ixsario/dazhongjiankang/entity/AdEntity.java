/*
 * Plain holder for one advert: type, title, thumbnail and link strings.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 广告
 */
public class AdEntity {
    public String type;
    public String title;
    public String thumb;
    public String links;
}
