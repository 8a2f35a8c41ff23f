/*
 * Runs a WeChat Pay payment and also offers a static helper that opens WeChat customer-service
 * chat. doPay registers the SDK with the app id from the pay info, sends a PayReq and subscribes
 * this object to the default EventBus. The result comes back as a WxPayEvent carrying an intent;
 * payResultDispose unsubscribes and passes the intent to the API, which calls onResp, where the
 * error code becomes a PayResult for notifyResult.
 */
package com.landanix.findsource.pay.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.landanix.findsource.R;
import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayInfo;
import com.landanix.findsource.pay.model.PayOrder;
import com.landanix.findsource.pay.model.PayResult;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.eventbus.WxPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 微信支付
 */
public class WxPayAction extends ZPayAction implements IWXAPIEventHandler {

    /**
     * Set in doPay and used again in payResultDispose to decode the result intent.
     */
    private IWXAPI api;
    private PayInfo payInfo;

    public WxPayAction(Activity activity, PayEnum.PayType pType, PayOrder pOrder, PayResultCallBack pCallBack) {
        super(activity,pType,pOrder,pCallBack);
    }

    public static void openCustomerService(Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID");
        // Below this supported-API level no request is sent; a toast asks the user to update
        // WeChat instead.
        if(api.getWXAppSupportAPI() >= 671090490){
            WXOpenCustomerServiceChat.Req req =  new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            api.sendReq(req);
        } else {
            ToastUtil.showTextAsync(context,"您当前安装微信版本不支持，请更新您的微信到最新版本");
        }
    }

    @Override
    public void doPay(PayInfo pPayInfo) {
        this.payInfo = pPayInfo;
        if(pPayInfo != null) {
            // A new API object is made for each payment and registered with the id from the pay
            // info, not the fixed id used for customer service.
            api = WXAPIFactory.createWXAPI(activity,null);
            api.registerApp(pPayInfo.getAppId());
            if(api.isWXAppInstalled()) {
                PayReq payReq = buildPayReq(pPayInfo);
                api.sendReq(payReq);
                // Subscription comes only after the request is sent; without WeChat installed,
                // only a toast is shown and the callback is never notified.
                EventBus.getDefault().register(this);
            } else {
                Toast.makeText(activity,R.string.wx_no_pay_tips,Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 构造微信支付请求
    private PayReq buildPayReq(PayInfo payInfo) {
        PayReq payReq = null;
        if(payInfo != null) {
            payReq = new PayReq();
            // App id and merchant id fall back to fixed values when the pay info leaves them
            // empty; the other fields are copied as given.
            payReq.appId = StringUtil.isNotEmpty(payInfo.getAppId()) ? payInfo.getAppId() : "YOUR_WX_APP_ID";
            payReq.partnerId = StringUtil.isNotEmpty(payInfo.getMchId()) ? payInfo.getMchId() : "YOUR_MCH_ID";
            payReq.prepayId = payInfo.getPrepayId();
            payReq.nonceStr = payInfo.getNonceStr();
            payReq.timeStamp = payInfo.getTimeStamp();
            payReq.packageValue = payInfo.getPackageValue();
            payReq.sign = payInfo.getPaySign();
        }
        return payReq;
    }

    // 微信支付结果监听
    @Subscribe
    public void payResultDispose(WxPayEvent wxPayResultEvent) {
        // Unsubscribing first means one event is handled per subscription; later events are not
        // received.
        EventBus.getDefault().unregister(this);
        Intent intent = wxPayResultEvent.intent;
        api.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        PayResult payResult = new PayResult();
        if(baseResp != null) {
            // 0 成功，-2 用户取消，其他视为失败
            if (baseResp.errCode == 0) {
                payResult.setStatus(PayEnum.PayStatus.PAY_SUCCEED);
            } else if (baseResp.errCode == -2) {
                payResult.setStatus(PayEnum.PayStatus.PAY_CANCEL);
            } else {
                payResult.setStatus(PayEnum.PayStatus.PAY_FAILURE);
            }
            payResult.setMsg(baseResp.errStr);
        } else {
            // A null response is a failure with no message.
            payResult.setStatus(PayEnum.PayStatus.PAY_FAILURE);
        }
        payResult.setPayType(PayEnum.PayType.WX_PAY);
        payResult.setPayInfo(payInfo);
        notifyResult(payResult);
    }
}
