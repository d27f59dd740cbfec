/*
 * Holds one id and name pair, both set through the constructor.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 标签
 */
public class LeableEntity {
    public String id;
    public String name;

    public LeableEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
