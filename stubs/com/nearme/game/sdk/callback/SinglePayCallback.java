// Stand-in for the OPPO game-centre pay SDK (not the real SDK): the result of one payment.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback {
    void onCallCarrierPay(PayInfo payInfo, boolean bySelectSMSPay);

    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
