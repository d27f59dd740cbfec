/*
 * Holds a maximum count and a type string for an image upload, both set through the constructor.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 上传图片的参数
 */
public class LoadImageEntity {
    public int maxNum;
    public String type;

    public LoadImageEntity(int maxNum, String type) {
        this.maxNum = maxNum;
        this.type = type;
    }
}
