/*
 * Holds the payment parameters that WXPay.myWxPay copies field by field into a PayReq.
 */
package com.ixsario.dazhongjiankang.wxapi;

/**
 * 微信支付
 */
public class WxPayEntity {

    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

}
