/*
 * Holds the WeChat user info that WXEntryActivity parses from the tag 1 reply and posts under
 * "WECHAT_LOGIN".
 */
package com.ixsario.dazhongjiankang.wxapi;

/**
 * 微信 用户信息
 */
public class WxUserInfoEntity {

    public String city;
    public String country;
    public String headimgurl;
    public String language;
    public String nickname;
    public String openid;
    public String province;
    public int sex;
    public String unionid;
}
