/*
 * Receives WeChat SDK callbacks by passing each launching intent to
 * MyApplication.api.handleIntent. In onResp, the int preference "wechatAuthLogin" equal to 1 marks
 * the result as a share, and any other value marks it as an auth login. A successful login chains
 * two requests through one HttpClientPost: tag 0 trades the code for access_token and openid, and
 * its success starts tag 1, whose user info is parsed into WxUserInfoEntity and posted on EventBus
 * under "WECHAT_LOGIN". Each response branch, the error callback and every failure in
 * successCallback call finish().
 */
package com.ixsario.dazhongjiankang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixsario.dazhongjiankang.command.MyApplication;
import com.ixsario.dazhongjiankang.utils.HttpClientPost;
import com.ixsario.dazhongjiankang.utils.UtilJSONHelper;
import com.example.weight.utils.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.http.RequestParams;

/**
 * 微信 结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, HttpClientPost.HttpUtilHelperCallback {

    /**
     * Created lazily and reused for both requests, with this activity as the callback that gets
     * the tag back.
     */
    private HttpClientPost httpClientPost;
    private String strCode;

    private void handleIntent(Intent intent) {
        MyApplication.api.handleIntent(intent, this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent when the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 1 means the result belongs to a share, so the same error codes get share
                // wording.
                if (StringUtils.getIntSharedPreferences(this, "wechatAuthLogin") == 1) {
                    Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权登录失败！！", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (StringUtils.getIntSharedPreferences(this, "wechatAuthLogin") == 1) {
                    Toast.makeText(this, "取消分享！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "取消授权！", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (StringUtils.getIntSharedPreferences(this, "wechatAuthLogin") == 1) {
                    Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // In the login branch the response is read as SendAuth.Resp for its one-time
                    // code; the activity stays open until the request chain ends.
                    strCode = ((SendAuth.Resp) baseResp).code;
                    getToken(strCode);
                }
                break;
            default:
                finish();
                break;
        }
    }

    private void getToken(String strCode) {
        if (httpClientPost == null) {
            httpClientPost = new HttpClientPost(this, this);
        }
        // Tag 0 tells successCallback this is the token exchange step.
        httpClientPost.xutilsPost(0, new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token"
                + "?appid=" + "YOUR_WECHAT_APP_ID"
                + "&secret=" + "YOUR_WECHAT_APP_SECRET"
                + "&code=" + strCode
                + "&grant_type=authorization_code"));
    }

    private void getUserInfo(String access_token, String openid) {
        if (httpClientPost == null) {
            httpClientPost = new HttpClientPost(this, this);
        }
        // Tag 1 is the final step of the chain.
        httpClientPost.xutilsPost(1, new RequestParams("https://api.weixin.qq.com/sns/userinfo"
                + "?access_token=" + access_token
                + "&openid=" + openid));
    }

    @Override
    public void successCallback(int tag, String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A body with "success": false is treated as failure for either tag, showing its
            // message.
            if (object.has("success") && !object.getBoolean("success")) {
                showToast(object.getString("message"));
                finish();
            } else {
                switch (tag) {
                    case 0:
                        // A reply missing access_token or openid throws here and ends in the
                        // generic error toast.
                        getUserInfo(object.getString("access_token"), object.getString("openid"));
                        break;
                    case 1:
                        // A WeChat error body is turned into an exception so it takes the same
                        // catch path as a parse failure.
                        if (object.has("errcode"))
                            throw new JSONException(object.getString("errmsg"));
                        WxUserInfoEntity wxUserInfoEntity = UtilJSONHelper.getSingleBean(result, WxUserInfoEntity.class);
                        // Subscribers registered for the "WECHAT_LOGIN" tag get the parsed user
                        // info.
                        EventBus.getDefault().post(wxUserInfoEntity, "WECHAT_LOGIN");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            showToast("微信授权出错咯");
            finish();
        }
    }

    @Override
    public void errorCallback(String strError, int tag) {

        try {
            showToast(strError);
        } catch (Exception e) {
        } finally {
            // finally closes the activity even if showing the toast throws.
            finish();
        }
    }


}
