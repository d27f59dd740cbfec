/*
 * Holder for one doctor record; every field is a string except iscollect, which is an int.
 */
package com.ixsario.dazhongjiankang.entity;

/**
 * 医生
 */
public class DoctorEntity {
    public String id;
    public String avatar;
    public String nickname;
    public String fss;
    public String hds;
    public String hosp;
    public String ks;
    public String zw;
    public String grjs;
    public String istiwen;
    public String isdoc;
    public int iscollect;
}
