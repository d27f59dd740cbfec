/*
 * Builds a PayReq from a WxPayEntity and sends it through the shared MyApplication.api when the
 * installed WeChat supports payment, and shows a toast otherwise; the result comes back through
 * WXPayEntryActivity.onResp.
 */
package com.ixsario.dazhongjiankang.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXPay {

    /**
     * 微信 支付
     *
     * @param wxPayEntity
     */
    public void myWxPay(Context context, WxPayEntity wxPayEntity) {
        if (isWxPay()) {
            PayReq req = new PayReq();
            req.appId = wxPayEntity.appid;
            req.partnerId = wxPayEntity.partnerid;
            req.prepayId = wxPayEntity.prepayid;

            req.nonceStr = wxPayEntity.noncestr;
            req.timeStamp = wxPayEntity.timestamp;
            // Only packageValue and extData are set here; every other field is copied unchanged
            // from the entity.
            req.packageValue = "Sign=WXPay";
            req.sign = wxPayEntity.sign;
            req.extData = "app data"; // optional

            MyApplication.api.sendReq(req);
        } else {
            Toast.makeText(context, "您的微信版本过低或未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isWxPay(){
        // A false result covers both a missing app and one too old, which is why one toast covers
        // both.
        return MyApplication.api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

}
