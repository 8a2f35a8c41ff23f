/*
 * Runs a payment requested by an H5 page. pay2 splits a payment link into a URL and decoded query
 * parameters; queryPayInfo then asks H5PayMiners for the order, and the returned paytype selects
 * WeChat Pay, Alipay or an external link. WeChat results arrive as a WxPayEvent over EventBus and
 * are handed to the WeChat API, which calls onResp. Alipay runs on a worker thread, and its result
 * string is parsed on the main thread. Both payment paths end in notifyResult, which reports to
 * the callback stored by pay2.
 */
package com.lansadex.textile.common.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.eventbus.WxPayEvent;
import com.lansadex.textile.common.service.H5PayMiners;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支付回掉处理
 */
public class H5PayAction implements IWXAPIEventHandler {

    private Activity activity;

    /**
     * Created for each WeChat payment in startWxPay and reused in payResultDispose to decode the
     * callback Intent. Subscription happens only after it is set, so it is never null when an
     * event arrives.
     */
    private IWXAPI wxApi;

    /**
     * Set by pay2 and kept for the next result; when it is null, results are dropped.
     */
    private H5PayCallBack callBack;


    public H5PayAction(Activity activity) {
        this.activity = activity;
    }


    /**
     * A blank code does nothing. A code that is not JSON shows a toast. Neither case gives a
     * callback.
     */
    private void startWxPay(String code) {
        if (StringUtil.isNotBlank(code)) {
            PayReq req = parseWxRequest(code);
            if (req == null) {
                ToastUtil.showTextAsync(activity, "参数格式错误，无法解析");
                return;
            }
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp(req.appId);
            if (wxApi.isWXAppInstalled()) {
                wxApi.sendReq(req);
                // Subscribes only after the request is sent, so the WxPayEvent for this payment
                // reaches payResultDispose. When WeChat is not installed, there is no subscription
                // and no callback.
                EventBus.getDefault().register(this);
            } else {
                Toast.makeText(activity, R.string.wx_no_pay_tips, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 means success. Any other code, or a null response, reports failure with errStr
        // or an empty message.
        boolean success = false;
        String msg = "";
        if (baseResp != null) {
            msg = baseResp.errStr;
            if (baseResp.errCode == 0) {
                success = true;
            }
        }
        notifyResult(success, msg);
    }

    @Subscribe
    public void payResultDispose(WxPayEvent event) {
        // Unsubscribes before handling, so later WxPayEvents do not reach this instance;
        // handleIntent then calls back onResp.
        EventBus.getDefault().unregister(this);
        Intent intent = event.intent;
        wxApi.handleIntent(intent, this);
    }

    private void handleAliPayResult(String result) {
        // Splits the Alipay result on ';' and extracts resultStatus and memo. For example,
        // resultStatus={9000};memo={} gives status 9000 and an empty memo. A blank result leaves
        // both values empty.
        String[] resultParams = StringUtil.isNotBlank(result) ? result.split(";") : new String[0];

        String resultStatus = "";
        String resultInfo = "";

        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = extractResultField(resultParam, "resultStatus");
            }
            if (resultParam.startsWith("memo")) {
                resultInfo = extractResultField(resultParam, "memo");
            }
        }
        // Only status 9000 counts as success; any other code, or a missing one, is a failure.
        boolean success = StringUtil.isEqual(resultStatus, "9000");
        notifyResult(success, resultInfo);
    }

    /**
     * pay() blocks, so it runs off the main thread. The result is posted back to the main thread
     * before parsing and the callback.
     */
    private void startAliPay(final String payInfo) {
        if (StringUtil.isNotBlank(payInfo)) {
            Runnable payRunnable = new Thread() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    final String result = alipay.pay(payInfo, true);
                    TaskUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            handleAliPayResult(result);
                        }
                    });
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * For example, order/pay?id=7&note=a%3Db gives payUrl order/pay with params id=7 and note=a=b.
     * Without '?', the whole string is the URL and no params are sent. A null activity or a blank
     * payInfo returns before the callback is stored.
     */
    public void pay2(String payInfo, H5PayCallBack callBack) {
        if (activity == null || StringUtil.isBlank(payInfo)) {
            return;
        }
        this.callBack = callBack;
        ArrayMap<String, String> params = new ArrayMap<>();
        String payUrl = "";
        int index = payInfo.indexOf("?");
        if (index != -1) {
            payUrl = payInfo.substring(0, index);
        } else {
            payUrl = payInfo;
        }
        String query = "";
        if (index != -1) {
            query = payInfo.substring(index + 1);
        }
        String[] keyValueArray = query.split("[&]");
        for (String keyValue : keyValueArray) {
            // The limit of 2 keeps any further '=' inside the value. Pieces without '=', such as a
            // bare flag, are dropped, and decoding uses the platform default charset.
            String[] kvArr = keyValue.split("[=]", 2);
            if (kvArr.length >= 2) {
                params.put(URLDecoder.decode(kvArr[0]), URLDecoder.decode(kvArr[1]));
            }
        }
        queryPayInfo(payUrl, params);
    }

    /**
     * Looks up the order through H5PayMiners.addOrder and dispatches on the answer on the main
     * thread.
     */
    private void queryPayInfo(String url, ArrayMap<String, String> params) {
        ToastUtil.showTextAsync(activity, "正在比对支付订单信息，请稍后");
        DataMiner miner = ZData.getMiner(H5PayMiners.class).addOrder(params, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(final DataMiner dataMiner) {
                // The miner's data is cast to OldPayInfoEntity, and its response data to
                // H5PayInfo. A null H5PayInfo ends quietly, with no callback.
                final H5PayMiners.OldPayInfoEntity entity = (H5PayMiners.OldPayInfoEntity) dataMiner.getData();
                TaskUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        H5PayInfo payInfo = (H5PayInfo) entity.getResponseData();
                        if (payInfo != null) {
                            if (payInfo.isWxPay()) {
                                startWxPay(payInfo.getPaymentcode());
                            } else if (payInfo.isAliPay()) {
                                startAliPay(payInfo.getPaymentcode());
                            } else {
                                // Any paytype other than wxpay or alipay, including outpay, treats
                                // paymentcode as a URI and hands it to the system.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payInfo.getPaymentcode()));
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                // Lookup errors produce no callback from this class.
                return false;
            }
        });
        // An empty URL leaves the miner's own address in place.
        if (StringUtil.isNotEmpty(url)) {
            miner.setUrl(url);
        }
        miner.start();
    }

    private void notifyResult(boolean success, String message) {
        if (callBack != null) {
            callBack.onResult(success, message);
        }
    }

    /**
     * Takes the text between key={ and the last '}' of the piece. The input must contain both
     * markers; otherwise the computed bounds are invalid and substring throws.
     */
    private String extractResultField(String paramString, String key) {
        String res = "";
        String key2 = key + "={";
        res = paramString.substring(paramString.indexOf(key2) + key2.length(), paramString.lastIndexOf("}"));
        return res;
    }

    /**
     * Copies the JSON fields appid, partnerid, prepayid, noncestr, timestamp and sign into a
     * PayReq. Missing fields stay null; only empty or unparsable input returns null.
     */
    private PayReq parseWxRequest(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }
        JSONObject localJSONObject;
        try {
            localJSONObject = JSON.parseObject(paramString);
        } catch (Exception e) {
            return null;
        }
        PayReq localPayReq = new PayReq();
        localPayReq.appId = localJSONObject.getString("appid");
        localPayReq.partnerId = localJSONObject.getString("partnerid");
        localPayReq.prepayId = localJSONObject.getString("prepayid");
        localPayReq.nonceStr = localJSONObject.getString("noncestr");
        localPayReq.timeStamp = localJSONObject.getString("timestamp");
        // The package value is fixed rather than taken from the JSON.
        localPayReq.packageValue = "Sign=WXPay";
        localPayReq.sign = localJSONObject.getString("sign");
        return localPayReq;
    }
}
