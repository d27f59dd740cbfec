/*
 * Sends a WeChat user-info authorization request through MyApplication.api. WeChat echoes state
 * back in its response, so the reply can be matched to this request.
 */
package com.ixsario.dazhongjiankang.wxapi;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信 登录
 */
public class WxUtils {

    public static void loginWeiXin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dazhongjiankang_wx_login";
        MyApplication.api.sendReq(req);
    }
}
