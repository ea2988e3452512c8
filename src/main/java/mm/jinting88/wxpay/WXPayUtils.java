package mm.jinting88.wxpay;

import android.app.Activity;

import cn.mm.framework.config.wx.WXConstants;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付: hands WeChat the order to pay. PaymentActivity sends the order number (with "-" and the
 * coupon when one is used) and the amount in fen; WeChat's answer comes back as wxPaySuccess.
 */
public class WXPayUtils {

    public static void pay(Activity activity, String orderNo, String totalFee) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXConstants.WXAPPID);
        api.registerApp(WXConstants.WXAPPID);
        PayReq req = new PayReq();
        req.appId = WXConstants.WXAPPID;
        req.prepayId = orderNo;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = totalFee;
        api.sendReq(req);
    }
}
