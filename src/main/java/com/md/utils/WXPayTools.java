package com.md.utils;

import android.app.Activity;

import com.md.model.Comment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat pay: the server's answer carries the pay parameters as JSON text in data; they are sent to
 * the WeChat app as a PayReq. The result comes back to the WeChat callback activity, not here.
 */
public class WXPayTools {
    private static WXPayTools instance;

    public static synchronized WXPayTools getInstance() {
        if (instance == null) {
            instance = new WXPayTools();
        }
        return instance;
    }

    public void WeixinPay(Activity context, Comment data) {
        try {
            JSONObject json = new JSONObject(data.getData());
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
