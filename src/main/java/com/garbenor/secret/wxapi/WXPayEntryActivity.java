package com.garbenor.secret.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garbenor.secret.bean.OrderPayBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import app.base.EventMessage;

/**
 * 微信支付: to() hands the order to WeChat, and WeChat sends the result back to this screen.
 * Only a result WeChat reports as paid posts event 11000, on which the pay screens fetch the
 * user again; the server's answer decides what was bought.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The app id of the last order handed to WeChat; the order carries it.
     */
    private static String appId;
    private IWXAPI api;

    public static void to(Context context, int type, OrderPayBean data) {
        appId = data.appid;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, data.appid);
        wxApi.registerApp(data.appid);
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.packageValue = data.packageValue;
        req.sign = data.sign;
        req.extData = String.valueOf(type);
        // sendReq answers false when WeChat is missing or cannot pay; then nothing is paid.
        if (!wxApi.sendReq(req)) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        // An intent that is not WeChat's answer carries no result.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new EventMessage(11000));
            } else {
                Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
