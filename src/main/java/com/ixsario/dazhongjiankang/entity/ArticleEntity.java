/*
 * Plain holder for one article list item, with every field kept as a string.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 文章
 */
public class ArticleEntity {
    public String type;
    public String aid;
    public String title;
    public String labname;
    public String nickname;
    public String pls;
    public String thumb;
}
